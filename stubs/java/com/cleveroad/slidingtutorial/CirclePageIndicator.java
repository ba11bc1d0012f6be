// Stand-in for com.cleveroad.slidingtutorial.CirclePageIndicator (Sliding Tutorial 0.9.x, not served by any
// registry): a row of circles, one per page of a ViewPager; the one of the current page is drawn in the fill colour
// and follows the pager's scrolling.
package com.cleveroad.slidingtutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor = Color.WHITE;
    private int pageColor = Color.argb(100, 128, 128, 128);
    private int count;
    private int current;
    private float offset;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    // count circles; positions beyond count (an endless pager) wrap around
    public void setViewPager(ViewPager viewPager, int count) {
        this.count = count;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                current = count > 0 ? position % count : 0;
                offset = positionOffset;
                invalidate();
            }
        });
        requestLayout();
    }

    private float radius() {
        return 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = radius();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 3 * r);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * r + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float r = radius();
        float step = 3 * r;
        float left = (getWidth() - count * step) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(pageColor);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, r, paint);
        }
        paint.setColor(fillColor);
        canvas.drawCircle(left + (current + (current < count - 1 ? offset : 0)) * step, cy, r, paint);
    }
}
