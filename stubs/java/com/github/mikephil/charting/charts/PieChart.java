// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart 3.1.0, not served by any registry):
// draws one slice per entry, its angle by the entry's share of the total, in the data set's colours, with the hole,
// the centre text, the value (and optionally label) of each slice, and the legend. No touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn only from the current data on each onDraw and handles no touches, so a tap neither
 * highlights nor selects a slice and a drag does not rotate the pie, unlike the MPAndroidChart
 * PieChart, which supports both.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // values drawn as their percent of the total
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
        invalidate();
    }

    // in dp
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    // in percent of the pie's radius
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    // in percent of the pie's radius
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
        invalidate();
    }

    // the angle (degrees, clockwise from 3 o'clock) where the first slice starts
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    // no touch gestures in this stand-in
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total <= 0) {
            drawLegend(canvas, labels, colors);
            return;
        }
        RectF rect = getContentRect(labels);
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = rect.centerX();
        float cy = rect.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = rotationAngle;
        float[] middles = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phaseY;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            middles[i] = angle + sweep / 2f;
            angle += sweep;
        }
        // the gap between slices, in the hole's colour
        if (set.getSliceSpace() > 0 && set.getEntryCount() > 1) {
            // Slice gaps are painted as lines in the hole colour over the finished slices, whereas
            // MPAndroidChart cuts the gap out of each slice's path, so the background shows
            // through it.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getSliceSpace()));
            paint.setColor(holeColor);
            angle = rotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                double rad = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), paint);
                angle += Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phaseY;
            }
        }
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(transparentCircleAlpha, Color.red(transparentCircleColor), Color.green(transparentCircleColor), Color.blue(transparentCircleColor)));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            if (drawCenterText && centerText.length() > 0) {
                applyText(centerTextTypeface, 12f, Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                // The centre text is drawn as one line with drawText, so a line break in it is not
                // honoured, unlike MPAndroidChart, which lays the centre text out with a
                // StaticLayout that wraps it inside the hole.
                canvas.drawText(centerText.toString(), cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }

        // value (and label) of each slice, halfway across the ring
        float textRadius = drawHole ? radius * (1f + Math.max(holeRadius, transparentCircleRadius) / 100f) / 2f : radius * 0.7f;
        ValueFormatter formatter = set.getValueFormatter();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            double rad = Math.toRadians(middles[i]);
            float x = cx + (float) (textRadius * Math.cos(rad));
            float y = cy + (float) (textRadius * Math.sin(rad));
            float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
            applyText(null, data.getValueTextSize(), data.getValueTextColor());
            String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
            canvas.drawText(text, x, y, paint);
            if (drawEntryLabels && entry.getLabel() != null) {
                applyText(entryLabelTypeface, entryLabelTextSize, entryLabelColor);
                canvas.drawText(entry.getLabel(), x, y + paint.getFontSpacing(), paint);
            }
            Drawable icon = entry.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int ix = (int) (x + dp(set.getIconsOffset().x));
                int iy = (int) (y + dp(set.getIconsOffset().y));
                int half = (int) dp(8);
                icon.setBounds(ix - half, iy - half, ix + half, iy + half);
                icon.draw(canvas);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        drawLegend(canvas, labels, colors);
    }
}
