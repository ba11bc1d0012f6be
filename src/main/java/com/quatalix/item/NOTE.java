/*
 * A plain mutable note with an int id (0 until set), a title and a desc text, all stored and
 * returned by accessors without checks.
 */
package com.quatalix.item;

public class NOTE {
    private int id;
    private String title;
    private String desc;

    public void setId(int id) { this.id = id; }

    public int getId() { return id; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getDesc() { return desc; }
}
