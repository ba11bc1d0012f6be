/*
 * Holds a title, two date strings, two time strings, an int id and a long cal, and carries no Gson
 * annotations. The fields have package access, so classes in com.quatalix.item can read or change
 * them without the accessors. A new instance has null strings and 0 for both id and cal.
 */
package com.quatalix.item;

public class MEETING {
    String title;
    String time_remind;
    String time_meeting;
    String date_remind;
    String date_meeting;
    int id;
    /**
     * Kept as a long, unlike the text dates and times, and not derived from them here.
     */
    long cal;

    public String getTitle() {
        return title;
    }

    public String getTime_remind() {
        return time_remind;
    }

    public String getTime_meeting() {
        return time_meeting;
    }

    public String getDate_remind() {
        return date_remind;
    }

    public String getDate_meeting() {
        return date_meeting;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime_remind(String time_remind) {
        this.time_remind = time_remind;
    }

    public void setTime_meeting(String time_meeting) {
        this.time_meeting = time_meeting;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate_remind(String date_remind) {
        this.date_remind = date_remind;
    }

    public void setDate_meeting(String date_meeting) {
        this.date_meeting = date_meeting;
    }

    public void setCal(long cal) {
        this.cal = cal;
    }

    public long getCal() {
        return cal;
    }
}
