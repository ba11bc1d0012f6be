/*
 * Represents one comment decoded by Gson, holding author, text, date and time, status, vote
 * strings and icons. Its replies are a nested list of the same type under "sub", so a thread forms
 * a tree of any depth. The like and dislike flags carry no annotation and default to false, and
 * the accessors only read and replace fields.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class COMMENT_LIST {

    @SerializedName("id")
    String id;
    @SerializedName("content2_node_id")
    String content2_node_id;
    @SerializedName("users_id")
    String users_id;
    /**
     * The JSON key "country" fills the field named ip, which getIp and setIp expose.
     */
    @SerializedName("country")
    String ip;
    @SerializedName("time")
    String time;
    @SerializedName("date")
    String date;
    @SerializedName("status")
    String status;
    @SerializedName("path")
    String path;
    @SerializedName("email")
    String email;
    @SerializedName("comment")
    String comment;
    @SerializedName("name")
    String name;
    @SerializedName("me")
    String me;
    boolean dislike;
    boolean like;
    @SerializedName("icons")
    String icons;
    /**
     * Replies reuse this class, so Gson decodes "sub" recursively; the list stays null, not empty,
     * when a comment has no "sub" key.
     */
    @SerializedName("sub")
    List<COMMENT_LIST> comments;
    /**
     * positive and negative are plain strings; Gson's String handling also accepts a JSON number,
     * turning 4 into "4".
     */
    @SerializedName("positive")
    String positive;

    @SerializedName("negative")
    String negative;

    public String getId() {
        return id;
    }

    public String getContent2_node_id() {
        return content2_node_id;
    }

    public void setContent2_node_id(String content2_node_id) {
        this.content2_node_id = content2_node_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsers_id(String users_id) {
        this.users_id = users_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getUsers_id() {
        return users_id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean getLike() {
        return like;
    }

    /**
     * Stores the given list reference, which getComments then returns as is.
     */
    public void setComments(List<COMMENT_LIST> comments) {
        this.comments = comments;
    }

    public List<COMMENT_LIST> getComments() {
        return comments;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getMe() {
        return me;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }

    public boolean getDislike() {
        return dislike;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getIcons() {
        return icons;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public String getNegative() {
        return negative;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getPositive() {
        return positive;
    }
}
