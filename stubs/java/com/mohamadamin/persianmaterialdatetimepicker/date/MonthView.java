// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.date.MonthView (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): only the colour of today's number in the month grid,
// which the app sets; the stand-in picker (DatePickerDialogFa) has no month grid to draw it in.
package com.mohamadamin.persianmaterialdatetimepicker.date;

public class MonthView {
    public static int mTodayNumberColor;
}
