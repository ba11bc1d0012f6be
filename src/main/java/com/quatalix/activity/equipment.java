/*
 * Shows the user's equipment as a paged list, fetched from the server by POST and appended to a
 * one-column RecyclerView. onCreate applies the saved theme, builds the list, sets the header icon
 * from the launching Intent and calls connect for page 1. The scroll listener calls connect again,
 * with Page raised by one, whenever the list is dragged down past its end. The static Page and
 * loading fields tie the two together: loading blocks overlapping requests, and each response path
 * either clears it or, through pageFailed or an empty page, moves Page back.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdaptEquipmentList;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.item.ITEM;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class equipment extends baseActivity {
    /**
     * Accumulates every page received so far; the adapter is built on this same list object, so
     * appending here and then notifying the adapter is what updates the screen.
     */
    List<ITEM> equipList = new ArrayList<>();
    String[] titles;
    String pic;
    String[] ids;
    private Context context;
    /**
     * Page and loading are static, so they outlive an instance and are shared between instances;
     * onCreate resets both before any request is sent.
     */
    private static boolean loading;
    private static int Page = 1;
    private static RelativeLayout VrelLayout;
    private static ProgressDialog progressBar;
    private static String cas_id;
    TextView titletv;
    ImageView icon;
    private static RecyclerView reqlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Page = 1;
        loading = false;
        // The theme has to be set before setContentView inflates the layout; any stored value
        // other than the five names checked falls through to the red theme.
        if (SharedPref.getDefaults("theme", equipment.this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.madad_activity_my_equipment);

        reqlist = findViewById(R.id.reqRecycler);


        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so the grid
        // acts as a single vertical list; the divider takes the same orientation, and
        // requireNonNull throws if the divider drawable cannot be loaded.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 1);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, staggeredGridLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this,
                R.drawable.my_divider)));

        reqlist.addItemDecoration(dividerItemDecoration);
        reqlist.setLayoutManager(staggeredGridLayoutManager);
        reqlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading) {
                    if (dy > 0) {
                        // The list size is passed as the direction, and only its sign counts: a
                        // non-negative value asks whether the view can still scroll down, so this
                        // is true once the bottom is reached. Setting loading before connect stops
                        // later scroll events from requesting the same page again.
                        if (!recyclerView.canScrollVertically(equipList.size())) {
                            loading = true;
                            Page++;
                            connect(context);
                        }
                    }
                }
            }
        });

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;
        VrelLayout = findViewById(R.id.rel);
        cas_id = SharedPref.getDefaults("cas_id", context);
        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        titletv.setText("لیست تجهیزات");

        progressBar = new ProgressDialog(equipment.this);
        progressBar.setCancelable(true);

        // get bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                pic = bundle.getString("pic");
                // A pic value containing svg is converted by svg.setSvg, parsed as SVG markup and
                // rendered to a Picture; any other value is handed to Picasso as an image
                // location, with the same drawable shown while loading and on error.
                if (bundle.getString("pic").contains("svg")) {
                    SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(bundle.getString("pic")));
                    runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg.renderToPicture())));
                } else {
                    Picasso.with(equipment.this)
                            .load(bundle.getString("pic"))
                            .placeholder(R.drawable.name)
                            .error(R.drawable.name)
                            .into(icon);
                }

            } catch (Exception e) {
                // Any exception here, including a missing pic extra or markup that fails to parse,
                // leaves the fallback drawable on the icon.
                icon.setImageResource(R.drawable.name);
            }
        }
        String _Servername = GlobalVariables._Servername;
        connect(context);
        if (bundle != null) {
            titles = bundle.getStringArray("titles");
            ids = bundle.getStringArray("ids");
        }
    }

    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Undoes the Page increment of a failed scroll-triggered load and unblocks scrolling; the
     * first request runs with loading false, so a failure there leaves Page at 1.
     */
    private void pageFailed() {
        if (loading) {
            Page--;
            loading = false;
        }
    }

    /**
     * Sends one page request whose JSON body holds cas_id and page, with a token header; every
     * outcome is handled later in the Volley callbacks, each of which dismisses the progress
     * dialog.
     */
    public void connect(Context context) {
        if (hasConnection.isConnected(context)) {
            progressBar.setMessage("لطفا منتظر بمانید...");
            progressBar.show();
            Map<String, String> params = new HashMap();
            //Calling the parameters

            params.put("cas_id", cas_id);

            params.put("page", String.valueOf(Page));

            JSONObject parameters = new JSONObject(params);

            //Calling the objectRequest method and interface implementation
            String endpoint = "v1/madad/my_equipment?t=" + java.lang.System.currentTimeMillis();
            // The current time in milliseconds as the t parameter makes each request URL different
            // from the last.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + endpoint, parameters,
                    response -> {
                        try {
                            String r = response.getString("status");
                            Log.e("r", r);
                            String m = "";
                            try {
                                m = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 goes to setLogin and -2 or -3 to setToken, both with code
                            // 73; any other value is passed to StatusHandler.Status, and only when
                            // it returns true is the result array parsed.
                            if (Integer.parseInt(r) == 2)
                                new setLogin().Connect(context, 73);
                            else if (Integer.parseInt(r) == -2 || Integer.parseInt(r) == -3)
                                new setToken().Connect(context, 73);
                            else if (StatusHandler.Status(context, VrelLayout, Integer.parseInt(r), true, m)) {
                                Type listType;
                                Gson gson = new Gson();
                                JSONArray feedArray = response.getJSONArray("result");
                                listType = new TypeToken<List<ITEM>>() {
                                }.getType();
                                List<ITEM> items = new ArrayList(gson.fromJson(feedArray.toString(), listType));

                                // A non-empty page is appended: the adapter is created on the
                                // first one, later ones notify only the new range. For example,
                                // with 10 items shown and 5 received, equipList grows to 15 and
                                // the inserted range starts at 15 - 5 = 10 with a count of 5.
                                if (items.size() > 0) {
                                    loading = false;
                                    equipList.addAll(items);
                                    if (reqlist.getAdapter() == null) {
                                        LazyAdaptEquipmentList mAdapter = new LazyAdaptEquipmentList(context, equipList);
                                        reqlist.setAdapter(mAdapter);
                                    } else
                                        reqlist.getAdapter().notifyItemRangeInserted(equipList.size() - items.size(), items.size());
                                } else {
                                    // An empty page means there is nothing further: Page goes back
                                    // to the last page that had items and loading stays true, so
                                    // the scroll listener sends no more requests on this screen.
                                    Page--;
                                    loading = true;
                                }
                                progressBar.dismiss();
                            } else {
                                // A status that StatusHandler.Status rejects is treated like a
                                // failed load.
                                pageFailed();
                                progressBar.dismiss();
                            }
                        } catch (JSONException e) {
                            // A response missing status or result lands here, rolling back the
                            // page like a network error.
                            pageFailed();
                            progressBar.dismiss();
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);

                        }
                    }, error -> {
                pageFailed();
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    // The token is read from shared preferences each time the request asks for
                    // headers.
                    HashMap<String, String> params = new HashMap();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request goes onto the application's shared Volley queue under the tag 35.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "35");

        } else {
            // With no connection nothing is sent; only the disconnect toast is shown.
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * Every touch sets the hasClick flag inherited from baseActivity, both when dispatched and
     * when it reaches this activity's own handler.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
