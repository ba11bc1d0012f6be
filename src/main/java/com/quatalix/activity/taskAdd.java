/*
 * Screen for creating or editing a task: it loads the form's choice lists from the server, builds
 * a form with Persian date and time pickers, an osmdroid map for choosing a location, and
 * search-as-you-type fields for a linked project, factor, request and users, then posts the filled
 * task back. onCreate applies the saved theme and seeds the reason-type list, then getList fetches
 * the status, priority and task options and, on success, calls showAddTask(null, ...), which wires
 * every widget. Chosen links live in static lists (optionsSelectedP, F, R and U) that the search
 * callbacks, click handlers and addTask all read and write, so showAddTask clears them before
 * wiring anything. Saving validates title and status, copies the widget values into the TASK and
 * sends it through addTask, which on success returns to the task list after a delay.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragmentPopup;
import com.quatalix.adapter.LazyAdapterAuto;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterAutoWithType;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.custom_view.LockableScrollView;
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
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa.OnDateSetListener;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa.OnTimeSetListener;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;

/**
 * Implements both picker listener interfaces because each picker is created with the activity cast
 * as its listener; every field then installs its own listener on the picker, so the activity's own
 * onDateSet and onTimeSet stay empty.
 */
public class taskAdd extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener {
    /**
     * Chip adapters for the picked factors (adapterAuto2), requests (adapterAuto3) and users
     * (adapterAuto4); they are static so the search callbacks and the click lambdas can notify
     * them after changing the backing lists.
     */
    static LazyAdapterAuto adapterAuto2;
    static LazyAdapterAuto adapterAuto3;
    static LazyAdapterAutoWithType adapterAuto4;
    static LazyAdapterAuto adapterAutoDoing;
    static LazyAdapterAuto AdapterAutoResponsible;
    static LazyAdapterAuto adapterAutoWatcher;
    static LazyAdapterAuto adapterAutoRelated;
    static LazyAdapterAuto adapterAutoCitizen;
    static LazyAdapterAuto adapterAutoCreator;
    static LazyAdapterAuto adapterAuto11;
    /**
     * Dropdown adapter shared by every search: getProject, getFactorNumber, getRequestNumber and
     * getUsers each replace it with a new LazyAdapterAutoComplete over their filtered results, so
     * it refers to whichever dropdown was built last. The type spinner callback notifies it when
     * it is non-null.
     */
    private static LazyAdapterAutoComplete adapterAutoP;
    /**
     * Spinner adapters, each created in showAddTask over the matching option list (tasks,
     * priority, status, type, method).
     */
    static LazyAdapterspinner adapterTask;
    static LazyAdapterspinner adapterTask1;
    static LazyAdapterspinner adapterPriority;
    static LazyAdapterspinner adapterPriority1;

    static LazyAdapterspinner adapterStatus;
    static LazyAdapterspinner adapterStatus1;
    static LazyAdapterspinner adapterType;
    static LazyAdapterspinner adapterType1;
    static LazyAdapterspinner adapterMethod;
    /**
     * Set when the project watcher adds an existing task's saved project as a chip; the type
     * spinner's selection callback then skips clearing optionsSelectedP once and resets the flag,
     * so that chip survives the spinner being moved to the project type.
     */
    private static boolean hasProj = false;
    public static JSONArray searchArray;
    static RecyclerView projectRecycler;
    public static ArrayList<JSONArray> searchingFilterList = new ArrayList<>();
    /**
     * Cleared at the start of showAddTask together with the chip lists.
     */
    public static ArrayList<OPTION> selectedUsers = new ArrayList<>();
    /**
     * Text each search result's name is checked against; a result whose name this text contains is
     * left out of the dropdown. All start as empty strings, and "".contains(name) is false for any
     * non-empty name, so with the empty default every result that has a name is shown.
     */
    private static String selectionTextP = "";
    private static String selectionTextF = "";
    private static String selectionTextR = "";
    private static String selectionTextU = "";
    private static String selectionTextDoing = "";
    private static String selectionTextResponsible = "";
    private static String selectionTextWatcher = "";
    private static String selectionTextRelated = "";
    private static String selectionTextCitizen = "";
    private static String selectionTextCreator = "";
    /**
     * Picked items shown as chips: P projects, F factors, R requests, U users. The chip adapters
     * are built over these lists and notified after each add or clear, so they are changed in
     * place with clear and add.
     */
    private static List<OPTION> optionsSelectedP = new ArrayList<>();
    private static List<OPTION> optionsSelectedPP = new ArrayList<>();
    private static List<OPTION> optionsSelectedR = new ArrayList<>();
    private static List<OPTION> optionsSelectedF = new ArrayList<>();
    public static List<OPTION> optionsSelectedU = new ArrayList<>();
    /**
     * Task-type options taken from a get_users reply; filled only while the list is empty, so the
     * first successful reply wins, and cleared at the start of showAddTask. It is handed with
     * optionsSelectedU to the user chip adapter.
     */
    private static List<OPTION> usersType = new ArrayList<>();
    public static List<TASK> itemList = new ArrayList<>();
    public static List<TASK> itemsTabList = new ArrayList<>();
    private static String users;
    /**
     * Static handle to this activity, set in onCreate; the static request methods, setLocation and
     * changeFragment all read it, so they depend on onCreate having run first.
     */
    private static Context context;
    /**
     * Read from preferences in onCreate; the request methods read cas_id from preferences again
     * rather than using this field.
     */
    private static String cas_id;
    /**
     * Sent as type_sys by addTask: showAddTask sets it to "update" when the TASK it is given has
     * an id and to "add" otherwise.
     */
    public static String typeAdd = "add";
    /**
     * Choice lists behind the spinners. getList rebuilds priorityList, tasksList and statusList
     * with a placeholder of id "-1" at index 0, showAddTask rebuilds methodList the same way and
     * onCreate does typeList, so spinner position 0 always means nothing chosen.
     */
    public static ArrayList<OPTION> statusList = new ArrayList<>();
    public static ArrayList<OPTION> methodList = new ArrayList<>();
    private static String method;
    static String method1;
    public static List<OPTION> tasksList = new ArrayList<>();
    public static List<OPTION> priorityList = new ArrayList<>();
    /**
     * Gathers every search field from getList's reply except task.method and task.status; each
     * successful getList appends to it.
     */
    public static List<OPTION> searchingList = new ArrayList<>();
    public static List<OPTION> typeList = new ArrayList<>();
    /**
     * Latest results of each lookup, replaced in place by the matching get method; the item click
     * handlers read these by dropdown position.
     */
    public static ArrayList<OPTION> projectList = new ArrayList<>();
    public static ArrayList<OPTION> factorList = new ArrayList<>();
    public static ArrayList<OPTION> requestList = new ArrayList<>();
    public static ArrayList<OPTION> usersList = new ArrayList<>();
    public static ArrayList<OPTION> creatorList = new ArrayList<>();
    public static ArrayList<OPTION> doingList = new ArrayList<>();
    public static ArrayList<OPTION> responsibleList = new ArrayList<>();
    public static ArrayList<OPTION> watcherList = new ArrayList<>();
    public static ArrayList<OPTION> relatedList = new ArrayList<>();
    public static ArrayList<OPTION> citizenList = new ArrayList<>();
    /**
     * Set by an item click just before the handler clears the field; the field's watcher consumes
     * the flag on its next call and skips searching for that change.
     */
    private static boolean selectedP = false;
    private static boolean selectedF = false;
    private static boolean selectedR = false;
    private static boolean selectedU = false;
    /**
     * Comma count of the field's text as computed by its watcher; a search runs only while it is
     * 0, that is for the first token before the comma tokenizer adds a separator. For "abc" it is
     * 0, for "abc, de" split gives two parts and it is 1.
     */
    private static int selectionCountP = 0;
    private static int selectionCountF = 0;
    private static int selectionCountR = 0;
    private static int selectionCountU = 0;

    /**
     * Content container and progress bar swapped by visibility.setVisibility while a request is
     * running; rel is also the anchor for error snackbars.
     */
    public static RelativeLayout rel;
    private static ProgressBar progressBar;
    /**
     * Offline dialog; each request method shows it when there is no connection and points its
     * check button at a retry of the same call.
     */
    private static show_connection showConnection;

    /**
     * Map widgets looked up in showAddTask and used later by setLocation, which runs from a posted
     * Runnable; scrollView is locked while a finger is on the map so the gesture pans the map
     * instead of the page.
     */
    static MapView map;
    static RelativeLayout locationMap;
    static LockableScrollView scrollView;
    /**
     * Coordinate fields filled from the task, from map gestures and from taps, and read back into
     * the task on save.
     */
    public static EditText latitude;
    public static EditText longitude;

    static MapEventsReceiver mReceive;
    private static IMapController mapController;

    public static FrameLayout frame;

