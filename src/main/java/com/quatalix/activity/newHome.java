/*
 * Runs the home screen: it applies the stored theme, builds the navigation drawer, and loads the
 * widget tree from the server into static lists that HomeFragment renders. getService fetches the
 * home services and then calls getCategory, which groups widgets by their first category id into
 * positionMap so the fragment can drill into sub-lists and onBackPressed can climb back out. Two
 * fragment hosts share the screen, and changeFragment toggles which one is visible. Many fields
 * are static and point at the latest instance, so static helpers such as getCategory and getMost
 * work only after onCreate has run. Network calls go through Volley with a token header, and when
 * the device is offline they show a retry dialog instead.
 */
package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.activity.fragments.SearchInsideFragment;
import com.quatalix.adapter.LazyAdapterLeftMenu;
import com.quatalix.adapter.LazyAdapterModelLast;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.CircularImageView;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GoTo;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_ads;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_exit;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.ADS;
import com.quatalix.item.ITEM;
import com.quatalix.item.MODEL;
import com.quatalix.item.PermissionItem;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the drawer's navigation listener and as the permission callback. onGuarantee replays
 * the click that asked for a permission, choosing it by the request position that was passed to
 * CheckPermission.
 */
public class newHome extends baseActivity implements NavigationView.OnNavigationItemSelectedListener, PermissionCallback {
    /**
     * cas_id is copied from SharedPref in onCreate. Most checks in this class still read the
     * stored value directly, so the two can differ after a sign-out until onCreate runs again.
     */
    public static String cas_id, city;
    /**
     * Scanned two seconds after onCreate. Home-screen banner and popup entries are either shown at
     * once or scheduled through setTimerAds.
     */
    public static ArrayList<ADS> ads = new ArrayList<>();
    public static LinearLayout layoutPay, layoutIncrease;
    public static FrameLayout nav_host1;
    /**
     * Deep link taken from the launching intent's extras. getCategory opens the widget whose link
     * equals it, unless checkLink shows that onCreate already handed it to Move_Intent.
     */
    public static String link;
    /**
     * When true, onResume skips the intent extras and instead opens link exactly once, clearing
     * the flag first so the next resume does not repeat it.
     */
    public static boolean mobileEmailLogin;
    public static String sector2DataHex;
    /**
     * Set to true as soon as a getCategory or getMost response arrives, before its status is
     * checked.
     */
    public static boolean isLoading = false;
    public static int witchTab = 1;
    public static boolean isFavSelect = false;
    /**
     * Depth of drilling into sub-categories. While it is above zero, each back press climbs one
     * level and rebuilds the parent list instead of leaving the screen.
     */
    public static int level = 0;
    /**
     * Holds every widget from the latest getCategory or getMost response, in server order.
     * parentMap values are indexes into this list, so it must not be reordered while those indexes
     * are in use.
     */
    public final static List<MODEL> catList1 = new ArrayList<>();
    /**
     * Maps a parent category id to the widgets whose first category has that id, in response
     * order. Every list except the one for "c0" ends with a synthetic back entry.
     */
    public static final HashMap<String, List<MODEL>> positionMap = new HashMap<>();
    /**
     * Maps a widget id to its index in catList1. onBackPressed uses it to find a parent widget
     * and, from that, the grandparent list.
     */
    public static final HashMap<String, Integer> parentMap = new HashMap<>();
    /**
     * Index in ads of the standby ad. When several standby ads match, the last one wins because
     * the loop overwrites this value.
     */
    public static int adsStandBy = 0;
    /**
     * Raw cartable_count string from the last count_all response. "0" hides HomeFragment.cBadge.
     */
    public static String cartableBadge = "0";
    /**
     * Last balance returned by the price endpoint. It is also stored under "userCash", which is
     * what the balance labels actually read.
     */
    public static String userCash = "0";
    public static FrameLayout nav_host;
    public static Custom_Progress progressBar;
    public static ProgressBar progressBar1;
    public static boolean isWeather = false;
    public static ArrayList<ITEM> homeNav = new ArrayList<>();
    static LazyAdapterLeftMenu adapterLeft;
    static String param;
    /**
     * Instance that getCategory renders into through setItemRecycler1. onCreate creates it after
     * committing a different HomeFragment, so the two are separate objects.
     */
    static HomeFragment homeFragment;
    public static String weatherLink = "";
    private static String cardBadge = "0";
    /**
     * Points at the most recent activity instance. The static request methods and their callbacks
     * use it for SharedPref, dialogs and runOnUiThread.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Arms exit on the next back press. A posted Runnable clears it again after 3000 ms.
     */
    private static boolean doubleBackToExitPressedOnce;
    private static RecyclerView leftRecycler;
    private static RelativeLayout rel;
    /**
     * True once onCreate has passed a non-empty link to Move_Intent, so getCategory does not open
     * the same deep link a second time.
     */
    private static boolean checkLink = false;
    private static ImageView voip;
    private static LinearLayout leftSide;
    /**
     * Top-level widgets handed to HomeFragment. Both getCategory and getMost clear it before
     * refilling it.
     */
    public static final List<MODEL> catList = new ArrayList<>();
    /**
     * Parent ids in first-seen order. A new key is added here and to positionMap in the same step,
     * so both always have the same size, and the back-entry loop relies on that.
     */
    public static final List<String> parentList = new ArrayList<>();

    /**
     * Entries for the side strip. When non-empty, they are shown in a one-row grid by getCategory
     * and onResume.
     */
    private static final List<MODEL> leftList = new ArrayList<>();

    /**
     * Consumed by setCartableCountCount: when true, the balance is refreshed once and the flag is
     * cleared.
     */
    public static boolean isResuming = false;
    /**
     * Set before opening the call screen from voip. Later price and count responses clear it.
     */
    private static boolean isFromNotification = false;
    /**
     * Shared offline dialog. Callers check isShowing first so a second dialog is not stacked on
     * top of one already shown.
     */
    public static show_connection showConnection;
    LinearLayout notifLayout;
    TextView quatalix;
    ImageView search;
    RelativeLayout rel1;
    private DrawerLayout drawer;
    TextView nav_mojudi;
    private ImageView headerBg;
    private ImageView headerSvg;
    public List<MODEL> lastPic;
    private String sector0DataHex;

