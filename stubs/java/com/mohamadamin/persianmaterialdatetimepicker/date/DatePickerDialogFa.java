// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): a NumberPickerDateDialog over the Persian (Jalali)
// calendar, kept between minD and maxD (years DEFAULT_START_YEAR to 1450 without them), its header in bgcolor, whose
// OK button calls the OnDateSetListener with the picked date (month 0-based).
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.content.Context;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianDate;

public class DatePickerDialogFa extends NumberPickerDateDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final int END_YEAR = 1450;

    public static Context context;
    public static int bgcolor;
    public static int DEFAULT_START_YEAR = 1300;
    public static PersianCalendar minD;
    public static PersianCalendar maxD;

    private OnDateSetListener listener;

    public static DatePickerDialogFa newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialogFa dialog = new DatePickerDialogFa();
        dialog.listener = listener;
        dialog.initialYear = year;
        dialog.initialMonth = month;
        dialog.initialDay = day;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setMinDate(PersianCalendar calendar) {
        minD = calendar;
    }

    public void setMaxDate(PersianCalendar calendar) {
        maxD = calendar;
    }

    @Override
    protected int[] firstDate() {
        return minD != null ? new int[]{minD.getPersianYear(), minD.getPersianMonth(), minD.getPersianDay()} : new int[]{DEFAULT_START_YEAR, 0, 1};
    }

    @Override
    protected int[] lastDate() {
        return maxD != null ? new int[]{maxD.getPersianYear(), maxD.getPersianMonth(), maxD.getPersianDay()} : new int[]{END_YEAR, 11, 31};
    }

    @Override
    protected String[] monthNames(int year) {
        return PersianCalendar.MONTH_NAMES;
    }

    @Override
    protected int monthLength(int year, int month) {
        return new PersianDate().getMonthDays(year, month + 1);
    }

    @Override
    protected Integer headerColor() {
        return bgcolor;
    }

    @Override
    protected void dateSet(int year, int month, int day) {
        listener.onDateSet(this, year, month, day);
    }
}
