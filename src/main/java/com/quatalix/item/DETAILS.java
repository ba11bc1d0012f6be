/*
 * Holds a titled step with its list of VALUES read by Gson from "data". The field is declared as
 * ArrayList, so Gson builds an ArrayList, and the list is null when "data" is absent.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DETAILS {
    @SerializedName("title")
    private String title;
    @SerializedName("step")
    private String step;
    @SerializedName("data")
    private ArrayList<VALUES> data;

    public void setStep(String step) {
        this.step = step;
    }

    public String getStep() {
        return step;
    }

    public ArrayList<VALUES> getData() {
        return data;
    }

    public void setData(ArrayList<VALUES> data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
