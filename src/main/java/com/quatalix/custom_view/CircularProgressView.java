package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

// A ring showing upload or playback progress (a sweep of 0..360 degrees), like CircularMediaProgressView but with
// the percentage written into a TextView (file uploads in FormBuilder, voice playback in Custom_Voice).
public class CircularProgressView extends View {
    private final float strokeWidth;
    private final Paint totalPaint;
    private final Paint progressPaint;
    private int sweep = 0;
    public TextView text;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

        totalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        totalPaint.setStyle(Paint.Style.STROKE);
        totalPaint.setColor(Color.parseColor("#33000000"));
        totalPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#1D4ED8"));
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        RectF bounds = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        c.drawArc(bounds, -90f, 360f, false, totalPaint);
        c.drawArc(bounds, -90f, sweep, false, progressPaint);
    }

    // progress in percent, newProgress the sweep in degrees; the percentage goes into textView when there is one.
    public void setProgress(int progress, int newProgress, TextView textView) {
        sweep = newProgress;
        post(() -> {
            if (textView != null)
                textView.setText(progress + "%");
            invalidate();
        });
    }

    public void setProgressColor(int progressColor) {
        progressPaint.setColor(progressColor);
        postInvalidate();
    }

    public void setTotalTextView(TextView textView) {
        text = textView;
    }
}
