/*
 * Shows the current user's requests for one item, whose id and icon arrive as intent extras.
 * onCreate applies the stored theme and caches views, the stored cas_id and the request URL. It
 * shows the icon either as a parsed SVG or through Picasso. Every onStart calls connect, which
 * POSTs cas_id and id with a token header through the app's Volley queue. Status 2 hands off to
 * setLogin, and -2 or -3 to setToken. Any other status goes to StatusHandler; when it accepts, the
 * result array fills the list. Taps on a list row open answer_detail, and the answers button opens
 * searchLogs.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdaptreq;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myRequest extends baseActivity {
    ListView reqlist;
    /**
     * These static fields are shared by all instances; each onCreate overwrites them, so the
     * latest instance wins.
     */
    private static String cas_id;
    String UrlList, pic;
    private static RelativeLayout VrelLayout;
    private static ProgressDialog progressBar;
    private static Context context;
    ImageView icon;
    TextView answers,titletv;
    String id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before the theme chain because every branch after the first reads it.
        context = this;
        if (SharedPref.getDefaults("theme", this).equals("blue")) { setTheme(R.style.AppThemenormal); } else
        if (SharedPref.getDefaults("theme", context).equals("green")) { setTheme(R.style.AppThemeGreen); } else
        if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) { setTheme(R.style.AppThemeYellowBlue); } else
        if (SharedPref.getDefaults("theme", context).equals("orange")) { setTheme(R.style.AppThemeOrange); } else
        if (SharedPref.getDefaults("theme", context).equals("emerald")) { setTheme(R.style.AppThemeEmerald); } else
        { setTheme(R.style.AppThemeRed); }
        setContentView(R.layout.madad_activity_my_request);
        context = this;
        reqlist = (ListView) findViewById(R.id.reqlist);
        // A cancelable dialog can be dismissed with the back button while a request is still
        // pending.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        VrelLayout = (RelativeLayout) findViewById(R.id.vrel);
        cas_id = SharedPref.getDefaults("cas_id", this);
        // connect appends a timestamp query to this base URL.
        UrlList=GlobalVariables._Servername + GlobalVariables._Request;
        answers=findViewById(R.id.answers);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        titletv=findViewById(R.id.title);
        icon=findViewById(R.id.icon);
titletv.setText(getString(R.string.Request));

        // Without extras, pic stays null and id stays "", and "" is then sent as the id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pic=extras.getString("pic");
            id=extras.getString("id");
            try {
                // If "pic" is absent, contains throws, and the catch below shows the default icon
                // instead.
                if (extras.getString("pic").contains("svg")) {
                    SVG svg2 = null;
                    // The string returned by svg.setSvg is parsed and rendered into a Picture; any
                    // parse failure also lands in the catch.
                    svg2 = SVG.getFromString(svg.setSvg(extras.getString("pic")));
                    SVG finalSvg = svg2;
                    this.runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(finalSvg.renderToPicture())));
                } else {
                    // Picasso shows the default drawable while loading and again if the load
                    // fails.
                    Picasso.with(this)
                            .load(extras.getString("pic"))
                            .placeholder(R.drawable.name)
                            .error(R.drawable.name)
                            .into(icon);
                }
            } catch (Exception e) {
                icon.setImageResource(R.drawable.name);

            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every return to the foreground, the list is fetched again each time
        // the screen becomes visible.
        connect();
    }

    public void connect() {
        // Without a connection, only a toast is shown and no request is made.
        if (hasConnection.isConnected(context)) {
            progressBar.setMessage("لطفا منتظر بمانید...");
            progressBar.show();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            params.put("id", id);


            JSONObject obj = new JSONObject(params);
            // Volley caches responses by URL, so the millisecond timestamp makes each request URL
            // distinct and always fetches fresh data.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlList + "?t=" + System.currentTimeMillis(), obj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        int status=response.getInt("status");

                        // message stays "" when the key is missing, because getString throws and
                        // the inner catch swallows it.
                        String message="";

                        try {
                            message=response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Status 2 is handled by setLogin and status -2 or -3 by setToken, both
                        // with the argument 60; neither branch reads the result array.
                        if(status==2){

                            setLogin obj=new setLogin();
                            obj.Connect(context,60);}else
                            if (status==-2||status==-3){
                                    setToken ob=new setToken();
                                ob.Connect(context,60);
                            }else {

                            // StatusHandler receives the status, the layout and the message; the
                            // list is built only when it returns true.
                            if (StatusHandler.Status(context, VrelLayout, response.getInt("status"), true, message)) {




                                JSONArray result = response.getJSONArray("result");

                            // These four arrays run in parallel: index i holds the title, status,
                            // id and colour of the same result entry. An entry missing any of
                            // those keys throws and ends in the JSONException handler.
                            String[] color=new String[result.length()];
                            String[] title = new String[result.length()];
                                String[] status2=new String[result.length()];
                                String[] ids=new String[result.length()];

                                for ( int i=0; i<result.length();i++){
                                    title[i]=result.getJSONObject(i).getString("title");
                                status2[i]=result.getJSONObject(i).getString("status");
                                ids[i]=result.getJSONObject(i).getString("id");
                                color[i]=result.getJSONObject(i).getString("color");
                                }



                                                // The listener is replaced on each successful
                                                // response and passes the full title and id arrays
                                                // along with this item's id and icon.
                                                answers.setOnClickListener(v -> {
                                                    Intent intent=new Intent(context,searchLogs.class);
                                                    intent.putExtra("id",id);
                                                    intent.putExtra("titles",title);
                                                    intent.putExtra("ids",ids);
                                                    intent.putExtra("pic",pic);

                                                    ((Activity)context).startActivity(intent);
                                                });

                                // The adapter receives only titles, statuses and colours; ids stay
                                // here to resolve taps.
                                LazyAdaptreq adapter = new LazyAdaptreq(context, title,status2,color);

                                reqlist.setAdapter(adapter);
                                // The tapped position i indexes ids directly, because the adapter
                                // rows follow the result order.
                                reqlist.setOnItemClickListener((adapterView, view, i, l) -> {
                                    Intent intent=new Intent(context,answer_detail.class);
                                    intent.putExtra("request_id",ids[i]);
                                    ((Activity)context).startActivity(intent);
                                });


                                    progressBar.dismiss();

                            }else{
                                progressBar.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        // Reached when status or result is missing or malformed; the dialog is
                        // closed and a generic error toast is shown.
                        progressBar.dismiss();

                        show_toast.show(context,"کاربر گرامی!",getResources().getString(R.string.error),1);
                    }
                }

            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and HTTP error codes end here with the same generic toast.
                    progressBar.dismiss();
                    show_toast.show(context,"کاربر گرامی!",getResources().getString(R.string.error),1);
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    // Volley calls getHeaders at send time, so the token is whatever is stored at
                    // that moment, not at construction.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The request goes on the app's shared queue under the tag "56".
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "56");

        } else {
            show_toast.show(context,"کاربر گرامی!",getResources().getString(R.string.disconnect),1);

        }
    }
    /**
     * The View-taking signature makes this an overload fitting a layout click handler; system back
     * is handled by the base class.
     */
    public void onBackPressed(View v) {
        finish();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick=true;

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes through dispatch, so hasClick is set before any child view reacts.
        hasClick=true;
        return super.dispatchTouchEvent(event);
    }
}