    /**
     * Resets static state left by an earlier visit, seeds the reason-type list and starts getList;
     * the form itself is built only when getList's reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before the theme lookup because the preference reads go through it.
        this.context = this;

        // The theme stored under "theme" is applied before setContentView, since a theme set after
        // inflation does not restyle views already inflated; any value other than the five listed
        // falls back to the red theme.
        if (SharedPref.getDefaults("theme", context).equals("blue")) {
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

        setContentView(R.layout.activity_add_task);
        this.context = this;
        // These statics outlive the activity instance, so values from an earlier visit are cleared
        // here before the form is built.
        searchArray = null;
        method1 = "";
        typeAdd = "add";
        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_add_project);
        ((TextView) findViewById(R.id.title)).setText("افزودن فعالیت");
        selectionTextP = "";
        // Reason types in a fixed order that the type spinner callback and the existing-task
        // branch in showAddTask rely on: 0 placeholder, 1 none, 2 factor, 3 project, 4 request.
        // Reordering them means changing both sets of position checks.
        typeList.clear();
        OPTION op = new OPTION();
        op.setTitle("انتخاب کنید");
        op.setId("-1");
        typeList.add(op);
        OPTION op1 = new OPTION();
        op1.setTitle("بی دلیل");
        op1.setId("none");
        typeList.add(op1);
        OPTION op2 = new OPTION();
        op2.setTitle("فاکتور");
        op2.setId("factor");
        typeList.add(op2);
        OPTION op3 = new OPTION();
        op3.setTitle("پروژه");
        op3.setId("project");
        typeList.add(op3);
        OPTION op4 = new OPTION();
        op4.setTitle("درخواست");
        op4.setId("request");
        typeList.add(op4);
        // The offline dialog is created before any request, since every request method reads it.
        showConnection = new show_connection(this);
        progressBar = findViewById(R.id.progressBar);
        rel = findViewById(R.id.rel);

        cas_id = SharedPref.getDefaults("cas_id", this);
        // Loads the spinner options; showAddTask is called from its reply, not from here.
        getList(context);
    }

    /**
     * Builds and wires the whole form for tasks, or for a new empty TASK when tasks is null. It
     * has to run after getList has filled statusList, priorityList and tasksList, because the
     * spinners are bound to those lists and preselection searches them. Every handler closes over
     * the same TASK object: the project, factor and request pickers write its type value as items
     * are picked, and the save button copies the remaining fields into it before addTask.
     */
    public void showAddTask(final TASK tasks, Context context) {

        // Cleared so a leftover flag from an earlier form cannot stop the type spinner from
        // clearing project chips.
        hasProj = false;

        // A single picker instance, opened on today's Persian date, serves all three date fields;
        // each field's click handler swaps in its own listener and bounds before showing it.
        final PersianCalendar now = new PersianCalendar();
        final DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                (OnDateSetListener) context,
                now.getPersianYear(),
                now.getPersianMonth(),
                now.getPersianDay());
        // The picker's context and bounds are static and shared by every instance, so they are
        // reset here and again in each click handler before that field's bounds are set.
        DatePickerDialogFa.context = context;
        DatePickerDialogFa.minD = null;
        DatePickerDialogFa.maxD = null;

        // osmdroid reads its configuration from the default shared preferences; loading it before
        // the MapView is touched below is what the library expects.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));

        // The chip lists are static, so picks from an earlier form are dropped before the chip
        // adapters are built over them.
        optionsSelectedU.clear();
        optionsSelectedPP.clear();
        optionsSelectedF.clear();
        optionsSelectedR.clear();
        optionsSelectedP.clear();
        selectedUsers.clear();
        usersType.clear();

        // One-element arrays let the anonymous listeners change these values: isSelect records
        // that the saved project chip was added, and filterSelectTransfer counts how many of the
        // task's users the user watcher has replayed.
        final boolean[] isSelect = {false};
        final int[] filterSelectTransfer = {0};
        final TASK task = (tasks == null) ? new TASK() : tasks;

        if (task.getId() != null) {
            typeAdd = "update";
        } else {
            typeAdd = "add";
        }
        EditText title = findViewById(R.id.title1);
        if (task.getTitle() != null) {
            title.setText(task.getTitle());
        }

        final LinearLayout linOther = findViewById(R.id.linOther);
        final ImageView swipe = findViewById(R.id.swipe);
        final TextView dateStart = findViewById(R.id.dateStart);
        final TextView dateReal = findViewById(R.id.dateReal);
        if (task.getDate_start() != null) {
            dateStart.setText(task.getDate_start());
        }

        locationMap = findViewById(R.id.locationMap);
        frame = findViewById(R.id.nav_host_fragment);
        scrollView = findViewById(R.id.scroll);
        map = findViewById(R.id.mapView);
        // MAPNIK is osmdroid's standard street tile source; zoom starts at 14 and setLocation does
        // not change it.
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        mapController = map.getController();
        mapController.setZoom(14);

