// Stand-in for net.alhazmy13.hijridatepicker.time.TimePickerDialog (the maker's fork of HijriDatePicker, not served by
// any registry): only its listener interface, which the app implements; the app never opens this dialog.
package net.alhazmy13.hijridatepicker.time;

public class TimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }
}
