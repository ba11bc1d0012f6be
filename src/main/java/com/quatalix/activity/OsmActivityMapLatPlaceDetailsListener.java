/*
 * Handles a click on the marker for places[position]. It disables the search type, search area,
 * text box and button, shows the side layout, sets fromMap, and requests details for that place's
 * id.
 */
package com.quatalix.activity;

import android.view.View;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

class OsmActivityMapLatPlaceDetailsListener implements Marker.OnMarkerClickListener {
    final OsmActivityMap activity;
    final int position;

    OsmActivityMapLatPlaceDetailsListener(OsmActivityMap map, int i) {
        activity = map;
        position = i;
    }

    @Override
    public boolean onMarkerClick(org.osmdroid.views.overlay.Marker marker, MapView mapView) {
        OsmActivityMap.searchType.setEnabled(false);
        OsmActivityMap.linSearch.setEnabled(false);
        OsmActivityMap.sideLayout.setVisibility(View.VISIBLE);
        OsmActivityMap.txtSearch.setEnabled(false);
        OsmActivityMap.txtSearch.setClickable(false);
        OsmActivityMap.searchBtn.setFocusable(false);
        OsmActivityMap.searchBtn.setEnabled(false);
        OsmActivityMap.searchBtn.setClickable(false);
        activity.fromMap = true;
        // position must still be a valid index into places when the click arrives, or get throws.
        // The id is passed as a string.
        OsmActivityMap.getDetails(OsmActivityMap.context, String.valueOf(activity.places.get(position).getId()));

        // Returning false tells osmdroid the click was not consumed.
        return false;
    }

}
