// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): a dialog with year / month / day NumberPickers of the
// Persian (Jalali) calendar, kept between minD and maxD (years from DEFAULT_START_YEAR when there is no minD), whose OK
// button calls the OnDateSetListener with the picked date (month 0-based). Built in code.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Arrays;

public class DatePickerDialogFa extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final int END_YEAR = 1450;

    public static Context context;
    public static int bgcolor;
    public static int DEFAULT_START_YEAR = 1300;
    public static PersianCalendar minD;
    public static PersianCalendar maxD;

    private OnDateSetListener listener;
    private int initialYear, initialMonth, initialDay;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private TextView header;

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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(ctx);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setTextSize(20);
        header.setTextColor(Color.WHITE);
        header.setBackgroundColor(bgcolor);
        root.addView(header);
        LinearLayout pickers = new LinearLayout(ctx);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(ctx);
        monthPicker = new NumberPicker(ctx);
        dayPicker = new NumberPicker(ctx);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(dayPicker);
        root.addView(pickers);

        yearPicker.setMinValue(minD != null ? minD.getPersianYear() : DEFAULT_START_YEAR);
        yearPicker.setMaxValue(maxD != null ? maxD.getPersianYear() : END_YEAR);
        setValue(yearPicker, initialYear);
        update();
        setValue(monthPicker, initialMonth);
        update();
        setValue(dayPicker, initialDay);
        update();
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> update();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);

        return new AlertDialog.Builder(ctx)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onDateSet(this,
                        yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // narrows the month and day pickers to the picked year / month and to minD / maxD
    private void update() {
        int year = yearPicker.getValue();
        boolean atMin = minD != null && year == minD.getPersianYear();
        boolean atMax = maxD != null && year == maxD.getPersianYear();
        setRange(monthPicker, atMin ? minD.getPersianMonth() : 0, atMax ? maxD.getPersianMonth() : 11);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(MONTH_NAMES, monthPicker.getMinValue(), monthPicker.getMaxValue() + 1));
        int month = monthPicker.getValue();
        atMin = atMin && month == minD.getPersianMonth();
        atMax = atMax && month == maxD.getPersianMonth();
        setRange(dayPicker, atMin ? minD.getPersianDay() : 1, atMax ? maxD.getPersianDay() : monthLength(year, month));
        header.setText(dayPicker.getValue() + " " + MONTH_NAMES[month] + " " + year);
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

    private static int monthLength(int year, int month) {
        if (month < 6) return 31;
        if (month < 11) return 30;
        PersianCalendar esfand30 = new PersianCalendar();
        esfand30.setPersianDate(year, 11, 30);
        return esfand30.getPersianMonth() == 11 ? 30 : 29;
    }
}
