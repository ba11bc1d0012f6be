// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.utils.PersianDate (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): a Persian (Jalali) date, today by default, months 1-based;
// the conversion is PersianCalendar's.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.Calendar;

public class PersianDate {

    private final PersianCalendar calendar;

    public PersianDate() {
        this(new PersianCalendar());
    }

    private PersianDate(PersianCalendar calendar) {
        this.calendar = calendar;
    }

    // a new date, days later (earlier if negative)
    public PersianDate addDay(int days) {
        PersianCalendar later = new PersianCalendar(calendar.getTimeInMillis());
        later.add(Calendar.DAY_OF_MONTH, days);
        return new PersianDate(later);
    }

    public int getShYear() {
        return calendar.getPersianYear();
    }

    public int getShMonth() {
        return calendar.getPersianMonth() + 1;
    }

    public int getShDay() {
        return calendar.getPersianDay();
    }

    // 1 for 1 Farvardin
    public int getDayInYear() {
        int month = getShMonth() - 1;
        return (month < 6 ? month * 31 : 186 + (month - 6) * 30) + getShDay();
    }

    // month 1-based
    public int getMonthDays(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return PersianCalendar.nowruz(year + 1).toEpochDay() - PersianCalendar.nowruz(year).toEpochDay() == 366 ? 30 : 29;
    }
}
