/*
 * Shows an osmdroid map that works either as a location picker or, in ticket modes, as a map of
 * seats or blocks drawn as GeoJSON polygons. onCreateView works out the start coordinates from
 * intent extras, fragment arguments or saved preferences, sets up the map, and calls setupGeoJson,
 * which installs the tap and touch handling and, for type 15, draws seats through setTicketMAp.
 * Many fields are static (map, lat/lng, sits, allSits, polyBlock, blockIds, isBlockShow), so the
 * static entry points getMapJson and setBack depend on onCreateView having run first. Typing in
 * the search box starts Async, which calls getAddressLoc on a worker thread and fills places for
 * the result list. In block mode, setBlocks parses block shapes on a background thread and posts
 * every overlay change to the UI thread.
 */
package com.quatalix.activity.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.R;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.svgActivity;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.custom_view.Custom_Location_Map;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.show_connection;
import com.quatalix.function.visibility;
import com.quatalix.item.ADDRESS;
import com.quatalix.item.PLACE;
import com.quatalix.item.SANS;

import java.io.IOException;
import java.lang.reflect.Field;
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
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;

public class MapFragmentSvg extends Fragment {

    public static String ticketId;
    ImageView marker;
    /**
     * Seat status source for setTicketMAp, which matches each feature's TxtMemo against
     * getNumber() to choose the polygon colour.
     */
    public static ArrayList<SANS> sits = new ArrayList<>();
    /**
     * Gets one SANS per parsed feature, in feature order. Seat click handlers read entry finalI,
     * so the list index matches the feature index only when the list is empty before setTicketMAp
     * runs.
     */
    public static ArrayList<SANS> allSits = new ArrayList<>();
    static show_connection showConnection;
    public static Context context;
    public static Custom_Location_Map customLocation;
    /**
     * Mode switch read throughout. 0, 4 and 7 show the search box. 7 writes the picked point into
     * customLocation. 4 (and 12 for the set button) reverse-geocodes the point. 11 hides the
     * centre marker and my-location button and drops a fixed marker. 12 adds a marker at the start
     * point. 15 is the ticket seat map.
     */
    public static int type = 0;
    /**
     * GeoJSON text downloaded by getMapJson; setTicketMAp draws it in map_block mode.
     */
    public static String mapJson = "";
    public static String mapJson1 = "";
    /**
     * True while the block overview is on screen and false once a block is opened into seats;
     * setBack uses it to choose between restoring blocks and finishing the activity.
     */
    public static boolean isBlockShow;
    public String abbrevationAddress;
    String query;
    EditText txtSearch;
    List<PLACE> places = new ArrayList<>();
    ListView listView;
    ProgressBar progressBar;
    /**
     * Holds the seat polygon that was clicked last.
     */
    static Polygon polygonTemp;
    /**
     * Keyed by block Id. HashMap keeps no order, so blockIds records the insertion order that
     * setBack walks by index.
     */
    static HashMap<String,Polygon> polyRen = new HashMap<String,Polygon>();
    static HashMap<String,Polygon> polyBlock = new HashMap<String,Polygon>();
    /**
     * Shared current position. Taps, drags, the set button and both drawing routines overwrite it,
     * and it survives between fragment instances because it is static.
     */
    public static double lat = 0, lng = 0;
    MapEventsReceiver mReceive;
    static private MapView map;
    private IMapController mapController;
    RelativeLayout rel;
    TextView txtGeoPoint;
    private static ImageView myLocation;
    private String addressType;
    String finalAddr;
    static List<String> blockIds = new ArrayList<>();

    public MapFragmentSvg() {
        // Required empty public constructor
    }


