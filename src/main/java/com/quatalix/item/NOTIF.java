/*
 * Holds one notification entry as plain string fields that Gson maps from their annotated JSON
 * keys, with one getter and one setter per field and no other logic.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class NOTIF {
    @SerializedName("type_id")
    private String type_id;

    @SerializedName("id")
    private String id;

    /**
     * Read from the key "users_groups_assign_id", while the field and its accessors use the
     * shorter name group_id.
     */
    @SerializedName("users_groups_assign_id")
    private String group_id;

    @SerializedName("chart_id")
    private String chart_id;

    @SerializedName("title")
    private String title;

    @SerializedName("type_fa")
    private String type_fa;

    @SerializedName("type_value")
    private String type_value;

    /**
     * Checked and view_all stay as strings as received, so callers compare their text rather than
     * boolean values. Both are null when the key is missing.
     */
    @SerializedName("checked")
    private String checked;

    @SerializedName("view_all")
    private String view_all;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getChecked() {
        return checked;
    }

    public void setView_all(String view_all) {
        this.view_all = view_all;
    }

    public String getView_all() {
        return view_all;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setChart_id(String chart_id) {
        this.chart_id = chart_id;
    }

    public String getChart_id() {
        return chart_id;
    }

    public void setType_fa(String type_fa) {
        this.type_fa = type_fa;
    }

    public String getType_fa() {
        return type_fa;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }

    public String getType_value() {
        return type_value;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_id() {
        return type_id;
    }
}
