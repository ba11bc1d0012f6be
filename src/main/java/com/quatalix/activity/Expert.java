/*
 * Lists the chat departments returned by the server and opens the chat screen for the one the user
 * picks. onCreate applies the saved theme, wires the views and calls connect. connect attaches a
 * search filter, POSTs user and device details, and on success fills the parallel name and digit
 * arrays from "result" and shows the names in the list. A tap maps the chosen name back to its
 * index c and starts chat with that department's id and name. Status 2 goes to setLogin and status
 * -2 or -3 to setToken, both with code 74; when offline only a toast appears.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expert extends baseActivity {

    private Context context;
    /**
     * Cancelable, so the user can dismiss the wait dialog with back before the response arrives.
     */
    private static ProgressDialog progressBar;
    private static RelativeLayout PPrelLayout;
    EditText searchfild;

    final android.os.Handler handler = new android.os.Handler();
    final Runnable[] run = new Runnable[3];
    String path = null;
    /**
     * name and digit are parallel arrays: index i holds the name and id of the i-th entry of
     * "result".
     */
    private static String[] digit;
    private static String[] name;
    private static ListView countryslist;
    private static ArrayAdapter<String> adapterdep;
    /**
     * Kept after the response so the click handler can bound its search over name.
     */
    private static JSONArray jArraydep;
    /**
     * Index of the last entry found by the click handler; it keeps its value between clicks.
     */
    int c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;

        // The theme is chosen before setContentView inflates the layout; any unlisted pref value
        // gives the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_expert);

        // The department endpoint is fixed once per activity and reused by connect.
        path = GlobalVariables._Servername + GlobalVariables._Chatdep;
        Log.e("path", path);

        this.context = this;

        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);

        PPrelLayout = findViewById(R.id.rel);
        searchfild = findViewById(R.id.searchfild);
        countryslist = findViewById(R.id.countryNamelv);
        countryslist.setTextFilterEnabled(true);


        connect(context);


    }

    /**
     * Attaches the search watcher and loads the departments. Every call adds another TextWatcher,
     * and any failure only dismisses the dialog and shows a toast, without retrying.
     */
    public void connect(final Context context) {

        if (hasConnection.isConnected(context)) {

            progressBar.setMessage("لطفا منتظر بمانید...");
            progressBar.show();

            searchfild.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // The null check covers typing before the first response has created an
                    // adapter; the filter matches the adapter's names and changes the visible
                    // positions.
                    if (adapterdep != null)
                        adapterdep.getFilter().filter(arg0.toString());
                }
            });

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("cas_id", SharedPref.getDefaults("cas_id", context));
            parameters.put("username", SharedPref.getDefaults("username", context));
            // "hardware" carries the saved device pref, while app_ver carries the Android release
            // string rather than the app's own version.
            parameters.put("hardware", SharedPref.getDefaults("device", context));
            parameters.put("app", "mobile");
            parameters.put("app_value", "android");
            parameters.put("app_ver", Build.VERSION.RELEASE);
            Log.e("app_ver", Build.VERSION.RELEASE);
            Log.e("cas_id", SharedPref.getDefaults("cas_id", context));
            Log.e("username", SharedPref.getDefaults("username", context));
            Log.e("hardware", SharedPref.getDefaults("device", context));
            JSONObject jsonobj = new JSONObject(parameters);
            // The "?t=" timestamp makes every request URL unique, so a cached response is not
            // reused.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, path + "?t=" + System.currentTimeMillis(), jsonobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        int stat = response.getInt("status");
                        String message = "";

                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (stat == 2) {

                            new setLogin().Connect(context, 74);

                        } else if (stat == -2 || stat == -3) {

                            new setToken().Connect(context, 74);

                        } else {
                            // Only a status accepted by StatusHandler fills the list; the true
                            // flag differs from Detail, which passes false.
                            if (StatusHandler.Status(context, PPrelLayout, response.getInt("status"), true, message)) {

                                jArraydep = response.getJSONArray("result");

                                // Both arrays match the result length. For an empty result the
                                // loop never runs, and the dismiss call after the adapter setup
                                // still closes the dialog.
                                name = new String[jArraydep.length()];
                                digit = new String[jArraydep.length()];

                                for (int i = 0; i < jArraydep.length(); i++) {
                                    JSONObject jObject = jArraydep.getJSONObject(i);

                                    name[i] = jObject.getString("name");
                                    digit[i] = jObject.getString("id");
                                    progressBar.dismiss();

                                }

                                // The rows use the platform spinner dropdown layout, and the
                                // adapter holds the very String objects stored in name.
                                adapterdep = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, name);
                                adapterdep.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                countryslist.setAdapter(adapterdep);
                                progressBar.dismiss();

                                // position counts within the filtered list, so the handler reads
                                // the shown name and searches name for its original index. With
                                // name {"A","B"} and the filter showing only "B" at position 0,
                                // the loop stops at i=1, so c=1 and digit[1] is sent.
                                countryslist.setOnItemClickListener((parent, v, position, id) -> {

                                    String selected = parent.getItemAtPosition(position).toString();

                                    for (int i = 0; i <= jArraydep.length(); i++) {
                                        if (name[i] == selected) {
                                            c = i;
                                            break;
                                        }
                                    }


                                    // chat receives the department id as IdDep and its name as
                                    // NameDep.
                                    Intent intent = new Intent(context, chat.class);
                                    intent.putExtra("IdDep", digit[c]);
                                    intent.putExtra("NameDep", name[c]);
                                    Log.e("depID", digit[c]);
                                    Log.e("c", String.valueOf(c));
                                    Log.e("selected", String.valueOf(selected));
                                    ((Activity) context).startActivity(intent);
                                });
                            }

                        }
                    } catch (JSONException e) {
                        // A missing "status" or "result" key, or a malformed entry, ends here: the
                        // dialog closes and an error toast appears.
                        progressBar.dismiss();
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.dismiss();
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "37");


        } else {
            // Offline: no request is sent and no wait dialog is shown.
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Locale current = Locale.getDefault();

        // Any default display language other than "English" gets the default back menu; only
        // "English" gets the English menu.
        if (!current.getDisplayLanguage().equals("English")) {
            getMenuInflater().inflate(R.menu.menu_back, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_back_en, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The back item finishes the activity; super still handles the selection afterwards.
        if (item.getItemId() == R.id.back)
            finish();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks the shared baseActivity.hasClick flag on each touch that reaches the activity's
        // own handler.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before child views see the touch, so the flag is set on every touch in this
        // activity.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
