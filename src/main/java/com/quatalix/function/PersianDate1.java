/*
 * Immutable holder of a Persian date's year, month and day as they were passed in. No range check
 * is made, so callers must supply valid values.
 */
package com.quatalix.function;

// A Persian (Jalali) date, month 1-based.
public class PersianDate1 {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public PersianDate1(int year, int month, int dayOfMonth) {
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
}
