/*
 * Binds NOTIFICATION items to RecyclerView holders, marks an item seen when its row is tapped, and
 * deletes items through a confirm popup. onBindViewHolder fills the holder from the item at that
 * position and wires the row and trash listeners. The trash popup calls delete only when the
 * item's delete flag is "t". delete posts the id with device and app details; on a handled status
 * it removes the matching item and refreshes every row. The list given to the constructor is held
 * directly, so mark-as-seen changes and removals also change the caller's list.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.notificationActivity;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewNotification1;
import com.quatalix.item.NOTIFICATION;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterNotification1 extends RecyclerView.Adapter<HolderViewNotification1> {
    private final Context context;
    private final List<NOTIFICATION> list;
    private final show_connection showConnection;
    /**
     * Given at construction and passed to StatusHandler.Status when a delete reply arrives.
     */
    private RelativeLayout VrelLayout;

    public LazyAdapterNotification1(Context context, List<NOTIFICATION> messages, RelativeLayout view) {
        this.list = messages;
        this.context = context;
        this.VrelLayout = view;
        showConnection = new show_connection(context);
    }

    /**
     * Not part of RecyclerView.Adapter; returns the position itself, not the item.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public HolderViewNotification1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so every holder gets its own fresh item_notification row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, null);
        return new HolderViewNotification1(view);
    }

    @Override
    public void onBindViewHolder(HolderViewNotification1 holder, final int position) {
        final HolderViewNotification1 holder2 = holder;
        // The bound position is captured by the trash and row listeners, so they act on whatever
        // item sits at that index when tapped.
        holder2.trash.setOnClickListener(v -> popupDisplay(position, v));
        try {
            // Icon strings containing "svg" are parsed as SVG markup after svg.setSvg. Any other
            // string is loaded by Picasso, with R.drawable.name as placeholder and error image.
            if (list.get(position).getIcon().contains("svg")) {
                // Drawing is posted to the UI thread, which needs context to be an Activity; a
                // failed cast or parse falls into the catch below.
                final SVG svgImage = SVG.getFromString(svg.setSvg(list.get(position).getIcon()));
                ((Activity) context).runOnUiThread(() -> holder2.icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                Picasso.with(context).load(list.get(position).getIcon()).placeholder(R.drawable.name)
                        .error(R.drawable.name).into(holder2.icon);
            }
        } catch (Exception e) {
            // Errors, including a null icon string, are only printed, and the text fields below
            // are still filled.
            e.printStackTrace();
        }
        holder2.title.setText(list.get(position).getTitle());
        holder2.pretitle.setText(list.get(position).getPretitle());
        holder2.date.setText("تاریخ: " + list.get(position).getCreated_date());
        holder2.certificationID.setText("شناسه: " + list.get(position).getId());
        holder2.time.setText(" " + list.get(position).getCreated_time());
        // Tapping the row sets the item's status to "t" locally and redraws all rows, so the seen
        // icon and green id appear. It then passes the item's id to
        // notificationActivity.connectView.
        holder2.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(position).setStauts("t");
                notifyDataSetChanged();
                notificationActivity.connectView(context, list.get(position).getId());
            }
        });

        // Exactly "t" counts as seen: green id text and the seen icon; anything else gets gray
        // text and the not-seen icon.
        if (list.get(position).getStauts().equals("t")) {
            holder2.certificationID.setTextColor(context.getResources().getColor(R.color.colorGreen1));
            holder2.seen.setImageResource(R.drawable.ic_seen);
        } else {
            holder2.seen.setImageResource(R.drawable.ic_not_seen);
            holder2.certificationID.setTextColor(context.getResources().getColor(R.color.color_new_gray));
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    private void popupDisplay(int position, View v) {

        // Builds a confirm/cancel popup and anchors it below the tapped trash icon.
        final PopupWindow popupWindow = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(inflater);
        View view = inflater.inflate(R.layout.layout_notification_action, null);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);

        ok.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            // The item is read at tap time. Only a delete flag of "t" sends a request; otherwise a
            // type 1 warning toast is shown.
            if (list.get(position).getDelete().equals("t")) {
                delete(list.get(position).getId(), position);

            } else {
                show_toast.show(context,
                        "کاربر گرامی!",
                        "امکان حذف این آیتم وجود ندارد.", 1);
            }
        });

        cancel.setOnClickListener(v1 -> popupWindow.dismiss());

        // Focusable and outside-touchable with a background, so the popup takes input and can be
        // dismissed by touching outside it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);

    }

    /**
     * Sends one delete request when connected. positionFinal only goes to setLogin or setToken;
     * the removal matches by id.
     */
    public void delete(String id, int positionFinal) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> params = new HashMap<>();
            // Read from preferences on every call, so the currently stored value is sent.
            String cas_id = SharedPref.getDefaults("cas_id", context);
            params.put("cas_id", cas_id);
            params.put("id", id);

            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));

            JSONObject js = new JSONObject(params);
            // Posted as a JSON body, with the current time in milliseconds appended as t so each
            // URL differs. The error listener does nothing, so a failed request leaves the list
            // unchanged.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/users_message/delete?t=" + System.currentTimeMillis(), js, response -> {
                try {
                    // A reply without an integer status throws JSONException, which is caught
                    // below, so nothing changes.
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // status 2 asks for a new login, -2 and -3 for a new token
                    if (status == 2) {
                        // The id, the position and this list are left in setLogin's static fields
                        // before Connect is called with 33; setToken gets the same below.
                        setLogin.id = id;
                        setLogin.page = positionFinal;
                        setLogin.messages = list;
                        new setLogin().Connect(context, 33);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        setToken.page = positionFinal;
                        setToken.messages = list;
                        new setToken().Connect(context, 33);
                    } else {
                        // The item is removed only when StatusHandler.Status returns true, by id,
                        // first match only. Objects.equals also matches when both ids are null.
                        if (StatusHandler.Status(context, VrelLayout, status, false, message)) {
                            for (int i = 0; i < list.size(); i++) {
                                if (Objects.equals(list.get(i).getId(), id)) {
                                    list.remove(i);
                                    break;
                                }
                            }
                            // Refreshes every row after removal, then shows a type 2 success
                            // toast.
                            notifyDataSetChanged();
                            show_toast.show(
                                    context,
                                    "کاربر گرامی!",
                                    "حذف با موفقیت انجام شد.", 2
                            );
                        }
                    }
                } catch (JSONException ignored) {
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Read when Volley builds the headers, so the token stored at send time is
                    // used.
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued on the app's shared Volley queue under the tag "131".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "131");
        } else {
            // Offline: the connection dialog is shown; its check button dismisses it and reruns
            // this delete, which shows the dialog again if still offline.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                delete(id, positionFinal);
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when an item above it is removed.
        return position;
    }
}
