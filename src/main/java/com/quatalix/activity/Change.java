/*
 * Lets a signed-in user choose an active group and chart, and send which items are marked
 * view-all, through a profile endpoint. onCreate applies the stored theme, builds two
 * right-to-left lists and two spinners, wires the two OK buttons to setChangeAll, and then calls
 * Connect. Connect posts cas_id, fills the static itemList1 (groups) and itemList2 (charts) from
 * the reply, and binds both lists to the spinners and recycler views. A spinner pick that differs
 * from the stored id calls setChange. A status of "8" from setChange or setChangeAll triggers
 * getProfile, which copies the profile reply into SharedPref. Each request first checks
 * connectivity and, when offline, shows a dialog whose button retries the same call.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterChange;
import com.quatalix.adapter.LazyAdapterspinnerChange;
import com.quatalix.function.Devices;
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
import com.quatalix.function.visibility;
import com.quatalix.item.NOTIF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen state lives in fields that the network callbacks share. The lists and several views
 * are static, so they are reachable from the Volley lambdas and from any other code that names
 * this class. The two selected ids guard the spinner listeners against sending repeat requests.
 */
public class Change extends baseActivity {
    private Context context;
    private show_connection showConnection;
    LazyAdapterChange adapter1;
    LazyAdapterChange adapter2;
    /**
     * Group items and chart items. Both are cleared in onCreate and replaced with new list objects
     * in Connect, so code holding the old list reference after a reload still sees the old data.
     * setChangeAll reads view_all from these same objects at the moment a button is pressed.
     */
    public static List<NOTIF> itemList1 = new ArrayList<>();
    public static List<NOTIF> itemList2 = new ArrayList<>();
    RecyclerView recyclerGroup, recyclerChart;
    /**
     * Static so the Connect callback can show, hide and bind them after the response arrives.
     */
    static Spinner groupSpinner,chartSpinner;
    TextView ok1, ok2;
    private static LinearLayout chartLayout;
    private static ProgressBar progressBar;
    private static RelativeLayout rel;
    static TextView groupTxt,chartTxt;
    /**
     * Seeded from the groups_id and charts_id preferences in onCreate. Each spinner listener
     * compares the picked id with this value, so re-selecting the stored item sends nothing.
     * Example: the stored id is "5" and the list ids are ["3","5"]. The loop selects position 1,
     * the listener sees "5" equal to the stored value, and no request is made. If the user then
     * picks position 0, "3" is stored here and setChange is called with "3".
     */
    String selected_group_id = "", selected_chart_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be set before setContentView inflates the layout. The preference is read
        // again for each comparison. Any value other than the five listed ones falls through to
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
        setContentView(R.layout.activity_change);
        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_change);
        TextView id = findViewById(R.id.title);
        id.setText("تغییر");
        showConnection = new show_connection(this);
        // Empties any items left from an earlier instance, because these lists are static. Nothing
        // stale is shown before Connect's reply replaces them.
        itemList1.clear();
        itemList2.clear();
        chartLayout = findViewById(R.id.chartLayout);
        progressBar = findViewById(R.id.progressBar);
        // Hidden until Connect shows it, through visibility.setVisibility, while the request runs.
        progressBar.setVisibility(View.INVISIBLE);
        rel = findViewById(R.id.rel);
        context = this;
        recyclerGroup = findViewById(R.id.recyclerviewGroup);
        // A staggered grid with one vertical span behaves as a plain vertical list. Nested
        // scrolling is turned off so the outer layout does the scrolling. The right-to-left
        // direction matches the right-to-left header text.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerGroup.setLayoutManager(layoutManager);
        recyclerGroup.setNestedScrollingEnabled(false);
        recyclerGroup.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerChart = findViewById(R.id.recyclerviewChart);
        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerChart.setLayoutManager(layoutManager2);
        recyclerChart.setNestedScrollingEnabled(false);
        recyclerChart.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The last saved ids. Connect uses them to restore each spinner's position, and the
        // listeners use them to skip repeat requests.
        selected_group_id = SharedPref.getDefaults("groups_id", context);
        selected_chart_id = SharedPref.getDefaults("charts_id", context);
        groupSpinner = findViewById(R.id.groupSpinner);
        chartSpinner = findViewById(R.id.chartSpinner);
        groupTxt = findViewById(R.id.groupTxt);
        chartTxt = findViewById(R.id.chartTxt);
        ok1 = findViewById(R.id.ok1);
        // Sends the view-all set for the group items.
        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChangeAll(showConnection, context, "groups");
            }
        });
        ok2 = findViewById(R.id.ok2);
        // Sends the view-all set for the chart items.
        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChangeAll(showConnection, context, "charts");
            }
        });
        // First load of both lists. It runs only after every view field above is assigned, because
        // the response handler uses them.
        Connect(showConnection, context);
    }

    /**
     * Takes a View, so it is a click handler and not the system back callback. It only finishes
     * the activity.
     */
    public void onBackPressed(View v) {
        finish();
    }

    /**
     * The dialog checks use the field showConnection, while the parameter showConnection1 is
     * handed to setLogin and setToken. The context parameter shadows the field; the request body
     * and the callbacks use this.context.
     */
    public void Connect(show_connection showConnection1, Context context) {
        if (hasConnection.isConnected(context)) {
            // Dismisses a connectivity dialog left open from an earlier offline attempt.
            if(showConnection.isShowing()) showConnection.dismiss();
            visibility.setVisibility(rel, progressBar, true);
            // The body carries only cas_id. The token goes in a header, set in getHeaders below.
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", this.context));
            final JSONObject par = new JSONObject(params);
            Log.e("param", par.toString());
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/profile/change"+"?t="+System.currentTimeMillis(), par, response -> {
                        // The progress state is reset before parsing, so it is cleared even when
                        // parsing later fails.
                        visibility.setVisibility(rel, progressBar, false);
                        try {
                        // A missing or non-numeric status throws JSONException, which the outer
                        // catch turns into an error toast.
                        int status = response.getInt("status");
                        String msg = "";
                        // The message is optional. When it is absent, msg stays "" and only the
                        // stack trace is printed.
                        try {
                            msg = response.getString("message");
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        Log.e("res", response.toString());
                        // Status 2 goes to setLogin and statuses -2 and -3 go to setToken; each
                        // receives showConnection1 on its static field first. Any other status
                        // goes to StatusHandler.Status, and the lists are parsed only when it
                        // returns true.
                        if (status == 2) {
                            setLogin.showConnection = showConnection1;
                            new setLogin().Connect(this.context, 1);
                        }else if(status == -2 || status == -3 ){
                            setToken.showConnection = showConnection1;
                            new setToken().Connect(this.context, 1);
                        }else if (StatusHandler.Status(context, rel, status,false, msg)) {
                            try {
                                // A TypeToken is needed because List<NOTIF> loses its element type
                                // at runtime, and Gson has to know to build NOTIF objects.
                                itemList1 = new Gson().fromJson(response.getJSONArray("groups").toString(), new TypeToken<List<NOTIF>>() {
                                }.getType());
                                // An empty group array hides the group picker and its label. A
                                // non-empty one shows them again, which matters when the call is
                                // repeated.
                                if(itemList1.size() == 0){
                                    groupSpinner.setVisibility(View.GONE);
                                    groupTxt.setVisibility(View.GONE);
                                }else {
                                    groupSpinner.setVisibility(View.VISIBLE);
                                    groupTxt.setVisibility(View.VISIBLE);
                                }
                                itemList2 = new Gson().fromJson(response.getJSONArray("charts").toString(), new TypeToken<List<NOTIF>>() {
                                }.getType());
                                // For charts, the whole chartLayout is also hidden when the array
                                // is empty.
                                if(itemList2.size() == 0){
                                    chartSpinner.setVisibility(View.GONE);
                                    chartTxt.setVisibility(View.GONE);
                                    chartLayout.setVisibility(View.GONE);
                                }else {
                                    chartSpinner.setVisibility(View.VISIBLE);
                                    chartTxt.setVisibility(View.VISIBLE);
                                    chartLayout.setVisibility(View.VISIBLE);
                                }
                                LazyAdapterspinnerChange groupSpinnerAdapter = new LazyAdapterspinnerChange(this.context, itemList1, null);
                                groupSpinner.setAdapter(groupSpinnerAdapter);
                                // Fires when the user picks an item. It makes a request only when
                                // the picked id differs from selected_group_id, and it updates
                                // that field before calling setChange.
                                groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if(!selected_group_id.equals(itemList1.get(position).getId())) {
                                            selected_group_id = itemList1.get(position).getId();
                                            setChange(showConnection1, context, "groups", itemList1.get(position).getId());
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                                // The loop does not break, so if several items share the stored
                                // id, the last one stays selected. When none matches, the spinner
                                // keeps its default position.
                                for (int i = 0; i < itemList1.size(); i++) {
                                    if (itemList1.get(i).getId().equals(selected_group_id)) {
                                        groupSpinner.setSelection(i);
                                    }
                                }
                                LazyAdapterspinnerChange chartSpinnerAdapter = new LazyAdapterspinnerChange(this.context, itemList2, null);
                                chartSpinner.setAdapter(chartSpinnerAdapter);
                                // Same guard as the group listener, applied to chart ids and
                                // selected_chart_id.
                                chartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if(!selected_chart_id.equals(itemList2.get(position).getId())) {
                                            selected_chart_id = itemList2.get(position).getId();
                                            setChange(showConnection1, context, "charts", itemList2.get(position).getId());
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                                // Restores the saved chart position in the same way: the last
                                // match wins, and no match leaves the default.
                                for (int i = 0; i < itemList2.size(); i++) {
                                    if (itemList2.get(i).getId().equals(selected_chart_id)) {
                                        chartSpinner.setSelection(i);
                                    }
                                }
                                // The recycler adapters receive the same list objects as the
                                // spinners, so a change to an item is seen by both.
                                adapter1 = new LazyAdapterChange(itemList1, this.context, "groups");
                                recyclerGroup.setAdapter(adapter1);
                                adapter1.notifyDataSetChanged();
                                adapter2 = new LazyAdapterChange(itemList2, this.context, "charts");
                                recyclerChart.setAdapter(adapter2);
                                adapter2.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        // Reached when status itself cannot be read. It shows the generic error
                        // toast.
                        show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
                    }, volleyError -> {
                // A network or HTTP failure clears the progress state and shows the same generic
                // error toast.
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", Change.this.context));
                    return params;
                }
            };
            // Queued with a string tag through the application's shared queue.
            MyApplication.getInstance(context).addToRequestQueue(mJsonObjectRequest, "7");
        } else {
            // Offline path. The dialog's check button dismisses it and calls Connect again, which
            // either sends the request or shows the dialog once more.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(showConnection1, context);
            });
        }
    }

    /**
     * Posts cas_id, id and type ("groups" or "charts") to change_config. Statuses 2 and -2/-3
     * store the dialog, type and id on the static fields of setLogin and setToken before calling
     * Connect. Status 3 clears session preferences and restarts at Splash. Status "8" chains into
     * getProfile and leaves the progress state on for it to clear. Any other reply hides the
     * progress state.
     */
    public void setChange(show_connection show_connection, Context context, String type, String id) {
        if (hasConnection.isConnected(context)) {
            if(showConnection.isShowing()) showConnection.dismiss();
            // The visibility toggle is wrapped so that a failure in it cannot stop the request
            // from being sent.
            try{
                visibility.setVisibility(rel, progressBar, true);
            }catch (Exception e){
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);
            params.put("type", type);
            final JSONObject par = new JSONObject(params);
            Log.e("params", par.toString());
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/profile/change_config"+"?t="+System.currentTimeMillis(), par, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.showConnection = show_connection;
                        setLogin.type = type;
                        setLogin.id = id;
                        new setLogin().Connect(context, 92);
                    }else if(response.getInt("status") == -2 || response.getInt("status") == -3 ){
                        setToken.showConnection = show_connection;
                        setToken.type = type;
                        setToken.id = id;
                        new setToken().Connect(context, 92);
                    } else if(response.getInt("status") == 3){
                        // Status 3 sets cas_id to null and blanks the stored user fields. It then
                        // opens Splash and finishes this screen. The cast holds because
                        // this.context is this activity, assigned in onCreate.
                        SharedPref.setDefaults("cas_id", null, this.context);
                        SharedPref.setDefaults("name", "", this.context);
                        SharedPref.setDefaults("family", "", this.context);
                        SharedPref.setDefaults("username", "", this.context);
                        SharedPref.setDefaults("userCash", "", this.context);
                        SharedPref.setDefaults("save_pic", "", this.context);
                        SharedPref.setDefaults("isOnce", "f", this.context);
                        Intent intent = new Intent(this.context, Splash.class);
                        ((Activity) this.context).startActivity(intent);
                        ((Activity) this.context).finish();
                    }else if (response.getString("status").equals("8")){
                        getProfile(context);
                    } else {
                        visibility.setVisibility(rel, progressBar, false);
                    }
                } catch (JSONException e) {
                    visibility.setVisibility(rel, progressBar, false);
                }
            }, volleyError -> {
                // A network failure only clears the progress state and shows no message.
                visibility.setVisibility(rel, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", Change.this.context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(mJsonObjectRequest, "8");
        } else {
            // Offline path. The retry button resends the same type and id.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setChange(show_connection, context, type, id);
            });
        }
    }

    /**
     * Collects the items whose view_all is "t" for the given type into a JSON array and posts it
     * to change_set. The reply is routed by status in the same way as in setChange. Any type other
     * than "groups" or "charts" sends an empty array.
     */
    public void setChangeAll(show_connection show_connection, Context context, String type) {
        if (hasConnection.isConnected(context)) {
            if(showConnection.isShowing()) showConnection.dismiss();
            try{
                visibility.setVisibility(rel, progressBar, true);
            }catch (Exception e){
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            // Group entries send getGroup_id(), while chart entries below send getId(), so the two
            // lists use different id fields.
            if(type.equals("groups")) {
                for (int i = 0; i < itemList1.size(); i++) {
                    // Only the exact value "t" counts as selected. Example: three groups with
                    // view_all "t", "f", "t" and group ids "4", "7", "9" give
                    // [{"id":"4"},{"id":"9"}].
                    if (itemList1.get(i).getView_all().equals("t")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", itemList1.get(i).getGroup_id());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }else if(type.equals("charts")) {
                for (int i = 0; i < itemList2.size(); i++) {
                    if (itemList2.get(i).getView_all().equals("t")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", itemList2.get(i).getId());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("type", type);
            // The array is sent as a JSON string inside the body, because the parameter map holds
            // only strings. An empty selection sends "[]".
            params.put("item", jsonArray.toString());
            final JSONObject par = new JSONObject(params);
            Log.e("params", par.toString());
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/profile/change_set"+"?t="+System.currentTimeMillis(), par, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.showConnection = show_connection;
                        setLogin.type = type;
                        // Only the type is passed on to setLogin, and likewise to setToken below.
                        new setLogin().Connect(context, 135);
                    }else if(response.getInt("status") == -2 || response.getInt("status") == -3 ){
                        setToken.showConnection = show_connection;
                        setToken.type = type;
                        new setToken().Connect(context, 135);
                    } else if(response.getString("status").equals("3")){
                        SharedPref.setDefaults("cas_id", null, this.context);
                        SharedPref.setDefaults("name", "", this.context);
                        SharedPref.setDefaults("family", "", this.context);
                        SharedPref.setDefaults("username", "", this.context);
                        SharedPref.setDefaults("userCash", "", this.context);
                        SharedPref.setDefaults("save_pic", "", this.context);
                        SharedPref.setDefaults("isOnce", "f", this.context);
                        Intent intent = new Intent(this.context, Splash.class);
                        ((Activity) this.context).startActivity(intent);
                        ((Activity) this.context).finish();
                    }else if (response.getString("status").equals("8")){
                        // Status "8" chains into getProfile, which clears the progress state when
                        // it finishes.
                        getProfile(context);
                    } else {
                        visibility.setVisibility(rel, progressBar, false);
                    }
                } catch (JSONException e) {
                    visibility.setVisibility(rel, progressBar, false);
                }
            }, volleyError -> {
                visibility.setVisibility(rel, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", Change.this.context));
                    return params;
                }
            };
            // Queued under the same tag as setChange.
            MyApplication.getInstance(context).addToRequestQueue(mJsonObjectRequest, "8");
        } else {
            // Offline path. The retry button resends the same type, and the item array is rebuilt
            // from the current lists at that time.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setChangeAll(show_connection, context, type);
            });
        }
    }

    /**
     * Posts cas_id to the profile view endpoint and, when StatusHandler.Status approves, writes
     * the profile fields into SharedPref one by one. Statuses 2 and -2/-3 go to setLogin and
     * setToken without setting their static fields.
     */
    public void getProfile(Context context) {
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject parameters = new JSONObject(params);
            Log.e("p", parameters.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._profile_view+"?t="+System.currentTimeMillis(), parameters,
                    response -> {
                        // The progress state is cleared before parsing, so it is off on every path
                        // that gets a response.
                        visibility.setVisibility(rel, progressBar, false);
                        try {
                            Log.e("profile_res", response.toString());
                            int status = response.getInt("status");
                            String msg = "";
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response.getInt("status") == 2) {
                                new setLogin().Connect(context, 136);
                            }else if(response.getInt("status") == -2 || response.getInt("status") == -3 ){
                                new setToken().Connect(context, 136);
                            } else {
                                // Here StatusHandler.Status is called with true, unlike the false
                                // used in Connect.
                                if (StatusHandler.Status(context, rel, status,true, msg)) {
                                    // The keys are written in order, so a missing key throws
                                    // JSONException partway through. Every key before it is
                                    // already saved, and the error toast is shown. The device name
                                    // is stored from Devices.getDeviceName(), not from the reply.
                                    SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                                    SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                    SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                    SharedPref.setDefaults("city", response.getString("city"), context);
                                    SharedPref.setDefaults("email", response.getString("email"), context);
                                    SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                                    SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                                    SharedPref.setDefaults("gender", response.getString("gender"), context);
                                    SharedPref.setDefaults("userCash", response.getString("price"), context);
                                    SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                                    SharedPref.setDefaults("groups_alias", response.getString("groups_alias"), context);
                                    SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                                    SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);
                                    SharedPref.setDefaults("successor_id", response.getString("successor_id"), context);
                                    // Refreshes charts_id and, below, groups_id in SharedPref.
                                    // This screen's selected_chart_id and selected_group_id are
                                    // not re-read from them.
                                    SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                                    SharedPref.setDefaults("charts_title", response.getString("charts_title"), context);
                                    SharedPref.setDefaults("users_id", response.getString("users_id"), context);
                                    SharedPref.setDefaults("level", response.getString("level"), context);
                                    // supervisor and geographic_coordinates come from the nested
                                    // facilities object, which must be present.
                                    JSONObject facilities = response.getJSONObject("facilities");
                                    SharedPref.setDefaults("supervisor", facilities.getString("supervisor"), context);
                                    SharedPref.setDefaults("geographic_coordinates", facilities.getString("geographic_coordinates"), context);
                                    SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);
                                    SharedPref.setDefaults("tel", response.getString("tel"), context);
                                    SharedPref.setDefaults("zipcode", response.getString("zipcode"), context);
                                    // The reply's type field is stored under user_type.
                                    SharedPref.setDefaults("user_type", response.getString("type"), context);
                                    SharedPref.setDefaults("fax", response.getString("fax"), context);
                                    SharedPref.setDefaults("rating", response.getString("rating"), context);
                                    SharedPref.setDefaults("address", response.getString("address"), context);
                                    SharedPref.setDefaults("name", response.getString("name"), context);
                                    SharedPref.setDefaults("family", response.getString("family"), context);
                                    SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                                    SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);
                                    SharedPref.setDefaults("alias", response.getString("alias"), context);
                                    // The success toast is shown only after every key has been
                                    // written.
                                    show_toast.show(context, "کاربر گرامی!", "اطلاعات شما با موفقیت ثبت شد.", 2);
                                } else {
                                    visibility.setVisibility(rel, progressBar, false);
                                }
                            }
                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(postRequest, "50");
        } else {
            // Offline path. It clears the progress state left on by the caller, then offers a
            // retry through the dialog.
            visibility.setVisibility(rel, progressBar, false);
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getProfile(context);
            });
        }
    }


    // Renders the text as a black-on-white QR code bitmap.
    private Bitmap textToImage(String text, int width, int height) throws WriterException, NullPointerException {
        BitMatrix bitMatrix;
        // An IllegalArgumentException from the encoder, such as for an invalid size, returns null
        // and no bitmap is built.
        try {
            bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, null);
        } catch (IllegalArgumentException e) {
            return null;
        }

        // The bitmap size comes from the matrix itself, not from the requested width and height.
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // One int per module in row-major order. The index is y*width+x; with a width of 200,
        // module (3,2) lands at 403.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {
                // Set modules become opaque black and clear ones opaque white.
                pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // ARGB_4444 stores 4 bits per channel, which still represents pure black and pure white
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        // The stride equals the row width, matching the layout the loop above filled.
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag for touches that no child view consumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before the child views do, so hasClick is set even
        // when a child consumes the touch.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
