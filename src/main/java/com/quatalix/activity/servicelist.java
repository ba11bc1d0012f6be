/*
 * Shows a list of MODEL items that come from the server and are cached in the local file
 * "servicelist.json". onCreate applies the saved theme and binds the adapter to the static
 * itemList. It then fills the list from the cache if the file exists, and otherwise calls Connect;
 * a true "fromnotif" extra also calls Connect. Connect posts device and account fields and handles
 * re-login or token-refresh status codes. On success it replaces itemList, copies saved active
 * flags across by title and rewrites the cache. Both touch hooks set baseActivity.hasClick.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterService;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.offline;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.MODEL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class servicelist extends baseActivity {
    /**
     * These static fields are assigned in onCreate and read by Connect and its callbacks, so
     * Connect must not run before onCreate has set them.
     */
    private static ProgressDialog progressBar;
    private static RelativeLayout rel;
    private static Context context;
    private static LazyAdapterService adapterService;
    /**
     * Shared by every instance and by the adapter, so it is always cleared and refilled in place
     * and never replaced.
     */
    private static final List<MODEL> itemList = new ArrayList<>();
    private static String cas_id;
    private static show_connection showConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme has to be set before setContentView for the layout to use it. Any value not
        // matched below falls through to the red theme.
        if (SharedPref.getDefaults("theme", servicelist.this).equals("blue"))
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
        setContentView(R.layout.activity_service);
        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_service);
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.toolsText));
        context = this;
        showConnection = new show_connection(servicelist.this);
        ListView list = (ListView) findViewById(R.id.servicelist);
        progressBar = new Custom_Progress(servicelist.this);
        progressBar.setCancelable(true);
        rel = (RelativeLayout) findViewById(R.id.rel);
        TextView refresh = (TextView) findViewById(R.id.refresh);
        // Read once here and then sent as "cas_id" on every Connect call.
        cas_id = SharedPref.getDefaults("cas_id", servicelist.this);
        adapterService = new LazyAdapterService(servicelist.this, itemList);
        list.setAdapter(adapterService);
        refresh.setOnClickListener(v -> Connect());
        // If a cached file exists, the list is shown from it without a network request. The
        // refresh button is then the way to fetch fresh data.
        if (offline.isFilePresent(servicelist.this,"servicelist.json")){
            Gson gson = new Gson();
            String json = offline.read(servicelist.this,"servicelist.json");
            itemList.clear();
            // The TypeToken keeps the generic List<MODEL> type so Gson builds MODEL objects and
            // not plain maps.
            itemList.addAll(gson.fromJson(json, new TypeToken<List<MODEL>>() {
            }.getType()));

            if (itemList.size() != 0)
                adapterService.notifyDataSetChanged();
        } else
            Connect();
        // A launch with "fromnotif" set to true fetches from the server even when the cache has
        // already filled the list.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getBoolean("fromnotif") == true) {
                Connect();
            }
        }
    }

    /**
     * The parameter is a View, so this does not override Activity.onBackPressed(). It only closes
     * the activity when called.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Fetches the item list and merges it into itemList, or shows the no-connection dialog when
     * offline.
     */
    public void Connect() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            // The progress dialog is dismissed in both the success callback and the error
            // callback.
            progressBar.show();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", cas_id);
            jsonParams.put("os", "android");
            // Sends the SDK level as text, for example "30".
            jsonParams.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            jsonParams.put("software", SharedPref.getDefaults("software", context));
            jsonParams.put("software_ver", SharedPref.getDefaults("version", context));
            JSONObject jsonObject = new JSONObject(jsonParams);
            // The current time in milliseconds is appended as a query parameter, so each request
            // URL is different.
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/widget/list" + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        progressBar.dismiss();
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            // "message" is optional. If it is missing, message stays "".
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 starts a re-login and status -2 or -3 starts a token
                            // refresh. In both cases itemList is left as it was.
                            if (status == 2) {
                                new setLogin().Connect(context, 30);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context, 30);
                            } else {
                                // Only when StatusHandler returns true is the result read and the
                                // list replaced.
                                if (StatusHandler.Status(context, rel, status, false, message)) {
                                    Gson gson = new Gson();
                                    itemList.clear();
                                    // A missing "result" throws JSONException, which leads to the
                                    // error toast below.
                                    JSONArray array = response.getJSONArray("result");
                                    String data = array.toString();
                                    itemList.addAll(gson.fromJson(data, new TypeToken<List<MODEL>>() {
                                    }.getType()));
                                    if (itemList.size() != 0) {
                                        // Keep the active flags the user saved for services with the same title
                                        if (offline.isFilePresent(servicelist.this,"servicelist.json")) {
                                            Gson gson1 = new Gson();
                                            String json = offline.read(servicelist.this,"servicelist.json");
                                            List<MODEL> l = gson1.fromJson(json, new TypeToken<List<MODEL>>() {
                                            }.getType());
                                            // This is a mutable copy of the cached list, used only
                                            // as the source of the saved active flags.
                                            List<MODEL> arrayList=new ArrayList<>(l);

                                            if (arrayList.size() != 0) {
                                                // Every server item whose title matches a cached
                                                // item takes that cached active flag. With duplicate
                                                // cached titles, the last match wins. For example,
                                                // cache [A active=true] and server [A active=false,
                                                // B] give A=true, and B keeps the server's value.
                                                for (int i = 0; i < arrayList.size(); i++) {
                                                    for (int j = 0; j < itemList.size(); j++) {
                                                        if (itemList.get(j).getTitle().equals(arrayList.get(i).getTitle()))
                                                            itemList.get(j).setActive(arrayList.get(i).isActive());
                                                    }
                                                }
                                                adapterService.notifyDataSetChanged();
                                                // The cache is replaced with the merged list, so the
                                                // restored flags persist for the next cached launch.
                                                offline.FileDelete(servicelist.this,"servicelist.json");
                                                Gson gson2 = new Gson();
                                                JsonElement element = gson2.toJsonTree(itemList);
                                                JsonArray jsonArray = element.getAsJsonArray();
                                                offline.create(servicelist.this,"servicelist.json",jsonArray.toString());
                                            } else {
                                                // The cache exists but is empty, so the raw server
                                                // array becomes the new cache.
                                                offline.FileDelete(servicelist.this,"servicelist.json");
                                                adapterService.notifyDataSetChanged();
                                                offline.create(servicelist.this,"servicelist.json",array.toString());
                                            }
                                        } else {
                                            // There is no cache yet, so the raw server array is
                                            // saved as the first cache.
                                            adapterService.notifyDataSetChanged();
                                            offline.create(servicelist.this,"servicelist.json",array.toString());
                                        }
                                    } else {
                                        // With an empty result the adapter redraws an empty list,
                                        // and the cache file is left untouched.
                                        adapterService.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // This is reached when "status" or "result" cannot be read from the
                            // response.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }

                    }, error -> {
                // On a network or HTTP error, itemList and the cache are left unchanged.
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The token is read from preferences each time the request asks for its
                    // headers, not when Connect starts.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "103");
        } else {
            // When offline, the dialog's check button dismisses it and calls Connect again, which
            // shows the dialog again if there is still no connection.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect();
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Marks that the user interacted. This hook only receives touches that no child view
        // consumed.
        baseActivity.hasClick = true;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs for every touch before it reaches any view, so hasClick is set even when a
        // child consumes the event.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
