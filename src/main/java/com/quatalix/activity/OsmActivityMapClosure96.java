package com.quatalix.activity;

class OsmActivityMapClosure96 implements Runnable {
    final OsmActivityMap activity;

    OsmActivityMapClosure96(OsmActivityMap map) {
        activity = map;
    }

    @Override
    public void run() {
        OsmActivityMap.setRen();
    }
}
