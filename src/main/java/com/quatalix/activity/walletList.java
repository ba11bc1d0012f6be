/*
 * Shows the signed-in user's wallet history as a paged, filterable list. onCreate wires up the
 * recycler, the search panel, the date picker, the type tabs and swipe refresh, and each of them
 * ends in a call to Connect. Connect posts the current type, filters and Page to the wallet report
 * endpoint. Depending on the response status it re-authenticates, clears the session, or appends
 * the parsed ITEM rows to objectList behind the shared adapter. Page and loading are shared
 * between the scroll listener and the response handlers: resetting Page to 1 makes the next
 * successful response replace the list, and loading blocks further page requests.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterChargeAccount;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.item.ITEM;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker's date-set callback so the activity can be passed to newInstance; the
 * chosen date is actually written by a lambda registered in onCreate.
 */
public class walletList extends baseActivity implements DatePickerDialogFa.OnDateSetListener {

    RecyclerView recycler;
    /**
     * True while a scroll-triggered page request is pending, and also left true after an empty
     * page so scrolling stops asking for more; only a non-empty response, or a failed request past
     * page 1, sets it back to false.
     */
    private boolean loading = false;
    /**
     * These four fields are static, so one dialog, progress bar, layout and adapter are shared by
     * all instances; onCreate reassigns each, and Connect uses whichever the latest onCreate
     * created.
     */
    private static show_connection showConnection;
    private static ProgressDialog progressBar;
    private static RelativeLayout rel;
    /**
     * One-based page number sent with each request; scrolling to the end increments it, while tab
     * changes, searches and refreshes reset it to 1.
     */
    private int Page = 1;

    private SwipeRefreshLayout swiperefreshlayout;
    private static LazyAdapterChargeAccount adapter;
    /**
     * Filter sent as the type parameter; the tab listener sets it from the selected tab position.
     */
    private String type = "all";

    /**
     * Rows behind the adapter; a page 1 response clears it first, and every other page is
     * appended.
     */
    List<ITEM> objectList = new ArrayList<>();

