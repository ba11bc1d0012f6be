/*
 * Gson fills title and description from JSON keys of those names, and only getters read them back.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class MESSAGE {
    @SerializedName("title") private String title;
    @SerializedName("description") private String description;

    public String getTitle() { return title; }

    public String getDescription() { return description; }
}
