/*
 * Countdown callbacks: ticks report the remaining milliseconds, and finish signals the end.
 */
package com.quatalix.function;

public interface CountDownInterface {
    void onTick(long millisUntilFinished);

    void onFinish();
}
