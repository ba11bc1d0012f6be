// Stand-in for com.github.mikephil.charting.formatter.PercentFormatter (MPAndroidChart 3.1.0, not served by any
// registry): a value with one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
