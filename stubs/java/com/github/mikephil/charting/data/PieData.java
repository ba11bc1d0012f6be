// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart 3.1.0, not served by any registry):
// the one slice set of a PieChart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }
}
