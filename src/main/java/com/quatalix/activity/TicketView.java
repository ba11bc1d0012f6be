/*
 * Shows the detail screen for a single ticket, identified by the "ID_D" intent extra, and lays its
 * content out over six tabs: introduction, buying, comments, location, gallery and clips. On
 * create it resets the shared static state, then calls getNode and commentList; both post JSON
 * through Volley and fill the views from the server's answer when it arrives. getNode stores type,
 * type_value, countLimit, needLogin, lat/lng, locationId, svg_2 and blockIds in static fields. The
 * set button's handler reads those fields to choose between a login prompt, a profile inquiry,
 * svgActivity or TicketBuy, so getNode must have succeeded first. Each network method checks
 * connectivity, shows progress, sends a token header, branches on the response "status", and hides
 * progress on every outcome.
 */
package com.quatalix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragmentSvg;
import com.quatalix.adapter.LazyAdapterComments;
import com.quatalix.adapter.LazyAdapterFeature;
import com.quatalix.adapter.LazyAdapterImageMap1;
import com.quatalix.adapter.LazyAdapterSans;
import com.quatalix.adapter.LazyAdapterSubSans;
import com.quatalix.adapter.LazyAdapterTicketUsers;
import com.quatalix.custom_view.Custom_Location_In_Map;
import com.quatalix.custom_view.Custom_video;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.add_comment;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_fast_register;
import com.quatalix.function.show_fast_register_email;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.BRANCH;
import com.quatalix.item.COMMENT_LIST;
import com.quatalix.item.OPTION;
import com.quatalix.item.SANS;
import com.quatalix.item.TASK;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one ticket. The two touch overrides at the end set baseActivity's hasClick flag on
 * every touch the screen receives.
 */
public class TicketView extends baseActivity {

    /**
     * Options array taken from the response's "pattern" field. It is either that field itself,
     * when it is an array, or that field's "options" array, when it is an object. svgActivity and
     * other screens can read it through this static field.
     */
    public static JSONArray svg_2;
    /**
     * Start at 0.0 and are reset to 0.0 in onCreate. getNode replaces them only when the
     * response's latitude or longitude is non-empty. They are passed to svgActivity, the location
     * map and the routing screen.
     */
    public static Double lat = 0.0, lng = 0.0;
    /**
     * locationAddress holds the "address" value, and its text is what both buy screens receive as
     * the "locationTitle" extra. title1 shows the title extra.
     */
    public static TextView locationAddress, title1;
    public static RecyclerView recyclerSubSans;
    /**
     * The "id" of each svg_2 entry, with the same length and order as svg_2, rebuilt on every
     * successful getNode.
     */
    public static String[] blockIds;
    /**
     * Raw "icons" value from the node response, reset to "" in onCreate and forwarded to
     * svgActivity as the "icon" extra.
     */
    public static String iconLink;
    /**
     * Session items parsed from "sans_item" and shown by adapter. The list object is kept and
     * refilled in place, so adapter can keep holding it.
     */
    public static List<SANS> itemList = new ArrayList<>();
    /**
     * Cleared in onCreate before adapterSub is built over it.
     */
    public static List<SANS> subSans = new ArrayList<>();
    public static LazyAdapterSubSans adapterSub;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Comment rows, cleared and refilled by commentList. The list object is shared with
     * adapterCom.
     */
    public static List<COMMENT_LIST> itemListCom = new ArrayList<>();
    /**
     * Filled by getNode. The set button handler calls type.equals, so a successful getNode
     * response must arrive before the button is used; otherwise type is null. ID comes from the
     * "ID_D" extra and is sent with every request.
     */
    public static String type, countLimit, locationId, type_value, ID;
    /**
     * Login requirement from "payment_authentication". With no cas_id saved: 1 opens the email
     * fast-register dialog, 2 opens the fast-register dialog, 3 opens Login, and 0 lets the user
     * continue. A value of 3 or more also sends users whose level is below 3 to profileInquiry. It
     * is reset to 0 in onCreate and defaults to 2 when the server sends an empty value.
     */
    public static int needLogin;
    /**
     * Replaced by an empty Bundle on every set button click.
     */
    public static Bundle sansExtras = new Bundle();
    static RecyclerView recyclerViewComment;
    static ProgressBar progressBar;
    static LinearLayout PrelLayout;
    static TabLayout tabLayout;
    private static RecyclerView recyclerFeatue;
    static LinearLayout addCommentTab;
    static RelativeLayout relMain;
    static Dialog d;
    @SuppressLint({"StaticFieldLeak", "RtlHardcoded"})
    RecyclerView recyclerView;
    @SuppressLint({"StaticFieldLeak", "RtlHardcoded"})
    RecyclerView recyclerUser;
    /**
     * Renders the ticket's HTML description with an injected RTL style and a font loaded from app
     * resources.
     */
    WebView fullWeb;
    LinearLayout galleryTab, clipTab, buyTab, locationTab;
    TextView txtFeature, txtLocation, txtPrice, txtTime, txtUsers, txtSans, txtPeriod, sans, price, limits, addComment, locationTel, locationTitle;
    ImageView icon, iconTitle;
    private static LazyAdapterSans adapter;
    private static show_connection showConnection;
    LockableScrollView scrollView;
    LinearLayout locationMap;
    Button locationProfile, locationRouting;
    TextView number, time, priceSet;
    TextView place;
    LinearLayout setLayout;
    TextView set;
    RecyclerView gallery;
    private static LazyAdapterFeature adapterFeature;
    private static LazyAdapterImageMap1 adapterImage;
    private static LazyAdapterComments adapterCom;
    private static LazyAdapterTicketUsers adapterU;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * Feature chips from "features_item", replaced by a fresh Gson list on each node load.
     */
    List<OPTION> featureItems = new ArrayList<>();
    /**
     * Entries from "limited_item", whose titles are joined into the limits text.
     */
    List<TASK> limitedItems = new ArrayList<>();
    /**
     * Gallery images from "images_item". When non-empty, a new adapterImage is built over the
     * newly parsed list.
     */
    ArrayList<OPTION> picItems = new ArrayList<>();
    /**
     * Video entries from "video_item", wrapped in a TASK for Custom_video.
     */
    ArrayList<OPTION> clipItems = new ArrayList<>();
    String user = null;
    ArrayList<OPTION> usersItem = new ArrayList<>();
    /**
     * Holds the description from getNode until it is written into fullWeb.
     */
    BRANCH node = new BRANCH();


