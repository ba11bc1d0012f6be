/*
 * Runs a dashboard screen that shows workflow report data in three views, picked with a radio
 * group: a paged list, a pie chart of totals per status, and a line chart of each status across
 * server-supplied labels. Each view POSTs the stored cas_id and the current search filters to its
 * endpoint through the shared Volley queue, with the stored token as a header. The response's
 * status field decides what happens next: 2 and -2/-3 copy the search arguments into setLogin or
 * setToken and call their Connect; other codes pass through StatusHandler before the result fills
 * static lists and the adapter or charts. Filters, paging counters and chart series live in static
 * fields that onCreate resets, the search dialog writes, and the scroll listener and charts read.
 * An "old" intent extra switches the list, chart and status endpoints to report_workflowe1 and
 * drops the accept series from every view. The screen also handles location permission results by
 * opening a map screen with a position.
 */
package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterReport;
import com.quatalix.adapter.LazyAdapterSpinnerReport;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_kartable_detail;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_turn_gps;
import com.quatalix.item.HolderViewKartabl1;
import com.quatalix.item.K_ITEMS;
import com.quatalix.item.OPTION;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the two Persian picker listener interfaces lets this activity be passed to
 * DatePickerDialogFa.newInstance in showReportSearch; the real date handling is set afterwards
 * with setOnDateSetListener, so the interface callbacks at the end stay empty.
 */
public class ReportActivity extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener {
    private SwipeRefreshLayout swiperefreshlayout;
    /**
     * Set to the current instance in onCreate and used across the request callbacks and dialogs;
     * the date pickers cast it back to ReportActivity, so it must hold this activity and not some
     * other Context.
     */
    public static Context myContext;
    public static show_connection showConnection;
    private static String url;
    static Spinner searchCategory, searchStatus;
    /**
     * Built in onCreate around mainitems; connect changes that list in place and then calls
     * notifyDataSetChanged, so the adapter and the list must stay the same objects.
     */
    private static LazyAdapterReport adapter;
    static LazyAdapterspinner adapterWitch;
    private static ProgressBar progressBar, loading_progressBar;
    public static RelativeLayout PrelLayout;
    TextView title, totalCount;
    ImageView icon;

    private static LineChart chart1;
    static RelativeLayout search_rel;
    static RecyclerView stickyList;
    public static LinearLayout linearChart1, linearChart2;

    /**
     * labels and the five status series below are parallel lists filled by connectChart2: element
     * i of each series is the count for labels[i]. setData2 loops up to start.size() and reads the
     * same index from every other series, so each one must be at least as long as start (accept is
     * skipped in old mode).
     */
    private static final ArrayList<String> labels = new ArrayList<>();
    private static final ArrayList<Integer> start = new ArrayList<>();
    private static final ArrayList<Integer> accept = new ArrayList<>();
    private static final ArrayList<Integer> not_accept = new ArrayList<>();
    private static final ArrayList<Integer> refer = new ArrayList<>();
    private static final ArrayList<Integer> end = new ArrayList<>();

    private static PieChart chart;

    /**
     * pieTitles is fixed in onCreate and pieValues is refilled by connectChart1, both in the order
     * start, accept (new mode only), not_accept, refer, end; setData pairs them by index, so the
     * two lists must keep that order and the same length.
     */
    static List<String> pieValues = new ArrayList<>();
    static List<String> pieTitles = new ArrayList<>();
    private static SeekBar seekBarX, seekBarY;
    private static Spinner witchSpinner;

    /**
     * Set elsewhere to request an edit; onResume consumes it once by clicking
     * HolderViewKartabl1.viewEdit and then clears it.
     */
    public static boolean hasEdit = false;
    public static String cartable_workflowe_id_now = "";

    public static String sender = "ok";
    public static String spinnerSmsItemSelectedID = "-1";
    /**
     * "-1" means no filter: the connect methods send an empty string for search_category or
     * search_status in that case, and the spinners' placeholder entries carry id "-1" so choosing
     * them clears the filter.
     */
    public static String searchCategoryItemSelectedID = "-1";
    public static String searchStatusItemSelectedID = "-1";

    public static String senderID = "";
    public static String senderValue = "";
    public static String cartable_workflowe = "";
    /**
     * Backing list for the report adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private static final List<K_ITEMS> mainitems = new ArrayList<>();
    public static String details_id = "";
    /**
     * Page is the last page asked for and starts at 1. loading stops the scroll listener from
     * asking for another page while one is in flight, and stays true after an empty page so paging
     * stops at the end of the data.
     */
    private static int Page = 1;
    private static boolean loading = false;
    public static View view = null;
    private static String id_form = "";

    public static FormBuilder formBuilder;

    static ArrayList<OPTION> categoryItems = new ArrayList<>();
    static ArrayList<OPTION> statusItems = new ArrayList<>();

    /**
     * Set when the intent carries an "old" extra; it chooses the report_workflowe1 endpoints and
     * removes the accept status from the pie titles, the series spinner, the chart requests and
     * the line chart.
     */
    private boolean isOld = false;


    /**
     * Current search values, kept static so the scroll listener and the radio tabs can resend the
     * last search. Only some of them reach the request body; the rest travel only into the
     * setLogin/setToken hand-off.
     */
    private static String search_personal_chart;
    private static String search_personal_group;
    private static String search_personal_user;
    private static String s_creator;
    private static String s_sender;
    private static String s_citizen;
    private static String s_title;
    private static String s_date_C;
    private static String s_date_a;
    private static String s_rec;
    private static String s_answer;
    private static String s_time_answer;
    private static String s_time_answer_con;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The theme is applied before setContentView so the inflated layout uses it; the
        // preference is read again for each comparison, and any value not listed falls through to
        // the red theme.
        if (SharedPref.getDefaults("theme", ReportActivity.this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", ReportActivity.this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", ReportActivity.this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", ReportActivity.this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", ReportActivity.this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_report);

        // Must be set before anything that uses myContext, including showConnection just below and
        // every request helper.
        myContext = ReportActivity.this;

        showConnection = new show_connection(myContext);
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);

        title = findViewById(R.id.title);
        totalCount = findViewById(R.id.recordsCount);

        icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.dashboard);

        // The field chart1 is bound to the view with id chart2, while setPieChart binds the pie
        // field to id chart1; the line chart lives in linearChart1's sibling layout shown by
        // radio3.
        chart1 = findViewById(R.id.chart2);

        title.setText("داشبورد");

        progressBar = findViewById(R.id.progressBar);

        loading_progressBar = findViewById(R.id.loading);
        // Both progress bars start hidden; connect shows progressBar for page 1 and
        // loading_progressBar for later pages.
        loading_progressBar.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.INVISIBLE);

        PrelLayout = findViewById(R.id.VrelLayout);
        linearChart1 = findViewById(R.id.chart_layout1);
        linearChart2 = findViewById(R.id.chart_layout2);

        witchSpinner = findViewById(R.id.witchSpinner);

        // A staggered grid with a single vertical span lays items out as a plain vertical list.
        stickyList = (RecyclerView) findViewById(R.id.myrecyclerview);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        stickyList.setLayoutManager(staggeredGridLayoutManager);

        ImageView search = findViewById(R.id.search);


        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        RadioButton radio1 = findViewById(R.id.radio1);
        RadioButton radio2 = findViewById(R.id.radio2);
        RadioButton radio3 = findViewById(R.id.radio3);
        // An empty StateListDrawable replaces each radio indicator, so the tabs show only their
        // text and background.
        radio1.setButtonDrawable(new StateListDrawable());
        radio2.setButtonDrawable(new StateListDrawable());
        radio3.setButtonDrawable(new StateListDrawable());
        // Static fields outlive a single activity instance, so every list, filter and paging value
        // is reset here; otherwise a second visit would start with the previous visit's filters,
        // pages and chart data.
        cartable_workflowe_id_now = "";
        labels.clear();
        start.clear();
        accept.clear();
        not_accept.clear();
        refer.clear();
        end.clear();
        pieValues.clear();
        pieTitles.clear();
        search_personal_chart = "";
        search_personal_group = "";
        search_personal_user = "";
        s_creator = "";
        s_sender = "";
        s_citizen = "";
        s_title = "";
        s_date_C = "";
        s_date_a = "";
        s_rec = "";
        s_answer = "";
        s_time_answer = "";
        s_time_answer_con = "";
        hasEdit = false;
        cartable_workflowe_id_now = "";

        sender = "ok";
        spinnerSmsItemSelectedID = "-1";
        searchCategoryItemSelectedID = "-1";
        searchStatusItemSelectedID = "-1";

        senderID = "";
        senderValue = "";
        cartable_workflowe = "";
        mainitems.clear();
        details_id = "";
        Page = 1;
        loading = false;
        id_form = "";
        categoryItems.clear();
        statusItems.clear();

        // These write the same static fields a second time through this; the values match the ones
        // set just above.
        this.sender = "ok";
        this.spinnerSmsItemSelectedID = "-1";
        this.searchCategoryItemSelectedID = "-1";
        this.searchStatusItemSelectedID = "-1";
        this.senderID = "";
        this.cartable_workflowe = "";

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        adapter = new LazyAdapterReport(ReportActivity.this, mainitems);
        stickyList.setAdapter(adapter);
        // Default list endpoint; the "old" extra replaces it with the report_workflowe1 list
        // below, and connect always reads this field.
        url = GlobalVariables._Servername + "v1/report_workflowe/list";


        // boughtTicketList.preventTwoClick is called before opening the dialog, as with the other
        // buttons on this screen.
        search.setOnClickListener(view -> {
            boughtTicketList.preventTwoClick(view);
            showReportSearch();
        });
        // radio1 shows the list with its search button, radio2 the pie layout, radio3 the line
        // chart layout; each branch hides the other two views before loading.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boughtTicketList.preventTwoClick(group);

            if (checkedId == R.id.radio1) {
                search.setVisibility(View.VISIBLE);
                PrelLayout.setVisibility(View.VISIBLE);
                linearChart1.setVisibility(View.GONE);
                linearChart2.setVisibility(View.GONE);

                // Choosing the list tab drops every stored search value and reloads page 1 with
                // empty filters, so returning from a chart always shows the unfiltered list. The
                // category and status ids are not reset here.
                Page = 1;
                s_creator = "";
                s_sender = "";
                s_citizen = "";
                s_title = "";
                s_date_C = "";
                s_date_a = "";
                s_rec = "";
                s_answer = "";
                search_personal_chart = "";
                search_personal_group = "";
                search_personal_user = "";
                s_time_answer_con = "";
                s_time_answer = "";
                mainitems.clear();
                adapter.notifyDataSetChanged();
                connect("",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ReportActivity.this,
                        Page
                );

            } else if (checkedId == R.id.radio2) {
                search.setVisibility(View.GONE);
                PrelLayout.setVisibility(View.GONE);
                linearChart1.setVisibility(View.VISIBLE);
                linearChart2.setVisibility(View.GONE);

                // The pie request reuses the stored search values, so a search made in the list
                // tab also filters the chart. The s_answer field is passed in the s_rec slot and
                // s_time_answer in the s_answer slot.
                connectChart1(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_answer, s_time_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, ReportActivity.this, Page);
            } else if (checkedId == R.id.radio3) {
                search.setVisibility(View.GONE);
                PrelLayout.setVisibility(View.GONE);
                linearChart1.setVisibility(View.GONE);
                linearChart2.setVisibility(View.VISIBLE);

                connectChart2(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_answer, s_time_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, ReportActivity.this, Page);
            }
        });
        // Pages in more items when the user drags up past the bottom. A positive argument to
        // canScrollVertically asks about the downward direction, so it is false only once the last
        // item is fully shown. Example: with Page at 1 and loading false, reaching the end sets
        // loading, raises Page to 2 and requests page 2 with the stored filters.
        stickyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading) {
                    if (dy > 0
                            && !recyclerView.canScrollVertically(mainitems.size())) {
                        loading = true;
                        Page++;
                        connect(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_answer, s_time_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, myContext, Page);
                    }
                }
            }
        });

        // Any non-null "old" extra switches to the old endpoints; the checks that follow leave
        // radio1 selected. A "detail" extra opens the item details at once through
        // show_kartable_detail; otherwise an optional "form_id" extra is kept in id_form, with
        // empty meaning none.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.get("old") != null) {
                this.isOld = true;
                url = GlobalVariables._Servername + "v1/report_workflowe1/list";
                radioGroup.check(R.id.radio1);
                radio1.setChecked(true);
                radio2.setChecked(true);
                radio1.setChecked(true);
            }
            if (extra.getString("detail") != null) {
                show_kartable_detail kd = new show_kartable_detail();
                kd.getKartableDetails(ReportActivity.this, extra.getString("detail"), null, PrelLayout, true, 2);
            } else {
                if (getIntent().getExtras().getString("form_id") != null)
                    id_form = getIntent().getExtras().getString("form_id");
                else id_form = "";

            }
        } else {
            radioGroup.check(R.id.radio1);
        }
        // Titles must be added after isOld is known, since old mode leaves out the second status;
        // connectChart1 relies on this order when filling pieValues.
        pieTitles.add("بی پاسخ");
        if (!this.isOld) {
            pieTitles.add("پاسخ");
        }
        pieTitles.add("عدم تأیید");
        pieTitles.add("ارجاع");
        pieTitles.add("تأیید نهایی");

        // Series filter for the line chart. The spinner position becomes setData2's index2: 0
        // shows every series. In new mode positions 1 to 5 pick start, accept, not_accepted,
        // refer, end. In old mode the accept entry is missing, so positions 2 to 4 are shifted by
        // one inside setData2 to land on the same series.
        List<OPTION> options = new ArrayList<>();
        //All
        OPTION op0 = new OPTION();
        op0.setTitle("همه");
        op0.setValue("all");
        op0.setId("-1");
        options.add(op0);
        //start
        OPTION op = new OPTION();
        op.setTitle("بی پاسخ");
        op.setValue("start");
        op.setId("1");
        options.add(op);
        if (!this.isOld) {
            OPTION op2 = new OPTION();
            op2.setTitle("پاسخ");
            op2.setValue("accept");
            op2.setId("2");
            options.add(op2);
        }
        OPTION op3 = new OPTION();
        op3.setTitle("عدم تأیید");
        op3.setValue("not_accepted");
        op3.setId("3");
        options.add(op3);
        OPTION op4 = new OPTION();
        op4.setTitle("ارجاع");
        op4.setValue("refer");
        op4.setId("4");
        options.add(op4);
        OPTION op5 = new OPTION();
        op5.setTitle("تأیید نهایی");
        op5.setValue("end");
        op5.setId("5");
        options.add(op5);
        adapterWitch = new LazyAdapterspinner(ReportActivity.this, options, null);
        witchSpinner.setAdapter(adapterWitch);

        // Redraws from the series already held in memory, with no network call; before
        // connectChart2 has run, start is empty and the loop in setData2 adds no points.
        witchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setData2(start.size(), i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack));
        // Pull to refresh resets the page and both spinner filters and reloads page 1 with empty
        // text filters. setRefreshing(false) runs right after the request is queued, so the swipe
        // indicator hides at once and progressBar shows the wait instead.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            mainitems.clear();
            adapter.notifyDataSetChanged();
            searchCategoryItemSelectedID = "-1";
            searchStatusItemSelectedID = "-1";
            connect("",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    myContext,
                    Page
            );
            swiperefreshlayout.setRefreshing(false);
        });


    }


    /**
     * Back always ends this screen and opens newHome, whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(myContext, newHome.class));
        finish();

    }

    /**
     * View overload that only finishes this activity, without opening newHome.
     */
    public void onBackPressed(View v) {
        finish();

    }


    /**
     * Loads one page of report items. Page 1 replaces the list and later pages append. The outcome
     * is reported only through the static fields, the adapter and the views; nothing is returned.
     */
    public void connect(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page) {
        if (hasConnection.isConnected(context)) {
            if (showConnection != null && showConnection.isShowing())
                showConnection.dismiss();

            // PrelLayout is stretched to fill the space below relativeTab with no margins; the
            // same params object is applied again when the response arrives.
            final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeParams.setMargins(0, 0, 0, 0);
            relativeParams.addRule(RelativeLayout.BELOW, R.id.relativeTab);
            PrelLayout.setLayoutParams(relativeParams);

            if (page == 1)
                progressBar.setVisibility(View.VISIBLE);
            else
                loading_progressBar.setVisibility(View.VISIBLE);
            // The body holds cas_id, page, sender, the chart receiver (taken from s_creator),
            // users (s_citizen), the creation date range (s_date_C to s_date_a) and the two
            // spinner ids. s_title, s_rec, s_answer, the three personnel values and
            // s_time_answer_con reach only the setLogin/setToken fields below.
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("page", String.valueOf(page));
            postParam.put("search_sender", s_sender);
            postParam.put("search_chart_receiver", s_creator);
            postParam.put("search_creation_date", s_date_C);
            postParam.put("search_creation_date_end", s_date_a);
            postParam.put("users", s_citizen);
            if (!searchCategoryItemSelectedID.equals("-1"))
                postParam.put("search_category", searchCategoryItemSelectedID);
            else
                postParam.put("search_category", "");

            if (!searchStatusItemSelectedID.equals("-1"))
                postParam.put("search_status", searchStatusItemSelectedID);
            else
                postParam.put("search_status", "");

            JSONObject parameters = new JSONObject(postParam);
            Log.e("parameters", String.valueOf(parameters));
            // Adding the current time as the t query parameter gives every request a distinct URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        loading_progressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        relativeParams.setMargins(0, 0, 0, 0);
                        relativeParams.addRule(RelativeLayout.BELOW, R.id.relativeTab);
                        PrelLayout.setLayoutParams(relativeParams);
                        Log.e("listres", response.toString());
                        try {
                            int status = response.getInt("status");
                            //loading of session
                            if (status == 2) {
                                // The search arguments are copied into setLogin's static fields
                                // under other names (s_creator into search_form, s_sender into
                                // search_id, s_citizen into search_mobile, s_date_a into
                                // search_nationalCode, s_rec into param1, s_answer into form_id)
                                // before Connect is called with 109; chart requests use 110 and
                                // 111.
                                setLogin.search_form = s_creator;
                                setLogin.search_id = s_sender;
                                setLogin.search_mobile = s_citizen;
                                setLogin.search_title = s_title;
                                setLogin.search_creation_date = s_date_C;
                                setLogin.page = page;
                                setLogin.param1 = s_rec;
                                setLogin.form_id = s_answer;
                                setLogin.search_nationalCode = s_date_a;
                                setLogin.search_personnel_chart = search_personal_chart;
                                setLogin.search_personnel_group = search_personal_group;
                                setLogin.search_personnel_user = search_personal_user;
                                setLogin.search_time_answer_con = s_time_answer_con;
                                setLogin st = new setLogin();
                                st.Connect(context, 109);
                            }
                            //loading of token
                            else if (status == -2 || status == -3) {
                                // Same hand-off for statuses -2 and -3, into setToken's fields
                                // with the same name mapping and code 109.
                                setToken.search_form = s_creator;
                                setToken.search_id = s_sender;
                                setToken.search_mobile = s_citizen;
                                setToken.search_title = s_title;
                                setToken.search_creation_date = s_date_C;
                                setToken.page = page;
                                setToken.param1 = s_rec;
                                setToken.form_id = s_answer;
                                setToken.search_nationalCode = s_date_a;
                                setToken.search_personnel_chart = search_personal_chart;
                                setToken.search_personnel_group = search_personal_group;
                                setToken.search_personnel_user = search_personal_user;
                                setToken.search_time_answer_con = s_time_answer_con;
                                setToken st = new setToken();
                                st.Connect(context, 109);
                            } else {
                                // StatusHandler decides whether the response is usable; only when
                                // it returns true are the total and the result array read.
                                if (StatusHandler.Status(myContext, PrelLayout, response.getInt("status"), false, "")) {
                                    totalCount.setText("جمع کل رکوردها: " + response.getString("total"));

                                    Gson gson = new Gson();
                                    JSONArray output = response.getJSONArray("result");
                                    String json = output.toString();
                                    // ReportActivityMainItemListType supplies the generic List of
                                    // K_ITEMS type that Gson needs to build typed items from the
                                    // result array.
                                    Type listType = new ReportActivityMainItemListType(this).getType();
                                    ArrayList<K_ITEMS> newItems = gson.fromJson(json, listType);
                                    // Only the first page clears the list, so a fresh search or
                                    // refresh replaces old rows while later pages append.
                                    if (page == 1)
                                        mainitems.clear();

                                    adapter.notifyDataSetChanged();
                                    // An empty page marks the end of the data. Example: the scroll
                                    // listener raises Page to 3 and the server returns no items;
                                    // Page drops back to 2 and loading stays true, so further
                                    // scrolling sends no requests until a refresh, search or tab
                                    // change.
                                    if (newItems.size() > 0) {
                                        loading = false;
                                        mainitems.addAll(newItems);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Page--;
                                        if (Page <= 0)
                                            Page = 1;
                                        loading = true;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            loading_progressBar.setVisibility(View.GONE);
                            if (page > 1)
                                Page = page - 1;
                            loading = false;
                        }
                    }, error -> {
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                loading_progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (page > 1)
                    Page = page - 1;
                loading = false;
            }) {
                // Every report request sends the stored token as a "token" header rather than in
                // the body.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            // Queued on the app-wide Volley queue with tag "95"; the two chart requests use "96"
            // and "97".
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "95");

        } else {
            // When offline, the connection dialog's check button retries with exactly the same
            // arguments and page, through retryConnect.
            loading_progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showConnection.show();
            showConnection.check.setOnClickListener(v -> retryConnect(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page, v));
        }
    }

    /**
     * Closes the connection dialog and repeats connect with the arguments captured when the device
     * was offline; the View argument is not read.
     */
    public void retryConnect(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page, View view) {
        showConnection.dismiss();
        connect(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page);

    }

    /**
     * Loads the per-status totals for the pie chart. The body is the same as connect's but without
     * a page field; page only chooses which progress bar to show.
     */
    public void connectChart1(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page) {
        String _url;
        if (this.isOld)
            _url = GlobalVariables._Servername + "v1/report_workflowe1/chart";
        else
            _url = GlobalVariables._Servername + "v1/report_workflowe/chart";

        if (hasConnection.isConnected(context)) {
            if (showConnection != null && showConnection.isShowing())
                showConnection.dismiss();

            final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeParams.setMargins(0, 0, 0, 0);
            relativeParams.addRule(RelativeLayout.BELOW, R.id.relativeTab);
            PrelLayout.setLayoutParams(relativeParams);

            if (page == 1)
                progressBar.setVisibility(View.VISIBLE);
            else
                loading_progressBar.setVisibility(View.VISIBLE);
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("search_sender", s_sender);
            postParam.put("users", s_citizen);
            postParam.put("search_chart_receiver", s_creator);
            postParam.put("search_creation_date", s_date_C);
            postParam.put("search_creation_date_end", s_date_a);
            if (!searchCategoryItemSelectedID.equals("-1"))
                postParam.put("search_category", searchCategoryItemSelectedID);
            else
                postParam.put("search_category", "");

            if (!searchStatusItemSelectedID.equals("-1"))
                postParam.put("search_status", searchStatusItemSelectedID);
            else
                postParam.put("search_status", "");

            JSONObject parameters = new JSONObject(postParam);
            Log.e("parameters", String.valueOf(parameters));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, _url + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        loading_progressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        relativeParams.setMargins(0, 0, 0, 0);
                        relativeParams.addRule(RelativeLayout.BELOW, R.id.relativeTab);
                        PrelLayout.setLayoutParams(relativeParams);
                        Log.e("listres", response.toString());
                        try {
                            int status = response.getInt("status");
                            // Session and token statuses hand off as in connect, with code 110.
                            if (status == 2) {
                                setLogin.search_form = s_creator;
                                setLogin.search_id = s_sender;
                                setLogin.search_mobile = s_citizen;
                                setLogin.search_title = s_title;
                                setLogin.search_creation_date = s_date_C;
                                setLogin.page = page;
                                setLogin.param1 = s_rec;
                                setLogin.form_id = s_answer;
                                setLogin.search_nationalCode = s_date_a;
                                setLogin.search_personnel_chart = search_personal_chart;
                                setLogin.search_personnel_group = search_personal_group;
                                setLogin.search_personnel_user = search_personal_user;
                                setLogin.search_time_answer_con = s_time_answer_con;
                                setLogin st = new setLogin();
                                st.Connect(context, 110);
                            } else if (status == -2 || status == -3) {
                                setToken.search_form = s_creator;
                                setToken.search_id = s_sender;
                                setToken.search_mobile = s_citizen;
                                setToken.search_title = s_title;
                                setToken.search_creation_date = s_date_C;
                                setToken.page = page;
                                setToken.param1 = s_rec;
                                setToken.form_id = s_answer;
                                setToken.search_nationalCode = s_date_a;
                                setToken.search_personnel_chart = search_personal_chart;
                                setToken.search_personnel_group = search_personal_group;
                                setToken.search_personnel_user = search_personal_user;
                                setToken.search_time_answer_con = s_time_answer_con;
                                setToken st = new setToken();
                                st.Connect(context, 110);
                            } else {
                                // The result object is read in pie title order. If any key is
                                // missing, getString throws and the catch below shows the error
                                // toast, leaving pieValues partly filled and the pie unchanged.
                                if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), false, "")) {
                                    JSONObject jobj = response.getJSONObject("result");
                                    pieValues.clear();
                                    pieValues.add(jobj.getString("start"));
                                    if (!this.isOld)
                                        pieValues.add(jobj.getString("accept"));

                                    pieValues.add(jobj.getString("not_accept"));
                                    pieValues.add(jobj.getString("refer"));
                                    pieValues.add(jobj.getString("end"));
                                    setPieChart();

                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            loading_progressBar.setVisibility(View.GONE);
                        }
                    }, error -> {
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                loading_progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Tag "96" on the shared queue.
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "96");

        } else {
            loading_progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showConnection.show();
            // The offline retry resends this chart request with the same filters through
            // retryConnectChart1.
            showConnection.check.setOnClickListener(v -> retryConnectChart1(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page, v));
        }

    }

    /**
     * Closes the connection dialog and repeats connectChart1 with the captured arguments.
     */
    public void retryConnectChart1(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page, View view) {
        showConnection.dismiss();
        connectChart1(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page);

    }

    /**
     * Loads the line chart data: a label array plus one data array for each status. The body
     * matches connectChart1.
     */
    public void connectChart2(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page) {
        String _url;
        if (this.isOld)
            _url = GlobalVariables._Servername + "v1/report_workflowe1/chart1";
        else
            _url = GlobalVariables._Servername + "v1/report_workflowe/chart1";
        if (hasConnection.isConnected(context)) {
            if (showConnection != null && showConnection.isShowing())
                showConnection.dismiss();

            final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeParams.setMargins(0, 0, 0, 0);
            relativeParams.addRule(RelativeLayout.BELOW, R.id.relativeTab);
            PrelLayout.setLayoutParams(relativeParams);

            if (page == 1)
                progressBar.setVisibility(View.VISIBLE);
            else
                loading_progressBar.setVisibility(View.VISIBLE);
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("search_sender", s_sender);
            postParam.put("users", s_citizen);
            postParam.put("search_chart_receiver", s_creator);
            postParam.put("search_creation_date", s_date_C);
            postParam.put("search_creation_date_end", s_date_a);
            if (!searchCategoryItemSelectedID.equals("-1"))
                postParam.put("search_category", searchCategoryItemSelectedID);
            else
                postParam.put("search_category", "");

            if (!searchStatusItemSelectedID.equals("-1"))
                postParam.put("search_status", searchStatusItemSelectedID);
            else
                postParam.put("search_status", "");

            JSONObject parameters = new JSONObject(postParam);
            Log.e("parameters", String.valueOf(parameters));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, _url + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        loading_progressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        relativeParams.setMargins(0, 0, 0, 0);
                        relativeParams.addRule(RelativeLayout.BELOW, R.id.relativeTab);
                        PrelLayout.setLayoutParams(relativeParams);
                        Log.e("listres", response.toString());
                        try {
                            int status = response.getInt("status");
                            // Session and token statuses hand off as in connect, with code 111.
                            if (status == 2) {
                                setLogin.search_form = s_creator;
                                setLogin.search_id = s_sender;
                                setLogin.search_mobile = s_citizen;
                                setLogin.search_title = s_title;
                                setLogin.search_creation_date = s_date_C;
                                setLogin.page = page;
                                setLogin.param1 = s_rec;
                                setLogin.form_id = s_answer;
                                setLogin.search_nationalCode = s_date_a;
                                setLogin.search_personnel_chart = search_personal_chart;
                                setLogin.search_personnel_group = search_personal_group;
                                setLogin.search_personnel_user = search_personal_user;
                                setLogin.search_time_answer_con = s_time_answer_con;
                                setLogin st = new setLogin();
                                st.Connect(context, 111);
                            } else if (status == -2 || status == -3) {
                                setToken.search_form = s_creator;
                                setToken.search_id = s_sender;
                                setToken.search_mobile = s_citizen;
                                setToken.search_title = s_title;
                                setToken.search_creation_date = s_date_C;
                                setToken.page = page;
                                setToken.param1 = s_rec;
                                setToken.form_id = s_answer;
                                setToken.search_nationalCode = s_date_a;
                                setToken.search_personnel_chart = search_personal_chart;
                                setToken.search_personnel_group = search_personal_group;
                                setToken.search_personnel_user = search_personal_user;
                                setToken.search_time_answer_con = s_time_answer_con;
                                setToken st = new setToken();
                                st.Connect(context, 111);
                            } else {
                                // All six lists are cleared first, so repeated loads replace the
                                // series instead of appending to them.
                                if (StatusHandler.Status(myContext, PrelLayout, response.getInt("status"), false, "")) {
                                    start.clear();
                                    accept.clear();
                                    not_accept.clear();
                                    refer.clear();
                                    end.clear();
                                    labels.clear();
                                    JSONObject jObj = response.getJSONObject("result");

                                    Gson gson = new Gson();
                                    // Each list below has its own TypeToken subclass so Gson can
                                    // build typed ArrayLists (String for labels, Integer for the
                                    // counts).
                                    JSONArray output = jObj.getJSONArray("label");
                                    String json = output.toString();
                                    Type listType = new ReportActivityLabelListType(this).getType();
                                    labels.addAll(gson.fromJson(json, listType));


                                    gson = new Gson();
                                    // Each status comes as an object with a "data" array of
                                    // counts, one per label.
                                    output = jObj.getJSONObject("start").getJSONArray("data");
                                    json = output.toString();
                                    listType = new ReportActivityStartListType(this).getType();
                                    ArrayList<Integer> q_valueNew = gson.fromJson(json, listType);
                                    start.addAll(q_valueNew);

                                    // Old responses are not read for "accept"; the accept list
                                    // stays empty and setData2 skips it in old mode.
                                    if (!this.isOld) {
                                        gson = new Gson();
                                        output = jObj.getJSONObject("accept").getJSONArray("data");
                                        json = output.toString();
                                        listType = new ReportActivityAcceptListType(this).getType();
                                        q_valueNew = gson.fromJson(json, listType);
                                        accept.addAll(q_valueNew);
                                    }

                                    gson = new Gson();
                                    output = jObj.getJSONObject("not_accept").getJSONArray("data");
                                    json = output.toString();
                                    listType = new ReportActivityNotAcceptListType(this).getType();
                                    q_valueNew = gson.fromJson(json, listType);
                                    not_accept.addAll(q_valueNew);

                                    gson = new Gson();
                                    output = jObj.getJSONObject("refer").getJSONArray("data");
                                    json = output.toString();
                                    listType = new ReportActivityReferListType(this).getType();
                                    q_valueNew = gson.fromJson(json, listType);
                                    refer.addAll(q_valueNew);

                                    gson = new Gson();
                                    output = jObj.getJSONObject("end").getJSONArray("data");
                                    json = output.toString();
                                    listType = new ReportActivityEndListType(this).getType();
                                    q_valueNew = gson.fromJson(json, listType);
                                    end.addAll(q_valueNew);
                                    // The chart is redrawn only after all the series are filled,
                                    // since setData2 reads them by the same index.
                                    setLineChart();
                                }
                            }

                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            loading_progressBar.setVisibility(View.GONE);
                        }
                    }, error -> {
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                loading_progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Tag "97" on the shared queue.
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "97");

        } else {
            loading_progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showConnection.show();
            showConnection.check.setOnClickListener(v -> retryConnectChart2(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page, v));
        }

    }

    /**
     * Closes the connection dialog and repeats connectChart2 with the captured arguments.
     */
    public void retryConnectChart2(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page, View view) {
        showConnection.dismiss();
        connectChart2(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page);

    }

    /**
     * Public wrappers that pass the call straight to the matching retry method with the same
     * arguments.
     */
    public void onRetryConnect(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page, View view) {
        retryConnect(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page, view);
    }

    public void onRetryConnectChart1(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page, View view) {
        retryConnectChart1(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page, view);
    }

    public void onRetryConnectChart2(String s_creator, String s_sender, String s_citizen, String s_title, String s_date_C, String s_date_a, String s_rec, String s_answer, String search_personal_chart, String search_personal_group, String search_personal_user, String s_time_answer_con, Context context, int page, View view) {
        retryConnectChart2(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page, view);
    }

    /**
     * Builds and shows the search dialog. Text fields and date pickers are read only when OK is
     * pressed, while the comparator, category and status spinners write their static fields as
     * soon as a choice is made.
     */
    private void showReportSearch() {
        final Dialog dd = new Dialog(ReportActivity.this);
        dd.setCancelable(false);
        dd.setCanceledOnTouchOutside(true);
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dd.getWindow() != null)
            dd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dd.setContentView(R.layout.search_report_dialog);
        // The dialog spans the screen width and wraps its content height; getWindow is
        // dereferenced here without the null check used above.
        dd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        TextView ok = dd.findViewById(R.id.okBtn);
        search_rel = dd.findViewById(R.id.search_rel);
        // These locals share names with the static search fields, so the OK handler writes the
        // statics through ReportActivity.this.
        EditText s_creator = dd.findViewById(R.id.searchChartReceiver);
        EditText s_sender = dd.findViewById(R.id.searchSender);
        EditText s_citizen = dd.findViewById(R.id.searchCitizen);
        TextView s_date_C = dd.findViewById(R.id.searchCreationDate);
        TextView s_date_a = dd.findViewById(R.id.searchAnswerDate);
        EditText s_time_answer = dd.findViewById(R.id.searchTimeAnswer);
        EditText s_rec = dd.findViewById(R.id.searchNationalCode);


        // Comparator for the answer time filter: positions 0, 1 and 2 store "<=", "=" and ">=" in
        // s_time_answer_con. The first selection event stores "<=" even if the user never touches
        // it.
        Spinner witchFilter = dd.findViewById(R.id.filterNumber);

        List<OPTION> options = new ArrayList<>();
        OPTION op = new OPTION();
        op.setTitle("کوچکتر مساوی");
        op.setValue("<=");
        op.setId("1");
        options.add(op);
        OPTION op2 = new OPTION();
        op2.setTitle("مساوی");
        op2.setValue("=");
        op2.setId("2");
        options.add(op2);
        OPTION op3 = new OPTION();
        op3.setTitle("بزرگتر مساوی");
        op3.setValue(">=");
        op3.setId("3");
        options.add(op3);
        LazyAdapterspinner adapter = new LazyAdapterspinner(ReportActivity.this, options, null);
        witchFilter.setAdapter(adapter);
        witchFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                s_time_answer_con = options.get(i).getValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //spinner category
        searchCategory = dd.findViewById(R.id.searchCategory);
        // Fills categoryItems with a placeholder and then, asynchronously, the server entries,
        // attaching the adapter only when the response arrives; until then the spinner has no
        // adapter.
        getCategory();
        searchCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the placeholder with id "-1", so choosing it removes the category
                // filter from later requests.
                if (categoryItems != null)
                    searchCategoryItemSelectedID = categoryItems.get(ReportActivity.searchCategory.getSelectedItemPosition()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                searchCategory.setSelection(0);
            }
        });
        //spinner status
        searchStatus = dd.findViewById(R.id.searchStatus);
        // Same pattern for the status spinner, with statusItems and getStatus.
        getStatus();
        searchStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (statusItems != null)
                    searchStatusItemSelectedID = statusItems.get(ReportActivity.searchStatus.getSelectedItemPosition()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                searchStatus.setSelection(0);
            }
        });


        // Opens a Persian date picker starting at today's Persian date; the chosen date is written
        // into the text view and read only when OK is pressed.
        s_date_C.setOnClickListener(view -> {
            com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar persianCalendar = new com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar();
            DatePickerDialogFa datePickerDialogFa = DatePickerDialogFa.newInstance((ReportActivity) myContext, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());

            // The library exposes these colours as static fields, so they are set before each show
            // to apply the colorBack colour to the picker.
            com.mohamadamin.persianmaterialdatetimepicker.date.MonthView.mTodayNumberColor = myContext.getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = myContext.getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = myContext.getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = myContext.getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = myContext.getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = myContext.getResources().getColor(R.color.colorBack);

            datePickerDialogFa.show(getFragmentManager().beginTransaction(), "date");
            datePickerDialogFa.setOnDateSetListener((view12, year, monthOfYear, dayOfMonth) -> {

                // Months from the picker count from 0, so the text shows monthOfYear + 1; for
                // example monthOfYear 0 shows as month 1, written as year/month/day without
                // padding.
                String persianDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                s_date_C.setText(persianDate);
            });

        });
        s_date_a.setOnClickListener(view -> {
            com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar persianCalendar = new com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar();
            DatePickerDialogFa datePickerDialogFa = DatePickerDialogFa.newInstance((ReportActivity) myContext, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());

            com.mohamadamin.persianmaterialdatetimepicker.date.MonthView.mTodayNumberColor = myContext.getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = myContext.getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = myContext.getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = myContext.getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = myContext.getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = myContext.getResources().getColor(R.color.colorBack);

            datePickerDialogFa.show(getFragmentManager().beginTransaction(), "date");
            datePickerDialogFa.setOnDateSetListener((view13, year, monthOfYear, dayOfMonth) -> {

                String persianDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                s_date_a.setText(persianDate);

            });

        });

        // Starts a new search from page 1. The text values are saved to the static fields first so
        // later page loads and the chart tabs reuse them, then the same values go to connect.
        ok.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            Page = 1;
            mainitems.clear();
            ReportActivity.adapter.notifyDataSetChanged();
            ReportActivity.this.s_creator = s_creator.getText().toString();
            ReportActivity.this.s_sender = s_sender.getText().toString();
            ReportActivity.this.s_citizen = s_citizen.getText().toString();
            // Dates and the answer time pass through FormatHelperEn.toEnNumber before they are
            // stored or sent.
            ReportActivity.this.s_date_C = FormatHelperEn.toEnNumber(s_date_C.getText().toString());
            ReportActivity.this.s_date_a = FormatHelperEn.toEnNumber(s_date_a.getText().toString());
            ReportActivity.this.s_time_answer = FormatHelperEn.toEnNumber(s_time_answer.getText().toString());
            // Argument order matters: the title, s_rec and personnel slots are sent empty, and the
            // answer time text goes in the s_answer slot.
            connect(s_creator.getText().toString(), s_sender.getText().toString(), s_citizen.getText().toString(), "", FormatHelperEn.toEnNumber(s_date_C.getText().toString()), FormatHelperEn.toEnNumber(s_date_a.getText().toString()), "", FormatHelperEn.toEnNumber(s_time_answer.getText().toString()), "", "", "", s_time_answer_con, myContext, Page);
            dd.dismiss();
        });

        if (dd.getWindow() != null)
            dd.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // The dialog is shown only while the app is not in the background, as reported by
        // IsInBackground.
        if (!IsInBackground.isBackground())
            dd.show();

    }

    /**
     * Fills the category spinner. The "-1" placeholder is added first so position 0 always means
     * no filter, even if the request fails. This always uses the report_workflowe category
     * endpoint, in old mode too.
     */
    public void getCategory() {
        categoryItems.clear();
        OPTION option = new OPTION();
        option.setTitle("دسته بندی");
        option.setId("-1");
        categoryItems.add(option);
        if (hasConnection.isConnected(myContext)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", myContext));

            JSONObject parameters = new JSONObject(postParam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/report_workflowe/list/category?t=" + System.currentTimeMillis(),
                    parameters,
                    response -> {

                        try {
                            int status = response.getInt("status");
                            // Session and token statuses hand off with code 112 and no search
                            // fields.
                            if (status == 2) {
                                setLogin st = new setLogin();
                                st.Connect(myContext, 112);
                            } else if (status == -2 || status == -3) {
                                setToken st = new setToken();
                                st.Connect(myContext, 112);
                            } else if (status == 3) {

                                // Status 3 clears the stored identity and profile values, sets
                                // isOnce to "f" and restarts at Splash, finishing this activity.
                                SharedPref.setDefaults("cas_id", null, myContext);
                                SharedPref.setDefaults("name", "", myContext);
                                SharedPref.setDefaults("family", "", myContext);
                                SharedPref.setDefaults("username", "", myContext);
                                SharedPref.setDefaults("userCash", "", myContext);
                                SharedPref.setDefaults("save_pic", "", myContext);
                                SharedPref.setDefaults("isOnce", "f", myContext);
                                //session not exist
                                Intent i = new Intent(myContext, Splash.class);
                                ((Activity) myContext).startActivity(i);
                                ((Activity) myContext).finish();
                            } else if (status == 8) {
                                // Only status 8 carries the category list; it is appended after
                                // the placeholder and a new LazyAdapterSpinnerReport is attached.
                                Gson gson = new Gson();
                                JSONArray output = response.getJSONArray("result");
                                String json = output.toString();
                                Type listType = new ReportActivityCategoryListType(this).getType();
                                categoryItems.addAll(gson.fromJson(json, listType));

                                LazyAdapterSpinnerReport adapter = new LazyAdapterSpinnerReport(myContext, categoryItems, 1);

                                searchCategory.setAdapter(adapter);

                            }
                        } catch (JSONException e) {
                            show_toast.show(myContext, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> {
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", myContext));
                    return params;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "98");
        } else {
            // Offline: the connection dialog's check button runs getCategory again, which rebuilds
            // the placeholder before retrying.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                boughtTicketList.preventTwoClick(view);
                showConnection.dismiss();
                getCategory();
            });
        }
    }

    /**
     * Fills the status spinner the same way as getCategory, with its own placeholder title. The
     * endpoint follows isOld, and the hand-off code is 180.
     */
    public void getStatus() {
        String _url;
        if (this.isOld)
            _url = GlobalVariables._Servername + "v1/report_workflowe1/list/status";
        else
            _url = GlobalVariables._Servername + "v1/report_workflowe/list/status";
        statusItems.clear();
        OPTION option = new OPTION();
        option.setTitle("وضعیت درخواست");
        option.setId("-1");
        statusItems.add(option);
        if (hasConnection.isConnected(myContext)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", myContext));

            JSONObject parameters = new JSONObject(postParam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    _url + "?t=" + System.currentTimeMillis(),
                    parameters,
                    response -> {

                        try {
                            int status = response.getInt("status");
                            if (status == 2) {
                                setLogin st = new setLogin();
                                st.Connect(myContext, 180);
                            } else if (status == -2 || status == -3) {
                                setToken st = new setToken();
                                st.Connect(myContext, 180);
                            } else if (status == 3) {

                                SharedPref.setDefaults("cas_id", null, myContext);
                                SharedPref.setDefaults("name", "", myContext);
                                SharedPref.setDefaults("family", "", myContext);
                                SharedPref.setDefaults("username", "", myContext);
                                SharedPref.setDefaults("userCash", "", myContext);
                                SharedPref.setDefaults("save_pic", "", myContext);
                                SharedPref.setDefaults("isOnce", "f", myContext);
                                //session not exist
                                Intent i = new Intent(myContext, Splash.class);
                                ((Activity) myContext).startActivity(i);
                                ((Activity) myContext).finish();
                            } else if (status == 8) {
                                // Only status 8 fills the list; other statuses outside the handled
                                // ones leave the spinner with no adapter.
                                Gson gson = new Gson();
                                JSONArray output = response.getJSONArray("result");
                                String json = output.toString();
                                Type listType = new ReportActivityStatusListType(this).getType();
                                statusItems.addAll(gson.fromJson(json, listType));

                                LazyAdapterSpinnerReport adapter = new LazyAdapterSpinnerReport(myContext, statusItems, 1);

                                searchStatus.setAdapter(adapter);

                            }
                        } catch (JSONException e) {
                            show_toast.show(myContext, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> {
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", myContext));
                    return params;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "99");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                boughtTicketList.preventTwoClick(view);
                showConnection.dismiss();
                getStatus();
            });
        }
    }

    /**
     * When GlobalVariables.cartable_added is set elsewhere, the next focus change clears the list
     * and reloads with empty filters, then resets the flag so the reload runs only once. The
     * current Page is reused, so the list restarts from that page number rather than from 1.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (GlobalVariables.cartable_added) {
            mainitems.clear();
            connect("",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    myContext,
                    Page
            );
            GlobalVariables.cartable_added = false;
        }
    }

    /**
     * Replays a pending edit by clicking the stored edit view once, then clears the request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasEdit) {
            HolderViewKartabl1.viewEdit.performClick();
            hasEdit = false;
        }
    }

    /**
     * Only RESULT_OK results are forwarded, with their request code, to the shared formBuilder;
     * other result codes are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                formBuilder.onActivityResult(requestCode, data);
        }
    }

    /**
     * Codes 5 and 6 open OsmActivity and codes 8 and 9 open NewOsmActivity, once the first
     * requested permission is granted and a location provider is on. Any other code, or a denial,
     * goes to formBuilder when it exists. Only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (requestCode == 5 || requestCode == 6)) {
            android.util.Log.v("permission ", "Permission: " + permissions[0] + "was " + grantResults[0]);

            // Each provider check is wrapped on its own, so a failure while reading one leaves
            // that flag false without stopping the other check.
            LocationManager locationManager = (LocationManager) ReportActivity.this.getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = false;
            try {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isNetworkEnabled = false;

            try {
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With neither GPS nor network location on, a dialog offers to open the system
            // location settings instead of opening the map.
            if (!isGPSEnabled && !isNetworkEnabled) {

                show_turn_gps.show(ReportActivity.this);
                show_turn_gps.dialog_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

            } else {

                // Both helper checks may request missing permissions as a side effect; the map
                // opens only when both report them granted.
                if (isLocationPermissionGranted() && isStoragePermissionGranted()) {
                    Intent i = new Intent(this, OsmActivity.class);
                    GpsTracker gpsTracker = new GpsTracker(this);
                    gpsTracker.getLocation();
                    Double latitude = gpsTracker.getLatitude();
                    Double longitude = gpsTracker.getLongitude();

                    // A reading outside these ranges is replaced by the stored "lat" or "lng"
                    // preference. Example: a latitude of 0 is below 32, so the stored latitude is
                    // used instead. parseDouble throws if the stored value is not numeric.
                    if (latitude < 32 || latitude > 35) {
                        latitude = Double.parseDouble(SharedPref.getDefaults("lat", ReportActivity.this));
                    }
                    if (longitude < 50 || longitude > 54) {
                        longitude = Double.parseDouble(SharedPref.getDefaults("lng", ReportActivity.this));
                    }

                    i.putExtra("lat", String.valueOf(latitude));
                    i.putExtra("lng", String.valueOf(longitude));


                    startActivity(i);

                }
            }
        } else if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (requestCode == 9 || requestCode == 8))) {
            android.util.Log.v("permission ", "Permission: " + permissions[0] + "was " + grantResults[0]);

            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = false;
            try {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isNetworkEnabled = false;

            try {
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isGPSEnabled && !isNetworkEnabled) {

                show_turn_gps.show(ReportActivity.this);
                show_turn_gps.dialog_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });

            } else {

                if (isLocationPermissionGranted() && isStoragePermissionGranted()) {
                    Intent i = new Intent(this, NewOsmActivity.class);
                    GpsTracker gpsTracker = new GpsTracker(this);
                    gpsTracker.getLocation();
                    Double latitude = gpsTracker.getLatitude();
                    Double longitude = gpsTracker.getLongitude();

                    if (latitude < 32 || latitude > 35) {
                        latitude = Double.parseDouble(SharedPref.getDefaults("lat", this));
                    }
                    if (longitude < 50 || longitude > 54) {
                        longitude = Double.parseDouble(SharedPref.getDefaults("lng", this));
                    }

                    i.putExtra("lat", String.valueOf(latitude));
                    i.putExtra("lng", String.valueOf(longitude));
                    startActivity(i);
                } else {
                    isLocationPermissionGranted();
                    isStoragePermissionGranted();
                }
            }
        } else if (formBuilder != null)
            formBuilder.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Despite its name, this checks ACCESS_FINE_LOCATION only, and requests it with code 1 when
     * missing; code 1 is handled by the formBuilder branch of onRequestPermissionsResult. Below
     * API 23 it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                android.util.Log.v("granted", "Permission is granted");
                return true;
            } else {

                android.util.Log.v("revoked", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            android.util.Log.v("granted", "Permission is granted");
            return true;
        }
    }

    /**
     * Checks ACCESS_COARSE_LOCATION and requests it with code 2 when missing; it returns false
     * right away rather than waiting for the answer.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                android.util.Log.v("granted", "Permission is granted");
                return true;
            } else {

                android.util.Log.v("revoked", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            android.util.Log.v("granted", "Permission is granted");
            return true;
        }
    }

    //line chart config
    private void setLineChart() {


        // The seek bars are looked up but not used by the line chart setup.
        seekBarX = findViewById(R.id.seekBar3);
        seekBarY = findViewById(R.id.seekBar4);

        chart1.getDescription().setEnabled(false);
        // enable touch gestures
        chart1.setTouchEnabled(true);

        // enable scaling and dragging
        chart1.setDragDecelerationFrictionCoef(0.9f);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart1.setPinchZoom(true);

        // set an alternative background color
        chart1.setBackgroundColor(Color.WHITE);

        // get the legend
        Legend l = chart1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        XAxis xAxis = chart1.getXAxis();
        xAxis.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(90f);
        // The x axis is fixed at 20 positions and labels are turned 90 degrees so long labels fit;
        // setData2 later sets the y axis maximums from the data.
        xAxis.setAxisMaximum(20f);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = chart1.getAxisLeft();
        leftAxis.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // These y maximums are starting values only; setData2 replaces both with the largest count
        // plus 5.
        leftAxis.setAxisMaximum(40f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        rightAxis.setTextColor(Color.RED);
        rightAxis.setAxisMaximum(20f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        // Draws every series at first, matching spinner position 0.
        setData2(start.size(), 0);
    }

    /**
     * Builds one Entry list per status, with x the label index and y the count, tracks the largest
     * count across all of them, and attaches either one series or all of them. index2 is the
     * witchSpinner position.
     */
    private void setData2(int count, int index2) {
        // Clearing first removes the previous data so each call builds the data sets again.
        chart1.clear();
        ArrayList<Entry> values1 = new ArrayList<>();
        double getmax = 0;
        for (int i = 0; i < count; i++) {
            if (start.get(i) > getmax) {
                getmax = start.get(i);
            }
            values1.add(new Entry(i, start.get(i)));
        }
        ArrayList<Entry> values2 = new ArrayList<>();
        if (!this.isOld) {
            for (int i = 0; i < count; i++) {
                // In new mode accept must have at least count entries; the size check guards only
                // the maximum, not the entry reading on the next lines.
                if (accept.size() > 0) {
                    if (accept.get(i) > getmax) {
                        getmax = accept.get(i);
                    }
                }
                values2.add(new Entry(i, accept.get(i)));
            }
        }
        ArrayList<Entry> values3 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (not_accept.get(i) > getmax) {
                getmax = not_accept.get(i);
            }
            values3.add(new Entry(i, not_accept.get(i)));
        }
        ArrayList<Entry> values4 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (refer.get(i) > getmax) {
                getmax = refer.get(i);
            }
            values4.add(new Entry(i, refer.get(i)));
        }

        ArrayList<Entry> values5 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (end.get(i) > getmax) {
                getmax = end.get(i);
            }
            values5.add(new Entry(i, end.get(i)));
        }

        // Both axes get the same maximum, so lines on the left and right axes share one scale.
        // Example: a largest count of 12 gives both axes a top of 17.
        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setAxisMaximum((float) (getmax + 5));
        YAxis LeftAxis = chart1.getAxisLeft();
        LeftAxis.setAxisMaximum((float) (getmax + 5));

        LineDataSet set1, set2 = null, set3, set4, set5;

        if (chart1.getData() != null && chart1.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart1.getData().getDataSetByIndex(0);
            set2 = (LineDataSet) chart1.getData().getDataSetByIndex(1);
            set3 = (LineDataSet) chart1.getData().getDataSetByIndex(2);
            set4 = (LineDataSet) chart1.getData().getDataSetByIndex(3);
            set5 = (LineDataSet) chart1.getData().getDataSetByIndex(4);
            set1.setValues(values1);
            if (!this.isOld)
                set2.setValues(values2);
            set3.setValues(values3);
            set4.setValues(values4);
            set5.setValues(values5);

            chart1.getData().notifyDataChanged();
            chart1.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values1, "بی پاسخ");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor("#c0ff8c"));
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            if (!this.isOld) {
                set2 = new LineDataSet(values2, "پاسخ");
                set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                set2.setColor(Color.parseColor("#fff78c"));
                set2.setCircleColor(Color.WHITE);
                set2.setLineWidth(3f);
                set2.setCircleRadius(3f);
                set2.setFillAlpha(65);
                set2.setFillColor(Color.parseColor("#fff78c"));
                set2.setDrawCircleHole(false);
                set2.setHighLightColor(Color.rgb(244, 117, 117));
            }

            set3 = new LineDataSet(values3, "عدم تأیید");
            set3.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set3.setColor(Color.parseColor("#ffcf8c"));
            set3.setCircleColor(Color.WHITE);
            set3.setLineWidth(3f);
            set3.setCircleRadius(3f);
            set3.setFillAlpha(65);
            set3.setFillColor(Color.YELLOW);
            set3.setDrawCircleHole(false);
            set3.setHighLightColor(Color.rgb(244, 117, 117));

            set4 = new LineDataSet(values4, "ارجاع");
            set4.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set4.setColor(Color.parseColor("#8bebfe"));
            set4.setCircleColor(Color.WHITE);
            set4.setLineWidth(2f);
            set4.setCircleRadius(3f);
            set4.setFillAlpha(65);
            set4.setFillColor(ColorTemplate.colorWithAlpha(Color.GRAY, 200));
            set4.setDrawCircleHole(false);
            set4.setHighLightColor(Color.rgb(244, 117, 117));

            set5 = new LineDataSet(values5, "تأیید نهایی");
            set5.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set5.setColor(Color.parseColor("#ff8c9d"));
            set5.setCircleColor(Color.WHITE);
            set5.setLineWidth(2f);
            set5.setCircleRadius(3f);
            set5.setFillAlpha(65);
            set5.setFillColor(ColorTemplate.colorWithAlpha(Color.GREEN, 200));
            set5.setDrawCircleHole(false);
            set5.setHighLightColor(Color.rgb(244, 117, 117));

            // create a data object with the data sets
            LineData data;
            // Old mode has no accept series, so spinner positions 2 to 4 move up by one. Example:
            // in old mode position 2 (not_accepted) becomes 3 and selects set3; in new mode
            // position 2 selects set2.
            if (this.isOld && index2 >= 2)
                index2++;
            if (index2 == 1) {
                data = new LineData(set1);
            } else if (index2 == 2 && !this.isOld) {
                data = new LineData(set2);
            } else if (index2 == 3) {
                data = new LineData(set3);
            } else if (index2 == 4) {
                data = new LineData(set4);
            } else if (index2 == 5) {
                data = new LineData(set5);
            } else {
                // Position 0, or any position with no match, shows every series; old mode leaves
                // out set2, which was never built.
                if (!this.isOld) {
                    data = new LineData(set1, set2, set3, set4, set5);
                } else {
                    data = new LineData(set1, set3, set4, set5);
                }
            }
            data.setValueTextColor(Color.BLUE);
            data.setValueTextSize(9f);


            // set data
            XAxis xAxis = chart1.getXAxis();
            // The x axis prints the label strings by entry index, so labels must line up with the
            // series positions.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setGranularityEnabled(false);

            chart1.setData(data);
            // scrollTo is the standard View method; the chart's own scaling and dragging work
            // separately.
            chart1.scrollTo(0, 0);
            chart1.scrollTo(0, 2);
        }
    }
    //end line chart config

    //pie chart config
    private void setPieChart() {
        // Configures the pie and then fills it from pieValues and pieTitles; the seek bars are
        // only set to fixed positions.
        seekBarX = findViewById(R.id.seekBar1);
        seekBarY = findViewById(R.id.seekBar2);

        chart = findViewById(R.id.chart1);
        // Clearing first drops the previous data so a reload shows only the new totals.
        chart.clear();
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawEntryLabels(false);

        chart.setCenterTextTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // A hole radius of 58 inside a translucent ring of 61 draws the pie as a ring with the
        // center text inside.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        seekBarX.setProgress(4);
        seekBarY.setProgress(10);

        // The slices animate in along the y direction over 1400 milliseconds.
        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        chart.setEntryLabelColor(Color.BLACK);
        chart.setDrawEntryLabels(false);
        chart.setEntryLabelTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        chart.setEntryLabelTextSize(12f);
        // The slice count comes from pieTitles, so pieValues must have at least that many entries.
        setData(pieTitles.size(), 360);
        chart.setCenterText("اطلاعات سازمان نمونه");
    }

    /**
     * Builds one slice per title with its value parsed from pieValues; the order of adding sets
     * the slice order around the center. A value that is not a number makes Float.parseFloat throw
     * NumberFormatException.
     */
    private void setData(int count, float range) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry(Float.parseFloat(pieValues.get(i)),
                    pieTitles.get(i),
                    getResources().getDrawable(R.drawable.star)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setValueFormatter(new PercentFormatter());
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();

        // The five template palettes plus holo blue are joined into one colour list; slice i takes
        // colour i, so the first slices use the VORDIPLOM colours.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();

    }
    //end pie chart config

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch sets the inherited hasClick flag before normal handling; dispatchTouchEvent
        // below does the same for touches that reach child views.
        super.hasClick = true;
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.hasClick = true;
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Left empty because the search dialog gives each picker its own listener after creating it.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Required by TimePickerDialogFa.OnTimeSetListener; no time picker is opened on this screen.
     */
    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }
}
