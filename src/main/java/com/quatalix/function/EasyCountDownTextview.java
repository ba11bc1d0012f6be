/*
 * Counts down to a given moment in this TextView. startTimer copies the target, shows the time
 * left at once and, if any remains, runs a one-second CountDownTimer whose ticks go through show.
 * Detaching cancels the timer, and reattaching restarts it from the stored target, so the text
 * catches up with the real clock.
 */
package com.quatalix.function;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

// Shows the time left until a moment ("d:hh:mm:ss"), ticking every second.
public class EasyCountDownTextview extends TextView {

    private CountDownTimer timer;
    private Calendar until;

    public EasyCountDownTextview(Context context) {
        super(context);
    }

    public EasyCountDownTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer(Calendar until) {
        if (timer != null)
            timer.cancel();
        // Copied so that later changes to the caller's Calendar don't move the target that a
        // reattach restarts from.
        this.until = (Calendar) until.clone();
        long remain = until.getTimeInMillis() - System.currentTimeMillis();
        show(Math.max(remain, 0));
        if (remain <= 0)
            return;
        timer = new CountDownTimer(remain, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        };
        timer.start();
    }

    private void show(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        // For example, 90061000 ms is 90061 s, which is 1 day with 3661 s left, shown as
        // "1:01:01:01"; under a day the day part is dropped.
        String time = String.format(Locale.US, "%02d:%02d:%02d", (seconds % 86400) / 3600, (seconds % 3600) / 60, seconds % 60);
        setText(days > 0 ? days + ":" + time : time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer != null && until != null)
            startTimer(until);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null)
            timer.cancel();
        super.onDetachedFromWindow();
    }

}
