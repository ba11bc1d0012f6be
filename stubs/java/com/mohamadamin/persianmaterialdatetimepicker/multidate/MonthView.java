// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): only the colour of today's number in the month grid of
// the multi-date picker, which the app sets; the app never opens that picker.
package com.mohamadamin.persianmaterialdatetimepicker.multidate;

public class MonthView {
    public static int mTodayNumberColor;
}
