// Stand-in for org.osmdroid.bonuspack.routing.RoadManager (osmbonuspack 6.6, not served by any registry): finds a
// Road through way points and turns a Road into an osmdroid Polyline overlay.
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;

public abstract class RoadManager {

    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    // a line through the road's points in the given colour and width (px); empty when there is no road
    public static Polyline buildRoadOverlay(Road road, int color, float width) {
        Polyline roadOverlay = new Polyline();
        roadOverlay.setColor(color);
        roadOverlay.setWidth(width);
        if (road != null) {
            roadOverlay.setPoints(road.mRouteHigh);
        }
        return roadOverlay;
    }
}
