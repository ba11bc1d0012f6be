/*
 * Shows a paged list of account sessions for the stored cas_id and lets the user delete them all.
 * onCreate applies the saved theme, binds a RecyclerView to an adapter over the static itemList
 * and requests page 1. Scrolling to the bottom raises the static Page and requests the next page,
 * with the loading flag blocking overlapping requests. Connect and delete each POST JSON with a
 * token header and pass auth statuses to setLogin or setToken. When offline, each shows a
 * connection dialog whose check button retries the same call. A successful delete resets Page to 1
 * and reloads.
 */
package com.quatalix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAccount;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_delete;
import com.quatalix.function.show_toast;
import com.quatalix.item.ACCOUNT;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class accountsList extends baseActivity {
    /**
     * Static, so the rows outlive this activity instance and are shared with any other instance.
     * Connect clears it only when a page-1 response passes StatusHandler.
     */
    public static List<ACCOUNT> itemList = new ArrayList<>();
    /**
     * The page to request next. The scroll listener raises it, and it drops back after an empty
     * page or a failed request beyond page 1. Being static, it is reset to 1 in onCreate.
     */
    static int Page = 1;
    private static String cas_id;
    private static RelativeLayout rel;
    private static LazyAdapterAccount adapter;
    private static ProgressDialog progressBar;
    private static ProgressBar loading_progressBar;
    private Context context;
    /**
     * Set while a scroll-triggered request is pending or after an empty page; the scroll listener
     * requests nothing while it is true.
     */
    private boolean loading = false;
    private show_connection showConnection;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The theme must be applied before setContentView so the inflated layout uses it. Any
        // stored value other than the five listed falls back to the red theme.
        if (SharedPref.getDefaults("theme", accountsList.this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", accountsList.this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", accountsList.this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", accountsList.this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", accountsList.this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_accounts);

        ImageView imageView = findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.ic_accounts);

        ((TextView) findViewById(R.id.title)).setText("حساب های فعال");
        showConnection = new show_connection(this);
        RecyclerView rv = findViewById(R.id.servicelist);
        // A single-column vertical staggered grid, laid out right to left.
        rv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading) {
                    // Fires only on a downward scroll once the list can scroll no further down.
                    // The positive itemList size acts as the downward direction argument.
                    if ((dy > 0) && !recyclerView.canScrollVertically(itemList.size())) {
                        // Example: with page 1 loaded, reaching the bottom sets loading, makes
                        // Page 2 and requests it. Loading stays set until a non-empty page or an
                        // error clears it.
                        loading = true;
                        Page++;
                        // Uses the context field, which onCreate assigns further down before the
                        // user can scroll.
                        Connect(showConnection, context);
                    }
                }

            }
        });
        // Cancelable, so the user may close it while a request runs; every callback path that
        // dismisses it does so regardless.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);
        rel = findViewById(R.id.rel);

        TextView deleteAll = findViewById(R.id.deleteAll);
        // Read once here and reused for every page request, whereas delete reads cas_id from
        // SharedPref again.
        cas_id = SharedPref.getDefaults("cas_id", accountsList.this);
        context = accountsList.this;
        Page = 1;
        // The adapter wraps the static itemList itself, so calling notifyDataSetChanged after
        // changing that list is what refreshes the rows.
        adapter = new LazyAdapterAccount(accountsList.this, itemList);
        rv.setAdapter(adapter);
        // show_delete exposes its ok button and dialog as static fields. The click handler is
        // attached right after construction, and delete receives that dialog so it can dismiss it
        // on success.
        deleteAll.setOnClickListener(v -> {
            new show_delete(accountsList.this);
            show_delete.ok.setOnClickListener(v1 -> delete(accountsList.this, show_delete.d, showConnection, context));

        });
        // Loads page 1. If the launch carries a true fromnotif extra, a second Connect follows
        // immediately.
        Connect(showConnection, context);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.getBoolean("fromnotif"))
                Connect(showConnection, context);
        }
    }

    /**
     * Takes a View, so it is a separate method from the framework's no-argument back handler; it
     * simply finishes the activity.
     */
    public void onBackPressed(View v) {
        finish();
    }

    /**
     * The dialog itself is always the showConnection field. The parameter is only handed to
     * setLogin or setToken.
     */
    public void Connect(final show_connection showConnection, Context context) {
        if (hasConnection.isConnected(context)) {
            if (this.showConnection.isShowing())
                this.showConnection.dismiss();

            // Both the success and error callbacks dismiss this first.
            progressBar.show();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            // Sent as a string because params is a String map, so the JSON carries "page":"2"
            // rather than a number.
            params.put("page", String.valueOf(Page));
            JSONObject jsonParams = new JSONObject(params);
            Log.e("param", jsonParams.toString());
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/profile/session_show?t=" + System.currentTimeMillis(), jsonParams,
                            response -> {
                                progressBar.dismiss();
                                List<ACCOUNT> list;
                                try {
                                    int status = response.getInt("status");
                                    String msg = "";
                                    try {
                                        msg = response.getString("message");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("resAccou", response.toString());
                                    // Status 2 goes to setLogin, and -2 or -3 goes to setToken,
                                    // each with code 65 and the current showConnection. The list
                                    // is not touched in these cases.
                                    if (status == 2) {
                                        setLogin.showConnection = showConnection;
                                        new setLogin().Connect(this.context, 65);
                                    } else if (status == -2 || status == -3) {
                                        setToken.showConnection = showConnection;
                                        new setToken().Connect(this.context, 65);
                                    } else {
                                        // Rows are applied only when StatusHandler.Status returns
                                        // true. Otherwise Page and loading keep their current
                                        // values.
                                        if (StatusHandler.Status(context, rel, status, false, msg)) {
                                            Gson gson = new Gson();
                                            // A page-1 response replaces the list instead of
                                            // appending, which keeps the reload after a delete
                                            // from duplicating rows.
                                            if (Page == 1)
                                                itemList.clear();
                                            adapter.notifyDataSetChanged();
                                            String jString = response.getJSONArray("result").toString();
                                            Type type = new TypeToken<List<ACCOUNT>>() {
                                            }.getType();
                                            list = new ArrayList<>(gson.fromJson(jString, type));
                                            // An empty page undoes the increment and leaves
                                            // loading set, so scrolling stops fetching. For
                                            // example, if page 3 returns nothing, Page returns to
                                            // 2 and no scroll request follows until a later
                                            // non-empty page clears loading.
                                            if (list.size() > 0) {
                                                loading = false;
                                                itemList.addAll(list);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                Page--;
                                                loading = true;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure only shows a toast; the progress dialog was
                                    // already dismissed at the top of the callback.
                                    show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                                }

                            },
                            error -> {
                                progressBar.dismiss();
                                // On a network error past page 1, the increment is undone and
                                // loading is cleared so the next scroll retries that page. For
                                // example, a failed page 2 sets Page back to 1. A failed page 1
                                // changes neither value.
                                if (Page > 1) {
                                    Page--;
                                    loading = false;
                                }
                                show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", accountsList.this.context));
                            return params;
                        }
                    };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "7");
        } else {
            // Offline: the check button dismisses the dialog and calls Connect again with the same
            // arguments. If the device is still offline, the dialog reappears.
            this.showConnection.show();
            this.showConnection.check.setOnClickListener(v -> {
                this.showConnection.dismiss();
                Connect(showConnection, context);
            });
        }
    }

    /**
     * context supplies the SharedPref writes, the token header and the Activity that status 3
     * restarts, so it must be an Activity. c2 is used for the connectivity check, cas_id, toasts,
     * the auth handoffs and the reload.
     */
    public void delete(final Context context, final Dialog d, final show_connection showConnection, final Context c2) {
        if (hasConnection.isConnected(c2)) {
            if (this.showConnection.isShowing())
                this.showConnection.dismiss();
            try {
                // Any exception from showing the progress dialog is only printed, and the request
                // is still sent.
                progressBar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", c2));
            params.put("id", "");
            JSONObject jsonParams = new JSONObject(params);
            Log.e("params", jsonParams.toString());
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/profile/session_delete?t=" + System.currentTimeMillis(), jsonParams,
                            response -> {
                                Log.e("res", String.valueOf(response));
                                try {

                                    // Status 2 and status -2 or -3 go to setLogin or setToken with
                                    // code 66, and the confirmation dialog is also handed over.
                                    if (response.getInt("status") == 2) {
                                        setLogin.d = d;
                                        setLogin.showConnection = showConnection;
                                        new setLogin().Connect(c2, 66);
                                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                        setToken.d = d;
                                        setToken.showConnection = showConnection;
                                        new setToken().Connect(c2, 66);
                                    } else if (response.getInt("status") == 3) {
                                        SharedPref.setDefaults("cas_id", null, context);
                                        SharedPref.setDefaults("name", "", context);
                                        SharedPref.setDefaults("family", "", context);
                                        SharedPref.setDefaults("username", "", context);
                                        SharedPref.setDefaults("userCash", "", context);
                                        SharedPref.setDefaults("save_pic", "", context);
                                        SharedPref.setDefaults("isOnce", "f", context);
                                        Intent intent = new Intent(context, Splash.class);
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).finish();
                                    } else if (response.getString("status").equals("8")) {
                                        show_toast.show(c2, "کاربر گرامی!", "حذف حساب های کاربری با موفقیت انجام شد", 2);
                                        d.dismiss();
                                        progressBar.dismiss();
                                        // Resetting Page to 1 makes Connect clear itemList before
                                        // adding the fresh rows.
                                        Page = 1;
                                        Connect(showConnection, c2);
                                    }
                                } catch (JSONException e) {
                                    // A parse failure dismisses only the progress dialog, and the
                                    // confirmation dialog stays open.
                                    progressBar.dismiss();
                                }
                            },
                            error -> {
                                progressBar.dismiss();
                            }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", context));
                            return params;
                        }
                    };
            MyApplication.getInstance(c2).addToRequestQueue(jsonObjectRequest, "8");
        } else {
            // The offline retry works like the one in Connect and calls delete again with the same
            // four arguments.
            this.showConnection.show();
            this.showConnection.check.setOnClickListener(v -> {
                this.showConnection.dismiss();
                delete(context, d, showConnection, c2);
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch sets the inherited hasClick flag before the default handling runs.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Also set here because dispatchTouchEvent sees touches that child views consume, which
        // never reach onTouchEvent.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
