/*
 * Holds one notification message that Gson maps from JSON, mostly as strings, with one getter and
 * one setter per field. The icons field has two pairs of accessors that share it. Description and
 * certificationID are read from their annotated keys. The unannotated category_id maps under its
 * own name with Gson's default naming. No method changes or checks a value.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class NOTIFICATION {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("time")
    private String time;
    @SerializedName("link")
    private String link;



    /**
     * The key "stauts" is matched literally, and the getter and setter names follow the same
     * spelling.
     */
    @SerializedName("stauts")
    private String stauts;

    /**
     * Shared by getIcons and getIcon and by setIcons and setIcon. Whichever setter runs last
     * decides the value both getters return.
     */
    @SerializedName("icons")
    private String icons;

    /**
     * Held as a string, not a boolean, so callers compare its text. It is null when the key is
     * missing.
     */
    @SerializedName("delete")
    private String delete;

    @SerializedName("sender")
    private String sender;


    @SerializedName("pretitle")
    private String pretitle;

    @SerializedName("created_time")
    private String created_time;

    @SerializedName("created_date")
    private String created_date;

    public String getStauts() {
        return stauts;
    }

    public String getIcons() {
        return icons;
    }

    public String getDelete() {
        return delete;
    }

    public String getSender() {
        return sender;
    }

    public String getPretitle() {
        return pretitle;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setStauts(String stauts) {
        this.stauts = stauts;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }


    public void setPretitle(String pretitle) {
        this.pretitle = pretitle;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }





    @SerializedName("certificationID")
    private String certificationID;

    /**
     * An explicit no-arg constructor that Gson can use to create instances. Every field starts
     * null until a key fills it.
     */
    public NOTIFICATION() {
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCertificationID() {
        return certificationID;
    }

    public void setCertificationID(String certificationID) {
        this.certificationID = certificationID;
    }

    /**
     * Returns the same icons field as getIcons, so the two getters always agree.
     */
    public String getIcon() {
        return icons;
    }

    /**
     * Writes the icons field, which replaces any value set through setIcons.
     */
    public void setIcon(String icon) {
        this.icons = icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return this.link;
    }







    /**
     * Declared after the methods but still mapped from the "description" key.
     */
    @SerializedName("description")
    private String description;

    /**
     * No annotation, so Gson's default naming maps it from the key "category_id".
     */
    private String category_id;
}
