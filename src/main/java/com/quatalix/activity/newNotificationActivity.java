/*
 * Shows a paged list of notifications fetched from the server in a right-to-left RecyclerView, and
 * highlights the one whose id came in with the launching intent. onCreate applies the stored
 * theme, wires the views, the swipe-to-refresh and scroll listeners, then calls connectmenu for
 * the first load. connectmenu checks connectivity, posts cas_id with a token header, and sends the
 * reply to re-login, token renewal or StatusHandler; accepted results are parsed into NOTIFICATION
 * objects and appended to the static messages list the adapter displays. The static Page and
 * loading fields are shared by the scroll listener and the response handler, so a new page is only
 * requested after the previous one arrived non-empty.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterNotification2;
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
import com.quatalix.item.BUTTON;
import com.quatalix.item.NOTIFICATION;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class newNotificationActivity extends baseActivity {

    public static RelativeLayout VrelLayout;
    static RelativeLayout relLoading;
    public static ProgressBar progressBar;
    public static LazyAdapterNotification2 adapterNotification;
    TextView title, noMessage;
    ImageView icon;
    private SwipeRefreshLayout swiperefreshlayout;
    private static RecyclerView messagelist;

    private static show_connection showConnection;
    private static ProgressBar loading_progressBar;
    /**
     * Static, so it outlives one activity instance; the adapter is built on this same list, and it
     * is cleared only when a page-1 reply is accepted.
     */
    public static ArrayList<NOTIFICATION> messages = new ArrayList<>();
    /**
     * Starts true so scrolling cannot request another page until the first non-empty reply sets it
     * to false.
     */
    private static boolean loading = true;
    /**
     * Page 1 picks the full-screen progress indicator and makes the reply replace the list; higher
     * values show the bottom loader and append.
     */
    private static int Page = 1;
    /**
     * Id from the "ID_D" extra to mark as read; 0 means none, and without extras the value from an
     * earlier instance stays.
     */
    private static int ID = 0;
    private static int pos = 0;
    private static final List<BUTTON> buttons = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The theme must be set before setContentView so the inflated views use it; any unmatched
        // or other stored value falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_notification);
        final newNotificationActivity context = this;
        // Reset because the static Page may still hold a value from a previous visit.
        Page = 1;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        VrelLayout = (RelativeLayout) findViewById(R.id.VrelLayout);
        relLoading = (RelativeLayout) findViewById(R.id.loadingrel);
        noMessage = (TextView) findViewById(R.id.noMessage);

        showConnection = new show_connection(context);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        messagelist = (RecyclerView) findViewById(R.id.messagelist);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        messagelist.setLayoutManager(mLayoutManager);
        messagelist.setNestedScrollingEnabled(false);
        messagelist.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack));

        // Pull-to-refresh restarts at page 1 so the reply clears the list; the swipe spinner is
        // stopped at once and connectmenu shows its own progress.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            connectmenu(context);
            swiperefreshlayout.setRefreshing(false);
        });

        //create adapter
        adapterNotification = new LazyAdapterNotification2(newNotificationActivity.this, messages, VrelLayout);
        messagelist.setAdapter(adapterNotification);
        messagelist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only on downward scrolls with no request pending; canScrollVertically treats any
                // non-negative argument as "down", so it is false once the bottom is reached,
                // including with an empty list.
                if (!loading && dy > 0) {
                    if (!recyclerView.canScrollVertically(messages.size())) {
                        loading = true;
                        Page++;
                        connectmenu(context);
                    }
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            ID = bundle.getInt("ID_D");
        icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.notification);

        title = (TextView) findViewById(R.id.title);
        title.setText("لیست اعلانات");

        connectmenu(this);
    }

    /**
     * Loads the notification list, or shows the connection dialog whose check button retries this
     * same call.
     */
    public void connectmenu(final Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> parameter = new HashMap<>();
            parameter.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject params = new JSONObject(parameter);
            Log.e("notifP", params.toString());
            // Page 1 overlays progressBar on VrelLayout; later pages only show the bottom loading
            // row.
            if (Page == 1)
                visibility.setVisibility(VrelLayout, progressBar, true);
            else
                relLoading.setVisibility(View.VISIBLE);

            // The current time as a query value makes every URL distinct, so a cached earlier
            // reply is not reused.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/notification/list" + "?t=" + System.currentTimeMillis(), params, response -> {
                // Hides both indicators, since either one may have been shown.
                visibility.setVisibility(VrelLayout, progressBar, false);
                relLoading.setVisibility(View.GONE);
                try {
                    int status = response.getInt("status");
                    Log.e("resP", response.toString());
                    String status_msg = "";
                    // "message" is optional; when absent status_msg stays empty and is still
                    // passed to StatusHandler.
                    try {
                        status_msg = response.getString("message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Status 2 goes to setLogin and -2 or -3 to setToken, both with code 18; any
                    // other status reaches StatusHandler, and the result is parsed only when it
                    // returns true.
                    if (status == 2) {//not login
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 18);
                    } else if (status == -2 || status == -3) {
                        new setToken().Connect(context, 18);
                    } else if (StatusHandler.Status(context, VrelLayout, status, false,status_msg)) {
                        JSONArray result = response.getJSONArray("result");
                        String resultJson = result.toString();
                        Gson gson = new Gson();
                        Type listTypeItemList = new TypeToken<List<NOTIFICATION>>() {
                        }.getType();
                        ArrayList<NOTIFICATION> notificationsArray = gson.fromJson(resultJson, listTypeItemList);
                        if (Page == 1) {
                            messages.clear();
                            adapterNotification.notifyDataSetChanged();
                        }
                        // An empty page steps Page back: 3 becomes 2, and 1 becomes 0 and is reset
                        // to 1; loading stays true, so scrolling stops fetching until a refresh
                        // brings a non-empty page.
                        if (notificationsArray == null || notificationsArray.size() == 0) {
                            if (--Page == -1 || Page == 0)
                                Page = 1;
                            loading = true;
                        } else {
                            messages.addAll(notificationsArray);
                            loading = false;
                            adapterNotification.notifyDataSetChanged();
                            // Ids are compared as strings, so ID 42 matches an item whose getId()
                            // is "42"; the first match gets status "t" and the list is redrawn.
                            if (ID != 0) {
                                pos = -1;
                                for (int i = 0; i < messages.size(); i++) {
                                    if (messages.get(i).getId().equals(String.valueOf(ID))) {
                                        pos = i;
                                        break;
                                    }
                                }
                                if (pos != -1) {
                                    messages.get(pos).setStauts("t");
                                    adapterNotification.notifyDataSetChanged();
                                }
                            }
                        }
                        // The empty-state text follows the whole list, not just the last page.
                        if (messages.size() == 0) {
                            noMessage.setVisibility(View.VISIBLE);
                        } else noMessage.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                // On a network error Page and loading are not changed here.
                visibility.setVisibility(VrelLayout, progressBar, false);
                relLoading.setVisibility(View.GONE);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                /**
                 * Passing some request headers *
                 */
                @Override
                public Map<String, String> getHeaders() {
                    // The stored token goes in a header rather than in the JSON body.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued through the app-wide request queue under tag "66".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "66");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                connectmenu(context);
            });
        }
    }

    /**
     * Back always opens newHome and closes this screen instead of returning to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, newHome.class));
        finish();
    }

    /**
     * Same behaviour for a view click that calls onBackPressed with a View argument.
     */
    public void onBackPressed(View view) {
        startActivity(new Intent(this, newHome.class));
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hasClick is a baseActivity field, set on any touch this activity handles itself.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before child views, so hasClick is set even when a
        // child consumes it.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
