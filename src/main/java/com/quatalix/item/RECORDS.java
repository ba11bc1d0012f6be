/*
 * Gson-mapped record linking a sender and a receiver with a description, status, step, creation
 * date and answer time. It also holds the date and time the receiver viewed it, all kept as raw
 * strings.
 */
package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

public class RECORDS {

    @SerializedName("receiver")
    private String receiver;
    @SerializedName("sender")
    private String sender;
    @SerializedName("description")
    private String description;
    @SerializedName("status")
    private String status;
    /**
     * The JSON key is table_step, but the field and its accessors are named form_step; the
     * annotation is the only link, so it must change with the key.
     */
    @SerializedName("table_step")
    private String form_step;
    @SerializedName("creation_date")
    private String creation_date;
    @SerializedName("time_answer")
    private String time_answer;
    /**
     * The view moment arrives as two strings, a date and a time; combining or comparing them is
     * left to callers, and either may be null if absent.
     */
    @SerializedName("receiver_view_date")
    private String receiver_view_date;
    @SerializedName("receiver_view_time")
    private String receiver_view_time;


    public void setCreation_date(String creation_date){
        this.creation_date = creation_date;
    }

    public String getCreation_date(){
        return creation_date;
    }

    public void setReceiver(String receiver){
        this.receiver = receiver;
    }

    public String getReceiver(){
        return receiver;
    }

    public void setSender(String sender){
        this.sender = sender;
    }

    public String getSender(){
        return sender;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setForm_step(String form_step){
        this.form_step = form_step;
    }

    public String getForm_step(){
        return form_step;
    }

    /**
     * time_answer is a plain string; no format is checked when it is set.
     */
    public void setTime_answer(String time_answer){
        this.time_answer = time_answer;
    }

    public String getTime_answer(){
        return time_answer;
    }

    public void setReceiver_view_date(String receiver_view_date){
        this.receiver_view_date = receiver_view_date;
    }

    public String getReceiver_view_date(){
        return receiver_view_date;
    }

    public void setReceiver_view_time(String receiver_view_time){
        this.receiver_view_time = receiver_view_time;
    }

    public String getReceiver_view_time(){
        return receiver_view_time;
    }


}
