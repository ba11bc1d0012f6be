package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.os.Build;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.caverock.androidsvg.SVG;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.PanoramaFragment;
import com.quatalix.adapter.LazyAdapterCategory;
import com.quatalix.adapter.LazyAdapterImageMap;
import com.quatalix.adapter.LazyAdapterMapCat;
import com.quatalix.adapter.LazyAdapterMapCategory;
import com.quatalix.adapter.LazyAdapterNodeCategory;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.CircularImageView;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.Utils;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_turn_gps;
import com.quatalix.function.svg;
import com.quatalix.item.ITEM;
import com.quatalix.item.NODE;
import com.quatalix.item.OPTION;
import com.quatalix.item.PLACE;
import com.quatalix.item.PermissionItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;

public class OsmActivityMap extends baseActivity implements PermissionCallback {
    public static EditText txtSearch;
    public static ImageView _back;
    public static ImageView _close;
    public static ImageView searchBtn;
    public static ImageView findLocation;
    public static ImageView myLocation;
    public static String query;
    LinearLayout routing;
    public static double lat = 0;
    public static double lng = 0;
    public static MapView map;
    public static RelativeLayout placeLayout;
    public static TextView _360, _my, _screenShot, _day, _night, _satellite, _satelliteNight, _routing, _reload;
    static Spinner searchType;
    private static RecyclerView placeRecyclr;
    static RecyclerView recyclerCategory;
    public static ImageView setMenuLeft;
    private static LazyAdapterMapCat adapter;
    private static LazyAdapterNodeCategory adapterNodeCat;
    private static LazyAdapterNodeCategory adapterNodeCat1;
    public static TextView _title;
    public static String lastTitle;
    public static LinearLayout settingLayout;
    static TextView callDetails;
    private static TextView subTitleDetails;
    int pixels;
    static RecyclerView nodeCatRecycler;
    static RecyclerView nodeCatRecycler1;
    static RecyclerView nodeRecycler;
    private static RecyclerView gallery;
    public static LinearLayout nodeLAyout;
    static TextView nodeTel;
    static TextView nodeAddress;
    static WebView nodeWeb;
    private static LinearLayout layoutDetails;
    TextView routingDetails;
    public static String renCode;
    boolean fromMap;
    static LinearLayout scrollView;
    static TextView cBadge;
    static ProgressBar progressBar;
    public static boolean apartmentShow;
    FrameLayout nav_host_fragment;
    double zoom;

    static RelativeLayout layoutDashboard, layoutMessage, layoutService, layoutSetting, layoutHome;
    static String latDetails, lngDetails;

    public static RecyclerView businessRecycler, propertRecycler;
    public static LinearLayout propertyLayout, businessLayout;
    FloatingActionButton shareLocation;
    ListView listView;
    LinearLayout tab1, tab2;
    View boxBottomShadow;
    private LinearLayout bottomNav;
    LinearLayout linearNav, dashboard1, setting1, message1, service1, home1;
    static LinearLayout menuLin;
    ImageView imageDashboard, imageSetting, imageService, imageMessage, imageHome;
    TextView txtService, txtMessage, txtHome, txtDashboard, txtSetting;
    ImageView marker;
    static LinearLayout linSearch;
    public static LinearLayout mainModule, placeModule, settingModule, routingModule, sideLayout;
    public static int lastID = 0;
    static String id = "";
    public static int witchNode = 0;

    private static ArrayList<NODE> mapCat = new ArrayList<>();
    private static ArrayList<OPTION> galleryItems = new ArrayList<>();
    private static ArrayList<NODE> mapNodeCat = new ArrayList<>();
    private static ArrayList<NODE> mapNodeCat1 = new ArrayList<>();
    private static ArrayList<NODE> mapCatSub = new ArrayList<>();
    private static LazyAdapterImageMap adapterGallery;
    private static LazyAdapterCategory adapterSub;

    private static RelativeLayout PrelLayout;
    private static show_connection showConnection;
    static ImageView layers;
    ImageView zoomIn, zoomOut;

