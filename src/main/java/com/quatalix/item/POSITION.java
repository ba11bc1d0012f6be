/*
 * Gson-mapped pair of two string values read from the JSON keys p1 and p2, with a getter and
 * setter for each.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class POSITION {

    @SerializedName("p1")
    private String p1;
    @SerializedName("p2")
    private String p2;

    public String getP2() {
        return p2;
    }

    public String getP1() {
        return p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }
}
