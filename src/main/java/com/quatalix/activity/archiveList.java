/*
 * Shows the user's archive as a two-column list that is fetched page by page from the server, with
 * a category filter chosen through a dialog of nested spinners. onCreate applies the stored theme,
 * wires the views and requests page 1. Scrolling to the end, pull-to-refresh and both filter
 * buttons all go through Connect, which posts cas_id, title, category_id and the static Page, then
 * replaces or extends itemList. show opens the filter dialog, and getCategory fills its spinner
 * again each time the user picks a category. Page, itemList, adapter and several views are static,
 * so onCreate resets the ones that must start fresh.
 */
package com.quatalix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterArchive;
import com.quatalix.adapter.LazyAdapterspinner;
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
import com.quatalix.item.OPTION;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class archiveList extends baseActivity {

    /**
     * Backs the adapter directly, so every change to it is followed by notifyDataSetChanged.
     * Connect clears it only when Page is 1 and appends later pages. Being public and static, it
     * outlives any single activity instance.
     */
    public static List<OPTION> itemList = new ArrayList<>();
    private static LazyAdapterArchive adapter;
    /**
     * Read from SharedPref in onCreate and sent with both the list request and the category
     * request.
     */
    private static String cas_id;
    private static show_connection showConnection;
    private static RelativeLayout rel;
    RecyclerView recyclerView;
    TextView filter, filterD, showFilter;
    Spinner spinner, catSpinner;
    String[] catIds;
    ArrayList<OPTION> spinnerItems = new ArrayList<>();
    /**
     * Guards the spinner listeners. The first position-0 selection after a new adapter is set only
     * moves this from 0 to 1 instead of loading anything, so the automatic selection Android
     * reports on setAdapter does not trigger a request.
     */
    int firstSelect = 0;
    LinearLayout linFilter;
    Dialog d;
    /**
     * 1-based page number shared by all instances. Refresh, the filters and onCreate reset it to
     * 1, the scroll listener increments it, and Connect's response handlers roll it back when a
     * page comes back empty or fails.
     */
    private static int Page = 1;
    /**
     * Set before a next-page request so further scroll events do not queue duplicates. It stays
     * true after an empty page, which stops paging until a later non-empty response clears it.
     */
    private boolean loading = false;
    /**
     * category_id is the current pick in the filter dialog and last_category_id the one before it,
     * used to go back one level. list_category_id is the filter of the list on screen, which the
     * scroll listener reuses so that next pages match it.
     */
    String category_id = "", last_category_id = "", list_category_id = "";
    private SwipeRefreshLayout swiperefreshlayout;
    private static ProgressDialog progressBar;
    private static ProgressBar loading_progressBar;
    private Context context;
    View searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout inflates with it. Any value not
        // matched here falls through to the red theme.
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
        setContentView(R.layout.activity_archive);
        context = this;

        ((ImageView)findViewById(R.id.icon)).setImageResource(R.drawable.archive);
        ((TextView)findViewById(R.id.title)).setText("مشاهده آرشیو من");

        // Page is static, so without this reset a new instance would continue from the page where
        // an earlier instance stopped.
        Page = 1;
        showConnection = new show_connection(this);

        recyclerView = findViewById(R.id.recycler);
        searchView = findViewById(R.id.searchView);

        // Two staggered columns laid out right to left, so the first item sits in the right
        // column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Modal progress dialog used for page 1. loading_progressBar is the inline indicator used
        // for later pages.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);

        loading_progressBar = findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);

        linFilter = findViewById(R.id.linFilter);

        showFilter = findViewById(R.id.filterShow);
        showFilter.setOnClickListener(v -> {
            show(context);
        });

        filter = findViewById(R.id.filter);
        // Applies the current category_id from page 1, shows the search view and hides the filter
        // row.
        filter.setOnClickListener(v -> {
            Page = 1;
            searchView.setVisibility(View.VISIBLE);
            linFilter.setVisibility(View.GONE);
            Connect("", category_id, context);
        });

        catSpinner = findViewById(R.id.catSpinner);

        rel = findViewById(R.id.rel);
        TextView close = findViewById(R.id.close);

        cas_id = SharedPref.getDefaults("cas_id", this);
        // The two nulls fill the adapter's last two parameters; itemList is passed by reference,
        // so the adapter sees Connect's later changes.
        adapter = new LazyAdapterArchive(this, itemList, null, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are handled, and only while no page request is pending.
                // When the view can no longer scroll, loading is set before Page++. For example,
                // with page 1 shown, reaching the end requests page 2 with list_category_id.
                if (!loading && dy > 0) {
                    boolean canScroll = recyclerView.canScrollVertically(itemList.size());
                    if (!canScroll) {
                        loading = true;
                        Page++;
                        Connect("", list_category_id, context);

                    }
                }
            }
        });

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack));
        // Refresh drops any filter: the empty category makes list_category_id "" as well. The
        // refresh spinner is stopped at once because Connect shows its own progress dialog for
        // page 1.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            Connect("", "", context);
            swiperefreshlayout.setRefreshing(false);
        });


        close.setOnClickListener(v -> {

        });

        // First load, page 1 without a title or category filter.
        Connect("", "", context);
    }

    /**
     * This takes a View, so it is a click handler and not the system back callback. It opens
     * newHome and finishes this screen.
     */
    public void onBackPressed(View view) {
        startActivity(new Intent(this, newHome.class));
        finish();
    }

    public void Connect(String title, String category_id, Context context) {
        // Recorded before the connectivity check, so even an offline attempt changes which filter
        // later pages use.
        list_category_id = category_id;
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            // Page 1 blocks the screen with the dialog; later pages only show the inline spinner
            // below the list.
            if (Page == 1)
                progressBar.show();
            else {
                loading_progressBar.setVisibility(View.VISIBLE);
            }

            // All values are strings, so page goes into the JSON body as text, for example "3".
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            params.put("title", title);
            params.put("category_id", category_id);
            params.put("page", String.valueOf(Page));

            JSONObject json = new JSONObject(params);

            // The timestamp query parameter makes each request URL distinct.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._archive_list+"?t="+System.currentTimeMillis(), json, response -> {
                progressBar.dismiss();
                loading_progressBar.setVisibility(View.GONE);
                try {
                    String result = null;

                    // getInt throws JSONException when status is missing, which ends in the error
                    // toast below.
                    int status = response.getInt("status");

                    String ResponseStatus = "";
                    // message is optional; when absent, ResponseStatus stays "" for StatusHandler.
                    try {
                        ResponseStatus = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 2 hands off to setLogin, and -2 or -3 to setToken. Both carry the
                    // search title, category and request code 102, and the list is left unchanged.
                    if (status == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.search_title = title;
                        setLogin.type_value = category_id;
                        setLogin.Connect(context, 102);
                    } else if (status == -2 || status == -3) {
                        setToken setToken = new setToken();
                        setToken.search_title = title;
                        setToken.type_value = category_id;
                        setToken.Connect(context, 102);
                    } else if (StatusHandler.Status(context, rel, status, false, ResponseStatus)) {
                        Gson gson = new Gson();

                        // Page 1 replaces the list and later pages append to it. Notifying right
                        // after the clear lets the view drop old rows before parsing.
                        if (Page == 1) {
                            itemList.clear();
                        }
                        adapter.notifyDataSetChanged();
                        result = response.getJSONArray("result").toString();

                        Type listType = new TypeToken<List<OPTION>>() {
                        }.getType();
                        ArrayList<OPTION> tempList = new ArrayList<>(gson.fromJson(result, listType));
                        // A non-empty page unlocks the scroll listener. An empty page rolls Page
                        // back and keeps loading true. For example, if pages 1 to 3 have data and
                        // page 4 is empty, Page returns to 3 and scrolling no longer fetches.
                        if (tempList.size() > 0) {
                            loading = false;
                            itemList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        } else {
                            Page--;
                            loading = true;
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                // Both indicators are hidden whichever page failed.
                progressBar.dismiss();
                loading_progressBar.setVisibility(View.GONE);
                // Only a later page is rolled back and unlocked, so the next scroll to the end
                // asks for the same page again. A failed page 1 keeps Page at 1.
                if (Page > 1) {
                    Page--;
                    loading = false;
                }
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The token is read from SharedPref each time the request is built. The
                    // category request sends it the same way.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued on the application's shared queue with tag "15"; getCategory uses "16".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "15");

        } else {
            // Offline: the connection dialog's check button retries with the same arguments. Page
            // is not changed, so the retry asks for the same page.
            showConnection.show();
            loading_progressBar.setVisibility(View.GONE);

            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect(title, category_id, context);
            });

        }
    }

    /**
     * Requests the sub-categories of category_id, sent as "id". img 0 builds the top-level
     * spinner; any other value builds a deeper level with an extra option appended. Both branches
     * replace spinnerItems and set a new adapter on the dialog's spinner.
     */
    public void getCategory(Context context, int img) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            progressBar.show();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            params.put("id", category_id);

            JSONObject json = new JSONObject(params);
            // Logs the request parameters and, further down, the raw response under the tags
            // "param" and "res".
            Log.e("param", json.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._archive_cat+"?t="+System.currentTimeMillis(), json, response -> {
                progressBar.dismiss();

                try {
                    String result = null;
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String ResponseStatus = "";
                    try {
                        ResponseStatus = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The static position receives img before the hand-off with request code 103,
                    // so it is set before the login or token call runs.
                    if (status == 2) {
                        setLogin.position = img;
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 103);
                    } else if (status == -2 || status == -3) {
                        setToken.position = img;
                        setToken setToken = new setToken();
                        setToken.Connect(context, 103);
                    } else if (StatusHandler.Status(context, rel, status, false, ResponseStatus)) {
                        // Cleared before parsing, so a failed parse leaves the spinner's old
                        // adapter pointing at an empty list.
                        spinnerItems.clear();
                        Gson gson = new Gson();
                        result = response.getJSONArray("result").toString();

                        Type listType = new TypeToken<List<OPTION>>() {
                        }.getType();

                        if (img == 0) {

                            spinnerItems.addAll(gson.fromJson(result, listType));
                            LazyAdapterspinner lazyAdapterspinner = new LazyAdapterspinner(context, spinnerItems, null);
                            spinner.setAdapter(lazyAdapterspinner);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The previous id is saved before it is overwritten, which
                                    // lets the deeper-level back option restore it. After the
                                    // first guarded event, any selection, position 0 included,
                                    // reloads with getCategory(context, 1).
                                    last_category_id = category_id;
                                    category_id = spinnerItems.get(position).getId();
                                    if ((position == 0) && (firstSelect == 0))
                                        firstSelect = 1;
                                    else {
                                        if (position == 0) {
                                            firstSelect = 0;
                                            getCategory(context, 1);
                                        } else {
                                            firstSelect = 0;
                                            getCategory(context, 1);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } else {

                            // On deeper levels, an extra option with id "0" is appended after the
                            // fetched items.
                            OPTION option = new OPTION();
                            option.setTitle("برگشت");
                            option.setId("0");
                            spinnerItems.addAll(gson.fromJson(result, listType));
                            spinnerItems.add(option);
                            LazyAdapterspinner lazyAdapterspinner = new LazyAdapterspinner(context, spinnerItems, null);
                            spinner.setAdapter(lazyAdapterspinner);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // A second position-0 selection goes back: category_id returns
                                    // to last_category_id. If that is "", the dialog is dismissed
                                    // and the root level is requested; otherwise that level is
                                    // reloaded.
                                    if ((position == 0) && (firstSelect > 0)) {
                                        category_id = last_category_id;
                                        firstSelect = 0;
                                        if (last_category_id.equals("")) {
                                            d.dismiss();
                                            getCategory(context, 0);
                                        } else
                                            getCategory(context, 1);
                                    } else if (position == 0)
                                        firstSelect = 1;
                                    else {
                                        firstSelect = 0;
                                        category_id = spinnerItems.get(position).getId();
                                        // Choosing the id "0" option reloads with category_id "0".
                                        // Other items open a further level only when getPath
                                        // returns "t"; otherwise the choice only sets category_id
                                        // for the filter button.
                                        if (spinnerItems.get(position).getId().equals("0")) {
                                            getCategory(context, 1);
                                        } else {
                                            if (spinnerItems.get(position).getPath().equals("t")) {
                                                getCategory(context, 1);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                // A network failure hides the dialog and shows the same error toast as a parse
                // failure, leaving the spinner as it was.
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "16");

        } else {
            // Offline: the check button retries with the same img once connected.
            showConnection.show();

            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getCategory(context, img);
            });
        }
    }

    //**************** spinner ****************
    public void show(Context context) {
        // A new dialog is built on each call. spinner and filterD point at this dialog's views, so
        // they must be assigned before getCategory, whose callback sets the spinner's adapter.
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        d.setContentView(R.layout.dialog_cat_spinner);
        spinner = d.findViewById(R.id.catSpinner);
        filterD = d.findViewById(R.id.filter);
        // Same as the main filter button, but it also closes the dialog before loading page 1 with
        // the chosen category.
        filterD.setOnClickListener(view -> {
            Page = 1;
            searchView.setVisibility(View.VISIBLE);
            linFilter.setVisibility(View.GONE);
            d.dismiss();
            Connect("", category_id, context);
        });

        // Resetting both makes the root request go out with an empty id and re-arms the guard for
        // the adapter's automatic first selection.
        category_id = "";
        firstSelect = 0;
        getCategory(context, 0);

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        if (d.getWindow() != null)
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        d.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks hasClick, a field from baseActivity, for touches that reach the activity itself.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before child views do, so hasClick is set even when
        // a child consumes the touch.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
