/*
 * Shows an osmdroid map with a category browser and a place search, and puts server-supplied
 * points on it as markers. onCreate picks a theme and resolves a start position from intent extras
 * or GPS, with stored fallbacks. It then wires the zoom, location and menu buttons and calls
 * setupGeoJson, getList for the top-level categories and getNodes for the default markers.
 * Category rows built by getList either expand into nested rows through another getList call or
 * load their markers through getNodes, which also sends the static lat and lng. Typing in the
 * search box runs Async, which queries a geocoding endpoint in the background, fills the shared
 * places list and shows it in listView. A marker tap stores its NODE in the node field, and
 * MyInfoWindow reads that field when it opens.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPlace;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.ADDRESS;
import com.quatalix.item.BRANCH;
import com.quatalix.item.NODE;
import com.quatalix.item.PLACE;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * Extends baseActivity, whose hasClick flag the two touch overrides set.
 */
public class OsmActivity extends baseActivity {


    private static final String TAG="OsmActivity";
    private MapView map;
    private IMapController mapController;

    /**
     * Holds the current activity as a static field so callbacks and helpers can reach it as
     * OsmActivity.context; onCreate reassigns it each time.
     */
    private static Context context;
    /**
     * These are static, so the last resolved position outlives this instance; setupGeoJson centers
     * on them and getNodes sends them. A value of 0 means no position has been resolved yet.
     */
    private static double lat=0.00,lng=0.00;
    ImageView setMenu,zoomIn,zoomOut;
    /**
     * Working copy of the zoom level, read from the map again before each button step.
     */
    double zoom = 14.00;
    /**
     * Latest search text; Async and getAddressLoc compare against it to drop results for older
     * text.
     */
    public  static String query;
    public static int type;
    EditText txtSearch;
    ListView listView;
    /**
     * Search results shared by getAddressLoc (which writes them on the main thread), the list
     * adapter and the item click handler, which indexes it by list position.
     */
    List<PLACE> places = new ArrayList<>();
    /**
     * Passed with progressBar to StatusHandler and visibility on every response.
     */
    private static RelativeLayout PrelLayout;
    ProgressBar progressBar;
    LinearLayout linearNav;
    /**
     * NODE of the last tapped marker; MyInfoWindow.onOpen reads it, so it has to be set before
     * showInfoWindow is called.
     */
    NODE node;
    FloatingActionButton myLocation;
    ScrollView scrollView;
    List<BRANCH> contents = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //load/initialize the osmdroid configuration
        Context ctx = getApplicationContext();
        // Loaded before setContentView inflates the MapView, so the map reads its settings from
        // the default shared preferences.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        context=this;


