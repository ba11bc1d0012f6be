/*
 * Shows the message thread for one request and lets the user add an answer to it. onCreate applies
 * the stored theme, reads request_id and pic from the intent extras, and draws the icon. It also
 * caches cas_id and username from SharedPref. Each onStart calls getAnswer, which POSTs cas_id and
 * request_id with a token header. On an accepted status it fills the ListView with one OneComment
 * per result entry. The touch overrides mark baseActivity.hasClick on every touch.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.adapter.DiscussArrayAdapter;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.OneComment;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class answer_detail extends baseActivity {
    String Urlsend, pic, status;
    ListView lv;
    /**
     * Static, so every instance shares these, and each onCreate replaces them with ones bound to
     * the newest activity.
     */
    private static ProgressDialog progressBar;
    private static RelativeLayout VrelLayout;
    private Context context;
    TextView addAnswer, titletv;
    DiscussArrayAdapter adapter;
    /**
     * Static as well; request_id is overwritten only when extras are present, so without extras
     * the value left by an earlier instance is sent.
     */
    private static String cas_id, request_id;
    String username;
    ImageView icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it; any stored value
        // not matched below falls back to the red theme.
        if (SharedPref.getDefaults("theme",answer_detail.this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        }
        else if (SharedPref.getDefaults("theme",answer_detail.this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }
        else if (SharedPref.getDefaults("theme",answer_detail.this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }
        else if (SharedPref.getDefaults("theme",answer_detail.this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }
        else if (SharedPref.getDefaults("theme",answer_detail.this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }
        else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.madad_answer_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            request_id = extras.getString("request_id");
            Log.e("request_id",request_id);
        }
        context = this;
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        Urlsend = GlobalVariables._Servername + GlobalVariables._Answerlist;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        addAnswer = findViewById(R.id.addAnswer);
        // Hands request_id and pic to the add-answer screen and closes this one, so the thread is
        // not left under it on the back stack.
        addAnswer.setOnClickListener(view -> {
            Intent intent = new Intent(this, com.quatalix.activity.addAnswer.class);
            intent.putExtra("request_id", request_id);
            intent.putExtra("pic", pic);
            startActivity(intent);
            finish();
        });
        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        titletv.setText(getString(R.string.Request));
        if (extras != null) {
            try {
                pic = extras.getString("pic");
                // A pic value containing "svg" is treated as SVG markup, passed through svg.setSvg
                // and rendered to a picture; anything else goes to Picasso as an image address. A
                // missing pic makes contains throw, and the catch below shows the default image.
                if (extras.getString("pic").contains("svg")) {
                    SVG svgImage = SVG.getFromString(svg.setSvg(extras.getString("pic")));
                    ((Activity) context).runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                } else {
                    Picasso.with(this).load(extras.getString("pic"))
                            .placeholder(R.drawable.name)   // optional
                            .error(R.drawable.name)      // optional
                            .into(icon);
                }
            } catch (Exception io) {
                icon.setImageResource(R.drawable.name);
            }
        }
        VrelLayout = findViewById(R.id.rel);
        lv = findViewById(R.id.detail_list);
        adapter = new DiscussArrayAdapter(getApplicationContext(), R.layout.madad_listitem_discuss);
        cas_id = SharedPref.getDefaults("cas_id", this);
        username = SharedPref.getDefaults("username", this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the thread reloads each time the screen becomes visible again.
        getAnswer(context);
    }



    /**
     * Does nothing but show a disconnect toast when offline; otherwise it queues one POST whose
     * callbacks run later and fill lv.
     */
    public void getAnswer(final Context context) {
        if (hasConnection.isConnected(context)) {
            Map<String, String> Params = new HashMap<>();
            Params.put("cas_id", cas_id);
            Params.put("request_id", request_id);
            JSONObject parameters = new JSONObject(Params);
            Log.e("parameters", String.valueOf(parameters));
            // The current millisecond time is appended as t so each request URL differs from the
            // last.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Urlsend + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        String message = "";
                        String[] result;
                        try {
                            progressBar.setMessage("لطفا منتظر بمانید...");
                            progressBar.show();
                            Log.e("res", response.toString());
                            // message is optional; when it is absent the empty string set above is
                            // what StatusHandler receives.
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            status = response.getString("status");
                            // Status 2 hands off to setLogin and status -2 or -3 to setToken, both
                            // with code 58, and these branches leave the list untouched; every
                            // other status goes to StatusHandler.
                            if (Integer.parseInt(status) == 2) {
                                new setLogin().Connect(context, 58);
                            } else if (Integer.parseInt(status) == -2 || Integer.parseInt(status) == -3) {
                                new setToken().Connect(context, 58);
                            } else {
                                // StatusHandler decides from the status whether the result can be
                                // shown; only a true return builds the list.
                                if (StatusHandler.Status(context, VrelLayout, Integer.parseInt(status), true, message)) {
                                    progressBar.dismiss();
                                    JSONArray resultArray = response.getJSONArray("result");
                                    Log.e("result", resultArray.toString());
                                    result = new String[resultArray.length()];
                                    // A fresh adapter is made on each load, so repeated onStart
                                    // calls replace the list instead of appending the same entries
                                    // again.
                                    adapter = new DiscussArrayAdapter(getApplicationContext(), R.layout.madad_listitem_discuss);
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject objects = resultArray.getJSONObject(i);
                                        // Both branches build the same text of status,
                                        // description, then date and time in Persian digits joined
                                        // by " , "; only the flag differs, false for entries the
                                        // stored username created and true for the rest.
                                        if (objects.getString("creator").equals(username)) {
                                            result[i] = objects.getString("status") + "\n" + objects.getString("description") + "\n" + FormatHelper.toPersianNumber(objects.getString("creation_date")) + " , " + FormatHelper.toPersianNumber(objects.getString("creation_time"));
                                            String mysend = result[i];
                                            Log.e("mysend", mysend);
                                            adapter.add(new OneComment(false, mysend));
                                        } else {
                                            result[i] = objects.getString("status") + "\n" + objects.getString("description") + "\n" + FormatHelper.toPersianNumber(objects.getString("creation_date")) + " , " + FormatHelper.toPersianNumber(objects.getString("creation_time"));
                                            String answer = result[i];
                                            Log.e("answer", answer);
                                            adapter.add(new OneComment(true, answer));
                                        }
                                    }
                                    // The adapter is attached only after the loop, so a JSON error
                                    // midway leaves the previous list on screen.
                                    lv.setAdapter(adapter);
                                } else {
                                    progressBar.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("JSONException", e.toString());
                            progressBar.dismiss();
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                Log.e("VolleyError", error.toString());
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // The token is read from SharedPref each time headers are built, so a token
                    // stored by setToken is picked up on the next call.
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request is queued through the application-wide queue under the tag "14".
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "14");
        } else {
            progressBar.dismiss();
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }





    /**
     * This takes a View, so it does not override the no-argument back-key callback; it only closes
     * the screen when called with a view.
     */
    public void onBackPressed(View v) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks that the user has interacted; this sees only touches no child view consumed.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before child views handle the event, so every touch on the screen sets the flag,
        // including taps on the list and buttons.
        baseActivity.hasClick = true;

        return super.dispatchTouchEvent(event);
    }

}