    /**
     * Applies the saved theme, binds every view, configures the WebView and recyclers, builds the
     * six tabs and their switching logic, and starts the node and comment requests. It then builds
     * the adapters over the still-empty lists; getNode's answer fills those lists later.
     */
    @SuppressLint({"CommitPrefEdits", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installs a thread policy that permits all operations, and does so before super.onCreate
        // runs.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be applied before setContentView inflates the layout. context was set to
        // this on the line above, so the TicketView.context calls read the same preferences. Any
        // unrecognised or missing value other than the five listed falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", TicketView.context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", TicketView.context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", TicketView.context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", TicketView.context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_ticket);
        context = this;
        // These are static, so they outlive earlier instances. Resetting them keeps a newly opened
        // ticket from inheriting the previous ticket's coordinates, login mode or icon before
        // getNode replaces them.
        needLogin = 0;
        iconLink = "";
        lat = 0.0;
        lng = 0.0;
        locationId = "";
        String title = "";
        // One dialog instance is shared by addComments, commentList and getNode. Each rebinds its
        // check button so it retries the call that failed.
        showConnection = new show_connection(TicketView.this);
        user = SharedPref.getDefaults("username", this);

        PrelLayout = findViewById(R.id.vrel);
        scrollView = findViewById(R.id.scroll);
        relMain = findViewById(R.id.relMain);
        icon = findViewById(R.id.iconT);
        txtPeriod = findViewById(R.id.txtPeriod);
        txtLocation = findViewById(R.id.txtLocation);
        txtPrice = findViewById(R.id.txtPrice);
        txtTime = findViewById(R.id.txtTime);
        txtSans = findViewById(R.id.txtSans);
        txtFeature = findViewById(R.id.txtFeature);
        txtUsers = findViewById(R.id.txtUsers);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        place = findViewById(R.id.place);
        number = findViewById(R.id.number);
        time = findViewById(R.id.time);
        setLayout = findViewById(R.id.setLayout);
        priceSet = findViewById(R.id.priceSet);
        sans = findViewById(R.id.sans);
        price = findViewById(R.id.price);
        limits = findViewById(R.id.limits);
        locationTel = findViewById(R.id.locationTel);
        locationAddress = findViewById(R.id.address);
        locationTitle = findViewById(R.id.locationTitle);
        locationProfile = findViewById(R.id.locationProfile);
        locationRouting = findViewById(R.id.locationRouting);
        locationMap = findViewById(R.id.locationMap);
        fullWeb = findViewById(R.id.fullWeb);

        fullWeb.getSettings().setJavaScriptEnabled(true);
        fullWeb.getSettings().setAllowFileAccess(true);
        fullWeb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        fullWeb.getSettings().setDomStorageEnabled(true);
        fullWeb.getSettings().setAllowContentAccess(true);
        fullWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // setAllowFileAccessFromFileURLs exists from API 16, so the call is guarded by the SDK
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) // API 16+
        {
            fullWeb.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        fullWeb.getSettings().setAllowFileAccess(true);
        fullWeb.setHorizontalScrollBarEnabled(false);

        // The single-column vertical staggered grid behaves as a plain list. Nested scrolling is
        // off so the list scrolls with the outer LockableScrollView.
        recyclerViewComment = findViewById(R.id.recyclerComments);
        StaggeredGridLayoutManager RecylerLayoutmanager4 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewComment.setLayoutManager(RecylerLayoutmanager4);
        recyclerViewComment.setNestedScrollingEnabled(false);
        recyclerViewComment.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // ID is read from the extras only further down, so this adapter receives whatever ID
        // currently holds. commentList later replaces it with a new adapter built on the loaded
        // ID.
        adapterCom = new LazyAdapterComments(this, itemListCom, ID, false);
        recyclerViewComment.setAdapter(adapterCom);
        adapterCom.notifyDataSetChanged();

        // Without extras nothing is requested and the screen stays empty. With extras, both
        // requests start at once and their responses may arrive in either order.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID = extras.getString("ID_D");
            Log.e("ID_D", String.valueOf(ID));
            // The title extra is optional; title stays "" when it is absent.
            if (extras.get("title") != null)
                title = extras.getString("title");
            getNode(ID);
            commentList(0);
        }
        iconTitle = findViewById(R.id.icon);
        iconTitle.setImageResource(R.drawable.ticket_icon);
        title1 = findViewById(R.id.title);
        title1.setText(title);
        set = findViewById(R.id.set);
        // Runs its checks in a fixed order: login requirement, then user level, then the ticket
        // type, which picks the next screen. Each early exit returns before any purchase screen
        // opens.
        set.setOnClickListener(view -> {
            sansExtras = new Bundle();
            // A missing or empty cas_id counts as not logged in. For example, with no cas_id and
            // needLogin 2, the fast-register dialog opens and the handler returns; with needLogin
            // 0 it continues to the level check.
            if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                if (needLogin != 0) {
                    if (needLogin == 1)
                        show_fast_register_email.show(context, type, null, 1);
                    else if (needLogin == 2)
                        show_fast_register.show(context, type, null, 1);
                    else if (needLogin == 3) {
                        Intent configIntent = new Intent(context, Login.class);
                        configIntent.putExtra("type", "ticket");
                        startActivity(configIntent);
                    }
                    return;
                }
            }
            // The saved level must be an integer string for parseInt. For example, level "2" with
            // needLogin 3 opens profileInquiry with type "1" and stops; level "3" continues.
            if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("")) {
                if (Integer.parseInt(SharedPref.getDefaults("level", context)) < 3 && needLogin >= 3) {
                    Intent configIntent = new Intent(context, profileInquiry.class);
                    configIntent.putExtra("type", "1");
                    startActivity(configIntent);
                    return;
                }
            }
            // "pattern", "position" and any type containing "map" need seat or area selection, so
            // svgActivity receives the coordinates, location id, icon and type. Every other type
            // goes to TicketBuy with the count limit instead.
            if (type.equals("pattern") || type.equals("position") || type.contains("map")) {
                Intent intent = new Intent(TicketView.this, svgActivity.class);
                intent.putExtra("ticketId", ID);
                intent.putExtra("price", type_value);
                intent.putExtra("lat", String.valueOf(lat));
                intent.putExtra("lng", String.valueOf(lng));
                intent.putExtra("locationId", locationId);
                intent.putExtra("type", type);
                intent.putExtra("icon", iconLink);
                intent.putExtra("title", title1.getText().toString());
                intent.putExtra("locationTitle", locationAddress.getText().toString());
                startActivity(intent);
            } else {
                Intent intent = new Intent(TicketView.this, TicketBuy.class);
                intent.putExtra("ticketId", ID);
                // TicketBuy receives "numberWithout" in place of "number"; all other types are
                // passed unchanged.
                if (type.equals("number"))
                    intent.putExtra("type", "numberWithout");
                else
                    intent.putExtra("type", type);
                intent.putExtra("price", type_value);
                intent.putExtra("count_limit", countLimit);
                intent.putExtra("title", title1.getText().toString());
                intent.putExtra("locationTitle", locationAddress.getText().toString());
                startActivity(intent);
            }
        });

        // Features, sessions, users and gallery each use a one-row horizontal staggered grid laid
        // out right to left. Nested scrolling is off so they do not fight the outer scroll view.
        recyclerFeatue = findViewById(R.id.recyclerFeature);
        StaggeredGridLayoutManager RecylerLayoutmanager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerFeatue.setLayoutManager(RecylerLayoutmanager);
        recyclerFeatue.setNestedScrollingEnabled(false);
        recyclerFeatue.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        recyclerView = findViewById(R.id.recyclerSans);
        RecyclerView.LayoutManager RecylerLayoutmanager5 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(RecylerLayoutmanager5);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        recyclerUser = findViewById(R.id.recyclerUsers);
        RecyclerView.LayoutManager RecylerLayoutmanager6 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerUser.setLayoutManager(RecylerLayoutmanager6);
        recyclerUser.setNestedScrollingEnabled(false);
        recyclerUser.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        gallery = findViewById(R.id.gallery);
        RecyclerView.LayoutManager RecylerLayoutmanager7 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        gallery.setLayoutManager(RecylerLayoutmanager7);
        gallery.setNestedScrollingEnabled(false);
        gallery.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Sub-session list: one vertical column, laid out right to left.
        recyclerSubSans = findViewById(R.id.recyclerSubSans);
        StaggeredGridLayoutManager RecylerLayoutmanager8 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerSubSans.setLayoutManager(RecylerLayoutmanager8);
        recyclerSubSans.setNestedScrollingEnabled(false);
        recyclerSubSans.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        addCommentTab = findViewById(R.id.addCommentTab);

        galleryTab = findViewById(R.id.picturesTab);
        clipTab = findViewById(R.id.clipTab);
        buyTab = findViewById(R.id.buyTab);
        locationTab = findViewById(R.id.locationTab);
        tabLayout = findViewById(R.id.tablayout);
        // The first colour is for unselected tab text and the second for selected.
        tabLayout.setTabTextColors(Color.parseColor("#D2D2D2"), Color.parseColor("#575757"));
        // Six tabs are added in a fixed order: introduce, buy, comments, location, gallery, clip.
        // onTabSelected switches on positions 0 to 5, and getNode hides tabs 2 to 5 by index.
        // Reordering or adding tabs therefore means updating both places.
        TabLayout.Tab introduceTab = tabLayout.newTab();
        introduceTab.setTag("introduce");
        introduceTab.setText("معرفی");
        tabLayout.addTab(introduceTab);
        TabLayout.Tab buyTab = tabLayout.newTab();
        buyTab.setTag("buy");
        buyTab.setText("خرید");
        tabLayout.addTab(buyTab);
        TabLayout.Tab commentTab = tabLayout.newTab();
        commentTab.setTag("comments");
        commentTab.setText("نظرات");
        tabLayout.addTab(commentTab);
        TabLayout.Tab locationTab = tabLayout.newTab();
        locationTab.setTag("location");
        locationTab.setText("مکان اجرا");
        tabLayout.addTab(locationTab);
        TabLayout.Tab galleryTab = tabLayout.newTab();
        galleryTab.setTag("gallery");
        galleryTab.setText("تصاویر");
        tabLayout.addTab(galleryTab);
        TabLayout.Tab clipTab = tabLayout.newTab();
        clipTab.setTag("clip");
        clipTab.setText("کلیپ");
        tabLayout.addTab(clipTab);

        // Each position shows exactly one content panel and hides the other five. PrelLayout holds
        // the introduction content.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    PrelLayout.setVisibility(View.VISIBLE);
                    addCommentTab.setVisibility(View.GONE);
                    TicketView.this.galleryTab.setVisibility(View.GONE);
                    TicketView.this.clipTab.setVisibility(View.GONE);
                    TicketView.this.buyTab.setVisibility(View.GONE);
                    TicketView.this.locationTab.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    PrelLayout.setVisibility(View.GONE);
                    addCommentTab.setVisibility(View.GONE);
                    TicketView.this.galleryTab.setVisibility(View.GONE);
                    TicketView.this.clipTab.setVisibility(View.GONE);
                    TicketView.this.buyTab.setVisibility(View.VISIBLE);
                    TicketView.this.locationTab.setVisibility(View.GONE);
                } else if (tab.getPosition() == 2) {
                    PrelLayout.setVisibility(View.GONE);
                    addCommentTab.setVisibility(View.VISIBLE);
                    TicketView.this.galleryTab.setVisibility(View.GONE);
                    TicketView.this.clipTab.setVisibility(View.GONE);
                    TicketView.this.locationTab.setVisibility(View.GONE);
                    TicketView.this.buyTab.setVisibility(View.GONE);
                    // The add button's listener is attached again each time the comments tab is
                    // selected.
                    setComments();
                } else if (tab.getPosition() == 3) {
                    PrelLayout.setVisibility(View.GONE);
                    addCommentTab.setVisibility(View.GONE);
                    TicketView.this.galleryTab.setVisibility(View.GONE);
                    TicketView.this.buyTab.setVisibility(View.GONE);
                    TicketView.this.clipTab.setVisibility(View.GONE);
                    TicketView.this.locationTab.setVisibility(View.VISIBLE);
                    // The map is rebuilt from the current lat/lng on every selection, so it
                    // reflects getNode's coordinates once they have arrived.
                    setLocation();
                } else if (tab.getPosition() == 4) {
                    PrelLayout.setVisibility(View.GONE);
                    addCommentTab.setVisibility(View.GONE);
                    TicketView.this.galleryTab.setVisibility(View.VISIBLE);
                    TicketView.this.buyTab.setVisibility(View.GONE);
                    TicketView.this.clipTab.setVisibility(View.GONE);
                    TicketView.this.locationTab.setVisibility(View.GONE);
                } else if (tab.getPosition() == 5) {
                    PrelLayout.setVisibility(View.GONE);
                    addCommentTab.setVisibility(View.GONE);
                    TicketView.this.galleryTab.setVisibility(View.GONE);
                    TicketView.this.buyTab.setVisibility(View.GONE);
                    TicketView.this.clipTab.setVisibility(View.VISIBLE);
                    TicketView.this.locationTab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Built before getNode answers, so lat and lng are still 0.0 and the location title is
        // whatever the layout holds. Data updates reach these adapters through the shared itemList
        // and subSans lists.
        adapter = new LazyAdapterSans(TicketView.this, itemList, ID, lat, lng, title, locationTitle.getText().toString());
        recyclerView.setAdapter(adapter);
        adapterFeature = new LazyAdapterFeature(TicketView.this, featureItems);
        recyclerFeatue.setAdapter(adapterFeature);
        subSans.clear();
        // Constructed with empty strings for the two extra string arguments and over the subSans
        // list cleared just above.
        adapterSub = new LazyAdapterSubSans(TicketView.this, subSans, "", ID, lat, lng, title, locationTitle.getText().toString(), "");
        recyclerSubSans.setAdapter(adapterSub);
        adapterSub.notifyDataSetChanged();
        // Both adapters start over empty lists. getNode later replaces them with adapters over the
        // parsed users and images.
        adapterU = new LazyAdapterTicketUsers(TicketView.this, usersItem);
        recyclerUser.setAdapter(adapterU);
        adapterImage = new LazyAdapterImageMap1(TicketView.this, picItems, 1);
        gallery.setAdapter(adapterImage);
    }

    /**
     * Wires the add-comment button so it opens the shared add_comment dialog and validates its
     * fields before calling addComments.
     */
    private void setComments() {
        addComment = findViewById(R.id.addComment);
        addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's widgets are static fields of add_comment, so their listeners are
                // set only after show has created them.
                add_comment.show(context);
                add_comment.setComment.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The name must be non-empty. The email is optional but must match
                        // emailPattern when it is non-blank. The comment text is sent as typed,
                        // including when empty.
                        if (add_comment.name.getText().toString().equals("")) {
                            add_comment.name.setError("لطفا نام خود را وارد کنید");
                        } else if (add_comment.name.getText().toString().equals("")) {
                            add_comment.name.setError("لطفا نام خود را وارد کنید");
                        } else if (add_comment.email.getText().toString().length() > 0 && add_comment.email.getText().toString().trim().length() > 0 && !add_comment.email.getText().toString().matches(emailPattern)) {
                            show_toast.show(context, "کاربر گرامی!", "ایمیل وارد شده نامعتبر است.", 1);
                        } else {
                            addComments(add_comment.name.getText().toString(), add_comment.comment.getText().toString(), add_comment.email.getText().toString());
                        }
                    }
                });

                add_comment.cancelComment.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // Cancel closes the dialog without sending anything.
                        add_comment.d.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Posts a new comment for ticket ID with the current cas_id. Status 2 hands name, comment and
     * email to setLogin with code 121, and status -2 or -3 hands them to setToken with the same
     * code. Any status StatusHandler accepts closes the dialog and reloads the list.
     */
    public void addComments(String name, String comment, String email) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            // Shows the progress bar over relMain. Every response, error and exception path below
            // switches it back off.
            visibility.setVisibility(relMain, progressBar, true);
            Map<String, String> Params = new HashMap<>();
            Params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            Params.put("ticket_node_id", ID);
            Params.put("email", email);
            // ip and path are sent as empty strings.
            Params.put("ip", "");
            Params.put("comment", comment);
            Params.put("path", "");
            Params.put("name", name);

            final JSONObject commmestsParam = new JSONObject(Params);
            Log.e("commmestsParam", String.valueOf(commmestsParam));
            // Appending the current time in milliseconds as "t" makes every request URL distinct.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._add_comment + "?t=" + System.currentTimeMillis(), commmestsParam, response -> {
                try {
                    String message = "";
                    // "message" is optional. When it is missing, the empty string is passed to
                    // StatusHandler.
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.getInt("status") == 2) {
                        setLogin.id = name;
                        setLogin.message = comment;
                        setLogin.search_title = email;
                        new setLogin().Connect(context, 121);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = name;
                        setToken.message = comment;
                        setToken.search_title = email;
                        new setToken().Connect(context, 121);
                    } else if (StatusHandler.Status(context, relMain, response.getInt("status"), true, message)) {
                        // After a successful post the dialog closes, and commentList(1) reloads
                        // the comments and returns to the first tab.
                        add_comment.d.dismiss();
                        commentList(1);
                    }
                    visibility.setVisibility(relMain, progressBar, false);
                } catch (JSONException e) {
                    Log.e("JSONException", String.valueOf(e));
                    Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                    visibility.setVisibility(relMain, progressBar, false);
                }
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
                Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                visibility.setVisibility(relMain, progressBar, false);
            }) {
                // Every request sends the saved "token" preference in a "token" header.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The tag "227" labels this request in the shared queue.
            MyApplication.getInstance(TicketView.this).addToRequestQueue(jsonObjReq, "227");
        } else {
            // When offline, the connection dialog is shown and its check button repeats the call
            // with the same name, comment and email.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                addComments(name, comment, email);
            });
        }
    }

    /**
     * Loads the comments for ticket ID into itemListCom. A selected value of 1 switches back to
     * the introduction tab after loading, and 0, as used in onCreate, leaves the current tab.
     * Status 2 hands selected to setLogin with code 122.
     */
    public void commentList(int selected) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(relMain, progressBar, true);
            Map<String, String> Params = new HashMap<>();
            Params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            Params.put("ticket_node_id", ID);

            final JSONObject ticketPa = new JSONObject(Params);
            Log.e("ticketPa", String.valueOf(ticketPa));
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._list_comment + "?t=" + System.currentTimeMillis(), ticketPa, response -> {
                try {
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Here only status 2 gets its own branch; every other status, including -2 and
                    // -3, is handled by StatusHandler.
                    if (response.getInt("status") == 2) {
                        setLogin.position = selected;
                        new setLogin().Connect(context, 122);
                    } else if (StatusHandler.Status(context, relMain, response.getInt("status"), true, message)) {
                        Gson gson = new Gson();
                        // The shared list is cleared and refilled in place rather than replaced,
                        // then bound to a fresh adapter built with the current ID.
                        itemListCom.clear();
                        ArrayList<COMMENT_LIST> mhList = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<ArrayList<COMMENT_LIST>>() {
                        }.getType());
                        itemListCom.addAll(mhList);
                        adapterCom = new LazyAdapterComments(context, itemListCom, ID, false);
                        recyclerViewComment.setAdapter(adapterCom);
                        adapterCom.notifyDataSetChanged();
                        // selected 1 is used after posting a comment, so the user returns to the
                        // introduction tab.
                        if (selected == 1)
                            tabLayout.getTabAt(0).select();
                    }
                    visibility.setVisibility(relMain, progressBar, false);
                } catch (JSONException e) {
                    Log.e("JSONException", String.valueOf(e));
                    Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                    visibility.setVisibility(relMain, progressBar, false);
                }
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
                Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                visibility.setVisibility(relMain, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(TicketView.this).addToRequestQueue(jsonObjReq, "228");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                commentList(selected);
            });
        }
    }

    /**
     * Builds the location map and wires the profile and routing buttons. The map view's
     * constructor receives no coordinates; they reach MapFragmentSvg only through its static
     * fields, so those fields are assigned before the view is created.
     */
    private void setLocation() {
        TASK location = new TASK();
        // A TASK with a fixed element id and type "location_internal" describes the map element to
        // Custom_Location_In_Map.
        location.setForm_element_id("12345");
        location.setType("location_internal");

        MapFragmentSvg.lat = lat;
        MapFragmentSvg.lng = lng;
        MapFragmentSvg.type = 11;
        MapFragmentSvg.context = context;
        View mapView = new Custom_Location_In_Map(context, location, scrollView, 12);
        // The old map is removed first, so selecting the tab again replaces the view instead of
        // stacking another one.
        locationMap.removeAllViews();
        locationMap.addView(mapView);
        locationTab.invalidate();
        locationProfile.setOnClickListener(view -> {
            // Opens TicketEventView for the venue, using the location id from getNode.
            Intent intent = new Intent(context, TicketEventView.class);
            intent.putExtra("id", locationId);
            startActivity(intent);
        });
        locationRouting.setOnClickListener(view -> {
            // The destination is this ticket's coordinates. The origin is the "lat" and "lng"
            // strings saved in preferences, passed through unchanged.
            Intent intent = new Intent(TicketView.this, OsmActivityBus.class);
            intent.putExtra("latDestination", String.valueOf(lat));
            intent.putExtra("lngDestination", String.valueOf(lng));
            intent.putExtra("lat", SharedPref.getDefaults("lat", context));
            intent.putExtra("lng", SharedPref.getDefaults("lng", context));
            startActivity(intent);
        });
    }

    /**
     * Loads the ticket node for id and fills every tab from it. Status 2 and status -2/-3 hand id
     * to setLogin or setToken with code 123. A status StatusHandler accepts is parsed into the
     * static fields, lists and views.
     */
    @SuppressLint("RtlHardcoded")
    public void getNode(String id) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(relMain, progressBar, true);
            Map<String, String> Params = new HashMap<>();
            Params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            Params.put("id", String.valueOf(id));
            Params.put("type", "android");

            final JSONObject ticketPa = new JSONObject(Params);
            Log.e("viewParams", String.valueOf(ticketPa));
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._ticket_View + "?t=" + System.currentTimeMillis(), ticketPa, response -> {
                try {
                    // Parsing json object response
                    Log.e("response", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 123);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 123);
                    } else if (StatusHandler.Status(context, relMain, response.getInt("status"), true, message)) {
                        node.setFull_fa(response.getString("description"));
                        // payment_authentication must be empty or an integer string. For example,
                        // "3" gives needLogin 3 and "" gives 2.
                        if (!response.getString("payment_authentication").equals(""))
                            needLogin = Integer.parseInt(response.getString("payment_authentication"));
                        else
                            needLogin = 2;
                        type = response.getString("type");
                        // "pattern" comes in two shapes. As an array, its entries are the options
                        // and the top-level "type" stays. As an object, its own "type" overrides
                        // the top-level one and its "file_pattern" goes to
                        // svgActivity.blockSource1. For example,
                        // {"type":"map","options":[{"id":"a"},{"id":"b"}]} gives type "map" and
                        // blockIds ["a","b"].
                        if (response.get("pattern") instanceof JSONArray) {
                            svg_2 = response.getJSONArray("pattern");
                            blockIds = new String[svg_2.length()];
                            for (int i2 = 0; i2 < svg_2.length(); i2++)
                                blockIds[i2] = svg_2.getJSONObject(i2).getString("id");
                        } else {
                            type = response.getJSONObject("pattern").getString("type");
                            svg_2 = response.getJSONObject("pattern").getJSONArray("options");
                            blockIds = new String[svg_2.length()];
                            for (int i2 = 0; i2 < svg_2.length(); i2++)
                                blockIds[i2] = svg_2.getJSONObject(i2).getString("id");
                            svgActivity.blockSource1 = response.getJSONObject("pattern").getString("file_pattern");
                        }
                        countLimit = response.getString("count_limited");
                        locationTitle.setText(response.getString("location_title"));
                        locationAddress.setText(response.getString("address"));
                        // The sessions adapter reads this static to label sessions with the venue
                        // address.
                        LazyAdapterSans.locationTitle = locationAddress.getText().toString();
                        locationTel.setText(response.getString("tel"));
                        // Empty coordinates leave lat and lng at their previous values, which
                        // onCreate reset to 0.0.
                        if (!response.getString("latitude").equals(""))
                            lat = Double.parseDouble(response.getString("latitude"));
                        if (!response.getString("longitude").equals(""))
                            lng = Double.parseDouble(response.getString("longitude"));
                        locationId = response.getString("location_id");
                        type_value = response.getString("type_price");
                        // An empty price hides both price views. Otherwise a type_price of "0"
                        // shows a fixed free-ticket label instead of the amount, and any other
                        // value shows the price string.
                        if (!response.getString("price").equals("")) {
                            if (!type_value.equals("0"))
                                price.setText(response.getString("price"));
                            else
                                price.setText("بلیط رایگان");
                            price.setVisibility(View.VISIBLE);
                            txtPrice.setVisibility(View.VISIBLE);
                        } else {
                            price.setVisibility(View.GONE);
                            txtPrice.setVisibility(View.GONE);
                        }
                        // priceSet always receives the raw price string, even when it is empty.
                        priceSet.setText(response.getString("price"));

                        if (!response.getString("period").equals("")) {
                            number.setText(response.getString("period"));
                            number.setVisibility(View.VISIBLE);
                            txtPeriod.setVisibility(View.VISIBLE);
                        } else {
                            txtPeriod.setVisibility(View.GONE);
                            number.setVisibility(View.GONE);
                        }
                        if (!response.getString("address").equals("")) {
                            place.setText(response.getString("address"));
                            txtLocation.setVisibility(View.VISIBLE);
                            place.setVisibility(View.VISIBLE);
                        } else {
                            txtLocation.setVisibility(View.GONE);
                            place.setVisibility(View.GONE);
                        }
                        if (!response.getString("period_of_time").equals("")) {
                            time.setText(response.getString("period_of_time"));
                            time.setVisibility(View.VISIBLE);
                            txtTime.setVisibility(View.VISIBLE);
                        } else {
                            time.setVisibility(View.GONE);
                            txtTime.setVisibility(View.GONE);
                        }
                        // Tabs are hidden by hiding their views, so they stay in the layout and
                        // keep their positions. Polls status "f" hides comments at index 2, and an
                        // empty latitude hides location at index 3.
                        if (response.getString("status_polls").equals("f"))
                            tabLayout.getTabAt(2).view.setVisibility(View.GONE);
                        if (response.getString("latitude").equals(""))
                            tabLayout.getTabAt(3).view.setVisibility(View.GONE);
                        iconLink = response.getString("icons");
                        try {
                            // An icons value containing "svg" is passed through svg.setSvg and
                            // parsed with AndroidSVG into a PictureDrawable. Any other value is
                            // loaded by Picasso as a URL, resized to 180 by 180 and rounded.
                            // Exceptions here are printed and skipped, so a bad icon does not stop
                            // the rest of the parsing.
                            if (response.getString("icons").contains("svg")) {
                                SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(response.getString("icons")));
                                TicketView.this.runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg.renderToPicture())));
                            } else {
                                Picasso.with(context).load(response.getString("icons")).placeholder(R.drawable.name1).transform(new ImageRoundCorners())
                                        .resize(180, 180).error(R.drawable.name1).into(icon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("typeTicket", response.getString("type"));
                        Gson gsonvideo = new Gson();
                        clipItems.clear();
                        // Gson returns a new list that replaces clipItems. No videos hides the
                        // clip tab at index 5; otherwise a Custom_video view is added to the clip
                        // panel.
                        clipItems = gsonvideo.fromJson(response.getJSONArray("video_item").toString(), new TypeToken<ArrayList<OPTION>>() {
                        }.getType());
                        if (clipItems.size() == 0)
                            tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                        if (clipItems.size() > 0) {
                            TASK text = new TASK();
                            text.setForm_id(ID);
                            text.setOptions(clipItems);
                            View clipBox = new Custom_video(context, text, false);
                            clipTab.addView(clipBox);
                            clipBox.invalidate();
                            clipTab.invalidate();
                        }

                        Gson gsonPic = new Gson();
                        picItems.clear();
                        // No images hides the gallery tab at index 4. Otherwise a new adapter is
                        // bound over the newly parsed list.
                        picItems = gsonPic.fromJson(response.getJSONArray("images_item").toString(), new TypeToken<ArrayList<OPTION>>() {
                        }.getType());
                        if (picItems.size() == 0)
                            tabLayout.getTabAt(4).view.setVisibility(View.GONE);

                        if (picItems.size() > 0) {
                            adapterImage = new LazyAdapterImageMap1(TicketView.this, picItems, 1);
                            gallery.setAdapter(adapterImage);
                            adapterImage.notifyDataSetChanged();
                        }
                        Gson gsonf = new Gson();
                        itemList.clear();
                        // The "features" heading is shown only when at least one feature arrives.
                        featureItems = gsonf.fromJson(response.getJSONArray("features_item").toString(), new TypeToken<List<OPTION>>() {
                        }.getType());
                        adapterFeature = new LazyAdapterFeature(TicketView.this, featureItems);
                        recyclerFeatue.setAdapter(adapterFeature);
                        if (featureItems.size() > 0)
                            txtFeature.setVisibility(View.VISIBLE);
                        else
                            txtFeature.setVisibility(View.GONE);
                        Gson gsonu = new Gson();
                        usersItem.clear();
                        // The "users" heading is shown only when users_set has entries.
                        usersItem = gsonf.fromJson(response.getJSONArray("users_set").toString(), new TypeToken<ArrayList<OPTION>>() {
                        }.getType());
                        adapterU = new LazyAdapterTicketUsers(TicketView.this, usersItem);
                        recyclerUser.setAdapter(adapterU);
                        if (usersItem.size() > 0)
                            txtUsers.setVisibility(View.VISIBLE);
                        else
                            txtUsers.setVisibility(View.GONE);
                        Gson gsonl = new Gson();
                        itemList.clear();
                        limitedItems = gsonl.fromJson(response.getJSONArray("limited_item").toString(), new TypeToken<List<TASK>>() {
                        }.getType());
                        // A fixed prefix is written once, followed by the titles separated by " ,
                        // ". For example, titles A and B produce the prefix followed by "A , B".
                        if (limitedItems.size() > 0)
                            limits.append("ویژه ");

                        for (int i = 0; i < limitedItems.size(); i++) {
                            limits.append(limitedItems.get(i).getTitle());
                            if (i < limitedItems.size() - 1)
                                limits.append(" , ");
                        }
                        Gson gson = new Gson();
                        itemList.clear();
                        // With sessions present, setLayout is hidden, itemList is refilled and the
                        // adapter notified. The sans text lists the titles joined by ", ", so X
                        // and Y give "X, Y". With no sessions, setLayout is shown and the sessions
                        // heading is hidden.
                        ArrayList<SANS> mhList = gson.fromJson(response.getJSONArray("sans_item").toString(), new TypeToken<ArrayList<SANS>>() {
                        }.getType());
                        if (mhList.size() > 0) {
                            setLayout.setVisibility(View.GONE);
                            itemList.addAll(mhList);
                            adapter.notifyDataSetChanged();
                            // If the adapter returns a view for the first session, relMain is
                            // hidden, the buy panel is shown and that view is clicked, which
                            // pre-selects the first session.
                            LinearLayout mapView = (LinearLayout) adapter.getItem(0);
                            if (mapView != null) {
                                relMain.setVisibility(View.GONE);
                                buyTab.setVisibility(View.VISIBLE);
                                mapView.performClick();
                            }
                            sans.setText("");
                            for (int i = 0; i < mhList.size(); i++) {
                                if (i < mhList.size() - 1)
                                    sans.append(mhList.get(i).getTitle() + ", ");
                                else
                                    sans.append(mhList.get(i).getTitle());
                            }
                            txtSans.setVisibility(View.VISIBLE);
                        } else {
                            setLayout.setVisibility(View.VISIBLE);
                            txtSans.setVisibility(View.GONE);
                        }
                        // A null or empty description leaves fullWeb untouched.
                        String contentfull = node.getFull_fa();
                        if (contentfull != null && !contentfull.equals("")) {
                            Log.e("contentlinear", "VISIBLE");
                            // A style block is prepended that forces right-to-left text, uses the
                            // font bundled under android_res and makes the background transparent.
                            // It is followed by the description HTML.
                            fullWeb.loadDataWithBaseURL("", "<style>@font-face {" +
                                    "font-family: IRANSansWeb;" +
                                    "font-style: normal;" +
                                    "font-weight: normal;" +
                                    "src: url('file:///android_res/font/iransansweb_fanum.ttf');" +
                                    "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('embedded-opentype');/* IE6-8 */" +
                                    "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff2');/* FF39+,Chrome36+, Opera24+*/" +
                                    "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff');/* FF3.6+, IE9, Chrome6+, Saf5.1+*/" +
                                    "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('truetype');" +
                                    "}" +
                                    "* {" +
                                    "direction: rtl !important;" +
                                    "font-family: 'IRANSansWeb' !important;" +
                                    "font-size: 14px;" +
                                    "line-height: 2;" +
                                    "}" +
                                    "*{background-color: transparent;}</style>" + contentfull + "", "text/html", "UTF-8", "");
                        }
                    }
                    // Progress is hidden after every status branch, including the setLogin and
                    // setToken hand-offs.
                    visibility.setVisibility(relMain, progressBar, false);


                } catch (JSONException e) {
                    Log.e("JSONException", String.valueOf(e));
                    Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                    visibility.setVisibility(relMain, progressBar, false);
                }
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
                Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                visibility.setVisibility(relMain, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The tag "229" labels this request in the shared queue.
            MyApplication.getInstance(TicketView.this).addToRequestQueue(jsonObjReq, "229");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getNode(id);
            });
        }

    }

    /**
     * Takes a View, so it is not the Activity's own onBackPressed override. It finishes this
     * activity.
     */
    public void onBackPressed(View v) {
        finish();
    }

    /**
     * Sets baseActivity's hasClick flag when a touch reaches the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * Every touch passes through dispatchTouchEvent before any child view handles it, so the flag
     * is set even when a child consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;

        return super.dispatchTouchEvent(event);
    }

    /**
     * Picasso transformation that gives the ticket icon rounded corners.
     */
    public class ImageRoundCorners implements Transformation {

        /**
         * Draws a rounded rectangle as a mask on a new ARGB_8888 bitmap of the same size, then
         * draws the source over it with SRC_IN. Source pixels survive only where the mask is
         * opaque, so the corners become transparent.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);

            // Only this colour's alpha matters: SRC_IN keeps the source's colours and uses the
            // mask's opacity.
            int color = 0xff424242;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            // The corner radius is in pixels of the bitmap, so a 180 by 180 icon keeps a 30 pixel
            // radius at every display density.
            float roundPx = 30;
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);

            // Picasso expects a transformation that returns a new bitmap to recycle its input.
            source.recycle();
            return output;
        }

        /**
         * Picasso uses this key in the cache key for transformed images. The radius is fixed, so
         * one constant key is enough.
         */
        @Override
        public String key() {
            return "RoundImage";
        }

    }

}
