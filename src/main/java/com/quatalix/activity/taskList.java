/*
 * Lists the user's tasks from a server, lets the user narrow that list with an advanced-search
 * panel, and opens a dialog for creating or editing one task with dates, times, users and a map
 * location. Almost all state is static. onCreate assigns the shared views, option lists and
 * adapters that the static request methods (getHistory, getList, addTask and the lookup calls)
 * read later, so onCreate must run before any of those methods. Each applied criterion is added to
 * filterList as display chips and to searchArray as a JSON object. getHistory sends searchArray
 * with the current Page. Its response refills the spinner lists, builds the tabs on the first load
 * and appends task groups to itemList.
 */
package com.quatalix.activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.quatalix.adapter.LazyAdapterAuto;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterAutoWithType;
import com.quatalix.adapter.LazyAdapterFilter;
import com.quatalix.adapter.LazyAdapterFilterList;
import com.quatalix.adapter.LazyAdapterTask;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.show_connection;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.views.MapView;
import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.quatalix.R;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;
import com.quatalix.item.PermissionItem;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import java.util.Calendar;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.FragmentManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;
import com.quatalix.function.Log;
import java.util.Date;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.activity.fragments.MapFragmentPopup;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.visibility;
import java.util.HashMap;
import java.util.Map;
import android.view.DragEvent;
import android.view.MotionEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;

/**
 * The activity is passed to the Persian date and time pickers as their initial listener, which is
 * why it implements both picker callbacks with empty bodies. It also implements PermissionCallback
 * so that a granted location permission can re-run the add button. Every dialog and request method
 * is static and reads the static fields below, so it works against whichever instance last ran
 * onCreate.
 */
public class taskList extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener, PermissionCallback {
    /**
     * Set to this activity in onCreate. getHistory's callers, addTask, setLocation, changeFragment
     * and the pickers all read it through static code, so they depend on onCreate having run
     * first. Because the field is static, it keeps pointing at the most recently created instance.
     */
    private static Context context;
    /**
     * Full-screen progress indicator, always toggled together with rel through
     * visibility.setVisibility. It is shown while getHistory loads page 1, while addTask waits for
     * the server, and while getList runs without its own bar.
     */
    private static ProgressBar progressBar;
    private static ProgressBar loading_progressBar;
    /**
     * Container inside the add-task dialog. showAddTask reassigns it every time the dialog is
     * built, so it belongs to the latest dialog only.
     */
    public static FrameLayout frame;

    /**
     * Accumulated search criteria, sent by getHistory as the search parameter. Each element is an
     * object with key, value, operation and con. A between condition adds value1, and entries
     * built by the filter button also carry the display fields search_type_fa and
     * search_field_type. Null means no search parameter is sent at all. onCreate resets it to
     * null, and the first criterion applied afterwards creates the array.
     */
    public static JSONArray searchArray;

    /**
     * Tracks whether the two trailing chips with ids delete and save are already in filterList.
     * The filter button adds them only while this is false, so they appear exactly once per
     * activity start. onCreate resets it.
     */
    public static boolean hasDelete = false;

    /**
     * getFilters fills this with the filters array of each saved filter, in the same order as
     * filtersList. Index i here therefore belongs to entry i there, and the two lists must be
     * rebuilt together.
     */
    public static ArrayList<JSONArray> searchingFilterList = new ArrayList<>();
    /**
     * Cleared whenever the add-task dialog opens; nothing else in this class touches it.
     */
    public static ArrayList<OPTION> selectedUsers = new ArrayList<>();
    /**
     * Project chips chosen inside the add-task dialog. The dialog's type spinner clears them on
     * every selection unless hasProj is set. The dialog's project click handler adds a chip only
     * while the list is empty, so it holds at most one entry.
     */
    private static List<OPTION> optionsSelectedP = new ArrayList<>();
    /**
     * Project chips chosen in the filter panel, drawn by adapterAuto11. The click handler appends
     * to this list without checking its size.
     */
    private static List<OPTION> optionsSelectedPP = new ArrayList<>();
    /**
     * Chip list for the doing filter field. Its click handler adds only while the list is empty,
     * so it holds at most one entry. Every successful getHistory response clears it again.
     */
    private static List<OPTION> optionsSelectedDoing = new ArrayList<>();
    /**
     * Creator chips in the filter panel, drawn by adapterAutoCreator. The first branch of the
     * creator click handler appends without a size check.
     */
    private static List<OPTION> optionsSelectedCreator = new ArrayList<>();
    /**
     * The responsible, watcher, related and citizen chip lists follow the same one-entry rule as
     * the doing list. Each rule is enforced by that field's own click handler.
     */
    private static List<OPTION> optionsSelectedResponsible = new ArrayList<>();
    private static List<OPTION> optionsSelectedWatcher = new ArrayList<>();
    private static List<OPTION> optionsSelectedRelated = new ArrayList<>();
    private static List<OPTION> optionsSelectedCitizen = new ArrayList<>();
    /**
     * Request-number chips in the add-task dialog, drawn by adapterAuto3. They are cleared when
     * the dialog opens and whenever the dialog's type spinner changes.
     */
    private static List<OPTION> optionsSelectedR = new ArrayList<>();
    /**
     * Factor-number chips in the add-task dialog, drawn by adapterAuto2. They follow the same
     * clearing rules as the request chips.
     */
    private static List<OPTION> optionsSelectedF = new ArrayList<>();
    /**
     * Users attached to the task in the dialog, drawn by adapterAuto4. addTask joins their ids
     * into the users parameter. It also sends one extra parameter for each entry that carries a
     * sub-user.
     */
    public static List<OPTION> optionsSelectedU = new ArrayList<>();
    /**
     * Type options for the with-type users adapter. showAddTask clears the list, and the next
     * get_users response fills it from its task_type array. Later responses leave it alone because
     * it is filled only while empty.
     */
    private static List<OPTION> usersType = new ArrayList<>();
    /**
     * Paging gate for the tab list: while true, the scroll listener requests nothing. It starts
     * true and becomes false after a page with items or when a non-first tab is selected. An empty
     * page sets it back to true, which stops further requests until a tab is selected again.
     */
    private static boolean loading = true;
    /**
     * Page number sent by both getHistory and getList. A value of 1 marks a fresh load: getHistory
     * then clears itemList and uses the full-screen indicator instead of relLoading. Every code
     * path that adjusts it keeps it at 1 or above.
     */
    public static int Page = 1;

    /**
     * Chips shown under the filter panel through adapterFilter. Each applied criterion adds a
     * title chip followed by an operation chip. An item's value is its own index at the moment it
     * is inserted, so the first pair gets values 0 and 1.
     */
    public static ArrayList<OPTION> filterList = new ArrayList<>();
    /**
     * Task groups shown in the first tab, the one tagged with an empty status. Each group's
     * getData list grows as getList appends further pages to it.
     */
    public static List<TASK> itemList = new ArrayList<>();
    /**
     * Backing list for recyclerViewTab. Selecting tab n (n ≥ 1) replaces its content with the
     * single group itemList[n - 1], so it holds at most one element.
     */
    public static List<TASK> itemsTabList = new ArrayList<>();
    /**
     * Status options. Index 0 is a placeholder with id -1, and the server's optional values
     * follow. Spinner positions index straight into this list, so position 0 means nothing is
     * chosen.
     */
    public static ArrayList<OPTION> statusList = new ArrayList<>();
    /**
     * Method options rebuilt by showAddTask each time: the placeholder, then personal, then
     * organization. The save handler sends the id found at the method spinner's position.
     */
    public static ArrayList<OPTION> methodList = new ArrayList<>();
    /**
     * Rebuilt from the optional values of the task.task field whenever a getHistory response
     * includes them, always with the -1 placeholder first. The filter panel and the dialog both
     * use the same list.
     */
    public static List<OPTION> tasksList = new ArrayList<>();
    /**
     * Cleared on every successful getHistory response. It is refilled, placeholder first, only
     * when the response carries optional values for task.priority.
     */
    public static List<OPTION> priorityList = new ArrayList<>();
    /**
     * Field types for the filter panel's type spinner: a placeholder followed by the server's
     * search fields, except task.method and task.status. The type spinner listener and the filter
     * button read fixed positions 1 to 16, so they rely on the server returning the fields in that
     * order.
     */
    public static List<OPTION> searchingList = new ArrayList<>();
    /**
     * Fixed type choices for the add-task dialog, built in onCreate. Positions 0 to 4 hold the
     * placeholder, none, factor, project and request, matching the positions the dialog's type
     * spinner listener and edit prefill use.
     */
    public static List<OPTION> typeList = new ArrayList<>();
    /**
     * Latest get_projects results. The click handlers index into this list with the dropdown
     * position, so a dropdown built from a filtered subset can point at a different item.
     */
    public static ArrayList<OPTION> projectList = new ArrayList<>();
    /**
     * Latest get_factors results, used the same way as projectList.
     */
    public static ArrayList<OPTION> factorList = new ArrayList<>();
    /**
     * Latest get_requests results, used the same way as projectList.
     */
    public static ArrayList<OPTION> requestList = new ArrayList<>();
    /**
     * Results of the latest get_users lookup with type code 0, which serves the dialog's users
     * field.
     */
    public static ArrayList<OPTION> usersList = new ArrayList<>();
    /**
     * Condition choices for the filter panel, built in onCreate. Their ids are sent as con. Index
     * 3 holds like, which the type spinner listener selects as the default.
     */
    public static ArrayList<OPTION> conditionList = new ArrayList<>();
    /**
     * Operation choices: placeholder, and, or. Index 1 (and) is the default that the type spinner
     * listener selects.
     */
    public static ArrayList<OPTION> operationList = new ArrayList<>();
    /**
     * Latest get_users results for the role fields, one list per type code: creator 7, doing 2,
     * responsible 3, watcher 4, related 5, citizen 6.
     */
    public static ArrayList<OPTION> creatorList = new ArrayList<>();
    public static ArrayList<OPTION> doingList = new ArrayList<>();
    public static ArrayList<OPTION> responsibleList = new ArrayList<>();
    public static ArrayList<OPTION> watcherList = new ArrayList<>();
    public static ArrayList<OPTION> relatedList = new ArrayList<>();
    public static ArrayList<OPTION> citizenList = new ArrayList<>();

    private static String method;
    /**
     * The lookup methods leave a suggestion out of the dropdown when its name is contained in the
     * matching selection text. onCreate resets selectionTextP.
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
     * Scope chosen with the personal or organization buttons. When non-empty, getHistory replaces
     * any task.method criterion in searchArray with one for this value. onCreate resets it to
     * empty.
     */
    static String method1;
    /**
     * An item-click handler sets this just before it clears its field. Clearing the field fires
     * afterTextChanged, which sees the flag, resets it and skips the lookup an edit would
     * otherwise trigger.
     */
    private static boolean selectedP = false;
    private static boolean selectedDoing = false;
    private static boolean selectedCreator = false;
    private static boolean selectedResponsible = false;
    private static boolean selectedWatcher = false;
    private static boolean selectedRelated = false;
    private static boolean selectedCitizen = false;
    private static boolean selectedF = false;
    private static boolean selectedR = false;
    private static boolean selectedU = false;
    /**
     * Comma count of the field's text, written by that field's watcher. Lookups run only while it
     * is 0, that is, only for the first token.
     */
    private static int selectionCountP = 0;
    private static int selectionCountF = 0;
    private static int selectionCountR = 0;
    private static int selectionCountU = 0;
    private static int selectionCountDoing = 0;
    private static int selectionCountCreator = 0;
    private static int selectionCountResponsible = 0;
    private static int selectionCountWatcher = 0;
    private static int selectionCountRelated = 0;
    private static int selectionCountCitizen = 0;
    /**
     * Adapter for the saved-filters dialog, recreated by every showFilters call and notified by
     * getFilters.
     */
    public static LazyAdapterFilterList adapterList;
    /**
     * Chip adapter for filterList. The grid's span lookup asks it for view types, and the filter
     * button notifies it after adding chips.
     */
    public static LazyAdapterFilter adapterFilter;
    /**
     * Draws itemList in recyclerView, while adapterTab draws itemsTabList in recyclerViewTab.
     * getList notifies both, because either list may have received the new page.
     */
    private static LazyAdapterTask adapter;
    private static LazyAdapterTask adapterTab;
    /**
     * Sent by addTask as type_sys: update when the edited task already has an id, add otherwise.
     */
    public static String typeAdd = "add";
    /**
     * The single dialog shared by showFilters and showAddTask. Opening either one dismisses
     * whichever dialog is still showing, so only one exists on screen.
     */
    private static Dialog d;
    /**
     * Saved filters listed by showFilters; every getFilters response replaces the whole list.
     */
    static ArrayList<OPTION> filtersList = new ArrayList<>();
    public static RecyclerView filterRecyclerView;
    /**
     * Coordinate fields of the add-task dialog. The touch listener in setLocation writes them when
     * a finger leaves the map, and the save handler reads them.
     */
    public static EditText latitude;
    public static EditText longitude;
    /**
     * Add button. onGuarantee clicks it again after a permission is granted, so the dialog opens
     * without a second tap.
     */
    static ImageView addTask;
    private static IMapController mapController;
    static MapView map;
    static MapEventsReceiver mReceive;
    private static String users;
    /**
     * Set by the dialog's project watcher when it adds the task's existing project chip. The next
     * type spinner selection then keeps optionsSelectedP instead of clearing it, and consumes the
     * flag.
     */
    private static boolean hasProj = false;
    static RelativeLayout locationMap;

    /**
     * Offline prompt with a retry button. The network methods show it when there is no connection
     * and rewire its button to repeat the same call with the same arguments.
     */
    private static show_connection showConnection;

    /**
     * Small progress indicator used by getHistory for pages after the first, and passed to getList
     * by the tab scroll listener.
     */
    static ProgressBar relLoading;
    /**
     * Root layout handed to the progress helper, to StatusHandler and to Snackbar.
     */
    public static RelativeLayout rel;
    /**
     * For each role field, the title and id of the chosen user are kept here. The filter button
     * adds that field's criterion when the id is non-null, then nulls both the id and the title.
     */
    static String selectedRelatedTitle;
    static String selectedRelatedId;
    static LazyAdapterAuto adapterAutoRelated;
    static String selectedCitizenTitle;
    static String selectedCitizenId;
    static LazyAdapterAuto adapterAutoCitizen;
    static String selectedCreatorTitle;
    static String selectedCreatorId;
    static LazyAdapterAuto adapterAutoCreator;
    static String selectedDoingTitle;
    static String selectedDoingId;
    static LazyAdapterAuto adapterAutoDoing;
    static String selectedResponsibleTitle;
    static String selectedResponsibleId;
    static LazyAdapterAuto AdapterAutoResponsible;
    static String selectedWatcherTitle;
    static String selectedWatcherId;
    static LazyAdapterAuto adapterAutoWatcher;
    /**
     * Filter panel spinners. They are static so that getHistory can swap in adapters built from
     * the server's option lists.
     */
    static Spinner statusSpinner, typeSpinner, taskSpinner, conditionSpinner, operationSpinner, methodSpinner;
    static Spinner prioritySpinner;
    Spinner placeSpinner;
    /**
     * Label of the project picked in the filter panel, shown as the project chip's title.
     */
    static String selectedProjectTitle;
    static RecyclerView recyclerView;
    static RecyclerView projectRecycler;

    /**
     * Static so that getHistory and getList can read the selected tab. getHistory builds the tabs
     * only while the layout has none.
     */
    public static TabLayout tabLayout;
    static RecyclerView recyclerViewTab;

    static LockableScrollView scrollView;
    /**
     * Id of the project chosen in the filter panel. The filter button turns it into a
     * task.type_value criterion, then nulls it, and validation for type position 10 requires it.
     */
    static String selectedTaskId;
    /**
     * Dropdown adapter created by the most recent lookup response. Every lookup method replaces
     * it, whichever field it serves.
     */
    private static LazyAdapterAutoComplete adapterAutoP;
    static LazyAdapterAuto adapterAuto2;
    static LazyAdapterAuto adapterAuto3;
    static LazyAdapterAutoWithType adapterAuto4;
    private static String cas_id;
    /**
     * Chip adapter for optionsSelectedPP in the filter panel.
     */
    static LazyAdapterAuto adapterAuto11;
    /**
     * Spinner adapters. The plain names serve the add-task dialog; the names ending in 1 are built
     * by getHistory for the filter panel.
     */
    static LazyAdapterspinner adapterType, adapterType1;
    static LazyAdapterspinner adapterPriority, adapterPriority1;
    static LazyAdapterspinner adapterTask, adapterTask1;
    static LazyAdapterspinner adapterStatus, adapterStatus1;
    static LazyAdapterspinner adapterMethod;

    ImageView filters;
    LinearLayout linTitle, linCondition, linPriority, linCreator, linProject, linOperation, linStatus, linTask, linDoing, linDateCreate, linDateStart, linDateEnd, linDateReal, linTimeStart, linTimeEnd, linResponsible, linWatcher, linRelated, linCitizen, linFilter, linToDate, linToTime, linToText;
    TextView title1, dateCreate, dateStart, dateEnd, dateReal, timeStart, timeEnd, toDate, toTime;
    EditText title, to;
    AppCompatMultiAutoCompleteTextView project, doing, responsible, watcher, related, citizen, creator;
    Spinner nodeSpinner;
    RecyclerView projectRecycler1, doingRecycler, responsibleRecycler, watcherRecycler, relatedRecycler, citizenRecycler, creatorRecycler1;
    ImageView showFilter, personal, organization;