        // setTheme has to run before setContentView to affect the inflated views; any theme value
        // not matched below, including an unknown one, gets the red theme.
        if (SharedPref.getDefaults("theme",OsmActivity.this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme",context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme",context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }  else if (SharedPref.getDefaults("theme",context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }  else if (SharedPref.getDefaults("theme",context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }

        setContentView(R.layout.activity_main);

        context=this;

        scrollView=findViewById(R.id.scroll);
        listView=findViewById(R.id.list);
        setMenu = findViewById(R.id.setMenu);
        // Toggles the category panel; getNodes also hides it once it has placed markers.
        setMenu.setOnClickListener(v -> {
            if(scrollView.getVisibility()==View.VISIBLE){
                scrollView.setVisibility(View.GONE);
            }else{
                scrollView.setVisibility(View.VISIBLE);
            }

        });

        listView.setOnItemClickListener((parent, view, position, id) -> {


            listView.setVisibility(View.GONE);
            // getAddressLoc fills lat and lon with JsonElement.toString(), which keeps the JSON
            // quotes around string values, so "\"35.7\"" arrives quoted and becomes 35.7 only
            // after the quotes are stripped. The position indexes places, which must still match
            // what the list shows.
            GeoPoint startPoint = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"","")), Double.parseDouble(places.get(position).getLon().replace("\"","")));
            mapController.setCenter(startPoint);
            Marker startMarker = new Marker(map);
            // Context.getDrawable(int) exists from API 21 on, so older devices keep the marker's
            // default icon.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                startMarker.setIcon(getDrawable(R.drawable.loc));
            }
            startMarker.setPosition(startPoint);
            // Markers from picked results build up until getNodes clears all overlays.
            map.getOverlays().add(startMarker);
        });


        // When extras are present they must carry lat and lng as numeric strings, or parseDouble
        // throws.
        if (getIntent().getExtras() != null) {
            lat = Double.parseDouble(getIntent().getExtras().getString("lat"));
            lng = Double.parseDouble(getIntent().getExtras().getString("lng"));


        }  else {
            GpsTracker gps = new GpsTracker(OsmActivity.this);
            gps.getLocation();
            lat = gps.getLatitude();
            lng = gps.getLongitude();
            // A GPS latitude outside 32 to 35, including 0 when there is no fix, is replaced by
            // the stored "lat" preference, and the next check does the same for longitude outside
            // 50 to 54. For example, a fix of 0,0 falls back to both stored values, which must be
            // numeric strings.
            if(lat<32.00 || lat>35.00){
                lat= Double.parseDouble(SharedPref.getDefaults("lat", OsmActivity.context));

            }
            if(lng<50.00 || lng>54.00){
                lng= Double.parseDouble(SharedPref.getDefaults("lng", OsmActivity.context));

            }
        }

        /* progressbar */
        PrelLayout = (RelativeLayout) findViewById(R.id.PrelLayout);
        progressBar=findViewById(R.id.progressBar);
        // Starts hidden; each response path hides it again through visibility.setVisibility.
        progressBar.setVisibility(View.INVISIBLE);

        linearNav=findViewById(R.id.linearNav);

        txtSearch=findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the old result list before the new text is searched.
                listView.setVisibility(View.GONE);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, so each keystroke that leaves non-empty text starts its
                // own Async. Earlier tasks are discarded by the query checks in getAddressLoc and
                // onPostExecute.
                txtSearch.clearFocus();
                query =txtSearch.getText().toString();
                // Empty text starts no search, and the list stays hidden from beforeTextChanged.
                if(!query.equals("")){
                    listView.setVisibility(View.GONE);
                    places.clear();
                    txtSearch.clearFocus();
                    query =txtSearch.getText().toString();

                    // Async copies query when it is constructed, so it has to be created after
                    // query is assigned.
                    new Async().execute("");
                }
            }
        });

        zoomIn=findViewById(R.id.zoomIn);
        zoomOut=findViewById(R.id.zoomOut);

        //inflate and create the map
        map = (MapView) findViewById(R.id.mapView);
        map.setTileSource(TileSourceFactory.MAPNIK);

        // Built-in zoom stays on for pinch gestures, but its buttons are hidden a few steps later
        // in favour of zoomIn and zoomOut.
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);

        mapController = map.getController();
        mapController.setZoom(14);

        // The stock zoom buttons never show, and multi-touch zoom keeps working.
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);


        // Provisional center only; setupGeoJson recenters on lat and lng at the end of onCreate.
        GeoPoint startPoint = new GeoPoint(51496994,-134733);
        mapController.setCenter(startPoint);

        zoomIn.setOnClickListener(v -> {
            // Reads the live level first so pinch changes are respected. It steps up only from 20
            // or below, so the ceiling is 21: at 20 it goes to 21, and at 20.5 it stays.
            zoom = map.getZoomLevelDouble();
            if ((zoom <= 20)) {
                zoom++;
            }
            mapController.setZoom(zoom);
            map.invalidate();
        });
        zoomOut.setOnClickListener(v -> {
            // Mirrors zoom-in: it steps down only from 12 or above, so the floor is 11; at 12 it
            // goes to 11, and at 11.5 it stays.
            zoom = map.getZoomLevelDouble();
            if ((zoom >= 12)) zoom--;
            mapController.setZoom(zoom);
            map.invalidate();
        });

        myLocation=findViewById(R.id.myLocation);
        // Repeats the GPS lookup with the same range fallback and recenters without touching the
        // zoom. It does not reload nodes, so the new lat and lng reach the server only on the next
        // getNodes call.
        myLocation.setOnClickListener(v -> {
            GpsTracker gps = new GpsTracker(OsmActivity.this);
            gps.getLocation();
            lat = gps.getLatitude();
            lng = gps.getLongitude();
            if(lat<32.00 || lat>35.00){
                lat= Double.parseDouble(SharedPref.getDefaults("lat", OsmActivity.context));

            }
            if(lng<50.00 || lng>54.00){
                lng= Double.parseDouble(SharedPref.getDefaults("lng", OsmActivity.context));

            }
            GeoPoint startPont = new GeoPoint(lat,lng);
            mapController.setCenter(startPont);

        });

        // Reached when the extras gave latitude 0 or the stored fallback is 0; the click reruns
        // the GPS lookup and recenters.
        if(lat==0) myLocation.performClick();

        // Centers first, then loads the top-level categories into linearNav and the markers for
        // the empty id.
        setupGeoJson();
        getList("",linearNav);
        getNodes("");
    }
