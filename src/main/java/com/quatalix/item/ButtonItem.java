/*
 * Gson-mapped button item holding an id, title, icon, type and path, a default description and a
 * default path, required and sign values, a cartable_id, and an integer message_pattern_id. All
 * but the pattern id are strings. Only plain accessors are provided, with no logic.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class ButtonItem {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("icons")
    private String icons;
    @SerializedName("description_default")
    private String descriptionDefault;
    /**
     * required is kept as a string, not a boolean.
     */
    @SerializedName("required")
    private String required;
    @SerializedName("sign")
    private String sign;
    /**
     * A primitive int, so when the key is missing it stays 0 rather than null.
     */
    @SerializedName("message_pattern_id")
    private int message_pattern_id;
    /**
     * JSON key "default" is a Java keyword, so it is mapped onto default_path.
     */
    @SerializedName("default")
    private String default_path;
    @SerializedName("type")
    private String type;
    @SerializedName("path")
    private String path;
    /**
     * cartable_id is a string like the other identifiers here.
     */
    @SerializedName("cartable_id")
    private String cartable_id;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public void setId(String id) { this.id = id; }

    public String getId() { return id; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setIcons(String icons) { this.icons = icons; }

    public String getIcons() { return icons; }

    public void setDescriptionDefault(String descriptionDefault) { this.descriptionDefault = descriptionDefault; }

    public String getDescriptionDefault() { return descriptionDefault; }

    public void setRequired(String required) { this.required = required; }

    public String getRequired() { return required; }

    public void setSign(String sign) { this.sign = sign; }

    public String getSign() { return sign; }

    public void setMessage_pattern_id(int message_pattern_id) { this.message_pattern_id = message_pattern_id; }

    public int getMessage_pattern_id() { return message_pattern_id; }

    public void setDefault_path(String default_path) { this.default_path = default_path; }

    public String getDefault_path() { return default_path; }

    public void setPath(String path) { this.path = path; }

    public String getPath() { return path; }

    public void setCartable_id(String cartable_id) { this.cartable_id = cartable_id; }

    public String getCartable_id() { return cartable_id; }
}
