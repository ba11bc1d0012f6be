// Shared part of the date picker stand-ins (no class of any library): DatePickerDialogFa (Persian), wdullaer's
// DatePickerDialogEn (Gregorian) and HijriDatePickerDialog (Umm al-Qura), all the maker's forks, are this dialog over
// their own calendar. Year / month / day NumberPickers under a header with the picked date; the month and day pickers
// are kept within the picked year / month and between the first and last dates that may be picked. OK hands the
// picked date (month 0-based) to dateSet, Cancel cancels the dialog. Built in code.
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

import java.util.Arrays;

public abstract class NumberPickerDateDialog extends DialogFragment {

    protected int initialYear, initialMonth, initialDay;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private TextView header;

    // {year, month 0-based, day} of the first and of the last date that may be picked
    protected abstract int[] firstDate();

    protected abstract int[] lastDate();

    // the twelve month names of the year
    protected abstract String[] monthNames(int year);

    // month 0-based
    protected abstract int monthLength(int year, int month);

    // the header's colour; null: no header
    protected abstract Integer headerColor();

    protected abstract void dateSet(int year, int month, int day);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(ctx);
        if (headerColor() != null) {
            header.setGravity(Gravity.CENTER);
            header.setPadding(0, 24, 0, 24);
            header.setTextSize(20);
            header.setTextColor(Color.WHITE);
            header.setBackgroundColor(headerColor());
            root.addView(header);
        }
        LinearLayout pickers = new LinearLayout(ctx);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(ctx);
        monthPicker = new NumberPicker(ctx);
        dayPicker = new NumberPicker(ctx);
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        pickers.addView(dayPicker);
        root.addView(pickers);

        yearPicker.setMinValue(firstDate()[0]);
        yearPicker.setMaxValue(lastDate()[0]);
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
                .setPositiveButton(android.R.string.ok, (d, which) -> dateSet(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .create();
    }

    // narrows the month and day pickers to the picked year / month and to the first / last dates
    private void update() {
        int[] first = firstDate();
        int[] last = lastDate();
        int year = yearPicker.getValue();
        boolean atFirst = year == first[0];
        boolean atLast = year == last[0];
        setRange(monthPicker, atFirst ? first[1] : 0, atLast ? last[1] : 11);
        String[] names = monthNames(year);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(names, monthPicker.getMinValue(), monthPicker.getMaxValue() + 1));
        int month = monthPicker.getValue();
        atFirst = atFirst && month == first[1];
        atLast = atLast && month == last[1];
        int length = monthLength(year, month);
        setRange(dayPicker, atFirst ? first[2] : 1, atLast ? Math.min(last[2], length) : length);
        header.setText(dayPicker.getValue() + " " + names[month] + " " + year);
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
