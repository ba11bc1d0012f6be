/*
 * Screen for one registered car plate: it shows an icon and title passed in the intent and offers
 * three actions. Tapping the plate opens formTab with id 4, and edit opens formView with id 77;
 * both pass the plate value. Delete first shows a confirmation dialog, then Connect posts cas_id
 * and CarID to the delete endpoint. The response status triggers re-login, token refresh, a full
 * logout to Splash, or closing the screen. Touch overrides set the shared baseActivity.hasClick
 * flag on every touch.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_delete;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class platte_charge_taxi extends baseActivity {
    public ProgressDialog progressDialog;
    /**
     * Plate text and car id from the intent extras; CarID is the key the delete request sends.
     */
    String PelakField, CarID;

    LinearLayout nodata;
    ImageView icon, platte;
    TextView title, delete, edit;
    String iconTxt, titleTxt, codeTxt;
    private show_connection showConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen before setContentView so the layout inflates with it; any unknown or
        // other stored value falls through to the red theme.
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



        setContentView(R.layout.activity_platte_charge_taxi);

        if (getIntent().getExtras() != null) {
            PelakField = getIntent().getExtras().getString("PelakField");
            CarID = getIntent().getExtras().getString("CarID");
        }

        showConnection = new show_connection(this);

        progressDialog = new Custom_Progress(this);
        progressDialog.setCancelable(false);

        icon = findViewById(R.id.icon);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            titleTxt = extras.getString("title");
            iconTxt = extras.getString("icon");
            codeTxt = extras.getString("code");
        }

        // If iconTxt is null or SVG parsing or rendering throws, control goes to the catch, which
        // loads a fixed fallback image, and if that throws too, uses the local drawable.
        try {
            // Values containing "svg" are treated as SVG markup and converted by svg.setSvg;
            // anything else is loaded as an image URL.
            if (iconTxt.contains("svg")) {
                SVG svgImage = null;
                svgImage = SVG.getFromString(svg.setSvg(iconTxt));
                SVG finalSvg = svgImage;
                runOnUiThread(() -> {
                    icon.setImageDrawable(new PictureDrawable(finalSvg.renderToPicture()));
                });
            } else {
                Picasso.with(this).load(iconTxt).placeholder(R.drawable.name).error(R.drawable.name).
                        into(icon);
            }
        } catch (Exception e) {
            try {
                Picasso.with(this).load("https://icons.example/upload/icon_new/80b.png").placeholder(R.drawable.name).error(R.drawable.name).
                        into(icon);
            } catch (Exception fallbackError) {
                icon.setImageResource(R.drawable.name);
            }
        }

        nodata = findViewById(R.id.nodata);
        platte = findViewById(R.id.platte);
        delete = findViewById(R.id.delete);
        edit = findViewById(R.id.edit);

        platte.setOnClickListener(v -> {
            com.quatalix.activity.formTab formTab = new formTab();
            Intent intent = new Intent(platte_charge_taxi.this, formTab.getClass());
            // The form id constant "4" plus param3 carry the plate to the form tab.
            intent.putExtra("id","4");
            intent.putExtra("param3",PelakField);
            startActivity(intent);
        });


        title = findViewById(R.id.title);
        title.setText(titleTxt);

        delete.setOnClickListener(v -> {
            new show_delete(this);
            // The confirm button is reached through the static field show_delete.ok, so the
            // listener is attached right after the dialog is built; only confirming sends the
            // delete request.
            show_delete.ok.setOnClickListener(v1 -> {
                Connect(this);
            });
        });

        edit.setOnClickListener(v -> {
            Intent intent = new Intent(platte_charge_taxi.this, com.quatalix.activity.formView.class);
            intent.putExtra("id","77");
            intent.putExtra("plate",PelakField);
            startActivity(intent);
        });
    }

    /**
     * Takes a View, so it does not override the system back handling; it is called as a click
     * handler and just closes the screen.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Sends the delete request only when a connection exists; otherwise it shows the connection
     * dialog, whose check button dismisses it and calls Connect again, repeating until a
     * connection is found.
     */
    public void Connect(Context c) {
        if (hasConnection.isConnected(c)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            try {
                // A failure to show the progress dialog is only logged, and the request is still
                // sent.
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Map<String, String> param = new HashMap<>();
            param.put("cas_id", SharedPref.getDefaults("cas_id", c));
            param.put("CarID", CarID);
            JSONObject jsonObject = new JSONObject(param);
            Log.e("params", jsonObject.toString());
            // The current time in milliseconds is appended as t, so each request URL differs.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername +
                    "v1/webservice/CitizenProfile_DeleteCar?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("res", String.valueOf(response));
                        progressDialog.dismiss();
                        try {
                            // getInt throws JSONException when status is missing or not numeric;
                            // the catch then dismisses the progress dialog. A status not handled
                            // below, such as 0, leaves the screen open.
                            int status = response.getInt("status");
                            if (status == 2)
                                new setLogin().Connect(c, 90);
                            else if (status == -2 || status == -3)
                                new setToken().Connect(c, 90);
                            else if (status == 3) {
                                // Status 3 logs the user out: cas_id is cleared with null, the
                                // other profile values with empty strings, isOnce is reset to "f",
                                // and the app restarts at Splash.
                                SharedPref.setDefaults("cas_id", null, c);
                                SharedPref.setDefaults("name", "", c);
                                SharedPref.setDefaults("family", "", c);
                                SharedPref.setDefaults("username", "", c);
                                SharedPref.setDefaults("userCash", "", c);
                                SharedPref.setDefaults("save_pic", "", c);
                                SharedPref.setDefaults("isOnce", "f", c);
                                Intent intent = new Intent(c, Splash.class);
                                ((Activity) c).startActivity(intent);
                                ((Activity) c).finish();
                            } else if (response.getString("status").equals("8")) {
                                finish();
                                show_toast.show(c, "کاربر گرامی!", "حذف اطلاعات با موفقیت انجام شد.", 2);
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                        }
                    }, error -> {
                // Network or server errors only dismiss the progress dialog, with no message to
                // the user.
                progressDialog.dismiss();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    // The token is read from preferences when Volley builds the headers, not when
                    // Connect runs.
                    headers.put("token", SharedPref.getDefaults("token", c));
                    return headers;
                }
            };
            // The request is queued with tag "77".
            MyApplication.getInstance(c).addToRequestQueue(request, "77");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(c);
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this handler marks baseActivity.hasClick as true.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event passes through dispatch first, so this sets hasClick even when a child
        // view consumes the touch.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(event);
    }

}
