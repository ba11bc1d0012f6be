// Stand-in for net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog (the maker's fork of HijriDatePicker,
// not served by any registry): a dialog with year / month / day NumberPickers of the Umm al-Qura Hijri calendar
// (java.time.chrono.HijrahDate, 1300-1600 AH), kept between setMinDate and setMaxDate, month names in the locale of
// setLocale, whose OK button calls the OnDateSetListener with the picked date (month 0-based). Built in code.
package net.alhazmy13.hijridatepicker.date.hijri;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

public class HijriDatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public static Context context;

    private OnDateSetListener listener;
    private int initialYear, initialMonth, initialDay;
    private UmmalquraCalendar minDate, maxDate;
    private Locale locale = Locale.getDefault();
    private NumberPicker yearPicker, monthPicker, dayPicker;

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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout pickers = new LinearLayout(ctx);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(ctx);
        monthPicker = new NumberPicker(ctx);
        dayPicker = new NumberPicker(ctx);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(dayPicker);

        yearPicker.setMinValue(minDate != null ? minDate.get(Calendar.YEAR) : 1300);
        yearPicker.setMaxValue(maxDate != null ? maxDate.get(Calendar.YEAR) : 1600);
        setValue(yearPicker, initialYear);
        update();
        setValue(monthPicker, initialMonth);
        update();
        setValue(dayPicker, initialDay);
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> update();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);

        return new AlertDialog.Builder(ctx)
                .setView(pickers)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onDateSet(this,
                        yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // narrows the month and day pickers to the picked year / month and to the min / max dates
    private void update() {
        int year = yearPicker.getValue();
        boolean atMin = minDate != null && year == minDate.get(Calendar.YEAR);
        boolean atMax = maxDate != null && year == maxDate.get(Calendar.YEAR);
        setRange(monthPicker, atMin ? minDate.get(Calendar.MONTH) : 0, atMax ? maxDate.get(Calendar.MONTH) : 11);
        String[] names = new String[monthPicker.getMaxValue() - monthPicker.getMinValue() + 1];
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MMMM", locale);
        for (int i = 0; i < names.length; i++) {
            names[i] = format.format(HijrahDate.of(year, monthPicker.getMinValue() + i + 1, 1));
        }
        monthPicker.setDisplayedValues(names);
        int month = monthPicker.getValue();
        atMin = atMin && month == minDate.get(Calendar.MONTH);
        atMax = atMax && month == maxDate.get(Calendar.MONTH);
        setRange(dayPicker, atMin ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                atMax ? maxDate.get(Calendar.DAY_OF_MONTH) : HijrahDate.of(year, month + 1, 1).lengthOfMonth());
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
    }

    private static void setValue(NumberPicker picker, int value) {
        picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value)));
    }
}
