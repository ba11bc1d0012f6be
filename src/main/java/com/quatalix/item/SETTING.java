/*
 * Gson-mapped configuration holding a list of TASK steps and many string options. These include an
 * icon, type and title, labels for the again, skip, previous, next and submit buttons, messages
 * and a tracking code. There are also direction, speed rate, mode, offset, duration, volume,
 * format and a splitter, start and end dates and times, and save and access settings. Values pass
 * through unchanged except count_step, which is stored as a string but read and written as an int,
 * with a missing or empty value read as 1.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SETTING {
    /**
     * step stays null when the JSON has no step key; getStep returns this same list, so changes
     * made through it affect this object.
     */
    @SerializedName("step")
    private List<TASK> step;

    /**
     * The JSON key is icons; setIcons and setIcon both write this one field, and getIcon reads it.
     */
    @SerializedName("icons")
    private String icons;

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    /**
     * The button_* keys are exposed through short accessor names such as getAgain, getSkip,
     * getPrevious and getSubmit; button_next is stored in the field next.
     */
    @SerializedName("button_again")
    private String button_again;

    @SerializedName("button_skip")
    private String button_skip;

    @SerializedName("button_previous")
    private String button_previous;

    @SerializedName("verification_message")
    private String verification_message;

    /**
     * Kept as the raw JSON string; getCount_step converts it to an int, and setCount_step writes
     * it back as decimal text.
     */
    @SerializedName("count_step")
    private String count_step;

    @SerializedName("tracking_code")
    private String tracking_code;

    @SerializedName("button_submit")
    private String button_submit;

    @SerializedName("button_next")
    private String next;

    @SerializedName("message")
    private String message;

    @SerializedName("direction")
    private String direction;

    @SerializedName("speedrate")
    private String speedrate;

    @SerializedName("mode")
    private String mode;

    @SerializedName("offset")
    private String offset;

    @SerializedName("duration")
    private String duration;

    /**
     * volume is a boxed Float, so it stays null when the key is absent, and unboxing it to float
     * then would throw NullPointerException.
     */
    @SerializedName("volume")
    private Float volume;

    @SerializedName("format")
    private String format;

    @SerializedName("spliter")
    private String spliter;

    /**
     * Start and end dates and times are four independent strings; nothing checks their format or
     * that the end comes after the start.
     */
    @SerializedName("date_start")
    private String date_start;

    @SerializedName("date_end")
    private String date_end;

    @SerializedName("time_start")
    private String time_start;

    @SerializedName("time_end")
    private String time_end;

    /**
     * form_save, output_save, view_authentication and users_level are passed through as raw
     * strings, with no parsing or defaults.
     */
    @SerializedName("form_save")
    private String form_save;

    @SerializedName("output_save")
    private String output_save;

    @SerializedName("view_authentication")
    private String view_authentication;

    @SerializedName("users_level")
    private String users_level;

    public void setIcons(String icons){
        this.icons = icons;
    }

    public String getIcon(){
        return icons;
    }

    public String getTitle(){
        return title;
    }

    public void setIcon(String icon) {
        this.icons = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStep(List<TASK> step) {
        this.step = step;
    }

    public List<TASK> getStep() {
        return step;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAgain() {
        return button_again;
    }

    public void setAgain(String button_again) {
        this.button_again = button_again;
    }

    public String getSkip() {
        return button_skip;
    }

    public String getPrevious() {
        return button_previous;
    }

    public void setSkip(String button_skip) {
        this.button_skip = button_skip;
    }

    public void setPrevious(String button_previous) {
        this.button_previous = button_previous;
    }

    public String getVerification_message() {
        return verification_message;
    }

    public String getTracking_code() {
        return tracking_code;
    }

    public void setVerification_message(String verification_message) {
        this.verification_message = verification_message;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    /**
     * Stores the int as text: 3 becomes "3", so getCount_step returns 3. Setting 0 gives "0",
     * which reads back as 0, not the default 1.
     */
    public void setCount_step(int count) {
        this.count_step = String.valueOf(count);
    }

    /**
     * Returns 1 when the value is missing or empty; otherwise it returns Integer.parseInt of the
     * text, so "4" gives 4 and "" gives 1. Text that is not a plain integer, such as " 4" or
     * "4.0", makes parseInt throw NumberFormatException, which is not caught here.
     */
    public int getCount_step() {
        if (count_step == null || this.count_step.equals("")) {
            return 1;
        } else {
            return Integer.parseInt(this.count_step) ;
        }
    }

    public void setSubmit(String button_submit) {
        this.button_submit = button_submit;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubmit() {
        return button_submit;
    }

    public String getNext() {
        return next;
    }

    public String getMessage() {
        return message;
    }

    public void setDirection(String direction){
        this.direction = direction;
    }

    public String getDirection(){
        return direction;
    }

    public void setSpeedrate(String speedrate){
        this.speedrate = speedrate;
    }

    public String getSpeedrate(){
        return speedrate;
    }

    public String getMode() {
        return mode;
    }

    public String getOffset() {
        return offset;
    }

    public String getDuration() {
        return duration;
    }

    public Float getVolume() {
        return volume;
    }

    public String getFormat() {
        return format;
    }

    public String getSpliter() {
        return spliter;
    }

    public void setVolume(Float volume){
        this.volume = volume;
    }

    public void setSpliter(String spliter) {
        this.spliter = spliter;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDate_start(String date_start){
        this.date_start = date_start;
    }

    public String getDate_start(){
        return date_start;
    }

    public void setDate_end(String date_end){
        this.date_end = date_end;
    }

    public String getDate_end(){
        return date_end;
    }

    public void setTime_start(String time_start){
        this.time_start = time_start;
    }

    public String getTime_start(){
        return time_start;
    }

    public void setTime_end(String time_end){
        this.time_end = time_end;
    }

    public String getTime_end(){
        return time_end;
    }

    public void setForm_save(String form_save){
        this.form_save = form_save;
    }

    public String getForm_save(){
        return form_save;
    }

    public void setOutput_save(String output_save){
        this.output_save = output_save;
    }

    public String getOutput_save(){
        return output_save;
    }

    public void setView_authentication(String view_authentication){
        this.view_authentication = view_authentication;
    }

    public String getView_authentication(){
        return view_authentication;
    }

    public void setUsers_level(String users_level){
        this.users_level = users_level;
    }

    public String getUsers_level(){
        return users_level;
    }

}
