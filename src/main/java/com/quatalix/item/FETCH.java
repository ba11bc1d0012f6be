/*
 * Describes a node decoded by Gson, with id, element_id, type, title, value, status, a send name
 * and two requirement strings. Its input and output lists hold further FETCH nodes, so one object
 * can carry a whole tree. Accessors only read and replace fields, and no method walks the tree.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FETCH {
    @SerializedName("id")
    private String id;
    @SerializedName("element_id")
    private String element_id;
    @SerializedName("combination")
    private String combination;
    /**
     * "is_required" and "require" are separate keys stored in separate fields; nothing here keeps
     * them in agreement, so read the one the JSON actually sends.
     */
    @SerializedName("is_required")
    private String is_required;
    /**
     * input and output are null when their keys are absent; nested nodes decode with this same
     * class, to any depth.
     */
    @SerializedName("input")
    private ArrayList<FETCH> input;
    @SerializedName("output")
    private ArrayList<FETCH> output;
@SerializedName("value")
private String value;


    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
@SerializedName("require")
private String require;
    /**
     * Filled from "name_send" and exposed as getName_send and setName_send.
     */
    @SerializedName("name_send")
    private String name_send;
    @SerializedName("status")
    private String status;

    public void setIs_required(String is_required) {
        this.is_required = is_required;
    }

    public String getIs_required() {
        return is_required;
    }

    public String getElement_id() {
        return element_id;
    }

    public String getName_send() {
        return name_send;
    }

    public void setName_send(String name_send) {
        this.name_send = name_send;
    }

    public void setElement_id(String element_id) {
        this.element_id = element_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the caller's list itself, so later edits to it show through getInput.
     */
    public void setInput(ArrayList<FETCH> input) {
        this.input = input;
    }

    public ArrayList<FETCH> getInput() {
        return input;
    }

    public void setCombination(String combination) {
        this.combination = combination;
    }

    public String getCombination() {
        return combination;
    }

    public void setOutput(ArrayList<FETCH> output) {
        this.output = output;
    }

    public ArrayList<FETCH> getOutput() {
        return output;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getRequire() {
        return require;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
