/*
 * Shows a list of OPTION entries in a RecyclerView and lets the user save the current task search
 * as a named filter or clear entries. Rows whose value is "save" use the filter layout with an
 * inline name form, and all other rows use the autocomplete row layout. Icons are either parsed
 * from SVG markup or loaded by Picasso. Clearing or removing entries changes the shared list and
 * then calls taskList.getHistory. Saving posts taskList.searchArray to the server through the
 * Volley queue, and when offline it shows a connection dialog whose check button retries the save.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.taskList;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterFilter extends RecyclerView.Adapter<HolderViewSubSans> {
    /**
     * Starts as an empty list so that a null constructor argument still gives a count of zero.
     * Otherwise the caller's list is assigned directly, so clears and removals here change that
     * same list.
     */
    List<OPTION> sans = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * One dialog per adapter, reused by every saveFilter attempt and retry.
     */
    private final show_connection showConnection;
    private Context context;

    public LazyAdapterFilter(Context context, List<OPTION> stringArrayList) {
        showConnection = new show_connection(context);
        if (stringArrayList != null) sans = stringArrayList;
        this.context = context;
    }

    /**
     * Returns the position itself, not the OPTION at that position.
     */
    public Object getItem(int position) {
        return position;

    }


    @Override
    public HolderViewSubSans onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new HolderViewSubSans(view);
    }

    @Override
    public int getItemViewType(int position) {

        // Only the exact value "save" picks item_filter; a null or any other value falls through
        // to item_auto_complete_task.
        if (sans.get(position).getValue() != null && sans.get(position).getValue().equals("save"))
            return R.layout.item_filter;
        else

            return R.layout.item_auto_complete_task;
    }

    @Override
    public void onBindViewHolder(final HolderViewSubSans holder, final int position) {
        holder.title.setText(sans.get(position).getTitle());

        // A null or empty icon string hides the icon view instead of loading anything.
        if (sans.get(position).getIcons() != null && !sans.get(position).getIcons().equals("")) {
            holder.icon.setVisibility(View.VISIBLE);
            try {

                // Any icon string containing "svg" is passed through svg.setSvg and parsed as SVG
                // markup; every other string goes to Picasso. The cast below requires context to
                // be an Activity.
                if (sans.get(position).getIcons().contains("svg")) {
                    SVG svgImage;

                    svgImage = SVG.getFromString(svg.setSvg(sans.get(position).getIcons()));
                    PictureDrawable pictureDrawable = new PictureDrawable(svgImage.renderToPicture());
                    ((Activity) context).runOnUiThread(() -> holder.icon.setImageDrawable(pictureDrawable));
                } else {
                    Picasso.with(context).load(sans.get(position).getIcons())
                            .placeholder(R.drawable.name).error(R.drawable.name).into(holder.icon);
                }
            } catch (Exception e) {
                // A parse or load failure is only printed, and the icon view stays visible.
                e.printStackTrace();
            }
        } else {
            holder.icon.setVisibility(View.GONE);

        }

        // Both the "save" row and the "delete" row hide the per-row delete button; every other row
        // shows it.
        if (sans.get(position).getValue() != null &&
                (sans.get(position).getValue().equals("save") ||
                        sans.get(position).getValue().equals("delete")))

            holder.delete.setVisibility(View.GONE);

        else
            holder.delete.setVisibility(View.VISIBLE);
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A "save" row reveals its name form. A "delete" row empties the list, resets
                // taskList's static flag and search, redraws, and reloads history with an empty
                // query. Other values do nothing on tap.
                if ("save".equals(sans.get(position).getValue())) {

                    holder.saveLayout.setVisibility(View.VISIBLE);
                } else if ("delete".equals(sans.get(position).getValue())) {
                    sans.clear();
                    taskList.hasDelete = false;
                    taskList.searchArray = null;
                    notifyDataSetChanged();

                    taskList.getHistory(context, "");
                }
            }
        });

        // Only "save" rows wire close and save, because those listeners use the name form views.
        if (sans.get(position).getValue() != null && sans.get(position).getValue().equals("save")) {

            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.name.setText("");
                    holder.saveLayout.setVisibility(View.GONE);


                }
            });


            holder.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty name shows a toast of type 1 and sends no request.
                    if (!holder.name.getText().toString().equals("")) {
                        saveFilter(holder.name.getText().toString(), holder, position);
                    } else {
                        show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",
                                "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0641\u06cc\u0644\u062a\u0631 \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.", 1);

                    }
                }
            });
        }


        // Removes the entry at the bound position, redraws the whole list, then reloads history.
        holder.delete.setOnClickListener(view -> {
            OPTION obj = sans.get(position);
            sans.remove(obj);
            notifyDataSetChanged();

            taskList.getHistory(context, "");

        });

    }

    @Override
    public int getItemCount() {
        if (sans != null && sans.size() > 0)
            return sans.size();
        else
            return 0;

    }

    /**
     * Calls toString on taskList.searchArray, so a search must be set before this runs.
     */
    public void saveFilter(final String filterName, final HolderViewSubSans holder, final int position) {

        if (hasConnection.isConnected(context)) {
            // Closes a dialog left open by an earlier offline attempt before sending.
            if (showConnection.isShowing()) showConnection.dismiss();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParams.put("search", taskList.searchArray.toString());
            jsonParams.put("filter_name", filterName);
            jsonParams.put("filter_search_name", "dashboard_");
            jsonParams.put("subdomain", SharedPref.getDefaults("appType", context));
            jsonParams.put("load_url", "dashboard/cart");
            jsonParams.put("module_name", "dashboard");


            JSONObject params = new JSONObject(jsonParams);
            Log.e("filterPa", params.toString());

            // The millisecond timestamp makes each request URL different.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._save_filter + "?t=" + System.currentTimeMillis(), params,
                    response -> {

                        try {

                            // Status 26 shows the server's own message. Status 8 clears the name,
                            // clicks close so the form hides through its listener, and shows a
                            // toast of type 2. Any other status shows nothing.
                            int isOk = response.getInt("status");
                            if (isOk == 26) {
                                show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", response.getString("message"), 1);
                            } else if (isOk == 8) {

                                holder.name.setText("");
                                holder.close.performClick();


                                show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",
                                        "\u062b\u0628\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.", 2);
                            }

                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    // Each request sends the token stored in shared preferences as a header.
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }

            };

            // The request is queued under the tag "226".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "226");
        } else {
            // The check button closes the dialog and calls saveFilter again with the same
            // arguments. While there is still no connection, each retry reopens the dialog.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                saveFilter(filterName, holder, position);
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when an entry before it is removed.
        return position;
    }


}
