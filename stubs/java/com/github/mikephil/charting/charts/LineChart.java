// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 3.1.0, not served by any registry):
// draws each data set as a line through its entries, scaled to the view against the axis it depends on, with a
// circle and the value at each point, the axes' labels and grid lines, and the legend. No touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground = false;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // a light grey area behind the lines
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    // no touch gestures in this stand-in
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] leftRange = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] rightRange = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (LineDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                range[0] = Math.min(range[0], e.getY());
                range[1] = Math.max(range[1], e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // an axis that no set depends on takes the other's range
        if (leftRange[0] > leftRange[1]) {
            leftRange = rightRange;
        }
        if (rightRange[0] > rightRange[1]) {
            rightRange = leftRange;
        }
        xMin = xAxis.getAxisMinimum(xMin);
        xMax = Math.max(xAxis.getAxisMaximum(xMax), xMin + 1);
        float[] left = {axisLeft.getAxisMinimum(leftRange[0]), axisLeft.getAxisMaximum(leftRange[1])};
        float[] right = {axisRight.getAxisMinimum(rightRange[0]), axisRight.getAxisMaximum(rightRange[1])};
        if (left[1] <= left[0]) {
            left[1] = left[0] + 1;
        }
        if (right[1] <= right[0]) {
            right[1] = right[0] + 1;
        }

        RectF rect = getContentRect(labels);
        // room for the axis labels (half a line above the top one)
        applyText(axisLeft);
        rect.top += paint.getFontSpacing() / 2f;
        if (axisLeft.isEnabled()) {
            applyText(axisLeft);
            rect.left += Math.max(paint.measureText(axisLeft.getFormattedLabel(left[0])), paint.measureText(axisLeft.getFormattedLabel(left[1]))) + dp(4);
        }
        if (axisRight.isEnabled()) {
            applyText(axisRight);
            rect.right -= Math.max(paint.measureText(axisRight.getFormattedLabel(right[0])), paint.measureText(axisRight.getFormattedLabel(right[1]))) + dp(4);
        }
        // X labels fall on every whole step, about 25 at most, ignoring the label count and
        // granularity that MPAndroidChart uses to space them.
        int xStep = Math.max(1, (int) Math.ceil((xMax - xMin) / 25f));
        if (xAxis.isEnabled()) {
            applyText(xAxis);
            float widest = 0;
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += xStep) {
                widest = Math.max(widest, paint.measureText(xAxis.getFormattedLabel(x)));
            }
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            rect.bottom -= (float) (widest * Math.abs(Math.sin(angle)) + paint.getFontSpacing() * Math.abs(Math.cos(angle))) + dp(4);
        }
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(rect, paint);
        }
        drawYAxis(canvas, axisLeft, left, rect, rect.left - dp(2), Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, right, rect, rect.right + dp(2), Paint.Align.LEFT);
        drawXAxis(canvas, xMin, xMax, xStep, rect);

        for (LineDataSet set : data.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            Path path = new Path();
            List<float[]> points = new ArrayList<>();
            for (Entry e : set.getValues()) {
                float px = rect.left + (e.getX() - xMin) / (xMax - xMin) * rect.width();
                float py = rect.bottom - (e.getY() * phaseY - range[0]) / (range[1] - range[0]) * rect.height();
                if (points.isEmpty()) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                points.add(new float[]{px, py, e.getY()});
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            // Circles are drawn for every set and the hole is always white at half the radius;
            // MPAndroidChart checks the set's circle setting and uses its hole colour and radius.
            for (float[] p : points) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()) / 2f, paint);
                }
            }
            applyText(null, data.getValueTextSize(), data.getValueTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            // Values are drawn at every point in this stub, whereas MPAndroidChart skips them when
            // the set turns value drawing off or there are more entries than the chart's maximum
            // visible count.
            for (float[] p : points) {
                String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(p[2]) : axisLeft.getFormattedLabel(p[2]);
                canvas.drawText(text, p[0], p[1] - dp(set.getCircleRadius()) - dp(2), paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
        drawLegend(canvas, labels, colors);
    }

    // labels at five steps of the axis range beside the content, grid lines and the axis line
    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, RectF rect, float textX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        // Labels sit at exact fifths of the range and ignore the axis label count, whereas
        // MPAndroidChart rounds the interval to a readable value.
        float step = (range[1] - range[0]) / 5f;
        if (axis.isGranularityEnabled() && step < 1) {
            step = 1;
        }
        for (float value = range[0]; value <= range[1] + step / 100f; value += step) {
            float y = rect.bottom - (value - range[0]) / (range[1] - range[0]) * rect.height();
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(0.5f));
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(rect.left, y, rect.right, y, paint);
            }
            applyText(axis);
            paint.setTextAlign(align);
            canvas.drawText(axis.getFormattedLabel(axis.isGranularityEnabled() ? Math.round(value) : value), textX, y - (paint.ascent() + paint.descent()) / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        if (axis.isDrawZeroLineEnabled() && range[0] < 0 && range[1] > 0) {
            float y = rect.bottom - (0 - range[0]) / (range[1] - range[0]) * rect.height();
            paint.setColor(Color.GRAY);
            canvas.drawLine(rect.left, y, rect.right, y, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float x = axis.getAxisDependency() == YAxis.AxisDependency.LEFT ? rect.left : rect.right;
            canvas.drawLine(x, rect.top, x, rect.bottom, paint);
        }
    }

    // the label of each whole x below the content (turned by the label rotation), grid lines and the axis line
    private void drawXAxis(Canvas canvas, float xMin, float xMax, int xStep, RectF rect) {
        if (!xAxis.isEnabled()) {
            return;
        }
        for (float value = (float) Math.ceil(xMin); value <= xMax; value += xStep) {
            float x = rect.left + (value - xMin) / (xMax - xMin) * rect.width();
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(0.5f));
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, rect.top, x, rect.bottom, paint);
            }
            String label = xAxis.getFormattedLabel(value);
            if (label.isEmpty()) {
                continue;
            }
            applyText(xAxis);
            canvas.save();
            // X labels always go below the content here, whatever the axis position, unlike
            // MPAndroidChart, whose XAxis defaults to the top.
            canvas.translate(x, rect.bottom + dp(4));
            if (xAxis.getLabelRotationAngle() != 0) {
                canvas.rotate(xAxis.getLabelRotationAngle());
                canvas.drawText(label, 0, -(paint.ascent() + paint.descent()) / 2f, paint);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, 0, -paint.ascent(), paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            canvas.restore();
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.GRAY);
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
    }
}
