/*
 * Holds one record parsed from JSON by Gson, each annotated private field taking the value of its
 * named key, plus a seen flag that no annotation names. Values stay as strings, and the
 * cartable_buttons key arrives as a list of BUTTON. Where a field is declared does not matter to
 * Gson, so fields placed between the accessors, such as icons and status_title, map the same way
 * as those at the top. Accessors read and write the fields directly, and the getters and setters
 * for buttons pass the list reference through.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class K_ITEMS {
    @SerializedName("id")
    private String id;
    @SerializedName("creation_date")
    private String creation_date;
    @SerializedName("table_alias")
    private String table_alias;
    @SerializedName("table_title")
    private String table_title;
    @SerializedName("tracking_code")
    private String tracking_code;
    @SerializedName("description")
    private String description;
    @SerializedName("sender")
    private String sender;
    @SerializedName("number")
    private String number;
    @SerializedName("creation_time")
    private String creation_time;
    @SerializedName("creation_name")
    private String creation_name;
    /**
     * Carries no annotation, so under Gson's default naming it maps to the key seen. When the JSON
     * lacks that key, the "f" from this initializer stays, because Gson builds the object through
     * the implicit no-argument constructor, which runs field initializers.
     */
    private String seen = "f";
    @SerializedName("rec_id")
    private String rec_id;
    @SerializedName("creator")
    private String creator;
    @SerializedName("creation_mobile")
    private String creation_mobile;
    /**
     * Named token in Java but read from and written to the id_hash key, so getToken and setToken
     * work on that value, and a JSON key called token is never read into it.
     */
    @SerializedName("id_hash")
    private String token;
    @SerializedName("subject")
    private String subject;
    @SerializedName("form_id")
    private String form_id;
    @SerializedName("action")
    private String action;
    @SerializedName("receiver_view")
    private String receiver_view;
    @SerializedName("receiver_view_date")
    private String receiver_view_date;
    @SerializedName("receiver_view_time")
    private String receiver_view_time;
    /**
     * Filled from the cartable_buttons key; null when that key is absent.
     */
    @SerializedName("cartable_buttons")
    private ArrayList<BUTTON> buttons;

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    @SerializedName("icons")
    private String icons;

    /**
     * The JSON key is the annotation's string, not the field or method name, so only a change to
     * that string alters what Gson reads into this field.
     */
    public String getCartable_workflowe_count() {
        return cartable_workflowe_count;
    }

    public void setCartable_workflowe_count(String cartable_workflowe_count) {
        this.cartable_workflowe_count = cartable_workflowe_count;
    }

    @SerializedName("cartable_workflowe_count")
    private String cartable_workflowe_count;

    public String getStatus_title() {
        return status_title;
    }

    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }

    @SerializedName("status_title")
    private String status_title;

    /**
     * popup_title and form_title map to their own keys and are separate from table_title; each is
     * null when its key is missing.
     */
    @SerializedName("popup_title")
    private String popup_title;

    @SerializedName("form_title")
    private String form_title;

    public String getPopup_title() {
        return popup_title;
    }

    public String getForm_title() {
        return form_title;
    }

    public void setPopup_title(String popup_title) {
        this.popup_title = popup_title;
    }

    public void setForm_title(String form_title) {
        this.form_title = form_title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "f" for a new instance until the JSON or setSeen replaces it.
     */
    public String getSeen() {
        return seen;
    }

    /**
     * Accepts any string, including null, which then replaces the "f" default.
     */
    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public void setCreation_name(String creation_name) {
        this.creation_name = creation_name;
    }

    public String getCreation_name() {
        return creation_name;
    }

    public void setCreation_mobile(String creation_mobile) {
        this.creation_mobile = creation_mobile;
    }

    public String getCreation_mobile() {
        return creation_mobile;
    }

    /**
     * The answer fields and the receiver_view fields are plain strings with no date or time
     * parsing; each stays null when its key is missing.
     */
    @SerializedName("answer_description")
    private String answer_description;

    @SerializedName("answer_date")
    private String answer_date;

    @SerializedName("time_answer")
    private String time_answer;

    public void setReceiver_view(String receiver_view) {
        this.receiver_view = receiver_view;
    }

    public String getReceiver_view() {
        return receiver_view;
    }


    public void setTime_answer(String time_answer) {
        this.time_answer = time_answer;
    }

    public String getTime_answer() {
        return time_answer;
    }


    public void setReceiver_view_date(String receiver_view_date) {
        this.receiver_view_date = receiver_view_date;
    }

    public String getReceiver_view_date() {
        return receiver_view_date;
    }

    public void setReceiver_view_time(String receiver_view_time) {
        this.receiver_view_time = receiver_view_time;
    }

    public String getReceiver_view_time() {
        return receiver_view_time;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public String getForm_id() {
        return form_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAnswer_description(String answer_description) {
        this.answer_description = answer_description;
    }

    public String getAnswer_description() {
        return answer_description;
    }

    public void setAnswer_date(String answer_date) {
        this.answer_date = answer_date;
    }

    public String getAnswer_date() {
        return answer_date;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public String getTracking_code() {
        return tracking_code;
    }

    public void setTable_alias(String table_alias) {
        this.table_alias = table_alias;
    }

    public String getTable_alias() {
        return table_alias;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getButtons.
     */
    public void setButtons(ArrayList<BUTTON> buttons) {
        this.buttons = buttons;
    }

    public ArrayList<BUTTON> getButtons() {
        return buttons;
    }

    /**
     * Whatever is set here is what Gson writes back out under the id_hash key.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setTable_title(String table_title) {
        this.table_title = table_title;
    }

    public String getTable_title() {
        return table_title;
    }
}
