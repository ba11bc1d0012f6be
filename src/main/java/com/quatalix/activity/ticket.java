/*
 * Shows a paged, filterable list of ticket items fetched from the server, with category tabs, a
 * category and limit filter panel, infinite scrolling and pull-to-refresh. onCreate wires the
 * views and resets the shared static paging and filter state. It then loads the tabs or the filter
 * options, and finally the first page through Connect. Connect, getTabs, getCategory and getLimit
 * each post a Volley JSON request with a token header, hand status 2 to setLogin and status -2 or
 * -3 to setToken, and otherwise let StatusHandler decide whether the result array is used. Every
 * list request reads Page, category_id2 and limit_id, which scrolling, tabs, refresh and the
 * filter button change before they call Connect.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAuto1;
import com.quatalix.adapter.LazyAdapterTab;
import com.quatalix.adapter.LazyAdapterTicket;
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
import com.quatalix.item.BRANCH;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging and filter state live in static fields, so values set by one instance stay visible to
 * other code and to a later instance until onCreate resets them.
 */
public class ticket extends baseActivity {
    private static Snackbar snackbar;
    private static ProgressDialog progressBar;
    private static ProgressBar loading_progressBar;
    private static show_connection showConnection;
    /**
     * Backing list handed to LazyAdapterTicket. Connect clears it for page 1 and appends each
     * non-empty page after that.
     */
    public static List<BRANCH> itemList = new ArrayList<>();
    private Context context;
    /**
     * Comma-terminated category id list, sent as the id parameter. Connect overwrites it with
     * whatever type value it receives, so a tab tagged 5 leaves it as 5,.
     */
    public static String category_id2 = "";
    /**
     * Comma-terminated list of limit ids, sent as the limited parameter. deleteLimit removes one
     * entry: with 3,7, removing 3 leaves 7,.
     */
    public static String limit_id = "";
    private static LazyAdapterTicket adapter;
    private static RelativeLayout rel;
    /**
     * Read once in onCreate from preferences and sent in the body of the list, category and limit
     * requests.
     */
    private static String cas_id;
    RecyclerView recyclerView,catRecycler,limitRecycler;
    ImageView icon,chooseList;
    LinearLayout tabLayout;
    private SwipeRefreshLayout swiperefreshlayout;
    /**
     * One-based page number sent with each list request. It goes back to 1 for any new search or
     * refresh and is stepped up by scrolling to the bottom.
     */
    private static int Page = 1;
    TextView filter;
    Spinner catSpinner,limitSpinner;
    ScrollView linFilter;
    EditText titleFilter;
    TextView showFilter;
    ListView listTab;
    TabLayout tabL;

    LazyAdapterTab adapterTab;
    /**
     * Entries of the listTab drop-down. Index 0 is the entry with an empty id, marked selected at
     * start.
     */
    List<OPTION> tabs = new ArrayList<>();
    /**
     * Both lists start with one shared blank OPTION, so index 0 of each spinner stands for no
     * choice and fetched options follow it.
     */
    ArrayList<OPTION> spinnerItems = new ArrayList<>();
    ArrayList<OPTION> limitItems = new ArrayList<>();
    LazyAdapterAuto1 adapter1;
    ArrayList<OPTION> spinnerItems1 = new ArrayList<>();
    ArrayList<OPTION> limitItems1 = new ArrayList<>();

    /**
     * Guards scroll paging. It is set when a next page is requested and cleared only when a page
     * arrives with items, so an empty page stops further scroll requests.
     */
    private boolean loading = false;
    /**
     * Index in tabs of the entry currently marked selected, kept so that its mark can be cleared
     * when another entry is picked.
     */
    private int lastPosition=0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        context = this;

        // The theme is chosen before setContentView, so the inflated views pick up the stored
        // style. Any value not matched here falls back to the red theme.
        if (SharedPref.getDefaults("theme",this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme",context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme",context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme",context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme",context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);

        // The title text is set three times below: first the ticket text, then the events text at
        // the title lookup, then the intent title if one is given. The last one set wins.
        setContentView(R.layout.activity_ticket_list);
        context = this;

        icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ticket_w);



        ((TextView) findViewById(R.id.title)).setText("لیست بلیط ها");
        // Resets the static state, because an earlier instance may have left a filter, a page
        // number or items behind.
        category_id2 = "";
        limit_id="";
        Page = 1;
        itemList.clear();

