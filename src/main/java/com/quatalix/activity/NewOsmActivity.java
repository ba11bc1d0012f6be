package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.R;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.custom_view.Custom_Location;
import com.quatalix.custom_view.Custom_Location_Reno;
import com.quatalix.function.DatabaseHelper;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_apartment;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.ADDRESS;
import com.quatalix.item.OPTION;
import com.quatalix.item.PLACE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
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
import org.osmdroid.bonuspack.kml.KmlDocument;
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
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

public class NewOsmActivity extends baseActivity {


    /**
     * Its tap callback overwrites lat and lng, and the set button also calls it directly with the
     * map centre.
     */
    MapEventsReceiver mReceive;
    Polyline roadOverlay;
    ImageView myLocation,marker,searchReno;
    private IMapController mapController;
    /**
     * Static and reassigned in every onCreate, so it refers to the map of the most recently
     * created instance.
     */
    static MapView map;
    int prevPoly = 0;
    /**
     * Polygon last tapped, set in the polygon click listener. getApartment's success path reads it
     * to apply the highlight, so a tap must come before that response.
     */
    static Polygon over;
    /**
     * The polygon currently highlighted. Whenever another one is selected, this one is first
     * restored to the light blue fill and stroke, then replaced.
     */
    static Polygon polygonTemp;
    /**
     * Maps each polygon to its index in map.getOverlays(), recorded just before the polygon is
     * appended. The click listener looks the overlay up by this index, so the index stays correct
     * only while no overlay ahead of it is removed or inserted.
     */
    static HashMap<Polygon,Integer> polyTags = new HashMap<>();
    KmlDocument mKmlGeoJson;
    RelativeLayout rel;
    /**
     * Screen mode read in onCreate and by the set button; values 4, 7, 8, 10 and 12 are handled.
     * It must be set before the activity starts.
     */
    public static int type=0;
    public static TextView set;
    GeoPoint source;
    GeoPoint destination;
    private static show_connection showConnection;
    ProgressBar progressBar;
    Context context;
    /**
     * Key from the "source" extra. When non-empty, getAddress passes it to
     * formFragment.setRelatedLocation together with the address; for type 7, the address is only
     * looked up when this key is set.
     */
    public String abbrevationAddress;
    /**
     * Views reached through static fields: type 10 writes the chosen code into customLocationR's
     * first child EditText, and type 7 writes coordinates or a code into customLocation. Both must
     * be assigned before those paths run.
     */
    public static Custom_Location_Reno customLocationR;
    public static Custom_Location customLocation;
    /**
     * Set once setRen finds a polygon matching selected; while it stays false, the invalid-code
     * toast appears when parsing ends.
     */
    boolean isSelectTrue = false;
    /**
     * Chosen renovation code, reset in onCreate and set by a tap or a search. It gets the suffix
     * "-0" when a parcel has a single apartment.
     */
    public static String renCode;
    /**
     * Code-to-polygon index built by setRen. A later feature with the same code replaces the
     * earlier entry.
     */
    HashMap<String, Polygon> polyRen = new HashMap<String, Polygon>();
    /**
     * Renovation mode, enabled when the "ren" extra equals "t". In this mode the search box looks
     * up codes instead of places.
     */
    boolean isRenRunning = false;
    ListView listView;
    LinearLayout linSearch,linButton;
    EditText txtSearch;
    TextView renovationText;
    private DatabaseHelper db;

    /**
     * Zoom from the "zoom" extra; 0 means none was given, and 15 is used instead.
     */
    private double zoomExtra = 0;
    /**
     * Picked position, filled from extras, stored defaults, GPS or the tap receiver; 0 means
     * unset.
     */
    double lat = 0;
    double lng = 0;
    /**
     * Code to preselect, from the "selected" extra; empty means nothing is preselected.
     */
    String selected = "";
    /**
     * Autocomplete results shown in the list. getAddressLoc replaces them on the UI thread, and
     * the item click handler indexes them by list position.
     */
    List<PLACE> places = new ArrayList<>();
    String query;
    private String addressType;
    /**
     * Set by the "fromKartable" extra. In this mode, polygons that don't match selected are drawn
     * transparent and no polygon gets a click listener.
     */
    boolean fromKartable;
    /**
     * Result of getAddress, assigned on the worker thread and cleaned on the UI thread.
     */
    String finalAddr;
    /**
     * Raw GeoJSON responses for the "arse" and "arse1" layers, parsed by setRen.
     */
    public static String mapJson = "";
    public static String mapJson1 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static values outlive the activity, so the previous selection is cleared before this
        // launch uses it.
        renCode = "";

        Context ctx = getApplicationContext();
        // osmdroid's configuration is loaded from the default preferences before the MapView is
        // inflated below.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        // Drops polygon references left by a previous launch; they belonged to the old map.
        over = null;
        polygonTemp = null;
        context = this;