    /**
     * Order matters here: the osmdroid configuration is loaded before the MapView is inflated, and
     * coordinates are resolved before the map is centred. The static context must already be set,
     * because configuration, dialogs and resources all use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IConfigurationProvider configuration = Configuration.getInstance();
        configuration.load(MapFragmentSvg.context, PreferenceManager.getDefaultSharedPreferences(MapFragmentSvg.context));
        View view = inflater.inflate(R.layout.fragment_map_new, container, false);

        showConnection = new show_connection(context);
        // These statics outlive any earlier fragment instance, so block state is reset before this
        // instance draws anything.
        polyBlock.clear();
        blockIds.clear();
        isBlockShow = false;
        polygonTemp = null;

        // Sources take precedence in this order: intent extras first, then fragment arguments,
        // which override them. Without extras, preferences are read only when lat or lng is still
        // zero from earlier.
        if (getActivity().getIntent().getExtras() != null) {
            // An extra equal to the string "0.0" counts as absent. Any other value has to parse as
            // a double, or Double.parseDouble throws.
            if (getActivity().getIntent().getExtras().get("lat") != null && !getActivity().getIntent().getExtras().get("lat").equals("0.0")) {
                lat = Double.parseDouble(getActivity().getIntent().getExtras().getString("lat"));
            }
            if (getActivity().getIntent().getExtras().get("lng") != null && !getActivity().getIntent().getExtras().get("lng").equals("0.0")) {
                lng = Double.parseDouble(getActivity().getIntent().getExtras().getString("lng"));
            }
            // If either coordinate is still zero, both get the fixed fallback. For example, extras
            // with lat "12.5" and no lng leave lng at 0, so lat is replaced too.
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
        // Arguments override whatever came before. Here the "absent" marker is "0", not "0.0".
        if (getArguments() != null) {
            abbrevationAddress = getArguments().getString("source");
            addressType = getArguments().getString("addressType");
            if (getArguments().getString("lat") != null&&!getArguments().getString("lat").equals("0")) {
                lat = Double.parseDouble(getArguments().getString("lat"));
            }
            if (getArguments().getString("lng") != null&&!getArguments().getString("lng").equals("0")) {
                lng = Double.parseDouble(getArguments().getString("lng"));
            }
        }
        txtSearch = view.findViewById(R.id.txtSearch);
        rel = view.findViewById(R.id.rel);
        txtGeoPoint = view.findViewById(R.id.txtGeoPoint);
        progressBar = view.findViewById(R.id.progressBar);
        listView = (ListView) view.findViewById(R.id.list);
        // Place coordinates come from Gson toString in getAddressLoc, so any JSON string quotes
        // are stripped before parsing.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            listView.setVisibility(View.GONE);
            GeoPoint startPoint = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"", "")), Double.parseDouble(places.get(position).getLon().replace("\"", "")));
            mapController.setCenter(startPoint);
        });
        marker = view.findViewById(R.id.marker);
        progressBar.setVisibility(View.INVISIBLE);
        if (type == 4 || type == 7 || type == 0) {
            txtSearch.setVisibility(View.VISIBLE);
        } else {
            txtSearch.setVisibility(View.GONE);
        }
        if (type == 11) {
            marker.setVisibility(View.GONE);
        }
        if (type == 12) {
            txtGeoPoint.setVisibility(View.GONE);
            marker.setVisibility(View.GONE);
        }
        // Each non-empty edit starts a new Async. Stale searches are dropped because each task
        // keeps the query it started with, and both getAddressLoc and onPostExecute compare it
        // with the current query.
        txtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                listView.setVisibility(View.GONE);
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                txtSearch.clearFocus();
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
        TextView set = view.findViewById(R.id.set);

        // Calling the receiver with the map centre copies the centre into lat/lng and the label
        // first, so the type-specific branch below uses the centred point. mReceive is assigned in
        // setupGeoJson, which runs before the view can be clicked.
        set.setOnClickListener(v -> {
            mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude()));
            if (type == 7) {
                customLocation.lat = lat;
                customLocation.lng = lng;
                customLocation.setText(lat + "," + lng);
            } else if (type == 4 || type == 12) {
                progressBar.setVisibility(View.VISIBLE);
                // getAddress makes a blocking OkHttp call, so it runs off the main thread and
                // hides the progress bar itself.
                new Thread(() -> getAddress()).start();
            }


        });
        // Trims the decimal text to 12 characters. For example, 34.639590138227966 becomes
        // "34.639590138" and then 34.639590138.
        if (String.valueOf(lat).length() > 12) {
            lat = Double.parseDouble(String.valueOf(lat).substring(0, 12));
        }
        if (String.valueOf(lng).length() > 12) {
            lng = Double.parseDouble(String.valueOf(lng).substring(0, 12));
        }
        map = view.findViewById(R.id.mapView);
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);

        mapController = map.getController();
        mapController.setZoom(16.0);
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);//For hide zoom buttons or icons
        GeoPoint startPoint = new GeoPoint(lat, lng);
        mapController.setCenter(startPoint);
        myLocation = view.findViewById(R.id.myLocation);

        if (type == 11) {
            myLocation.setVisibility(View.GONE);
        }
        map.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        // Must come after map, mapController and myLocation are assigned, because setupGeoJson
        // uses all three.
        setupGeoJson();
        // With no usable latitude, myLocation's click action is triggered to get a position.
        if (lat == 0) {
            myLocation.performClick();
        }
        if (type == 12) {
            Marker startMarker = new Marker(map);
            // getDrawable(int) on Context needs API 21, so older devices keep osmdroid's default
            // marker icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startMarker.setIcon(context.getDrawable(R.drawable.loc));
            }
            startMarker.setPosition(startPoint);
            map.getOverlays().add(startMarker);
        }
        txtGeoPoint.setText(lat + "," + lng);
        // In block mode, the block shapes load after a 2000 ms delay. The Handler posts to the
        // main thread, and that then starts a worker thread for setBlocks.
        if(svgActivity.type.equals("map_block")){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    new Thread(new Runnable() {
                        public void run() {
                            setBlocks();
                        }
                    }).start();
                }
            }, 2000);
        }
        return view;
    }

    /**
     * Forwards resume to the MapView so osmdroid can restart its work. map is static, so the null
     * check covers resume before any view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (map != null)
            map.onResume();
    }

    /**
     * Pauses the MapView alongside the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (map != null)
            map.onPause();
    }

    /**
     * Sets zoom and centre, installs the tap receiver and the touch listener, then adds the
     * type-specific overlays. For type 15 outside block mode, it draws seats straight away.
     */
    private void setupGeoJson() {
        map.getController().setZoom(16.0);
        map.getController().setCenter(new GeoPoint(lat, lng));
        // A confirmed single tap becomes the current position. Returning false leaves the tap
        // unconsumed for other overlays.
        mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                lat = p.getLatitude();
                lng = p.getLongitude();
                txtGeoPoint.setText(lat + "," + lng);
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        };
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(context, mReceive);
        map.getOverlays().add(OverlayEvents);
        // ACTION_DOWN turns off scrolling of the enclosing svgActivity.mapLin so a pan is not
        // taken by the parent. ACTION_UP turns it back on and then takes the map centre as the new
        // position.
        map.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                svgActivity.mapLin.setScrollingEnabled(false);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                svgActivity.mapLin.setScrollingEnabled(true);
                txtGeoPoint.setText(lat + "," + lng);
                // This overwrites lat/lng and the label set just above with the centre reached
                // after the pan.
                mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude()));
                if (type == 7) {
                    customLocation.lat = lat;
                    customLocation.lng = lng;
                    customLocation.setText(lat + "," + lng);
                } else if (type == 4) {
                    progressBar.setVisibility(View.VISIBLE);
                    new Thread(() -> getAddress()).start();
                }
            }
            // Returning false lets the MapView still handle the touch, so panning and zooming keep
            // working.
            return false;

        });
        map.getController().setCenter(new GeoPoint(lat, lng));
        map.invalidate();

        // Type 11 shows a fixed marker at the start point. Its click listener returns false, so
        // marker taps are not consumed.
        if (type == 11) {
            GeoPoint startPoint = new GeoPoint(lat, lng);
            Marker startMarker = new Marker(map);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startMarker.setIcon(((Activity) context).getDrawable(R.drawable.loc));
            }
            startMarker.setPosition(startPoint);
            startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    return false;
                }
            });

            mapController.setZoom(map.getZoomLevel());
            map.getOverlays().add(startMarker);
            map.invalidate();
        }


        if (lat == 0) {
            myLocation.performClick();
        }
        map.getController().setCenter(new GeoPoint(lat, lng));
        // Seat mode hides the picking controls. In map_block mode seats are not drawn here; they
        // arrive later through getMapJson after a block is chosen.
        if (type == 15) {
            myLocation.setVisibility(View.GONE);
            marker.setVisibility(View.GONE);
            txtGeoPoint.setVisibility(View.GONE);
            if(!svgActivity.type.equals("map_block")) {
                setTicketMAp();
            }
        }
    }

    /**
     * Clears every overlay, including the tap overlay from setupGeoJson, then adds one clickable
     * polygon per GeoJSON feature. Colours come from the seat's status in sits. The map ends
     * centred on the last vertex of the last drawn feature.
     */
    private static void setTicketMAp() {
        map.getOverlays().clear();
        String j = null;
        try {
            // Block mode uses the downloaded mapJson. Otherwise the first element of
            // svgActivity.mapJson is parsed directly as GeoJSON text, and a null or empty array
            // leaves j null so nothing is drawn.
            if(svgActivity.type.equals("map_block")){
                j = mapJson;
            }else{
                if(svgActivity.mapJson != null && svgActivity.mapJson.length > 0) {
                    j = svgActivity.mapJson[0];
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (j != null) {
            try {
                JSONArray features = new JSONObject(j).getJSONArray("features");
                svgActivity.map = map;
                svgActivity.mapView = map;
                for (int i = 0; i < features.length(); i++) {
                    SANS sansObj = new SANS();
                    String status = "";
                    ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                    JSONObject properties = features.getJSONObject(i).getJSONObject("properties");
                    JSONObject geometry = features.getJSONObject(i).getJSONObject("geometry");
                    // TxtMemo is the seat number used for status lookup, the SANS number and the
                    // polygon id.
                    final String ren = properties.getString("TxtMemo");
                    final String price = properties.getString("price");
                    sansObj.setRow("1");
                    sansObj.setNumber(ren);
                    sansObj.setPrice(price);

                    // The last matching entry in sits wins. With no match, status stays "" and
                    // falls through to the default "t" styling.
                    for (int j1 = 0; j1 < sits.size(); j1++) {
                        if (ren.equals(sits.get(j1).getNumber())) {
                            status = sits.get(j1).getStatus();
                        }
                    }

                    // Takes coordinates[0][0], the outer ring of the first polygon in a
                    // multi-polygon geometry.
                    JSONArray array = geometry.getJSONArray("coordinates").optJSONArray(0).getJSONArray(0);
                    Polygon polygon = new Polygon();
                    // Each status has its own RGB, with fill alpha 88 and stroke alpha 100 out of
                    // 255. Only "selected" polygons are also registered in svgActivity.polygons
                    // under the seat number.
                    if (status.equals("sold")) {
                        polygon.setTitle("sold");
                        sansObj.setStatus("sold");
                        polygon.getFillPaint().setColor(Color.argb(88, 255, 36, 44));
                        polygon.setStrokeColor(Color.argb(100, 255, 36, 44));
                        polygon.setStrokeWidth(4);
                    } else if (status.equals("reserve")) {
                        sansObj.setStatus("reserve");
                        polygon.setTitle("reserve");
                        polygon.getFillPaint().setColor(Color.argb(88, 250, 156, 0));
                        polygon.setStrokeColor(Color.argb(100, 250, 156, 0));
                        polygon.setStrokeWidth(4);
                    } else if (status.equals("t")) {
                        sansObj.setStatus("t");
                        polygon.setTitle("t");
                        polygon.getFillPaint().setColor(Color.argb(88, 62, 210, 90));
                        polygon.setStrokeColor(Color.argb(100, 62, 210, 90));
                        polygon.setStrokeWidth(4);

                    } else if (status.equals("f")) {
                        sansObj.setStatus("f");
                        polygon.setTitle("f");
                        polygon.getFillPaint().setColor(Color.argb(88, 146, 143, 150));
                        polygon.setStrokeColor(Color.argb(100, 146, 143, 150));
                        polygon.setStrokeWidth(4);
                    } else if (status.equals("selected")) {
                        svgActivity.polygons.put(ren, polygon);
                        sansObj.setStatus("selected");
                        polygon.setTitle("selected");
                        polygon.getFillPaint().setColor(Color.argb(88, 38, 69, 164));
                        polygon.setStrokeColor(Color.argb(100, 38, 69, 164));
                        polygon.setStrokeWidth(4);
                    } else {
                        sansObj.setStatus("t");
                        polygon.setTitle("t");
                        polygon.getFillPaint().setColor(Color.argb(88, 62, 210, 90));
                        polygon.setStrokeColor(Color.argb(100, 62, 210, 90));
                        polygon.setStrokeWidth(4);
                    }
                    allSits.add(sansObj);
                    // The title is replaced by the feature index, so the status title set above
                    // does not last; the status survives in the SANS entry.
                    polygon.setTitle(i + "");
                    polygon.setStrokeWidth(4);
                    polygon.getFillPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                    polygon.setId(ren);
                    final int finalI = i;

                    // Taps on "sold" or "f" seats do nothing. "t" and "reserve" seats are sent as
                    // "new", and any other status, such as "selected", as "delete". The feature
                    // index, polygon, price and SANS entry go to svgActivity.selectPattern.
                    polygon.setOnClickListener(new Polygon.OnClickListener() {
                        @Override
                        public boolean onClick(Polygon polygonn, MapView mapView, GeoPoint eventPos) {
                            polygonTemp = polygonn;
                            map.invalidate();
                            mapView.invalidate();
                            svgActivity r = new svgActivity();
                            if (allSits.get(finalI).getStatus().equals("sold") || allSits.get(finalI).getStatus().equals("f")) {

                            } else {

                                String type = "new";
                                if (!allSits.get(finalI).getStatus().equals("t") && !allSits.get(finalI).getStatus().equals("reserve")) {
                                    type = "delete";
                                } else {
                                    type = "new";
                                }
                                svgActivity.selectPattern(context, "1", ren, type, svgActivity.pId, null, finalI, 1, polygonn, map, mapView, price, allSits.get(finalI));

                            }

                            return false;
                        }
                    });

                    // Features whose seat number is the literal "null" are not drawn but still
                    // hold their slot in allSits, so indexes stay aligned.
                    if (ren != null && !ren.equals("null")) {

                        for (int j1 = 0; j1 < array.length(); j1++) {
                            // Each vertex is parsed from its text form in GeoJSON order, longitude
                            // first. For example, "[51.4,35.7]" splits into "[51.4" and "35.7]",
                            // and stripping the brackets gives lng 51.4 and lat 35.7.
                            String[] mation = array.get(j1).toString().split(",");
                            final double lat = Double.parseDouble(mation[1].replace(")", "").replace("]", "").replace(" ", ""));
                            final double lng = Double.parseDouble(mation[0].replace("(", "").replace("[", "").replace(" ", ""));
                            geoPoints.add(new GeoPoint(lat, lng));
                            polygon.addPoint(geoPoints.get(j1));


                            // The last vertex of each feature recentres at zoom 19 and is stored
                            // in the static fields. The local lat/lng hide those fields, hence the
                            // qualified names.
                            if (j1 == array.length() - 1) {
                                map.getController().setCenter(new GeoPoint(lat, lng));
                                map.getController().setZoom(19.0);
                                MapFragmentSvg.lat = lat;
                                MapFragmentSvg.lng = lng;
                                map.invalidate();
                            }
                        }

                        map.getOverlays().add(polygon);
                        map.invalidate();
                    }
                }
            } catch (JSONException e) {
                // JSON structure errors are rethrown unchecked rather than leaving a partly drawn
                // map silently.
                throw new RuntimeException(e);
            }
        }

    }


    /**
     * Runs on a worker thread. It builds a reverse-geocoding URL from the current lat/lng and
     * zoom, switching to the fast-reverse endpoint when addressType is "small_address". The API
     * key comes from preferences. The result is read from postal_address and URL-decoded.
     */
    private void getAddress() {
        String reverseLink = GlobalVariables._MapIr + "reverse?format=json&lat="
                + lat
                + "&" +
                "lon=" + lng
                + "&" +
                "zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";
        if (addressType != null && addressType.equals("small_address")) {
            reverseLink = GlobalVariables._MapIr + "fast-reverse?format=json&lat="
                    + lat
                    + "&" +
                    "lon=" + lng
                    + "&" +
                    "zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";
        }
        Log.e("requestString", reverseLink);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(reverseLink)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", context))
                .build();
        // Reset before the request so a failed call leaves an empty address, not the previous one.
        finalAddr = "";
        // try-with-resources closes the Response, which releases the connection even if JSON
        // parsing throws.
        try (Response response = client.newCall(request).execute()) {
            String body = response.body().string();
            Log.e("addr", body);
            JSONObject jsonObject = new JSONObject(body);
            String address = jsonObject.getString("postal_address");
            finalAddr = URLDecoder.decode(address, "UTF-8");

            ((Activity) context).runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                // Cleanup on the UI thread. Quotes are removed, newlines and commas become spaces,
                // and a fixed list of region-name fragments is deleted from the text.
                finalAddr = finalAddr
                        .replace("\"", "")
                        .replace("\n", " ")
                        .replace("ایران", "")
                        .replace("شهرستان بابل", "")
                        .replace("شهر بابل", "")
                        .replace("استان مازندران", "")
                        .replace(",", " ")
                        .replace("بخش مرکزی بابل", "")
                        .replace("", "");
            });

        } catch (IOException | JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs on Async's background thread. It POSTs a JSON body with the search text and a city
     * filter to the autocomplete endpoint, then turns each element of the response's "value" array
     * into a PLACE.
     */
    private void getAddressLoc(String query) {
        RequestBody body = new FormBody.Builder()
                .add("text", query)
                .build();

        Headers.Builder builder = new Headers.Builder();

        OkHttpClient client = new OkHttpClient();
        JSONObject json = new JSONObject();

        try {
            json.put("text", query);
            json.put("$filter", "city eq قم");

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        for (int i = 0; i < 1; i++) {
            Log.e("content", String.valueOf(ContentType.APPLICATION_JSON));
            builder.add("x-api-key", SharedPref.getDefaults("mapKey", context));
        }
        Headers headers = builder.build();
        Request request = new Request.Builder()
                .url(GlobalVariables._MapIr + "search/v2/autocomplete/")
                .headers(headers)
                .post(body)
                .build();

        List<PLACE> found = new ArrayList<>();
        try (Response response = client.newCall(request).execute()) {

            Log.e("mapLog", response.toString());
            JsonElement response1 = JsonParser.parseString(response.body().string());
            Log.e("mapRes", response1.toString());
            if (response1.getAsJsonObject().get("value") != null) {
                for (int i = 0; i < response1.getAsJsonObject().get("value").getAsJsonArray().size(); i++) {
                    JsonObject check = (JsonObject) response1.getAsJsonObject().get("value").getAsJsonArray().get(i);
                    PLACE check1 = new PLACE();
                    // Place ids are 1-based positions in the response.
                    check1.setPlace_id((i + 1) + "");
                    ADDRESS address = new ADDRESS();
                    // Gson toString keeps JSON quoting on string values, which is why consumers
                    // such as the list click strip quotes.
                    address.setCity(check.get("province").toString());
                    address.setSuburb(check.get("address").toString());
                    check1.setAddress(address);
                    check1.setDisplay_name(check.get("title").toString());
                    JsonObject js = check.getAsJsonObject("geom");
                    // geom.coordinates is [longitude, latitude], so index 1 is latitude.
                    check1.setLat(js.get("coordinates").getAsJsonArray().get(1).toString());
                    check1.setLon(js.get("coordinates").getAsJsonArray().get(0).toString());
                    found.add(check1);
                }
            }
        } catch (IOException | RuntimeException e1) {
            e1.printStackTrace();
        }

        ((Activity) context).runOnUiThread(() -> {
            if (query.equals(MapFragmentSvg.this.query)) {
                places.clear();
                places.addAll(found);
            }
        });

    }

    public ImageView getMy() {
        return myLocation;
    }

    /**
     * Volley version of the autocomplete call. The response's status and message go to
     * StatusHandler.Status, and a success is only logged. Every failure path shows a Snackbar
     * whose retry action calls this method again with the same query.
     */
    private void ConnectVerify(String query) {
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("text", query);
            JSONObject parjson = new JSONObject(params);
            Log.e("parameters", parjson.toString());
            JsonObjectRequest getRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._MapIr + "search/v2/autocomplete", parjson, response -> {

                try {
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String msg = "";
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean isSuccess = StatusHandler.Status(context, rel, status, true, msg);
                    if (isSuccess) {
                        Log.e("mapResult", response.toString());
                    }
                } catch (JSONException e) {
                    Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setTextColor(Color.WHITE).setAction(R.string.again, v -> {
                        ConnectVerify(query);
                    }).show();
                }
            }, error -> {
                Log.e("errorLogMap", error.toString());
                visibility.setVisibility(rel, progressBar, false);
                // Shows a fixed message instead of the generic error string when the configured
                // server name contains a particular local host value.
                if (GlobalVariables._Servername.contains("127.0.0.1")) {
                    Snackbar.make(rel, "لطفا اپلیکیشن ادمین نمونه را اجرا نمایید", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setTextColor(Color.WHITE).setAction(R.string.again, v -> {
                        ConnectVerify(query);
                    }).show();
                } else {
                    Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setTextColor(Color.WHITE).setAction(R.string.again, v -> {
                        ConnectVerify(query);
                    }).show();
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("content-type", "application/json");
                    headers.put("x-api-key", SharedPref.getDefaults("mapKey", MapFragmentSvg.context));
                    return headers;
                }
            };

            // Accessing the singleton request queue through the application class
            MyApplication.getInstance(context).addToRequestQueue(getRequest, "215");

        } else {
            Snackbar.make(rel, R.string.disconnect, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setTextColor(Color.WHITE).setAction(R.string.again, v -> {
                ConnectVerify(query);
            }).show();
        }
    }


    /**
     * Static, and needs context and showConnection from onCreateView. It downloads the seat
     * GeoJSON file named by svgActivity.mapJson[i], stores it in mapJson, switches to seat mode
     * and draws it. Volley delivers the callback on the main thread, so setTicketMAp can touch the
     * map directly.
     */
    public static void getMapJson(int i) {
        if (hasConnection.isConnected(context)) {

            // A connection dialog left open from an earlier offline attempt is closed before
            // retrying.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            Map<String, String> params = new HashMap<String, String>();
            JSONObject parjson = new JSONObject(params);
            Log.e("viewParams", parjson.toString());
            JsonObjectRequest getRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://tickets.example/"+svgActivity.mapJson[i]+".json", parjson, response -> {
                Log.e("responseArse", response.toString());
                mapJson = response.toString();
                isBlockShow = false;
                setTicketMAp();
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
            });
            MyApplication.getInstance(context).addToRequestQueue(getRequest, "209");

        } else {
            // Offline case: the dialog's check button retries with the same index.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getMapJson(i);
            });
        }
    }


    /**
     * q is captured when the task is created, so later edits change which result is shown, not
     * what this task searches for.
     */
    private class Async extends AsyncTask<String, Void, String> {
        private final String q = query;

        protected void onPreExecute() {


        }

        protected String doInBackground(String... arg0) {
            if (!q.equals("")) {
                getAddressLoc(q);
            }
            return "";
        }

        protected void onProgressUpdate(Void... unused) {

        }

        protected void onPostExecute(String text) {
            // A newer query has superseded this task, so its list update is skipped.
            if (!q.equals(query))
                return;
            try {
                listView.setVisibility(View.VISIBLE);
                LazyAdapterPlace adapter = new LazyAdapterPlace(context, places, 1);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.d("error", "mapError");
            }
        }
    }

    /**
     * Runs on a worker thread and touches views only through runOnUiThread. It parses
     * svgActivity.blockSource and draws only features whose Id matches an "id" in
     * TicketView.svg_2, coloured from that entry's fillColor resource. Each drawn block is
     * registered for setBack and, when clicked, opens its seats.
     */
    private void setBlocks() {
        isBlockShow = true;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        for(int mNumber = 0;mNumber < 1; mNumber++){
        String mgSon = svgActivity.blockSource;
        try {
            Log.e("mNumber",String.valueOf(mNumber));
            Log.e("mgSon",mgSon);
            JSONObject json = new JSONObject(mgSon);

            JSONArray features = json.getJSONArray("features");

            for (int i = 0; i < features.length(); i++) {
                ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                final JSONObject properties = features.getJSONObject(i).getJSONObject("properties");
                JSONObject geometry = features.getJSONObject(i).getJSONObject("geometry");
                final JSONArray array = geometry.getJSONArray("coordinates");

                final Polygon polygon = new Polygon();
                isBlockShow = true;
                boolean exist = false;
                for (int j1 = 0; j1 < TicketView.svg_2.length(); j1++) {
                    if(TicketView.svg_2.getJSONObject(j1).getString("id").equals(properties.getString("Id"))){
                        // The colour name has "-" replaced by "_" to form a resource name.
                        // getIdentifier returns 0 for an unknown name, and getColor then throws
                        // Resources.NotFoundException.
                        int and = context.getResources().getIdentifier(TicketView.svg_2.getJSONObject(j1).getString("fillColor").replace("-","_"),"color",context.getPackageName());


                        int colorOxygen = context.getResources().getColor(and);
                        // fill uses the block color at about 70% opacity
                        int hexColor = 0xFFFFFF & colorOxygen;
                        int transparency = 0xB3000000;
                        polygon.getFillPaint().setColor(transparency | hexColor );
                        polygon.setStrokeColor(colorOxygen);
                        exist = true;
                    }
                }
                Log.e("hello33","hello33");
                if(exist) {

                    polygon.setTitle(i + "");
                    polygon.setStrokeWidth(2);
                    polygon.getFillPaint().setStyle(Paint.Style.FILL);
                    polygon.setId(properties.getString("Id"));
                    // Saved by Id, with the order kept in blockIds, so setBack can put the block
                    // overview back after seats replace it.
                    polyBlock.put(properties.getString("Id"), polygon);
                    blockIds.add(properties.getString("Id"));
                    // Opening a block switches to seat mode and sets svgActivity.pId and
                    // patternTitle from the matching svg_2 entry and the feature's Name.
                    // svgActivity.getAllSelectedMApBlock gets the svg_2 index.
                    polygon.setOnClickListener(new Polygon.OnClickListener() {
                        @Override
                        public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                            isBlockShow = false;
                            for (int j1 = 0; j1 < TicketView.svg_2.length(); j1++) {
                                try {
                                    if(TicketView.svg_2.getJSONObject(j1).getString("id").equals(properties.getString("Id"))) {
                                        svgActivity.pId = TicketView.svg_2.getJSONObject(j1).getString("id");
                                        svgActivity.patternTitle = properties.getString("Name");
                                        svgActivity.getAllSelectedMApBlock(context,svgActivity.pId,j1);

                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            return false;
                        }
                    });

                    if (properties.getString("Id") != null && !properties.getString("Id").equals("null")) {
                        JSONArray arrayTemp = array;
                        Log.e("hello88",array.toString().substring(0,2));
                        // Nesting depth is read from the text prefix. "[[[[" is a multi-polygon,
                        // reduced to its first polygon's outer ring; "[[[" is a polygon, reduced
                        // to its outer ring. Anything shallower is used as the vertex list
                        // directly.
                        if(arrayTemp.toString().substring(0,4).equals("[[[[")){
                            arrayTemp = arrayTemp.getJSONArray(0);
                            arrayTemp = arrayTemp.getJSONArray(0);

                        }else if(arrayTemp.toString().substring(0,3).equals("[[[")){
                            arrayTemp = arrayTemp.getJSONArray(0);

                        }
                        for (int j1 = 0; j1 < arrayTemp.length(); j1++) {
                            String[] mation = arrayTemp.get(j1).toString().split(",");
                            final double lat = Double.parseDouble(mation[1].replace(")", "").replace("]", "").replace(" ", ""));
                            final double lng = Double.parseDouble(mation[0].replace("(", "").replace("[", "").replace(" ", ""));
                            geoPoints.add(new GeoPoint(lat, lng));
                            polygon.addPoint(geoPoints.get(j1));
                            Log.e("hello66",arrayTemp.get(0).toString());
                            // Each block's last vertex recentres the map at zoom 16, so the final
                            // view rests on the last drawn block.
                            if (j1 == arrayTemp.length() - 1) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        map.getController().setCenter(new GeoPoint(lat, lng));
                                        map.getController().setZoom(16.0);
                                        map.invalidate();
                                    }
                                });

                            }

                        }
                        Polygon polygon1 = polygon;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                Log.e("hello5555","hello5555");
                                map.getOverlays().add(polygon1);
                                map.invalidate();
                            }
                        });

                    }

                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    }

    /**
     * Back handling for block mode. If seats are showing, it clears the overlays and re-adds every
     * saved block in blockIds order, centring on each block's last point so the last one wins. If
     * blocks are already showing, it finishes the activity. Outside block mode it does nothing.
     */
    public static void setBack() {
        if (svgActivity.type.equals("map_block")) {
            if(!isBlockShow) {
                isBlockShow = true;
                if(map != null && map.getOverlays() != null&&map.getOverlays().size()>0) {
                    map.getOverlays().clear();
                }
                // polyBlock.size() bounds the loop while blockIds supplies the keys, so both must
                // hold the same Ids in step.
                for(int i=0;i<polyBlock.size();i++){

                if(map != null && map.getOverlays() != null) {
                    map.getOverlays().add(polyBlock.get(blockIds.get(i)));
                }
                if (map != null) {
                    map.getController().setCenter(new GeoPoint(polyBlock.get(blockIds.get(i)).getPoints().get(polyBlock.get(blockIds.get(i)).getPoints().size() - 1).getLatitude(), polyBlock.get(blockIds.get(i)).getPoints().get(polyBlock.get(blockIds.get(i)).getPoints().size() - 1).getLongitude()));
                    map.invalidate();
                }

                }
            }else{
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Finds a colour resource id by field name on R.color using reflection. It returns the id, not
     * the colour value, and returns 0 when the field does not exist or cannot be read.
     */
    public static int getColorByName(String name) {
        int colorTOReturn = 0;
        try {
            Class res = R.color.class;
            Field field = res.getField(name);
             colorTOReturn = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorTOReturn;
    }
}
