// Stand-in for com.ratintech.behkha.persiandatepicker.models.Day (the maker's fork of Persian-Horizontal-Date-Picker,
// not served by any registry): a day of a Persian month: its number, its weekday's name and its events.
package com.ratintech.behkha.persiandatepicker.models;

import java.util.List;

public class Day {

    private final int number;
    private final String day;
    private final List<Event> events;

    public Day(int number, String day, List<Event> events) {
        this.number = number;
        this.day = day;
        this.events = events;
    }

    public int getNumber() {
        return number;
    }

    public String getDay() {
        return day;
    }

    public List<Event> getEvents() {
        return events;
    }
}
