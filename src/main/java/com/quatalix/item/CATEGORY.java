/*
 * Holds one category decoded from JSON by Gson: id and titles, a model name, a list of MODEL
 * widgets, style lists, grid and icon strings, and settings for a "more" entry (icons, title, type
 * and an int count). Accessors only read and replace fields, and the class can be written out with
 * Java serialization.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization also writes every MODEL, STYLE_CSS and CSS
 * held in its lists, so those element types need to be serializable as well.
 */
public class CATEGORY implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("title_fa")
    private String title_fa;
    @SerializedName("model")
    private String model;
    /**
     * widget has no initializer, so it is null when "widget" is absent, unlike the two style
     * lists.
     */
    @SerializedName("widget")
    private List<MODEL> widget;
    /**
     * Starts as an empty list. Gson builds instances with the no-argument constructor, so an
     * absent "style" key leaves the list empty rather than null, while an explicit JSON null still
     * replaces it.
     */
    @SerializedName("style")
    private List<STYLE_CSS> style = new ArrayList<>();
    @SerializedName("grid")
    private String grid;
    @SerializedName("icons")
    private String icons;
    @SerializedName("more_icons")
    private String more_icons;
    @SerializedName("more_title")
    private String more_title;
    @SerializedName("more_type")
    private String more_type;
    /**
     * An int, so an absent key gives 0; a value that is not a whole number makes Gson's decoding
     * fail.
     */
    @SerializedName("more_count")
    private int more_count;
    @SerializedName("style_more_count")
    private List<CSS> style_more_count = new ArrayList<>();

    public String getMore_type() {
        return more_type;
    }

    public String getMore_title() {
        return more_title;
    }

    public String getMore_icons() {
        return more_icons;
    }

    public void setMore_icons(String more_icons) {
        this.more_icons = more_icons;
    }

    public void setMore_title(String more_title) {
        this.more_title = more_title;
    }

    public void setMore_type(String more_type) {
        this.more_type = more_type;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<MODEL> getWidget() {
        return widget;
    }

    public void setWidget(List<MODEL> widget) {
        this.widget = widget;
    }

    public void setStyle(List<STYLE_CSS> style) {
        this.style = style;
    }

    public List<STYLE_CSS> getStyle() {
        return style;
    }

    public void setMore_count(int more_count) {
        this.more_count = more_count;
    }

    public int getMore_count() {
        return more_count;
    }

    public List<CSS> getStyle_more_count() {
        return style_more_count;
    }

    public void setStyle_more_count(List<CSS> style_more_count) {
        this.style_more_count = style_more_count;
    }

    public void setTitle_fa(String title_fa) {
        this.title_fa = title_fa;
    }

    public String getTitle_fa() {
        return title_fa;
    }
}
