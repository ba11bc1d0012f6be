/*
 * A screen that shows a car's plate and offers three actions on it: open a form with the plate,
 * open an edit form, or delete the car. Plate and car id arrive as intent extras and are kept in
 * fields, which the click handlers and the delete request read. Delete first shows a confirmation
 * dialog, and its ok button runs Connect. Connect checks connectivity, posts the car id with a
 * token header, and branches on the returned status code. Every touch also sets the shared
 * hasClick flag of baseActivity.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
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
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class platte_charge_services extends baseActivity {
    ImageView icon;
    ImageView platte;
    LinearLayout nodata;
    TextView title;
    TextView delete;
    TextView edit;
    /**
     * Both stay null when the launching intent carries no extras; PelakField is passed on to the
     * forms and CarID goes into the delete request body.
     */
    String PelakField;
    String CarID;
    public ProgressDialog progressDialog;
    private show_connection showConnection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it; any stored
        // value not matched here falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            this.setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", this).equals("green"))
            this.setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", this).equals("yellow-blue"))
            this.setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", this).equals("orange"))
            this.setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", this).equals("emerald"))
            this.setTheme(R.style.AppThemeEmerald);
        else
            this.setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_platte_charge_service);

        if (getIntent().getExtras()!=null){
            PelakField=getIntent().getExtras().getString("PelakField");
            CarID=getIntent().getExtras().getString("CarID");
        }

        showConnection = new show_connection(this);
        // Made non-cancelable so the user cannot dismiss it while a request runs; the response and
        // error handlers close it.
        progressDialog = new Custom_Progress(this);
        progressDialog.setCancelable(false);

        icon=(ImageView) findViewById(R.id.icon);
        // If Picasso throws, the catch sets the same local drawable that the placeholder and error
        // images already use.
        try {
            Picasso.with(this).load(GlobalVariables._Icon_Host_Test + "upload/icon_new/80b.png")
                    .placeholder(R.drawable.name)
                    .error(R.drawable.name)
                    .into(icon);
        }catch (Exception e){
            icon.setImageResource(R.drawable.name);
        }

        nodata=(LinearLayout) findViewById(R.id.nodata);
        platte=(ImageView) findViewById(R.id.platte);
        delete=(TextView) findViewById(R.id.delete);
        edit=(TextView) findViewById(R.id.edit);
        // Opens formTab with id "4" and the plate as param3.
        platte.setOnClickListener(view -> {
            Intent intent = new Intent(platte_charge_services.this, formTab.class);
            intent.putExtra("id", "4");
            intent.putExtra("param3", PelakField);
            startActivity(intent);
        });

        title=(TextView) findViewById(R.id.title);
        title.setText("سرویس های مرتبط با خودرو");

        delete.setOnClickListener(view -> {

            show_delete show_delete = new show_delete(platte_charge_services.this);
            // Inside this lambda, this refers to the activity, so Connect receives the activity as
            // its context.
            show_delete.ok.setOnClickListener(v -> {
                Connect(this);
            });

        });

        edit.setOnClickListener(view -> {
            Intent intent = new Intent(platte_charge_services.this, formView.class);
            intent.putExtra("id", "77");
            intent.putExtra("plate", PelakField);
            startActivity(intent);
        });
    }

    public void onBackPressed(View v) {
        finish();
    }

    public void Connect(final Context context) {

        // When offline, the else branch shows the connection dialog, and its check button calls
        // Connect again. This repeats until a connection is found.
        if (hasConnection.isConnected(context)) {


            if (showConnection.isShowing())
                showConnection.dismiss();

            // Exceptions from show are only printed, so the request is still sent.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> gsonparams = new HashMap<String, String>();
            // cas_id and CarID come from shared preferences and the intent; a missing CarID is put
            // into the map as null.
            gsonparams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            gsonparams.put("CarID",CarID);

            final JSONObject params = new JSONObject(gsonparams);

            Log.e("params", params.toString());

            // The millisecond timestamp gives each request a distinct URL.
            final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/webservice/CitizenProfile_DeleteCar?t=" + System.currentTimeMillis()
                    , params, response -> {

                Log.e("res", String.valueOf(response));

                try {
                    // Status 2 and status -2 or -3 hand off to setLogin and setToken with the code
                    // 23. Status 3 clears stored profile values, sets isOnce to "f", and restarts
                    // at Splash, finishing this activity.
                    if (response.getInt("status") == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 23);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken setToken = new setToken();
                        setToken.Connect(context, 23);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent i = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).finish();
                    } else {
                        // Only this fall-through branch dismisses the dialog on a parsed response.
                        progressDialog.dismiss();

                        // The status is read as a string here, so a numeric 8 in the JSON compares
                        // as "8". On success the screen closes and a toast is shown.
                        if (response.getString("status").equals("8")) {
                            finish();
                            show_toast.show(context,"کاربر گرامی!" , "حذف اطلاعات با موفقیت انجام شد." , 2);
                        }


                    }

                } catch (JSONException e) {
                    // This runs when the response has no status or the status is not numeric, for
                    // example a body without a status key.
                    progressDialog.dismiss();
                }

            }, error -> {
                // Network or HTTP errors only close the progress dialog; nothing is shown to the
                // user.
                progressDialog.dismiss();
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("token", SharedPref.getDefaults("token", context));
                    return p;
                }
            };

            // The request goes onto the shared application queue under the tag "76".
            MyApplication.getInstance(context).addToRequestQueue(strReq, "76");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(context);
            });
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method.
        baseActivity.hasClick = true;
        return  super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through here before child views, so hasClick is set even when a
        // button handles the event.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
