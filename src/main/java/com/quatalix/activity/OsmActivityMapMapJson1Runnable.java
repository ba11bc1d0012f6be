/*
 * Runnable that calls the static OsmActivityMap.setRen and holds no state of its own.
 */
package com.quatalix.activity;

class OsmActivityMapMapJson1Runnable implements Runnable {
    final OsmActivityMap activity;

    OsmActivityMapMapJson1Runnable(OsmActivityMap map) {
        activity = map;
    }

    @Override
    public void run() {
        OsmActivityMap.setRen();
    }
}
