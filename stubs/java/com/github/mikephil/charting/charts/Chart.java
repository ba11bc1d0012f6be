// Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart 3.1.0, not served by any registry): the View
// that keeps a chart's data, description and legend, makes room for the legend and draws it; the subclasses draw the
// data. This stand-in draws plainly and has no touch gestures (zoom, drag, rotation, highlighting by tap).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final float[] extraOffsets = new float[4];
    // 0..1: how much of the values is drawn (animateY)
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * Only redraws in this stub; MPAndroidChart's charts also recompute value ranges, axes, legend
     * entries and offsets in this call.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    // in dp, added around the chart
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    // no touch gestures in this stand-in: nothing to enable or slow down
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    // nothing is highlighted in this stand-in; redraws the chart plainly
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    // the values grow from 0 to their size in durationMillis along the easing curve
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void applyText(Typeface typeface, float sizeDp, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(typeface);
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
    }

    protected void applyText(ComponentBase component) {
        applyText(component.getTypeface(), component.getTextSize(), component.getTextColor());
    }

    // the area left for the data: the view less its padding, the extra offsets and the legend when drawn outside
    protected RectF getContentRect(List<String> legendLabels) {
        RectF rect = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]), getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        if (legend.isEnabled() && !legend.isDrawInsideEnabled() && !legendLabels.isEmpty()) {
            applyText(legend);
            if (legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
                float height = paint.getFontSpacing() + dp(legend.getYOffset());
                if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                    rect.top += height;
                } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                    rect.bottom -= height;
                }
            } else {
                float width = legendEntryWidth(legendLabels) + dp(legend.getXEntrySpace());
                if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                    rect.left += width;
                } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                    rect.right -= width;
                }
            }
        }
        return rect;
    }

    private float legendEntryWidth(List<String> labels) {
        float max = 0;
        for (String label : labels) {
            max = Math.max(max, dp(12) + paint.measureText(label == null ? "" : label));
        }
        return max;
    }

    // a colour form and the label of each entry, in a row or a column at the legend's corner of the view
    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (!legend.isEnabled() || labels.isEmpty()) {
            return;
        }
        applyText(legend);
        // The form size and gap are fixed at 8 and 4 dp here, while MPAndroidChart takes them from
        // the legend's form size and form-to-text space.
        float formSize = dp(8);
        float formGap = dp(4);
        float line = paint.getFontSpacing();
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float blockWidth = 0;
        if (horizontal) {
            for (String label : labels) {
                blockWidth += formSize + formGap + paint.measureText(label == null ? "" : label);
            }
            blockWidth += dp(legend.getXEntrySpace()) * (labels.size() - 1);
        } else {
            blockWidth = legendEntryWidth(labels);
        }
        float blockHeight = horizontal ? line : labels.size() * line + dp(legend.getYEntrySpace()) * (labels.size() - 1);
        float x;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - getPaddingRight() - blockWidth;
                break;
            case CENTER:
                x = (getWidth() - blockWidth) / 2f;
                break;
            default:
                // The legend's x offset is not applied in this stub; MPAndroidChart moves a left-
                // or right-aligned legend inward by it.
                x = getPaddingLeft();
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                y = getPaddingTop() + dp(legend.getYOffset());
                break;
            case CENTER:
                y = (getHeight() - blockHeight) / 2f;
                break;
            default:
                y = getHeight() - getPaddingBottom() - dp(legend.getYOffset()) - blockHeight;
        }
        float startX = x;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float middle = y + line / 2f;
            paint.setColor(colors.get(i));
            switch (legend.getForm()) {
                case LINE:
                    paint.setStrokeWidth(dp(3));
                    canvas.drawLine(x, middle, x + formSize, middle, paint);
                    break;
                case CIRCLE:
                    canvas.drawCircle(x + formSize / 2f, middle, formSize / 2f, paint);
                    break;
                // NONE and EMPTY also fall here and draw a square, whereas MPAndroidChart draws no
                // form for either.
                default:
                    canvas.drawRect(x, middle - formSize / 2f, x + formSize, middle + formSize / 2f, paint);
            }
            applyText(legend);
            canvas.drawText(label, x + formSize + formGap, middle - (paint.ascent() + paint.descent()) / 2f, paint);
            if (horizontal) {
                x += formSize + formGap + paint.measureText(label) + dp(legend.getXEntrySpace());
            } else {
                x = startX;
                y += line + dp(legend.getYEntrySpace());
            }
        }
    }
}
