/*
 * Unless bus.isDown is set, treats the current map center as a confirmed single tap through
 * mReceive, shows the progress bar and looks up the address on a new background thread.
 */
package com.quatalix.activity;

import android.view.View;

import org.osmdroid.util.GeoPoint;

class OsmActivityBusMapCenterAddressRunnable implements Runnable{
    final OsmActivityBus bus;

    OsmActivityBusMapCenterAddressRunnable(OsmActivityBus bus) {
        this.bus = bus;
    }

    @Override
    public void run() {
        if(!bus.isDown) {
            bus.mReceive.singleTapConfirmedHelper
                    (new GeoPoint(OsmActivityBus.map.getMapCenter().getLatitude(), OsmActivityBus.map.getMapCenter().getLongitude()));
            bus.progressBar.setVisibility(View.VISIBLE);
            new Thread(() -> bus.getAddress(false)).start();
        }
    }
}
