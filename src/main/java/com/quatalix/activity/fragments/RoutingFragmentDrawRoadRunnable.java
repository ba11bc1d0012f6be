/*
 * Draws a computed road on the map and passes its endpoints and duration to a new form fragment.
 * It replaces the fragment's single route overlay, records it in the shared poly map under the
 * fragment's objTag, and then redraws the map.
 */
package com.quatalix.activity.fragments;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.TypedValue;

import com.quatalix.R;

import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;

class RoutingFragmentDrawRoadRunnable implements Runnable {
  final routingFragment fragment;
  
  final Road finalRoad;
  
  RoutingFragmentDrawRoadRunnable(routingFragment fragment, final Road finalRoad) {
    this.fragment = fragment;
    this.finalRoad = finalRoad;
  }
  
  public void run() {
    // Replace the previous route with a dashed line in the theme's primary color
    if (fragment.roadOverlay != null) {
      // Removing the old overlay first keeps only one route drawn; without this step, each run
      // would stack another line on the map.
      fragment.map.getOverlays().remove(fragment.roadOverlay);
    }
    TypedValue value = new TypedValue();
    routingFragment.context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
    // The overlay is built in blue and then recolored with the resolved theme color; the dash
    // pattern draws 15-unit dashes separated by 20-unit gaps.
    fragment.roadOverlay = RoadManager.buildRoadOverlay(finalRoad, Color.BLUE, 8.0F);
    fragment.roadOverlay.setColor(value.data);
    fragment.roadOverlay.getPaint().setPathEffect(new DashPathEffect(new float[]{15.0F, 20.0F}, 0.0F));
    routingFragment.poly.put(fragment.objTag, fragment.roadOverlay);
    fragment.map.getOverlays().add(fragment.roadOverlay);
    // Hand the route endpoints and duration over to the form
    formFragment form = new formFragment();
    // Each value is passed only when it is non-null and non-empty, so missing parts of the route
    // are simply skipped.
    if (fragment.sourceLocation != null && !fragment.sourceLocation.equals("")) {
      form.setRelatedLocation(fragment.sourceLocation, String.valueOf(fragment.source));
    }
    if (fragment.sourceAddress != null && !fragment.sourceAddress.equals("")) {
      form.setRelatedLocation(fragment.sourceAddress, fragment.sourceText);
    }
    if (fragment.destinationLocation != null && !fragment.destinationLocation.equals("")) {
      form.setRelatedLocation(fragment.destinationLocation, String.valueOf(fragment.destination));
    }
    if (fragment.destinationAddress != null && !fragment.destinationAddress.equals("")) {
      form.setRelatedLocation(fragment.destinationAddress, fragment.destinationText);
    }
    if (fragment.distanceT != null && !fragment.distanceT.equals("")) {
      form.setRelatedLocation(fragment.distanceT, String.valueOf(finalRoad.mDuration));
    }
    fragment.map.invalidate();
  }
}
