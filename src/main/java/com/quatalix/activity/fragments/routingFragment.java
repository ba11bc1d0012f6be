/*
 * Lets the user pick two points on an osmdroid map, using two background threads. getAddress
 * reverse-geocodes the point just placed over HTTP and posts the text back to the UI thread. Once
 * both points exist, setRoad asks OSRM for the road and hands it to
 * RoutingFragmentDrawRoadRunnable on the UI thread. Static fields are shared with other classes,
 * and current is the instance whose view was created last, so setBack and the location button act
 * on its map. A point's marker or lat/lng, and isDestinationDrag for the destination, must be set
 * before getAddress runs, because it reads them to choose and store the point.
 */
package com.quatalix.activity.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.custom_view.Custom_Routing;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.Log;
import com.quatalix.function.SharedPref;
import com.quatalix.item.PermissionItem;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

// Map of a "routing" form element (Custom_Routing): the first tap sets the origin, the second the destination (both
// markers can be dragged); each point is reverse-geocoded and the road between them drawn; RoutingFragmentDrawRoadRunnable
// writes origin/destination lat,lng, addresses and duration into the form fields the element names. While a point is
// set, formView's back key takes the last point away (setBack) instead of closing the form.
public class routingFragment extends Fragment {
    /**
     * onCreateView sets this only while it is null, so an earlier value is kept. getAddress and
     * setRoad cast it to Activity to reach the UI thread, so it must hold an Activity.
     */
    public static Context context;
    /**
     * Tag of the form element that holds an origin. setPoint copies objTag here on the first tap,
     * and setBack resets it to an empty string once it has removed the origin or found no marker
     * at all.
     */
    public static String witchTag;
    /**
     * Map centre at start, then the origin's coordinates after the first tap. getAddress reads
     * these, not the origin marker, as the origin position. Each onCreateView resets them to 0.
     */
    public static double lat, lng;
    /**
     * Road lines keyed by element tag; setBack drops the entry for objTag together with
     * roadOverlay.
     */
    public static HashMap<String, Polyline> poly = new HashMap<>();
    /**
     * Set to this in every onCreateView and never cleared, so the static setBack works on the
     * instance whose view was created most recently.
     */
    private static routingFragment current;
    private static ImageView myLocation;
    MapView map;
    Polyline roadOverlay;
    /**
     * Each holds "lat,lng" once getAddress has stored that point, and null before. setPoint uses
     * these nulls to decide whether a tap places the origin, the destination or nothing.
     */
    String source, destination;
    Marker sourceMarker, destinationMarker;
    /**
     * These flags tell getAddress which point it is storing: isDestinationDrag true means the
     * destination marker, otherwise the origin. getAddress clears both on every call.
     */
    boolean isSourceDrag, isDestinationDrag;
    String objTag, sourceLocation, sourceAddress, destinationLocation, destinationAddress, distanceT;
    /**
     * Last reverse-geocoded address of each point. It is an empty string when the lookup failed
     * and null after setBack removed the point.
     */
    String sourceText, destinationText;
    TextView hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null)
            context = getActivity();
        // osmdroid's configuration has to be loaded, here from the default shared preferences,
        // before the MapView is inflated and used.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        View view = inflater.inflate(R.layout.fragment_routing_map, container, false);
        current = this;
        // The coordinates are static, so they are reset to keep a previous instance's point from
        // becoming this map's centre.
        lat = 0;
        lng = 0;
        if (getArguments() != null) {
            objTag = getArguments().getString("tag");
            sourceLocation = getArguments().getString("sourceLocation");
            sourceAddress = getArguments().getString("sourceAddress");
            destinationLocation = getArguments().getString("destinationLocation");
            destinationAddress = getArguments().getString("destinationAddress");
            distanceT = getArguments().getString("distance");
            // Coordinates arrive as strings; a non-numeric value throws NumberFormatException
            // here.
            if (getArguments().getString("lat") != null)
                lat = Double.parseDouble(getArguments().getString("lat"));
            if (getArguments().getString("lng") != null)
                lng = Double.parseDouble(getArguments().getString("lng"));
        }
        // If either coordinate is still exactly 0, both are replaced by the saved position,
        // provided both saved values are non-empty. For example, arguments giving lat 35.7 and no
        // lng end up centred on the saved lat and lng.
        if ((lat == 0 || lng == 0) && !SharedPref.getDefaults("lat", context).equals("") && !SharedPref.getDefaults("lng", context).equals("")) {
            lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
            lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
        }

        hint = view.findViewById(R.id.routingHint);
        hint.setText("مبدا را روی نقشه انتخاب کنید");
        map = view.findViewById(R.id.mapView);
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setMultiTouchControls(true);
        // The built-in zoom buttons are hidden; zooming is left to the pinch gestures enabled
        // above.
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        map.getController().setZoom(15.0);
        map.getController().setCenter(new GeoPoint(lat, lng));
        // Single taps go to setPoint; returning false for long presses leaves them unhandled by
        // this overlay.
        map.getOverlays().add(new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                setPoint(p);
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        }));
        // While a finger is down, Custom_Routing's enclosing scroll view stops scrolling so that
        // drags pan the map; scrolling is re-enabled on ACTION_UP. Returning false lets the map
        // still receive every event.
        map.setOnTouchListener((v, event) -> {
            if (Custom_Routing.lockableScrollView != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    Custom_Routing.lockableScrollView.setScrollingEnabled(false);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    Custom_Routing.lockableScrollView.setScrollingEnabled(true);
            }
            return false;
        });

        myLocation = view.findViewById(R.id.myLocation);
        myLocation.setOnClickListener(v -> {
            // Both location permission checks must pass; if either returns false, the click ends
            // here and the map is not moved.
            if (!CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "موقعیت مکانی", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 42), 29))
                return;
            if (!CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 43), 30))
                return;
            GpsTracker gpsTracker = new GpsTracker(context);
            gpsTracker.getLocation();
            // A coordinate of exactly 0 is taken as no fix, and the map of current is recentred
            // only when a fix was read.
            if (gpsTracker.getLatitude() != 0 && gpsTracker.getLongitude() != 0 && current != null && current.map != null)
                current.map.getController().setCenter(new GeoPoint(gpsTracker.getLatitude(), gpsTracker.getLongitude()));
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // osmdroid's MapView needs the host's onResume and onPause forwarded to it.
        if (map != null)
            map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map != null)
            map.onPause();
    }

    public View getMy() {
        return myLocation;
    }

    /**
     * A first tap places the origin and a second the destination. Once both strings are set,
     * further taps do nothing until setBack removes a point.
     */
    private void setPoint(GeoPoint p) {
        if (source == null) {
            sourceMarker = addMarker(p, R.drawable.source_marker, "مبدا");
            sourceMarker.setOnMarkerDragListener(new RoutingFragmentSourceMarkerDragListener(this, true));
            // lat/lng are written before getAddress because it reads the origin position from
            // them, not from the marker.
            lat = p.getLatitude();
            lng = p.getLongitude();
            isSourceDrag = true;
            witchTag = objTag;
            hint.setText("مقصد را روی نقشه انتخاب کنید");
            getAddress(true);
        } else if (destination == null) {
            destinationMarker = addMarker(p, R.drawable.destination_marker, "مقصد");
            // isDestinationDrag is raised before getAddress so that call reads and stores the
            // destination marker's position.
            destinationMarker.setOnMarkerDragListener(new RoutingFragmentDestinationMarkerDragListener(this, true));
            isDestinationDrag = true;
            hint.setText("");
            getAddress(true);
        }
    }

    /**
     * The bottom-centre anchor puts the icon's tip on the tapped point. The marker is draggable so
     * the listeners set in setPoint can move a point after it is placed.
     */
    private Marker addMarker(GeoPoint p, int icon, String title) {
        Marker marker = new Marker(map);
        marker.setPosition(p);
        marker.setTitle(title);
        marker.setIcon(context.getResources().getDrawable(icon));
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        marker.setDraggable(true);
        map.getOverlays().add(marker);
        map.invalidate();
        return marker;
    }

    // the point just set or dragged (origin at lat/lng, destination at its marker): keep it, find its address, and
    // when both points are set and the user picked them (isSelect), draw the road and fill the form
    public void getAddress(boolean isSelect) {
        // The flag is copied into a final local because both flags are cleared below, before the
        // background thread finishes.
        final boolean isDestination = isDestinationDrag;
        final double pLat, pLng;
        if (isDestination) {
            GeoPoint position = destinationMarker.getPosition();
            pLat = position.getLatitude();
            pLng = position.getLongitude();
            // Stored as "lat,lng"; for example, 35.7 and 51.4 give "35.7,51.4".
            destination = pLat + "," + pLng;
        } else {
            pLat = lat;
            pLng = lng;
            source = pLat + "," + pLng;
        }
        // Clearing both makes the next call default to the origin unless the destination flag is
        // raised again first.
        isSourceDrag = false;
        isDestinationDrag = false;
        // The lookup blocks, so it runs off the UI thread. The address and the setRoad call go
        // back to the UI thread, and setRoad runs only for a picked point when both ends are set.
        new Thread(() -> {
            String address = reverse(pLat, pLng);
            ((Activity) context).runOnUiThread(() -> {
                if (isDestination)
                    destinationText = address;
                else
                    sourceText = address;
                if (isSelect && source != null && destination != null)
                    setRoad();
            });
        }).start();
    }

    private String reverse(double pLat, double pLng) {
        // The current zoom level goes into the query, and the key header is read from SharedPref's
        // mapKey.
        String requestString = GlobalVariables._MapIr + "fast-reverse?format=json&lat=" + pLat + "&lon=" + pLng + "&zoom=" + map.getZoomLevelDouble() + "&addressdetails=1&accept-encoding=false";
        Request request = new Request.Builder()
                .url(requestString)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", context))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String address = new JSONObject(response.body().string()).getString("postal_address");
            // The postal_address is URL-decoded, its quotes are removed and its newlines become
            // spaces, so "Main St\nNo 5" becomes "Main St No 5". Any IO or JSON failure yields an
            // empty address instead of an exception.
            return URLDecoder.decode(address, "UTF-8").replace("\"", "").replace("\n", " ");
        } catch (IOException | JSONException e) {
            Log.e("routingAddress", e.toString());
            return "";
        }
    }

    private void setRoad() {
        ArrayList<GeoPoint> waypoints = new ArrayList<>();
        // Positions are read from the markers on the UI thread, so a dragged marker's current
        // place is used.
        waypoints.add(sourceMarker.getPosition());
        waypoints.add(destinationMarker.getPosition());
        new Thread(() -> {
            Road road = null;
            try {
                // getRoad is a blocking network call. Any exception is printed and leaves road
                // null, in which case nothing is drawn.
                RoadManager roadManager = new OSRMRoadManager(context);
                road = roadManager.getRoad(waypoints);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (road != null)
                ((Activity) context).runOnUiThread(new RoutingFragmentDrawRoadRunnable(this, road));
        }).start();
    }

    // back key while routing: take away the destination, then the origin; with none left the form may close
    public static void setBack() {
        routingFragment f = current;
        if (f != null && f.map != null) {
            // The destination goes first and the method returns, so one back press removes one
            // point; its road line, poly entry and address go with it.
            if (f.destinationMarker != null) {
                f.map.getOverlays().remove(f.destinationMarker);
                f.destinationMarker = null;
                f.destination = null;
                f.destinationText = null;
                if (f.roadOverlay != null) {
                    f.map.getOverlays().remove(f.roadOverlay);
                    f.roadOverlay = null;
                    poly.remove(f.objTag);
                }
                f.hint.setText("مقصد را روی نقشه انتخاب کنید");
                f.map.invalidate();
                return;
            }
            // With no destination left, the origin is removed. lat/lng keep the old origin values
            // until the next tap overwrites them.
            if (f.sourceMarker != null) {
                f.map.getOverlays().remove(f.sourceMarker);
                f.sourceMarker = null;
                f.source = null;
                f.sourceText = null;
                f.hint.setText("مبدا را روی نقشه انتخاب کنید");
                f.map.invalidate();
            }
        }
        witchTag = "";
    }
}
