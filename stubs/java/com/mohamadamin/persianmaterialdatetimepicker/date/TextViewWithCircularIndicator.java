// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): only the colour of the circle around the selected year,
// which the app sets; the stand-in picker (DatePickerDialogFa) picks the year with a NumberPicker instead.
package com.mohamadamin.persianmaterialdatetimepicker.date;

public class TextViewWithCircularIndicator {
    public static int mCircleColor;
}
