/*
 * Loads the people linked to an id from the launching intent and lets the user start one SMS
 * addressed to all of them. onCreate stores the id in a static field, userlist posts it with the
 * stored credentials, and a successful reply replaces the static mainitems list and a
 * LazyAdapterPerson built from it. The send button reads mainitems, so it only has numbers once a
 * reply has been parsed. Pull-to-refresh and the Snackbar retry action repeat the request.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPerson;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.item.ITEM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class userresult extends baseActivity
{
    /**
     * Static fields are shared by all instances and overwritten in onCreate; mainitems is created
     * once per process, so a new screen starts with whatever list the last reply left there.
     */
    static Context      context;
    static RecyclerView recyclerView;
    static ProgressBar        progressBar;
    static RelativeLayout     VrelLayout;
    StaggeredGridLayoutManager stagg;
    static Snackbar        snackbar;
    private SwipeRefreshLayout swiperefreshlayout;
    Button                     send;
    static String              id;
    static List<ITEM> mainitems = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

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
        else setTheme(R.style.AppThemeRed);

        setContentView(R.layout.activity_user);
        VrelLayout = findViewById(R.id.rel);

        recyclerView = findViewById(R.id.recyclerview);

        stagg = new StaggeredGridLayoutManager(1, 1);

        recyclerView.setLayoutManager(stagg);

        progressBar = findViewById(R.id.progressBar);
        send = findViewById(R.id.send);
        send.setVisibility(View.VISIBLE);
        context = this;
        VrelLayout.setVisibility(View.GONE);
        id = "";

        // getExtras() must be non-null here or a NullPointerException is thrown; a missing "id"
        // key leaves id null, and it is still put into the request map.
        id = getIntent().getExtras().getString("id");

        // The first request is sent before the button and refresh listeners are wired; Volley
        // delivers its callbacks later on the main thread, so the listeners exist by then.
        userlist();
        send.setOnClickListener(v -> {
            // Does nothing while the list is empty, such as before the first reply or after an
            // empty result.
            if (mainitems.size() > 0)
            {
                String mobile = "";
                // Each number is followed by a semicolon, so numbers A and B give smsto:A;B; with
                // a trailing separator, and the intent goes to whichever app handles
                // ACTION_SENDTO; startActivity throws if none does.
                for (int i = 0; i < mainitems.size(); i++)
                {
                    mobile += mainitems.get(i).getMobile() + ";";
                }

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                                               Uri.parse("smsto:" +
                                                                 mobile));

                startActivity(sendIntent);
            }
        });
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorBack),
                                                getResources().getColor(R.color.colorBack),
                                                getResources().getColor(R.color.colorBack),
                                                getResources().getColor(R.color.colorBack));
        // The spinner is stopped as soon as the request is queued, before the reply arrives.
        swiperefreshlayout.setOnRefreshListener(() -> {
            userlist();
            swiperefreshlayout.setRefreshing(false);
        });
    }

    /**
     * Sends username, device, cas_id and the intent id as a JSON body to the result endpoint; with
     * no connection it only shows a disconnect Snackbar with a retry action.
     */
    public void userlist()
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
            parameters.put("id", id);
            final JSONObject jsonRequest = new JSONObject(
                    parameters);
            Log.e("parameters", jsonRequest.toString());
            // The t query parameter holds the current time in milliseconds, so each request URL is
            // distinct.
            final JsonObjectRequest postRequest =
                    new JsonObjectRequest(
                            Request.Method.POST,
                            GlobalVariables._Servername +
                                    GlobalVariables.
                                            _Users_list_ticket_result +
                                    "?t=" +
                                    System.currentTimeMillis(),
                            jsonRequest, response -> {

                        try
                        {
                            VrelLayout.setVisibility(View.VISIBLE);
                            Log.e("res", response.toString());
                            // A missing or non-integer status throws JSONException and ends in the
                            // retry Snackbar; a missing message is caught and left empty.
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
                            // Status 2 goes to setLogin and -2 or -3 to setToken, both with 125;
                            // otherwise the list is rebuilt only when StatusHandler.Status returns
                            // true. That call gets an empty message, so text read above is not
                            // passed to it.
                            if (status == 2)
                            {
                                new setLogin().Connect(
                                        context, 125);
                            }
                            else if (status == -2 || status == -3)
                            {
                                new setToken().Connect(
                                        context, 125);
                            }
                            else if (StatusHandler.Status(
                                    context,
                                    VrelLayout,
                                    status,
                                    true,
                                    ""))
                            {

                                final Gson gson = new Gson();
                                // clear() empties the list object the previous adapter was given,
                                // then the field points at the new list Gson built; the send
                                // button reads the field, so it uses the newest reply.
                                mainitems.clear();
                                mainitems =
                                        gson.fromJson(
                                                response.getJSONArray(
                                                        "result")
                                                        .toString(),
                                                new TypeToken<List<ITEM>>(){
                                                }.getType());

                                // The adapter receives the activity instance itself rather than
                                // the static context field.
                                final LazyAdapterPerson item =
                                        new LazyAdapterPerson(
                                                userresult.this,
                                                mainitems,
                                                "person");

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
                                            v -> userlist());
                            snackbar.show();

                        }

                    }, error -> {
                // Any Volley failure shows the same retry Snackbar as a malformed reply.
                VrelLayout.setVisibility(View.VISIBLE);

                snackbar = Snackbar.make(VrelLayout,
                                         R.string.error,
                                         Snackbar.LENGTH_LONG)
                        .setActionTextColor(
                                Color.RED)
                        .setAction(
                                R.string.again,
                                v -> userlist());
                snackbar.show();
            })
                    {
                        // Volley calls this at send time, so the current stored token goes out as
                        // a header.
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
            // Queued under the tag "231" on the shared queue returned by
            // MyApplication.getInstance.
            MyApplication.getInstance(this)
                    .addToRequestQueue(postRequest,
                                       "231");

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
                            v -> userlist());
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
     * Runs for every touch before child views, so hasClick is set even when the send button
     * consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event)
    {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }

}
