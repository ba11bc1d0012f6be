/*
 * Shows a two-level list by fetching categories and then their nodes from the server for one id,
 * and binding both lists to a LazyAdapterBranch. onCreate picks the theme, resolves the id from
 * the intent, and calls getCategory. A successful getCategory response fills categories and then
 * calls getNode. A successful getNode response fills contents and builds the adapter, so the list
 * is bound only after both requests succeed. Both requests send the id in a JSON POST body and the
 * stored token as a header, and reroute status 2 to setLogin and statuses -2 and -3 to setToken.
 */
package com.quatalix.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterBranch;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.BRANCH;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class questions extends baseActivity {
    private Context context;
    /**
     * Filled by getCategory and read by getNode when it builds the adapter. Each response replaces
     * the list object with the one Gson builds.
     */
    List<BRANCH> categories = new ArrayList<>();
    List<BRANCH> contents = new ArrayList<>();
    /**
     * Static, so an id parsed from one launch's extras stays in effect for later launches that
     * carry no extras. 255 is used only until an id arrives.
     */
    private static Integer id = 255;
    TextView title;
    ListView blist;
    private RelativeLayout PrelLayout;
    private ProgressBar progressBar;
    private show_connection showConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // setTheme must run before setContentView so the layout inflates with the chosen style.
        // Any stored value other than the five listed, including a missing one, falls through to
        // the red theme.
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
        else setTheme(R.style.AppThemeRed);
        setContentView(R.layout.mycontent);

        showConnection = new show_connection(this);

        title = (TextView) findViewById(R.id.title);
        PrelLayout = (RelativeLayout) findViewById(R.id.rel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        context = this;

        blist = (ListView) findViewById(R.id.list);
        // Rows are for display only, not clicks, and at most one row can be checked.
        blist.setClickable(false);
        blist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        title.setText("سؤالات متداول");
        // The default title shown here stays only when no extras arrive.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The id extra must be a decimal string. A missing or non-numeric value makes parseInt
            // throw, and the activity then fails to start.
            id = Integer.parseInt(extras.getString("id"));
            String t = extras.getString("title");
            title.setText(t);
            getCategory(id, context);
        } else {
            getCategory(id, context);
        }


    }

    /**
     * Offline, this shows the connection dialog instead and retries with the same id when its
     * check button is tapped. A successful response chains into getNode, so categories are always
     * fetched first.
     */
    public void getCategory(final int id, final Context context) {
        if (hasConnection.isConnected(this)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> mapP = new HashMap<>();
            mapP.put("id", String.valueOf(id));
            JSONObject parameters = new JSONObject(mapP);
            Log.e("params", parameters.toString());
            // The millisecond timestamp gives every request a distinct URL. That keeps Volley from
            // serving a cached response recorded for an earlier call.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Category_Business + "?t=" + System.currentTimeMillis(),
                    parameters, response -> {
                try {
                    Log.e("res", response.toString());
                    int status = response.getInt("status");
                    String msg = "";
                    // The message is optional. If the key is absent, msg stays empty and the
                    // status handling below still runs.
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 and statuses -2 and -3 hand the id and 151 to the login and token
                    // helpers instead of reading results. StatusHandler.Status decides every other
                    // status, and the result array is parsed only when it returns true.
                    if (status == 2) {
                        setLogin.idSet = id;
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 151);
                    } else if (status == -2 || status == -3) {
                        setToken.idSet = id;
                        setToken setToken = new setToken();
                        setToken.Connect(context, 151);
                    } else if (StatusHandler.Status(this, PrelLayout, status, false, msg)) {
                        Gson gson = new Gson();
                        String jsonOutput = response.getJSONArray("result").toString();
                        Type listType = new TypeToken<List<BRANCH>>() {
                        }.getType();
                        categories.clear();
                        // Assigning the parsed list replaces the object cleared on the line above
                        // rather than refilling it. A missing result array throws JSONException,
                        // which is reported by the catch below.
                        categories = gson.fromJson(jsonOutput, listType);

                        // The same id is reused so that nodes belong to the categories just
                        // loaded.
                        getNode(id, context);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }, error -> {
                Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar, false);
            }) {
                // The token is read from SharedPref each time a request is sent, so a token
                // refreshed by setToken is picked up on the next call.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The tag string lets the application queue identify this request apart from the node
            // request.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "84");
        } else {
            // The retry listener is reattached on every offline call. Each tap dismisses the
            // dialog and starts getCategory again.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getCategory(id, context);
            });
        }
    }

    /**
     * Unlike getCategory, this does nothing when there is no connection, and it passes 152 to the
     * login and token helpers. It sends an empty title alongside the id.
     */
    public void getNode(final int id, final Context context) {
        if (hasConnection.isConnected(context)) {
            Map<String, String> mapP = new HashMap<>();
            mapP.put("id", String.valueOf(id));
            mapP.put("title", "");
            JSONObject parameters = new JSONObject(mapP);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Node_Business + "?t=" + System.currentTimeMillis(),
                    parameters, response -> {
                try {
                    Log.e("res", response.toString());
                    int status = response.getInt("status");
                    String msg = "";
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin.idSet = id;
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 152);
                    } else if (status == -2 || status == -3) {
                        setToken.idSet = id;
                        setToken setToken = new setToken();
                        setToken.Connect(context, 152);
                    } else if (StatusHandler.Status(this, PrelLayout, status, false, msg)) {
                        Gson gson = new Gson();
                        String jsonOutput = response.getJSONArray("result").toString();
                        Type listType = new TypeToken<List<BRANCH>>() {
                        }.getType();
                        contents.clear();
                        contents = gson.fromJson(jsonOutput, listType);
                        visibility.setVisibility(PrelLayout, progressBar, false);
                        // The adapter receives both lists together, so categories must already
                        // hold the getCategory result. Building a new adapter on each response
                        // replaces whatever the list showed before.
                        LazyAdapterBranch adapter = new LazyAdapterBranch(this, categories, contents);
                        blist.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }, error -> {
                Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                visibility.setVisibility(PrelLayout, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "85");
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It simply closes the activity.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Only touches that no child view consumed reach this method. dispatchTouchEvent below marks
     * every touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees each touch before any child view. Setting the shared
        // baseActivity flag here records all user interaction, and the super call still delivers
        // the event normally.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
