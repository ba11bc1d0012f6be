/*
 * Shows a server-defined widget screen. onCreate picks a theme from saved preferences, reads an id
 * and optional parameter extras from the launching intent, and calls widgetList. widgetList POSTs
 * those values to the widget view endpoint. Its response fills the title views and icon, builds
 * rows of action buttons in buttonLayout, and decodes result items into the shared static catList.
 * Placeholders in each item link are filled before setItemRecycler1 adds a grid to layoutRecycler.
 * getCategory and delete use the same pattern: check connectivity, show progressBar, send cas_id
 * with a token header, send status 2 to login and -2 or -3 to token renewal, and let StatusHandler
 * decide whether the result is used; offline, a dialog's check button reruns the same call.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterModelLast;
import com.quatalix.function.Clock;
import com.quatalix.function.CoordinatePray;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PrayTime;
import com.quatalix.function.PrayTimesCalculator;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.BUTTON;
import com.quatalix.item.CSS;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.CivilDate;
import com.ratintech.behkha.persiandatepicker.DateConverter;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.ratintech.behkha.persiandatepicker.IslamicDate;
import com.ratintech.behkha.persiandatepicker.PersianDatePicker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class widgets extends baseActivity {
    /**
     * Set to this in onCreate and read by every request callback and helper, so it always points
     * at the most recently created instance, not necessarily the one that started a request.
     */
    static Context context;
    private TextView btnReturnToday;
    private TextView islamicDate;
    private TextView georgianDate;
    /**
     * The button loop in widgetList declares a local STYLE_CSS with this same name, so that loop
     * never writes to this field.
     */
    public static STYLE_CSS style;
    private PersianDatePicker persianDatePicker;
     private static PersianCalendar persianCalendar;
     /**
      * setPray returns at once while this is null; calendarN and prayTimesCalculator are needed
      * only past that check.
      */
     private static CoordinatePray coordinate;
     private static Calendar calendarN;
     private static PrayTimesCalculator prayTimesCalculator;
    public static final String TAG = "DeviceTypeRuntimeCheck";
    /**
     * Grid sizing shared by every instance: allColumn is the span count of the grid built in
     * setItemRecycler1, calendarColumn is the span for list and table item layouts, and
     * widgetColumn is the span for all other types. Because they are static and onCreate only
     * overwrites them for TV or tablet, values set by an earlier instance stay in force.
     */
    static int allColumn = 2, calendarColumn = 2;
    static int widgetColumn = 1;
    TextView titleT;
    TextView txt;
    RecyclerView recyclerView;

    /**
     * Shown before each request and hidden in both the success and the error callback, so a
     * request that never returns leaves it visible.
     */
    static ProgressBar progressBar;
    LazyAdapterModelLast lazyAdapterNewModel;

    WebView titletv;
    /**
     * Offline dialog; a fresh instance replaces this one each time it is shown, and its check
     * button reruns the call that failed.
     */
    public static show_connection showConnection;
    ImageView icon;
    /**
     * Stays empty when the intent has no "id" extra, and is then sent as an empty id.
     */
    String id ="";

    /**
     * layoutRecycler receives the grid built by setItemRecycler1 and is handed to StatusHandler;
     * buttonLayout receives one horizontal row per three server buttons.
     */
    LinearLayout layoutRecycler,layoutEvents,buttonLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so inflated views and the colorScheme
        // attribute resolved later in setItemRecycler1 pick up its values.
        super.onCreate(savedInstanceState);
        context = this;
        // Any stored value other than the five names listed, including an empty one, falls through
        // to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_widgets);
        recyclerView = findViewById(R.id.recycler);

        buttonLayout = findViewById(R.id.buttonLayout);
        // Both flags are static, so they stay true for the rest of the process once this screen
        // opens.
        LazyAdapterModelLast.isSearching=true;
        widgets.searchClick = true;
        // Two spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL.
        StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        recyclerView.setLayoutManager(gaggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        showConnection = new show_connection(this);
        layoutRecycler = findViewById(R.id.rel);
        progressBar = findViewById(R.id.progressBar);
        context = this;
        titletv = findViewById(R.id.detailsTitle);
        titleT = findViewById(R.id.title);
        // A transparent WebView lets the HTML title sit on the themed activity background.
        titletv.setBackgroundColor(Color.TRANSPARENT);
        titleT.setText("املاک من");
        icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_search);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.get("id") != null) {
                    id = bundle.getString("id");
                }
                if (bundle.get("param")!=null){
                    try {
                        // A string that is not a valid JSON array is logged and leaves param null,
                        // so the request then carries no "item" field.
                        param = new JSONArray(getIntent().getExtras().getString("param"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (bundle.get("params") != null) {
                    param2 = bundle.getString("params");
                }
                if (bundle.get("params3") != null) {
                    param3 = bundle.getString("params3");
                }
                if (bundle.get("params4") != null) {
                    param4 = bundle.getString("params4");
                }
                if (bundle.get("params5") != null) {
                    param5 = bundle.getString("params5");
                }
                if (bundle.get("params6") != null) {
                    param6 = bundle.getString("params6");
                }
                if (bundle.get("title") != null) {
                    // The title is wrapped in a paragraph and rendered as HTML, so markup inside
                    // the extra is interpreted rather than shown as text.
                    titletv.loadData("<p class='text-center text-lightest'>" + bundle.getString("title") + "</p>", "text/html", "UTF-8");
                }
                if (bundle.get("icons") != null) {
                    try {
                        // A value containing "svg" is treated as SVG markup, passed through setSvg
                        // and rendered to a Picture. Any other value is loaded as an image URL by
                        // Picasso with a placeholder and an error drawable. Any exception falls
                        // back to the default drawable.
                        if (bundle.getString("icons").contains("svg")) {
                            SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(bundle.getString("icons")));
                            runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg.renderToPicture())));
                        } else {
                            Picasso.with(context)
                                    .load(bundle.getString("icons")).placeholder(R.drawable.name)
                                    .error(R.drawable.name).into(icon);
                        }
                    } catch (Exception e) {
                        icon.setImageResource(R.drawable.name);
                    }
                }
                // These reads repeat the ones above with the same keys, then add params7 and
                // params8, which are read only here and are used only for link placeholders.
                if (bundle.get("params") != null) {
                    param2 = bundle.getString("params");
                }
                if (bundle.get("params3") != null) {
                    param3 = bundle.getString("params3");
                }
                if (bundle.get("params4") != null) {
                    param4 = bundle.getString("params4");
                }
                if (bundle.get("params5") != null) {
                    param5 = bundle.getString("params5");
                }
                if (bundle.get("params6") != null) {
                    param6 = bundle.getString("params6");
                }
                if (bundle.get("params7") != null) {
                    param7 = bundle.getString("params7");
                }
                if (bundle.get("params8") != null) {
                    param8 = bundle.getString("params8");
                }
                // param1 mirrors the screen id so a "param1" placeholder in an item link becomes
                // this id; it stays null when the intent has no extras.
                param1 = id;
            }
        }
        // Bound to the static catList, so refilling that list and calling notifyDataSetChanged, as
        // getCategory does, refreshes this RecyclerView.
        lazyAdapterNewModel = new LazyAdapterModelLast(context, catList, "list", false,param,param2,param3,param4,param5,param6,2,2);
        recyclerView.setAdapter(lazyAdapterNewModel);
        // The TV check runs first and also matches any screen wider than 600dp. A large tablet
        // 800dp wide therefore gets calendarColumn 2 and widgetColumn 1, not 4 and 2.
        if (isTv()) {
            allColumn = 4;
            calendarColumn = 2;
            widgetColumn = 1;
        } else if (isTablet(context)) {
            allColumn = 4;
            calendarColumn = 4;
            widgetColumn = 2;
        }
        // Starts the first load; everything on screen beyond the title and icon arrives through
        // this call's response.
        widgetList(id);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Takes a View so it can act as a click handler. It opens newHome and finishes this activity
     * so it is not left on the back stack.
     */
    public void onBackPressed(View view) {
        startActivity(new Intent(this, newHome.class));
        finish();
    }

    /**
     * Shared by all instances and by the adapter bound in onCreate; every successful response
     * clears it before refilling it.
     */
    public static final List<MODEL> catList = new ArrayList<>();
    /**
     * Placeholder values taken from the intent extras; each stays null when its extra is missing.
     */
    String param1,param2,param3,param4,param5,param6,param7,param8;
    /**
     * Static; reset to empty and false on every successful response, before the new items are
     * parsed.
     */
    public static String weatherLink = "";
    public static boolean isWeather = false;
    public static final List<MODEL> catList1 = new ArrayList<>();
    /**
     * Parsed from the "param" extra; widgetList appends the param2 to param6 objects to this same
     * array.
     */
    JSONArray param;
    public static boolean searchClick = false;
    /**
     * Loads the same widget endpoint as widgetList but sends only cas_id, id and item. On success
     * it replaces catList and refreshes the adapter from onCreate, without touching titles, icon
     * or buttons. It passes 127 to the login and token flows.
     */
    public void getCategory(String id) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);
            if (param!=null) {
                params.put("item", param.toString());
            }
            // The map holds only strings, so "item" goes out as a string of JSON text, not as a
            // nested array: param [{"a":1}] is sent as "item":"[{\"a\":1}]".
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            // The t query value is the current time in milliseconds, so each request URL is
            // distinct and no cached response is reused.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                    GlobalVariables._Servername + "v1/widget/view?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        progressBar.setVisibility(View.GONE);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String msg = "";
                            // A missing "message" is only logged; msg stays empty and processing
                            // continues.
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                // The static id is set before Connect so it is in place when the
                                // login flow runs.
                                setLogin.id = id;
                                new setLogin().Connect(context, 127);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                new setToken().Connect(context, 127);
                            } else {
                                // Lists are touched only when StatusHandler returns true for this
                                // status; otherwise the current content stays on screen.
                                if (StatusHandler.Status(context, layoutRecycler, status, false, msg)) {
                                    Gson gson = new Gson();
                                    catList.clear();
                                    catList1.clear();
                                    weatherLink = "";
                                    isWeather = false;
                                    catList.addAll(gson.fromJson(response.getJSONArray("result").toString(),
                                            new TypeToken<List<MODEL>>() {
                                            }.getType()));
                                    if (catList.size() != 0) {
                                        lazyAdapterNewModel.notifyDataSetChanged();
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            // Reached when "status" or "result" is missing or malformed; since the
                            // lists were cleared just before parsing, a bad "result" leaves them
                            // empty.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }

                    }, error -> progressBar.setVisibility(View.GONE)) {
                @Override
                public Map<String, String> getHeaders() {
                    // Volley calls this when it sends the request, so the token is the one stored
                    // at that moment.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "123");
        } else {
            // Only one dialog at a time: while one is showing, a further offline call does
            // nothing. The check button dismisses it and reruns with the same id.
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    getCategory(id);
                });
            }
        }
    }
    /**
     * Builds the request from id and the intent parameters, then renders titles, icon, buttons and
     * the item grid from the response. It passes 162 to the login and token flows, and the button
     * intents use that same request code.
     */
    public void widgetList(String id) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);
            // This entry is replaced further down once param2 to param6 are folded into param;
            // only the later value is sent.
            if (param!=null) {
                params.put("item", param.toString());
            }
            // Each present value becomes a one-key object appended to param. With param null,
            // param2 "5" and param4 "x", param becomes [{"param2":"5"},{"param4":"x"}]. The
            // objects go into the field itself, not a copy, so they remain in param for later
            // calls, including a retry from the offline dialog.
            if (param2!=null) {
                try {
                    if (param == null) {
                        param = new JSONArray();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("param2", param2);
                    param.put(jsonObject);
                } catch (JSONException e) {
                    // A JSONException here is rethrown unchecked, so it is not caught by the
                    // response handler or by anything in this method.
                    throw new RuntimeException(e);
                }
            }
            if (param3!=null) {
                try {
                    if (param == null) {
                        param = new JSONArray();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("param3", param3);
                    param.put(jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            if (param4!=null) {
                try {
                    if (param == null) {
                        param = new JSONArray();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("param4", param4);
                    param.put(jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            if (param5!=null) {
                try {
                    if (param == null) {
                        param = new JSONArray();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("param5", param5);
                    param.put(jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            if (param6!=null) {
                try {
                    if (param == null) {
                        param = new JSONArray();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("param6", param6);
                    param.put(jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            if (param!=null) {
                params.put("item", param.toString());
            }
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                    GlobalVariables._Servername + "v1/widget/view?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        progressBar.setVisibility(View.GONE);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String msg = "";
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                setLogin.id = id;
                                new setLogin().Connect(context, 162);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                new setToken().Connect(context, 162);
                            } else {
                                if (StatusHandler.Status(context, layoutRecycler, status, false, msg)) {
                                    // A missing "title" or "pretitle" throws JSONException and
                                    // goes to the error toast before the icon, buttons or items
                                    // are handled.
                                    titleT.setText(response.getString("title"));
                                    // The style block sets right-to-left direction, a bundled font
                                    // and 13px justified text for every element. pretitle is
                                    // appended after the closing html tag in a bold right-aligned
                                    // paragraph without escaping, so markup in it is rendered.
                                    titletv.loadDataWithBaseURL("",
                                            "<!DOCTYPE HTML>\n" +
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
                                                    "direction: rtl;\n" +
                                                    "font-family: 'IRANSansWeb' !important;\n" +
                                                    "font-size: 13px;\n" +
                                                    "line-height: 2;\n" +
                                                    "text-align: justify;\n" +
                                                    "text-color: black;\n" +
                                                    "}\n" +
                                                    "\n" +
                                                    "</style>\n" +
                                                    "</html><p style='text-align:right;margin-left:auto;margin-right:auto;color:black;font-weight:bold;font-size:13px;'>" + response.getString("pretitle") + "</p>"
                                            , "text/html", "UTF-8", "");
                                    // The icon is optional: a missing key or unparsable SVG is
                                    // only logged, and the icon set in onCreate stays.
                                    try {
                                        if (response.getString("icons").contains("svg")) {
                                            SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(response.getString("icons")));
                                            runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg.renderToPicture())));
                                        } else {
                                            Picasso.with(context)
                                                    .load(response.getString("icons")).placeholder(R.drawable.name)
                                                    .error(R.drawable.name).into(icon);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    Gson gson = new Gson();
                                    catList.clear();
                                    catList1.clear();
                                    weatherLink = "";
                                    isWeather = false;
                                    // A missing "button" array throws JSONException, ending up at
                                    // the error toast with catList already cleared and no items
                                    // added.
                                    List<BUTTON> buttonList = new ArrayList<>();
                                    buttonList.addAll(new Gson().fromJson(response.getJSONArray("button").toString(),
                                            new TypeToken<List<BUTTON>>() {
                                            }.getType()));
                                    if (buttonList.size() > 0) {
                                        LinearLayout linearLayout = null;
                                        // Rows are opened when i%3 is 0 and attached when i%3 is 2
                                        // or on the last button. With five buttons, row [0,1,2] is
                                        // attached at i=2 and row [3,4] at i=4.
                                        for (int i = 0; i < buttonList.size(); i++) {
                                            // three buttons per row
                                            if (i%3==0){
                                                linearLayout=new LinearLayout(context);
                                                linearLayout.setPadding(15,15,15,15);
                                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                // Left-to-right so buttons keep server order from
                                                // left to right even under a right-to-left locale.
                                                linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                                            }
                                            TextView button = new TextView(context);
                                            button.setText(buttonList.get(i).getTitle());
                                            final int finalI = i;
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Only the "link" and "move" actions do anything; a
                                                    // missing event, a missing action or any other
                                                    // action name leaves the click without effect.
                                                    if (buttonList.get(finalI).getEvent() != null) {
                                                        if (buttonList.get(finalI).getEvent().getAction() != null) {
                                                            switch (buttonList.get(finalI).getEvent().getAction()) {
                                                                case "link":
                                                                    String link = buttonList.get(finalI).getEvent().getParam().getLink();
                                                                    // A link passes if it matches Patterns.WEB_URL or,
                                                                    // failing that, URLUtil.isValidUrl; only when both
                                                                    // reject it is the invalid-link toast shown.
                                                                    // NEW_TASK lets the intent start from the context
                                                                    // reference.
                                                                    if (link != null && Patterns.WEB_URL.matcher(link).matches()) {
                                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        context.startActivity(browserIntent);
                                                                    } else {
                                                                        if (URLUtil.isValidUrl(link)) {
                                                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            context.startActivity(browserIntent);
                                                                        } else {
                                                                            show_toast.show(context, "کاربر گرامی", "لینک وارد شده معتبر نمی باشد", 1);
                                                                        }
                                                                    }
                                                                    break;
                                                                case "move":
                                                                    // With no stored token, the user is sent to Login
                                                                    // carrying the target link as "cartable" and "id"
                                                                    // and this screen's id as "ids", for result 162.
                                                                    String token = SharedPref.getDefaults("token", context);
                                                                    if (token == null) {
                                                                        Intent intent = new Intent(context, Login.class);
                                                                        intent.putExtra("cartable",buttonList.get(finalI).getEvent().getLink());
                                                                        intent.putExtra("id", buttonList.get(finalI).getEvent().getLink());
                                                                        intent.putExtra("ids", id);
                                                                        intent.putExtra("valueRun", true);
                                                                        startActivityForResult(intent, 162);
                                                                    } else {
                                                                        // A null or empty com_id sends the user to
                                                                        // activity_access_coop; otherwise another widgets
                                                                        // screen opens. Both receive the event link as id,
                                                                        // param, params, title, icons and cartable, plus ids
                                                                        // and widget_id set to this screen's id.
                                                                        if (SharedPref.getDefaults("com_id", widgets.this) == null || SharedPref.getDefaults("com_id", widgets.this).isEmpty()) {
                                                                            Intent intent = new Intent(context, activity_access_coop.class);
                                                                            intent.putExtra("id", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("param", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("params", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("title", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("icons", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("cartable",buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("id", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("ids", id);
                                                                            intent.putExtra("valueRun", true);
                                                                            intent.putExtra("widget_id", id);
                                                                            startActivityForResult(intent, 162);
                                                                        } else {
                                                                            Intent intent = new Intent(context, widgets.class);
                                                                            intent.putExtra("id", buttonList.get(finalI).getEvent().getLink());
                                                                            // The new screen's onCreate parses "param" as a JSON
                                                                            // array, so a plain link there leaves its param
                                                                            // null; "title" and "icons" likewise show the link
                                                                            // text and try to load it as an icon.
                                                                            intent.putExtra("param", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("params", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("title", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("icons", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("cartable",buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("id", buttonList.get(finalI).getEvent().getLink());
                                                                            intent.putExtra("ids", id);
                                                                            intent.putExtra("valueRun", true);
                                                                            intent.putExtra("widget_id", id);
                                                                            startActivityForResult(intent, 162);
                                                                        }
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                            // finalI equals i here, so each button's own server
                                            // colors are used. Background and border share the
                                            // server background color. font_size is set twice and
                                            // 14px is the value kept. The built style replaces the
                                            // model's style before set_style applies it to the
                                            // TextView.
                                            set_style setStyle = new set_style();
                                            STYLE_CSS style = new STYLE_CSS();
                                            CSS css = new CSS();
                                            // Every button needs a style with css; a missing one
                                            // throws NullPointerException, which the JSONException
                                            // handler does not catch.
                                            css.setBackground_color(buttonList.get(finalI).getStyle().getCss().getBackground_color());
                                            css.setBorder("1px solid " + buttonList.get(finalI).getStyle().getCss().getBackground_color());
                                            css.setColor(buttonList.get(finalI).getStyle().getCss().getColor());
                                            style.setType("normal");
                                            css.setText_align("center");
                                            css.setFont_size("16px");
                                            css.setBorder_radius("5px");
                                            css.setFont_size("14px");
                                            css.setPadding("60px 5px 5px 60px");
                                            css.setMargin("25px 5px 5px 25px");
                                            style.setCss(css);
                                            buttonList.get(finalI).setStyle(style);
                                            setStyle.SetStyle(buttonList.get(finalI).getStyle().getCss(), button, null, context, false);
                                            // linearLayout is never null here because i=0 always
                                            // opens the first row.
                                            linearLayout.addView(button);
                                            linearLayout.invalidate();
                                            linearLayout.requestLayout();
                                            if (i%3==2||i==buttonList.size()-1){
                                                buttonLayout.addView(linearLayout);
                                                buttonLayout.invalidate();
                                                buttonLayout.requestLayout();
                                            }
                                            // Height is 45dp and width 80dp converted to pixels
                                            // with rounding, with width held to at least 120px. At
                                            // density 1.0 the width 80 becomes 120 and the height
                                            // is 45; at 2.0 it is 160 by 90. Margins and padding
                                            // below are raw pixels and do not scale.
                                            final float scale = context.getResources().getDisplayMetrics().density;
                                            int pixels = (int) (45 * scale + 0.5f);
                                            int pixels2 = (int) (80 * scale + 0.5f);
                                            if (pixels2 < 120) {
                                                pixels2 = 120;
                                            }
                                            LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(pixels2, pixels);
                                            marginParams.setMargins(50, 10, 10, 50);
                                            button.setLayoutParams(marginParams);
                                            button.setPadding(5, 10, 5, 10);
                                        }
                                    }
                                    // A missing "result" throws JSONException; the buttons are
                                    // already on screen at that point.
                                    catList.addAll(gson.fromJson(response.getJSONArray("result").toString(),
                                            new TypeToken<List<MODEL>>() {
                                            }.getType()));
                                    if (catList.size() != 0) {
                                        // Placeholders are replaced in order param1 to param8,
                                        // with every occurrence of each one replaced. With id "7"
                                        // and param2 "a", the link "x?id=param1&k=param2" becomes
                                        // "x?id=7&k=a". Since param1 goes first, text it inserts
                                        // that reads "param2" is replaced again.
                                        for (int i = 0; i < catList.size(); i++) {
                                            if (catList.get(i).getLink().contains("param1")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param1", param1));
                                            }
                                            if (catList.get(i).getLink().contains("param2")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param2", param2));
                                            }
                                            if (catList.get(i).getLink().contains("param3")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param3", param3));
                                            }
                                            if (catList.get(i).getLink().contains("param4")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param4", param4));
                                            }
                                            if (catList.get(i).getLink().contains("param5")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param5", param5));
                                            }
                                            if (catList.get(i).getLink().contains("param6")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param6", param6));
                                            }
                                            if (catList.get(i).getLink().contains("param7")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param7", param7));
                                            }
                                            if (catList.get(i).getLink().contains("param8")) {
                                                catList.get(i).setLink(catList.get(i).getLink().replace("param8", param8));
                                            }
                                        }
                                        // An empty result adds no grid; a non-empty one adds a new
                                        // grid to layoutRecycler on each successful call.
                                        setItemRecycler1(catList);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }

                    }, error -> progressBar.setVisibility(View.GONE)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "123");
        } else {
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    widgetList(id);
                });
            }
        }
    }

    /**
     * Wraps the results in a vertical right-to-left LinearLayout holding a new RecyclerView. That
     * RecyclerView has its own adapter and a grid of allColumn spans, and the layout is appended
     * to layoutRecycler. It also hides newHome's static progressBar1 whenever results is non-null,
     * even when the list is empty.
     */
    public void setItemRecycler1(List<MODEL> results) {
        LinearLayout.LayoutParams paramsC1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        paramsC1.setMargins(15, 00, 10, 15);
        LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (results != null) {
            newHome.progressBar1.setVisibility(View.GONE);
            if (results.size() > 0) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                RecyclerView recyclerView2 = new RecyclerView(context);
                recyclerView2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                // This local adapter shadows the field, which stays bound to the RecyclerView from
                // onCreate.
                LazyAdapterModelLast lazyAdapterNewModel = new LazyAdapterModelLast(context, results, "list", false,param,param2,param3,param4,param5,param6,0,2);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, allColumn);
                // Each item's width comes from its view type: type 1 takes one span, the listed
                // list and table layouts take calendarColumn, and everything else takes
                // widgetColumn. On a phone (2 spans) an item_table row is full width and other
                // items take half. On a tablet (4 spans) item_table is full width, other items
                // take half and type 1 takes a quarter. A span size larger than allColumn is
                // rejected by GridLayoutManager, and each pair of values set in onCreate keeps
                // within it.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (lazyAdapterNewModel.getItemViewType(position)) {
                            case 1:
                                return 1;
                            case R.layout.item_property:
                            case R.layout.item_qomcart:
                            case R.layout.item_ticket_users:
                            case R.layout.item_ticket_bought:
                            case R.layout.item_print:
                            case R.layout.item_plate:
                            case R.layout.item_ren:
                            case R.layout.item_parking_history:
                            case R.layout.item_platte:
                            case R.layout.item_table:
                            case R.layout.item_tags:
                            case R.layout.item_sub_task:
                            case R.layout.item_reminder:
                            case R.layout.item_reply:
                            case R.layout.item_ticket:
                            case R.layout.item_task:
                            case R.layout.item_ticket_bought_result:
                            case R.layout.item_project_list:
                            case R.layout.item_ticket_personnel:
                            case R.layout.item_record:
                            case R.layout.item_play:
                            case R.layout.item_task_user:
                            case R.layout.material_time_input:
                            case R.layout.mtrl_picker_text_input_date_range:
                                return calendarColumn;
                            case R.layout.persian_date_picker_view:
                            case R.layout.material_time_chip:
                                return widgetColumn;
                        }
                        return widgetColumn;
                    }
                });
                recyclerView2.setLayoutManager(gridLayoutManager);
                recyclerView2.setNestedScrollingEnabled(false);
                TypedValue typedValueScheme = new TypedValue();
                // Resolved against the theme chosen in onCreate, so the grid background follows
                // that theme; data holds the color when the attribute resolves to a color.
                context.getTheme().resolveAttribute(R.attr.colorScheme, typedValueScheme, true);
                recyclerView2.setBackgroundColor(typedValueScheme.data);
                recyclerView2.setAdapter(lazyAdapterNewModel);
                lazyAdapterNewModel.notifyDataSetChanged();
                recyclerView2.invalidate();
                linearLayout.addView(recyclerView2);
                layoutRecycler.addView(linearLayout);
                layoutRecycler.invalidate();
            }
        }
    }

    /**
     * setPray writes into these, so each must be bound before a call gets past its coordinate
     * check.
     */
    TextView fajrTextView;
    TextView sunriseTextView;
    TextView dhuhrTextView;
    TextView asrTextView;
    TextView maghribTextView;
    TextView ishaTextView;
    TextView midnightTextView;
    TextView sunsetTextView;
    /**
     * Moves calendarN to the given civil date and asks prayTimesCalculator for that day's times at
     * coordinate. Each time is written as zero-padded HH:mm, so 5:07 becomes "05:07" before
     * conversion to Persian digits. A time missing from the map leaves its view unchanged. The
     * civil date then goes into georgianDate and its Hijri equivalent into islamicDate.
     */
    private void setPray(CivilDate civilDate) {
        if (coordinate == null) {
            return;
        }
        // Calendar months count from zero, so civil month 1 is passed as 0; set(year, month, day)
        // leaves the hour and minute fields as they were.
        calendarN.set(civilDate.getYear(), civilDate.getMonth() - 1, civilDate.getDayOfMonth());
        Date date = calendarN.getTime();
        Map<PrayTime, Clock> clocks = prayTimesCalculator.calculate(date, coordinate);
        Clock fajrClock = clocks.get(PrayTime.FAJR);
        if (fajrClock != null) {
            fajrTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", fajrClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", fajrClock.getMinute())));
        }
        Clock sunsriseClock = clocks.get(PrayTime.SUNRISE);
        if (sunsriseClock != null) {
            sunriseTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", sunsriseClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", sunsriseClock.getMinute())));
        }
        Clock dhuhrClock = clocks.get(PrayTime.DHUHR);
        if (dhuhrClock != null) {
            dhuhrTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", dhuhrClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", dhuhrClock.getMinute())));
        }
        Clock asrClock = clocks.get(PrayTime.ASR);
        if (asrClock != null) {
            asrTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", asrClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", asrClock.getMinute())));
        }
        Clock sunsetClock = clocks.get(PrayTime.SUNSET);
        if (sunsetClock != null) {
            sunsetTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", sunsetClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", sunsetClock.getMinute())));
        }
        Clock maghribClock = clocks.get(PrayTime.MAGHRIB);
        if (maghribClock != null) {
            maghribTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", maghribClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", maghribClock.getMinute())));
        }
        Clock ishaClock = clocks.get(PrayTime.ISHA);
        if (ishaClock != null) {
            ishaTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", ishaClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", ishaClock.getMinute())));
        }
        Clock midnightClock = clocks.get(PrayTime.MIDNIGHT);
        if (midnightClock != null) {
            midnightTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", midnightClock.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", midnightClock.getMinute())));
        }
        // The offset 0 is passed to civilToIslamic without adjustment. georgianDate ends with " /
        // " so the Hijri text in islamicDate reads after it.
        IslamicDate hijriDate = DateConverter.civilToIslamic(civilDate, 0);
        georgianDate.setText(FormatHelperEn.toEnNumber(String.format(Locale.getDefault(), "%02d", civilDate.getDayOfMonth()) + " " + civilDate.getMonthName() + " " + civilDate.getYear() + " / "));
        islamicDate.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", hijriDate.getDayOfMonth()) + " " + hijriDate.getMonthName() + " " + hijriDate.getYear()));
    }
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Sets the shared static click flag in baseActivity for touches that reach the activity
        // itself.
        baseActivity.hasClick=true;
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before any view sees it, so the flag is set even for touches that
        // child views consume.
        baseActivity.hasClick=true;
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Posts a record deletion for one form field and value. On success it finishes the activity
     * held in the static context and, when moveTo is given, builds a Move_Intent for it. That
     * object is not kept, so whatever it does happens inside its constructor. Login and token
     * renewal get the screen id and 127, not the form values.
     */
    public void delete(String formId,String field, String value,String moveTo) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("form_id", formId);
            params.put("field", field);
            params.put("value", value);
            // All four values are sent as strings, with no check for null or empty input.
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                    GlobalVariables._Servername + "v1/form/delete_record?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        progressBar.setVisibility(View.GONE);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            String msg = "";
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                setLogin.id = id;
                                new setLogin().Connect(context, 127);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                new setToken().Connect(context, 127);
                            } else {
                                if (StatusHandler.Status(context, layoutRecycler, status, false, msg)) {
                                    // finish runs before Move_Intent is built in both branches, so
                                    // the next screen is started from an activity that is already
                                    // finishing.
                                    if (moveTo!=null) {
                                        ((Activity) context).finish();
                                        Move_Intent move_intent = new Move_Intent(context, moveTo, "",  "", 1, false, null, null, null);
                                    }else{
                                        ((Activity) context).finish();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }

                    }, error -> progressBar.setVisibility(View.GONE)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "123");
        } else {
            // A retry from the dialog resends the same formId, field, value and moveTo.
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    delete(formId, field, value, moveTo);
                });
            }
        }
    }
    /**
     * True only when the screen size bits equal LARGE; an XLARGE screen returns false here but has
     * already matched isTv in onCreate.
     */
    public boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return large;
    }

    /**
     * Counts as TV when the size bits are XLARGE or the current width in dp is over 600. A
     * 1080px-wide screen at density 2.625 is about 411dp and fails, but the same phone in
     * landscape at 2340px is about 891dp and passes, since the width follows orientation.
     */
    public boolean isTv() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels / dm.density;

        if (((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) || screenWidth > 600) {
            return true;
        }
        return false;
    }
}
