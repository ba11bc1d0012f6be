// Stand-in for com.wdullaer.materialdatetimepicker.date.DatePickerDialogEn (the maker's renamed copy of the 3.x
// MaterialDateTimePicker DatePickerDialog, not served by any registry): a NumberPickerDateDialog (the Persian
// picker's stand-in package) over the Gregorian calendar, kept between setMinDate and setMaxDate (1900-2100 without
// them), its header in the accent colour, whose OK button calls the OnDateSetListener with the picked date (month
// 0-based); cancelling calls the cancel listener. The app sets the look options below to their defaults, so they
// change nothing here.
package com.wdullaer.materialdatetimepicker.date;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.mohamadamin.persianmaterialdatetimepicker.date.NumberPickerDateDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialogEn extends NumberPickerDateDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialogEn view, int year, int monthOfYear, int dayOfMonth);
    }

    public enum Version {
        VERSION_1,
        VERSION_2
    }

    public static Context context;

    private OnDateSetListener listener;
    private Calendar minDate, maxDate;
    private int accentColor = Color.parseColor("#009688");
    private DialogInterface.OnCancelListener onCancelListener;

    public static DatePickerDialogEn newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialogEn dialog = new DatePickerDialogEn();
        dialog.listener = listener;
        dialog.initialYear = year;
        dialog.initialMonth = monthOfYear;
        dialog.initialDay = dayOfMonth;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
    }

    public void vibrate(boolean vibrate) {
    }

    public void dismissOnPause(boolean dismissOnPause) {
    }

    public void showYearPickerFirst(boolean yearPickerFirst) {
    }

    public void setVersion(Version version) {
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public void setMinDate(Calendar calendar) {
        minDate = calendar;
    }

    public void setMaxDate(Calendar calendar) {
        maxDate = calendar;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) onCancelListener.onCancel(dialog);
    }

    @Override
    protected int[] firstDate() {
        return minDate != null ? new int[]{minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH)} : new int[]{1900, 0, 1};
    }

    @Override
    protected int[] lastDate() {
        return maxDate != null ? new int[]{maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH)} : new int[]{2100, 11, 31};
    }

    @Override
    protected String[] monthNames(int year) {
        return DateFormatSymbols.getInstance().getMonths();
    }

    @Override
    protected int monthLength(int year, int month) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected Integer headerColor() {
        return accentColor;
    }

    @Override
    protected void dateSet(int year, int month, int day) {
        listener.onDateSet(this, year, month, day);
    }
}
