/*
 * Reacts to the destination marker being dropped by setting the fragment's destination-drag flag
 * and requesting an address lookup, passing along the select flag given at construction.
 */
package com.quatalix.activity.fragments;

import org.osmdroid.views.overlay.Marker;

class RoutingFragmentDestinationMarkerDragListener implements Marker.OnMarkerDragListener {
  final routingFragment fragment;
  
  final boolean isSelect;
  
  RoutingFragmentDestinationMarkerDragListener(routingFragment fragment, final boolean isSelect) {
    this.fragment = fragment;
    this.isSelect = isSelect;
  }
  
  public void onMarkerDrag(Marker marker) {}
  
  public void onMarkerDragEnd(Marker marker) {
    fragment.isDestinationDrag = true;
    fragment.getAddress(this.isSelect);
  }
  
  public void onMarkerDragStart(Marker marker) {}
}
