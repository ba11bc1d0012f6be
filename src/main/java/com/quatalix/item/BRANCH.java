/*
 * Gson-mapped branch record with only string fields, covering titles in several variants, icon and
 * banner paths, a marker, a link, creation date and time and a count. It implements Serializable,
 * so it can be passed whole between components. One JSON key is mapped onto a field of a different
 * name, location_title onto location_id.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BRANCH implements Serializable {

    @SerializedName("id")
    private String id;

    //type
    @SerializedName("type")
    private String type;

    //marker
    @SerializedName("marker")
    private String marker;

    //link
    @SerializedName("link")
    private String link;

    //location_title
    @SerializedName("location_title")
    private String location_id;

    //other
    @SerializedName("other")
    private String other;

    //icons
    @SerializedName("icons")
    private String icons;

    //pretitle_fa
    @SerializedName("pretitle_fa")
    private String pretitle_fa;

    //creation_time
    @SerializedName("creation_time")
    private String creation_time;

    //creation_date
    @SerializedName("creation_date")
    private String creation_date;

    //count
    @SerializedName("count")
    private String count;

    /**
     * JSON key and field share the name title_fa.
     */
    @SerializedName("title_fa")
    private String title_fa;

    //description
    @SerializedName("description")
    private String description;

    /**
     * full_fa is kept separate from description and title.
     */
    @SerializedName("full_fa")
    private String full_fa;

    //title_en
    @SerializedName("title_en")
    private String title_en;

    //icon
    @SerializedName("icon")
    private String icon;

    /**
     * Banner path as a raw string from the JSON.
     */
    @SerializedName("banner")
    private String banner;

    //title
    @SerializedName("title")
    private String title;

    //path
    @SerializedName("path")
    private String path;

    public String getFull_fa() {
        return full_fa;
    }

    public String getBanner() {
        return banner;
    }

    public void setFull_fa(String full_fa) {
        this.full_fa = full_fa;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTitle_fa() { return title_fa; }

    public String getOther() { return other; }

    public String getId() { return id; }

    public String getType() { return type; }

    public void setTitle_fa(String title_fa) { this.title_fa = title_fa; }

    public void setOther(String other) { this.other = other; }

    public void setId(String id) { this.id = id; }

    public void setIcon(String icon) { this.icon = icon; }

    /**
     * icon and icons are separate JSON keys held in separate fields.
     */
    public String getIcon() { return icon; }

    public void setType(String type) { this.type = type; }

    public String getIcons() { return icons; }

    public void setIcons(String icons) { this.icons = icons; }

    public String getTitle_en() { return title_en; }

    public void setTitle_en(String title_en) { this.title_en = title_en; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getMarker() { return marker; }

    public void setMarker(String marker) { this.marker = marker; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setDescription(String description) { this.description = description; }

    public String getDescription() { return description; }

    public void setPretitle_fa(String pretitle_fa) { this.pretitle_fa = pretitle_fa; }

    public String getPretitle_fa() { return pretitle_fa; }

    public void setCreation_time(String creation_time) { this.creation_time = creation_time; }

    public String getCreation_time() { return creation_time; }

    public void setCreation_date(String creation_date) { this.creation_date = creation_date; }

    /**
     * Creation date and time arrive as strings, unparsed.
     */
    public String getCreation_date() { return creation_date; }

    public void setLink(String link) { this.link = link; }

    public String getLink() { return link; }

    public void setCount(String count) { this.count = count; }

    /**
     * count is a string; callers that need a number must parse it.
     */
    public String getCount() { return count; }

    public void setLocation_id(String location_id) { this.location_id = location_id; }

    /**
     * Returns the value of the JSON key location_title, despite the accessor name.
     */
    public String getLocation_id() { return location_id; }
}
