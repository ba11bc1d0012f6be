/*
 * Hosts an osmdroid map on which the user picks a point by tapping, by panning so the map center
 * is the point, by pressing a my-location button, or by choosing a text-search result.
 * onCreateView reads the mode (type) and the starting coordinates from arguments, intent extras or
 * saved defaults, sets which controls are visible, and then calls setupGeoJson to install the tap
 * receiver and touch handling. The chosen point is kept in the static lat and lng fields and,
 * depending on type, copied into static fields of other screens or reverse-geocoded into an
 * address on a background thread. Searching runs through the Async task, which calls getAddressLoc
 * off the UI thread and fills the shared places list shown in the list view. Type 15 also draws
 * polygons read from bundled GeoJSON resources chosen by ticketId.
 */
package com.quatalix.activity.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.R;
import com.quatalix.activity.setProfile;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.custom_view.Custom_Location;
import com.quatalix.custom_view.Custom_Location_In;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.VolleyMultipartRequest;
import com.quatalix.function.hasConnection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.ADDRESS;
import com.quatalix.item.PLACE;
import com.quatalix.item.PermissionItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.entity.ContentType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;

/**
 * Several fields are static, so the point, the context and the type-7 target are shared by every
 * instance of this fragment and are read or written directly by other classes.
 */
public class MapFragment extends Fragment {

    /**
     * Shared context used for osmdroid configuration, preferences, permission checks and posting
     * to the UI thread. This class never assigns it, so a caller must set it before onCreateView
     * runs.
     */
    public static Context context;
    /**
     * Target view for type 7; its text receives the chosen point as "lat,lng".
     */
    public static Custom_Location customLocation;
    /**
     * Mode parsed from the "type" argument; it decides which controls are shown and where the
     * chosen point is written. It stays 0 when no argument is given.
     */
    public int type = 0;
    /**
     * Current point, updated by taps, panning, GPS and the start-up fallbacks; being static, it
     * keeps its value from an earlier instance unless something overwrites it.
     */
    public static double lat;
    public static double lng;
    /**
     * Parsed as an int by setTicketMAp to pick which bundled GeoJSON resource to draw; it is read
     * only for type 15.
     */
    public static String ticketId;
    /**
     * When this equals "small_address", getAddress calls the fast-reverse endpoint instead of
     * reverse.
     */
    private String addressType;
    public Custom_Location_In customIn;
    /**
     * Taken from the "source" argument; when non-empty, getAddress passes it with the resolved
     * address to formFragment.setRelatedLocation.
     */
    public String abbrevationAddress;
    EditText txtSearch;
    ProgressBar progressBar;
    /**
     * Written on the worker thread in getAddress and then cleaned on the UI thread.
     */
    String finalAddr;
    /**
     * Search results: cleared for each new query, filled on the UI thread by getAddressLoc and
     * shown through LazyAdapterPlace. The list click handler indexes into it, so it has to match
     * what the adapter shows.
     */
    List<PLACE> places = new ArrayList<>();
    /**
     * Tile source with zoom levels 0 to 15 and 256-pixel tiles.
     */
    public static final OnlineTileSourceBase USGS_SAT = new OnlineTileSourceBase("USGS National Map Sat", 0, 15, 256, "",
            new String[]{"https://basemap.nationalmap.gov/arcgis/rest/services/USGSImageryTopo/MapServer/tile/"},
            "USGS") {
        @Override
        public String getTileURLString(final long aPixelTileSourceInfo) {
            // Builds base + zoom/Y/X, with Y before X; for example zoom 10, x 5, y 7 gives base +
            // "10/7/5".
            return this.getBaseUrl() + MapTileIndex.getZoom(aPixelTileSourceInfo) + "/" + MapTileIndex.getY(aPixelTileSourceInfo) + "/" + MapTileIndex.getX(aPixelTileSourceInfo);
        }
    };
    LinearLayout linButton;
    TextView txtGeoPoint;
    RelativeLayout rel;
    ImageView marker;
    private MapView map;
    private IMapController mapController;
    private static VolleyMultipartRequest multipartRequest;
    ListView listView;
    private ImageView myLocation;
    private String formId;
    /**
     * Tap receiver created in setupGeoJson. The set button and the touch handler both reuse it to
     * move the point to the map center, so it must exist before either of them fires.
     */
    MapEventsReceiver mReceive;

