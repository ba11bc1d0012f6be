// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 3.1.0, not served by any registry):
// the horizontal axis of a LineChart, its labels drawn below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    private float labelRotationAngle = 0f;

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
