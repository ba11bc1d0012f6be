// Stand-in for net.alhazmy13.hijridatepicker.date.hijri.UmmalquraCalendar (the maker's fork of HijriDatePicker, not
// served by any registry): a Hijri date of the Umm al-Qura calendar, today by default, read and set like a Calendar
// (YEAR, MONTH 0-based, DAY_OF_MONTH). Conversion: java.time.chrono.HijrahDate (the JDK's Umm al-Qura tables,
// 1300-1600 AH).
package net.alhazmy13.hijridatepicker.date.hijri;

import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

public class UmmalquraCalendar {

    private HijrahDate date;

    public UmmalquraCalendar() {
        date = HijrahDate.now();
    }

    public UmmalquraCalendar(int year, int month, int dayOfMonth) {
        set(year, month, dayOfMonth);
    }

    // Calendar.YEAR, Calendar.MONTH (0-based) or Calendar.DAY_OF_MONTH
    public int get(int field) {
        switch (field) {
            case Calendar.YEAR:
                return date.get(ChronoField.YEAR);
            case Calendar.MONTH:
                return date.get(ChronoField.MONTH_OF_YEAR) - 1;
            case Calendar.DAY_OF_MONTH:
                return date.get(ChronoField.DAY_OF_MONTH);
            default:
                throw new IllegalArgumentException("field " + field);
        }
    }

    // month 0-based; a month or day out of range rolls over into the next/previous ones, like a lenient Calendar
    public void set(int year, int month, int dayOfMonth) {
        date = HijrahDate.of(year, 1, 1).plus(month, ChronoUnit.MONTHS).plus(dayOfMonth - 1, ChronoUnit.DAYS);
    }

    // Calendar.DATE / DAY_OF_MONTH, MONTH or YEAR
    public void add(int field, int amount) {
        date = date.plus(amount, field == Calendar.YEAR ? ChronoUnit.YEARS : field == Calendar.MONTH ? ChronoUnit.MONTHS : ChronoUnit.DAYS);
    }
}