    /**
     * Latest search text. Background results are kept only while their query still equals it.
     */
    String query;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // osmdroid loads its settings from the default preferences before the map view is
        // inflated; this uses the static context.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));


        View view = inflater.inflate(R.layout.fragment_map_new, container, false);

        // Arguments arrive as strings. "type", "lat" and "lng" are parsed, so a non-numeric value
        // throws NumberFormatException.
        if (getArguments() != null) {
            if (getArguments().getString("type") != null)
                type = Integer.parseInt(getArguments().getString("type"));

           abbrevationAddress =  getArguments().getString("source");

           addressType=  getArguments().getString("addressType");

            formId=  getArguments().getString("formId");


            // lat and lng are set only when the argument is present; otherwise the static values
            // from earlier use remain.
            if (getArguments().getString("lat") != null)
                lat = Double.parseDouble(getArguments().getString("lat"));

            if (getArguments().getString("lng") != null)
                lng = Double.parseDouble(getArguments().getString("lng"));
        }



        txtSearch = view.findViewById(R.id.txtSearch);
        rel = view.findViewById(R.id.rel);
        txtGeoPoint = view.findViewById(R.id.txtGeoPoint);
        progressBar = view.findViewById(R.id.progressBar);

        listView = view.findViewById(R.id.list);
        // Centers the map on the chosen result and hides the list. The stored lat and lon still
        // carry the JSON quotes kept by getAddressLoc, so the quotes are stripped before parsing;
        // for example a stored "34.5" with its quotes becomes 34.5.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            listView.setVisibility(View.GONE);
            GeoPoint  point = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"", "")), Double.parseDouble(places.get(position).getLon().replace("\"", "")));
            mapController.setCenter(point);
        });


        TextView txtSet = view.findViewById(R.id.set);
        linButton = view.findViewById(R.id.linButton);
        marker = view.findViewById(R.id.marker);

        progressBar.setVisibility(View.INVISIBLE);


        // The search box is shown only for types 0, 4 and 7.
        if (type != 4 && type != 7 && type != 0)
            txtSearch.setVisibility(View.GONE);
        else
            txtSearch.setVisibility(View.VISIBLE);

        // Type 11 hides the center marker; setupGeoJson adds a fixed Marker at the start point
        // instead.
        if (type == 11)
            marker.setVisibility(View.GONE);

        if (type == 12) {
            txtGeoPoint.setVisibility(View.GONE);
            marker.setVisibility(View.GONE);
        }

        // Type 4 hides the button row and the coordinate label; its point is taken when a pan
        // ends, in the touch handler.
        if (type == 4) {
            linButton.setVisibility(View.GONE);
            txtGeoPoint.setVisibility(View.GONE);
        }

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the results of the previous text as soon as an edit begins.
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                txtSearch.clearFocus();

                // Each change that leaves non-empty text starts a new Async. Older tasks keep
                // running, but their results are dropped because their query no longer matches.
                // Empty text leaves the list hidden and starts nothing.
                query = txtSearch.getText().toString();
                if (!query.equals("")) {
                    listView.setVisibility(View.GONE);
                    places.clear();
                    txtSearch.clearFocus();
                    query = txtSearch.getText().toString();
                    new Async().execute("");
                }
            }
        });


        // Confirms the current map center. mReceive stores it in lat, lng and the label, then the
        // point goes to the caller's static fields for types 7 and 8, or to a reverse-geocode
        // thread for types 4 and 12.
        txtSet.setOnClickListener(v -> {

            mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude()));


            if (type == 7) {
                Custom_Location.lat = lat;
                Custom_Location.lng = lng;
                customLocation.setText(String.valueOf(lat) + "," + String.valueOf(lng));
            } else if (type == 8) {
                setProfile.lat = lat;
                setProfile.lng = lng;
            } else if (type == 4 || type == 12) {
                progressBar.setVisibility(View.VISIBLE);
                // getAddress does blocking network I/O, so it runs on its own thread and posts its
                // UI changes back.
                new Thread(this::getAddress).start();
            }


        });


        //map----------------------------------------------------------------------------------------
        if (getActivity().getIntent().getExtras() != null) {

            // Intent extras override the arguments. When extras exist and lat or lng ends up 0,
            // fixed fallback coordinates are used; without extras, a zero value is replaced by the
            // saved "lat" and "lng" defaults.
            if (getActivity().getIntent().getExtras().get("lat") != null)
                lat = Double.parseDouble(getActivity().getIntent().getExtras().getString("lat"));

            if (getActivity().getIntent().getExtras().get("lng") != null)
                lng = Double.parseDouble(getActivity().getIntent().getExtras().getString("lng"));

            if (lat == 0 || lng == 0) {
                lat = 34.639590138227966;
                lng = 50.87719166586648;
            }

        } else {

            if (lat == 0 || lng == 0) {
                lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
                lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
            }
        }

        // Keeps only the first 12 characters of the decimal text. For example 34.639590138227966
        // becomes 34.639590138; a minus sign counts toward the 12.
        if (String.valueOf(lat).length() > 12)
            lat = Double.parseDouble(String.valueOf(lat).substring(0, 12));
        if (String.valueOf(lng).length() > 12)
            lng = Double.parseDouble(String.valueOf(lng).substring(0, 12));


        map = view.findViewById(R.id.mapView);


        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);


        mapController = map.getController();
        // Starting zoom of 15; setupGeoJson raises it to 18 shortly after.
        mapController.setZoom(15.0);

        // The zoom buttons are hidden, while pinch zoom enabled by setMultiTouchControls still
        // works.
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        GeoPoint startPoint = new GeoPoint(lat, lng);
        mapController.setCenter(startPoint);

        //-----------------------------my Location------------------------------
        myLocation = view.findViewById(R.id.myLocation);
        if (type == 11)
            myLocation.setVisibility(View.GONE);
        // Location button. If CheckPermission.permission returns false for fine location (code 21)
        // or for coarse location (code 22), the handler stops. Otherwise it reads GpsTracker, and
        // a latitude outside 32 to 35 or a longitude outside 50 to 54 is replaced by the saved
        // default; for example a reading of 0,0 falls back on both.
        myLocation.setOnClickListener(v -> {


            if (!CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "\u0645\u0648\u0642\u0639\u06cc\u062a \u0645\u06a9\u0627\u0646\u06cc", R.drawable.permission_ic_location,
                    "\u0628\u0631\u0646\u0627\u0645\u0647\u060c \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0628\u0647\u062a\u0631 \u0627\u0632 \u0646\u0642\u0634\u0647\u060c \u0628\u0647 \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0645\u06a9\u0627\u0646 \u0634\u0645\u0627 \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u062f.", 40), 21))
                return;
            if (!CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "\u0645\u06a9\u0627\u0646", R.drawable.permission_ic_location,
                    "\u0628\u0631\u0646\u0627\u0645\u0647\u060c \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0628\u0647\u062a\u0631 \u0627\u0632 \u0646\u0642\u0634\u0647\u060c \u0628\u0647 \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0645\u06a9\u0627\u0646 \u0634\u0645\u0627 \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u062f.", 41), 22))
                return;


            GpsTracker gpsTracker = new GpsTracker(context);
            gpsTracker.getLocation();

            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();

            if (lat < 32 || lat > 35)
                lat = Double.parseDouble(SharedPref.getDefaults("lat", context));

            if (lng < 50 || lng > 54)
                lng = Double.parseDouble(SharedPref.getDefaults("lng", context));

            txtGeoPoint.setText(String.valueOf(lat) + "," + String.valueOf(lng));

            GeoPoint startPoint1 = new GeoPoint(lat, lng);
            mapController.setCenter(startPoint1);


        });

        // The listener returns false, so the map still receives the event.
        map.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                if (dragEvent.getAction() == MotionEvent.ACTION_DOWN) { //this stops the nested scrollview from scrolling
                    Custom_Location_In.lockableScrollView.setScrollingEnabled(false);
                } else if (dragEvent.getAction() == MotionEvent.ACTION_UP) {
                    Custom_Location_In.lockableScrollView.setScrollingEnabled(true);
                }
                return false;
            }
        });

        // Recenters at zoom 18 and installs the handlers. It relies on mapController and
        // myLocation being assigned above.
        setupGeoJson();

        // If latitude is still 0 after every fallback, a GPS lookup is started through the
        // button's own handler.
        if (lat == 0)
            myLocation.performClick();

        txtGeoPoint.setText(String.valueOf(lat) + "," + String.valueOf(lng));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // map is null until onCreateView has run; the MapView is resumed and paused together with
        // the fragment.
        if (map != null)
            map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map != null)
            map.onPause();
    }

    private void setupGeoJson() {
        map.getController().setZoom(18D);
        map.getController().setCenter(new GeoPoint(lat, lng));

        // Writes the tapped point into lat, lng and the label. It returns false, so the tap is not
        // marked as handled; long presses are ignored.
        mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {

                lat = p.getLatitude();
                lng = p.getLongitude();

                txtGeoPoint.setText(String.valueOf(lat) + "," + String.valueOf(lng));
                return false;
            }


            @Override
            public boolean longPressHelper(GeoPoint p) {


                return false;

            }
        };

        // The events overlay routes map taps and long presses to mReceive.
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(context, mReceive);
        map.getOverlays().add(OverlayEvents);


