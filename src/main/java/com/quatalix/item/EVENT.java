/*
 * Holds one event record as a plain mutable bean: an int id and seven String fields (title,
 * massage, date, time, timeMil, repeat, repeat_day). Each field is stored and returned by a
 * matching setter and getter with no checks, parsing or conversion, so callers must agree on the
 * format of each string.
 */
package com.quatalix.item;

public class EVENT {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String title;
    private String massage;
    private String date;
    private String time;
    private String timeMil;
    private String repeat;
    private String repeat_day;

    public void setId(int id) { this.id = id; }

    public int getId() { return id; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setMassage(String massage) { this.massage = massage; }

    public String getMassage() { return massage; }

    public void setDate(String date) { this.date = date; }

    public String getDate() { return date; }

    public void setTime(String time) { this.time = time; }

    public String getTime() { return time; }

    public void setTimeMil(String timeMil) { this.timeMil = timeMil; }

    public String getTimeMil() { return timeMil; }

    public void setRepeat(String repeat) { this.repeat = repeat; }

    public String getRepeat() { return repeat; }

    public void setRepeat_day(String repeat_day) { this.repeat_day = repeat_day; }

    public String getRepeat_day() { return repeat_day; }
}
