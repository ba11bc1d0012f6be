/*
 * Shows an osmdroid map in a popup dialog so the user can pick a point, then hands the result back
 * to the screen that opened it, chosen by the static type code. The caller sets the static fields
 * (context, type, lat, lng and target views) before the fragment is created, and those values
 * carry over between instances. In renovation mode, polygons from five bundled raw JSON files are
 * drawn after a delay, and tapping one or searching its code selects it. Otherwise, confirming
 * reads the point under the fixed centre marker and, for some types, reverse-geocodes it on a
 * worker thread. Typed search text runs an autocomplete request whose results fill a list that
 * recentres the map.
 */
package com.quatalix.activity.fragments;

import android.app.Activity;
import android.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.R;
import com.quatalix.activity.setProfile;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.custom_view.Custom_Location;
import com.quatalix.custom_view.Custom_Location_Reno;
import com.quatalix.function.DatabaseHelper;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_map_popup;
import com.quatalix.function.show_toast;
import com.quatalix.item.PLACE;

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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;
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

public class MapFragmentPopup extends Fragment {


    /**
     * Must be assigned before onCreateView. It feeds the osmdroid config, the database and the
     * preferences, and is cast to Activity for runOnUiThread, so it has to be an Activity.
     */
    public static Context context;

    public static Custom_Location customLocation;
    public static Custom_Location_Reno customLocationR;
    private MapView map;
    private IMapController mapController;
    /**
     * Tile URLs are built as base plus zoom/y/x: zoom 12, x 2600, y 1650 gives
     * ".../tile/12/1650/2600". Zoom runs from 0 to 15 with 256-pixel tiles.
     */
    public static final OnlineTileSourceBase USGS_SAT = new OnlineTileSourceBase("USGS National Map Sat", 0, // zoom levels
            15, 256, "", new String[]{
            "https://basemap.nationalmap.gov/arcgis/rest/services/USGSImageryTopo/MapServer/tile/"},
            "USGS") {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            return getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex)
                    + "/" + MapTileIndex.getX(pMapTileIndex);
        }
    };
    String finalAddr;
    /**
     * Zero means no "zoom" argument was given, so both zoom sites fall back to 15.
     */
    private double zoomExtra = 0;
    /**
     * Selects the UI and the confirm action. Types 4 and 7 show the search box, 12 is view-only
     * with a pin, and 4, 7, 8 and 10 each have a branch in the set button.
     */
    public static int type;
    /**
     * Shared by the tap receiver, the set button and getAddress. Zero in either one is treated as
     * unset.
     */
    public static double lat, lng;
    private static FloatingActionButton myLocation;
    public static Button set;
    public static String ticketId;
    public String abbrevationAddress;
    private String addressType;
    private DatabaseHelper db;
    ProgressBar progressBar;
    /**
     * True when the "ren" argument is "t". The search box then looks up renovation codes instead
     * of sending autocomplete requests.
     */
    boolean isRenRunning = false;
    String renCode;
    RelativeLayout rel;
    EditText txtSearch;
    ImageView searchReno;
    ListView listView;
    MapEventsReceiver mReceive;
    TextView renovationText;
    /**
     * The currently highlighted polygon. It is reset to cyan fill and black stroke when another
     * polygon is selected.
     */
    Polygon polygonTemp;
    /**
     * Holds the overlay-list index each polygon had when it was added. The click handler reads the
     * overlay back by that index, so overlays before it must not be removed or reordered.
     */
    HashMap<Polygon,Integer> polyTags = new HashMap<>();
    /**
     * Maps renovation code to polygon for the search button. A repeated code replaces the earlier
     * entry.
     */
    HashMap<String,Polygon> polyRen = new HashMap<>();
    ImageView marker;
    /**
     * The latest search text. Search tasks compare their own snapshot with it to drop stale
     * results.
     */
    String query;
    List<PLACE> places = new ArrayList<>();
    TextView txtGeoPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // osmdroid needs its configuration loaded before the MapView in the layout is inflated.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        final View view = inflater.inflate(R.layout.activity_main_new, container,
                false);

        txtSearch = view.findViewById(R.id.txtSearch);

        renovationText = view.findViewById(R.id.renovationText);

        db = new DatabaseHelper(context);
        db.prepareDatabase();

        rel = view.findViewById(R.id.rel);
        progressBar = view.findViewById(R.id.progressBar);

        listView = view.findViewById(R.id.list);
        listView.setOnItemClickListener((parent, view1, position, id) -> {

            listView.setVisibility(View.GONE);
            // The stored lat/lon come from Gson's JsonElement.toString, which keeps the
            // surrounding quotes. They are stripped before parsing, so "\"34.05\"" becomes 34.05.
            GeoPoint geo = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"","")), Double.parseDouble(places.get(position).getLon().replace("\"","")));
            mapController.setCenter(geo);

        });

        progressBar.setVisibility(View.INVISIBLE);

        if (type == 4 || type == 7) {
            txtSearch.setVisibility(View.VISIBLE);
        } else {
            txtSearch.setVisibility(View.GONE);
        }

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In renovation mode typing sends no request; the lookup waits for the searchReno
                // button.
                if (!isRenRunning) {
                    txtSearch.clearFocus();
                    query = txtSearch.getText().toString();
                    // Empty text starts no request and leaves the list hidden.
                    if (!query.equals("")) {
                        listView.setVisibility(View.GONE);
                        places.clear();

                        txtSearch.clearFocus();
                        query = txtSearch.getText().toString();
                        // Each edit starts a new task. Older tasks still finish, but the query
                        // check discards their results.
                        new Async().execute("");
                    }
                }
            }
        });

        searchReno = view.findViewById(R.id.searchReno);
        searchReno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRenRunning) {
                    // The code must match a loaded key exactly, with no trimming.
                    Polygon p = polyRen.get(txtSearch.getText().toString());
                    if (p != null) {
                        p.setStrokeColor(Color.BLUE);
                        p.getFillPaint().setColor(Color.BLUE);

                        if (polygonTemp != null) {
                            polygonTemp.getFillPaint().setColor(Color.CYAN);
                            polygonTemp.setStrokeColor(Color.BLACK);
                        }

                        // Remembered so the next selection can restore this polygon's default
                        // colours.
                        polygonTemp = p;
                        map.invalidate();
                        renCode = txtSearch.getText().toString();
                        renovationText.setText(renCode);
                    } else {
                        show_toast.show(context, "کاربر گرامی!", "کد نوسازی جستجو شده نامعتبر است.", 1);

                    }
                }
            }
        });

        marker = view.findViewById(R.id.marker);
        set = view.findViewById(R.id.set);
        set.setOnClickListener(v -> {

            // Feeds the current map centre through the tap receiver, so lat/lng become the point
            // under the centre marker whatever was tapped last.
            mReceive.singleTapConfirmedHelper(new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude()));
            if (type == 7) {
                Custom_Location.lat = lat;
                Custom_Location.lng = lng;
                progressBar.setVisibility(View.VISIBLE);
                if (!isRenRunning) {
                    // The network call must not run on the UI thread. getAddress hides the
                    // progress bar and dismisses the dialog itself when it succeeds.
                    new Thread(() -> getAddress()).start();
                    // Raw coordinates such as "33.98,51.23" are shown at once; the resolved
                    // address arrives later through getAddress.
                    customLocation.setText(String.valueOf(lat) + "," + String.valueOf(lng));
                } else {
                    customLocation.setText(renCode);
                    (show_map_popup.d).dismiss();
                }


            } else if (type == 8) {
                // Type 8 only stores the point and closes the dialog, with no address lookup.
                setProfile.lat = lat;
                setProfile.lng = lng;
                (show_map_popup.d).dismiss();
            } else if (type == 4) {
                // Type 4 only resolves the address. The coordinates are not written to another
                // screen here.
                progressBar.setVisibility(View.VISIBLE);
                new Thread(() -> getAddress()).start();
            }else if(type == 10 && isRenRunning){
                ((EditText)customLocationR.getChildAt(0)).setText(renCode);
                (show_map_popup.d).dismiss();
            }
        });


        // Argument values are strings passed to Double.parseDouble, so a non-numeric value throws.
        if (getArguments() != null) {
            if (getArguments().get("ren") != null && getArguments().getString("ren").equals("t")) {
                isRenRunning = true;
                renovationText.setVisibility(View.VISIBLE);
            }
            if (getArguments().get("source") != null)
                abbrevationAddress = getArguments().getString("source");

            if (getArguments().get("addressType") != null)
                addressType = getArguments().getString("addressType");

            if (getArguments().get("lat") != null)
                lat = Double.parseDouble(getArguments().getString("lat"));

            if (getArguments().get("lng") != null)
                lng = Double.parseDouble(getArguments().getString("lng"));

            if (getArguments().get("zoom") != null)
                zoomExtra = Double.parseDouble(getArguments().getString("zoom"));

            // Because lat/lng are static, a missing argument keeps the value from an earlier
            // popup. A zero in either coordinate replaces both with the saved defaults.
            if (lat == 0 || lng == 0) {
                lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
                lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
            }

        } else {
            lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
            lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
        }

        map = view.findViewById(R.id.mapView);
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        //enable pinch to zoom to work
        map.setMultiTouchControls(true);

        mapController = map.getController();
        // The same zoom rule is applied again in setupGeoJson.
        if (zoomExtra == 0)
            mapController.setZoom(15.0);
        else
            mapController.setZoom(zoomExtra);


        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);

        GeoPoint startPoint = new GeoPoint(lat, lng);
        mapController.setCenter(startPoint);


        myLocation = view.findViewById(R.id.myLocation);
        myLocation.setOnClickListener(v -> {
            GpsTracker gpsTracker = new GpsTracker(context);
            gpsTracker.getLocation();

            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();
            // Each coordinate is checked separately. A GPS latitude outside 32..35 (for example 0
            // with no fix) is replaced by the saved value, and the same applies to longitude
            // outside 50..54.
            if (lat < 32 || lat > 35) {
                lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
            }

            if (lng < 50 || lng > 54) {
                lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
            }

            GeoPoint startPoint1 = new GeoPoint(lat, lng);
            mapController.setCenter(startPoint1);
            marker.setVisibility(View.VISIBLE);
        });

        // If latitude is still zero after the fallbacks, the GPS button is clicked
        // programmatically at startup.
        if (lat == 0){
            myLocation.performClick();
        }

        // Must run after map and mapController exist. It installs mReceive, which the set button
        // relies on.
        setupGeoJson();


        // Type 12 only displays a location, so the confirm button and centre marker are hidden.
        if (type == 12) {
            myLocation.setVisibility(View.VISIBLE);
            set.setVisibility(View.GONE);
            marker.setVisibility(View.GONE);
        } else {
            if (type == 7) {
                myLocation.setVisibility(View.VISIBLE);
            } else {
                myLocation.setVisibility(View.GONE);
            }
            set.setVisibility(View.VISIBLE);
            marker.setVisibility(View.VISIBLE);
        }


        // The Handler is created on the UI thread, so the runnable already runs there. Polygon
        // loading is deferred by 8000 ms, and outside renovation mode setRen only hides the
        // progress bar.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRen();

                    }
                });

            }
        }, 8000);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null)
            map.onResume();
    }

    public void onPause() {
        super.onPause();
        if (map != null)
            map.onPause();
    }

    private void setupGeoJson() {
        if (zoomExtra == 0)
            map.getController().setZoom(15.0);
        else
            map.getController().setZoom(zoomExtra);

        map.getController().setCenter(new GeoPoint(lat, lng));

        // Both handlers return false, so taps are not consumed and still reach other overlays such
        // as the polygons.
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
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(context, mReceive);
        map.getOverlays().add(OverlayEvents);


        map.invalidate();

        // For type 12 with known coordinates, a fixed pin marks the given point.
        if (type == 12 && lat != 0 && lng != 0) {
            Marker startMarker = new Marker(map);
            startMarker.setIcon(context.getDrawable(R.drawable.loc));
            startMarker.setPosition(new GeoPoint(lat, lng));
            mapController.setZoom(map.getZoomLevel());
            map.getOverlays().add(startMarker);
            map.invalidate();
        }
    }

    /**
     * Runs on the UI thread. It parses the five raw files in order and adds one cyan polygon per
     * feature that has a usable renovation code. A JSONException in any file aborts the loop
     * through a RuntimeException.
     */
    private void setRen() {
        if (isRenRunning) {
            progressBar.setVisibility(View.VISIBLE);
            for (int o = 0; o < 5; o++) {
                String loadedJson = null;
                try {
                    // Newlines and every space are removed before parsing, including spaces inside
                    // string values.
                    loadedJson = getGeoString(o).replace("\n", "").replace(" ", "");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray fArray = new JSONArray(loadedJson);
                    for (int a = 0; a < fArray.length(); a++) {
                        List<GeoPoint> listPoints = new ArrayList<GeoPoint>();
                        // Each feature must have a properties object with a RenCode field and a
                        // geometry object with a coordinates array, or parsing throws.
                        JSONObject obj2 = fArray.getJSONObject(a).getJSONObject("properties");

                        JSONObject obj3 = fArray.getJSONObject(a).getJSONObject("geometry");

                        String ren = obj2.getString("RenCode");
                        JSONArray coordinates = obj3.getJSONArray("coordinates");
                        Polygon myOverlay = new Polygon();
                        myOverlay.getFillPaint().setColor(Color.CYAN);
                        myOverlay.setStrokeColor(Color.parseColor("#065B70"));

                        // The title is the feature's index within its own file, so titles repeat
                        // across the five files.
                        myOverlay.setTitle(String.valueOf(a));

                        myOverlay.setStrokeWidth(2);

                        myOverlay.getFillPaint().setStyle(Paint.Style.FILL);

                        myOverlay.setId(ren);
                        polyRen.put(ren, myOverlay);

                        myOverlay.setOnClickListener(new Polygon.OnClickListener() {
                            @Override
                            public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {

                                // Fetches the overlay at the index recorded when it was added,
                                // normally the same object as the clicked polygon.
                                Polygon p = (Polygon) map.getOverlays().get(polyTags.get(myOverlay));
                                p.setStrokeColor(Color.BLUE);
                                p.getFillPaint().setColor(Color.BLUE);

                                if (polygonTemp != null) {
                                    polygonTemp.getFillPaint().setColor(Color.CYAN);
                                    polygonTemp.setStrokeColor(Color.BLACK);
                                }

                                polygonTemp = polygon;
                                map.invalidate();
                                mapView.invalidate();

                                renCode = ren;

                                renovationText.setText(renCode);
                                // Returning false lets the tap continue to other overlays,
                                // including the event receiver.
                                return false;
                            }
                        });
                        // polygons without a renovation code are not drawn
                        if (ren != null && !ren.equals("null")) {
                            for (int j = 0; j < coordinates.length(); j++) {
                                // Each pair is parsed from its text form. "[51.23,33.98]" splits
                                // at the comma into longitude 51.23 and latitude 33.98, giving
                                // GeoPoint(33.98, 51.23). Only the first two values are used.
                                String[] str = coordinates.get(j).toString().split(",");

                                double lllat = Double.parseDouble(str[1].replace(")", "").replace("]", "").replace(" ", ""));
                                double lllng = Double.parseDouble(str[0].replace("(", "").replace("[", "").replace(" ", ""));
                                listPoints.add(new GeoPoint(lllat, lllng));
                                myOverlay.addPoint(listPoints.get(j));

                            }
                            // The list size recorded just before add equals the index the polygon
                            // then occupies.
                            polyTags.put(myOverlay, map.getOverlays().size());
                            map.getOverlays().add(myOverlay);
                            map.invalidate();
                        }

                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reads the raw resource at index o, which must be 0..4, as UTF-8 text; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getGeoString(int o) throws IOException {
        InputStream[] arrInputStr = {
                getResources().openRawResource(R.raw.map_points1),
                getResources().openRawResource(R.raw.map_points2),
                getResources().openRawResource(R.raw.map_points3),
                getResources().openRawResource(R.raw.map_points4),
                getResources().openRawResource(R.raw.map_points5)

        };
        InputStream is = arrInputStr[o];
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            // Copies in 1024-character chunks until read returns -1 at end of stream.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return writer.toString();
    }

    private void getAddress() {
        // Runs on a worker thread. The request sends the picked lat/lng and the current zoom
        // level.
        String requestString = GlobalVariables._MapIr + "reverse?format=json&lat=" + lat + "&lon=" + lng + "&zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";
        // The "small_address" type switches to the fast-reverse endpoint with the same parameters.
        if (addressType != null && addressType.equals("small_address")) {
            requestString = GlobalVariables._MapIr + "fast-reverse?format=json&lat=" + lat + "&lon=" + lng + "&zoom=" + map.getZoomLevel() + "&addressdetails=1&accept-encoding=false";
        }
        Log.e("requestString", requestString);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(requestString)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", context))
                .build();
        finalAddr = "";

        try (Response response = client.newCall(request).execute()) {
            String addr = response.body().string();
            Log.e("addr", addr);

            JSONObject obj = null;
            obj = new JSONObject(addr);

            // The response must contain postal_address. Otherwise the JSONException is only
            // printed, and the progress bar and dialog stay as they were.
            finalAddr = obj.getString("postal_address");

            finalAddr = URLDecoder.decode(finalAddr, "UTF-8");
            ((Activity) context).runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                // Runs on the UI thread. It strips quotes, turns newlines and commas into spaces,
                // and removes fixed place-name fragments before the address is handed on.
                finalAddr = finalAddr.replace("\"", "").replace("\n", " ").replace("ایران", "")
                        .replace("شهرستان محلات", "").replace("شهر محلات", "")
                        .replace("استان مرکزی", "").replace(",", " ")
                        .replace("بخش مرکزی محلات", "").replace("", "");
                // A non-empty "source" argument names the target that receives the address through
                // formFragment.setRelatedLocation.
                if (abbrevationAddress != null && !abbrevationAddress.equals(""))
                    new formFragment().setRelatedLocation(abbrevationAddress, finalAddr);
                (show_map_popup.d).dismiss();
            });

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAddressLoc(String query) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("$filter", SharedPref.getDefaults("mapCity", context)));

        // Create an instance of OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient();

        // Create a FormBody.Builder to construct the request body
        FormBody.Builder formBody = new FormBody.Builder();
        // The form body carries the search text and a $filter taken from the saved "mapCity"
        // preference.
        formBody.add("text", query);
        formBody.add("$filter", SharedPref.getDefaults("mapCity", context));

        // Create a Request.Builder to construct the request
        Request request = new Request.Builder()
                .url(GlobalVariables._MapIr + "search/v2/autocomplete")
                .header("x-api-key", SharedPref.getDefaults("mapKey", context))
                .post(formBody.build())
                .build();

        // Built on the worker thread and swapped into places only on the UI thread, so the
        // adapter's list is not changed mid-request.
        List<PLACE> found = new ArrayList<>();
        try (Response response = okHttpClient.newCall(request).execute()) {
            // Process the response

            Log.e("res", response.toString());

            JsonElement mJson =
                    JsonParser.parseString(response.body().string());

            JsonArray jlist = mJson.getAsJsonArray();

            for (int a = 0; a < jlist.size(); a++) {
                // Each element must be a JSON object. A missing field makes get return null and
                // toString throw; the catch below stops the loop, and only entries parsed before
                // the failure are kept.
                JsonObject jobj = (JsonObject) jlist.get(a);
                PLACE p = new PLACE();
                p.setPlace_id(jobj.get("place_id").toString());
                p.setDisplay_name(jobj.get("display_name").toString());
                p.setLat(jobj.get("lat").toString());
                p.setLon(jobj.get("lon").toString());

                found.add(p);
            }

        } catch (IOException | RuntimeException e) {
            // Catching RuntimeException also covers Gson parse and cast errors, so a bad response
            // yields an empty or partial list instead of a crash.
            e.printStackTrace();
        }

        ((Activity) context).runOnUiThread(() -> {
            // Results are applied only if the search text has not changed. This runnable is posted
            // before AsyncTask's onPostExecute on the same main queue, so places is filled before
            // the adapter is built.
            if (query.equals(MapFragmentPopup.this.query)) {
                places.clear();
                places.addAll(found);
            }
        });

    }

    /**
     * Runs one autocomplete search off the UI thread and shows the list when done.
     */
    private class Async extends AsyncTask<String, Void, String> {

        /**
         * Snapshots query on the UI thread when the task is created, so later edits do not change
         * what this task searches for.
         */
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
            // A newer search has replaced this one, so the list is left hidden.
            if (!q.equals(query))
                return;
            try {
                listView.setVisibility(View.VISIBLE);
                // A new adapter is built over the shared places list on every completed search.
                LazyAdapterPlace adapter = new LazyAdapterPlace(context, places, 1);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                Log.d("error", "mapError");
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

}
