/*
 * Shows a paged list of user messages fetched from the server and opens a single message's text
 * and buttons in a dialog. onCreate applies the stored theme and wires the list, swipe-to-refresh
 * and scroll listener. It then reads an optional message id from the launching intent and calls
 * connectmenu for page 1. connectmenu posts the page number and device fields, then replaces the
 * list for page 1 or appends to it for later pages, using the static loading flag and Page counter
 * to gate further page requests from the scroll listener. connectView is static and uses the
 * static views and dialog that onCreate assigns, so an instance must have been created first. Both
 * requests send the stored token as a header and route status 2 and -2/-3 to setLogin and setToken
 * instead of reading the body.
 */
package com.quatalix.activity;

import android.content.Context;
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
import com.quatalix.adapter.LazyAdapterNotification1;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_message;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.BUTTON;
import com.quatalix.item.NOTIFICATION;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class notificationActivity extends baseActivity {

    /**
     * Adapter over messages, created in onCreate and notified after each change to that list.
     */
    public static LazyAdapterNotification1 adapterNotification;

    ImageView icon;
    TextView title;

    /**
     * Static, so loaded messages outlive a single activity instance; a page 1 response clears it
     * and later pages append to it.
     */
    public static ArrayList<NOTIFICATION> messages = new ArrayList<>();

    /**
     * Gate for the scroll listener: true while a page request is in flight or after an empty page,
     * false after a page with items or a failed request. It starts true, so scrolling asks for
     * nothing until the first non-empty response arrives.
     */
    private static boolean loading = true;
    /**
     * Number of the page to request next; static, so onCreate and refresh reset it to 1.
     */
    private static int Page = 1;
    /**
     * Message id from the launching intent under ID_D; 0 means none, and it keeps its previous
     * static value when the intent carries no extras.
     */
    private static int ID = 0;
    /**
     * Index of the message matching ID from the last search, or -1 when no loaded message matched.
     */
    private static int pos = 0;
    public static RelativeLayout VrelLayout;
    private static RecyclerView messagelist;
    private static ProgressBar loading_progressBar;
    public static ProgressBar progressBar;
    private static show_connection showConnection;
    private SwipeRefreshLayout swiperefreshlayout;
    static RelativeLayout relLoading;
    TextView noMessage;
    /**
     * Buttons from the last view response; cleared and refilled before each dialog is shown.
     */
    private static final List<BUTTON> buttons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The stored theme name picks one of five styles, and any other value falls back to the
        // red theme. setTheme runs before setContentView so the layout is inflated with the chosen
        // style.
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
        // Page is static and may still hold a value from an earlier instance, so it is reset
        // before the first request.
        Page = 1;
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        VrelLayout = findViewById(R.id.VrelLayout);
        relLoading = findViewById(R.id.loadingrel);
        noMessage = findViewById(R.id.noMessage);
        showConnection = new show_connection(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        messagelist = findViewById(R.id.messagelist);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        messagelist.setLayoutManager(layoutManager);
        messagelist.setNestedScrollingEnabled(false);
        messagelist.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        // Kept so the lambdas below pass the activity, not the listener object, to connectmenu.
        notificationActivity context = this;
        swiperefreshlayout.setColorSchemeColors(
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack)
        );

        // Pull-to-refresh restarts at page 1, which makes the response clear the list before
        // adding results. The refresh spinner is hidden at once rather than when the response
        // arrives.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            connectmenu(context);
            swiperefreshlayout.setRefreshing(false);
        });

        adapterNotification = new LazyAdapterNotification1(this, messages, VrelLayout);
        messagelist.setAdapter(adapterNotification);

        messagelist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A new page is requested only when no request is pending, the scroll moved down
                // (dy > 0) and the list can no longer scroll further down, meaning its end is
                // visible. loading is set before the request so later scroll events do not send
                // duplicate requests.
                if (!loading) {
                    if (dy > 0) {
                        if (!recyclerView.canScrollVertically(messages.size())) {
                            loading = true;
                            Page++;
                            connectmenu(context);
                        }
                    }
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID = extras.getInt("ID_D");
        }

        icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_message);
        title = findViewById(R.id.title);
        title.setText("پیام ها");

        // Initial load of page 1.
        connectmenu(this);
    }

    /**
     * Requests the page numbered Page. With no network it shows the connection dialog, whose check
     * button dismisses it and retries this same call.
     */
    public void connectmenu(Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("type", "mobile");
            params.put("based_on", "normal");
            params.put("os", "android");
            params.put("page", String.valueOf(Page));
            params.put("os_ver", String.valueOf(android.os.Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            JSONObject parameters = new JSONObject(params);
            Log.e("mesageParam", parameters.toString());

            // Page 1 uses the full-screen progress indicator; later pages use the smaller loading
            // row instead.
            if (Page == 1) {
                visibility.setVisibility(VrelLayout, progressBar, true);
            } else {
                relLoading.setVisibility(View.VISIBLE);
            }
            // The t query value is the current time in milliseconds, so each request URL differs.
            JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/users_message/list?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        // Both indicators are hidden whichever one was shown.
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        relLoading.setVisibility(View.GONE);
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            // A missing message is tolerated and stays empty; only status is
                            // required here.
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Status 2 and -2/-3 hand off to setLogin and setToken with code 18
                            // and skip the body. Other statuses go through StatusHandler, and the
                            // list changes only when it returns true.
                            if (status == 2) {
                                new setLogin().Connect(context, 18);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context, 18);
                            } else {
                                if (StatusHandler.Status(context, VrelLayout, status, false, message)) {
                                    ArrayList<NOTIFICATION> notificationHeading1 = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<NOTIFICATION>>() {
                                    }.getType());

                                    // On page 1 the old entries are cleared before adding, so a
                                    // refresh replaces rather than duplicates them.
                                    if (Page == 1) {
                                        messages.clear();
                                        adapterNotification.notifyDataSetChanged();
                                    }

                                    // A null or empty result means the previous page was the last:
                                    // Page steps back, clamped to at least 1, and loading stays
                                    // true so scrolling requests nothing more. Example: page 4
                                    // comes back empty, so Page becomes 3; an empty page 1 gives
                                    // 0, which is clamped to 1.
                                    if (notificationHeading1 == null || notificationHeading1.size() == 0) {
                                        Page = Page - 1;
                                        if (Page == -1 || Page == 0) {
                                            Page = 1;
                                        }
                                        loading = true;

                                    } else {
                                        // loading is released only after a page with items,
                                        // letting the next scroll to the end fetch Page + 1.
                                        messages.addAll(notificationHeading1);
                                        loading = false;
                                        adapterNotification.notifyDataSetChanged();
                                        // When opened for a message id, each non-empty page
                                        // rescans the whole list for that id, compared as a
                                        // string, and sets the first match's status to "t".
                                        if (ID != 0) {
                                            pos = -1;
                                            for (int j = 0; j < messages.size(); j++) {
                                                if (messages.get(j).getId().equals(String.valueOf(ID))) {
                                                    pos = j;
                                                    break;
                                                }
                                            }
                                            if (pos >= 0) {
                                                messages.get(pos).setStauts("t");
                                            }
                                            adapterNotification.notifyDataSetChanged();
                                        }
                                    }

                                    // The empty-state text follows the total list size, not the
                                    // size of this page.
                                    if (messages.size() == 0) {
                                        noMessage.setVisibility(View.VISIBLE);
                                    } else {
                                        noMessage.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A response lacking status or result ends here as a generic error
                            // toast, without changing Page or loading.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        relLoading.setVisibility(View.GONE);
                        // On a request error the page counter rolls back so the same page is asked
                        // for again on the next scroll, and loading is released to allow that.
                        // Example: page 3 fails, so Page becomes 2 and the next scroll requests 3
                        // again; Page 1 is never decremented.
                        if (Page > 1)
                            Page--;
                        loading = false;
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }) {
                // Sends the stored token in the token header of this request.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(postReq, "66");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                connectmenu(context);
            });
        }

    }

    /**
     * Fetches one message by id and shows its text and buttons in a show_message dialog. Being
     * static, it uses showConnection, VrelLayout and progressBar assigned in onCreate, so onCreate
     * must have run first; with no network it retries itself from the connection dialog.
     */
    public static void connectView(Context context, String sproduct_id1) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(VrelLayout, progressBar, true);

            Map<String, String> params1 = new HashMap<>();
            params1.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params1.put("id", sproduct_id1);
            params1.put("os", "android");
            params1.put("os_ver", String.valueOf(android.os.Build.VERSION.SDK_INT));
            params1.put("software", SharedPref.getDefaults("software", context));
            params1.put("software_ver", SharedPref.getDefaults("version", context));
            JSONObject parameters1 = new JSONObject(params1);

            JsonObjectRequest postReq1 = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/users_message/view?t=" + System.currentTimeMillis(), parameters1,
                    response -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // On 2 or -2/-3 the id is stored in setLogin.id or setToken.id before
                            // Connect is called with code 19.
                            if (status == 2) {
                                setLogin.id = sproduct_id1;
                                new setLogin().Connect(context, 19);
                            } else if (status == -2 || status == -3) {
                                setToken.id = sproduct_id1;
                                new setToken().Connect(context, 19);
                            } else {
                                if (StatusHandler.Status(context, VrelLayout, status, false, message)) {
                                    // Buttons are cleared first so the dialog never shows buttons
                                    // left from an earlier message. Both the button array and
                                    // message are read with throwing getters, so a response
                                    // missing either ends in the error toast.
                                    buttons.clear();
                                    show_message showMessage = new show_message();

                                    ArrayList<BUTTON> buttons1 = new Gson().fromJson(response.getJSONArray("button").toString(), new TypeToken<List<BUTTON>>() {
                                    }.getType());

                                    buttons.addAll(buttons1);

                                    showMessage.show(context, response.getString("message"), buttons);
                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(postReq1, "67");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                connectView(context, sproduct_id1);
            });
        }
    }

    /**
     * Takes a View, so it is separate from the framework's no-argument back handling; it only
     * finishes the activity.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Both touch hooks set the inherited hasClick flag before normal handling. dispatchTouchEvent
     * sees touches that child views consume, which onTouchEvent alone would miss.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
