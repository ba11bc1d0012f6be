/*
 * Shows a record in a popup. showDialog opens a white scrolling dialog with an empty vertical
 * layout and calls Connect. Connect posts cas_id and the given params to v1/<id> and fills that
 * layout with the returned TASK list through Griding. Status 2, and statuses -2 or -3, hand the
 * request to setLogin and setToken respectively through their static fields; other statuses leave
 * the dialog empty. Without a connection, show_connection's check button runs Connect again.
 */
package com.quatalix.engin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.item.TASK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The "popup" view of a list row (LazyAdapterListBuilder, view_url "popup/..."): a dialog showing the record the
// server returns for the row's view params (POST v1/<view_url> {cas_id, params} → result:[TEXT]), laid out
// read-only by Griding like the list rows themselves.
public class ViewBuilder {

    public void showDialog(Context context, String id, Map<String, String> param, List<TASK> row) {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout adding_layout = new LinearLayout(context);
        adding_layout.setOrientation(LinearLayout.VERTICAL);
        adding_layout.setPadding(20, 20, 20, 20);
        scrollView.addView(adding_layout);
        d.setContentView(scrollView);
        if (d.getWindow() != null)
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before the request, so it sits empty under the progress dialog until
        // the response fills it.
        d.show();
        Connect(id, param, adding_layout);
    }

    public void Connect(String id, Map<String, String> param, LinearLayout adding_layout) {
        Context context = adding_layout.getContext();
        show_connection showConnection = new show_connection(context);
        if (hasConnection.isConnected(context)) {
            Custom_Progress progressDialog = new Custom_Progress(context);
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // param is added after cas_id, so a param key of that name replaces it; a null param
            // sends cas_id alone.
            if (param != null) params.putAll(param);
            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());
            // The timestamp makes each request URL distinct.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/" + id + "?t=" + System.currentTimeMillis(), parameters, response -> {
                progressDialog.dismiss();
                Log.e("res", String.valueOf(response));
                try {
                    int status = response.getInt("status");
                    if (status == 2) {
                        // The id, param and layout go into setLogin's static fields before its
                        // Connect(context, 46), so setLogin holds what this request needs.
                        setLogin.id = id;
                        setLogin.param = param;
                        setLogin.adding_layout = adding_layout;
                        new setLogin().Connect(context, 46);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        setToken.param = param;
                        setToken.adding_layout = adding_layout;
                        new setToken().Connect(context, 46);
                    } else if (status == 8) {
                        List<TASK> objt = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<TASK>>() {
                        }.getType());
                        // Old views are removed only once a result arrives. Each TASK is then laid
                        // out through Griding(context, true), with the last one flagged.
                        adding_layout.removeAllViews();
                        Griding grid = new Griding(context, true);
                        for (int i = 0; i < objt.size(); i++)
                            grid.gridObj(objt.get(i), i == objt.size() - 1, adding_layout);
                        adding_layout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> progressDialog.dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // The stored token is sent as a header on every request.
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request, "46");
        } else {
            showConnection.show();
            // Check retries with the same arguments, so the same dialog layout still receives the
            // content.
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(id, param, adding_layout);
            });
        }
    }
}
