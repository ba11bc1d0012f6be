/*
 * Builds a tabbed page for one id from the server. onCreate copies the optional extras into static
 * fields, then sends two POSTs together: getParam fills the field grid above the tabs and getTab
 * builds the tabs. Selecting a tab calls showTab, which either fetches a form for FormBuilder or
 * passes the tab id and the stored extras to SearchBuilder. Every request uses baseParams and a
 * token header. A status of 2 hands the id to setLogin and a status of -2 or -3 hands it to
 * setToken, each with its own code (9 tabs, 8 form, 7 params), instead of drawing anything. The
 * views and extras are static, so each onCreate overwrites them and the callbacks act on the
 * latest instance.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.engin.FormBuilder;
import com.quatalix.engin.Griding;
import com.quatalix.engin.SearchBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.OBJECT;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Tabbed service page (Move_Intent "tab/<id>", left menu "tab", car and citizen-card services): v1/widget/tab gives
// the tabs; a "form" tab shows that form (v1/form/view, FormBuilder), any other tab the list of that id
// (SearchBuilder); v1/list/param gives the fields shown above the tabs (car plate, card serial...).
public class formTab extends baseActivity {
    /**
     * Set in onCreate and used by showTab, which runs from the tab listener without a Context
     * argument.
     */
    private static Context context;
    private static LinearLayout paramLayout, tabContent, tabParam;
    private static LockableScrollView scrollView;
    private static TextView titletv;
    private static ImageView icon;
    private static TabLayout tabLayout;
    private static Custom_Progress progressDialog;
    private static show_connection showConnection;
    /**
     * Holds the OPTIONs from the last getTab response; each TabLayout tab also carries its OPTION
     * as its tag.
     */
    private static final List<OPTION> tabs = new ArrayList<>();
    /**
     * Optional extras from the starting intent; getTab and getParam forward them to the server and
     * showTab passes them to SearchBuilder.
     */
    private static String Title, Serial, serial, param3, link;
    /**
     * Public and static so onActivityResult can reach the builder of the form tab that loaded
     * last.
     */
    public static FormBuilder formBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_tab);
        context = this;
        // The statics outlive the activity, so they are cleared before reading extras; otherwise
        // values from an earlier opening would be sent again.
        Title = null;
        Serial = null;
        serial = null;
        param3 = null;
        link = null;
        String id = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without an "id" extra the requests go out with an empty id.
            if (bundle.get("id") != null)
                id = bundle.getString("id");
            Title = bundle.getString("Title");
            Serial = bundle.getString("Serial");
            serial = bundle.getString("serial");
            param3 = bundle.getString("param3");
            link = bundle.getString("link");
        }
        showConnection = new show_connection(this);
        progressDialog = new Custom_Progress(this);
        progressDialog.setCancelable(true);
        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        paramLayout = findViewById(R.id.paramLayout);
        tabParam = findViewById(R.id.tabParam);
        tabContent = findViewById(R.id.tabContent);
        scrollView = findViewById(R.id.scrollview);
        tabLayout = findViewById(R.id.tablayout);
        // The listener is added before getTab adds any tabs; TabLayout selects the first tab added
        // to an empty layout, so the first tab loads as soon as it appears.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab((OPTION) tab.getTag());
            }

            // Tapping the tab that is already selected does not reload its content.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // Both requests share progressDialog, so whichever response comes back first dismisses it.
        getParam(this, id, showConnection, paramLayout, progressDialog);
        getTab(this, id);
    }

    private void showTab(OPTION tab) {
        // The old content is cleared before the next tab is built, for both the form and the list
        // case.
        tabContent.removeAllViews();
        // Only the type "form" goes to getform; a null or any other type is handled as a list.
        if (tab.getType() != null && tab.getType().equals("form")) {
            getform(context, tab.getId());
        } else {
            new SearchBuilder(context, tab.getId(), tabContent, icon, titletv, scrollView, param3, null, null, Title, Serial, tabParam,
                    serial, null, link, null, null, null, null, null, null, null, null).init(context);
        }
    }

    /**
     * Body fields shared by all three requests; callers add their own optional keys to the
     * returned map.
     */
    private static Map<String, String> baseParams(Context c, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("cas_id", SharedPref.getDefaults("cas_id", c));
        params.put("os", "android");
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("software", SharedPref.getDefaults("software", c));
        params.put("software_ver", SharedPref.getDefaults("version", c));
        params.put("id", id);
        return params;
    }

    /**
     * POSTs to the tab endpoint and rebuilds the TabLayout from "result".
     */
    public void getTab(final Context c, final String id) {
        if (hasConnection.isConnected(c)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            progressDialog.show();
            Map<String, String> params = baseParams(c, id);
            // Only extras that are present are sent; serial is sent as "serial_cart" and param3 as
            // "plateNo".
            if (Title != null)
                params.put("Title", Title);
            if (Serial != null)
                params.put("Serial", Serial);
            if (serial != null)
                params.put("serial_cart", serial);
            if (param3 != null)
                params.put("plateNo", param3);
            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());
            // The "t" query parameter holds the current time, so every request URL is different.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Tab + "?t=" + System.currentTimeMillis(), parameters, response -> {
                progressDialog.dismiss();
                Log.e("res", String.valueOf(response));
                try {
                    // A missing "status" throws JSONException and ends in the error toast below.
                    int status = response.getInt("status");
                    String message = "";
                    // "message" is optional; when it is missing the empty string goes to
                    // StatusHandler.
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // setLogin.id and setToken.id are static and must be set before Connect, which
                    // receives no id of its own.
                    if (status == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(c, 9);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        new setToken().Connect(c, 9);
                    } else if (StatusHandler.Status(c, tabContent, status, false, message)) {
                        if (response.has("title"))
                            titletv.setText(response.getString("title"));
                        // The list is cleared and refilled in place because the tab tags point at
                        // its elements.
                        tabs.clear();
                        tabs.addAll(new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                        }.getType()));
                        // Existing tabs are removed first, so a second response replaces the tabs
                        // instead of adding to them.
                        tabLayout.removeAllTabs();
                        for (OPTION tab : tabs) {
                            TabLayout.Tab t = tabLayout.newTab();
                            t.setText(tab.getTitle());
                            t.setTag(tab);
                            tabLayout.addTab(t);
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(c, "کاربر گرامی!", c.getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressDialog.dismiss();
                Log.e("error", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", c));
                    return headers;
                }
            };
            MyApplication.getInstance(c).addToRequestQueue(jsObjRequest, "9");
        } else {
            // Offline, the connection dialog's check button closes it and calls getTab again with
            // the same id.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getTab(c, id);
            });
        }
    }

    /**
     * POSTs the form endpoint for a tab id and builds that form into tabContent.
     */
    public void getform(final Context c, final String id) {
        if (hasConnection.isConnected(c)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            progressDialog.show();
            JSONObject parameters = new JSONObject(baseParams(c, id));
            Log.e("params", parameters.toString());
            // On success the progress dialog is passed to FormBuilder rather than dismissed; the
            // other paths dismiss it themselves.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._from_view + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (status == 2) {
                        progressDialog.dismiss();
                        setLogin.id = id;
                        new setLogin().Connect(c, 8);
                    } else if (status == -2 || status == -3) {
                        progressDialog.dismiss();
                        setToken.id = id;
                        new setToken().Connect(c, 8);
                    } else if (StatusHandler.Status(c, tabContent, status, false, message)) {
                        // The result is a list, but only its first OBJECT becomes the form.
                        List<OBJECT> lists = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OBJECT>>() {
                        }.getType());
                        tabContent.removeAllViews();
                        formBuilder = new FormBuilder(c, lists.get(0), tabContent, progressDialog, scrollView, titletv, id, null, null, false, true);
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    show_toast.show(c, "کاربر گرامی!", "خطا در بارگزاری فرم", Toast.LENGTH_LONG);
                }
            }, error -> {
                progressDialog.dismiss();
                show_toast.show(c, "کاربر گرامی!", "خطا در بارگزاری فرم", Toast.LENGTH_LONG);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", c));
                    return headers;
                }
            };
            MyApplication.getInstance(c).addToRequestQueue(jsonRequest, "8");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getform(c, id);
            });
        }
    }

    /**
     * Takes the dialog, the connection view and the layout as arguments and copies them into
     * setLogin or setToken, so those classes get the objects of this call.
     */
    public void getParam(final Context c, final String id, final show_connection showConnection, final LinearLayout adding_layout, final ProgressDialog progressDialog) {
        if (hasConnection.isConnected(c)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            progressDialog.show();
            Map<String, String> params = baseParams(c, id);
            // Unlike getTab, serial is not sent here.
            if (Title != null)
                params.put("Title", Title);
            if (Serial != null)
                params.put("Serial", Serial);
            if (param3 != null)
                params.put("plateNo", param3);
            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._List_param + "?t=" + System.currentTimeMillis(), parameters, response -> {
                progressDialog.dismiss();
                Log.e("res", String.valueOf(response));
                try {
                    int status = response.getInt("status");
                    // Only status 8 draws the grid; any other status leaves the layout as it is,
                    // without a message.
                    if (status == 2) {
                        setLogin.id = id;
                        setLogin.showConnection = showConnection;
                        setLogin.adding_layout = adding_layout;
                        setLogin.progressDialog = progressDialog;
                        new setLogin().Connect(c, 7);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        setToken.showConnection = showConnection;
                        setToken.adding_layout = adding_layout;
                        setToken.progressDialog = progressDialog;
                        new setToken().Connect(c, 7);
                    } else if (status == 8) {
                        List<TASK> objt = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<TASK>>() {
                        }.getType());
                        adding_layout.removeAllViews();
                        // Griding adds one grid entry per TASK; the second argument is true only
                        // for the last one.
                        Griding gr = new Griding(c, true);
                        for (int i = 0; i < objt.size(); i++)
                            gr.gridObj(objt.get(i), i == objt.size() - 1, adding_layout);
                        // The param area is hidden when the result list is empty.
                        adding_layout.setVisibility(objt.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                progressDialog.dismiss();
                Log.e("error", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", c));
                    return headers;
                }
            };
            MyApplication.getInstance(c).addToRequestQueue(jsObjRequest, "7");
        } else {
            // Offline, the shared dialog that onCreate may have opened is closed before the retry
            // dialog appears.
            progressDialog.dismiss();
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getParam(c, id, showConnection, adding_layout, progressDialog);
            });
        }
    }

    /**
     * Only successful results are forwarded, and only when a form tab has created a FormBuilder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && formBuilder != null)
            formBuilder.onActivityResult(requestCode, data);
    }

    /**
     * hasClick is inherited; it is set on every touch the activity sees.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * Touches that child views consume never reach onTouchEvent; dispatchTouchEvent sees them all,
     * so both are overridden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
