/*
 * Binds a list of NOTIFICATION items into ListView rows and lets the user delete one through a
 * confirm popup. getView fills each row from the item at that position and wires the trash icon to
 * popupDisplay. Confirming in the popup calls delete only when the item's delete flag is "t".
 * delete posts the id with device and app details to the server; on a handled status it removes
 * the matching item from the messages list and refreshes the list. The list passed to the
 * constructor is used directly, so removals here also change the caller's list.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.custom_view.RoundRectCornerImageView;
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
import com.quatalix.item.NOTIFICATION;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterNotification extends BaseAdapter {
    /**
     * Static, so it is shared by every instance and replaced by each new constructor call; getView
     * checks it for null before inflating.
     */
    private static LayoutInflater inflater = null;
    private final Context context;
    private final List<NOTIFICATION> messages;
    private final show_connection showConnection;
    /**
     * Read from shared preferences once at construction and sent with every delete request, so a
     * later change to the stored value is not seen by this instance.
     */
    private final String cas_id;
    /**
     * Passed to StatusHandler.Status when a delete reply arrives; it stays null until
     * setVrelLayout is called.
     */
    private RelativeLayout VrelLayout;

    public LazyAdapterNotification(Context context, List<NOTIFICATION> messages) {
        this.context = context;
        this.showConnection = new show_connection(context);
        this.messages = messages;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cas_id = SharedPref.getDefaults("cas_id", context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the NOTIFICATION at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Captured by the trash listener, so the popup acts on this row's index as it was at bind
        // time.
        final int pos = position;
        NOTIFICATION response = messages.get(position);
        View vi = null;
        if (inflater != null) {
            // A new row is inflated on every call and the passed-in view v is not reused;
            // attachToRoot false leaves adding the row to the ListView.
            vi = inflater.inflate(R.layout.item_notification, parent, false);
        }
        if (vi != null) {
            TextView title = vi.findViewById(R.id.titleString);
            TextView pretitle = vi.findViewById(R.id.pretitleString);
            TextView date = vi.findViewById(R.id.dateString);
            TextView certificationID = vi.findViewById(R.id.certificateID);
            TextView time = vi.findViewById(R.id.time);

            final ImageView seen = vi.findViewById(R.id.seen);

            ImageView trash = vi.findViewById(R.id.trash);
            trash.setOnClickListener(v1 -> popupDisplay(pos, v1));
            RoundRectCornerImageView icon = vi.findViewById(R.id.iconr);

            try {
                // Icon strings containing "svg" are treated as SVG markup, passed through
                // svg.setSvg and parsed. Any other string is loaded by Picasso as an image
                // location, with R.drawable.name shown while loading and on failure.
                if (response.getIcon().contains("svg")) {
                    // Drawing is posted to the UI thread, which requires context to be an
                    // Activity; a failed cast or parse lands in the catch below.
                    final SVG svgImage = SVG.getFromString(svg.setSvg(response.getIcon()));
                    ((Activity) context).runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                } else {
                    Picasso.with(context).load(response.getIcon()).placeholder(R.drawable.name)
                            .error(R.drawable.name).into(icon);
                }
            } catch (Exception e) {
                // Any error here, including a null icon string, is only printed, so the rest of
                // the row is still filled and the icon keeps its inflated state.
                e.printStackTrace();
            }

            title.setText(response.getTitle());

            pretitle.setText(response.getPretitle());

            // Date and id get a fixed label prefix; the time gets a leading space.
            date.setText("تاریخ: " + response.getCreated_date());

            certificationID.setText("شناسه: " + response.getId());

            time.setText(" " + response.getCreated_time());

            // A status of exactly "t" marks the item as seen, with green id text and the seen
            // icon; any other value gets gray text and the not-seen icon.
            if (response.getStauts().equals("t")) {
                certificationID.setTextColor(context.getResources().getColor(R.color.colorGreen1));
                seen.setImageResource(R.drawable.ic_seen);
            } else {
                seen.setImageResource(R.drawable.ic_not_seen);
                certificationID.setTextColor(context.getResources().getColor(R.color.color_new_gray));
            }
        }
        return vi;
    }

    private void popupDisplay(int position, View v) {

        // Builds a small confirm/cancel popup and anchors it below the tapped trash icon.
        final PopupWindow popupWindow = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(inflater);
        View view = inflater.inflate(R.layout.layout_notification_action, null);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);

        ok.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            // The item is looked up by position when OK is tapped, not when the popup opened. Only
            // a delete flag of "t" sends a request; otherwise a type 1 warning toast is shown and
            // nothing is sent.
            if (messages.get(position).getDelete().equals("t"))
                delete(messages.get(position).getId(), position);
            else {
                show_toast.show(context,
                        "کاربر گرامی!",
                        "امکان حذف این آیتم وجود ندارد.", 1);
            }
        });

        cancel.setOnClickListener(v1 -> popupWindow.dismiss());

        // Focusable and outside-touchable with a background set, so the popup takes input and a
        // touch outside it can dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);

    }

    /**
     * Sends one delete request for id when a connection is present. positionFinal is only handed
     * on to setLogin or setToken; the removal itself matches by id.
     */
    public void delete(String id, int positionFinal) {
        if (hasConnection.isConnected(context)) {
            // Closes a no-connection dialog left open by an earlier offline attempt before
            // sending.
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            params.put("id", id);

            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));

            JSONObject js = new JSONObject(params);
            // Posted as a JSON body. The current time in milliseconds is appended as t, so each
            // request URL differs. The error listener does nothing, so a failed request leaves the
            // list as it was.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/users_message/delete?t=" + System.currentTimeMillis(), js, response -> {
                try {
                    // A reply without an integer status throws JSONException, which is caught
                    // below, so the list stays as it was.
                    int status = response.getInt("status");
                    String message = "";
                    // message is optional; when it is missing, it stays empty and is passed on
                    // empty.
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // status 2 asks for a new login, -2 and -3 for a new token
                    if (status == 2) {
                        // The id, the position and this adapter's list are left in setLogin's
                        // static fields before Connect is called with 33; setToken gets the same
                        // below.
                        setLogin.id = id;
                        setLogin.page = positionFinal;
                        setLogin.messages = messages;
                        new setLogin().Connect(context, 33);
                    } else if (status == -2 || status == -3) {
                        setToken.id = id;
                        setToken.page = positionFinal;
                        setToken.messages = messages;
                        new setToken().Connect(context, 33);
                    } else {
                        // The item is removed only when StatusHandler.Status returns true. The
                        // search matches by id rather than using positionFinal, so the right item
                        // is removed even if positions shifted while the request was in flight;
                        // only the first match is removed.
                        if (StatusHandler.Status(context, VrelLayout, status, false, message)) {
                            for (int i = 0; i < messages.size(); i++) {
                                if (id.equals(messages.get(i).getId())) {
                                    messages.remove(i);
                                    break;
                                }
                            }
                            // Redraws the rows after the removal, then shows a type 2 success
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
                    // Read from preferences when Volley builds the headers, so the token stored at
                    // that moment is sent.
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued on the app's shared Volley queue under the tag "131".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "131");
        } else {
            // Offline: the connection dialog is shown, and its check button dismisses it and
            // reruns this same delete, which shows the dialog again if still offline.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                delete(id, positionFinal);
            });
        }
    }


    /**
     * Must be called before a delete reply arrives for StatusHandler to receive a layout rather
     * than null.
     */
    public void setVrelLayout(RelativeLayout vrelLayout) {
        VrelLayout = vrelLayout;
    }
}
