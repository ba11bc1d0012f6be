/*
 * Runs a one-time-code sign-in by mobile number. The user types a number starting with 09 and the
 * server is asked to send a code. The code, typed into five single-character boxes, is posted back
 * for checking. When the check passes, the returned account id and profile values are written to
 * SharedPref and the activity hands over to newHome. onCreate clears the stored profile keys,
 * wires every field and button, and fetches the Firebase token; on a first run it registers the
 * device through Load. The request handlers share the static progress bar, overlay layout and
 * context, and each one reacts to status -2 or -3 by calling setToken.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quatalix.R;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setToken;
import com.quatalix.function.show_condition;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_notif;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose view fields are all looked up in onCreate; user holds the number read by
 * attemptLogin and is reused by Connect, ReConnect and ConnectVerify, so those requests send
 * whatever was last submitted rather than the field's current text.
 */
public class LoginOnce extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance; visibility.setVisibility shows and hides it
     * together with rel while a request is pending.
     */
    private static ProgressBar progressBar;
    LinearLayout registerLayout;
    Button btnEdit, btnResend;
    TextView login, timer, txtCondition, verifyNumber, home;
    ProgressBar progressBarH;

    /**
     * Five single-character boxes; their texts are joined in order 1 to 5 to form the code that
     * ConnectVerify sends and later stores as pass.
     */
    EditText txtVerifyCode1, txtVerifyCode2, txtVerifyCode3, txtVerifyCode4, txtVerifyCode5;
    /**
     * Only one countdown exists at a time, because setTimer cancels the previous timer before it
     * creates a new one.
     */
    CountDownTimer timerC;
    private EditText mobile;
    private String user;
    LinearLayout verificationLayout;
    /**
     * Firebase token set in the completion listener in onCreate; it stays null when the task
     * result is null, and that null is still written to SharedPref.
     */
    private String register_id;
    private  show_connection showConnection;
    private static RelativeLayout rel;
    /**
     * Static and reassigned in each onCreate, so it always points at the most recently created
     * LoginOnce; listeners, request callbacks and the static helpers all use it.
     */
    private static  Context context;
    Button btnVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme comes from the stored theme value and is applied before setContentView so the
        // inflated views pick it up; any value other than the five named ones falls back to the
        // red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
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
        setContentView(R.layout.activity_login_once);

        showConnection = new show_connection(this);
        context = this;
        rel = findViewById(R.id.rel);
        home = (TextView) findViewById(R.id.home);
        // The home shortcut is made visible only when the stored software value is kiosk;
        // otherwise it keeps the visibility set in the layout.
        if (SharedPref.getDefaults("software",context).equals("kiosk")) home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, newHome.class);
                startActivity(intent);
            }
        });
        login = (TextView) findViewById(R.id.toLogin);
        // Switching to the password login finishes this activity, so this screen is not left
        // underneath Login.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginOnce.this, Login.class);
                startActivity(intent);
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        // Marks number entry as the start page and clears the stored url, account and profile
        // keys, so values from an earlier session are gone before a new sign-in begins.
        SharedPref.setDefaults("startpage", "l", this);
        SharedPref.setDefaults("urlmain", null, this);
        SharedPref.setDefaults("url", null, this);

        SharedPref.setDefaults("cas_id", null, this);

        SharedPref.setDefaults("username", null, this);

        SharedPref.setDefaults("device", null, this);

        SharedPref.setDefaults("name", null, this);
        SharedPref.setDefaults("family", null, this);
        SharedPref.setDefaults("gender", null, this);
        SharedPref.setDefaults("groups_name", null, this);
        SharedPref.setDefaults("date_of_brith", null, this);
        SharedPref.setDefaults("save_pic", null, this);
        SharedPref.setDefaults("national_code", null, this);


        mobile = findViewById(R.id.mobile);
        // The number watcher is registered from a separate thread, so the text edits it makes are
        // posted back with runOnUiThread on the activity held in context.
        new Thread(new Runnable() {
            @Override
            public void run() {

                mobile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    // Each edit is checked only at lengths one and two; longer text passes through
                    // unchecked, so the prefix rule is enforced only while the first two
                    // characters are typed.
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The mobile number must start with "09"
                        if (editable.length() == 1) {
                            // The first character must be 0 after toEnNumber, which accepts
                            // Persian ۰ as well; anything else empties the field, and the echoed
                            // edit has length zero, so no branch runs again.
                            if (!FormatHelperEn.toEnNumber(editable.toString()).equals("0")) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mobile.setText("");
                                        show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                    }
                                });
                            }
                        } else if (editable.length() == 2) {
                            // Two characters other than 09 are cut back to the first one. For
                            // example, typing 0 then 8 gives 08, which becomes 0; the echoed edit
                            // has length one and passes, and the cursor is moved back to the end.
                            if (!FormatHelperEn.toEnNumber(editable.toString()).equals("09")) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mobile.setText(editable.toString().substring(0, 1));
                                        show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                        mobile.setSelection(mobile.getText().toString().length());
                                    }
                                });
                            }
                        }
                    }
                });

            }
        }).start();


        verificationLayout = (LinearLayout) findViewById(R.id.verificationLayout);
        verifyNumber = findViewById(R.id.verifyCode);
        registerLayout = (LinearLayout) findViewById(R.id.registerLayout);
        btnResend = (Button) findViewById(R.id.btnReSend);
        txtCondition = (TextView) findViewById(R.id.txtCondition);
        // Tapping the terms text opens the show_condition view with the terms title.
        txtCondition.setOnClickListener(view -> {
            new show_condition(this, "قوانین و شرایط استفاده از خدمات محلات من");
            new show_condition(this, "قوانین و شرایط استفاده از خدمات محلات من");
        });

        txtVerifyCode1 = (EditText) findViewById(R.id.txtVerifyCode1);
        txtVerifyCode2 = (EditText) findViewById(R.id.txtVerifyCode2);
        txtVerifyCode3 = (EditText) findViewById(R.id.txtVerifyCode3);
        txtVerifyCode4 = (EditText) findViewById(R.id.txtVerifyCode4);
        txtVerifyCode5 = (EditText) findViewById(R.id.txtVerifyCode5);

        // Only the first box controls the verify button: any text enables it with the normal
        // background, and an empty first box disables it and turns it grey.
        txtVerifyCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    btnVerify.setEnabled(true);
                    btnVerify.setBackgroundResource(R.drawable.box_button);
                } else {
                    btnVerify.setEnabled(false);
                    btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                }
                // One character in the first box moves focus to the second box; the first box has
                // no previous box to move back to.
                if (editable.length() == 1) {
                    txtVerifyCode1.clearFocus();
                    txtVerifyCode2.requestFocus();
                }
            }
        });

        txtVerifyCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // One character moves focus forward to box 3. Clearing the box moves focus back to
                // box 1 and puts the cursor after its text, so repeated deletes walk backwards
                // through the boxes.
                if (editable.length() == 1) {
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode3.requestFocus();
                } else if (editable.length() == 0) {
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode1.requestFocus();
                    txtVerifyCode1.setSelection(txtVerifyCode1.getText().length());
                }
            }
        });

        txtVerifyCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same forward and back movement as box 2, between boxes 2 and 4.
                if (editable.length() == 1) {
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode4.requestFocus();
                } else if (editable.length() == 0) {
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode2.requestFocus();
                    txtVerifyCode2.setSelection(txtVerifyCode2.getText().length());
                }

            }
        });

        txtVerifyCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same forward and back movement, between boxes 3 and 5.
                if (editable.length() == 1) {
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode5.requestFocus();
                } else if (editable.length() == 0) {
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode3.requestFocus();
                    txtVerifyCode3.setSelection(txtVerifyCode3.getText().length());
                }

            }
        });

        txtVerifyCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filling the last box submits at once through ConnectVerify, without the verify
                // button and without checking that the other four boxes hold text.
                if (editable.length() == 1) {
                    ConnectVerify();
                } else if (editable.length() == 0) {
                    txtVerifyCode5.clearFocus();
                    txtVerifyCode4.requestFocus();
                    txtVerifyCode4.setSelection(txtVerifyCode4.getText().length());
                }
            }
        });
        // Shows the code-entry step when startpage holds vl, the value Connect and ReConnect store
        // after a code is requested; the else branch keeps startpage at l and hides resend.
        if (SharedPref.getDefaults("startpage", this).equals("vl")) {
            verificationLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            btnResend.setVisibility(View.VISIBLE);
            btnVerify.setBackgroundResource(R.drawable.box_button_gray);
            btnVerify.setEnabled(false);
        } else {
            SharedPref.setDefaults("startpage", "l", this);
            btnResend.setVisibility(View.GONE);
        }

        progressBarH = findViewById(R.id.progress_horizontal);
        timer = findViewById(R.id.timer);

        // Resend hides itself and re-enables verify straight away, before ReConnect's response
        // arrives; the next countdown's onFinish shows it again if code entry is still on screen.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReConnect();
                btnResend.setVisibility(View.GONE);
                 btnVerify.setEnabled(true);
                btnVerify.setBackgroundResource(R.drawable.box_button);
            }
        });

        btnVerify = (Button) findViewById(R.id.btnVerify);
        // Verify refuses to submit while any of the five boxes is empty; it does not check that
        // the characters are digits.
        btnVerify.setOnClickListener(view -> {
            if (txtVerifyCode1.getText().toString().equals("") || txtVerifyCode2.getText().toString().equals("") || txtVerifyCode3.getText().toString().equals("") || txtVerifyCode4.getText().toString().equals("") || txtVerifyCode5.getText().toString().equals("")) {
                show_toast.show(context, "کاربر گرامی!", "لطفا کد تایید را درست وارد کنید.", 1);
            } else {
                ConnectVerify();
            }
        });

        btnEdit = (Button) findViewById(R.id.edit);
        // Edit returns to number entry only: the countdown keeps running and startpage keeps its
        // current value.
        btnEdit.setOnClickListener(view -> {
            verificationLayout.setVisibility(View.GONE);
            btnResend.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
        });

        // Set up the login form.
        Button signIn = (Button) findViewById(R.id.email_sign_in_button);
        signIn.setOnClickListener(view -> attemptLogin());

        // A page_value extra is shown through show_notif, and a user extra fills the number field
        // in advance.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String msg = bundle.getString("page_value");
            if (msg != null)
                show_notif.show(this,msg, null);
            if (bundle.get("user") != null)
                mobile.setText(bundle.getString("user"));
        }

        // When the token task succeeds, the token is stored as register_id, and Load registers the
        // device only if SharedPref reports a first run; a failed task stores nothing and skips
        // Load.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if ((task.getResult() != null))
                            register_id = task.getResult().getToken();
                        SharedPref.setDefaults("register_id", register_id, this);
                        if(SharedPref.isFirsttime(this)){
                            Load(this);
                        }
                    }});

        // Subscribes the app to the quatalix messaging topic; the completion result is evaluated
        // and then discarded.
        FirebaseMessaging.getInstance().subscribeToTopic("quatalix")
                .addOnCompleteListener(task -> task.isSuccessful());

    }

    /**
     * Reads the raw field text into user, without converting digits; an empty field gets the
     * required-field error, and any other text starts Connect.
     */
    private void attemptLogin() {
        user = mobile.getText().toString();
        // Check that a mobile number was entered.
        if (TextUtils.isEmpty(user))
            mobile.setError(getString(R.string.error_field_required));
            else
            Connect();
    }

    /**
     * Posts device, OS and software details with register_id to v1/system/load. Status -2 or -3
     * triggers a token refresh. The first-time flag is cleared only when status is 8; any other
     * status, or a reply without status, sets it to true. A network error leaves it unchanged.
     */
    public void Load(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("register_id",SharedPref.getDefaults("register_id", context));
        params.put("hardware","mobile");
        params.put("model",Devices.getDeviceName());
        // The hardware id is the device's ANDROID_ID from the secure settings.
        params.put("hardware_id",Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        params.put("os","android");
        params.put("os_ver",String.valueOf(Build.VERSION.SDK_INT));
        params.put("software",SharedPref.getDefaults("software",context));
        params.put("software_ver",SharedPref.getDefaults("version", context));

        JSONObject parameters = new JSONObject(params);
        // Appending the current time in milliseconds as t makes every request URL distinct; the
        // other requests in this activity build their URLs the same way.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                GlobalVariables._Servername + "v1/system/load?t=" + System.currentTimeMillis(), parameters, response -> {
            try {
                if(response.getString("status").equals("-2") || response.getString("status").equals("-3"))
                    new setToken().Connect(context,193);
                SharedPref.setFirsttime(context,!response.getString("status").equals("8"));
            } catch (JSONException e) {
                SharedPref.setFirsttime(context,true);
            }
        }, error -> {
        }) {
            // Each request built in this activity sends the stored token as a token header, read
            // from SharedPref when Volley asks for the headers.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", SharedPref.getDefaults("token", context));
                return headers;
            }
        };
        // The request goes to the application's shared Volley queue under the tag 51.
        MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "51");
    }

    /**
     * Hides the keyboard, then posts user to v1/login/resend. Status 26 shows the server's
     * message, -2 or -3 refreshes the token, and 1 leaves the screen as it is. Any other status
     * switches to code entry: the number is shown, verify is greyed, startpage becomes vl and the
     * 60-second countdown starts.
     */
    public void Connect() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            // Flag 2 is HIDE_NOT_ALWAYS. With no focused view, requireNonNull throws; the empty
            // catch swallows that, so a failed keyboard hide never stops the request.
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(
                        Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 2);
        } catch (Exception e) {
        }


        // When offline, no request is sent and only the disconnect toast appears.
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", user);
            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                    GlobalVariables._Servername + "v1/login/resend?t=" + System.currentTimeMillis(), parameters, response -> {
                // Both callbacks hide the overlay first, so the progress bar clears whatever the
                // reply.
                visibility.setVisibility(rel,progressBar,false);
                try {
                    int status = response.getInt("status");
                    if(status == 26)
                        show_toast.show(this, "کاربر گرامی!", response.getString("message"), 1);
                    else if(status == -2 || status == -3)
                        new setToken().Connect(context, 194);
                    else if(status != 1) {
                        verifyNumber.setText(user);
                        registerLayout.setVisibility(View.GONE);
                        verificationLayout.setVisibility(View.VISIBLE);
                        btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                        btnVerify.setEnabled(false);
                        SharedPref.setDefaults("startpage", "vl", this);
                        timer.setVisibility(View.VISIBLE);
                        setTimer();
                    }
                } catch (JSONException e) {
                    // A reply without an integer status, or a status 26 reply without a message,
                    // lands here and shows the generic error toast.
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                // A network or HTTP failure hides the overlay and shows the same generic error
                // toast as a malformed reply.
                visibility.setVisibility(rel,progressBar,false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> params = new HashMap<>();
                    params.put("token",SharedPref.getDefaults("token",context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "52");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is routed to onBackPressed and consumed; repeats from a
        // held key, and all other keys, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back always leads to Login: the default handling runs first, then Login is started and this
     * activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
        finish();
    }


    /**
     * Joins the five boxes and converts Persian digits to Latin ones; for example ۱,۲,۳,۴,۵ is
     * sent as 12345. The code goes to v1/login/vreify together with user, device details and
     * register_id. If StatusHandler.Status accepts the reply, the login values are stored and
     * getProfile loads the profile.
     */
    public void ConnectVerify() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(
                        Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 2);
        } catch (Exception e) {
        }


        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<>();
            params.put("code", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()));
            params.put("mobile", user);
            params.put("hardware", Devices.getDeviceName());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software",context));
            params.put("software_ver", SharedPref.getDefaults("version",context));
            params.put("ip","");
            params.put("register_id",SharedPref.getDefaults("register_id", context));

            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                    GlobalVariables._Servername + "v1/login/vreify?t=" + System.currentTimeMillis(), parameters, response -> {
                visibility.setVisibility(rel, progressBar, false);
                try {
                    int status = response.getInt("status");
                    // message stays empty when the reply has none; the exception is only printed,
                    // and the status is still handled.
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The token refresh does not end the handling: the same status still goes
                    // through StatusHandler.Status below.
                    if (status == -2 || status == -3)
                        new setToken().Connect(context, 195);
                    // Only a true result from StatusHandler.Status leads to saving the login; the
                    // reply's message and the rel layout are passed along with the status.
                    if (StatusHandler.Status(context, rel, status, true, message)) {
                        SharedPref.setDefaults("isOnce", "t", context);
                        SharedPref.setDefaults("username", user, context);
                        // pass is rebuilt from the boxes at reply time, so it holds their current
                        // contents converted to Latin digits.
                        SharedPref.setDefaults("pass", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()), this);
                        // A reply without cas_id throws here, after isOnce, username and pass are
                        // already written, and ends in the error toast without calling getProfile.
                        SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);

                        getProfile();
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token",context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "53");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Counts down 60 seconds in one-second ticks; on each tick the label replays the zoom
     * animation and the label and the horizontal bar are both updated.
     */
    private void setTimer() {
        if (timerC != null) timerC.cancel();
        timerC = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                Animation zoomAnimation = AnimationUtils.loadAnimation(LoginOnce.this, R.anim.zoom_in_out);
                timer.setAnimation(zoomAnimation);
                // The label shows whole seconds after 00: in Persian digits; at 45000 ms left it
                // reads 00:45.
                timer.setText(FormatHelper.toPersianNumber("00:" + String.valueOf(millisUntilFinished / 1000)));
                // The bar shows the share of time left as a percent; at 45000 ms it is
                // 45000*100/60000 = 75. The product is computed as a long and cast only after
                // dividing.
                progressBarH.setProgress((int) (millisUntilFinished * 100 / (60000)));
            }

            public void onFinish() {
                timer.setVisibility(View.GONE);
                progressBarH.setProgress(0);
                // When time runs out, resend appears and verify is disabled only if code entry is
                // still showing; if the user went back to number entry, only the label and bar
                // change.
                if (verificationLayout.getVisibility() == View.VISIBLE) {
                    btnResend.setVisibility(View.VISIBLE);
                    btnVerify.setEnabled(false);
                    btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                }
            }
        }.start();
    }

    /**
     * Same request and handling as Connect, but called from the resend button, so a status other
     * than 1, 26, -2 or -3 restarts the countdown through setTimer.
     */
    public void ReConnect() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(
                        Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 2);
        } catch (Exception e) {
        }


        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<>();
            params.put("mobile",user);
            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                    GlobalVariables._Servername + "v1/login/resend?t=" + System.currentTimeMillis(), parameters, response -> {
                visibility.setVisibility(rel,progressBar,false);
                try {
                    int status = response.getInt("status");
                    if (status == 26)
                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                    else if(status == -2 || status == -3)
                        new setToken().Connect(context,196);
                    else if(status != 1) {
                        verifyNumber.setText(user);
                        registerLayout.setVisibility(View.GONE);
                        verificationLayout.setVisibility(View.VISIBLE);
                        btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                        btnVerify.setEnabled(false);
                        SharedPref.setDefaults("startpage", "vl", context);
                        timer.setVisibility(View.VISIBLE);
                        setTimer();
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                visibility.setVisibility(rel,progressBar,false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "54");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Posts the stored cas_id to the profile endpoint. If StatusHandler.Status accepts the reply,
     * each profile field it lists is copied into SharedPref and newHome is opened. A missing key
     * throws part-way, keeps the keys written so far and shows the error toast instead of
     * navigating.
     */
    public void getProfile() {
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                    GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), parameters, response -> {
                visibility.setVisibility(rel, progressBar, false);
                try {
                    int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (status == -2 || status == -3)
                        new setToken().Connect(context, 197);
                    if (StatusHandler.Status(context, rel, status, true, message)) {
                        // device is taken from this phone, not from the reply.
                        SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                        SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                        SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                        SharedPref.setDefaults("city", response.getString("city"), context);
                        SharedPref.setDefaults("email", response.getString("email"), context);
                        SharedPref.setDefaults("level", response.getString("level"), context);
                        SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                        SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                        SharedPref.setDefaults("gender", response.getString("gender"), context);
                        SharedPref.setDefaults("userCash", response.getString("price"), context);
                        SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                        SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                        SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);
                        SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                        SharedPref.setDefaults("users_id", response.getString("users_id"), context);
                        SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);
                        SharedPref.setDefaults("tel", response.getString("tel"), context);
                        SharedPref.setDefaults("zipcode", response.getString("zipcode"), context);
                        SharedPref.setDefaults("user_type", response.getString("type"), context);
                        // supervisor and geographic_coordinates come from the nested facilities
                        // object; every other value is read from the top level of the reply.
                        JSONObject facilities = response.getJSONObject("facilities");
                        SharedPref.setDefaults("supervisor", facilities.getString("supervisor"), context);
                        SharedPref.setDefaults("geographic_coordinates", facilities.getString("geographic_coordinates"), context);
                        SharedPref.setDefaults("address", response.getString("address"), context);
                        SharedPref.setDefaults("name", response.getString("name"), context);
                        SharedPref.setDefaults("family", response.getString("family"), context);
                        SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                        SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);
                        SharedPref.setDefaults("alias", response.getString("alias"), context);
                        // This activity is finished before newHome starts, so going back from
                        // newHome does not return to this screen.
                        Intent intent = new Intent(context, newHome.class);
                        ((Activity) context).finish();
                        context.startActivity(intent);
                    } else
                        visibility.setVisibility(rel, progressBar, false);
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                }
            }, error -> {
                // A failed request hides the overlay and shows the error toast; unlike the offline
                // case, it offers no retry.
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "54");
        } else {
            // When offline, the show_connection dialog appears; its check button closes it and
            // calls getProfile again, which shows the dialog again for as long as there is no
            // connection.
            visibility.setVisibility(rel,progressBar,false);
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getProfile();
            });
        }
    }
}
