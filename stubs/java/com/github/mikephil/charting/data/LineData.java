// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart 3.1.0, not served by any registry):
// the lines of a LineChart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
