/*
 * Shows the user's favourite items in a two-column grid, or four columns on large screens. The
 * list is filled from a cached servicelist.json file when one exists, and otherwise from paged
 * POST requests to the favourites endpoint. The static Connect sends one page request; its
 * callbacks replace the shared itemList on page 1, append on later pages and adjust the static
 * Page and loading fields that the scroll listener checks before asking for the next page.
 * Swipe-to-refresh resets Page to 1. The close button and both back handlers go to newHome or
 * OsmActivityMap, depending on the type extra. Without a connection, Connect shows the
 * show_connection dialog, whose check button retries.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterModelFav;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class favourite extends baseActivity {
    /**
     * rel, the progress views, adapter, itemList and Page are static so that the static Connect
     * can reach them; Connect uses progressBar and adapter directly, so onCreate must have run
     * before it is called.
     */
    private static RelativeLayout rel;

    private static ProgressBar loading_progressBar;
    private static boolean loading;
    public static int Page = 1;

    RecyclerView recyclerView;
    private Context context;
    private static LazyAdapterModelFav adapter;
    /**
     * Public and static, so the list outlives the activity; the adapter holds this same list
     * object, and every change to it is followed by a notify call.
     */
    public static List<MODEL> itemList = new ArrayList<>();
    private static ProgressDialog progressBar;
    private show_connection showConnection;
    /**
     * "1" sends the user back to newHome; any other value taken from the type extra sends them to
     * OsmActivityMap.
     */
    private String type = "1";
    private SwipeRefreshLayout swiperefreshlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (SharedPref.getDefaults("theme", favourite.this).equals("blue"))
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
        setContentView(R.layout.activity_favourite);
        context = this;
        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_like_list);
        TextView title = findViewById(R.id.title);
        title.setText("لیست علاقه مندی ها");
        showConnection = new show_connection(favourite.this);
        recyclerView = findViewById(R.id.recycler);
        StaggeredGridLayoutManager sup = null;

            // isTv reads this.context, so context has to be assigned before this point, as it is
            // above.
            if (!(isTv())) {
                sup = new StaggeredGridLayoutManager(2, 1);
            } else {
                sup = new StaggeredGridLayoutManager(4, 1);
            }

        recyclerView.setLayoutManager(sup);
        recyclerView.setNestedScrollingEnabled(false);
        // Right-to-left layout makes the grid fill its columns from the right.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Custom_Progress is stored as the static ProgressDialog that Connect shows before each
        // request and dismisses in every callback.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);

        loading_progressBar = findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        rel = findViewById(R.id.rel);
        Page = 1;
        TextView close = findViewById(R.id.close);
        adapter = new LazyAdapterModelFav(favourite.this, itemList, "list", false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading) {
                    if (dy > 0) {
                        // As in the equipment list, the size is used only for its sign, so this
                        // asks whether the grid can scroll further down; loading is set first so
                        // the same page is not requested twice.
                        if (!recyclerView.canScrollVertically(itemList.size())) {
                            loading = true;
                            Page++;
                            Connect(context, showConnection);
                        }
                    }
                }
            }
        });

        close.setOnClickListener(View -> {
            if (type.equals("1")) {
                startActivity(new Intent(this, newHome.class));
                finish();
            } else {
                startActivity(new Intent(this, OsmActivityMap.class));
                finish();
            }
        });

        // A cached file skips the first network request: the list is replaced with its parsed
        // contents. requireNonNull turns a null parse result, which Gson returns for empty input,
        // into a NullPointerException instead of passing null to addAll.
        if (offline.isFilePresent(this, "servicelist.json")) {
            Gson gson = new Gson();
            String openFileInput = offline.read(this, "servicelist.json");
            itemList.clear();
            Type listType = new TypeToken<List<MODEL>>() {
            }.getType();
            itemList.addAll(Objects.requireNonNull(gson.fromJson(openFileInput, listType)));
            if (itemList.size() != 0)
                adapter.notifyDataSetChanged();

        } else {
            Connect(context, showConnection);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Opening with fromnotif true always requests page 1, even right after the cached list
            // was shown; when no cache file exists this is a second request on top of the one
            // already sent.
            if (bundle.get("fromnotif") != null) {
                if (bundle.getBoolean("fromnotif")) {
                    Connect(context, showConnection);
                }

            }
            // The close listener above reads type only when clicked, so it sees the value set
            // here.
            if (bundle.get("type") != null) {
                type = bundle.getString("type");
            }

        }

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack));
        // Refreshing reloads from page 1, which clears the list once the response arrives; the
        // swipe spinner is hidden at once because the progress dialog covers the wait.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            Connect(context, showConnection);
            swiperefreshlayout.setRefreshing(false);
        });
    }


    public void onBackPressed(View view) {
        if (type.equals("1")) {
            startActivity(new Intent(this, newHome.class));
            finish();
        } else {
            startActivity(new Intent(this, OsmActivityMap.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (type.equals("1")) {
            startActivity(new Intent(this, newHome.class));
            finish();
        } else {
            startActivity(new Intent(this, OsmActivityMap.class));
            finish();
        }
    }


    public static void Connect(Context context, show_connection sw) {
        // Page reaches 0 when a page-1 request returns no items and is decremented, so it is
        // raised back to 1 before being sent.
        if (Page == 0) {
            Page = 1;
        }
        if (hasConnection.isConnected(context)) {
            // A still-open offline dialog from an earlier retry is closed before the request goes
            // out.
            if (sw.isShowing())
                sw.dismiss();
            progressBar.show();
            Map<String, String> params2 = new HashMap();
            //Calling the parameters

            params2.put("cas_id", SharedPref.getDefaults("cas_id", context));

            params2.put("page", String.valueOf(Page));

            JSONObject parameters = new JSONObject(params2);

            //Calling the objectRequest method and interface implementation
            String endpoint = GlobalVariables._fav + "?t=" + java.lang.System.currentTimeMillis();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + endpoint, parameters,
                    response -> {
                        // Dismissing first means every path below, including a JSON exception,
                        // removes the dialog.
                        progressBar.dismiss();
                        try {
                            int r = response.getInt("status");
                            String m = "";
                            try {
                                m = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 and -2 or -3 hand off to setLogin and setToken with code
                            // 86, passing the connection dialog through their static
                            // showConnection fields.
                            if (r == 2) {
                                setLogin.showConnection = sw;
                                new setLogin().Connect(context, 86);
                            } else if (r == -2 || r == -3) {
                                setToken.showConnection = sw;
                                new setToken().Connect(context, 86);
                            } else if (StatusHandler.Status(context, rel, r, false, m)) {
                                Type listType;
                                Gson gson = new Gson();
                                JSONArray feedArray = response.getJSONArray("result");
                                listType = new TypeToken<List<MODEL>>() {
                                }.getType();
                                // Page 1 replaces the list, so a refresh does not duplicate items;
                                // the adapter is notified right after clearing so it never refers
                                // to removed rows.
                                if (Page == 1) {
                                    itemList.clear();
                                }
                                adapter.notifyDataSetChanged();
                                List<MODEL> items = new ArrayList(gson.fromJson(feedArray.toString(), listType));

                                if (items.size() > 0) {
                                    loading = false;
                                    itemList.addAll(items);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty page marks the end: Page goes back to the last page
                                    // with items and loading stays true, so scrolling stops
                                    // requesting. For example, if page 3 comes back empty, Page
                                    // returns to 2.
                                    Page--;
                                    loading = true;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A rejected status moves Page back only when it is above 1, so it
                                // never drops below 1, and clears loading so that scrolling can
                                // try again.
                                if (Page > 1)
                                    Page--;
                                loading = false;
                            }
                        } catch (JSONException e) {

                            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
                        }
                    }, error -> {
                progressBar.dismiss();
                // A network error rolls back the page in the same way as a rejected status, then
                // shows the error toast.
                if (Page > 1)
                    Page--;
                loading = false;
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request goes onto the application's shared Volley queue under the tag 38.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "38");

        } else {
            // Offline, the connection dialog is shown and its check button closes it and calls
            // Connect again with the same dialog, which sets this listener once more if still
            // offline.
            sw.show();
            sw.check.setOnClickListener(View -> {
                sw.dismiss();
                Connect(context, sw);
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * Every touch sets the hasClick flag inherited from baseActivity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Treats the screen as large when its width in density-independent pixels exceeds 600, or when
     * the configuration reports an extra-large screen. For example, 1920 px at density 2.0 gives
     * 960 and returns true, while 1080 px at density 3.0 gives 360 and depends on the screen-size
     * check.
     */
    public boolean isTv() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthInches = metrics.widthPixels / metrics.density;
        boolean result;

            result = (widthInches > 600);

        int uiMode = this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        result = uiMode == Configuration.SCREENLAYOUT_SIZE_XLARGE || result;
        return result;
    }
}
