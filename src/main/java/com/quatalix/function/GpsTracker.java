/*
 * Reads a cached position. getLocation asks the location manager for the last fix of the GPS
 * provider when it is enabled, then falls back to the network provider, and stores the result. The
 * getters return those stored fields, so call getLocation first. No new fix is requested.
 */
package com.quatalix.function;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// The device's last known position (GPS first, then network); 0,0 when there is none, so callers fall back to the saved one.
public class GpsTracker {

    private final Context context;
    /**
     * Holds the last successful result. When no fix is found, the old values stay, and they are 0
     * if there was never one.
     */
    private double latitude;
    private double longitude;

    public GpsTracker(Context context) {
        this.context = context;
    }

    public void getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = null;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is asked only when GPS is off or has no cached fix.
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the fields are left as they were.
            Log.e("GpsTracker", e.toString());
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
