/*
 * Gson-mapped layout and timing settings for one item: its id and sort order, size and offset
 * (width, height, top, left), a positions string, an engine name, sub-modules, a rebuild time and
 * a limited-time window. Every value except id and sort is a raw string, so callers parse sizes
 * and times themselves.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class PEROPERTIES {

    @SerializedName("width")
    private String width;

    /**
     * id and sort are primitive ints, so when the JSON omits them they stay 0 rather than null,
     * and a missing value cannot be told apart from an explicit zero.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("rebuild_time")
    private String rebuild_time;


    @SerializedName("left")
    private String left;

    @SerializedName("positions")
    private String positions;

    /**
     * limited_time and limited_time_end are stored separately, with no check that the end follows
     * the start.
     */
    @SerializedName("limited_time")
    private String limited_time;

    @SerializedName("limited_time_end")
    private String limited_time_end;

    @SerializedName("height")
    private String height;

    @SerializedName("top")
    private String top;

    @SerializedName("engine")
    private String engine;

    @SerializedName("sort")
    private int sort;

    /**
     * sub_modules is one string, not a list; any splitting into parts happens outside this class.
     */
    @SerializedName("sub_modules")
    private String sub_modules;

    public void setRebuild_time(String rebuild_time) {
        this.rebuild_time = rebuild_time;
    }

    public String getRebuild_time() {
        return rebuild_time;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getLimited_time_end() {
        return limited_time_end;
    }

    public String getLimited_time() {
        return limited_time;
    }

    public void setLimited_time(String limited_time) {
        this.limited_time = limited_time;
    }

    public void setLimited_time_end(String limited_time_end) {
        this.limited_time_end = limited_time_end;
    }

    public String getPositions() {
        return positions;
    }

    public void setPositions(String positions) {
        this.positions = positions;
    }

    public void setSub_modules(String sub_modules){
        this.sub_modules = sub_modules;
    }

    public String getSub_modules(){return sub_modules;}

    /**
     * These setters store the value as given; no unit or number check is made.
     */
    public void setHeight(String height){
        this.height = height;
    }

    public void setWidth(String width){
        this.width = width;
    }

    public void setTop(String top){
        this.top = top;
    }

    public void setLeft(String left){
        this.left = left;
    }

    public void setEngine(String engine){
        this.engine = engine;
    }

    public String getEngine(){
        return engine;
    }

    public String getHeight(){
        return height;
    }

    public String getLeft(){
        return left;
    }

    public String getTop(){
        return top;
    }

    public String getWidth(){
        return width;
    }

}
