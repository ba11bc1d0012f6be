package com.quatalix.activity;

import android.view.View;

import org.osmdroid.util.GeoPoint;

class OsmActivityBusClosure11 implements Runnable{
    final OsmActivityBus bus;

    OsmActivityBusClosure11(OsmActivityBus bus) {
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
