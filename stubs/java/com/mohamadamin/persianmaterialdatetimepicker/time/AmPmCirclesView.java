// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): only the accent colour of the time picker, which the
// app sets; the stand-in TimePickerDialogFa paints its header with it.
package com.mohamadamin.persianmaterialdatetimepicker.time;

public class AmPmCirclesView {
    public static int mSelectedColor;
}
