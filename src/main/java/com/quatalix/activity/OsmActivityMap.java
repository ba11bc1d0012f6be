/*
 * Runs an osmdroid map screen that draws RenCode parcel polygons, category markers and place
 * search results, and opens detail panels and widget dialogs for whatever the user taps. onCreate
 * wires the views and listeners, then starts background loads of categories, the cartable count,
 * the main category list and the parcel GeoJSON; later actions share state through static fields
 * that static helpers and callbacks read directly. Every Volley call sends a token header and
 * sends status 2 to setLogin and -2 or -3 to setToken before normal handling. Parcels can be drawn
 * only after mapJson (and mapJson1) arrive, and polyRen, polyTags, selected and isRenRunning
 * decide which polygon is found and how it is coloured. searchTypee selects street geocoding,
 * place lookup, RenCode lookup or postal-code lookup.
 */
package com.quatalix.activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.quatalix.R;
import com.quatalix.activity.fragments.PanoramaFragment;
import com.quatalix.adapter.LazyAdapterCategory;
import com.quatalix.adapter.LazyAdapterImageMap1;
import com.quatalix.adapter.LazyAdapterMapCat;
import com.quatalix.adapter.LazyAdapterMapCategory;
import com.quatalix.adapter.LazyAdapterNodeCategory;
import com.quatalix.adapter.LazyAdapterProperty;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.function.CircularImageView;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.show_connection;
import com.quatalix.item.BRANCH;
import com.quatalix.item.CARD;
import com.quatalix.item.MODEL;
import com.quatalix.item.NODE;
import com.quatalix.item.OPTION;
import com.quatalix.item.PLACE;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_turn_gps;
import com.quatalix.function.svg;
import com.quatalix.item.ITEM;
import com.quatalix.item.PermissionItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.lang.reflect.Type;
import java.util.Locale;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.CustomZoomButtonsController;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.visibility;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.text.format.DateFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import android.app.Fragment;
import android.app.FragmentManager;
import android.location.Location;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.adapter.LazyAdapterPlace;
import androidx.core.content.FileProvider;
import com.quatalix.function.show_not_login;
import com.quatalix.item.ADDRESS;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.http.entity.ContentType;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;
import java.io.OutputStream;
import androidx.recyclerview.widget.GridLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.quatalix.adapter.LazyAdapterModelLast;
import com.quatalix.function.show_apartment;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;
import android.os.AsyncTask;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.overlay.TilesOverlay;

/**
 * The activity hosts the map and takes permission results through PermissionCallback: onGuarantee
 * retries the screenshot or the scanner, and onDeny reports false. Most views and data sit in
 * static fields so that the static request methods and their callbacks can reach them without an
 * instance. Each new onCreate overwrites these statics, so they always point at the most recently
 * created screen.
 */
public class OsmActivityMap extends baseActivity implements PermissionCallback {
    /**
     * Parent view given to StatusHandler, visibility.setVisibility and Snackbar.make when a
     * request finishes or fails.
     */
    private static RelativeLayout PrelLayout;
    private static final String TAG = "OsmActivity";
    public static TextView _360;
    public static ImageView _back;
    public static ImageView _close;
    public static TextView _day;
    public static TextView _loc;
    public static TextView _my;
    public static TextView _night;
    public static TextView _reload;
    public static TextView _routing;
    public static TextView _satellite;
    public static TextView _satelliteNight;
    public static TextView _screenShot;
    public static TextView _title;
    /**
     * Adapter for placeRecyclr; it is bound to mapCat, which getMapsCat refills for position 1.
     */
    private static LazyAdapterMapCat adapter;
    /**
     * Adapter for the business list; getBusiness creates a new one each time it gets data.
     */
    private static LazyAdapterProperty adapterBusiness;
    /**
     * Gallery adapter; getDetails replaces it with one over the newly parsed galleryItems.
     */
    private static LazyAdapterImageMap1 adapterGallery;
    /**
     * Single-row category adapter over mapNodeCat, refreshed by getMapsCat when position is 3.
     */
    private static LazyAdapterNodeCategory adapterNodeCat;
    /**
     * Two-column category adapter over mapNodeCat1, refreshed by getMapsCat when position is 2.
     */
    private static LazyAdapterNodeCategory adapterNodeCat1;
    /**
     * Property list adapter; getProperty creates a new one in mode 1 whenever it gets a result.
     */
    private static LazyAdapterProperty adapterProperty;
    /**
     * Adapter for the node list in nodeRecycler, bound to mapCatSub, which getMapsCatSub refills.
     */
    private static LazyAdapterCategory adapterSub;
    /**
     * True once getApartment has opened the apartment chooser; at zoom 17 or more the centre
     * marker then shows circle_marker instead of circle_filled.
     */
    public static boolean apartmentShow;
    public static LinearLayout businessLayout;
    public static RecyclerView businessRecycler;
    static TextView cBadge;
    static TextView callDetails;
    static Context context;
    /**
     * Widget dialog built by showWidgets. getApartment and widgetList open nothing new while it is
     * showing, so only one widget dialog is on screen at a time.
     */
    static Dialog d1;
    public static ImageView findLocation;
    static FragmentTransaction ft;
    private static RecyclerView gallery;
    /**
     * Set true when a parcel polygon is tapped outside the side panel.
     */
    static boolean isRenClick;
    /**
     * Title of the last opened detail view; the back handlers put it back on _title when they
     * leave the detail panel.
     */
    public static String lastTitle;
    /**
     * Destination latitude string from getDetails; routingDetails adds it to the routing intent
     * only when it is non-empty, and the back handlers clear it.
     */
    static String latDetails;
    static ImageView layers;
    static RelativeLayout layoutDashboard;
    private static LinearLayout layoutDetails;
    static RelativeLayout layoutHome;
    static RelativeLayout layoutMessage;
    static RelativeLayout layoutService;
    static RelativeLayout layoutSetting;
    static LinearLayout linSearch;
    static String lngDetails;
    public static LinearLayout mainModule;
    public static MapView map;
    static IMapController mapController;
    /**
     * Raw GeoJSON text of the first parcel file, filled by getMapJson; setRen parses its
     * "features" array. It stays empty until that request succeeds, and the layer toggle checks
     * for that.
     */
    public static String mapJson = "";
    /**
     * Raw GeoJSON text of the second parcel file, filled by getMapJson1 only when the "arse1"
     * preference is set.
     */
    public static String mapJson1 = "";
    static LinearLayout menuLin;
    public static ImageView myLocation;
    static NODE node;
    static TextView nodeAddress;
    static RecyclerView nodeCatRecycler;
    static RecyclerView nodeCatRecycler1;
    public static LinearLayout nodeLAyout;
    static RecyclerView nodeRecycler;
    static TextView nodeTel;
    static WebView nodeWeb;
    /**
     * Polygon tapped last in setRen; getApartment recolours it when parcels are visible.
     */
    static Polygon over;
    /**
     * Shared JSONArray sent as the "item" field of widget requests. widgetList writes NosaziCode
     * into its first object, getAddress replaces it with an address object, and setItemRecycler1
     * passes it to the widget adapter.
     */
    static JSONArray param;
    /**
     * param1 to param8 are substituted by widgetList for the literal text param1 to param8 inside
     * widget links.
     */
    static String param1;
    static String param2;
    static String param3;
    static String param4;
    static String param5;
    static String param6;
    static String param7;
    static String param8;
    public static RelativeLayout placeLayout;
    public static LinearLayout placeModule;
    private static RecyclerView placeRecyclr;
    /**
     * Polygon currently shown as selected in dark blue; the next selection first repaints it in
     * the light parcel colours.
     */
    static Polygon polygonTemp;
    public static CircularImageView profilePic;
    static ProgressBar progressBar;
    public static RecyclerView propertRecycler;
    public static LinearLayout propertyLayout;
    public static String query;
    static RecyclerView recyclerCategory;
    static RecyclerView recyclerViewD;
    static RelativeLayout rel_slider;
    /**
     * RenCode of the selected parcel. getApartment may add a "-0" suffix to it, and the
     * postal-code search replaces it with the code the server returns.
     */
    public static String renCode;
    public static LinearLayout routingModule;
    static LinearLayout scrollView;
    public static ImageView searchBtn;
    static Spinner searchType;
    public static ImageView setMenuLeft;
    public static LinearLayout settingLayout;
    public static LinearLayout settingModule;
    private static show_connection showConnection;
    public static LinearLayout sideLayout;
    private static TextView subTitleDetails;
    static TabLayout tabLayout;
    public static EditText txtSearch;
    static int witch;
    /**
     * Widget models from the last widgetList response; cleared and refilled on each success, then
     * shown by showWidgets.
     */
    public static final List<MODEL> catList = new ArrayList<>();
    public static String weatherLink = "";
    public static boolean isWeather = false;
    /**
     * When true, setRen clears the map and fills every parcel in light blue; when false, parcels
     * are drawn transparent but can still be tapped. Toggled from the layers dialog or set by the
     * "ren" intent extra.
     */
    static boolean isRenRunning = false;
    /**
     * Set by setRen or setRen1 when a drawn parcel matches selected or the searched code; setRen
     * shows an error toast at the end only if it is still false.
     */
    static boolean isSelectTrue = false;
    /**
     * RenCode to highlight when setRen draws; an exact match or a match without its last two
     * characters is filled dark blue.
     */
    public static String selected = "";
    /**
     * Maps each parcel polygon to its index in the overlay list at the moment it was added; the
     * polygon click handler reads the overlay back by that index.
     */
    static HashMap<Polygon, Integer> polyTags = new HashMap<>();
    /**
     * Maps a RenCode to its drawn polygon, so searches can find a parcel without parsing again. A
     * duplicate code keeps only the polygon put last, because HashMap.put replaces the value.
     */
    static HashMap<String, Polygon> polyRen = new HashMap<>();
    /**
     * Id of the last opened category; the back button passes it to getMapsCat and getMapsCatSub
     * when witchNode is 2.
     */
    public static int lastID = 0;
    static String id = "";
    static int Page = 1;
    static boolean loading = false;
    /**
     * Node list level: when 2, back reloads the category level for lastID and sets it to 1; any
     * other value just shows the two-column category grid again.
     */
    public static int witchNode = 0;
    public static int type = 0;
    private static ArrayList<NODE> mapCat = new ArrayList<>();
    private static ArrayList<CARD> propertyList = new ArrayList<>();
    private static ArrayList<CARD> businessList = new ArrayList<>();
    private static ArrayList<OPTION> galleryItems = new ArrayList<>();
    private static ArrayList<NODE> mapNodeCat = new ArrayList<>();
    private static ArrayList<NODE> mapNodeCat1 = new ArrayList<>();
    private static ArrayList<NODE> mapCatSub = new ArrayList<>();
    /**
     * Current latitude and longitude used to centre the map and as request parameters. 0.0 means
     * unknown, and onCreate then clicks myLocation to get a fix.
     */
    public static double lat = 0.0;
    public static double lng = 0.0;
    /**
     * Links each category row built by getAll to the BRANCH it shows, so the row's click handler
     * can read the path flag and id.
     */
    public static HashMap<LinearLayout, BRANCH> mapList = new HashMap<>();
    /**
     * Markers drawn by getNodes, keyed by the row that asked for them.
     */
    public static HashMap<LinearLayout, List<Marker>> mapMarker = new HashMap<>();
    /**
     * Markers drawn by getNodes or getCategoryNodes, keyed by the numeric category id; leaf rows
     * use it to remove their markers on a second click.
     */
    public static HashMap<Integer, List<Marker>> mapMarker1 = new HashMap<>();
    /**
     * Polylines per category row; the leaf collapse branch removes the row's entry from the map
     * overlays.
     */
    public static HashMap<LinearLayout, Polyline> mapLine = new HashMap<>();
    /**
     * Open state per category row: no entry means collapsed or never opened, so the next click
     * expands the row or loads its markers.
     */
    public static HashMap<LinearLayout, Boolean> mapClick = new HashMap<>();
    LazyAdapterMapCategory adapterCategory;
    private LinearLayout bottomNav;
    View boxBottomShadow;
    Dialog d2;
    Dialog d3;
    LinearLayout dashboard1;
    PanoramaFragment fragment;
    LinearLayout home1;
    ImageView imageDashboard;
    ImageView imageHome;
    ImageView imageMessage;
    ImageView imageService;
    ImageView imageSetting;
    LinearLayout lightMode;
    LinearLayout linearNav;
    ListView listView;
    TextView mapVersion;
    ImageView marker;
    LinearLayout message1;
    ImageView mojudy_icon;
    FrameLayout nav_host_fragment;
    LinearLayout nightMode;
    int pixels;
    LinearLayout routing;
    TextView routingDetails;
    LinearLayout satellite;
    LinearLayout satelliteNight;
    LinearLayout service1;
    ImageView setMenu;
    LinearLayout setting1;
    FloatingActionButton shareLocation;
    LazyAdapterspinner spinnerAdapter;
    Marker startMarker;
    float startX;
    float startY;
    boolean swiped;
    LinearLayout tab1;
    LinearLayout tab2;
    TextView txtDashboard;
    TextView txtHome;
    TextView txtMessage;
    TextView txtService;
    TextView txtSetting;
    ImageView zoomIn;
    ImageView zoomOut;
    /**
     * 200, set in the constructor; isAClick uses the same 200 as a literal.
     */
    private final int CLICK_ACTION_THRESHOLD;
    /**
     * Selected base layer for the layers dialog: 1 light, 2 night, 3 satellite, 4 satellite with
     * inverted colours. _reload resets it to 1.
     */
    private int witchMode;
    /**
     * True after a search marker was tapped; back then returns to the place list instead of the
     * node list.
     */
    boolean fromMap;
    /**
     * Last zoom read by the zoom buttons before they step it.
     */
    double zoom;
    ArrayList<NODE> categories;
    private boolean isKhanClick;
    List<PLACE> places;
    ArrayList<OPTION> spinnerItems;
    List<BRANCH> contents;
    /**
     * Search mode, always the spinner position plus one: 1 street geocoding, 2 place lookup, 3
     * RenCode, 4 postal code. onBackPressed resets it from 3 to 1.
     */
    int searchTypee;

    /**
     * Instance defaults: click threshold 200, light layer, starting zoom 14, empty lists and
     * street search.
     */
    public OsmActivityMap() {
        CLICK_ACTION_THRESHOLD = 200;
        witchMode = 1;
        fromMap = false;
        zoom = 14.0;
        categories = new ArrayList<>();
        isKhanClick = false;
        places = new ArrayList<>();
        spinnerItems = new ArrayList<>();
        contents = new ArrayList<>();
        searchTypee = 1;
    }