    /**
     * Operation (and/or) for each field of the filter panel. The operation spinner writes into the
     * entry for the visible panel, and the filter button resets it to and after use.
     */
    String titleOperation = "and";
    String priorityOperation = "and";
    String taskOperation = "and";
    String creatorOperation = "and";
    String projectOperation = "and";
    String statusOperation = "and";
    String dateCreateOperation = "and";
    String dateStartOperation = "and";
    String dateEndOperation = "and";
    String dateRealOperation = "and";
    String timeStartOperation = "and";
    String timeEndOperation = "and";
    String doingOperation = "and";
    String responsibleOperation = "and";
    String watcherOperation = "and";
    String relatedOperation = "and";
    String citizenOperation = "and";
    /**
     * Condition id for each field, defaulting to like. between makes the filter button also send
     * value1 from the matching second input. Each entry is reset to like after use.
     */
    String titleCondition = "like";
    String priorityCondition = "like";
    String taskCondition = "like";
    String creatorCondition = "like";
    String projectCondition = "like";
    String statusCondition = "like";
    String dateCreateCondition = "like";
    String dateStartCondition = "like";
    String dateEndCondition = "like";
    String dateRealCondition = "like";
    String timeStartCondition = "like";
    String timeEndCondition = "like";
    String doingCondition = "like";
    String responsibleCondition = "like";
    String watcherCondition = "like";
    String relatedCondition = "like";
    String citizenCondition = "like";
    ImageView btnFilter;
    Spinner catSpinner;


    /**
     * Opens the saved-filters dialog. Any dialog held in d is dismissed first. A new dialog lists
     * filtersList through a LazyAdapterFilterList that also receives the dialog. getFilters then
     * refreshes the list asynchronously, so the dialog first shows whatever the previous response
     * left.
     */
    public static void showFilters(Context context) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(context);
        d.setCancelable(true);
        d.getWindow();
        d.setCanceledOnTouchOutside(true);
        // The no-title feature must be requested before setContentView; requesting a window
        // feature after content is added throws.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_show_filters);

