// Stand-in for com.xw.repo.BubbleSeekBar (BubbleSeekBar 3.x, not served by any registry): a seek bar between min and
// max whose look and behaviour are set through getConfigBuilder()...build(). It draws the track (the part up to the
// thumb in the second track colour), the section marks and their values, the thumb with its value and, while the
// thumb is dragged, a bubble with the value; touching moves the thumb (anywhere when touchToSeek, else from the
// thumb), snapping to sections when seekBySection.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public @interface TextPosition {
        int SIDES = 0;
        int BOTTOM_SIDES = 1;
        int BELOW_SECTION_MARK = 2;
    }

    float min = 0f;
    float max = 100f;
    float progress = 0f;
    int sectionCount = 10;
    int trackColor = Color.LTGRAY;
    int secondTrackColor = Color.rgb(0, 133, 119);
    int thumbColor = Color.rgb(0, 133, 119);
    boolean showSectionText = false;
    int sectionTextColor = Color.DKGRAY;
    int sectionTextSize = 14;
    int sectionTextPosition = TextPosition.SIDES;
    boolean showThumbText = false;
    int thumbTextColor = Color.rgb(0, 133, 119);
    int thumbTextSize = 14;
    int bubbleColor = Color.rgb(0, 133, 119);
    int bubbleTextSize = 14;
    boolean showSectionMark = false;
    boolean seekBySection = false;
    boolean touchToSeek = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging = false;

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // a builder holding this bar's current settings and progress; its build() applies them
    public BubbleConfigBuilder getConfigBuilder() {
        return new BubbleConfigBuilder(this);
    }

    void config(BubbleConfigBuilder builder) {
        min = builder.min;
        max = Math.max(builder.max, builder.min);
        sectionCount = Math.max(1, builder.sectionCount);
        trackColor = builder.trackColor;
        secondTrackColor = builder.secondTrackColor;
        thumbColor = builder.thumbColor;
        showSectionText = builder.showSectionText;
        sectionTextColor = builder.sectionTextColor;
        sectionTextSize = builder.sectionTextSize;
        sectionTextPosition = builder.sectionTextPosition;
        showThumbText = builder.showThumbText;
        thumbTextColor = builder.thumbTextColor;
        thumbTextSize = builder.thumbTextSize;
        bubbleColor = builder.bubbleColor;
        bubbleTextSize = builder.bubbleTextSize;
        showSectionMark = builder.showSectionMark;
        seekBySection = builder.seekBySection;
        touchToSeek = builder.touchToSeek;
        setProgress(builder.progress);
        requestLayout();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        if (seekBySection) {
            float section = (max - min) / sectionCount;
            this.progress = min + Math.round((this.progress - min) / section) * section;
        }
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private String format(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }

    private float thumbRadius() {
        return dp(dragging ? 10 : 7);
    }

    private float trackLeft() {
        return getPaddingLeft() + dp(10);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - dp(10);
    }

    private float trackY() {
        paint.setTextSize(sp(thumbTextSize));
        return getPaddingTop() + (showThumbText ? paint.getFontSpacing() : 0) + dp(10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(sp(thumbTextSize));
        float height = getPaddingTop() + getPaddingBottom() + dp(20) + (showThumbText ? paint.getFontSpacing() : 0);
        paint.setTextSize(sp(sectionTextSize));
        height += showSectionText ? paint.getFontSpacing() + dp(4) : 0;
        setMeasuredDimension(resolveSize((int) dp(180), widthMeasureSpec), resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        float y = trackY();
        float thumbX = left + (max > min ? (progress - min) / (max - min) : 0) * (right - left);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp(2));
        paint.setColor(trackColor);
        canvas.drawLine(thumbX, y, right, y, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left, y, thumbX, y, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= sectionCount; i++) {
            float x = left + i * (right - left) / sectionCount;
            float value = min + i * (max - min) / sectionCount;
            if (showSectionMark) {
                paint.setColor(x <= thumbX ? secondTrackColor : trackColor);
                canvas.drawCircle(x, y, dp(3), paint);
            }
            // below each mark, or only at both ends (SIDES, BOTTOM_SIDES)
            if (showSectionText && (sectionTextPosition == TextPosition.BELOW_SECTION_MARK || i == 0 || i == sectionCount)) {
                paint.setColor(sectionTextColor);
                paint.setTextSize(sp(sectionTextSize));
                canvas.drawText(format(value), x, y + dp(10) - paint.ascent(), paint);
            }
        }

        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, y, thumbRadius(), paint);
        if (showThumbText && !dragging) {
            paint.setColor(thumbTextColor);
            paint.setTextSize(sp(thumbTextSize));
            canvas.drawText(format(progress), thumbX, y - dp(10) - paint.descent(), paint);
        }
        // The bubble is a plain circle drawn inside this view and held within its top edge,
        // whereas the BubbleSeekBar library shows the bubble in a separate floating window above
        // the thumb, so there it can reach beyond the view's bounds.
        if (dragging) {
            paint.setTextSize(sp(bubbleTextSize));
            float bubbleRadius = paint.measureText(format(max)) / 2f + dp(8);
            float bubbleY = Math.max(bubbleRadius, y - dp(10) - bubbleRadius);
            paint.setColor(bubbleColor);
            canvas.drawCircle(thumbX, bubbleY, bubbleRadius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(format(progress), thumbX, bubbleY - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float left = trackLeft();
        float right = trackRight();
        float value = min + Math.max(0, Math.min(1, (event.getX() - left) / (right - left))) * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float thumbX = left + (max > min ? (progress - min) / (max - min) : 0) * (right - left);
                dragging = touchToSeek || Math.abs(event.getX() - thumbX) <= dp(20);
                if (!dragging) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress(value);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setProgress(value);
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
