/*
 * Looks up a request by tracking code, which the user types or which arrives in the launching
 * intent. searchCode posts it with the saved cas_id and token to the tracking endpoint through the
 * shared Volley queue. The response status decides what happens next: 2 goes to setLogin, -2 and
 * -3 go to setToken, and any other value goes to StatusHandler, which must return true before
 * show_kartable_detail loads the details. context, the tracking URL, request_id and the root
 * layout are static, so every instance of this screen shares them.
 */
package com.quatalix.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_kartable_detail;
import com.quatalix.function.show_toast;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class proceed extends baseActivity {


    //VALS
    private static Context context;
    static String Urlpriority;
    String Urladd;
    private static String request_id;
    /**
     * Root layout passed to StatusHandler and show_kartable_detail when a response is handled.
     */
    private static RelativeLayout VrelLayout;
    String cas_id;


    TextView titletv;
    ImageView icon;

    EditText code;
    TextView search;
    Animation ZoomIn, ZoomOut;
    ImageView back;
    ProgressBar progressBarPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // context must be set before the theme checks, because every check after the first reads
        // the preference through it.
        context = this;

        // Theme names that match nothing fall back to the red style. setTheme runs before
        // setContentView so the layout is inflated with it.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(com.quatalix.R.style.AppThemenormal);
        }  else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(com.quatalix.R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(com.quatalix.R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(com.quatalix.R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(com.quatalix.R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_add_proceed);

        Bundle extra = getIntent().getExtras();

        context = this;
        Urladd = GlobalVariables._Servername + GlobalVariables._Answeradd;
        Urlpriority = GlobalVariables._Servername + GlobalVariables._track;

        titletv = (TextView) findViewById(R.id.title);
        titletv.setText("پیگیری درخواست");

        // Read once here and sent with every search, so a later change to this preference only
        // applies after the screen is reopened.
        cas_id = SharedPref.getDefaults("cas_id", this);
        VrelLayout =findViewById(R.id.rel);
        progressBarPresent = (ProgressBar) findViewById(R.id.progressBarPresent);
        progressBarPresent.setVisibility(View.INVISIBLE);

        icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_tracking);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        code = (EditText) findViewById(R.id.code);

        ZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        ZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(v -> {
            String codestr = code.getText().toString();

            // An empty tracking code is flagged instead of searched
            if (TextUtils.isEmpty(codestr)) {
                code.setError(getString(R.string.error_field_required));
            } else {
                searchCode(code.getText().toString());
            }
        });

        // request_id takes priority: when it is present, the click extras are ignored. click "0"
        // only fills in the code. click "1" fills it and calls performClick, which runs the search
        // listener above, including its empty check, so the search starts as the screen opens.
        if (extra != null) {
            if (extra.get("request_id") != null) {
                request_id = extra.getString("request_id");
                Log.e("request_id", request_id);
            } else if (extra.get("click") != null) {
                if (extra.getString("click").equals("0"))
                    code.setText(extra.getString("code"));
                else if (extra.getString("click").equals("1")) {
                    code.setText(extra.getString("code"));
                    search.performClick();
                }
            }
        }


    }

    public void searchCode(String codestring) {
        // Without a connection no request is built, and only the disconnect toast is shown.
        if (hasConnection.isConnected(context)) {


            Map<String, String> param = new HashMap<String, String>();
            param.put("cas_id", cas_id);
            // The typed code passes through FormatHelperEn.toEnNumber before it is sent.
            param.put("tracking_code", FormatHelperEn.toEnNumber(codestring));
            JSONObject jsonObject = new JSONObject(param);
            Log.e("parameters", String.valueOf(jsonObject));
            // The current time in milliseconds is appended as t, so no two searches produce the
            // same URL.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Urlpriority +
                    "?t=" + System.currentTimeMillis(),
                    jsonObject, response -> {
                try {
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    // A missing message field is caught in its own try, so the status is still
                    // handled with an empty description.
                    String Description = "";
                    try {
                        Description = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For status 2, and for -2 or -3, the code is stored in a static field of
                    // setLogin or setToken before Connect is called with 91, so the field is
                    // already set when Connect starts.
                    if (status == 2) {
                        setLogin.nosaziCode = codestring;
                        new setLogin().Connect(context, 91);
                    } else if (status == -2 || status == -3) {
                        setToken.nosaziCode = codestring;
                        new setToken().Connect(context, 91);
                    } else if (StatusHandler.Status(context, VrelLayout, status, true, Description)) {
                          new show_kartable_detail().getKartableDetails(context,
                                  code.getText().toString(), null,VrelLayout,false,2);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                    show_toast.show(context, "کاربر گرامی!", context.getResources().
                            getString(R.string.error), 1);
                }
            }, error -> {
                // Network and server failures end here with the same generic toast as a parse
                // failure.
                Log.e("VolleyError", error.toString());
                show_toast.show(context, "کاربر گرامی!", context.getResources().
                        getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request, "78");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().
                    getString(R.string.disconnect), 1);
        }
    }

    /**
     * Closes the screen. The View parameter gives it a click-handler signature, separate from the
     * system back key.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Both touch hooks set the inherited hasClick flag. dispatchTouchEvent also covers touches
        // that child views consume.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