        showConnection = new show_connection(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // A single-column staggered grid behaves as a plain vertical list.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        icon = (ImageView) findViewById(R.id.icon);

        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // A single progress dialog is shared by all four requests. Each response or error
        // dismisses it, and it can be cancelled by the user.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);
        tabLayout=(LinearLayout) findViewById(R.id.tabLinear);
        catRecycler=(RecyclerView) findViewById(R.id.catRecycler);
        limitRecycler=(RecyclerView) findViewById(R.id.limitRecycler);

        // The category and limit recyclers lay their entries out in two columns.
        StaggeredGridLayoutManager catManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        catRecycler.setLayoutManager(catManager);
        catRecycler.setNestedScrollingEnabled(false);
        StaggeredGridLayoutManager limitManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        limitRecycler.setLayoutManager(limitManager);
        limitRecycler.setNestedScrollingEnabled(false);

        // Blank option with an empty id and title, placed first in both spinner lists.
        OPTION opti=new OPTION();
        opti.setId("");
        opti.setTitle("");

        spinnerItems.add(opti);
        limitItems.add(opti);

        // adapter1 shows spinnerItems1, not spinnerItems, inside catRecycler.
        adapter1 = new LazyAdapterAuto1(this,spinnerItems1,false,2);

        catRecycler.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();

        TextView title = (TextView) findViewById(R.id.title);
        linFilter = (ScrollView) findViewById(R.id.linFilter);
        showFilter = (TextView) findViewById(R.id.filterShow);
        // Toggles the filter panel. Opening it also calls show, which installs the click handler
        // on the filter button.
        showFilter.setOnClickListener(view -> {
            if (linFilter.getVisibility() == View.VISIBLE)
                linFilter.setVisibility(View.GONE);
            else {
                linFilter.setVisibility(View.VISIBLE);
                show(context);

            }
        });

        listTab=(ListView) findViewById(R.id.listTab);
        chooseList=(ImageView) findViewById(R.id.chooseList);
        // Only reveals the drop-down. A pick in onItemClick hides it again.
        chooseList.setOnClickListener(view -> {
            listTab.setVisibility(View.VISIBLE);
        });

        // Starting drop-down entry with an empty id, selected by default so that an unfiltered
        // list is marked as active.
        OPTION withOutFavOption=new OPTION();
        withOutFavOption.setId("");
        withOutFavOption.setTitle("همه");
        withOutFavOption.setSelect(true);
        tabs.add(withOutFavOption);

        adapterTab = new LazyAdapterTab(context, tabs);
        listTab.setAdapter(adapterTab);

        tabL=(TabLayout) findViewById(R.id.tablayout);
        // A tab change resets to page 1 and clears the drop-down mark. It then reloads with an
        // empty title and the tab's tag plus a comma, so a tab tagged 12 sends 12,.
        tabL.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Page = 1;
                tabs.get(lastPosition).setSelect(false);
                Connect("",tab.getTag().toString()+",",limit_id, context);
                tabL.invalidate();
                // Keeps the current vertical offset and moves the horizontal scroll back to 0.
                tabL.scrollTo(0,tabL.getScrollY());
                tabL.invalidate();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        adapterTab.notifyDataSetChanged();


        // A pick sends the option id without a trailing comma. Connect stores it in category_id2,
        // and the later scroll, refresh and filter paths append the comma before reuse.
        listTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listTab.setVisibility(View.GONE);
                Page = 1;
                tabs.get(lastPosition).setSelect(false);
                tabs.get(position).setSelect(true);
                lastPosition=position;
                Connect("",tabs.get(position).getId(),limit_id, context);
                adapterTab.notifyDataSetChanged();
            }
        });
        catSpinner=(Spinner) findViewById(R.id.catSpinner);
        limitSpinner=(Spinner) findViewById(R.id.limitSpinner);
        titleFilter=(EditText) findViewById(R.id.titleFilter);
        rel=(RelativeLayout) findViewById(R.id.rel);
        title.setText("لیست رویدادها");


        // With an id extra, the category is fixed and gets its trailing comma, and no tabs are
        // loaded. Without extras, or without an id, the tabs come from the server.
        if(getIntent().getExtras()!=null) {
            if (getIntent().getExtras().get("id") != null)
                category_id2 =getIntent().getExtras().get("id").toString()+",";
            else
               getTabs();
            if (getIntent().getExtras().get("title") != null)
                title.setText(getIntent().getExtras().get("title").toString());
            if (getIntent().getExtras().get("pic") != null) {
                try {
                    // A pic value containing svg is treated as SVG text: it passes through
                    // svg.setSvg, is parsed by AndroidSVG and is drawn as a Picture. Other values
                    // load as an image URL through Picasso, with ticket_w as placeholder and error
                    // image.
                    if (getIntent().getExtras().getString("pic").contains("svg")) {
                        SVG svg1 = SVG.getFromString(com.quatalix.function.svg.setSvg(getIntent().getExtras().getString("pic")));
                        runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg1.renderToPicture())));
                    } else
                        Picasso.with(context).load(getIntent().getExtras().get("pic").toString()).placeholder(R.drawable.ticket_w).error(R.drawable.ticket_w).into(icon);

                } catch (Exception e) {
                    // Any exception during parsing or loading falls back to the name1 drawable.
                    icon.setImageResource(R.drawable.name1);
                }
            }
        }
        else
            getTabs();

        TextView close=(TextView) findViewById(R.id.close);

        cas_id = SharedPref.getDefaults("cas_id",this);
        // The adapter holds the same static itemList that Connect fills, so notifyDataSetChanged
        // is enough to show new pages.
        adapter = new LazyAdapterTicket(this, itemList);
        recyclerView.setAdapter(adapter);

        // Infinite scroll: reaching the bottom while moving down requests the next page once,
        // until loading is cleared again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading) {
                    if (dy > 0) // only when scrolling down
                    {
                        // canScrollVertically treats any non-negative argument as the downward
                        // direction, so false here means the last row is fully shown.
                        if (!recyclerView.canScrollVertically(itemList.size())) {
                            // bottom of list!
                            loading = true;
                            // At page 3, this sends page 4. If page 4 comes back empty, Connect
                            // steps back to 3 and keeps loading set.
                            Page = Page + 1;
                            // A non-empty category list must end in a comma before reuse, because
                            // the drop-down path stores ids without one.
                            if(!category_id2.equals("")){
                                if(!category_id2.endsWith(","))
                                    category_id2=category_id2+",";
                            }
                            // Uses the current title text, so later pages belong to the same
                            // search as the first.
                            Connect(titleFilter.getText().toString(), category_id2,limit_id, context);
                        }
                    }
                }
            }
        });

        filter = (TextView) findViewById(R.id.filter);

        close.setOnClickListener(v -> {});

        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        // The same colour is given for all four positions of the refresh spinner animation.
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack), getResources().getColor(R.color.colorBack));

        // SetListener to swipe refreshlayout
        swiperefreshlayout.setOnRefreshListener(() -> {
                    // Pull-to-refresh reloads page 1 with no title filter but keeps the category
                    // and limit filters.
                    Page = 1;
                    if(!category_id2.equals("")){
                        if(!category_id2.endsWith(","))
                            category_id2=category_id2+",";
                    }
                    Connect("",category_id2,limit_id,context);
                    // The refresh indicator is hidden at once. The progress dialog shows the
                    // pending request instead.
                    swiperefreshlayout.setRefreshing(false);
                }
        );
        // A category passed in by intent hides the filter toggle. Otherwise the category and limit
        // options are fetched for the filter panel.
        if(category_id2!=null && !category_id2.equals("")){
            showFilter.setVisibility(View.GONE);

        }
        else{
            getCategory(context,2);
            getLimit(context);
        }
        if(!category_id2.equals("")){
            if(!category_id2.endsWith(","))
                category_id2=category_id2+",";
        }
        // First page load, which runs in every start path after the filters and tabs are set up.
        Connect("",category_id2,limit_id,context);

    }

    /**
     * Takes a View, so it is a separate method from the Activity back-press callback. It only
     * closes the screen.
     */
    public void onBackPressed(View v) {

        finish();
    }

    /**
     * Posts one page request built from the search title, the category list, the limit list and
     * the static Page. It replaces or extends itemList according to the page number.
     */
    public void Connect(String search_title, String type_value,String limited, Context context) {
        // Stored first, so the login, token, snackbar and offline retry paths all read the value
        // just requested.
        category_id2 = type_value;
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            progressBar.show();
            // Every value goes into the body as a string, the page number included.
            Map<String, String> map = new HashMap<>();
            map.put("cas_id", cas_id);
            map.put("title", search_title);
            map.put("id", category_id2);
            map.put("limited", limited);
            map.put("page", String.valueOf(Page));
            JSONObject param = new JSONObject(map);
            Log.e("param", param.toString());
            // The time suffix gives each request a distinct URL, so an entry cached under an
            // earlier URL is not matched.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._ticket_nodes + "?t=" + System.currentTimeMillis(),
                    param, response -> {
                progressBar.dismiss();
                try {

                    // A missing status or result key throws JSONException, which shows the error
                    // snackbar with a retry action.
                    int status = response.getInt("status");
                    Log.e("ticketResponse", response.toString());
                    String message = "";
                    // A missing message is tolerated: it stays empty and is still passed to
                    // StatusHandler.
                    try {
                        message = response.getString("message");
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    // Status 2 copies the search arguments into static fields of setLogin before
                    // starting it with code 115. Status -2 or -3 does the same with setToken.
                    if (status == 2) {
                        setLogin login = new setLogin();
                        setLogin.search_title = search_title;
                        setLogin.type_value = category_id2;
                        setLogin.id = limited;
                        login.Connect(context, 115);
                    } else if (status == -2 || status == -3) {
                        setToken tokenRefresher = new setToken();
                        setToken.search_title = search_title;
                        setToken.type_value = category_id2;
                        setToken.id = limited;
                        tokenRefresher.Connect(context, 115);
                    } else if (StatusHandler.Status(context, rel, status, true, message)) {
                        Gson gson = new Gson();
                        Type type = new TicketBranchListType(this).getType();
                        ArrayList<BRANCH> items = gson.fromJson(response.getJSONArray("result").toString(), type);
                        // Page 1 replaces the list, and the adapter is notified at once, so even
                        // an empty first page clears the old rows.
                        if (Page == 1) {
                            itemList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (items.size() > 0) {
                            loading = false;
                            itemList.addAll(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page undoes the increment and keeps loading set, so
                            // scrolling stops asking for more. A refresh, tab change or filter
                            // starts again at page 1.
                            Page = Page - 1;
                            loading = true;
                        }
                    }
                } catch (JSONException e) {
                    // The retry lambda reads the static category_id2 when it is clicked, not when
                    // it is created, so a tab change made in between alters what the retry sends.
                    snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> Connect(search_title, category_id2, limited, context));
                    snackbar.show();
                }

            }, error -> {
                progressBar.dismiss();
                snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> Connect(search_title, category_id2, limited,context));
                snackbar.show();
            }) {
                // The token is read from preferences when Volley builds the headers, so a token
                // stored after this call is used by a later retry.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);
                    return params;
                }
            };


            // Queued under its own tag through the application's request queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "210");
        } else {
            // Offline: the connection dialog's check button dismisses the dialog and repeats the
            // same call.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(search_title, category_id2, limited,context);
            });
        }
    }

    /**
     * Fetches the category tabs with no body. A non-empty result adds a leading tab with an empty
     * tag, then one tab per option.
     */
    public void getTabs() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            progressBar.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/ticket/category" + "?t=" + System.currentTimeMillis(),
                    null, response -> {
                progressBar.dismiss();
                try {

                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin login = new setLogin();
                        login.Connect(context, 156);
                    } else if (status == -2 || status == -3) {
                        setToken tokenRefresher = new setToken();
                        tokenRefresher.Connect(context, 156);
                    } else if (StatusHandler.Status(context, rel, status, true, message)) {

                        Gson gson = new Gson();
                        Type type = new TicketTabListType(this).getType();
                        ArrayList<OPTION> items = gson.fromJson(response.getJSONArray("result").toString(), type);
                        // An empty result adds no tabs at all, not even the leading one.
                        if (items.size() > 0) {


                            // The leading tab's empty tag becomes a lone comma when onTabSelected
                            // appends its comma.
                            TabLayout.Tab tab = tabL.newTab();
                            tab.setTag("");
                            tab.setText("همه");
                            tabL.addTab(tab);
                            tabL.setScrollX(0);

                            tabL.getTabAt(0).select();

                            // Each option's id becomes the tab tag, which onTabSelected reads back
                            // as the category to request.
                            for (int i = 0; i < items.size(); i++) {
                                TabLayout.Tab tab2 = tabL.newTab();
                                tab2.setText(items.get(i).getTitle());
                                tab2.setTag(items.get(i).getId());
                                tabL.addTab(tab2);
                                tabL.invalidate();
                            }
                            Log.e("width", String.valueOf(tabL.getWidth()));
                            // Scrolls to the far end of the strip. The runnable then runs 200 ms
                            // later on the main looper, after the new tabs have had a layout pass.
                            tabL.setScrollX(tabL.getWidth());
                            new Handler().postDelayed(new TicketSelectFirstTabRunnable(this), 200L);
                            tabL.invalidate();

                        }
                    }
                } catch (JSONException e) {
                    snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> getTabs());
                    snackbar.show();
                }

            }, error -> {
                progressBar.dismiss();
                snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> getTabs());
                snackbar.show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);
                    return params;
                }
            };


            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "212");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getTabs();
            });
        }
    }

    /**
     * Loads the category options into catSpinner. position1 is used only to pass to setLogin or
     * setToken on status 2, -2 or -3, with code 116.
     */
    public void getCategory(Context context, int position1) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            progressBar.show();
            Map<String, String> map = new HashMap<>();
            map.put("cas_id", cas_id);
            JSONObject param = new JSONObject(map);
            Log.e("param", param.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._ticket_cat + "?t=" + System.currentTimeMillis(), param, response -> {
                progressBar.dismiss();
                try {

                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin.position = position1;
                        setLogin login = new setLogin();
                        login.Connect(context, 116);
                    } else if (status == -2 || status == -3) {
                        setToken.position = position1;
                        setToken tokenRefresher = new setToken();
                        tokenRefresher.Connect(context, 116);
                    } else if (StatusHandler.Status(context, rel, status, true, message)) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<OPTION>>() {}.getType();
                        // Appends to the list that already holds the blank first entry, so fetched
                        // categories start at index 1.
                        spinnerItems.addAll(gson.fromJson(response.getJSONArray("result").toString(), type));
                        com.quatalix.adapter.LazyAdapterspinner adapter = new com.quatalix.adapter.LazyAdapterspinner(context, spinnerItems,null);
                        catSpinner.setAdapter(adapter);
                        // The spinner listener is attached only after the adapter is set, so a
                        // selection made before the options arrive is not handled.
                        catSpinner.setOnItemSelectedListener(new TicketCategorySelectedListener(this));

                    }
                } catch (JSONException e) {
                    snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> getCategory(context, position1));
                    snackbar.show();
                }

            }, error -> {
                progressBar.dismiss();
                snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> getCategory(context, position1));
                snackbar.show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);

                    return params;
                }
            };


            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "213");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getCategory(context, position1);
            });
        }
    }
    /**
     * Same flow as getCategory, for the limit options in limitSpinner, with code 157 for the login
     * and token paths.
     */
    public void getLimit(Context context) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            progressBar.show();
            Map<String, String> map = new HashMap<>();
            map.put("cas_id", cas_id);
            JSONObject param = new JSONObject(map);
            Log.e("param", param.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._ticket_limit + "?t=" + System.currentTimeMillis(), param, response -> {
                progressBar.dismiss();
                try {

                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    if (status == 2) {
                        setLogin login = new setLogin();
                        login.Connect(context, 157);
                    } else if (status == -2 || status == -3) {
                        setToken tokenRefresher = new setToken();
                        tokenRefresher.Connect(context, 157);
                    } else if (StatusHandler.Status(context, rel, status, true, message)) {

                        Gson gson = new Gson();
                        Type type = new TicketLimitListType(this).getType();
                        // The parsed limit options follow the shared blank entry in limitItems.
                        limitItems.addAll(gson.fromJson(response.getJSONArray("result").toString(), type));
                        com.quatalix.adapter.LazyAdapterspinner adapter = new com.quatalix.adapter.LazyAdapterspinner(context, limitItems,null);
                        limitSpinner.setAdapter(adapter);
                        limitSpinner.setOnItemSelectedListener(new TicketLimitSelectedListener(this));

                    }
                } catch (JSONException e) {
                    snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> getLimit(context));
                    snackbar.show();
                }

            }, error -> {
                progressBar.dismiss();
                snackbar = Snackbar.make(rel, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, view -> getLimit(context));
                snackbar.show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    String token = SharedPref.getDefaults("token", context);
                    params.put("token", token);

                    return params;
                }
            };


            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "214");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getLimit(context);
            });
        }
    }

    /**
     * Installs the filter button handler, replacing any earlier one. Applying the filter hides the
     * panel and reloads page 1 with the typed title.
     */
    public void show(Context context) {
        filter.setOnClickListener(view -> {
            Page = 1;
            linFilter.setVisibility(View.GONE);
            if(!category_id2.equals("")){
                if(!category_id2.endsWith(","))
                    category_id2=category_id2+",";
            }
            Connect(titleFilter.getText().toString(), category_id2,limit_id, context);

        });
    }
    /**
     * Removes every occurrence of the id followed by its comma. An id not present leaves limit_id
     * unchanged.
     */
    public void deleteLimit(String id){
        limit_id = limit_id.replace(id+",","");
    }

    /**
     * Marks the inherited hasClick flag for touches that no view consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);

    }

    // If you want to detect touch while using intercept touch event.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sets the flag for every touch event delivered to the activity, before any view sees it.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
