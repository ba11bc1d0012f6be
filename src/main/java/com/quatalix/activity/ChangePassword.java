/*
 * Lets a user set a new password and then signs them back in with it. Two entries are checked
 * against a local strength score, and a generator and a copy button feed and read the first field.
 * On submit a POST chain runs: changePass sends the new password, Connect logs in with the stored
 * password, and getProfile saves the profile into SharedPref and opens newHome. Each step starts
 * the next only from its success callback, and all steps share the static view, dialog and context
 * fields set in onCreate. Launch extras decide the request type and where the back key leads.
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

public class ChangePassword extends AppCompatActivity {
    /**
     * Static view, dialog and context fields are reassigned on every onCreate and read from the
     * network callbacks, so they always point at the most recently created instance.
     */
    private static RelativeLayout rel;
    private static ProgressBar progressBar;
    private static show_connection showConnection;
    private static Context context;
    Button btnChange;
    /**
     * Code from the "code" launch extra, sent unchanged as the "code" field of the password change
     * request; it stays null when the extra is missing or empty.
     */
    String code;
    ImageView copy, generate;

    private EditText newPass;
    private EditText repeatNewPass;
    /**
     * Sent as "type" and used to choose between the stored mobile and email values. It is set here
     * only when the "setting" extra is present; otherwise it keeps whatever value the static field
     * already holds.
     */
    public static String type;
    View valuePass1, valuePass2, valuePass3, valuePass4;
    TextView valueText;
    /**
     * True when the activity was opened with a non-empty "setting" extra; the back key then just
     * closes this screen.
     */
    boolean fromSetting;
    /**
     * Starts as "t" and becomes "f" when a non-empty "forget" extra is present; "t" sends the back
     * key to ForgetPassword and "f" sends it to newHome.
     */
    String forget = "t";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the theme checks because the branches after the first call getDefaults
        // with context.
        context = this;
        //Custom Theme Check
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            // setTheme runs before setContentView so the layout is inflated with the chosen theme;
            // any stored value other than the five named ones gets the red theme.
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_change_password);

        showConnection = new show_connection(this);
        rel = findViewById(R.id.rel);
        progressBar = findViewById(R.id.progressBar);
        // The progress bar stays hidden until a request starts; visibility.setVisibility toggles
        // it together with rel.
        progressBar.setVisibility(View.INVISIBLE);
        context = this;


        newPass = findViewById(R.id.newPass);
        repeatNewPass = findViewById(R.id.repeatNewPass);
        valuePass1 = findViewById(R.id.valuePass1);
        valuePass2 = findViewById(R.id.valuePass2);
        valuePass3 = findViewById(R.id.valuePass3);
        valuePass4 = findViewById(R.id.valuePass4);
        valueText = findViewById(R.id.valueText);
        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including text set by the generate button, and repaints
                // the four-bar meter. A score of n colours the first n bars, and the rest stay
                // grey. For example, "abc12345" scores 3, so three bars are coloured and valueText
                // is shown. A score of 0, such as for empty text, clears and hides the label and
                // greys all bars.
                int val = getPassValue(s.toString());
                if (val == 1) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#fb0000"));
                    valuePass2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#fb0000"));
                    valueText.setText("ضعیف");
                } else if (val == 2) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#FFC107"));
                    valuePass2.setBackgroundColor(Color.parseColor("#FFC107"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#FFC107"));
                    valueText.setText("خوب");
                } else if (val == 3) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass2.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass3.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#FFDFED4F"));
                    valueText.setText("قوی");
                } else if (val == 4) {
                    valueText.setVisibility(View.VISIBLE);
                    valuePass1.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass2.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass3.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass4.setBackgroundColor(Color.parseColor("#00A859"));
                    valueText.setTextColor(Color.parseColor("#00A859"));
                    valueText.setText("خیلی قوی!");
                } else {
                    valueText.setText("");
                    valueText.setVisibility(View.GONE);
                    valuePass1.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                }
            }
        });

        copy = findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places the current new-password text on the system clipboard as plain text with
                // a label, then shows a confirmation toast.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("رمز عبور", newPass.getText().toString());
                clipboard.setPrimaryClip(clip);
                show_toast.show(context, "کاربر گرامی!", "کپی شد.", 2);
            }
        });

        generate = findViewById(R.id.generate);
        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets an 8-character generated password. This fires the TextWatcher above, so the
                // strength meter updates at once, but the repeat field is left for the user to
                // fill.
                newPass.setText(PasswordGenerator.generatePassword(8));
            }
        });

        btnChange = findViewById(R.id.btnChange);
        btnChange.setOnClickListener(view -> {
            // Checks run in order and stop at the first failure: new field empty, repeat field
            // empty, the two not equal, then strength score below 3. Only input that passes all
            // four reaches changePass.
            if (TextUtils.isEmpty(newPass.getText().toString())) {
                newPass.setError(getString(R.string.error_field_required));
            } else if (TextUtils.isEmpty(repeatNewPass.getText().toString())) {
                repeatNewPass.setError(getString(R.string.error_field_required));
            } else if (!FormatHelperEn.toEnNumber(newPass.getText().toString()).equals(FormatHelperEn.toEnNumber(repeatNewPass.getText().toString()))) {
                show_toast.show(this, "کاربر گرامی!", "رمز عبور جدید و تکرار یکی نیست.", 1);
            } else if (getPassValue(newPass.getText().toString()) < 3) {
                show_toast.show(this, "کاربر گرامی!", "رمز عبور تعیین شده، قوی نیست.", 1);
            } else {
                changePass();
            }
        });

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Only a non-empty "setting" value counts. get() returns Object, so equals("") is true
            // only for an empty String extra.
            if (data.get("setting") != null && !data.get("setting").equals("")) {
                fromSetting = true;
                type = "mobile";
            }
            if (data.get("code") != null && !data.get("code").equals("")) {
                code = data.getString("code");
            }
            if (data.get("forget") != null && !data.get("forget").equals("")) {
                forget = "f";
            }
        }
    }

    /**
     * First step of the chain. When offline it shows the connection dialog, and that dialog's
     * check button dismisses it and calls changePass again, so the request is rebuilt with the
     * current field values.
     */
    private void changePass() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            visibility.setVisibility(rel, progressBar, true);
            final Map<String, String> postParam = new HashMap<>();
            postParam.put("type", type);
            // Any type other than "mobile" sends the stored email as type_value.
            if (type.equals("mobile")) {
                postParam.put("type_value", SharedPref.getDefaults("mobile", context));
            } else {
                postParam.put("type_value", SharedPref.getDefaults("email", context));
            }
            postParam.put("code", code);
            postParam.put("username", SharedPref.getDefaults("username", context));
            // Both password fields go through toEnNumber before sending, the same conversion the
            // match check used.
            postParam.put("password", FormatHelperEn.toEnNumber(newPass.getText().toString()));
            postParam.put("password_rep", FormatHelperEn.toEnNumber(repeatNewPass.getText().toString()));
            JSONObject mJsonObj = new JSONObject(postParam);

            // The current time in milliseconds is appended as the "t" query parameter, so every
            // request URL is different.
            JsonObjectRequest jsonRequestWithAuth = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._forget_ch + "?t=" + System.currentTimeMillis(), mJsonObj,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            // The spinner is hidden before the status is checked. On success
                            // Connect shows it again straight away, so it only flickers between
                            // the two requests.
                            visibility.setVisibility(rel, progressBar, false);
                            Log.e("result", String.valueOf(response));
                            String msg = "";
                            try {
                                // A missing "message" is tolerated and leaves msg empty. A missing
                                // "status" throws JSONException and ends up in the error toast
                                // below.
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (StatusHandler.Status(context, rel, status, true, msg)) {
                                // The new password is saved under "pass" before Connect, because
                                // Connect reads the login password from that key rather than from
                                // the field.
                                SharedPref.setDefaults("pass", FormatHelperEn.toEnNumber(newPass.getText().toString()), context);
                                Connect();
                            } else {
                                visibility.setVisibility(rel, progressBar, false);
                            }
                        } catch (JSONException e) {
                            visibility.setVisibility(rel, progressBar, false);
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }
                    , error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {

                // Each of the three requests in this chain sends the stored "token" preference as
                // a "token" header, read at send time.
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The second argument is a tag string; each of the three requests uses its own value.
            MyApplication.getInstance(context).addToRequestQueue(jsonRequestWithAuth, "24");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                changePass();
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is routed to onBackPressed; repeats from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and already closes this activity. The branches below then
        // open the next screen from the fields set in onCreate, and the extra finish calls do no
        // more than that.
        super.onBackPressed();
        if (fromSetting) {
            finish();
        } else {
            if (forget.equals("t")) {
                Intent i = new Intent(this, ForgetPassword.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(this, newHome.class);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Second step of the chain: logs in with the username and the "pass" preference saved by
     * changePass, plus device, OS and app details. On success it stores "cas_id" and calls
     * getProfile. "isOnce" is set to "f" before the connection check, so it is written even when
     * the device is offline.
     */
    private void Connect() {
        SharedPref.setDefaults("isOnce", "f", context);
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            visibility.setVisibility(rel, progressBar, true);
            final Map<String, String> postParam = new HashMap<>();
            postParam.put("username", SharedPref.getDefaults("username", context));
            postParam.put("hardware", Devices.getDeviceName());
            postParam.put("password", SharedPref.getDefaults("pass", context));
            postParam.put("os", "android");
            // os_ver is the numeric SDK level, for example "30", not the marketing version name.
            postParam.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            postParam.put("software", SharedPref.getDefaults("software", context));
            postParam.put("software_ver", SharedPref.getDefaults("version", context));
            postParam.put("register_id", SharedPref.getDefaults("register_id", context));

            JSONObject mJsonObj = new JSONObject(postParam);

            JsonObjectRequest jsonRequestWithAuth = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/login?t=" + System.currentTimeMillis(), mJsonObj,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            Log.e("result", String.valueOf(response));
                            String msg = "";
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (StatusHandler.Status(context, rel, status, true, msg)) {
                                // cas_id is stored before getProfile because getProfile reads it
                                // back from SharedPref for its request body. A response without
                                // "cas_id" throws, and the chain stops with the error toast.
                                SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);
                                getProfile();
                            } else {
                                visibility.setVisibility(rel, progressBar, false);
                            }
                        } catch (JSONException e) {
                            Log.e("e", String.valueOf(e));
                            visibility.setVisibility(rel, progressBar, false);
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                Log.e("e", String.valueOf(error));
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {

                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonRequestWithAuth, "25");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect();
            });
        }
    }

    /**
     * Final step of the chain: fetches the profile for the stored cas_id. When offline, its retry
     * button calls Connect rather than getProfile, so retrying logs in again before fetching.
     */
    private void getProfile() {
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            final Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject mJsonObj = new JSONObject(postParam);
            Log.e("p", mJsonObj.toString());
            JsonObjectRequest jsonRequestWithAuth = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), mJsonObj,
                    response -> {
                        // The spinner is hidden as soon as any response arrives, so the
                        // JSONException branch below does not need to hide it.
                        visibility.setVisibility(rel, progressBar, false);
                        try {
                            Log.e("profile_res", response.toString());
                            int status = response.getInt("status");
                            String msg = "";
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Fields are saved one by one, and a missing key throws JSONException
                            // at that point. Values written before the missing key stay saved, the
                            // rest are skipped, and newHome is not opened. "device", "mobile" and
                            // "save_pic" are each written twice with the same values.
                            if (StatusHandler.Status(context, rel, status, true, msg)) {
                                SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                                SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                SharedPref.setDefaults("level", response.getString("level"), context);
                                SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                                SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                SharedPref.setDefaults("city", response.getString("city"), context);
                                SharedPref.setDefaults("email", response.getString("email"), context);
                                SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                                SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                                SharedPref.setDefaults("gender", response.getString("gender"), context);
                                SharedPref.setDefaults("userCash", response.getString("price"), context);
                                SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                                SharedPref.setDefaults("groups_alias", response.getString("groups_alias"), context);
                                SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                                SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);
                                SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                                SharedPref.setDefaults("users_id", response.getString("users_id"), context);
                                SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);
                                SharedPref.setDefaults("tel", response.getString("tel"), context);
                                SharedPref.setDefaults("zipcode", response.getString("zipcode"), context);
                                // The server field "type" is stored as "user_type". It does not
                                // overwrite the static type field used by changePass.
                                SharedPref.setDefaults("user_type", response.getString("type"), context);
                                SharedPref.setDefaults("rating", response.getString("rating"), context);
                                // "supervisor" and "geographic_coordinates" are read from the
                                // nested "facilities" object, not from the top level of the
                                // response.
                                JSONObject object = response.getJSONObject("facilities");
                                SharedPref.setDefaults("supervisor", object.getString("supervisor"), context);
                                SharedPref.setDefaults("geographic_coordinates", object.getString("geographic_coordinates"), context);
                                SharedPref.setDefaults("address", response.getString("address"), context);
                                SharedPref.setDefaults("name", response.getString("name"), context);
                                SharedPref.setDefaults("family", response.getString("family"), context);
                                SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                                SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);
                                SharedPref.setDefaults("alias", response.getString("alias"), context);
                                // finish() only marks this activity to close. startActivity on the
                                // next line still launches newHome, and this screen leaves the
                                // back stack.
                                Intent i = new Intent(context, com.quatalix.activity.newHome.class);
                                ((Activity) context).finish();
                                startActivity(i);
                            } else {
                                visibility.setVisibility(rel, progressBar, false);
                            }
                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }
                    , error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {

                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonRequestWithAuth, "26");
        } else {
            visibility.setVisibility(rel, progressBar, false);
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect();
            });
        }
    }

    /**
     * Returns a strength score from 0 to 4. Length of 8 or more adds 1. The three class flags each
     * add 1 at most once, however many matching characters appear. Only ASCII characters count
     * toward the classes, so other scripts affect only the length point. For example, "Pass#1234"
     * scores 4: length 9, '#' as a symbol, digits, and letters.
     */
    private int getPassValue(String pass) {
        int val = 0;
        if (pass.length() >= 8)
            val++;
        boolean isSymbol = false;
        boolean isNumber = false;
        boolean isBigAlpha = false;
        for (int i = 0; i < pass.length(); i++) {
            // The symbol ranges are the printable ASCII characters other than space, digits and
            // letters: 0x21-0x2F, 0x3A-0x40, 0x5B-0x60 and 0x7B-0x7E.
            if (pass.charAt(i) > 0x20 && pass.charAt(i) < 0x30 || pass.charAt(i) > 0x39 && pass.charAt(i) < 0x41 ||
                    pass.charAt(i) > 0x5a && pass.charAt(i) < 0x61 || pass.charAt(i) > 0x7a && pass.charAt(i) < 0x7f) {
                if (!isSymbol) {
                    val++;
                    isSymbol = true;
                }
            }
            // ASCII digits 0x30-0x39, '0' to '9'.
            if (pass.charAt(i) > 0x2f && pass.charAt(i) < 0x3a) {
                if (!isNumber) {
                    val++;
                    isNumber = true;
                }
            }
            // Both ASCII letter ranges count here, A-Z (0x41-0x5A) and a-z (0x61-0x7A), so despite
            // the flag's name a lowercase-only password still earns this point.
            if (pass.charAt(i) > 0x40 && pass.charAt(i) < 0x5b || pass.charAt(i) > 0x60 && pass.charAt(i) < 0x7b) {
                if (!isBigAlpha) {
                    val++;
                    isBigAlpha = true;
                }
            }
        }
        return val;
    }
}