        final TextView dateEnd = findViewById(R.id.dateEnd);
        // Centering is posted 500 ms later instead of done now. A missing or empty latitude or
        // longitude passes 0.0, 0.0, which setLocation takes as use the stored position; any other
        // text must parse as a double.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (task.getLocation_lat() == null || task.getLocation_lon() == null ||
                        task.getLocation_lat().equals("") || task.getLocation_lon().equals("")) {
                    setLocation(0.0, 0.0);
                } else {
                    setLocation(Double.parseDouble(task.getLocation_lat()), Double.parseDouble(task.getLocation_lon()));
                }
            }
        }, 500);

        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                // The listener is installed on each click because the shared picker belongs to
                // whichever field opened it last.
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOFMonth) {

                        // monthOfYear is zero-based, so one is added, and month and day are padded
                        // to two digits: monthOfYear 2 with day 7 gives Y/03/07, monthOfYear 10
                        // with day 25 gives Y/11/25. The bounds code splits this text on "/" and
                        // takes one off the month, so both sides must keep this format.
                        if ((monthOfYear + 1) < 10) {
                            if (dayOFMonth < 10) {
                                dateStart.setText(year + "/" + "0" + (monthOfYear + 1) + "/" + "0" + dayOFMonth);
                            } else {
                                dateStart.setText(year + "/" + "0" + (monthOfYear + 1) + "/" + dayOFMonth);
                            }
                        } else {
                            if (dayOFMonth < 10) {
                                dateStart.setText(year + "/" + (monthOfYear + 1) + "/" + "0" + dayOFMonth);
                            } else {
                                dateStart.setText(year + "/" + (monthOfYear + 1) + "/" + dayOFMonth);
                            }
                        }
                    }
                });

                // Resolves the theme's colorPrimary, strips its alpha byte and formats it as
                // #RRGGBB; parsing that string gives an opaque colour, so 0x80336699 becomes
                // "#336699" and then 0xFF336699. The picker colour fields are static, so assigning
                // them here themes whichever picker opens next.
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                @ColorInt int color = typedValue.data;
                int i = (color & 0x00ffffff);
                String hexValue = String.format("#%06X", i);

                MonthView.mTodayNumberColor = Color.parseColor(hexValue);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexValue);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexValue);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexValue);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexValue);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexValue);
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();

                // The start date may not come after the end date or, when there is no end date,
                // after the estimated date; the lower bound is then a fixed early Persian date.
                // Both bounds are written to the dialog and to its static copies.
                if (!dateEnd.getText().toString().equals("")) {
                    String[] first1 = dateEnd.getText().toString().split("/");
                    PersianCalendar min1 = new PersianCalendar();
                    min1.setNewFormat = false;
                    min1.setPersianDate(1300, 1, 1);
                    datePickerDialog.setMinDate(min1);
                    DatePickerDialogFa.minD = min1;

                    PersianCalendar max1 = new PersianCalendar(new Date().getTime());
                    max1.setNewFormat = false;
                    // Text "Y/03/07" is parsed as month 3 and passed as 2, matching the zero-based
                    // month the picker hands back.
                    max1.setPersianDate(Integer.parseInt(first1[0]), Integer.parseInt(first1[1]) - 1, Integer.parseInt(first1[2]));
                    datePickerDialog.setMaxDate(max1);
                    DatePickerDialogFa.maxD = max1;
                    Log.e("max2", min1.getPersianLongDate());

                } else if (!dateReal.getText().toString().equals("")) {
                    String[] first2 = dateReal.getText().toString().split("/");
                    PersianCalendar min2 = new PersianCalendar();
                    min2.setNewFormat = false;
                    min2.setPersianDate(1300, 1, 1);
                    datePickerDialog.setMinDate(min2);
                    DatePickerDialogFa.minD = min2;

                    PersianCalendar max2 = new PersianCalendar(new Date().getTime());
                    max2.setNewFormat = false;
                    max2.setPersianDate(Integer.parseInt(first2[0]), Integer.parseInt(first2[1]) - 1, Integer.parseInt(first2[2]));
                    datePickerDialog.setMaxDate(max2);
                    DatePickerDialogFa.maxD = max2;
                    Log.e("max2", min2.getPersianLongDate());
                }
                // Shown through a fragment transaction tagged "date".
                datePickerDialog.show(fragmentManager.beginTransaction(), "date");
            }
        });

        if (task.getDate_end() != null) {
            dateEnd.setText(task.getDate_end());
        }

        final EditText description = findViewById(R.id.description);
        if (task.getDescription() != null) {
            description.setText(task.getDescription());
        }

        final EditText location = findViewById(R.id.location);
        if (task.getLocation() != null) {
            location.setText(task.getLocation());
        }

        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);
        if (task.getLocation_lat() != null) {
            latitude.setText(task.getLocation_lat());
        }
        if (task.getLocation_lon() != null) {
            longitude.setText(task.getLocation_lon());
        }

        // Same flow as the start field: reset the static bounds, install a listener that writes
        // the end date, theme the picker, then set this field's bounds.
        dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);

                DatePickerDialogFa.context = context;
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOFMonth) {
                        if ((monthOfYear + 1) < 10) {
                            if (dayOFMonth < 10) {
                                dateEnd.setText(year + "/" + "0" + (monthOfYear + 1) + "/" + "0" + dayOFMonth);
                            } else {
                                dateEnd.setText(year + "/" + "0" + (monthOfYear + 1) + "/" + dayOFMonth);
                            }
                        } else {
                            if (dayOFMonth < 10) {
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/" + "0" + dayOFMonth);
                            } else {
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/" + dayOFMonth);
                            }
                        }
                    }
                });
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                @ColorInt int color = typedValue.data;
                int i = (color & 0x00ffffff);
                String hexValue = String.format("#%06X", i);

                MonthView.mTodayNumberColor = Color.parseColor(hexValue);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexValue);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexValue);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexValue);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexValue);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexValue);
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();

                // The end date must fall on or after the start date and on or before the estimated
                // date. isHasStartDate keeps the estimate branch from replacing the start-date
                // minimum with the fixed early minimum when both fields are filled.
                boolean isHasStartDate = false;

                if (!dateStart.getText().toString().equals("")) {
                    isHasStartDate = true;
                    String[] first1 = dateStart.getText().toString().split("/");
                    PersianCalendar max1 = new PersianCalendar();
                    max1.setNewFormat = false;
                    // When only a minimum matters, the maximum is set to a fixed far Persian date
                    // so it does not limit the choice.
                    max1.setPersianDate(1450, 11, 29);
                    datePickerDialog.setMaxDate(max1);
                    DatePickerDialogFa.maxD = max1;

                    PersianCalendar min1 = new PersianCalendar(new Date().getTime());
                    min1.setNewFormat = false;
                    min1.setPersianDate(Integer.parseInt(first1[0]), Integer.parseInt(first1[1]) - 1, Integer.parseInt(first1[2]));
                    datePickerDialog.setMinDate(min1);
                    DatePickerDialogFa.minD = min1;
                }

                // Whenever an estimated date exists it becomes the upper bound, replacing the
                // fixed far maximum set just above.
                if (!dateReal.getText().toString().equals("")) {
                    String[] first2 = dateReal.getText().toString().split("/");
                    if (!isHasStartDate) {
                        PersianCalendar min2 = new PersianCalendar();
                        min2.setNewFormat = false;
                        min2.setPersianDate(1300, 1, 1);
                        datePickerDialog.setMinDate(min2);
                        DatePickerDialogFa.minD = min2;
                    }
                    PersianCalendar max2 = new PersianCalendar(new Date().getTime());
                    max2.setNewFormat = false;
                    max2.setPersianDate(Integer.parseInt(first2[0]), Integer.parseInt(first2[1]) - 1, Integer.parseInt(first2[2]));
                    datePickerDialog.setMaxDate(max2);
                    DatePickerDialogFa.maxD = max2;
                }

                datePickerDialog.show(fragmentManager.beginTransaction(), "date");
            }
        });
        if (task.getDate_estimate() != null) {
            String date = task.getDate_estimate();
            dateReal.setText(date);
        }

        // The estimated date may not be earlier than the end date or, when there is no end date,
        // the start date, so the three dates stay in the order start, end, estimate; the upper
        // bound is the fixed far date.
        dateReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);

                DatePickerDialogFa.context = context;
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOFMonth) {
                        if ((monthOfYear + 1) < 10) {
                            if (dayOFMonth < 10) {
                                dateReal.setText(year + "/" + "0" + (monthOfYear + 1) + "/" + "0" + dayOFMonth);
                            } else {
                                dateReal.setText(year + "/" + "0" + (monthOfYear + 1) + "/" + dayOFMonth);
                            }
                        } else {
                            if (dayOFMonth < 10) {
                                dateReal.setText(year + "/" + (monthOfYear + 1) + "/" + "0" + dayOFMonth);
                            } else {
                                dateReal.setText(year + "/" + (monthOfYear + 1) + "/" + dayOFMonth);
                            }
                        }
                    }
                });
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                @ColorInt int color = typedValue.data;
                int i = (color & 0x00ffffff);
                String hexValue = String.format("#%06X", i);

                MonthView.mTodayNumberColor = Color.parseColor(hexValue);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexValue);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexValue);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexValue);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexValue);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexValue);
                if (!dateEnd.getText().toString().equals("")) {
                    String[] first1 = dateEnd.getText().toString().split("/");
                    PersianCalendar max1 = new PersianCalendar();
                    max1.setNewFormat = false;
                    max1.setPersianDate(1450, 11, 29);
                    datePickerDialog.setMaxDate(max1);
                    DatePickerDialogFa.maxD = max1;

                    PersianCalendar min1 = new PersianCalendar(new Date().getTime());
                    min1.setNewFormat = false;
                    min1.setPersianDate(Integer.parseInt(first1[0]), Integer.parseInt(first1[1]) - 1, Integer.parseInt(first1[2]));
                    datePickerDialog.setMinDate(min1);
                    DatePickerDialogFa.minD = min1;
                } else if (!dateStart.getText().toString().equals("")) {
                    String[] first2 = dateStart.getText().toString().split("/");
                    PersianCalendar max2 = new PersianCalendar();
                    max2.setNewFormat = false;
                    max2.setPersianDate(1450, 11, 29);
                    datePickerDialog.setMaxDate(max2);
                    DatePickerDialogFa.maxD = max2;

                    PersianCalendar min2 = new PersianCalendar(new Date().getTime());
                    min2.setNewFormat = false;
                    min2.setPersianDate(Integer.parseInt(first2[0]), Integer.parseInt(first2[1]) - 1, Integer.parseInt(first2[2]));
                    datePickerDialog.setMinDate(min2);
                    DatePickerDialogFa.minD = min2;
                }
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                // Unlike the other two date fields, this one passes the fragment manager and the
                // tag "Datepickerdialog" to show.
                datePickerDialog.show(fragmentManager, "Datepickerdialog");
            }
        });

        final TextView timeStart = findViewById(R.id.timeStart);
        final TextView timeEnd = findViewById(R.id.timeEnd);

        if (task.getTime_start() != null) {
            timeStart.setText(task.getTime_start());
        }

        timeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker opens on the current hour and minute in 24-hour mode; a new
                // dialog is created on every click.
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                final TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((OnTimeSetListener) context, hour, minute, true);
                TimePickerDialogFa.context = context;
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                // timeEnd's text is expected as "HH:mm", the form the listener below writes, so
                // "17:45" caps the start time at 17:45 with 0 seconds.
                if (!timeEnd.getText().toString().equals("")) {
                    String[] time1 = timeEnd.getText().toString().split(":");
                    tpd.setMaxTime(Integer.parseInt(time1[0]), Integer.parseInt(time1[1]), 0);
                }
                tpd.show(fragmentManager.beginTransaction(), "time");

                // The listener is attached after show, before the user can confirm a time.
                tpd.setOnTimeSetListener(new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {
                        // Hours and minutes are padded to two digits: 9 and 5 give "09:05", 14 and
                        // 30 give "14:30"; the other time field splits this text on ":".
                        if (hourOfDay < 10) {
                            if (minute < 10) {
                                timeStart.setText("0" + hourOfDay + ":" + "0" + minute);
                            } else {
                                timeStart.setText("0" + hourOfDay + ":" + minute);
                            }
                        } else {
                            if (minute < 10) {
                                timeStart.setText(hourOfDay + ":" + "0" + minute);
                            } else {
                                timeStart.setText(hourOfDay + ":" + minute);
                            }
                        }
                    }
                });
            }
        });

        if (task.getTime_end() != null) {
            timeEnd.setText(task.getTime_end());
        }
        timeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                final TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((OnTimeSetListener) context, hour, minute, true);
                TimePickerDialogFa.context = context;
                FragmentManager fragmentManager = ((Activity) context).getFragmentManager();

                // The end time may not be earlier than the start time, parsed from the same
                // "HH:mm" text.
                if (!timeStart.getText().toString().equals("")) {
                    String[] time1 = timeStart.getText().toString().split(":");
                    tpd.setMinTime(Integer.parseInt(time1[0]), Integer.parseInt(time1[1]), 0);
                }
                tpd.show(fragmentManager.beginTransaction(), "time");
                tpd.setOnTimeSetListener(new OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {
                        if (hourOfDay < 10) {
                            if (minute < 10) {
                                timeEnd.setText("0" + hourOfDay + ":" + "0" + minute);
                            } else {
                                timeEnd.setText("0" + hourOfDay + ":" + minute);
                            }
                        } else {
                            if (minute < 10) {
                                timeEnd.setText(hourOfDay + ":" + "0" + minute);
                            } else {
                                timeEnd.setText(hourOfDay + ":" + minute);
                            }
                        }
                    }
                });
            }
        });

        final TextView saveButton = findViewById(R.id.set);

        // Set when the task's status is found in statusList; while true, collapsing the extra
        // section hides the status spinner again.
        final boolean[] isFull = {false};
        TextView statusTitle = findViewById(R.id.statusTitle);
        Spinner spinnerStatus = findViewById(R.id.statusSpinner);
        final Spinner spinnerMethod = findViewById(R.id.methodSpinner);
        // Method options rebuilt on each call with the placeholder first: 0 placeholder "-1", 1
        // personal, 2 organization.
        methodList.clear();
        OPTION op = new OPTION();
        op.setId("-1");
        op.setTitle("انتخاب کنید");
        methodList.add(op);
        OPTION op1 = new OPTION();
        op1.setId("personal");
        op1.setTitle("شخصی");
        methodList.add(op1);
        OPTION op2 = new OPTION();
        op2.setId("organization");
        op2.setTitle("سازمانی");
        methodList.add(op2);
        spinnerMethod.setAdapter(adapterMethod = new LazyAdapterspinner(context, methodList, null));
        adapterMethod.notifyDataSetChanged();
        // Position 2 here is only a starting value; the method block further down sets the final
        // selection from task.getMethod().
        spinnerMethod.setSelection(2);
        spinnerStatus.setAdapter(adapterStatus = new LazyAdapterspinner(context, statusList, null));
        adapterStatus.notifyDataSetChanged();

        // A saved status, either the task_status object or the status id string, is selected and
        // the spinner hidden since no choice is needed. The getStatus block runs second and
        // decides visibility, so a task with task_status but a null status ends with the spinner
        // shown.
        if (task.getTask_status() != null) {
            boolean isFind = false;
            // The loop does not stop at a match; the last matching position is the one selected.
            for (int i = 0; i < statusList.size(); i++) {
                if (task.getTask_status().getId().equals(statusList.get(i).getId())) {
                    spinnerStatus.setSelection(i);
                    isFind = true;
                    isFull[0] = true;
                }
            }

            if (isFind) {
                spinnerStatus.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
            } else {
                spinnerStatus.setVisibility(View.VISIBLE);
                statusTitle.setVisibility(View.VISIBLE);
            }
        } else {
            spinnerStatus.setVisibility(View.VISIBLE);
            statusTitle.setVisibility(View.VISIBLE);
        }

        if (task.getStatus() != null) {
            boolean isFind = false;
            for (int i = 0; i < statusList.size(); i++) {
                if (task.getStatus().equals(statusList.get(i).getId())) {
                    spinnerStatus.setSelection(i);
                    isFind = true;
                    isFull[0] = true;
                }
            }

            if (isFind) {
                spinnerStatus.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
            } else {
                spinnerStatus.setVisibility(View.VISIBLE);
                statusTitle.setVisibility(View.VISIBLE);
            }
        } else {
            spinnerStatus.setVisibility(View.VISIBLE);
            statusTitle.setVisibility(View.VISIBLE);
        }

        // Toggles the extra section. Expanding always shows the status spinner; collapsing hides
        // it again only when a saved status filled it.
        swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linOther.getVisibility() == View.GONE) {

                    swipe.setImageResource(R.drawable.ic_arrow_up);

                    linOther.setVisibility(View.VISIBLE);
                    spinnerStatus.setVisibility(View.VISIBLE);
                    statusTitle.setVisibility(View.VISIBLE);
                } else {

                    swipe.setImageResource(R.drawable.ic_arrow_down);

                    linOther.setVisibility(View.GONE);
                    if (isFull[0]) {
                        statusTitle.setVisibility(View.GONE);
                        spinnerStatus.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Selects the entry whose id matches the task's task_obj; with no match, or for a new
        // task, the placeholder at 0 stays.
        final Spinner spinnerTask = findViewById(R.id.taskSpinner);
        spinnerTask.setAdapter(adapterTask = new LazyAdapterspinner(context, tasksList, null));
        adapterTask.notifyDataSetChanged();
        for (int i = 0; i < tasksList.size(); i++) {
            if (task.getTask_obj() != null && task.getTask_obj().getId().equals(tasksList.get(i).getId())) {
                spinnerTask.setSelection(i);
            }
        }

        projectRecycler = findViewById(R.id.projectRecycler);
        // Phones show chips in one horizontal row and tablets in two vertical columns; layout
        // direction is forced right to left to match the form.
        StaggeredGridLayoutManager horizontalLayoutManager;
        if (!isTablet(context)) {
            horizontalLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        } else {
            horizontalLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        }
        projectRecycler.setLayoutManager(horizontalLayoutManager);
        projectRecycler.setNestedScrollingEnabled(false);
        projectRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Held in a one-element array so the project click lambda can reach the adapter it
        // notifies.
        LazyAdapterAuto[] adapterAuto = {new LazyAdapterAuto(context, optionsSelectedP, false, 1)};
        projectRecycler.setAdapter(adapterAuto[0]);
        adapterAuto[0].notifyDataSetChanged();

        final RecyclerView factorRecycler = findViewById(R.id.factorRecycler);
        StaggeredGridLayoutManager horizontalLayoutManager2;
        if (!isTablet(context)) {
            horizontalLayoutManager2 = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        } else {
            horizontalLayoutManager2 = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        }
        factorRecycler.setLayoutManager(horizontalLayoutManager2);
        factorRecycler.setNestedScrollingEnabled(false);
        factorRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterAuto2 = new LazyAdapterAuto(context, optionsSelectedF, false, 1);
        factorRecycler.setAdapter(adapterAuto2);
        adapterAuto2.notifyDataSetChanged();

        final RecyclerView requestRecycler = findViewById(R.id.requestRecycler);
        StaggeredGridLayoutManager horizontalLayoutManager3;
        if (!isTablet(context)) {
            horizontalLayoutManager3 = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        } else {
            horizontalLayoutManager3 = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        }
        requestRecycler.setLayoutManager(horizontalLayoutManager3);
        requestRecycler.setNestedScrollingEnabled(false);
        requestRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterAuto3 = new LazyAdapterAuto(context, optionsSelectedR, false, 1);
        requestRecycler.setAdapter(adapterAuto3);
        adapterAuto3.notifyDataSetChanged();

        final RecyclerView usersRecycler = findViewById(R.id.usersRecycler);
        StaggeredGridLayoutManager horizontalLayoutManager4;
        // User chips always stack in one vertical column, whatever the screen size.
        horizontalLayoutManager4 = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        usersRecycler.setLayoutManager(horizontalLayoutManager4);
        usersRecycler.setNestedScrollingEnabled(false);
        usersRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapterAuto4 = new LazyAdapterAutoWithType(context, optionsSelectedU, usersType, false, 1, 2);
        usersRecycler.setAdapter(adapterAuto4);
        adapterAuto4.notifyDataSetChanged();

        final Spinner spinnerPriority = findViewById(R.id.prioritySpinner);
        spinnerPriority.setAdapter(adapterPriority = new LazyAdapterspinner(context, priorityList, null));
        adapterPriority.notifyDataSetChanged();
        // Selects the priority whose id matches the task's; the last match wins.
        if (task.getTask_priority() != null) {
            for (int i = 0; i < priorityList.size(); i++) {
                if (task.getTask_priority().getId().equals(priorityList.get(i).getId())) {
                    spinnerPriority.setSelection(i);
                }
            }
        }

        final LinearLayout projectLayout = findViewById(R.id.projectLayout);
        final LinearLayout factorLayout = findViewById(R.id.factorLayout);
        final LinearLayout requestLayout = findViewById(R.id.requestLayout);

        Spinner spinnerType = findViewById(R.id.typeSpinner);
        spinnerType.setAdapter(adapterType = new LazyAdapterspinner(context, typeList, null));
        // Each type change empties the factor and request chips and, unless hasProj is set, the
        // project chips, then shows only the input section for the new type. hasProj lets an
        // existing task's saved project chip survive one such callback and is cleared as it is
        // used.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!hasProj) {
                    optionsSelectedP.clear();
                } else {
                    hasProj = false;
                }
                if (adapterAutoP != null) {
                    adapterAutoP.notifyDataSetChanged();
                }
                optionsSelectedF.clear();
                if (adapterAuto2 != null) {
                    adapterAuto2.notifyDataSetChanged();
                }
                optionsSelectedR.clear();
                if (adapterAuto3 != null) {
                    adapterAuto3.notifyDataSetChanged();
                }


                // Positions follow typeList: 0 placeholder and 1 none show no link section, 2
                // factor, 3 project, 4 request.
                if (position == 1 || position == 0) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else if (position == 2) {
                    factorLayout.setVisibility(View.VISIBLE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else if (position == 3) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.GONE);
                } else if (position == 4) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapterType.notifyDataSetChanged();

        AppCompatMultiAutoCompleteTextView project = findViewById(R.id.project);
        // Threshold 1 starts completion from the first character; the comma tokenizer splits the
        // text into entries separated by commas.
        project.setThreshold(1);
        project.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Uses projectList as left by earlier searches; when it holds no match for the task's
        // task_obj id the field stays empty.
        for (int i = 0; i < projectList.size(); i++) {
            if (task.getTask_obj() != null && task.getTask_obj().getId().equals(projectList.get(i).getId())) {
                project.setText(projectList.get(i).getTitle());
            }
        }

        // selectedP tells the watcher to skip the change this click causes. A click inside
        // projectList adds that project as the only allowed chip and stores its id as the task's
        // type value; a second pick is refused with a toast, and the field is cleared in both
        // cases.
        project.setOnItemClickListener((parent, view, position, id) -> {
            selectedP = true;
            if (projectList.size() > position) {
                if (optionsSelectedP.size() < 1) {

                    Log.e("hello21", "hello1111");

                    OPTION s = projectList.get(position);
                    optionsSelectedP.add(s);
                    task.setType_value(s.getId());
                    adapterAuto[0].notifyDataSetChanged();
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
                project.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                Log.e("hello41", "hello4444");

                OPTION firstOp = LazyAdapterAutoComplete.selectedOp.get(0);

                OPTION secondOp = projectList.get(position);
                project.setText("");
                if (optionsSelectedP.size() < 1) {
                    if (optionsSelectedP.size() > 0) {
                        boolean isSame = false;
                        for (int p = 0; p < optionsSelectedP.size(); p++) {
                            if (optionsSelectedP.get(p).getTitle().equals(secondOp.getTitle())) {
                                isSame = true;
                            }
                        }

                        if (!isSame) {
                            task.setType_value(secondOp.getId());
                            optionsSelectedP.add(secondOp);
                            adapterAutoP.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedP.add(secondOp);
                        task.setType_value(secondOp.getId());
                        adapterAuto[0].notifyDataSetChanged();
                        project.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        project.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing happens for empty text, so clearing the field after a pick never starts
                // a search.
                if (!s.toString().equals("")) {
                    StyleSpan[] spans = project.getText().getSpans(0, s.length(), StyleSpan.class);

                    String ss = s.toString();

                    // Digits are converted with FormatHelperEn.toEnNumber before the comma count
                    // and prefix checks; the search itself sends the field's unconverted text.
                    ss = FormatHelperEn.toEnNumber(ss);

                    String[] temp2 = ss.toString().split(",");
                    selectionCountP = temp2.length - 1;

                    // Text whose first or last comma part contains the package name prefix is
                    // wiped; the "com." check below also keeps such text from being sent as a
                    // search.
                    if (temp2[temp2.length - 1].contains("com.quatalix")) {
                        project.setText("");
                    } else if (!temp2[0].equals("") && temp2[0].contains("com.quatalix")) {
                        project.setText("");
                    }

                    if (selectedP) {
                        selectedP = false;
                    } else {
                        // A search runs only for the first entry, with no comma yet, and never for
                        // text that contains "com.".
                        if (selectionCountP < 1 && !s.toString().equals("") && !s.toString().contains("com.")) {
                            // An existing task's project is added once as a chip instead of searched
                            if (task.getTask_type() != null && task.getTask_type().getType_id() != null) {

                                // For a task that carries a task_type with a type id, the first
                                // qualifying change adds the saved project as a chip instead of
                                // searching; isSelect limits that to once, and later typing goes
                                // to getProject.
                                if (!isSelect[0]) {
                                    isSelect[0] = true;
                                    if (optionsSelectedP.size() < 1) {
                                        // Marks the chip so the type spinner callback, which fires
                                        // after the project type is selected, does not clear it.
                                        hasProj = true;
                                        Log.e("hello21", "hello1111");

                                        OPTION option = new OPTION();
                                        // The project recycler is set up again with a fresh
                                        // adapter over optionsSelectedP, the same list the saved
                                        // chip is then added to.
                                        projectRecycler = findViewById(R.id.projectRecycler);
                                        StaggeredGridLayoutManager horizontalLayoutManager;
                                        if (!isTablet(context)) {
                                            horizontalLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
                                        } else {
                                            horizontalLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
                                        }
                                        projectRecycler.setLayoutManager(horizontalLayoutManager);
                                        projectRecycler.setNestedScrollingEnabled(false);
                                        projectRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                        LazyAdapterAuto[] adapterAuto = {new LazyAdapterAuto(context, optionsSelectedP, false, 1)};
                                        projectRecycler.setAdapter(adapterAuto[0]);
                                        adapterAuto[0].notifyDataSetChanged();

                                        // The chip's id is the saved type id and its title the
                                        // saved type value; that id also becomes the task's type
                                        // value that save sends.
                                        option.setId(task.getTask_type().getType_id());
                                        option.setTitle(task.getTask_type().getType_value());
                                        optionsSelectedP.add(option);
                                        task.setType_value(option.getId());

                                    } else {
                                        show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                                    }

                                    // Clearing the text runs the watcher again with empty text,
                                    // which does nothing.
                                    project.setText("");

                                } else {
                                    getProject(context, project.getText().toString(), project, null);
                                }

                            } else {
                                getProject(context, project.getText().toString(), project, null);
                            }
                        }
                    }

                }
            }
        });


        // Final method selection: "organization" in any letter case selects 2, "personal" 1,
        // anything else, including null for a new task, the placeholder at 0.
        if (task.getMethod() != null && task.getMethod().toLowerCase().equals("organization")) {
            spinnerMethod.setSelection(2);
        } else if (task.getMethod() != null && task.getMethod().toLowerCase().equals("personal")) {
            spinnerMethod.setSelection(1);
        } else {
            spinnerMethod.setSelection(0);
        }

        final AppCompatMultiAutoCompleteTextView factorNumber = findViewById(R.id.factorNumber);
        factorNumber.setThreshold(1);
        factorNumber.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Same gate as the project watcher but with no saved-item shortcut, so a saved factor
        // value written into the field is sent to getFactorNumber as a search.
        factorNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan[] spans = project.getText().getSpans(0, s.length(), StyleSpan.class);

                String ss = s.toString();
                ss = FormatHelperEn.toEnNumber(ss);

                String[] temp2 = ss.toString().split(",");
                selectionCountF = temp2.length - 1;

                if (temp2[temp2.length - 1].contains("com.quatalix")) {
                    factorNumber.setText("");
                } else if (!temp2[0].equals("") && temp2[0].contains("com.quatalix")) {
                    factorNumber.setText("");
                }

                if (selectedF) {
                    selectedF = false;
                } else {
                    if (selectionCountF < 1 && !s.toString().equals("") && !s.toString().contains("com.")) {
                        getFactorNumber(context, factorNumber.getText().toString(), factorNumber);
                    }
                }
            }
        });

        // This branch sets no chip limit: each pick adds a chip and overwrites the task's type
        // value, so the last pick is what save sends.
        factorNumber.setOnItemClickListener((parent, view, position, id) -> {
            selectedF = true;
            if (factorList.size() > position) {

                OPTION s = factorList.get(position);
                optionsSelectedF.add(s);
                task.setType_value(s.getId());
                adapterAuto2.notifyDataSetChanged();

                factorNumber.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {

                OPTION firstOp = LazyAdapterAutoComplete.selectedOp.get(0);

                OPTION secondOp = factorList.get(position);
                factorNumber.setText("");
                if (optionsSelectedF.size() < 1) {
                    if (optionsSelectedF.size() > 0) {
                        boolean isSame = false;
                        for (int p = 0; p < optionsSelectedF.size(); p++) {
                            if (optionsSelectedF.get(p).getTitle().equals(secondOp.getTitle())) {
                                isSame = true;
                            }
                        }

                        if (!isSame) {
                            task.setType_value(secondOp.getId());
                            optionsSelectedF.add(secondOp);
                            adapterAuto2.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedF.add(secondOp);
                        task.setType_value(secondOp.getId());
                        adapterAuto2.notifyDataSetChanged();
                        factorNumber.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        final AppCompatMultiAutoCompleteTextView requestNumber = findViewById(R.id.requestNumber);
        requestNumber.setThreshold(1);
        requestNumber.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Same gate as the factor watcher, sending qualifying text to getRequestNumber.
        requestNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan[] spans = requestNumber.getText().getSpans(0, s.length(), StyleSpan.class);

                String ss = s.toString();
                ss = FormatHelperEn.toEnNumber(ss);

                String[] temp2 = ss.toString().split(",");
                selectionCountR = temp2.length - 1;

                if (temp2[temp2.length - 1].contains("com.quatalix")) {
                    requestNumber.setText("");
                } else if (!temp2[0].equals("") && temp2[0].contains("com.quatalix")) {
                    requestNumber.setText("");
                }

                if (selectedR) {
                    selectedR = false;
                } else {
                    if (selectionCountR < 1 && !s.toString().equals("") && !s.toString().contains("com.")) {
                        getRequestNumber(context, requestNumber.getText().toString(), requestNumber);
                    }
                }
            }
        });

        // As with factors, each pick adds a chip and replaces the task's type value; the later
        // branches keep the project picker's one-chip limit.
        requestNumber.setOnItemClickListener((parent, view, position, id) -> {
            selectedR = true;
            if (requestList.size() > position) {

                OPTION s = requestList.get(position);
                optionsSelectedR.add(s);
                task.setType_value(s.getId());
                adapterAuto3.notifyDataSetChanged();

                requestNumber.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {

                OPTION firstOp = LazyAdapterAutoComplete.selectedOp.get(0);

                OPTION secondOp = requestList.get(position);
                requestNumber.setText("");
                if (optionsSelectedR.size() < 1) {
                    if (optionsSelectedR.size() > 0) {
                        boolean isSame = false;
                        for (int p = 0; p < optionsSelectedR.size(); p++) {
                            if (optionsSelectedR.get(p).getTitle().equals(secondOp.getTitle())) {
                                isSame = true;
                            }
                        }

                        if (!isSame) {
                            task.setType_value(secondOp.getId());
                            optionsSelectedR.add(secondOp);
                            adapterAuto3.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedR.add(secondOp);
                        task.setType_value(secondOp.getId());
                        adapterAuto3.notifyDataSetChanged();
                        requestNumber.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        // Reselects the saved reason type by its position in typeList. For a project the text is
        // set two seconds later, which runs the project watcher's saved-project shortcut; a factor
        // or request value is set at once and starts an ordinary search with that value.
        if (task.getTask_type() != null) {
            if (task.getTask_type().getId().equals("project")) {
                spinnerType.setSelection(3);
                Handler handlerProject = new Handler();
                handlerProject.postDelayed(new Runnable() {
                    public void run() {
                        project.setText(task.getTask_type().getType_value());
                    }
                }, 2000);
            } else if (task.getTask_type().getId().equals("factor")) {
                spinnerType.setSelection(2);
                factorNumber.setText(task.getTask_type().getType_value());
            } else if (task.getTask_type().getId().equals("request")) {
                spinnerType.setSelection(4);
                requestNumber.setText(task.getTask_type().getType_value());
            } else if (task.getTask_type().getId().equals("none")) {
                spinnerType.setSelection(1);
            }
        }

        final AppCompatMultiAutoCompleteTextView users = findViewById(R.id.users);
        users.setThreshold(1);
        users.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Created with "0" and not read by the listeners below.
        String[] mCurrentInserted = new String[1];
        mCurrentInserted[0] = "0";
        users.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan[] spans = users.getText().getSpans(0, s.length(), StyleSpan.class);

                String ss = s.toString();
                ss = FormatHelperEn.toEnNumber(ss);

                String[] temp2 = ss.toString().split(",");
                selectionCountU = temp2.length - 1;

                if (temp2[temp2.length - 1].contains("com.quatalix")) {
                    users.setText("");
                } else if (!temp2[0].equals("") && temp2[0].contains("com.quatalix")) {
                    users.setText("");
                }

                if (selectedU) {
                    selectedU = false;
                } else {
                    if (selectionCountU < 1 && !s.toString().equals("") && !s.toString().contains("com.")) {
                        // While saved users remain, each qualifying change takes the next one: a
                        // user whose task_type_id is not "0" is looked up by id with that id as
                        // the task type, and getUsers adds its first match as a chip. A user with
                        // "0" is skipped but still counted, and once all are used, typing searches
                        // by name.
                        if (task.getUsers() != null) {
                            if (task.getUsers().size() > filterSelectTransfer[0]) {
                                String id = task.getUsers().get(filterSelectTransfer[0]).getTask_type_id();
                                if (!id.equals("0")) {
                                    getUsers(context, task.getUsers().get(filterSelectTransfer[0]).getId(), users, 0, id);
                                }

                                filterSelectTransfer[0]++;
                            } else {
                                getUsers(context, users.getText().toString(), users, 0, null);
                            }
                        } else {
                            getUsers(context, users.getText().toString(), users, 0, null);
                        }
                    }
                }
            }
        });

        // Adds the picked user as a chip; this branch allows any number of users and leaves the
        // task's type value alone.
        users.setOnItemClickListener((parent, view, position, id) -> {
            selectedU = true;
            if (usersList.size() > position) {
                OPTION s = usersList.get(position);
                optionsSelectedU.add(s);
                adapterAuto4.notifyDataSetChanged();

                users.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                OPTION firstOp = LazyAdapterAutoComplete.selectedOp.get(0);

                OPTION secondOp = usersList.get(position);
                users.setText("");
                if (optionsSelectedU.size() < 1) {
                    if (optionsSelectedU.size() > 0) {
                        boolean isSame = false;
                        for (int p = 0; p < optionsSelectedU.size(); p++) {
                            if (optionsSelectedU.get(p).getTitle().equals(secondOp.getTitle())) {
                                isSame = true;
                            }
                        }

                        if (!isSame) {
                            task.setType_value(secondOp.getId());
                            optionsSelectedU.add(secondOp);
                            adapterAuto4.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedU.add(secondOp);
                        task.setType_value(secondOp.getId());
                        adapterAuto4.notifyDataSetChanged();
                        users.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });
        // Writing each saved user's name into the field fires the user watcher once per user,
        // which replays them through getUsers; chips appear as the replies arrive, so their order
        // follows the server's answers.
        if (task.getUsers() != null) {
            for (int i = 0; i < task.getUsers().size(); i++) {
                users.setText(task.getUsers().get(i).getName());

                task.getUsers().get(i).getTask_type_id();
            }
        }

        // The reset button is offered only for new tasks, those without an id.
        final TextView refreshButton = findViewById(R.id.refresh);
        if (task.getId() != null) {
            refreshButton.setVisibility(View.GONE);
        } else {
            refreshButton.setVisibility(View.VISIBLE);
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns every field to its blank state: spinners go back to the placeholder
                // except method, which returns to organization at 2. Moving the type spinner to 0
                // fires its callback, which empties the project, factor and request chips; user
                // chips are cleared here directly.
                title.setText("");
                spinnerPriority.setSelection(0);
                spinnerType.setSelection(0);
                spinnerMethod.setSelection(2);
                spinnerStatus.setSelection(0);
                spinnerTask.setSelection(0);
                dateStart.setText("");
                dateEnd.setText("");
                dateReal.setText("");
                timeStart.setText("");
                timeEnd.setText("");
                optionsSelectedU.clear();
                adapterAuto4.notifyDataSetChanged();
                project.setText("");
                factorNumber.setText("");
                requestNumber.setText("");
                users.setText("");
                description.setText("");
                location.setText("");
                latitude.setText("");
                longitude.setText("");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);

                boolean isError = false;
                String errorText = "";
                // Title and status are required, and status position 0 is the placeholder; both
                // messages are joined with a newline into one toast, and nothing is sent while
                // either is missing.
                if (title.getText().toString().equals("")) {
                    errorText += "لطفا عنوان را وارد کنید.";
                    isError = true;
                }

                if (spinnerStatus.getSelectedItemPosition() == 0) {
                    if (errorText.equals("")) {
                        errorText += "لطفا وضعیت را انتخاب کنید.";
                    } else {
                        errorText += "\n" + "لطفا وضعیت را انتخاب کنید.";
                    }
                    isError = true;
                }

                if (isError) {
                    show_toast.show(context, "کاربر گرامی!", errorText, 1);
                } else {
                    task.setTitle(title.getText().toString());

                    // Spinner values are copied only for a real choice, so a placeholder keeps the
                    // task's existing value; method is copied every time, and its placeholder
                    // sends "-1". Text fields are copied as shown, empty strings included.
                    if (spinnerStatus.getSelectedItemPosition() > 0) {
                        task.setStatus(statusList.get(spinnerStatus.getSelectedItemPosition()).getId());
                    }
                    task.setMethod(methodList.get(spinnerMethod.getSelectedItemPosition()).getId());
                    if (spinnerType.getSelectedItemPosition() > 0) {
                        task.setType(typeList.get(spinnerType.getSelectedItemPosition()).getId());
                    }
                    if (spinnerTask.getSelectedItemPosition() > 0) {
                        task.setTask(tasksList.get(spinnerTask.getSelectedItemPosition()).getId());
                    }
                    if (spinnerPriority.getSelectedItemPosition() > 0) {
                        task.setPriority(priorityList.get(spinnerPriority.getSelectedItemPosition()).getId());
                    }
                    task.setDate_start(dateStart.getText().toString());
                    task.setDate_end(dateEnd.getText().toString());
                    task.setDate_estimate(dateReal.getText().toString());
                    task.setTime_start(timeStart.getText().toString());
                    task.setTime_end(timeEnd.getText().toString());
                    task.setDescription(description.getText().toString());
                    task.setLocation(location.getText().toString());
                    task.setLocation_lat(latitude.getText().toString());
                    task.setLocation_lon(longitude.getText().toString());

                    // The reason type's value was already stored on the task when its chip was
                    // picked, so it is not read from the fields here.
                    addTask(task);
                }
            }
        });
    }

    /**
     * Replaces whatever is in container code with targetFragment, passing the stored lat and lng
     * as arguments and setting MapFragmentPopup's static context and type 7 first. The transaction
     * goes on the back stack so Back removes the fragment. commit throws IllegalStateException
     * once the activity state is saved, which is caught and logged.
     */
    public static void changeFragment(Activity context, Fragment targetFragment, int code) {
        try {
            FragmentTransaction fragmentTransaction = context.getFragmentManager().beginTransaction();

            Bundle data = new Bundle();
            data.putString("lat", SharedPref.getDefaults("lat", taskAdd.context));
            data.putString("lng", SharedPref.getDefaults("lng", taskAdd.context));

            MapFragmentPopup.context = taskAdd.context;
            MapFragmentPopup.type = 7;
            targetFragment.setArguments(data);
            fragmentTransaction.replace(code, targetFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }


    }

    /**
     * Required by the listener interfaces; the pickers' real callbacks are the per-field listeners
     * installed in showAddTask.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }

    /**
     * Posts the task to the add-task endpoint. Offline, it shows the connection dialog whose
     * button retries with the same task; online, it shows the progress bar, builds the parameters
     * from the TASK and optionsSelectedU, and sends them with the stored token. A success toast is
     * followed three seconds later by a switch to the task list.
     */
    public static void addTask(final TASK task) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            visibility.setVisibility(rel, progressBar, true);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // Selected user ids joined by commas: three users a, b, c give "a,b,c". Every id but
            // the last is followed by a comma, so a single user gives "a,".
            String users = "";
            for (int i = 0; i < optionsSelectedU.size(); i++) {
                if (i == 0) {
                    users += optionsSelectedU.get(i).getId() + ",";
                } else if (i == optionsSelectedU.size() - 1) {
                    users += optionsSelectedU.get(i).getId();
                } else {
                    users += optionsSelectedU.get(i).getId() + ",";
                }

                // A chip that carries its own users list adds one more parameter, named by that
                // list's first title and set to its id; two chips with the same first title leave
                // only the later value, since params is a map.
                if (optionsSelectedU.get(i).getUsers() != null && optionsSelectedU.get(i).getUsers().size() > 0) {

                    params.put(optionsSelectedU.get(i).getUsers().get(0).getTitle(),
                            optionsSelectedU.get(i).getUsers().get(0).getId());
                }
            }
            // "add" or "update", as chosen in showAddTask.
            params.put("type_sys", typeAdd);
            params.put("id", task.getId());
            params.put("type", task.getType());
            params.put("type_value", task.getType_value());
            params.put("priority", task.getPriority());
            params.put("task", task.getTask());
            params.put("status", task.getStatus());
            params.put("method", task.getMethod());
            params.put("location", task.getLocation());
            params.put("location_lat", task.getLocation_lat());
            params.put("location_lon", task.getLocation_lon());
            params.put("description", task.getDescription());
            params.put("date_start", task.getDate_start());
            params.put("date_end", task.getDate_end());
            params.put("date_estimate", task.getDate_estimate());
            params.put("time_start", task.getTime_start());
            params.put("time_end", task.getTime_end());
            params.put("users", users);
            params.put("title", task.getTitle());

            // The flat string map becomes the JSON body; every value is sent as a string.
            JSONObject jsonobj = new JSONObject(params);

            Log.e("taskParam", jsonobj.toString());

            // The timestamp query makes each request URL distinct, so no cached reply is reused.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername +
                    GlobalVariables._add_task + "?t=" + System.currentTimeMillis(), jsonobj, response -> {
                try {
                    int status = response.getInt("status");
                    Log.e("taskAddResult", response.toString());

                    String msg = "";
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 leaves the task in setLogin's static field and starts it with code
                    // 121, and -2 or -3 does the same through setToken. Any other status goes to
                    // StatusHandler.Status, and only when that returns true is success shown and
                    // the return to the list scheduled.
                    if (status == 2) {
                        setLogin.task = task;
                        new setLogin().Connect(context, 121);
                    } else {

                        if (status == -2 || status == -3) {
                            setToken.task = task;
                            new setToken().Connect(context, 121);
                        } else {
                            if (StatusHandler.Status(context, rel, response.getInt("status"), true, msg)) {
                                show_toast.show(context, "کاربر گرامی!", "با موفقیت ثبت شد.", 2);
                                Handler handler = new Handler();

                                // Opens the task list and finishes this screen so Back does not
                                // return to the submitted form.
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(context, taskList.class);
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).finish();
                                    }
                                };

                                // go back to the task list after a short delay
                                handler.postDelayed(run, 3000);
                            }
                        }
                    }

                    // The progress bar is hidden for every status, the login and token paths
                    // included.
                    visibility.setVisibility(rel, progressBar, false);

                } catch (JSONException e) {
                    // Reached when the reply lacks an integer status; the user sees a generic
                    // error snackbar.
                    android.util.Log.e("JSONException", String.valueOf(e));
                    Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                    visibility.setVisibility(rel, progressBar, false);
                }

            }, error -> {
                // Network or server errors end the same way: a logged error, a snackbar and the
                // progress bar hidden; nothing is retried.
                android.util.Log.e("JSONException", String.valueOf(error));
                Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                visibility.setVisibility(rel, progressBar, false);
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    // The stored token goes in a "token" header on every request from this screen.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

            };
            // Queued on the app-wide request queue under tag "227".
            MyApplication.getInstance(context).
                    addToRequestQueue(jsonObjectRequest, "227");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                addTask(task);
            });
        }
    }

    /**
     * Takes a View, so it is not the system back callback; it opens newHome and finishes this
     * screen.
     */
    public void onBackPressed(View v) {
        Intent intent = new Intent(this, newHome.class);
        startActivity(intent);
        finish();
    }

    /**
     * Centers the map on lat and lon or, when lat is exactly 0.0, on the lat and lng stored in
     * preferences; only lat is checked, so a zero latitude with any longitude uses the stored
     * point. It then installs the handlers that keep the coordinate fields in step with the map.
     */
    private static void setLocation(Double lat, Double lon) {
        // Built-in zoom buttons are hidden; pinch zoom stays available through the multi-touch
        // setting made in showAddTask.
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);

        GeoPoint startPoint = new GeoPoint(51496994, -134733);
        mapController.setCenter(startPoint);

        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        if (lat == 0.0) {
            // The stored values must parse as doubles, or Double.parseDouble throws.
            GeoPoint startPoint2 = new GeoPoint(Double.parseDouble(SharedPref.getDefaults("lat", context)),
                    Double.parseDouble(SharedPref.getDefaults("lng", context)));

            mapController.setCenter(startPoint2);
            map.invalidate();
        } else {
            GeoPoint startPoint2 = new GeoPoint(lat, lon);

            mapController.setCenter(startPoint2);
            map.invalidate();
        }

        // Receiver that writes a confirmed single tap's coordinates into the coordinate fields; it
        // returns false so the tap is not consumed, and it is kept in mReceive.
        mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint geoPoint) {
                latitude.setText(String.valueOf(geoPoint.getLatitude()));
                longitude.setText(String.valueOf(geoPoint.getLongitude()));
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint geoPoint) {
                return false;
            }
        };
        // While a finger is on the map the scroll view stops scrolling so the gesture pans the
        // map; on release scrolling is restored and the map's center is written into the
        // coordinate fields, so the chosen location is wherever the map was left. Returning false
        // lets the map handle the event too.
        map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollView.setScrollingEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setScrollingEnabled(true);
                    latitude.setText(String.valueOf(map.getMapCenter().getLatitude()));
                    longitude.setText(String.valueOf(map.getMapCenter().getLongitude()));
                }
                return false;
            }
        });

        // Switches the scroll view's scrolling by drag event action and returns false, so the drag
        // is not consumed.
        map.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == 0) {
                    scrollView.setScrollingEnabled(false);
                } else if (event.getAction() == 1) {
                    scrollView.setScrollingEnabled(true);
                }
                return false;
            }
        });
    }

    /**
     * Marks that the user touched the screen before normal touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent sees every touch on the window before any child view, so hasClick is set
     * even when a child consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Searches projects for q and fills project's dropdown with the results. A non-null choose
     * also adds the first result as a chip and clears the field. Offline, it shows the connection
     * dialog with a retry of the same call.
     */
    public static void getProject(Context context, String q, MultiAutoCompleteTextView project, String choose) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("q", q);

            JSONObject jsonobj = new JSONObject(params);

            Log.e("parameters", jsonobj.toString());

            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername +
                    "v1/search_core/get_projects?t=" + System.currentTimeMillis(), jsonobj, response -> {
                Log.e("resProject", String.valueOf(response));
                try {
                    // Status 2 sends the search text to setLogin and -2 or -3 to setToken, both
                    // with code 35; neither path updates the dropdown.
                    if (response.getInt("status") == 2) {
                        setLogin.message = q;
                        new setLogin().Connect(context, 35);
                    } else {
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken.message = q;
                            new setToken().Connect(context, 35);
                        } else {
                            // Gson maps each element of "result" to an OPTION; a reply without
                            // that array throws JSONException and leaves the dropdown as it was.
                            Gson gson = new Gson();
                            List<OPTION> items = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                            }.getType());

                            if (choose != null) {
                                if (items.size() > 0) {
                                    Log.e("choose", choose);
                                    List<OPTION> choosed = new ArrayList<>();
                                    choosed.add(items.get(0));

                                    optionsSelectedP.addAll(choosed);
                                    project.setSelection(0);
                                    project.setText("");
                                    project.invalidate();
                                }
                            }

                            // projectList is replaced in place with all results, while the
                            // dropdown shows only the filtered copy built next.
                            projectList.clear();
                            projectList.addAll(items);

                            ArrayList<OPTION> temp = new ArrayList<>();
                            if (projectList != null) {
                                for (int i = 0; i < projectList.size(); i++) {
                                    // A result is kept unless selectionTextP contains its name;
                                    // each kept result gets its name copied into its title before
                                    // it is shown.
                                    if (selectionTextP == null || !selectionTextP.contains(projectList.get(i).getName())) {
                                        projectList.get(i).setTitle(projectList.get(i).getName());
                                        temp.add(projectList.get(i));
                                    }
                                }
                            }

                            project.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));

                            adapterAutoP.notifyDataSetChanged();

                            // The dropdown is opened directly, since the reply arrives after the
                            // typing that asked for it.
                            project.showDropDown();
                        }
                    }
                } catch (JSONException e) {

                }
            }, error -> {
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

            };

            // Network errors and JSON errors are ignored, so the dropdown keeps its earlier
            // contents. All search requests share tag "9489".
            MyApplication.getInstance(context).
                    addToRequestQueue(jsonArrayRequest, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getProject(context, q, project, choose);
            });
        }

    }

    /**
     * Same flow as getProject against get_factors: results replace factorList, names contained in
     * selectionTextF are left out, and the rest fill factorNumber's dropdown; there is no choose
     * step.
     */
    public static void getFactorNumber(Context context, String q, MultiAutoCompleteTextView factorNumber) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("q", q);

            JSONObject jsonobj = new JSONObject(params);

            Log.e("parameters", jsonobj.toString());

            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername +
                    "v1/search_core/get_factors?t=" + System.currentTimeMillis(), jsonobj, response -> {
                Log.e("resFactor", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.message = q;
                        new setLogin().Connect(context, 35);
                    } else {
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken.message = q;
                            new setToken().Connect(context, 35);
                        } else {
                            Gson gson = new Gson();
                            List<OPTION> items = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                            }.getType());

                            factorList.clear();
                            factorList.addAll(items);

                            ArrayList<OPTION> temp = new ArrayList<>();
                            for (int i = 0; i < factorList.size(); i++) {
                                if (selectionTextF == null || !selectionTextF.contains(factorList.get(i).getName())) {
                                    factorList.get(i).setTitle(factorList.get(i).getName());
                                    temp.add(factorList.get(i));
                                }
                            }

                            factorNumber.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                            adapterAutoP.notifyDataSetChanged();

                            factorNumber.showDropDown();
                        }
                    }
                } catch (JSONException e) {

                }
            }, error -> {
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

            };

            MyApplication.getInstance(context).
                    addToRequestQueue(jsonArrayRequest, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getFactorNumber(context, q, factorNumber);
            });
        }

    }

    /**
     * Same flow as getFactorNumber against get_requests, with requestList and selectionTextR.
     */
    public static void getRequestNumber(Context context, String q, MultiAutoCompleteTextView requestNumber) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("q", q);

            JSONObject jsonobj = new JSONObject(params);

            Log.e("parameters", jsonobj.toString());

            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername +
                    "v1/search_core/get_requests?t=" + System.currentTimeMillis(), jsonobj, response -> {
                Log.e("resProject", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.message = q;
                        new setLogin().Connect(context, 35);
                    } else {
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken.message = q;
                            new setToken().Connect(context, 35);
                        } else {
                            Gson gson = new Gson();
                            List<OPTION> items = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                            }.getType());

                            requestList.clear();
                            requestList.addAll(items);

                            ArrayList<OPTION> temp = new ArrayList<>();
                            for (int i = 0; i < requestList.size(); i++) {
                                if (selectionTextR == null || !selectionTextR.contains(requestList.get(i).getName())) {
                                    requestList.get(i).setTitle(requestList.get(i).getName());
                                    temp.add(requestList.get(i));
                                }
                            }

                            requestNumber.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                            adapterAutoP.notifyDataSetChanged();

                            requestNumber.showDropDown();
                        }
                    }
                } catch (JSONException e) {

                }
            }, error -> {
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

            };

            MyApplication.getInstance(context).
                    addToRequestQueue(jsonArrayRequest, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getRequestNumber(context, q, requestNumber);
            });
        }

    }

    /**
     * Searches users for q. mode picks which list receives the results and which selection text
     * filters them: 0 users, 2 doing, 3 responsible, 4 watcher, 5 related, 6 citizen, 7 creator;
     * every call shown here passes 0. A non-null task_type turns q into a users_id lookup and, in
     * mode 0, adds the first match as a chip.
     */
    public static void getUsers(Context context, String q, MultiAutoCompleteTextView users, int mode, String task_type) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // The task_type parameter is always the fixed value "t"; the task_type argument only
            // decides whether the column parameter is sent.
            params.put("task_type", "t");
            if (task_type != null) {
                params.put("q", q);
                params.put("column", "users_id");
            } else {
                params.put("q", q);
            }

            JSONObject jsonobj = new JSONObject(params);

            Log.e("parameters", jsonobj.toString());

            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername +
                    "v1/search_core/get_users?t=" + System.currentTimeMillis(), jsonobj, response -> {
                Log.e("resProject", String.valueOf(response));
                try {
                    if (response.getInt("status") == 2) {
                        setLogin.message = q;
                        new setLogin().Connect(context, 35);
                    } else {
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken.message = q;
                            new setToken().Connect(context, 35);
                        } else {
                            Gson gson = new Gson();
                            List<OPTION> items = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                            }.getType());

                            // The reply must also carry a "task_type" array, or JSONException ends
                            // the callback before any list changes.
                            List<OPTION> task_types = gson.fromJson(response.getJSONArray("task_type").toString(), new TypeToken<List<OPTION>>() {
                            }.getType());

                            // Filled only while empty, so later replies do not add duplicate
                            // types.
                            if (usersType.size() == 0) {
                                usersType.addAll(task_types);
                            }

                            if (mode == 0) {
                                usersList.clear();
                                usersList.addAll(items);

                                // When replaying a saved user, the first match is tagged with that
                                // user's task type through setContent and added as a chip, then
                                // the field is cleared.
                                if (task_type != null) {
                                    if (items.size() > 0) {
                                        Log.e("choose", task_type);
                                        List<OPTION> choosed = new ArrayList<>();
                                        choosed.add(items.get(0));
                                        choosed.get(0).setContent(task_type);

                                        optionsSelectedU.addAll(choosed);
                                        adapterAuto4.notifyDataSetChanged();
                                        users.setText("");
                                        users.invalidate();
                                    }
                                }

                                // Same filtering as the other searches, against selectionTextU;
                                // mode 0 does not open the dropdown itself.
                                ArrayList<OPTION> temp = new ArrayList<>();
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (selectionTextU == null || !selectionTextU.contains(usersList.get(i).getName())) {
                                        usersList.get(i).setTitle(usersList.get(i).getName());
                                        temp.add(usersList.get(i));
                                    }
                                }

                                users.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                                adapterAutoP.notifyDataSetChanged();
                            } else if (mode == 2) {
                                doingList.clear();
                                doingList.addAll(items);

                                ArrayList<OPTION> temp = new ArrayList<>();
                                for (int i = 0; i < doingList.size(); i++) {
                                    if (selectionTextDoing == null || !selectionTextDoing.contains(doingList.get(i).getName())) {
                                        doingList.get(i).setTitle(doingList.get(i).getName());
                                        temp.add(doingList.get(i));
                                    }
                                }

                                users.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                                adapterAutoP.notifyDataSetChanged();
                            } else if (mode == 3) {
                                responsibleList.clear();
                                responsibleList.addAll(items);
                                ArrayList<OPTION> temp = new ArrayList<>();
                                for (int i = 0; i < responsibleList.size(); i++) {
                                    if (selectionTextResponsible == null || !selectionTextResponsible.contains(responsibleList.get(i).getName())) {
                                        responsibleList.get(i).setTitle(responsibleList.get(i).getName());
                                        temp.add(responsibleList.get(i));
                                    }
                                }

                                users.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                                adapterAutoP.notifyDataSetChanged();
                            } else if (mode == 4) {
                                watcherList.clear();
                                watcherList.addAll(items);

                                ArrayList<OPTION> temp = new ArrayList<>();
                                for (int i = 0; i < watcherList.size(); i++) {
                                    if (selectionTextWatcher == null || !selectionTextWatcher.contains(watcherList.get(i).getName())) {
                                        watcherList.get(i).setTitle(watcherList.get(i).getName());
                                        temp.add(watcherList.get(i));
                                    }
                                }

                                users.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                                adapterAutoP.notifyDataSetChanged();
                            } else if (mode == 5) {
                                relatedList.clear();
                                relatedList.addAll(items);

                                ArrayList<OPTION> temp = new ArrayList<>();
                                for (int i = 0; i < relatedList.size(); i++) {
                                    if (selectionTextRelated == null || !selectionTextRelated.contains(relatedList.get(i).getName())) {
                                        relatedList.get(i).setTitle(relatedList.get(i).getName());
                                        temp.add(relatedList.get(i));
                                    }
                                }

                                users.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                                adapterAutoP.notifyDataSetChanged();
                            } else if (mode == 6) {
                                citizenList.clear();
                                citizenList.addAll(items);

                                ArrayList<OPTION> temp = new ArrayList<>();
                                for (int i = 0; i < citizenList.size(); i++) {
                                    if (selectionTextCitizen == null || !selectionTextCitizen.contains(citizenList.get(i).getName())) {
                                        citizenList.get(i).setTitle(citizenList.get(i).getName());
                                        temp.add(citizenList.get(i));
                                    }
                                }

                                users.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                                adapterAutoP.notifyDataSetChanged();
                            } else if (mode == 7) {
                                creatorList.clear();
                                creatorList.addAll(items);

                                ArrayList<OPTION> temp = new ArrayList<>();
                                for (int i = 0; i < creatorList.size(); i++) {
                                    if (selectionTextCreator == null || !selectionTextCreator.contains(creatorList.get(i).getName())) {
                                        creatorList.get(i).setTitle(creatorList.get(i).getName());
                                        temp.add(creatorList.get(i));
                                    }
                                }

                                users.setAdapter(adapterAutoP = new LazyAdapterAutoComplete(context, temp, null));
                                adapterAutoP.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }, error -> {
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

            };

            MyApplication.getInstance(context).
                    addToRequestQueue(jsonArrayRequest, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getUsers(context, q, users, mode, task_type);
            });
        }

    }

    /**
     * Large and extra-large screens count as tablets; 4 is the value of SCREENLAYOUT_SIZE_XLARGE
     * within the size bits.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Fetches the search fields for this account, turns them into the spinner lists and then
     * builds the form. Offline, it shows only a toast and no form is built.
     */
    public void getList(Context context) {
        final String url = GlobalVariables._Servername + "v1/task/search_field";

        visibility.setVisibility(rel, progressBar, true);

        if (hasConnection.isConnected(context)) {
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject jsonobj = new JSONObject(params);
            Log.e("listparam", String.valueOf(jsonobj));

            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), jsonobj, response -> {
                Log.e("listresult", String.valueOf(response));
                visibility.setVisibility(rel, progressBar, false);
                try {

                    int status = response.getInt("status");
                    String msg = "";
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 2 goes to setLogin and -2 or -3 to setToken, both with code 108.
                    if (status == 2) {
                        new setLogin().Connect(context, 108);
                    } else {
                        if (status == -2 || status == -3) {
                            new setToken().Connect(context, 108);
                        } else {
                            // The form is built only when StatusHandler.Status accepts the status.
                            if (StatusHandler.Status(context, taskList.rel, status, true, msg)) {

                                Gson gson = new Gson();
                                // The list type comes from TaskAddSearchFieldListType, so each
                                // element becomes an OPTION that may carry a value and an optional
                                // sub-list.
                                List<OPTION> items = gson.fromJson(response.getJSONArray("result").toString(), new TaskAddSearchFieldListType(this).getType());

                                if (items.size() > 0) {

                                    for (int i = 0; i < items.size(); i++) {
                                        // task.method and task.status are kept out of
                                        // searchingList, but status is still checked below, since
                                        // the two checks are independent.
                                        if (!items.get(i).getValue().equals("task.method") && !items.get(i).getValue().equals("task.status")) {
                                            searchingList.add(items.get(i));
                                        }

                                        // Only fields with a non-empty optional list rebuild a
                                        // spinner list; each rebuilt list gets the "-1"
                                        // placeholder at index 0 followed by the server options.
                                        if (items.get(i).getOptional() != null && items.get(i).getOptional().size() > 0) {
                                            if (items.get(i).getValue().equals("task.priority")) {
                                                priorityList.clear();
                                                OPTION tempOp = new OPTION();
                                                tempOp.setId("-1");
                                                tempOp.setTitle("انتخاب کنید");
                                                priorityList.add(tempOp);
                                                priorityList.addAll(items.get(i).getOptional());
                                            } else if (items.get(i).getValue().equals("task.task")) {
                                                tasksList.clear();
                                                OPTION tempOp = new OPTION();
                                                tempOp.setId("-1");
                                                tempOp.setTitle("انتخاب کنید");
                                                tasksList.add(tempOp);
                                                tasksList.addAll(items.get(i).getOptional());
                                            } else if (items.get(i).getValue().equals("task.status")) {
                                                statusList.clear();
                                                OPTION tempOp = new OPTION();
                                                tempOp.setId("-1");
                                                tempOp.setTitle("انتخاب کنید");
                                                statusList.add(tempOp);
                                                statusList.addAll(items.get(i).getOptional());
                                            }
                                        }
                                    }
                                }

                                // Reached on any accepted status, even when "result" is empty, in
                                // which case the spinners hold their earlier contents.
                                showAddTask(null, context);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A reply missing status or "result" ends here with an error toast and no
                    // form.
                    Log.e("catchHistory", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                }

            }, error -> {
                // Network errors hide the progress bar and show the generic error toast.
                visibility.setVisibility(rel, progressBar, false);
                Log.e("errorHistory", error.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

            };

            // Queued under tag "72".
            MyApplication.getInstance(context).
                    addToRequestQueue(jsonArrayRequest, "72");
        } else {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);
        }
    }

}
