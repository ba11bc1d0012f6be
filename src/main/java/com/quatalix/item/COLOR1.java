/*
 * Wraps a single COLOR object that Gson reads from the JSON key "color".
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

class COLOR1 {
    @SerializedName("color")
    private COLOR color;

    public COLOR getColor() {
        return color;
    }

    public void setColor(COLOR color) {
        this.color = color;
    }
}
