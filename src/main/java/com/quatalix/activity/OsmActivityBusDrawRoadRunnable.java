/*
 * Adds one more dashed route line to the bus map without removing earlier ones, keeping each in
 * the bus activity's roadOverlay collection and then redrawing the map.
 */
package com.quatalix.activity;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.TypedValue;

import com.quatalix.R;

import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.views.overlay.Polyline;

class OsmActivityBusDrawRoadRunnable implements Runnable{
    final OsmActivityBus bus;
    final Road finalRoad;

    OsmActivityBusDrawRoadRunnable(OsmActivityBus bus, Road finalRoad) {
        this.bus = bus;
        this.finalRoad = finalRoad;
    }

    @Override
    public void run() {
        if(finalRoad!=null) {
            if (finalRoad.mStatus != Road.STATUS_OK) {

            }}
TypedValue typedValue = new TypedValue();
bus.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int color1=typedValue.data;
        // Masks off alpha and formats six hex digits, e.g. 0xFF3F51B5 becomes "#3F51B5";
        // parseColor then reads it back as an opaque color.
        String myHexValue = String.format("#%06X", 0xFFFFFF & color1);
Polyline roadOverlay = RoadManager.buildRoadOverlay(finalRoad,Color.parseColor(myHexValue),15.0f);
                // 40 px dashes, 10 px gaps.
                roadOverlay.getPaint().setPathEffect(new DashPathEffect(new float[]{40, 10}, 0));
                OsmActivityBus.map.getOverlays().add(roadOverlay);
                // Tracked in the activity's list as well as on the map.
                bus.roadOverlay.add(roadOverlay);
                OsmActivityBus.map.invalidate();
    }
}
