package com.quatalix.function;

import android.content.Context;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class Utils {
    private static Utils instance;
    // the once-only warning that today lies outside the calendar's years; the app shows no such warning, so only
    // clearYearWarnFlag (called when a reminder screen opens) touches it
    private boolean yearWarnGivenOnce = false;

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

    public void clearYearWarnFlag() {
        yearWarnGivenOnce = false;
    }
}
