/*
 * Presents an entry dialog when which is 1, otherwise an exit dialog. Its three buttons submit
 * typical, leave or mission. A submission dismisses the dialog and gets a position. If connected,
 * it posts the record through Volley, and the server's status leads to setLogin, setToken or a
 * success toast. Otherwise it offers a retry. The dialog, buttons, layout and progress bar are
 * static, shared with the callbacks.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.newHome;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class show_present {

    public static RelativeLayout rel;
    public static ProgressBar progressBar;
    public static Button normalEnter, missionEnter, absentEnter, normalExit, missionExit, absentExit;
    public Context context;

    public static Dialog d;
    /**
     * Holds the variant shown and is handed to setLogin or setToken as idSet on the matching
     * server statuses.
     */
    private int witchA;
    private show_connection showConnection;

    public show_present(Context ctx, int which) {

        d = new Dialog(ctx);
        d.setCancelable(true);
        context = ctx;
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        witchA = which;
        // Any value other than 1 selects the exit layout and exit buttons.
        if (which == 1)
            d.setContentView(R.layout.dialog_enter_present);
        else
            d.setContentView(R.layout.dialog_exit_present_1);

        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showConnection = new show_connection(ctx);

        if (which == 1) {

            normalEnter = d.findViewById(R.id.normalEnter);
            absentEnter = d.findViewById(R.id.absentEnter);
            missionEnter = d.findViewById(R.id.missionEnter);

            normalEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Connect("entry", "typical");
                }
            });
            absentEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Connect("entry", "leave");
                }
            });
            missionEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Connect("entry", "mission");
                }
            });

        } else {
            normalExit = d.findViewById(R.id.normalExit);
            absentExit = d.findViewById(R.id.absentExit);
            missionExit = d.findViewById(R.id.missionExit);

            normalExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Connect("exit", "typical");
                }
            });
            absentExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Connect("exit", "leave");
                }
            });
            missionExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Connect("exit", "mission");
                }
            });
        }

        if (d.getWindow() != null)
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        if (!IsInBackground.isBackground())
            d.show();
    }

    /**
     * Dismisses the dialog first, so a retry after a connection failure runs without it. The type
     * pair is captured by the response handlers and the retry listener.
     */
    public void Connect(String type, String type_value) {

        d.dismiss();

        GpsTracker gpsTracker;
        gpsTracker = new GpsTracker(newHome.context);
        // getLocation() runs before the getters read the coordinates. The tracker is built on
        // newHome.context, not on the dialog's context.
        gpsTracker.getLocation();
        Double lat = gpsTracker.getLatitude();
        Double lng = gpsTracker.getLongitude();

        // Fall back to the stored position when the tracked one is outside the expected range
        if (lat < 32 || lat > 35)
            lat = Double.parseDouble(SharedPref.getDefaults("lat", context));

        // Example: a longitude of 0.0 fails the range check and is replaced by the stored lng
        // preference; only values from 50 to 54 are kept. Double.parseDouble throws
        // NumberFormatException if the stored text is not a number.
        if (lng < 50 || lng > 54)
            lng = Double.parseDouble(SharedPref.getDefaults("lng", context));

        if (hasConnection.isConnected(context)) {

            // A connection dialog left open by an earlier failed attempt is closed before the
            // request is sent.
            if (showConnection.isShowing())
                showConnection.dismiss();

            visibility.setVisibility(rel, progressBar, true);

            // The body carries cas_id from preferences, an empty description and coordinates as
            // strings; longitude goes under the key lan.
            Map<String, String> map = new HashMap<>();
            map.put("cas_id", SharedPref.getDefaults("cas_id", context));
            map.put("type", type);
            map.put("type_value", type_value);
            map.put("description", "");
            map.put("lat", String.valueOf(lat));
            map.put("lan", String.valueOf(lng));

            String url = GlobalVariables._Servername + "v1/present/add";
            JSONObject jsonRequest = new JSONObject(map);
            Log.e("parameters", jsonRequest.toString());

            // Appending the current time in milliseconds gives every request a distinct URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), jsonRequest, response -> {
                Log.e("res_set", response.toString());
                visibility.setVisibility(rel, progressBar, false);

                try {
                    // Status 2 sends the variant and type pair to setLogin, and status -2 or -3
                    // sends them to setToken; both are invoked with 80. Status "8" shows one of
                    // two success toasts, chosen by type. Any other status only hides the progress
                    // bar.
                    if (response.getInt("status") == 2) {
                        setLogin.idSet = witchA;
                        setLogin.type = type;
                        setLogin.type_value = type_value;

                        new setLogin().Connect(context, 80);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.idSet = witchA;
                        setToken.type = type;
                        setToken.type_value = type_value;
                        new setToken().Connect(context, 80);
                    } else {
                        if (response.getString("status").equals("8")) {
                            d.dismiss();
                            if (type.equals("entry"))
                                show_toast.show(context, "کاربر گرامی!", "ثبت ورود با موفقیت انجام شد.", 2);
                            else
                                show_toast.show(context, "کاربر گرامی!", "ثبت خروج با موفقیت انجام شد.", 2);
                        }
                    }
                } catch (Exception e) {
                    // A missing or non-numeric status throws here. The dialog is dismissed again
                    // and the progress bar hidden.
                    d.dismiss();
                    visibility.setVisibility(rel, progressBar, false);
                }
            }, error -> {
                d.dismiss();
                visibility.setVisibility(rel, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            // Queued on the application's shared queue under tag "160". The token travels in a
            // header, not in the body.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "160");
        } else {
            // When offline, the connection dialog's check button closes it and calls Connect again
            // with the same pair, repeating the location lookup.
            visibility.setVisibility(rel, progressBar, false);
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(type, type_value);
            });
        }
    }
}
