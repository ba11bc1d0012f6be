// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart 3.1.0, not served by any registry):
// turns a chart value (or an x-axis index) into the text drawn for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }
}
