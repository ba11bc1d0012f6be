// Stand-in for the event class of com.ratintech.behkha.persiandatepicker.models.Day.getEvents() (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry; the app never names the class): a calendar event, with
// holiday 1 when the day is an official holiday.
package com.ratintech.behkha.persiandatepicker.models;

public class Event {

    private final String title;
    private final int holiday;

    public Event(String title, int holiday) {
        this.title = title;
        this.holiday = holiday;
    }

    public String getTitle() {
        return title;
    }

    public int getHoliday() {
        return holiday;
    }
}
