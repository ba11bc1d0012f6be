/*
 * Shows the log entries fetched from the server for one record. onCreate applies the saved theme,
 * loads the header icon and the intent extras, wires the floating button to open addLog with the
 * same id, titles and ids, and then calls connect. connect posts cas_id with an empty id to the
 * search-log URL. Its Volley callback either starts re-login or token renewal, or, once
 * StatusHandler accepts the status, splits the result array into parallel string arrays for
 * LazyAdaptLog. The static context, cas_id and VrelLayout must be set in onCreate before connect
 * runs, because the callback and header code read them.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdaptLog;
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

public class searchLogs extends baseActivity {
    TextView titletv;
    ImageView icon;
    String[] titles, ids;
    String id;
    /**
     * Static, so it is shared by every instance and refreshed from preferences on each onCreate.
     */
    private static String cas_id;
    private static RelativeLayout VrelLayout;
    private static Context context;
    String UrlList;
    ListView reqlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load theme
        context = this;
        // setTheme has to run before setContentView, or the inflated views keep the default theme.
        // Any other stored value, including a missing one, falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else
        if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else
        if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }else  {
            setTheme(R.style.AppThemeRed);}

        // xml
        setContentView(R.layout.madad_activity_logs);
        reqlist = findViewById(R.id.reqlist);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        VrelLayout = findViewById(R.id.vrel);
        // sharedpref
        cas_id = SharedPref.getDefaults("cas_id", this);
        // Global variables
        UrlList = GlobalVariables._Servername + GlobalVariables._SearchLog;

        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        titletv.setText(getString(R.string.Request));

        Bundle b = getIntent().getExtras();
        if (b != null) {

            // If "pic" is absent, getString returns null and contains throws, so the catch shows
            // the default icon. A failed SVG parse ends the same way. Values containing "svg"
            // anywhere are treated as SVG markup, and all others as an image address for Picasso.
            try{  if (b.getString("pic").contains("svg")) {

                SVG svg_req = SVG.getFromString(svg.setSvg(b.getString("pic")));
                // onCreate already runs on the UI thread, so runOnUiThread executes this at once.
                searchLogs.this.runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg_req.renderToPicture())));

            } else {
                Picasso.with(this).load(b.getString("pic"))
                        .placeholder(R.drawable.name)   // optional
                        .error(R.drawable.name)      // optional
                        .into(icon);
            }}catch (Exception e){
                icon.setImageResource(R.drawable.name);

            }

        }
        // The extras are forwarded unchanged to addLog. Without extras the button gets no
        // listener.
        if (b != null) {
                id = b.getString("id");
                titles = b.getStringArray("titles");
                ids = b.getStringArray("ids");


            FloatingActionButton REQ = findViewById(R.id.fab);
            REQ.setOnClickListener(view -> {
                Intent intent = new Intent(searchLogs.this, addLog.class);
                intent.putExtra("id", id);
                intent.putExtra("titles", titles);
                intent.putExtra("ids", ids);
                startActivity(intent);
            });
        }

        // Called last so that reqlist, VrelLayout, cas_id and UrlList are already assigned when
        // the request and its callback use them.
        connect();


    }

    public void connect() {
        if (hasConnection.isConnected(context)) {


            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", cas_id);
            // id is posted as an empty string, whatever the id extra holds.
            postParam.put("id",  "");
            JSONObject postparam = new JSONObject(postParam);
            // The millisecond timestamp query makes every request URL distinct, so no cached
            // response for an earlier URL is reused.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, UrlList+ "?t=" + System.currentTimeMillis(), postparam,
                    response -> {
                        try {

                            // A missing status makes getInt throw, which leads to the error toast
                            // in the catch below.
                            int r = response.getInt("status");

                            String message = "";
                            // message is optional; when it is missing, the empty string goes to
                            // StatusHandler.
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Status 2 and status -2 or -3 are handled before StatusHandler is
                            // consulted. Only a true result from StatusHandler lets the list be
                            // built.
                            if (r == 2) {
                                new setLogin().Connect(context, 78);
                            } else if (r == -2 || r == -3) {
                                new setToken().Connect(context, 78);
                            } else if (StatusHandler.Status(context, VrelLayout, r, true, message)) {
                                JSONArray result = response.getJSONArray("result");
                                // An empty result shows the no-log toast and leaves any earlier
                                // adapter in place.
                                if (result.length() > 0) {
                                    String[] types = new String[result.length()];
                                    String[] creator = new String[result.length()];
                                    String[] description = new String[result.length()];
                                    String[] date = new String[result.length()];
                                    String[] time = new String[result.length()];
                                    // The five arrays are index-aligned, so entry 0 fills types[0]
                                    // through time[0]. If any entry lacks one of the five keys, a
                                    // JSONException aborts the whole list and the error toast is
                                    // shown.
                                    for (int i = 0; i < result.length(); i++) {
                                        types[i] = result.getJSONObject(i).getString("type");
                                        creator[i] = result.getJSONObject(i).getString("creator");
                                        description[i] = result.getJSONObject(i).getString("description");
                                        date[i] = result.getJSONObject(i).getString("creation_date");
                                        time[i] = result.getJSONObject(i).getString("creation_time");
                                    }

                                    // time is passed before date, the reverse of the order in
                                    // which the arrays are filled, so this argument order must
                                    // match LazyAdaptLog's constructor.
                                    LazyAdaptLog adapter = new LazyAdaptLog(context, types, creator, time, date, description);
                                    reqlist.setAdapter(adapter);
                                } else {
                                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.nolog), 1);
                                }

                            }
                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }

                    }, error -> show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1)) {
                @Override
                public Map<String, String> getHeaders() {

                    // The token is read from preferences each time the headers are built, so a
                    // changed token is used without recreating the activity.
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "102");

        } else {
            // When offline, no request is queued and only the disconnect toast appears.
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Takes a View, so it serves as a click callback and is not an override of
     * Activity.onBackPressed(). It just finishes the activity.
     */
    public void onBackPressed(View view) {

        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view consumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sees every touch sent to this window before any view handles it, so hasClick is set even
        // when a child consumes the event.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
