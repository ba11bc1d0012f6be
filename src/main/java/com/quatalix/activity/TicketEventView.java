/*
 * Shows one person's details for a ticket, whose id arrives as the "id" intent extra, with a
 * horizontal list of entries and a location map. onCreate applies the saved theme, binds the
 * views, builds an empty adapter and a map at coordinates 0,0, then starts two POST requests with
 * the same id. getNode fills name, phones, images and coordinates from the first result row and
 * rebuilds the map with the new coordinates. getNodeInfo replaces the list with parsed BRANCH
 * items. Both share the progress toggle on relMain, the offline dialog and the status-code routing
 * to setLogin or setToken.
 */
package com.quatalix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragmentSvg;
import com.quatalix.adapter.LazyAdapterTicketPersonnel;
import com.quatalix.custom_view.Custom_Location_In_Map;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.svg;
import com.quatalix.function.visibility;
import com.quatalix.item.BRANCH;
import com.quatalix.item.TASK;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketEventView extends baseActivity {

    /**
     * Static so the header callbacks and other classes can reach the current instance; onCreate
     * assigns it.
     */
    public static Context context;
    private static show_connection showConnection;
    TextView name, tel, mobile;
    LockableScrollView scrollView;
    static RelativeLayout relMain;
    static LinearLayout PrelLayout;
    RecyclerView recyclerView;
    ImageView icon, imageBackground;
    /**
     * Ticket id from the intent extra, kept static and passed to both requests and to the offline
     * retry.
     */
    public static String ID;
    LazyAdapterTicketPersonnel adapter;
    static ProgressBar progressBar;
    String locationId;
    LinearLayout locationMap;
    /**
     * Stay 0.0 until getNode parses a non-empty "lat" or "lon"; setLocation reads them when it
     * builds the map.
     */
    Double lat = 0.0, lng = 0.0;
    /**
     * Backing list for the adapter; getNodeInfo swaps it for a fresh Gson-built list.
     */
    ArrayList<BRANCH> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets network and disk work on the main thread run without StrictMode penalties for this
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be set before setContentView inflates the layout; a "theme" preference
        // that matches none of the five names falls through to the red theme.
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

        setContentView(R.layout.activity_ticket_event);
        context = this;
        showConnection = new show_connection(this);
        PrelLayout = findViewById(R.id.vrel);
        scrollView = findViewById(R.id.scroll);
        relMain = findViewById(R.id.relMain);
        icon = findViewById(R.id.iconT);
        imageBackground = findViewById(R.id.imageBackground);
        name = findViewById(R.id.name);
        tel = findViewById(R.id.tel);
        mobile = findViewById(R.id.mobile);
        progressBar = findViewById(R.id.progressBar);
        // Hidden at start; the visibility helper shows it while a request is in flight.
        progressBar.setVisibility(View.INVISIBLE);

        // Without extras ID keeps its previous static value, which may be null or the id of an
        // earlier screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID = extras.getString("id");
            Log.e("id", String.valueOf(ID));
        }

        locationMap = findViewById(R.id.locationMap);
        recyclerView = findViewById(R.id.recycler);
        // One span in horizontal orientation gives a single scrolling row; RTL direction makes it
        // start from the right edge.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The outer scroll view handles vertical scrolling, so nested scrolling is turned off for
        // the row.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adapter = new LazyAdapterTicketPersonnel(this, itemList, 2);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Builds the map once with the default 0,0 coordinates; getNode calls this again after it
        // reads real ones.
        setLocation();

        // Both requests go out at once and finish in either order; each toggles the same progress
        // state.
        getNode(ID);
        getNodeInfo(ID);
    }
    /**
     * Rebuilds the embedded map view from the current lat and lng; each call replaces the previous
     * view in locationMap.
     */
    private void setLocation() {
        TASK uploadItem = new TASK();
        uploadItem.setForm_element_id("12345");
        uploadItem.setType("location_internal");
        // The static MapFragmentSvg fields are assigned before the location view is built and
        // attached.
        MapFragmentSvg.lat = lat;
        MapFragmentSvg.lng = lng;
        MapFragmentSvg.type = 12;
        MapFragmentSvg.context = context;
        Custom_Location_In_Map loc = new Custom_Location_In_Map(context, uploadItem, scrollView, 12);
        locationMap.removeAllViews();
        locationMap.addView(loc);
    }
    public void getNode(final String id) {
        // When offline, the else branch shows the connection dialog, and its check button runs
        // this method again with the same id.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(relMain, progressBar, true);
            Map<String, String> map = new HashMap<>();
            map.put("cas_id", SharedPref.getDefaults("cas_id", context));
            map.put("id", String.valueOf(id));
            JSONObject viewParams = new JSONObject(map);

            Log.e("viewParams", viewParams.toString());

            // The timestamp makes each request URL distinct, for example ...?t=1700000000000, so a
            // response stored under an earlier URL is not reused.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._ticket_personnel + "?t=" + System.currentTimeMillis(), viewParams, response -> {
                try {
                    Log.e("response", response.toString());
                    String message = "";
                    // A missing "status" throws JSONException, which the outer catch turns into an
                    // error snackbar; a missing "message" only leaves the message empty.
                    int error_code = response.getInt("status");
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 goes to setLogin and -2 or -3 go to setToken; each gets the id
                    // through a static field before Connect runs, and the screen is not filled.
                    if (error_code == 2) {
                        setLogin.id = id;
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 118);
                    } else if (error_code == -2 || error_code == -3) {
                        setToken.id = id;
                        setToken setToken = new setToken();
                        setToken.Connect(context, 118);
                    } else {
                        final boolean isShowMessage = true;
                        // StatusHandler gets the status and message for every other code; only
                        // when it returns true is the result read.
                        if (StatusHandler.Status(context, relMain, response.getInt("status"), isShowMessage, message)) {
                            JSONArray jsonArray;
                            jsonArray = response.getJSONArray("result");

                            // Only the first row of "result" is used; an empty array or a missing
                            // key throws JSONException and shows the error snackbar.
                            name.setText(jsonArray.getJSONObject(0).getString("name") + " " + jsonArray.getJSONObject(0).getString("family"));

                            // An empty phone hides its row, so no label is shown without a number
                            // after it; the mobile field below works the same way.
                            if (!jsonArray.getJSONObject(0).getString("tel").equals("")) {
                                tel.setText("تلفن: " + jsonArray.getJSONObject(0).getString("tel"));
                                tel.setVisibility(View.VISIBLE);
                            } else {
                                tel.setVisibility(View.GONE);
                            }

                            if (!jsonArray.getJSONObject(0).getString("mobile").equals("")) {
                                mobile.setText("تلفن همراه: " + jsonArray.getJSONObject(0).getString("mobile"));
                                mobile.setVisibility(View.VISIBLE);
                            } else {
                                mobile.setVisibility(View.GONE);
                            }
                            // Coordinates are parsed only when non-empty, so "35.7" becomes 35.7
                            // while "" keeps the previous value, 0.0 on first load.
                            if(!jsonArray.getJSONObject(0).getString("lat").equals("")){
                                lat = Double.parseDouble(jsonArray.getJSONObject(0).getString("lat"));
                            }
                            if(!jsonArray.getJSONObject(0).getString("lon").equals("")){
                                lng = Double.parseDouble(jsonArray.getJSONObject(0).getString("lon"));
                            }
                            // Errors while loading either image are printed and skipped, so
                            // setLocation still runs afterwards.
                            try {
                                // A value containing "svg" is treated as SVG data and rendered to
                                // a drawable; any other value is loaded as an image address by
                                // Picasso, with name1 as both placeholder and error image.
                                if(jsonArray.getJSONObject(0).getString("pic_personal").contains("svg")){
                                    SVG svg1 = SVG.getFromString(svg.setSvg(jsonArray.getJSONObject(0).getString("pic_personal")));
                                    Drawable transcodedDrawable = new PictureDrawable(svg1.renderToPicture());
                                    runOnUiThread(() -> icon.setImageDrawable(transcodedDrawable));
                                }else{
                                    Picasso.with(context).load(jsonArray.getJSONObject(0).getString("pic_personal")).placeholder(R.drawable.name1).error(R.drawable.name1).into(icon);
                                }
                                // The background is left unchanged when the field is empty;
                                // otherwise the same SVG-or-Picasso choice applies.
                                if (!jsonArray.getJSONObject(0).getString("background").equals("")) {
                                    if(jsonArray.getJSONObject(0).getString("background").contains("svg")){
                                        SVG svg1 = SVG.getFromString(svg.setSvg(jsonArray.getJSONObject(0).getString("background")));
                                        Drawable transcodedDrawable = new PictureDrawable(svg1.renderToPicture());
                                        runOnUiThread(() -> imageBackground.setImageDrawable(transcodedDrawable));
                                    }else{
                                        Picasso.with(context).load(jsonArray.getJSONObject(0).getString("background")).placeholder(R.drawable.name1).error(R.drawable.name1).into(imageBackground);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setLocation();
                        }
                    }
                    // Runs after every handled status, including the setLogin and setToken
                    // branches, so the progress state is cleared.
                    visibility.setVisibility(relMain, progressBar, false);
                } catch (JSONException e) {
                    Log.e("JSONException", String.valueOf(e));
                    Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                    visibility.setVisibility(relMain, progressBar, false);
                }
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
                Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                visibility.setVisibility(relMain, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    // The token is read from preferences when Volley builds the request, not when
                    // the request object is created.
                    header.put("token", SharedPref.getDefaults("token", TicketEventView.context));
                    return header;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "221");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getNode(id);
            });
        }
    }
    /**
     * Follows the same connection, status and error handling as getNode, but against the info
     * endpoint and with its own queue tag.
     */
    public void getNodeInfo(final String id) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(relMain, progressBar, true);
            Map<String, String> map = new HashMap<>();
            map.put("cas_id", SharedPref.getDefaults("cas_id", context));
            map.put("id", String.valueOf(id));
            JSONObject viewParams = new JSONObject(map);

            Log.e("viewParams", viewParams.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._ticket_personnel_info + "?t=" + System.currentTimeMillis(), viewParams, response -> {
                try {
                    Log.e("response", response.toString());
                    String message = "";
                    int error_code = response.getInt("status");
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (error_code == 2) {
                        setLogin.id = id;
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 159);
                    } else if (error_code == -2 || error_code == -3) {
                        setToken.id = id;
                        setToken setToken = new setToken();
                        setToken.Connect(context, 159);
                    } else {
                        final boolean isShowMessage = true;
                        if (StatusHandler.Status(context, relMain, response.getInt("status"), isShowMessage, message)) {
                            JSONArray jsonArray;
                            jsonArray = response.getJSONArray("result");
                            Gson gson = new Gson();
                            // The cleared list is replaced by a new one, so the old adapter still
                            // holds the old list; a new adapter is therefore built on the new list
                            // and set on the RecyclerView.
                            itemList.clear();
                            // An empty "result" array gives an empty list, and the row is shown
                            // empty.
                            itemList = gson.fromJson(jsonArray.toString(), new TypeToken<List<BRANCH>>() {
                            }.getType());
                            adapter.notifyDataSetChanged();
                            adapter = new LazyAdapterTicketPersonnel(context, itemList,2);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    visibility.setVisibility(relMain, progressBar, false);
                } catch (JSONException e) {
                    Log.e("JSONException", String.valueOf(e));
                    Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                    visibility.setVisibility(relMain, progressBar, false);
                }
            }, error -> {
                Log.e("JSONException", String.valueOf(error));
                Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                visibility.setVisibility(relMain, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", TicketEventView.context));
                    return header;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "222");
        } else {
            showConnection.show();
            // The offline retry here runs both requests again, not only this one.
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getNode(id);
                getNodeInfo(id);
            });
        }
    }

    /**
     * Takes a View, so it is a click handler, separate from the framework's no-argument back
     * method; it closes the screen.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks user activity in the shared baseActivity flag for touches that no child view
        // consumed.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes through here before it reaches any view, so the flag is set even when
        // a child consumes the touch.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Picasso transformation that clips a bitmap to rounded corners, with Picasso's cache keyed by
     * key().
     */
    public class ImageRoundCorners implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // The output has the same size as the source, for example 200x100 in gives 200x100
            // out, with ARGB_8888 so the cut corners can be transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = 30;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // The rounded rectangle, with a 30 pixel corner radius, marks the area to keep; its
            // colour does not show in the result.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the rounded shape was drawn, so the corners
            // outside the radius stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);
            // Picasso expects the source to be recycled when a transform returns a new bitmap; it
            // must not be used after this line.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            // A fixed key means every bitmap with this transformation shares the same cache
            // suffix, so it must change if the radius changes.
            return "RoundImage";
        }
    }
}
