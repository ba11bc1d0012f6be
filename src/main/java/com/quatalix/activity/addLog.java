/*
 * Lets the user submit a log entry for an equipment node. onCreate reads the node id and two
 * matching arrays, display titles and their ids, from the intent extras, and fills the spinner
 * with the titles. A click on the set button checks the description, then connect POSTs a JSON
 * body through Volley. The response status chooses the next step: re-login, token refresh, or
 * StatusHandler, whose success shows a toast and closes the screen. cas_id, rel and ids are static
 * fields set in onCreate and read later inside the request callbacks.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class addLog extends baseActivity {
    private static String cas_id;
    private static RelativeLayout rel;
    TextView titletv;
    ImageView icon;
    EditText description;
    String Urladd;
    private ProgressDialog progressBar;
    private Context context;
    private Spinner reqSpin;
    TextView set;
    String[] titles;
    private static String[] ids;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);



        // setTheme must run before setContentView inflates the layout, or the theme is not
        // applied. Any stored value that matches none of these, e.g. "purple", falls through to
        // the red theme.
        if (SharedPref.getDefaults("theme",this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        }else if (SharedPref.getDefaults("theme",this).equals("green")){
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme",this).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme",this).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme",this).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        }else {
            setTheme(R.style.AppThemeRed);

        }
        setContentView(R.layout.madad_activity_add_log);

        // The dialog is shared with connect and its callbacks: it is shown before the request and
        // dismissed on the failure branches.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);

        // connect appends a timestamp query to this base URL on every send.
        Urladd = GlobalVariables._Servername + GlobalVariables._SearchLogAdd;

        // Kept in a static field and sent as the cas_id field of each request.
        cas_id = SharedPref.getDefaults("cas_id", this);
        context = this;

        rel = findViewById(R.id.rel);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true); //show back button


        description = findViewById(R.id.description);
        reqSpin = findViewById(R.id.reqSpin);


        // titles and ids are parallel arrays, so spinner position i must correspond to ids[i];
        // connect relies on this when it builds type_value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id  = extras.getString("id");
            titles  = extras.getStringArray("titles");
            ids  = extras.getStringArray("ids");

            ArrayAdapter titleAdapter = new ArrayAdapter<String>(this, R.layout.item_snipper, titles);
            titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reqSpin.setAdapter(titleAdapter);

        }

        set = findViewById(R.id.set);
        // An empty description only marks the field with an error and sends nothing; otherwise the
        // current spinner, text field and context go to connect.
        set.setOnClickListener(v -> {

            if (TextUtils.isEmpty(description.getText().toString())) {
                description.setError(getString(R.string.error_field_required));
            } else {
                connect(reqSpin, description, context);
            }
        });

    }

    /**
     * When there is no connection, only the disconnect toast is shown and no request is queued.
     */
    public void connect(final Spinner spinner, final EditText txtSearchUsers, final Context context) {
        if (hasConnection.isConnected(context)) {

            progressBar.setMessage("لطفا منتظر بمانید...");
            progressBar.show();


            // type is always "request". type_value maps the selected position to its id, e.g.
            // selecting the second title sends ids[1].
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            params.put("type", "request");
            params.put("type_value", ids[spinner.getSelectedItemPosition()]);
            params.put("equipment_node_id", id);
            params.put("description", txtSearchUsers.getText().toString());

            final JSONObject object = new JSONObject(params);


            // The millisecond timestamp gives each call a different URL even when the body is
            // identical.
            final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Urladd + "?t=" + System.currentTimeMillis(), object,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            try {

                                // A missing status throws JSONException and takes the generic
                                // error path below. A missing message is tolerated and leaves
                                // errorm empty.
                                int status = response.getInt("status");
                                Log.e("res", response.toString());
                                String errorm = "";

                                try {
                                    errorm = response.getString("message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Status 2 passes the spinner and text field to setLogin with code
                                // 54, and -2 or -3 pass them to setToken. Neither branch dismisses
                                // the progress dialog here.
                                if (status == 2) {
                                    setLogin setLogin = new setLogin();
                                    setLogin.spinner = spinner;
                                    setLogin.txtSearchUsers = txtSearchUsers;
                                    setLogin.Connect(context, 54);
                                } else if (status == -2 || status == -3) {
                                    setToken setToken = new setToken();
                                    setToken.spinner = spinner;
                                    setToken.txtSearchUsers = txtSearchUsers;
                                    setToken.Connect(context, 54);
                                } else {
                                    // True from StatusHandler means the report was accepted, so a
                                    // toast is shown and the activity finishes. False dismisses
                                    // the dialog so the user can edit and send again.
                                    if (StatusHandler.Status(context, rel, status, true, errorm)) {


                                        show_toast.show(context, "کاربر گرامی!", "گزارش شما ارسال شد", 2);
                                        ((Activity) context).finish();


                                    } else {
                                        progressBar.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body, such as a non-integer status, lands here with
                                // a dialog dismissal and a generic error toast.
                                Log.e("JSONException", e.toString());
                                progressBar.dismiss();
                                show_toast.show(addLog.this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures clear the dialog and show the same generic error
                    // toast.
                    Log.e("VolleyError", error.toString());
                    progressBar.dismiss();
                    show_toast.show(addLog.this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }) {
                // The token is read from preferences when Volley builds the request, so a value
                // saved by setToken is picked up.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", addLog.this.context));
                    return headers;
                }
            };
            // The request is queued with the tag "10" through the shared application queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonRequest, "10");
        } else {
            show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }

    }








    /**
     * This takes a View, so it is a click handler bound from the layout, not an override of the
     * system back callback.
     */
    public void onBackPressed(View v) {
        finish();
    }


    /**
     * Sets the inherited hasClick flag, then keeps the default handling. This method receives only
     * touches that no child view consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent sees every touch before the child views do, so hasClick is set even when
     * a child view handles the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
