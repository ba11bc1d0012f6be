/*
 * Shows a paged, filterable list of bought tickets. onCreate applies a theme from SharedPref,
 * reads the optional title, pic and id extras, wires up the filter panel, date picker and status
 * spinner, and then requests page 1. getTicketHistory posts the filter values, the current Page
 * and status_id as JSON with a token header. Depending on the status, the response calls setLogin
 * or setToken, or is parsed with Gson into CARD items that are appended to the static itemList the
 * adapter shows. Page and loading are static and shared by the scroll listener, the refresh and
 * filter handlers and the response callbacks.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.caverock.androidsvg.SVG;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterBoughtTickets;
import com.quatalix.adapter.LazyAdapterspinner;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.svg;
import com.quatalix.function.visibility;
import com.quatalix.item.CARD;
import com.quatalix.item.OPTION;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class boughtTicketList extends baseActivity implements DatePickerDialogFa.OnDateSetListener {
    /**
     * Backing list handed to the adapter; being static, it outlives this activity instance and is
     * only emptied when a page-1 response succeeds.
     */
    public static List<CARD> itemList = new ArrayList<>();
    static RelativeLayout relLoading;
    private static ProgressBar progressBar, loading_progressBar;
    private static String cas_id, type = "";//ID this user
    private static LazyAdapterBoughtTickets adapter;
    /**
     * Paging guard: while true, the scroll listener requests no further page. It starts true, so
     * no scroll paging happens until a response delivers at least one card and sets it to false.
     */
    private static boolean loading = true;
    /**
     * One-based page number sent as the "page" parameter; it is reset to 1 by onCreate, refresh
     * and the filter button, raised by the scroll listener and lowered by the response callbacks.
     */
    private static int Page = 1;
    TextView showFilter;
    LinearLayout linFilter;
    Spinner statusSpinner;
    TextView btnFilter;
    TextView dateFilter;
    EditText placeFilter;
    EditText titleFilter;
    RecyclerView recyclerView;
    ImageView print;
    private Context context;
    private static Snackbar snackbar;
    private SwipeRefreshLayout swiperefreshlayout;
    private static LinearLayout rel;
    /**
     * Status code from the spinner, sent as "status"; an empty string comes from the first spinner
     * option.
     */
    private static String status_id = "";
    /**
     * Id from the "id" extra; empty when no extra is given, which also decides the filter toggle's
     * visibility and the adapter mode below.
     */
    private String id = "";
    private static show_connection showConnection;

    /**
     * Builds the screen in a fixed order: theme, layout, header, extras, list and handlers, and
     * finally the first getTicketHistory call, which needs the filter views, rel, relLoading,
     * progressBar and adapter already assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //----------------------------------------------------------------------------------------new Theme
        context = boughtTicketList.this;
        // setTheme runs before setContentView so the inflated layout picks up the chosen style;
        // any theme value other than the five listed, including a missing one, falls back to the
        // red theme.
        if (SharedPref.getDefaults("theme", boughtTicketList.this).equals("blue")) {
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
        //----------------------------------------------------------------------------------------
        setContentView(R.layout.activity_bought_ticket);
        //----------------------------------------------------------------------------------------icon header right
        context = boughtTicketList.this;
        final ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ticket_w);
        //----------------------------------------------------------------------------------------Title header
        final TextView title = findViewById(R.id.title);
        // Default header text, replaced below when a "title" extra is present.
        title.setText("لیست بلیط ها");
        //----------------------------------------------------------------------------------------get intent extras
        if (getIntent().getExtras() != null) {

            //get title
            if (getIntent().getExtras().get("title") != null) {
                // Any non-null "title" extra is shown through toString, so non-string extras are
                // accepted too.
                title.setText(getIntent().getExtras().get("title").toString());
            }

            //==============================================================================pic
            if (getIntent().getExtras().get("pic") != null) {
                // Any exception while parsing or loading the picture is caught below and leaves
                // the fallback drawable in the icon.
                try {
                    //pic is svg
                    if (getIntent().getExtras().getString("pic").contains("svg")) {
                        // A "pic" value containing "svg" is turned into SVG markup by svg.setSvg,
                        // parsed with AndroidSVG, and rendered into a PictureDrawable; since
                        // onCreate already runs on the UI thread, runOnUiThread applies it
                        // immediately.
                        String svgstr = svg.setSvg(getIntent().getExtras().getString("pic"));
                        SVG svg = SVG.getFromString(svgstr);
                        ((Activity) context).runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg.renderToPicture())));
                    }

                    //pic is image
                    else {
                        // Any other "pic" value is loaded by Picasso as an image location, with
                        // the ticket drawable used both while loading and when the load fails.
                        String pic = getIntent().getExtras().get("pic").toString();
                        Picasso.with(context).load(pic)
                                .placeholder(R.drawable.ticket_w)
                                .error(R.drawable.ticket_w)
                                .into(icon);
                    }
                } catch (Exception e) {
                    // Used only when the picture code throws synchronously; Picasso load failures
                    // are handled by its own error drawable above.
                    icon.setImageResource(R.drawable.name1);
                }

            }
            //----------------------------------------------------------------------------------------id
            if (getIntent().getExtras().get("id") != null) {
                // A non-empty id hides the filter toggle and puts the adapter in mode 1 further
                // down.
                id = getIntent().getExtras().getString("id");

            }
        }
        //----------------------------------------------------------------------------------------set Page
        Page = 1;
        //==============================================================================get Connection
        showConnection = new show_connection(boughtTicketList.this);
        //==============================================================================set Adapter
        recyclerView = findViewById(R.id.recycler);
        // A one-column vertical staggered grid, so items are laid out as a single vertical list.
        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredLayoutManager);
        // Nested scrolling is turned off on the list.
        recyclerView.setNestedScrollingEnabled(false);
        // Forces right-to-left layout so rows follow the right-to-left text of the labels.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        //==============================================================================progressbar
        progressBar = findViewById(R.id.progressBar);

        //==============================================================================refresh Page
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack),
                getResources().getColor(R.color.colorBack));
        // Pull-to-refresh restarts at page 1 with the current filter texts; the date is converted
        // back to Latin digits because onDateSet displays it with Persian digits.
        swiperefreshlayout.setOnRefreshListener(() -> {
            //page
            Page = 1;
            //getData
            getTicketHistory(boughtTicketList.this, FormatHelperEn.toEnNumber(dateFilter.getText().toString()), titleFilter.getText().toString(), placeFilter.getText().toString());
            //stop refresh
            swiperefreshlayout.setRefreshing(false);

        });

        //==============================================================================loading for show in end list when loading data page
        loading_progressBar = findViewById(R.id.loading);
        // Bottom loader view; it stays hidden until getTicketHistory makes it visible.
        loading_progressBar.setVisibility(View.INVISIBLE);

        //==============================================================================toggle filter panel
        linFilter = findViewById(R.id.linFilter);
        showFilter = findViewById(R.id.filterShow);
        // Toggles the filter panel between VISIBLE and GONE, so hiding it also gives its space
        // back to the list.
        showFilter.setOnClickListener(view -> {
            if (linFilter.getVisibility() == View.VISIBLE) {
                linFilter.setVisibility(View.GONE);
            } else {
                linFilter.setVisibility(View.VISIBLE);
            }
        });

        //==============================================================================fill spinner array
        ArrayList<OPTION> options = new ArrayList<>();
        // Spinner options in display order; each position i maps back to options.get(i) in the
        // selection listener, so the list order must match the adapter's.
        OPTION item = new OPTION();
        item.setTitle("لطفا انتخاب کنید");
        // The first option carries an empty id, so leaving it selected sends an empty status to
        // the server.
        item.setId("");
        options.add(item);

        OPTION item1 = new OPTION();
        item1.setTitle("خرید موفق");
        item1.setId("t");
        options.add(item1);

        OPTION item2 = new OPTION();
        item2.setTitle("خرید ناموفق");
        item2.setId("f");
        options.add(item2);

        OPTION item3 = new OPTION();
        item3.setTitle("همه");
        item3.setId("r");
        options.add(item3);
        //---------------------------------------------------------------------------------------spinner
        statusSpinner = findViewById(R.id.statusSpinner);
        // The third constructor argument is passed as null.
        LazyAdapterspinner adapterspinner = new LazyAdapterspinner(context, options, null);
        statusSpinner.setAdapter(adapterspinner);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the choice; nothing is reloaded until the filter button, a refresh
                // or a scroll calls getTicketHistory.
                status_id = options.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //----------------------------------------------------------------------------------------rel for snackbar
        rel = findViewById(R.id.rel);
        //----------------------------------------------------------------------------------------dateFilter
        dateFilter = findViewById(R.id.dateFilter);
        //----------------------------------------------------------------------------------------placeFilter
        placeFilter = findViewById(R.id.placeFilter);
        //----------------------------------------------------------------------------------------titleFilter
        titleFilter = findViewById(R.id.titleFilter);
        //----------------------------------------------------------------------------------------dateFilter
        dateFilter.setOnClickListener(v -> {

            //---------------------------------------------------------------prevent Two Click
            preventTwoClick(v);
            //---------------------------------------------------------------newCalendar
            PersianCalendar persianCalendar = new PersianCalendar();
            //---------------------------------------------------------------show Calender
            DatePickerDialogFa datePickerDialog =
                    DatePickerDialogFa.newInstance(boughtTicketList.this, persianCalendar.getPersianYear(),
                            persianCalendar.getPersianMonth(),
                            persianCalendar.getPersianDay());

            // These are static colour fields of the picker library, so setting them here affects
            // every later picker in the process, not just this dialog; they must be set before
            // show.
            MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = getResources().getColor(R.color.colorBack);

            // Uses the framework FragmentManager; the result comes back through onDateSet, because
            // this activity was passed as the listener.
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        });
        //----------------------------------------------------------------------------------------loading
        relLoading = findViewById(R.id.loadingrel);
        //----------------------------------------------------------------------------------------close
        TextView close = findViewById(R.id.close);
        //----------------------------------------------------------------------------------------get cas_Id this User
        cas_id = SharedPref.getDefaults("cas_id", boughtTicketList.this);
        //----------------------------------------------------------------------------------------btnFilter
        btnFilter = findViewById(R.id.filter);
        // Applies the filters: closes the panel, restarts at page 1 and requests data, and the
        // page-1 response clears the list before adding results.
        btnFilter.setOnClickListener(view -> {
            //---------------------------------------------------------------prevent Two Click
            preventTwoClick(view);
            //---------------------------------------------------------------hide filter panel
            linFilter.setVisibility(View.GONE);
            //---------------------------------------------------------------get Data With These Parameters
            //---------------------------------------------------------------page
            Page = 1;
            //---------------------------------------------------------------getData
            getTicketHistory(boughtTicketList.this, FormatHelperEn.toEnNumber(dateFilter.getText().toString()), titleFilter.getText().toString(), placeFilter.getText().toString());
        });
        //----------------------------------------------------------------------------adapter
        if (id.equals("")) {
            // With no id the user may filter, and the adapter is created in mode 0.
            showFilter.setVisibility(View.VISIBLE);
            adapter = new LazyAdapterBoughtTickets(boughtTicketList.this, itemList, 0);
        } else {
            showFilter.setVisibility(View.GONE);
            // With an id the filter toggle is hidden and the adapter gets mode 1.
            adapter = new LazyAdapterBoughtTickets(boughtTicketList.this, itemList, 1);
        }
        // The adapter wraps the static itemList, so later changes to that list show up through
        // notifyDataSetChanged.
        recyclerView.setAdapter(adapter);
        //----------------------------------------------------------------------------------------scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //end of list reached when it can no longer scroll down
                final boolean endHasBeenReached = !recyclerView.canScrollVertically(itemList.size());
                // Paging needs three things: no request in flight, a downward scroll (dy > 0), and
                // the bottom reached. For example, with Page 2 loaded and loading false, scrolling
                // down at the end sets loading to true and requests page 3.
                if (!loading && dy > 0 && endHasBeenReached) {
                    // Set before the request so further scroll events cannot request the same page
                    // again while it is pending.
                    loading = true;
                    Page++;
                    getTicketHistory(boughtTicketList.this, FormatHelperEn.toEnNumber(dateFilter.getText().toString()), titleFilter.getText().toString(), placeFilter.getText().toString());

                }
            }
        });
        //----------------------------------------------------------------------------------------get First Data
        getTicketHistory(boughtTicketList.this, FormatHelperEn.toEnNumber(dateFilter.getText().toString()), titleFilter.getText().toString(), placeFilter.getText().toString());
    }

    //==============================================================================onBackPressed
    @Override
    public void onBackPressed() {
        // The default back handling runs first; home is then opened explicitly and this activity
        // is finished.
        super.onBackPressed();
        //----------------------------------------------------------------------------------------back to home
        Intent intent = new Intent(boughtTicketList.this, newHome.class);
        startActivity(intent);
        finish();

    }

    //==============================================================================onBackPressed
    public void onBackPressed(View view) {
        // Same navigation as the back key, but without calling the default back handling.
        Intent intent = new Intent(boughtTicketList.this, newHome.class);
        startActivity(intent);
        finish();
    }


    /**
     * Posts one page request with the given date, title and location plus the static status_id, id
     * and Page. The response updates itemList, Page and loading asynchronously, so callers set
     * Page before calling. Offline, it only shows a snackbar.
     */
    public void getTicketHistory(final Context context, String date, String title, String locationTitle) {

        // Tag given to MyApplication's request queue together with the request.
        String TAG = "203";
        //----------------------------------------------------------------------------------------Url HistoryTicket
        String url = GlobalVariables._Servername + GlobalVariables._ticket_history;
        //----------------------------------------------------------------------------------------hasConnection
        if (hasConnection.isConnected(context)) {
            //----------------------------------------------------------------------------------------loading
            if (Page == 1) {
                // The first page shows the full progress state through visibility.setVisibility on
                // rel; later pages only show the small bottom loader.
                visibility.setVisibility(rel, progressBar, true);
            } else {
                relLoading.setVisibility(View.VISIBLE);
            }
            //----------------------------------------------------------------------------------------params
            Map<String, String> params = new HashMap<>();
            // Every value is sent as a string, so an empty filter is sent as "" rather than left
            // out.
            params.put("date", date);
            // Reads cas_id from SharedPref at call time rather than using the cas_id field set in
            // onCreate.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("title", title);
            params.put("status", status_id);//'t','f','r'
            params.put("location_title", locationTitle);
            params.put("ticket_node_id", "");
            params.put("id", id);
            // The page number is taken from the static Page when the request is built, so later
            // changes to Page do not affect this request.
            params.put("page", String.valueOf(Page));

            // The map becomes the JSON body of the POST.
            JSONObject parameters = new JSONObject(params);
            Log.e("bought_param", String.valueOf(parameters));
            // Appending the current time in milliseconds as "t" makes every request URL different.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameters, response -> {
                //----------------------------------------------------------------hide progress bar
                visibility.setVisibility(rel, progressBar, false);
                // Both loaders are hidden as soon as any response arrives, before its status is
                // checked.
                relLoading.setVisibility(View.GONE);

                Log.e("history-result", String.valueOf(response));

                try {
                    //------------------------------------------------------------------Status
                    int status = response.getInt("status");
                    // message stays empty when the response has none; a missing key throws and is
                    // only logged.
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //------------------------------------------------------------------ERROR
                    if (status == 2) {
                        // Status 2: the current title, location and date are copied into
                        // setLogin's static fields before calling its Connect with 104.
                        setLogin.search_title = title;
                        setLogin.type = locationTitle;
                        setLogin.type_value = date;
                        new setLogin().Connect(context, 104);
                    }
                    //------------------------------------------------------------------ERROR set Token
                    else if (status == -2 || status == -3) {
                        // Statuses -2 and -3 hand the same three values to setToken in the same
                        // way; no list update happens in these branches.
                        setToken.search_title = title;
                        setToken.type = locationTitle;
                        setToken.type_value = date;
                        new setToken().Connect(context, 104);
                    } else if (StatusHandler.Status(context, rel, status, true, message)) {
                        //------------------------------------------------------------------GET JSON ARRAY
                        JSONArray array = response.getJSONArray("result");
                        // The anonymous TypeToken subclass keeps the generic List<CARD> type at
                        // runtime, so Gson builds CARD objects instead of plain maps.
                        Type listType = new TypeToken<List<CARD>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<CARD> cards = gson.fromJson(array.toString(), listType);
                        //------------------------------------------------------------------check First Page
                        if (Page == 1) {
                            // Page 1 replaces the list: it is cleared and redrawn before new cards
                            // are added, and only on a successful response.
                            itemList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        //------------------------------------------------------------------no more items
                        if (cards == null || cards.size() == 0) {
                            // An empty page undoes the increment and blocks further scroll paging.
                            // For example, if page 3 comes back empty, Page becomes 2 and loading
                            // becomes true. If page 1 is empty, Page drops to 0 and is reset to 1.
                            Page--;
                            if (Page == -1 || Page == 0) {
                                Page = 1;
                            }
                            loading = true;
                        } else {
                            //--------------------------------------------------------------Add to List
                            itemList.addAll(cards);
                            // Only a non-empty page re-enables scroll paging and redraws the list.
                            loading = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    //------------------------------------------------------------------CATCH
                    Log.e("catchHistory", e.toString());
                    // A JSON error shows the generic error snackbar and clears the progress state;
                    // Page and loading keep their current values.
                    Snackbar.make(rel, R.string.error, Snackbar.LENGTH_SHORT).show();
                    //------------------------------------------------------------------gone progress bar
                    visibility.setVisibility(rel, progressBar, false);
                }

            }, error -> {
                // A network or server error rolls back a scroll-page increment, so Page 3 failing
                // returns to 2, while page 1 stays at 1.
                Log.e("errorHistory", error.toString());
                //--------------------------------------------------------------------gon loading
                relLoading.setVisibility(View.GONE);
                if (Page > 1)
                    Page--;
                // loading goes back to false so that scrolling down again retries the same page.
                loading = false;
                //--------------------------------------------------------------------ERROR
                Snackbar.make(rel, R.string.error, Snackbar.LENGTH_SHORT).show();
                visibility.setVisibility(rel, progressBar, false);
            }) {
                // Every request sends the stored "token" value as a header; it is read from
                // SharedPref when Volley builds the request.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            //--------------------------------------------------------------------add to queue
            MyApplication.getInstance(context).addToRequestQueue(jsonRequest, TAG);
        }

        //------------------------------------------------------------------NO connection
        else {

            // Offline, only this snackbar is shown; no loader is shown and no request is queued.
            Snackbar.make(rel, R.string.disconnect, Snackbar.LENGTH_SHORT).show();
        }

    }

    //==============================================================================dateFilter
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
        //---------------------------------------------------------------show new Date
        String selectDate = year + "-" +
                String.format("%02d", (monthOfYear + 1)) + "-" +
                String.format("%02d", (dayOfMonth));
        // The date is built as year-MM-DD, with one added to the month index and zero-padding. For
        // example, monthOfYear 2 and dayOfMonth 7 give "-03-07" after the year. It is shown with
        // Persian digits and turned back into Latin digits before it is sent.
        dateFilter.setText(FormatHelper.toPersianNumber(selectDate));
    }

    //==============================================================================preventTwoClick
    public static void preventTwoClick(final View view) {
        // Disables the view and re-enables it 500 ms later, so a quick second tap in that window
        // is ignored.
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 500);
    }

    //==============================================================================hasClick
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks the inherited hasClick flag on touches that no child view consumed, then lets the
        // default handling run.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch that reaches this activity's window, so hasClick is
        // set even when a child view consumes the event.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
