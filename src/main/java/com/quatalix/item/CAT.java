/*
 * Gson record holding just the id string, null if the JSON omits it.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class CAT {
    @SerializedName("id") private String id;

    public String getId() { return id; }
}
