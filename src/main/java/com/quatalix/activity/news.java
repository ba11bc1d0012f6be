/*
 * Shows a paged news list of BRANCH items for a type id, with an optional title filter,
 * pull-to-refresh and load-more on scroll. onCreate applies the stored theme, wires the list,
 * filter panel and listeners, reads the "id" extra, then calls Connect for page 1. Connect posts
 * cas_id, id, title and page with a token header; replies are sent to re-login, token renewal or
 * StatusHandler, and accepted results are appended to the static itemList shown by
 * LazyAdapterNews. Page and loading are shared by the scroll listener and both response callbacks,
 * which step Page back when a page is empty or fails.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterNews;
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
import com.quatalix.function.show_toast;
import com.quatalix.item.BRANCH;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class news extends baseActivity {
    private static ProgressBar loading_progressBar;
    private static show_connection showConnection;
    RecyclerView recyclerView;
    TextView showFilter;
    ScrollView linFilter;
    /**
     * Instance field starting false; it is set true when a page is requested by scrolling or comes
     * back empty, and false again when a page arrives.
     */
    private boolean loading = false;
    private static int Page = 1;
    /**
     * Sent as the "id" parameter; replaced by the "id" string extra when one is supplied.
     */
    String id = "14";
    private static RelativeLayout rel;
    private static LazyAdapterNews adapter;
    private static String cas_id;
    public static List<BRANCH> itemList = new ArrayList<>();
    private SwipeRefreshLayout swiperefreshlayout;
    private static ProgressDialog progressBar;
    private TextView filter;
    private EditText titleFilter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be applied before setContentView; unmatched stored values fall through to
        // the red theme.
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
        setContentView(R.layout.activity_news);
        context = this;

        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_news1);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("اخبار");

        // Page is static and may still hold a value from an earlier visit.
        Page = 1;

        showConnection = new show_connection(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Blocking dialog used only for page-1 loads; cancelable, so the user can dismiss it while
        // the request continues.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);
        loading_progressBar = (ProgressBar) findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        rel = (RelativeLayout) findViewById(R.id.rel);
        TextView close = (TextView) findViewById(R.id.close);

        // Read once here and reused by every Connect call of this instance.
        cas_id = SharedPref.getDefaults("cas_id", this);
        adapter = new LazyAdapterNews(this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the bottom with no request pending, the next page is fetched using whatever
                // title is currently typed in the filter.
                if (!loading && dy > 0) {
                    if (!recyclerView.canScrollVertically(itemList.size())) {
                        loading = true;
                        Page++;
                        Connect(titleFilter.getText().toString(), id, context);
                    }
                }
            }
        });
        showFilter = (TextView) findViewById(R.id.filterShow);
        linFilter = (ScrollView) findViewById(R.id.linFilter);
        // Toggles the filter panel; hiding it clears the title text but does not reload the list.
        showFilter.setOnClickListener((v) -> {
            if (linFilter.getVisibility() == View.VISIBLE) {
                linFilter.setVisibility(View.GONE);
                titleFilter.setText("");
            } else linFilter.setVisibility(View.VISIBLE);
        });
        close.setOnClickListener((v) -> {
        });
        //Swipe up and down
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        // Set the color of the animation of action
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack));

        // Refresh restarts at page 1 with the current filter text; the swipe spinner stops at once
        // because Connect shows its own progress.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            Connect(titleFilter.getText().toString(), id, context);
            swiperefreshlayout.setRefreshing(false);
        });
        filter = (TextView) findViewById(R.id.filter);
        titleFilter = (EditText) findViewById(R.id.titleFilter);
        // Applying the filter restarts at page 1 so the reply replaces the list.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Page = 1;
                Connect(titleFilter.getText().toString(), id, context);
            }
        });
        Bundle bundle = getIntent().getExtras();
        // Checking for the key first keeps the default id when the extra is absent rather than
        // replacing it with null.
        if (bundle != null)
            if (bundle.get("id") != null)
                id = bundle.getString("id");

        // The filter box is empty at this point, so the first request sends an empty title.
        Connect(titleFilter.getText().toString(), id, context);
    }

    public void onBackPressed(View view) {
        startActivity(new Intent(this, newHome.class));
        finish();
    }

    /**
     * Loads one page for the given title and id; without a connection it shows the dialog, whose
     * check button repeats the call with the same arguments.
     */
    public void Connect(final String SearchTitle, final String Id, final Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();
            if (Page == 1)
                progressBar.show();
            else loading_progressBar.setVisibility(View.VISIBLE);

            Map<String, String> parameter = new HashMap<>();
            parameter.put("cas_id", cas_id);
            parameter.put("id", Id);
            parameter.put("title", SearchTitle);
            // The server receives the page number as a string, such as "2".
            parameter.put("page", String.valueOf(Page));
            JSONObject params = new JSONObject(parameter);
            Log.e("parameters", params.toString());
            // The timestamp query value gives each request a distinct URL so a cached reply is not
            // reused.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Node_Business + "?t=" + System.currentTimeMillis(), params, response -> {
                progressBar.dismiss();
                loading_progressBar.setVisibility(View.GONE);
                try {
                    int status = response.getInt("status");
                    String status_msg = "";
                    try {
                        status_msg = response.getString("message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The search title and id are copied onto setLogin or setToken before calling
                    // them with code 107.
                    if (status == 2) {//not login
                        setLogin setLogin = new setLogin();
                        setLogin.search_title = SearchTitle;
                        setLogin.type_value = Id;
                        setLogin.Connect(context, 107);
                    } else if (status == -2 || status == -3) {
                        setToken setToken = new setToken();
                        setToken.search_title = SearchTitle;
                        setToken.type_value = Id;
                        setToken.Connect(context, 107);
                    } else if (StatusHandler.Status(context, rel, status, false,status_msg)) {
                        Gson gson = new Gson();
                        // On page 1 the list is emptied and the adapter notified before the new
                        // items are parsed.
                        if (Page == 1) itemList.clear();
                        adapter.notifyDataSetChanged();
                        String resultJson = response.getJSONArray("result").toString();
                        Type listTypeItemList = new TypeToken<List<BRANCH>>() {
                        }.getType();
                        // Copied into a new ArrayList; an empty JSON array gives an empty list,
                        // not null.
                        ArrayList<BRANCH> uList = new ArrayList<>((Collection<BRANCH>) gson.fromJson(resultJson, listTypeItemList));
                        if (uList.size() > 0) {
                            loading = false;
                            itemList.addAll(uList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page undoes the increment, for example page 3 back to 2,
                            // and sets loading so scrolling stops requesting; a later refresh or
                            // filter restarts at page 1.
                            Page--;
                            loading = true;
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                loading_progressBar.setVisibility(View.GONE);
                // A failed later page undoes its increment and clears loading, so scrolling
                // retries it: page 4 fails, Page becomes 3, and the next bottom scroll asks for 4
                // again.
                if (Page > 1) {
                    Page--;
                    loading = false;
                }
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                /**
                 * Passing some request headers *
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued in the shared request queue under tag "63".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "63");

        } else {
            showConnection.show();
            // The bottom loader is hidden; a page-1 progress dialog is not shown in this branch.
            loading_progressBar.setVisibility(View.GONE);
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect(SearchTitle, Id, context);
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hasClick is a baseActivity field, set on any touch the activity handles itself.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before child views get the touch, so hasClick is set for every touch on the screen.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
