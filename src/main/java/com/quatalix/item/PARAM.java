/*
 * Gson-mapped data holder pairing a set value and a title with a list of STYLE_CSS entries, plus
 * an extra set_txt string; it is Serializable, so instances can go through Java serialization.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PARAM implements Serializable {

    @SerializedName("set")
    private String set;

    private String set_txt;

    @SerializedName("title")
    private String title;

    @SerializedName("style")
    private List<STYLE_CSS> style;

    public String getSet_txt() {
        return set_txt;
    }

    public void setSet_txt(String set_txt) {
        this.set_txt = set_txt;
    }

    public List<STYLE_CSS> getStyle() {
        return style;
    }

    public void setStyle(List<STYLE_CSS> style) {
        this.style = style;
    }

    public String getSet() {
        return set;
    }

    public String getTitle() {
        return title;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