    /**
     * Applies the theme, binds views and listeners, starts the service and category load when
     * online, then reacts to intent extras such as deep links and payment returns. Ads are scanned
     * two seconds later. The theme must be set before setContentView, and the drawer listeners
     * must exist before the extras call performClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme has to be chosen before setContentView inflates the layout. Any stored value
        // other than the six names checked here falls back to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            this.setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this).equals("green")) {
            this.setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
            this.setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
            this.setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", this).equals("dark")) {
            this.setTheme(R.style.AppThemeDark1);
        } else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
            this.setTheme(R.style.AppThemeEmerald);
        } else {
            this.setTheme(R.style.AppThemeRed);
        }
        // Assigned before setColors, because that method resolves theme attributes through the
        // static context.
        context = this;
        cancelAdsClick = false;
        // Kiosk builds keep the screen awake through a wake lock held for up to one day.
        if (SharedPref.getDefaults("software", context).equals("kiosk"))
            turnScreenOn(context);
        // Fills the svg name and colour tables from the theme just set. It needs to run before any
        // SVG icon is drawn.
        setColors();

        // Marks the home screen as active. onStop and onDestroy write "f" back.
        SharedPref.setDefaults("isHome", "t", this);
        setContentView(R.layout.activity_new_home_with_drawer);
        GlobalVariables._DviceType = Devices.getDeviceType(this);
        SharedPref.setDefaults("startpage", "h", this);
        // Runs only on the first launch, because "t" is stored immediately. Guests without a
        // cas_id get a toast 1200 ms later on the main thread, which gives the layout time to
        // appear.
        if (SharedPref.getDefaults("showNotLogin", context) == null || SharedPref.getDefaults("showNotLogin", context).equals("")) {
            SharedPref.setDefaults("showNotLogin", "t", context);
            if (SharedPref.getDefaults("cas_id", this) == null || SharedPref.getDefaults("cas_id", this).equals("")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        show_toast.notLogin = true;
                                        show_toast.show(newHome.context, "کاربر گرامی!", "برای برخورداری از تمام امکانات میز خدمت, لطفا با حساب کاربری خود وارد شوید.", 3);
                                    }
                                }, 1200);
                            }
                        });
                    }
                }).start();
            }
        }
        nav_mojudi = findViewById(R.id.nav_mojudi);
        quatalix = findViewById(R.id.faragard);
        notifLayout = findViewById(R.id.notifLayout);
        // Guests get the sign-in dialog. Signed-in users open the notification screen, and this
        // activity finishes.
        notifLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                if (SharedPref.getDefaults("cas_id", context) == null||SharedPref.getDefaults("cas_id", context).equals("")) {
                    new show_not_login(context, null, false, null);
                } else {
                    Intent intent = new Intent(context, newNotificationActivity.class);
                    startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        });

        voip = findViewById(R.id.voip);
        // These fields are static and would otherwise carry values from an earlier instance.
        // Clearing them stops an old deep link or login flag from firing again.
        link = "";
        param = "";
        sector2DataHex = "";
        checkLink = false;
        mobileEmailLogin = false;
        doubleBackToExitPressedOnce = false;
        leftSide=findViewById(R.id.leftSide);
        rel = findViewById(R.id.rel);
        layoutPay = findViewById(R.id.layoutPay);
        nav_host1 = findViewById(R.id.nav_host_fragment1);
        nav_host = findViewById(R.id.nav_host_fragment);
        search = findViewById(R.id.search);
        activity = this;
        rel1 = findViewById(R.id.rel1);
        progressBar1 = findViewById(R.id.progressBar);
        layoutIncrease = findViewById(R.id.layoutIncrease);
        // Stops pending ads before the search fragment is shown in the secondary host.
        search.setOnClickListener(view -> {
                    cancelAdsClick = true;
                    cancelAds();
                    changeFragment(true, this, new SearchInsideFragment(), R.id.nav_host_fragment1);
                }
        );

        leftRecycler = findViewById(R.id.leftRecycler);
        TextView star = findViewById(R.id.star);
        headerSvg = findViewById(R.id.headerSvg);
        headerBg = findViewById(R.id.headerBg);
        TextView version = findViewById(R.id.version);
        String versionName;
        // Shows the package's versionName. When the package lookup fails, only the stack trace is
        // printed and the label keeps its layout text.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (version != null && versionName != null)
                version.setText(" شماره نسخه : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        cas_id = SharedPref.getDefaults("cas_id", this);

        // Opens the fixed URL in a browser only if some activity can resolve the intent. Otherwise
        // a toast is shown instead of starting an activity that would throw.
        star.setOnClickListener((View v) -> {
                    Uri uriUrl = Uri.parse("https://www.qom.ir/fava");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    if (launchBrowser.resolveActivity(getPackageManager()) != null) {
                        startActivity(launchBrowser);
                    } else
                        show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                }
        );
        quatalix.setOnClickListener((View v) -> {
                    Uri uriUrl = Uri.parse("http://developer.example");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    if (launchBrowser.resolveActivity(getPackageManager()) != null) {
                        startActivity(launchBrowser);
                    } else
                        show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                }
        );
        // The dialog cannot be dismissed by the user. Each request path has to dismiss it itself
        // on success, failure and re-login.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(false);
        showConnection = new show_connection(this);
        // Must run before the extras block below, because isPay and isWallet call performClick on
        // layoutPay and layoutIncrease, and setDrawer is where their listeners are set.
        setDrawer();
        if (hasConnection.isConnected(this)) {
            // Shows the cached balance at once, before any network reply. It needs a signed-in
            // user, an existing label and a non-empty stored amount, because parseDouble would
            // throw on an empty string.
            if (SharedPref.getDefaults("cas_id", this) != null && !SharedPref.getDefaults("cas_id", this).equals("") && HomeFragment.mojudy != null && SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
                HomeFragment.mojudy.setText("موجودی : " + LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))) + " ریال ");
            // The committed fragment fills the main host. homeFragment is a second instance used
            // only as the target of getCategory's setItemRecycler1 call.
            changeFragment(true, this, new HomeFragment(), R.id.nav_host_fragment);
            homeFragment = new HomeFragment();
            // Volley queues the request and delivers the response on the main thread, so the UI
            // work in getService's callback still runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getService();
                }
            }).start();
        } else
            new show_connection(this);
        // Extras are checked in a fixed order: payment return, pay shortcut, wallet shortcut, and
        // finally a deep link. Only the first that matches is acted on.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();

            if (b != null) {
                if (b.get("link") != null)
                    link = b.getString("link");
                if (b.get("param") != null)
                    param = b.getString("param");
                // A value of 1 refreshes the wallet. The "payment" extra then chooses between
                // showing the taxi payment fragment and reopening the online payment screen.
                if (b.get("from_payment_website") != null) {
                    if (b.getInt("from_payment_website") == 1)
                        setWalletCash();
                    String payment = b.getString("payment");
                    if (payment != null && payment.equals("payment_taxi")) {
                        changeFragment(true, this, new PayTaxiCashFragment(), R.id.nav_host_fragment1);
                    } else if (payment != null && payment.equals("payment_online")) {
                        Intent in = new Intent(this, PayPlatte.class);
                        startActivity(in);
                    }
                } else if (b.get("isPay") != null)
                    layoutPay.performClick();
                else if (b.get("isWallet") != null)
                    layoutIncrease.performClick();
                else {
                    // param is parsed as a JSON array only when non-empty, so pm stays null
                    // otherwise. Move_Intent is called even when link is empty.
                    JSONArray pm = null;
                    try {
                        if (param != null && !param.equals(""))
                            pm = new JSONArray(param);
                        // Tells getCategory that this link was already opened, so the matching
                        // widget is not launched twice.
                        if (link != null && !link.equals(""))
                            checkLink = true;
                        new Move_Intent(context, link, null, null, 1, false, pm, "", "");
                    } catch (JSONException e) {
                        // A param string that is not a JSON array is rethrown unchecked, which
                        // ends onCreate with an exception.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // Signed-in users see the favourite, exit, invite, setting and edit rows and the side
        // strip. Guests see only the enter row. onResume repeats the same switch.
        if (SharedPref.getDefaults("cas_id", this) != null && !SharedPref.getDefaults("cas_id", this).equals("")) {
            findViewById(R.id.enterLine).setVisibility(View.GONE);
            findViewById(R.id.favouriteLine).setVisibility(View.VISIBLE);
            findViewById(R.id.exitLine).setVisibility(View.VISIBLE);
            findViewById(R.id.inviteLine).setVisibility(View.VISIBLE);
            findViewById(R.id.settingLine).setVisibility(View.VISIBLE);

            findViewById(R.id.lin_enter).setVisibility(View.GONE);
            findViewById(R.id.lin_exit).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_favourite).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.leftSide).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.enterLine).setVisibility(View.VISIBLE);
            findViewById(R.id.favouriteLine).setVisibility(View.GONE);
            findViewById(R.id.exitLine).setVisibility(View.GONE);
            findViewById(R.id.settingLine).setVisibility(View.GONE);
            findViewById(R.id.inviteLine).setVisibility(View.GONE);

            findViewById(R.id.lin_enter).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_exit).setVisibility(View.GONE);
            findViewById(R.id.lin_edit).setVisibility(View.GONE);
            findViewById(R.id.lin_setting).setVisibility(View.GONE);
            findViewById(R.id.lin_favourite).setVisibility(View.GONE);
            findViewById(R.id.leftSide).setVisibility(View.GONE);

        }
        // Only voip gets a listener here. The drawer and payment buttons are wired in setDrawer.
        clickListener();
        // The two-second delay gives whatever fills ads time to finish before the list is scanned.
        // Only banner or popup entries whose con is "home" are considered.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (ads != null && ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        // Non-standby ads are shown at once. Standby ads instead compute a delay
                        // from time_start and start the ad timer.
                        if ((ads.get(i).getModel().equals("banner") || ads.get(i).getModel().equals("popup")) && ads.get(i).getCon().equals("home")) {
                            if (!ads.get(i).getType().equals("standby")) {
                                new show_ads(context, ads.get(i).getBody(), ads.get(i).getTitle(), 1);
                            } else {
                                if (ads.get(i).getTime_start() != null && !ads.get(i).getTime_start().equals("")) {
                                    // time_start "HH:MM" becomes milliseconds. For example,
                                    // "01:30" gives 1000 × (1×3600 + 30×60) = 5,400,000. Even
                                    // "23:59" gives 86,340,000, which still fits in an int.
                                    // Strings without a colon leave times unchanged.
                                    String[] split = ads.get(i).getTime_start().split(":");
                                    if (split.length > 1) {
                                        int hour = Integer.parseInt(split[0]);
                                        int min = Integer.parseInt(split[1]);
                                        long timeAds = 1000 * ((hour * 60 * 60) + min * 60);
                                        Log.e("timeAds", String.valueOf(timeAds));
                                        times = timeAds;
                                    }
                                }
                                // Remembers which ad the timer should show. Because this is
                                // assigned inside the loop, a later standby ad replaces an earlier
                                // one.
                                adsStandBy = i;
                                // A zero or negative times value means no start time was parsed,
                                // so no timer is started.
                                if (ads.size() > 0 && times > 0) {
                                    setTimerAds();
                                }
                            }
                        }
                    }
                }
            }
        }, 2000);

    }

    /**
     * Turns each theme colour attribute into a "#RRGGBB" string stored under a fixed "svg-…" key,
     * and records the key order in svg.names. Both tables are cleared first, so calling it again
     * after a theme change replaces every entry rather than adding duplicates.
     */
    private void setColors() {
        svg.names.clear();
        svg.colors.clear();
        TypedValue typedValue = new TypedValue();

        int id = R.attr.lightest;
        svg.names.add("svg-lightest");
        context.getTheme().resolveAttribute(id, typedValue, true);
        // The mask drops the alpha byte. For example, data 0xFF1E88E5 becomes 0x1E88E5, and "%06X"
        // formats that as "#1E88E5". The zero padding keeps six digits for dark colours such as
        // 0x00000A, which becomes "#00000A".
        int colorHex123456 = typedValue.data & 0xFFFFFF;
        String hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-lightest", hex);

        id = R.attr.lighter;
        svg.names.add("svg-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-lighter", hex);

        id = R.attr.light;
        svg.names.add("svg-light");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-light", hex);

        id = R.attr.light_dark;
        svg.names.add("svg-light-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-light-dark", hex);

        id = R.attr.dark;
        svg.names.add("svg-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-dark", hex);

        id = R.attr.darker;
        svg.names.add("svg-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-darker", hex);

        id = R.attr.darkest;
        svg.names.add("svg-darkest");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-darkest", hex);

        id = R.attr.first_lighter;
        svg.names.add("svg-first-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-first-lighter", hex);

        id = R.attr.first_light;
        svg.names.add("svg-first-light");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-first-light", hex);

        id = R.attr.first;
        svg.names.add("svg-first");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-first", hex);

        id = R.attr.first_dark;
        svg.names.add("svg-first-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-first-dark", hex);

        id = R.attr.first_darker;
        svg.names.add("svg-first-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-first-darker", hex);

        id = R.attr.second_lighter;
        svg.names.add("svg-second-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-second-lighter", hex);

        id = R.attr.second_light;
        svg.names.add("svg-second-light");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-second-light", hex);

        // The attribute is named second1, but its colour is stored under "svg-second".
        id = R.attr.second1;
        svg.names.add("svg-second");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-second", hex);

        id = R.attr.second_dark;
        svg.names.add("svg-second-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-second-dark", hex);

        id = R.attr.second_darker;
        svg.names.add("svg-second-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-second-darker", hex);

        id = R.attr.third_lighter;
        svg.names.add("svg-third-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-third-lighter", hex);

        id = R.attr.third_light;
        svg.names.add("svg-third-light");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-third-light", hex);

        id = R.attr.third;
        svg.names.add("svg-third");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-third", hex);

        id = R.attr.third_dark;
        svg.names.add("svg-third-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-third-dark", hex);

        id = R.attr.third_darker;
        svg.names.add("svg-third-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-third-darker", hex);

        id = R.attr.forth_lighter;
        svg.names.add("svg-forth-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-forth-lighter", hex);

        id = R.attr.forth_light;
        svg.names.add("svg-forth-light");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-forth-light", hex);

        id = R.attr.forth;
        svg.names.add("svg-forth");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-forth", hex);

        id = R.attr.forth_dark;
        svg.names.add("svg-forth-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-forth-dark", hex);

        id = R.attr.forth_darker;
        svg.names.add("svg-forth-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-forth-darker", hex);

        id = R.attr.fifth_lighter;
        svg.names.add("svg-fifth-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-fifth-lighter", hex);

        id = R.attr.fifth_light;
        svg.names.add("svg-fifth-light");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-fifth-light", hex);

        id = R.attr.fifth;
        svg.names.add("svg-fifth");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-fifth", hex);

        id = R.attr.fifth_dark;
        svg.names.add("svg-fifth-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-fifth-dark", hex);

        id = R.attr.fifth_darker;
        svg.names.add("svg-fifth-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-fifth-darker", hex);

        id = R.attr.sixth;
        svg.names.add("svg-sixth");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-sixth", hex);

        id = R.attr.seventh_lighter;
        svg.names.add("svg-seventh-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-seventh-lighter", hex);

        id = R.attr.seventh_light;
        svg.names.add("svg-seventh-light");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-seventh-light", hex);

        id = R.attr.seventh;
        svg.names.add("svg-seventh");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-seventh", hex);

        id = R.attr.seventh_dark;
        svg.names.add("svg-seventh-dark");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-seventh-dark", hex);

        id = R.attr.seventh_darker;
        svg.names.add("svg-seventh-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-seventh-darker", hex);

        id = R.attr.ninth_lighter;
        svg.names.add("svg-ninth-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-ninth-lighter", hex);

        id = R.attr.ninth_darker;
        svg.names.add("svg-ninth-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-ninth-darker", hex);

        id = R.attr.tenth_lighter;
        svg.names.add("svg-tenth-lighter");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-tenth-lighter", hex);

        id = R.attr.tenth_darker;
        svg.names.add("svg-tenth-darker");
        context.getTheme().resolveAttribute(id, typedValue, true);
        colorHex123456 = typedValue.data & 0xFFFFFF;
        hex = String.format("#%06X", colorHex123456);
        svg.colors.put("svg-tenth-darker", hex);
    }

