/*
 * Runs a password-recovery screen. The user picks SMS or email on a tab and enters a mobile number
 * or email, which attemptLogin checks before forgetPass posts it to the server. On success the
 * input forms are hidden, a five-box code entry appears, and setTimer1 starts a 60-second
 * countdown that reveals a resend button when it ends. Filling the fifth box or pressing verify
 * calls ConnectVerify, which posts the joined code and, on success, opens ChangePassword with it.
 * The fields user and type are shared across these steps: user is set only in attemptLogin, and
 * ConnectVerify and ReConnect send whatever it last held.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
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
 * Screen for requesting and verifying a password-reset code. It keeps its UI state in fields so
 * that the network callbacks and the timer can switch layouts after onCreate returns.
 */
public class ForgetPassword extends baseActivity {
    /**
     * Static and reassigned in every onCreate, so it points to the latest instance. The watchers,
     * request callbacks and header builders all use it as their Context.
     */
    private static Context context;
    Button btnVerify, btnResend ,btnEdit;
    TextView login,timer,txtV1,txtV2,home;
    CountDownTimer timerC;
    private String device, register_id, user, pass;
    /**
     * Starts as "mobile". The tab listener is attached only after both tabs are added, so no
     * selection callback changes this value before the user taps a tab.
     */
    String type = "mobile";
    private static EditText email,mobile;
    private RelativeLayout rel;
    LinearLayout setPasswordLayout, verificationLayout,emailTab,mobileTab;
    TabLayout tabLayout;
    private ProgressBar progressBar;
    ProgressBar progressBarH;
    private show_connection showConnection;
    private EditText txtVerifyCode1,txtVerifyCode2,txtVerifyCode3,txtVerifyCode4,txtVerifyCode5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme is applied before setContentView so the inflated views use it. Any stored
        // value other than the five named ones falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_forget_password);
        showConnection = new show_connection(this);
        context = this;
        rel = findViewById(R.id.rel);
        progressBar = findViewById(R.id.progressBar);
        btnResend=findViewById(R.id.btnReSend);
        // Resend asks the server for a new code through ReConnect. It hides itself and turns
        // verify back on, undoing what the timer's onFinish did.
        btnResend.setOnClickListener(v -> {
            ReConnect();
            btnResend.setVisibility(View.GONE);
            btnVerify.setEnabled(true);
            btnVerify.setBackgroundResource(R.drawable.box_button);
        });
        progressBar.setVisibility(View.INVISIBLE);
        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForgetPassword.this, Login.class);
                startActivity(intent);
                finish();
            }
        });
        // Stores "l" as startpage and nulls the saved session and profile entries. Whatever a
        // previous login persisted is gone as soon as this screen opens.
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
        mobile =  findViewById(R.id.mobile);
        home =  findViewById(R.id.home);
        // The home shortcut is shown only when the stored software value is "kiosk". Otherwise it
        // keeps the visibility set by the layout.
        if(SharedPref.getDefaults("software", context).equals("kiosk"))
            home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, newHome.class);
                startActivity(intent);
            }
        });
        // Installs a watcher that forces the mobile number to begin with 09. If the first
        // character, after toEnNumber, is not "0", the field is cleared. If the first two are not
        // "09", they are cut back to the first one. For example, typing "05" leaves "0", shows a
        // toast and moves the cursor to the end. The setText calls trigger the watcher again, but
        // with lengths 0 or 1 holding "0", so neither branch runs a second time. The edits are
        // posted with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                mobile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 1 && !FormatHelperEn.toEnNumber(s.toString()).equals("0")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    mobile.setText("");
                                    show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);

                                }
                            });
                        } else if (s.length() == 2 && !FormatHelperEn.toEnNumber(s.toString()).equals("09")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    mobile.setText(s.toString().substring(0, 1));
                                    show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                    mobile.setSelection(mobile.getText().toString().length());
                                }
                            });
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }
                });


            }
        }).start();
        email =  findViewById(R.id.email);
        // Both inputs start empty, so no value from a restored view state reaches attemptLogin.
        mobile.setText("");
        email.setText("");
        txtVerifyCode1 = findViewById(R.id.txtVerifyCode1);
        txtVerifyCode2 = findViewById(R.id.txtVerifyCode2);
        txtVerifyCode3 = findViewById(R.id.txtVerifyCode3);
        txtVerifyCode4 = findViewById(R.id.txtVerifyCode4);
        txtVerifyCode5 = findViewById(R.id.txtVerifyCode5);
        // The five code boxes form a chain. Entering one character moves focus to the next box,
        // and emptying a box (boxes two to five) moves focus back with the cursor at the end of
        // the previous box. Only this first box decides whether verify is enabled, so clearing it
        // turns verify gray even when the other boxes still hold digits.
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
                if(editable.length()==1){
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

                if(editable.length()==1){
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode3.requestFocus();
                } else if(editable.length()==0){
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode1.requestFocus();
                    // The cursor is placed after the existing character, so the next backspace
                    // deletes it and keeps stepping focus backward.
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
                if(editable.length()==1){
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode4.requestFocus();
                } else if(editable.length()==0){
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
                if(editable.length()==1){
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode5.requestFocus();
                }else if(editable.length()==0){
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

            // Filling the last box submits the code right away through ConnectVerify. Unlike the
            // verify button, this path does not check that boxes one to four are filled.
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()==1){
                    ConnectVerify();
                }
                else if(editable.length()==0){
                    txtVerifyCode5.clearFocus();
                    txtVerifyCode4.requestFocus();
                    txtVerifyCode4.setSelection(txtVerifyCode4.getText().length());
                }
            }
        });
        setPasswordLayout = findViewById(R.id.setPasswordLayout);
        verificationLayout = findViewById(R.id.verificationLayout);
        progressBarH = findViewById(R.id.progress_horizontal);
        timer = findViewById(R.id.timer);
        btnEdit =  findViewById(R.id.edit);
        // Edit returns from code entry to the input form that matches the current type so the
        // address can be corrected. The countdown is not cancelled here.
        btnEdit.setOnClickListener(v -> {
            mobileTab.setVisibility(View.GONE);
            emailTab.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            if(type.equals("mobile"))
                mobileTab.setVisibility(View.VISIBLE);
            else
                emailTab.setVisibility(View.VISIBLE);
        });
        btnVerify =  findViewById(R.id.btnVerify);
        // Pressing verify submits only when all five boxes are non-empty. If any box is empty it
        // shows a toast and sends nothing.
        btnVerify.setOnClickListener(v -> {
            if (TextUtils.isEmpty(txtVerifyCode1.getText().toString())|| txtVerifyCode2.getText().toString().equals("") ||
                    txtVerifyCode3.getText().toString().equals("") ||txtVerifyCode4.getText().toString().equals("") ||txtVerifyCode5.getText().toString().equals("")) {
                show_toast.show(context, "کاربر گرامی!", "لطفا کد تایید را درست وارد کنید.", 1);
            } else {
                ConnectVerify();
            }
        });
        txtV1=findViewById(R.id.txtV1);
        txtV2=findViewById(R.id.txtV2);
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setTabTextColors(Color.parseColor("#D2D2D2"), Color.parseColor("#575757"));
        // Tab position 0 is SMS and position 1 is email. The tab listener below maps these
        // positions to type and to the visible form.
        TabLayout.Tab first = tabLayout.newTab();
        first.setTag("sms");
        first.setText("پیامک");
        tabLayout.addTab(first);
        TabLayout.Tab second = tabLayout.newTab();
        second.setTag("email");
        second.setText("پست الکترونیکی");
        tabLayout.addTab(second);
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 30, 30);
        progress.setLayoutParams(params);
        progress.setIndeterminate(true);
        Button mobileSignInButton =  findViewById(R.id.mobile_sign_in_button);
        Button emailSignInButton =  findViewById(R.id.email_sign_in_button);
        Button back_emailSignInButton =  findViewById(R.id.back_email_sign_in_button);
        Button back_mobileSignInButton =  findViewById(R.id.back_mobile_sign_in_button);
        // Both submit buttons call attemptLogin. It chooses the mobile or email branch by which
        // form is visible, not by which button was pressed.
        mobileSignInButton.setOnClickListener(view -> attemptLogin());
        emailSignInButton.setOnClickListener(view -> attemptLogin());
        back_emailSignInButton.setOnClickListener(view -> onBackPressed());
        back_mobileSignInButton.setOnClickListener(view -> onBackPressed());
        // A "page_value" extra, when present, is passed to show_notif once at startup.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String value = bundle.getString("page_value");
            if (value != null) {
                show_notif.show(this, value, null);
            }
        }

        // Fetches the Firebase instance token asynchronously and stores it under register_id. On
        // failure the listener returns without storing anything. If the result is null, the
        // previous register_id, possibly null, is stored instead.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new Instance ID token
                    if (task.getResult() != null) {
                        register_id = task.getResult().getToken();
                    }
                    SharedPref.setDefaults("register_id", register_id, this);
                });
        // The topic subscription result is read but never acted on, so a failed subscription goes
        // unreported.
        FirebaseMessaging.getInstance().subscribeToTopic("quatalix")
                .addOnCompleteListener(task -> task.isSuccessful());

        // These forms are assigned after the edit-button listener that uses them. That works
        // because clicks can only arrive after onCreate has finished.
        mobileTab =  findViewById(R.id.mobile_login_form);
        emailTab =  findViewById(R.id.email_login_form);

        // Selecting a tab sets type and shows only the matching form. Reselecting the current tab
        // does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0){
                    type="mobile";
                    mobileTab.setVisibility(View.VISIBLE);
                    emailTab.setVisibility(View.GONE);
                }else if(tab.getPosition()==1){
                    type="email";
                    mobileTab.setVisibility(View.GONE);
                    emailTab.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Checks the visible form's input and calls forgetPass only for a valid value. On an invalid
     * value it marks the field with an error. user and pass both come from the same field, and
     * only user has toEnNumber applied.
     */
    private void attemptLogin() {
        if(mobileTab.getVisibility()==View.VISIBLE){
            user = FormatHelperEn.toEnNumber(mobile.getText().toString());
            pass = mobile.getText().toString();
            device  = Devices.getDeviceName();
            // Three cases are handled. An empty field gets a required-field error. A non-blank
            // value is checked for format. A value of only spaces is neither empty nor non-blank
            // after trim, so it reaches the final branch and is sent without the format check.
            if (TextUtils.isEmpty(pass)) {
                mobile.setError(getString(R.string.error_field_required));
            }else if (pass.trim().length() > 0) {
                // A number is accepted when its English-digit form starts with "0" and its raw
                // length is 11. For example, "09123456789" passes, while a 10-digit "9123456789"
                // fails both tests.
                if (FormatHelperEn.toEnNumber(pass).startsWith( "0") && pass.length() == 11) {
                    forgetPass();
                } else {
                    mobile.setError("شماره همراه نا معتبر است");
                }
            }else {
                forgetPass();
            }
        }else {
            user = email.getText().toString();
            pass = email.getText().toString();
            device  = Devices.getDeviceName();
            if (TextUtils.isEmpty(pass)) {
                email.setError(getString(R.string.error_field_required));
            }else if (pass.trim().length() > 0) {
                // The pattern requires a local part of letters, digits, dot, underscore or hyphen,
                // then an at sign, then domain labels of letters, digits or hyphen joined by dots,
                // ending in a dot and a letters-only label. A value with no dot after the at sign
                // therefore fails.
                String regex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
                if (pass.matches(regex) ) {
                    forgetPass();
                } else {
                    email.setError("ایمیل نا معتبر است");
                }
            }else {
                forgetPass();
            }
        }
    }

    /**
     * Posts the recovery request when online. Otherwise it shows the connection dialog, whose
     * check button dismisses the dialog and calls this method again. The form that is visible when
     * the call runs decides type and type_value, which overrides any earlier tab choice.
     */
    public void forgetPass() {
        String url =  GlobalVariables._Servername + GlobalVariables._forget_;
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            visibility.setVisibility(rel, progressBar, true);
            final Map<String, String> vars = new HashMap<String, String>();
            vars.put("username", user);
            if(mobileTab.getVisibility()==View.VISIBLE) {
                type = "mobile";
                vars.put("type", "mobile");
                vars.put("type_value", FormatHelperEn.toEnNumber(mobile.getText().toString()));
            }else {
                type= "email";
                vars.put("type", "email");
                vars.put("type_value", FormatHelperEn.toEnNumber(email.getText().toString()));

            }

            JSONObject parameters = new JSONObject(vars);
            Log.e("parameters1", String.valueOf(parameters));
            // The current time is appended as a "t" query parameter, so every request URL is
            // distinct.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url+"?t="+System.currentTimeMillis(), parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    try {

                        // A missing status makes getInt throw JSONException, which is caught below
                        // and shown as the generic error. A missing message only leaves message
                        // empty.
                        int status = result.getInt("status");
                        String message = "";
                        try {
                            message = result.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean showMessage =  true;
                        Log.e("result", String.valueOf(result));
                        // Status 26 shows the server's message and stays on the input form.
                        // Statuses -2 and -3 go to setToken with 206. Every other status is passed
                        // to StatusHandler.Status, and a true result there means the code was
                        // sent.
                        if (status==26) {
                            visibility.setVisibility(rel, progressBar, false);
                            show_toast.show(context, "کاربر گرامی!", result.getString("message"), 1);
                        } else if(status==-2 || status==-3) {
                            new setToken().Connect(context,206);
                        }else {
                            if (StatusHandler.Status(context, rel, status, showMessage, message)) {
                                visibility.setVisibility(rel, progressBar, false);
                                // Saves the submitted username and both raw field texts before
                                // switching to code entry. It then hides the tabs and forms, greys
                                // out verify until a digit is typed, and restarts the countdown.
                                SharedPref.setDefaults("username", user, context);
                                SharedPref.setDefaults("mobile", mobile.getText().toString(), context);
                                SharedPref.setDefaults("email", email.getText().toString(), context);
                                mobileTab.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.GONE);
                                emailTab.setVisibility(View.GONE);
                                verificationLayout.setVisibility(View.VISIBLE);
                                timer.setVisibility(View.VISIBLE);
                                verificationLayout.setVisibility(View.VISIBLE);
                                btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                                btnVerify.setEnabled(false);
                                timer.setVisibility(View.VISIBLE);
                                setTimer1();
                                // The message above the code boxes names the destination of the
                                // code: the mobile number or the email, as chosen by type.
                                if(type.equals("mobile")) {
                                    txtV1.setText("شهروند گرامی کد فعال سازی به تلفن همراه");
                                    txtV2.setText(mobile.getText().toString());
                                }
                                else {
                                    txtV1.setText("شهروند گرامی کد فعال سازی به پست الکترونیک");
                                    txtV2.setText(email.getText().toString());
                                }
                            } else {
                                visibility.setVisibility(rel, progressBar, false);
                            }
                        }
                    } catch (JSONException e) {
                        visibility.setVisibility(rel, progressBar, false);
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
                }
            }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // Every request sends the stored preference "token" as a header named token.
                    headers.put("token",SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Volley invokes these listeners on the main thread, which is why they can change
            // views directly.
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "39");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                forgetPass();
            });
        }
    }

    /**
     * Only the first back-key event (repeat count 0) is routed to onBackPressed and consumed.
     * Repeats from a held key go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(this,Login.class);
        startActivity(intent);
        finish();
    }
    /**
     * Sends the five-digit code for verification. Hiding the keyboard is best effort: with no
     * focused view, requireNonNull throws and the empty catch ignores it.
     */
    public void ConnectVerify() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            final Map<String, String> vars = new HashMap<String, String>();
            vars.put("username", user);
            vars.put("type",type);
            // type_value is sent as the raw field text here, while forgetPass converted it with
            // toEnNumber first.
            if(type.equals("mobile"))
                vars.put("type_value",mobile.getText().toString());
            else
                vars.put("type_value",email.getText().toString());

            // The boxes are joined in order before conversion. For example, boxes
            // "1","2","3","4","5" send code "12345".
            vars.put("code", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString()+txtVerifyCode2.getText().toString()+txtVerifyCode3.getText().toString()+txtVerifyCode4.getText().toString()+txtVerifyCode5.getText().toString()));
            JSONObject parameters = new JSONObject(vars);
            Log.e("params", parameters.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername +  GlobalVariables._forget_v + "?t=" + System.currentTimeMillis(), parameters, result -> {
                boolean showMessage = true;
                // The progress bar is hidden before the status is parsed, so it clears for every
                // response, including malformed ones.
                visibility.setVisibility(rel, progressBar, false);
                try {
                    int status = result.getInt("status");
                    Log.e("res", result.toString());
                    String message = "";
                    try {
                         message = result.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(status==-2 || status==-3) {
                        new setToken().Connect(context,207);
                    }else {
                        // On success, ChangePassword.type is set before the new screen starts.
                        // Calling finish first does not stop this callback, so the code extra is
                        // still built from the boxes and sent.
                        if (StatusHandler.Status(context, rel, status, showMessage, message)) {
                            Intent main_intent = new Intent(context, ChangePassword.class);
                            ChangePassword.type=type;
                            ((Activity)context).finish();
                            main_intent.putExtra("code",FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString()+txtVerifyCode2.getText().toString()+txtVerifyCode3.getText().toString()+txtVerifyCode4.getText().toString()+txtVerifyCode5.getText().toString()));
                            startActivity(main_intent);
                        }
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token",SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "41");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);

        }
    }
    /**
     * Cancels any running countdown before starting a new one, so two timers never update the same
     * views. It ticks every 1000 ms over 60000 ms.
     */
    private void setTimer1() {
        if (timerC != null) {
            timerC.cancel();
        }
        timerC = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                Animation yourAnim = android.view.animation.AnimationUtils.loadAnimation(ForgetPassword.this, R.anim.zoom_in_out);
                timer.setAnimation(yourAnim);
                // Shows whole seconds after "00:" with no zero padding. For example, 45000 ms left
                // shows "00:45" and 5000 ms shows "00:5".
                timer.setText(FormatHelper.toPersianNumber("00:" + String.valueOf(millisUntilFinished / 1000)));
                // Maps the remaining time to a 0–100 bar. For example, 30000 * 100 / 60000 = 50.
                progressBarH.setProgress((int) ((millisUntilFinished * 100) / 60000));
            }

            public void onFinish() {
                timer.setVisibility(View.GONE);
                progressBarH.setProgress(0);
                // The resend button appears only while code entry is showing. If the user went
                // back with edit, the timer just stops.
                if (verificationLayout.getVisibility() == View.VISIBLE) {
                    btnResend.setVisibility(View.VISIBLE);
                    btnVerify.setEnabled(false);
                            btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                }
            }
        }.start();
    }
    /**
     * Asks the server to resend a code, sending user under the key "mobile" to a fixed resend
     * path. It shows a disconnect toast when offline instead of the retry dialog.
     */
    public void ReConnect() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            final Map<String, String> vars = new HashMap<String, String>();
            vars.put("mobile", user);

            JSONObject parameters = new JSONObject(vars);
            Log.e("params", parameters.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/register/resend" + "?t=" + System.currentTimeMillis(), parameters, result -> {
                boolean showMessage = true;
                visibility.setVisibility(rel, progressBar, false);
                try {
                    int status = result.getInt("status");
                    Log.e("res", result.toString());
                    // Status 26 shows the server message, and -2 or -3 go to setToken with 208.
                    // Any status other than 1 stores startpage "v", shows code entry with verify
                    // greyed out and restarts the countdown. Status 1 only hides the progress bar.
                    if (status == 26) {
                        show_toast.show(context, "کاربر گرامی!", result.getString("message"), 1);
                    } else if(status==-2 || status==-3) {
                        new setToken().Connect(context,208);
                    }else if (status != 1) {
                        txtV2.setText(user);
                        setPasswordLayout.setVisibility(View.GONE);
                        verificationLayout.setVisibility(View.VISIBLE);
                        btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                        btnVerify.setEnabled(false);
                        SharedPref.setDefaults("startpage", "v", context);
                        timer.setVisibility(View.VISIBLE);
                        setTimer1();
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token",SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "42");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);

        }

    }


    /**
     * Every touch on this screen sets the shared baseActivity.hasClick flag.
     */
    public boolean onTouchEvent(MotionEvent ev) {

        baseActivity.hasClick=true;
        return super.onTouchEvent(ev);
    }
    /**
     * dispatchTouchEvent sees each touch before child views do, so the flag is set even for
     * touches that a button or field consumes.
     */
    public boolean dispatchTouchEvent(MotionEvent me){
        baseActivity.hasClick=true;
        return super.dispatchTouchEvent(me);
    }
}