        // The width and height are set after the content view, so the dialog spans the screen
        // width and wraps its height.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView close = (TextView) d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) d.findViewById(R.id.recycler);
        StaggeredGridLayoutManager aStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(aStaggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // filtersList is passed as the live list, so the later notifyDataSetChanged in getFilters
        // redraws this dialog's items.
        adapterList = new LazyAdapterFilterList(context, filtersList, d);

        recyclerView.setAdapter(adapterList);
        adapterList.notifyDataSetChanged();
        getFilters(context);
        // The dialog is shown only while the app is in the foreground and the dialog isn't already
        // showing.
        if (!IsInBackground.isBackground()) {
            if (!d.isShowing())
                d.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView inflates the layout, as setTheme requires.
        // Each stored theme name maps to one style, and any other value falls through to the red
        // style.
        super.onCreate(savedInstanceState);
        context = this;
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
        setContentView(R.layout.activity_task_list);
        context = this;
        // The static fields outlive this instance. A new start therefore clears the search, the
        // scope, the add/update mode, the chips and the saved filters left from before.
        searchArray = null;
        method1 = "";
        typeAdd = "add";
        personal = (ImageView) findViewById(R.id.personal);
        organization = findViewById(R.id.organization);
        filterList.clear();
        hasDelete = false;
        filtersList.clear();
        // Both scope buttons restart from page 1. getHistory then sends a task.method criterion
        // for the chosen scope alongside any existing criteria.
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method1 = "personal";
                Page = 1;
                getHistory(context, "");
            }
        });
        organization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page = 1;
                method1 = "organization";
                getHistory(context, "");
            }
        });

        linTitle = (LinearLayout) findViewById(R.id.linTitle);
        linToTime = (LinearLayout) findViewById(R.id.linToTime);
        toTime = (TextView) findViewById(R.id.toTime);
        // Second value for a between condition on a time field. The picked time is zero-padded to
        // HH:mm, so hour 9 and minute 5 become 09:05, the text the filter button later sends as
        // value1.
        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                // The activity is passed as the initial listener; its own onTimeSet is empty. The
                // listener set right after replaces it, so the chosen time lands in this field.
                TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, hour, minute, true);
                tpd.context = context;
                tpd.show(((Activity) context).getFragmentManager().beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa dialog, int hourOfDay, int minute, int second) {
                        if (hourOfDay < 10) {
                            if (minute < 10)
                                toTime.setText("0" + hourOfDay + ":0" + minute);
                            else
                                toTime.setText("0" + hourOfDay + ":" + minute);
                        } else {
                            if (minute < 10)
                                toTime.setText(hourOfDay + ":0" + minute);
                            else
                                toTime.setText(hourOfDay + ":" + minute);

                        }
                    }
                });
            }
        });

        linToText = (LinearLayout) findViewById(R.id.linToText);
        linToDate = (LinearLayout) findViewById(R.id.linToDate);
        linDoing = (LinearLayout) findViewById(R.id.linDoing);
        linResponsible = (LinearLayout) findViewById(R.id.linResponsible);
        linWatcher = (LinearLayout) findViewById(R.id.linWatcher);
        linRelated = (LinearLayout) findViewById(R.id.linRelated);
        linCitizen = (LinearLayout) findViewById(R.id.linCitizen);
        doing = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.doing);
        responsible = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.responsible);

        to = (EditText) findViewById(R.id.to);
        // Second value for a between condition on text, option and user fields. Every non-date,
        // non-time criterion reads it as value1.
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so values below 9 are months 1 to 9 and get a
                        // leading zero. For example, monthOfYear 2 and day 7 produce the year
                        // followed by /03/07.
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                to.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                to.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                to.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                to.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                // Tints the pickers with the theme's primary colour. The resolved colour is masked
                // to its RGB bits and formatted as #RRGGBB, so 0xFF3F51B5 becomes #3F51B5, which
                // is then parsed back. These are static fields of the picker classes, so every
                // later picker uses the same colour.
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });

        // Second value for a between condition on the four date fields; it uses the same
        // year/MM/dd formatting as the field above.
        toDate = (TextView) findViewById(R.id.toDate);
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                toDate.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                toDate.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                toDate.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                toDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });
        watcher = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.watcher);
        related = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.related);
        citizen = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.citizen);
        linOperation = (LinearLayout) findViewById(R.id.linOperation);
        linCondition = (LinearLayout) findViewById(R.id.linCondition);
        linPriority = (LinearLayout) findViewById(R.id.linPriority);
        linTask = (LinearLayout) findViewById(R.id.linTask);
        linCreator = (LinearLayout) findViewById(R.id.linCreator);
        linDateCreate = (LinearLayout) findViewById(R.id.linDateCreate);
        linDateStart = (LinearLayout) findViewById(R.id.linDateStart);
        linDateEnd = (LinearLayout) findViewById(R.id.linDateEnd);
        linDateReal = (LinearLayout) findViewById(R.id.linDateReal);
        linTimeStart = (LinearLayout) findViewById(R.id.linTimeStart);
        linTimeEnd = (LinearLayout) findViewById(R.id.linTimeEnd);
        linProject = (LinearLayout) findViewById(R.id.linProject);
        linStatus = (LinearLayout) findViewById(R.id.linStatus);

        title1 = (TextView) findViewById(R.id.title);
        title = (EditText) findViewById(R.id.title1);
        project = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.project);
        creator = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.creator);
        dateCreate = (TextView) findViewById(R.id.dateCreate);
        dateStart = (TextView) findViewById(R.id.dateStart);
        dateEnd = (TextView) findViewById(R.id.dateEnd);
        dateReal = (TextView) findViewById(R.id.dateReal);
        timeStart = (TextView) findViewById(R.id.timeStart);
        timeEnd = (TextView) findViewById(R.id.timeEnd);


        // The start and end time filter inputs use the same HH:mm padding as the second time
        // value.
        timeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, hour, minute, true);
                tpd.context = context;
                tpd.show(((Activity) context).getFragmentManager().beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa dialog, int hourOfDay, int minute, int second) {
                        if (hourOfDay < 10) {
                            if (minute < 10)
                                timeStart.setText("0" + hourOfDay + ":0" + minute);
                            else
                                timeStart.setText("0" + hourOfDay + ":" + minute);
                        } else {
                            if (minute < 10)
                                timeStart.setText(hourOfDay + ":0" + minute);
                            else
                                timeStart.setText(hourOfDay + ":" + minute);

                        }
                    }
                });

            }
        });


        timeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                TimePickerDialogFa tpd = TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, hour, minute, true);
                tpd.context = context;
                tpd.show(((Activity) context).getFragmentManager().beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa dialog, int hourOfDay, int minute, int second) {
                        if (hourOfDay < 10) {
                            if (minute < 10)
                                timeEnd.setText("0" + hourOfDay + ":0" + minute);
                            else
                                timeEnd.setText("0" + hourOfDay + ":" + minute);
                        } else {
                            if (minute < 10)
                                timeEnd.setText(hourOfDay + ":0" + minute);
                            else
                                timeEnd.setText(hourOfDay + ":" + minute);

                        }
                    }
                });
            }
        });


        // Start, end, creation and estimate date filter inputs. Each one formats the pick as
        // year/MM/dd, matching what the server receives as value.
        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateStart.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateStart.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateStart.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateStart.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });


        dateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });
        dateCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateCreate.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateCreate.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateCreate.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateCreate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }
        });

        dateReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                PersianCalendar now = new PersianCalendar();
                DatePickerDialogFa dpd = DatePickerDialogFa.newInstance(
                        (DatePickerDialogFa.OnDateSetListener) context,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay());
                dpd.context = context;
                dpd.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10)
                                dateReal.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateReal.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {
                            if (dayOfMonth < 10)
                                dateReal.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            else
                                dateReal.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hex = String.format("#%06X", 0xFFFFFF & typedValue.data);
                MonthView.mTodayNumberColor = Color.parseColor(hex);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hex);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hex);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hex);
                DatePickerDialogFa.bgcolor = Color.parseColor(hex);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hex);

                dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");

            }
        });
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);

        conditionList.clear();
        // Condition options. The ids are what the server receives as con, and the placeholder at
        // index 0 is ignored by the listener. The positions matter, because the type spinner
        // listener selects index 3.
        OPTION item = new OPTION();
        item.setTitle("انتخاب کنید");
        item.setId("-1");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("در اول باشد");
        item.setId("end");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("در آخر باشد");
        item.setId("start");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بین کلمه باشد");
        item.setId("like");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بین کلمه نباشد");
        item.setId("notlike");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("دقیقا همین عبارت");
        item.setId("exactly");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بزرگتر مساوی");
        item.setId("larger_equal");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بزرگتر");
        item.setId("larger");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("کوچکتر مساوی");
        item.setId("smaller_equal");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("کوچکتر");
        item.setId("smaller");
        conditionList.add(item);
        item = new OPTION();
        item.setTitle("بین");
        item.setId("between");
        conditionList.add(item);

        conditionSpinner = (Spinner) findViewById(R.id.conditionSpinner);
        LazyAdapterspinner conditionAdapter = new LazyAdapterspinner(context, conditionList, null);
        conditionSpinner.setAdapter(conditionAdapter);

        operationList.clear();
        // Operation options. Index 1 is and, the default the type spinner listener selects.
        item = new OPTION();
        item.setTitle("انتخاب کنید");
        item.setId("-1");
        operationList.add(item);
        item = new OPTION();
        item.setTitle("و");
        item.setId("and");
        operationList.add(item);
        item = new OPTION();
        item.setTitle("یا");
        item.setId("or");
        operationList.add(item);
        operationSpinner = (Spinner) findViewById(R.id.operationSpinner);
        LazyAdapterspinner operationAdapter = new LazyAdapterspinner(context, operationList, null);
        operationSpinner.setAdapter(operationAdapter);
        // Stores the chosen operation for the single visible field panel. The else-if chain checks
        // the panels in a fixed order and stops at the first visible one. The type spinner
        // listener keeps one panel visible, so only that field's operation changes. Position 0
        // changes nothing.
        operationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (linTitle.getVisibility() == View.VISIBLE) {
                        titleOperation = operationList.get(position).getId();
                    } else if (linPriority.getVisibility() == View.VISIBLE) {
                        priorityOperation = operationList.get(position).getId();
                    } else if (linTask.getVisibility() == View.VISIBLE) {
                        taskOperation = operationList.get(position).getId();
                    } else if (linCreator.getVisibility() == View.VISIBLE) {
                        creatorOperation = operationList.get(position).getId();
                    } else if (linProject.getVisibility() == View.VISIBLE) {
                        projectOperation = operationList.get(position).getId();
                    } else if (linDateCreate.getVisibility() == View.VISIBLE) {
                        dateCreateOperation = operationList.get(position).getId();
                    } else if (linDateStart.getVisibility() == View.VISIBLE) {
                        dateStartOperation = operationList.get(position).getId();
                    } else if (linDateEnd.getVisibility() == View.VISIBLE) {
                        dateEndOperation = operationList.get(position).getId();
                    } else if (linDateReal.getVisibility() == View.VISIBLE) {
                        dateRealOperation = operationList.get(position).getId();
                    } else if (linTimeStart.getVisibility() == View.VISIBLE) {
                        timeStartOperation = operationList.get(position).getId();
                    } else if (linTimeEnd.getVisibility() == View.VISIBLE) {
                        timeEndOperation = operationList.get(position).getId();
                    } else if (linStatus.getVisibility() == View.VISIBLE) {
                        statusOperation = operationList.get(position).getId();
                    } else if (linDoing.getVisibility() == View.VISIBLE) {
                        doingOperation = operationList.get(position).getId();
                    } else if (linResponsible.getVisibility() == View.VISIBLE) {
                        responsibleOperation = operationList.get(position).getId();
                    } else if (linWatcher.getVisibility() == View.VISIBLE) {
                        watcherOperation = operationList.get(position).getId();
                    } else if (linRelated.getVisibility() == View.VISIBLE) {
                        relatedOperation = operationList.get(position).getId();
                    } else if (linCitizen.getVisibility() == View.VISIBLE) {
                        citizenOperation = operationList.get(position).getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        conditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // A between condition reveals the second-value input that matches the visible
                    // field: the text input for text, option and user fields, the date input for
                    // the four date fields, and the time input for the two time fields. Any other
                    // condition hides all three inputs.
                    if (conditionList.get(position).getId().equals("between")) {
                        if (linTitle.getVisibility() == View.VISIBLE || linPriority.getVisibility() == View.VISIBLE || linTask.getVisibility() == View.VISIBLE || linCreator.getVisibility() == View.VISIBLE || linProject.getVisibility() == View.VISIBLE || linStatus.getVisibility() == View.VISIBLE || linDoing.getVisibility() == View.VISIBLE || linResponsible.getVisibility() == View.VISIBLE || linWatcher.getVisibility() == View.VISIBLE || linRelated.getVisibility() == View.VISIBLE || linCitizen.getVisibility() == View.VISIBLE)
                            linToText.setVisibility(View.VISIBLE);
                        else
                            linToText.setVisibility(View.GONE);
                        if (linDateCreate.getVisibility() == View.VISIBLE || linDateStart.getVisibility() == View.VISIBLE || linDateEnd.getVisibility() == View.VISIBLE || linDateReal.getVisibility() == View.VISIBLE)
                            linToDate.setVisibility(View.VISIBLE);
                        else
                            linToDate.setVisibility(View.GONE);
                        if (linTimeStart.getVisibility() == View.VISIBLE||linTimeEnd.getVisibility() == View.VISIBLE)
                            linToTime.setVisibility(View.VISIBLE);
                        else
                            linToTime.setVisibility(View.GONE);
                    } else {
                        linToText.setVisibility(View.GONE);
                        linToDate.setVisibility(View.GONE);
                        linToTime.setVisibility(View.GONE);
                    }
                    // Then stores the condition for the visible field, checking panels in the same
                    // order as the operation listener.
                    if (linTitle.getVisibility() == View.VISIBLE) {
                        titleCondition = conditionList.get(position).getId();
                    } else if (linPriority.getVisibility() == View.VISIBLE) {
                        priorityCondition = conditionList.get(position).getId();
                    } else if (linTask.getVisibility() == View.VISIBLE) {
                        taskCondition = conditionList.get(position).getId();
                    } else if (linCreator.getVisibility() == View.VISIBLE) {
                        creatorCondition = conditionList.get(position).getId();
                    } else if (linProject.getVisibility() == View.VISIBLE) {
                        projectCondition = conditionList.get(position).getId();
                    } else if (linDateCreate.getVisibility() == View.VISIBLE) {
                        dateCreateCondition = conditionList.get(position).getId();
                    } else if (linDateStart.getVisibility() == View.VISIBLE) {
                        dateStartCondition = conditionList.get(position).getId();
                    } else if (linDateEnd.getVisibility() == View.VISIBLE) {
                        dateEndCondition = conditionList.get(position).getId();
                    } else if (linDateReal.getVisibility() == View.VISIBLE) {
                        dateRealCondition = conditionList.get(position).getId();
                    } else if (linTimeStart.getVisibility() == View.VISIBLE) {
                        timeStartCondition = conditionList.get(position).getId();
                    } else if (linTimeEnd.getVisibility() == View.VISIBLE) {
                        timeEndCondition = conditionList.get(position).getId();
                    } else if (linStatus.getVisibility() == View.VISIBLE) {
                        statusCondition = conditionList.get(position).getId();
                    } else if (linDoing.getVisibility() == View.VISIBLE) {
                        doingCondition = conditionList.get(position).getId();
                    } else if (linResponsible.getVisibility() == View.VISIBLE) {
                        responsibleCondition = conditionList.get(position).getId();
                    } else if (linWatcher.getVisibility() == View.VISIBLE) {
                        watcherCondition = conditionList.get(position).getId();
                    } else if (linRelated.getVisibility() == View.VISIBLE) {
                        relatedCondition = conditionList.get(position).getId();
                    } else if (linCitizen.getVisibility() == View.VISIBLE) {
                        citizenCondition = conditionList.get(position).getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The dropdown opens after one typed character, and tokens are comma-separated.
        doing.setThreshold(1);
        doing.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        doing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the field to a single typed token and triggers the lookup. The text is
            // normalised with toEnNumber and split on commas, and the comma count is stored. Text
            // containing the app's package prefix is wiped. Unless a click has just set
            // selectedDoing, a non-empty single token without com. goes to getUsers with type code
            // 2, which fills doingList and the dropdown.
            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = doing.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountDoing = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    doing.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        doing.setText("");
                    }
                }
                if (selectedDoing) {
                    selectedDoing = false;
                } else {
                    if (selectionCountDoing < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, doing.getText().toString(), doing, 2, null);
                        }
                    }
                }
            }
        });

        // A pick inside doingList becomes the field's only chip and sets the id and title the
        // filter button will send. A second pick shows only the limit toast. Clearing the text
        // afterwards fires the watcher, which consumes selectedDoing and skips a new lookup.
        doing.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedDoing = true;
            if (doingList.size() > position) {
                if (optionsSelectedDoing.size() < 1) {
                    {
                        OPTION e = doingList.get(position);
                        optionsSelectedDoing.add(e);
                        selectedDoingId = e.getId();
                        selectedDoingTitle = e.getTitle();
                        adapterAutoDoing.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                doing.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = doingList.get(position);
                doing.setText("");
                if (optionsSelectedDoing.size() < 1) {
                    if (optionsSelectedDoing.size() > 0) {
                        for (int i = 0; i < optionsSelectedDoing.size(); i++) {
                            if (optionsSelectedDoing.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedDoing.add(option);
                            selectedDoingId = option.getId();
                            selectedDoingTitle = option.getTitle();
                            adapterAutoDoing.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedDoing.add(option);
                        selectedDoingId = option.getId();
                        selectedDoingTitle = option.getTitle();
                        adapterAutoDoing.notifyDataSetChanged();
                        doing.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        // Responsible field: same watcher and click rules as the doing field, with type code 3 and
        // responsibleList.
        responsible.setThreshold(1);
        responsible.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        responsible.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = responsible.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountResponsible = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    responsible.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        responsible.setText("");
                    }
                }
                if (selectedResponsible) {
                    selectedResponsible = false;
                } else {
                    if (selectionCountResponsible < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, responsible.getText().toString(), responsible, 3, null);
                        }
                    }
                }
            }
        });

        // A pick fills the single responsible chip and sets selectedResponsibleId, which
        // validation for type position 13 requires.
        responsible.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedResponsible = true;
            if (responsibleList.size() > position) {
                if (optionsSelectedResponsible.size() < 1) {
                    OPTION e = responsibleList.get(position);
                    {
                        optionsSelectedResponsible.add(e);
                        selectedResponsibleId = e.getId();
                        selectedResponsibleTitle = e.getTitle();
                        AdapterAutoResponsible.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                responsible.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = responsibleList.get(position);
                responsible.setText("");
                if (optionsSelectedResponsible.size() < 1) {
                    if (optionsSelectedResponsible.size() > 0) {
                        for (int i = 0; i < optionsSelectedResponsible.size(); i++) {
                            if (optionsSelectedResponsible.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedResponsible.add(option);
                            selectedResponsibleId = option.getId();
                            selectedResponsibleTitle = option.getTitle();
                            AdapterAutoResponsible.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedResponsible.add(option);
                        selectedResponsibleId = option.getId();
                        selectedResponsibleTitle = option.getTitle();
                        AdapterAutoResponsible.notifyDataSetChanged();
                        responsible.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        // Watcher field: same rules, with type code 4 and watcherList.
        watcher.setThreshold(1);
        watcher.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        watcher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = watcher.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountWatcher = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    watcher.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        watcher.setText("");
                    }
                }
                if (selectedWatcher) {
                    selectedWatcher = false;
                } else {
                    if (selectionCountWatcher < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, watcher.getText().toString(), watcher, 4, null);
                        }
                    }
                }
            }
        });

        // A pick fills the single watcher chip and sets selectedWatcherId for type position 14.
        watcher.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedWatcher = true;
            if (watcherList.size() > position) {
                if (optionsSelectedWatcher.size() < 1) {
                    OPTION e = watcherList.get(position);
                    {
                        optionsSelectedWatcher.add(e);
                        selectedWatcherId = e.getId();
                        selectedWatcherTitle = e.getTitle();
                        adapterAutoWatcher.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                watcher.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = watcherList.get(position);
                watcher.setText("");
                if (optionsSelectedWatcher.size() < 1) {
                    if (optionsSelectedWatcher.size() > 0) {
                        for (int i = 0; i < optionsSelectedWatcher.size(); i++) {
                            if (optionsSelectedWatcher.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedWatcher.add(option);
                            selectedWatcherId = option.getId();
                            selectedWatcherTitle = option.getTitle();
                            adapterAutoWatcher.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedWatcher.add(option);
                        selectedWatcherId = option.getId();
                        selectedWatcherTitle = option.getTitle();
                        adapterAutoWatcher.notifyDataSetChanged();
                        watcher.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        // Related field: same rules, with type code 5 and relatedList.
        related.setThreshold(1);
        related.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        related.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = related.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountRelated = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    related.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        related.setText("");
                    }
                }
                if (selectedRelated) {
                    selectedRelated = false;
                } else {
                    if (selectionCountRelated < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, related.getText().toString(), related, 5, null);
                        }
                    }
                }
            }
        });

        // A pick fills the single related chip and sets selectedRelatedId for type position 15.
        related.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedRelated = true;
            if (relatedList.size() > position) {
                if (optionsSelectedRelated.size() < 1) {
                    OPTION e = relatedList.get(position);
                    {
                        optionsSelectedRelated.add(e);
                        selectedRelatedId = e.getId();
                        selectedRelatedTitle = e.getTitle();
                        adapterAutoRelated.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                related.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = relatedList.get(position);
                related.setText("");
                if (optionsSelectedRelated.size() < 1) {
                    if (optionsSelectedRelated.size() > 0) {
                        for (int i = 0; i < optionsSelectedRelated.size(); i++) {
                            if (optionsSelectedRelated.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedRelated.add(option);
                            selectedRelatedId = option.getId();
                            selectedRelatedTitle = option.getTitle();
                            adapterAutoRelated.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedRelated.add(option);
                        selectedRelatedId = option.getId();
                        selectedRelatedTitle = option.getTitle();
                        adapterAutoRelated.notifyDataSetChanged();
                        related.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });


        // Citizen field: same rules, with type code 6 and citizenList.
        citizen.setThreshold(1);
        citizen.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        citizen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = citizen.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountCitizen = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    citizen.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        citizen.setText("");
                    }
                }
                if (selectedCitizen) {
                    selectedCitizen = false;
                } else {
                    if (selectionCountCitizen < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, citizen.getText().toString(), citizen, 6, null);
                        }
                    }
                }
            }
        });

        // A pick fills the single citizen chip and sets selectedCitizenId for type position 16.
        citizen.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedCitizen = true;
            if (citizenList.size() > position) {
                if (optionsSelectedCitizen.size() < 1) {
                    OPTION e = citizenList.get(position);
                    {
                        optionsSelectedCitizen.add(e);
                        selectedCitizenId = e.getId();
                        selectedCitizenTitle = e.getTitle();
                        adapterAutoCitizen.notifyDataSetChanged();
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                citizen.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = LazyAdapterAutoComplete.selectedOp.get(0);
                option = citizenList.get(position);
                citizen.setText("");
                if (optionsSelectedCitizen.size() < 1) {
                    if (optionsSelectedCitizen.size() > 0) {
                        for (int i = 0; i < optionsSelectedCitizen.size(); i++) {
                            if (optionsSelectedCitizen.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            optionsSelectedCitizen.add(option);
                            selectedCitizenId = option.getId();
                            selectedCitizenTitle = option.getTitle();
                            adapterAutoCitizen.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedCitizen.add(option);
                        selectedCitizenId = option.getId();
                        selectedCitizenTitle = option.getTitle();
                        adapterAutoCitizen.notifyDataSetChanged();
                        citizen.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });

        // Project filter field. Its watcher follows the same token rules, but calls getProject
        // instead of getUsers.
        project = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.project);
        project.setThreshold(1);
        project.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        project.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = project.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountP = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    project.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        project.setText("");
                    }
                }
                if (selectedP) {
                    selectedP = false;
                } else {
                    if (selectionCountP < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getProject(context, project.getText().toString(), project, null);
                        }
                    }
                }
            }
        });

        // Unlike the user fields, a pick from projectList is appended without a size check. The
        // latest pick sets selectedTaskId and selectedProjectTitle.
        project.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedP = true;
            if (projectList.size() > position) {
                OPTION e = projectList.get(position);
                {
                    optionsSelectedPP.add(e);
                    selectedProjectTitle = e.getTitle();
                    selectedTaskId = e.getId();
                    adapterAuto11.notifyDataSetChanged();
                }
                project.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = projectList.get(position);
                project.setText("");
                if (optionsSelectedPP.size() < 1) {
                    if (optionsSelectedPP.size() > 0) {
                        for (int i = 0; i < optionsSelectedPP.size(); i++) {
                            if (optionsSelectedPP.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            selectedTaskId = option.getId();
                            optionsSelectedPP.add(option);
                            adapterAuto11.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedPP.add(option);
                        selectedTaskId = option.getId();
                        adapterAuto11.notifyDataSetChanged();
                        project.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });
        // Phones lay chips out in one horizontal row and tablets in two vertical columns; isTablet
        // decides which.
        projectRecycler1 = findViewById(R.id.projectRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManager;
        if (!isTablet(context))
            aStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

        projectRecycler1.setLayoutManager(aStaggeredGridLayoutManager);
        projectRecycler1.setNestedScrollingEnabled(false);
        projectRecycler1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        adapterAuto11 = new LazyAdapterAuto(context, optionsSelectedPP, false, 1);
        projectRecycler1.setAdapter(adapterAuto11);
        adapterAuto11.notifyDataSetChanged();
        // Creator filter field, type code 7. The first branch of its click handler appends without
        // a size check and sets selectedCreatorId.
        creator = (AppCompatMultiAutoCompleteTextView) findViewById(R.id.creator);
        creator.setThreshold(1);
        creator.setTokenizer(new AppCompatMultiAutoCompleteTextView.CommaTokenizer());
        creator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan i[] = creator.getText().getSpans(0, s.length(), StyleSpan.class);
                String[] split = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCountCreator = split.length - 1;
                if (split[split.length - 1].contains("com.quatalix")) {
                    creator.setText("");
                } else if (!split[0].equals("")) {
                    if (split[0].contains("com.quatalix")) {
                        creator.setText("");
                    }
                }
                if (selectedCreator) {
                    selectedCreator = false;
                } else {
                    if (selectionCountCreator < 1 && !s.toString().equals("")) {
                        if (!s.toString().contains("com.")) {
                            getUsers(context, creator.getText().toString(), creator, 7, null);
                        }
                    }
                }
            }
        });

        creator.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            selectedCreator = true;
            if (creatorList.size() > position) {
                OPTION e = creatorList.get(position);
                {
                    optionsSelectedCreator.add(e);
                    selectedCreatorTitle = e.getTitle();
                    selectedCreatorId = e.getId();
                    adapterAutoCreator.notifyDataSetChanged();
                }
                creator.setText("");
            } else if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                boolean com = false;
                OPTION option = creatorList.get(position);
                creator.setText("");
                if (optionsSelectedCreator.size() < 1) {
                    if (optionsSelectedCreator.size() > 0) {
                        for (int i = 0; i < optionsSelectedCreator.size(); i++) {
                            if (optionsSelectedCreator.get(i).getTitle().equals(option.getTitle())) {
                                com = true;
                            }
                        }
                        if (!com) {
                            selectedCreatorId = option.getId();
                            optionsSelectedCreator.add(option);
                            adapterAutoCreator.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelectedCreator.add(option);
                        selectedTaskId = option.getId();
                        adapterAuto11.notifyDataSetChanged();
                        project.setText("");
                    }
                } else {
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
            } else if (LazyAdapterAutoComplete.selectedOp != null) {
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
            }
        });
        creatorRecycler1 = findViewById(R.id.creatorRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManager1;
        if (!isTablet(context))
            aStaggeredGridLayoutManager1 = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManager1 = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        creatorRecycler1.setLayoutManager(aStaggeredGridLayoutManager1);
        creatorRecycler1.setNestedScrollingEnabled(false);
        creatorRecycler1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        adapterAutoCreator = new LazyAdapterAuto(context, optionsSelectedCreator, false, 1);
        creatorRecycler1.setAdapter(adapterAutoCreator);
        adapterAutoCreator.notifyDataSetChanged();

        doingRecycler = findViewById(R.id.doingRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerDoing;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerDoing = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerDoing = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

        doingRecycler.setLayoutManager(aStaggeredGridLayoutManagerDoing);
        doingRecycler.setNestedScrollingEnabled(false);
        doingRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        adapterAutoDoing = new LazyAdapterAuto(context, optionsSelectedDoing, false, 1);
        doingRecycler.setAdapter(adapterAutoDoing);
        adapterAutoDoing.notifyDataSetChanged();


        responsibleRecycler = findViewById(R.id.responsibleRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerResponsible;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerResponsible = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerResponsible = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

        responsibleRecycler.setLayoutManager(aStaggeredGridLayoutManagerResponsible);
        responsibleRecycler.setNestedScrollingEnabled(false);
        responsibleRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        AdapterAutoResponsible = new LazyAdapterAuto(context, optionsSelectedResponsible, false, 1);
        responsibleRecycler.setAdapter(AdapterAutoResponsible);
        AdapterAutoResponsible.notifyDataSetChanged();


        watcherRecycler = findViewById(R.id.watcherRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerWatcher;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerWatcher = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerWatcher = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        watcherRecycler.setLayoutManager(aStaggeredGridLayoutManagerWatcher);
        watcherRecycler.setNestedScrollingEnabled(false);
        watcherRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        adapterAutoWatcher = new LazyAdapterAuto(context, optionsSelectedWatcher, false, 1);
        watcherRecycler.setAdapter(adapterAutoWatcher);
        adapterAutoWatcher.notifyDataSetChanged();


        relatedRecycler = findViewById(R.id.relatedRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerRelated;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerRelated = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerRelated = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        relatedRecycler.setLayoutManager(aStaggeredGridLayoutManagerRelated);
        relatedRecycler.setNestedScrollingEnabled(false);
        relatedRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        adapterAutoRelated = new LazyAdapterAuto(context, optionsSelectedRelated, false, 1);
        relatedRecycler.setAdapter(adapterAutoRelated);
        adapterAutoRelated.notifyDataSetChanged();

        citizenRecycler = findViewById(R.id.citizenRecycler1);
        StaggeredGridLayoutManager aStaggeredGridLayoutManagerCitizen;
        if (!isTablet(context))
            aStaggeredGridLayoutManagerCitizen = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        else
            aStaggeredGridLayoutManagerCitizen = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        citizenRecycler.setLayoutManager(aStaggeredGridLayoutManagerCitizen);
        citizenRecycler.setNestedScrollingEnabled(false);
        citizenRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        adapterAutoCitizen = new LazyAdapterAuto(context, optionsSelectedCitizen, false, 1);
        citizenRecycler.setAdapter(adapterAutoCitizen);
        adapterAutoCitizen.notifyDataSetChanged();

        // Selecting a field type first moves both helper spinners back to their defaults:
        // condition index 3 (like) and operation index 1 (and). It then shows only the panel for
        // that position: 1 title, 2 priority, 3 task, 4 to 7 the creation, start, end and estimate
        // dates, 8 and 9 the start and end times, 10 project, 11 creator, 12 to 16 doing,
        // responsible, watcher, related and citizen. Position 0 or anything above 16 leaves
        // visibility unchanged.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                conditionSpinner.setSelection(3);
                operationSpinner.setSelection(1);
                if (position == 1) {
                    linTitle.setVisibility(View.VISIBLE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 2) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.VISIBLE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 3) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.VISIBLE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 4) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.VISIBLE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 5) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.VISIBLE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 6) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.VISIBLE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 7) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.VISIBLE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 8) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.VISIBLE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 9) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.VISIBLE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 10) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.VISIBLE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 11) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.VISIBLE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 12) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.VISIBLE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 13) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.VISIBLE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 14) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.VISIBLE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 15) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.VISIBLE);
                    linCitizen.setVisibility(View.GONE);
                } else if (position == 16) {
                    linTitle.setVisibility(View.GONE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        prioritySpinner = (Spinner) findViewById(R.id.prioritySpinner);
        taskSpinner = (Spinner) findViewById(R.id.taskSpinner);
        ImageView editImage = (ImageView) findViewById(R.id.icon);
        editImage.setImageResource(R.drawable.ic_tasklist);
        TextView editTitle = (TextView) findViewById(R.id.title);
        // Screen heading; the header views come from the activity layout.
        editTitle.setText("لیست فعالیت ها");
        selectionTextP = "";
        Page = 1;
        // Tabs left on the previous instance's layout are removed before the field is pointed at
        // this layout, and getHistory adds tabs only when the count is 0.
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
        }
        tabLayout = findViewById(R.id.tabLayout);
        typeList.clear();
        // Dialog type choices. Ids none, factor, project and request are the values the server
        // receives as type, and the values compared when prefilling an edited task.
        OPTION p = new OPTION();
        p.setTitle("انتخاب کنید");
        p.setId("-1");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("بی دلیل");
        p.setId("none");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("فاکتور");
        p.setId("factor");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("پروژه");
        p.setId("project");
        typeList.add(p);
        p = new OPTION();
        p.setTitle("درخواست");
        p.setId("request");
        typeList.add(p);

        showConnection = new show_connection(this);

        // recyclerView shows every group and recyclerViewTab shows one group. Both use a single
        // vertical column in right-to-left direction, and the tab listener makes one of them
        // visible at a time.
        recyclerView = findViewById(R.id.recycler);
        StaggeredGridLayoutManager listLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        recyclerViewTab = findViewById(R.id.recyclerTab);
        StaggeredGridLayoutManager tabListLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        recyclerViewTab.setLayoutManager(tabListLayoutManager);
        recyclerViewTab.setNestedScrollingEnabled(false);
        recyclerViewTab.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addTask = (ImageView) findViewById(R.id.addTask);
        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both location permissions are checked with request code 56. Because of &&, the
                // coarse check runs only if the fine check passes, and the dialog opens only when
                // both pass right away. Otherwise onGuarantee clicks this button again after a
                // grant.
                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 56), 56) && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 56), 56)) {
                    typeAdd = "add";
                    showAddTask(null, context, null);
                }
            }
        });

        loading_progressBar = (ProgressBar) findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        linFilter = (LinearLayout) findViewById(R.id.linFilter);
        showFilter = (ImageView) findViewById(R.id.filterShow);
        // Toggles the filter panel. Opening it starts on the title field by selecting type
        // position 1.
        showFilter.setOnClickListener(v -> {
            if (linFilter.getVisibility() == View.VISIBLE) {
                linFilter.setVisibility(View.GONE);
            } else {
                linFilter.setVisibility(View.VISIBLE);
                linTitle.setVisibility(View.VISIBLE);
                typeSpinner.setSelection(1);
            }
        });
        catSpinner = (Spinner) findViewById(R.id.catSpinner);
        nodeSpinner = (Spinner) findViewById(R.id.nodeSpinner);
        placeSpinner = (Spinner) findViewById(R.id.placeSpinner);
        rel = (RelativeLayout) findViewById(R.id.rel);
        relLoading = (ProgressBar) findViewById(R.id.loadingrel);
        // Copy of the stored cas_id. The request methods read the stored value again each time
        // instead of using this field.
        cas_id = SharedPref.getDefaults("cas_id", this);
        filters = (ImageView) findViewById(R.id.filters);
        filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilters(context);
            }
        });
        btnFilter = (ImageView) findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation checks only the field chosen in the type spinner. Positions 1 to 16
                // each require their own input, and since one position matches, at most one
                // message is set. For positions 10 to 16 the requirement is a chip id, not typed
                // text.
                boolean isValid = true;
                String message = "";
                if (typeSpinner.getSelectedItemPosition() == 1) {
                    if (title.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا عنوان فیلتر را پر کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 2) {
                    if (prioritySpinner.getSelectedItemPosition() == 0) {
                        isValid = false;
                        message = "لطفا اولویت را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 3) {
                    if (taskSpinner.getSelectedItemPosition() == 0) {
                        isValid = false;
                        message = "لطفا وظیفه را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 4) {
                    if (dateCreate.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ ساخت را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 5) {
                    if (dateStart.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ شروع را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 6) {
                    if (dateEnd.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ پایان را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 7) {
                    if (dateReal.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا تاریخ تضمینی پایان را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 8) {
                    if (timeStart.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا ساعت شروع را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 9) {
                    if (timeEnd.getText().toString().equals("")) {
                        isValid = false;
                        message = "لطفا ساعت پایان را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 10) {
                    if (selectedTaskId == null) {
                        isValid = false;
                        message = "لطفا پروژه را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 11) {
                    if (selectedCreatorId == null) {
                        isValid = false;
                        message = "لطفا سازنده را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 12) {
                    if (selectedDoingId == null) {
                        isValid = false;
                        message = "لطفا انجام دهنده را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 13) {
                    if (selectedResponsibleId == null) {
                        isValid = false;
                        message = "لطفا مسئول را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 14) {
                    if (selectedWatcherId == null) {
                        isValid = false;
                        message = "لطفا ناظر را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 15) {
                    if (selectedRelatedId == null) {
                        isValid = false;
                        message = "لطفا فرد مرتبط را انتخاب کنید.";
                    }
                }
                if (typeSpinner.getSelectedItemPosition() == 16) {
                    if (selectedCitizenId == null) {
                        isValid = false;
                        message = "لطفا سیستم شهرسازی را انتخاب کنید.";
                    }
                }

                // When valid, the panel resets to the title field and closes. Then every input
                // that holds a value becomes a criterion, not just the selected one. Each block
                // creates searchArray if it is null, appends two chips and one object, and resets
                // its input, condition and operation.
                if (isValid) {
                    linTitle.setVisibility(View.VISIBLE);
                    linPriority.setVisibility(View.GONE);
                    linProject.setVisibility(View.GONE);
                    linCreator.setVisibility(View.GONE);
                    linDateCreate.setVisibility(View.GONE);
                    linDateStart.setVisibility(View.GONE);
                    linDateEnd.setVisibility(View.GONE);
                    linDateReal.setVisibility(View.GONE);
                    linTimeEnd.setVisibility(View.GONE);
                    linTimeStart.setVisibility(View.GONE);
                    linStatus.setVisibility(View.GONE);
                    linTask.setVisibility(View.GONE);
                    linDoing.setVisibility(View.GONE);
                    linResponsible.setVisibility(View.GONE);
                    linWatcher.setVisibility(View.GONE);
                    linRelated.setVisibility(View.GONE);
                    linFilter.setVisibility(View.GONE);
                    linCitizen.setVisibility(View.GONE);
                    typeSpinner.setSelection(1);

                    if (!title.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("title");
                        // The chip's value is its index in filterList at insertion. With 4 chips
                        // already present, the title chip gets 4 and its operation chip 5.
                        item.setValue(String.valueOf(filterList.size()));
                        // The display text wraps the title in % for every condition except
                        // exactly, which shows it quoted. Only the chip text changes; the
                        // condition itself goes into con.
                        if (!titleCondition.equals("exactly")) {
                            item.setTitle("عنوان: %" + title.getText().toString() + "%");
                        } else {
                            item.setTitle("عنوان:='" + title.getText().toString() + "'");
                        }
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("titleOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (titleOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            // The server object: key names the column, value holds the typed text,
                            // and value1 is added only for between, taken from the text input.
                            // Operation, con and the display fields complete the object.
                            object.put("key", "task.title");
                            object.put("value", title.getText().toString());
                            if (titleCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", titleOperation);
                            object.put("search_type_fa", "عنوان");
                            object.put("search_field_type", "text");
                            object.put("con", titleCondition);
                            searchArray.put(object);
                        } catch (JSONException e) {
                            // JSONObject.put throws only for a null name or a non-finite number,
                            // and neither occurs here; the checked exception is rethrown
                            // unchecked.
                            throw new RuntimeException(e);
                        }
                        title.setText("");
                        titleCondition = "like";
                        titleOperation = "and";
                    }
                    // getHistory builds the priority spinner's adapter from priorityList, so the
                    // spinner position indexes that list. The chip shows the option's title, and
                    // the server receives its id.
                    if (prioritySpinner.getSelectedItemPosition() != 0) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("priority");
                        item.setValue(String.valueOf(filterList.size()));
                        if (!priorityCondition.equals("exactly")) {
                            item.setTitle("اولویت:%" + priorityList.get(prioritySpinner.getSelectedItemPosition()).getTitle() + "%");

                        } else {
                            item.setTitle("اولویت='" + priorityList.get(prioritySpinner.getSelectedItemPosition()).getTitle() + "'");
                        }
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("priorityOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (priorityOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.priority");
                            object.put("value", priorityList.get(prioritySpinner.getSelectedItemPosition()).getId());
                            if (priorityCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", priorityOperation);
                            object.put("search_type_fa", "اولویت");
                            object.put("search_field_type", "optional");
                            object.put("con", priorityCondition);
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        prioritySpinner.setSelection(0);
                        priorityCondition = "like";
                        priorityOperation = "and";
                    }
                    // Task criterion: same pattern as priority, indexing tasksList and sending the
                    // option id under task.task.
                    if (taskSpinner.getSelectedItemPosition() != 0) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("task");
                        item.setValue(String.valueOf(filterList.size()));
                        if (!taskCondition.equals("exactly")) {
                            item.setTitle("وظیفه:%" + tasksList.get(taskSpinner.getSelectedItemPosition()).getTitle() + "%");

                        } else {
                            item.setTitle("وظیفه='" + tasksList.get(taskSpinner.getSelectedItemPosition()).getTitle() + "'");
                        }
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("taskOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (taskOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.task");
                            object.put("value", tasksList.get(taskSpinner.getSelectedItemPosition()).getId());
                            if (taskCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", taskOperation);
                            object.put("con", taskCondition);
                            object.put("search_type_fa", "وظیفه");
                            object.put("search_field_type", "optional");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        taskSpinner.setSelection(0);
                        taskCondition = "like";
                        taskOperation = "and";
                    }
                    // Date criteria use the raw year/MM/dd text as both the chip title and the
                    // value. between adds the second date from toDate.
                    if (!dateCreate.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateCreate");
                        item.setTitle(dateCreate.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateCreateOperation");
                        if (dateCreateOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {

                            object.put("key", "task.creation_date");
                            object.put("value", dateCreate.getText().toString());
                            if (dateCreateCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateCreateOperation);
                            object.put("con", dateCreateCondition);
                            object.put("search_type_fa", "تاریخ ساخت");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateCreate.setText("");
                        dateCreateCondition = "like";
                        dateCreateOperation = "and";
                    }
                    // Start date criterion under task.date_start; same rules as the creation date.
                    if (!dateStart.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateStart");
                        item.setTitle(dateStart.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateStartOperation");
                        if (dateStartOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.date_start");
                            object.put("value", dateStart.getText().toString());
                            if (dateStartCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateStartOperation);
                            object.put("con", dateStartCondition);
                            object.put("search_type_fa", "تاریخ شروع");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateStart.setText("");
                        dateStartCondition = "like";
                        dateStartOperation = "and";
                    }
                    // End date criterion under task.date_end.
                    if (!dateEnd.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateEnd");
                        item.setTitle(dateEnd.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateEndOperation");
                        if (dateEndOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.date_end");
                            object.put("value", dateEnd.getText().toString());
                            if (dateEndCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateEndOperation);
                            object.put("con", dateEndCondition);
                            object.put("search_type_fa", "تاریخ پایان");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateEnd.setText("");
                        dateEndCondition = "like";
                        dateEndOperation = "and";
                    }
                    // Estimate date criterion under task.date_estimate.
                    if (!dateReal.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("dateReal");
                        item.setValue(String.valueOf(filterList.size()));
                        item.setTitle(dateReal.getText().toString());
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("dateRealOperation");
                        if (dateRealOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.date_estimate");
                            object.put("value", dateReal.getText().toString());
                            if (dateRealCondition.equals("between")) {
                                object.put("value1", toDate.getText().toString());
                            }
                            object.put("operation", dateRealOperation);
                            object.put("con", dateRealCondition);
                            object.put("search_type_fa", "تاریخ تضمینی پایان");
                            object.put("search_field_type", "date");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        dateReal.setText("");
                        dateRealCondition = "like";
                        dateRealOperation = "and";
                    }

                    // Time criteria send HH:mm text, and between takes value1 from toTime.
                    if (!timeStart.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("timeStart");
                        item.setTitle(timeStart.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("timeStartOperation");
                        item.setValue(String.valueOf(filterList.size()));
                        if (timeStartOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.time_start");
                            object.put("value", timeStart.getText().toString());
                            if (timeStartCondition.equals("between")) {
                                object.put("value1", toTime.getText().toString());
                            }
                            object.put("operation", timeStartOperation);
                            object.put("con", timeStartCondition);
                            object.put("search_type_fa", "ساعت شروع");
                            object.put("search_field_type", "time");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        timeStart.setText("");
                        timeStartCondition = "like";
                        timeStartOperation = "and";
                    }
                    if (!timeEnd.getText().toString().equals("")) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("timeEnd");
                        item.setTitle(timeEnd.getText().toString());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("timeEndOperation");
                        if (timeEndOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.time_end");
                            object.put("value", timeEnd.getText().toString());
                            if (timeEndCondition.equals("between")) {
                                object.put("value1", toTime.getText().toString());
                            }
                            object.put("operation", timeEndOperation);
                            object.put("con", timeEndCondition);
                            object.put("search_type_fa", "ساعت پایان");
                            object.put("search_field_type", "time");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        timeEnd.setText("");
                        timeEndCondition = "like";
                        timeEndOperation = "and";
                    }
                    // Project criterion. It sends the selected id under task.type_value, without a
                    // search_field_type.
                    if (selectedTaskId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("project");
                        item.setTitle(selectedProjectTitle);
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("titleOperation");
                        if (titleOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.type_value");
                            object.put("value", selectedTaskId);
                            if (projectCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", projectOperation);
                            object.put("con", projectCondition);
                            object.put("search_type_fa", "پروژه");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedTaskId = null;
                        projectCondition = "like";
                        projectOperation = "and";
                    }
                    // User-role criteria send the chosen user's id. Each role has its own key
                    // string, and all of them use search_field_type users.
                    if (selectedDoingId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("doing");
                        item.setTitle(selectedDoingTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("doingOperation");
                        if (doingOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#15");
                            object.put("value", selectedDoingId);
                            if (doingCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", doingOperation);
                            object.put("con", doingCondition);
                            object.put("search_type_fa", "انجام دهنده");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedDoingTitle = null;
                        selectedDoingId = null;
                        doingCondition = "like";
                        doingOperation = "and";
                    }
                    if (selectedResponsibleId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("responsible");
                        item.setTitle(selectedResponsibleTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("responsibleOperation");
                        if (responsibleOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#16");
                            object.put("value", selectedResponsibleId);
                            if (responsibleCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", responsibleOperation);
                            object.put("con", responsibleCondition);
                            object.put("search_type_fa", "مسئول");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedResponsibleId = null;
                        selectedResponsibleTitle = null;
                        responsibleCondition = "like";
                        responsibleOperation = "and";
                    }
                    if (selectedWatcherId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("watcher");
                        item.setTitle(selectedWatcherTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("watcherOperation");
                        if (watcherOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#17");
                            object.put("value", selectedWatcherId);
                            if (watcherCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", watcherOperation);
                            object.put("con", watcherCondition);
                            object.put("search_type_fa", "ناظر");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedWatcherId = null;
                        selectedWatcherTitle = null;
                        watcherCondition = "like";
                        watcherOperation = "and";
                    }
                    if (selectedRelatedId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("related");
                        item.setTitle(selectedRelatedTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("relatedOperation");
                        if (relatedOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#27");
                            object.put("value", selectedRelatedId);
                            if (relatedCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", relatedOperation);
                            object.put("con", relatedCondition);
                            object.put("search_type_fa", "فرد مرتبط");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedRelatedId = null;
                        selectedRelatedTitle = null;
                        relatedCondition = "like";
                        relatedOperation = "and";
                    }
                    if (selectedCitizenId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("citizen");
                        item.setTitle(selectedCitizenTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("citizenOperation");
                        if (citizenOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task_users_set#32");
                            object.put("value", selectedCitizenId);
                            if (citizenCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", citizenOperation);
                            object.put("con", citizenCondition);
                            object.put("search_type_fa", "سیستم شهرسازی");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        selectedCitizenId = null;
                        selectedCitizenTitle = null;
                        citizenCondition = "like";
                        citizenOperation = "and";
                    }
                    // The creator criterion uses the key creator and also clears the creator text
                    // field.
                    if (selectedCreatorId != null) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("creator");
                        item.setTitle(selectedCreatorTitle);
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("creatorOperation");
                        if (creatorOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "creator");
                            object.put("value", selectedCreatorId);
                            if (creatorCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", creatorOperation);
                            object.put("con", creatorCondition);
                            object.put("search_type_fa", "سازنده");
                            object.put("search_field_type", "users");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        creator.setText("");
                        selectedCreatorId = null;
                        selectedCreatorTitle = null;
                        creatorCondition = "like";
                        creatorOperation = "and";
                    }
                    // Status criterion. The spinner position indexes statusList, and the server
                    // receives the option id under task.status.
                    if (statusSpinner.getSelectedItemPosition() != 0) {
                        if (searchArray == null) {
                            searchArray = new JSONArray();
                        }
                        OPTION item = new OPTION();
                        item.setId("status");
                        item.setTitle(statusList.get(statusSpinner.getSelectedItemPosition()).getTitle());
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("statusOperation");
                        if (statusOperation.equals("and")) {
                            item.setTitle("و");
                        } else {
                            item.setTitle("یا");
                        }
                        item.setValue(String.valueOf(filterList.size()));
                        filterList.add(item);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("key", "task.status");
                            object.put("value", statusList.get(statusSpinner.getSelectedItemPosition()).getId());
                            if (statusCondition.equals("between")) {
                                object.put("value1", to.getText().toString());
                            }
                            object.put("operation", statusOperation);
                            object.put("con", statusCondition);
                            object.put("search_type_fa", "وضعیت");
                            object.put("search_field_type", "optional");
                            searchArray.put(object);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        statusSpinner.setSelection(0);
                        statusCondition = "like";
                        statusOperation = "and";
                    }
                    // The delete and save chips are added after the first applied batch only, so
                    // later criteria land after them in filterList.
                    if (!hasDelete) {
                        hasDelete = true;
                        OPTION item = new OPTION();
                        item.setId("delete");
                        item.setValue("delete");
                        item.setTitle("حذف همه");
                        filterList.add(item);
                        item = new OPTION();
                        item.setId("save");
                        item.setValue("save");
                        item.setTitle("ذخیره به عنوان فیلترهای من");
                        filterList.add(item);
                    }
                    // The chips are redrawn, the panel closes and the list reloads with the new
                    // searchArray.
                    adapterFilter.notifyDataSetChanged();
                    linFilter.setVisibility(View.GONE);
                    getHistory(context, "");
                } else {
                    show_toast.show(context, "کاربر گرامی!", message, 1);
                }
            }
        });
        // Created after the filter button's listener is set. That listener runs only on a later
        // click, by which time adapterFilter exists.
        adapterFilter = new LazyAdapterFilter(this, filterList);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filterRecycler);
        GridLayoutManager gLayoutManagerBalance = new GridLayoutManager(context, 2);
        // Items whose view type is one of the listed layouts span both columns. Every other type
        // takes one column, so two short chips share a row.
        gLayoutManagerBalance.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapterFilter.getItemViewType(position)) {
                    case R.layout.item_auto_complete_with_type:
                    case R.layout.item_branch:
                    case R.layout.item_ballon:
                    case R.layout.item_charge:
                    case R.layout.item_auto_complete_task:
                        return 2;
                    case R.layout.hdp_mdtp_time_title_view:
                    case 1:
                    default:
                        return 1;
                }
            }
        });
        filterRecyclerView.setLayoutManager(gLayoutManagerBalance);
        filterRecyclerView.setNestedScrollingEnabled(false);
        filterRecyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        filterRecyclerView.setAdapter(adapterFilter);
        adapterFilter.notifyDataSetChanged();
        adapter = new LazyAdapterTask(this, itemList);
        adapterTab = new LazyAdapterTask(this, itemsTabList);
        recyclerView.setAdapter(adapter);
        recyclerViewTab.setAdapter(adapterTab);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Loads the next page once the tab list is scrolled to its end.
        recyclerViewTab.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling can request more. canScrollVertically receives the list
                // size as its direction. With the single group loaded that is 1, which asks
                // whether the list can still scroll down, so false means the end was reached.
                if (!loading) {
                    if (dy > 0) {
                        if (!recyclerView.canScrollVertically(itemsTabList.size())) {
                            loading = true;
                            Page++;
                            // getList receives the selected tab's tag as the status filter,
                            // relLoading as its progress bar, and the tab position.
                            getList(context, String.valueOf(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag()), relLoading, tabLayout.getSelectedTabPosition());

                        }
                    }
                }
            }
        });
        // Launch extras prefill searchArray before the first load. A project id becomes a
        // task.type_value criterion; otherwise a non-empty key is used with its value. Both use
        // the default operation and condition.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("project") != null) {
                searchArray = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("key", "task.type_value");
                    object.put("value", getIntent().getExtras().getString("project"));
                    object.put("operation", taskOperation);
                    object.put("con", taskCondition);
                    searchArray.put(object);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (getIntent().getExtras().get("key") != null) {
                if (!getIntent().getExtras().getString("key").equals("")) {
                    searchArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("key", getIntent().getExtras().getString("key"));
                        object.put("value", getIntent().getExtras().getString("value"));
                        object.put("operation", taskOperation);
                        object.put("con", taskCondition);
                        searchArray.put(object);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // First load at page 1, using whatever searchArray holds.
        getHistory(this, "");
    }

    /**
     * Builds the add/edit dialog. A null task, or one without an id, means add; otherwise the
     * fields are prefilled and the request is sent as update. Choices made in the dialog are
     * written into that same TASK object. The save handler completes it and passes it to addTask
     * along with this dialog and the caller's dialog.
     */
    public static void showAddTask(final TASK task, final Context con, final Dialog dialog) {
        hasProj = false;
        EditText title, description, location;
        TextView dateStart, dateEnd, dateReal, timeStart, timeEnd;
        PersianCalendar persianCalendar = new PersianCalendar();
        final DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                (DatePickerDialogFa.OnDateSetListener) con,
                persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(),
                persianCalendar.getPersianDay());
        // The picker class keeps its context and min/max limits in static fields. They are reset
        // here, and again in each date click handler, so limits set by an earlier picker don't
        // carry over.
        DatePickerDialogFa.context = con;
        DatePickerDialogFa.minD = null;
        DatePickerDialogFa.maxD = null;
        // Osmdroid configuration
        final org.osmdroid.config.IConfigurationProvider osmdroidConfig = Configuration.getInstance();
        // osmdroid reads its settings from the default shared preferences, and this has to happen
        // before the MapView loads tiles.
        osmdroidConfig.load(con, PreferenceManager.getDefaultSharedPreferences(con));

        // The selection lists are static, so choices from an earlier dialog are cleared.
        optionsSelectedU.clear();
        optionsSelectedPP.clear();
        optionsSelectedF.clear();
        optionsSelectedR.clear();
        optionsSelectedP.clear();
        selectedUsers.clear();
        usersType.clear();
        // One-element arrays let the inner classes and lambdas below change a value captured from
        // this method.
        final boolean[] isSelect = {false};
        final TASK editTask;
        if (task == null) {
            editTask = new TASK();
        } else {
            editTask = task;
        }
        // Update mode is decided only by whether the task has an id; addTask sends it as type_sys.
        if (editTask.getId() != null) {
            typeAdd = "update";
        } else {
            typeAdd = "add";
        }
        // Opening this dialog replaces any filters or add dialog still on screen.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(con);
        d.setCancelable(true);
        d.getWindow();
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_add_task);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView close = d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        // Two final names for the same TASK, so inner classes can capture it. Every change made
        // through either name lands in the object addTask sends.
        TASK finalEditTask = editTask;
        final TASK finalEditTask1 = editTask;
        title = d.findViewById(R.id.title);
        if (editTask.getTitle() != null) {
            title.setText(editTask.getTitle());
        }
        final LinearLayout linOther = d.findViewById(R.id.linOther);
        final ImageView swipe = d.findViewById(R.id.swipe);
        dateStart = d.findViewById(R.id.dateStart);
        dateReal = d.findViewById(R.id.dateReal);
        if (editTask.getDate_start() != null) {
            dateStart.setText(editTask.getDate_start());
        }
        locationMap = d.findViewById(R.id.locationMap);
        frame = d.findViewById(R.id.nav_host_fragment);
        scrollView = d.findViewById(R.id.scroll);
        map = d.findViewById(R.id.mapView);
        // Standard tile source, with zoom buttons and pinch zoom enabled, starting at zoom level
        // 14.
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(true);
        map.setMultiTouchControls(true);
        mapController = map.getController();
        mapController.setZoom(14);

        dateEnd = d.findViewById(R.id.dateEnd);
        // setLocation runs 500 ms later, after this method has shown the dialog. A task with both
        // coordinates non-empty is centred on them. Otherwise 0,0 is passed, which setLocation
        // treats as no location and replaces with the stored base location. Non-numeric coordinate
        // text would make parseDouble throw.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (finalEditTask1.getLocation_lat() != null && finalEditTask1.getLocation_lon() != null && !finalEditTask1.getLocation_lat().equals("") && !finalEditTask1.getLocation_lon().equals("")) {
                    setLocation(Double.parseDouble(finalEditTask1.getLocation_lat()), Double.parseDouble(finalEditTask1.getLocation_lon()));
                } else {
                    setLocation(0.0, 0.0);
                }
            }
        };
        handler.postDelayed(runnable, 500);
        TextView finalDateStart = dateStart;
        // Start date picker. Its upper limit is the end date when one is set, otherwise the
        // estimate date, and the lower limit is then fixed in the year 1300. With neither date
        // set, the picker has no limits.
        dateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boughtTicketList.preventTwoClick(view);
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear + 1 < 10 is the same test as monthOfYear < 9: months 1 to 9
                        // get a leading zero.
                        if (monthOfYear + 1 < 10) {
                            if (dayOfMonth < 10) {
                                finalDateStart.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateStart.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                finalDateStart.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateStart.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                con.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
                MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexColor);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexColor);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexColor);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexColor);


                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!dateEnd.getText().toString().equals("")) {
                    // A date a/b/c is split into year a, month b - 1 and day c. The picker's
                    // months are zero-based, as the +1 on output shows.
                    String[] str = dateEnd.getText().toString().split("/");
                    PersianCalendar min = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    min.setPersianDate(1300, 1, 1);
                    datePickerDialog.setMinDate(min);
                    DatePickerDialogFa.minD = min;

                    PersianCalendar maxi = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    maxi.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMaxDate(maxi);
                    DatePickerDialogFa.maxD = maxi;
                    Log.e("max2", min.getPersianLongDate());

                } else {
                    if (!dateReal.getText().toString().equals("")) {
                        String[] str = dateReal.getText().toString().split("/");
                        PersianCalendar min = new PersianCalendar();
                        PersianCalendar.setNewFormat = false;
                        min.setPersianDate(1300, 1, 1);
                        datePickerDialog.setMinDate(min);
                        DatePickerDialogFa.minD = min;

                        PersianCalendar maxi = new PersianCalendar(new Date().getTime());
                        PersianCalendar.setNewFormat = false;
                        maxi.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                        datePickerDialog.setMaxDate(maxi);
                        DatePickerDialogFa.maxD = maxi;
                        Log.e("max2", min.getPersianLongDate());

                    }
                }
                // Shown through a fragment transaction on the activity's framework fragment
                // manager, with the tag date.
                datePickerDialog.show(fm.beginTransaction(), "date");
            }
        });

        if (editTask.getDate_end() != null) {
            dateEnd.setText(editTask.getDate_end());
        }
        description = d.findViewById(R.id.description);
        if (editTask.getDescription() != null) {
            description.setText(editTask.getDescription());
        }

        location = d.findViewById(R.id.location);
        if (editTask.getLocation() != null) {
            location.setText(editTask.getLocation());
        }
        latitude = d.findViewById(R.id.latitude);
        longitude = d.findViewById(R.id.longitude);
        if (editTask.getLocation_lat() != null) {
            latitude.setText(editTask.getLocation_lat());
        }
        if (editTask.getLocation_lon() != null) {
            longitude.setText(editTask.getLocation_lon());
        }
        // End date picker. The lower limit is the start date when set, with a fixed upper limit in
        // the year 1450. An estimate date then replaces the upper limit, and if there was no start
        // date the lower limit becomes the year 1300. h records whether the start date set the
        // lower limit.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boughtTicketList.preventTwoClick(view);
                DatePickerDialogFa.context = con;
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear + 1 < 10) {
                            if (dayOfMonth < 10) {
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                dateEnd.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                dateEnd.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        }
                    }
                });

                TypedValue typedValue = new TypedValue();
                con.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
                MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexColor);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexColor);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexColor);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexColor);
                FragmentManager fm = ((Activity) con).getFragmentManager();
                boolean h = false;
                if (!finalDateStart.getText().toString().equals("")) {
                    h = true;
                    String[] str = finalDateStart.getText().toString().split("/");
                    PersianCalendar max = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    max.setPersianDate(1450, 11, 29);
                    datePickerDialog.setMaxDate(max);
                    DatePickerDialogFa.maxD = max;

                    PersianCalendar mini = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    mini.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMinDate(mini);
                    DatePickerDialogFa.minD = mini;
                }
                if (!dateReal.getText().toString().equals("")) {
                    String[] str = dateReal.getText().toString().split("/");
                    if (!h) {
                        PersianCalendar min = new PersianCalendar();
                        PersianCalendar.setNewFormat = false;
                        min.setPersianDate(1300, 1, 1);
                        datePickerDialog.setMinDate(min);
                        DatePickerDialogFa.minD = min;

                    }

                    PersianCalendar maxi = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    maxi.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMaxDate(maxi);
                    DatePickerDialogFa.maxD = maxi;

                }
                datePickerDialog.show(fm.beginTransaction(), "date");
            }
        };
        dateEnd.setOnClickListener(listener);
        TextView finalDateReal = dateReal;
        if (editTask.getDate_estimate() != null) {
            dateReal.setText(editTask.getDate_estimate());
        }
        // Estimate date picker. The lower limit is the end date, or the start date when there is
        // no end date, and the upper limit is fixed in 1450.
        dateReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boughtTicketList.preventTwoClick(view);
                DatePickerDialogFa.context = con;
                DatePickerDialogFa.minD = null;
                DatePickerDialogFa.maxD = null;
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear + 1 < 10) {
                            if (dayOfMonth < 10) {
                                finalDateReal.setText(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateReal.setText(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                finalDateReal.setText(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth);
                            } else {
                                finalDateReal.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            }
                        }
                    }
                });
                TypedValue typedValue = new TypedValue();
                con.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
                MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(hexColor);
                TextViewWithCircularIndicator.mCircleColor = Color.parseColor(hexColor);
                AmPmCirclesView.mSelectedColor = Color.parseColor(hexColor);
                DatePickerDialogFa.bgcolor = Color.parseColor(hexColor);
                MultiDatePickerDialog.bgcolor = Color.parseColor(hexColor);
                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!dateEnd.getText().toString().equals("")) {
                    String[] str = dateEnd.getText().toString().split("/");
                    PersianCalendar max = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    max.setPersianDate(1450, 11, 29);
                    datePickerDialog.setMaxDate(max);
                    DatePickerDialogFa.maxD = max;

                    PersianCalendar mini = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    mini.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                    datePickerDialog.setMinDate(mini);
                    DatePickerDialogFa.minD = mini;

                } else {
                    if (!finalDateStart.getText().toString().equals("")) {
                        String[] str = finalDateStart.getText().toString().split("/");
                        PersianCalendar max = new PersianCalendar();
                        PersianCalendar.setNewFormat = false;
                        max.setPersianDate(1450, 11, 29);
                        datePickerDialog.setMaxDate(max);
                        DatePickerDialogFa.maxD = max;

                        PersianCalendar mini = new PersianCalendar(new Date().getTime());
                        PersianCalendar.setNewFormat = false;
                        mini.setPersianDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                        datePickerDialog.setMinDate(mini);
                        DatePickerDialogFa.minD = mini;

                    }

                }

                datePickerDialog.show(fm.beginTransaction(), "date");

            }
        });
        timeStart = d.findViewById(R.id.timeStart);
        timeEnd = d.findViewById(R.id.timeEnd);
        if (editTask.getTime_start() != null) {
            timeStart.setText(editTask.getTime_start());
        }
        TextView finalTimeStart = timeStart;
        // Start time picker. When an end time exists, its hour and minute become the maximum, so
        // the start can't be picked after the end. The pick is written as zero-padded HH:mm.
        timeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                final TimePickerDialogFa tpd = TimePickerDialogFa.newInstance(
                        (TimePickerDialogFa.OnTimeSetListener) con,
                        hour,
                        minute,
                        true
                );
                TimePickerDialogFa.context = con;
                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!timeEnd.getText().toString().equals("")) {
                    String[] str = timeEnd.getText().toString().split(":");
                    tpd.setMaxTime(Integer.parseInt(str[0]), Integer.parseInt(str[1]), 0);
                }
                tpd.show(fm.beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minuteOfHour, int second) {
                        if (hourOfDay < 10) {
                            if (minuteOfHour < 10) {
                                finalTimeStart.setText("0" + hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeStart.setText("0" + hourOfDay + ":" + minuteOfHour);
                            }
                        } else {
                            if (minuteOfHour < 10) {
                                finalTimeStart.setText(hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeStart.setText(+hourOfDay + ":" + minuteOfHour);
                            }
                        }

                    }
                });
            }
        });
        if (editTask.getTime_end() != null) {
            timeEnd.setText(editTask.getTime_end());
        }
        TextView finalTimeEnd = timeEnd;
        // End time picker. The start time, when set, becomes its minimum.
        timeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                final TimePickerDialogFa tpd = TimePickerDialogFa.newInstance(
                        (TimePickerDialogFa.OnTimeSetListener) con,
                        hour,
                        minute,
                        true
                );
                TimePickerDialogFa.context = con;
                FragmentManager fm = ((Activity) con).getFragmentManager();
                if (!timeStart.getText().toString().equals("")) {
                    String[] str = timeStart.getText().toString().split(":");
                    tpd.setMinTime(Integer.parseInt(str[0]), Integer.parseInt(str[1]), 0);
                }
                tpd.show(fm.beginTransaction(), "time");
                tpd.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minuteOfHour, int second) {
                        if (hourOfDay < 10) {
                            if (minuteOfHour < 10) {
                                finalTimeEnd.setText("0" + hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeEnd.setText("0" + hourOfDay + ":" + minuteOfHour);
                            }
                        } else {
                            if (minuteOfHour < 10) {
                                finalTimeEnd.setText(hourOfDay + ":0" + minuteOfHour);
                            } else {
                                finalTimeEnd.setText(+hourOfDay + ":" + minuteOfHour);
                            }
                        }

                    }
                });
            }
        });
        TextView set = d.findViewById(R.id.set);

        TextView statusTitle = d.findViewById(R.id.statusTitle);
        Spinner statusSpinner = d.findViewById(R.id.statusSpinner);
        Spinner methodSpinner = d.findViewById(R.id.methodSpinner);
        // Method options are rebuilt each time. The spinner defaults to index 2 here and is set
        // again below from the task's method.
        methodList.clear();
        OPTION option = new OPTION();
        option.setId("-1");
        option.setTitle("انتخاب کنید");
        methodList.add(option);

        OPTION option6 = new OPTION();
        option6.setId("personal");
        option6.setTitle("شخصی");
        methodList.add(option6);

        OPTION option7 = new OPTION();
        option7.setId("organization");
        option7.setTitle("سازمانی");
        methodList.add(option7);
        methodSpinner.setAdapter(adapterMethod = new LazyAdapterspinner(con, methodList, null));
        adapterMethod.notifyDataSetChanged();
        methodSpinner.setSelection(2);
        // Status options come from statusList, which the latest getHistory response filled.
        statusSpinner.setAdapter(adapterStatus = new LazyAdapterspinner(con, statusList, null));
        adapterStatus.notifyDataSetChanged();
        boolean flag = false;
        // When the task's status object or plain status id matches an option, that option is
        // selected and the status row is hidden; flag remembers this so collapsing the extra
        // section hides the row again. The plain status check runs second, so it decides the final
        // visibility.
        if (editTask.getTask_status() != null) {
            boolean check = false;
            for (int i = 0; i < statusList.size(); i++) {
                if (editTask.getTask_status().getId().equals(statusList.get(i).getId())) {
                    statusSpinner.setSelection(i);
                    check = true;
                    flag = true;
                }
            }
            if (check) {
                statusSpinner.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
            } else {
                statusSpinner.setVisibility(View.VISIBLE);
                statusTitle.setVisibility(View.VISIBLE);
            }
        } else {
            statusSpinner.setVisibility(View.VISIBLE);
            statusTitle.setVisibility(View.VISIBLE);
        }
        if (editTask.getStatus() != null) {
            boolean check = false;
            for (int i = 0; i < statusList.size(); i++) {
                if (editTask.getStatus().equals(statusList.get(i).getId())) {
                    statusSpinner.setSelection(i);
                    check = true;
                    flag = true;
                }
            }
            if (check) {
                statusSpinner.setVisibility(View.GONE);
                statusTitle.setVisibility(View.GONE);
            } else {
                statusSpinner.setVisibility(View.VISIBLE);
                statusTitle.setVisibility(View.VISIBLE);
            }
        } else {
            statusSpinner.setVisibility(View.VISIBLE);
            statusTitle.setVisibility(View.VISIBLE);
        }
        boolean finalFlag = flag;
        // Expands or collapses the extra section. Expanding always shows the status row;
        // collapsing hides it only when the task's status was preset.
        swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linOther.getVisibility() == View.GONE) {
                    swipe.setImageResource(R.drawable.ic_arrow_up);
                    linOther.setVisibility(View.VISIBLE);
                    statusSpinner.setVisibility(View.VISIBLE);
                    statusTitle.setVisibility(View.VISIBLE);
                } else {
                    swipe.setImageResource(R.drawable.ic_arrow_down);
                    linOther.setVisibility(View.GONE);
                    if (finalFlag) {
                        statusTitle.setVisibility(View.GONE);
                        statusSpinner.setVisibility(View.GONE);
                    }
                }

            }
        });

        Spinner taskSpinner = d.findViewById(R.id.taskSpinner);
        taskSpinner.setAdapter(adapterTask = new LazyAdapterspinner(con, tasksList, null));
        adapterTask.notifyDataSetChanged();
        // Preselects the task's own task option by matching ids.
        for (int i = 0; i < tasksList.size(); i++) {
            if (editTask.getTask_obj() != null && editTask.getTask_obj().getId().equals(tasksList.get(i).getId())) {
                taskSpinner.setSelection(i);
            }
        }
        projectRecycler = d.findViewById(R.id.projectRecycler);
        StaggeredGridLayoutManager mLayoutManager;
        // Same phone/tablet chip layout rule as the filter panel.
        if (!isTablet(con)) {
            mLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
        }
        projectRecycler.setLayoutManager(mLayoutManager);
        projectRecycler.setNestedScrollingEnabled(false);
        projectRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);

        final LazyAdapterAuto[] adapterAutoProject = {new LazyAdapterAuto(con, optionsSelectedP, false, 1)};
        projectRecycler.setAdapter(adapterAutoProject[0]);
        adapterAutoProject[0].notifyDataSetChanged();
        //factorNumber
        RecyclerView factorRecycler = d.findViewById(R.id.factorRecycler);
        StaggeredGridLayoutManager f_mLayoutManager;
        if (!isTablet(con)) {
            f_mLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            f_mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
        }
        factorRecycler.setLayoutManager(f_mLayoutManager);
        factorRecycler.setNestedScrollingEnabled(false);
        factorRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        adapterAuto2 = new LazyAdapterAuto(con, optionsSelectedF, false, 1);
        factorRecycler.setAdapter(adapterAuto2);
        adapterAuto2.notifyDataSetChanged();
        //requestNumber
        RecyclerView requestRecycler = d.findViewById(R.id.requestRecycler);
        StaggeredGridLayoutManager r_mLayoutManager;
        if (!isTablet(con)) {
            r_mLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            r_mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
        }
        requestRecycler.setLayoutManager(r_mLayoutManager);
        requestRecycler.setNestedScrollingEnabled(false);
        requestRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        adapterAuto3 = new LazyAdapterAuto(con, optionsSelectedR, false, 1);
        requestRecycler.setAdapter(adapterAuto3);
        adapterAuto3.notifyDataSetChanged();
        //users
        RecyclerView usersRecycler = d.findViewById(R.id.usersRecycler);
        StaggeredGridLayoutManager uLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        usersRecycler.setLayoutManager(uLayoutManager);
        usersRecycler.setNestedScrollingEnabled(false);
        usersRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        // The users chips use the with-type adapter, which also receives usersType.
        adapterAuto4 = new LazyAdapterAutoWithType(con, optionsSelectedU, usersType, false, 1, 1);
        usersRecycler.setAdapter(adapterAuto4);
        adapterAuto4.notifyDataSetChanged();
        Spinner prioritySpinner = d.findViewById(R.id.prioritySpinner);
        prioritySpinner.setAdapter(adapterPriority = new LazyAdapterspinner(con, priorityList, null));
        adapterPriority.notifyDataSetChanged();
        // Preselects the task's priority by matching ids.
        if (editTask.getTask_priority() != null) {
            for (int i = 0; i < priorityList.size(); i++) {
                if (editTask.getTask_priority().getId().equals(priorityList.get(i).getId())) {
                    prioritySpinner.setSelection(i);
                }
            }
        }
        LinearLayout factorLayout = d.findViewById(R.id.factorLayout);
        LinearLayout projectLayout = d.findViewById(R.id.projectLayout);
        LinearLayout requestLayout = d.findViewById(R.id.requestLayout);
        Spinner typeSpinner = d.findViewById(R.id.typeSpinner);
        typeSpinner.setAdapter(adapterType = new LazyAdapterspinner(con, typeList, null));
        // Every type change drops the factor and request chips. It also drops the project chips,
        // unless hasProj says the project watcher just added the task's own project, in which case
        // the flag is consumed instead. Position 2 shows the factor input, 3 the project input and
        // 4 the request input; 0 and 1 hide all three.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!hasProj) {
                    optionsSelectedP.clear();
                } else {
                    hasProj = false;
                }
                if (adapterAutoP != null)
                    adapterAutoP.notifyDataSetChanged();
                optionsSelectedF.clear();
                if (adapterAuto2 != null)
                    adapterAuto2.notifyDataSetChanged();
                optionsSelectedR.clear();
                if (adapterAuto3 != null)
                    adapterAuto3.notifyDataSetChanged();
                if (i == 1 || i == 0) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else if (i == 2) {
                    factorLayout.setVisibility(View.VISIBLE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else if (i == 3) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.GONE);
                } else if (i == 4) {
                    factorLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        adapterType.notifyDataSetChanged();

        AppCompatMultiAutoCompleteTextView project = d.findViewById(R.id.project);
        project.setThreshold(1);
        project.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Puts the title of the task's own project in the field when it is in the latest
        // projectList; this setText also runs the watcher.
        for (int i = 0; i < projectList.size(); i++) {
            if (editTask.getTask_obj() != null && editTask.getTask_obj().getId().equals(projectList.get(i).getId())) {
                project.setText(projectList.get(i).getTitle());
            }
        }

        // A pick inside projectList becomes the single project chip and sets the task's type_value
        // to its id.
        project.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedP = true;
            if (projectList.size() > i) {
                if (optionsSelectedP.size() < 1) {
                    Log.e("hello21", "hello1111");
                    OPTION option1 = projectList.get(i);
                    optionsSelectedP.add(option1);
                    finalEditTask.setType_value(option1.getId());
                    adapterAutoProject[0].notifyDataSetChanged();
                } else {
                    show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                }
                project.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    Log.e("hello41", "hello4444");
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = projectList.get(i);
                    project.setText("");
                    if (optionsSelectedP.size() < 1) {
                        if (optionsSelectedP.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedP.size(); x++) {
                                if (optionsSelectedP.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedP.add(option2);
                                adapterAutoP.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedP.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAutoProject[0].notifyDataSetChanged();
                            project.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });
        project.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // When the edited task already has a project type and this is the first non-empty
            // single token, the task's own type id and value become the chip without a lookup, and
            // hasProj is set. The chip recycler and its adapter are rebuilt for that. isSelect
            // makes this happen once; after that, text goes to getProject.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    StyleSpan[] POSITIONS = project.getText().getSpans(0, editable.length(), StyleSpan.class);
                    String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                    selectionCountP = str.length - 1;
                    if (str[str.length - 1].contains("com.quatalix")) {
                        project.setText("");
                    } else {
                        if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                            project.setText("");
                        }
                    }
                    if (selectedP) {
                        selectedP = false;
                    } else {
                        if (selectionCountP < 1) {
                            if (!editable.toString().equals("") && !editable.toString().contains("com.")) {
                                if (finalEditTask.getTask_type() != null && finalEditTask.getTask_type().getType_id() != null && !isSelect[0]) {
                                    isSelect[0] = true;
                                    if (optionsSelectedP.size() < 1) {
                                        hasProj = true;
                                        Log.e("hello21", "hello1111");
                                        OPTION option1 = new OPTION();
                                        projectRecycler = d.findViewById(R.id.projectRecycler);
                                        StaggeredGridLayoutManager mLayoutManager;
                                        if (!isTablet(con)) {
                                            mLayoutManager = new StaggeredGridLayoutManager(1,
                                                    StaggeredGridLayoutManager.HORIZONTAL);
                                        } else {
                                            mLayoutManager = new StaggeredGridLayoutManager(2,
                                                    StaggeredGridLayoutManager.VERTICAL);
                                        }
                                        projectRecycler.setLayoutManager(mLayoutManager);
                                        projectRecycler.setNestedScrollingEnabled(false);
                                        projectRecycler.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
                                        final LazyAdapterAuto[] adapterAutoProject = {new LazyAdapterAuto(con, optionsSelectedP, false, 1)};
                                        projectRecycler.setAdapter(adapterAutoProject[0]);
                                        adapterAutoProject[0].notifyDataSetChanged();
                                        option1.setId(finalEditTask.getTask_type().getType_id());
                                        option1.setTitle(finalEditTask.getTask_type().getType_value());
                                        optionsSelectedP.add(option1);
                                        finalEditTask.setType_value(option1.getId());
                                    } else {
                                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                                    }
                                    project.setText("");
                                } else {
                                    getProject(con, project.getText().toString(), project, null);
                                }
                            }
                        }
                    }
                }
            }
        });
        // organization selects index 2 and personal index 1, compared case-insensitively. Anything
        // else, including null, selects the placeholder, whose id -1 is then saved as the method.
        if (editTask.getMethod() != null && editTask.getMethod().toLowerCase().equals("organization")) {
            methodSpinner.setSelection(2);
        } else {
            if (editTask.getMethod() != null && editTask.getMethod().toLowerCase().equals("personal")) {
                methodSpinner.setSelection(1);
            } else {
                methodSpinner.setSelection(0);
            }
        }

        AppCompatMultiAutoCompleteTextView factorNumber = d.findViewById(R.id.factorNumber);
        factorNumber.setThreshold(1);
        factorNumber.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        factorNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Factor lookup follows the user-field pattern and calls getFactorNumber for the first
            // token.
            @Override
            public void afterTextChanged(Editable editable) {
                StyleSpan[] POSITIONS = project.getText().getSpans(0, editable.length(), StyleSpan.class);
                String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                selectionCountF = str.length - 1;
                if (str[str.length - 1].contains("com.quatalix")) {
                    factorNumber.setText("");
                } else {
                    if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                        factorNumber.setText("");
                    }
                }
                if (selectedF) {
                    selectedF = false;
                } else {
                    if (selectionCountF < 1) {
                        if (!editable.toString().equals("") && !editable.toString().contains("com."))
                            getFactorNumber(con, factorNumber.getText().toString(), factorNumber);
                    }
                }
            }
        });
        // A factor pick is appended without a size check and sets type_value to its id.
        factorNumber.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedF = true;
            if (factorList.size() > i) {
                OPTION option1 = factorList.get(i);
                optionsSelectedF.add(option1);
                finalEditTask.setType_value(option1.getId());
                adapterAuto2.notifyDataSetChanged();
                factorNumber.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = factorList.get(i);
                    factorNumber.setText("");
                    if (optionsSelectedF.size() < 1) {
                        if (optionsSelectedF.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedF.size(); x++) {
                                if (optionsSelectedF.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedF.add(option2);
                                adapterAuto2.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedF.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAuto2.notifyDataSetChanged();
                            factorNumber.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });

        AppCompatMultiAutoCompleteTextView requestNumber = d.findViewById(R.id.requestNumber);
        requestNumber.setThreshold(1);
        requestNumber.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        requestNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Request lookup follows the same pattern and calls getRequestNumber.
            @Override
            public void afterTextChanged(Editable editable) {
                StyleSpan[] POSITIONS = requestNumber.getText().getSpans(0, editable.length(), StyleSpan.class);
                String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                selectionCountR = str.length - 1;
                if (str[str.length - 1].contains("com.quatalix")) {
                    requestNumber.setText("");
                } else {
                    if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                        requestNumber.setText("");
                    }
                }
                if (selectedR) {
                    selectedR = false;
                } else {
                    if (selectionCountR < 1) {
                        if (!editable.toString().equals("") && !editable.toString().contains("com."))
                            getRequestNumber(con, requestNumber.getText().toString(), requestNumber);
                    }
                }
            }
        });
        // A request pick is appended and sets type_value to its id.
        requestNumber.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedR = true;
            if (requestList.size() > i) {
                OPTION option1 = requestList.get(i);
                optionsSelectedR.add(option1);
                finalEditTask.setType_value(option1.getId());
                adapterAuto3.notifyDataSetChanged();
                requestNumber.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = requestList.get(i);
                    requestNumber.setText("");
                    if (optionsSelectedR.size() < 1) {
                        if (optionsSelectedR.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedR.size(); x++) {
                                if (optionsSelectedR.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedR.add(option2);
                                adapterAuto3.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedR.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAuto3.notifyDataSetChanged();
                            requestNumber.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });
        // In edit mode, the dialog type is selected from the task's type id. For a project, the
        // text is filled 2000 ms later, which runs the watcher's preset branch. Factor and request
        // texts are set immediately and start a lookup.
        if (editTask.getTask_type() != null) {
            if (editTask.getTask_type().getId().equals("project")) {
                typeSpinner.setSelection(3);

                final Handler handler4 = new Handler();
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        project.setText(finalEditTask.getTask_type().getType_value());
                    }
                }, 2000);
            } else if (editTask.getTask_type().getId().equals("factor")) {
                typeSpinner.setSelection(2);
                factorNumber.setText(editTask.getTask_type().getType_value());
            } else if (editTask.getTask_type().getId().equals("request")) {
                typeSpinner.setSelection(4);
                requestNumber.setText(editTask.getTask_type().getType_value());
            } else {
                if (editTask.getTask_type().getId().equals("none")) {
                    typeSpinner.setSelection(1);
                }
            }
        }
        AppCompatMultiAutoCompleteTextView users = d.findViewById(R.id.users);

        users.setThreshold(1);
        users.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        String[] type_id_user = {"0"};
        // Counts how many of the edited task's users the watcher has already fed to getUsers.
        final int[] countEditText = {0};

        users.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // While the edited task still has unprocessed users, each non-empty single-token
            // change looks up the next user by id. This happens only when that user's task_type_id
            // isn't 0, and it passes the id as chosen so getUsers adds the result as a chip.
            // Otherwise the field is cleared. Once the task's users are used up, typed text
            // becomes a normal lookup with type code 0.
            @Override
            public void afterTextChanged(Editable editable) {
                StyleSpan[] POSITIONS = users.getText().getSpans(0, editable.length(), StyleSpan.class);
                String[] str = FormatHelperEn.toEnNumber(editable.toString()).split(",");
                selectionCountU = str.length - 1;
                if (str[str.length - 1].contains("com.quatalix")) {
                    users.setText("");
                } else {
                    if (!str[0].equals("") && str[0].contains("com.quatalix")) {
                        users.setText("");
                    }
                }
                if (selectedU) {
                    selectedU = false;
                } else {
                    if (selectionCountU < 1) {
                        if (!editable.toString().equals("") && !editable.toString().contains("com.")) {
                            if (finalEditTask.getUsers() != null) {
                                if (finalEditTask.getUsers().size() > countEditText[0]) {
                                    String idUser = finalEditTask.getUsers().get(countEditText[0]).getTask_type_id();
                                    if (!idUser.equals("0")) {
                                        getUsers(con, finalEditTask.getUsers().get(countEditText[0]).getId(), users, 0, idUser);
                                    } else {
                                        users.setText("");
                                    }
                                    countEditText[0]++;
                                } else {
                                    getUsers(con, users.getText().toString(), users, 0, null);
                                }
                            } else {
                                getUsers(con, users.getText().toString(), users, 0, null);
                            }
                        }
                    }
                }

            }
        });
        // A pick inside usersList is appended without a size check, so several users can be
        // attached.
        users.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedU = true;
            if (usersList.size() > i) {
                OPTION option1 = usersList.get(i);
                optionsSelectedU.add(option1);
                adapterAuto4.notifyDataSetChanged();
                users.setText("");
            } else {
                if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > 0) {
                    OPTION option1 = LazyAdapterAutoComplete.selectedOp.get(0);
                    OPTION option2 = usersList.get(i);
                    users.setText("");
                    if (optionsSelectedU.size() < 1) {
                        if (optionsSelectedU.size() > 0) {
                            boolean f = false;
                            for (int x = 0; x < optionsSelectedU.size(); x++) {
                                if (optionsSelectedU.get(x).getTitle().equals(option2.getTitle())) {
                                    f = true;
                                }
                            }
                            if (!f) {
                                finalEditTask.setType_value(option2.getId());
                                optionsSelectedU.add(option2);
                                adapterAuto4.notifyDataSetChanged();
                            }
                        } else {
                            optionsSelectedU.add(option2);
                            finalEditTask.setType_value(option2.getId());
                            adapterAuto4.notifyDataSetChanged();
                            users.setText("");
                        }
                    } else {
                        show_toast.show(con, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
                    }
                } else {
                    if (LazyAdapterAutoComplete.selectedOp != null)
                        show_toast.show(con, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
                }

            }

        });
        // Each setText fires the watcher synchronously. A task with n users therefore drives n
        // passes of the watcher, each taking the next user by countEditText.
        if (editTask.getUsers() != null) {
            for (int i = 0; i < editTask.getUsers().size(); i++) {
                users.setText(editTask.getUsers().get(i).getName());
                String idUser = editTask.getUsers().get(i).getTask_type_id();
            }
        }
        // The refresh button appears only for new tasks and clears every input and the user chips.
        TextView refresh = d.findViewById(R.id.refresh);
        if (editTask.getId() != null) {
            refresh.setVisibility(View.GONE);
        } else {
            refresh.setVisibility(View.VISIBLE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setText("");
                prioritySpinner.setSelection(0);
                typeSpinner.setSelection(0);
                methodSpinner.setSelection(2);
                statusSpinner.setSelection(0);
                taskSpinner.setSelection(0);
                finalDateStart.setText("");
                dateEnd.setText("");
                finalDateReal.setText("");
                finalTimeStart.setText("");
                finalTimeEnd.setText("");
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


        // Save requires a title and a chosen status. Both messages are joined with a newline when
        // both are missing, so one toast lists them. Spinner positions above 0 are mapped to ids;
        // the method is always sent.
        View.OnClickListener save = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boughtTicketList.preventTwoClick(view);
                String error = "";
                boolean strError = false;
                if (title.getText().toString().equals("")) {
                    strError = true;
                    error = "لطفا عنوان را وارد کنید.";
                }
                if (statusSpinner.getSelectedItemPosition() == 0) {
                    strError = true;
                    if (error.equals("")) {
                        error = "لطفا وضعیت را انتخاب کنید.";
                    } else {
                        error = error + "\n" + "لطفا وضعیت را انتخاب کنید.";

                    }
                }


                if (!strError) {
                    //add task
                    finalEditTask1.setTitle(title.getText().toString());
                    if (statusSpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setStatus(statusList.get(statusSpinner.getSelectedItemPosition()).getId());
                    }
                    finalEditTask1.setMethod(methodList.get(methodSpinner.getSelectedItemPosition()).getId());
                    if (typeSpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setType(typeList.get(typeSpinner.getSelectedItemPosition()).getId());
                    }
                    if (taskSpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setTask(tasksList.get(taskSpinner.getSelectedItemPosition()).getId());
                    }
                    if (prioritySpinner.getSelectedItemPosition() > 0) {
                        finalEditTask1.setPriority(priorityList.get(prioritySpinner.getSelectedItemPosition()).getId());
                    }
                    finalEditTask1.setDate_start(finalDateStart.getText().toString());
                    finalEditTask1.setDate_end(dateEnd.getText().toString());
                    finalEditTask1.setDate_estimate(finalDateReal.getText().toString());
                    finalEditTask1.setTime_start(finalTimeStart.getText().toString());
                    finalEditTask1.setTime_end(finalTimeEnd.getText().toString());
                    finalEditTask1.setDescription(description.getText().toString());
                    finalEditTask1.setLocation(location.getText().toString());
                    finalEditTask1.setLocation_lat(latitude.getText().toString());
                    finalEditTask1.setLocation_lon(longitude.getText().toString());
                    // d is this dialog and dialog is the caller's. addTask dismisses both after a
                    // successful save.
                    taskList.addTask(finalEditTask1, d, dialog);
                } else {
                    show_toast.show(con, "کاربر گرامی!", error, 1);
                }

            }
        };
        set.setOnClickListener(save);

        // Shown only in the foreground, as with the filters dialog.
        if (!IsInBackground.isBackground()) {
            if (!d.isShowing()) {
                d.show();
            }
        }
    }


    /**
     * Opens a map fragment in the container whose id is passed as type. The stored lat and lng go
     * into its arguments, and MapFragmentPopup's static context and type are set before the
     * transaction. A commit after the activity saved its state throws IllegalStateException, which
     * is caught and logged.
     */
    public static void changeFragment(Activity activity, Fragment feedFragment, int type) {
        try {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("lat", SharedPref.getDefaults("lat", context));
            bundle.putString("lng", SharedPref.getDefaults("lng", context));
            MapFragmentPopup.context = context;
            MapFragmentPopup.type = 7;

            feedFragment.setArguments(bundle);
            transaction.replace(type, feedFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException ex) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }

    /**
     * Sends the task to the add_task endpoint. Without a connection, the offline prompt is shown
     * and its button retries with the same arguments.
     */
    public static void addTask(TASK task, Dialog dialog, Dialog dialogParent) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            visibility.setVisibility(rel, progressBar, true);

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // Comma-separated ids of the selected users
            String users = "";
            // ids 7, 9, 12 give 7,9,12. With a single selection the loop takes only the first
            // branch, so the result is 7, with its comma.
            for (int i = 0; i < optionsSelectedU.size(); i++) {
                if (i == 0) {
                    users = optionsSelectedU.get(i).getId() + ",";
                } else {
                    if (i == optionsSelectedU.size() - 1) {
                        users += optionsSelectedU.get(i).getId();
                    } else {
                        users += optionsSelectedU.get(i).getId() + ",";
                    }

                }
                // A selected user that carries sub-users adds one more parameter, named by the
                // first sub-user's title, whose value is that sub-user's id.
                if (optionsSelectedU.get(i).getUsers() != null && optionsSelectedU.get(i).getUsers().size() > 0) {
                    params.put(optionsSelectedU.get(i).getUsers().get(0).getTitle(), optionsSelectedU.get(i).getUsers().get(0).getId());
                }
            }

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

            JSONObject jsonObject = new JSONObject(params);

            Log.e("taskParam", jsonObject.toString());

            // The timestamp query makes every request URL unique.
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._add_task + "?t=" + System.currentTimeMillis(), jsonObject,
                            response -> {
                                try {
                                    int status = response.getInt("status");
                                    Log.e("taskAddResult", response.toString());

                                    String message = "";
                                    try {
                                        message = response.getString("message");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Status 2 hands the task to setLogin and status -2 or -3
                                    // hands it to setToken, both with code 121. Any other status
                                    // goes to StatusHandler, whose true result means success.
                                    if (status == 2) {
                                        setLogin.task = task;
                                        new setLogin().Connect(context, 121);
                                    } else if (status != -2 && status != -3) {
                                        if (StatusHandler.Status(context, rel, response.getInt("status"), true, message)) {

                                            // Closes the add dialog and, when the caller passed
                                            // one, its own dialog too.
                                            if (dialogParent != null) {
                                                dialogParent.dismiss();
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                            }


                                            show_toast.show(context, "کاربر گرامی!", "با موفقیت ثبت شد.", 2);

                                            // After 3 seconds the first tab is selected and the
                                            // list reloads.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    tabLayout.getTabAt(0).select();
                                                    getHistory(context, "");
                                                }
                                            }, 3000);
                                        }
                                    } else {
                                        setToken.task = task;
                                        new setToken().Connect(context, 121);
                                    }
                                    visibility.setVisibility(rel, progressBar, false);
                                } catch (JSONException e) {
                                    android.util.Log.e("JSONException", String.valueOf(e));
                                    Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                                    visibility.setVisibility(rel, progressBar, false);
                                }
                            }
                            , error -> {
                        android.util.Log.e("JSONException", String.valueOf(error));
                        Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).show();
                        visibility.setVisibility(rel, progressBar, false);
                    }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", context));
                            return params;
                        }
                    };
            // Queued with tag 227 on the app-wide request queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "227");
        } else {
            // The retry button re-runs addTask with the same task and dialogs.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                addTask(task, dialog, dialogParent);
            });
        }
    }

    /**
     * Starts newHome and finishes this activity, so this screen leaves the back stack.
     */
    public void onBackPressed(View view) {
        startActivity(new Intent(this, newHome.class));
        finish();
    }


    /**
     * Loads the task groups for Page using the current searchArray. It refreshes the filter
     * spinners from the response and builds the tabs the first time.
     */
    public static void getHistory(Context context, String page) {
        if (method1 != null && !method1.equals("")) {
            if (searchArray == null) {
                searchArray = new JSONArray();
            }
            // Any earlier task.method entry is removed before the current scope is appended, so
            // the request carries one scope criterion.
            for (int i = 0; i < searchArray.length(); i++) {
                try {
                    if (searchArray.getJSONObject(i).getString("key").equals("task.method")) {
                        searchArray.remove(i);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            JSONObject object = new JSONObject();
            try {
                object.put("key", "task.method");
                object.put("value", method1);
                object.put("operation", "and");
                object.put("con", "like");
                searchArray.put(object);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        // Uses the cart endpoint; the request carries cas_id, page and, when present, search.
        String temp_url = GlobalVariables._Servername + "v1/task/cart";

        if (hasConnection.isConnected(context)) {

            // The first page blocks the screen, while later pages show only relLoading.
            if (Page == 1) {
                visibility.setVisibility(rel, progressBar, true);
            } else {
                relLoading.setVisibility(View.VISIBLE);
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            if (searchArray != null) {
                params.put("search", searchArray.toString());
            }
            params.put("page", String.valueOf(Page));
            JSONObject jsonObject = new JSONObject(params);

            Log.e("task_param", String.valueOf(jsonObject));

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, temp_url + "?t=" + System.currentTimeMillis(), jsonObject,
                            response -> {
                                // Every response clears the doing chips, successful or not.
                                optionsSelectedDoing.clear();
                                adapterAutoDoing.notifyDataSetChanged();
                                visibility.setVisibility(rel, progressBar, false);
                                relLoading.setVisibility(View.GONE);
                                Log.e("task-result", String.valueOf(response));
                                try {
                                    int status = response.getInt("status");

                                    String message = "";
                                    try {
                                        message = response.getString("message");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (status == 2) {
                                        new setLogin().Connect(context, 108);
                                    } else {
                                        if (status != -2 && status != -3) {
                                            if (StatusHandler.Status(context, rel, status, true, message)) {
                                                // The search array lists the searchable fields.
                                                // Fields other than task.method and task.status go
                                                // into searchingList for the type spinner. Optional
                                                // values rebuild priorityList, tasksList and
                                                // statusList, each with the -1 placeholder first.
                                                List<OPTION> list = new Gson().fromJson(response.getJSONArray("search").toString(), new TypeToken<List<OPTION>>() {
                                                }.getType());
                                                searchingList.clear();
                                                priorityList.clear();
                                                OPTION option = new OPTION();
                                                option.setId("-1");
                                                option.setTitle("انتخاب کنید");

                                                searchingList.add(option);
                                                if (list.size() > 0) {

                                                    for (int i = 0; i < list.size(); i++) {
                                                        if (!list.get(i).getValue().equals("task.method") && !list.get(i).getValue().equals("task.status")) {
                                                            searchingList.add(list.get(i));
                                                        }
                                                        if (list.get(i).getOptional() != null && list.get(i).getOptional().size() > 0) {
                                                            if (list.get(i).getValue().equals("task.priority")) {
                                                                priorityList.clear();
                                                                OPTION optionLocal = new OPTION();
                                                                optionLocal.setId("-1");
                                                                optionLocal.setTitle("انتخاب کنید");
                                                                priorityList.add(optionLocal);

                                                                priorityList.addAll(list.get(i).getOptional());
                                                            } else if (list.get(i).getValue().equals("task.task")) {
                                                                tasksList.clear();
                                                                OPTION optionLocal = new OPTION();
                                                                optionLocal.setId("-1");
                                                                optionLocal.setTitle("انتخاب کنید");
                                                                tasksList.add(optionLocal);

                                                                tasksList.addAll(list.get(i).getOptional());
                                                            } else if (list.get(i).getValue().equals("task.status")) {
                                                                statusList.clear();
                                                                OPTION optionLocal = new OPTION();
                                                                optionLocal.setId("-1");
                                                                optionLocal.setTitle("انتخاب کنید");
                                                                statusList.add(optionLocal);
                                                                statusList.addAll(list.get(i).getOptional());
                                                            }

                                                        }
                                                    }
                                                    // The status, priority and task spinners receive new
                                                    // adapters only when the search array is non-empty.
                                                    // The type spinner always gets one.
                                                    adapterStatus1 = new LazyAdapterspinner(context, statusList,null);
                                                    statusSpinner.setAdapter(adapterStatus1);
                                                    adapterPriority1 = new LazyAdapterspinner(context, priorityList,null);
                                                    prioritySpinner.setAdapter(adapterPriority1);
                                                    adapterTask1 = new LazyAdapterspinner(context, tasksList,null);
                                                    taskSpinner.setAdapter(adapterTask1);

                                                }
                                                adapterType1 = new LazyAdapterspinner(context, searchingList,null);
                                                typeSpinner.setAdapter(adapterType1);

                                                adapterType1.notifyDataSetChanged();

                                                // result holds the task groups for this page.
                                                List<TASK> list1 = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<TASK>>() {
                                                }.getType());
                                                // Tabs are built once: a first tab tagged with an
                                                // empty string, then one tab per returned group,
                                                // titled by the group and tagged with its id.
                                                // getList later sends that tag as the status.
                                                if (tabLayout.getTabCount() == 0) {
                                                    TabLayout.Tab tab = tabLayout.newTab();
                                                    tab.setTag("");
                                                    tab.setText("همه");
                                                    tabLayout.addTab(tab);
                                                    tabLayout.setScrollX(0);

                                                    tabLayout.getTabAt(0).select();
                                                    for (int i = 0; i < list1.size(); i++) {

                                                        TabLayout.Tab tab2 = tabLayout.newTab();

                                                        tab2.setText(list1.get(i).getTitle());
                                                        tab2.setTag(list1.get(i).getId());
                                                        tabLayout.addTab(tab2);
                                                        tabLayout.invalidate();
                                                    }
                                                    // The first tab shows the full list. Any other tab
                                                    // resets Page to 1, reopens paging and shows only
                                                    // itemList[position - 1], so tab order must match
                                                    // itemList order.
                                                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                                        @Override
                                                        public void onTabSelected(TabLayout.Tab tab) {
                                                            if (tab.getPosition() == 0) {
                                                                adapter.notifyDataSetChanged();
                                                                recyclerView.setVisibility(View.VISIBLE);
                                                                recyclerViewTab.setVisibility(View.GONE);
                                                            } else {
                                                                Page = 1;
                                                                loading = false;
                                                                itemsTabList.clear();
                                                                itemsTabList.add(itemList.get(tab.getPosition() - 1));
                                                                adapterTab.notifyDataSetChanged();
                                                                recyclerViewTab.setVisibility(View.VISIBLE);
                                                                recyclerView.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onTabUnselected(TabLayout.Tab tab) {

                                                        }

                                                        @Override
                                                        public void onTabReselected(TabLayout.Tab tab) {

                                                        }
                                                    });
                                                }
                                                // Page 1 replaces the list; later pages append to
                                                // it.
                                                if (Page == 1) {
                                                    itemList.clear();
                                                    adapter.notifyDataSetChanged();
                                                }
                                                // An empty page steps Page back, never below 1, and
                                                // closes paging. Page 3 empty becomes 2; page 1
                                                // empty stays 1.
                                                if (list1 == null || list1.size() == 0) {
                                                    Page = Page - 1;
                                                    if (Page == -1) {
                                                        Page = 1;
                                                        loading = true;
                                                    } else if (Page == 0) {
                                                        Page = 1;
                                                        loading = true;
                                                    } else {
                                                        loading = true;
                                                    }
                                                } else {
                                                    itemList.addAll(list1);
                                                    loading = false;
                                                    adapter.notifyDataSetChanged();
                                                }
                                                // Each response selects the first tab again,
                                                // returning the view to the full list.
                                                if (tabLayout.getTabCount() > 0) {
                                                    tabLayout.getTabAt(0).select();
                                                }
                                            }
                                        } else {
                                            // Status -2 or -3 goes to setToken with code 108.
                                            new setToken().Connect(context, 108);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("catchHistory", e.toString());

                                    // A malformed response shows the error toast and hides the
                                    // full-screen indicator.
                                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                                    visibility.setVisibility(rel, progressBar, false);
                                }
                            }
                            , error -> {
                        // On a network error both indicators are hidden and the error toast is
                        // shown.
                        Log.e("errorHistory", error.toString());
                        relLoading.setVisibility(View.GONE);
                        show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                        visibility.setVisibility(rel, progressBar, false);

                    }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", context));
                            return params;
                        }
                    };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "72");
        } else {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);

        }
    }

    // ست کردن موقعیت روی مپ
    private static void setLocation(Double lat1, Double lng1) {
        // Hides the zoom buttons; the map remains zoomable by pinching.
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        GeoPoint gPt = new GeoPoint(51496994, -134733);
        // This centre is replaced at once by one of the two branches below.
        mapController.setCenter(gPt);
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);

        if (lat1 == 0){ //یعنی لوکیشن خالی دارد پس مرکز پایگاه را بگیر
            // Only the latitude is tested. The stored base coordinates are read as text and
            // parsed, so non-numeric stored text would throw.
            GeoPoint startPoint = new GeoPoint(Double.parseDouble(SharedPref.getDefaults("lat", context)), Double.parseDouble(SharedPref.getDefaults("lng", context)));
            mapController.setCenter(startPoint);
            map.invalidate();
        }else{
            GeoPoint startPoint = new GeoPoint(lat1, lng1);
            mapController.setCenter(startPoint);
            map.invalidate();
        }

        mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                latitude.setText(String.valueOf(p.getLatitude()));
                longitude.setText(String.valueOf(p.getLongitude()));
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        };

        // While a finger is on the map, the surrounding LockableScrollView stops scrolling. On
        // release, the map centre is copied into the coordinate fields. Returning false leaves the
        // gesture to the map.
        map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disallow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Allow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(true);

                    latitude.setText(String.valueOf(map.getMapCenter().getLatitude()));
                    longitude.setText(String.valueOf(map.getMapCenter().getLongitude()));
                }
                return false;
            }
        });

        map.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                if (dragEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disallow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(false);
                } else if (dragEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Allow ScrollView to intercept touch events.
                    scrollView.setScrollingEnabled(true);
                }
                return false;
            }
        });
    }

    //دریافت لست وظایف
    public static void getList(Context x, String stat, ProgressBar bar, int position) {
        // Fetches the next page of groups for a tab's status, adds its items to the open group and
        // updates paging state.
        String url = GlobalVariables._Servername + "v1/task/task_list";
        // With a bar, only that bar shows progress; without one, the full-screen indicator is
        // used.
        if (bar != null)
            bar.setVisibility(View.VISIBLE);
        else
            visibility.setVisibility(rel, progressBar, true);
        if (hasConnection.isConnected(x)) {
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("page", String.valueOf(Page));
            postParam.put("status", stat);
            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("listparam", String.valueOf(jsonObject));
            final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), jsonObject,
                response -> {
                    Log.e("listresult", String.valueOf(response));
                    if (bar != null)
                        bar.setVisibility(View.GONE);
                    else
                        visibility.setVisibility(rel, progressBar, false);
                    try {
                        int status = response.getInt("status");
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Status 2 goes to setLogin and -2 or -3 to setToken, both with code 108.
                        // Any other status goes to StatusHandler.
                        if (status == 2)
                            new setLogin().Connect(x, 108);
                        else if (status == -2 || status == -3)
                            new setToken().Connect(x, 108);
                        else {
                            if (StatusHandler.Status(x, rel, status, true, message)) {
                                Gson gson = new Gson();
                                List<TASK> task = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<TASK>>() {
                                }.getType());
                                // Items are appended to the open group. When a non-first tab is
                                // selected, that is the single group in itemsTabList; otherwise it
                                // is the group at index position in itemList.
                                if (task != null && task.size() != 0) {
                                    if (tabLayout.getSelectedTabPosition() > 0)
                                        itemsTabList.get(0).getData().addAll(task);
                                    else
                                        itemList.get(position).getData().addAll(task);

                                    adapterTab.notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();

                                    loading = false;
                                } else {
                                    Page--;
                                    if (Page == -1 || Page == 0)
                                        Page = 1;

                                    loading = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("catchHistory", e.toString());
                        show_toast.show(x, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", x.getResources().getString(R.string.error), 1);
                    }
                }, error -> {
                if (bar != null)
                    bar.setVisibility(View.GONE);
                else
                    visibility.setVisibility(rel, progressBar, false);

                Log.e("errorHistory", error.toString());
                // A failed request rolls Page back and reopens paging, so the next scroll to the
                // end retries the same page.
                if (Page > 1)
                    Page--;
                loading = false;
                show_toast.show(x, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", x.getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };

            MyApplication.getInstance(x).addToRequestQueue(strReq, "72");
        } else
            show_toast.show(x, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", x.getResources().getString(R.string.disconnect), 1);
    }

    /**
     * Any touch sets baseActivity.hasClick before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch also sets the flag, so touches consumed by child views count as well.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    //نمایش فیلتر ها از سمت سرور
    public static void getFilters(Context x) {
        // Lists the saved filters for the dashboard_ search name and the stored app type. A parse
        // failure or network error leaves filtersList as it was.
        if (hasConnection.isConnected(x)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("filter_search_name", "dashboard_");
            postParam.put("subdomain", SharedPref.getDefaults("appType", x));

            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("parameters", jsonObject.toString());
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/list_search?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("resfilters", String.valueOf(response));
                        try {
                            if (response.getInt("status") == 2)
                                new setLogin().Connect(x, 35);
                            else if (response.getInt("status") == -2 || response.getInt("status") == -3)
                                new setToken().Connect(x, 35);
                            else {
                                Gson gson = new Gson();
                                JSONArray jsonArray = response.getJSONArray("result");
                                // Both lists are rebuilt from the same result array, which keeps
                                // their indexes aligned.
                                searchingFilterList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    searchingFilterList.add(jsonArray.getJSONObject(i).getJSONArray("filters"));
                                }
                                List<OPTION> option = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                filtersList.clear();
                                filtersList.addAll(option);
                                adapterList.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };
            MyApplication.getInstance(x).addToRequestQueue(strReq, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getFilters(x);
            });
        }
    }

    //دریافت شماره پروژه
    public static void getProject(Context x, String txt, final MultiAutoCompleteTextView acProject, final String index) {
        // Searches projects by the typed text, replaces projectList, titles each entry with its
        // name and opens a dropdown of the entries the selection text doesn't already name.
        if (hasConnection.isConnected(x)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("q", txt);

            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("parameters", jsonObject.toString());
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_projects?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("resProject", String.valueOf(response));
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = txt;
                                new setLogin().Connect(x, 35);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = txt;
                                new setToken().Connect(x, 35);
                            } else {
                                Gson gson = new Gson();
                                List<OPTION> option = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                // When index is given, the first result is added straight to the
                                // dialog's project chips and the field is cleared.
                                if (index != null && option.size() > 0) { //یعنی آیتم را با نام انتخاب کرده
                                    Log.e("choose", index);
                                    List<OPTION> tmp = new ArrayList<>();
                                    tmp.add(option.get(0));
                                    optionsSelectedP.addAll(tmp);
                                    acProject.setSelection(0);
                                    acProject.setText("");
                                    acProject.invalidate();
                                }

                                projectList.clear();
                                projectList.addAll(option);

                                ArrayList<OPTION> listP = new ArrayList<>();
                                if (projectList != null)
                                    for (int i = 0; i < projectList.size(); i++) {
                                        if (selectionTextP == null || !(selectionTextP.contains((projectList.get(i).getName())))) {
                                            projectList.get(i).setTitle(projectList.get(i).getName());
                                            listP.add(projectList.get(i));
                                        }
                                    }

                                adapterAutoP = new LazyAdapterAutoComplete(x, listP, null);
                                acProject.setAdapter(adapterAutoP);
                                adapterAutoP.notifyDataSetChanged();
                                acProject.showDropDown();
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };
            MyApplication.getInstance(x).addToRequestQueue(strReq, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getProject(x, txt, acProject, index);
            });
        }
    }

    //دریافت شماره فاکتور
    public static void getFactorNumber(Context x, String txt, final MultiAutoCompleteTextView acFactor) {
        // Factor search: same flow as getProject, filling factorList and filtering by
        // selectionTextF.
        if (hasConnection.isConnected(x)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> postParam = new HashMap<>();// Map it to json
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", x));
            postParam.put("q", txt);

            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("parameters", jsonObject.toString());
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_factors?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("resFactor", String.valueOf(response));
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = txt;
                                new setLogin().Connect(x, 35);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = txt;
                                new setToken().Connect(x, 35);
                            } else {
                                Gson gson = new Gson();
                                List<OPTION> option = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                factorList.clear();
                                factorList.addAll(option);

                                ArrayList<OPTION> listF = new ArrayList<>();
                                for (int i = 0; i < factorList.size(); i++) {
                                    if (selectionTextF == null || !(selectionTextF.contains((factorList.get(i).getName())))) {
                                        factorList.get(i).setTitle(factorList.get(i).getName());
                                        listF.add(factorList.get(i));
                                    }
                                }
                                adapterAutoP = new LazyAdapterAutoComplete(x, listF, null);
                                acFactor.setAdapter(adapterAutoP);
                                adapterAutoP.notifyDataSetChanged();
                                acFactor.showDropDown();
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", x));
                    return headers;
                }
            };
            MyApplication.getInstance(x).addToRequestQueue(strReq, "9489");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getFactorNumber(x, txt, acFactor);
            });
        }
    }

    /**
     * Request search: same flow, filling requestList and filtering by selectionTextR.
     */
    public static void getRequestNumber(Context context, String text, final MultiAutoCompleteTextView mActv) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();

            Map<String, String> params = new HashMap<>();

            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("q", text);

            JSONObject jsonObj = new JSONObject(params);
            Log.e("parameters", jsonObj.toString());

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_requests" + "?t=" + System.currentTimeMillis(), jsonObj,
                    response -> {
                        Log.e("resProject", response + "");
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = text;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, Integer.parseInt("35"));
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = text;
                                setToken setToken = new setToken();
                                setToken.Connect(context, Integer.parseInt("35"));
                            } else {
                                JSONArray jsonArray = response.getJSONArray("result");
                                Gson gson = new Gson();
                                List<OPTION> options = gson.fromJson(jsonArray.toString(), new TypeToken<List<OPTION>>() {
                                }.getType());
                                requestList.clear();
                                requestList.addAll(options);

                                ArrayList<OPTION> usersListSend = new ArrayList<>();
                                for (int i = 0; i < requestList.size(); i++) {
                                    if (selectionTextR == null || !selectionTextR.contains(requestList.get(i).getName())) {
                                        requestList.get(i).setTitle(requestList.get(i).getName());
                                        usersListSend.add(requestList.get(i));
                                    }
                                }

                                adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                mActv.setAdapter(adapterAutoP);
                                adapterAutoP.notifyDataSetChanged();
                                mActv.showDropDown();
                            }
                        } catch (JSONException ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(getRequest, "9489");

        } else {
            showConnection.show();

            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getRequestNumber(context, text, mActv);
            });
        }
    }

    /**
     * User search shared by all user fields. The type code picks the target list: 0 usersList, 2
     * doing, 3 responsible, 4 watcher, 5 related, 6 citizen, 7 creator. Any other code only
     * updates usersType. A non-null chosen adds column users_id to the request.
     */
    public static void getUsers(Context context, String text, final MultiAutoCompleteTextView mActv, int type, String chosen) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();

            Map<String, String> params = new HashMap<>();

            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("task_type", "t");
            if (chosen == null)
                params.put("q", text);
            else {
                params.put("q", text);
                params.put("column", "users_id");
            }

            JSONObject jsonObj = new JSONObject(params);
            Log.e("parameters", jsonObj.toString());

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/search_core/get_users" + "?t=" + System.currentTimeMillis(), jsonObj,
                    response -> {
                        Log.e("resProject", response + "");
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = text;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, Integer.parseInt("35"));
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.message = text;
                                setToken setToken = new setToken();
                                setToken.Connect(context, Integer.parseInt("35"));
                            } else {
                                JSONArray jsonArray = response.getJSONArray("result");
                                List<OPTION> options = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OPTION>>() {
                                }.getType());

                                JSONArray jsonArray_type = response.getJSONArray("task_type");
                                List<OPTION> options_type = new Gson().fromJson(jsonArray_type.toString(), new TypeToken<List<OPTION>>() {
                                }.getType());
                                // usersType is filled from the first response after showAddTask
                                // clears it, and kept after that.
                                if (usersType.size() == 0) usersType.addAll(options_type);

                                if (type == 0) {
                                    usersList.clear();
                                    usersList.addAll(options);

                                    // With chosen set, the first result is added as a user chip,
                                    // with chosen stored as its content, and the field is cleared.
                                    if (chosen != null && options.size() > 0) {
                                        Log.e("choose", chosen);
                                        List<OPTION> optionsC = new ArrayList<>();
                                        optionsC.add(options.get(0));
                                        optionsC.get(0).setContent(chosen);

                                        optionsSelectedU.addAll(optionsC);

                                        adapterAuto4.notifyDataSetChanged();

                                        mActv.setText("");
                                        mActv.invalidate();
                                    }

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < usersList.size(); i++) {
                                        if (selectionTextU == null || !selectionTextU.contains(usersList.get(i).getName())) {
                                            usersList.get(i).setTitle(usersList.get(i).getName());
                                            usersListSend.add(usersList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 2) {
                                    doingList.clear();
                                    doingList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < doingList.size(); i++) {
                                        if (selectionTextDoing == null || !selectionTextDoing.contains(doingList.get(i).getName())) {
                                            doingList.get(i).setTitle(doingList.get(i).getName());
                                            usersListSend.add(doingList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 3) {
                                    responsibleList.clear();
                                    responsibleList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < responsibleList.size(); i++) {
                                        if (selectionTextResponsible == null || !selectionTextResponsible.contains(responsibleList.get(i).getName())) {
                                            responsibleList.get(i).setTitle(responsibleList.get(i).getName());
                                            usersListSend.add(responsibleList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 4) {
                                    watcherList.clear();
                                    watcherList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < watcherList.size(); i++) {
                                        if (selectionTextWatcher == null || !selectionTextWatcher.contains(watcherList.get(i).getName())) {
                                            watcherList.get(i).setTitle(watcherList.get(i).getName());
                                            usersListSend.add(watcherList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 5) {
                                    relatedList.clear();
                                    relatedList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < relatedList.size(); i++) {
                                        if (selectionTextRelated == null || !selectionTextRelated.contains(relatedList.get(i).getName())) {
                                            relatedList.get(i).setTitle(relatedList.get(i).getName());
                                            usersListSend.add(relatedList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 6) {
                                    citizenList.clear();
                                    citizenList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < citizenList.size(); i++) {
                                        if (selectionTextCitizen == null || !selectionTextCitizen.contains(citizenList.get(i).getName())) {
                                            citizenList.get(i).setTitle(citizenList.get(i).getName());
                                            usersListSend.add(citizenList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                } else if (type == 7) {
                                    creatorList.clear();
                                    creatorList.addAll(options);

                                    ArrayList<OPTION> usersListSend = new ArrayList<>();
                                    for (int i = 0; i < creatorList.size(); i++) {
                                        if (selectionTextCreator == null || !selectionTextCreator.contains(creatorList.get(i).getName())) {
                                            creatorList.get(i).setTitle(creatorList.get(i).getName());
                                            usersListSend.add(creatorList.get(i));
                                        }
                                    }

                                    adapterAutoP = new LazyAdapterAutoComplete(context, usersListSend, null);
                                    mActv.setAdapter(adapterAutoP);
                                    adapterAutoP.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(getRequest, "9489");

        } else {
            showConnection.show();

            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getUsers(context, text, mActv, type, chosen);
            });
        }
    }

    /**
     * True for large and extra-large screens; 4 is the value of SCREENLAYOUT_SIZE_XLARGE.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Empty; each picker gets its own listener right after creation, which replaces this one.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int month, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }

    /**
     * onFinish and onClose from PermissionCallback do nothing.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onClose() {
    }

    /**
     * When a permission is granted, the add button is clicked again so the dialog opens once both
     * permission checks pass.
     */
    @Override
    public boolean onGuarantee(String permission, int position) {
        addTask.performClick();
        return false;
    }

    /**
     * A denial does nothing further; the add dialog stays closed.
     */
    @Override
    public boolean onDeny(String permission, int position) {
        return false;
    }
}
