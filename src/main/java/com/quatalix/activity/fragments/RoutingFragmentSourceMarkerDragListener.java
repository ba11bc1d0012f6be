/*
 * Reacts to the source marker being dropped: when a destination is set, it copies the marker's
 * coordinates into the fragment's static lat and lng and requests an address lookup.
 */
package com.quatalix.activity.fragments;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

class RoutingFragmentSourceMarkerDragListener implements Marker.OnMarkerDragListener {
  final routingFragment fragment;
  
  final boolean isSelect;
  
  RoutingFragmentSourceMarkerDragListener(routingFragment fragment, final boolean isSelect) {
    this.fragment = fragment;
    this.isSelect = isSelect;
  }
  
  public void onMarkerDrag(Marker marker) {}
  
  public void onMarkerDragEnd(Marker marker) {
    fragment.isSourceDrag = true;
    // Without a destination, the drag flag is cleared again and no lookup runs.
    if (fragment.destination != null) {
      GeoPoint position = marker.getPosition();
      routingFragment.lat = position.getLatitude();
      routingFragment.lng = position.getLongitude();
      fragment.getAddress(this.isSelect);
    } else {
      fragment.isSourceDrag = false;
    } 
  }
  
  public void onMarkerDragStart(Marker marker) {}
}
