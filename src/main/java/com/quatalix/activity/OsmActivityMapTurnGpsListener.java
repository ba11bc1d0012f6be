/*
 * Handles the click on the turn-GPS dialog. It dismisses show_turn_gps.d, opens the system
 * location settings, reads a fix from GpsTracker and centres the map on it. Each coordinate
 * outside its accepted range is replaced by the value saved in SharedPref.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.quatalix.function.GpsTracker;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_turn_gps;

import org.osmdroid.util.GeoPoint;

class OsmActivityMapTurnGpsListener implements View.OnClickListener {
    final OsmActivityMap activity;

    OsmActivityMapTurnGpsListener(OsmActivityMap map) {
        activity = map;
    }

    @Override
    public void onClick(View v) {
        show_turn_gps.d.dismiss();

        ((Activity) OsmActivityMap.context).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        // startActivity returns at once, so this fix is read before the user can change any
        // setting.
        GpsTracker gps = new GpsTracker(activity);

        gps.getLocation();

        OsmActivityMap.lat = gps.getLatitude();
        OsmActivityMap.lng = gps.getLongitude();
        // Fall back to the saved position when the fix is outside the expected area
        if (OsmActivityMap.lat < 32 || OsmActivityMap.lat > 35)
            OsmActivityMap.lat = Double.parseDouble(SharedPref.getDefaults("lat", OsmActivityMap.context));
        if (OsmActivityMap.lng < 50 || OsmActivityMap.lng > 54)
            OsmActivityMap.lng = Double.parseDouble(SharedPref.getDefaults("lng", OsmActivityMap.context));
        GeoPoint startPoint = new GeoPoint(OsmActivityMap.lat, OsmActivityMap.lng);
        // The controller centres the map on the chosen point but leaves the zoom level as it was.
        OsmActivityMap.mapController.setCenter(startPoint);
    }
}
