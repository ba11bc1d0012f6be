// Stand-in for org.osmdroid.bonuspack.routing.OSRMRoadManager (osmbonuspack 6.6, not served by any registry). The real
// class asks an OSRM routing service for the road; no routing service is reachable here, so this one builds the road
// from the way points themselves: straight legs from one way point to the next, the length the sum of their
// great-circle distances, the duration that length at a plain speed of AVERAGE_SPEED_KMH.
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class OSRMRoadManager extends RoadManager {

    public static final double AVERAGE_SPEED_KMH = 40.0;

    public OSRMRoadManager(Context context) {
    }

    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        Road road = new Road();
        double meters = 0;
        for (int i = 0; i < waypoints.size(); i++) {
            if (i > 0) {
                meters += waypoints.get(i - 1).distanceToAsDouble(waypoints.get(i));
            }
            road.mRouteHigh.add(waypoints.get(i));
        }
        road.mLength = meters / 1000.0;
        road.mDuration = road.mLength / AVERAGE_SPEED_KMH * 3600.0;
        road.mStatus = Road.STATUS_OK;
        return road;
    }
}
