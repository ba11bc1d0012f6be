/*
 * Shows a paged list of cards fetched by POST from the server's history endpoint, with optional
 * filters for a date range, entry or exit date type, and a vehicle plate. onCreate applies the
 * saved theme and builds a plate-entry view from a table of letter options. It then wires the date
 * pickers, filter button, swipe-to-refresh and end-of-list scrolling, and requests page 1. Every
 * request goes through getHistory, which reads the static Page counter and plate string; a page-1
 * response replaces itemList and later pages append to it. The static loading flag is shared
 * between the scroll listener and the response handlers so that only one further page is requested
 * at a time.
 */
package com.quatalix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterHistoryNew;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.custom_view.Custom_Platte_Car;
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
import com.quatalix.item.CARD;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Persian date picker's listener, so both date fields route their picks back
 * through onDateSet on this activity.
 */
public class parkingList extends baseActivity implements DatePickerDialogFa.OnDateSetListener {
    /**
     * Static, like most of the view and paging fields below, so values survive from one instance
     * of this activity to the next while the class stays loaded.
     */
    private static LazyAdapterHistoryNew adapter;
    View searchView;
    LinearLayout linFilter;
    private static ProgressBar progressBar, loading_progressBar;
    private static RelativeLayout rel;
    /**
     * Always empty and sent unchanged as the "type" request parameter.
     */
    private static final String type = "";
    Button btnFilter;
    private static show_connection showConnection;
    private Context context;
    RecyclerView recyclerView;
    private static String cas_id;
    /**
     * Set by whichever date field opened the picker; onDateSet reads it to decide which field
     * receives the picked date.
     */
    private static boolean isFrom = true;
    Spinner catSpinner, nodeSpinner, placeSpinner;
    static TextView txtFrom, txtTo;
    RadioButton rdEntry, rdExit;
    Custom_EditText plate2, plate3, plate_iran;
    EditText plate_char;
    TextView showFilter;
    private SwipeRefreshLayout swiperefreshlayout;
    private static final String[] chars = {"الف", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ", "د", "ذ", "ر", "ز", "ژ", "س", "ش", "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک", "گ", "ل", "م", "ن", "و", "ه", "ی"};
    /**
     * Built by the filter button; an empty string means no plate filter. onCreate resets Page but
     * not this value, so a plate chosen in an earlier instance is still sent on the first load.
     */
    static String plate="";
    /**
     * Starts true and becomes false only after a non-empty page arrives or a request fails; the
     * scroll listener requests another page only while it is false.
     */
    private static boolean loading = true;
    /**
     * One-based page number sent with each request; 1 means the response replaces the list instead
     * of appending to it.
     */
    private static int Page = 1;
    static RelativeLayout relLoading;
    /**
     * Backing list for the adapter; responses mutate it in place, so notifyDataSetChanged is
     * enough to refresh the view.
     */
    public static List<CARD> itemList = new ArrayList<>();
    /**
     * Array of objects pairing a two-digit id string with a letter title; it feeds the plate
     * view's options and turns the typed plate letter into its id.
     */
    JSONArray alefpas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The theme must be set before setContentView so the inflated views pick it up; any stored
        // value not matched here falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }

        setContentView(R.layout.activity_parking);
        context = this;

        ((ImageView)findViewById(R.id.icon)).setImageResource(R.drawable.ic_parking);
        ((TextView)findViewById(R.id.title)).setText("لیست پارکینگ ها");

        // Page is static and may still hold a later page from a previous instance, so it is reset
        // before the first request.
        Page=1;

        final LinearLayout l = (LinearLayout) findViewById(R.id.layoutPlate1);
        TASK item = new TASK();

        try {
            // The literal is fixed, so the JSONException branch cannot fire on this input; it is
            // rethrown unchecked only to satisfy the checked signature.
            alefpas = new JSONArray("[{\"id\":\"01\",\"title\":\"الف\"},{\"id\":\"02\",\"title\":\"ب\"},{\"id\":\"03\",\"title\":\"پ\"},{\"id\":\"04\",\"title\":\"ت\"},{\"id\":\"05\",\"title\":\"ث\"},{\"id\":\"06\",\"title\":\"ج\"},{\"id\":\"07\",\"title\":\"چ\"},{\"id\":\"08\",\"title\":\"ح\"},{\"id\":\"09\",\"title\":\"خ\"},{\"id\":\"10\",\"title\":\"د\"},{\"id\":\"11\",\"title\":\"ذ\"},{\"id\":\"12\",\"title\":\"ر\"},{\"id\":\"13\",\"title\":\"ز\"},{\"id\":\"14\",\"title\":\"ژ\"},{\"id\":\"15\",\"title\":\"س\"},{\"id\":\"16\",\"title\":\"ش\"},{\"id\":\"17\",\"title\":\"ص\"},{\"id\":\"18\",\"title\":\"ض\"},{\"id\":\"19\",\"title\":\"ط\"},{\"id\":\"20\",\"title\":\"ظ\"},{\"id\":\"21\",\"title\":\"ع\"},{\"id\":\"22\",\"title\":\"غ\"},{\"id\":\"23\",\"title\":\"ف\"},{\"id\":\"24\",\"title\":\"ق\"},{\"id\":\"25\",\"title\":\"ک\"},{\"id\":\"26\",\"title\":\"گ\"},{\"id\":\"27\",\"title\":\"ل\"},{\"id\":\"28\",\"title\":\"م\"},{\"id\":\"29\",\"title\":\"ن\"},{\"id\":\"30\",\"title\":\"و\"},{\"id\":\"31\",\"title\":\"ه\"},{\"id\":\"32\",\"title\":\"ی\"},{\"id\":\"33\",\"title\":\"معلولین\"},{\"id\":\"34\",\"title\":\"تشریفات\"},{\"id\":\"51\",\"title\":\"A\"},{\"id\":\"52\",\"title\":\"B\"},{\"id\":\"53\",\"title\":\"C\"},{\"id\":\"54\",\"title\":\"D\"},{\"id\":\"55\",\"title\":\"E\"},{\"id\":\"56\",\"title\":\"F\"},{\"id\":\"57\",\"title\":\"G\"},{\"id\":\"58\",\"title\":\"H\"},{\"id\":\"59\",\"title\":\"I\"},{\"id\":\"60\",\"title\":\"J\"},{\"id\":\"61\",\"title\":\"K\"},{\"id\":\"62\",\"title\":\"L\"},{\"id\":\"63\",\"title\":\"M\"},{\"id\":\"64\",\"title\":\"N\"},{\"id\":\"65\",\"title\":\"O\"},{\"id\":\"66\",\"title\":\"P\"},{\"id\":\"67\",\"title\":\"Q\"},{\"id\":\"68\",\"title\":\"R\"},{\"id\":\"69\",\"title\":\"S\"},{\"id\":\"70\",\"title\":\"T\"},{\"id\":\"71\",\"title\":\"U\"},{\"id\":\"72\",\"title\":\"V\"},{\"id\":\"73\",\"title\":\"W\"},{\"id\":\"74\",\"title\":\"X\"},{\"id\":\"75\",\"title\":\"Y\"},{\"id\":\"76\",\"title\":\"Z\"}]");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }



        // Each entry becomes an OPTION with the title as display text and the id as value, in the
        // same order as the array.
        ArrayList<OPTION> optionsItems = new ArrayList<>();
        for (int i = 0; i < alefpas.length(); i++) {
            OPTION options = new OPTION();
            try {
                options.setTitle(alefpas.getJSONObject(i).getString("title"));
                options.setValue(alefpas.getJSONObject(i).getString("id"));
                optionsItems.add(options);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        item.setOptions(optionsItems);
        item.setDefaultpath("");
        // The item, carrying these options and the "plate_car" type, is handed to the plate view,
        // which is created with a null third argument and added to layoutPlate1.
        item.setType("plate_car");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Custom_Platte_Car p = new Custom_Platte_Car(context, item, null);
        p.setLayoutParams(params);
        l.addView(p);

        showConnection = new show_connection(this);
        recyclerView = findViewById(R.id.recycler);
        // A one-column vertical staggered grid, so the cards render as a single list; the layout
        // direction is set to right-to-left below.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        searchView = findViewById(R.id.searchView);
        progressBar = findViewById(R.id.progressBar);

        try {
            alefpas = new JSONArray("[{\"id\":\"01\",\"title\":\"الف\"},{\"id\":\"02\",\"title\":\"ب\"},{\"id\":\"03\",\"title\":\"پ\"},{\"id\":\"04\",\"title\":\"ت\"},{\"id\":\"05\",\"title\":\"ث\"},{\"id\":\"06\",\"title\":\"ج\"},{\"id\":\"07\",\"title\":\"چ\"},{\"id\":\"08\",\"title\":\"ح\"},{\"id\":\"09\",\"title\":\"خ\"},{\"id\":\"10\",\"title\":\"د\"},{\"id\":\"11\",\"title\":\"ذ\"},{\"id\":\"12\",\"title\":\"ر\"},{\"id\":\"13\",\"title\":\"ز\"},{\"id\":\"14\",\"title\":\"ژ\"},{\"id\":\"15\",\"title\":\"س\"},{\"id\":\"16\",\"title\":\"ش\"},{\"id\":\"17\",\"title\":\"ص\"},{\"id\":\"18\",\"title\":\"ض\"},{\"id\":\"19\",\"title\":\"ط\"},{\"id\":\"20\",\"title\":\"ظ\"},{\"id\":\"21\",\"title\":\"ع\"},{\"id\":\"22\",\"title\":\"غ\"},{\"id\":\"23\",\"title\":\"ف\"},{\"id\":\"24\",\"title\":\"ق\"},{\"id\":\"25\",\"title\":\"ک\"},{\"id\":\"26\",\"title\":\"گ\"},{\"id\":\"27\",\"title\":\"ل\"},{\"id\":\"28\",\"title\":\"م\"},{\"id\":\"29\",\"title\":\"ن\"},{\"id\":\"30\",\"title\":\"و\"},{\"id\":\"31\",\"title\":\"ه\"},{\"id\":\"32\",\"title\":\"ی\"},{\"id\":\"33\",\"title\":\"معلولین\"},{\"id\":\"34\",\"title\":\"تشریفات\"},{\"id\":\"51\",\"title\":\"A\"},{\"id\":\"52\",\"title\":\"B\"},{\"id\":\"53\",\"title\":\"C\"},{\"id\":\"54\",\"title\":\"D\"},{\"id\":\"55\",\"title\":\"E\"},{\"id\":\"56\",\"title\":\"F\"},{\"id\":\"57\",\"title\":\"G\"},{\"id\":\"58\",\"title\":\"H\"},{\"id\":\"59\",\"title\":\"I\"},{\"id\":\"60\",\"title\":\"J\"},{\"id\":\"61\",\"title\":\"K\"},{\"id\":\"62\",\"title\":\"L\"},{\"id\":\"63\",\"title\":\"M\"},{\"id\":\"64\",\"title\":\"N\"},{\"id\":\"65\",\"title\":\"O\"},{\"id\":\"66\",\"title\":\"P\"},{\"id\":\"67\",\"title\":\"Q\"},{\"id\":\"68\",\"title\":\"R\"},{\"id\":\"69\",\"title\":\"S\"},{\"id\":\"70\",\"title\":\"T\"},{\"id\":\"71\",\"title\":\"U\"},{\"id\":\"72\",\"title\":\"V\"},{\"id\":\"73\",\"title\":\"W\"},{\"id\":\"74\",\"title\":\"X\"},{\"id\":\"75\",\"title\":\"Y\"},{\"id\":\"76\",\"title\":\"Z\"}]");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        loading_progressBar = findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        linFilter = findViewById(R.id.linFilter);
        showFilter = findViewById(R.id.filterShow);
        // Toggles between the filter panel and searchView, so exactly one of the two is visible
        // after each tap.
        showFilter.setOnClickListener(v->{
            if(linFilter.getVisibility()==View.VISIBLE){
                linFilter.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }else{
                linFilter.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
            }
        });
        catSpinner = findViewById(R.id.catSpinner);
        nodeSpinner = findViewById(R.id.nodeSpinner);
        placeSpinner = findViewById(R.id.placeSpinner);
        rel = findViewById(R.id.rel);
        txtFrom = findViewById(R.id.fromDate);
        txtTo = findViewById(R.id.toDate);

        // isFrom is set before the dialog opens so that onDateSet writes into txtFrom. The picker
        // opens on today's Persian date. The colour fields assigned here are static on the picker
        // classes, so they affect every later picker in the process.
        txtFrom.setOnClickListener(v->{
            boughtTicketList.preventTwoClick(v);

            isFrom = true;
            PersianCalendar persianCalendar = new PersianCalendar();
            DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(this, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
            MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = getResources().getColor(R.color.colorBack);
            datePickerDialog.show(this.getFragmentManager(), "Datepickerdialog");

        });

        // Mirrors the txtFrom handler, except that isFrom is false, so the picked date lands in
        // txtTo.
        txtTo.setOnClickListener(v->{
            boughtTicketList.preventTwoClick(v);

            isFrom = false;
            PersianCalendar persianCalendar = new PersianCalendar();
            DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(this, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
            MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = getResources().getColor(R.color.colorBack);

                datePickerDialog.show(this.getFragmentManager(), "Datepickerdialog");

        });

        rdEntry = findViewById(R.id.rdEntry);
        rdExit = findViewById(R.id.rdExit);

            // The plate's parts are taken from the plate view by child index (6, 2, 4 and 0); the
            // filter button reads child 0 of each Custom_EditText as an EditText, so reordering
            // the plate view's children breaks these casts.
            plate2 = (Custom_EditText) p.getChildAt(6);
            plate3 = (Custom_EditText) p.getChildAt(2);
            plate_char = (EditText) p.getChildAt(4);
            relLoading = findViewById(R.id.loadingrel);
            plate_iran = (Custom_EditText) p.getChildAt(0);
        TextView close;
        close = findViewById(R.id.close);
        // Stored here, although getHistory reads cas_id from SharedPref again on every request.
        cas_id = SharedPref.getDefaults("cas_id", this);

        btnFilter = findViewById(R.id.btnFilter);
        // Clears plate first, so a tap with all plate fields empty sends no plate filter; the
        // filter panel is then hidden again.
        btnFilter.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            plate ="";

            linFilter.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);


            // Plate validation runs only if any of the three numeric parts has text; the letter
            // field alone does not trigger it.
            if(!((EditText) plate2.getChildAt(0)).getText().toString().equals("") ||
                    !((EditText) plate3.getChildAt(0)).getText().toString().equals("") ||
                    !((EditText) plate_iran.getChildAt(0)).getText().toString().equals("")){

                // Parts are checked in order with minimum lengths 2, 3 and 2; the first short
                // field gets an error and the handler returns without sending a request, leaving
                // plate empty.
                if (((EditText) plate2.getChildAt(0)).getText().length() < 2) {
                    ((EditText) plate2.getChildAt(0)).setError("پلاک نادرست است");
                    return;
                } else if (((EditText) plate3.getChildAt(0)).getText().length() < 3) {
                    ((EditText) plate3.getChildAt(0)).setError("پلاک نادرست است");
                    return;
                } else if (((EditText) plate_iran.getChildAt(0)).getText().length() < 2) {
                    ((EditText) plate_iran.getChildAt(0)).setError("پلاک نادرست است");
                    return;
                }  else {


                    // Stays empty if the letter field's text matches no title in alefpas;
                    // otherwise it takes the matching entry's id.
                    String plate_character = "";
                    for (int i = 0; i < alefpas.length(); i++) {
                        try {
                            JSONObject jsonObject = alefpas.getJSONObject(i);
                            if (jsonObject.getString("title").equals(plate_char.getText().toString())) {
                                plate_character = jsonObject.getString("id");
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // For example, parts "12", letter with id "02", "345" and "67" give the plate
                    // string "120234567".
                    plate =  ((EditText) plate2.getChildAt(0)).getText().toString()
                            + plate_character
                            + ((EditText) plate3.getChildAt(0)).getText().toString()
                            + ((EditText) plate_iran.getChildAt(0)).getText().toString();

                }}
            // Page 1 makes the response replace the current list. If either date is empty the date
            // type is always ""; otherwise it is "start" when entry is checked and "end" in every
            // other case, including when neither radio is checked.
            Page = 1;
            if (txtFrom.getText().toString().equals("") || txtTo.getText().toString().equals(""))
                getHistory(parkingList.this, "");
            else if (rdEntry.isChecked())
                getHistory(parkingList.this, "start");
            else
                getHistory(parkingList.this, "end");

        });
        adapter = new LazyAdapterHistoryNew(this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView2, int dx, int dy) {
                super.onScrolled(recyclerView2, dx, dy);

                // canScrollVertically treats any non-negative argument as the downward direction,
                // so this fires when a downward scroll reaches the bottom. loading is set before
                // Page is incremented so that further scroll events do not queue duplicate
                // requests.
                if (!loading && dy > 0 && !recyclerView2.canScrollVertically(itemList.size())) {
                    loading = true;
                    Page++;

                    // Unlike the filter button, this choice ignores whether the date fields are
                    // empty and sends "" only when neither radio is checked.
                    if (rdEntry.isChecked())
                        getHistory(parkingList.this, "start");
                    else if (rdExit.isChecked())
                        getHistory(parkingList.this, "end");
                    else
                        getHistory(parkingList.this, "");

                }
            }
        });

        close.setOnClickListener(v -> {

        });

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack)
        );
        // Restarts from page 1 with the same radio-based date type as the scroll listener; the
        // swipe spinner is cleared right after the request is queued, while getHistory's page-1
        // overlay shows progress.
        swiperefreshlayout.setOnRefreshListener(() -> {
            Page = 1;
            if (rdEntry.isChecked())
                getHistory(this, "start");
            else if (rdExit.isChecked())
                getHistory(this, "end");
            else
                getHistory(this, "");
            swiperefreshlayout.setRefreshing(false);
        });
        // Initial load with no date type; dates are empty at this point, but plate may still hold
        // a value from an earlier instance.
        getHistory(this,"");
    }


    /**
     * Takes a View, so it is not the system back override; it opens newHome and finishes this
     * activity.
     */
    public void onBackPressed(View v) {
        Intent i = new Intent(parkingList.this, newHome.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds the filter parameters from the current field values and the static Page and plate,
     * then POSTs them with the stored token as a header. The page-1 response replaces itemList and
     * later pages append to it. Without a connection it only shows a toast and sends nothing.
     */
    public void getHistory(Context context, String date_type) {
        final String url = GlobalVariables._Servername + GlobalVariables._History;
        if (hasConnection.isConnected(context)) {
            // Page 1 covers the content with the progress overlay, while later pages show only the
            // bottom loading row.
            if (Page == 1)
                visibility.setVisibility(rel, progressBar, true);
            else
                relLoading.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            // onDateSet stores dates with Persian digits, so they are converted back to ASCII
            // digits before sending.
            params.put("date_start", FormatHelperEn.toEnNumber(txtFrom.getText().toString()));
            params.put("date_end", FormatHelperEn.toEnNumber(txtTo.getText().toString()));
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("type", type);
            params.put("plate", plate);
            params.put("date_type", date_type);
            params.put("page", String.valueOf(Page));

            JSONObject parameters = new JSONObject(params);
            Log.e("history_param", String.valueOf(parameters));
            // The current time is appended as a query value, so each request URL differs.
            @SuppressLint("NotifyDataSetChanged") JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameters,

                    response -> {
                        visibility.setVisibility(rel, progressBar, false);
                        relLoading.setVisibility(View.GONE);
                        Log.e("history-result", String.valueOf(response));
                        try {
                            // A missing message is logged and left empty. Status 2 goes to
                            // setLogin and statuses -2 and -3 go to setToken; every other status
                            // goes to StatusHandler, and the result is parsed only when
                            // StatusHandler returns true.
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                new setLogin().Connect(context, 108);
                            } else if (status == -2 || status == -3) {

                                new setToken().Connect(context, 108);
                            } else if (StatusHandler.Status(context, rel, status, true, message)) {
                                JSONArray jsonArray = response.getJSONArray("result");
                                // The result array is re-serialized and parsed by Gson into a CARD
                                // list, using the type supplied by ParkingListCardListType.
                                List<CARD> result = new Gson().fromJson(jsonArray.toString(), new ParkingListCardListType(this).getType());
                                // The list is cleared before the empty check, so an empty first
                                // page leaves the list blank instead of showing stale cards.
                                if (Page == 1) {
                                    itemList.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                // An empty page rolls Page back and clamps it to at least 1; for
                                // example, an empty page 3 leaves Page at 2, and an empty page 1
                                // goes to 0 and back to 1. loading stays true, so scrolling asks
                                // for nothing more until a later response sets it false.
                                if (result == null || result.size() == 0) {
                                    Page--;
                                    if (Page == -1 || Page == 0)
                                        Page = 1;
                                    loading = true;
                                    return;
                                }
                                itemList.addAll(result);
                                loading = false;
                                adapter.notifyDataSetChanged();
                            }
                        } catch (final JSONException e) {
                            Log.e("catchHistory", e.toString());
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            visibility.setVisibility(rel, progressBar, false);

                        }
                    }, error -> {
                // On a network error Page is rolled back when above 1, so the next scroll asks for
                // the same page again, and loading is cleared to allow that retry.
                Log.e("errorHistory", error.toString());
                relLoading.setVisibility(View.GONE);
                if (Page > 1)
                    Page--;
                loading = false;
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                visibility.setVisibility(rel, progressBar, false);

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The token is read when Volley builds the request headers, so it picks up any
                    // token saved after the request object was created.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }

            };

            // The request is queued on the application-wide request queue under the tag "72".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "72");
        } else
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);

    }

    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. For example, year 1402, monthOfYear 0 and day 5
        // give "1402-01-05", which is then shown with Persian digits.
        if (isFrom) {
            txtFrom.setText(FormatHelper.toPersianNumber(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth))));
        } else {
            txtTo.setText(FormatHelper.toPersianNumber(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" +String.format("%02d", (dayOfMonth))));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hasClick is inherited from baseActivity; it is set here only for touches that no child
        // view consumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch on the window before any child view, so hasClick is
        // set on any touch at all.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }


}
