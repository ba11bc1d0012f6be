// Stand-in for com.wdullaer.materialdatetimepicker.date.DatePickerDialogEn (the maker's renamed copy of the 3.x
// MaterialDateTimePicker DatePickerDialog, not served by any registry): a dialog with year / month / day NumberPickers
// of the Gregorian calendar, kept between setMinDate and setMaxDate (1900-2100 otherwise), whose OK button calls the
// OnDateSetListener with the picked date (month 0-based). Accent colour on the header, dark theme, dismiss on pause and
// the cancel listener are honoured; vibrate, showYearPickerFirst and setVersion are kept but change nothing here.
// Built in code.
package com.wdullaer.materialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialogEn extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialogEn view, int year, int monthOfYear, int dayOfMonth);
    }

    public enum Version {
        VERSION_1,
        VERSION_2
    }

    public static Context context;

    private OnDateSetListener listener;
    private int initialYear, initialMonth, initialDay;
    private Calendar minDate, maxDate;
    private boolean themeDark, vibrate = true, dismissOnPause, showYearPickerFirst;
    private Version version = Version.VERSION_1;
    private int accentColor = Color.parseColor("#009688");
    private DialogInterface.OnCancelListener onCancelListener;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private TextView header;

    public static DatePickerDialogEn newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialogEn dialog = new DatePickerDialogEn();
        dialog.listener = listener;
        dialog.initialYear = year;
        dialog.initialMonth = monthOfYear;
        dialog.initialDay = dayOfMonth;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    public void showYearPickerFirst(boolean yearPickerFirst) {
        showYearPickerFirst = yearPickerFirst;
    }

    public void setVersion(Version version) {
        this.version = version;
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        if (themeDark) root.setBackgroundColor(Color.parseColor("#424242"));
        header = new TextView(ctx);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setTextSize(20);
        header.setTextColor(Color.WHITE);
        header.setBackgroundColor(accentColor);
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

        yearPicker.setMinValue(minDate != null ? minDate.get(Calendar.YEAR) : 1900);
        yearPicker.setMaxValue(maxDate != null ? maxDate.get(Calendar.YEAR) : 2100);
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
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) onCancelListener.onCancel(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) dismiss();
    }

    // narrows the month and day pickers to the picked year / month and to the min / max dates
    private void update() {
        int year = yearPicker.getValue();
        boolean atMin = minDate != null && year == minDate.get(Calendar.YEAR);
        boolean atMax = maxDate != null && year == maxDate.get(Calendar.YEAR);
        setRange(monthPicker, atMin ? minDate.get(Calendar.MONTH) : 0, atMax ? maxDate.get(Calendar.MONTH) : 11);
        String[] names = DateFormatSymbols.getInstance().getMonths();
        monthPicker.setDisplayedValues(Arrays.copyOfRange(names, monthPicker.getMinValue(), monthPicker.getMaxValue() + 1));
        int month = monthPicker.getValue();
        atMin = atMin && month == minDate.get(Calendar.MONTH);
        atMax = atMax && month == maxDate.get(Calendar.MONTH);
        setRange(dayPicker, atMin ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                atMax ? maxDate.get(Calendar.DAY_OF_MONTH) : new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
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