//اگرکاربر ذره بین یا همون نقش زمین رو ثابت کنه و حرکت بده
        map.setOnTouchListener((view, event) -> {

            // On release the map center becomes the point and scrolling of the enclosing lockable
            // scroll view is turned back on. On press that scrolling is turned off, so the drag
            // pans the map. Returning false lets MapView still process the gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Custom_Location_In.lockableScrollView.setScrollingEnabled(true);

                txtGeoPoint.setText(String.valueOf(lat) + "," + String.valueOf(lng));

                mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude()));


                // Release write-back by type. Type 4 also records the point in
                // Custom_Location_In.maps keyed by formId, where a later release for the same
                // formId replaces the earlier point, and then reverse-geocodes it.
                if (type == 7) {
                    Custom_Location.lat = lat;
                    Custom_Location.lng = lng;
                    customLocation.setText(String.valueOf(lat) + "," + String.valueOf(lng));
                } else if (type == 8) {
                    setProfile.lat = lat;
                    setProfile.lng = lng;
                } else if (type == 4) {
                    Custom_Location_In.lat = lat;
                    Custom_Location_In.lng = lng;

                    Custom_Location_In.maps.put(formId, new GeoPoint(lat, lng));

                    progressBar.setVisibility(View.VISIBLE);
                    new Thread(this::getAddress).start();
                }


            } else if (event.getAction() == MotionEvent.ACTION_DOWN)

            {
                Custom_Location_In.lockableScrollView.setScrollingEnabled(false);
            }

            return false;
        });
        map.invalidate();

        // Type 11 gets a fixed marker at the start point. The icon is set only on API 21 and
        // above, where Activity.getDrawable exists, and this cast needs the context to be an
        // Activity. The click listener returns false, so the click is not reported as handled.
        if (type == 11) {
            GeoPoint point = new GeoPoint(lat, lng);
            Marker marker = new Marker(map);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                marker.setIcon(((Activity) context).getDrawable(R.drawable.loc));

            marker.setPosition(point);
            marker.setOnMarkerClickListener((marker1, mapView) -> false);
            mapController.setZoom(map.getZoomLevel());
            map.getOverlays().add(marker);
        }


        if (lat == 0)
            myLocation.performClick();

        // Type 15 draws the ticket polygons after the handlers are installed.
        if (type == 15)
            setTicketMAp();

    }

    /**
     * Reads the GeoJSON for ticketId with newlines and spaces removed. For each feature it builds
     * a cyan polygon titled with the feature's index and given an id from properties.TxtMemo.
     * Features whose TxtMemo is JSON null are skipped, since getString returns the text "null" for
     * them. JSON errors are rethrown as RuntimeException.
     */
    private void setTicketMAp() {

        String geoJson = null;
        try {
            geoJson = (getGeoString(Integer.parseInt(ticketId))).replace("\n", "").replace(" ", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject featureCollection = new JSONObject(geoJson);
            JSONArray features = featureCollection.getJSONArray("features");

            for (int i = 0; i < features.length(); i++) {
                ArrayList<GeoPoint> geoPoints = new ArrayList<>();

                JSONObject jsonProperties = features.getJSONObject(i).getJSONObject("properties");
                JSONObject jsonGeometry = features.getJSONObject(i).getJSONObject("geometry");

                String id = jsonProperties.getString("TxtMemo");

                JSONArray coordinates = jsonGeometry.getJSONArray("coordinates");

                Polygon polygon = new Polygon();

                polygon.getFillPaint().setColor(Color.CYAN);
                polygon.setStrokeColor(Color.parseColor("#065B70"));
                polygon.setTitle(String.valueOf(i));
                polygon.setStrokeWidth(2);
                polygon.getFillPaint().setStyle(Paint.Style.FILL);
                polygon.setId(id);



                if (id != null && !id.equals("null")) {
                    for (int j = 0; j < coordinates.length(); j++) {

                        // coordinates are stored as [lng, lat]
                        String[] g = coordinates.get(j).toString().split(",");
                        // Each coordinate element's text, such as [51.2,34.5], splits on the comma
                        // into "[51.2" and "34.5]". Brackets, parentheses and spaces are stripped,
                        // giving lat 34.5 and lng 51.2. These locals shadow the static lat and
                        // lng.
                        double lat = Double.parseDouble((g[1].replace(")", "")).replace("]", "").replace(" ", ""));
                        double lng = Double.parseDouble((g[0].replace("(", "")).replace("[", "").replace(" ", ""));

                        geoPoints.add(new GeoPoint(lat, lng));
                        polygon.addPoint(geoPoints.get(j));
                    }
                    // A polygon is added and the map redrawn only after all of its points are in
                    // place.
                    map.getOverlays().add(polygon);
                    map.invalidate();
                }
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ticket ids 1, 3 and 4 each select their own raw resource, and any other value selects the
     * remaining one. The whole stream is read as UTF-8 in 1024-char chunks, and the stream is
     * closed in finally even when reading fails.
     */
    private String getGeoString(int ticketId) throws IOException {
        InputStream inputStream;
        if (ticketId == 1)
            inputStream = getResources().openRawResource(R.raw.shanbe_bazar_1);
        else if (ticketId == 3)
            inputStream = getResources().openRawResource(R.raw.shanbe_bazar_3);
        else if (ticketId == 4)
            inputStream = getResources().openRawResource(R.raw.shanbe_bazar_4);
        else
            inputStream = getResources().openRawResource(R.raw.shanbe_bazar_5);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return writer.toString();
    }

    @SuppressLint("SetTextI18n")
    private void getAddress() {
        // The reverse-geocode URL carries the point and the map's current zoom.
        String requestString = GlobalVariables._MapIr + "reverse?format=json&lat=" + lat + "&lon=" + lng + "&zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";

        if (addressType!=null && addressType.equals("small_address")){
            requestString = GlobalVariables._MapIr + "fast-reverse?format=json&lat=" + lat + "&lon=" + lng + "&zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";

        }


        Log.e("requestString", requestString);
        OkHttpClient client = new OkHttpClient();

        // The API key comes from the saved "mapKey" default and is sent as the x-api-key header.
        Request request = new Request.Builder()
                .url(requestString)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", context))
                .build();
        // Reset first, so a failed call does not leave the previous address in place.
        finalAddr = "";

        // try-with-resources closes the response. The "postal_address" value is URL-decoded as
        // UTF-8, so for example "%20" and "+" both become spaces.
        try (Response response = client.newCall(request).execute()) {


            String addr = response.body().string();

            Log.e("addr", addr);
            JSONObject jsonResponse = new JSONObject(addr);

            finalAddr = URLDecoder.decode(jsonResponse.getString("postal_address"), "UTF-8");

            ((Activity) context).runOnUiThread(() -> {

                // Runs on the UI thread.
                progressBar.setVisibility(View.GONE);


                // Cleanup of the address: quotes are removed, newlines and commas become spaces,
                // and several fixed place-name phrases are deleted; for example "A,\nB" becomes "A
                // B".
                finalAddr = finalAddr.replace("\"", "").replace("\n", " ").replace("\u0627\u06cc\u0631\u0627\u0646", "").replace("\u0634\u0647\u0631\u0633\u062a\u0627\u0646 \u0645\u062d\u0644\u0627\u062a", "").replace("\u0634\u0647\u0631 \u0645\u062d\u0644\u0627\u062a", "").replace("\u0627\u0633\u062a\u0627\u0646 \u0645\u0631\u06a9\u0632\u06cc", "").replace(",", " ").replace("\u0628\u062e\u0634 \u0645\u0631\u06a9\u0632\u06cc \u0645\u062d\u0644\u0627\u062a", "").replace("", "");

                // Only when a source abbreviation was given are it and the address passed to
                // setRelatedLocation on a new formFragment.
                if (abbrevationAddress!=null && !abbrevationAddress.equals("")){

                    formFragment formFragment= new formFragment();
                    formFragment.setRelatedLocation(abbrevationAddress,finalAddr);

                }

            });


        } catch (IOException | JSONException e) {
            // On a network or JSON failure only the trace is printed, and no UI callback is
            // posted.
            e.printStackTrace();
        }

    }

    /**
     * Runs on the Async worker thread. It POSTs JSON with "text" and a "$filter" taken from the
     * saved "mapCity" default to the autocomplete endpoint, then hands the parsed results to the
     * UI thread.
     */
    private void getAddressLoc(String query) {
        RequestBody requestBody = new FormBody.Builder()
                .add("text", query)
                .build();
        Headers.Builder headers = new Headers.Builder();
        OkHttpClient client = new OkHttpClient();

        JSONObject json = new JSONObject();
        try {
            json.put("text", query);
            json.put("$filter", SharedPref.getDefaults("mapCity", context));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());


        for (int a = 0; a < 1; a++) {
            Log.e("content", String.valueOf(ContentType.APPLICATION_JSON));

            // Adds the saved map key as the x-api-key header.
            headers.add("x-api-key", SharedPref.getDefaults("mapKey", context));
        }

        Headers header = headers.build();


        Request request = new Request.Builder().url(GlobalVariables._MapIr + "search/v2/autocomplete/")
                .headers(header)
                .post(body)
                .build();


        // Results are collected in a local list rather than in places, so the worker thread never
        // touches the list the adapter reads.
        List<PLACE> found = new ArrayList<>();
        try (Response response = client.newCall(request).execute()) {

            Log.e("mapLog", response.toString());

            JsonElement je = JsonParser.parseString(response.body().string());
            com.quatalix.function.Log.e("mapRes", je.toString());
            // A missing "value" yields no results. Each entry becomes a PLACE numbered from 1,
            // with province as city, address as suburb and title as display name. Gson's toString
            // keeps the surrounding quotes on these strings.
            if (je.getAsJsonObject().get("value") != null)
                for (int a = 0; a < je.getAsJsonObject().get("value").getAsJsonArray().size(); a++) {
                    JsonObject jsonObject = (JsonObject) je.getAsJsonObject().get("value").getAsJsonArray().get(a);

                    PLACE place = new PLACE();
                    place.setPlace_id(String.valueOf(a + 1));

                    ADDRESS address = new ADDRESS();


                    address.setCity(jsonObject.get("province").toString());
                    address.setSuburb(jsonObject.get("address").toString());

                    place.setAddress(address);

                    place.setDisplay_name(jsonObject.get("title").toString());
                    JsonObject geom = jsonObject.getAsJsonObject("geom");
                    // geom.coordinates is ordered [lon, lat], so index 1 is the latitude and index
                    // 0 the longitude.
                    place.setLat(geom.get("coordinates").getAsJsonArray().get(1).toString());
                    place.setLon(geom.get("coordinates").getAsJsonArray().get(0).toString());

                    found.add(place);
                }


        } catch (IOException e) {
            // Only IOException is caught. It leaves found empty, so places becomes empty if the
            // query is still current.
            e.printStackTrace();
        }

        ((Activity) context).runOnUiThread(() -> {
            // The results replace places only if no newer query has been typed since this one.
            if (query.equals(MapFragment.this.query)) {
                places.clear();
                places.addAll(found);
            }
        });
    }


    /**
     * Search task. It captures query when it is created, so later typing does not change what it
     * searches for or which results it accepts.
     */
    private class Async extends AsyncTask<String, Void, String> {

        private final String q = query;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            if (!q.equals(""))
                getAddressLoc(q);

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // A stale task returns without touching the list. The places update that getAddressLoc
            // posts before doInBackground returns is queued ahead of this callback, so the new
            // adapter sees the new results.
            if (!q.equals(query))
                return;

            try {

                listView.setVisibility(View.VISIBLE);

                LazyAdapterPlace adapter = new LazyAdapterPlace(context, places, 1);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any exception during adapter setup is only logged.
                Log.d("error", "mapError");
            }
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }


    /**
     * Exposes the my-location button, so a caller can trigger or inspect it.
     */
    public ImageView getMy() {
        return myLocation;
    }

    /**
     * Volley form of the autocomplete search, posting {"text": query}. With no connection it shows
     * the disconnect toast and sends nothing.
     */
    private void ConnectVerify(String query) {
        if (hasConnection.isConnected(context)) { //internet is connect

            Map<String, String> params = new HashMap<>();
            params.put("text", query);


            JSONObject parameters = new JSONObject(params);


            com.quatalix.function.Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                    GlobalVariables._MapIr + "search/v2/autocomplete", parameters,
                    response -> {

                        int status;
                        try {
                            // A missing "status" throws JSONException, which is handled with an
                            // error toast. "message" is optional and defaults to empty.
                            // StatusHandler.Status decides the outcome, and the response is logged
                            // only when it returns true.
                            status = response.getInt("status");
                            com.quatalix.function.Log.e("res", response.toString());

                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (StatusHandler.Status(context, rel, status, true, message)) {

                                Log.e("mapResult", response.toString());
                            }


                        } catch (JSONException e) {
                            show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.error), 1);
                        }


                    }, error -> {
                // On a network error, rel and progressBar are passed with false to
                // visibility.setVisibility and an error toast is shown.
                Log.e("errorLogMap", error.toString());
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.error), 1);

            }) {


                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends a JSON content type and the saved map key with every request.
                    HashMap<String, String> headers = new HashMap<>();

                    headers.put("content-type", "application/json");
                    headers.put("x-api-key", SharedPref.getDefaults("mapKey", context));
                    return headers;
                }
            };

            // The request is queued through the application-wide queue with tag "109".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "109");

        } else {

            show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.disconnect), 1);

        }
    }

}
