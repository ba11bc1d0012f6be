// Stand-in for com.ratintech.behkha.persiandatepicker.CivilDate (the maker's fork of Persian-Horizontal-Date-Picker,
// not served by any registry): a Gregorian date, month 1-based, with the month's name as written in Persian.
package com.ratintech.behkha.persiandatepicker;

public class CivilDate {

    private static final String[] MONTH_NAMES = {"ژانویه", "فوریه", "مارس", "آوریل", "مه", "ژوئن",
            "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};

    private final int year, month, dayOfMonth;

    public CivilDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public String getMonthName() {
        return MONTH_NAMES[month - 1];
    }
}
