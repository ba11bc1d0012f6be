/*
 * Scrolls a TextView's text horizontally in an endless loop, starting from a Runnable that hops
 * onto the adapter's Activity UI thread. The running animator is stored in the view's tag, so a
 * later run cancels the old one first. The attach listener restarts the animator on reattach only
 * if it is still the one stored in the tag.
 */
package com.quatalix.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

class LazyAdapterModelLastAnimateEventsRunnable implements Runnable {
    final LazyAdapterModelLast lastAdapter;
    final TextView textView;
    final String finalEvents;

    LazyAdapterModelLastAnimateEventsRunnable(LazyAdapterModelLast last, TextView textView, String finalEvents) {
        this.lastAdapter = last;
        this.textView = textView;
        this.finalEvents = finalEvents;
    }

    @Override
    public void run() {
        ((Activity) this.lastAdapter.context).runOnUiThread(new Runnable() {
            public void run() {
                if (textView.getTag() instanceof ValueAnimator) {
                    ((ValueAnimator) textView.getTag()).cancel();
                }
                LazyAdapterModelLastAnimateEventsRunnable.this.textView.setVisibility(View.GONE);
                LazyAdapterModelLastAnimateEventsRunnable.this.textView.setText(finalEvents);
                int textWidth = Math.round(textView.getPaint().measureText(textView.getText().toString()));
                final ValueAnimator animator = ValueAnimator.ofFloat(-1.8f, 1.8f);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                // The duration grows with the text width through integer division: text 350px wide
                // gives 350 / 7 = 50, or 5000 ms per sweep.
                animator.setDuration((long) ((textWidth / 7) * 100));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = ((Float) animation.getAnimatedValue()).floatValue();
                        float screenWidth = (float) textView.getWidth();
                        // With values from -1.8 to 1.8 and view width w, the shift runs from -2.8w
                        // to 0.8w, so the text travels from far left to beyond the right edge.
                        textView.setTranslationX((screenWidth * value) - screenWidth);
                    }
                });
                animator.start();
                animator.cancel();
                animator.start();
                textView.setTag(animator);
                textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    public void onViewAttachedToWindow(View v) {
                        if (textView.getTag() == animator && !animator.isStarted()) {
                            animator.start();
                        }
                    }

                    public void onViewDetachedFromWindow(View v) {
                        animator.cancel();
                    }
                });
                textView.setVisibility(View.VISIBLE);
            }
        });
    }
}
