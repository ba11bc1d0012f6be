/*
 * Shows a list bound to an adapter over commentList and lets a logged-in user post a new comment
 * about the item whose id arrives in the launching intent. onCreate applies a theme chosen from
 * stored preferences, builds the toolbar and binds the list. Picking the add menu item opens a
 * shared comment dialog, and confirming it starts ConnectTask. ConnectTask runs connectCategory
 * off the UI thread to post the text, then uses the returned status string to drive the progress
 * overlay and toasts.
 */
package com.quatalix.activity;

import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdaptercomment;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.httpPostJson;
import com.quatalix.function.show_comment;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.COMMENT_LIST;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class comment extends baseActivity {
    RelativeLayout rel, VrelLayout;
    ProgressBar progressBar;
    ListView blist;
    /**
     * The adapter is created with this same list reference in onCreate, so anything added here is
     * what the adapter sees.
     */
    List<COMMENT_LIST> commentList = new ArrayList<>();
    /**
     * This stays null unless the intent carries extras; connectCategory sends it as
     * content2_node_id.
     */
    Integer id = null;
    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * ConnectTask.doInBackground can post view changes back to that thread through it.
     */
    final Handler handler = new Handler();
    String user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views use it; any stored value
        // other than the five names falls back to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_comment);
        rel = findViewById(R.id.rel);
        VrelLayout = findViewById(R.id.vrel);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        blist = findViewById(R.id.blist);
        blist.setClickable(false);
        blist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(SharedPref.getDefaults("Color", this)));
        toolbar.setTitle(getString(R.string.comments));
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // When extras exist but have no "id" key, Bundle.getInt returns 0, so id becomes 0
            // rather than staying null.
            id = bd.getInt("id");
            LazyAdaptercomment adapter = new LazyAdaptercomment(this, commentList);
            blist.setAdapter(adapter);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The check is strictly greater, so on JELLY_BEAN itself the plain back icon is used;
        // above it, any display language other than English gets the left-pointing icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (!Locale.getDefault().getDisplayLanguage().equals("English"))
                toolbar.setNavigationIcon(R.drawable.ic_back_left);
            else toolbar.setNavigationIcon(R.drawable.ic_back);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater me = getMenuInflater();
        me.inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            user = SharedPref.getDefaults("username", this);
            // A null stored username counts as not logged in: the login prompt is shown and the
            // method falls through to the superclass.
            if (user != null) {
                show_comment.show(this);
                // show_comment exposes its dialog and buttons as static fields that show() fills,
                // so the listeners can only be attached after show() runs.
                show_comment.dialog_no.setOnClickListener(v -> show_comment.d.dismiss());
                show_comment.dialog_yes.setOnClickListener(v -> {
                    show_comment.d.dismiss();
                    new ConnectTask().execute(show_comment.dialog_text.getText().toString());
                });
                return true;
            } else {
                new show_not_login(this, null, false, null);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This runs on the background thread and reports through a status string: "secess" when
     * StatusHandler accepts the server code, "else" when it rejects it, "exception" on JSON or IO
     * failure, and "offline" when there is no connection.
     */
    private String connectCategory(String comment) {
        String status = "exception";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The Wi-Fi address is an int and is turned into dotted-quad text before it goes into the
        // request.
        String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        if (hasConnection.isConnected(this)) {
            try {
                // The fields go into the static JSON object shared through httpPostJson, which the
                // post call below then sends.
                httpPostJson.json.put("cas_id", SharedPref.getDefaults("cas_id", this));
                httpPostJson.json.put("content2_node_id", id);
                httpPostJson.json.put("ip", ipAddress);
                httpPostJson.json.put("comment", comment);
                httpPostJson.json.put("path", 0);
                JSONObject result = httpPostJson.httpPostJson(GlobalVariables._Servername + GlobalVariables._Comment_add);
                int code = result.getInt("status");
                if (StatusHandler.Status(this, VrelLayout, code, true, ""))
                    status = "secess";
                else status = "else";
            } catch (JSONException e) {
                status = "exception";
                Log.e("exception", "JSONException");
            } catch (IOException e) {
                status = "exception";
                Log.e("exception", "IOException");
            }
        } else {
            status = "offline";
        }
        return status;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both touch hooks set hasClick, inherited from baseActivity, before normal dispatch.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * It is started with a single string, the dialog text, read as voids[0].
     */
    public class ConnectTask extends AsyncTask<String, String, String> {
        String status = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            visibility.setVisibility(VrelLayout, progressBar, true);
        }

        @Override
        protected String doInBackground(String... voids) {
            status = connectCategory(voids[0]);
            new ConnectTask();
            switch (status) {
                //correct
                case "secess":
                    // On success nothing is posted here; onPostExecute reads the status field and
                    // shows the sent toast.
                    break;
                //status not accepted
                case "else":
                    // Views cannot be touched from the background thread, so hiding the overlay is
                    // posted to the main-thread handler.
                    handler.post(() -> visibility.setVisibility(VrelLayout, progressBar, false));
                    break;
                //exception
                case "exception":
                    handler.post(() -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        show_toast.show(comment.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    });
                    break;
                //offline
                case "offline":
                    handler.post(() -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        show_toast.show(comment.this, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
                    });
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The overlay is hidden here for every outcome, including success, which has no hide
            // step in doInBackground.
            visibility.setVisibility(VrelLayout, progressBar, false);
            // doInBackground returns null, so the outcome is read from the status field instead of
            // the result parameter.
            if (status != null && status.equals("secess")) {
                show_toast.show(comment.this, "کاربر گرامی!", getResources().getString(R.string.commentsended), 2);
            }
        }
    }
}
