/*
 * Shows notification rows (title plus an optional time in Persian digits) and sends two kinds of
 * server request about them: tapping a row calls setNotif, and delete asks the server to remove a
 * message. Both requests first check connectivity; when offline they show the shared retry dialog,
 * whose button calls the same method again with the same arguments. Each JSON reply is dispatched
 * on its "status" field. Status 2 hands the id, list and position to setLogin through its static
 * fields, and -2 or -3 does the same with setToken, before calling Connect. The list is the
 * caller's own, and a successful delete removes the entry from it in place.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.HolderViewNotification1;
import com.quatalix.item.NOTIFICATION;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterNotification2 extends RecyclerView.Adapter<HolderViewNotification1> {

    /**
     * Shared with the caller rather than copied, so the removal done in delete is seen by whoever
     * supplied the list.
     */
    private final List<NOTIFICATION> list;
    private final Context context;
    /**
     * Passed on to StatusHandler and, as "relative", to setLogin and setToken so they can show
     * results in this layout.
     */
    private RelativeLayout VrelLayout;
    /**
     * One dialog is reused by both request methods, and each one rewires its check button to retry
     * itself.
     */
    private final show_connection showConnection;

    public LazyAdapterNotification2(Context context, List<NOTIFICATION> list, RelativeLayout relativeLayout) {
        this.list = list;
        this.context = context;
        VrelLayout = relativeLayout;
        showConnection = new show_connection(context);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is simply the position, so an item's id changes once an earlier item is removed.
        return arg0;
    }

    /**
     * Returns the boxed position itself, not the NOTIFICATION at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    @NonNull
    @Override
    public HolderViewNotification1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification1, null);
        return new HolderViewNotification1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewNotification1 holderViewNotification1, final int position) {
        holderViewNotification1.title.setText(list.get(position).getTitle());
        // A null or empty time leaves the time view's text untouched; any other value has its
        // digits converted to Persian digits.
        if (list.get(position).getTime() != null && !list.get(position).getTime().equals("")) {
            holderViewNotification1.time.setText(FormatHelper.toPersianNumber(list.get(position).getTime()));
        }
        // The id and the bind-time position are captured here, and setNotif later uses the
        // position to look up the row's link.
        holderViewNotification1.rel.setOnClickListener(v -> setNotif(list.get(position).getId(), position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @SuppressLint("InflateParams")
    private void popupDisplay(final int itemPosition, View anchorView) {
        final PopupWindow popup = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = Objects.requireNonNull(inflater).inflate(R.layout.layout_notification_action, null);
        TextView okButton = layout.findViewById(R.id.ok);
        TextView cancelButton = layout.findViewById(R.id.cancel);
        okButton.setOnClickListener(v -> {
            popup.dismiss();
            if (list.get(itemPosition).getDelete().equals("t")) {
                delete(list.get(itemPosition).getId(), itemPosition);
            } else {
                show_toast.show(context, "کاربر گرامی!", "امکان حذف این آیتم وجود ندارد.", 1);
            }
        });
        cancelButton.setOnClickListener(v -> popup.dismiss());
        popup.setFocusable(true);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);
        // Setting a background drawable is what lets outside touches dismiss the popup on older
        // platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchorView);
    }

    /**
     * Posts a delete for message id, then updates the list only when StatusHandler accepts the
     * returned status.
     */
    public void delete(final String id, final int position) {
        if (hasConnection.isConnected(context)) {
            // A retry dialog left over from an earlier offline attempt is closed once the
            // connection is back.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            // The body carries the stored user id and software details along with the OS name and
            // the SDK level, for example "33" on API 33.
            Map<String, String> param = new HashMap<>();
            param.put("cas_id", SharedPref.getDefaults("cas_id", context));
            param.put("id", id);
            param.put("os", "android");
            param.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            param.put("software", SharedPref.getDefaults("software", context));
            param.put("software_ver", SharedPref.getDefaults("version", context));

            JSONObject params = new JSONObject(param);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, GlobalVariables._Servername + "v1/users_message/delete?t=" + System.currentTimeMillis(), params, response -> {
                        int err_code;
                        try {
                            // A reply with no "status" throws JSONException, which is caught
                            // below, so nothing happens at all.
                            err_code = response.getInt("status");
                            // The message stays empty when the reply has none, and StatusHandler
                            // then receives "".
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 stores the request details in setLogin's static fields
                            // before Connect runs with code 33.
                            if (err_code == 2) {
                                setLogin.id = id;
                                setLogin.page = position;
                                setLogin.messages = list;
                                new setLogin().Connect(context, 33);
                            } else if (err_code == -2 || err_code == -3) {
                                setToken.id = id;
                                setToken.page = position;
                                setToken.messages = list;
                                new setToken().Connect(context, 33);
                            } else if (StatusHandler.Status(context, VrelLayout, err_code, false, message)) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (Objects.equals(list.get(i).getId(), id)) {
                                        list.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                show_toast.show(context, "کاربر گرامی!", "حذف با موفقیت انجام شد.", 2);
                            }
                        } catch (JSONException ignored) {
                        }
                    }, error -> {
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued on the application-wide Volley queue under tag "131".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "131");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                delete(id, position);
            });
        }
    }

    /**
     * Posts the notification id to the hide endpoint and reacts to the returned status.
     */
    public void setNotif(final String id, final int position) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> param = new HashMap<>();
            param.put("cas_id", SharedPref.getDefaults("cas_id", context));
            param.put("id", id);
            JSONObject params = new JSONObject(param);
            Log.e("paramCount", params.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, GlobalVariables._Servername + GlobalVariables._notification_hide + "?t=" + System.currentTimeMillis(), params, response -> {
                        Log.e("widgetCount", response.toString());
                        int err_code;
                        try {
                            err_code = response.getInt("status");
                            // Status 2 goes to setLogin with code 263, and -2 or -3 goes to
                            // setToken with code 163. Both get the layout and position as well as
                            // the id and list.
                            if (err_code == 2) {
                                setLogin.id = id;
                                setLogin.messages = list;
                                setLogin.relative = VrelLayout;
                                setLogin.position = position;
                                new setLogin().Connect(context, 263);
                            } else if (err_code == -2 || err_code == -3) {
                                setToken.id = id;
                                setToken.messages = list;
                                setToken.relative = VrelLayout;
                                setToken.position = position;
                                new setToken().Connect(context, 163);
                            } else if (err_code == 26) {
                                show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (err_code == 1) {
                                show_toast.show(context, "کاربر گرامی!", "اطلاعات وارد شده اشتباه است.", 1);
                            } else {
                                // Status 3 clears the stored user data and restarts at Splash. The
                                // cast means context must be an Activity, or a ClassCastException
                                // is thrown.
                                if (response.getInt("status") == 3) {
                                    SharedPref.setDefaults("cas_id", null, context);
                                    SharedPref.setDefaults("name", "", context);
                                    SharedPref.setDefaults("family", "", context);
                                    SharedPref.setDefaults("username", "", context);
                                    SharedPref.setDefaults("userCash", "", context);
                                    SharedPref.setDefaults("save_pic", "", context);
                                    SharedPref.setDefaults("isOnce", "f", context);
                                    Intent intent = new Intent(context, Splash.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).finish();
                                } else if (err_code == 8) {
                                    if (list.get(position).getLink() != null && !list.get(position).getLink().equals("")) {
                                        new Move_Intent(context, list.get(position).getLink(), "", "", 2, false, null, "", "");
                                    }
                                }
                            }
                        } catch (JSONException ignored) {
                        }
                    }, error -> {
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "135");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setNotif(id, position);
            });
        }
    }
}
