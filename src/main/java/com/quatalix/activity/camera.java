/*
 * Shows a paged, filterable list of cameras. Filter choices for category, node and place come from
 * three server lists that load one after another: getCategory, then getNodes, then getPlaces.
 * Connect posts the current filter and page number and fills the static itemList, which
 * LazyAdapterCamera draws in a two-column grid. Scrolling to the end asks for the next page, the
 * filter button and pull-to-refresh start again from page 1, and each call shows a retry dialog
 * when there is no connection. Responses with status 2, -2 or -3 are passed to setLogin or
 * setToken with a per-request number instead of being shown.
 */
package com.quatalix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterCamera;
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
import com.quatalix.item.CAMERA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity extending baseActivity. Page, the adapter, itemList and the dialogs are static, so
 * every instance shares them, and a new onCreate rebinds them to its own views.
 */
public class camera extends baseActivity {
    LinearLayout linFilter;
    Spinner catSpinner, nodeSpinner, placeSpinner;
    TextView showFilter, filter;
    /**
     * Server ids that line up by index with the titles in each spinner's adapter; each array is
     * rebuilt whenever its list response arrives.
     */
    String[] catIds;
    String[] nodeIds;
    String[] placeIds;
    private static ProgressBar loading_progressBar;
    RecyclerView recyclerView;
    private static RelativeLayout rel;
    private SwipeRefreshLayout swiperefreshlayout;
    /**
     * The cas_id value from SharedPref, read once in onCreate and sent with all four requests.
     */
    private static String cas_id;
    /**
     * The next page number Connect will send, starting at 1. The scroll listener raises it before
     * a request, and the response or error handler lowers it again when that page brings nothing.
     */
    private static int Page = 1;
    private static LazyAdapterCamera adapter;
    public static List<CAMERA> itemList = new ArrayList<>();
    private static ProgressDialog progressBar;
    private static show_connection showConnection;
    private Context context;
    /**
     * While true, the scroll listener starts no new page request. It is set before a next-page
     * request, cleared when a page returns rows, and left true after an empty page.
     */
    private boolean loading = false;
    /**
     * The ids picked in the spinners, not yet applied. They only reach the server when the filter
     * button is tapped.
     */
    String category_id = "", node_id = "", place_id = "";
    /**
     * The filter that Connect last sent. Later pages reuse it, so scrolling keeps the same filter
     * even if the spinners have changed since.
     */
    String applied_category_id = "", applied_node_id = "", applied_place_id = "";

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be set before setContentView inflates the layout. Each stored name maps
        // to one style, and any other value, including an unknown name, falls through to the red
        // theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            this.setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            this.setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            this.setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            this.setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            this.setTheme(R.style.AppThemeEmerald);
        } else {
            this.setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_camera);
        context = this;
        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.camera);
        ((TextView) findViewById(R.id.title)).setText("لیست دوربین ها");
        // Page is static and may still hold a value from an earlier instance, so it is reset
        // before the first request.
        Page = 1;
        showConnection = new show_connection(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two vertical columns of staggered cells, laid out right-to-left by the next lines.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // A single dialog used for the first page and for all three filter lists. Because it can
        // be cancelled, the user can close it before a response comes back.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);
        loading_progressBar = findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        linFilter = (LinearLayout) findViewById(R.id.linFilter);
        showFilter = (TextView) findViewById(R.id.filterShow);
        // The filter panel's visibility flips between VISIBLE and GONE on each tap of the toggle.
        showFilter.setOnClickListener(v -> {
            if (linFilter.getVisibility() == View.VISIBLE) {
                linFilter.setVisibility(View.GONE);
            } else {
                linFilter.setVisibility(View.VISIBLE);
            }
        });
        catSpinner = (Spinner) findViewById(R.id.catSpinner);
        nodeSpinner = (Spinner) findViewById(R.id.nodeSpinner);
        placeSpinner = (Spinner) findViewById(R.id.placeSpinner);
        filter = (TextView) findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying a filter restarts from page 1 with the current spinner ids. The
                // response then clears itemList before adding rows.
                Page = 1;
                Connect("", category_id, node_id, place_id, context);
            }
        });
        rel = (RelativeLayout) findViewById(R.id.rel);
        TextView close = (TextView) findViewById(R.id.close);
        cas_id = SharedPref.getDefaults("cas_id", this);
        // The adapter is given the static itemList itself. Connect changes that list in place and
        // then calls notifyDataSetChanged.
        adapter = new LazyAdapterCamera(this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the list can no longer scroll down
                if (!loading && dy > 0 && !recyclerView.canScrollVertically(itemList.size())) {
                    // The flag is set before Page++ so that further scroll events during the
                    // request cannot send the same page twice.
                    loading = true;
                    Page++;
                    // The applied filter is used rather than the spinner ids, so the next page
                    // matches the rows already shown.
                    Connect("", applied_category_id, applied_node_id, applied_place_id, context);
                }
            }
        });
        close.setOnClickListener(v -> {
        });

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack));
        // Refreshing goes back to page 1 with an empty filter, so the spinner picks no longer
        // apply. The spinner circle is hidden at once, while the progress dialog shows the real
        // request.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            Connect("", "", "", "", context);
            swiperefreshlayout.setRefreshing(false);
        });
        // Starts the filter-list chain (category, then nodes, then places) and the first
        // unfiltered page. Both requests run at the same time and share progressBar, so whichever
        // finishes first closes it.
        getCategory(context);
        Connect("", "", "", "", context);
    }


    /**
     * A click handler that takes a View, not the system back-key override. It opens newHome and
     * finishes this activity.
     */
    public void onBackPressed(View v) {
        startActivity(new Intent(camera.this, newHome.class));
        this.finish();
    }

    /**
     * Sends one page request and merges its rows into itemList. The alias parameter carries the
     * place id. A call with Page 1 replaces the list, and any later page adds to the end of it.
     */
    public void Connect(String title, String camera_category_id, String camera_node_id, String alias, Context context) {
        // The applied filter is recorded before the connection check, so a retry from the offline
        // dialog and later scroll pages use the same values.
        applied_category_id = camera_category_id;
        applied_node_id = camera_node_id;
        applied_place_id = alias;
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();
            // Page 1 blocks the screen with the dialog; later pages only show the small bar at the
            // bottom.
            if (Page == 1) progressBar.show();
            else loading_progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            params.put("title", title);
            params.put("camera_category_id", camera_category_id);
            params.put("camera_node_id", camera_node_id);
            params.put("alias", alias);
            params.put("page", String.valueOf(Page));
            JSONObject jsonObject = new JSONObject(params);
            Log.e("param", jsonObject.toString());
            // The current time in milliseconds is added as the t query value, so the URL is
            // different on every call. The request body is the params map as JSON, including page
            // as a string.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._camera_list + "?t=" + System.currentTimeMillis(), jsonObject, response -> {
                progressBar.dismiss();
                loading_progressBar.setVisibility(View.GONE);
                try {
                    int status = response.getInt("status");
                    String message = "";
                    // A missing message is not an error here: its exception is printed and the
                    // message stays empty.
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("res", response.toString());
                    // Status 2 goes to setLogin with this request's arguments and the number 82.
                    // The place alias is stored in its message field.
                    if (status == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.search_title = title;
                        setLogin.type_value = camera_category_id;
                        setLogin.node_id = camera_node_id;
                        setLogin.message = alias;
                        setLogin.Connect(context, 82);
                    } else if (status == -2 || status == -3) {
                        setToken setToken = new setToken();
                        setToken.search_title = title;
                        setToken.type_value = camera_category_id;
                        setToken.node_id = camera_node_id;
                        setToken.message = alias;
                        setToken.Connect(context, 82);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {
                        Gson gson = new Gson();
                        // Clearing only on page 1 is what lets later pages add to the end of the
                        // list.
                        if (Page == 1) {
                            itemList.clear();
                        }
                        String json = response.getJSONArray("result").toString();
                        Type type = new TypeToken<List<CAMERA>>() {
                        }.getType();
                        // Gson turns the result array into a list of CAMERA. If result is missing,
                        // getJSONArray throws a JSONException and the user sees the error toast.
                        List<CAMERA> list = new ArrayList<>((Collection<CAMERA>) gson.fromJson(json, type));
                        // An empty page means the end of the data. For example, if page 4 comes
                        // back empty, Page drops back to 3 and loading stays true, so scrolling
                        // sends nothing more until a non-empty response clears the flag.
                        if (list.size() > 0) {
                            loading = false;
                            itemList.addAll(list);
                        } else {
                            Page--;
                            loading = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                loading_progressBar.setVisibility(View.GONE);
                if (Page > 1) {
                    Page--;
                    loading = false;
                }
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                // The token header is read from SharedPref when Volley builds the request, not
                // when Connect runs.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request is queued with tag 20; each of the other three loaders uses its own tag.
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "20");
        } else {
            // Offline: the connection dialog is shown, and its check button runs Connect again
            // with exactly the same arguments.
            showConnection.show();
            loading_progressBar.setVisibility(View.GONE);
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(title, camera_category_id, camera_node_id, alias, context);
            });
        }
    }

    /**
     * Loads the category list into catSpinner. Only on success does it go on to getNodes, so a
     * failure here also stops the node and place lists from loading.
     */
    public void getCategory(Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();
            progressBar.show();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            // The id is always sent empty.
            params.put("id", "");
            JSONObject jsonObject = new JSONObject(params);
            Log.e("param", jsonObject.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._camera_cat + "?t=" + System.currentTimeMillis(), jsonObject, response -> {
                progressBar.dismiss();
                try {
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Handles the same login and token statuses as Connect, but passes the number
                    // 83 and sets no extra fields.
                    if (status == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 83);
                    } else if (status == -2 || status == -3) {
                        setToken setToken = new setToken();
                        setToken.Connect(context, 83);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {
                        JSONArray content = response.getJSONArray("result");

                        // Titles and ids are filled by the same index, so the position a spinner
                        // reports maps straight to catIds.
                        String[] spinnerArray = new String[content.length()];
                         catIds = new String[content.length()];

                        for (int i = 0; i < content.length(); i++) {
                            spinnerArray[i] = content.getJSONObject(i).getString("title");
                            catIds[i] = content.getJSONObject(i).getString("id");
                        }
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.item_snipper, spinnerArray);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        catSpinner.setAdapter(spinnerArrayAdapter);
                        // Picking an item only updates category_id; nothing is sent until the
                        // filter button is tapped.
                        catSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                category_id = catIds[i];
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // Starts the next list in the chain. It runs only after the categories
                        // have loaded.
                        getNodes(context);
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "21");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getCategory(context);
            });
        }
    }

    /**
     * Loads the node list into nodeSpinner the same way and passes 84 for the login and token
     * statuses. Only on success does it start getPlaces.
     */
    public void getNodes(Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();
            progressBar.show();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            JSONObject jsonObject = new JSONObject(params);
            Log.e("param", jsonObject.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._camera_nodes + "?t=" + System.currentTimeMillis(), jsonObject, response -> {
                progressBar.dismiss();
                try {
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 84);
                    } else if (status == -2 || status == -3) {
                        setToken setToken = new setToken();
                        setToken.Connect(context, 84);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {
                        JSONArray content = response.getJSONArray("result");

                        String[] spinnerArray = new String[content.length()];
                         nodeIds = new String[content.length()];

                        for (int i = 0; i < content.length(); i++) {
                            spinnerArray[i] = content.getJSONObject(i).getString("title");
                            nodeIds[i] = content.getJSONObject(i).getString("id");
                        }
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.item_snipper, spinnerArray);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        nodeSpinner.setAdapter(spinnerArrayAdapter);
                        nodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                node_id = nodeIds[i];
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // Last step before the place list: it runs only after the nodes have
                        // loaded.
                        getPlaces(context);
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "22");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getNodes(context);
            });
        }
    }

    /**
     * Loads the place list into placeSpinner, passing 85 for the login and token statuses. It ends
     * the chain and starts no further request.
     */
    public void getPlaces(Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();
            progressBar.show();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            JSONObject jsonObject = new JSONObject(params);
            Log.e("param", jsonObject.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._camera_places + "?t=" + System.currentTimeMillis(), jsonObject, response -> {
                progressBar.dismiss();
                try {
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 85);
                    } else if (status == -2 || status == -3) {
                        setToken setToken = new setToken();
                        setToken.Connect(context, 85);
                    } else if (StatusHandler.Status(context, rel, status, false, message)) {
                        JSONArray content = response.getJSONArray("result");

                        String[] spinnerArray = new String[content.length()];
                         placeIds = new String[content.length()];

                        for (int i = 0; i < content.length(); i++) {
                            spinnerArray[i] = content.getJSONObject(i).getString("title");
                            placeIds[i] = content.getJSONObject(i).getString("id");
                        }
                        // Unlike the other two spinners, this one uses the platform's
                        // simple_spinner_item layout for the closed view instead of item_snipper.
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerArray);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        placeSpinner.setAdapter(spinnerArrayAdapter);
                        placeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                place_id = placeIds[i];
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "23");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getPlaces(context);
            });
        }
    }

    /**
     * Sets hasClick for touches that no view has consumed. dispatchTouchEvent below sets it for
     * every touch before it reaches the views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * Runs before any child view sees the event, so hasClick becomes true for each touch on the
     * screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }


}
