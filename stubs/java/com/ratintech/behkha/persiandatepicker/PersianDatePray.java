// Stand-in for com.ratintech.behkha.persiandatepicker.PersianDatePray (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry): a Persian (Jalali) date, month 1-based, that
// DateConverter converts.
package com.ratintech.behkha.persiandatepicker;

public class PersianDatePray {

    final int year, month, dayOfMonth;

    public PersianDatePray(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }
}
