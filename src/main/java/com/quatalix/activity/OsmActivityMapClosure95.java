package com.quatalix.activity;

class OsmActivityMapClosure95 implements Runnable {
    final OsmActivityMap activity;

    OsmActivityMapClosure95(OsmActivityMap map) {
        activity = map;
    }

    @Override
    public void run() {
        OsmActivityMap.setRen();
    }
}
