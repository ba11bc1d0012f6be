/*
 * Wraps a call to the activity's setRen in a Runnable; running it does nothing else.
 */
package com.quatalix.activity;

class NewOsmActivityMapJson1Runnable implements Runnable{
    final NewOsmActivity activity;

    NewOsmActivityMapJson1Runnable(NewOsmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRen();
    }
}
