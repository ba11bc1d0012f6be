package com.quatalix.function;

import android.content.Context;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class Utils {
    private static Utils instance;

    public static Utils getInstance(Context context) {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public PersianDate1 getToday() {
        PersianCalendar today = new PersianCalendar();
        return new PersianDate1(today.getPersianYear(), today.getPersianMonth() + 1, today.getPersianDay());
    }

    // the reminder screens clear the once-only warning that today lies outside the calendar's years; this version
    // gives no such warning, so there is nothing to clear
    public void clearYearWarnFlag() {
    }
}
