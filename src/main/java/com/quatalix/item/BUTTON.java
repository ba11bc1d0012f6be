/*
 * Gson-mapped button definition giving title, icon, location, an action with its type and extra
 * data, a link, a form and a back URL, plus nested STYLE_CSS style and BUTTON_EVENT event objects.
 * It implements Serializable so it can be passed between components. Only getVersion has logic,
 * supplying a default for a missing version.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BUTTON implements Serializable
{

    @SerializedName("version")
    private String version;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("action_type")
    private String action_type;

    @SerializedName("location")
    private String location;

    @SerializedName("action")
    private String action;

    @SerializedName("icons")
    private String icons;

    @SerializedName("action_other")
    private String action_other;

    @SerializedName("link")
    private String link;

    /**
     * JSON key "default" is a Java keyword, so it is stored in defaults.
     */
    @SerializedName("default")
    private String defaults;

    public void setDefaults(String defaults) { this.defaults = defaults; }

    public String getDefaults() { return defaults; }

    @SerializedName("form")
    private String form;

    /**
     * style and event are nested JSON objects mapped into their own classes.
     */
    @SerializedName("style")
    private STYLE_CSS style;

    @SerializedName("event")
    private BUTTON_EVENT event;

    public BUTTON_EVENT getEvent() { return event; }

    /**
     * Returns "0" when the version is absent or empty, so a button without one reads as version
     * "0" and one with "2" returns "2"; it never returns null.
     */
    public String getVersion() {
        if (version==null || version.length()==0) {
            return "0";
        } else {
            return version;
        }
    }

    public void setVersion(String version) { this.version = version; }

    public void setLocation(String location) { this.location = location; }

    public String getLocation() { return location; }

    /**
     * The JSON key url_back is stored in ur_back, and its accessors use that name.
     */
    @SerializedName("url_back")
    private String ur_back;

    public String getAction_type() { return action_type; }

    public String getAction() { return action; }

    public String getIcons() { return icons; }

    public String getId()
    {
        return id;
    }

    public String getTitle() { return title; }

    public void setAction_type(String action_type) { this.action_type = action_type; }

    public void setAction(String action) { this.action = action; }

    public void setIcons(String icons) { this.icons = icons; }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setTitle(String title) { this.title = title; }

    public void setAction_other(String action_other) { this.action_other = action_other; }

    public String getAction_other() { return action_other; }

    public void setLink(String link) { this.link = link; }

    public String getLink() { return link; }

    public void setForm(String form) { this.form = form; }

    public String getForm() { return form; }

    public void setStyle(STYLE_CSS style) { this.style = style; }

    public STYLE_CSS getStyle() { return style; }

    public void setUr_back(String ur_back) { this.ur_back = ur_back; }

    public String getUr_back() { return ur_back; }
}
