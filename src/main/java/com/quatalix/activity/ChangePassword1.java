/*
 * Lets a user replace their password. The new-password field is scored as it is typed and lights
 * one to four strength bars, and the change button checks the three fields before posting the old
 * and new passwords. On success the new password is saved in SharedPref. The activity then logs in
 * again with it, stores the returned cas_id, fetches the profile, saves its fields and opens
 * newHome. Each network step first checks connectivity; when offline it shows the show_connection
 * dialog, whose check button retries. The views and context live in static fields set in onCreate
 * and are shared by the three request steps and their callbacks.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PasswordGenerator;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword1 extends AppCompatActivity {
    private static ProgressBar progressBar;
    private static EditText newPass, oldPass;
    private EditText repeatNewPass;
    private static show_connection showConnection;
    private static Context context;
    Button btnChange;
    View valuePass1, valuePass2, valuePass3, valuePass4;
    TextView valueText;
    private static RelativeLayout rel;
    ImageView copy,generate;
    /**
     * True only when the launching intent carries a non-empty "setting" extra; onBackPressed then
     * just finishes instead of opening another screen.
     */
    boolean fromSetting;
    /**
     * Stays "t" unless the intent carries a non-empty "forget" extra, which turns it into "f".
     * onBackPressed opens ForgetPassword for "t" and newHome for "f".
     */
    String forget = "t";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the theme chain because the SharedPref lookups in the else-if branches
        // read the theme through this context.
        context = ChangePassword1.this;
        // The theme must be set before setContentView so the inflated layout picks it up. Any
        // stored value other than the five names listed, including no value, falls through to the
        // red theme.
        if(SharedPref.getDefaults("theme",ChangePassword1.this).equals("blue")) {
            ChangePassword1.this.setTheme(R.style.AppThemenormal);
        }
        else if(SharedPref.getDefaults("theme",context).equals("green")) {
            ChangePassword1.this.setTheme(R.style.AppThemeGreen);
        }
        else if(SharedPref.getDefaults("theme",context).equals("yellow-blue")) {
            ChangePassword1.this.setTheme(R.style.AppThemeYellowBlue);
        }
        else if(SharedPref.getDefaults("theme",context).equals("orange")) {
            ChangePassword1.this.setTheme(R.style.AppThemeOrange);
        }
        else if(SharedPref.getDefaults("theme",context).equals("emerald")) {
            ChangePassword1.this.setTheme(R.style.AppThemeEmerald);
        } else {
            ChangePassword1.this.setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_change_password1);
        showConnection = new show_connection(ChangePassword1.this);
        rel = (RelativeLayout) findViewById(R.id.rel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden at start; the request methods show it while a call is in flight and hide it when
        // the call ends.
        progressBar.setVisibility(View.INVISIBLE);
        context = ChangePassword1.this;
        oldPass = (EditText) findViewById(R.id.oldPass);
        newPass = (EditText) findViewById(R.id.newPass);
        repeatNewPass = (EditText) findViewById(R.id.repeatNewPass);
        valuePass1 = findViewById(R.id.valuePass1);
        valuePass2 = findViewById(R.id.valuePass2);
        valuePass3 = findViewById(R.id.valuePass3);
        valuePass4 = findViewById(R.id.valuePass4);
        valueText = (TextView) findViewById(R.id.valueText);
        // Only afterTextChanged does work, so the bars follow every edit, including text set by
        // the generate button.
        newPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Score from getPassValue, 0 to 4. For example "abc123" gives 2: a letter and a
                // digit, but no length point and no symbol.
                int x = getPassValue(editable.toString());
                // Score 1 lights only the first bar and colours the label to match; the other
                // three bars get the neutral colour.
                if (x == 1) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#fb0000"));
                    valuePass2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#fb0000"));
                    valueText.setText("ضعیف");
                }
                else if (x == 2) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#FFC107"));
                    valuePass2.setBackgroundColor(Color.parseColor("#FFC107"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#FFC107"));
                    valueText.setText("خوب");
                }
                else if (x == 3) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass2.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass3.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#FFDFED4F"));
                    valueText.setText("قوی");
                }
                else if (x == 4) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass2.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass3.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass4.setBackgroundColor(Color.parseColor("#00A859"));
                    valueText.setTextColor(Color.parseColor("#00A859"));
                    valueText.setText("خیلی قوی!");
                }
                else {
                    valueText.setText("");
                    valueText.setVisibility(View.GONE);

                    valuePass1.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                }
            }
        });

        copy = (ImageView) findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current new-password text as plain text; the first argument is only
                // the clip's label.
                ClipData clip = ClipData.newPlainText("رمز عبور", newPass.getText().toString());
                clipboard.setPrimaryClip(clip);
                show_toast.show(context, "کاربر گرامی!", "کپی شد.", 2);

            }
        });
        generate = (ImageView) findViewById(R.id.generate);
        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text fires the TextWatcher above, so the strength bars refresh for
                // the generated value.
                newPass.setText(PasswordGenerator.generatePassword(8));
            }
        });
        btnChange = (Button) findViewById(R.id.btnChange);
        // Checks run in order and stop at the first failure. A field error is shown on the first
        // empty field, in the order old, new, repeat, and only then are the new password and its
        // repeat compared.
        btnChange.setOnClickListener((View.OnClickListener)(view ->{
            if (TextUtils.isEmpty(oldPass.getText().toString())) {
                oldPass.setError(getString(R.string.error_field_required));
            } else if (TextUtils.isEmpty(newPass.getText().toString())) {
                newPass.setError(getString(R.string.error_field_required));
            }
            else if (TextUtils.isEmpty(repeatNewPass.getText().toString())) {
                repeatNewPass.setError(getString(R.string.error_field_required));
            }
            else if (!FormatHelperEn.toEnNumber(newPass.getText().toString()).equals(FormatHelperEn.toEnNumber(repeatNewPass.getText().toString()))) {
                show_toast.show(ChangePassword1.this, "کاربر گرامی!", "رمز عبور جدید و تکرار یکی نیست.", 1);
            }
            else if (getPassValue(newPass.getText().toString()) < 3) {
                show_toast.show(ChangePassword1.this, "کاربر گرامی!", "رمز عبور تعیین شده، قوی نیست.", 1);
            }
         else {
            // Reached only when all fields are filled, the two new values match and the score is
            // at least 3.
            changePass();
            }
        }));
        // Extras are read after the listeners are set up. Each flag is set only when its key is
        // present and its value is not equal to "".
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.get("setting") != null && ! extras.get("setting").equals("")) {
                fromSetting = true;
            }
            if(extras.get("forget") != null && ! extras.get("forget").equals("")) {
                forget = "f";

            }
        }
    }

    private void changePass() {
        // When offline, the dialog's check button dismisses it and calls changePass again, so the
        // same field values are re-read and re-sent on retry.
        if (!hasConnection.isConnected(context)) {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                changePass();
            });
        } else {
            // Closes a dialog left open from an earlier offline attempt before the request starts.
            if(showConnection.isShowing()) {
                showConnection.dismiss();
            }
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> jsonParams = new HashMap<String, String>();
            // The body carries the stored cas_id with the old and new passwords as typed, without
            // the toEnNumber conversion used in the match check.
            jsonParams.put ( "cas_id", SharedPref.getDefaults ( "cas_id", context ) );
            jsonParams.put ( "old_pass", oldPass.getText().toString() );
            jsonParams.put ( "new_pass", newPass.getText().toString() );
            JSONObject parameters = new JSONObject ( jsonParams );
            // The millisecond timestamp makes each request URL distinct, so no earlier response
            // kept under the same URL is reused.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._change_pass1 + "?t=" + System.currentTimeMillis(), parameters, response -> {
                JSONObject obj = null;
                try {
                    obj = response;
                    int status = obj.getInt("status");

                    visibility.setVisibility(rel,progressBar,false);
                    Log.e("result", String.valueOf(obj));

                    String message = "";
                    // A missing "message" key leaves the empty string. The inner catch keeps that
                    // lookup from jumping to the outer JSONException handler.
                    try {
                        message = obj.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // StatusHandler.Status decides success from the status code and message; only
                    // on success does the flow go on to log in again.
                    if(StatusHandler.Status(context, rel, status, true, message)) {
                        // Stored before Connect because Connect reads the login password from the
                        // "pass" preference, not from the field.
                        SharedPref.setDefaults ( "pass", newPass.getText().toString(), context );
                        Connect();
                    }
                    else {
                        visibility.setVisibility(rel,progressBar,false);
                    }
                } catch (JSONException e) {
                    visibility.setVisibility(rel,progressBar,false);
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }

            }, error -> {
                visibility.setVisibility(rel,progressBar,false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The saved token is sent as a header; it is read at the moment the request is
                    // sent.
                    headers.put("token", SharedPref.getDefaults ( "token", context ));
                    return headers;
                }
            };
            // Queued on the application-wide request queue with a string tag.
            MyApplication.getInstance (context).addToRequestQueue(jsonObjectRequest, "24");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Acts only on the first back key event (repeat count 0), so holding the key does not run
        // onBackPressed repeatedly. Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        // The superclass call runs first, then the activity chooses where to go. Opened from
        // settings it just finishes; otherwise the "forget" extra picks ForgetPassword or newHome.
        super.onBackPressed();
        if(fromSetting){
            finish();
        }
        else {
            if (forget.equals("t")) {
                startActivity(new Intent(ChangePassword1.this, ForgetPassword.class));
                finish();
            } else {
                startActivity(new Intent(ChangePassword1.this, newHome.class));
                finish();
            }
        }

    }

    /**
     * Logs in again with the newly stored password. It is reached from changePass on success and
     * from getProfile's offline retry.
     */
    private void Connect() {
        // Written before the connectivity check, so "isOnce" becomes "f" even if the device is
        // offline and the login never runs.
        SharedPref.setDefaults ( "isOnce", "f", context );

        if (!hasConnection.isConnected(context)) {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect();
            });
        } else {
             if(showConnection.isShowing()) {
                 showConnection.dismiss();
             }
            visibility.setVisibility(rel,progressBar,true);

             Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put ( "username", SharedPref.getDefaults ( "username", context ) );
            jsonParams.put ( "hardware", Devices.getDeviceName() );
            // Reads the password saved just before in changePass, so the login uses the new
            // password.
            jsonParams.put ( "password", SharedPref.getDefaults ( "pass", context ) );
            jsonParams.put ( "os", "android" );
            jsonParams.put ( "os_ver", String.valueOf(Build.VERSION.SDK_INT) );
            jsonParams.put ( "software", SharedPref.getDefaults ( "software", context ) );
            jsonParams.put ( "software_ver", SharedPref.getDefaults ( "version", context ) );
             jsonParams.put ( "register_id", SharedPref.getDefaults ( "register_id", context ) );

             JSONObject parameters = new JSONObject ( jsonParams );
            // The login path is built inline from "v1/" and "login" rather than from a
            // GlobalVariables constant.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/" + "login" + "?t=" + System.currentTimeMillis(), parameters, response -> {
                JSONObject obj = null;
                try {

                 obj = response;
                    int status = obj.getInt( "status");

                    Log.e("result", String.valueOf(obj));
                    String message = "";
                    try {
                        message = obj.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(StatusHandler.Status(context, rel, status, true, message)) {
                        // The cas_id returned by login replaces the stored one, and getProfile
                        // reads it back from SharedPref for its request.
                        SharedPref.setDefaults ( "cas_id", obj.getString ( "cas_id" ), context );
                        getProfile();

                    }
                    else{
                        visibility.setVisibility(rel,progressBar,false);
                    }
                } catch (JSONException e) {
                    Log.e("e",String.valueOf( e));
                    visibility.setVisibility(rel,progressBar,false);
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                Log.e("e",String.valueOf(error));
                visibility.setVisibility(rel,progressBar,false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token",SharedPref.getDefaults ( "token", context ));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "25");
        }
    }


    /**
     * Fetches the profile for the stored cas_id, copies its fields into SharedPref and opens
     * newHome.
     */
    private void getProfile() {

        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> jsonParams = new HashMap<String, String>();

            jsonParams.put("cas_id", SharedPref.getDefaults ( "cas_id", context ));

            JSONObject profile_parameters = new JSONObject(jsonParams);
            Log.e("p", profile_parameters.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), profile_parameters, response -> {
                // The progress state is reset as soon as any response arrives, before it is
                // parsed.
                visibility.setVisibility(rel,progressBar,false);
                try {

                    JSONObject obj = response;
                    Log.e("profile_res", String.valueOf(obj));

                    int status = obj.getInt("status");
                    String message = "";
                    try {
                        message = obj.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(StatusHandler.Status(context, rel, status, true, message)) {


                        // Each profile value is stored under a SharedPref key. Some keys differ
                        // from the JSON names, such as "price" to "userCash", "type" to
                        // "user_type" and "pic_personal" to "save_pic".
                        SharedPref.setDefaults ( "device", Devices.getDeviceName(), context );
                        SharedPref.setDefaults ( "mobile", obj.getString ( "mobile" ), context );
                        SharedPref.setDefaults ( "level", obj.getString ( "level" ), context );
                        SharedPref.setDefaults ( "save_pic", obj.getString ( "pic_personal" ), context );
                        SharedPref.setDefaults ( "device", Devices.getDeviceName(), context );
                        SharedPref.setDefaults ( "mobile", obj.getString ( "mobile" ), context );
                        SharedPref.setDefaults ( "save_pic", obj.getString ( "pic_personal" ), context );
                        SharedPref.setDefaults ( "city", obj.getString ( "city" ), context );
                        SharedPref.setDefaults ( "email", obj.getString ( "email" ), context );
                        SharedPref.setDefaults ( "sharing_code", obj.getString ( "sharing_code" ), context );
                        SharedPref.setDefaults ( "gender_name", obj.getString ( "gender_name" ), context );
                        SharedPref.setDefaults ( "gender", obj.getString ( "gender" ), context );
                        SharedPref.setDefaults ( "userCash", obj.getString ( "price" ), context );
                        SharedPref.setDefaults ( "groups_title", obj.getString ( "groups_title" ), context );
                        SharedPref.setDefaults ( "groups_alias", obj.getString ( "groups_alias" ), context );
                        SharedPref.setDefaults ( "groups_all", obj.getString ( "groups_all" ), context );
                        SharedPref.setDefaults ( "charts_all", obj.getString ( "charts_all" ), context );
                        SharedPref.setDefaults ( "charts_id", obj.getString ( "charts_id" ), context );
                        SharedPref.setDefaults ( "users_id", obj.getString ( "users_id" ), context );
                        SharedPref.setDefaults ( "groups_id", obj.getString ( "groups_id" ), context );
                        SharedPref.setDefaults ( "tel", obj.getString ( "tel" ), context );
                        SharedPref.setDefaults ( "zipcode", obj.getString ( "zipcode" ), context );
                        SharedPref.setDefaults ( "user_type", obj.getString ( "type" ), context );
                        // "supervisor" and "geographic_coordinates" come from the nested
                        // "facilities" object. If that object or any earlier key is missing, a
                        // JSONException skips the remaining writes and the navigation, while keys
                        // already written stay saved.
                        JSONObject obj1 = obj.getJSONObject ( "facilities" );
                        SharedPref.setDefaults ( "supervisor", obj1.getString ( "supervisor" ), context );
                        SharedPref.setDefaults ( "geographic_coordinates", obj1.getString ( "geographic_coordinates" ), context );
                        SharedPref.setDefaults ( "rating", obj.getString ( "rating" ), context );
                        SharedPref.setDefaults ( "address", obj.getString ( "address" ), context );
                        SharedPref.setDefaults ( "name", obj.getString ( "name" ), context );
                        SharedPref.setDefaults ( "family", obj.getString ( "family" ), context );
                        SharedPref.setDefaults ( "national_code", obj.getString ( "national_code" ), context );
                        SharedPref.setDefaults ( "birthdate", obj.getString ( "birthdate" ), context );
                        SharedPref.setDefaults ( "alias", obj.getString ( "alias" ), context );

                        // The activity is finished and newHome started, so going back from newHome
                        // does not return to this screen.
                        Intent i = new Intent(context, newHome.class);
                         ((Activity)context).finish ();
                         startActivity(i);
                    }
                    else
                    {
                        visibility.setVisibility(rel,progressBar,false);
                    }
                } catch (JSONException e) {
                    // Shows a generic error toast when a profile field is missing or of the wrong
                    // type.
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                visibility.setVisibility(rel,progressBar,false);

                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

            }){
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token",SharedPref.getDefaults ( "token", context ));
                    return headers;
                }

            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "26");
        }
        else
        {
            visibility.setVisibility(rel,progressBar,false);

            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect();

            });
        }

    }

    // One point each for length >= 8, a symbol, a digit and a letter
    private int getPassValue(String newPass) {
        boolean symbol = false, number = false, letter = false;
        int counter = 0;
        // Length counts every character, including spaces and non-ASCII ones that add no class
        // point.
        if (newPass.length() >= 8)
            counter = 1;
        for ( int i = 0; i < newPass.length(); i++)
        {
            // Symbol ranges are codes 33–47, 58–64, 91–96 and 123–126, the printable ASCII
            // characters that are not letters or digits. Space (32) and DEL (127) are excluded.
            if ((newPass.charAt(i) > 32 && newPass.charAt(i) < 48) || (newPass.charAt(i) > 57 && newPass.charAt(i) < 65) || (newPass.charAt(i) > 90 && newPass.charAt(i) < 97) || (newPass.charAt(i) > 122 && newPass.charAt(i) < 127))
                if (symbol == false) {
                    counter++;
                    symbol = true;
                }
            // Codes 48–57 are the ASCII digits '0' to '9'.
            if (newPass.charAt(i) > 47 && newPass.charAt(i) < 58)
                if (number == false) {
                    counter++;
                    number = true;
                }
            // Codes 65–90 and 97–122 are ASCII 'A' to 'Z' and 'a' to 'z'; letters outside ASCII
            // score nothing.
            if ((newPass.charAt(i) > 64 && newPass.charAt(i) < 91) || (newPass.charAt(i) > 96 && newPass.charAt(i) < 123))
                if (letter == false) {
                    counter++;
                    letter = true;
                    }
            }
        // An empty string skips the loop and returns 0.
        return counter;
    }
}
