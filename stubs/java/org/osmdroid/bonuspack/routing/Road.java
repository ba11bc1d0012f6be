// Stand-in for org.osmdroid.bonuspack.routing.Road (osmbonuspack 6.6, not served by any registry): a route — its
// status, its points, its length (km) and its duration (s).
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class Road {

    public static final int STATUS_OK = 0;

    public int mStatus = STATUS_OK;
    public double mLength;
    public double mDuration;
    public ArrayList<GeoPoint> mRouteHigh = new ArrayList<>();
}
