/*
 * Shows a list of SANS items where each row displays its title split over two lines above a nested
 * list. Tapping a row marks it "t", marks the previously chosen row "f", schedules a full refresh
 * and posts the row's id to the server. On status 8, getSans parses the reply with Gson into the
 * shared sub list and shows it through a new LazyAdapterSubSans on TicketView's static
 * recyclerSubSans. The static fields are shared by every instance; the constructor resets isUpdate
 * so that binding row 0 clicks it once automatically. Without a network, a dialog is shown whose
 * check button retries the same request.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.TicketView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.HolderViewSans;
import com.quatalix.item.SANS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterSans extends RecyclerView.Adapter<HolderViewSans> {
    private final Context context;
    List<SANS> sans;
    List<SANS> sub;
    LazyAdapterSubSans adapter;

    private final show_connection showConnection;
    /**
     * Index of the row last marked "t"; it starts at 0, so the first click always unmarks row 0
     * before marking its own row.
     */
    private int lastSelectedPosition;
    /**
     * Row 0's clickable layout, captured during binding and returned by getItem whatever position
     * is asked for.
     */
    private static LinearLayout holders;
    String ticket_id;
    Double lat;
    public static LinearLayout relClick;
    String title;
    public static String locationTitle;
    Double lng;
    static boolean isUpdate;

    /**
     * The last argument goes to the static locationTitle, so a new instance replaces it for all
     * instances; isUpdate is cleared so the next bind of row 0 triggers its click again.
     */
    public LazyAdapterSans(Context context, List<SANS> sans, String ticket_id, Double lat, Double lng, String title, String s) {
        this.sans = sans;
        isUpdate = false;
        this.context = context;
        this.lat = lat;
        this.lng = lng;
        LazyAdapterSans.locationTitle = s;
        this.title = title;
        this.showConnection = new show_connection(context);
        this.ticket_id = ticket_id;
    }

    @Override
    public int getItemCount() {
        return sans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return holders;
    }

    @Override
    public HolderViewSans onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sans, null);
        return new HolderViewSans(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewSans holder, int position) {
        // The title is split on single spaces and only the first two words are shown: "North Gate
        // Area" displays as "North" over "Gate", while "Lobby" displays as "Lobby".
        String[] text = sans.get(position).getTitle().split(" ");
        if (position == 0)
            holders = holder.rel;

        if (text.length > 1)
            holder.title.setText(text[0] + "\n" + text[1]);
        else
            holder.title.setText(text[0]);
        // Arguments are span count 1 and orientation 1, which is vertical, so the nested list is a
        // single vertical column.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, 1);
        holder.recycler.setLayoutManager(gridLayoutManager);
        holder.recycler.setNestedScrollingEnabled(false);
        holder.recycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        // Rebinding a selected row replaces TicketView's sub adapter with one built from whatever
        // the last status 8 reply stored in sub.
        if ("t".equals(sans.get(position).getSelect())) {
            TicketView.adapterSub = new LazyAdapterSubSans(context, sub, ticket_id, sans.get(position).getId(), lat, lng, title, locationTitle, sans.get(position).getTitle());
            TicketView.recyclerSubSans.setAdapter(TicketView.adapterSub);
        }
        holder.recycler.setAdapter(adapter);
        if (sans.get(position).getSelect() != null && sans.get(position).getSelect().equals("t")) {
            holder.rel1.setBackgroundResource(R.drawable.box_default);
            holder.recycler.setVisibility(View.VISIBLE);
        } else {
            holder.rel1.setBackgroundResource(R.drawable.box_default_stroke);
            holder.recycler.setVisibility(View.GONE);
        }
        holder.rel.setOnClickListener(view -> {
            holder.rel1.setBackgroundResource(R.drawable.box_default);
            sans.get(lastSelectedPosition).setSelect("f");
            sans.get(position).setSelect("t");
            // The refresh is posted 100 ms later on the Looper of the clicking thread, after the
            // new background is applied directly to this holder.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 100);
            // This is updated only after the old row is unmarked, so the next click clears this
            // row.
            lastSelectedPosition = position;
            getSans(sans.get(position).getId(), holder, position);
        });
        if (position == 0)
            relClick = holder.rel;


        // select the first item once after the adapter is created
        if (position == 0 && !isUpdate) {
            // The flag is set before performClick, so the rebinding that the click's delayed
            // notifyDataSetChanged causes does not click row 0 again.
            isUpdate = true;
            holder.rel.performClick();
        }

    }

    /**
     * The request carries cas_id from SharedPref, the adapter's ticket_id and the row's id. The
     * reply is handled by its status field, and holder and position are kept so the result can
     * update that row.
     */
    public void getSans(String sansId, HolderViewSans holder, int position) {
        if (hasConnection.isConnected(context)) {
            // This closes the dialog left open by an earlier offline attempt once the network is
            // back.
            if (showConnection.isShowing()) showConnection.dismiss();
            Map<String, String> map = new HashMap<>();
            map.put("cas_id", SharedPref.getDefaults("cas_id", context));
            map.put("ticket_node_id", ticket_id);
            map.put("id", sansId);
            JSONObject jsonObject = new JSONObject(map);
            Log.e("sansPa", jsonObject.toString());
            // The millisecond timestamp query makes each request URL differ from the previous one.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._sans_ + "?t=" + System.currentTimeMillis(), jsonObject, responseSans -> {
                Log.e("resSansPa", responseSans.toString());
                try {
                    // If status is missing, getInt throws, the catch below swallows the exception,
                    // and nothing changes.
                    int status = responseSans.getInt("status");
                    if (status == 2) {

                        // On status 2, the call's arguments and the holder are stored in
                        // setLogin's static fields before Connect is called with code 130.
                        setLogin.sans = sans;
                        setLogin.form_element_id = ticket_id;
                        setLogin.id = sansId;
                        setLogin.position = position;
                        setLogin.search_title = title;
                        setLogin.message = locationTitle;
                        setLogin.holderSans = holder;
                        new setLogin().Connect(context, 130);

                    } else if (status == -2 || status == -3) {

                        // Status -2 or -3 hands the same arguments to setToken's static fields
                        // instead.
                        setToken.sans = sans;
                        setToken.form_element_id = ticket_id;
                        setToken.id = sansId;
                        setToken.position = position;
                        setToken.search_title = title;
                        setToken.message = locationTitle;
                        setToken.holderSans = holder;
                        new setToken().Connect(context, 130);

                    } else if (status == 26) {
                        show_toast.show(context, "", responseSans.getString("message"), Toast.LENGTH_LONG);

                    } else if (status == 8) {
                        // sub is created on first use and cleared on every reply, so a reply with
                        // an empty result leaves it empty and keeps the current sub adapter.
                        if (sub == null) sub = new ArrayList<>();
                        sub.clear();
                        // Gson builds an ArrayList for a List type token, which is why the cast
                        // succeeds.
                        ArrayList<SANS> datum = (ArrayList<SANS>) new Gson().fromJson(responseSans.getJSONArray("result").toString(), new TypeToken<List<SANS>>() {
                        }.getType());
                        if (datum.size() > 0) {
                            sub.addAll(datum);
                            TicketView.adapterSub = new LazyAdapterSubSans(context, sub, ticket_id, sansId, lat, lng, title, locationTitle, sans.get(position).getTitle());
                            holder.recycler.setAdapter(adapter);
                            TicketView.recyclerSubSans.setAdapter(TicketView.adapterSub);
                            TicketView.adapterSub.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException ignored) {
                }

            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // The stored token is sent as a header named "token" on every call.
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "226");
        } else {
            showConnection.show();
            // Retry repeats the whole method with the same arguments, so the connection check runs
            // again before sending.
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getSans(sansId, holder, position);
            });
        }
    }
}
