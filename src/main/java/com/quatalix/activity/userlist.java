/*
 * Fetches a list of items for the stored user and shows it in a single-column list, with an
 * optional title and icon taken from the launching intent. onCreate applies the theme, stores the
 * views in static fields, then calls getUserList; pull-to-refresh and the Snackbar retry action
 * call it again. Each call posts the stored username, device and cas_id, and the reply either
 * hands off to re-login or token renewal or is parsed into ITEM objects for a new LazyAdapterU.
 * The content area stays hidden until the first reply, error or connectivity failure.
 */
package com.quatalix.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.quatalix.adapter.LazyAdapterU;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.svg;
import com.quatalix.item.ITEM;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class userlist extends baseActivity
{
    /**
     * Static fields are overwritten by each new instance in onCreate, so they hold the views of
     * the most recently created screen; the request callbacks read them when the reply arrives.
     */
    private static Context      context;
    static RecyclerView recyclerView;
    static ProgressBar        progressBar;
    static RelativeLayout     VrelLayout;
    static StaggeredGridLayoutManager stagg;
    Snackbar               snackbar;
    private SwipeRefreshLayout swiperefreshlayout;
    Button                     send;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set first because the theme lookups and getUserList read context; it is assigned again
        // further down with the same value.
        context = this;

        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context)
                .equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context)
                .equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context)
                .equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context)
                .equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);

        setContentView(R.layout.activity_user);
        send = findViewById(R.id.send);
        send.setVisibility(View.GONE);

        VrelLayout = findViewById(R.id.rel);

        recyclerView = findViewById(R.id.recyclerview);

        // Span count 1 with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, gives a
        // plain one-column vertical list.
        stagg = new StaggeredGridLayoutManager(1, 1);

        recyclerView.setLayoutManager(stagg);

        progressBar = findViewById(R.id.progressBar);

        context = this;
        // Hidden until getUserList reaches an outcome; each of its branches makes it visible
        // again.
        VrelLayout.setVisibility(View.GONE);

        final ImageView imgView = findViewById(R.id.icon);
        imgView.setImageResource(R.drawable.ticket_w);
        final TextView titleT = findViewById(R.id.title);
        // Default title, replaced below when the intent carries a "title" extra.
        titleT.setText("لیست بلیط ها");

        // getExtras() is null when the intent was started without extras, so every extra lookup
        // sits behind this check.
        if (getIntent().getExtras() != null)
        {
            if (getIntent().getExtras().get("title") != null)
                titleT.setText(getIntent().getExtras().get("title").toString());

            if (getIntent().getExtras().get("pic") != null)
            {
                try
                {
                    // A "pic" value containing the text svg is treated as SVG markup: it goes
                    // through svg.setSvg, is parsed with AndroidSVG and drawn as a
                    // PictureDrawable. onCreate already runs on the UI thread, so runOnUiThread
                    // executes the block at once.
                    if (getIntent().getExtras().getString("pic").contains("svg"))
                    {

                        final SVG svgImage = SVG.getFromString(svg.setSvg(getIntent().getExtras().getString("pic")));
                        runOnUiThread(() -> {
                            PictureDrawable pictureDrawable = new PictureDrawable(svgImage.renderToPicture());
                            imgView.setImageDrawable(pictureDrawable);
                        });

                    }
                    else
                    {
                        // Other values are loaded by Picasso as an image address; a failed load
                        // shows ticket_w through error() and never reaches the catch below.
                        Picasso.with(this)
                                .load(getIntent().getExtras()
                                        .get("pic")
                                        .toString())
                                .placeholder(R.drawable.ticket_w)
                                .error(R.drawable.ticket_w)
                                .into(imgView);
                    }
                }
                catch (final Exception ex)
                {
                    // Reached by exceptions thrown while reading the extra or parsing SVG, such as
                    // malformed markup, and shows the name1 drawable instead.
                    imgView.setImageResource(R.drawable.name1);
                }
            }
        }
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),
                                                getResources().getColor(R.color.colorBack),
                                                getResources().getColor(R.color.colorBack),
                                                getResources().getColor(R.color.colorBack));
        // setRefreshing(false) runs right after the request is queued, not when it completes, so
        // the spinner stops before the new list arrives.
        swiperefreshlayout.setOnRefreshListener(() -> {
            getUserList();
            swiperefreshlayout.setRefreshing(false);
        });
        getUserList();

    }

    /**
     * Posts the user's stored values as a JSON body and rebuilds the adapter from the reply, so
     * the list shows only the latest result. Without a connection nothing is queued; only a
     * disconnect Snackbar with a retry action appears.
     */
    public void getUserList()
    {
        if (hasConnection.isConnected(context))
        {
            final Map<String, String> parameters;

            parameters = new HashMap<>();

            parameters.put("username", SharedPref.getDefaults(
                    "username", context));
            parameters.put("hardware",
                    SharedPref.getDefaults("device", context));
            parameters.put("cas_id", SharedPref.getDefaults(
                    "cas_id", context));
            final JSONObject jsonRequest = new JSONObject(
                    parameters);
            Log.e("parameters", jsonRequest.toString());
            // The t query parameter carries the current time in milliseconds, so every request URL
            // differs from the one before.
            final JsonObjectRequest postRequest =
                    new JsonObjectRequest(
                            Request.Method.POST,
                            GlobalVariables._Servername +
                                    GlobalVariables._Users_list_ticket + "?t=" +
                                    System.currentTimeMillis(),
                            jsonRequest, response -> {

                        try
                        {
                            VrelLayout.setVisibility(View.VISIBLE);
                            Log.e("res", response.toString());
                            // A missing or non-integer status throws JSONException and ends in the
                            // retry Snackbar below; a missing message is tolerated and stays
                            // empty.
                            final int  status = response.getInt("status");
                            String message = "";
                            try
                            {
                                message = response.getString("message");
                            }
                            catch (final Exception e)
                            {
                                e.printStackTrace();
                            }
                            // Status 2 hands off to setLogin and -2 or -3 to setToken, both with
                            // 124, and neither touches the list. Any other status goes to
                            // StatusHandler.Status, and the list is rebuilt only when it returns
                            // true; for example status -3 takes the setToken branch even if a
                            // result array is present.
                            if (status == 2)
                            {
                                new setLogin().Connect(
                                        context, 124);
                            }
                            else if (status == -2 || status == -3)
                            {
                                new setToken().Connect(
                                        context, 124);
                            }
                            else if (StatusHandler.Status(
                                    context,
                                    VrelLayout,
                                    status,
                                    true,
                                    message))
                            {

                                // Gson maps each element of the result array to an ITEM; a missing
                                // result key throws JSONException and shows the retry Snackbar
                                // without changing the list.
                                final List<ITEM> mainitems =
                                        new Gson().fromJson(
                                                response.getJSONArray(
                                                        "result")
                                                        .toString(),
                                                new TypeToken<List<ITEM>>(){
                                                }.getType());

                                final LazyAdapterU item =
                                        new LazyAdapterU(
                                                context,
                                                mainitems,
                                                "lesson");

                                recyclerView.setAdapter(item);
                            }
                        }
                        catch (final JSONException js)
                        {
                            VrelLayout.setVisibility(View.VISIBLE);

                            snackbar = Snackbar.make(VrelLayout,
                                    R.string.error,
                                    Snackbar.LENGTH_LONG)
                                    .setActionTextColor(
                                            Color.RED)
                                    .setAction(
                                            R.string.again,
                                            v -> getUserList());
                            snackbar.show();

                        }

                    }, error -> {
                // Any Volley failure, whether network, timeout or HTTP error status, shows the
                // same retry Snackbar as a malformed reply.
                VrelLayout.setVisibility(View.VISIBLE);

                snackbar = Snackbar.make(VrelLayout,
                        R.string.error,
                        Snackbar.LENGTH_LONG)
                        .setActionTextColor(
                                Color.RED)
                        .setAction(
                                R.string.again,
                                v -> getUserList());
                snackbar.show();
            })
                    {
                        // Volley calls this when the request is sent, so the token is read from
                        // preferences at send time and travels as a header rather than in the JSON
                        // body.
                        @Override
                        public Map<String, String> getHeaders()
                        {

                            final Map<String, String> params;
                            params = new HashMap<>();
                            params.put("token", SharedPref.getDefaults(
                                    "token", context));
                            return params;
                        }
                    };
            // Queued under the tag "230" on the shared queue returned by
            // MyApplication.getInstance.
            MyApplication.getInstance(this)
                    .addToRequestQueue(postRequest,
                                       "230");

        }
        else
        {
            VrelLayout.setVisibility(View.VISIBLE);

            snackbar = Snackbar.make(VrelLayout,
                    R.string.disconnect,
                    Snackbar.LENGTH_LONG)
                    .setActionTextColor(
                            Color.RED)
                    .setAction(
                            R.string.again,
                            v -> getUserList());
            snackbar.show();
        }
    }


    /**
     * Same effect as the system back key; the View parameter gives it the signature of a view
     * click handler.
     */
    public void onBackPressed(final View view)
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent sees every touch before child views, while onTouchEvent above only runs
     * when no view consumed it; both set hasClick and pass the event on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event)
    {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }}
