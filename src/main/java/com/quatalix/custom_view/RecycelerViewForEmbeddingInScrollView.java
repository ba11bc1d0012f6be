/*
 * A RecyclerView that sizes its height to all of its items instead of a scrollable window, for
 * nesting in a scrolling parent; only the height spec is replaced.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecycelerViewForEmbeddingInScrollView extends RecyclerView {
    public RecycelerViewForEmbeddingInScrollView(Context context) {
        super(context);
    }

    public RecycelerViewForEmbeddingInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycelerViewForEmbeddingInScrollView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every item is laid out
        int expandSpeec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The shift by two keeps the size within a MeasureSpec's 30 size bits, while the width
        // spec passes through unchanged.
        super.onMeasure(widthSpec, expandSpeec);
    }
}
