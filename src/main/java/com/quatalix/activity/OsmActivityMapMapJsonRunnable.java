/*
 * Runnable that calls the static OsmActivityMap.setRen and holds no state of its own.
 */
package com.quatalix.activity;

class OsmActivityMapMapJsonRunnable implements Runnable {
    final OsmActivityMap activity;

    OsmActivityMapMapJsonRunnable(OsmActivityMap map) {
        activity = map;
    }

    @Override
    public void run() {
        OsmActivityMap.setRen();
    }
}
