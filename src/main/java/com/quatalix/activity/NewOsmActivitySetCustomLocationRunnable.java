/*
 * Copies the activity's lat and lng into the static Custom_Location fields and, unless
 * isRenRunning is set, shows them as "lat,lng" in the shared customLocation view.
 */
package com.quatalix.activity;

import com.quatalix.custom_view.Custom_Location;

class NewOsmActivitySetCustomLocationRunnable implements Runnable{
    final NewOsmActivity activity;

    NewOsmActivitySetCustomLocationRunnable(NewOsmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Custom_Location.lat=activity.lat;
        Custom_Location.lng=activity.lng;
        if(!activity.isRenRunning) {
            NewOsmActivity.customLocation.setText(String.valueOf(activity.lat) + "," + String.valueOf(activity.lng));
        }
    }
}
