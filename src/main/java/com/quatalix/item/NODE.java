/*
 * Describes one map point that Gson fills from JSON, with coordinates, a marker, a line of PLACE
 * entries with its colour, and text in fa, en and ar variants. Annotated fields take their keys
 * from the annotation. The unannotated ones, such as banner, the _ar fields, keyword_en,
 * description_en, sort, marker1 and isSelect, map under their own field names with Gson's default
 * naming. All accessors only read or write a single field, with no checks or conversion.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NODE {
    /**
     * Boxed Integer, so a missing "id" leaves it null rather than 0. Unboxing the result of getId
     * then throws a NullPointerException.
     */
    @SerializedName("id")
    Integer id;

    /**
     * Latitude and longitude stay as text exactly as received. Callers parse them into numbers and
     * must handle null when the keys are missing.
     */
    @SerializedName("latitude")
    String latitude;

    @SerializedName("longitude")
    String longitude;

    /**
     * The JSON key is "marker" but the field and its accessors are named markers. It is separate
     * from marker1, which maps to its own key.
     */
    @SerializedName("marker")
    private String markers;

    /**
     * Ordered PLACE entries that make up the line. The list is null when the key is absent.
     */
    @SerializedName("lines")
    List<PLACE> lines;

    @SerializedName("lines_color")
    String lines_color;

    @SerializedName("tour")
    String tour;

    @SerializedName("title")
    String title;

    @SerializedName("title_fa")
    String title_fa;

    @SerializedName("title_en")
    String title_en;

    @SerializedName("creation_time")
    String creation_time;

    @SerializedName("creation_date")
    String creation_date;

    /**
     * These fields carry no annotation, so with Gson's default naming each maps to a key equal to
     * its own name. For example, title_ar is read from "title_ar".
     */
    String banner;
    String title_ar;
    String small_ar;
    String pretitle_ar;
    String keyword_ar;
    String member_ar;
    String full_ar;
    String description_ar;
    String address_ar;
    String address_en;
    String address_fa;

    public String getAddress_ar() {
        return address_ar;
    }

    public String getAddress_en() {
        return address_en;
    }

    public String getAddress_fa() {
        return address_fa;
    }

    public void setAddress_ar(String address_ar) {
        this.address_ar = address_ar;
    }

    public void setAddress_en(String address_en) {
        this.address_en = address_en;
    }

    public void setAddress_fa(String address_fa) {
        this.address_fa = address_fa;
    }

    public String getTitle_fa() {
        return title_fa;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getTitle_ar() {
        return title_ar;
    }

    public String getSmall_fa() {
        return small_fa;
    }

    public String getSmall_en() {
        return small_en;
    }

    public String getSmall_ar() {
        return small_ar;
    }

    public String getPretitle_fa() {
        return pretitle_fa;
    }

    public String getPretitle_en() {
        return pretitle_en;
    }

    public String getPretitle_ar() {
        return pretitle_ar;
    }

    public String getMember_fa() {
        return member_fa;
    }

    public String getMember_en() {
        return member_en;
    }

    public String getMember_ar() {
        return member_ar;
    }

    public String getKeyword_fa() {
        return keyword_fa;
    }

    public String getKeyword_en() {
        return keyword_en;
    }

    public String getKeyword_ar() {
        return keyword_ar;
    }

    public String getFull_fa() {
        return full_fa;
    }

    public String getFull_en() {
        return full_en;
    }

    public String getFull_ar() {
        return full_ar;
    }

    public String getDescription_fa() {
        return description_fa;
    }

    public String getDescription_en() {
        return description_en;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public void setTitle_fa(String title_fa) {
        this.title_fa = title_fa;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public void setTitle_ar(String title_ar) {
        this.title_ar = title_ar;
    }

    public void setPretitle_ar(String pretitle_ar) {
        this.pretitle_ar = pretitle_ar;
    }

    public void setSmall_ar(String small_ar) {
        this.small_ar = small_ar;
    }

    public void setKeyword_ar(String keyword_ar) {
        this.keyword_ar = keyword_ar;
    }

    public void setSmall_fa(String small_fa) {
        this.small_fa = small_fa;
    }

    public void setMember_ar(String member_ar) {
        this.member_ar = member_ar;
    }

    public void setSmall_en(String small_en) {
        this.small_en = small_en;
    }

    public void setPretitle_fa(String pretitle_fa) {
        this.pretitle_fa = pretitle_fa;
    }

    public void setPretitle_en(String pretitle_en) {
        this.pretitle_en = pretitle_en;
    }

    public void setMember_fa(String member_fa) {
        this.member_fa = member_fa;
    }

    public void setMember_en(String member_en) {
        this.member_en = member_en;
    }

    public void setFull_ar(String full_ar) {
        this.full_ar = full_ar;
    }

    public void setKeyword_fa(String keyword_fa) {
        this.keyword_fa = keyword_fa;
    }

    public void setKeyword_en(String keyword_en) {
        this.keyword_en = keyword_en;
    }

    public void setFull_fa(String full_fa) {
        this.full_fa = full_fa;
    }

    public void setFull_en(String full_en) {
        this.full_en = full_en;
    }

    public void setDescription_ar(String description_ar) {
        this.description_ar = description_ar;
    }

    public void setDescription_fa(String description_fa) {
        this.description_fa = description_fa;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    /**
     * Each annotation here repeats the field name, so the mapping is the same as Gson's default
     * naming would give.
     */
    @SerializedName("small_en")
    String small_en;
    @SerializedName("small_fa")
    String small_fa;
    @SerializedName("pretitle_en")
    String pretitle_en;
    @SerializedName("pretitle_fa")
    String pretitle_fa;
    @SerializedName("member_en")
    String member_en;
    @SerializedName("member_fa")
    String member_fa;
    @SerializedName("full_en")
    String full_en;
    @SerializedName("full_fa")
    String full_fa;
    /**
     * Unannotated, so it still maps to "keyword_en" by its own name, like the other language
     * variants.
     */
    String keyword_en;
    @SerializedName("keyword_fa")
    String keyword_fa;
    @SerializedName("description_fa")
    String description_fa;
    String description_en;


    /**
     * A separate key from "icon" below: getIcons returns this field and getIcon returns the other,
     * so the two can hold different values.
     */
    @SerializedName("icons")
    String icons;

    public String getSort() {
        return sort;
    }

    /**
     * Returns marker1, an unannotated field filled from the key "marker1". It is unrelated to
     * getMarkers.
     */
    public String getMarker1() {
        return marker1;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public Integer getId() {
        return this.id;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public String getBanner() {
        return banner;
    }

    public String getIcon() {
        return this.icon;
    }

    @SerializedName("icon")
    String icon;

    String sort;
    public void setSort(String sort) {
        this.sort = sort;
    }


    public void setMarker1(String marker1) {
        this.marker1 = marker1;
    }

    String marker1;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTour(String tour) {
        this.tour = tour;
    }

    public String getTour() {
        return this.tour;
    }

    public void setMarkers(String markers) {
        this.markers = markers;
    }
    public String getMarkers() {
        return this.markers;
    }

    public void setLines(List<PLACE> lines) {
        this.lines = lines;
    }

    public List<PLACE> getLines() {
        return this.lines;
    }

    public void setLines_color(String lines_color) {
        this.lines_color = lines_color;
    }

    public String getLines_color() {
        return this.lines_color;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getIcons() {
        return this.icons;
    }

    /**
     * Writes the isSelect field, which is declared at the end of the class and starts false.
     */
    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public boolean getSelect() {
        return this.isSelect;
    }

    /**
     * Unannotated, so Gson also reads and writes this flag under the key "isSelect".
     */
    boolean isSelect;
}
