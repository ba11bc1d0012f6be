/*
 * Holds one item that Gson reads from JSON: a title, a type and a value string, optional nested
 * lists (value1 entries, options and objtList), and extra strings for icons, data_source, rang_max
 * and plate to plate3. A key missing from the JSON leaves its field null. Only value and play have
 * setters for changes after parsing.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VALUES {
    @SerializedName("title") private String title;
    @SerializedName("type") private String type;
    @SerializedName("value") private String value;
    @SerializedName("value1") private List<VALUE1> value1;
    @SerializedName("options") private List<OPTION> options;
    /**
     * A list of lists, so the JSON must give an array whose elements are arrays of TASK objects.
     */
    @SerializedName("objtList") private List<List<TASK>> objtList;
    @SerializedName("icons") private String icons;
    @SerializedName("data_source") private String data_source;
    @SerializedName("rang_max") private String rang_max;
    @SerializedName("plate") private String plate;
    @SerializedName("plate1") private String plate1;
    @SerializedName("plate2") private String plate2;
    @SerializedName("plate3") private String plate3;
    /**
     * Defaults to false, and no getter here reads it back.
     */
    private boolean play;

    public String getTitle() { return title; }

    public String getType() { return type; }

    public void setValue(String value) { this.value = value; }

    public String getValue() { return value; }

    public List<VALUE1> getValue1() { return value1; }

    public List<OPTION> getOptions() { return options; }

    public List<List<TASK>> getObjtList() { return objtList; }

    public String getIcons() { return icons; }

    public String getData_source() { return data_source; }

    public String getRang_max() { return rang_max; }

    public String getPlate() { return plate; }

    public String getPlate1() { return plate1; }

    public String getPlate2() { return plate2; }

    public String getPlate3() { return plate3; }

    public void setPlay(boolean play) { this.play = play; }
}
