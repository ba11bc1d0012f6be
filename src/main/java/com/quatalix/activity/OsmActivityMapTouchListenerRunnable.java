/*
 * Installs a touch listener on the static map that works in two modes. While nav_host_fragment is
 * visible, lifting a finger stores the map centre in lat and lng and loads a panorama. Otherwise,
 * while the side layout is hidden, a down and up pair that isAClick accepts schedules a reverse
 * address lookup of the lift point one second later.
 */
package com.quatalix.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import org.osmdroid.util.GeoPoint;

class OsmActivityMapTouchListenerRunnable implements Runnable {
    final OsmActivityMap activity;

    OsmActivityMapTouchListenerRunnable(OsmActivityMap map) {
        activity = map;
    }

    @Override
    public void run() {
        OsmActivityMap.map.setOnTouchListener((v, event) -> {
            // Both flags are set on every touch event, before any mode is checked.
            baseActivity.hasClick = true;
            baseActivity.cancelAdsClick = true;
            if (activity.nav_host_fragment.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    OsmActivityMap.lat = OsmActivityMap.map.getMapCenter().getLatitude();
                    OsmActivityMap.lng = OsmActivityMap.map.getMapCenter().getLongitude();
                    // getPanorama runs on a new thread and reads the centre just stored.
                    new Thread(() -> activity.getPanorama()).start();
                }
            } else {

                if (OsmActivityMap.sideLayout.getVisibility() != View.VISIBLE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The down position is kept on the activity so the matching up event
                            // can be compared with it.
                            activity.startX = event.getX();
                            activity.startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if (activity.isAClick(activity.startX, endX, activity.startY, endY)) {
                                // new Handler() binds to the current looper, here the UI thread,
                                // so the delayed check runs on that thread.
                                new Handler()
                                        .postDelayed(() -> {
                                                    // These checks run after the one-second delay. A tap
                                                    // is dropped if searchTypee is 3, the side layout
                                                    // shows, d1 is showing, or isRenClick, isRenRunning
                                                    // or apartmentShow is set. A dropped tap also clears
                                                    // isRenClick.
                                                    if (activity.searchTypee != 3 && OsmActivityMap.sideLayout.getVisibility() != View.VISIBLE && !OsmActivityMap.isRenClick
                                                            && (OsmActivityMap.d1 == null || (OsmActivityMap.d1 != null && !OsmActivityMap.d1.isShowing()))
                                                            && !OsmActivityMap.isRenRunning && !OsmActivityMap.apartmentShow
                                                    ) {
                                                        // endX and endY are view pixels from the up event.
                                                        // The projection turns them into latitude and
                                                        // longitude for getAddress.
                                                        GeoPoint pos = (GeoPoint) OsmActivityMap.map.getProjection().fromPixels((int) endX, (int) endY);
                                                        OsmActivityMap.recyclerCategory.setVisibility(View.GONE);
                                                        activity.getAddress(String.valueOf(pos.getLatitude()), String.valueOf(pos.getLongitude()));
                                                    } else {
                                                        OsmActivityMap.isRenClick = false;
                                                    }
                                                }
                                                , 1000);
                            }
                            break;
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the map still pans and zooms.
            return false;
        });
    }
}
