/*
 * Runs seat choice for one ticket session, with its state in static fields that MapFragmentSvg,
 * the adapters and setLogin/setToken can reach. onCreate resets that state, reads the sub-patterns
 * from TicketView.svg_2 and picks a loader by type: getBlocks for "map_block", loadMap for other
 * types containing "map", and getAllPattern otherwise. The pattern, map and selection calls post
 * the cas id with a token header. Status 2 hands the call's arguments to setLogin, -2 and -3 to
 * setToken, and any other status goes through StatusHandler first. selectPattern keeps selected,
 * seat views and polygons in step; selected feeds the adapter, totals and TicketBuy.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragmentSvg;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.quatalix.adapter.LazyAdapterSubSelectedSans;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.item.SANS;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

// Seat choice of a ticket with a seating pattern (TicketView / LazyAdapterSubSans / fast register, ticket types
// "pattern", "position", "map", "map_block"). Pattern and position tickets show the seats of the chosen sub-pattern
// (v1/ticket/position) as a grid; map tickets show their places on MapFragmentSvg (v1/ticket/node_result; map_block
// first shows the blocks of the ticket's pattern file, then the places of the tapped block). Each tap reserves or frees
// a seat (v1/ticket/position_set); the chosen seats, their count and price lead to TicketBuy.
public class svgActivity extends baseActivity {
    /**
     * Ticket kind from the intent. "map_block" is tested with equals and other map kinds with
     * contains("map"), so the order of those tests matters.
     */
    public static String type = "";
    /**
     * blockSource1 names the block file fetched by getBlocks, and the JSON text of that response
     * is kept in blockSource.
     */
    public static String blockSource = "", blockSource1 = "";
    /**
     * One entry per sub-pattern, taken from its file_pattern or id. For non-block map tickets,
     * loadMap replaces it with the single map string of the response.
     */
    public static String[] mapJson;
    /**
     * Cleared in onCreate. When set, selectPattern redraws them after a seat changes, and
     * onBackPressed needs map to be non-null to step back inside the map.
     */
    public static MapView map, mapView;
    public static LockableScrollView mapLin;
    /**
     * The sub-pattern being shown. selectedPatternID is sent with each selection and passed to
     * TicketBuy as patternId, and patternTitle fills in a chosen seat's missing sub-pattern title.
     */
    public static String pId = "", selectedPatternID = "", patternTitle = "";
    public static Polygon polygon;
    /**
     * Polygons of reserved places, keyed by seat number alone, so two places with the same number
     * in different rows share one entry.
     */
    public static final Map<String, Polygon> polygons = new HashMap<>();
    /**
     * Seats of the current sub-pattern, replaced on each getAllPattern response; drawSeats builds
     * the grid from this list.
     */
    public static final List<SANS> sitsItems = new ArrayList<>();
    /**
     * Grid cells, in the same order as sitsItems.
     */
    public static final List<TextView> texts = new ArrayList<>();
    /**
     * Chosen seats of every sub-pattern. Tab changes replace sitsItems but leave this list, so
     * seats picked under several tabs are bought together.
     */
    private static final List<SANS> selected = new ArrayList<>();
    private static Context context;
    /**
     * price is the fallback used for a seat whose own price is empty.
     */
    private static String ticketId, sansId, price;
    private static LinearLayout seatGrid;
    private static TextView countText, priceText;
    private static ProgressBar progressBar;
    private static LazyAdapterSubSelectedSans adapter;
    /**
     * Sent only with the first map load; block loads pass null, which leaves them out of the
     * request.
     */
    private String lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svg_pattern);
        context = this;
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type", "");
        ticketId = extras.getString("ticketId");
        sansId = extras.getString("id");
        price = extras.getString("price");
        lat = extras.getString("lat");
        lng = extras.getString("lng");
        // These fields are static and outlive a previous svgActivity, so each new one starts with
        // no seats, polygons or pattern.
        selected.clear();
        sitsItems.clear();
        texts.clear();
        polygons.clear();
        map = null;
        mapView = null;
        polygon = null;
        pId = "";
        selectedPatternID = "";
        patternTitle = "";

        ((TextView) findViewById(R.id.title)).setText(extras.getString("title"));
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        mapLin = findViewById(R.id.mapLin);
        seatGrid = findViewById(R.id.seatGrid);
        countText = findViewById(R.id.countText);
        priceText = findViewById(R.id.priceText);
        RecyclerView recyclerSits = findViewById(R.id.recyclerSits);
        recyclerSits.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerSits.setNestedScrollingEnabled(false);
        recyclerSits.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapter = new LazyAdapterSubSelectedSans(this, selected, ticketId, sansId, 1);
        recyclerSits.setAdapter(adapter);
        // Shows the count and sum of the still-empty selection before any response arrives.
        setTotal();

        findViewById(R.id.continueBuy).setOnClickListener(v -> {
            if (selected.size() == 0) {
                show_toast.show(context, "کاربر گرامی!", "جایگاهی انتخاب نشده است.", 1);
                return;
            }
            // TicketBuy receives the chosen seats through its static sansList, which is refilled
            // from selected's current contents.
            TicketBuy.sansList.clear();
            TicketBuy.sansList.addAll(selected);
            Intent intent = new Intent(this, TicketBuy.class);
            intent.putExtra("type", type);
            intent.putExtra("ticketId", ticketId);
            intent.putExtra("id", sansId);
            intent.putExtra("patternId", selectedPatternID);
            intent.putExtra("number", String.valueOf(selected.size()));
            // The sum is cast to long, which drops any fraction: 150000.0 is sent as "150000" and
            // 99.9 as "99".
            intent.putExtra("price", String.valueOf((long) total()));
            intent.putExtra("title", extras.getString("title"));
            intent.putExtra("locationTitle", extras.getString("locationTitle"));
            intent.putExtra("icon", extras.getString("icon"));
            // The date and time extras are passed on only when present.
            if (extras.get("dateTime1") != null)
                intent.putExtra("ticketDate", extras.getString("dateTime1"));
            if (extras.get("dateTime2") != null)
                intent.putExtra("ticketTime", extras.getString("dateTime2"));
            startActivity(intent);
        });

        // the ticket's sub-patterns (TicketView.svg_2: [{id, title?, file_pattern?}])
        List<String> ids = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<String> files = new ArrayList<>();
        if (TicketView.svg_2 != null) {
            for (int i = 0; i < TicketView.svg_2.length(); i++) {
                JSONObject p = TicketView.svg_2.optJSONObject(i);
                if (p == null)
                    continue;
                ids.add(p.optString("id"));
                // A missing title or file_pattern falls back to the sub-pattern id.
                titles.add(p.optString("title", p.optString("id")));
                files.add(p.optString("file_pattern", p.optString("id")));
            }
        }
        mapJson = files.toArray(new String[0]);

        // map_block has to be tested before contains("map"), which it would also match.
        if (type.equals("map_block")) {
            getBlocks();
        } else if (type.contains("map")) {
            // With no sub-patterns, pId stays empty and the map is requested with an empty pattern
            // id.
            if (ids.size() > 0) {
                pId = ids.get(0);
                selectedPatternID = pId;
                patternTitle = titles.get(0);
            }
            getAllSelectedMAp(this, pId, lat, lng, 0);
        } else {
            TabLayout patternTabs = findViewById(R.id.patternTabs);
            // Tabs appear only for two or more sub-patterns. The listener is added before the tabs
            // because TabLayout selects the first tab added to an empty layout and fires
            // onTabSelected, which loads the first sub-pattern; later taps load the tapped one.
            if (ids.size() > 1) {
                patternTabs.setVisibility(View.VISIBLE);
                patternTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int i = tab.getPosition();
                        selectedPatternID = ids.get(i);
                        pId = selectedPatternID;
                        patternTitle = titles.get(i);
                        getAllPattern(context, selectedPatternID);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                for (String t : titles)
                    patternTabs.addTab(patternTabs.newTab().setText(t));
            } else {
                patternTabs.setVisibility(View.GONE);
                // With one sub-pattern it is used directly; with none, getAllPattern is still
                // called with an empty id.
                if (ids.size() == 1) {
                    selectedPatternID = ids.get(0);
                    pId = selectedPatternID;
                    patternTitle = titles.get(0);
                }
                getAllPattern(this, selectedPatternID);
            }
        }
    }

    private void showMap() {
        // MapFragmentSvg's static context, type and allSits are set and cleared before a new
        // instance replaces any fragment in mapFrame.
        MapFragmentSvg.context = this;
        MapFragmentSvg.type = 15;
        MapFragmentSvg.allSits.clear();
        findViewById(R.id.mapFrame).setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().replace(R.id.mapFrame, new MapFragmentSvg()).commit();
    }

    // map_block: the blocks of the ticket's pattern file; MapFragmentSvg draws them and opens a block's places
    private void getBlocks() {
        progressBar.setVisibility(View.VISIBLE);
        // This is a POST with an empty JSON body. No status is checked, and the whole response
        // text becomes blockSource before showMap runs. A failure is only logged, and no map is
        // shown.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://tickets.example/" + blockSource1 + ".json", new JSONObject(), response -> {
            progressBar.setVisibility(View.GONE);
            blockSource = response.toString();
            showMap();
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Log.e("blockSource", String.valueOf(error));
        });
        MyApplication.getInstance(this).addToRequestQueue(request, "209");
    }

    // seats of one sub-pattern (pattern / position tickets), drawn as a grid of rows
    public void getAllPattern(Context context, String id) {
        // Without a connection, only a toast is shown and no request is made.
        if (hasConnection.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", ticketId);
            params.put("ticket_node_sans_id", sansId == null ? "" : sansId);
            params.put("ticket_pattern_sub_id", id);
            JSONObject parameters = new JSONObject(params);
            Log.e("params", parameters.toString());
            // The millisecond timestamp in the query makes each request URL different.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._pattern_pos + "?t=" + System.currentTimeMillis(), parameters, response -> {
                progressBar.setVisibility(View.GONE);
                Log.e("res", response.toString());
                try {
                    int status = response.getInt("status");
                    String message = response.optString("message");
                    // Status 2 hands the sub-pattern id to setLogin, and -2 or -3 hands it to
                    // setToken, both with code 113. The seats are used only when StatusHandler
                    // accepts the status.
                    if (status == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 113);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        new setToken().Connect(context, 113);
                    } else if (StatusHandler.Status(context, seatGrid, status, true, message)) {
                        sitsItems.clear();
                        // Gson turns the result array into SANS items through the list type of
                        // SvgActivitySitsItemListType, replacing the previous seats before the
                        // grid is redrawn.
                        sitsItems.addAll(new Gson().fromJson(response.getJSONArray("result").toString(), new SvgActivitySitsItemListType(this).getType()));
                        drawSeats();
                    }
                } catch (JSONException e) {
                    // A missing status or result field ends in the generic error toast.
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.setVisibility(View.GONE);
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request, "113");
        } else {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);
        }
    }

    private static void drawSeats() {
        // The grid is rebuilt from scratch, texts included, so cell positions keep matching
        // sitsItems.
        seatGrid.removeAllViews();
        texts.clear();
        LinearLayout row = null;
        String rowNumber = null;
        for (int i = 0; i < sitsItems.size(); i++) {
            SANS seat = sitsItems.get(i);
            // A new row starts whenever a seat's row differs from the previous seat's, so seats
            // must arrive grouped by row: rows 1, 1, 2, 1 give three rows titled 1, 2 and 1.
            if (row == null || !String.valueOf(seat.getRow()).equals(rowNumber)) {
                rowNumber = String.valueOf(seat.getRow());
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                TextView rowTitle = new TextView(context);
                rowTitle.setText(FormatHelper.toPersianNumber("ردیف " + rowNumber));
                row.addView(rowTitle);
                seatGrid.addView(row);
            }
            TextView text = new TextView(context);
            text.setText(FormatHelper.toPersianNumber(String.valueOf(seat.getNumber())));
            text.setGravity(Gravity.CENTER);
            // Cells are 90 by 90 with margins of 4, in pixels, as LinearLayout.LayoutParams takes
            // them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(90, 90);
            lp.setMargins(4, 4, 4, 4);
            text.setLayoutParams(lp);
            setSeatBackground(text, seat.getStatus());
            final int position = i;
            text.setOnClickListener(v -> {
                // A null status counts as free ("t"). A selected seat is freed with "delete" and a
                // free one reserved with "new"; any other state, such as sold, ignores the tap.
                // The current polygon, map and mapView statics are passed along.
                String status = seat.getStatus() == null ? "t" : seat.getStatus();
                if (status.equals("selected"))
                    selectPattern(context, seat.getRow(), seat.getNumber(), "delete", selectedPatternID, text, position, 1, polygon, map, mapView, seat.getPrice(), seat);
                else if (status.equals("t"))
                    selectPattern(context, seat.getRow(), seat.getNumber(), "new", selectedPatternID, text, position, 1, polygon, map, mapView, seat.getPrice(), seat);
            });
            texts.add(text);
            row.addView(text);
        }
    }

    private static void setSeatBackground(TextView text, String status) {
        // Null or "t" means free, "selected" means chosen and "sold" means sold; any other status
        // gets the white circle.
        if (status == null || status.equals("t"))
            text.setBackgroundResource(R.drawable.circle_choice);
        else if (status.equals("selected"))
            text.setBackgroundResource(R.drawable.circleaccen_bluet);
        else if (status.equals("sold"))
            text.setBackgroundResource(R.drawable.circle_red);
        else
            text.setBackgroundResource(R.drawable.circle_white);
    }

    // places of a map ticket (or of one block of a map_block ticket) and their state, for MapFragmentSvg
    public void getAllSelectedMAp(Context context, String id, String lat, String lng, int position) {
        // Instance entry, used by onCreate with the intent's lat and lng.
        loadMap(context, id, lat, lng, position);
    }

    public static void getAllSelectedMApBlock(Context context, String pId, int position) {
        // Static entry for a block: it makes the block the selected pattern and loads it without
        // lat or lng.
        selectedPatternID = pId;
        loadMap(context, pId, null, null, position);
    }

    private static void loadMap(Context context, String id, String lat, String lng, int position) {
        // Uses the same protocol as getAllPattern but with code 155. lat and lng are added only
        // when non-null, and on status 2, -2 or -3 they are copied with id and position into
        // setLogin or setToken.
        if (hasConnection.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", ticketId);
            params.put("ticket_node_sans_id", sansId == null ? "" : sansId);
            params.put("ticket_pattern_sub_id", id == null ? "" : id);
            if (lat != null)
                params.put("lat", lat);
            if (lng != null)
                params.put("lng", lng);
            JSONObject parameters = new JSONObject(params);
            Log.e("params", parameters.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._map_pos + "?t=" + System.currentTimeMillis(), parameters, response -> {
                progressBar.setVisibility(View.GONE);
                Log.e("res", response.toString());
                try {
                    int status = response.getInt("status");
                    String message = response.optString("message");
                    if (status == 2) {
                        setLogin.id = id;
                        setLogin.lat = lat;
                        setLogin.lng = lng;
                        setLogin.position = position;
                        new setLogin().Connect(context, 155);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        setToken.lat = lat;
                        setToken.lng = lng;
                        setToken.position = position;
                        new setToken().Connect(context, 155);
                    } else if (StatusHandler.Status(context, mapLin, status, true, message)) {
                        // The places replace MapFragmentSvg.sits and its allSits is emptied. A
                        // block ticket then has MapFragmentSvg handle the block at position, while
                        // other map tickets take the response's map string and open the fragment,
                        // but only when context is an svgActivity.
                        MapFragmentSvg.sits.clear();
                        MapFragmentSvg.sits.addAll(new Gson().fromJson(response.getJSONArray("result").toString(), new SvgActivityMapSitsListType(null).getType()));
                        MapFragmentSvg.allSits.clear();
                        if (type.equals("map_block")) {
                            MapFragmentSvg.getMapJson(position);
                        } else {
                            mapJson = new String[]{response.getString("map")};
                            if (context instanceof svgActivity)
                                ((svgActivity) context).showMap();
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.setVisibility(View.GONE);
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request, "155");
        } else {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);
        }
    }

    // reserve ("new") or free ("delete") one seat / place; on success the seat, its polygon and the chosen list follow
    public static void selectPattern(Context context, String row, String number, String type, String patternId, TextView textView, int position, int page,
                                     Polygon polygon, MapView map, MapView mapView, String price, SANS sans) {
        // Inside this method, type is the parameter "new" or "delete" and hides the static ticket
        // type.
        if (!hasConnection.isConnected(context)) {
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.disconnect), 1);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("cas_id", SharedPref.getDefaults("cas_id", context));
        params.put("ticket_node_id", ticketId);
        params.put("ticket_node_sans_id", sansId == null ? "" : sansId);
        params.put("ticket_pattern_sub_id", patternId == null ? "" : patternId);
        params.put("row", row);
        params.put("number", number);
        params.put("type", type);
        JSONObject parameters = new JSONObject(params);
        Log.e("params", parameters.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._pattern_select + "?t=" + System.currentTimeMillis(), parameters, response -> {
            progressBar.setVisibility(View.GONE);
            Log.e("res", response.toString());
            try {
                int status = response.getInt("status");
                String message = response.optString("message");
                // On status 2, -2 or -3, every argument, views and seat included, is copied into
                // setLogin or setToken with code 114, and nothing changes here.
                if (status == 2 || status == -2 || status == -3) {
                    if (status == 2) {
                        setLogin.search_form = row;
                        setLogin.search_title = number;
                        setLogin.search_id = type;
                        setLogin.id = patternId;
                        setLogin.txtDescription = textView;
                        setLogin.position = position;
                        setLogin.page = page;
                        setLogin.polygonV = polygon;
                        setLogin.mapV = map;
                        setLogin.mapViewV = mapView;
                        setLogin.priceMap = price;
                        setLogin.sans1 = sans;
                        new setLogin().Connect(context, 114);
                    } else {
                        setToken.search_form = row;
                        setToken.search_title = number;
                        setToken.search_id = type;
                        setToken.id = patternId;
                        setToken.txtDescription = textView;
                        setToken.position = position;
                        setToken.page = page;
                        setToken.polygonV = polygon;
                        setToken.mapV = map;
                        setToken.mapViewV = mapView;
                        setToken.priceMap = price;
                        setToken.sans1 = sans;
                        new setToken().Connect(context, 114);
                    }
                } else if (StatusHandler.Status(context, mapLin, status, true, message)) {
                    // Reserving marks the seat selected and fills an empty price or sub-pattern
                    // title from the price argument and patternTitle. The seat is added to
                    // selected, and its polygon is coloured blue and stored under the seat number.
                    if (type.equals("new")) {
                        sans.setStatus("selected");
                        if (sans.getPrice() == null || sans.getPrice().equals(""))
                            sans.setPrice(price);
                        if (sans.getPattern_sub_title() == null || sans.getPattern_sub_title().equals(""))
                            sans.setPattern_sub_title(patternTitle);
                        selected.add(sans);
                        if (polygon != null) {
                            polygons.put(number, polygon);
                            polygon.getFillPaint().setColor(Color.argb(88, 38, 69, 164));
                            polygon.setStrokeColor(Color.argb(100, 38, 69, 164));
                        }
                    } else {
                        sans.setStatus("t");
                        // If remove finds no equal item, for example a seat object from a reloaded
                        // grid, the latest chosen seat with the same row, number and sub-pattern
                        // title is removed instead; at most one is removed.
                        if (!selected.remove(sans)) {
                            String title = sans.getPattern_sub_title() == null || sans.getPattern_sub_title().equals("") ? patternTitle : sans.getPattern_sub_title();
                            for (int i = selected.size() - 1; i >= 0; i--) {
                                if (String.valueOf(selected.get(i).getRow()).equals(row) && String.valueOf(selected.get(i).getNumber()).equals(number)
                                        && title.equals(selected.get(i).getPattern_sub_title())) {
                                    selected.remove(i);
                                    break;
                                }
                            }
                        }
                        if (polygon != null) {
                            polygons.remove(number);
                            // A freed place returns to green and leaves polygons.
                            polygon.getFillPaint().setColor(Color.argb(88, 62, 210, 90));
                            polygon.setStrokeColor(Color.argb(100, 62, 210, 90));
                        }
                    }
                    // The cell, maps, chosen list and totals are refreshed only after the server
                    // accepted the change.
                    if (textView != null)
                        setSeatBackground(textView, sans.getStatus());
                    if (map != null)
                        map.invalidate();
                    if (mapView != null)
                        mapView.invalidate();
                    adapter.notifyDataSetChanged();
                    setTotal();
                }
            } catch (JSONException e) {
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", SharedPref.getDefaults("token", context));
                return headers;
            }
        };
        MyApplication.getInstance(context).addToRequestQueue(request, "114");
    }

    private static double total() {
        // Each seat adds its own price, or the activity's price when its own is empty, and empty
        // values add nothing. Seats priced 50000 and empty, with price 40000, sum to 90000. A
        // non-numeric price throws NumberFormatException.
        double sum = 0;
        for (SANS s : selected) {
            String p = s.getPrice() != null && !s.getPrice().equals("") ? s.getPrice() : price;
            if (p != null && !p.equals(""))
                sum += Double.parseDouble(p);
        }
        return sum;
    }

    private static void setTotal() {
        countText.setText(FormatHelper.toPersianNumber(selected.size() + " جایگاه"));
        // The sum is formatted by LazyAdapterNotificationNew.fmt and followed by the rial label.
        priceText.setText(LazyAdapterNotificationNew.fmt(total()) + " ریال ");
    }

    @Override
    public void onBackPressed() {
        // For map_block tickets with map set and isBlockShow false, back is handed to
        // MapFragmentSvg.setBack instead of closing the activity.
        if (type.equals("map_block") && !MapFragmentSvg.isBlockShow && map != null) {
            MapFragmentSvg.setBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch sets the inherited hasClick. dispatchTouchEvent sees each event before any
        // child view, while onTouchEvent sees only those no view consumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
