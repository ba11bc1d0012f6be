// Stand-in for com.ratintech.behkha.persiandatepicker.IslamicDate (the maker's fork of Persian-Horizontal-Date-Picker,
// not served by any registry): a Hijri (lunar) date, month 1-based, with the month's name; made by DateConverter.
package com.ratintech.behkha.persiandatepicker;

public class IslamicDate {

    private static final String[] MONTH_NAMES = {"محرم", "صفر", "ربیع‌الاول", "ربیع‌الثانی", "جمادی‌الاول", "جمادی‌الثانی",
            "رجب", "شعبان", "رمضان", "شوال", "ذی‌القعده", "ذی‌الحجه"};

    private final int year, month, dayOfMonth;

    IslamicDate(int year, int month, int dayOfMonth) {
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
