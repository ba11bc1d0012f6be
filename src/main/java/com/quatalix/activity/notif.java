/*
 * Shows a notification-settings screen. On creation it applies a stored colour theme, builds two
 * single-column lists over the static notifType and notifItems lists, and loads both from the
 * server with notifications(). The load and save calls share one shape: a POST carrying cas_id
 * from SharedPref and a token header, a spinner toggled around the call, and a status check that
 * sends -2/-3 to setToken, 2 to setLogin and anything else to StatusHandler. The set button calls
 * updateNotifications, which posts the ids of checked entries from getAllNotifArray and closes the
 * screen 3000 ms after success.
 */
package com.quatalix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterNotificationNew;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class notif extends baseActivity {
    public static Context context;

    private static RelativeLayout rel;

    private static show_connection showConnection;

    /**
     * Both lists are static and shared by every instance of this screen; the response handlers
     * clear and refill them in place rather than reassigning them, so the list objects handed to
     * the two adapters in onCreate stay the ones that get filled.
     */
    public static List<NOTIF> notifType = new ArrayList<>();
    public static List<NOTIF> notifItems = new ArrayList<>();

    private static ProgressBar progressBar;

    RecyclerView recyclerType, recyclerItems;

    LazyAdapterNotificationNew adapterNotificationNew, adapterTypeNotification;


    Button set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The theme must be chosen before setContentView inflates the layout; values blue, green,
        // yellow-blue, orange and emerald map to their styles, and any other stored value falls
        // through to the red theme.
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

        setContentView(R.layout.activity_notification_settings);

        ImageView icon =  findViewById(R.id.icon);
        icon.setImageResource(R.drawable.notification);

        TextView title = findViewById(R.id.title);
        title.setText("پیام ها");

        context = this;
        showConnection = new show_connection(this);
        rel = findViewById(R.id.rel);

        recyclerType =  findViewById(R.id.recyclerType);
        recyclerItems =  findViewById(R.id.recyclerItems);

        // Span count 1 with orientation 1 (vertical) gives a single vertical column; the item list
        // below uses the same layout.
        StaggeredGridLayoutManager gridLayoutManagerType = new StaggeredGridLayoutManager(1, 1);
        recyclerType.setLayoutManager(gridLayoutManagerType);
        // The two adapters share one class but are built over different lists and with a different
        // second argument, 1 here and 2 for the item list.
        adapterTypeNotification = new LazyAdapterNotificationNew(notifType, 1);
        recyclerType.setAdapter(adapterTypeNotification);

        StaggeredGridLayoutManager gridLayoutManagerItems = new StaggeredGridLayoutManager(1, 1);
        recyclerItems.setLayoutManager(gridLayoutManagerItems);
        adapterNotificationNew = new LazyAdapterNotificationNew(notifItems, 2);
        recyclerItems.setAdapter(adapterNotificationNew);

        set = findViewById(R.id.set);
        set.setOnClickListener(view -> updateNotifications());

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Loading starts only after both adapters and the progress bar exist, because the response
        // handler notifies the adapters and both callbacks toggle the progress bar.
        notifications();

    }


    /**
     * Takes a View parameter, so it is a separate method from the no-argument
     * Activity.onBackPressed and does not override it; it just finishes this activity.
     */
    public void onBackPressed(View view) {
        finish();
    }



    /**
     * Fetches both notification lists for the stored cas_id and replaces the contents of notifType
     * and notifItems, or shows the disconnect toast when there is no connection and sends nothing.
     */
    public void notifications() {

        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject jRequest = new JSONObject(params);

            Log.e("parameters", jRequest.toString());
            // The millisecond timestamp appended as the t query value makes each request URL
            // different from the previous one.
            JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Notification + "?t=" + System.currentTimeMillis(), jRequest,
                    response -> {
                        // The progress state is reset first in both the success and error
                        // callbacks, so the spinner is cleared whatever the outcome.
                        visibility.setVisibility(rel, progressBar, false);

                        int status;
                        String message = "";
                        try {
                            status = response.getInt("status");
                            // The message is read in its own try because org.json throws when the
                            // key is absent; a missing message leaves it empty instead of aborting
                            // the status handling.
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == -2 || status == -3) {
                                new setToken().Connect(context, 16);
                            } else {
                                if (status == 2) {
                                    new setLogin().Connect(context, 16);
                                } else if (StatusHandler.Status(context, rel, status, true, message)) {

                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<NOTIF>>() {
                                    }.getType();
                                    // If type_notifi is missing, getJSONArray throws before
                                    // anything is cleared and the old lists stay; if only
                                    // list_notifi is missing, the type list has already been
                                    // replaced but the item list keeps its old contents, and the
                                    // error toast is shown in both cases.
                                    List<NOTIF> tmp = new ArrayList<>(gson.fromJson(response.getJSONArray("type_notifi").toString(), listType));

                                    notifType.clear();
                                    notifType.addAll(tmp);
                                    adapterTypeNotification.notifyDataSetChanged();

                                    Gson gson2 = new Gson();
                                    Type listType2 = new TypeToken<List<NOTIF>>() {
                                    }.getType();
                                    List<NOTIF> tmp2 = new ArrayList<>(gson2.fromJson(response.getJSONArray("list_notifi").toString(), listType2));
                                    notifItems.clear();
                                    notifItems.addAll(tmp2);
                                    adapterNotificationNew.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }


                    }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }

            };

            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance(context).addToRequestQueue(mJsonRequest, "64");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }


    }

    /**
     * Sends the ids of every checked type and item for the stored cas_id, then on success shows a
     * confirmation toast and schedules the screen to close.
     */
    public void updateNotifications() {

        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);


            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            try {
                // Because params is a String map, the array is sent as its JSON text inside a
                // string field, not as a nested array; if building it throws, the notification key
                // is left out and the request is still sent.
                params.put("notification", String.valueOf(getAllNotifArray()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jRequest = new JSONObject(params);

            Log.e("parameters", jRequest.toString());
            JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Update_Notification + "?t=" + System.currentTimeMillis(), jRequest,
                    response -> {
                        visibility.setVisibility(rel, progressBar, false);
                        int status;
                        String message = "";
                        try {
                            status = response.getInt("status");
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == -2 || status == -3) {
                                new setToken().Connect(context, 17);
                            } else {
                                if (status == 2) {
                                    new setLogin().Connect(context, 17);
                                } else if (StatusHandler.Status(context, rel, status, true, message)) {
                                    show_toast.show(context, "کاربر گرامی!", "با موفقیت ارسال شد", 2);
                                    Handler handler = new Handler();
                                    // Close the screen shortly after a successful update
                                    Runnable refresh = new Runnable() {
                                        @Override
                                        public void run() {
                                            ((Activity) context).finish();
                                        }
                                    };
                                    // The screen stays open for 3000 ms after the success toast;
                                    // the cast to Activity holds because context is set to this
                                    // activity in onCreate.
                                    handler.postDelayed(refresh, 3000);



                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }


                    }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }

            };

            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest, "65");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }


    }


    /**
     * Collects an {"id": ...} object for every entry whose checked flag equals "t", all types
     * first and then all items; for example checked type A and items B and C give
     * [{"id":A},{"id":B},{"id":C}]. Empty lists or no checked entries give an empty array.
     */
    public JSONArray getAllNotifArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < notifType.size(); i++) {
            // Only the exact string "t" counts as checked; any other value, including "T" or
            // "true", is skipped.
            if (notifType.get(i).getChecked().equals("t")) {
                JSONObject obj1 = new JSONObject();
                obj1.put("id", notifType.get(i).getId());
                jsonArray.put(obj1);
            }
        }

        for (int j = 0; j < notifItems.size(); j++) {
            if (notifItems.get(j).getChecked().equals("t")) {
                JSONObject obj1 = new JSONObject();
                obj1.put("id", notifItems.get(j).getId());
                jsonArray.put(obj1);
            }
        }


        return jsonArray;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag whenever a touch reaches the activity's own
        // onTouchEvent, which happens only when no view in the window consumed it.
        hasClick = true;
        return super.onTouchEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent runs for every touch sent to the window before any child view sees
        // it, so this sets hasClick even when a child view consumes the touch.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }

}
