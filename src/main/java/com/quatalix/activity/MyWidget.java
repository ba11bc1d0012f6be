/*
 * Home-screen widget that shows a list fetched from the server for the saved session id. Each
 * update starts a background service and, for every placed widget, wires a refresh button and,
 * when the "widget_project" preference is "t", requests the list. A status 8 answer saves the raw
 * list to a file and binds the widget list to a remote-views service. Other statuses hand off to
 * setLogin or setToken along with the widget id, views and manager, or log out to the splash
 * screen. Tapping a list item comes back as TOAST_ACTION and opens the job screen with the item's
 * id.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.MyService;
import com.quatalix.function.NotesWidgetService;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.offline;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.item.ITEM;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class MyWidget extends AppWidgetProvider {

    /**
     * Action this provider both sends, as the list-item click template, and handles in onReceive.
     */
    public static final String TOAST_ACTION = "com.quatalix.TOAST_ACTION";
    /**
     * Extra key onReceive reads to get the id of the tapped item.
     */
    public  static final String EXTRA_ITEM = "com.quatalix.EXTRA_ITEM";

    /**
     * Broadcast that sends ACTION_APPWIDGET_UPDATE back to this provider, so a tap on the refresh
     * button leads through onReceive to a full onUpdate. Request code 0 and FLAG_UPDATE_CURRENT
     * mean every widget shares one PendingIntent.
     */
    private PendingIntent getPendingSelfIntent(Context context) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // On API 26 and later a background app must use startForegroundService to start a service;
        // older versions use startService.
        Intent intent = new Intent(context, MyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

        for (int appWidgetId : appWidgetIds) {
            Log.e("onUpdate", "onUpdate"+appWidgetId);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_widget);
            // These views, with the refresh click intent, reach the home screen only when
            // updateAppWidget is called; in this class that happens only in Connect's status 8
            // branch.
            views.setOnClickPendingIntent(R.id.updatewiget, getPendingSelfIntent(context));

            // The list is fetched only when the preference holds "t"; otherwise the widget is left
            // unchanged.
            if (SharedPref.getDefaults("widget_project", context).equals("t")) {

                Connect(context,appWidgetId,views,appWidgetManager);
            }

        }
    }
    /**
     * sending data server*
     */


    public void Connect(Context context,int id,RemoteViews views,AppWidgetManager appWidgetManager) {

        // Fetches the list for one widget. With no connection nothing is sent and the widget keeps
        // its last content.
        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();
            // The list is tied to the saved session id; after a logout that value is null.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            final JSONObject jsonObject = new JSONObject(params);
            Log.e("parameters", String.valueOf(jsonObject));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Proj_List+"?t="+System.currentTimeMillis(),
                    jsonObject,
                    res -> {
                        try {

                            Log.e("res", res.toString());
                            int stat = res.getInt("status");
                            // Status 2 and -2/-3 hand the widget id, views and manager to setLogin
                            // or setToken with code 87, so those helpers get what they need to
                            // update this widget.
                            if (stat == 2) {
                                setLogin login = new setLogin();
                                login.position = id;
                                login.views = views;
                                login.appWidgetManager = appWidgetManager;
                                login.Connect(context, 87);
                            } else if (stat == -2 || stat == -3) {
                                setToken token = new setToken();
                                token.position = id;
                                token.views = views;
                                token.appWidgetManager = appWidgetManager;
                                token.Connect(context, 87);

                            } else if (stat == 3) {
                                // Logout on status 3, clearing the same keys as the QR login
                                // screen does.
                                SharedPref.setDefaults("cas_id", null, context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("username", "", context);
                                SharedPref.setDefaults("userCash", "", context);
                                SharedPref.setDefaults("save_pic", "", context);
                                SharedPref.setDefaults("isOnce", "f", context);

                                Intent intent = new Intent(context, Splash.class);
                                // A broadcast receiver is not an Activity, so starting an activity
                                // from it needs FLAG_ACTIVITY_NEW_TASK.
                                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            } else if (stat == 8) {
                                // Parses the result array into ITEM objects; the raw JSON text is
                                // what gets saved to the file.
                                Gson gson = new Gson();
                                String result_company = res.getJSONArray("result").toString();
                                Type type = new TypeToken<List<ITEM>>() {}.getType();
                                ArrayList<ITEM> Object_list = new ArrayList<>();
                                Object_list.addAll(gson.fromJson(result_company, type));

                                // Saves the list as "wiget.json"; the remote-views service given
                                // below is the one that builds the list rows.
                                offline.create(context, "wiget.json", result_company);

                                Intent intent = new Intent(context, NotesWidgetService.class);
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                                // Putting the intent's own URI into its data makes intents for
                                // different widget ids distinct, so each widget gets its own
                                // adapter instead of sharing one.
                                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                                views.setRemoteAdapter(id,   R.id.wigetlist, intent);
                                Intent toastIntent = new Intent(context, MyWidget.class);
                                // Click template for list rows: a row click is sent as this
                                // TOAST_ACTION broadcast with any fill-in extras merged in, and
                                // onReceive reads EXTRA_ITEM from it.
                                toastIntent.setAction(TOAST_ACTION);
                                toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                                PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0,
                                        toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                views.setPendingIntentTemplate(R.id.wigetlist, toastPendingIntent);
                                // Pushes the views, adapter and click wiring to this widget, then
                                // tells the list its data changed so its rows are rebuilt.
                                appWidgetManager.updateAppWidget(id, views);
                                appWidgetManager.notifyAppWidgetViewDataChanged(id,R.id.wigetlist);
                            }

                        } catch (JSONException e) {
                            // A malformed answer is only logged; the widget keeps whatever it
                            // showed before.
                            Log.e("JSONException", e.toString());

                        }

                    }, error -> {
                Log.e("VolleyError", "VolleyError"+error.getMessage());

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // Token is read from preferences when the request is sent, so a token
                    // refreshed by setToken is used on the next refresh.
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Tag "57" marks widget list requests in the shared queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "57");
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("action", action);
        // A refresh tap or device boot looks up every widget placed by this provider and runs
        // onUpdate for all of them.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The component name is built from this class, so only this provider's widgets are
            // refreshed.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (action.equals(TOAST_ACTION))
        {
            int viewIndex = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // The item id is read from the merged row-click extras and passed to My_job as "id".
            String msg = intent.getStringExtra(EXTRA_ITEM);
            Log.e("id", msg);

            Intent i=new Intent(context, My_job.class);
            i.putExtra("id", msg);
            // Needed because this runs from a receiver context, not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // AppWidgetProvider.onReceive dispatches the standard widget broadcasts to their
        // callbacks, so a system update that carries widget ids also reaches onUpdate from here.
        super.onReceive(context, intent);
    }
}
