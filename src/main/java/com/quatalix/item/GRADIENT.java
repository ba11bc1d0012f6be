/*
 * Gson model of a gradient: direction and type strings plus a list of COLOR1 entries, each field
 * bound to its JSON key by @SerializedName.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GRADIENT {
    @SerializedName("direction")
    private String direction;
    @SerializedName("type")
    private String type;

    public String getDirection() {
        return direction;
    }

    /**
     * Starts empty, so JSON lacking a colors key still leaves a non-null list.
     */
    @SerializedName("colors")
    private List<COLOR1> colors = new ArrayList<>();

    public List<COLOR1> getColors() {
        return colors;
    }

    public void setColors(List<COLOR1> analiz) {
        this.colors = analiz;
    }

    public String getType() {
        return type;
    }

    public void setDirection(String direction) {

        this.direction = direction;
    }

    public void setType(String type) {
        this.type = type;
    }


}
