/*
 * Shows the user's cartable as a paged list. The list comes from the server's cartable list
 * endpoint and is filtered by tab, by a normal or supervisor ("watcher") view, by an optional form
 * id and by a search dialog. The tab, view-toggle, swipe, search and scroll handlers each reset or
 * advance the Page field and then call connect. connect posts a JSON body with a token header and,
 * on success, adds the parsed K_ITEMS rows to mainitems behind the shared adapter. Many fields are
 * static so other classes can read or set them, such as myContext, formBuilder, the sender fields
 * used by addKartableParam, and the refresh and hasEdit flags checked in onResume.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterKartabl1;
import com.quatalix.adapter.LazyAdapterSpinnerKartable;
import com.quatalix.engin.FormBuilder;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.HolderViewKartabl1;
import com.quatalix.item.K_ITEMS;
import com.quatalix.item.OPTION;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Persian date and time picker callbacks so this activity can be cast to
 * DatePickerDialogFa.OnDateSetListener when the search dialog builds its date picker; the
 * callbacks themselves do nothing.
 */
public class newKartableActivity extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener {

    /**
     * Set to the current instance in onCreate and used wherever a Context is needed outside an
     * instance method, including the static addKartableParam and the scroll listener.
     */
    public static Context myContext;

    ImageView normal, watcher;
    /**
     * Backing list for the adapter; connect clears it for page 0 or 1 and appends to it for later
     * pages, so the adapter and this list must stay the same object.
     */
    private final List<K_ITEMS> mainitems = new ArrayList<>();
    private static LazyAdapterKartabl1 adapter;
    public View view = null;
    /**
     * Server list type sent as "type"; supervisors get the same names prefixed with "s_", for
     * example "completed" becomes "s_completed".
     */
    private static String param = "current";
    /**
     * Either "normal" or "watcher"; the radio handler reads it to decide whether to add the "s_"
     * prefix to param.
     */
    static String type = "normal";
    /**
     * Counts repeated picks of the first tab: radio1 adds one and every other tab resets it to 0,
     * so only the values 0 and 1 trigger a reload.
     */
    private int lastParam = 0;
    /**
     * One-based page of the list last requested; the response handler lowers it again when a page
     * comes back empty or fails.
     */
    private int Page = 1;
    private static ProgressBar progressBar, loading_progressBar;
    private static RelativeLayout PrelLayout;
    private static String url;
    /**
     * Stops the scroll listener from firing another page request until a response arrives; it is
     * also set after an empty page, which halts further paging.
     */
    private boolean loading = false;
    /**
     * Form filter sent as "table_alias"; taken from the "form_id" intent extra and set to empty
     * when that extra is absent.
     */
    private String id_form = "";
    /**
     * Other screens can set this so onResume reloads the current page once and clears the flag.
     */
    public static boolean refresh;
    /**
     * Record id that addKartableParam sends as "id".
     */
    public static String details_id = "";
    public static FormBuilder formBuilder;
    static RecyclerView stickyList;

    ArrayList<OPTION> spinnerItems = new ArrayList<>();

    /**
     * This field and the sender fields below are reset in onCreate and later read by
     * addKartableParam to build the send-to-next-step request body.
     */
    public static String sender = "ok";
    public static String senderValue = "";
    public static String senderID = "";
    public static String cartable_workflowe_id_now = "";
    public static String cartable_workflowe = "";
    public static String spinnerSmsItemSelectedID = "-1";
    /**
     * "-1" means no service filter; connect adds "search_services" only when this holds a real id
     * chosen in the search dialog's spinner.
     */
    public static String spinnerItemSelectedID = "-1";

    /**
     * When set, onResume clicks the edit view held in HolderViewKartabl1 once and clears the flag.
     */
    public static boolean hasEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces right-to-left layout on the whole window, whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // setTheme must run before setContentView so the layout inflates with the chosen style;
        // any stored value other than the five listed names falls back to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_kartabl);

