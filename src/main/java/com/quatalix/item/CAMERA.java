/*
 * Gson-mapped camera entry with id, title, alias, icon and two stream addresses, url_internal and
 * url_external, kept as separate strings. Only plain getters and setters are provided.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class CAMERA
{
    //icons
    @SerializedName("icons")
    private String icons;

    //title
    @SerializedName("title")
    private String title;

    //url_internal
    @SerializedName("url_internal")
    private String url_internal;

    //id
    @SerializedName("id")
    private String id;

    //alias
    @SerializedName("alias")
    private String alias;

    //url_external
    @SerializedName("url_external")
    private String url_external;


    public void setId(String id) { this.id = id; }
    public String getId() { return id; }

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }

    /**
     * The external address is held separately from the internal one; both keep the raw JSON
     * string.
     */
    public void setUrl_external(String url_external) { this.url_external = url_external; }

    public String getUrl_external() { return url_external; }

    public void setUrl_internal(String url_internal) { this.url_internal = url_internal; }

    public String getUrl_internal() { return url_internal; }

    /**
     * alias is a separate JSON key from title.
     */
    public void setAlias(String alias) { this.alias = alias; }

    public String getAlias() { return alias; }

    public void setIcons(String icons) { this.icons = icons; }

    public String getIcons() { return icons; }
}