    TextView search, searchIcon, searchDate;
    LinearLayout searchLayout;
    View searchView;
    TabLayout tabLayout;
    EditText searchCost, searchTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView for its styles to take effect; any
        // stored value other than the five listed falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", this).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", this).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", this).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", this).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_wallet_list);

        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_wallet_);
        ((TextView) findViewById(R.id.title)).setText("سوابق حساب شهروندی");

        recycler = findViewById(R.id.recycler);
        // A one-span vertical StaggeredGridLayoutManager lays the rows out as a plain vertical
        // list, which is mirrored to right-to-left below.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        showConnection = new show_connection(this);
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);
        rel = findViewById(R.id.rel);

        Page = 1;

        searchIcon = findViewById(R.id.searchIcon);
        searchView = findViewById(R.id.searchView);
        searchLayout = findViewById(R.id.searchLayout);
        // Toggles between the search panel and searchView, so exactly one of the two is visible
        // after each click.
        searchIcon.setOnClickListener(view -> {
            if (searchLayout.getVisibility() == View.GONE) {
                searchLayout.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
        });

        searchDate = findViewById(R.id.searchDate);
        searchDate.setOnClickListener(view -> {
            PersianCalendar persianCalendar = new PersianCalendar();
            DatePickerDialogFa datePicker = DatePickerDialogFa.newInstance(this,
                    persianCalendar.getPersianYear(),
                    persianCalendar.getPersianMonth(),
                    persianCalendar.getPersianDay());
            // These library color fields are static, so setting them before show affects this
            // picker and every picker drawn afterward.
            MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = getResources().getColor(R.color.colorBack);
            datePicker.show(getFragmentManager().beginTransaction(), "date");
            datePicker.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> {
                // monthOfYear is zero-based, so the first month is shown as 1; this text is later
                // passed through FormatHelperEn.toEnNumber and sent as the date filter.
                searchDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            });
        });

        searchCost = findViewById(R.id.searchCost);
        searchTitle = findViewById(R.id.searchTitle);

        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setTabTextColors(Color.parseColor("#D2D2D2"), Color.parseColor("#575757"));

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setTag("all");
        tab.setText("همه");
        tabLayout.addTab(tab);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setTag("used");
        tab2.setText("سوابق مصرف");
        tabLayout.addTab(tab2);
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setTag("charge");
        tab3.setText("سوابق شارژ");
        tabLayout.addTab(tab3);
        // Selecting a tab resets to page 1 and re-queries with the current search fields, so the
        // tab filter combines with whatever the user last entered.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab Tab) {
                Page = 1;
                // The type is chosen by position, not by the tab tags: position 0 gives all, 1
                // gives usage, and anything else gives charge.
                if (Tab.getPosition() == 0)
                    type = "all";
                else if (Tab.getPosition() == 1)
                    type = "usage";
                else
                    type = "charge";

                Connect(walletList.this, FormatHelperEn.toEnNumber(searchDate.getText().toString()), FormatHelperEn.toEnNumber(searchCost.getText().toString()), searchTitle.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab Tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab Tab) {

            }
        });

        search = findViewById(R.id.search);
        // Searching hides the panel and restarts at page 1; date and cost go through toEnNumber,
        // while the title is sent as typed.
        search.setOnClickListener(view -> {
            searchLayout.setVisibility(View.GONE);
            Page = 1;
            Connect(this, FormatHelperEn.toEnNumber(searchDate.getText().toString()), FormatHelperEn.toEnNumber(searchCost.getText().toString()), searchTitle.getText().toString());
        });


        adapter = new LazyAdapterChargeAccount(this, objectList);
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Requests the next page only when no request is pending, the user is scrolling
                // down (dy > 0) and the list can no longer scroll downward. loading is set first
                // so further scroll events during the request do not increment Page again; for
                // example, reaching the end at page 2 sets Page to 3 and sends one request.
                if (!loading) {
                    if (dy > 0) {
                        if (!recyclerView.canScrollVertically(objectList.size())) {
                            loading = true;
                            Page++;
                            Connect(walletList.this, FormatHelperEn.toEnNumber(searchDate.getText().toString()), FormatHelperEn.toEnNumber(searchCost.getText().toString()), searchTitle.getText().toString());
                        }
                    }
                }
            }
        });

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack));
        // A refresh restarts at page 1 with all filters empty, ignoring the search fields, and
        // stops the spinner at once rather than waiting for the response; Connect shows its own
        // progress dialog instead.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            Connect(walletList.this, "", "", "");
            swiperefreshlayout.setRefreshing(false);
        });
        // Initial load: page 1 of the current type with no filters.
        Connect(walletList.this, "", "", "");
    }

    public void onBackPressed(View v) {
        finish();
    }

    /**
     * Builds and queues one report request from the current type and Page plus the given filters;
     * the response lambdas run later and read and change Page and loading again when the reply
     * arrives.
     */
    public void Connect(Context context, String date, String price, String title) {
        // When offline, the connection dialog is shown, and its check button dismisses it and
        // calls Connect again with the same filters, so each press retries until a connection
        // exists.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // Any exception from showing the progress dialog is only printed, so the request is
            // still sent.
            try {
                progressBar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();

            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("type", type);
            params.put("date", date);
            params.put("price", price);
            params.put("title", title);
            params.put("page", String.valueOf(Page));

            JSONObject jsonObject = new JSONObject(params);

            Log.e("paramsWallet", jsonObject.toString());
            // The timestamp query parameter makes the URL differ between calls; the token header
            // is read from SharedPref when Volley asks for headers, not when the request is built.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/wallet/report?t=" + System.currentTimeMillis(), jsonObject, response -> {
                Log.e("resWallet", String.valueOf(response));
                try {
                    final int success = response.getInt("status");

                    // Status 2 and -2/-3 pass the current filters to setLogin or setToken through
                    // their static fields and call their Connect with 126. Status 3 clears the
                    // stored user data, opens Splash and finishes this activity; any other status
                    // is handled as a page of results.
                    if (success == 2) {
                        setLogin.search_creation_date = date;
                        setLogin.priceField = price;
                        setLogin.search_title = title;
                        new setLogin().Connect(context, 126);
                    } else if (success == -2 || success == -3) {
                        setToken.search_creation_date = date;
                        setToken.priceField = price;
                        setToken.search_title = title;
                        new setToken().Connect(context, 126);
                    } else if (success == 3) {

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
                    } else {
                        final Gson gson = new Gson();
                        String result = response.getJSONArray("result").toString();
                        Type chatListType = new TypeToken<List<ITEM>>() {
                        }.getType();

                        // On page 1 the old rows are dropped before appending, so a new tab,
                        // search or refresh replaces the list instead of extending it.
                        if (Page == 1) {
                            objectList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        List<ITEM> cm = gson.fromJson(result, chatListType);
                        objectList.addAll(new ArrayList<>(cm));
                        // Example: page 3 returns no rows, so Page goes back to 2 and loading
                        // stays true; scrolling then sends nothing until a tab, search or refresh
                        // brings a non-empty page 1.
                        if (cm.size() > 0) {
                            adapter.notifyDataSetChanged();
                            loading = false;
                        } else {
                            // no more pages: step back and stop paging
                            Page--;
                            loading = true;
                        }
                        progressBar.dismiss();
                    }
                } catch (JSONException e) {
                    // A response without an int status or a result array only closes the progress
                    // dialog; Page and loading keep their values.
                    progressBar.dismiss();
                }
            }, error -> {
                progressBar.dismiss();
                // On a network error a scroll-triggered page is rolled back so the same page is
                // asked for on the next scroll to the end. Example: page 3 fails, Page returns to
                // 2 and loading becomes false, and the next end-of-list scroll requests 3 again.
                if (loading && Page > 1) {
                    Page--;
                    loading = false;
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "122");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect(context, date, price, title);
            });
        }
    }

    /**
     * Left empty; the lambda registered on the picker in onCreate writes the chosen date.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Sets the hasClick flag inherited from baseActivity on each touch before normal handling;
        // dispatchTouchEvent below does the same for touches delivered to child views.
        hasClick = true;
        return super.onTouchEvent(me);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