        // Stored before any listener or request runs, because connect, getServices and
        // addKartableParam all read this static reference.
        myContext = this;

        showConnection = new show_connection(this);
        // Clears any reload request left over from an earlier instance, so onResume does not
        // reload twice on first start.
        refresh=false;

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        title = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_cartable);
        title.setText(getResources().getString(R.string.recordsKartable));

        progressBar = findViewById(R.id.progressBar);
        loading_progressBar = findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        PrelLayout = findViewById(R.id.VrelLayout);
        stickyList = findViewById(R.id.myrecyclerview);
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        // A single-column vertical staggered grid, which lays items out as a plain vertical list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        stickyList.setLayoutManager(staggeredGridLayoutManager);

        ImageView search = findViewById(R.id.search);
        radioGroup = findViewById(R.id.radioGroup);
        radio1 =findViewById(R.id.radio1);
        radio5 =findViewById(R.id.radio5);
        radio2 =findViewById(R.id.radio2);
        radio3 =findViewById(R.id.radio3);
        radio4 =findViewById(R.id.radio4);

        // An empty StateListDrawable removes the radio circle, so each tab button shows only its
        // own background and text.
        radio1.setButtonDrawable(new StateListDrawable());
        radio2.setButtonDrawable(new StateListDrawable());
        radio3.setButtonDrawable(new StateListDrawable());
        radio4.setButtonDrawable(new StateListDrawable());
        radio5.setButtonDrawable(new StateListDrawable());

        // Resets the static sender state shared with addKartableParam, because static values would
        // otherwise survive from an earlier visit.
        cartable_workflowe_id_now = "";
        sender = "ok";
        spinnerSmsItemSelectedID = "-1";
        spinnerItemSelectedID = "-1";
        senderID = "";
        cartable_workflowe = "";

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Created over the empty mainitems list; connect only adds to and clears that same list
        // and then notifies the adapter.
        adapter = new LazyAdapterKartabl1(this, mainitems);
        stickyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        normal = findViewById(R.id.normal);
        watcher = findViewById(R.id.watcher);

        // Users whose stored "supervisor" value is "f" never see the normal/watcher toggle, so
        // type keeps its current value and param keeps the prefix it was given.
        if (SharedPref.getDefaults("supervisor", this).equals("f")) {
            normal.setVisibility(View.GONE);
            watcher.setVisibility(View.GONE);
        } else {
            normal.setVisibility(View.VISIBLE);
            watcher.setVisibility(View.VISIBLE);
            normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normal.setBackgroundResource(R.drawable.box_button);
                    watcher.setBackgroundResource(R.drawable.box_default_5);
                    normal.setImageResource(R.drawable.ic_person_white);
                    watcher.setImageResource(R.drawable.ic_group);
                    type = "normal";
                    // Removes the supervisor prefix so the same tab is requested in normal mode,
                    // for example "s_current" becomes "current", then reloads from page 1 without
                    // search filters.
                    if (param.contains("s_")) {
                        param = param.replace("s_", "");
                    }
                    Page = 1;
                    connect("", "", "", "", "", Page, param, id_form, newKartableActivity.this, "","");
                }
            });

            watcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normal.setBackgroundResource(R.drawable.box_default_5);
                    watcher.setBackgroundResource(R.drawable.box_button);
                    normal.setImageResource(R.drawable.ic_person);
                    watcher.setImageResource(R.drawable.ic_group_white);
                    type = "watcher";
                    // Adds the prefix only once, so pressing watcher twice does not produce
                    // "s_s_current".
                    if (!param.contains("s_")) {
                        param = "s_" + param;
                    }
                    Page = 1;
                    connect("", "", "", "", "", Page, param, id_form, newKartableActivity.this, "","");
                }
            });

        }

        // List endpoint built from the global server base; connect appends a timestamp query to it
        // on each call.
        url = GlobalVariables._Servername + "v1/cartable/list";


        search.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            showKartableSearch();
        });

        // Each tab maps to a base type name, with the "s_" prefix in watcher mode, and clears the
        // stored search filters so paging after a tab change is not filtered by an old search.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boughtTicketList.preventTwoClick(radioGroup);
            if (checkedId == R.id.radio1) {
                if (type.equals("normal"))
                    param = "current";
                else param = "s_current";
                // Example: switching to radio2 sets lastParam to 0, so it loads; picking radio1
                // then makes it 1 and loads; picking radio1 again makes it 2 and no request is
                // sent.
                lastParam++;
            } else if (checkedId == R.id.radio2) {
                if (type.equals("normal"))
                    param = "completed";
                else param = "s_completed";
                lastParam = 0;
            } else if (checkedId == R.id.radio3) {
                if (type.equals("normal"))
                    param = "my_delays";
                else param = "s_my_delays";
                lastParam = 0;
            } else if (checkedId == R.id.radio4) {
                if (type.equals("normal"))
                    param = "other_delays";
                else param = "s_other_delays";
                lastParam = 0;
            } else if (checkedId == R.id.radio5) {
                if (type.equals("normal"))
                    param = "progress";
                else param = "s_progress";
                lastParam = 0;
            }
            Page=1;
            s_form="";
            s_tracking = "";
            s_title = "";
            s_id = "";
            s_date = "";
            s_mobile = "";
            s_nationalCode = "";
            Log.e("lastParam", String.valueOf(lastParam));
            // repeated selections of radio1 beyond the first do not reload
            if (lastParam == 0 || lastParam == 1) {
                connect("", "", "", "", "", Page, param, id_form, this, "","");
            }
        });

        stickyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Requests the next page only while scrolling down and while no request is
                // pending.
                if (!loading && dy > 0) {
                    // A positive argument asks whether the list can still scroll downward; false
                    // means the bottom has been reached.
                    if (!recyclerView.canScrollVertically(mainitems.size())) {
                        loading = true;
                        // Advances the page before the request; the response handler steps it back
                        // if that page is empty or fails.
                        Page++;
                        // Reuses the filters stored from the last search so later pages match the
                        // first one.
                        connect(s_form, s_tracking, s_title, s_id, s_date, Page, param, id_form, myContext, s_mobile, s_nationalCode);
                    }
                }
            }
        });

        if (getIntent().getExtras() != null) {
            // getString returns null for a missing key, so both extras are replaced with defaults
            // right below.
            param = getIntent().getExtras().getString("param");
            id_form = getIntent().getExtras().getString("form_id");
            if (id_form == null) id_form = "";
            if (param == null) param = "current";

            // Selecting a tab here also runs the radio listener, which rebuilds param from type
            // and loads page 1; a value that matches no case leaves every tab unchecked.
            switch (param) {
                case "current":
                case "":
                case "s_current":
                    radioGroup.check(R.id.radio1);
                    break;
                case "completed":
                case "s_completed":
                    radioGroup.check(R.id.radio2);
                    break;
                case "other_delays":
                case "s_other_delays":
                    radioGroup.check(R.id.radio4);
                    break;
                case "my_delays":
                case "s_my_delays":
                    radioGroup.check(R.id.radio3);
                    break;
                case "progress":
                case "s_progress":
                    radioGroup.check(R.id.radio5);
                    break;
            }


            // Sent with page 0, which the response handler treats like page 1 by clearing the list
            // before adding rows.
            connect("", "", "", "", "", 0, param, id_form, this, "","");

        } else radioGroup.check(R.id.radio1);

        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack));
        swiperefreshlayout.setOnRefreshListener(
                () -> {
                    // Pull-to-refresh drops the search filters and reloads page 1 of the current
                    // tab; the spinner is hidden right away rather than when the response arrives.
                    Page = 1;
                    mainitems.clear();
                    adapter.notifyDataSetChanged();
                    connect("", "", "", "", "", 1, param, id_form, this, "","");

                    swiperefreshlayout.setRefreshing(false);
                }
        );

    }

    private SwipeRefreshLayout swiperefreshlayout;
    TextView title;
    RelativeLayout search_rel;

    /**
     * Takes a View, so it acts as an XML onClick handler for a back control and is separate from
     * the system back key.
     */
    public void onBackPressed(View v) {
        finish();
    }

    ImageView icon;

    /**
     * Filters from the last search dialog submit, reused when scrolling loads later pages and
     * cleared whenever the tab changes.
     */
    private String s_form;
    private String s_tracking;
    private String s_title;
    private String s_id;
    private String s_date;
    private String s_mobile;
    private String s_nationalCode;

    /**
     * Parameter names shadow the fields, so inside the response lambdas Page means the requested
     * page and newKartableActivity.this.Page means the field.
     */
    public void connect(String search_form, String search_tracking, String search_title, String search_id, String search_creation_date, int Page, String param1, String form_id, Context context, String s_mobile, String s_nationalCode) {

        // Offline calls send no request; they show the connection dialog, whose button repeats
        // this exact call.
        if (hasConnection.isConnected(context)) {


            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            // Pins the list container below the tab bar with zero margins; the response handler
            // applies the same layout params again.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.BELOW, R.id.relativeTab);
            PrelLayout.setLayoutParams(params);

            // A full-screen spinner shows for the first page, and the small bottom spinner shows
            // for later pages.
            if (Page == 1) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loading_progressBar.setVisibility(View.VISIBLE);
            }
            Map<String, String> strMap = new HashMap<>();
            strMap.put("cas_id", SharedPref.getDefaults("cas_id", context));
            strMap.put("page", String.valueOf(Page));
            strMap.put("type", param1);
            strMap.put("table_alias", form_id);
            strMap.put("search_tracking_code", search_tracking);
            // Numeric search fields pass through toEnNumber, which converts their digits to
            // English digits before sending; title, tracking code and id are sent as typed.
            strMap.put("search_form", FormatHelperEn.toEnNumber(search_form));
            strMap.put("search_title", search_title);
            strMap.put("search_national_code", FormatHelperEn.toEnNumber(s_nationalCode));
            strMap.put("search_mobile", FormatHelperEn.toEnNumber(s_mobile));
            if (!spinnerItemSelectedID.equals("-1")) strMap.put("search_services", spinnerItemSelectedID);
            strMap.put("search_id", search_id);
            strMap.put("search_creation_date", search_creation_date);
            strMap.put("os", "android");
            strMap.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            strMap.put("software", SharedPref.getDefaults("software", context));
            strMap.put("software_ver", SharedPref.getDefaults("version", context));

            // Each value in the map is a String, so the JSON body holds only string fields,
            // including "page".
            JSONObject jsonObject = new JSONObject(strMap);

            Log.e("parameters", String.valueOf(jsonObject));

            // The timestamp query makes each request URL different from the last.
            JsonObjectRequest jArr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {

                        loading_progressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        params.setMargins(0, 0, 0, 0);
                        params.addRule(RelativeLayout.BELOW, R.id.relativeTab);
                        PrelLayout.setLayoutParams(params);
                        Log.e("listres", response.toString());
                        try {
                            // A missing "message" is ignored and leaves msg empty, which is then
                            // passed to StatusHandler.
                            String msg = "";
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 copies every argument of this request into static fields of
                            // setLogin before calling its Connect with code 14, so the request
                            // parameters are available to it afterward.
                            if (response.getInt("status") == 2) {
                                setLogin.search_form=search_form;
                                setLogin.search_title=search_title;
                                setLogin.search_id=search_id;
                                setLogin.search_creation_date=search_creation_date;
                                setLogin.page=Page;
                                setLogin.param1=param1;
                                setLogin.form_id=form_id;
                                setLogin.search_tracking=search_tracking;
                                setLogin.search_mobile=s_mobile;
                                setLogin.search_nationalCode=s_nationalCode;
                                new setLogin().Connect(context, 14);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.search_form=search_form;
                                setToken.search_title=search_title;
                                setToken.search_id=search_id;
                                setToken.search_tracking=search_tracking;
                                setToken.search_creation_date=search_creation_date;
                                setToken.page=Page;
                                setToken.param1=param1;
                                setToken.form_id=form_id;
                                setToken.search_mobile=s_mobile;
                                setToken.search_nationalCode=s_nationalCode;
                                new setToken().Connect(context, 14);
                            } else if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), false, msg)) {

                                Gson gson = new Gson();
                                String json2 = response.getJSONArray("result").toString();
                                Type type = new NewKartableActivityMainItemListType(this).getType();

                                // Page 0, sent on the first load from intent extras, clears the
                                // list just like page 1, so old rows never mix with a new first
                                // page.
                                if (Page == 1 || Page==0) {
                                    mainitems.clear();
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }

                                // The type token keeps the generic type so Gson builds a List of
                                // K_ITEMS instead of untyped maps.
                                List<K_ITEMS> Llist = gson.fromJson(json2, type);

                                List<K_ITEMS> list = new ArrayList<>(Llist);

                                if (list.size() > 0) {

                                    loading = false;

                                    mainitems.addAll(list);
                                    // Rebuilds the adapter only if the static reference is null;
                                    // normally the one made in onCreate is reused.
                                    if (adapter == null) {
                                        adapter = new LazyAdapterKartabl1(context, mainitems);
                                        stickyList.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();

                                } else {
                                    Log.e("hello2", String.valueOf(list.size()));

                                    // An empty page steps the field back and keeps loading true,
                                    // which stops scroll paging. Example: requesting page 3 and
                                    // getting no rows leaves Page at 2; an empty page 1 leaves
                                    // Page at 1.
                                    newKartableActivity.this.Page--;

                                    loading = true;

                                    if (newKartableActivity.this.Page == 0) newKartableActivity.this.Page = 1;

                                }


                            }

                        } catch (JSONException e) {
                            // A malformed body shows the error toast, hides the bottom spinner,
                            // steps back one page but never below 1, and allows scrolling to try
                            // again.
                            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                            loading_progressBar.setVisibility(View.GONE);
                            newKartableActivity.this.Page = Math.max(1, Page - 1);
                            loading = false;
                        }
                    },
                    error -> {

                        // Network failure hides both spinners; using the requested page means a
                        // failed page 4 sets the field to 3, so the next scroll asks for page 4
                        // again.
                        show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                        loading_progressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        newKartableActivity.this.Page = Math.max(1, Page - 1);
                        loading = false;
                    }) {

                // Authenticates with the stored token as a "token" header rather than in the JSON
                // body.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jArr, "61");

        } else {
            loading_progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showConnection.show();
            // The retry button dismisses the dialog and repeats the call with its original
            // arguments, page and search filters included.
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                connect(search_form, search_tracking, search_title, search_id, search_creation_date, Page, param1, form_id, context, s_mobile, s_nationalCode);
            });

        }

    }

    public static RadioGroup radioGroup;
    static RadioButton radio1, radio2, radio3, radio4, radio5;
    Spinner searchServices;
    public static show_connection showConnection;

    /**
     * Builds the search dialog; the values entered are both stored in the s_ fields and sent at
     * once as page 1 of the current tab.
     */
    private void showKartableSearch() {
        final Dialog dialog = new Dialog(myContext);
        // Back does not close the dialog, but a touch outside it does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.search_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView ok_button = dialog.findViewById(R.id.okBtn);
        search_rel = dialog.findViewById(R.id.search_rel);
        EditText search_form = dialog.findViewById(R.id.searchForm);
        EditText search_title = dialog.findViewById(R.id.searchTitle);
        EditText search_tracking = dialog.findViewById(R.id.searchTracking);
        EditText search_id = dialog.findViewById(R.id.searchId);
        EditText search_mobile = dialog.findViewById(R.id.searchMobile);
        EditText search_nationalcode = dialog.findViewById(R.id.searchNationalCode);
        TextView search_create_date = dialog.findViewById(R.id.searchCreationDate);
        searchServices = dialog.findViewById(R.id.servicesSpinner);

        // Refills spinnerItems with the placeholder entry and starts loading the service list; the
        // spinner gets an adapter only after a status 8 response.
        getServices();

        searchServices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the placeholder with id "-1", so picking it removes the service
                // filter; the chosen id stays in a static field until onCreate resets it.
                if (spinnerItems != null)
                    spinnerItemSelectedID = spinnerItems.get(searchServices.getSelectedItemPosition()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                searchServices.setSelection(0);
            }
        });

        search_create_date.setOnClickListener(v -> {

            // The picker opens on today's Persian date.
            PersianCalendar persianCalendar = new PersianCalendar();
            DatePickerDialogFa.context = myContext;
            DatePickerDialogFa datePickerDialog =  DatePickerDialogFa.newInstance(
                    (DatePickerDialogFa.OnDateSetListener) myContext,
                    persianCalendar.getPersianYear(),
                    persianCalendar.getPersianMonth(),
                    persianCalendar.getPersianDay());
            // These picker colors are static fields of the library classes, so they are set before
            // show and stay in effect for any later picker.
            MonthView.mTodayNumberColor = myContext.getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = myContext.getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = myContext.getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = myContext.getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = myContext.getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = myContext.getResources().getColor(R.color.colorBack);
            datePickerDialog.show(getFragmentManager().beginTransaction(), "date");
            // monthOfYear is zero-based, so one is added: the first month, index 0, is written as
            // 1, giving text such as year/1/day. The text goes unchanged into
            // search_creation_date.
            datePickerDialog.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> search_create_date.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));

        });

        ok_button.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            // Clears the current rows first, so the first page of results replaces them instead of
            // being added below.
            Page = 1;
            mainitems.clear();
            adapter.notifyDataSetChanged();
            s_form = search_form.getText().toString();
            s_tracking=search_tracking.getText().toString();
            s_title=search_title.getText().toString();
            s_id=search_id.getText().toString();
            s_date=search_create_date.getText().toString();
            s_mobile = search_mobile.getText().toString();
            s_nationalCode = search_nationalcode.getText().toString();
            // Uses the tab and form id in effect when the button is pressed, together with the
            // service id already stored from the spinner.
            connect(search_form.getText().toString(), search_tracking.getText().toString(), search_title.getText().toString(), search_id.getText().toString(), search_create_date.getText().toString(), Page, param, id_form, this, search_mobile.getText().toString(), search_nationalcode.getText().toString());
            dialog.dismiss();
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        // Shows the dialog only when the app is not in the background.
        if(!IsInBackground.isBackground()) {
            dialog.show();
        }

    }

    /**
     * Always begins the list with a placeholder entry whose id is "-1", so the spinner's first
     * position means no service filter even if the request fails.
     */
    public void getServices() {
        spinnerItems.clear();
        OPTION o = new OPTION();
        o.setTitle("سرویس های الکترونیکی");
        o.setId("-1");
        spinnerItems.add(o);
        // Offline, the connection dialog's retry button calls this method again, which also clears
        // the list and adds the placeholder again.
        if (hasConnection.isConnected(myContext)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> strMap = new HashMap<>();
            strMap.put("cas_id", SharedPref.getDefaults("cas_id", myContext));

            JSONObject jsonObject = new JSONObject(strMap);

            JsonObjectRequest jArr = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/cartable/services" + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {

                            // Statuses 2 and -2/-3 go to setLogin and setToken with code 15;
                            // unlike connect, no request fields are copied to them first.
                            if (response.getInt("status") == 2) {
                                new setLogin().Connect(myContext, 15);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                new setToken().Connect(myContext, 15);
                            } else if (response.getInt("status") == 3) {

                                // Status 3 wipes the stored identity and profile values, sets
                                // "isOnce" to "f", and restarts at Splash, closing this activity.
                                SharedPref.setDefaults("cas_id", null, myContext);
                                SharedPref.setDefaults("name", "", myContext);
                                SharedPref.setDefaults("family", "", myContext);
                                SharedPref.setDefaults("username", "", myContext);
                                SharedPref.setDefaults("userCash", "", myContext);
                                SharedPref.setDefaults("save_pic", "", myContext);
                                SharedPref.setDefaults("isOnce", "f", myContext);

                                Intent intent = new Intent(myContext, Splash.class);
                                ((Activity) myContext).startActivity(intent);
                                ((Activity) myContext).finish();

                            } else if (response.getInt("status") == 8) {

                                Gson gson = new Gson();
                                String json2 = response.getJSONArray("result").toString();
                                Type type = new NewKartableActivityServiceListType(this).getType();
                                // Server entries are added after the placeholder, so list position
                                // matches spinner position for the selection listener.
                                spinnerItems.addAll(gson.fromJson(json2, type));
                                LazyAdapterSpinnerKartable lazyAdapterSpinner = new LazyAdapterSpinnerKartable(myContext, spinnerItems, 1);
                                searchServices.setAdapter(lazyAdapterSpinner);

                            }

                        } catch (JSONException e) {

                            show_toast.show(myContext, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                        }

                    },
                    error -> { }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", myContext));
                    return headers;
                }
            };

            // Adding request to request queue
            MyApplication.getInstance(myContext).addToRequestQueue(jArr, "62");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                boughtTicketList.preventTwoClick(view);
                showConnection.dismiss();
                getServices();
            });

        }

    }

    /**
     * Static so other screens can build the body that sends the record open in details_id onward,
     * using the static sender fields this activity resets in onCreate.
     */
    public static Map<String, String> addKartableParam(String sign, String t_n) {

        Map<String, String> strMap = new HashMap<>();
        strMap.put("cas_id", SharedPref.getDefaults("cas_id", myContext));
        strMap.put("id", String.valueOf(details_id));
        // Only "t" sends the selected sender; any other value sends an empty sender while the
        // other sender fields are still included.
        if (t_n.equals("t"))
            strMap.put("sender", sender);
            else strMap.put("sender", "");
        strMap.put("sender_type", senderValue);
        strMap.put("cartable_workflowe_id_now", cartable_workflowe_id_now);
        strMap.put("sender_value", senderID);
        strMap.put("cartable_workflowe", cartable_workflowe);
        strMap.put("sign", sign);
        // The message pattern is added only when an SMS item was chosen, that is, when its id is
        // not "-1".
        if (!spinnerSmsItemSelectedID.equals("-1")) strMap.put("message_pattern_id", spinnerSmsItemSelectedID);

        return strMap;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume and clicks the stored edit view once; the flag is cleared right
        // after, so it fires only once per set.
        if(hasEdit){

            HolderViewKartabl1.viewEdit.performClick();
            hasEdit=false;
        }
        if(refresh){
            refresh=false;
            // Reloads the page number the field currently holds, with the tab and form id but
            // without search filters; page 1 or 0 replaces the list, and a later page adds to it.
            connect("", "", "", "", "", Page, param, id_form, myContext, "","");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results are forwarded, and they go to the static formBuilder, which
        // other code must have set before starting the activity that returns here.
        if (resultCode == RESULT_OK) {

            formBuilder.onActivityResult(requestCode, intent);

        }
    }

    /**
     * The search dialog sets its own listener on the picker after showing it, so no date handling
     * happens here.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag for every touch the activity handles.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sets the same flag before any view sees the event, so touches consumed by child views
        // are counted too.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