    /**
     * All three permission checks use request position 8. When one is granted, onGuarantee clicks
     * voip again, so the chain restarts and opens the call screen only once every check passes.
     */
    private void clickListener() {
        voip.setOnClickListener(v -> {

            // Each nested check must return true before the next one runs. isFromNotification is
            // set only on the path that actually starts the call screen.
            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.MODIFY_AUDIO_SETTINGS, "میکروفون", R.drawable.permission_ic_micro_phone, "برای برقراری تماس اینترنتی، به این دسترسی نیاز است.", 14), 8)) {
                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.USE_SIP, "دسترسی IP", R.drawable.permission_ic_call, "برای برقراری تماس اینترنتی، به این دسترسی نیاز است.", 15), 8)) {
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.RECORD_AUDIO, "صدا", R.drawable.permission_ic_micro_phone, "برای برقراری تماس اینترنتی، به این دسترسی نیاز است.", 16), 8)) {
                        isFromNotification = true;
                        Intent i = new Intent(context, call.class);
                        startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * Wires the drawer and its header: name, verification level, rating and avatar, plus every
     * drawer row and both payment buttons. onResume calls it again, and setOnClickListener
     * replaces the earlier listeners rather than adding to them.
     */
    private void setDrawer() {
        drawer = findViewById(R.id.drawer_layout);

        ImageView toggle = findViewById(R.id.toggle);
        toggle.setOnClickListener(v -> {
            // The drawer balance label is refreshed from the stored cash each time the toggle is
            // pressed, not only when the drawer is built.
            nav_mojudi.setText(SharedPref.getDefaults("userCash", this));
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else drawer.openDrawer(GravityCompat.START);
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        TextView name = findViewById(R.id.name);
        TextView level = findViewById(R.id.level);
        // A stored "1" or "2" picks the first two labels, and a numeric value of 3 or more picks
        // the third. An empty or missing level leaves the layout text as it is.
        if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("")) {
            if (SharedPref.getDefaults("level", context).equals("1"))
                level.setText("احراز هویت(پایه) ");
            else if (SharedPref.getDefaults("level", context).equals("2"))
                level.setText("احراز هویت(عادی) ");
            else if (SharedPref.getDefaults("level", context).equals("1") || Integer.parseInt(SharedPref.getDefaults("level", context)) >= 3) {
                level.setText("احراز هویت(پیشرفته) ");
            }
        }
        CircularImageView profileImg = findViewById(R.id.profileImg);
        // Guests are shown a fixed name, and their stored level is wiped so a later setDrawer call
        // does not show an old label.
        if (SharedPref.getDefaults("cas_id", this) != null && !SharedPref.getDefaults("cas_id", this).equals("")) {

            name.setText(SharedPref.getDefaults("name", this) + " " + SharedPref.getDefaults("family", this));
        } else {
            name.setText("کاربر مهمان");
            SharedPref.setDefaults("level", "", context);
            level.setText("");
        }
        TextView rate=findViewById(R.id.ratetxt);
        if (SharedPref.getDefaults("rating", context) != null && !SharedPref.getDefaults("rating", context).equals("")) {
            rate.setText("امتیاز : "+SharedPref.getDefaults("rating", this));
        }
        // A path containing "svg" is turned into markup by svg.setSvg and drawn as a
        // PictureDrawable. Other paths go through Picasso with NO_CACHE, so a changed picture is
        // fetched again, and the user icon appears while loading or on error. An empty path shows
        // the guest image.
        String path = SharedPref.getDefaults("save_pic", this);
        try {

            if (path != null && !path.equals("")) {
                if (path.contains("svg")) {

                    // Any parse failure here is caught by the outer catch, which only prints the
                    // stack trace and leaves the avatar unchanged.
                    SVG svg1 = SVG.getFromString(svg.setSvg(path));
                    runOnUiThread(() -> {
                        profileImg.setImageDrawable(new PictureDrawable(svg1.renderToPicture()));
                    });
                }
                else
                    Picasso.with(context).load(path).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(profileImg);
            } else
                profileImg.setImageResource(R.drawable.guest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.lin_intro).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, intro.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
        });
        findViewById(R.id.lin_news).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, news.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
        });
        findViewById(R.id.lin_about).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, about.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
        });

        findViewById(R.id.lin_setting).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, setting.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
        });
        findViewById(R.id.lin_share).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            GoTo.shareText(this,"سلام\n" +
                    "با نصب اپ محلات من دیگه نیازی به مراجعه حضوری برای استفاده از خدمات محلات من نیست. جالبه بدونی شهروندان محلاتی میتونن خدمات و سرویس\u200cهای آنلاین سایر ارگان\u200eهای شهری رو هم در محلات من پیدا کنن.\n" +
                    "\n" +
                    "پیشنهاد میکنم در اولین فرصت نصبش کنی:\n" +
                    "\n" +
                    "🔸لینک نصب :\n" +
                    "https://cafebazaar.ir/app/com.quatalix");
        });
        findViewById(R.id.lin_kartabl).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, newKartableActivity.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
        });
        findViewById(R.id.lin_edit).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, newKartableActivity.class);
            startActivity(intent);
            drawer.closeDrawer(GravityCompat.START);
        });
        // Finishes this activity after starting Login, so signing in leads back to a fresh home
        // screen rather than this instance.
        findViewById(R.id.lin_enter).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
            drawer.closeDrawer(GravityCompat.START);
        });
        // Type "1" is passed to the favourites screen, and this activity finishes.
        findViewById(R.id.lin_favourite).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            Intent intent = new Intent(this, favourite.class);
            intent.putExtra("type", "1");
            startActivity(intent);
            finish();
            drawer.closeDrawer(GravityCompat.START);
        });

        // Sign-out happens only when the user confirms in the dialog. setExit gets the dialog so
        // it can dismiss it after the server replies.
        findViewById(R.id.lin_exit).setOnClickListener((View view) -> {
            boughtTicketList.preventTwoClick(view);
            show_exit show_exit = new show_exit();
            show_exit.show(this, "آیا میخواهید از حساب کاربری خارج شوید؟");
            show_exit.dialog_yes.setOnClickListener((View v) -> setExit(show_exit));
        });
        // Camera permission with position 9 is required unless PayTaxiCashFragment.withCode is 6.
        // On the 6 path the fragment opens directly.
        layoutPay.setOnClickListener((View view) -> {
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            if (PayTaxiCashFragment.withCode != 6) {
                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای پرداخت از طریق اسکن کیو آر، به این دسترسی نیاز است.", 17), 9))
                    changeFragment(true, this, new PayTaxiCashFragment(), R.id.nav_host_fragment1);
            } else
                changeFragment(true, this, new PayTaxiCashFragment(), R.id.nav_host_fragment1);
        });
        // Always needs the camera permission with position 10 before PayPlatte opens. When it is
        // granted later, onGuarantee clicks this button again.
        layoutIncrease.setOnClickListener((View view) -> {
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای پرداخت از طریق اسکن کیو آر، به این دسترسی نیاز است.", 18), 10))
                startActivity(new Intent(this, PayPlatte.class));
        });
    }

    /**
     * Loads the widget tree for id, splits it into top-level widgets (catList) and per-parent
     * child lists (positionMap), adds back entries, and renders catList through homeFragment. It
     * clears the grouping maps before the request, so they are empty until the response arrives.
     */
    public static void getCategory(final String id) {
        // The maps are cleared even when offline, which leaves drill-down data empty until a retry
        // succeeds.
        isFavSelect = false;
        positionMap.clear();
        parentList.clear();
        parentMap.clear();

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            // The progress dialog is shown only while the app is in the foreground. progressBar1
            // is shown unconditionally.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!IsInBackground.isBackground()) {
                                progressBar.show();
                            }
                        }
                    });
                }
            }).start();
            progressBar1.setVisibility(View.VISIBLE);
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParams.put("id", id);
            jsonParams.put("software", SharedPref.getDefaults("software", context));
            JSONObject param = new JSONObject(jsonParams);
            Log.e("param", param.toString());
            // The timestamp query parameter makes each URL distinct. The body carries cas_id, the
            // requested id and the software type.
            final JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/widget/model1?t=" + System.currentTimeMillis(), param, response -> {
                try {
                    isLoading = true;
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 2 goes to setLogin and status -2 or -3 to setToken. Each gets this id
                    // and code 11 so the load can be repeated afterwards. Any other status is
                    // passed to StatusHandler, which decides whether to continue.
                    if (status == 2) {
                        progressBar.dismiss();
                        setLogin.id = id;
                        new setLogin().Connect(context, 11);
                    } else if (status == -2 || status == -3) {
                        progressBar.dismiss();
                        setToken.id = id;
                        new setToken().Connect(context, 11);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {
                        // The render lists and weather state are reset before parsing, so stale
                        // widgets from an earlier id never mix with the new ones.
                        final Gson gson = new Gson();
                        catList.clear();
                        catList1.clear();
                        weatherLink = "";
                        isWeather = false;
                        leftList.clear();
                        // The whole result array is parsed into MODEL objects with Gson, keeping
                        // server order.
                        catList1.addAll(gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<MODEL>>() {
                        }.getType()));
                        if (catList1.size() != 0) {

                            // First pass: groups every widget that has a category under its first
                            // category id, and records its index in parentMap. Slide widgets with
                            // an alias but no category go straight to catList.
                            for (int e = 0; e < catList1.size(); e++) {

                                JSONArray pm = null;
                                if (newHome.param != null && !newHome.param.equals(""))
                                    pm = new JSONArray(newHome.param);
                                // Opens the deep-linked widget with its title and icons, but only
                                // when onCreate did not already open the same link.
                                if (link != null && !link.equals("") && link.equals(catList1.get(e).getLink()) && !checkLink) {
                                    new Move_Intent(context, link, "", "", 1, false, pm, catList1.get(e).getTitle(), catList1.get(e).getIcons());
                                }

                                // Slide widgets with an alias are handled here, separately from
                                // the general grouping below. Both branches group the same way
                                // when a category is present.
                                if (catList1.get(e).getAlias() != null && catList1.get(e).getType().equals("slide")) {
                                    if (catList1.get(e).getCategory() != null && catList1.get(e).getCategory().size() > 0) {
                                        if (positionMap.get(catList1.get(e).getCategory().get(0).getId()) != null) {
                                            Objects.requireNonNull(positionMap.get(catList1.get(e).getCategory().get(0).getId())).add(catList1.get(e));
                                        } else {
                                            List<MODEL> f = new ArrayList<>();
                                            f.add(catList1.get(e));
                                            parentList.add(catList1.get(e).getCategory().get(0).getId());
                                            positionMap.put(catList1.get(e).getCategory().get(0).getId(), f);
                                        }
                                        parentMap.put(catList1.get(e).getId(), e);
                                    } else
                                        catList.add(catList1.get(e));
                                } else if (catList1.get(e).getCategory() != null && catList1.get(e).getCategory().size() > 0) {
                                    // Adds the widget to its parent's existing list, or starts a
                                    // new list and records the parent id in parentList so
                                    // positionMap and parentList grow together.
                                    if (positionMap.get(catList1.get(e).getCategory().get(0).getId()) != null) {
                                        Objects.requireNonNull(positionMap.get(catList1.get(e).getCategory().get(0).getId())).add(catList1.get(e));
                                    } else {
                                        List<MODEL> f = new ArrayList<>();
                                        f.add(catList1.get(e));
                                        parentList.add(catList1.get(e).getCategory().get(0).getId());
                                        positionMap.put(catList1.get(e).getCategory().get(0).getId(), f);
                                    }
                                    parentMap.put(catList1.get(e).getId(), e);
                                }


                            }
                            // Second pass, run once all groups exist. A root widget (parent "c0")
                            // is listed only if it has children or is of type widget or slide.
                            // Calendar, content, product and weather widgets are added whatever
                            // their parent.
                            for (int e = 0; e < catList1.size(); e++) {
                                if (catList1.get(e).getCategory() != null && catList1.get(e).getCategory().size() > 0 && catList1.get(e).getCategory().get(0).getId().equals("c0")) {
                                    if (positionMap.get(catList1.get(e).getId()) != null && positionMap.get(catList1.get(e).getId()).size() > 0 || catList1.get(e).getType().equals("widget") || catList1.get(e).getType().equals("slide")) {
                                        catList.add(catList1.get(e));
                                    }


                                }

                                if (catList1.get(e).getAlias() != null && catList1.get(e).getType().equals("calendar")) {
                                    catList.add(catList1.get(e));
                                } else if (catList1.get(e).getType() != null && catList1.get(e).getType().equals("content")) {
                                    catList.add(catList1.get(e));
                                } else if (catList1.get(e).getType() != null && catList1.get(e).getType().equals("product")) {
                                    catList.add(catList1.get(e));
                                }
                                // The weather widget's link is kept in weatherLink and isWeather
                                // is set. Both are passed to the fragment and reused by
                                // onBackPressed.
                                if (catList1.get(e).getAlias() != null && catList1.get(e).getAlias().equals("weather")) {
                                    weatherLink = catList1.get(e).getLink();
                                    catList.add(catList1.get(e));
                                    isWeather = true;
                                }

                            }


                            // every sub-category except the root gets a "back" entry
                            for (int h = 0; h < positionMap.size(); h++) {
                                // For example, with parents discovered in the order c0, c5, c9,
                                // the lists for c5 and c9 each gain a final MODEL with id "-10"
                                // and type "back", while c0's list is left unchanged.
                                if (!parentList.get(h).equals("c0")) {
                                    List<MODEL> list = positionMap.get(parentList.get(h));
                                    MODEL m = new MODEL();
                                    m.setTitle("برگشت به عقب");
                                    m.setId("-10");
                                    m.setType("back");
                                    m.setLink("back");
                                    m.setIcons("https://portal.example/upload/icons/back.svg");

                                    list.add(m);
                                }
                            }
                            // Rendering is left to homeFragment when there is something to show.
                            // Otherwise the dialog is dismissed here.
                            if (catList.size() > 0) {
                                homeFragment.setItemRecycler1(catList, true, weatherLink, 0);
                            } else {
                                progressBar.dismiss();
                            }
                        }
                        // A vertical StaggeredGridLayoutManager with spanCount equal to the item
                        // count puts every entry in its own column of a single row.
                        if (leftList.size() > 0) {
                            leftSide.setVisibility(View.VISIBLE);
                            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(leftList.size(), StaggeredGridLayoutManager.VERTICAL);
                            leftRecycler.setLayoutManager(mLayoutManager);
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, mLayoutManager.getOrientation());
                            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.my_divider_left);
                            Objects.requireNonNull(drawable);
                            dividerItemDecoration.setDrawable(drawable);
                            leftRecycler.addItemDecoration(dividerItemDecoration);
                            adapterLeft = new LazyAdapterLeftMenu(context, leftList);
                            leftRecycler.setAdapter(adapterLeft);
                            adapterLeft.notifyDataSetChanged();
                            leftRecycler.invalidate();
                        } else {
                            leftSide.setVisibility(View.GONE);
                        }
                    } else
                        progressBar.dismiss();

                } catch (final JSONException ex) {
                    progressBar.dismiss();
                    progressBar1.setVisibility(View.GONE);
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                }
            }, error -> {
                // Network failures only hide both progress indicators. The lists were already
                // cleared or left as they were, and no message is shown.
                progressBar.dismiss();
                progressBar1.setVisibility(View.GONE);
            }) {
                // Each request sends the stored token in a header. setLogin and setToken are
                // triggered by the status codes handled above.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Volley tag "58" is also used by getMost.
            MyApplication.getInstance(context).addToRequestQueue(jsonObject, "58");
        } else {

            // The offline dialog is created only when none is showing. Its check button retries
            // the same id.
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener((View view) -> {
                    showConnection.dismiss();
                    getCategory(id);
                });
            }
        }
    }

    /**
     * Shows fragment in one of the two hosts. The target host is emptied and made visible, and
     * with hasAnimation the other host is hidden. The transaction replaces the container content,
     * uses the open transition and goes onto the back stack.
     */
    public static void changeFragment(boolean hasAnimation, Activity activity, Fragment fragment, int id) {
        // nav_host_fragment1 holds overlays such as search and taxi payment. Any other id is
        // treated as the main host.
        if (id == R.id.nav_host_fragment1) {

            nav_host1.removeAllViews();
            nav_host1.setVisibility(View.VISIBLE);
            if (hasAnimation)
                nav_host.setVisibility(View.GONE);

        } else {

            nav_host.removeAllViews();
            nav_host.setVisibility(View.VISIBLE);
            if (hasAnimation)
                nav_host1.setVisibility(View.GONE);

        }
        {

            FragmentTransaction transaction;
            // commit throws IllegalStateException when the activity has already saved its state.
            // That case is only logged, so the fragment is not shown but the host visibility has
            // already changed.
            try {
                transaction = activity.getFragmentManager().beginTransaction();
                transaction.replace(id, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
            } catch (IllegalStateException e) {
                Log.e("ABSDIALOGFRAG", "Exception");
            }
        }
    }

    /**
     * Fetches the wallet balance, stores it under "userCash" and in userCash, and writes the
     * formatted amount into HomeFragment.mojudy. Re-login paths use code 12.
     */
    public void setWalletCash() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParams.put("os", "android");
            jsonParams.put("os_ver", String.valueOf(android.os.Build.VERSION.SDK_INT));
            jsonParams.put("software", SharedPref.getDefaults("software", context));
            jsonParams.put("software_ver", SharedPref.getDefaults("version", context));
            JSONObject param = new JSONObject(jsonParams);
            Log.e("param", param.toString());

            final JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/system/info/price?t=" + System.currentTimeMillis(), param, response -> {
                try {
                    int status = response.getInt("status");
                    Log.e("res", response.toString());

                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Re-login and token refresh are started with code 12. Network errors are
                    // ignored, leaving the old balance on screen.
                    if (status == 2) {
                        new setLogin().Connect(context, 12);
                    } else if (status == -2 || status == -3) {
                        new setToken().Connect(context, 12);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {
                        if (isFromNotification) {
                            isFromNotification = false;
                        }
                        // The price string is stored first, and the label is then rebuilt from the
                        // stored value. parseDouble runs only when that value is non-empty.
                        userCash = response.getString("price");
                        SharedPref.setDefaults("userCash", userCash, context);
                        if (SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
                            HomeFragment.mojudy.setText("موجودی : " + LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))) + " ریال ");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Tag "59" is unique to this request.
            MyApplication.getInstance(context).addToRequestQueue(jsonObject, "59");
        } else {

            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener((View view) -> {
                    showConnection.dismiss();
                    setWalletCash();
                });
            }
        }
    }

    /**
     * Handles back in priority order: close the drawer, climb one drill level, leave search, close
     * the secondary host, and finally exit with a double press. super.onBackPressed is never
     * called, so the fragment back stack is not popped from here.
     */
    @Override
    public void onBackPressed() {


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if (level > 0) {
            // level is decremented before the list is rebuilt, so a failure while rebuilding still
            // leaves it one lower.
            level--;
            final HomeFragment HomeFragment = new HomeFragment();
            LazyAdapterModelLast adapter = new LazyAdapterModelLast(context);
            // Works out the grandparent from the list currently shown. For example, if the first
            // shown item has parent c5, and c5's widget sits at index 3 of catList1 with parent
            // c0, then positionMap.get("c0") is shown. An empty adapter list falls back to the
            // root list.
            if (adapter.getList() != null && adapter.getList().size() != 0)
                HomeFragment.setItemRecycler1(positionMap.get(catList1.get(parentMap.get(adapter.getList().get(0).getCategory().get(0).getId())).getCategory().get(0).getId()), isWeather, weatherLink, 1);
            else
                HomeFragment.setItemRecycler1(positionMap.get("c0"), isWeather, weatherLink, 0);
        } else if (SearchInsideFragment.searchClick) {
            // Leaving search re-enables ads and restarts the standby timer when one was scheduled,
            // then lets the search fragment undo its own state.
            cancelAdsClick = false;
            if (ads.size() > 0 && times > 0) {
                setTimerAds();
            }
            new SearchInsideFragment().onBackPressed();
            SearchInsideFragment.searchClick = false;
        } else if (nav_host1.getVisibility() == View.VISIBLE) {
            // Lets PayTaxiCashFragment reset, then swaps visibility back to the main host without
            // a fragment transaction.
            new PayTaxiCashFragment().setBack();
            nav_host1.setVisibility(View.GONE);
            nav_host.setVisibility(View.VISIBLE);
        } else if (doubleBackToExitPressedOnce) {
            // The static category lists are cleared before finishing, because they would otherwise
            // survive into the next instance.
            catList1.clear();
            catList.clear();
            finish();
        } else {
            // The first press only arms exit and shows a toast. The delayed Runnable disarms it
            // after three seconds, so two presses must fall within that window.
            this.doubleBackToExitPressedOnce = true;
            show_toast.show(context, "کاربر گرامی!", "برای خروج یکبار دیگر دکمه بازگشت را بفشارید.", 2);
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 3000);
        }
    }

    /**
     * View-argument overload so a layout onClick attribute can trigger the same back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    public void setCartableCountCount() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject param = new JSONObject(jsonParams);
            Log.e("param", param.toString());

            // The body carries only cas_id. Re-login paths use code 138.
            final JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/cartable/count_all?t=" + System.currentTimeMillis(), param, response -> {
                try {
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TextView cart_badge;
                    Log.e("res", response.toString());
                    if (status == 2) {
                        new setLogin().Connect(context, 138);
                    } else if (status == -2 || status == -3) {
                        new setToken().Connect(context, 138);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {

                        if (HomeFragment.mojudy != null && SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
                            HomeFragment.mojudy.setText("موجودی : " + LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))) + " ریال ");

                        // cart_badge is hidden when the count is "0" and shown otherwise. The text
                        // is set in both cases.
                        cart_badge = findViewById(R.id.cart_badge);
                        cardBadge = response.getString("notification_count");
                        if (cardBadge.equals("0"))
                            cart_badge.setVisibility(View.GONE);
                        else {
                            cart_badge.setVisibility(View.VISIBLE);
                        }
                        cart_badge.setText(cardBadge);
                        // isResuming requests one wallet refresh per resume and is cleared right
                        // after. Otherwise a pending isFromNotification flag is cleared here.
                        if (isResuming) {
                            setWalletCash();
                            Log.e("isResuming", "true");
                            isResuming = false;
                            if (SharedPref.getDefaults("cas_id", this) != null && !SharedPref.getDefaults("cas_id", this).equals("") && HomeFragment.mojudy != null && SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
                                HomeFragment.mojudy.setText("موجودی : " + LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))) + " ریال ");
                        } else if (isFromNotification) {
                            isFromNotification = false;
                        }
                        // The cartable count is shown in Persian digits through FormatHelper. Both
                        // branches check cBadge for null, because the fragment may not have
                        // created it yet.
                        cartableBadge = response.getString("cartable_count");
                        if (!cartableBadge.equals("0")) {

                            if (HomeFragment.cBadge != null) {
                                HomeFragment.cBadge.setVisibility(View.VISIBLE);
                                HomeFragment.cBadge.setText(FormatHelper.toPersianNumber(cartableBadge));
                            }
                        } else {
                                if (HomeFragment.cBadge != null) {
                                    HomeFragment.cBadge.setVisibility(View.GONE);
                                }
                        }
                    }

                } catch (JSONException ignored) {
                }
            }, error -> {
                // On a network error the cached balance is still shown and the pending resume
                // refresh still runs, so setWalletCash can succeed even if this request failed.
                if (SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
                    HomeFragment.mojudy.setText("موجودی : " + LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))) + " ریال ");
                if (isResuming) {
                    setWalletCash();
                    Log.e("isResuming", "true");
                    isResuming = false;
                    if (SharedPref.getDefaults("cas_id", this) != null && !SharedPref.getDefaults("cas_id", this).equals("") && SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
                        HomeFragment.mojudy.setText("موجودی : " + LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))) + " ریال ");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObject, "60");
        } else {

            // Dialogs must be created on the main thread, and this branch can be reached from the
            // background thread started in onResume.
            if (!showConnection.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConnection = new show_connection(context);
                        showConnection.show();
                        showConnection.check.setOnClickListener((View view) -> {
                            showConnection.dismiss();
                            setCartableCountCount();
                        });
                    }
                });
            }
        }
    }

    /**
     * Returning false means NavigationView does not mark any item as selected. Drawer rows use
     * their own click listeners instead.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Denial is ignored, so the button that asked does nothing further.
     */
    @Override
    public boolean onDeny(String permission, int position) {
        return false;
    }

    /**
     * Positions 8, 9 and 10 match the request positions used by voip, layoutPay and
     * layoutIncrease. Clicking the button again re-runs its permission chain now that one more
     * permission is granted.
     */
    @Override
    public boolean onGuarantee(String permission, int position) {
        if (position == 8) {
            voip.performClick();
        } else if (position == 9) {
            layoutPay.performClick();
        } else if (position == 10)
            layoutIncrease.performClick();
        return false;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Re-applies the intent extras, refreshes counts and balance for signed-in users, rebuilds the
     * login-dependent visibility and the drawer, and reloads services when isFavSelect is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cancelAdsClick = false;
        // PayPlatte.changed is not reset here, so every resume refreshes the wallet while it stays
        // true.
        if (PayPlatte.changed == true) {
            setWalletCash();
        }
        // getIntent returns the launching intent on each resume, so these extras are acted on
        // again every time unless mobileEmailLogin is set. Unlike onCreate, there is no deep-link
        // branch here.
        if (!mobileEmailLogin && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                if (b.get("link") != null)
                    link = b.getString("link");
                if (b.get("param") != null)
                    param = b.getString("param");

                if (b.get("from_payment_website") != null) {
                    if (b.getInt("from_payment_website") == 1)
                        setWalletCash();
                    String payment = b.getString("payment");
                    if (payment != null && payment.equals("payment_taxi")) {
                        changeFragment(true, this, new PayTaxiCashFragment(), R.id.nav_host_fragment1);
                    } else if (payment != null && payment.equals("payment_online")) {
                        Intent in = new Intent(this, PayPlatte.class);
                        startActivity(in);
                    }
                } else if (b.get("isPay") != null)
                    layoutPay.performClick();
                else if (b.get("isWallet") != null)
                    layoutIncrease.performClick();
            }
        }


        // After an email or mobile login, the stored link is opened once without params, title or
        // icons.
        if (mobileEmailLogin) {
            mobileEmailLogin = false;
            new Move_Intent(context, link, "", "", 1, false, null, null, null);
        }
        if (SharedPref.getDefaults("cas_id", this) != null && !SharedPref.getDefaults("cas_id", this).equals("")) {

            // The count request is queued from a plain thread. Its response still arrives through
            // Volley's callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setCartableCountCount();
                }
            }).start();
            findViewById(R.id.enterLine).setVisibility(View.GONE);
            findViewById(R.id.favouriteLine).setVisibility(View.VISIBLE);
            findViewById(R.id.exitLine).setVisibility(View.VISIBLE);
            findViewById(R.id.inviteLine).setVisibility(View.VISIBLE);
            findViewById(R.id.settingLine).setVisibility(View.VISIBLE);

            findViewById(R.id.lin_enter).setVisibility(View.GONE);
            findViewById(R.id.lin_exit).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_favourite).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.leftSide).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.enterLine).setVisibility(View.VISIBLE);
            findViewById(R.id.favouriteLine).setVisibility(View.GONE);
            findViewById(R.id.exitLine).setVisibility(View.GONE);
            findViewById(R.id.settingLine).setVisibility(View.GONE);
            findViewById(R.id.inviteLine).setVisibility(View.GONE);

            findViewById(R.id.lin_enter).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_exit).setVisibility(View.GONE);
            findViewById(R.id.lin_edit).setVisibility(View.GONE);

            findViewById(R.id.lin_setting).setVisibility(View.GONE);
            findViewById(R.id.lin_favourite).setVisibility(View.GONE);
            findViewById(R.id.leftSide).setVisibility(View.GONE);

            // A guest's cartable badge is reset to zero and hidden, so a signed-out user never
            // sees an old count.
            if (HomeFragment.cBadge != null) {
                HomeFragment.cBadge.setText(FormatHelper.toPersianNumber("0"));
                HomeFragment.cBadge.setVisibility(View.GONE);

            }
        }
        // Rebuilds the side strip from leftList. Each call adds another divider decoration to
        // leftRecycler.
        if (leftList.size() > 0) {
            findViewById(R.id.leftSide).setVisibility(View.VISIBLE);
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(leftList.size(), StaggeredGridLayoutManager.VERTICAL);
            leftRecycler.setLayoutManager(mLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, mLayoutManager.getOrientation());
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.my_divider_left);
            Objects.requireNonNull(drawable);
            dividerItemDecoration.setDrawable(drawable);
            leftRecycler.addItemDecoration(dividerItemDecoration);
            adapterLeft = new LazyAdapterLeftMenu(this, leftList);
            leftRecycler.setAdapter(adapterLeft);
            adapterLeft.notifyDataSetChanged();
            leftRecycler.invalidate();
        } else {
            findViewById(R.id.leftSide).setVisibility(View.GONE);
        }
        // Refreshes the header name, level, rating and avatar after returning from profile or
        // login screens.
        setDrawer();
        // isFavSelect asks for a full reload. getService ends by calling getCategory, which clears
        // the flag.
        if (isFavSelect)
            getService();
    }

    /**
     * Signs out on the server and, on success, wipes the stored profile and restarts from Splash.
     * Re-login paths get the dialog and code 139 so sign-out can continue afterwards.
     */
    public void setExit(show_exit show_exit) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.show();
                        }
                    });
                }
            }).start();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject param = new JSONObject(jsonParams);
            Log.e("param", param.toString());

            // The progress dialog is dismissed as soon as any response arrives, before the status
            // is read.
            final JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/profile/signout?t=" + System.currentTimeMillis(), param, response -> {
                progressBar.dismiss();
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
                        setLogin.showExit = show_exit;
                        new setLogin().Connect(context, 139);
                    } else if (status == -2 || status == -3) {
                        setToken.showExit = show_exit;
                        new setToken().Connect(context, 139);
                    }
                    else if (StatusHandler.Status(context, rel, status, false, message)) {
                        // cas_id is set to null rather than an empty string. Every guest check in
                        // this class treats null and "" the same.
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        SharedPref.setDefaults("mobile", "", context);
                        SharedPref.setDefaults("city", "", context);
                        SharedPref.setDefaults("email", "", context);
                        SharedPref.setDefaults("sharing_code", "", context);
                        SharedPref.setDefaults("gender_name", "", context);
                        SharedPref.setDefaults("gender", "", context);

                        // This second write runs after the "" above, so "0" is the value left in
                        // storage.
                        SharedPref.setDefaults("userCash", "0", context);

                        SharedPref.setDefaults("groups_title", "", context);
                        SharedPref.setDefaults("groups_alias", "", context);
                        SharedPref.setDefaults("groups_all", "", context);
                        SharedPref.setDefaults("charts_all", "", context);
                        SharedPref.setDefaults("successor_id", "", context);
                        SharedPref.setDefaults("charts_id", "", context);
                        SharedPref.setDefaults("charts_title", "", context);
                        SharedPref.setDefaults("users_id", "", context);
                        SharedPref.setDefaults("groups_id", "", context);
                        SharedPref.setDefaults("tel", "", context);
                        SharedPref.setDefaults("zipcode", "", context);
                        SharedPref.setDefaults("level", "", context);
                        SharedPref.setDefaults("fax", "", context);
                        SharedPref.setDefaults("user_type", "", context);
                        SharedPref.setDefaults("rating", "", context);
                        SharedPref.setDefaults("address", "", context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("national_code", "", context);
                        SharedPref.setDefaults("birthdate", "", context);
                        SharedPref.setDefaults("alias", "", context);

                        // Splash starts before this activity finishes. The confirm dialog is
                        // dismissed so it does not outlive the activity.
                        startActivity(new Intent(this, Splash.class));
                        show_exit.d.dismiss();
                        finish();
                        drawer.closeDrawer(GravityCompat.START);
                    }
                } catch (JSONException ex) {
                }
            }, error -> progressBar.dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObject, "60");
        } else {

            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener((View view) -> {
                    showConnection.dismiss();
                    setExit(show_exit);
                });
            }
        }
    }

    /**
     * Loads a category listing for id and fills catList and positionMap in one pass. The id "sort"
     * expects the result array itself to be the widget list. Any other id reads the "widget" array
     * of the first result element.
     */
    public static void getMost(final String id) {
        // link is cleared at the start, so the deep-link check in the loop below only matches
        // widgets whose link is also empty.
        link = "";
        isFavSelect = false;
        positionMap.clear();
        parentList.clear();
        parentMap.clear();
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.show();
                        }
                    });
                }
            }).start();
            progressBar1.setVisibility(View.VISIBLE);
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParams.put("software", SharedPref.getDefaults("software", context));
            jsonParams.put("id", id);
            JSONObject param = new JSONObject(jsonParams);
            Log.e("param", param.toString());

            final JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/widget/category?t=" + System.currentTimeMillis(), param, response -> {

                isLoading = true;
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
                        progressBar.dismiss();
                        setLogin.message = id;
                        new setLogin().Connect(context, 140);
                    } else if (status == -2 || status == -3) {
                        progressBar.dismiss();
                        setToken.message = id;
                        new setToken().Connect(context, 140);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {
                        final Gson gson = new Gson();
                        catList.clear();
                        catList1.clear();
                        weatherLink = "";
                        isWeather = false;
                        List<MODEL> catList2 = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<MODEL>>() {
                        }.getType());
                        // The result is parsed into catList2, and for "sort" it is parsed again
                        // into catList1. Only catList1 is used afterwards.
                        if (id.equals("sort"))
                            catList1.addAll(gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<MODEL>>() {
                            }.getType()));
                        else {
                            JSONArray jsonArray = response.getJSONArray("result");
                            // An empty result or an empty widget array only hides the progress
                            // indicators. catList1 then stays empty, so the else branch below also
                            // runs.
                            if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getJSONArray("widget").length() > 0)
                                catList1.addAll(gson.fromJson(response.getJSONArray("result").getJSONObject(0).getJSONArray("widget").toString(), new TypeToken<List<MODEL>>() {
                                }.getType()));
                            else {
                                progressBar.dismiss();
                                progressBar1.setVisibility(View.GONE);
                            }
                        }

                        if (catList1.size() != 0) {
                            // Single pass: weather is recorded first, then each widget goes to
                            // catList by alias or type, or into its parent's group.
                            for (int e = 0; e < catList1.size(); e++) {
                                JSONArray pm = null;
                                if (newHome.param != null && !newHome.param.equals(""))
                                    pm = new JSONArray(newHome.param);
                                if (link != null && link.equals(catList1.get(e).getLink())) {
                                    new Move_Intent(context, link, "", "", 1, false, pm, catList1.get(e).getTitle(), catList1.get(e).getIcons());
                                }

                                if (catList1.get(e).getAlias() != null && catList1.get(e).getAlias().equals("weather")) {
                                    weatherLink = catList1.get(e).getLink();
                                    isWeather = true;
                                }
                                if (catList1.get(e).getAlias() != null && catList1.get(e).getAlias().equals("slide")) {
                                    catList.add(catList1.get(e));
                                } else if (catList1.get(e).getAlias() != null && catList1.get(e).getType().equals("calendar")) {
                                    catList.add(catList1.get(e));
                                } else if (catList1.get(e).getType() != null && catList1.get(e).getType().equals("content")) {
                                    catList.add(catList1.get(e));
                                } else if (catList1.get(e).getCategory() != null && catList1.get(e).getCategory().size() > 0) {
                                    if (catList1.get(e).getCategory().get(0).getId().equals("c0")) {
                                        // A root widget counts as having children only if they
                                        // appeared earlier in the response, because positionMap is
                                        // still being filled in this same pass. Widget-type roots
                                        // are always listed.
                                        if (positionMap.get(catList1.get(e).getId()) != null && positionMap.get(catList1.get(e).getId()).size() > 0 || catList1.get(e).getType().equals("widget")) {
                                            catList.add(catList1.get(e));
                                        }
                                    }
                                    if (positionMap.get(catList1.get(e).getCategory().get(0).getId()) != null) {
                                        Objects.requireNonNull(positionMap.get(catList1.get(e).getCategory().get(0).getId())).add(catList1.get(e));
                                    } else {
                                        List<MODEL> f = new ArrayList<>();
                                        f.add(catList1.get(e));
                                        parentList.add(catList1.get(e).getCategory().get(0).getId());
                                        positionMap.put(catList1.get(e).getCategory().get(0).getId(), f);
                                    }
                                    parentMap.put(catList1.get(e).getId(), e);
                                }
                            }
                            // every sub-category except the root gets a "back" entry
                            for (int h = 0; h < positionMap.size(); h++) {
                                if (!parentList.get(h).equals("c0")) {
                                    List<MODEL> list = positionMap.get(parentList.get(h));
                                    MODEL m = new MODEL();
                                    m.setTitle("برگشت به عقب");
                                    m.setId("-10");
                                    m.setType("back");
                                    m.setLink("back");
                                    m.setIcons("https://portal.example/upload/icons/back.svg");
                                    list.add(m);
                                }

                            }

                            // Renders through a new HomeFragment rather than the stored
                            // homeFragment. The call always passes true for the weather flag,
                            // whatever isWeather holds.
                            new HomeFragment().setItemRecycler1(catList, true, weatherLink, 0);
                } else {
                            // Reached when no widgets were parsed.
                            progressBar.dismiss();
                            progressBar1.setVisibility(View.GONE);
                        }
                    }
                } catch (final JSONException ex) {
                    progressBar.dismiss();
                    progressBar1.setVisibility(View.GONE);
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                progressBar1.setVisibility(View.GONE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObject, "58");
        } else {

            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener((View view) -> {
                    showConnection.dismiss();
                    getMost(id);
                });
            }
        }
    }

    /**
     * Fetches the home services for alias "home". On success it first starts getCategory("") and
     * then parses the result, handing the list to NewHomeSetServicesRunnable on the main thread.
     */
    public void getService() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParams.put("alias", "home");
            JSONObject param = new JSONObject(jsonParams);
            Log.e("param", param.toString());

            final JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/widget/category_sub?t=" + System.currentTimeMillis(), param, response -> {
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
                        new setLogin().Connect(context, 141);
                    } else if (status == -2 || status == -3) {
                        new setToken().Connect(context, 141);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {

                        // The category load is started before the service list is parsed, so the
                        // two render independently and their order on screen depends on which
                        // finishes first.
                        getCategory("");
                        final Gson gson = new Gson();
                        String result = response.getJSONArray("result").toString();
                        // NewHomeServiceListType supplies the Gson target type for the result
                        // array.
                        Type type = new NewHomeServiceListType(this).getType();
                        ArrayList<MODEL> model = new ArrayList<>();
                        model.addAll(gson.fromJson(result, type));
                        runOnUiThread(new NewHomeSetServicesRunnable(this, model));

                    }
                } catch (JSONException ignored) {
                }
            }, error -> {
                // Failures are only logged, so the service area keeps whatever it showed before.
                Log.e("serviceError", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObject, "60");
        } else {

            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener((View view) -> {
                    showConnection.dismiss();
                    getService();
                });
            }
        }
    }

    /**
     * Returns true when the foreground-service permission is held, or on API levels below 23.
     * Otherwise it requests the permission with code 18 and returns false, and the grant result
     * arrives later through the activity callback.
     */
    public boolean isPermissionForeground(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED
                    && mContext.checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED) {
                android.util.Log.v("granted", "Permission is granted");
                return true;
            } else {
                android.util.Log.v("revoked", "Permission is revoked");
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.FOREGROUND_SERVICE}, 18);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            android.util.Log.v("granted", "Permission is granted");
            return true;
        }
    }

    /**
     * Ads and the standby timer are cancelled before super.onStop, and isHome is set to "f", so
     * nothing fires while the screen is hidden.
     */
    @Override
    protected void onStop() {
        cancelAdsClick = true;
        SharedPref.setDefaults("isHome", "f", context);
        cancelAds();
        cancelTimer();
        super.onStop();
    }

    /**
     * Repeats the onStop cleanup so ads and the timer are stopped even if onStop was not reached.
     */
    @Override
    protected void onDestroy() {
        cancelAdsClick = true;
        SharedPref.setDefaults("isHome", "f", context);
        cancelAds();
        cancelTimer();
        super.onDestroy();
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte byt : bytes) result.append(String.format("%02X", byt));
        return result.toString();
    }

    /**
     * Holds a full wake lock that wakes the screen, keeps it on, and keeps it on briefly after
     * release. The timeout releases it automatically after one day.
     */
    private void turnScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyApp::MyWakelockTag");
        wakeLock.acquire(TimeUnit.DAYS.toMillis(1));

    }
    private PowerManager.WakeLock wakeLock;

    private int getBlkNo(int x, int y) {
        return x * 4 + y;
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or "" when MD5 is
     * unavailable.
     */
    public String md5Check(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(md5.getBytes());
            byte[] byteData = md.digest();
            StringBuilder sb = new StringBuilder();
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two. For
            // example, byte 0x0A gives 10 + 256 = 266, which is "10a", leaving "0a". A 16-byte
            // digest therefore always yields 32 characters.
            for (byte byteDatum : byteData)
                sb.append(Integer.toString((byteDatum & 0xff) + 0x100, 16).substring(1));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
