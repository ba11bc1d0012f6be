/*
 * Runnable whose only work is calling setRen on the activity it was built with.
 */
package com.quatalix.activity;

class NewOsmActivityMapJsonRunnable implements Runnable{
    final NewOsmActivity activity;

    NewOsmActivityMapJsonRunnable(NewOsmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRen();
    }
}
