// Stand-in for net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog (the maker's fork of HijriDatePicker,
// not served by any registry): a NumberPickerDateDialog (the Persian picker's stand-in package), without header, over
// the Umm al-Qura Hijri calendar (java.time.chrono.HijrahDate, 1300-1600 AH), kept between setMinDate and setMaxDate,
// month names in the locale of setLocale, whose OK button calls the OnDateSetListener with the picked date (month
// 0-based).
package net.alhazmy13.hijridatepicker.date.hijri;

import android.content.Context;

import com.mohamadamin.persianmaterialdatetimepicker.date.NumberPickerDateDialog;

import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

public class HijriDatePickerDialog extends NumberPickerDateDialog {

    public interface OnDateSetListener {
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public static Context context;

    private OnDateSetListener listener;
    private UmmalquraCalendar minDate, maxDate;
    private Locale locale = Locale.getDefault();

    public static HijriDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        HijriDatePickerDialog dialog = new HijriDatePickerDialog();
        dialog.listener = listener;
        dialog.initialYear = year;
        dialog.initialMonth = monthOfYear;
        dialog.initialDay = dayOfMonth;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setMinDate(UmmalquraCalendar calendar) {
        minDate = calendar;
    }

    public void setMaxDate(UmmalquraCalendar calendar) {
        maxDate = calendar;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    protected int[] firstDate() {
        return minDate != null ? new int[]{minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH)} : new int[]{1300, 0, 1};
    }

    @Override
    protected int[] lastDate() {
        return maxDate != null ? new int[]{maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH)} : new int[]{1600, 11, 30};
    }

    @Override
    protected String[] monthNames(int year) {
        String[] names = new String[12];
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MMMM", locale);
        for (int i = 0; i < names.length; i++) {
            names[i] = format.format(HijrahDate.of(year, i + 1, 1));
        }
        return names;
    }

    @Override
    protected int monthLength(int year, int month) {
        return HijrahDate.of(year, month + 1, 1).lengthOfMonth();
    }

    @Override
    protected Integer headerColor() {
        return null;
    }

    @Override
    protected void dateSet(int year, int month, int day) {
        listener.onDateSet(this, year, month, day);
    }
}