// ---------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onResume(){
        // osmdroid's MapView needs the activity lifecycle forwarded to it; onPause below does the
        // same.
        super.onResume();
        if(map != null)
            map.onResume();
    }

    /**
     * Makes a blocking OkHttp call, so it has to run off the main thread, as Async.doInBackground
     * does. The address follows a fixed prefix, bounded=1 with the bbox limits results to that
     * box, and addressdetails=1 adds the address object that becomes an ADDRESS.
     */
    private void getAddressLoc(String address) {

            String api = GlobalVariables._Nominatim + "search?q=محلات " + address + "&bounded=1&bbox=50.1092252948, 33.0782370061, 52.3166317076, 35.7130026312&format=json&addressdetails=1";
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(api).build();
            List<PLACE> found = new ArrayList<>();
            try (Response response = client.newCall(request).execute()) {
                JsonElement element = JsonParser.parseString(response.body().string());

                for (int i = 0; i < element.getAsJsonArray().size(); i++) { // going through the jsonarray
                    JsonObject one = (JsonObject) element.getAsJsonArray().get(i);
                    PLACE place = new PLACE();
                    // toString() keeps the quotes on string values; the item click handler strips
                    // them before parsing coordinates.
                    place.setPlace_id(one.get("place_id").toString());
                    place.setDisplay_name(one.get("display_name").toString());
                    place.setLat(one.get("lat").toString());
                    place.setLon(one.get("lon").toString());
                    place.setAddress(new Gson().fromJson(one.get("address"), ADDRESS.class));
                    found.add(place);
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }

            // Posted to the main thread while the task is still running, so it is queued ahead of
            // onPostExecute and places is filled before the adapter is built. Results for a query
            // that has since changed are dropped.
            runOnUiThread(() -> {
                if (address.equals(query)) {
                    places.clear();
                    places.addAll(found);
                }
            });

    }



    @Override
    public void onPause(){
        super.onPause();
        if(map != null)
            map.onPause();
    }


    //---------------------------------------------------------------------------------------------------------------------------
    private void setupGeoJson() {



        // Resets the zoom to 14 and centers on the resolved static position, overriding the
        // provisional center set in onCreate.
        map.getController().setZoom(14.00);
        map.getController().setCenter(new GeoPoint(lat, lng));

        map.invalidate();

    }

    //---------------------------------------------------------------------------------------------------------------------------
    public void getList(String id, LinearLayout adding_layout){
        // Posts the category id (empty for the top level) with the stored cas_id, then appends one
        // row per returned BRANCH to adding_layout. Rows are only appended, since nothing here
        // removes earlier ones. Without a connection the method does nothing.
        if(hasConnection.isConnected(context)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id);
            params.put("cas_id", SharedPref.getDefaults("cas_id",context));

            JSONObject jobject = new JSONObject(params);

            // The millisecond timestamp makes each request URL distinct.
            JsonObjectRequest jsonOblect = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/maps/category1?t=" + System.currentTimeMillis(), jobject,
                    response -> {

                        try {

                            Log.e("res", response.toString());

                            String message="";
                            // A missing status throws JSONException and goes to the catch at the
                            // end. A missing message is only printed and leaves message empty.
                            int status = response.getInt("status");
                            try{
                                message=response.getString("message");
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            // Status 2 hands off to setLogin, and -2 or -3 hand off to setToken;
                            // the target layout and id go into their static fields first, with 75
                            // passed for this call. Other statuses go to StatusHandler, and rows
                            // are built only when it returns true.
                            if (status==2){
                                setLogin.adding_layout=adding_layout;
                                setLogin.id=id;
                                new setLogin().Connect(OsmActivity.context, 75);
                            }else if(status==-2 || status==-3){
                                setToken.adding_layout=adding_layout;
                                setToken.id=id;
                                new setToken().Connect(context,75);
                            }else {
                                if(StatusHandler.Status(OsmActivity.context, PrelLayout, status, false,message)) {

                                    Gson gson = new Gson();
                                    JSONArray result = response.getJSONArray("result");
                                    // OsmActivityBranchListType supplies the generic list Type
                                    // that Gson needs to build List<BRANCH>.
                                    Type listType = new OsmActivityBranchListType(this).getType();
                                    // This local list shadows the field of the same name, and the
                                    // click listeners below capture the local one.
                                    List<BRANCH> contents = gson.fromJson(result.toString(), listType);
                                    visibility.setVisibility(PrelLayout, progressBar, false);

                                    for (int j = 0; j < contents.size(); j++) {

                                        // An empty id means the top level. Both branches build the
                                        // same row: a vertical container, a right-to-left header
                                        // holding the title and a 24x24 arrow, a 1-pixel divider,
                                        // and an empty vertical container for child categories.
                                        // The nested branch also invalidates the row.
                                        if(id.equals("")){
                                            /* Adding child layout creation goes here */
                                            LinearLayout linearadd = new LinearLayout(OsmActivity.context);
                                            // The category id has to parse as an integer; the row
                                            // and its header both use it as their view id.
                                            linearadd.setId(Integer.parseInt(contents.get(j).getId()));
                                            linearadd.setOrientation(LinearLayout.VERTICAL);

                                            /* Parent layout creation goes here */
                                            LinearLayout linearLayoutParent = new LinearLayout(OsmActivity.context);
                                            linearLayoutParent.setId(Integer.parseInt(contents.get(j).getId()));
                                            linearLayoutParent.setOrientation(LinearLayout.HORIZONTAL);
                                            linearLayoutParent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                            LinearLayout.LayoutParams params_parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                            //set Margins
                                            params_parent.setMargins(0, 0, 70, 0);

                                            //add margins to layout
                                            linearLayoutParent.setLayoutParams(params_parent);


                                            // Zero width with weight 1 lets the title take all the
                                            // space beside the arrow.
                                            LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

                                            TextView txtCatParent = new TextView(OsmActivity.context);
                                            //set title text
                                            txtCatParent.setText(contents.get(j).getTitle_fa());

                                            txtCatParent.setLayoutParams(text_params);

                                            //add textView to layout
                                            linearLayoutParent.addView(txtCatParent);

                                            //create layout parameters for ImageView
                                            LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(24, 24);

                                            //create imageView
                                            ImageView img = new ImageView(OsmActivity.context);

                                            //add layout params to img
                                            img.setLayoutParams(laparams);

                                            //set imageResource
                                            img.setImageResource(R.drawable.ic_left);

                                            //add imageview to layout
                                            linearLayoutParent.addView(img);

                                            //add parent to view
                                            linearadd.addView(linearLayoutParent);

                                            /* Divider layout creation goes here */
                                            //create view to draw a line
                                            View view=new View(OsmActivity.context);

                                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                            params1.setMargins(0, 8, 0, 8);
                                            view.setBackgroundResource(R.color.black);
                                            view.setLayoutParams(params1);

                                            linearadd.addView(view);

                                            /* Adding child layout creation goes here */
                                            LinearLayout linearaddChild = new LinearLayout(OsmActivity.context);
                                            LinearLayout.LayoutParams child_params_add = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            linearaddChild.setOrientation(LinearLayout.VERTICAL);
                                            linearaddChild.setLayoutParams(child_params_add);
                                            linearadd.addView(linearaddChild);

                                            // adding_layout is linearNav at the top level, or a
                                            // parent row's child container when nested.
                                            adding_layout.addView(linearadd);
                                            adding_layout.invalidate();

                                            int finalJ = j;
                                            // Path "t" marks a category with subcategories, which
                                            // load into this row's own child container and nest
                                            // the tree one level deeper. Any other path loads that
                                            // category's markers instead.
                                            linearLayoutParent.setOnClickListener(v -> {
                                                if(contents.get(finalJ).getPath().equals("t")){
                                                    getList(contents.get(finalJ).getId(),linearaddChild);

                                                }else{
                                                    getNodes(contents.get(finalJ).getId());
                                                }
                                            });

                                        }else{
                                            /* Adding child layout creation goes here */
                                            LinearLayout linearadd = new LinearLayout(OsmActivity.context);
                                            linearadd.setId(Integer.parseInt(contents.get(j).getId()));
                                            linearadd.setOrientation(LinearLayout.VERTICAL);

                                            /* Parent layout creation goes here */
                                            LinearLayout linearLayoutParent = new LinearLayout(OsmActivity.context);
                                            linearLayoutParent.setId(Integer.parseInt(contents.get(j).getId()));
                                            linearLayoutParent.setOrientation(LinearLayout.HORIZONTAL);
                                            linearLayoutParent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                            LinearLayout.LayoutParams params_parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                            //set Margins
                                            params_parent.setMargins(0, 0, 70, 0);

                                            //add margins to layout
                                            linearLayoutParent.setLayoutParams(params_parent);


                                            LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

                                            TextView txtCatParent = new TextView(OsmActivity.context);
                                            //set title text
                                            txtCatParent.setText(contents.get(j).getTitle_fa());

                                            txtCatParent.setLayoutParams(text_params);

                                            //add textView to layout
                                            linearLayoutParent.addView(txtCatParent);

                                            //create layout parameters for ImageView
                                            LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(24, 24);

                                            //create imageView
                                            ImageView img = new ImageView(OsmActivity.context);

                                            //add layout params to img
                                            img.setLayoutParams(laparams);

                                            //set imageResource
                                            img.setImageResource(R.drawable.ic_left);

                                            //add imageview to layout
                                            linearLayoutParent.addView(img);

                                            //add parent to view
                                            linearadd.addView(linearLayoutParent);

                                            /* Divider layout creation goes here */
                                            //create view to draw a line
                                            View view=new View(OsmActivity.context);

                                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                            params1.setMargins(0, 8, 0, 8);
                                            view.setBackgroundResource(R.color.black);
                                            view.setLayoutParams(params1);

                                            linearadd.addView(view);

                                            /* Adding child layout creation goes here */
                                            LinearLayout linearaddChild = new LinearLayout(OsmActivity.context);
                                            LinearLayout.LayoutParams child_params_add = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            linearaddChild.setOrientation(LinearLayout.VERTICAL);
                                            linearaddChild.setLayoutParams(child_params_add);
                                            linearadd.addView(linearaddChild);

                                            linearadd.invalidate();

                                            adding_layout.addView(linearadd);
                                            adding_layout.invalidate();

                                            int finalJ = j;
                                            // Same rule as at the top level: "t" expands in place,
                                            // and anything else loads markers.
                                            linearLayoutParent.setOnClickListener(v -> {
                                                if(contents.get(finalJ).getPath().equals("t")){
                                                    getList(contents.get(finalJ).getId(),linearaddChild);

                                                }else{
                                                    getNodes(contents.get(finalJ).getId());
                                                }

                                            });


                                        }
                                    }
                                }
                            }


                        } catch (JSONException e) {
                            // A malformed response shows the generic error toast and hides the
                            // progress views.
                            Log.e("JSONException",e.toString());
                            show_toast.show(OsmActivity.context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.error), 1);
                            visibility.setVisibility(PrelLayout, progressBar, false);
                        }

                    }, error -> {
                        // A network or HTTP failure gets the same toast and hides the progress
                        // views.
                        Log.e("VolleyError",error.toString());
                        show_toast.show(OsmActivity.context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.error), 1);
                        visibility.setVisibility(PrelLayout, progressBar, false);

                    }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    // Each request carries the stored token in a token header, read when the
                    // request is sent.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token",OsmActivity.context));
                    return headers;
                }
            };
            // Queued on the application's shared Volley queue under tag "68".
            MyApplication.getInstance(OsmActivity.context).addToRequestQueue(jsonOblect, "68");
        }
    }

    /**
     * Posts the category id, the static position (longitude under the key lan) and cas_id, then
     * replaces all map overlays with one marker per returned NODE that has both coordinates.
     * Without a connection the method does nothing.
     */
    public void getNodes(String id){
        if(hasConnection.isConnected(context)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id);
            params.put("lat", String.valueOf(OsmActivity.lat));
            params.put("lan", String.valueOf(OsmActivity.lng));
            params.put("cas_id", SharedPref.getDefaults("cas_id",context));

            JSONObject jobject = new JSONObject(params);

            JsonObjectRequest jsonOblect = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername +  GlobalVariables._Node + "?t=" + System.currentTimeMillis(), jobject,
                    response -> {

                        try {

                            Log.e("res", response.toString());

                            String message="";
                            int status = response.getInt("status");
                            try{
                                message=response.getString("message");
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            // Same auth handoff as in getList, with 76 passed and only the id
                            // stored, since there is no layout to expand.
                            if (status==2){
                                setLogin.id=id;
                                new setLogin().Connect(OsmActivity.context, 76);
                            }else if(status==-2 || status==-3){
                                setToken.id=id;
                                new setToken().Connect(context,76);
                            }else {
                                if(StatusHandler.Status(OsmActivity.context, PrelLayout, status, false,message)) {
                                    Gson gson = new Gson();
                                    JSONArray result = response.getJSONArray("result");
                                    // OsmActivityNodeListType supplies the Type that Gson needs
                                    // for List<NODE>.
                                    Type listType = new OsmActivityNodeListType(this).getType();
                                    List<NODE> contents = gson.fromJson(result.toString(), listType);
                                    visibility.setVisibility(PrelLayout, progressBar, false);

                                    // Clears every overlay, including markers added from search
                                    // results, before adding the new set.
                                    map.getOverlays().clear();
                                    for (int number = 0; number < contents.size(); number++) {
                                        // Nodes with an empty latitude or longitude are skipped;
                                        // non-empty values must parse as doubles.
                                        if((!contents.get(number).getLatitude().equals("")) && (!contents.get(number).getLongitude().equals(""))){
                                            GeoPoint place = new GeoPoint(Double.parseDouble(contents.get(number).getLatitude()), Double.parseDouble(contents.get(number).getLongitude()));

                                            Marker marker = new Marker(map);

                                            // sets the loaded icon on the marker
                                            OsmActivityNodeMarkerIconTarget target = new OsmActivityNodeMarkerIconTarget(this, marker);

                                            // The icon is fetched without memory or disk caching,
                                            // scaled to 50x50, with name1 used on failure. The
                                            // target applies the image to the marker, possibly
                                            // after the marker has been added below.
                                            Picasso.with(OsmActivity.this).load(contents.get(number).getIcon()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).error(R.drawable.name1).resize(50, 50).into(target);

                                            marker.setPosition(place);
                                            marker.setInfoWindow(new MyInfoWindow(R.layout.item_map, map));

                                            int finalNumber = number;
                                            // Closes any open window, records this marker's NODE
                                            // for MyInfoWindow, then opens the window; finalNumber
                                            // fixes the loop index for the lambda.
                                            marker.setOnMarkerClickListener((marker1, mapView) -> {
                                                InfoWindow.closeAllInfoWindowsOn(map);

                                                node=contents.get(finalNumber);
                                                marker.showInfoWindow();
                                                return false;
                                            });

                                            // The zoom reset and the panel hiding run for each
                                            // added marker, so nothing changes when no node has
                                            // coordinates.
                                            mapController.setZoom(14.00);
                                            map.getOverlays().add(marker);
                                            scrollView.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            }


                        } catch (JSONException e) {
                            Log.e("JSONException",e.toString());
                            show_toast.show(OsmActivity.context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.error), 1);
                            visibility.setVisibility(PrelLayout, progressBar, false);
                        }

                    }, error -> {
                        Log.e("VolleyError",error.toString());
                        show_toast.show(OsmActivity.context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.error), 1);
                        visibility.setVisibility(PrelLayout, progressBar, false);

                    }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token",OsmActivity.context));
                    return headers;
                }
            };
            MyApplication.getInstance(OsmActivity.context).addToRequestQueue(jsonOblect, "69");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag on every touch; dispatchTouchEvent below does the same
        // for touches bound for any child view.
        hasClick = true;
        return super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Popup inflated from item_map. It shows whichever NODE is in the outer node field, not the
     * item passed to onOpen.
     */
    private class MyInfoWindow extends InfoWindow {
        public MyInfoWindow(int layoutResId, MapView mapView) {
            super(layoutResId, mapView);
        }

        public int index=0;


        @Override
        public void onOpen(Object item) {

            // mView is the layout that InfoWindow inflated from the resource id given to the
            // constructor.
            TextView txtAddress = mView.findViewById(R.id.textView);
            txtAddress.setText(node.getAddress_fa());

            ImageView icon = mView.findViewById(R.id.icon);


            // Uses the same no-cache, 50x50 loading as the marker icon, with the same fallback
            // drawable.
            Picasso.with(OsmActivity.this).load(node.getIcon())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .error(R.drawable.name1)
                    .resize(50,50)
                    .into(icon);


            // A tap anywhere on the window body closes it.
            mView.setOnClickListener(v -> close());

            ImageView details=mView.findViewById(R.id.details);
            ImageView call=mView.findViewById(R.id.call);
            ImageView routing=mView.findViewById(R.id.routing);
            ImageView site=mView.findViewById(R.id.site);
            ImageView panorama=mView.findViewById(R.id.panorama);

            // Passes the id as the ID_D extra and also sets DetailNew's static node before
            // starting; the site button below does exactly the same.
            details.setOnClickListener(v -> {
                Intent intent=new Intent(OsmActivity.this,DetailNew.class);
                intent.putExtra("ID_D",node.getId());
                DetailNew.node=node;
                startActivity(intent);
            });

            call.setOnClickListener(v -> {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer with a fixed number, and only when some app can handle
                // ACTION_DIAL.
                callIntent.setData(Uri.parse("tel:01234567890"));
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                }

            });

            routing.setOnClickListener(v -> {
                // Locale.US keeps the formatting stable. The node's coordinate strings go into the
                // geo: URI as they are, for example geo:35.1,51.2, and the system picks the app
                // that handles it.
                String uri = String.format(Locale.US, "geo:%s,%s", node.getLatitude(), node.getLongitude());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            });

            site.setOnClickListener(v -> {
                Intent intent=new Intent(OsmActivity.this,DetailNew.class);
                intent.putExtra("ID_D",node.getId());
                DetailNew.node=node;
                startActivity(intent);
            });
            panorama.setOnClickListener(v -> {
                // Opens TourActivity with no extras.
                Intent intent=new Intent(OsmActivity.this,TourActivity.class);
                startActivity(intent);
            });


        }

        @Override
        public void onClose() {
        }
    }



    /**
     * Each instance runs one search; an AsyncTask can execute only once, so afterTextChanged
     * creates a new one for each edit.
     */
    private class Async extends AsyncTask<String,Void,String>{

        /**
         * Snapshot of query taken at construction, so later edits do not change what this task
         * searches for.
         */
        private final String q = query;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Guards against blank text; the returned string is unused.
            if(!q.equals("")){
                getAddressLoc(q);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // A newer edit has changed query, so this result is stale and the list stays as it is.
            if(!q.equals(query))
                return;
            try {

                listView.setVisibility(View.VISIBLE);
                // Built over the shared places list, which getAddressLoc's main-thread post has
                // already filled; the 1 goes to LazyAdapterPlace unchanged.
                LazyAdapterPlace adapter = new LazyAdapterPlace(OsmActivity.this,places,1);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }catch (Exception e ){
                com.quatalix.function.Log.d("error","mapError");
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


}
