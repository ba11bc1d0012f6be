/*
 * Lets the user pick a trip origin and destination on an osmdroid map, turn each point into a
 * street address, and fetch and draw a route between them for car, bicycle ("motor") or foot
 * travel. Points come from the map center (the set button, a delayed action after a touch is
 * released, the location buttons), from intent extras, or from a place search whose results fill
 * searchList. getAddress reverse-geocodes the shared lat/lng fields on a worker thread, then on
 * the UI thread fills the focused text field, drops a marker and, once both source and destination
 * exist, starts getRoads. getRoads lists the legs of the first returned route and, through
 * setRoad, requests an OSRM road for each step segment of the first leg. Network calls run on
 * plain threads and post their view changes back with runOnUiThread; the set button's visibility
 * and label act as the screen's state, which onBackPressed unwinds one step at a time.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.SharedPref;
import com.quatalix.item.ADDRESS;
import com.quatalix.item.PLACE;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.entity.ContentType;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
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

public class OsmActivityBus extends baseActivity {
    /**
     * Held in a static field, so each newly created instance of the activity replaces the
     * reference left by the previous one.
     */
    static MapView map;
    Marker destinationMarker, startMarker;
    private IMapController mapController;
    TextView myLoc, selectFromMap;
    EditText sourceText, destinationText;
    ImageView _back, _close, btnSearch, myLocation, setMenu, drive, motor, walk, swap;
    ListView searchList;
    String query;
    String finalAddr;
    /**
     * One list backs searchList in two roles: place search results in getAddressLoc and route legs
     * in getRoads. Each writer clears and refills it on the UI thread.
     */
    List<PLACE> places = new ArrayList<>();
    /**
     * fromDes is set when the intent already carries a destination. isMySelect lets the next
     * search run even with an empty query.
     */
    boolean isDown = false, fromDes = false, isMySelect = false;
    /**
     * The working coordinate shared by every path: GPS, intent extras, map taps and the map center
     * all write it, and getAddress reads it to build the reverse-geocode request. A value of 0 at
     * the end of setup triggers a location lookup.
     */
    double lat = 0, lng = 0;
    /**
     * Route polylines currently on the map. Every mode change and the route-clearing back step
     * remove each one from the map before the list is cleared.
     */
    ArrayList<Polyline> roadOverlay = new ArrayList<>();
    RelativeLayout rel;
    Button set;
    ProgressBar progressBar;
    ImageView marker;
    /**
     * Origin and destination of the trip. getRoads reads both without a null check, so every
     * caller first checks that both are set.
     */
    GeoPoint source;
    GeoPoint destination;
    LinearLayout searchL;
    /**
     * Receives map taps and is also called directly with the map center. Its tap handler only
     * copies the point into lat/lng.
     */
    MapEventsReceiver mReceive;
    LinearLayout sideLayout;
    /**
     * Handler for the delayed map-center lookup after a touch is released. It is kept so the next
     * release can cancel a pending lookup.
     */
    Handler handler;

    private static final String TAG = "OsmActivityBus";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getApplicationContext();
        // The osmdroid configuration has to be loaded before setContentView inflates the MapView,
        // because the map reads its settings from it.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        // setTheme has to run before setContentView so the chosen style applies to the inflated
        // views. Any stored value other than the five listed names, including a missing one, gets
        // AppThemeRed.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_main_bus);

        sourceText = (EditText) findViewById(R.id.sourceText);
        destinationText = (EditText) findViewById(R.id.destinationText);
        swap = (ImageView) findViewById(R.id.swip);
        // The listener body is empty, so tapping this view changes nothing.
        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        drive = (ImageView) findViewById(R.id.drive);
        // walk and motor are looked up further down. That works because the click only fires after
        // onCreate has assigned them.
        drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when both endpoints exist. It highlights the car icon, greys the
                // others, removes every drawn route polyline, then fetches the driving route off
                // the UI thread because getRoads blocks on the network.
                if (source != null && destination != null) {
                    walk.setImageResource(R.drawable.ic_walk_gray);
                    walk.setBackgroundResource(R.drawable.circle_white);
                    drive.setImageResource(R.drawable.ic_car_white);
                    drive.setBackgroundResource(R.drawable.circleaccen_bluet);
                    motor.setImageResource(R.drawable.ic_motor_gray);
                    motor.setBackgroundResource(R.drawable.circle_white);
                    if (roadOverlay != null && roadOverlay.size() > 0) {
                        for (int i = 0; i < roadOverlay.size(); i++) {
                            map.getOverlays().remove(roadOverlay.get(i));
                            map.invalidate();
                        }
                    }
                    roadOverlay.clear();
                   new Thread(() -> getRoads("", "drive")).start();
                }
            }
        });

        motor = (ImageView) findViewById(R.id.motor);
        motor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the drive button, but it requests the "motor" profile, which
                // getRoads maps to the bicycle routing path.
                if (source != null && destination != null) {
                    walk.setImageResource(R.drawable.ic_walk_gray);
                    walk.setBackgroundResource(R.drawable.circle_white);
                    drive.setImageResource(R.drawable.ic_car_gray);
                    drive.setBackgroundResource(R.drawable.circle_white);
                    motor.setImageResource(R.drawable.ic_motor_white);
                    motor.setBackgroundResource(R.drawable.circleaccen_bluet);
                    if (roadOverlay != null && roadOverlay.size() > 0) {
                        for (int i = 0; i < roadOverlay.size(); i++) {
                            map.getOverlays().remove(roadOverlay.get(i));
                            map.invalidate();
                        }
                    }
                    roadOverlay.clear();
                    new Thread(() -> getRoads("", "motor")).start();
                }


            }
        });

        walk = (ImageView) findViewById(R.id.walk);
        walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the drive button, but it requests the "walk" profile, which
                // getRoads sends to the foot routing path.
                if (source != null && destination != null) {
                    walk.setImageResource(R.drawable.ic_walking_white);
                    walk.setBackgroundResource(R.drawable.circleaccen_bluet);
                    drive.setImageResource(R.drawable.ic_car_gray);
                    drive.setBackgroundResource(R.drawable.circle_white);
                    motor.setImageResource(R.drawable.ic_motor_gray);
                    motor.setBackgroundResource(R.drawable.circle_white);
                    if (roadOverlay != null && roadOverlay.size() > 0) {
                        for (int i = 0; i < roadOverlay.size(); i++) {
                            map.getOverlays().remove(roadOverlay.get(i));
                            map.invalidate();
                        }
                    }
                    roadOverlay.clear();
                    new Thread(() -> getRoads("", "walk")).start();
                }
            }
        });

        _back = (ImageView) findViewById(R.id._back);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        _close = (ImageView) findViewById(R.id._close);
        _close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sideLayout is assigned later in onCreate. The click can only happen after it has
                // been set.
                sideLayout.setVisibility(View.GONE);
            }
        });
        setMenu = (ImageView) findViewById(R.id.setMenuLeft);
        setMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sideLayout.getVisibility() == View.GONE) {
                    sideLayout.setVisibility(View.VISIBLE);
                } else {
                    sideLayout.setVisibility(View.GONE);
                }
            }
        });
        myLoc = (TextView) findViewById(R.id.myLoc);
        myLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows the search button to run with an empty query once. The flag is cleared
                // when that search runs.
                isMySelect = true;

                GpsTracker gpsTracker = new GpsTracker(OsmActivityBus.this);
                gpsTracker.getLocation();

                lat = gpsTracker.getLatitude();
                lng = gpsTracker.getLongitude();
                // Latitudes outside 32 to 35 and longitudes outside 50 to 54 are replaced by the
                // stored "lat" and "lng" defaults. Each axis is checked separately, so a reading
                // can end up mixing a GPS value with a stored one.
                if (lat < 32 || lat > 35) {
                    lat = Double.parseDouble(SharedPref.getDefaults("lat", OsmActivityBus.this));
                }
                if (lng < 50 || lng > 54) {
                    lng = Double.parseDouble(SharedPref.getDefaults("lng", OsmActivityBus.this));
                }

                GeoPoint st = new GeoPoint(lat, lng);
                mapController.setCenter(st);

                // Clicking set copies the new map center into lat/lng and reverse-geocodes it into
                // the focused field.
                set.performClick();

            }
        });
        sideLayout = findViewById(R.id.sideLayout);

        selectFromMap = findViewById(R.id.selectFromMap);
        selectFromMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sideLayout.setVisibility(View.GONE);
                // The label follows whichever text field has focus. If neither field is focused,
                // the label is left unchanged.
                if (sourceText.isFocused()) {
                    set.setText("تأیید مبدأ");
                } else if (destinationText.isFocused()) {
                    set.setText("تأیید مقصد");
                }
            }
        });

        sourceText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        destinationText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        sourceText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Enter, Done and Search all trigger the search button. Returning true consumes
                // the action, so the keyboard does not run its default handling for it.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnSearch.performClick();
                    return true;
                }
                return false;
            }
        });
        destinationText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnSearch.performClick();
                    return true;
                }
                return false;
            }
        });
        btnSearch = (ImageView) findViewById(R.id.btnSearch);
        rel = (RelativeLayout) findViewById(R.id.rel);
        searchList = (ListView) findViewById(R.id.searchList);
        searchL = (LinearLayout) findViewById(R.id.searchL);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        places.clear();
        // The query comes from the focused field. If neither field has focus, the previous query
        // is reused, and a query that is still null (nothing searched yet) does nothing.
        btnSearch.setOnClickListener(view -> {
            places.clear();
            if (sourceText.isFocused()) {
                query = sourceText.getText().toString();
            } else if (destinationText.isFocused()) {
                query = destinationText.getText().toString();
            }
            // An empty query is accepted only when isMySelect is set. The progress bar shown here
            // is hidden only by getAddress, so a search on its own leaves it visible.
            if (query != null && (!query.equals("") || isMySelect)) {
                isMySelect = false;
                progressBar.setVisibility(View.VISIBLE);
                new Thread(() -> getAddressLoc(query)).start();

            }

        });
        marker = (ImageView) findViewById(R.id.marker);
        set = (Button) findViewById(R.id.set);
        set.setOnClickListener(view -> {

            // Passing the map center through mReceive stores it in lat/lng, which getAddress then
            // reads on its worker thread.
            mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude()));
            progressBar.setVisibility(View.VISIBLE);
            new Thread(() -> getAddress(true)).start();
        });
        if (getIntent().getExtras() != null) {
            // The coordinates arrive as strings in the extras and are parsed directly, so a
            // non-numeric value throws here.
            if (getIntent().getExtras().get("lat") != null)
                lat = Double.parseDouble(getIntent().getExtras().getString("lat"));
            if (getIntent().getExtras().get("lng") != null)
                lng = Double.parseDouble(getIntent().getExtras().getString("lng"));
            // When a destination is supplied, it overrides lat/lng, so the map opens centered on
            // the destination rather than on the start.
            if (getIntent().getExtras().get("latDestination") != null && getIntent().getExtras().get("lngDestination") != null) {
                if (getIntent().getExtras().get("latDestination") != null)
                    lat = Double.parseDouble(getIntent().getExtras().getString("latDestination"));
                if (getIntent().getExtras().get("lngDestination") != null)
                    lng = Double.parseDouble(getIntent().getExtras().getString("lngDestination"));
                Log.e("destination", getIntent().getExtras().getString("latDestination"));
                destination = new GeoPoint(Double.parseDouble(getIntent().getExtras().getString("latDestination")), Double.parseDouble(getIntent().getExtras().getString("lngDestination")));
                fromDes = true;
                // After 3000 ms, which is later than the 2000 ms lookup started by setupGeoJson,
                // the destination field is focused and the center is reverse-geocoded, so
                // getAddress fills the destination branch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        destinationText.requestFocus();
                                        new Thread(() -> getAddress(true)).start();

                                    }
                                });

                            }
                        }).start();
                    }
                }, 3000);
            }
        } else {
            // With no extras at all, the starting point comes straight from GPS, without the range
            // check the location buttons apply.
            GpsTracker gpsTracker = new GpsTracker(this);
            gpsTracker.getLocation();
            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();
        }
        map = (MapView) findViewById(R.id.mapView);
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        mapController = map.getController();
        // This zoom is replaced by the 18.0 set in setupGeoJson at the end of onCreate.
        mapController.setZoom(15.0);
        // The built-in zoom buttons are hidden, so zooming is done by pinch gestures only
        // (multi-touch is enabled above).
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        GeoPoint st = new GeoPoint(lat, lng);
        mapController.setCenter(st);

        myLocation = (ImageView) findViewById(R.id.myLocation);
        // Recenters on GPS, falling back to the stored defaults when a reading is outside the same
        // ranges used by myLoc. Unlike myLoc, it does not reverse-geocode the new center.
        myLocation.setOnClickListener(view -> {
            GpsTracker gpsTracker = new GpsTracker(OsmActivityBus.this);
            gpsTracker.getLocation();

            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();
            if (lat < 32 || lat > 35) {
                lat = Double.parseDouble(SharedPref.getDefaults("lat", OsmActivityBus.this));
            }
            if (lng < 50 || lng > 54) {
                lng = Double.parseDouble(SharedPref.getDefaults("lng", OsmActivityBus.this));
            }
            GeoPoint geoPoint = new GeoPoint(lat, lng);
            mapController.setCenter(geoPoint);
        });
        // When the destination came in through the intent, the set button starts hidden, which
        // onBackPressed treats as the state where a route is shown.
        if (fromDes) {
            set.setVisibility(View.GONE);
        } else set.setVisibility(View.VISIBLE);
        // 0 means neither the extras nor GPS supplied a latitude, so the location button's
        // fallback logic runs.
        if (lat == 0) {
            myLocation.performClick();
        }

        map.setOnTouchListener((v, me) -> {

            // Delayed lookups run only while the button label lacks "مقصد". Once that word appears
            // in the label, dragging the map no longer changes anything by itself.
            if (!set.getText().toString().contains("مقصد")) {
                if (me.getAction() == MotionEvent.ACTION_DOWN) {
                    isDown = true;
                }

                // Each release cancels any pending lookup and schedules a new one 2000 ms later.
                // With a series of quick pans, only the last release leads to a lookup.
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    isDown = false;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);

                    }
                    handler = new Handler();

                    handler.postDelayed(new OsmActivityBusMapCenterAddressRunnable(OsmActivityBus.this), 2000);
                }
            }
            // Returning false leaves the event to the MapView, so panning and zooming still work.
            return false;
        });

        setupGeoJson();

    }

    @Override
    public void onResume() {


        // MapView needs the activity's resume and pause forwarded so osmdroid can restart and stop
        // its own work. The null check covers calls made before the map view is looked up.
        super.onResume();
        if (map != null) {
            map.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map != null) {
            map.onPause();
        }
    }

    private void setupGeoJson() {
        // Zoom 18 overrides the earlier 15, and the map is recentered on lat/lng in case the
        // location button changed them.
        map.getController().setZoom(18.0);
        map.getController().setCenter(new GeoPoint(lat, lng));
        mReceive = new MapEventsReceiver() {

            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {

                lat = p.getLatitude();
                lng = p.getLongitude();
                // Returning false leaves the tap unconsumed. A tap therefore only updates lat/lng
                // and does not look up an address.
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }

        };
        // The events overlay routes map taps to mReceive.
        MapEventsOverlay overlayEvents = new MapEventsOverlay(getBaseContext(), mReceive);
        map.getOverlays().add(overlayEvents);
        map.invalidate();
        // After 2000 ms, the map center is stored and getAddress(false) runs. With false, the
        // response only hides the progress bar and sets finalAddr; no field, marker or route
        // changes.
        new Handler().postDelayed(() -> {
            mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude()));
            progressBar.setVisibility(View.VISIBLE);
            new Thread(() -> getAddress(false)).start();
        }, 2000);
    }


    /**
     * Blocking call, so it always runs on a worker thread. It reverse-geocodes lat/lng at the
     * current zoom. For example, with lat 34.1, lng 51.2 and zoom 18 the query contains
     * "lat=34.1&lon=51.2&zoom=18". The address is read from the "postal_address" key and
     * URL-decoded as UTF-8.
     */
    final void getAddress(boolean isFromSource) {
        String requestString = GlobalVariables._MapIr + "fast-reverse?format=json&lat=" + lat + "&lon=" + lng + "&zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";
        Log.e("requestString", requestString);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(requestString)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", this))
                .build();
        // finalAddr is reset before the call, so a failed request leaves it empty.
        finalAddr = "";
        try (Response response = client.newCall(request).execute()) {
            String mMessage = response.body().string();
            Log.e("addr", mMessage);
            JSONObject json = new JSONObject(mMessage);
            String a = json.getString("postal_address");

            finalAddr = URLDecoder.decode(a, "UTF-8");
            // Lambdas can only capture effectively final locals, so the coordinates are copied
            // here as they stand when the response has been read. A tap in the meantime does not
            // change what the UI runnable uses.
            double dLat = lat;
            double dlng = lng;
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                // Strips quotes and several fixed place-name strings, and turns newlines and
                // commas into spaces, so only the street-level part fills the text field.
                finalAddr = finalAddr.replace("\"", "").replace("\n", " ").replace("ایران", "").replace("شهرستان محلات", "").replace("شهر محلات", "").replace("استان مرکزی", "").replace(",", " ").replace("بخش مرکزی محلات", "").replace("", "");


                if (isFromSource) {
                    GeoPoint st = new GeoPoint(dLat, dlng);
                    // The focused field decides which endpoint the address fills. Filling the
                    // source changes the label to the destination prompt, so the next confirm is
                    // treated as the destination.
                    if (sourceText.isFocused()) {
                        sourceText.setText(finalAddr);
                        startMarker = new Marker(map);

                        set.setText("تایید مقصد");

                        source = new GeoPoint(dLat, dlng);
                        // getDrawable(int) on Context needs API 21. Below that, startMarker keeps
                        // osmdroid's default icon.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Drawable drawable = null;
                            if (sourceText.isFocused()) {
                                drawable = getDrawable(R.drawable.source_marker);
                            } else {
                                drawable = getDrawable(R.drawable.destination_marker);
                            }
                            startMarker.setIcon(drawable);
                        }
                        startMarker.setPosition(st);
                        Log.e("lat" + dLat, "lon" + dlng);
                        startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker, MapView mapView) {
                                return false;
                            }
                        });
                        mapController.setZoom(map.getZoomLevel());

                        map.getOverlays().add(startMarker);
                        // With both endpoints now set, the center pin and set button are hidden
                        // (the state onBackPressed checks), and a driving route is fetched.
                        if (destination != null) {
                            marker.setVisibility(View.GONE);
                            set.setVisibility(View.GONE);
                           new Thread(() -> getRoads("", "drive")).start();

                        }
                    } else if (destinationText.isFocused()) {
                        // The destination path always resets the mode icons to "drive", because
                        // the route it may start is the driving one.
                        destinationText.setText(finalAddr);
                        destinationMarker = new Marker(map);
                        destination = new GeoPoint(dLat, dlng);
                        Drawable dd = getDrawable(R.drawable.destination_marker);
                        destinationMarker.setIcon(dd);
                        destinationMarker.setPosition(st);
                        Log.e("lat" + dLat, "lon" + dlng);
                        destinationMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker, MapView mapView) {
                                return false;
                            }
                        });
                        mapController.setZoom(map.getZoomLevel());

                        map.getOverlays().add(destinationMarker);
                        walk.setImageResource(R.drawable.ic_walk_gray);
                        walk.setBackgroundResource(R.drawable.circle_white);
                        drive.setImageResource(R.drawable.ic_car_white);
                        drive.setBackgroundResource(R.drawable.circleaccen_bluet);
                        motor.setImageResource(R.drawable.ic_motor_gray);
                        motor.setBackgroundResource(R.drawable.circle_white);
                        // The set button is shown again so the user can confirm a source. It is
                        // hidden just below if a source already exists.
                        set.setVisibility(View.VISIBLE);
                        if (source != null) {
                            marker.setVisibility(View.GONE);
                            set.setVisibility(View.GONE);
                            new Thread(() -> getRoads("", "drive")).start();
                        }
                    } else {
                        // With neither field focused, the address fills the source first and the
                        // destination second. When both already exist, nothing changes apart from
                        // the hidden progress bar.
                        if (source == null) {
                            sourceText.setText(finalAddr);
                            startMarker = new Marker(map);

                            set.setText("تایید مقصد");

                            source = new GeoPoint(dLat, dlng);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Drawable drawable = null;

                                drawable = getDrawable(R.drawable.source_marker);

                                startMarker.setIcon(drawable);
                            }
                            startMarker.setPosition(st);
                            Log.e("lat" + dLat, "lon" + dlng);
                            startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    return false;
                                }
                            });
                            mapController.setZoom(map.getZoomLevel());

                            map.getOverlays().add(startMarker);
                            if (destination != null) {
                                marker.setVisibility(View.GONE);
                                set.setVisibility(View.GONE);
                                new Thread(() -> getRoads("", "drive")).start();
                            }
                        } else if (destination == null) {
                            destinationText.setText(finalAddr);
                            destinationMarker = new Marker(map);
                            destination = new GeoPoint(dLat, dlng);
                            Drawable dd = getDrawable(R.drawable.destination_marker);
                            destinationMarker.setIcon(dd);
                            destinationMarker.setPosition(st);
                            Log.e("lat" + dLat, "lon" + dlng);
                            destinationMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                    return false;
                                }
                            });
                            mapController.setZoom(map.getZoomLevel());

                            map.getOverlays().add(destinationMarker);
                            walk.setImageResource(R.drawable.ic_walk_gray);
                            walk.setBackgroundResource(R.drawable.circle_white);
                            drive.setImageResource(R.drawable.ic_car_white);
                            drive.setBackgroundResource(R.drawable.circleaccen_bluet);
                            motor.setImageResource(R.drawable.ic_motor_gray);
                            motor.setBackgroundResource(R.drawable.circle_white);
                            if (source != null) {
                                marker.setVisibility(View.GONE);
                                set.setVisibility(View.GONE);
                                new Thread(() -> getRoads("", "drive")).start();
                            }
                        }
                    }
                }
            });
        } catch (IOException | JSONException e) {
            // Network or JSON failure is only logged. The UI runnable never runs, so the progress
            // bar stays as it was and no endpoint changes.
            e.printStackTrace();
        }
    }


    /**
     * Each call starts its own thread that asks OSRM for a two-point road. If that request throws,
     * road stays null and is still posted to the draw runnable on the UI thread.
     */
    private void setRoad(GeoPoint startPoint, GeoPoint endPoint) {
        new Thread(() -> {
            RoadManager roadManager = new OSRMRoadManager(OsmActivityBus.this);
            ArrayList<GeoPoint> waypoints = new ArrayList<>();
            waypoints.add(startPoint);
            waypoints.add(endPoint);
            Road road = null;
            try {
                road = roadManager.getRoad(waypoints);
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(new OsmActivityBusDrawRoadRunnable(OsmActivityBus.this, road));

        }).start();


    }

    @Override
    public void onBackPressed() {
        // A hidden set button means a route is shown. Back clears the destination, its marker,
        // every route polyline and the leg list, and returns to destination picking with the
        // center pin visible.
        if (set.getVisibility() == View.GONE) {
            walk.setImageResource(R.drawable.ic_walk_gray);
            walk.setBackgroundResource(R.drawable.circle_white);
            drive.setImageResource(R.drawable.ic_car_gray);
            drive.setBackgroundResource(R.drawable.circle_white);
            motor.setImageResource(R.drawable.ic_motor_gray);
            motor.setBackgroundResource(R.drawable.circle_white);
            places.clear();
            LazyAdapterPlace adapter = new LazyAdapterPlace(this, places, 5);
            searchList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            set.setVisibility(View.VISIBLE);
            destinationText.setText("");
            if (destinationMarker != null)
                map.getOverlays().remove(destinationMarker);

            if (roadOverlay != null && roadOverlay.size() > 0) {
                for (int i = 0; i < roadOverlay.size(); i++) {
                    map.getOverlays().remove(roadOverlay.get(i));
                    map.invalidate();
                }
            }

            set.setText("تأیید مقصد");
            marker.setVisibility(View.VISIBLE);
            destination = null;
            map.invalidate();
        } else if (set.getText().toString().contains("مقصد")) {
            set.setText("تایید مبدا");
            if (startMarker != null)
                map.getOverlays().remove(startMarker);
            source = null;
            sourceText.setText("");
            map.invalidate();
        } else {

            // Nothing is selected yet, so back leaves the screen.
            finish();
        }
    }


    /**
     * Hides the soft keyboard for the given activity, falling back to a throwaway view when
     * nothing is focused.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Blocking autocomplete search, run on a worker thread. It posts the JSON body {"text": text,
     * "$filter": the stored mapCity} with the stored mapKey as the x-api-key header, and maps each
     * entry of the response's "value" array to a PLACE.
     */
    private void getAddressLoc(String text) {


        RequestBody rb = new FormBody.Builder().add("text", text).build();
        Headers.Builder builder = new Headers.Builder();

        OkHttpClient client = new OkHttpClient();
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("text", text);
            postdata.put("$filter", SharedPref.getDefaults("mapCity", this));

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), postdata.toString());

        for (int i = 0; i < 1; i++) {
            Log.e("content", String.valueOf(ContentType.APPLICATION_JSON));

            builder.add("x-api-key", SharedPref.getDefaults("mapKey", this));
        }
        // The built headers hold only x-api-key. The JSON content type comes from the request
        // body.
        Headers headers = builder.build();
        Request request = new Request.Builder().url(GlobalVariables._MapIr + "search/v2/autocomplete/").headers(headers).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            Log.e("mapLog", response.toString());

            JsonElement jsonT = JsonParser.parseString(response.body().string());

            com.quatalix.function.Log.e("mapRes", jsonT.toString());
            List<PLACE> found = new ArrayList<>();
            // Without a "value" key the list is left as it was. A malformed entry throws a
            // RuntimeException, which the catch below logs, and then the whole result is dropped.
            if (jsonT.getAsJsonObject().get("value") != null) {

                for (int i = 0; i < jsonT.getAsJsonObject().get("value").getAsJsonArray().size(); i++) {
                    JsonObject obj = (JsonObject) jsonT.getAsJsonObject().get("value").getAsJsonArray().get(i);
                    PLACE p = new PLACE();
                    p.setPlace_id((i + 1) + "");
                    ADDRESS address = new ADDRESS();
                    // JsonElement.toString keeps the JSON quotes around string values, so these
                    // fields hold quoted text.
                    address.setCity(obj.get("province").toString());
                    address.setSuburb(obj.get("address").toString());
                    p.setAddress(address);
                    p.setDisplay_name(obj.get("title").toString());


                    JsonObject geom = obj.getAsJsonObject("geom");


                    // The geometry stores coordinates in longitude, latitude order, so index 1 is
                    // the latitude and index 0 the longitude.
                    p.setLat(geom.get("coordinates").getAsJsonArray().get(1).toString());
                    p.setLon(geom.get("coordinates").getAsJsonArray().get(0).toString());
                    found.add(p);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        places.clear();
                        places.addAll(found);
                        // The shared list is refilled on the UI thread, because the adapter reads
                        // it there.
                        LazyAdapterPlace adapter = new LazyAdapterPlace(OsmActivityBus.this, places, 1);
                        searchList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        searchList.setOnItemClickListener((parent, view, position, id) -> {
                            // Quotes are stripped before parsing in case a coordinate was stored
                            // as a quoted string. Selecting a result only recenters the map;
                            // confirming it needs the set button.
                            GeoPoint startPoint = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"", "")), Double.parseDouble(places.get(position).getLon().replace("\"", "")));
                            mapController.setCenter(startPoint);
                        });
                    }
                });

            }

        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking route request for the current source and destination, run on a worker thread. type
     * picks the profile path. Coordinates go in longitude,latitude order: source (34.0, 51.0) and
     * destination (34.1, 51.2) for "drive" give
     * ".../routes/route/v1/driving/51.0,34.0;51.2,34.1?steps=true&alternatives=true".
     */
    private void getRoads(String path, String type) {

        String urlText;
        if (type.equals("drive")) {
            urlText = GlobalVariables._MapIr + "routes/route/v1/driving/" + source.getLongitude() + "," + source.getLatitude() + ";" + destination.getLongitude() + "," + destination.getLatitude() + "?steps=true&alternatives=true";

        } else if (type.equals("motor")) {
            urlText = GlobalVariables._MapIr + "routes/bicycle/v1/driving/" + source.getLongitude() + "," + source.getLatitude() + ";" + destination.getLongitude() + "," + destination.getLatitude() + "?steps=true&alternatives=true";

        } else {
            urlText = GlobalVariables._MapIr + "routes/foot/v1/driving/" + source.getLongitude() + "," + source.getLatitude() + ";" + destination.getLongitude() + "," + destination.getLatitude() + "?steps=true&alternatives=true";

        }
        Headers.Builder builder = new Headers.Builder();

        OkHttpClient client = new OkHttpClient();

        for (int i = 0; i < 1; i++) {
            builder.add("x-api-key", SharedPref.getDefaults("mapKey", this));
        }
        Headers headers = builder.build();
        Request request = new Request.Builder().url(urlText).headers(headers).get().build();
        try (Response response = client.newCall(request).execute()) {
            Log.e("mapLog", response.toString());

            JsonElement jsonT = JsonParser.parseString(response.body().string());

            com.quatalix.function.Log.e("mapRes", jsonT.toString());
            List<PLACE> found = new ArrayList<>();
            // Without "routes", found stays empty and the list below is cleared. Only the first
            // route is read, so alternatives returned by the server are ignored.
            if (jsonT.getAsJsonObject().get("routes") != null) {
                // The first and second waypoint names label every leg as its from and to.
                String from = jsonT.getAsJsonObject().get("waypoints").getAsJsonArray().get(0).getAsJsonObject().get("name").toString();
                String to = jsonT.getAsJsonObject().get("waypoints").getAsJsonArray().get(1).getAsJsonObject().get("name").toString();
                for (int i = 0; i < jsonT.getAsJsonObject().get("routes").getAsJsonArray().get(0).getAsJsonObject().get("legs").getAsJsonArray().size(); i++) {
                    JsonObject obj = (JsonObject) jsonT.getAsJsonObject().get("routes").getAsJsonArray().get(0).getAsJsonObject().get("legs").getAsJsonArray().get(i);
                    PLACE p = new PLACE();
                    p.setPlace_id((i + 1) + "");
                    p.setFrom(from);
                    p.setTo(to);
                    // Summary, duration and distance come from toString, so text values keep their
                    // quotes and numbers stay as their JSON text.
                    p.setSummery(obj.get("summary").toString());
                    p.setDuration(obj.get("duration").toString());
                    p.setDistance(obj.get("distance").toString());

                    ArrayList<JsonArray> steps = new ArrayList<>();

                    // Draw the first leg segment by segment between consecutive step intersections
                    for (int j = 1; j < obj.getAsJsonObject().get("steps").getAsJsonArray().size(); j++) {
                        JsonObject objPrevious = obj.getAsJsonObject().get("steps").getAsJsonArray().get(j - 1).getAsJsonObject();
                        JsonObject objCurrent = obj.getAsJsonObject().get("steps").getAsJsonArray().get(j).getAsJsonObject();
                        if (j > 0) {
                            // Each step's first intersection location is [lon, lat]. Pairs of
                            // neighbouring steps form segments: a leg with 4 steps gives segments
                            // 0-1, 1-2 and 2-3, so three setRoad calls and three threads.
                            double previousPointLat = Double.parseDouble(objPrevious.get("intersections").getAsJsonArray().get(0).getAsJsonObject().get("location").getAsJsonArray().get(1).toString());
                            double previousPointLng = Double.parseDouble(objPrevious.get("intersections").getAsJsonArray().get(0).getAsJsonObject().get("location").getAsJsonArray().get(0).toString());

                            double nextPointLat = Double.parseDouble(objCurrent.get("intersections").getAsJsonArray().get(0).getAsJsonObject().get("location").getAsJsonArray().get(1).toString());
                            double nextPointLng = Double.parseDouble(objCurrent.get("intersections").getAsJsonArray().get(0).getAsJsonObject().get("location").getAsJsonArray().get(0).toString());
                            // Only the first leg is drawn. Later legs are listed but not drawn.
                            if (i == 0) {
                                setRoad(new GeoPoint(previousPointLat, previousPointLng), new GeoPoint(nextPointLat, nextPointLng));
                            }
                        }

                    }
                    // The raw steps array is kept on the PLACE, wrapped in a one-element list.
                    steps.add(obj.getAsJsonObject().get("steps").getAsJsonArray());

                    p.setSteps(steps);
                    found.add(p);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    places.clear();
                    places.addAll(found);
                    // Leg rows have no click action, so the item listener from a place search is
                    // removed to stop a tap from recentering the map.
                    LazyAdapterPlace adapter = new LazyAdapterPlace(OsmActivityBus.this, places, 5);
                    searchList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    searchList.setOnItemClickListener(null);
                }
            });

        } catch (IOException | RuntimeException e) {
            // A failure is logged only, and the list keeps its earlier contents.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag before the default touch handling. dispatchTouchEvent
        // below does the same for every event the activity dispatches, including ones its views
        // consume.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        hasClick = true;
        return super.dispatchTouchEvent(me);
    }
}