    static Context context;
    static boolean isRenClick;
    static boolean isRenRunning = false;
    static boolean isSelectTrue = false;
    public static String selected = "";
    static HashMap<String, Polygon> polyRen = new HashMap<>();
    static IMapController mapController;
    static Polygon polygonTemp;
    public static CircularImageView profilePic;
    static TabLayout tabLayout;
    LazyAdapterMapCategory adapterCategory;
    PanoramaFragment fragment;
    TextView mapVersion;
    ImageView setMenu;
    LazyAdapterspinner spinnerAdapter;
    Marker startMarker;
    private int witchMode;
    ArrayList<NODE> categories;
    List<PLACE> places;
    ArrayList<OPTION> spinnerItems;
    int searchTypee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        Configuration.getInstance().load(applicationContext, PreferenceManager.getDefaultSharedPreferences(applicationContext));
        cancelAdsClick = true;
        isRenRunning = false;
        selected = "";
        polyRen = new HashMap<>();
        isRenClick = false;
        isSelectTrue = false;
        context = OsmActivityMap.this;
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
            float scale = getResources().getDisplayMetrics().density;

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            float heightDP = outMetrics.heightPixels / density;

            int itemHeight = (int) (90 * scale + 0.5f);
            int linearHeight = (int) (75 * scale + 0.5f);
            int imageSize = (int) (55 * scale + 0.5f);
            int marTop = 40;
            int marRight = -28;
            RelativeLayout.LayoutParams paramsInMain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (linearHeight));
            paramsInMain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
            boxBottomShadow.setLayoutParams(paramsInMain);
            Log.e("scale", String.valueOf(itemHeight));
            Log.e("scale2", String.valueOf(outMetrics.heightPixels));
            Log.e("scale3", String.valueOf(heightDP));
            // Size the bottom navigation by the screen height in dp
            int heightInt = (int) heightDP;
            if (heightInt <= 400) {
                itemHeight = (int) (110);
                linearHeight = (int) (65);
                imageSize = (int) (50);
                marTop = 30;
                marRight = -20;

                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (65 * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);
            } else if (heightInt > 400 && heightDP <= 680) {
                itemHeight = (int) (65 * scale + 0.5f);
                linearHeight = (int) (48 * scale + 0.5f);
                imageSize = (int) (40 * scale + 0.5f);

                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (78 * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);
            } else if (heightInt > 680) {
                itemHeight = (int) (65 * scale + 0.5f);
                linearHeight = (int) (48 * scale + 0.5f);
                imageSize = (int) (40 * scale + 0.5f);
                marTop = 60;

                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (78 * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);

            }
            if (SharedPref.getDefaults("software", context).equals("kiosk") && isTv()) {
                RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (linearHeight * scale + 0.5f));
                mainParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.boxBottomShadow);
                boxBottomShadow.setLayoutParams(mainParams);
            }
            bottomNav.setVisibility(View.VISIBLE);
            if (newHome.homeNav != null) {
                if (newHome.homeNav.size() > 0) {

                    for (int i = 0; i < newHome.homeNav.size(); i++) {
                        final int position = i;
                        LinearLayout linearVertical = new LinearLayout(context);
                        linearVertical.setOrientation(LinearLayout.VERTICAL);
                        linearVertical.setGravity(Gravity.CENTER);
                        linearVertical.setTag(newHome.homeNav.get(position).getTitle_en());
                        linearVertical.setGravity(Gravity.CENTER);
                        linearVertical.setId(position);


                        LinearLayout.LayoutParams verticalParams = new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


                        linearVertical.setLayoutParams(verticalParams);
                        verticalParams.gravity = Gravity.CENTER;

                        LinearLayout linearHorizontalInside = new LinearLayout(context);
                        linearHorizontalInside.setId(position + 1);
                        LinearLayout.LayoutParams horizontalInParams;


                        horizontalInParams = new LinearLayout.LayoutParams(
                                itemHeight, (int) itemHeight);

                        linearHorizontalInside.setGravity(Gravity.CENTER);
                        horizontalInParams.gravity = Gravity.CENTER;
                        linearHorizontalInside.setLayoutParams(horizontalInParams);


                        LinearLayout linearHorizontal = new LinearLayout(context);
                        LinearLayout.LayoutParams horizontalParams;
                        horizontalParams = new LinearLayout.LayoutParams(
                                linearHeight, linearHeight);

                        linearHorizontal.setGravity(Gravity.CENTER);
                        horizontalParams.setMargins(0, 25, 0, 0);
                        horizontalParams.gravity = Gravity.CENTER;
                        linearHorizontal.setLayoutParams(horizontalParams);


                        ImageView imageView = new ImageView(context);
                        imageView.setPadding(10, 10, 10, 10);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                        imageParams.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(imageParams);

                        try {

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
                        if (newHome.homeNav.get(position).getTitle_en().contains("map")) {
                            linearHorizontalInside.setBackgroundResource(R.drawable.nav_back);
                            linearHorizontal.setBackgroundResource(R.drawable.selected_nav_back);
                            TypedValue typedValue = new TypedValue();
                            Resources.Theme theme = context.getTheme();
                            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                            int color = typedValue.data;
                            textView.setTextColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & color))));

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
        profilePic.setOnClickListener(view -> {
            if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                Intent intent = new Intent(this, profile_info.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
            }
        });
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
        StaggeredGridLayoutManager mStaggeredLayoutManagerEdu = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
        placeRecyclr.setLayoutManager(mStaggeredLayoutManagerEdu);
        placeRecyclr.setNestedScrollingEnabled(false);
        placeRecyclr.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapter = new LazyAdapterMapCat(context, mapCat);
        placeRecyclr.setAdapter(adapter);
        adapter.notifyDataSetChanged();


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

        LazyAdapterspinner.isMap = true;
        spinnerAdapter = new LazyAdapterspinner(context, spinnerItems, null);
        searchType.setAdapter(spinnerAdapter);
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

                if (searchTypee == 3) {
                    Polygon asd = polyRen.get(txtSearch.getText().toString());
                    if (asd != null) {
                        map.getOverlays().add(asd);
                        asd.setStrokeColor(Color.parseColor("#1D4ED8"));
                        asd.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                        if (polygonTemp != null) {
                            polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                            polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                        }
                        polygonTemp = asd;
                        if (asd.getPoints().size() > 0)
                            map.getController().setCenter(asd.getPoints().get(0));
                        map.invalidate();
                        renCode = txtSearch.getText().toString();
                    }else {
                        // Fall back to the code without its last two characters
                        String searchText = txtSearch.getText().toString();
                        Polygon asdTemp = searchText.length() >= 2 ? polyRen.get(searchText.substring(0, searchText.length() - 2)) : null;
                        if (asdTemp != null) {
                            Polygon asd1 = polyRen.get(txtSearch.getText().toString().substring(0,txtSearch.getText().toString().length()-2));
                            asd1.setStrokeColor(Color.parseColor("#1D4ED8"));
                            asd1.getFillPaint().setColor(Color.parseColor("#1D4ED8"));
                            if (polygonTemp != null) {
                                polygonTemp.getFillPaint().setColor(Color.parseColor("#B360A5FA"));
                                polygonTemp.setStrokeColor(Color.parseColor("#60A5FA"));
                            }
                            polygonTemp = asd1;
                            map.getController().setZoom(17.0);
                            map.getController().setCenter(new GeoPoint(asd1.getPoints().get(0).getLatitude(), asd1.getPoints().get(0).getLongitude()));
                            map.invalidate();
                            renCode = txtSearch.getText().toString();
                        }else {
                            runOnUiThread(() -> show_toast.show(context, "کاربر گرامی!", "کد نوسازی جستجو شده نامعتبر است.", 1));
                        }
                    }

                } else if (searchTypee == 4) {
                    searchZipCode(txtSearch.getText().toString(),null,null,null);
                }
            }
        });

        gallery = (RecyclerView) findViewById(R.id.gallery);
        StaggeredGridLayoutManager mStaggeredLayoutManagerGallery = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        gallery.setLayoutManager(mStaggeredLayoutManagerGallery);
        gallery.setNestedScrollingEnabled(false);
        gallery.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterGallery = new LazyAdapterImageMap(context, galleryItems);
        gallery.setAdapter(adapterGallery);
        adapterGallery.notifyDataSetChanged();


        nodeTel = findViewById(R.id.nodeTel);
        nodeWeb = findViewById(R.id.nodeWeb);
        nodeWeb.getSettings().setJavaScriptEnabled(true);
        nodeWeb.getSettings().setAllowFileAccess(true);
        nodeWeb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        nodeWeb.getSettings().setDomStorageEnabled(true);
        nodeWeb.getSettings().setAllowContentAccess(true);
        nodeWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 16) {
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
                    if ((Build.VERSION.SDK_INT < 33 && !CheckPermission.permission(context, new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "حافظه", R.drawable.permission_ic_storage, "برای ضبط صدا، به این دسترسی نیاز دارید.", 90), 90) || Build.VERSION.SDK_INT < 33 && !CheckPermission.permission(context, new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "ثبت در حافظه", R.drawable.permission_ic_storage, "برای ذخیره فایل ضبط شده، به این دسترسی نیاز دارید.", 91), 91))) {
                        if (Build.VERSION.SDK_INT >= 33) {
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
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setRen();
                }
            }).start();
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

        onClick();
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
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listView.setVisibility(View.GONE);
            if (places.get(position).getLat() != null && !places.get(position).getLat().equals("")) {
                final GeoPoint point = new GeoPoint(Double.parseDouble(places.get(position).getLat().replace("\"", "")), Double.parseDouble(places.get(position).getLon().replace("\"", "")));
                mapController.setCenter(point);
                if (startMarker != null)
                    map.getOverlays().remove(startMarker);
                startMarker = new Marker(map);
                Drawable drawable = getDrawable(R.drawable.loc);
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
                startMarker.setIcon(drawable);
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
                final GeoPoint point = new GeoPoint(Double.parseDouble(places.get(position).getLatitude().replace("\"", "")), Double.parseDouble(places.get(position).getLongitude().replace("\"", "")));
                mapController.setCenter(point);
                if (startMarker != null)
                    map.getOverlays().remove(startMarker);
                startMarker = new Marker(map);
                final Drawable[] drawable = new Drawable[1];
                if (Build.VERSION.SDK_INT >= 21) {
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
        StaggeredGridLayoutManager mStaggeredLayoutManagerDashboard = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        recyclerCategory.setLayoutManager(mStaggeredLayoutManagerDashboard);
        recyclerCategory.setNestedScrollingEnabled(false);
        recyclerCategory.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterCategory = new LazyAdapterMapCategory(context, categories);
        recyclerCategory.setAdapter(adapterCategory);
        adapterCategory.notifyDataSetChanged();


        txtSearch = (EditText) findViewById(R.id.txtSearch);
        txtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        txtSearch.setText("");
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        txtSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE) || i == EditorInfo.IME_ACTION_SEARCH) {

                searchBtn.performClick();
                return true;
            }

            return false;
        });
        linSearch = (LinearLayout) findViewById(R.id.linSearch);
        linSearch.setOnClickListener(view -> recyclerCategory.setVisibility(View.VISIBLE));
        new Thread(new Runnable() {
            @Override
            public void run() {
                txtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        listView.setVisibility(View.GONE);
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {

                        if (searchTypee != 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txtSearch.clearFocus();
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
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        mapController = map.getController();
        mapController.setZoom(16);
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        final GeoPoint startPoint = new GeoPoint(51496994, -134733);
        mapController.setCenter(startPoint);

        zoomIn.setOnClickListener(view -> {
            if (zoom <= 20)
                zoom += 1;
            mapController.setZoom(zoom);
            map.invalidate();
        });

        zoomOut.setOnClickListener(view -> {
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
                Utils.preventTwoClick(view);
                showLayers(context);
            }
        });
        findLocation = (ImageView) findViewById(R.id.findLocation);
        findLocation.setOnClickListener(v -> show(context));
        shareLocation = (FloatingActionButton) findViewById(R.id.shareLocation);
        shareLocation.setOnClickListener(v -> {
            String geoUri = String.format(Locale.getDefault(), "geo:%f,%f",
                    map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude());
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri)));
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                getCategory(context);
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals(""))
                    setCartableCount();
                else
                    cBadge.setVisibility(View.GONE);
                getMapsCat(context, "", 1);

            }
        }).start();



        myLocation.setOnClickListener(view -> {
            LocationManager lm = (LocationManager) newHome.context.getSystemService(Context.LOCATION_SERVICE);
            List<String> stringsSize = null;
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
                if (lng < 50 || lng > 54) {
                    lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
                }
            } else {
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
        if (lat == 0) {
            myLocation.performClick();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                map.addMapListener(new DelayedMapListener(new MapListener() {
                    @Override
                    public boolean onZoom(final ZoomEvent e) {
                        if (e.getZoomLevel() >= 17 && fragment==null) {
                            _360.setTextColor(Color.BLACK);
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
                        baseActivityMap.realoadRecycle(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude(), 1);
                        return true;
                    }

                    @Override
                    public boolean onScroll(ScrollEvent event) {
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
        }).start();


        setupGeoJson();
    }
}
