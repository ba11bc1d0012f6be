/*
 * Shows rows built from groups of TASK cells, rendering the cells placed in "list" into each row
 * and turning a tap into an action chosen by the adapter's id. Every row shares the same id,
 * style, title, icons and listId; a row only supplies parameters, taken from its cells placed in
 * "view_param". A tap starts another screen (widget, form, list), opens a dialog (popup) or posts
 * to the server through Connect. Connect checks connectivity, shows the progress dialog and sends
 * the request with the stored cas_id and token. It then reacts to the returned status by logging
 * in again, refreshing the token, signing out or opening the returned link.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.activity.formList;
import com.quatalix.activity.formView;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.engin.Griding;
import com.quatalix.engin.ViewBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderViewTable;
import com.quatalix.item.TASK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterListBuilder extends RecyclerView.Adapter<HolderViewTable> {
    private final Context context;
    private final List<List<TASK>> objList;
    /**
     * These values are shared by every row and are handed on to setLogin or setToken when the
     * server asks for a new session.
     */
    CSS style;
    String view, id, icons, titleTv, listId;
    show_connection showConnection;
    ProgressDialog progressDialog;

    public LazyAdapterListBuilder(Context context, List<List<TASK>> objList, String view, String id, CSS style, String icons, String title_tv, String listId) {
        this.context = context;
        this.id = id;
        this.view = view;
        this.style = style;
        this.icons = icons;
        this.listId = listId;
        this.titleTv = title_tv;
        this.objList = objList;
        showConnection = new show_connection(context);
        // One progress dialog is reused for all requests and the user can cancel it; the success,
        // JSON error and network error callbacks in Connect each dismiss it.
        progressDialog = new Custom_Progress(context);
        progressDialog.setCancelable(true);
    }

    @NonNull
    @Override
    public HolderViewTable onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HolderViewTable vh1;
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_builder, null);
        vh1 = new HolderViewTable(v1);

        // The row style is applied once, when the holder is created, not on each bind.
        if (style != null)
            new set_style().SetStyle(style, vh1.lin, null, context, false);

        return vh1;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewTable holder, int pos) {
        // Recycled holders still contain the previous row's cells, so they are cleared before the
        // row is rebuilt.
        holder.lin.removeAllViews();
        List<TASK> objList_item = objList.get(pos);

        // Cells are drawn in list order; gridObj's second argument is true only for the cell whose
        // first index equals the last position, for example the third of three cells.
        Griding grid = new Griding(context, true);
        for (TASK obj : objList_item)
            if (obj.getLocation().equals("list"))
                grid.gridObj(obj, objList_item.indexOf(obj) == objList_item.size() - 1, holder.lin);

        // Forces a new measure and redraw after the children were replaced.
        holder.lin.requestLayout();
        holder.lin.invalidate();

        // The listener captures this row's cells, so the parameters come from the bound row while
        // the action comes from the shared id.
        holder.itemView.setOnClickListener(view -> {
            // The first path segment of the id selects the action
            String[] ids = id.replace("https://my.municipality.example/", "").replace("https://my.municipality.example/".replace("http", "https"), "").split("/");

            Log.e("view", this.view);
            switch (ids[0]) {
                case "link_post":
                    // Duplicate send names keep the last value, and the map is sent by Connect as
                    // request parameters.
                    Map<String, String> param = new HashMap<>();
                    for (TASK res : objList_item)
                        if (res.getLocation().equals("view_param"))
                            param.put(res.getName_send(), res.getValue());
                    Connect(id, param);
                    break;

                case "widget":
                    // Each matching cell becomes its own one-key object, for example
                    // [{"a":"1"},{"b":""}]. Cells of type "link" are included even when not placed
                    // in "view_param", and null values are replaced with "" on the cell itself.
                    JSONArray _objArray = new JSONArray();
                    for (TASK res : objList_item) {
                        if (res.getLocation().equals("view_param")) {
                            JSONObject _obj = new JSONObject();
                            try {
                                if (res.getValue() == null)
                                    res.setValue("");
                                _obj.put(res.getName_send(), res.getValue());
                                _objArray.put(_obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (res.getType().equals("link")) {
                            JSONObject _obj = new JSONObject();
                            try {
                                if (res.getValue() == null)
                                    res.setValue("");
                                _obj.put(res.getName_send(), res.getValue());
                                _objArray.put(_obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    new Move_Intent(context, id, "", "", 1, true, _objArray, titleTv, icons);
                    break;

                case "popup":
                    Map<String, String> map = new HashMap<>();
                    for (TASK res : objList_item)
                        if (res.getLocation().equals("view_param"))
                            map.put(res.getName_send(), res.getValue());
                    // The popup receives both the parameter map and the row's cells.
                    new ViewBuilder().showDialog(context, id, map, objList_item);
                    break;

                case "form":
                    // Unlike widget, null values are not replaced here and link cells are not
                    // included.
                    JSONArray post = new JSONArray();
                    for (TASK res : objList_item) {
                        if (res.getLocation().equals("view_param")) {
                            JSONObject _obj = new JSONObject();
                            try {
                                _obj.put(res.getName_send(), res.getValue());
                                post.put(_obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Intent intent = new Intent(context, formView.class);
                    intent.putExtra("id", ids[1]);
                    intent.putExtra("url_back", "https://my.municipality.example/list/" + listId);
                    intent.putExtra("param", post.toString());
                    context.startActivity(intent);
                    break;

                case "list":
                    JSONArray post1 = new JSONArray();
                    for (TASK res : objList_item) {
                        if (res.getLocation().equals("view_param")) {
                            JSONObject _obj = new JSONObject();
                            try {
                                _obj.put(res.getName_send(), res.getValue());
                                post1.put(_obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Builds the same parameter array as form, but opens formList with no
                    // url_back.
                    Intent i = new Intent(context, formList.class);
                    i.putExtra("id", ids[1]);
                    i.putExtra("param", post1.toString());
                    context.startActivity(i);
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return objList.size();
    }


    /**
     * Sends only when a connection exists; offline it shows the connection dialog, whose retry
     * button calls Connect again with the same id and map.
     */
    public void Connect(String id, Map<String, String> map) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            progressDialog.show();

            Map<String, String> params = new HashMap<>();
            // cas_id is always sent, and the entries from map are added after it, so a map entry
            // named cas_id overrides it.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            if (map != null) params.putAll(map);
            JSONObject paramObject = new JSONObject(params);
            Log.e("parameters", String.valueOf(paramObject));

            // The timestamp query makes each request URL different; the token header is read from
            // SharedPref when Volley asks for the headers.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "webservice/" + id + "?t=" + System.currentTimeMillis(), paramObject, response -> {
                Log.e("res_set", response.toString());
                progressDialog.dismiss();
                try {
                    // 2: login again, -2/-3: refresh token, 3: signed out, otherwise open the returned link
                    if (response.getInt("status") == 2) {
                        // setLogin and setToken receive this adapter's state through static fields
                        // before their Connect is called with 32.
                        setLogin.param = map;
                        setLogin.objList = objList;
                        setLogin.view = view;
                        setLogin.icons = icons;
                        setLogin.search_title = titleTv;
                        setLogin.style = style;
                        setLogin.id = id;
                        new setLogin().Connect(context, 32);
                    }

                    if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.param = map;
                        setToken.objList = objList;
                        setToken.view = view;
                        setToken.icons = icons;
                        setToken.search_title = titleTv;
                        setToken.style = style;
                        setToken.id = id;
                        new setToken().Connect(context, 32);
                    } else if (response.getInt("status") == 3) {
                        // Status 3 clears cas_id and the stored profile, sets isOnce to "f", then
                        // restarts from Splash and finishes the current activity.
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intentSplash = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intentSplash);
                        ((Activity) context).finish();
                    } else {
                        // Any other status is expected to carry a link; a missing key throws
                        // JSONException, whose handler only dismisses the progress dialog and
                        // logs.
                        Uri uri = Uri.parse(response.getString("link"));
                        Intent intentlink = new Intent(Intent.ACTION_VIEW, uri);

                        if (intentlink.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intentlink);

                        } else {
                            show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                        }
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Log.e("JSONException", e.toString());
                }
            }, error -> progressDialog.dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", context));
                    return header;
                }
            };
            // The request is queued in the shared request queue with the tag "145".
            MyApplication.getInstance(context).addToRequestQueue(request, "145");
        } else {
            // Offline, the progress dialog is dismissed before the connection dialog is shown.
            progressDialog.dismiss();

            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect(id, map);
            });
        }
    }
}
