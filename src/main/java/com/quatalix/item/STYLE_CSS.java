/*
 * Pairs a type string with a nested CSS object for Gson; type has only a setter, while css has
 * both accessors.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class STYLE_CSS {
    @SerializedName("type") private String type;
    @SerializedName("css") private CSS css;

    public void setType(String type) { this.type = type; }

    public void setCss(CSS css) { this.css = css; }

    public CSS getCss() { return css; }
}
