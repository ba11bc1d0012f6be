/*
 * Gson fills type, name and operation from JSON keys of those names; getters read them back and no
 * setter changes them.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class OPERATION {
    @SerializedName("type") private String type;
    @SerializedName("name") private String name;
    @SerializedName("operation") private String operation;

    public String getType() { return type; }

    public String getName() { return name; }

    public String getOperation() { return operation; }
}
