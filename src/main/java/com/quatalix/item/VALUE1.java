/*
 * Gson model of one entry with title, file, file1 and icon strings. title and file also have
 * setters, so code can change them after parsing, while file1 and icon can only be read.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class VALUE1 {
    @SerializedName("title") private String title;
    @SerializedName("file") private String file;
    @SerializedName("file1") private String file1;
    @SerializedName("icon") private String icon;

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setFile(String file) { this.file = file; }

    public String getFile() { return file; }

    public String getFile1() { return file1; }

    public String getIcon() { return icon; }
}
