// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): only the settings the app writes (background colour,
// first year); the app never opens this picker.
package com.mohamadamin.persianmaterialdatetimepicker.multidate;

public class MultiDatePickerDialog {
    public static int bgcolor;
    public static int DEFAULT_START_YEAR = 1300;
}
