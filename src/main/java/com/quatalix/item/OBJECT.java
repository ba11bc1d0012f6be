/*
 * Wraps one response object that Gson fills from three keys: a PEROPERTIES block, a list of TASK
 * entries and a SETTING block. The accessors only read or write these fields, and any key that is
 * absent leaves its field null.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OBJECT {

    public void setProperties(PEROPERTIES properties) {
        this.properties = properties;
    }

    public PEROPERTIES getProperties() {
        return this.properties;
    }

    @SerializedName("properties")
    private PEROPERTIES properties;

    /**
     * Null rather than an empty list when the payload has no "data" key, so callers check it
     * before iterating.
     */
    @SerializedName("data")
    private ArrayList<TASK> data;

    public ArrayList<TASK> getData() {
        return this.data;
    }

    public void setData(ArrayList<TASK> data) {
        this.data = data;
    }

    public void setSetting(SETTING setting) {
        this.setting = setting;
    }

    public SETTING getSetting() {
        return this.setting;
    }

    @SerializedName("setting")
    private SETTING setting;
}
