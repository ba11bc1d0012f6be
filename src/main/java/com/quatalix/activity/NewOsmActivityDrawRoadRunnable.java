/*
 * Swaps the route line on the shared map: it drops the activity's earlier road overlay, builds one
 * from the Road and draws it dashed in the theme's primary color.
 */
package com.quatalix.activity;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.TypedValue;

import com.quatalix.R;

import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;

class NewOsmActivityDrawRoadRunnable implements Runnable{
    final NewOsmActivity activity;
    final Road finalRoad;
    NewOsmActivityDrawRoadRunnable(NewOsmActivity activity, Road finalRoad) {
        this.activity = activity;
        this.finalRoad = finalRoad;
    }
    @Override
    public void run() {
if (finalRoad != null) {
    if (finalRoad.mStatus != Road.STATUS_OK) {

    }}
// Removing first keeps a single route line; on the first run the field is null.
if (activity.roadOverlay != null) {
    NewOsmActivity.map.getOverlays().remove(activity.roadOverlay);
}
TypedValue typedValue = new TypedValue();
activity.context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
activity.roadOverlay = RoadManager.buildRoadOverlay(finalRoad, Color.BLUE, 8.0f);
// Overrides the blue given above with the resolved colorPrimary.
activity.roadOverlay.setColor(typedValue.data);
// 15 px dashes, 20 px gaps.
activity.roadOverlay.getPaint().setPathEffect(new DashPathEffect(new float[]{15, 20}, 0));
NewOsmActivity.map.getOverlays().add(activity.roadOverlay);
NewOsmActivity.map.invalidate();
    }
}
