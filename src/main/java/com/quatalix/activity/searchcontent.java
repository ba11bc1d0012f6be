/*
 * Lets the user type a title and search for it on the server when the keyboard's search action
 * fires. The editor listener passes non-blank text to getSearch, which queues a
 * token-authenticated Volley POST through MyApplication; the response handler either hands the
 * title to setLogin or setToken for re-authentication, or, after StatusHandler approves the
 * status, rebuilds the contents list and binds it to the list view. The progress bar, list, layout
 * and context are static fields assigned in onCreate and shared by getSearch and its callbacks.
 */
package com.quatalix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterSearch;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.CATEGORY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class searchcontent extends baseActivity {
    /**
     * These static fields are overwritten by every onCreate, so they always refer to the most
     * recently created instance of this screen.
     */
    private static Context context;
    private static ProgressBar progressBar;
    private static ListView leslist;
    EditText serial;
    private static RelativeLayout VrelLayout;
    /**
     * Cleared before each successful parse, so a new search replaces the previous hits instead of
     * appending to them.
     */
    List<CATEGORY> contents = new ArrayList<>();

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the theme chain because every branch after the first reads preferences
        // through context.
        context = this;
        if (SharedPref.getDefaults("theme", searchcontent.this).equals("blue"))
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
        setContentView(R.layout.madad_activity_search);
        context = this;
        VrelLayout = (RelativeLayout) findViewById(R.id.vrel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden until a search actually starts.
        progressBar.setVisibility(View.INVISIBLE);
        serial = (EditText) findViewById(R.id.serial);
        leslist = (ListView) findViewById(R.id.leslist);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Only the search action is consumed (returns true); other actions return false so default
        // handling continues. An empty string or a single space is skipped, but two or more spaces
        // still trigger a search.
        serial.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                String title = serial.getText().toString();
                if (title != null && !title.equals("") && !title.equals(" ")) {
                    getSearch(title);
                }
                return true;
            }
            return false;
        });

    }

    public void getSearch(String title) {
        // Without a connection only a toast is shown and no request is built.
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(VrelLayout, progressBar, true);
            final Map<String, String> jsonParams = new HashMap<>();
            // The POST body carries an empty id, the typed title and the saved cas_id.
            jsonParams.put("id", "");
            jsonParams.put("title", title);
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject jsonObject = new JSONObject(jsonParams);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Node_Business + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            String message = "";
                            // A missing message is tolerated and leaves it empty for
                            // StatusHandler.
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 goes to setLogin and -2 or -3 to setToken; in both cases
                            // the title is stored in the helper's static search_title before
                            // Connect runs with 77, and the progress indicator is not reset here.
                            if (status == 2) {
                                setLogin.search_title = title;
                                new setLogin().Connect(context, 77);
                            } else if (status == -2 || status == -3) {
                                setToken.search_title = title;
                                new setToken().Connect(context, 77);
                            } else {
                                // The list is rebuilt only when StatusHandler returns true;
                                // otherwise the previously shown results stay in place.
                                if (StatusHandler.Status(context, VrelLayout, status, true, message)) {
                                    contents.clear();
                                    JSONArray jsonArray = response.getJSONArray("result");
                                    int listSize = jsonArray.length();
                                    // Every element must have "id" and "title_fa"; a missing key
                                    // throws JSONException mid-loop, leaving contents half filled
                                    // and the old adapter still bound.
                                    for (int i = 0; i < listSize; i++) {
                                        CATEGORY contentCategory = new CATEGORY();
                                        contentCategory.setId(jsonArray.getJSONObject(i).getString("id"));
                                        contentCategory.setTitle_fa(jsonArray.getJSONObject(i).getString("title_fa"));
                                        contents.add(contentCategory);
                                    }
                                    visibility.setVisibility(VrelLayout, progressBar, false);
                                    LazyAdapterSearch adapter = new LazyAdapterSearch(context, contents);
                                    leslist.setAdapter(adapter);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON and network errors (below) end the same way: an error
                            // toast and the progress indicator turned off.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            visibility.setVisibility(VrelLayout, progressBar, false);
                        }
                    }, error -> {
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                visibility.setVisibility(VrelLayout, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "101");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }

    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        baseActivity.hasClick = true;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch that reaches this screen marks baseActivity.hasClick, including those
        // consumed by the text field or list.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
