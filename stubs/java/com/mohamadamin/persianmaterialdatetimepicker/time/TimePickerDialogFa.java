// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): a dialog with hour (0-23) / minute NumberPickers, kept
// between setMinTime and setMaxTime, whose OK button calls the OnTimeSetListener (second 0). Always 24-hour (every
// caller asks for it). Built in code.
package com.mohamadamin.persianmaterialdatetimepicker.time;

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

import java.util.Locale;

public class TimePickerDialogFa extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second);
    }

    public static Context context;

    private OnTimeSetListener listener;
    private int initialHour, initialMinute;
    private int[] minTime, maxTime;
    private NumberPicker hourPicker, minutePicker;
    private TextView header;

    /**
     * The is24HourMode argument is read nowhere in this stub, so the hours always run 0 to 23; in
     * the library's picker, false gives a 12-hour dial with AM/PM circles.
     */
    public static TimePickerDialogFa newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialogFa dialog = new TimePickerDialogFa();
        dialog.listener = listener;
        dialog.initialHour = hourOfDay;
        dialog.initialMinute = minute;
        return dialog;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public void setMinTime(int hour, int minute, int second) {
        minTime = new int[]{hour, minute};
    }

    public void setMaxTime(int hour, int minute, int second) {
        maxTime = new int[]{hour, minute};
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
        header.setBackgroundColor(AmPmCirclesView.mSelectedColor);
        root.addView(header);
        LinearLayout pickers = new LinearLayout(ctx);
        pickers.setGravity(Gravity.CENTER);
        hourPicker = new NumberPicker(ctx);
        minutePicker = new NumberPicker(ctx);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        root.addView(pickers);

        hourPicker.setMinValue(minTime != null ? minTime[0] : 0);
        hourPicker.setMaxValue(maxTime != null ? maxTime[0] : 23);
        hourPicker.setValue(Math.max(hourPicker.getMinValue(), Math.min(hourPicker.getMaxValue(), initialHour)));
        update();
        minutePicker.setValue(Math.max(minutePicker.getMinValue(), Math.min(minutePicker.getMaxValue(), initialMinute)));
        update();
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> update();
        hourPicker.setOnValueChangedListener(onChange);
        minutePicker.setOnValueChangedListener(onChange);

        return new AlertDialog.Builder(ctx)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onTimeSet(this,
                        hourPicker.getValue(), minutePicker.getValue(), 0))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // narrows the minute picker to minTime / maxTime in their hours
    private void update() {
        int hour = hourPicker.getValue();
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(maxTime != null && hour == maxTime[0] ? maxTime[1] : 59);
        minutePicker.setMinValue(minTime != null && hour == minTime[0] ? minTime[1] : 0);
        header.setText(String.format(Locale.US, "%02d:%02d", hour, minutePicker.getValue()));
    }
}
