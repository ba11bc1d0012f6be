/*
 * Shows a single personnel record: onCreate applies a theme from shared preferences, binds the
 * views, reads the record id from the launching intent, and sends two independent POST requests
 * for that id. getNode fills the name, phone, website and mobile fields, loads the portrait and
 * background images, and then adds a location map view built from the returned coordinates.
 * getNodeInfo parses the result array into BRANCH items and shows them in a horizontal list. Both
 * requests share one flow: an offline dialog with retry, a progress toggle on relMain, a token
 * header, and dispatch on the response status. The id, the item list and several views are static,
 * so any later instance of this activity shares them.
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

public class TicketPersonnelView extends baseActivity {
    static ProgressBar progressBar;
    /**
     * Public and static, so it outlives the activity. getNodeInfo replaces the list object rather
     * than filling it, and a new adapter is built on the new list.
     */
    public static List<BRANCH> itemList = new ArrayList<>();
    static LinearLayout PrelLayout;
    static RelativeLayout relMain;
    RecyclerView recyclerView;
    LinearLayout locationMap;
    /**
     * Both start at 0.0 and only change when the server sends a non-empty value, so setLocation
     * can receive 0.0/0.0.
     */
    Double lat = 0.0, lng = 0.0;
    static public Context context;
    TextView mobile,telText,webText;
    ImageView icon,imageBackground;
    String locationId;
    TextView name, website, tel, tel1, limits, set;
    LockableScrollView scrollView;
    RelativeLayout rel2;

    LazyAdapterTicketPersonnel adapter;
    String user = null;


    private static show_connection showConnection;

    /**
     * Static, so if the intent has no extras it keeps the id from an earlier instance. If none was
     * ever set, String.valueOf sends the text "null" as the id.
     */
    public static String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Replaces the thread policy with one that permits every operation, so StrictMode reports
        // nothing for work done on the main thread; it is set before super.onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);

        context = this;
        // The theme is applied before setContentView so that the inflated layout uses it. Any
        // stored value other than the five listed, such as "purple", falls through to the red
        // theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }
        else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }
        else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }


        setContentView(R.layout.activity_ticket_personnel);


        webText = findViewById(R.id.webText);
        telText = findViewById(R.id.telText);

        context = TicketPersonnelView.this;
        showConnection = new show_connection(this);
        user = SharedPref.getDefaults("username", this);
        PrelLayout = findViewById(R.id.vrel);
        scrollView = findViewById(R.id.scroll);
        relMain = findViewById(R.id.relMain);
        icon = findViewById(R.id.iconT);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        rel2 = findViewById(R.id.rel2);
        tel = findViewById(R.id.tel);
        tel1 = findViewById(R.id.tel1);
        website = findViewById(R.id.website);
        progressBar = findViewById(R.id.progressBar);
        // Hidden here and shown by visibility.setVisibility(..., true) when a request starts.
        progressBar.setVisibility(View.INVISIBLE);

        locationMap = findViewById(R.id.locationMap);

        recyclerView = findViewById(R.id.recycler);
        imageBackground = findViewById(R.id.imageBackground);

        // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        // Turning off nested scrolling leaves vertical scrolling to the enclosing
        // LockableScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        // With RTL direction the first item sits at the right edge and the row scrolls toward the
        // left.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);



        Bundle extras = getIntent().getExtras();
        if(extras != null){
            id = extras.getString("id");
        }

        // The adapter is bound to whatever itemList holds now, which may be the previous
        // instance's data, until getNodeInfo replaces it.
        adapter = new LazyAdapterTicketPersonnel(this, itemList,1);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The two requests go onto the same queue with no ordering between them, so either
        // response may arrive first.
        getNode(id);
        getNodeInfo(id);

    }



    /**
     * Sends a POST with cas_id and id, then fills the header views from the first row of "result".
     * It ends by adding the location map, but only when StatusHandler accepts the status.
     */
    public void getNode(final String id) {

        // When offline, the shared connection dialog is shown instead, and its check button reruns
        // this method with the same id.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(relMain, progressBar, true);

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // The same id is also copied into setLogin.id or setToken.id below, so those helpers
            // can retry with it.
            params.put("id", String.valueOf(id));

            final JSONObject viewParams = new JSONObject(params);
            Log.e("viewParams", viewParams.toString());

            // Appending the current time in milliseconds makes every URL different, so no HTTP
            // cache can answer with an earlier response.
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + GlobalVariables._ticket_personnel + "?t=" + System.currentTimeMillis(), viewParams, response -> {
                        try {
                            Log.e("response", response.toString());
                            int status = response.getInt("status");
                            String message;
                            // A missing "message" key makes getString throw, so the message
                            // defaults to an empty string before it is passed to StatusHandler.
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = "";
                            }

                            // Status 2 starts a login and -2 or -3 starts a token renewal; both
                            // hand over the id first. Every other status goes to StatusHandler,
                            // and the views are filled only when it returns true.
                            if (status == 2) {
                                setLogin.id = id;
                                new setLogin().Connect(context, 160);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                new setToken().Connect(context, 160);
                            } else if (StatusHandler.Status(context, relMain, response.getInt("status"), true, message)) {

                                // Only the first row is read. An empty array makes
                                // getJSONObject(0) throw a JSONException, which the outer catch
                                // turns into an error snackbar.
                                JSONArray jsonArray = response.getJSONArray("result");
                                name.setText(jsonArray.getJSONObject(0).getString("name") + " "
                                        + jsonArray.getJSONObject(0).getString("family"));

                                // An empty "tel" hides both phone views and their label. A
                                // non-empty one fills tel with a prefixed label and tel1 with the
                                // bare number.
                                if (!jsonArray.getJSONObject(0).getString("tel").equals("")) {
                                    tel.setText("تلفن: " + jsonArray.getJSONObject(0).getString("tel"));
                                    tel1.setText( jsonArray.getJSONObject(0).getString("tel") );

                                } else {
                                    tel.setVisibility(View.GONE);
                                    tel1.setVisibility(View.GONE);
                                    telText.setVisibility(View.GONE);
                                }

                                if (!jsonArray.getJSONObject(0).getString("website").equals("")) {
                                    website.setText(jsonArray.getJSONObject(0).getString("website"));

                                } else {
                                    website.setVisibility(View.GONE);
                                    webText.setVisibility(View.GONE);
                                }

                                // For example, when "tel" and "website" are both "", both views
                                // are GONE and the whole rel2 block is hidden too. If only one is
                                // empty, rel2 stays visible.
                                if (tel.getVisibility() == View.GONE && website.getVisibility() == View.GONE)
                                    rel2.setVisibility(View.GONE);

                                if (!jsonArray.getJSONObject(0).getString("mobile").equals("")) {
                                    mobile.setText("تلفن همراه: "+jsonArray.getJSONObject(0).getString("mobile"));
                                    mobile.setVisibility(View.VISIBLE);

                                } else {
                                    mobile.setVisibility(View.GONE);
                                }

                                // The coordinates are parsed here but used only later by
                                // setLocation through the lat and lng fields.
                                if (!jsonArray.getJSONObject(0).getString("lat").equals("")) {

                                    lat = Double.parseDouble(jsonArray.getJSONObject(0).getString("lat"));
                                }

                                if (!jsonArray.getJSONObject(0).getString("lon").equals("")) {
                                    lng = Double.parseDouble(jsonArray.getJSONObject(0).getString("lon"));

                                }


                                // Image failures are caught on their own, so a bad SVG or image
                                // value does not stop setLocation from running.
                                try {

                                    // Any value containing "svg" is passed through svg.setSvg,
                                    // parsed with SVG.getFromString and drawn as a
                                    // PictureDrawable. Other values are treated as an address for
                                    // Picasso.
                                    if (jsonArray.getJSONObject(0).getString("pic_personal").contains("svg")) {
                                        SVG svgImage = SVG.getFromString(svg.setSvg(jsonArray.getJSONObject(0).getString("pic_personal")));

                                        runOnUiThread(() ->
                                                icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                                    } else {
                                        // name1 is shown while the image loads and also when the
                                        // load fails.
                                        Picasso.with(context)
                                                .load(jsonArray.getJSONObject(0).getString("pic_personal"))
                                                .placeholder(R.drawable.name1)
                                                .error(R.drawable.name1)
                                                .into(icon);
                                    }
                                    // An empty "background" leaves imageBackground as the layout
                                    // defines it.
                                    if (!jsonArray.getJSONObject(0).getString("background").equals("")) {

                                        if (jsonArray.getJSONObject(0).getString("background").contains("svg")) {
                                            SVG svgImage = SVG.getFromString(svg.setSvg(jsonArray.getJSONObject(0).getString("background")));

                                            runOnUiThread(() ->
                                                    imageBackground.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                                        } else {
                                            Picasso.with(context)
                                                    .load(jsonArray.getJSONObject(0).getString("background"))
                                                    .placeholder(R.drawable.name1)
                                                    .error(R.drawable.name1)
                                                    .into(imageBackground);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Runs only on an accepted status. Each run appends another map
                                // view to locationMap.
                                setLocation();
                            }
                            // Reached after every parsed status, including the login and token
                            // branches, so the progress state is always reset.
                            visibility.setVisibility(relMain, progressBar, false);

                        } catch (JSONException e) {
                            Log.e("JSONException", String.valueOf(e));
                            Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                            visibility.setVisibility(relMain, progressBar, false);
                        }
                    }, error -> {
                        // Network or HTTP failures get the same snackbar and progress reset as a
                        // parse failure.
                        Log.e("JSONException", String.valueOf(error));
                        Snackbar.make(relMain, R.string.error, Snackbar.LENGTH_LONG).show();
                        visibility.setVisibility(relMain, progressBar, false);
                    }) {
                        // Every request sends the stored token as a "token" header, read fresh
                        // from shared preferences when Volley builds the headers.
                        @Override
                        public Map<String, String> getHeaders() {

                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", context));
                            return params;
                        }
                    };
            MyApplication.getInstance(this).addToRequestQueue(jsonObjectRequest, "223");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getNode(id);
            });
        }
    }

    /**
     * Uses the same request flow as getNode against a different endpoint. It deserializes "result"
     * into BRANCH objects for the horizontal list.
     */
    public void getNodeInfo(final String id) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(relMain, progressBar, true);

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", String.valueOf(id));

            final JSONObject viewParams = new JSONObject(params);
            Log.e("viewParams", viewParams.toString());

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + GlobalVariables._ticket_personnel_info1 + "?t=" + System.currentTimeMillis(), viewParams, response -> {
                        try {
                            Log.e("response", response.toString());
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The login and token helpers receive the same id as in getNode, but a
                            // different number in Connect.
                            if (status == 2) {
                                setLogin.id = id;
                                new setLogin().Connect(context, 161);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                new setToken().Connect(context, 161);
                            } else if (StatusHandler.Status(context, relMain, response.getInt("status"), true, message)) {

                                Gson gson = new Gson();
                                // The old list is emptied before the variable is pointed at the
                                // Gson result, so the adapter still holding the old list sees it
                                // empty.
                                itemList.clear();


                                itemList = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<BRANCH>>() {
                                }.getType());

                                adapter.notifyDataSetChanged();
                                // A fresh adapter on the new list object replaces the old one,
                                // because the old adapter still refers to the emptied list.
                                adapter = new LazyAdapterTicketPersonnel(this, itemList,1);
                                recyclerView.setAdapter(adapter);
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

                            Map<String, String> params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults("token", context));
                            return params;
                        }
                    };
            MyApplication.getInstance(this).addToRequestQueue(jsonObjectRequest, "224");

        } else {
            // Retrying from this dialog reissues both getNode and getNodeInfo, not just this
            // request.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getNode(id);
                getNodeInfo(id);
            });
        }
    }

    /**
     * Builds a location view from the coordinates stored by getNode and appends it to locationMap.
     */
    private void setLocation() {
        TASK text = new TASK();
        // The TASK given to the custom view carries a fixed element id and the "location_internal"
        // type.
        text.setForm_element_id("12345");
        text.setType("location_internal");

        // These static fields on MapFragmentSvg are written before Custom_Location_In_Map is
        // constructed.
        MapFragmentSvg.lat = lat;
        MapFragmentSvg.lng = lng;
        MapFragmentSvg.type = 11;
        MapFragmentSvg.context = context;
        Custom_Location_In_Map mCustomButton = new Custom_Location_In_Map(context, text, scrollView, 12);
        locationMap.addView(mCustomButton);

        // Invalidating relMain asks for a redraw after the new child view is added.
        relMain.invalidate();

    }


    /**
     * This overload takes a View, which is the signature an XML android:onClick handler needs. It
     * only finishes the activity and does not override the system back handling.
     */
    public void onBackPressed(View view) {
        finish();
    }


    /**
     * Picasso transformation that returns a copy of the bitmap with rounded corners.
     */
    public class ImageRoundCorners implements Transformation {


        @Override
        public Bitmap transform(Bitmap source) {

            // ARGB_8888 keeps an alpha channel, so the corners cut away by the mask stay
            // transparent.
            Bitmap targetBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);
            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Starts from a fully transparent canvas, so every pixel outside the mask has alpha 0.
            canvas.drawARGB(0, 0, 0, 0);

            // Draw the rounded mask, then keep only the source pixels inside it
            paint.setColor(0xff424242);
            // The corner radius is 30 pixels in bitmap space. For example, a 200x100 source keeps
            // a 200x100 size and loses a 30-pixel quarter-circle at each corner.
            canvas.drawRoundRect(rectF, 30, 30, paint);
            // SRC_IN keeps source pixels only where the mask already has alpha, so the image takes
            // on the rounded shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            canvas.drawBitmap(source, rect, rect, paint);

            // Picasso expects the input bitmap to be recycled when a transformation returns a
            // different bitmap.
            source.recycle();
            return targetBitmap;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so images transformed this way are cached
            // separately from the plain ones.
            return "RoundImage";
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks the inherited hasClick flag whenever a touch reaches the activity without being
        // consumed by a child view.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before any child does, so hasClick is set even for
        // touches that a view consumes.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }


}
