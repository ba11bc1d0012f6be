/*
 * Shows one item's requests, log entries and three HTML pages in a single screen, and a radio
 * group switches between them. onCreate applies the saved theme, reads the item id, icon and title
 * arrays from the launching intent, builds three server URLs and loads the request list. Each
 * radio choice then calls getreq, getreport or getweb and changes which views are visible. All
 * three post the same JSON body of cas_id and id with a token header through the shared Volley
 * queue, send status 2 to setLogin and -2 or -3 to setToken, and otherwise let StatusHandler
 * decide whether the result is shown. Views, URLs and the id live in static fields, so onCreate
 * must set them before any request runs.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdaptLog;
import com.quatalix.adapter.LazyAdaptreq;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class report extends baseActivity {
    /**
     * Container handed to StatusHandler.Status by all three request methods along with each
     * response status.
     */
    private static RelativeLayout PrelLayout;
    /**
     * Static, so id keeps the initial empty string or a value from an earlier instance when the
     * intent has no extras; the three URLs are built in onCreate from GlobalVariables.
     */
    private static String id = "", cas_id, Urlrequest, Urlreport, Urlweb;
    private static ListView reportlist;
    private static ProgressDialog progressBar;
    private static WebView web;
    /**
     * Received from the intent and only forwarded to addLog when the floating button is pressed.
     */
    String[] titles, ids;
    private static FloatingActionButton fab;
    RelativeLayout rel, reportrel;
    /**
     * Assigned twice in onCreate and used by the response callbacks, adapters and intents after
     * the activity is running.
     */
    private static Context context;
    RadioGroup rg;
    RadioButton request, report, detial, software, hardware;
    ListView reqlist;
    ImageView icon;
    TextView titletv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initial value is always replaced by the chain below; any stored theme other than the
        // five named ones, including an empty one, ends in AppThemeRed.
        int themee = R.style.AppThemenormal;
        context = this;
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            themee = R.style.AppThemenormal;
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            themee = R.style.AppThemeGreen;
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            themee = R.style.AppThemeYellowBlue;
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            themee = R.style.AppThemeOrange;
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            themee = R.style.AppThemeEmerald;
        else
            themee = R.style.AppThemeRed;
        // setTheme must run before setContentView so the inflated layout uses the chosen style.
        setTheme(themee);
        setContentView(R.layout.madad_activity_report);
        fab = findViewById(R.id.fab);
        web = findViewById(R.id.web);
        context = this;
        reqlist = findViewById(R.id.reqlist);
        reportlist = findViewById(R.id.reportlist);
        rg = findViewById(R.id.rg);
        request = findViewById(R.id.request);
        report = findViewById(R.id.report);
        detial = findViewById(R.id.detial);
        software = findViewById(R.id.software);
        hardware = findViewById(R.id.hardware);
        // An empty StateListDrawable as the button drawable removes the radio circle, leaving only
        // each button's text and background.
        request.setButtonDrawable(new StateListDrawable());
        report.setButtonDrawable(new StateListDrawable());
        detial.setButtonDrawable(new StateListDrawable());
        software.setButtonDrawable(new StateListDrawable());
        hardware.setButtonDrawable(new StateListDrawable());
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        rel = findViewById(R.id.rel);
        PrelLayout = findViewById(R.id.PrelLayout);
        reportrel = findViewById(R.id.reportrel);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        titletv.setText(getString(R.string.Request));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {

                // An icon string containing "svg" is turned into SVG markup by svg.setSvg and
                // rendered to a Picture; anything else is treated as an image address for Picasso,
                // with R.drawable.name as placeholder and error image.
                if (bundle.getString("pic").contains("svg")) {
                    SVG s = SVG.getFromString(svg.setSvg(bundle.getString("pic")));

                    runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(s.renderToPicture())));

                } else
                    Picasso.with(this).load(bundle.getString("pic")).placeholder(R.drawable.name).error(R.drawable.name).into(icon);
            } catch (Exception e) {
                // Any exception here, including a null "pic" extra or SVG markup that fails to
                // parse, falls back to the default icon.
                icon.setImageResource(R.drawable.name);
            }
        }
        if (bundle != null) {
            id = bundle.getString("id");
            titles = bundle.getStringArray("titles");
            ids = bundle.getStringArray("ids");
        }

        // cas_id and id are sent with every request, so both are fixed here before the first
        // getreq call.
        cas_id = SharedPref.getDefaults("cas_id", this);
        String Servername = GlobalVariables._Servername;
        Urlreport = Servername + GlobalVariables._SearchLog;
        Urlrequest = Servername + GlobalVariables._Request;
        Urlweb = Servername + GlobalVariables._Web;

        // The request list is loaded once straight away so the default tab has data.
        getreq();

        // Each branch fetches its section and then sets visibility; the request branch does not
        // touch reportlist, while the report branch shows reportrel, which wraps the log list and
        // the add button.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.request) {
                getreq();
                reqlist.setVisibility(View.VISIBLE);
                web.setVisibility(View.GONE);
                reportrel.setVisibility(View.GONE);
            } else if (checkedId == R.id.report) {
                getreport();
                reqlist.setVisibility(View.GONE);
                reportlist.setVisibility(View.VISIBLE);
                web.setVisibility(View.GONE);
                reportrel.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.detial) {
                getweb("details");
                reqlist.setVisibility(View.GONE);
                reportlist.setVisibility(View.GONE);
                web.setVisibility(View.VISIBLE);
                reportrel.setVisibility(View.GONE);
            } else if (checkedId == R.id.software) {
                getweb("software");
                reqlist.setVisibility(View.GONE);
                reportlist.setVisibility(View.GONE);
                web.setVisibility(View.VISIBLE);
                reportrel.setVisibility(View.GONE);
            } else if (checkedId == R.id.hardware) {
                getweb("hardware");
                reqlist.setVisibility(View.GONE);
                reportlist.setVisibility(View.GONE);
                web.setVisibility(View.VISIBLE);
                reportrel.setVisibility(View.GONE);
            }
        });
        // Checking the request button fires the listener above only if its checked state actually
        // changes, and in that case getreq runs a second time.
        request.setChecked(true);
    }

    /**
     * Fetches log entries for the current id and fills reportlist; unlike the other two methods it
     * shows no progress dialog.
     */
    public void getreport() {
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();

            params.put("cas_id", cas_id);
            params.put("id", id);
            JSONObject jsonObject = new JSONObject(params);

            // The millisecond timestamp gives every request a different URL, so two calls to the
            // same endpoint never share one.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, Urlreport + "?t=" + System.currentTimeMillis(), jsonObject, response -> {

                try {
                    // A missing or non-numeric "status" throws JSONException, which is caught
                    // below and shown as an error toast.
                    int s = response.getInt("status");
                    String message = "";
                    try {
                        // "message" is optional; when absent it stays empty and only the stack
                        // trace is printed.
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (s == 2) {
                        setLogin z = new setLogin();
                        // The same numeric code goes to setLogin and setToken, and each of the
                        // three methods passes its own code: 61, 62 or 63.
                        z.Connect(context, 61);
                    } else if (s == -2 || s == -3) {
                        setToken z = new setToken();
                        z.Connect(context, 61);
                    } else {
                        if (StatusHandler.Status(context, PrelLayout, s, true, message)) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            // The add button is wired only after a successful log response, so
                            // before that a tap on it does nothing here; the new intent carries
                            // the id and both title arrays.
                            fab.setOnClickListener(v -> {
                                Intent n = new Intent(context, addLog.class);
                                n.putExtra("id", id);
                                n.putExtra("ids", ids);
                                n.putExtra("titles", titles);
                                ((Activity) context).startActivity(n);
                            });

                            // The five arrays are parallel, indexed by position in "result"; if
                            // any entry lacks a field, the JSONException skips the adapter update
                            // and shows the error toast.
                            if (jsonArray.length() > 0) {
                                String[] typel = new String[jsonArray.length()];
                                String[] creatorl = new String[jsonArray.length()];
                                String[] descl = new String[jsonArray.length()];
                                String[] datel = new String[jsonArray.length()];
                                String[] timel = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    typel[i] = jsonArray.getJSONObject(i).getString("type");
                                    creatorl[i] = jsonArray.getJSONObject(i).getString("creator");
                                    descl[i] = jsonArray.getJSONObject(i).getString("description");
                                    datel[i] = jsonArray.getJSONObject(i).getString("creation_date");
                                    timel[i] = jsonArray.getJSONObject(i).getString("creation_time");
                                }
                                // The adapter receives time before date, which differs from the
                                // order the arrays are declared in.
                                LazyAdaptLog adapter = new LazyAdaptLog(context, typel, creatorl, timel, datel, descl);
                                reportlist.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else
                                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.nolog), 1);
                        } else
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                }
            }, error -> show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1)) {

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonReq, "92");
        } else
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
    }

    /**
     * Fetches the requests for the current id, fills reqlist and opens answer_detail for a tapped
     * row.
     */
    public void getreq() {
        if (hasConnection.isConnected(context)) {
            // The dialog was made non-cancelable in onCreate, so it stays until one of the dismiss
            // calls below.
            progressBar.setMessage("لطفا منتظر بمانید...");
            progressBar.show();
            Map<String, String> params = new HashMap<>();

            params.put("cas_id", cas_id);
            params.put("id", id);
            JSONObject jsonObject = new JSONObject(params);

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, Urlrequest + "?t=" + System.currentTimeMillis(), jsonObject, response -> {

                try {
                    int s = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (s == 2) {
                        setLogin z = new setLogin();
                        z.Connect(context, 62);
                    } else if (s == -2 || s == -3) {
                        setToken z = new setToken();
                        z.Connect(context, 62);
                    } else {
                        if (StatusHandler.Status(context, PrelLayout, s, true, message)) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            // Built to the length of "result"; an empty array yields an empty
                            // adapter and no toast, unlike getreport.
                            String[] titlel = new String[jsonArray.length()];
                            String[] statusl = new String[jsonArray.length()];
                            String[] idl = new String[jsonArray.length()];
                            String[] colorl = new String[jsonArray.length()];

                            for (int i = 0; i < jsonArray.length(); i++) {
                                titlel[i] = jsonArray.getJSONObject(i).getString("title");
                                statusl[i] = jsonArray.getJSONObject(i).getString("status");
                                idl[i] = jsonArray.getJSONObject(i).getString("id");
                                colorl[i] = jsonArray.getJSONObject(i).getString("color");
                            }
                            LazyAdaptreq adapter = new LazyAdaptreq(context, titlel, statusl, colorl);
                            reqlist.setAdapter(adapter);

                            // Position i in the list matches index i in idl, so a tap on the third
                            // row sends idl[2] as request_id.
                            reqlist.setOnItemClickListener((adapterView, view, i, l) -> {
                                Intent n = new Intent(context, answer_detail.class);
                                n.putExtra("request_id", idl[i]);
                                startActivity(n);
                            });
                            progressBar.dismiss();
                        } else
                            progressBar.dismiss();
                    }
                } catch (JSONException e) {
                    progressBar.dismiss();
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonReq, "93");
        } else
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
    }

    /**
     * Loads one HTML section whose JSON key equals type, one of "details", "software" or
     * "hardware" from the radio listener, into the WebView.
     */
    public void getweb(String type) {
        if (hasConnection.isConnected(context)) {
            progressBar.setMessage("لطفا منتظر بمانید...");
            progressBar.show();
            Map<String, String> params = new HashMap<>();

            params.put("cas_id", cas_id);
            params.put("id", id);
            JSONObject jsonObject = new JSONObject(params);

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, Urlweb + "?t=" + System.currentTimeMillis(), jsonObject, response -> {

                try {
                    int s = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (s == 2) {
                        // The static type field is set before Connect is called, the same value
                        // this method was invoked with.
                        setLogin.type = type;
                        setLogin z = new setLogin();
                        z.Connect(context, 63);
                    } else if (s == -2 || s == -3) {
                        setToken.type = type;
                        setToken z = new setToken();
                        z.Connect(context, 63);
                    } else {
                        if (StatusHandler.Status(context, PrelLayout, s, true, message)) {
                            try {
                                // Prepended to the server HTML: declares a font from the app's
                                // font resources and forces right-to-left direction, the font and
                                // a 14px size on every element.
                                String sTyle = "<style>@font-face {font-family: IRANSansWeb;font-style: normal;font-weight: normal;src: url('file:///android_res/font/iransansweb_fanum.ttf');src: url('file:///android_res/font/iransansweb_fanum.ttf') format('embedded-opentype');/* IE6-8 */src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff2');/* FF39+,Chrome36+, Opera24+*/src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff');/* FF3.6+, IE9, Chrome6+, Saf5.1+*/src: url('file:///android_res/font/iransansweb_fanum.ttf') format('truetype');}* {direction: rtl !important;font-family: 'IRANSansWeb' !important;font-size: 14px;line-height: 2;}</style>";

                                // An empty base URL and UTF-8 encoding are passed; the style block
                                // and the server HTML are joined as one document.
                                web.loadDataWithBaseURL("", sTyle + response.getString(type), "text/html", "UTF-8", "");
                            } catch (JSONException e) {

                                // A response without the requested key is only logged; the WebView
                                // keeps its old content and the dialog is still dismissed below.
                                e.printStackTrace();
                            }

                            progressBar.dismiss();
                        } else
                            progressBar.dismiss();
                    }
                } catch (JSONException e) {
                    progressBar.dismiss();
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonReq, "94");
        } else
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
    }

    /**
     * Takes a View, so it overloads rather than overrides the system back callback and matches the
     * signature of a click handler; it closes the screen.
     */
    public void onBackPressed(View v) {
        finish();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both touch hooks set the inherited hasClick flag and then pass the event on unchanged.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees touches that child views consume, which onTouchEvent alone would
        // miss.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
