/*
 * Holds a color as received in JSON (a hex string, an alpha flag, a fractional alpha and a
 * position) and turns it into an Android ARGB int in getColor.
 */
package com.quatalix.item;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class COLOR {
    @SerializedName("pos")
    private String pos;
    @SerializedName("hasAlpha")
    private String hasAlpha;
    @SerializedName("alpha")
    private String alpha;
    @SerializedName("color")
    private String color;

    private String getHasAlpha() {
        return hasAlpha;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    private String getAlpha() {
        return alpha;
    }


    /**
     * Rewrites a bare "#" to "#000000" in the field itself; color and hasAlpha must be non-null.
     * With "#336699", hasAlpha "1" and alpha "0.5", the result is argb(127, 0x33, 0x66, 0x99); any
     * other hasAlpha returns the parsed int unchanged.
     */
    public int getColor() {
        if (color.equals("#")) {
            color = "#000000";

        }
        // The local color shadows the field, so this.color is needed to read the string.
        int color = Color.parseColor(this.color);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        // alpha is a fraction in [0, 1]; it is only read when hasAlpha is "1"
        return this.getHasAlpha().equals("1")
                ? Color.argb((int) (Double.parseDouble(this.getAlpha()) * 255), red, green, blue) : color;
    }

    public void setHasAlpha(String hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
