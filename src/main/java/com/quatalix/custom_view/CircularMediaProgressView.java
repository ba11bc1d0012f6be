/*
 * Draws a circular progress ring: a translucent dark full circle as the track, with a white arc on
 * top that starts at twelve o'clock and sweeps clockwise. The arc's sweep is an angle in degrees
 * set through setProgress. setProgress also copies that angle into a static field shared by every
 * instance, then redraws the view on the UI thread and sets an image on the ImageView it is given.
 * The total and progress values only decide whether the arc is drawn.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.quatalix.R;
import com.quatalix.function.Log;

public class CircularMediaProgressView extends View {
    /**
     * Static, so the last setProgress call on any instance overwrites it.
     */
    public static int newProgress = 1;
    /**
     * Sweep angle in degrees handed to drawArc, not a percentage; 90 draws a quarter ring.
     */
    private int drawnProgress = 1;
    private final float strokeWidthtotal;
    private final float strokeWidth;
    Context context;
    public ImageView image;
    private float total = 360f;
    private float progress = 360f;
    private Paint totalPaint;
    private Paint progressPaint;

    public CircularMediaProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Runs before the paints exist, which is fine because this only stores total and requests
        // a later redraw.
        setTotal(100);

        // Converts dp to pixels for the screen density, so 4dp becomes 12px at density 3.
        strokeWidthtotal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                context.getResources().getDisplayMetrics()
        );

        strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2,
                context.getResources().getDisplayMetrics()
        );

        totalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        totalPaint.setStyle(Paint.Style.STROKE);
        totalPaint.setColor(Color.parseColor("#7E000000"));
        totalPaint.setStrokeWidth(strokeWidthtotal);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(strokeWidth);

        setTotalTextView(new ImageView(context));
        // A new view starts with a 100-degree arc and a progress value of 20, so it shows a
        // partial ring.
        setProgress(20, 100, new ImageView(context));
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.save();

        drawProgress(c, 360, totalPaint);

        // A zero total or progress hides the arc, but the track is still drawn.
        if (total != 0 && progress != 0) {
            drawProgress(c, drawnProgress, progressPaint);
        }
        c.restore();
    }

    private void drawProgress(Canvas c, int newProgress, Paint paint) {
        // The oval is inset by the thin stroke width on every side, so the 4dp track, centred on
        // that path, reaches exactly to the view edges.
        c.drawArc(
                new RectF(
                        //left
                        (strokeWidth),
                        //top
                        (strokeWidth),
                        //right
                        getWidth() - (strokeWidth),
                        //bottom
                        getHeight() - (strokeWidth)
                ),
                -90f,
                newProgress,
                false,
                paint
        );
    }

    /**
     * The context given to the constructor must be an Activity, or the cast below throws.
     */
    public void setProgress(int progress, int newProgress, ImageView textView) {
        this.progress = progress;
        CircularMediaProgressView.newProgress = newProgress;
        this.drawnProgress = newProgress;
        ((Activity) context).runOnUiThread(() -> {
            invalidate();
            textView.setImageResource(R.drawable.play_slider);
            textView.invalidate();
            Log.e("setProgress", "" + progress);
        });
    }

    public void setProgressColor(int progressColor) {
        progressPaint.setColor(progressColor);
        invalidate();
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    /**
     * Keeps the ImageView in the public image field and shows the play drawable on it.
     */
    public void setTotalTextView(ImageView textView) {
        image = textView;
        image.setImageResource(R.drawable.play_slider);
    }
}
