// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.date.DateConverter (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): Persian (Jalali) to Gregorian, through PersianCalendar.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;

public class DateConverter {

    // month 1-based in and out: {year, month, day}
    public static int[] jalaliToGregorian(int year, int month, int day) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(year, month - 1, day);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