        // The theme has to be applied before setContentView so the inflated views use it; any
        // stored value other than the five listed selects the red theme.
        if(SharedPref.getDefaults("theme",this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if(SharedPref.getDefaults("theme",context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if(SharedPref.getDefaults("theme",context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if(SharedPref.getDefaults("theme",context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if(SharedPref.getDefaults("theme",context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);


        setContentView(R.layout.activity_main_new);

        txtSearch = findViewById(R.id.txtSearch);
        // Shows a search key on the soft keyboard. The listener below turns that key, Done and a
        // hardware Enter into a searchReno click, which only acts in renovation mode.
        txtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        txtSearch.setOnEditorActionListener((view, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                searchReno.performClick();
                return true;
            }
            return false;
        });

        linSearch = findViewById(R.id.linSearch);
        linButton = findViewById(R.id.linButton);
        renovationText = findViewById(R.id.renovationText);

        context = this;
        showConnection = new show_connection(this);
        db = new DatabaseHelper(this);
        db.prepareDatabase();

        rel = findViewById(R.id.rel);
        progressBar = findViewById(R.id.progressBar);
        listView = findViewById(R.id.list);
        // Picking a suggestion hides the list and centres the map on that place. The coordinates
        // were stored as JSON text that may carry quotes, so the quotes are stripped before
        // parsing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listView.setVisibility(View.GONE);
            GeoPoint startPoint = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"", "")),Double.parseDouble(places.get(position).getLon().replace("\"", "")));
            mapController.setCenter(startPoint);
        });
        progressBar.setVisibility(View.INVISIBLE);

        // the search box is only offered for map types 4, 7 and 10
        if(type==4 || type==7 || type==10) {
            txtSearch.setVisibility(View.VISIBLE);
        }else {
            txtSearch.setVisibility(View.GONE);
        }

        // Type 10 gets no live place search; there the box is only used through searchReno.
        if(type!=10) {
            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Hides stale results as soon as the text starts to change.
                    listView.setVisibility(View.GONE);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // In renovation mode, typing never queries; codes are looked up when
                    // searchReno is clicked. Otherwise each non-empty edit clears places and
                    // queues a new Async search for the current text.
                    if(!isRenRunning) {
                        txtSearch.clearFocus();
                        query = txtSearch.getText().toString();
                        if (!query.equals("")) {
                            listView.setVisibility(View.GONE);
                            places.clear();
                            txtSearch.clearFocus();
                            query = txtSearch.getText().toString();
                            new NewOsmActivity.Async().execute("");
                        }
                    }

                }
            });
        }

