// Stand-in for com.ratintech.behkha.persiandatepicker.models.YearMonth (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry): a Persian month (name and 1-based number) of a year,
// with its days.
package com.ratintech.behkha.persiandatepicker.models;

import java.util.ArrayList;
import java.util.List;

public class YearMonth {

    private final int year;
    private final int monthNumber;
    private final String month;
    private final List<Day> days = new ArrayList<>();

    public YearMonth(int year, int monthNumber, String month) {
        this.year = year;
        this.monthNumber = monthNumber;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getMonthNumber() {
        return String.valueOf(monthNumber);
    }

    public List<Day> getDays() {
        return days;
    }
}