    /**
     * Centres the map on the given point and adds a blue marker there; tapping it opens the widget
     * list for "my_asnaf" with the given nosazi code, passing param as the item payload (position
     * 2).
     */
    public static void setMarkerAsnaf(Double lat, Double lng, JSONArray param, String nosazi) {
        GeoPoint point = new GeoPoint(lat, lng);
        mapController.setCenter(point);
        Marker marker = new Marker(map);
        // Below API 21 the marker keeps osmdroid's default icon, because Context.getDrawable(int)
        // exists only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            marker.setIcon(context.getDrawable(R.drawable.blue_marker));
        }
        marker.setPosition(point);
        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                widgetList(context, "my_asnaf", nosazi, 2, param);
                // Returning false does not report the tap as handled to osmdroid.
                return false;
            }
        });
        map.getOverlays().add(marker);
        map.invalidate();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        // osmdroid's configuration has to be loaded from preferences before setContentView
        // inflates the MapView, so the tile cache and request settings are in place when the map
        // starts.
        Configuration.getInstance().load(applicationContext, PreferenceManager.getDefaultSharedPreferences(applicationContext));
        // Statics outlive an earlier instance of this activity, so the parcel flags, selection and
        // code map are reset for the new screen.
        cancelAdsClick = true;
        isRenRunning = false;
        selected = "";
        polyRen = new HashMap<>();
        isRenClick = false;
        isSelectTrue = false;
        context = OsmActivityMap.this;
        // The theme must be set before setContentView for the inflated views to use it; an unknown
        // or missing preference value falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_map);
        nav_host_fragment = (FrameLayout) findViewById(R.id.nav_host_fragment);
        menuLin = findViewById(R.id.menuLin);
        linSearch = findViewById(R.id.linSearch);
        context = OsmActivityMap.this;
        apartmentShow = false;
        layoutService = findViewById(R.id.layoutService);
        layoutMessage = findViewById(R.id.layoutMessage);
        layoutHome = findViewById(R.id.layoutHome);
        layoutDashboard = findViewById(R.id.layoutDashboard);
        layoutSetting = findViewById(R.id.layoutSetting);
        service1 = findViewById(R.id.service1);
        message1 = findViewById(R.id.message1);
        home1 = findViewById(R.id.home1);
        dashboard1 = findViewById(R.id.dashboard1);
        setting1 = findViewById(R.id.setting1);
        callDetails = findViewById(R.id.callDetails);
        imageService = findViewById(R.id.imageService);
        imageMessage = findViewById(R.id.imageMessage);
        imageHome = findViewById(R.id.imageHome);
        imageDashboard = findViewById(R.id.imageDashboard);
        mapVersion = findViewById(R.id.mapVersion);
        // Shows the app version name under the map; a missing package name only prints a stack
        // trace.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (mapVersion != null && version != null)
                mapVersion.setText(" شماره نسخه : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        imageSetting = findViewById(R.id.imageSetting);
        txtService = findViewById(R.id.textService);
        txtMessage = findViewById(R.id.textMessage);
        txtHome = findViewById(R.id.textHome);
        txtDashboard = findViewById(R.id.textDashboard);
        txtSetting = findViewById(R.id.textSetting);
        profilePic = findViewById(R.id.profilePic);

        routingDetails = findViewById(R.id.routingDetails);
        bottomNav = findViewById(R.id.bottomNav);
        boxBottomShadow = findViewById(R.id.boxBottomShadow);
        ViewGroup mainLayout = findViewById(R.id.parent_swipeable_view);

        // A "hasNav" value of "f" hides the bottom bar. Otherwise the items come from
        // newHome.homeNav, which is reloaded from the saved "bottomNav" JSON when it is empty.
        if (SharedPref.getDefaults("hasNav", context).equals("f")) {
            bottomNav.setVisibility(View.GONE);
        } else {
            if (newHome.homeNav.size() == 0) {
                if (SharedPref.getDefaults("bottomNav", context) != null) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<List<ITEM>>() {
                    }.getType();
                    newHome.homeNav = gson.fromJson(SharedPref.getDefaults("bottomNav", context), type);
                }
            }
            // Screen density used to turn dp sizes into pixels with the usual +0.5 rounding.
            float scale = getResources().getDisplayMetrics().density;

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            // Screen height in dp. For example, 1600 px at density 2.0 gives 800 dp, which takes
            // the tallest branch below.
            float heightDP = outMetrics.heightPixels / density;

            // Defaults in pixels: 90 dp items, 75 dp rows and 55 dp icons. At density 2.0 these
            // are 180, 150 and 110.
            int itemHeight = (int) (90 * scale + 0.5f);
            int linearHeight = (int) (75 * scale + 0.5f);
            int imageSize = (int) (55 * scale + 0.5f);
            // marTop is the badge width and height and marRight its negative right margin, so the
            // badge overlaps the icon's corner.
            int marTop = 40;
            int marRight = -28;
            RelativeLayout.LayoutParams paramsInMain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, linearHeight);
            paramsInMain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
            boxBottomShadow.setLayoutParams(paramsInMain);
            Log.e("scale", String.valueOf(itemHeight));
            Log.e("scale2", String.valueOf(outMetrics.heightPixels));
            Log.e("scale3", String.valueOf(heightDP));
            // Size the bottom navigation by the screen height in dp
            int heightInt = (int) heightDP;
            // At 400 dp or less, the sizes are raw pixel values that are not scaled by density,
            // and the shadow box becomes 65 dp high. For example, a 360 dp tall screen gets 110 px
            // items and a 30 px badge.
            if (heightInt <= 400) {
                itemHeight = 110;
                linearHeight = 65;
                imageSize = 50;
                marTop = 30;
                marRight = -20;

                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (65 * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);
            } else if (heightInt > 400 && heightDP <= 680) {
                // Between 400 and 680 dp, items are 65 dp, rows 48 dp and icons 40 dp; the badge
                // keeps its 40 px size and -28 margin.
                itemHeight = (int) (65 * scale + 0.5f);
                linearHeight = (int) (48 * scale + 0.5f);
                imageSize = (int) (40 * scale + 0.5f);

                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (78 * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);
            } else if (heightInt > 680) {
                // Above 680 dp the sizes match the middle range, but the badge grows to 60 px; at
                // density 2.0, items are (int)(65*2+0.5) = 130 px.
                itemHeight = (int) (65 * scale + 0.5f);
                linearHeight = (int) (48 * scale + 0.5f);
                imageSize = (int) (40 * scale + 0.5f);
                marTop = 60;

                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (78 * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);

            }
            // On kiosk builds that isTv reports as large, the shadow height is linearHeight
            // multiplied by density again; for example, a 96 px linearHeight at density 2.0 gives
            // 192 px.
            if (SharedPref.getDefaults("software", context).equals("kiosk") && isTv()) {
                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (linearHeight * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);
            }
            bottomNav.setVisibility(View.VISIBLE);
            if (newHome.homeNav != null) {
                if (newHome.homeNav.size() > 0) {

                    // Builds one equal-width column per nav item. position is final so the lambdas
                    // below read the item for this column, not the loop counter's last value.
                    for (int i = 0; i < newHome.homeNav.size(); i++) {
                        final int position = i;
                        LinearLayout linearVertical = new LinearLayout(context);
                        linearVertical.setOrientation(LinearLayout.VERTICAL);
                        linearVertical.setGravity(Gravity.CENTER);
                        linearVertical.setTag(newHome.homeNav.get(position).getTitle_en());
                        linearVertical.setGravity(Gravity.CENTER);
                        linearVertical.setId(position);


                        // Zero width with weight 1 splits the bar evenly among the items.
                        LinearLayout.LayoutParams verticalParams = new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


                        linearVertical.setLayoutParams(verticalParams);
                        verticalParams.gravity = Gravity.CENTER;

                        LinearLayout linearHorizontalInside = new LinearLayout(context);
                        linearHorizontalInside.setId(position + 1);
                        LinearLayout.LayoutParams horizontalInParams;


                        horizontalInParams = new LinearLayout.LayoutParams(
                                itemHeight, itemHeight);

                        linearHorizontalInside.setGravity(Gravity.CENTER);
                        horizontalInParams.gravity = Gravity.CENTER;
                        linearHorizontalInside.setLayoutParams(horizontalInParams);


                        LinearLayout linearHorizontal = new LinearLayout(context);
                        LinearLayout.LayoutParams horizontalParams;
                        horizontalParams = new LinearLayout.LayoutParams(
                                linearHeight, linearHeight);

                        linearHorizontal.setGravity(Gravity.CENTER);
                        // The 25 px top margin pushes the icon circle down inside its square
                        // holder.
                        horizontalParams.setMargins(0, 25, 0, 0);
                        horizontalParams.gravity = Gravity.CENTER;
                        linearHorizontal.setLayoutParams(horizontalParams);


                        ImageView imageView = new ImageView(context);
                        imageView.setPadding(10, 10, 10, 10);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        imageParams.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(imageParams);

                        try {

                            // Icon strings containing "svg" are parsed by svg.setSvg and
                            // AndroidSVG on a worker thread and rendered on the UI thread; all
                            // others are loaded by Picasso with the name drawable as placeholder
                            // and error image.
                            if (newHome.homeNav.get(position).getIcon().contains("svg")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            SVG svg1 = null;
                                            svg1 = SVG.getFromString(svg.setSvg(newHome.homeNav.get(position).getIcon()));
                                            final SVG finalSvg = svg1;
                                            ((Activity) context).runOnUiThread(() -> {
                                                PictureDrawable pictureDrawable;
                                                pictureDrawable = new PictureDrawable(finalSvg.renderToPicture());
                                                imageView.setImageDrawable(pictureDrawable);

                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            } else {
                                Picasso.with(context)
                                        .load(newHome.homeNav.get(position).getIcon())
                                        .placeholder(R.drawable.name)
                                        .error(R.drawable.name)
                                        .into(imageView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        linearHorizontal.addView(imageView);
                        linearHorizontalInside.addView(linearHorizontal);
                        linearVertical.addView(linearHorizontalInside);

                        TextView textView = new TextView(context);
                        textView.setText(newHome.homeNav.get(position).getTitle_fa());

                        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        txtParams.gravity = Gravity.CENTER;
                        textView.setLayoutParams(txtParams);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(15);
                        // The cartable item gets a badge TextView stored in the static cBadge, so
                        // setCartableCount can later change its text or hide it.
                        if (newHome.homeNav.get(position).getTitle_en().contains("cartabl")) {
                            cBadge = new TextView(context);
                            LinearLayout.LayoutParams cBadgeParams = new LinearLayout.LayoutParams(marTop,
                                    marTop);
                            cBadgeParams.setMargins(0, 0, marRight, -8);
                            cBadgeParams.gravity = Gravity.CENTER;
                            cBadge.setGravity(Gravity.CENTER);


                            cBadge.setTextColor(Color.WHITE);
                            cBadge.setBackgroundResource(R.drawable.box_badge);
                            cBadge.setTextSize(12);
                            linearHorizontalInside.addView(cBadge);
                            cBadge.setText(newHome.cartableBadge);
                            cBadge.setLayoutParams(cBadgeParams);
                        }
                        // The map item is marked as selected and tinted with the theme's
                        // colorPrimary; clicking it reloads the map. Other items open their link
                        // through Move_Intent.
                        if (newHome.homeNav.get(position).getTitle_en().contains("map")) {
                            linearHorizontalInside.setBackgroundResource(R.drawable.nav_back);
                            linearHorizontal.setBackgroundResource(R.drawable.selected_nav_back);
                            TypedValue typedValue = new TypedValue();
                            Resources.Theme theme = context.getTheme();
                            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                            int color = typedValue.data;
                            // The mask drops the alpha byte before formatting; for example,
                            // 0xFF3F51B5 gives "#3F51B5".
                            textView.setTextColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & color))));

                            // Marks the dashboard slot of the fixed nav as selected and reloads
                            // the map through _reload.
                            linearVertical.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    service1.setBackgroundColor(Color.TRANSPARENT);
                                    message1.setBackgroundColor(Color.TRANSPARENT);
                                    home1.setBackgroundColor(Color.TRANSPARENT);
                                    dashboard1.setBackgroundResource(R.drawable.nav_back);
                                    setting1.setBackgroundColor(Color.TRANSPARENT);

                                    imageService.setBackgroundColor(Color.TRANSPARENT);
                                    imageMessage.setBackgroundColor(Color.TRANSPARENT);
                                    imageHome.setBackgroundColor(Color.TRANSPARENT);
                                    imageDashboard.setBackgroundResource(R.drawable.selected_nav_back);
                                    imageDashboard.setPadding(pixels, pixels, pixels, pixels);

                                    imageSetting.setBackgroundColor(Color.TRANSPARENT);

                                    txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                                    txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                                    txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                                    txtDashboard.setTextColor(typedValue.data);
                                    txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                                    _reload.performClick();

                                }
                            });
                        } else
                            linearVertical.setOnClickListener(view -> new Move_Intent(context, newHome.homeNav.get(position).getLink(), "", "", 2, false, null, "", ""));
                        linearVertical.addView(textView);


                        linearHorizontalInside.invalidate();
                        linearVertical.invalidate();

                        bottomNav.addView(linearVertical);
                        bottomNav.invalidate();
                    }

                }
            }


        }

        // Opens bus routing from the saved location, adding the destination of the current details
        // only when latDetails and lngDetails are non-empty.
        routingDetails.setOnClickListener(view -> {
            Intent i = new Intent(OsmActivityMap.this, OsmActivityBus.class);
            if (latDetails != null && !latDetails.equals(""))
                i.putExtra("latDestination", latDetails);
            if (lngDetails != null && !lngDetails.equals(""))
                i.putExtra("lngDestination", lngDetails);
            i.putExtra("lat", SharedPref.getDefaults("lat", context));
            i.putExtra("lng", SharedPref.getDefaults("lng", context));
            startActivity(i);
        });
        // A stored cas_id means the user is logged in, so the avatar opens the profile; otherwise
        // it opens login.
        profilePic.setOnClickListener(view -> {
            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                Intent intent = new Intent(this, profile_info.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
            }
        });
        // The saved avatar is SVG text or an image address; SVG is parsed off the UI thread, while
        // Picasso loads images with memory caching off so a changed picture shows right away.
        final String save_pic = SharedPref.getDefaults("save_pic", this);
        try {
            if (save_pic != null && !save_pic.equals("")) {
                if (save_pic.contains("svg")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SVG svg1 = null;
                                svg1 = SVG.getFromString(svg.setSvg(save_pic));
                                final SVG motionSvg = svg1;
                                ((Activity) context).runOnUiThread(() -> {
                                    PictureDrawable pictureDrawable;
                                    pictureDrawable = new PictureDrawable(motionSvg.renderToPicture());
                                    profilePic.setImageDrawable(pictureDrawable);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Picasso.with(context)
                            .load(save_pic)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.ic_user)
                            .error(R.drawable.ic_user)
                            .into(profilePic);
                }
            } else
                profilePic.setImageResource(R.drawable.ic_user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Resources r = getResources();
        // 10 dp in pixels, used as padding for the nav icons; at density 3.0 it is 30 px.
        pixels = (int) (r.getDisplayMetrics().density * 10 + 0.5f);
        imageService.setPadding(pixels, pixels, pixels, pixels);
        imageMessage.setPadding(pixels, pixels, pixels, pixels);
        imageHome.setPadding(pixels, pixels, pixels, pixels);
        imageDashboard.setPadding(pixels, pixels, pixels, pixels);
        imageSetting.setPadding(pixels, pixels, pixels, pixels);


        showConnection = new show_connection(context);
        scrollView = findViewById(R.id.scroll);
        setMenu = (ImageView) findViewById(R.id.setMenu);
        layoutDetails = (LinearLayout) findViewById(R.id.layoutDetails);

        subTitleDetails = (TextView) findViewById(R.id.subTitleDetails);
        placeRecyclr = (RecyclerView) findViewById(R.id.placeRecycler);
        // Three right-to-left columns for the main category grid over mapCat.
        StaggeredGridLayoutManager mStaggeredLayoutManagerEdu = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
        placeRecyclr.setLayoutManager(mStaggeredLayoutManagerEdu);
        placeRecyclr.setNestedScrollingEnabled(false);
        placeRecyclr.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapter = new LazyAdapterMapCat(context, mapCat);
        placeRecyclr.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // The four search options have ids 1 to 4 in spinner order, so searchTypee = position + 1
        // matches their ids.
        OPTION streetSearch = new OPTION();
        streetSearch.setId("1");
        streetSearch.setTitle("جستجوی خیابان");
        spinnerItems.add(streetSearch);

        OPTION propertySearch = new OPTION();
        propertySearch.setId("2");
        propertySearch.setTitle("جستجوی اماکن");
        spinnerItems.add(propertySearch);

        OPTION renSearch = new OPTION();
        renSearch.setId("3");
        renSearch.setTitle("جستجوی کد نوسازی");
        spinnerItems.add(renSearch);

        OPTION zipSearch = new OPTION();
        zipSearch.setId("4");
        zipSearch.setTitle("جستجوی کد پستی");
        spinnerItems.add(zipSearch);

        searchType = (Spinner) findViewById(R.id.searchType);

        // The static isMap flag is set before the adapter is created so that the adapter can read
        // it.
        LazyAdapterspinner.isMap = true;
        spinnerAdapter = new LazyAdapterspinner(context, spinnerItems, null);
        searchType.setAdapter(spinnerAdapter);
        // Index 1 is place lookup; once the spinner reports this selection, searchTypee becomes 2.
        searchType.setSelection(1);
        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id1) {
                searchTypee = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RenCode search looks up the typed code in polyRen, which only holds parcels
                // already drawn by setRen or setRen1.
                if (searchTypee == 3) {
                    Polygon asd = polyRen.get(txtSearch.getText().toString());
                    if (asd != null) {
                        map.getOverlays().add(asd);
                        asd.setStrokeColor(Color.parseColor("#1D4ED8"));
                        asd.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        // The previously selected parcel goes back to the light fill (#B360A5FA,
                        // 0xB3 alpha, about 70 percent opaque) and light outline.
                        if (polygonTemp != null) {
                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                        }
                        polygonTemp = asd;
                        // Centres on the first vertex of the polygon; an empty polygon leaves the
                        // centre unchanged.
                        if (asd.getPoints().size() > 0)
                            map.getController().setCenter(asd.getPoints().get(0));
                        map.invalidate();
                        renCode = txtSearch.getText().toString();
                    }else {
                        // Fall back to the code without its last two characters
                        String searchText = txtSearch.getText().toString();
                        Polygon asdTemp = searchText.length() >= 2 ? polyRen.get(searchText.substring(0, searchText.length() - 2)) : null;
                        // For example, "12345678" that is not in polyRen is tried again as
                        // "123456"; input shorter than two characters skips this lookup and shows
                        // the invalid-code toast.
                        if (asdTemp != null) {
                            Polygon asd1 = polyRen.get(txtSearch.getText().toString().substring(0,txtSearch.getText().toString().length()-2));
                            asd1.setStrokeColor(Color.parseColor("#1D4ED8"));
                            asd1.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                            if (polygonTemp != null) {
                                polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                            }
                            polygonTemp = asd1;
                            // The fallback match also zooms to 17 before centring on the first
                            // vertex.
                            map.getController().setZoom(17.0);
                            map.getController().setCenter(new GeoPoint(asd1.getPoints().get(0).getLatitude(), asd1.getPoints().get(0).getLongitude()));
                            map.invalidate();
                            renCode = txtSearch.getText().toString();
                        }else {
                            runOnUiThread(() -> show_toast.show(context, "کاربر گرامی!", "کد نوسازی جستجو شده نامعتبر است.", 1));
                        }
                    }

                } else if (searchTypee == 4) {
                    // Postal-code search asks the conversion service for the RenCode and selects
                    // the matching polygon (getApartment, param 2).
                    searchZipCode(txtSearch.getText().toString(),null,null,null);
                }
            }
        });

        gallery = (RecyclerView) findViewById(R.id.gallery);
        // One horizontal row of gallery images for the detail panel.
        StaggeredGridLayoutManager mStaggeredLayoutManagerGallery = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        gallery.setLayoutManager(mStaggeredLayoutManagerGallery);
        gallery.setNestedScrollingEnabled(false);
        gallery.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterGallery = new LazyAdapterImageMap1(context, galleryItems, 1);
        gallery.setAdapter(adapterGallery);
        adapterGallery.notifyDataSetChanged();


        nodeTel = findViewById(R.id.nodeTel);
        nodeWeb = findViewById(R.id.nodeWeb);
        // The detail WebView runs JavaScript and reads bundled fonts through file access, but
        // pages loaded from file URLs may not reach other files or origins.
        nodeWeb.getSettings().setJavaScriptEnabled(true);
        nodeWeb.getSettings().setAllowFileAccess(true);
        nodeWeb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        nodeWeb.getSettings().setDomStorageEnabled(true);
        nodeWeb.getSettings().setAllowContentAccess(true);
        nodeWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nodeWeb.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        nodeWeb.getSettings().setAllowFileAccess(true);
        nodeWeb.setHorizontalScrollBarEnabled(false);
        nodeAddress = findViewById(R.id.nodeAddress);

        placeModule = findViewById(R.id.placeModule);
        placeLayout = findViewById(R.id.placeLayout);
        propertyLayout = findViewById(R.id.propertyLayout);
        propertRecycler = findViewById(R.id.propertyRecycler);
        businessLayout = findViewById(R.id.businessLayout);
        businessRecycler = findViewById(R.id.businessRecycler);

        StaggeredGridLayoutManager businessLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        propertRecycler.setLayoutManager(businessLayoutManager);
        propertRecycler.setNestedScrollingEnabled(false);
        propertRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        StaggeredGridLayoutManager businessLayoutManager1 = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        businessRecycler.setLayoutManager(businessLayoutManager1);
        businessRecycler.setNestedScrollingEnabled(false);
        businessRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        mainModule = findViewById(R.id.mainModule);

        settingModule = findViewById(R.id.settingModule);
        routingModule = findViewById(R.id.routingModule);

        // Opens the place panel and loads the main category list (position 1).
        placeModule.setOnClickListener(view -> {
            mainModule.setVisibility(View.GONE);
            placeLayout.setVisibility(View.VISIBLE);
            getMapsCat(context, "1", 1);
        });

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(Color.parseColor("#D2D2D2"), Color.parseColor("#575757"));
        TabLayout.Tab tabIntro = tabLayout.newTab();
        tabIntro.setTag("introduce");
        tabIntro.setText("اطلاعات کلی");
        tabLayout.addTab(tabIntro);

        TabLayout.Tab tabAbout = tabLayout.newTab();
        tabAbout.setTag("about");
        tabAbout.setText("درباره");
        tabLayout.addTab(tabAbout);

        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);

        // Tab 0 shows the general info section and tab 1 the about section.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tab1.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.GONE);
                } else {
                    tab1.setVisibility(View.GONE);
                    tab2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        _back = (ImageView) findViewById(R.id._back);
        _close = (ImageView) findViewById(R.id._close);
        settingLayout = findViewById(R.id.settingLayout);
        _title = (TextView) findViewById(R.id.title1);
        _360 = (TextView) findViewById(R.id._360);
        marker = (ImageView) findViewById(R.id.marker);
        // Enters panorama mode: clears all overlays, hides search and menus, and adds a
        // PanoramaFragment to nav_host_fragment. Storing it in fragment makes the zoom listener
        // take its panorama branch from now on.
        _360.setOnClickListener(view -> {
            marker.setImageResource(R.drawable._360_);
            marker.setVisibility(View.VISIBLE);
            searchType.setEnabled(true);
            myLocation.setVisibility(View.VISIBLE);
            layers.setVisibility(View.VISIBLE);
            linSearch.setEnabled(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            menuLin.setVisibility(View.GONE);
            linSearch.setVisibility(View.GONE);
            profilePic.setVisibility(View.GONE);
            setMenuLeft.setVisibility(View.GONE);
            nav_host_fragment.setVisibility(View.VISIBLE);
            PanoramaFragment.with = 0;
            map.getOverlays().clear();
            fragment = new PanoramaFragment();
            changeFragment(true, OsmActivityMap.this, fragment, R.id.nav_host_fragment);
            map.invalidate();
        });
        _my = (TextView) findViewById(R.id._my);
        // Restores the controls and centres on the user by clicking myLocation.
        _my.setOnClickListener(view -> {
            searchType.setEnabled(true);
            linSearch.setEnabled(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            findLocation.setVisibility(View.VISIBLE);
            myLocation.setVisibility(View.VISIBLE);
            profilePic.setVisibility(View.VISIBLE);
            setMenuLeft.setVisibility(View.VISIBLE);
            layers.setVisibility(View.VISIBLE);
            myLocation.performClick();
        });
        _screenShot = (TextView) findViewById(R.id._screenShot);
        // Restores the controls, then captures the screen after 1000 ms.
        _screenShot.setOnClickListener(view -> {
            searchType.setEnabled(true);
            linSearch.setEnabled(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            layers.setVisibility(View.VISIBLE);
            myLocation.setVisibility(View.VISIBLE);
            profilePic.setVisibility(View.VISIBLE);
            menuLin.setVisibility(View.VISIBLE);
            setMenuLeft.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Below API 33 both storage permissions are needed; CheckPermission is called
                    // for each missing one, and onGuarantee with position 90 or 91 clicks this
                    // button again once permission is granted.
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !CheckPermission.permission(context, new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "حافظه", R.drawable.permission_ic_storage, "برای ضبط صدا، به این دسترسی نیاز دارید.", 90), 90) || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !CheckPermission.permission(context, new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "ثبت در حافظه", R.drawable.permission_ic_storage, "برای ذخیره فایل ضبط شده، به این دسترسی نیاز دارید.", 91), 91))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            permissionIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            permissionIntent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                            ((Activity) context).startActivityForResult(permissionIntent, 2296);
                        }


                    } else {
                        takeScreenshot();
                    }
                }
            }, 1000);
        });
        _day = (TextView) findViewById(R.id._day);
        _night = (TextView) findViewById(R.id._night);
        _satellite = (TextView) findViewById(R.id._satellite);
        _satelliteNight = (TextView) findViewById(R.id._satelliteNight);
        _routing = (TextView) findViewById(R.id._routing);
        _reload = (TextView) findViewById(R.id._reload);
        // Returns to the plain map: marks layer 1, closes panorama and side panels, clears
        // overlays, zooms to 16, redraws parcels on a worker thread and recentres on the saved
        // location. The tile source itself is not changed here.
        _reload.setOnClickListener(view -> {
            witchMode = 1;
            nav_host_fragment.setVisibility(View.GONE);
            searchType.setEnabled(true);
            linSearch.setEnabled(true);
            menuLin.setVisibility(View.VISIBLE);
            linSearch.setVisibility(View.VISIBLE);
            profilePic.setVisibility(View.VISIBLE);
            setMenuLeft.setVisibility(View.VISIBLE);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            findLocation.setVisibility(View.VISIBLE);
            myLocation.setVisibility(View.VISIBLE);
            layers.setVisibility(View.VISIBLE);
            marker.setVisibility(View.GONE);
            map.getOverlays().clear();
            map.getController().setZoom(16d);
            nav_host_fragment.setVisibility(View.GONE);
            map.invalidate();
            // setRen parses the GeoJSON on this thread and posts each overlay to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setRen();
                }
            }).start();
            // Recentres on the saved "lat" and "lng" preference strings, parsed as doubles.
            map.getController().setCenter(new GeoPoint(Double.parseDouble(SharedPref.getDefaults("lat", context)), Double.parseDouble(SharedPref.getDefaults("lng", context))));
            map.invalidate();
        });
        sideLayout = findViewById(R.id.sideLayout);
        settingModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeLayout.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                _title.setText("تنظیمات من");
                _close.setVisibility(View.GONE);
                _back.setVisibility(View.VISIBLE);

            }
        });

        // Attaches the listeners of the fixed bottom nav (service, message, home, dashboard,
        // setting).
        onClick();
        // Back inside the panel walks up one level: settings to places, details to the node list
        // or the place list, property or business lists to places, and node lists to categories or
        // to the map.
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingLayout.getVisibility() == View.VISIBLE) {
                    _title.setText("نقشه");
                    _close.setVisibility(View.VISIBLE);
                    _back.setVisibility(View.GONE);
                    placeLayout.setVisibility(View.VISIBLE);
                    placeRecyclr.setVisibility(View.VISIBLE);
                    settingLayout.setVisibility(View.GONE);
                }
                if (layoutDetails.getVisibility() == View.VISIBLE) {
                    // fromMap is set by a search marker tap, so those details return to the place
                    // list; otherwise they return to the node list.
                    if (fromMap) {
                        fromMap = false;
                        _title.setText("نقشه");
                        _close.setVisibility(View.VISIBLE);
                        _back.setVisibility(View.GONE);
                        placeLayout.setVisibility(View.VISIBLE);
                        placeRecyclr.setVisibility(View.VISIBLE);
                        settingLayout.setVisibility(View.GONE);
                    } else {
                        latDetails = "";
                        lngDetails = "";
                        layoutDetails.setVisibility(View.GONE);
                        nodeLAyout.setVisibility(View.VISIBLE);
                        _title.setText(lastTitle);
                    }
                } else if (propertyLayout.getVisibility() == View.VISIBLE) {
                    placeLayout.setVisibility(View.VISIBLE);
                    propertyLayout.setVisibility(View.GONE);
                    map.getOverlays().clear();
                    _back.setVisibility(View.GONE);
                } else if (businessLayout.getVisibility() == View.VISIBLE) {
                    placeLayout.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                    map.getOverlays().clear();
                    map.invalidate();
                    _back.setVisibility(View.GONE);
                } else if (nodeLAyout.getVisibility() == View.VISIBLE) {
                    // At the top category grid, back goes to the place panel and redraws the
                    // parcels at zoom 16.
                    if (nodeCatRecycler1.getVisibility() == View.VISIBLE) {
                        placeLayout.setVisibility(View.VISIBLE);
                        nodeLAyout.setVisibility(View.GONE);
                        map.getOverlays().clear();
                        map.getController().setZoom(16d);
                        nav_host_fragment.setVisibility(View.GONE);
                        map.invalidate();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                setRen();
                            }
                        }).start();
                        _title.setText("نقشه ");
                        _back.setVisibility(View.GONE);
                    } else {
                        // From a node list (witchNode 2), both the category level and its nodes
                        // are fetched again for lastID.
                        if (witchNode == 2) {
                            witchNode = 1;
                            getMapsCat(context, String.valueOf(lastID), 3);
                            getMapsCatSub(context, String.valueOf(lastID));
                        } else {
                            _title.setText("مکان ها");
                            nodeLAyout.setVisibility(View.VISIBLE);
                            nodeRecycler.setVisibility(View.GONE);
                            nodeCatRecycler1.setVisibility(View.VISIBLE);
                            nodeCatRecycler.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Closes the side panel, restores search and the map buttons, and redraws the parcels.
        _close.setOnClickListener(view -> {
            searchType.setEnabled(true);
            linSearch.setEnabled(true);
            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            myLocation.setVisibility(View.VISIBLE);
            profilePic.setVisibility(View.VISIBLE);
            setMenuLeft.setVisibility(View.VISIBLE);
            layers.setVisibility(View.VISIBLE);
            findLocation.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setRen();
                }
            }).start();
        });

        // Opens bus routing from the saved location with no destination.
        _routing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OsmActivityMap.this, OsmActivityBus.class);
                i.putExtra("lat", SharedPref.getDefaults("lat", context));
                i.putExtra("lng", SharedPref.getDefaults("lng", context));
                startActivity(i);
            }
        });

        nodeLAyout = (LinearLayout) findViewById(R.id.nodeLayout);
        nodeCatRecycler = (RecyclerView) findViewById(R.id.nodeCatRecycler);
        nodeCatRecycler1 = (RecyclerView) findViewById(R.id.nodeCatRecycler1);
        nodeRecycler = (RecyclerView) findViewById(R.id.nodeRecycler);
        // nodeCatRecycler is one horizontal row (adapter mode 2); nodeCatRecycler1 is a two-column
        // grid (mode 1); nodeRecycler lists nodes in two columns.
        StaggeredGridLayoutManager mStaggeredLayoutManagerCat = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        nodeCatRecycler.setLayoutManager(mStaggeredLayoutManagerCat);
        nodeCatRecycler.setNestedScrollingEnabled(false);
        nodeCatRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterNodeCat = new LazyAdapterNodeCategory(context, mapNodeCat, 2);
        nodeCatRecycler.setAdapter(adapterNodeCat);
        adapterNodeCat.notifyDataSetChanged();


        StaggeredGridLayoutManager mStaggeredLayoutManagerCat1 = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        nodeCatRecycler1.setLayoutManager(mStaggeredLayoutManagerCat1);
        nodeCatRecycler1.setNestedScrollingEnabled(false);
        nodeCatRecycler1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterNodeCat1 = new LazyAdapterNodeCategory(context, mapNodeCat1, 1);
        nodeCatRecycler1.setAdapter(adapterNodeCat1);
        adapterNodeCat1.notifyDataSetChanged();

        StaggeredGridLayoutManager mStaggeredLayoutManagerCatSub = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        nodeRecycler.setLayoutManager(mStaggeredLayoutManagerCatSub);
        nodeRecycler.setNestedScrollingEnabled(false);
        nodeRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterSub = new LazyAdapterCategory(context, mapCatSub);
        nodeRecycler.setAdapter(adapterSub);
        adapterSub.notifyDataSetChanged();

        listView = (ListView) findViewById(R.id.list);

        setMenuLeft = (ImageView) findViewById(R.id.setMenuLeft);
        // Toggles the side panel. While it is open, search and the map buttons are disabled or
        // hidden, and parcel taps are ignored because the polygon handler checks this panel's
        // visibility.
        setMenuLeft.setOnClickListener(view -> {
            if (sideLayout.getVisibility() == View.VISIBLE) {
                searchType.setEnabled(true);
                linSearch.setEnabled(true);
                sideLayout.setVisibility(View.GONE);
                txtSearch.setEnabled(true);
                txtSearch.setClickable(true);
                searchBtn.setFocusable(true);
                searchBtn.setEnabled(true);
                searchBtn.setClickable(true);
                findLocation.setVisibility(View.VISIBLE);
                profilePic.setVisibility(View.VISIBLE);
                setMenuLeft.setVisibility(View.VISIBLE);
                myLocation.setVisibility(View.VISIBLE);
                layers.setVisibility(View.VISIBLE);

            } else {
                searchType.setEnabled(false);
                linSearch.setEnabled(false);
                sideLayout.setVisibility(View.VISIBLE);
                txtSearch.setEnabled(false);
                txtSearch.setClickable(false);
                searchBtn.setFocusable(false);
                searchBtn.setEnabled(false);
                searchBtn.setClickable(false);
                profilePic.setVisibility(View.GONE);
                setMenuLeft.setVisibility(View.GONE);
                findLocation.setVisibility(View.GONE);
                myLocation.setVisibility(View.GONE);
                layers.setVisibility(View.GONE);

            }
        });
        // Places a marker for the picked search result and centres on it. Results from
        // getAddressLoc use getLat and getLon; server results from getPlaces use getLatitude and
        // getLongitude.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listView.setVisibility(View.GONE);
            if (places.get(position).getLat() != null && !places.get(position).getLat().equals("")) {
                // Geocoder values keep their JSON quotes because getAddressLoc stores
                // JsonElement.toString(), so the quotes are stripped before parsing.
                final GeoPoint point = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"", "")), Double.parseDouble(places.get(position).getLon().replace("\"", "")));
                mapController.setCenter(point);
                // Only one search marker exists at a time; the previous one is removed first.
                if (startMarker != null)
                    map.getOverlays().remove(startMarker);
                startMarker = new Marker(map);
                Drawable drawable = getDrawable(R.drawable.loc);
                // Loaded icons are drawn at 60x60 into a transparent 65x90 bitmap at offset (2,
                // 2), so the icon fills the top of the marker image.
                final Target targetTmp = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        Canvas canvas = new Canvas();
                        Bitmap newbm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                        canvas.setBitmap(newbm);
                        d.setBounds(0, 0, 60, 60);
                        d.draw(canvas);

                        Bitmap image = Bitmap.createBitmap(65, 90, Bitmap.Config.ARGB_8888);
                        Canvas canvas2 = new Canvas();
                        canvas2.setBitmap(image);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        canvas2.drawBitmap(newbm, 2, 2, paint);
                        startMarker.setIcon(new BitmapDrawable(getResources(), image));
                        startMarker.setTitle(places.get(position).getName());
                    }

                    @Override
                    public void onBitmapFailed(Drawable d) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                try {
                    // Marker strings containing "svg" are rendered from SVG text; any other string
                    // is loaded by Picasso with both caches off and resized to 65x65.
                    if (places.get(position).getMarker().contains("svg")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SVG x = SVG.getFromString(svg.setSvg(places.get(position).getMarker()));
                                    final SVG s = x;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PictureDrawable pictureDrawable = new PictureDrawable(s.renderToPicture());
                                            Canvas canvas = new Canvas();
                                            Bitmap bit = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                                            canvas.setBitmap(bit);
                                            pictureDrawable.setBounds(0, 0, 60, 60);
                                            pictureDrawable.draw(canvas);

                                            Bitmap image = Bitmap.createBitmap(65, 90, Bitmap.Config.ARGB_8888);
                                            Canvas canvas2 = new Canvas();
                                            canvas2.setBitmap(image);
                                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                            canvas2.drawBitmap(bit, 2, 2, paint);

                                            startMarker.setIcon(new BitmapDrawable(getResources(),  image));
                                            startMarker.setTitle(places.get(position).getName());
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        Picasso.with(OsmActivityMap.this)
                                .load(places.get(position).getMarker())
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                .error(R.drawable.name1)
                                .resize(65, 65)
                                .into(targetTmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sets the default loc pin right after starting the icon load; the custom icon
                // replaces it once the worker thread or Picasso delivers one.
                startMarker.setIcon(drawable);
                // Returning true marks the tap as handled. fromMap makes back return to the place
                // list.
                startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        startMarker.setTitle(places.get(position).getName());
                        startMarker.showInfoWindow();
                        fromMap = true;

                        return true;
                    }
                });

                startMarker.setPosition(point);
                map.getOverlays().add(startMarker);
            } else
            if (places.get(position).getLatitude() != null && !places.get(position).getLatitude().equals("")) {
                // Server results carry getLatitude and getLongitude; icon loading and the click
                // listener are set up only on API 21 or higher, but the marker is still placed on
                // older versions.
                final GeoPoint point = new GeoPoint(Double.parseDouble(places.get(position).getLatitude().replace("\"", "")), Double.parseDouble(places.get(position).getLongitude().replace("\"", "")));
                mapController.setCenter(point);
                if (startMarker != null)
                    map.getOverlays().remove(startMarker);
                startMarker = new Marker(map);
                final Drawable[] drawable = new Drawable[1];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable[0] = getDrawable(R.drawable.loc);

                    final Target targetTmp = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Drawable d = new BitmapDrawable(getResources(), bitmap);
                            Canvas canvas = new Canvas();
                            Bitmap newbm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                            canvas.setBitmap(newbm);
                            d.setBounds(0, 0, 60, 60);
                            d.draw(canvas);

                            Bitmap image = Bitmap.createBitmap(65, 90, Bitmap.Config.ARGB_8888);
                            Canvas canvas2 = new Canvas();
                            canvas2.setBitmap(image);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            canvas2.drawBitmap(newbm, 2, 2, paint);
                            startMarker.setIcon(new BitmapDrawable(getResources(), image));
                            startMarker.setTitle(places.get(position).getName());
                        }

                        @Override
                        public void onBitmapFailed(Drawable d) {
                            // On failure or while loading, Picasso's error or placeholder drawable
                            // becomes the icon.
                            startMarker.setIcon(d);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            startMarker.setIcon(placeHolderDrawable);
                        }
                    };
                    try {
                        if (places.get(position).getMarker().contains("svg")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SVG x = SVG.getFromString(svg.setSvg(places.get(position).getMarker()));
                                        final SVG s = x;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PictureDrawable pictureDrawable = new PictureDrawable(s.renderToPicture());
                                                Canvas canvas = new Canvas();
                                                Bitmap bit = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                                                canvas.setBitmap(bit);
                                                pictureDrawable.setBounds(0, 0, 60, 60);
                                                pictureDrawable.draw(canvas);

                                                Bitmap image = Bitmap.createBitmap(65, 90, Bitmap.Config.ARGB_8888);
                                                Canvas canvas2 = new Canvas();
                                                canvas2.setBitmap(image);
                                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                                canvas2.drawBitmap(bit, 2, 2, paint);

                                                startMarker.setIcon(new BitmapDrawable(getResources(), image));
                                                startMarker.setTitle(places.get(position).getName());
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            Picasso.with(OsmActivityMap.this)
                                    .load(places.get(position).getMarker())
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                    .error(R.drawable.name1)
                                    .resize(65, 65)
                                    .into(targetTmp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {
                            startMarker.setTitle(places.get(position).getName());
                            startMarker.showInfoWindow();
                            fromMap = true;
                            return true;
                        }
                    });
                    startMarker.setIcon(drawable[0]);
                }
                startMarker.setPosition(point);
                map.getOverlays().add(startMarker);
            }
        });

        routing = (LinearLayout) findViewById(R.id.routing);
        routing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OsmActivityMap.this, OsmActivityBus.class);
                i.putExtra("lat", SharedPref.getDefaults("lat", context));
                i.putExtra("lng", SharedPref.getDefaults("lng", context));
                startActivity(i);
            }
        });

        // Start position comes first from intent extras, then from the saved preferences, then
        // from GpsTracker. An extra "ren" of "t" switches parcels on at start.
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().get("lat")!=null) {
                final String latTemp = getIntent().getExtras().getString("lat");
                lat = Double.parseDouble(latTemp);
            }
            if(getIntent().getExtras().get("lng")!=null) {
                final String lngTemp = getIntent().getExtras().getString("lng");
                lng = Double.parseDouble(lngTemp);
            }
            if (getIntent().getExtras().get("ren") != null && getIntent().getExtras().getString("ren").equals("t"))
                isRenRunning = true;
        } else if (SharedPref.getDefaults("lat", context) != null && !SharedPref.getDefaults("lat", context).equals("")) {
            lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
            lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
        } else {
            final GpsTracker gpsTracker = new GpsTracker(OsmActivityMap.this);
            gpsTracker.getLocation();
            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();
        } new Thread(new Runnable() {
            @Override
            public void run() {
                // The parcel GeoJSON is fetched only when an "arse" file name is saved; getMapJson
                // also fetches the second file if "arse1" is set.
                if(SharedPref.getDefaults("arse",context)!=null && !SharedPref.getDefaults("arse",context).equals("")){
                    getMapJson();
                }
            }
        }).start();

        PrelLayout = (RelativeLayout) findViewById(R.id.PrelLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        linearNav = (LinearLayout) findViewById(R.id.linearNav);

        recyclerCategory = (RecyclerView) findViewById(R.id.searchCategoryList);
        // Horizontal right-to-left row of marker categories, filled by getCategory.
        StaggeredGridLayoutManager mStaggeredLayoutManagerDashboard = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        recyclerCategory.setLayoutManager(mStaggeredLayoutManagerDashboard);
        recyclerCategory.setNestedScrollingEnabled(false);
        recyclerCategory.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterCategory = new LazyAdapterMapCategory(context, categories);
        recyclerCategory.setAdapter(adapterCategory);
        adapterCategory.notifyDataSetChanged();


        txtSearch = (EditText) findViewById(R.id.txtSearch);
        // The keyboard shows a search action; the listener below turns it into a search button
        // click.
        txtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        txtSearch.setText("");
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        txtSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Enter, Done or Search runs the same search as the button, which acts only for
            // RenCode and postal-code modes.
            if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE) || i == EditorInfo.IME_ACTION_SEARCH) {

                searchBtn.performClick();
                return true;
            }

            return false;
        });
        linSearch = (LinearLayout) findViewById(R.id.linSearch);
        // Tapping the search bar shows the category row.
        linSearch.setOnClickListener(view -> recyclerCategory.setVisibility(View.VISIBLE));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Typing searches live: mode 1 starts a geocoding task, mode 2 asks the server for
                // places, mode 3 ignores the text until the button is pressed, and mode 4 only
                // clears the marker.
                txtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Any edit hides the old result list.
                        listView.setVisibility(View.GONE);
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {

                        if (searchTypee != 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txtSearch.clearFocus();
                                    // Clearing the text also removes the current search marker.
                                    if (s.toString().length() == 0 && startMarker != null) {
                                        map.getOverlays().remove(startMarker);
                                        map.invalidate();
                                    }
                                    if (searchTypee == 1) {
                                        query = txtSearch.getText().toString();
                                        if (!query.equals("")) {
                                            listView.setVisibility(View.GONE);
                                            places.clear();
                                            txtSearch.clearFocus();
                                            query = txtSearch.getText().toString();
                                            // Each non-empty change starts a new Async; stale
                                            // tasks drop their results by comparing their captured
                                            // text with query.
                                            new Async().execute("");
                                        }
                                    } else if (searchTypee == 2) {
                                        String query = txtSearch.getText().toString();
                                        getPlaces(query);
                                    }
                                }
                            });
                        }
                    }


                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                });
            }
        }).start();

        zoomIn = (ImageView) findViewById(R.id.zoomIn);
        zoomOut = (ImageView) findViewById(R.id.zoomOut);


        map = (MapView) findViewById(R.id.mapView);
        // Standard OSM tiles with pinch zoom; the built-in zoom buttons stay hidden because zoomIn
        // and zoomOut replace them.
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        mapController = map.getController();
        mapController.setZoom(16);
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        // Temporary centre; setupGeoJson at the end of onCreate moves to lat, lng at zoom 15.
        final GeoPoint startPoint = new GeoPoint(51496994, -134733);
        mapController.setCenter(startPoint);

        zoomIn.setOnClickListener(view -> {
            zoom = map.getZoomLevelDouble();
            // Steps up by one only at zoom 20 or below, so the top is 21; for example, 20.5
            // becomes 21.5 and 21 stays 21.
            if (zoom <= 20)
                zoom += 1;
            mapController.setZoom(zoom);
            map.invalidate();
        });

        zoomOut.setOnClickListener(view -> {
            zoom = map.getZoomLevelDouble();
            // Steps down by one only at zoom 12 or above; for example, 12 becomes 11, while 11.5
            // stays unchanged.
            if (zoom >= 12)
                zoom -= 1;
            mapController.setZoom(zoom);
            map.invalidate();
        });
        myLocation = (ImageView) findViewById(R.id.myLocation);
        layers = (ImageView) findViewById(R.id.layers);
        layers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // preventTwoClick runs before the dialog opens, to block a double tap from opening
                // two dialogs.
                boughtTicketList.preventTwoClick(view);
                showLayers(context);
            }
        });
        findLocation = (ImageView) findViewById(R.id.findLocation);
        // Opens the dialog for entering a latitude and longitude by hand.
        findLocation.setOnClickListener(v -> show(context));
        shareLocation = (FloatingActionButton) findViewById(R.id.shareLocation);
        shareLocation.setOnClickListener(v -> {
            // Locale.US keeps a dot as the decimal separator; %f prints six decimals, for example
            // "geo:33.500000,52.100000".
            String geoUri = String.format(Locale.US, "geo:%f,%f",
                    map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude());
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri)));
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread: loads marker categories, then the cartable badge (or
                // hides it for guests), then the main category list.
                getCategory(context);
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals(""))
                    setCartableCount();
                else if (cBadge != null)
                    runOnUiThread(() -> cBadge.setVisibility(View.GONE));
                getMapsCat(context, "", 1);

            }
        }).start();



        myLocation.setOnClickListener(view -> {
            LocationManager lm = (LocationManager) newHome.context.getSystemService(Context.LOCATION_SERVICE);
            List<String> stringsSize = null;
            // A device counts as having GPS when any provider name contains "gps".
            stringsSize = lm.getAllProviders();
            Log.e("stringsSize", String.valueOf(stringsSize.size()));
            boolean gps_enabled = false;
            boolean network_enabled = false;
            boolean hasGPS = false;
            for (int i = 0; i < stringsSize.size(); i++) {
                if (stringsSize.get(i).contains(LocationManager.GPS_PROVIDER))
                    hasGPS = true;
            }
            if (hasGPS) {

                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!gps_enabled && !network_enabled) {
                    // With both providers off, the dialog's yes button opens location settings
                    // with request code 1000; the tracker is still read immediately.
                    show_turn_gps.show(context);

                    show_turn_gps.dialog_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1000);

                        }
                    });
                }
                final GpsTracker gpsTracker = new GpsTracker(OsmActivityMap.this);
                gpsTracker.getLocation();
                lat = gpsTracker.getLatitude();
                lng = gpsTracker.getLongitude();
                // Outside the expected area, fall back to the saved location
                if (lat < 32 || lat > 35) {
                    lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
                }
                // Each axis is checked on its own; for example, lat 33.2 with lng 49.0 keeps the
                // latitude and takes the saved longitude.
                if (lng < 50 || lng > 54) {
                    lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
                }
            } else {
                // Without a GPS provider, the current lat and lng are checked against the same
                // ranges and the saved values replace those outside them.
                if (lat < 32 || lat > 35) {
                    lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
                }
                if (lng < 50 || lng > 54) {
                    lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
                }
            }
            GeoPoint myLocation = new GeoPoint(lat, lng);
            mapController.setZoom(16d);
            mapController.setCenter(myLocation);

        });
        // Without an intent, a saved location or a tracker fix, lat is still 0, so a location
        // lookup runs now.
        if (lat == 0) {
            myLocation.performClick();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Zoom and scroll events are delivered at most every 500 ms. At zoom 17 or more
                // the 360 label turns black; in panorama mode the search and menus stay hidden.
                map.addMapListener(new DelayedMapListener(new MapListener() {
                    @Override
                    public boolean onZoom(final ZoomEvent e) {
                        if (e.getZoomLevel() >= 17 && fragment==null) {
                            _360.setTextColor(Color.BLACK);
                            // circle_marker shows after the apartment chooser has been opened,
                            // circle_filled before that.
                            if (apartmentShow)
                                marker.setImageResource(R.drawable.circle_marker);
                            else
                                marker.setImageResource(R.drawable.circle_filled);
                        }else if (e.getZoomLevel() >= 17 && fragment!=null) {
                            searchType.setEnabled(false);
                            linSearch.setEnabled(false);
                            menuLin.setVisibility(View.GONE);
                            sideLayout.setVisibility(View.GONE);
                            setMenuLeft.setVisibility(View.GONE);
                            findLocation.setVisibility(View.GONE);
                        } else {
                            _360.setTextColor(Color.GRAY);
                            marker.setImageResource(R.drawable.center_of_the_circle);
                        }
                        // Passes the new map centre to baseActivityMap.realoadRecycle with mode 1
                        // after each zoom.
                        baseActivityMap.realoadRecycle(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude(), 1);
                        return true;
                    }

                    @Override
                    public boolean onScroll(ScrollEvent event) {
                        // Scrolling applies the same zoom-based styling as onZoom, reading the
                        // zoom from the map.
                        if (map.getZoomLevelDouble() >= 17 && fragment==null) {
                            _360.setTextColor(Color.BLACK);
                            if (apartmentShow)
                                marker.setImageResource(R.drawable.circle_marker);
                            else
                                marker.setImageResource(R.drawable.circle_filled);
                        }else if (map.getZoomLevelDouble() >= 17 && fragment!=null) {
                            searchType.setEnabled(false);
                            linSearch.setEnabled(false);
                            menuLin.setVisibility(View.GONE);
                            sideLayout.setVisibility(View.GONE);
                            setMenuLeft.setVisibility(View.GONE);
                            findLocation.setVisibility(View.GONE);
                        }else {
                            _360.setTextColor(Color.GRAY);
                            marker.setImageResource(R.drawable.center_of_the_circle);
                        }

                        baseActivityMap.realoadRecycle(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude(), 1);
                        return false;
                    }
                }, 500));
            }
        });


        // Centres on the resolved lat and lng at zoom 15.
        setupGeoJson();
    }

    @Override
    public void onResume() {
        super.onResume();

        // osmdroid's MapView needs these lifecycle calls to resume and pause its tile loading.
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
        // Sets zoom 15 and centres on lat, lng; called last in onCreate, so it overrides the
        // temporary centre.
        map.getController().setZoom(15.0);
        map.getController().setCenter(new GeoPoint(lat, lng));
        map.invalidate();
    }

    @Override
    public boolean onGuarantee(String permission, int position) {
        // Position 90 or 91 (storage) retries the screenshot; position 11 (camera) reopens the
        // setting slot, which starts the scanner.
        Log.e("screen", String.valueOf(position));
        if (position == 90 || position == 91) {
            _screenShot.performClick();
        }
        if (position == 11) {
            layoutSetting.performClick();
        }
        return true;
    }


    public void getAll(String id, LinearLayout adding_layout) {
        // Builds a tree of category rows: each BRANCH with path "t" expands into children through
        // another getAll call, and any other BRANCH loads node markers through getNodes. An empty
        // id builds the top level; other ids build nested rows inside the clicked row's child
        // container.
        isKhanClick = true;
        if (hasConnection.isConnected(context)) {
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("id", id);
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject parameters = new JSONObject(jsonParams);
            // The ?t= timestamp makes every request URL distinct.
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/maps/category1?t=" + System.currentTimeMillis(), parameters, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // On status 2 or -2/-3, the id is stored in the static field of setLogin or
                    // setToken and Connect is called with code 88.
                    if (status == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 88);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 88);
                    } else if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                        // StatusHandler.Status decides whether the status counts as success; only
                        // then is the result parsed.
                        Gson gson = new Gson();
                        String finalBody = response.getJSONArray("result").toString();
                        Type REVIEW_TYPE = new TypeToken<List<BRANCH>>() {
                        }.getType();
                        contents.clear();
                        // contents is replaced with the parsed list; the old list is cleared
                        // first.
                        contents = gson.fromJson(finalBody, REVIEW_TYPE);
                        visibility.setVisibility(PrelLayout, progressBar, false);
                        // Old rows are removed first, so a repeated request for the same layout
                        // does not duplicate them.
                        adding_layout.removeAllViews();
                        for (int i = 0; i < contents.size(); i++) {
                            // Top-level rows and nested rows are built the same way; nested leaf
                            // rows also get a white background and a highlight when opened.
                            if (id.equals("")) {
                                LinearLayout linLayoutChild = new LinearLayout(context);
                                // Row ids are parsed from the server's string ids; a non-numeric
                                // id throws NumberFormatException.
                                linLayoutChild.setId(Integer.parseInt(contents.get(i).getId()));
                                linLayoutChild.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                LinearLayout linearLayout = new LinearLayout(context);
                                // The row is the key in mapList, so its click handler can read its
                                // BRANCH later.
                                mapList.put(linearLayout, contents.get(i));
                                linearLayout.setId(Integer.parseInt(contents.get(i).getId()));
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                linearLayout.setLayoutParams(lp);

                                // 48x48 px icon with a 30 px right margin, followed by the title,
                                // which takes the remaining width.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(48, 48);
                                layoutParams.setMargins(0, 0, 30, 0);
                                ImageView image = new ImageView(context);
                                image.setLayoutParams(layoutParams);
                                linearLayout.addView(image);
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        image.setBackground(bitmapDrawable);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                };
                                try {
                                    if (contents.get(i).getMarker().contains("svg")) {
                                        int finalI = i;
                                        new Thread(() -> {
                                            try {
                                                SVG svgImage = SVG.getFromString(svg.setSvg(contents.get(finalI).getMarker()));
                                                ((Activity) context).runOnUiThread(() -> {
                                                    image.setBackground(new PictureDrawable(svgImage.renderToPicture()));
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(this)
                                                .load(contents.get(i).getMarker())
                                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                                .error(R.drawable.name1)
                                                .resize(85, 85)
                                                .into(target);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }


                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                TextView text = new TextView(this);
                                text.setText(contents.get(i).getTitle_fa());
                                text.setLayoutParams(layoutParams2);
                                linearLayout.addView(text);

                                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(24, 24);
                                layoutParams3.gravity = Gravity.CENTER;
                                ImageView image2 = new ImageView(this);
                                image2.setLayoutParams(layoutParams3);
                                image2.setImageResource(R.drawable.ic_left_gray);

                                // Only branches with children get the arrow icon.
                                if (contents.get(i).getPath().equals("t")) {
                                    linearLayout.addView(image2);
                                }

                                linLayoutChild.addView(linearLayout);

                                View viewLine = new View(this);
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                layoutParams1.setMargins(0, 1, 0, 1);
                                viewLine.setBackgroundResource(R.color.black);
                                viewLine.setLayoutParams(layoutParams1);
                                linLayoutChild.addView(viewLine);


                                // Empty container under the row that receives the children when
                                // the row is expanded.
                                LinearLayout linChild = new LinearLayout(this);
                                LinearLayout.LayoutParams layoutParams32 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                linChild.setOrientation(LinearLayout.VERTICAL);
                                linChild.setLayoutParams(layoutParams32);
                                linLayoutChild.addView(linChild);

                                adding_layout.addView(linLayoutChild);
                                adding_layout.invalidate();

                                linearLayout.setOnClickListener(view -> {
                                    // Branch rows open or close their child list; leaf rows add or
                                    // remove their node markers.
                                    if (mapList.get(linearLayout).getPath().equals("t")) {
                                        // No entry in mapClick means closed, so this click opens
                                        // the row and records it; the else branch closes it and
                                        // clears the children.
                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.VISIBLE);
                                            mapClick.put(linearLayout, true);
                                            getAll(mapList.get(linearLayout).getId(), linChild);
                                        } else {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.GONE);
                                            linChild.removeAllViews();
                                            linChild.invalidate();
                                            linearLayout.invalidate();
                                        }
                                    } else {

                                        // The first click on a leaf fetches its nodes; later
                                        // clicks remove the markers stored under the row's id.
                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            mapClick.put(linearLayout, true);
                                            getNodes(mapList.get(linearLayout).getId(), linearLayout);
                                        } else {
                                            // markers were stored under the node id passed to getNodes
                                            for (int j = 0; j < mapMarker1.get(Integer.parseInt(mapList.get(linearLayout).getId())).size(); j++) {
                                                map.getOverlays().remove(mapMarker1.get(Integer.parseInt(mapList.get(linearLayout).getId())).get(j));
                                            }
                                            // Also removes the row's polyline and redraws.
                                            map.getOverlays().remove(mapLine.get(linearLayout));
                                            map.invalidate();
                                            mapClick.remove(linearLayout);
                                            mapClick.put(linearLayout, false);
                                        }
                                    }

                                });
                            } else {
                                LinearLayout linLayoutChild = new LinearLayout(this);
                                linLayoutChild.setId(Integer.parseInt(contents.get(i).getId()));
                                linLayoutChild.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                LinearLayout linearLayout = new LinearLayout(this);
                                mapList.put(linearLayout, contents.get(i));
                                // Nested leaf rows (path "f") get a white background.
                                if (contents.get(i).getPath().equals("f")) {
                                    linearLayout.setBackgroundColor(Color.WHITE);
                                }
                                linearLayout.setId(Integer.parseInt(contents.get(i).getId()));
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                linearLayout.setLayoutParams(lp);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(48, 48);
                                layoutParams.setMargins(0, 0, 30, 0);
                                ImageView image = new ImageView(this);
                                image.setLayoutParams(layoutParams);
                                linearLayout.addView(image);
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        image.setBackground(bitmapDrawable);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                };
                                try {
                                    if (contents.get(i).getMarker().contains("svg")) {
                                        int finalI = i;
                                        new Thread(() -> {
                                            try {
                                                SVG svgImage = SVG.getFromString(svg.setSvg(contents.get(finalI).getMarker()));
                                                ((Activity) context).runOnUiThread(() -> {
                                                    image.setBackground(new PictureDrawable(svgImage.renderToPicture()));
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(this)
                                                .load(contents.get(i).getMarker())
                                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                                .error(R.drawable.name1)
                                                .resize(85, 85)
                                                .into(target);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }

                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                TextView text = new TextView(this);
                                text.setText(contents.get(i).getTitle_fa());
                                text.setLayoutParams(layoutParams2);
                                linearLayout.addView(text);

                                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(24, 24);
                                layoutParams3.gravity = Gravity.CENTER;
                                ImageView image2 = new ImageView(this);
                                image2.setLayoutParams(layoutParams3);
                                image2.setImageResource(R.drawable.ic_left_gray);
                                if (contents.get(i).getPath().equals("t")) {
                                    linearLayout.addView(image2);
                                }
                                linLayoutChild.addView(linearLayout);

                                View viewLine = new View(this);
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                layoutParams1.setMargins(0, 1, 0, 1);
                                viewLine.setBackgroundResource(R.color.black);
                                viewLine.setLayoutParams(layoutParams1);
                                linLayoutChild.addView(viewLine);


                                LinearLayout linChild = new LinearLayout(this);
                                LinearLayout.LayoutParams layoutParams32 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                linChild.setOrientation(LinearLayout.VERTICAL);
                                linChild.setLayoutParams(layoutParams32);
                                linLayoutChild.addView(linChild);

                                linLayoutChild.invalidate();
                                adding_layout.addView(linLayoutChild);
                                adding_layout.invalidate();

                                linearLayout.setOnClickListener(view -> {
                                    if (mapList.get(linearLayout).getPath().equals("t")) {
                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.VISIBLE);
                                            mapClick.put(linearLayout, true);
                                            getAll(mapList.get(linearLayout).getId(), linChild);
                                        } else {
                                            mapClick.remove(linearLayout);
                                            linChild.setVisibility(View.GONE);
                                            linChild.removeAllViews();
                                            linChild.invalidate();
                                            linearLayout.invalidate();
                                        }

                                    } else {
                                        if (mapClick.get(linearLayout) == null) {
                                            mapClick.remove(linearLayout);
                                            // An opened nested leaf turns green (#00A859) while
                                            // its markers are loading.
                                            linearLayout.setBackgroundColor(Color.parseColor("#00A859"));
                                            mapClick.put(linearLayout, true);
                                            getNodes(mapList.get(linearLayout).getId(), linearLayout);
                                        } else {
                                            // markers were stored under the node id passed to getNodes
                                            for (int j = 0; j < mapMarker1.get(Integer.valueOf(mapList.get(linearLayout).getId())).size(); j++) {
                                                map.getOverlays().remove(mapMarker1.get(Integer.parseInt(mapList.get(linearLayout).getId())).get(j));
                                            }
                                            map.invalidate();
                                            map.getOverlays().remove(mapLine.get(linearLayout));
                                            map.invalidate();
                                            // A closed nested leaf turns gray and the scroll area
                                            // is hidden.
                                            linearLayout.setBackgroundColor(Color.parseColor("#ededed"));
                                            scrollView.setVisibility(View.GONE);
                                            mapClick.remove(linearLayout);
                                            mapClick.put(linearLayout, false);
                                        }
                                    }

                                });

                            }

                        }
                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }, error -> {
                android.util.Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                visibility.setVisibility(PrelLayout, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            // Queues the request on the app's shared Volley queue with tag "70".
            MyApplication.getInstance(this).addToRequestQueue(request_json, "70");
        }
    }

    /**
     * Fetches the nodes of a category and adds one marker per node that has coordinates, storing
     * the list in mapMarker under the row and in mapMarker1 under the numeric id. Tapping a marker
     * opens the side panel and calls getDetails.
     */
    public static void getNodes(String id, LinearLayout adding_layout) {

        if (hasConnection.isConnected(context)) {
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("id", id);
            jsonParams.put("lat", String.valueOf(lat));
            // The longitude is sent under the key "lan".
            jsonParams.put("lan", String.valueOf(lng));
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject parameters = new JSONObject(jsonParams);
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Node + "?t=" + System.currentTimeMillis(), parameters, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin.id = id;
                        // The row is also stored on setLogin or setToken together with the id
                        // before Connect runs with code 89.
                        setLogin.adding_layout = adding_layout;
                        new setLogin().Connect(context, 89);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        setToken.adding_layout = adding_layout;
                        new setToken().Connect(context, 89);
                    } else if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                        Gson gson = new Gson();
                        String finalBody = response.getJSONArray("result").toString();
                        List<NODE> contentss = gson.fromJson(finalBody, new TypeToken<List<NODE>>() {
                        }.getType());
                        visibility.setVisibility(PrelLayout, progressBar, false);

                        List<Marker> markers = new ArrayList<>();

                        for (int i = 0; i < contentss.size(); i++) {
                            // Nodes with an empty latitude or longitude are skipped and get no
                            // marker.
                            if (!contentss.get(i).getLatitude().equals("") && !contentss.get(i).getLongitude().equals("")) {
                                GeoPoint startPoint = new GeoPoint(Double.parseDouble(contentss.get(i).getLatitude()), Double.parseDouble(contentss.get(i).getLongitude()));
                                Marker startMarker = new Marker(map);

                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        startMarker.setIcon(bitmapDrawable);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                };

                                try {
                                    // SVG markers are rendered on a worker thread; others are
                                    // loaded by Picasso at 85x85, with the name1 drawable on
                                    // error.
                                    if (contentss.get(i).getMarkers().contains("svg")) {
                                        int finalI = i;
                                        new Thread(() -> {
                                            try {
                                                SVG svgImage = SVG.getFromString(svg.setSvg(contentss.get(finalI).getMarkers()));
                                                ((Activity) context).runOnUiThread(() -> {
                                                    startMarker.setIcon(new PictureDrawable(svgImage.renderToPicture()));
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(context)
                                                .load(contentss.get(i).getMarkers())
                                                .error(R.drawable.name1)
                                                .resize(85, 85)
                                                .into(target);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }

                                startMarker.setPosition(startPoint);
                                int finalI = i;
                                // A marker tap disables search, shows the side panel and loads the
                                // details of this node.
                                startMarker.setOnMarkerClickListener((marker, mapView) -> {
                                    searchType.setEnabled(false);
                                    linSearch.setEnabled(false);
                                    profilePic.setVisibility(View.GONE);
                                    sideLayout.setVisibility(View.VISIBLE);
                                    txtSearch.setEnabled(false);
                                    txtSearch.setClickable(false);
                                    searchBtn.setFocusable(false);
                                    searchBtn.setEnabled(false);
                                    searchBtn.setClickable(false);

                                    getDetails(context, String.valueOf(contentss.get(finalI).getId()));
                                    return false;
                                });
                                // Zoom and centre are set for each marker in turn, so the map ends
                                // on the last node with coordinates.
                                mapController.setZoom(15.0);
                                map.getOverlays().add(startMarker);
                                map.getController().setCenter(new GeoPoint(startMarker.getPosition().getLatitude(), startMarker.getPosition().getLongitude()));
                                markers.add(startMarker);
                                scrollView.setVisibility(View.GONE);
                            }
                        }
                        mapMarker.put(adding_layout, markers);
                        // The id must be numeric here, because Integer.parseInt keys the markers
                        // for later removal.
                        mapMarker1.put(Integer.parseInt(id), markers);

                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }, error -> {
                android.util.Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(request_json, "71");
        }
    }

    /**
     * Like getNodes, but strips quotes from coordinates, centres on each node, uses the loc pin as
     * default icon and stores the markers only in mapMarker1; setLogin and setToken receive code
     * 143.
     */
    public static void getCategoryNodes(final String id, final LinearLayout adapter_layout) {

        if (hasConnection.isConnected(context)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("lat", String.valueOf(lat));
            params.put("lan", String.valueOf(lng));
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject jsonObject = new JSONObject(params);

            @SuppressLint("NotifyDataSetChanged") final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Node + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            android.util.Log.e("res", response.toString());

                            // Parsing json
                            int mStatus = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (mStatus == 2) {
                                setLogin.id = id;
                                setLogin.adding_layout = adapter_layout;
                                setLogin rf = new setLogin();
                                rf.Connect(context, 143);

                            } else if (mStatus == -2 || mStatus == -3) {
                                setToken.id = id;
                                setToken.adding_layout = adapter_layout;
                                setToken rf = new setToken();
                                rf.Connect(context, 143);
                            } else {
                                if (StatusHandler.Status(context, PrelLayout, mStatus, false, message)) {

                                    Gson gson = new Gson();

                                    java.lang.reflect.Type type = new TypeToken<List<NODE>>() {
                                    }.getType();

                                    final List<NODE> nodes = gson.fromJson(response.getJSONArray("result").toString(), type);

                                    visibility.setVisibility(PrelLayout, progressBar, false);

                                    final List<Marker> markerList = new ArrayList<>();
                                    for (int n = 0; n < nodes.size(); n++) {
                                        if (!nodes.get(n).getLatitude().equals("") && !nodes.get(n).getLongitude().equals("")) {

                                            GeoPoint geoPoint = new GeoPoint(Double.parseDouble(nodes.get(n).getLatitude()
                                                    .replace("\"", "")), Double.parseDouble(nodes.get(n).getLongitude()
                                                    .replace("\"", "")));
                                            // The centre follows each node, so it ends on the last
                                            // one drawn.
                                            mapController.setCenter(geoPoint);

                                            Marker startMarker = new org.osmdroid.views.overlay.Marker(map);

                                            // Icon loading runs only on API 21 or higher; older
                                            // devices show osmdroid's default marker.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                Drawable drawable=context.getDrawable(R.drawable.loc);
                                                @SuppressLint("UseCompatLoadingForDrawables") Target target = new Target() {
                                                    @Override
                                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                        Drawable drawable =new BitmapDrawable(context.getResources(),bitmap);
                                                        startMarker.setIcon(drawable);
                                                    }

                                                    @Override
                                                    public void onBitmapFailed(Drawable errorDrawable) {

                                                    }

                                                    @Override
                                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                                    }
                                                };
                                                try {
                                                    if (nodes.get(n).getMarkers().contains("svg")){
                                                      final int finalN = n;
                                                      new Thread(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     try {
                                                                         SVG markerSvg = SVG.getFromString(svg.setSvg(nodes.get(finalN).getMarkers()));
                                                                         ((Activity)context).runOnUiThread(() -> {
                                                                             Drawable drawable1= new PictureDrawable(markerSvg.renderToPicture());
                                                                             startMarker.setIcon(drawable1);
                                                                         });

                                                                     }catch (Exception e){
                                                                         e.printStackTrace();
                                                                     }
                                                                 }
                                                             }).start();
                                                    }else {
                                                        // Picasso runs with memory and disk caches off and
                                                        // resizes the icon to 95x95.
                                                        Picasso.with(context).load(nodes.get(n).getMarkers()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).error(R.drawable.name1).resize(95, 95).into(target);

                                                    }
                                                    // The loc pin shows at once; the custom icon
                                                    // replaces it when its load finishes.
                                                    startMarker.setIcon(drawable);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            startMarker.setPosition(geoPoint);
                                            final int finalN = n;
                                            startMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                                @Override
                                                public boolean onMarkerClick(Marker marker, MapView mapView) {
                                                    // A tap opens the node's details; returning false
                                                    // does not report the tap as handled.
                                                    getDetails(context, String.valueOf(nodes.get(finalN).getId()));

                                                    return false;
                                                }
                                            });

                                            markerList.add(startMarker);
                                            map.getOverlays().add(startMarker);
                                        }

                                    }

                                    // Stores the markers under the category id, so the same id
                                    // replaces an earlier list.
                                    mapMarker1.put(Integer.parseInt(id), markerList);
                                }
                            }

                        } catch (JSONException e) {
                            android.util.Log.e("JSONException", e.toString());
                            show_toast.show(context, "کاربر گرامی!", context.getResources()
                                    .getString(R.string.error), 1);

                            visibility.setVisibility(PrelLayout, progressBar, false);

                        }


                    }, error -> {

                        android.util.Log.e("VolleyError", error.toString());

                        show_toast.show(context, "کاربر گرامی!",
                                context.getResources().getString(R.string.error), 1);
                        visibility.setVisibility(PrelLayout, progressBar,  false);


            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }

            };

            // Adding request to request queue
            MyApplication.getInstance(context).
                    addToRequestQueue(jsonObjReq, "71");

        }
    }

    @Override
    public void onBackPressed() {
        if (searchTypee == 3) {
            // Leaving RenCode search hides the selected polygon fully, redraws parcels on this
            // thread, and continues into the panel checks below.
            searchTypee = 1;

            if (polygonTemp != null) {
                polygonTemp.getFillPaint().setColor(0x00000000);
                polygonTemp.setStrokeColor(0x00000000);
                map.invalidate();

            }
            setRen();
        }
        else if (isRenRunning) {
            // Leaving parcel mode redraws with isRenRunning false, which makes every parcel
            // transparent.
            isRenRunning = false;
            setRen();
        } else {
            if (layoutDetails.getVisibility() == View.VISIBLE) {
                // Details opened from a search marker go back to the place list; others go back to
                // the node list.
                if (fromMap) {
                    fromMap = false;
                    _title.setText("نقشه");
                    _close.setVisibility(View.VISIBLE);
                    _back.setVisibility(View.GONE);
                    placeLayout.setVisibility(View.VISIBLE);
                    placeRecyclr.setVisibility(View.VISIBLE);
                    settingLayout.setVisibility(View.GONE);
                } else {
                    (latDetails) = "";
                   (lngDetails) = "";
                    layoutDetails.setVisibility(View.GONE);
                    nodeLAyout.setVisibility(View.VISIBLE);
                    _title.setText(lastTitle);
                }
            } else if (nav_host_fragment.getVisibility() == View.VISIBLE) {
                // Leaving panorama mode restores the map controls and parcels, then returns so the
                // panel checks below do not run.
                menuLin.setVisibility(View.VISIBLE);
                linSearch.setVisibility(View.VISIBLE);
                profilePic.setVisibility(View.VISIBLE);
                nav_host_fragment.setVisibility(View.GONE);
                marker.setImageResource(R.drawable.red_marker);
                marker.setVisibility(View.GONE);
                findLocation.setVisibility(View.VISIBLE);
                myLocation.setVisibility(View.VISIBLE);
                layers.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setRen();
                    }
                }).start();
                return;
            }
        }
        if (propertyLayout.getVisibility() == View.VISIBLE) {
            // Closing the property list also clears every overlay, including parcels, until the
            // next redraw.
            map.getOverlays().clear();
            placeLayout.setVisibility(View.VISIBLE);
            propertyLayout.setVisibility(View.GONE);
            _back.setVisibility(View.GONE);
        }
        else if (businessLayout.getVisibility() == View.VISIBLE) {
            // The business list closes the same way as the property list.
            placeLayout.setVisibility(View.VISIBLE);
            businessLayout.setVisibility(View.GONE);
            map.getOverlays().clear();
            map.invalidate();
            _back.setVisibility(View.GONE);

        }else if (sideLayout.getVisibility() == View.VISIBLE) {
            // Closing the side panel restores search and the map buttons and redraws parcels on a
            // worker thread.
            searchType.setEnabled(true);
            linSearch.setEnabled(true);
            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            findLocation.setVisibility(View.VISIBLE);
            myLocation.setVisibility(View.VISIBLE);
            profilePic.setVisibility(View.VISIBLE);
            setMenuLeft.setVisibility(View.VISIBLE);
            layers.setVisibility(View.VISIBLE);

            sideLayout.setVisibility(View.GONE);
            txtSearch.setEnabled(true);
            txtSearch.setClickable(true);
            searchBtn.setFocusable(true);
            searchBtn.setEnabled(true);
            searchBtn.setClickable(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setRen();
                }
            }).start();
        } else {
            // Nothing is left to close, so back opens the home screen and ends this activity.
            startActivity(new Intent(context, newHome.class));
            finish();

        }
    }

    /**
     * Dialog for entering coordinates by hand; the map is centred there only when both fields are
     * filled.
     */
    private void show(Context context) {
        if ((this.d2) != null && (this.d2).isShowing()) {
            d1.dismiss();
        }
        (this.d2) = new Dialog(context);
        (this.d2).setCancelable(false);
        (this.d2).requestWindowFeature(Window.FEATURE_NO_TITLE);
        (this.d2).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        (this.d2).setContentView(R.layout.find_place_dialog);
        (this.d2).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView dialog_yes = (this.d2).findViewById(R.id.dialog_yes);
        TextView dialog_no = (this.d2).findViewById(R.id.dialog_no);
        EditText latTxt = (this.d2).findViewById(R.id.latTxt);
        EditText lngTxt = (this.d2).findViewById(R.id.lngTxt);

        (this.d2).getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OsmActivityMap.this.d2.dismiss();
            }
        });
        dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!latTxt.getText().toString().equals("") && !lngTxt.getText().toString().equals("")) {
                    // Both fields are parsed as doubles in latitude, longitude order; text that is
                    // not a number throws NumberFormatException.
                    GeoPoint pinpoint = new GeoPoint(Double.parseDouble(latTxt.getText().toString()), Double.parseDouble(lngTxt.getText().toString()));
                    d2.dismiss();
                    mapController.setCenter(pinpoint);
                    map.invalidate();

                }
            }
        });
        (this.d2).show();
    }

    /**
     * Layers dialog: the first tab picks the base map (light, night, satellite, satellite night);
     * the second tab toggles the 360 view and the parcel layer. witchMode keeps the current choice
     * highlighted.
     */
    private void showLayers(Context context) {
        if ((this.d3) != null && (this.d3).isShowing()) {
            (this.d3).dismiss();
        }
        (this.d3) = new Dialog(context);
        (this.d3).setCancelable(false);
        (this.d3).requestWindowFeature(Window.FEATURE_NO_TITLE);
        (this.d3).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        (this.d3).setContentView(R.layout.dialog_layers);

        (this.d3).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView dialog_no = (this.d3).findViewById(R.id.dialog_no);
        LinearLayout layer1 = (this.d3).findViewById(R.id.layer1);
        LinearLayout layer2 = (this.d3).findViewById(R.id.layer2);
        LinearLayout layer360 = (this.d3).findViewById(R.id.layer360);
        LinearLayout layerReno = (this.d3).findViewById(R.id.layerReno);
        TabLayout tabLayout = (this.d3).findViewById(R.id.tablayout);
        (lightMode) = (this.d3).findViewById(R.id.lightMode);
        (nightMode) = (this.d3).findViewById(R.id.nightMode);
        (satellite) = (this.d3).findViewById((R.id.satellite));
        (satelliteNight) = (this.d3).findViewById((R.id.satelliteNight));

        // Shows which base layer is active by giving its box the button background.
        if (witchMode == 1){
            satelliteNight.setBackgroundResource(R.drawable.box_default);
            satellite.setBackgroundResource(R.drawable.box_default);
            nightMode.setBackgroundResource(R.drawable.box_default);
            lightMode.setBackgroundResource(R.drawable.box_button);
        }else if (witchMode == 2){
            satelliteNight.setBackgroundResource(R.drawable.box_default);
            satellite.setBackgroundResource(R.drawable.box_default);
            nightMode.setBackgroundResource(R.drawable.box_button);
            lightMode.setBackgroundResource(R.drawable.box_default);
        }else if (witchMode == 3){
            satelliteNight.setBackgroundResource(R.drawable.box_default);
            satellite.setBackgroundResource(R.drawable.box_button);
            nightMode.setBackgroundResource(R.drawable.box_default);
            lightMode.setBackgroundResource(R.drawable.box_default);
        }
        else if (witchMode == 4){
            satelliteNight.setBackgroundResource(R.drawable.box_button);
            satellite.setBackgroundResource(R.drawable.box_default);
            nightMode.setBackgroundResource(R.drawable.box_default);
            lightMode.setBackgroundResource(R.drawable.box_default);
        }
      lightMode.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Light mode uses the standard OSM tiles and reloads the map, or uses the saved
              // "lightTile" source when that preference is set.
              witchMode=1;
              satelliteNight.setBackgroundResource(R.drawable.box_default);
              satellite.setBackgroundResource(R.drawable.box_default);
              nightMode.setBackgroundResource(R.drawable.box_default);
              lightMode.setBackgroundResource(R.drawable.box_button);
              if (SharedPref.getDefaults("lightTile", context) == null || SharedPref.getDefaults("lightTile", context).equals("")) {

                  map.setTileSource(TileSourceFactory.MAPNIK);
                  _reload.performClick();
              }else {
                  setTanianMode();
              }

          }
      });
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Night mode switches to a dark tile source.
                witchMode=2;
                satelliteNight.setBackgroundResource(R.drawable.box_default);
                satellite.setBackgroundResource(R.drawable.box_default);
                nightMode.setBackgroundResource(R.drawable.box_button);
                lightMode.setBackgroundResource(R.drawable.box_default);
                setNightMode();
            }
        });
        satellite.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Satellite mode uses the query-string tile source.
              witchMode=3;
              satelliteNight.setBackgroundResource(R.drawable.box_default);
              satellite.setBackgroundResource(R.drawable.box_button);
              nightMode.setBackgroundResource(R.drawable.box_default);
              lightMode.setBackgroundResource(R.drawable.box_default);
              setCustomTileGoogle();
          }
      });

        satelliteNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Satellite night uses the same tiles with an inverting overlay added on top.
                witchMode=4;
                satelliteNight.setBackgroundResource(R.drawable.box_button);
                satellite.setBackgroundResource(R.drawable.box_default);
                nightMode.setBackgroundResource(R.drawable.box_default);
                lightMode.setBackgroundResource(R.drawable.box_default);
             setGoogleNightCustom();
            }
        });
        tabLayout.setTabTextColors(Color.parseColor("#D2D2D2"), Color.parseColor("#575757"));
        TabLayout.Tab tag = tabLayout.newTab();
        // The parcel and 360 boxes show their current state: parcels on when isRenRunning is true,
        // 360 on when nav_host_fragment is visible.
        if (isRenRunning) {
            layerReno.setBackgroundResource(R.drawable.box_button);
        } else {
            layerReno.setBackgroundResource(R.drawable.layer_back);
        }
        if (nav_host_fragment.getVisibility() == View.VISIBLE) {
            layer360.setBackgroundResource(R.drawable.box_button);
        } else {
            layer360.setBackgroundResource(R.drawable.layer_back);
        }

        // Tabs are added on every opening because each opening creates a new dialog.
        tag.setTag("mapType");
        tag.setText("نوع نقشه");
        tabLayout.addTab(tag);

        TabLayout.Tab tag1 = tabLayout.newTab();
        tag1.setTag("layers");
        tag1.setText("لایه های نقشه");
        tabLayout.addTab(tag1);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getPosition() == 0) {
                    layer1.setVisibility(View.VISIBLE);
                    layer2.setVisibility(View.GONE);
                    tabLayout.invalidate();
                } else if (tab.getPosition() == 1) {
                    layer1.setVisibility(View.GONE);
                    layer2.setVisibility(View.VISIBLE);
                    tabLayout.invalidate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        layer360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d3.dismiss();


                // Leaving 360 recreates the activity, which rebuilds the plain map; entering it
                // clicks _360.
                if (nav_host_fragment.getVisibility() == View.VISIBLE) {
                    recreate();
                    layer360.setBackgroundResource(R.drawable.layer_back);
                } else {
                    layer360.setBackgroundResource(R.drawable.box_button);
                    _360.performClick();
                }

            }
        });
        layerReno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips parcel mode, then after 1500 ms reloads the map, but only once mapJson has
                // arrived; otherwise it shows a toast saying the parcels are not ready.
                if (isRenRunning) {
                    isRenRunning = false;
                    layerReno.setBackgroundResource(R.drawable.layer_back);
                } else {
                    isRenRunning = true;
                    layerReno.setBackgroundResource(R.drawable.box_button);
                }
                d3.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapJson != null && !mapJson.equals("")) {
                            _reload.performClick();
                        } else {
                            show_toast.show(context, "کاربر گرامی!", "عرصه ها هنوز آماده نشده است.", 1);

                        }

                    }
                }, 1500);

            }
        });
        (this.d3).getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d3.dismiss();
            }
        });
        (this.d3).show();
    }

    /**
     * Switches to the detail panel for one node: clears overlays, redraws parcels, then fills the
     * title, category, phone, address, gallery and HTML description from the response. Offline, it
     * shows the connection dialog, whose button calls it again.
     */
    public static void getDetails(Context context, String id) {
        layoutDetails.setVisibility(View.VISIBLE);
        _back.setVisibility(View.VISIBLE);
        nodeLAyout.setVisibility(View.GONE);
        // Clearing removes the category markers; setRen on a worker thread puts the parcels back.
        map.getOverlays().clear();
        map.getController().setZoom(16.0);
        map.invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                OsmActivityMap.setRen();
            }
        }).start();

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/view?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("resMapView", String.valueOf(response));
                try {
                    // Status 2 or -2/-3 goes to setLogin or setToken with code 144.
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 144);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 144);
                    } else if (response.getInt("status") == 3) {
                        // Status 3 clears the stored session, restarts at Splash and closes this
                        // screen.
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        // On success, search is disabled and the side panel shows the details.
                        recyclerCategory.setVisibility(View.GONE);
                        searchType.setEnabled(false);
                        linSearch.setEnabled(false);
                        sideLayout.setVisibility(View.VISIBLE);
                        txtSearch.setEnabled(false);
                        txtSearch.setClickable(false);
                        searchBtn.setFocusable(false);
                        searchBtn.setEnabled(false);
                        searchBtn.setClickable(false);
                        placeLayout.setVisibility(View.GONE);
                        findLocation.setVisibility(View.GONE);
                        myLocation.setVisibility(View.GONE);
                        layers.setVisibility(View.GONE);

                        subTitleDetails.setText(response.getString("categories_name"));
                        _title.setText(response.getString("title_fa"));
                        lastTitle = String.valueOf(_title.getText());
                        // Saved for routingDetails, which adds them to the routing intent as the
                        // destination.
                        latDetails = response.getString("lat");
                        lngDetails = response.getString("lon");
                        nodeTel.setText(response.getString("tel"));
                        // Dials the node's number only when some app can handle ACTION_DIAL.
                        callDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + response.getString("tel")));
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        ((Activity) context).startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });


                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<OPTION>>() {
                        }.getType();
                        // Each response replaces the gallery list and gets a new adapter.
                        galleryItems = gson.fromJson(response.getJSONArray("galleries").toString(), listType);
                        adapterGallery = new LazyAdapterImageMap1(context, galleryItems, 1);
                        gallery.setAdapter(adapterGallery);
                        adapterGallery.notifyDataSetChanged();
                        adapterGallery.notifyDataSetChanged();

                        nodeAddress.setText(response.getString("address_fa"));

                        String diroction = response.getString("full_fa");
                        if (diroction != null || !diroction.equals("")) {
                            android.util.Log.e("contentlinear", "VISIBLE");

                            // The CSS puts the bundled font first, forces right-to-left text and
                            // transparent backgrounds, then appends the server HTML.
                            nodeWeb.loadDataWithBaseURL("", "<style>@font-face {font-family: IRANSansWeb;font-style: normal;font-weight: normal;src: url('file:///android_res/font/iransansweb_fanum.ttf');src: url('file:///android_res/font/iransansweb_fanum.ttf') format('embedded-opentype');/* IE6-8 */src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff2');/* FF39+,Chrome36+, Opera24+*/src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff');/* FF3.6+, IE9, Chrome6+, Saf5.1+*/src: url('file:///android_res/font/iransansweb_fanum.ttf') format('truetype');}* {direction: rtl !important;font-family: 'IRANSansWeb' !important;font-size: 14px;line-height: 2;}*{background-color: transparent;}</style>" + diroction, "text/html", "UTF-8", "");
                        }
                    }


                } catch (JSONException e) {
                }
            }, error -> {
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued with the node id as tag.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, id);
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getDetails(context, id);
            });

        }
    }

    /**
     * Loads a category level: position 1 fills the main grid, 2 the two-column grid and 3 the
     * single row. Positions 2 and 3 switch to the node panel before the request is sent.
     */
    public static void getMapsCat(Context context, String id, int position) {
        if (position == 2 || position == 3) {
            placeLayout.setVisibility(View.GONE);
            nodeLAyout.setVisibility(View.VISIBLE);
            if (position == 2) {
                _title.setText("مکان ها");
            }
            _back.setVisibility(View.VISIBLE);
        }
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/category_sub?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("resMMMMMMMapp", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        // The position is stored with the id so the re-login or token path (code
                        // 145) has both.
                        setLogin.position = position;
                        new setLogin().Connect(context, 145);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        setToken.position = position;
                        new setToken().Connect(context, 145);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<NODE>>() {
                        }.getType();
                        List<NODE> item = gson.fromJson(response.getJSONArray("result").toString(), listType);

                        // The main grid begins with fixed entries: routing (-1), settings (-2)
                        // and, for logged-in users, my properties (-3) and my business (-4);
                        // server categories follow.
                        if (position == 1) {
                            mapCat.clear();

                            NODE mNode1 = new NODE();
                            mNode1.setTitle_fa("مسیریابی");
                            mNode1.setId(-1);
                            mapCat.add(mNode1);

                            NODE mNode2 = new NODE();
                            mNode2.setTitle_fa("تنظیمات");
                            mNode2.setId(-2);
                            mapCat.add(mNode2);

                            if (SharedPref.getDefaults("cas_id", context)!=null && !SharedPref.getDefaults("cas_id", context).equals("")){
                                NODE mNode3 = new NODE();
                                mNode3.setTitle_fa("املاک من");
                                mNode3.setId(-3);
                                mapCat.add(mNode3);

                                NODE mNode4 = new NODE();
                                mNode4.setTitle_fa("کسب و کار من");
                                mNode4.setId(-4);
                                mapCat.add(mNode4);
                            }


                            mapCat.addAll(item);
                            adapter.notifyDataSetChanged();
                        } else if (position == 2) {
                            // Position 2 shows the two-column grid and hides the single row.
                            nodeCatRecycler1.setVisibility(View.VISIBLE);
                            nodeCatRecycler.setVisibility(View.GONE);
                            mapNodeCat1.clear();
                            mapNodeCat1.addAll(item);
                            adapterNodeCat1.notifyDataSetChanged();
                        } else {
                            // Position 3 shows the single row and hides the grid.
                            nodeCatRecycler.setVisibility(View.VISIBLE);
                            nodeCatRecycler1.setVisibility(View.GONE);
                            mapNodeCat.clear();
                            mapNodeCat.addAll(item);
                            adapterNodeCat.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                Log.e("error", error.toString());
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, id);
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getMapsCat(context, id, position);
            });

        }
    }

    /**
     * Loads the nodes of a category into nodeRecycler and draws one marker per node with
     * coordinates, after clearing every overlay. With witchNode 2 the single category row is
     * hidden first.
     */
    public static void getMapsCatSub(Context context, String id) {
        if (witchNode == 2) {
            nodeCatRecycler.setVisibility(View.GONE);
        }
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/node?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 146);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 146);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<NODE>>() {
                        }.getType();
                        List<NODE> item = gson.fromJson(response.getJSONArray("result").toString(), listType);
                        mapCatSub.clear();
                        mapCatSub.addAll(item);
                        // Parcels and earlier markers are removed before the node markers are
                        // added.
                        map.getOverlays().clear();
                        for (int i = 0; i < mapCatSub.size(); i++) {
                            if (!mapCatSub.get(i).getLatitude().equals("") && !mapCatSub.get(i).getLongitude().equals("")) {
                                final int index = i;

                                GeoPoint geo = new GeoPoint(Double.parseDouble(mapCatSub.get(i).getLatitude()), Double.parseDouble(mapCatSub.get(i).getLongitude()));
                                Marker startMarker = new Marker(map);

                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        BitmapDrawable mark = new BitmapDrawable(context.getResources(), bitmap);
                                        startMarker.setIcon(mark);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                };
                                try {

                                    if (mapCatSub.get(i).getMarkers().contains("svg")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    SVG svg1 = SVG.getFromString(svg.setSvg(mapCatSub.get(index).getMarkers()));
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PictureDrawable pictureDrawable = new PictureDrawable(svg1.renderToPicture());
                                                            startMarker.setIcon(pictureDrawable);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();

                                    } else {
                                        Picasso.with(context).load(mapCatSub.get(i).getMarkers()).error(R.drawable.name1).resize(85, 85).into(target);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startMarker.setPosition(geo);
                                // A tap disables search, shows the side panel, stores the node and
                                // opens its details.
                                startMarker.setOnMarkerClickListener((marker, mapView) -> {
                                    searchType.setEnabled(false);
                                    linSearch.setEnabled(false);
                                    sideLayout.setVisibility(View.VISIBLE);
                                    txtSearch.setEnabled(false);
                                    txtSearch.setClickable(false);
                                    searchBtn.setFocusable(false);
                                    searchBtn.setEnabled(false);
                                    searchBtn.setClickable(false);
                                    node = mapCatSub.get(index);
                                    String nodeId = String.valueOf(node.getId());
                                    getDetails(context, nodeId);
                                    return false;
                                });
                                map.invalidate();
                                // Each marker zooms to 16 and centres on itself, so the map ends
                                // on the last one.
                                mapController.setZoom(16.0);
                                mapController.setCenter(geo);
                                map.getOverlays().add(startMarker);
                            }
                        }

                        nodeRecycler.setVisibility(View.VISIBLE);
                        adapterSub.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                Log.e("error", error.toString());
            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, id);
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getMapsCatSub(context, id);
            });

        }
    }

    /**
     * Loads marker categories into the horizontal category row. It is called from a worker thread
     * in onCreate, so the offline dialog is posted to the UI thread.
     */
    public void getCategory(Context context) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/maps/category_marker?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        new setLogin().Connect(context, 147);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        new setToken().Connect(context, 147);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentLogin = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentLogin);
                        ((Activity) context).finish();
                    } else {

                        Gson gson = new Gson();
                        // The list type comes from OsmActivityMapCategoryListType built with this
                        // activity.
                        Type listType = new OsmActivityMapCategoryListType(this).getType();
                        List<NODE> item = gson.fromJson(response.getJSONArray("result").toString(), listType);

                        categories.clear();
                        categories.addAll(item);
                        // categories is refilled before the adapter runnable is posted to the UI
                        // thread.
                        runOnUiThread(new OsmActivityMapCategoryAdapterRunnable(this, context));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                Log.e("error", error.toString());

            }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "1234");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConnection.show();
                    showConnection.check.setOnClickListener(v -> {
                        showConnection.dismiss();
                        getCategory(context);
                    });
                }
            });
        }
    }

    private static void takeScreenshot(Activity mActivity, Context mContext) {
        // Writes a JPEG of the activity's root view at quality 100 to screenshot.jpg in the app's
        // files directory, replacing the previous file; any error is swallowed.
        CharSequence now = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        try {
            String mPath = mContext.getFilesDir().getAbsolutePath() + "/screenshot.jpg";
            View v1 = mActivity.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {

        }
    }

    /**
     * Finds the street or square feature closest to lat, lng within 120 metres in the bundled
     * street GeoJSON, adds every accepted feature as a cyan overlay, and loads its panorama page
     * in PanoramaFragment's WebView. Without a match it loads rel_id 0.
     */
    final void getPanorama() {
        String jsonString = null;
        try {
            // Newlines and spaces are removed from the resource text before parsing.
            jsonString = getStreetString().replace("\n", "").replace(" ", "");

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray coordinatesArray = jsonObject.getJSONArray("features");
            String selectedId = "";
            String selecteGeo = "";
            // Starts at 120 metres, so only a coordinate closer than that can be selected;
            // Location.distanceTo returns metres.
            float min = 120;
            for (int i = 0; i < coordinatesArray.length(); i++) {
                JSONObject properties = coordinatesArray.getJSONObject(i).getJSONObject("properties");
                JSONObject geometry = coordinatesArray.getJSONObject(i).getJSONObject("geometry");
                String id = properties.getString("Rel_ID");
                JSONArray jsonArray = geometry.getJSONArray("coordinates");
                String geoType = properties.getString("Type");

                boolean ok = true;
                Polygon myOverlay = new Polygon();
                myOverlay.getFillPaint().setColor(Color.CYAN);
                myOverlay.setStrokeColor(Color.parseColor("#065B70"));
                myOverlay.setTitle(String.valueOf(i));
                myOverlay.setStrokeWidth(2);
                myOverlay.getFillPaint().setStyle(Paint.Style.FILL);
                myOverlay.setId(id);
                // Features whose Type contains a fixed Persian word, or whose Rel_ID is missing,
                // are skipped.
                if (geoType.contains("کوچ"))
                    ok = false;
                if (id == null || id.equals("null"))
                    ok = false;
                if (ok) {
                    // pick the feature whose point lies closest to the current location
                    for (int j = 0; j < jsonArray.length(); j++) {
                        Object jsonElement = jsonArray.get(j);
                        // The second number of a pair is the latitude and the first the longitude;
                        // for example, "[52.5,33.6]" gives lat 33.6 and lon 52.5.
                        String g = jsonElement.toString().split(",")[1];
                        String lat = g.replace(")", "").replace("]", "").replace(" ", "");
                        double dLat = Double.parseDouble(lat);
                        String l = jsonElement.toString().split(",")[0].replace("(", "").replace("[", "").replace(" ", "");
                        double dLon = Double.parseDouble(l);

                        Location currentPointGeodetic = new Location("");
                        currentPointGeodetic.setLatitude(dLat);
                        currentPointGeodetic.setLongitude(dLon);

                        Location locationGeo = new Location("");
                        locationGeo.setLatitude(OsmActivityMap.lat);
                        locationGeo.setLongitude(OsmActivityMap.lng);

                        float dist = currentPointGeodetic.distanceTo(locationGeo);
                        if (min > dist) {
                            min = dist;
                            selectedId = id;
                            selecteGeo = geoType;

                        }

                    }

                    // Overlays are added on the UI thread because this method parses off it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            map.getOverlays().add(myOverlay);
                            map.invalidate();
                        }
                    });


                }

            }
            if (selectedId != null && !selectedId.equals("")) {

                Log.e("360Pic", GlobalVariables._Panorama + "index.html?layer=street&rel_id=" + selectedId);
                if (PanoramaFragment.webView != null) {
                    String finalSelectedId = selectedId;
                    String finalSelecteGeo = selecteGeo;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            PanoramaFragment.webView.clearCache(true);
                            Log.e("geoType", finalSelecteGeo);

                            // A Type containing a second fixed word loads the square layer;
                            // everything else loads the street layer.
                            if (finalSelecteGeo.contains("میدان"))
                                PanoramaFragment.webView.loadUrl(GlobalVariables._Panorama + "index.html?layer=square&rel_id=" + finalSelectedId);
                            else
                                PanoramaFragment.webView.loadUrl(GlobalVariables._Panorama + "index.html?layer=street&rel_id=" + finalSelectedId);

                        }
                    });
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PanoramaFragment.webView.loadUrl(GlobalVariables._Panorama + "index.html?layer=street&rel_id=" + "0");
                    }
                });
            }


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the raw street resource as UTF-8 text in 1 KB chunks; the finally block closes the
     * stream even if reading fails.
     */
    private String getStreetString() throws IOException {
        InputStream[] inputStreams = {getResources().openRawResource(R.raw.street_quatalix)};
        final int length = inputStreams.length;
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        try {
            for (int i = 0; i < length; ++i) {
                final Reader reader = new BufferedReader(
                        new InputStreamReader(inputStreams[i], "UTF-8"));

                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            }
        } finally {
            for (InputStream inputStream : inputStreams) {
                inputStream.close();
            }
        }
        final String json = writer.toString();
        return json;
    }

    /**
     * Wires the fixed bottom nav. Each slot highlights itself with the theme's primary colour,
     * greys the others, and opens its screen; service and message require login.
     */
    private void onClick() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        layoutService.setOnClickListener(op -> {
            // Guests get the not-logged-in dialog instead of the cartable.
            if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                new show_not_login(context, null, false, null);
            } else {
                service1.setBackgroundResource(R.drawable.nav_back);
                message1.setBackgroundColor(Color.TRANSPARENT);
                home1.setBackgroundColor(Color.TRANSPARENT);
                dashboard1.setBackgroundColor(Color.TRANSPARENT);
                setting1.setBackgroundColor(Color.TRANSPARENT);

                imageService.setBackgroundResource(R.drawable.selected_nav_back);
                imageService.setPadding(pixels, pixels, pixels, pixels);
                imageService.setScaleType(ImageView.ScaleType.FIT_CENTER);

                imageMessage.setBackgroundColor(Color.TRANSPARENT);
                imageHome.setBackgroundColor(Color.TRANSPARENT);
                imageDashboard.setBackgroundColor(Color.TRANSPARENT);
                imageSetting.setBackgroundColor(Color.TRANSPARENT);

                txtService.setTextColor(typedValue.data);
                txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                Intent intent = new Intent(this, newKartableActivity.class);
                startActivity(intent);

            }
        });
        layoutMessage.setOnClickListener(operation -> {
            if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                // Guests get the not-logged-in dialog instead of notifications.
                new show_not_login(context, null, false, null);
            } else {
                service1.setBackgroundColor(Color.TRANSPARENT);
                message1.setBackgroundResource(R.drawable.nav_back);
                home1.setBackgroundColor(Color.TRANSPARENT);
                dashboard1.setBackgroundColor(Color.TRANSPARENT);
                setting1.setBackgroundColor(Color.TRANSPARENT);

                imageService.setBackgroundColor(Color.TRANSPARENT);
                imageMessage.setBackgroundResource(R.drawable.selected_nav_back);
                imageMessage.setPadding(pixels, pixels, pixels, pixels);
                imageHome.setBackgroundColor(Color.TRANSPARENT);
                imageDashboard.setBackgroundColor(Color.TRANSPARENT);
                imageSetting.setBackgroundColor(Color.TRANSPARENT);

                txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtMessage.setTextColor(typedValue.data);
                txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
                txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));

                Intent intent = new Intent(this, notificationActivity.class);
                intent.putExtra("fromhome", true);
                startActivity(intent);
            }
        });
        layoutHome.setOnClickListener(op -> {
            // Home resets newHome.level, opens the home screen and finishes this one.
            newHome.level = 0;
            service1.setBackgroundColor(Color.TRANSPARENT);
            message1.setBackgroundColor(Color.TRANSPARENT);
            home1.setBackgroundResource(R.drawable.nav_back);
            dashboard1.setBackgroundColor(Color.TRANSPARENT);
            setting1.setBackgroundColor(Color.TRANSPARENT);

            imageService.setBackgroundColor(Color.TRANSPARENT);
            imageMessage.setBackgroundColor(Color.TRANSPARENT);
            imageHome.setBackgroundResource(R.drawable.selected_nav_back);
            imageHome.setPadding(pixels, pixels, pixels, pixels);

            imageDashboard.setBackgroundColor(Color.TRANSPARENT);
            imageSetting.setBackgroundColor(Color.TRANSPARENT);

            txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtHome.setTextColor(typedValue.data);
            txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));

            scrollView.scrollTo(0, 0);
            startActivity(new Intent(this, newHome.class));
            finish();
        });

        layoutDashboard.setOnClickListener(op -> {
            service1.setBackgroundColor(Color.TRANSPARENT);
            message1.setBackgroundColor(Color.TRANSPARENT);
            home1.setBackgroundColor(Color.TRANSPARENT);
            dashboard1.setBackgroundResource(R.drawable.nav_back);
            setting1.setBackgroundColor(Color.TRANSPARENT);

            imageService.setBackgroundColor(Color.TRANSPARENT);
            imageMessage.setBackgroundColor(Color.TRANSPARENT);
            imageHome.setBackgroundColor(Color.TRANSPARENT);
            imageDashboard.setBackgroundResource(R.drawable.selected_nav_back);
            imageDashboard.setPadding(pixels, pixels, pixels, pixels);
            imageSetting.setBackgroundColor(Color.TRANSPARENT);

            txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtDashboard.setTextColor(typedValue.data);
            txtSetting.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            // Dashboard is the map itself, so it only reloads.
            _reload.performClick();

        });
        layoutSetting.setOnClickListener(op -> {
            service1.setBackgroundColor(Color.TRANSPARENT);
            message1.setBackgroundColor(Color.TRANSPARENT);
            home1.setBackgroundColor(Color.TRANSPARENT);
            dashboard1.setBackgroundColor(Color.TRANSPARENT);
            setting1.setBackgroundResource(R.drawable.nav_back);

            imageService.setBackgroundColor(Color.TRANSPARENT);
            imageMessage.setBackgroundColor(Color.TRANSPARENT);
            imageHome.setBackgroundColor(Color.TRANSPARENT);
            imageDashboard.setBackgroundColor(Color.TRANSPARENT);
            imageSetting.setBackgroundResource(R.drawable.selected_nav_back);
            imageSetting.setPadding(pixels, pixels, pixels, pixels);

            txtService.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtMessage.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtHome.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtDashboard.setTextColor(context.getResources().getColor(R.color.colorTextGray));
            txtSetting.setTextColor(typedValue.data);

            List<PermissionItem> permisionList = new ArrayList<>();
            permisionList.add(new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 11));

            // The scanner opens only when camera permission is already granted; otherwise
            // onGuarantee with position 11 repeats this click.
            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است", 11), 11)) {

                Intent intent = new Intent(context, SimpleScannerActivity.class);
                newHome.activity.startActivity(intent);
                newHome.activity.finish();
            }
        });

    }

    /**
     * Opens an image through FileProvider; the authority is the package name plus ".provider",
     * which has to match a provider declared in the manifest.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);

        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    /**
     * Geocodes free text with a blocking OkHttp call, so it must run off the UI thread. Results
     * become PLACE objects with 1-based ids; places is updated on the UI thread only if the text
     * still equals query.
     */
    private void getAddressLoc(String address) {
        RequestBody formBody = new FormBody.Builder()
                .add("text", address)
                .build();
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        Headers.Builder headers1 = new Headers.Builder();
        OkHttpClient client = new OkHttpClient();
        JSONObject json = new JSONObject();
        try {
            json.put("text", address);
            // The "$filter" field carries the saved "mapCity" preference.
            json.put("$filter", SharedPref.getDefaults("mapCity", context));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE, json.toString());

        for (int i = 0; i < 1; i++) {
            android.util.Log.e("content", String.valueOf(ContentType.APPLICATION_JSON));
            // The service key is read from the "mapKey" preference.
            headers1.add("x-api-key", SharedPref.getDefaults("mapKey", context));
        }
        Headers headers = headers1.build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(GlobalVariables._MapIr + "search/v2/autocomplete/")
                .headers(headers)
                .post(body)
                .build();

        List<PLACE> found = new ArrayList<>();
        try (Response response = client.newCall(request).execute()) {
            android.util.Log.e("mapLog", String.valueOf(response.toString()));

            JsonElement jsonElement = JsonParser.parseString(response.body().string());
            Log.e("mapRes", jsonElement.toString());
            // A response without a "value" array leaves the result list empty.
            if (jsonElement.getAsJsonObject().get("value") != null)
                for (int i = 0; i < jsonElement.getAsJsonObject().get("value").getAsJsonArray().size(); i++) {
                    JsonObject responseObject = jsonElement.getAsJsonObject().get("value").getAsJsonArray().get(i).getAsJsonObject();
                    PLACE place = new PLACE();
                    place.setPlace_id(String.valueOf(i + 1));
                    ADDRESS addre = new ADDRESS();
                    // JsonElement.toString() keeps the JSON quotes on these strings, which is why
                    // the list click strips quotes before parsing.
                    addre.setCity(responseObject.get("province").toString());
                    String adrr = responseObject.get("address").toString();
                    addre.setSuburb(adrr);
                    place.setAddress(addre);
                    String title = responseObject.get("title").toString();
                    place.setDisplay_name(title);
                    JsonObject path = responseObject.getAsJsonObject("geom");
                    // The geometry stores [longitude, latitude], so index 1 is the latitude.
                    String lat = path.get("coordinates").getAsJsonArray().get(1).toString();
                    place.setLat(lat);
                    String lon = path.get("coordinates").getAsJsonArray().get(0).toString();
                    place.setLon(lon);
                    found.add(place);
                }

        } catch (IOException | RuntimeException e) {
            // Network or parse failures still post an empty result list.
            e.printStackTrace();
        }

        // Typing may have moved on while this ran, so stale results are dropped.
        runOnUiThread(() -> {
            if (address.equals(query)) {
                places.clear();
                places.addAll(found);
            }
        });
    }

    /**
     * Fetches the total cartable count and shows it on the nav badge in Persian digits, or hides
     * the badge when the count is "0".
     */
    public void setCartableCount() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            JsonObjectRequest request_json = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/cartable/count_all?t=" + System.currentTimeMillis(),
                    parameters,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("res", response.toString());
                            if (status == 2) {
                                new setLogin().Connect(context, 148);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context, 148);

                            } else {
                                if (StatusHandler.Status(context, PrelLayout, status, false, message)) {

                                    // The count is compared as the string "0"; for example, "12"
                                    // shows the badge as the Persian digits for 12.
                                    if (!response.getString("cartable_count").equals("0") && cBadge != null) {
                                        cBadge.setVisibility(View.VISIBLE);
                                        cBadge.setText(FormatHelper.toPersianNumber(response.getString("cartable_count")));
                                    } else if (cBadge != null) {
                                        cBadge.setVisibility(View.GONE);
                                    }

                                }


                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request_json, "60");
        } else {
            // Offline, it builds a new connection dialog on the UI thread only when none is
            // showing, so repeated calls do not stack dialogs.
            if (!showConnection.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConnection = new show_connection(context);
                        showConnection.show();
                        showConnection.check.setOnClickListener(op -> {
                            showConnection.dismiss();
                            setCartableCount();
                        });
                    }
                });


            }
        }
    }


    /**
     * Asks the server for places matching the text and shows them in the result list; the list
     * click reads their getLatitude and getLongitude.
     */
    public void getPlaces(String search) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", search);
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            JsonObjectRequest request_json = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/maps/search_auto?t=" + System.currentTimeMillis(),
                    parameters,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("res", response.toString());
                            if (status == 2) {
                                // The search text is kept on setLogin or setToken for code 149.
                                setLogin.search_title = search;
                                new setLogin().Connect(context, 149);
                            } else if (status == -2 || status == -3) {
                                setToken.search_title = search;
                                new setToken().Connect(context, 149);

                            } else {
                                if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                                    Gson gson = new Gson();
                                    String responseArray = response.getJSONArray("result").toString();

                                    Type listType = new TypeToken<List<PLACE>>() {
                                    }.getType();

                                    places.clear();
                                    // places points to the new parsed list; the result adapter is
                                    // built over it.
                                    places = gson.fromJson(responseArray, listType);
                                    listView.setVisibility(View.VISIBLE);
                                    LazyAdapterPlace adapter = new LazyAdapterPlace(this, places, 2);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }


                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request_json, "60");
        } else {
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(op -> {
                    showConnection.dismiss();
                    getPlaces(search);
                });
            }
        }
    }

    /**
     * Adds the fragment to the given container under the tag "360Fragment" and on the back stack;
     * an IllegalStateException from the commit is only logged.
     */
    public static void changeFragment(boolean isBackable, Activity activity, Fragment fragment, int frame) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            ft = fm.beginTransaction();
            ft.add(frame, fragment, "360Fragment");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack("360Fragment");
            ft.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }

    private void takeScreenshot() {
        // Get the root view of the current activity
        View rootView = getWindow().getDecorView().getRootView();

        // Enable drawing cache for the root view
        rootView.setDrawingCacheEnabled(true);

        // Create a bitmap copy of the root view
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());

        // Disable drawing cache for the root view
        rootView.setDrawingCacheEnabled(false);

        // Generate a unique file name for the screenshot
        String fileName = "screenshot_" + System.currentTimeMillis() + ".png";

        // If the device's API level is greater than or equal to Build.VERSION_CODES.Q,
        // use the ContentResolver to save the image to the gallery
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the PNG goes into the shared Pictures collection through MediaStore, so
            // no file path or storage permission is needed.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri insert =
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                // Open an output stream and write the bitmap data to it
                OutputStream imageOutStream = getContentResolver().openOutputStream(insert);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
                imageOutStream.flush();
                imageOutStream.close();
                // Show a success toast message
                show_toast.show(context,"\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!","\u0646\u0642\u0634\u0647 \u0646\u0645\u0627\u06cc \u062c\u0627\u0631\u06cc \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062f\u0631 \u0639\u06a9\u0633 \u0647\u0627 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.",2);
            } catch (IOException e) {
                e.printStackTrace();
                show_toast.show(context,"\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!","\u0646\u0642\u0634\u0647 \u0646\u0645\u0627\u06cc \u062c\u0627\u0631\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0646\u0634\u062f.",1);
            }
        } else {
            // If the device's API level is less than Build.VERSION_CODES.Q,
            // use the old method to save the image to a file
            File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
            // Before API 29 it writes straight into the external Pictures folder, creating it when
            // it is missing.
            dir.mkdirs();
            File imageFile = new File(dir, fileName);
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Show a success toast message
                Toast.makeText(this, "Screenshot saved in gallery!", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save screenshot", Toast.LENGTH_SHORT).show();
            }
        }
    }




    /**
     * Draws the parcel polygons from mapJson and, when "arse1" is set, from mapJson1. Each polygon
     * is registered in polyRen and polyTags and given a tap handler that asks for its apartments.
     * Parsing runs on the calling thread, while overlay changes are posted to the UI thread. Any
     * JSON error, including an empty mapJson, is rethrown as a RuntimeException.
     */
    static void setRen(){
// In parcel mode the map is cleared and the progress bar shown before new polygons are posted.
if (isRenRunning) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                map.getOverlays().clear();
                progressBar.setVisibility(View.VISIBLE);


            }
        });
    }

        // Two files are drawn when "arse1" is set, otherwise only mapJson.
        int count =1;
    if (SharedPref.getDefaults("arse1",context)!=null &&!SharedPref.getDefaults("arse1",context).equals("")){

        count =2;
    }
    for ( int mNumber=0;mNumber<count;mNumber++) {
        String mSion="";
        if (mNumber==0) {
            mSion= (mapJson);
        }
        else {
            mSion= (mapJson1);
        }
    try {
        Log.e("mNumber",String.valueOf(mNumber));
    Log.e("mgSon",mSion);
        JSONArray results1 = new JSONObject(mSion).getJSONArray("features");
        for (int i = 0; i <=results1.length() - 1; i++) {
            ArrayList<GeoPoint> geoPoints = new ArrayList<>();

            JSONObject tag = results1.getJSONObject(i).getJSONObject("properties");

            JSONObject locations = results1.getJSONObject(i).getJSONObject("geometry");

            String ren = tag.getString("RenCode");


            JSONArray jArry = locations.getJSONArray("coordinates");
            Polygon myOverlay = new Polygon();
            // A feature matching selected, or selected without its last two characters, is filled
            // dark blue; for example, selected "12345678" also matches a feature "123456". Other
            // features are light blue in parcel mode and transparent otherwise.
            if (ren != null && !ren.equals("")) {
                // add ren color

                    if(ren.equals(selected)){
                        myOverlay.setStrokeColor(Color.parseColor("#1D4ED8"));

                        myOverlay.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        isSelectTrue = true;
                    }
                    else if (selected.length()>2&&ren.equals(selected.substring(0,selected.length()-2))) {
                        myOverlay.setStrokeColor(Color.parseColor("#1D4ED8"));

                        myOverlay.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        isSelectTrue = true;
                    }
                    else {
                        if(isRenRunning) {
                            myOverlay.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            myOverlay.setStrokeColor(Color.parseColor("#60A5FA"));
                            Log.e("hello33","hello33");

                        }
                        else {
                            myOverlay.getFillPaint().setColor(Color.TRANSPARENT);
                            myOverlay.setStrokeColor(Color.TRANSPARENT);
                            Log.e("hello44","hello44");
                        }

                }

            } else
            {if (isRenRunning) {
                // Features without a RenCode are coloured like unmatched ones.
                myOverlay.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                myOverlay.setStrokeColor(Color.parseColor("#60A5FA"));
                Log.e("hello33","hello33");

            }
            else {
                myOverlay.getFillPaint().setColor(Color.TRANSPARENT);
                myOverlay.setStrokeColor(Color.TRANSPARENT);
                Log.e("hello44","hello44");
            }

            }

            // The title is the feature's index within its file.
            myOverlay.setTitle(String.valueOf(i));
            myOverlay.setStrokeWidth(2);

            myOverlay.getFillPaint().setStyle(Paint.Style.FILL);

            myOverlay.setId(ren);
            // The polygon is registered under its code even when it is transparent, so RenCode
            // searches can still find it.
            polyRen.put(ren, myOverlay);
            myOverlay.setOnClickListener(new Polygon.OnClickListener() {

                @Override
                public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                    // Taps are ignored while the side panel is open.
                    if (sideLayout.getVisibility()!=View.VISIBLE) {
                        isRenClick = true;
                        over = myOverlay;
                        // Reads the polygon back from the overlay list by the index recorded when
                        // it was added.
                        Polygon polygon1 = ((Polygon) map.getOverlays().get(polyTags.get(myOverlay)));
                        if (isRenRunning) {
                            polygon1.setStrokeColor(Color.parseColor("#1D4ED8"));

                            polygon1.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        } else {
                            polygon1.getFillPaint().setColor(Color.TRANSPARENT);
                            polygon1.setStrokeColor(Color.TRANSPARENT);
                        }
                        if (polygonTemp != null && isRenRunning) {
                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                        }
                        map.invalidate();
                        mapView.invalidate();
                        // The tapped code becomes renCode and its apartments are requested.
                        renCode = ren;
                        getApartments(renCode,myOverlay,polygon,mapView);

                    }



                    // Returning false does not report the tap as handled.
                    return false;
                }
            });


            // Features whose code is the text "null" get no points and are never added to the map.
            if (ren != null && !ren.equals("null")) {
                // Unwrap nested coordinate arrays down to the list of points
                JSONArray jArray;
                Log.e("hello88",jArry.toString().substring(0,2));
                // MultiPolygon coordinates start with "[[[[" and use the first ring of the first
                // polygon; Polygon coordinates start with "[[[" and use the first ring; anything
                // else is treated as a ring already.
                if (jArry.toString().substring(0,4).equals("[[[[")) {jArray = jArry.getJSONArray(0).getJSONArray(0);
                    }
                else if (jArry.toString().substring(0,3).equals("[[[")) jArray = jArry.getJSONArray(0);
                        else jArray=jArry;
                 for (int j = 0; j <= jArray.length() - 1; j++) {
                     // For example, "[52.5,33.6]" splits into "[52.5" and "33.6]"; after stripping
                     // brackets the point is latitude 33.6, longitude 52.5.
                     String[] geo = jArray.get(j).toString().split(",");
                     double lon = Double.parseDouble(geo[1].replace(")", "").replace("]", "").replace(" ", ""));
                     double let = Double.parseDouble(geo[0].replace("(", "").replace("[", "").replace(" ", ""));
                     geoPoints.add(new GeoPoint(lon, let));
                     myOverlay.addPoint(geoPoints.get(j));
                     Log.e("hello66",jArray.get(0).toString());
                    }



                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("hello5555","hello5555");
                        // The index is recorded on the UI thread right before the add, so it is
                        // the position the polygon takes in the list.
                        polyTags.put(myOverlay, map.getOverlays().size());
                        map.getOverlays().add(myOverlay);
                        map.invalidate();

                    }
                });


            }
        // After the last feature of the last file the progress bar hides, and a toast appears if
        // selected was set but never matched.
        if (mNumber==1||(count==1&&mNumber==0)){
        if (i == results1.length() - 1) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    if (selected != null && !selected.equals("") && !isSelectTrue) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", "\u06a9\u062f \u0646\u0648\u0633\u0627\u0632\u06cc \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.", 1);
                            }
                        });

                    }
                }
            });

        }
    }
        }
    } catch (
    JSONException e)

    {
        throw new RuntimeException(e);
    }
    }


    }

    /**
     * Searches the five bundled point files for a code and draws only the matching parcel in dark
     * blue, zooming to 18 on its first vertex; a match without the last two characters also
     * counts. Tapping it requests its apartments.
     */
    public static void setRen1(String code,String lang,JSONArray geo) {

        for ( int mNumber=0;mNumber<5;mNumber++) {
            String mSion=null;
            try {
                // Newlines and spaces are stripped; each file holds a JSON array of features.
                mSion = getGeoString(mNumber).replace("\n","").replace(" ","");
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray results1 = new JSONArray(mSion);
                for (int i = 0; i <=results1.length() - 1; i++) {
                    ArrayList<GeoPoint> geoPoints = new ArrayList<>();

                    JSONObject tag = results1.getJSONObject(i).getJSONObject("properties");

                    JSONObject locations = results1.getJSONObject(i).getJSONObject("geometry");

                    String ren = tag.getString("RenCode");
                        JSONArray jArry = locations.getJSONArray("coordinates");

                     Polygon myOverlay = new Polygon();

                    if (ren != null && !ren.equals("")) {

                    // For example, code "12345678" matches a feature "12345678" or "123456".
                    if (ren.equals(code) || (code.length() > 2 && ren.equals(code.substring(0, code.length() - 2)))) {

                        myOverlay.setStrokeColor(Color.parseColor("#1D4ED8"));
                        myOverlay.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                map.getController().setZoom(18.0);
                                if (myOverlay.getPoints().size() > 0) {
                                    map.getController().setCenter(myOverlay.getPoints().get(0));
                                }
                            }
                        });

                        isSelectTrue = true;

                        myOverlay.setOnClickListener(new Polygon.OnClickListener() {

                            @Override
                            public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                                    getApartments(ren, myOverlay, myOverlay, mapView);

                                return false;
                            }
                        });

                        myOverlay.setTitle(String.valueOf(i));
                        myOverlay.setStrokeWidth(2);
                        myOverlay.getFillPaint().setStyle(Paint.Style.FILL);

                        myOverlay.setId(ren);
                        polyRen.put(ren, myOverlay);

                    if (ren != null && !ren.equals("null")) {
                        for (int j = 0; j <= jArry.length() - 1; j++) {
                            String[] geo1 = jArry.get(j).toString().split(",");
                            double lon = Double.parseDouble(geo1[1].replace(")", "").replace("]", "").replace(" ", ""));
                            double let = Double.parseDouble(geo1[0].replace("(", "").replace("[", "").replace(" ", ""));

                            geoPoints.add(new GeoPoint(lon, let));
                            myOverlay.addPoint(geoPoints.get(j));

                        }
                        // The index is recorded on the calling thread, before the posted add runs.
                        polyTags.put(myOverlay, map.getOverlays().size());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                map.getOverlays().add(myOverlay);
                                map.invalidate();
                            }
                        });
                    }


                    }
                }

                }


                } catch(
                JSONException e)

                {
                    throw new RuntimeException(e);
                }
            }

    }


    /**
     * Returns the text of bundled point file 0 to 4; any other number throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String getGeoString(int number) throws IOException {
        InputStream inputStream;
        InputStream[] inputStreams = new InputStream[]{
                context.getResources().openRawResource(R.raw.map_points1),
                context.getResources().openRawResource(R.raw.map_points2),
                context.getResources().openRawResource(R.raw.map_points3),
                context.getResources().openRawResource(R.raw.map_points4),
                context.getResources().openRawResource(R.raw.map_points5)
        };
        inputStream = inputStreams[number];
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

    /**
     * Asks the conversion service to turn a RenCode into apartment codes and then runs the
     * single-or-many handling in getApartment (param 1).
     */
    private static void getApartments(String renCode, Polygon myOverlay, Polygon polygon, MapView mapView) {

            JSONArray ren = new JSONArray();
            JSONObject a1 = new JSONObject();
        try {
            a1.put("input", "rencode");
            a1.put("output", "aparteman");
            a1.put("value", renCode);
            ren.put(a1);
            getApartment(ren.toString(),renCode,myOverlay,polygon,mapView,1);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Asks the conversion service for the RenCode of a postal code and selects that parcel
     * (getApartment, param 2); the current renCode is passed on as the search text.
     */
    private static void searchZipCode(String query, Polygon myOverlay, Polygon polygon, MapView mapView){

        JSONArray ren = new JSONArray();
        JSONObject a1 = new JSONObject();
        try {
            a1.put("input", "zipcode");
            a1.put("output", "rencode");
            a1.put("value", query);
            a1.put("aparteman", "");
            ren.put(a1);
            getApartment(ren.toString(),renCode,myOverlay,polygon,mapView,2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }
    /**
     * Same as the postal search but converts a file number into a RenCode.
     */
    private static void searchFileNo(String query, Polygon myOverlay, Polygon polygon, MapView mapView){

        JSONArray ren = new JSONArray();
        JSONObject a1 = new JSONObject();
        try {
            a1.put("input", "fileno");
            a1.put("output", "rencode");
            a1.put("value", query);
            a1.put("aparteman", "");
            ren.put(a1);
            getApartment(ren.toString(),renCode,myOverlay,polygon,mapView,2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Sends a conversion request in data_json and handles the result. param 1 lists apartments for
     * a tapped parcel: several open the chooser, one goes straight to the widget list. param 2
     * selects the parcel whose code came back.
     */
    public static void getApartment(String widget, String search, Polygon builderOver, Polygon polygon, MapView self, int param) {
        String url = GlobalVariables._Servername + GlobalVariables._conversion;
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            // The progress bar is shown until the response or error arrives.
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> obj = new HashMap<>();
            obj.put("cas_id", SharedPref.getDefaults("cas_id", context));
            obj.put("data_json", widget);
            JSONObject object = new JSONObject(obj);
            Log.e("apartments", object.toString());
            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url + "?t=" + System.currentTimeMillis(), object,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                // The payload and search text are kept on setLogin or setToken for
                                // code 176.
                                setLogin.message = widget;
                                setLogin.search_title = search;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, 176);
                            } else if (status == -2 || status == -3) {
                                setToken.message = widget;
                                setToken.search_title = search;
                                setToken setToken = new setToken();
                                setToken.Connect(context, 176);
                            } else if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), true, message)) {
                                Gson gson = new Gson();
                                JSONArray jsonArray = response.getJSONArray("result");
                                ArrayList<OPTION> data = new ArrayList<>();
                                if (param == 1) {

                                    // In parcel mode the tapped polygon turns dark blue and the
                                    // previous one goes back to light blue.
                                    if (isRenRunning) {
                                        over.setStrokeColor(Color.parseColor("#1D4ED8"));
                                        over.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                                        if (polygonTemp != null) {
                                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                        }
                                    }

                                    if (polygon != null)
                                        polygonTemp = polygon;

                                    map.invalidate();
                                    if (self != null)
                                        self.invalidate();

                                    // More than one apartment opens the chooser with titles such
                                    // as "123456-1", "123456-2", built as search plus "-" plus the
                                    // returned value.
                                    if (jsonArray.length() > 1) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            OPTION m = new OPTION();
                                            m.setId((i + 1) + "");
                                            m.setTitle(search + "-" + jsonArray.get(i));
                                            data.add(m);
                                        }
                                        // The chooser opens only when the side panel is closed and
                                        // no widget dialog is showing.
                                        if (sideLayout.getVisibility() != View.VISIBLE) {
                                            if (d1 == null || (d1 != null && !d1.isShowing())) {
                                                apartmentShow = true;
                                                show_apartment.show(context, data, 2);
                                            }

                                        }
                                    } else {

                                            // A single apartment gets the suffix "-0"; for
                                            // example, "123456" becomes "123456-0" before the
                                            // widget list is requested.
                                            renCode += ("-" + "0");
                                        if (sideLayout.getVisibility() != View.VISIBLE) {

                                            if (d1 == null || (d1 != null && !d1.isShowing())) {
                                                widgetList(context, "maps", renCode, 1, null);
                                            }
                                        }

                                        map.invalidate();
                                    }

                                } else {
                                    // For param 2, the first returned value is the RenCode to
                                    // select.
                                    OPTION m = new OPTION();
                                    m.setId("1");
                                    m.setTitle(search + "-" + jsonArray.get(0));
                                    data.add(m);

                                    // The returned code has to be drawn already, because it is
                                    // looked up in polyRen.
                                    Polygon zipPolygon = polyRen.get(jsonArray.get(0).toString());
                                    Log.e("zipCode", jsonArray.get(0).toString());

                                    if (zipPolygon != null) {
                                        map.getOverlays().add(zipPolygon);
                                        zipPolygon.setStrokeColor(Color.parseColor("#1D4ED8"));
                                        zipPolygon.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                                        if (polygonTemp != null) {
                                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                        }
                                        polygonTemp = zipPolygon;
                                        if (zipPolygon.getPoints().size() > 0)
                                            map.getController().setCenter(zipPolygon.getPoints().get(0));
                                        map.invalidate();
                                        renCode = jsonArray.get(0).toString();
                                    } else if (polyRen.get(jsonArray.get(0).toString().substring(0, jsonArray.get(0).toString().length() - 2)) != null) {
                                        // Without an exact match, the code minus its last two
                                        // characters is tried, zooming to 17.
                                        Polygon parentPolygon = polyRen.get(jsonArray.get(0).toString().substring(0, jsonArray.get(0).toString().length() - 2));
                                        parentPolygon.setStrokeColor(Color.parseColor("#1D4ED8"));
                                        parentPolygon.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                                        if (polygonTemp != null) {
                                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                                        }
                                        polygonTemp = parentPolygon;


                                        map.getController().setZoom(17.0);
                                        map.getController().setCenter(new GeoPoint(parentPolygon.getPoints().get(0).getLatitude(), parentPolygon.getPoints().get(0).getLongitude()));
                                        map.invalidate();
                                        renCode = jsonArray.get(0).toString();

                                    } else {
                                        show_toast.show(context, "کاربر گرامی!", "کد پستی جستجو شده نامعتبر است.", 1);
                                    }
                                }
                            }

                            // Hides the progress bar after any handled response.
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            android.util.Log.e("JSONException", String.valueOf(e));
                            // Parse and network errors show the error string in a Snackbar.
                            Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }, error -> {
                android.util.Log.e("JSONException", String.valueOf(error));
                Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonArrayRequest, "227");
        } else {
            // Offline, the retry button repeats the same call with the same arguments.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getApartment(widget, search, builderOver, polygon, self, param);
            });
        }

    }

    /**
     * Requests the widget list for an item and opens it in the widget dialog. position 1 sends the
     * shared param, updated with the nosazi code or built from lat and lng; position 2 sends the
     * given widget array and stores it in param.
     */
    public static void widgetList(Context context, String id, String nosaziCode, int position, JSONArray widget) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            progressBar.setVisibility(View.VISIBLE);

            Map<String, String> obj = new HashMap<>();
            obj.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // NosaziCode is sent only when non-empty.
            if (nosaziCode != null && !nosaziCode.equals(""))
                obj.put("NosaziCode", nosaziCode);

            obj.put("id", id);
            if (position == 1) {
                if (param != null) {
                    // When param has no NosaziCode yet and a RenCode is selected, the code is
                    // added to its first object.
                    if (!param.toString().contains("Nosazi") && renCode != null && !renCode.equals("")) {
                        try {
                            param.getJSONObject(0).put("NosaziCode", nosaziCode);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        // An existing NosaziCode is replaced, so the request always carries the
                        // current code.
                        if (param.toString().contains("Nosazi"))
                            if (renCode != null && !renCode.equals("")) {
                                try {
                                    param.getJSONObject(0).remove("NosaziCode");
                                    param.getJSONObject(0).put("NosaziCode", nosaziCode);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }

                    }


                    obj.put("item", param.toString());

                } else {
                    // Without param, a new one is built from the code and the current lat and lng;
                    // an empty code sends no item.
                    if (!nosaziCode.equals("")) {
                        param = new JSONArray();
                        JSONObject obj1 = new JSONObject();
                        try {
                            obj1.put("NosaziCode", nosaziCode);
                            obj1.put("lat", String.valueOf(lat));
                            obj1.put("lng", String.valueOf(lng));
                            param.put(obj1);

                            obj.put("item", param.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

            } else if (position == 2) {
                if (widget != null) {
                    // The given array becomes the shared param for later calls.
                    param = widget;
                    obj.put("item", widget.toString());
                }
            }

            JSONObject object = new JSONObject(obj);
            Log.e("param", object.toString());

            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/widget/view" + "?t=" + System.currentTimeMillis(), object,
                    response -> {
                        // The progress bar is hidden before the status is checked.
                        progressBar.setVisibility(View.GONE);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                // All arguments are stored on setLogin or setToken for code 177.
                                setLogin.id = id;
                                setLogin.nosaziCode = nosaziCode;
                                setLogin.position = position;
                                setLogin.jsonElements = widget;

                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, 177);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                setToken.nosaziCode = nosaziCode;
                                setToken.position = position;
                                setToken.jsonElements = widget;

                                setToken setToken = new setToken();
                                setToken.Connect(context, 177);
                            } else if (StatusHandler.Status(context, PrelLayout, status, false, message)) {
                                Gson gson = new Gson();
                                catList.clear();

                                // Clears the weather state before a new list is parsed.
                                weatherLink = "";
                                isWeather = false;
                                catList.addAll(gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<MODEL>>() {
                                }.getType()));

                                // Placeholders in each link are replaced in order; for example,
                                // "view?code=param1" with param1 "77" becomes "view?code=77".
                                if (catList.size() != 0) {
                                    for (int i = 0; i < catList.size(); i++) {
                                        if (catList.get(i).getLink().contains("param1"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param1", param1));

                                        if (catList.get(i).getLink().contains("param2"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param2", param2));

                                        if (catList.get(i).getLink().contains("param3"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param3", param3));

                                        if (catList.get(i).getLink().contains("param4"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param4", param4));

                                        if (catList.get(i).getLink().contains("param5"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param5", param5));

                                        if (catList.get(i).getLink().contains("param6"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param6", param6));

                                        if (catList.get(i).getLink().contains("param7"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param7", param7));

                                        if (catList.get(i).getLink().contains("param8"))
                                            catList.get(i).setLink(catList.get(i).getLink().replace("param8", param8));
                                    }

                                    // Opens a new widget dialog only when none is showing.
                                    if (d1 == null || (d1 != null && !d1.isShowing())) {
                                        showWidgets(catList, response.getString("pretitle"));
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            // A JSON error shows the error string as a toast.
                            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);

                        }
                    }, error -> {
                progressBar.setVisibility(View.GONE);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonArrayRequest, "123");
        } else {
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(v -> {
                    showConnection.dismiss();
                    widgetList(context, id, nosaziCode, 1, null);
                });
            }
        }
    }

    /**
     * Builds the widget dialog: a header WebView with the theme's colorSecondary as background and
     * pretitle appended, plus a two-column recycler of widgets. The dialog is stored in d1, which
     * the request methods check.
     */
    public static void showWidgets(List<MODEL> catList, String pretitle) {
        d1 = new Dialog(context);
        d1.setCancelable(true);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d1.setContentView(R.layout.dialog_widgets);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorSecondary, typedValue, true);
        int color = typedValue.data;
        // colorSecondary without its alpha byte, as #RRGGBB for the CSS.
        String colorString = String.format("#%06X", (0xFFFFFF & color));

        d1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView close = d1.findViewById(R.id.close);
        WebView title = d1.findViewById(R.id.detailsTitle);

        String text = "<!DOCTYPE HTML>\n" +
                "<html>\n" +
                "<head>\n" +
                "<title>qom</title>\n" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                "</head>\n" +
                "<style>\n" +
                "@font-face {\n" +
                "font-family: IRANSansWeb;\n" +
                "font-style: normal;\n" +
                "font-weight: normal;\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf');\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('embedded-opentype');\n" +
                "/* IE6-8 */\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('woff2');\n" +
                "/* FF39+,Chrome36+, Opera24+*/\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('woff');\n" +
                "/* FF3.6+, IE9, Chrome6+, Saf5.1+*/\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('truetype');\n" +
                "}\n" +
                "*{\n" +
                "background-color: " + colorString + ";\n" +
                "direction: rtl;\n" +
                "font-family: \'IRANSansWeb\' !important;\n" +
                "font-size: 14px;\n" +
                "line-height: 2;\n" +
                "text-align: justify;\n" +
                "}\n" +
                "body {\n" +
                "background-color: " + colorString + ";\n" +
                "padding: 3%;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "</html>";

        // The styled page header is followed directly by the server's pretitle HTML.
        title.loadDataWithBaseURL("", text + pretitle, "text/html", "UTF-8", "");

        // Stored statically so setItemRecycler1 can fill it.
        recyclerViewD = d1.findViewById(R.id.widgetRecycler);

        EditText latTxt = d1.findViewById(R.id.latTxt);
        EditText lngTxt = d1.findViewById(R.id.lngTxt);


        d1.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d1.dismiss();
            }
        });

        setItemRecycler1(catList);
        d1.show();
    }

    /**
     * Binds the widgets to recyclerViewD in a two-span grid; an empty or null list leaves the
     * recycler untouched.
     */
    public static void setItemRecycler1(List<MODEL> catList) {
        if (catList != null && catList.size() > 0) {
            recyclerViewD.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // The adapter receives the shared param array and param2 to param6.
            LazyAdapterModelLast lazyAdapterNewModel = new LazyAdapterModelLast(context, catList, "list",
                    false, param, param2, param3, param4, param5, param6, 0, 2);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Listed layouts take the full row (two spans); all others take half.
                    switch (lazyAdapterNewModel.getItemViewType(position)) {
                        case R.layout.item_parking_history:
                        case R.layout.item_plate:
                        case R.layout.item_platte:
                        case R.layout.item_print:
                        case R.layout.material_time_input:
                        case R.layout.mtrl_picker_text_input_date_range:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            recyclerViewD.setLayoutManager(gridLayoutManager);
            recyclerViewD.setNestedScrollingEnabled(false);


            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.colorScheme, typedValue, true);
            int colorScheme = typedValue.data;

            // Background from the theme's colorScheme attribute.
            recyclerViewD.setBackgroundColor(colorScheme);
            recyclerViewD.setAdapter(lazyAdapterNewModel);
            lazyAdapterNewModel.notifyDataSetChanged();
            recyclerViewD.invalidate();

        }
    }

    // A touch counts as a click when it moved at most 200 px on each axis.
    final boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);

        // Exactly 200 on an axis still counts; for example, moves of 150 and 250 return false.
        return !(differenceX > 200 || differenceY > 200);
    }


    /**
     * Reverse-geocodes a point with a blocking OkHttp call, cleans the address, stores it with lat
     * and lng as the shared param, and opens the "maps" widget list.
     */
    final void getAddress(String latText, String lngText) {
        String zoom = String.valueOf(map.getZoomLevel());
        // The current zoom level is sent with the coordinates.
        String requestBody = GlobalVariables._MapIr + "fast-reverse?format=json&lat=" + latText + "&lon=" + lngText + "&zoom=" + zoom + "&addressdetails=1&accept-encoding=false";

        android.util.Log.e("requestString", requestBody);
        OkHttpClient client = new OkHttpClient();

        AtomicReference<String> address = new AtomicReference<>("");
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(requestBody)
                .addHeader("x-api-key", SharedPref.getDefaults("mapKey", this))
                .build();

        // Runs synchronously, so callers must be off the UI thread.
        try (Response response = client.newCall(request).execute()) {

            String addr_json = response.body().string();
            android.util.Log.e("addr", addr_json);
            JSONObject obj = new JSONObject(addr_json);
            String postal_address = obj.getString("postal_address");
            // postal_address arrives URL-encoded and is decoded as UTF-8.
            address.set(URLDecoder.decode(postal_address, "UTF-8"));
            runOnUiThread(() -> {

                progressBar.setVisibility(View.GONE);
                // Strips quotes, turns newlines and commas into spaces, and removes a fixed list
                // of region names from the address.
                address.set(address.get().replace("\"", "")
                        .replace("\n", " ")
                        .replace("ایران", "")
                        .replace("شهرستان بابل", "")
                        .replace("شهر بابل", "")
                        .replace("استان مازندران", "")
                        .replace(",", " ")
                        .replace("بخش مرکزی بابل", "")
                        .replace("", "")
                );


                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("Address", address);
                    obj1.put("lat", String.valueOf(lat));
                    obj1.put("lng", String.valueOf(lng));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                // param is replaced, so the widget request sends only this address.
                param = new JSONArray();
                param.put(obj1);

                widgetList(context, "maps", "", 1, null);
            });


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Downloads the first parcel GeoJSON from the host plus the "arse" preference, then chains to
     * getMapJson1 when "arse1" is set. Otherwise it adds a circle marker per entry in places.
     */
    public void getMapJson() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> viewParams = new HashMap<String, String>();
            JSONObject viewJson = new JSONObject(viewParams);
            android.util.Log.e("viewParams", viewJson.toString());
            // Brackets, backslashes and quotes are stripped from the preference; for example,
            // ["a.json"] becomes a.json.
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._GeoJsonHost + SharedPref.getDefaults("arse", context).replace("[", "").replace("]", "").replace("\\", "").replace("\"", ""), viewJson, response1 -> {
                Log.e("responseArse", response1.toString());
                // setRen reads this text later.
                mapJson = response1.toString();
                if (SharedPref.getDefaults("arse1", context) != null && !SharedPref.getDefaults("arse1", context).equals(""))
                    getMapJson1();
                else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (StatusHandler.Status(context, PrelLayout, 200, false, "")) {
                                // Each place gets a centred circle marker, the map zooms to 18.5
                                // and animates to it, and the result list is rebuilt.
                                for (int i = 0; i < places.size(); i++) {
                                    PrelLayout.setVisibility(View.GONE);
                                    org.osmdroid.views.overlay.Marker startMarker = new org.osmdroid.views.overlay.Marker(map);
                                    GeoPoint center = new GeoPoint(Double.parseDouble(places.get(i).lat), Double.parseDouble(places.get(i).lng));
                                    startMarker.setPosition(center);
                                    startMarker.setAnchor(org.osmdroid.views.overlay.Marker.ANCHOR_CENTER, org.osmdroid.views.overlay.Marker.ANCHOR_BOTTOM);
                                    startMarker.setIcon(ContextCompat.getDrawable(context, R.drawable.map_circle));
                                    startMarker.setTitle(places.get(i).name);
                                    startMarker.setTextLabelBackgroundColor(7);
                                    startMarker.setTextLabelForegroundColor(Color.TRANSPARENT);
                                    map.getOverlays().add(startMarker);

                                    listView.setVisibility(View.GONE);
                                    LazyAdapterPlace adapter = new LazyAdapterPlace(OsmActivityMap.this, places, 1);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                    map.getController().setZoom(18.5);
                                    map.getController().animateTo(center);
                                }
                            }

                        }
                    }).start();
                }

            }, e1 -> Log.e("ExceptionMap", String.valueOf(e1)));
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "209");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getMapJson();
            });
        }
    }

    /**
     * Downloads the second parcel file named by "arse1" into mapJson1, then marks places as
     * getMapJson does.
     */
    public void getMapJson1() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> viewParams = new HashMap<String, String>();
            JSONObject viewJson = new JSONObject(viewParams);
            android.util.Log.e("viewParams", viewJson.toString());
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._GeoJsonHost + SharedPref.getDefaults("arse1", context).replace("[", "").replace("]", "").replace("\\", "").replace("\"", ""), viewJson, response1 -> {
                Log.e("responseArse", response1.toString());
                mapJson1 = response1.toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (StatusHandler.Status(context, PrelLayout, 200, false, "")) {
                            for (int i = 0; i < places.size(); i++) {
                                PrelLayout.setVisibility(View.GONE);
                                org.osmdroid.views.overlay.Marker startMarker = new org.osmdroid.views.overlay.Marker(map);
                                GeoPoint center = new GeoPoint(Double.parseDouble(places.get(i).lat), Double.parseDouble(places.get(i).lng));
                                startMarker.setPosition(center);
                                startMarker.setAnchor(org.osmdroid.views.overlay.Marker.ANCHOR_CENTER, org.osmdroid.views.overlay.Marker.ANCHOR_BOTTOM);
                                startMarker.setIcon(ContextCompat.getDrawable(context, R.drawable.map_circle));
                                startMarker.setTitle(places.get(i).name);
                                startMarker.setTextLabelBackgroundColor(7);
                                startMarker.setTextLabelForegroundColor(Color.TRANSPARENT);
                                map.getOverlays().add(startMarker);

                                map.invalidate();
                            }
                        }
                    }
                }).start();
            }, e1 -> android.util.Log.e("JSONException", String.valueOf(e1)));
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "209");
        } else {
            showConnection.show();
            // The offline retry calls getMapJson, which fetches the first file again and chains
            // back here.
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getMapJson();
            });
        }
    }

    /**
     * Loads the user's properties into the property list; a non-empty result clears the map
     * overlays first.
     */
    public static void getProperty() {
        if (hasConnection.isConnected(context)) {

            Map<String, String> viewParams = new HashMap<String, String>();
            viewParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject viewJson = new JSONObject(viewParams);
            Log.e("property", viewJson.toString());

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/maps/myAmlak" + "?t=" + System.currentTimeMillis(), viewJson, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int result = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result == 2) {
                        new setLogin().Connect(context, 178);
                    } else if (result == -2 || result == -3) {
                        new setToken().Connect(context, 178);
                    } else if (StatusHandler.Status(context, PrelLayout, result, false, message)) {
                        Gson gson = new Gson();
                        String object = response.getJSONArray("result").toString();
                        Type listType = new TypeToken<List<CARD>>() {
                        }.getType();
                        propertyList.clear();
                        propertyList = gson.fromJson(object, listType);
                        visibility.setVisibility(PrelLayout, progressBar,false);
                        // The recycler is looked up again from the context activity before
                        // binding.
                        propertRecycler = ((Activity) context).findViewById(R.id.propertyRecycler);
                        StaggeredGridLayoutManager staggeredGridLayoutManager =
                                new StaggeredGridLayoutManager
                                        (1, StaggeredGridLayoutManager.VERTICAL);
                        propertRecycler.setLayoutManager(staggeredGridLayoutManager);
                        propertRecycler.setNestedScrollingEnabled(false);
                        propertRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        if (propertyList.size()>0){
                            map.getOverlays().clear();
                            map.invalidate();
                        }
                        // Mode 1 shows properties; getBusiness uses mode 2.
                        adapterProperty = new LazyAdapterProperty(context, propertyList, 1);
                        propertRecycler.setAdapter(adapterProperty);
                        adapterProperty.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar,false);
                }
            }, e -> {
                android.util.Log.e("VolleyError", e.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar,false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "70");
        }
    }

    /**
     * Loads the user's businesses into the business list with adapter mode 2.
     */
    public static void getBusiness() {
        if (hasConnection.isConnected(context)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject viewJson = new JSONObject(params);
            Log.e("Business", viewJson.toString());

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/maps/myBusiness" + "?t=" + System.currentTimeMillis(), viewJson, response -> {
                try {
                    android.util.Log.e("res", response.toString());
                    int result = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result == 2) {
                        // The static id field goes to setLogin or setToken for code 179.
                        setLogin.id = id;
                        new setLogin().Connect(context, 179);
                    } else if (result == -2 || result == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 179);
                    } else if (StatusHandler.Status(context, PrelLayout, result, false, message)) {
                        Gson gson = new Gson();

                        String object = response.getJSONArray("result").toString();
                        Type listType = new TypeToken<List<CARD>>() {
                        }.getType();
                        businessList.clear();
                        businessList = gson.fromJson(object, listType);
                        visibility.setVisibility(PrelLayout, progressBar,false);

                        adapterBusiness = new LazyAdapterProperty(context, businessList, 2);
                        businessRecycler.setAdapter(adapterBusiness);
                        adapterBusiness.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    android.util.Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar,false);
                }
            }, e -> {
                android.util.Log.e("VolleyError", e.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar,false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjRequest, "70");
        }
    }

    /**
     * Geocodes the typed text on a worker thread and shows the results on the UI thread.
     */
    private class Async extends AsyncTask<String, Void, String> {

        /**
         * Captures query when the task is created, so onPostExecute can tell whether the text
         * changed since.
         */
        private final String q = query;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Empty text does no request.
            if (!q.equals(""))
                getAddressLoc(q);

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // A newer query means a newer task will show its own results.
            if (!q.equals(query))
                return;
            try {
                listView.setVisibility(View.VISIBLE);
                // getAddressLoc posts its places update before this method is queued on the UI
                // thread, so the list shows the new results.
                LazyAdapterPlace adapter = new LazyAdapterPlace(OsmActivityMap.this, places, 1);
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

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Keeps the swipe flag across configuration changes.
        return swiped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch sets the base class's click flags before normal handling.
        hasClick = true;
        cancelAdsClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sets the flags for every touch dispatched to the window, including those that child
        // views consume.
        hasClick = true;
        cancelAdsClick = true;

        return super.dispatchTouchEvent(ev);
    }

    private void setSatellite() {
        // Zoom levels 1 to 19 with 256 px PNG tiles; osmdroid requests base URL plus zoom/x/y.png.
        final OnlineTileSourceBase USGS_SAT = new XYTileSource("OpenAerialMap",
                1, 19, 256, ".png", new String[]{
                "https://tiles.openaerialmap.org/tiles/1.0.0/openaerialmap/",
        });
        map.setTileSource(USGS_SAT);
        map.invalidate();
    }

    private void setNightMode() {
        // Dark tiles, zoom 1 to 19, with the load spread across four mirror hosts.
        final OnlineTileSourceBase NIGHT_SOURCE = new XYTileSource("CartoDB Dark",
                1, 19, 256, ".png", new String[]{
                "http://a.basemaps.cartocdn.com/dark_all/",
                "http://b.basemaps.cartocdn.com/dark_all/",
                "http://c.basemaps.cartocdn.com/dark_all/",
                "http://d.basemaps.cartocdn.com/dark_all/"
        });
        map.setTileSource(NIGHT_SOURCE);
        map.invalidate();
    }

    private void setTanianMode() {
        // The saved "lightTile" preference is the base URL of the light tiles; showLayers calls
        // this only when it is set.
        String lightMap = SharedPref.getDefaults("lightTile", context);
        final OnlineTileSourceBase LIGHT_SOURCE = new XYTileSource("Tanian light",
                1, 19, 256, ".png", new String[]{
                lightMap
        });
        map.setTileSource(LIGHT_SOURCE);
        map.invalidate();
    }

    private void setCustomTile() {
        OnlineTileSourceBase GOOGLE_TILE = new OnlineTileSourceBase("CustomTiles", 0, 19, 256, "", new String[]{"http:\\/\\/{s}.google.com\\/vt\\/lyrs=s,h&x={x}&y={y}&z={z}"}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                // For example, zoom 15, x 20000, y 13000 gives base + "15/20000/13000.png".
                return getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex)
                        + "/" + MapTileIndex.getX(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex) + ".png";
            }
        };
        map.setTileSource(GOOGLE_TILE);
    }

    private void setCustomTileGoogle() {
        OnlineTileSourceBase GOOGLE_TILE = new OnlineTileSourceBase("GoogleMaps", 0, 19, 256, "", new String[]{"http://mt0.google.com/vt/", "http://mt1.google.com/vt/", "http://mt2.google.com/vt/" , "http://mt3.google.com/vt/"}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                // The tile index is passed as query parameters; for example, x 20000, y 13000, z
                // 15 gives base + "lyrs=s,h&x=20000&y=13000&z=15".
                return getBaseUrl() + "lyrs=s,h&x=" + MapTileIndex.getX(pMapTileIndex) + "&y=" + MapTileIndex.getY(pMapTileIndex) + "&z=" + MapTileIndex.getZoom(pMapTileIndex);
            }
        };
        map.setTileSource(GOOGLE_TILE);
    }

    private void setGoogleNightCustom() {
        OnlineTileSourceBase GOOGLE_TILE = new OnlineTileSourceBase("GoogleMaps", 0, 19, 256, "", new String[]{"http://mt0.google.com/vt/", "http://mt1.google.com/vt/", "http://mt2.google.com/vt/" , "http://mt3.google.com/vt/"}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                return getBaseUrl() + "lyrs=s,h&x=" + MapTileIndex.getX(pMapTileIndex) + "&y=" + MapTileIndex.getY(pMapTileIndex) + "&z=" + MapTileIndex.getZoom(pMapTileIndex);
            }
        };
        map.setTileSource(GOOGLE_TILE);
        // The inverting overlay is part of the overlay list, so any later getOverlays().clear()
        // removes it and restores normal colours.
        final TilesOverlay tilesOverlay = new TilesOverlay(map.getTileProvider(), this);
        tilesOverlay.setColorFilter(TilesOverlay.INVERT_COLORS);
        map.getOverlays().add(tilesOverlay);
        map.invalidate();
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onDeny(String permission, int position) {
        return false;
    }

    /**
     * Treats the device as a TV when its screen layout size is extra large or its width in dp
     * exceeds 600.
     */
    public boolean isTv() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float inches = dm.widthPixels / dm.density;
        int size = context.getResources().getConfiguration().screenLayout;
        // Masked size value 4 is SCREENLAYOUT_SIZE_XLARGE; for example, 1200 px at density 1.5 is
        // 800 dp and also counts.
        boolean xlarge = ((size & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        return xlarge || (inches > 600);
    }
}