        searchReno = findViewById(R.id.searchReno);
        searchReno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only renovation mode reacts, and polyRen must already have been filled by
                // setRen.
                if(isRenRunning) {
                    // First an exact match; the branch below retries with the last two characters
                    // removed, so "12345601" looks up "123456".
                    Polygon aa = polyRen.get(txtSearch.getText().toString());
                    if(aa!=null) {
                        aa.setStrokeColor(Color.parseColor("#1D4ED8"));
                        aa.getFillPaint().setColor(Color.parseColor("#1D4ED8"));

                        // Restores the previously highlighted polygon so that only one stays dark
                        // blue.
                        if(polygonTemp!=null){
                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                        }
                        polygonTemp = aa;

                        // Centres on the polygon's first vertex, not on its middle.
                        map.getController().setZoom(17.0);
                        map.getController().setCenter(new GeoPoint(aa.getPoints().get(0).getLatitude(),aa.getPoints().get(0).getLongitude()));
                        map.invalidate();

                        renCode = txtSearch.getText().toString();
                        renovationText.setText(renCode);
                    }else if(txtSearch.getText().toString().length()>=2 && polyRen.get(txtSearch.getText().toString().substring(0,txtSearch.getText().toString().length()-2))!=null){
                        // the code may carry a two-character apartment suffix; retry without it
                        Polygon trimmedMatch = polyRen.get(txtSearch.getText().toString().substring(0,txtSearch.getText().toString().length()-2));
                        trimmedMatch.setStrokeColor(Color.parseColor("#1D4ED8"));
                        trimmedMatch.getFillPaint().setColor(Color.parseColor("#1D4ED8"));

                        if(polygonTemp!=null){
                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                        }
                        polygonTemp = trimmedMatch;
                        map.getController().setZoom(17.0);
                        map.getController().setCenter(new GeoPoint(trimmedMatch.getPoints().get(0).getLatitude(),trimmedMatch.getPoints().get(0).getLongitude()));
                        map.invalidate();

                        // Here too, renCode keeps the full typed text with its suffix, not the
                        // trimmed key that matched.
                        renCode = txtSearch.getText().toString();
                        renovationText.setText(renCode);
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show_toast.show(NewOsmActivity.this,"کاربر گرامی!","کد نوسازی جستجو شده نامعتبر است." , 1);
                            }
                        });
                    }
                }
            }
        });

        marker = (ImageView)findViewById(R.id.marker);
        set = (TextView)findViewById(R.id.set) ;
        set.setOnClickListener(view -> {

            // Feeding the map centre to the tap receiver overwrites lat and lng, so every branch
            // below works with the centre, not with the last tap.
            mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(),map.getMapCenter().getLongitude()));
            if(type==7){
                final Handler handler = new Handler();
                // The handler is created on the main thread, so
                // NewOsmActivitySetCustomLocationRunnable runs there 1.5 seconds later,
                // independent of the address lookup started below.
                handler.postDelayed(new NewOsmActivitySetCustomLocationRunnable(this), 1500);
                progressBar.setVisibility(View.VISIBLE);
                if (!isRenRunning) {
                    // Coordinates go to customLocation as text of the form "lat,lng", e.g.
                    // "33.9,51.5".
                    customLocation.setText(String.valueOf(lat)+","+String.valueOf(lng));
                    // getAddress blocks on the network, so it runs on its own thread and finishes
                    // the activity from its UI callback; without a source key the activity closes
                    // at once.
                    if(abbrevationAddress!=null && !abbrevationAddress.equals("")) {
                        Thread selectAddress = new Thread(() -> {

                            getAddress();

                        });

                        selectAddress.start();
                    }else{
                        finish();
                    }
                } else {
                    // In renovation mode, the code replaces the coordinates.
                    customLocation.setText(renCode);
                    finish();
                }
            }else if(type==8){
                // Type 8 hands the position back through setProfile's static fields.
                setProfile.lat = lat;
                setProfile.lng = lng;
                finish();
            }else if(type==12){
                finish();
            }else if(type==4){
                // Type 4 always looks up the address. getAddress finishes the activity once the
                // address arrives; on failure the activity stays open with the progress bar
                // showing.
                progressBar.setVisibility(View.VISIBLE);
                Thread selectAddress = new Thread(() -> {

                    getAddress();

                });

                selectAddress.start();

            }else if(type==10){
                // Type 10 writes a code into customLocationR only when one was chosen in
                // renovation mode; otherwise it closes without a result.
                if(isRenRunning && renCode!=null && !renCode.equals("")) {
                    ((EditText)customLocationR.getChildAt(0)).setText(renCode);
                    finish();
                }else
                    finish();
            }
        });
        if(getIntent().getExtras()!=null) {

            // Only the exact string "t" enables renovation mode, and fromKartable is only read
            // inside that mode.
            if(getIntent().getExtras().get("ren")!= null && getIntent().getExtras().getString("ren").equals("t")) {

                isRenRunning = true;
                renovationText.setVisibility(View.VISIBLE);
                if(getIntent().getExtras().get("fromKartable")!=null){
                    fromKartable = true;
                }
                if(isRenRunning){
                    txtSearch.setGravity(Gravity.LEFT);

                    txtSearch.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    txtSearch.setTextDirection(View.TEXT_DIRECTION_LTR);
                    txtSearch.invalidate();
                }
            }
            if(getIntent().getExtras().get("source")!=null){
                abbrevationAddress = getIntent().getExtras().getString("source");
            }
            if(getIntent().getExtras().get("addressType")!=null){
                addressType = getIntent().getExtras().getString("addressType");
            }
            // lat, lng and zoom arrive as strings and are parsed here; a present but non-numeric
            // value throws NumberFormatException.
            if(getIntent().getExtras().get("lat")!=null){
                lat = Double.parseDouble(getIntent().getExtras().getString("lat"));
            }
            if(getIntent().getExtras().get("lng")!=null){
                lng = Double.parseDouble(getIntent().getExtras().getString("lng"));
            }

            if(getIntent().getExtras().get("selected")!=null){
                selected = getIntent().getExtras().getString("selected");
            }
            if(getIntent().getExtras().get("zoom")!=null){
                zoomExtra = Double.parseDouble(getIntent().getExtras().getString("zoom"));
            }

            // If either coordinate is missing or zero, both come from the stored defaults, which
            // must hold numeric strings.
            if(lat==0 || lng==0){
                lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
                lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
            }

            // Routing needs the "routing" string and both the start and end latitudes. The
            // longitudes are read with getDouble, which yields 0.0 when absent, and setRoad
            // computes the route on a worker thread.
            if (getIntent().getExtras().getString("routing") != null && getIntent().getExtras().get("sourceLat") != null &&
                    getIntent().getExtras().get("destinationLat") != null) {
                source = new GeoPoint(getIntent().getExtras().getDouble("sourceLat"), getIntent().getExtras().getDouble("sourceLan"));
                destination = new GeoPoint(getIntent().getExtras().getDouble("destinationLat"), getIntent().getExtras().getDouble("destinationLan"));
                setRoad();
            }
        }else{
            lat = Double.parseDouble(SharedPref.getDefaults("lat", this));
            lng = Double.parseDouble(SharedPref.getDefaults("lng", this));
        }
        // Trims the decimal text to 12 characters, so 33.91234567890123 becomes 33.912345678.
        if(String.valueOf(lat).length()>12){
            lat = Double.parseDouble(String.valueOf(lat).substring(0, 12));
        }
        if(String.valueOf(lng).length()>12){
            lng = Double.parseDouble(String.valueOf(lng).substring(0, 12));
        }



        map = (MapView) findViewById(R.id.mapView);
        // Uses the standard OpenStreetMap tiles.
        map.setTileSource(TileSourceFactory.MAPNIK);

        // Pinch zoom comes from the multi-touch controls; the built-in zoom buttons are hidden a
        // few lines below.
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);


        mapController = map.getController();
        // Same zoom rule as setupGeoJson, which sets zoom and centre again.
        if(zoomExtra==0)
            mapController.setZoom(15.0);
        else
            mapController.setZoom(zoomExtra);


        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        GeoPoint startPoint = new GeoPoint(lat, lng);
        mapController.setCenter(startPoint);

        myLocation = (ImageView)findViewById(R.id.myLocation);
        // Centres the map on the GPS fix and shows the marker.
        myLocation.setOnClickListener(view -> {
            GpsTracker gps = new GpsTracker(NewOsmActivity.this);
            gps.getLocation();

            lat = gps.getLatitude();
            lng = gps.getLongitude();

            // A fix outside latitude 32–35 or longitude 50–54, including 0, is replaced coordinate
            // by coordinate with the stored default.
            if (lat < 32 || lat > 35)
                lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
            if (lng < 50 || lng > 54)
                lng = Double.parseDouble(SharedPref.getDefaults("lng", context));

            GeoPoint startPoint1 = new GeoPoint(lat, lng);


            mapController.setCenter(startPoint1);
            marker.setVisibility(View.VISIBLE);
        });

        // Reached only when the starting latitude is still 0 after the fallbacks above; the GPS
        // button is used instead.
        if(lat==0)
            myLocation.performClick();

        // Installs the tap receiver and, for type 12, the fixed pin.
        setupGeoJson();


        // Type 12 hides the GPS button, the centre marker and the search row; its set button just
        // finishes.
        if(type==12) {
            myLocation.setVisibility(View.GONE);
            marker.setVisibility(View.GONE);
            linSearch.setVisibility(View.GONE);
        }
        else{
            if(type==7)
                myLocation.setVisibility(View.VISIBLE);
            else
                myLocation.setVisibility(View.GONE);
            set.setVisibility(View.VISIBLE);
            marker.setVisibility(View.VISIBLE);
            // Type 10 selects by polygon code, so the centre marker is hidden and the GPS button
            // shown.
            if(type==10){
                myLocation.setVisibility(View.VISIBLE);
                marker.setVisibility(View.GONE);
            }
        }

        // Layers download only for type 10 and only when the "arse" preference is non-empty.
        // getMapJson just queues a Volley request, or shows the offline dialog through
        // runOnUiThread, since this runs on a worker thread.
        if(type==10){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(SharedPref.getDefaults("arse", context)!=null && !SharedPref.getDefaults("arse", context).equals("")) {
                        getMapJson();
                    }
                }
            }).start();
        }
    }

    /**
     * Forwarding the lifecycle keeps the static map's tile loading in step with the activity.
     */
    @Override
    public void onResume() {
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
        if(zoomExtra==0)
            map.getController().setZoom(15.0);
        else
            map.getController().setZoom(zoomExtra);

        map.getController().setCenter(new GeoPoint(lat,lng));

        // The receiver only records the tapped position; returning false leaves the tap
        // unconsumed.
        mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {

                lat = p.getLatitude();
                lng = p.getLongitude();

                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        };

        MapEventsOverlay OverlayEvents = new MapEventsOverlay(getBaseContext(), mReceive);
        map.getOverlays().add(OverlayEvents);

        map.invalidate();

        // Type 12 with a known position gets a fixed pin, and the overlay change is posted to the
        // UI thread.
        if(type==12 && lat!=0 && lng!=0) {

            Marker m = new Marker(map);

            m.setIcon(getDrawable(R.drawable.loc));
            runOnUiThread(() -> {

                m.setPosition(new GeoPoint(lat,lng));
                mapController.setZoom(map.getZoomLevel());
                map.getOverlays().add(m);
                map.invalidate();
            });
        }
    }

    /**
     * Builds one polygon per feature of mapJson and, when "arse1" is set, of mapJson1; outside
     * renovation mode it does nothing. Each layer must be GeoJSON with a features array whose
     * entries carry properties.RenCode and geometry.coordinates, and an empty or malformed layer
     * makes JSONObject throw, which is rethrown unchecked. View and overlay changes are posted
     * through runOnUiThread.
     */
    final void setRen() {
        if (isRenRunning) {
            runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));

            // max matches getMapJson's chaining: the second layer is only read when "arse1" names
            // one.
            int max = 1;
            if (SharedPref.getDefaults("arse1", context) != null && !SharedPref.getDefaults("arse1", context).equals(""))
                max = 2;
            for (int i = 0; i < max; i++) {
                String geo = "";
                if (i == 0)
                    geo = mapJson;
                else if (i == 1)
                    geo = mapJson1;

                try {
                    JSONObject json = new JSONObject(geo);

                    JSONArray features = json.getJSONArray("features");

                    for (int x = 0; x < features.length(); x++) {

                        List<GeoPoint> poly = new ArrayList<>();

                        JSONObject obj1 = features.getJSONObject(x).getJSONObject("properties");
                        JSONObject obj = features.getJSONObject(x).getJSONObject("geometry");

                        // getString throws when RenCode is missing, which ends the whole layer; a
                        // JSON null comes back as the text "null", which the geometry step below
                        // skips.
                        String ren = obj1.getString("RenCode");
                        JSONArray jsn = obj.getJSONArray("coordinates");
                        Polygon myOverlay = new Polygon();
                        // the selected code matches either exactly or without its two-character apartment suffix
                        if (ren == null || ren.equals("") || (!ren.equals(selected) && (selected.length() <= 2 || !ren.equals(selected.substring(0, selected.length() - 2))))) {
                            // Non-matching parcels are drawn light blue at about 70% opacity, or
                            // are invisible in fromKartable mode.
                            if (!fromKartable) {
                                myOverlay.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                myOverlay.setStrokeColor(Color.parseColor("#60A5FA"));
                            } else {
                                myOverlay.getFillPaint().setColor(Color.TRANSPARENT);
                                myOverlay.setStrokeColor(Color.TRANSPARENT);
                            }
                        } else {
                            // The matching parcel is drawn dark blue, centred at zoom 18 and
                            // remembered as the current highlight.
                            myOverlay.setStrokeColor(Color.parseColor("#1D4ED8"));
                            myOverlay.getFillPaint().setColor(Color.parseColor("#1D4ED8"));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    map.getController().setCenter(new GeoPoint(myOverlay.getPoints().get(0).getLatitude(),myOverlay.getPoints().get(0).getLongitude()));
                                    map.getController().setZoom(18.0);
                                }
                            });


                            polygonTemp = myOverlay;
                            isSelectTrue = true;
                        }
                        // The title is the feature's index within its own layer, so two layers can
                        // produce the same title.
                        myOverlay.setTitle(String.valueOf(x));
                        myOverlay.setStrokeWidth(2);
                        myOverlay.getFillPaint().setStyle(Paint.Style.FILL);
                        myOverlay.setId(ren);
                        polyRen.put(ren, myOverlay);
                        // In fromKartable mode, polygons are not clickable.
                        if (!fromKartable) {
                            myOverlay.setOnClickListener(new Polygon.OnClickListener() {
                                @Override
                                public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                                    over = myOverlay;
                                    // Looks the overlay up by the index stored in polyTags; while
                                    // the indices hold, this is myOverlay itself.
                                    Polygon p = (Polygon) map.getOverlays().get(polyTags.get(myOverlay));
                                    p.setStrokeColor(Color.parseColor("#1D4ED8"));
                                    p.getFillPaint().setColor(Color.parseColor("#1D4ED8"));

                                    if (polygonTemp != null) {
                                        polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                        polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                    }
                                    map.invalidate();
                                    mapView.invalidate();
                                    renCode = ren;
                                    // A tap starts the apartment query, and the highlight is
                                    // finalised in getApartment's response.
                                    getApartments(renCode, myOverlay, polygon, mapView);
                                    renovationText.setText(renCode);
                                    return false;
                                }
                            });
                        }
                        // GeoJSON nests MultiPolygon coordinates four brackets deep and Polygon
                        // coordinates three; in both cases only the first ring of the first part
                        // is kept, so holes and any further parts are dropped.
                        if (ren != null && !ren.equals("null")) {
                            if (jsn.toString().substring(0, 4).equals("[[[["))
                                jsn = jsn.getJSONArray(0).getJSONArray(0);
                            else if (jsn.toString().substring(0, 3).equals("[[["))
                                jsn = jsn.getJSONArray(0);


                            for (int y = 0; y < jsn.length(); y++) {
                                String str = jsn.get(y).toString();

                                // Each point prints as "[lng,lat]", so "[51.5,33.9]" gives lng
                                // 51.5 and lat 33.9 once brackets and spaces are stripped.
                                String[] items = str.split(",");        // lng,lat

                                Double lat = Double.parseDouble(items[1].replace(")", "").replace("]", "").replace(" ", ""));
                                Double lng = Double.parseDouble(items[0].replace("(", "").replace("[", "").replace(" ", ""));
                                poly.add(new GeoPoint(lat, lng)); // lat,lng
                                myOverlay.addPoint(poly.get(y));
                            }


                            // polyTags receives the overlay count just before the add, which is
                            // the index the polygon lands at; both steps happen in one UI-thread
                            // run.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    polyTags.put(myOverlay, map.getOverlays().size());
                                    map.getOverlays().add(myOverlay);
                                    map.invalidate();
                                }
                            });

                        }

                        // On the last feature of the last layer, the progress bar is hidden and,
                        // if a preselected code matched nothing, a toast says so.
                        if (i == 1 || (max == 1 && i == 0)) {
                            if (x == features.length() - 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        if (selected != null && !selected.equals("") && !isSelectTrue) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    show_toast.show(context,"کاربر گرامی!","کد نوسازی وارد شده معتبر نیست." , 1);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Wraps the code in a one-element conversion request,
     * [{"input":"rencode","output":"aparteman","value":code}], and sends it through getApartment.
     */
    private void getApartments(String code, Polygon myOverlay, Polygon polygon, MapView mapView) {
        JSONArray jsn = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("input", "rencode");
            obj.put("output", "aparteman");
            obj.put("value", code);
            jsn.put(obj);

            getApartment(jsn.toString(),code,myOverlay,polygon,mapView);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Reads raw resource map_points1 to map_points5, picked by counter 0 to 4, as UTF-8 text in
     * 1024-character chunks; any other counter throws ArrayIndexOutOfBoundsException.
     */
    private String getGeoString(int counter) throws IOException {
        InputStream inputStream = (new InputStream[]{
                getResources().openRawResource(R.raw.map_points1),
                getResources().openRawResource(R.raw.map_points2),
                getResources().openRawResource(R.raw.map_points3),
                getResources().openRawResource(R.raw.map_points4),
                getResources().openRawResource(R.raw.map_points5)})[counter];

        StringWriter writer = new StringWriter();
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

    /**
     * Reverse-geocodes lat and lng at the current zoom level with a blocking OkHttp call, so it
     * must run off the main thread; the "small_address" type switches to the fast-reverse
     * endpoint.
     */
    private void getAddress() {
        String requestString = GlobalVariables._MapIr + "reverse?format=json&lat=" + lat +
                "&lon=" + lng + "&zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";

        if(addressType!=null && addressType.equals("small_address")){
            requestString = GlobalVariables._MapIr + "fast-reverse?format=json&lat=" + lat +
                    "&lon=" + lng + "&zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";
        }

        Log.e("requestString",requestString);

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(requestString)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", context))
                .build();

        finalAddr = "";


        try (Response response = client.newCall(request).execute()) {
            String aa = response.body().string();
            Log.e("addr", aa);
            // The address is the postal_address field, URL-decoded, so "%20" becomes a space.
            finalAddr = new JSONObject(aa).getString("postal_address");
            finalAddr = URLDecoder.decode(finalAddr, "UTF-8");

            ((Activity) context).runOnUiThread(() -> {
                // Cleanup runs on the UI thread: quotes and line breaks are removed, a fixed list
                // of region names is stripped, and commas become spaces.
                progressBar.setVisibility(View.GONE);
                finalAddr = finalAddr.replace("\"", "");
                finalAddr = finalAddr.replace("\n", " ");
                finalAddr = finalAddr.replace("ایران", "");
                finalAddr = finalAddr.replace("شهرستان محلات", "");
                finalAddr = finalAddr.replace("شهر محلات", "");
                finalAddr = finalAddr.replace("استان مرکزی", "");
                finalAddr = finalAddr.replace(",", " ");
                finalAddr = finalAddr.replace("بخش مرکزی محلات", "");
                finalAddr = finalAddr.replace("", "");

                // The address reaches formFragment only when a source key was given; the activity
                // finishes either way.
                if(abbrevationAddress!=null && !abbrevationAddress.equals("")) {
                    formFragment form = new formFragment();
                    form.setRelatedLocation(abbrevationAddress, finalAddr);
                }
                finish();
            });

        } catch (IOException | JSONException e) {
            // On a network or JSON failure, the activity stays open and the progress bar stays
            // visible.
            e.printStackTrace();
        }
    }
    /**
     * Posts the query, with the "mapCity" preference as $filter, to the autocomplete endpoint and
     * blocks the calling thread until the reply arrives. Each entry of the reply's value array
     * becomes a PLACE.
     */
    private void getAddressLoc(String address) {
        RequestBody formBody = new FormBody.Builder()
                .add("text", address)
                .build();

        Headers.Builder headerBuilder = new Headers.Builder();
        OkHttpClient client = new OkHttpClient();

        JSONObject json = new JSONObject();
        try {
            json.put("text", address);
            json.put("$filter", SharedPref.getDefaults("mapCity", context));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                json.toString());
        for(int i=0;i<1;i++) {
            Log.e("content",ContentType.APPLICATION_JSON+"");
            headerBuilder.add("x-api-key", SharedPref.getDefaults("mapKey",context));
        }
        Headers customHeaders = headerBuilder.build();

        Request request = new Request.Builder()
                .url(GlobalVariables._MapIr + "search/v2/autocomplete/")
                .headers(customHeaders)
                .post(body)
                .build();


        List<PLACE> found = new ArrayList<>();
        try (Response response = client.newCall(request).execute()) {

            Log.e("mapLog",response+"");

            JsonElement aa = JsonParser.parseString(response.body().string());
            com.quatalix.function.Log.e("mapRes",aa.toString());
            if(aa.getAsJsonObject().get("value")!=null) {
                for (int j = 0; j < aa.getAsJsonObject().get("value").getAsJsonArray().size(); j++) {
                    JsonObject i = (JsonObject) aa.getAsJsonObject().get("value").getAsJsonArray().get(j);
                    PLACE temp = new PLACE();
                    // Place ids are 1-based positions in the response.
                    temp.setPlace_id(j+1+"");
                    ADDRESS ad = new ADDRESS();
                    ad.setCity(i.get("province").toString());
                    ad.setSuburb(i.get("address").toString());
                    temp.setAddress(ad);
                    temp.setDisplay_name(i.get("title").toString());

                    JsonObject geom = i.getAsJsonObject("geom");

                    // GeoJSON order is [lng, lat]. JsonElement.toString keeps quotes around string
                    // values, which is why the list click strips them.
                    temp.setLat(geom.get("coordinates").getAsJsonArray().get(1).toString());
                    temp.setLon(geom.get("coordinates").getAsJsonArray().get(0).toString());

                    found.add(temp);
                }
            }
            // places is only changed on the UI thread, where the adapter reads it.
            runOnUiThread(() -> {
                places.clear();
                places.addAll(found);
            });

        } catch (IOException | RuntimeException e) {
            // Any failure leaves places empty, as afterTextChanged cleared it, so the list shows
            // nothing.
            e.printStackTrace();
        }
    }

    /**
     * Requests an OSRM route from source to destination on a worker thread. A failure leaves road
     * null, and the result, null or not, is handed to NewOsmActivityDrawRoadRunnable on the UI
     * thread.
     */
    private void setRoad() {
        Thread setRoad = new Thread(() -> {

            RoadManager roadManager = new OSRMRoadManager(context);
            ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();

            waypoints.add(source);
            waypoints.add(destination);
            Road road = null;
            try {
                road = roadManager.getRoad(waypoints);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((Activity)context).runOnUiThread(new NewOsmActivityDrawRoadRunnable(this, road));
        });

        setRoad.start();
    }


    /**
     * Runs getAddressLoc in the background, then shows places in the list through
     * LazyAdapterPlace.
     */
    private class Async extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {


            // query is read when the task runs, so it holds the latest text at that moment.
            if (!query.equals("")) {
                getAddressLoc(query);
            }

            return "";
        }

        /**
         * The places update from getAddressLoc was posted to the main thread before doInBackground
         * returned, so the list is filled before this adapter is built.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                listView.setVisibility(View.VISIBLE);
                LazyAdapterPlace mAdapter = new LazyAdapterPlace(NewOsmActivity.this,places,1);
                listView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.d("error", "mapError");
            }
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Sends the conversion request with cas_id and the JSON text through Volley, whose listeners
     * run on the main thread. Status 2 hands off to setLogin, -2 and -3 to setToken, and every
     * other status goes through StatusHandler. On success, the number of apartments decides
     * between a choice dialog and finishing at once.
     */
    public void getApartment(String requestData, String code, Polygon myOverlay, Polygon polygon, MapView mapView) {

        // Clears show_apartment's static dialog reference before the new request.
        if(show_apartment.d!=null)
            show_apartment.d = null;

        if(hasConnection.isConnected(context)){

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            visibility.setVisibility(rel, progressBar,true);

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("data_json", requestData);

            JSONObject jsn = new JSONObject(params);

            // The timestamp query parameter makes each request URL distinct.
            JsonObjectRequest req = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + GlobalVariables._conversion+"?t="+System.currentTimeMillis(), jsn,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");

                            } catch (Exception error) {

                                error.printStackTrace();

                            }
                            if (status == 2) {
                                // setLogin and setToken receive the request text and the code
                                // through static fields before Connect is called with 142.
                                setLogin.message = requestData;
                                setLogin.search_title = code;
                                setLogin m = new setLogin();
                                m.Connect(context,142);

                            } else if (status == -2 || status == -3) {
                                setToken.message = requestData;
                                setToken.search_title = code;
                                setToken m = new setToken();
                                m.Connect(context,142);
                            } else if (StatusHandler.Status(context, rel, response.getInt("status"), true,  message)) {

                                // The highlight uses over, the last tapped polygon, and
                                // polygonTemp becomes the polygon passed in; for a tap, both are
                                // the same polygon.
                                Gson gson = new Gson();

                                JSONArray refId = response.getJSONArray("result");
                                ArrayList<OPTION> aa = new ArrayList<>();
                                over.setStrokeColor(Color.parseColor("#1D4ED8"));
                                over.getFillPaint().setColor(Color.parseColor("#1D4ED8"));

                                if(polygonTemp!=null){
                                    polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                    polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                }
                                polygonTemp = polygon;
                                map.invalidate();
                                mapView.invalidate();
                                // Several apartments open a picker with titles "code-apartment",
                                // e.g. "123456-3", and ids starting at 1; a picker already open is
                                // replaced.
                                if(refId.length()>1){

                                    for (int i = 0; i < refId.length(); i++) {
                                        OPTION ic = new OPTION();
                                        ic.setId(i+1+"");
                                        ic.setTitle(code+"-"+refId.get(i));
                                        aa.add(ic);
                                    }
                                    if(show_apartment.d != null && show_apartment.d.isShowing()){
                                        show_apartment.d.dismiss();
                                        show_apartment.d = null;
                                    }
                                    show_apartment.show(context,aa,1);
                                }else{
                                    // One apartment, or none, gives the code the suffix "-0", so
                                    // "123456" becomes "123456-0"; it goes straight to
                                    // customLocationR before the activity closes.
                                    renCode = renCode + "-0";
                                    renovationText.setText(renCode);
                                    map.invalidate();
                                    ((EditText)customLocationR.getChildAt(0)).setText(renCode);
                                    finish();
                                }
                            }

                            visibility.setVisibility(rel, progressBar,false);

                        } catch (JSONException e) {
                            // A malformed reply and a Volley error both show a snackbar and hide
                            // the progress state.
                            Log.e("JSONException", String.valueOf(e));
                            Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                            visibility.setVisibility(rel, progressBar,false);
                        }


                    }, error -> {
                        Log.e("JSONException", String.valueOf(error));
                        Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                        visibility.setVisibility(rel, progressBar,false);
                    })


            {
                // Each request carries the stored token as a "token" header.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }

            };

            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(req, "227");

        }else{
            // When offline, the connection dialog's button retries the same call with the same
            // arguments.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getApartment(requestData,code,myOverlay,polygon,mapView);

            });
        }

    }

    /**
     * Both handlers set hasClick on every touch before normal dispatch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Downloads the first GeoJSON layer. Its file name is the "arse" preference with brackets,
     * backslashes and quotes removed, so ["layer.json"] becomes layer.json. The response is stored
     * in mapJson; then getMapJson1 follows if a second layer is configured, otherwise
     * NewOsmActivityMapJsonRunnable starts on a new thread.
     */
    public void getMapJson() {
        if(hasConnection.isConnected(context)){

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            Map<String, String> params = new HashMap<>();

            // The request body is an empty JSON object.
            JSONObject jsn = new JSONObject(params);

            Log.e("viewParams",jsn.toString());

            JsonObjectRequest req1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._GeoJsonHostPortal+SharedPref.getDefaults("arse", context).replace("[","").replace("]","").replace("\\","").replace("\"",""), jsn,
                    response -> {
                        Log.e("responseArse",response.toString());

                        mapJson = response.toString();


                        if (SharedPref.getDefaults("arse1", context) != null && !SharedPref.getDefaults("arse1", context).equals(""))
                            NewOsmActivity.this.getMapJson1();
                        else
                            new Thread(new NewOsmActivityMapJsonRunnable(this)).start();

                    }, error -> {
                        Log.e("JSONException", String.valueOf(error));
                    });

            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(req1, "209");

        }else{
            // This method is first reached from a worker thread, so the dialog is shown through
            // runOnUiThread.
            runOnUiThread(() -> {
                showConnection.show();
                showConnection.check.setOnClickListener(v -> {
                    showConnection.dismiss();
                    getMapJson();

                });
            });
        }

    }
    /**
     * Works like getMapJson for the "arse1" layer: it stores mapJson1 and only then starts
     * NewOsmActivityMapJson1Runnable, so both layer strings are assigned when that runnable runs.
     */
    public void getMapJson1() {
        if(hasConnection.isConnected(context)){

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            Map<String, String> params = new HashMap<>();

            JSONObject jsn = new JSONObject(params);

            Log.e("viewParams",jsn.toString());

            JsonObjectRequest req1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._GeoJsonHostPortal+SharedPref.getDefaults("arse1", context).replace("[","").replace("]","").replace("\\","").replace("\"",""), jsn,
                    response -> {
                        Log.e("responseArse",response.toString());

                        mapJson1 = response.toString();

                        new Thread(new NewOsmActivityMapJson1Runnable(this)).start();

                    }, error -> {
                        Log.e("JSONException", String.valueOf(error));
                    });

            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(req1, "209");

        }else{
            // This is reached from a Volley response listener on the main thread, so the dialog is
            // shown directly.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getMapJson1();

            });
        }

    }
}
