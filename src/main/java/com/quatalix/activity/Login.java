/*
 * Runs the sign-in screen. It handles username and password login, an optional second step where
 * the user types a five-digit code, and buttons that hand off to the QR, one-time, register,
 * forgot-password and gov login flows. A login is accepted by Connect directly, or by
 * ConnectVerify after ReConnect has shown the code step. The app then stores the credentials and
 * cas_id in SharedPref and may run a version check. After that, getProfile copies the profile into
 * SharedPref and opens newHome. Every request is a Volley JSON POST that carries the stored token
 * as a header, and statuses -2 or -3 go to setToken instead. The static user, pass, device, rel,
 * progressBar and context fields carry state between these calls, so attemptLogin must fill user,
 * pass and device before Connect runs.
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quatalix.R;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GoTo;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.Version;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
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
 * The static fields below are shared by every Login instance. A newer instance overwrites them,
 * and a response that arrives later reads whatever values were set last.
 */
public class Login extends AppCompatActivity {

    /**
     * This is the no-connection dialog. Its check button is rewired to retry whichever request
     * found the device offline: Connect, getProfile or ConnectGov.
     */
    private static show_connection showConnection;
    private static ProgressBar progressBar;
    /**
     * Holds the typed username after attemptLogin. ReConnect replaces it with the mobile number
     * from the server, which ConnectVerify then sends as "mobile" and stores as "username".
     */
    private static String user;
    /**
     * Filled by attemptLogin with the device name. Connect sends it as "hardware", and getProfile
     * later saves it under "device".
     */
    private static String device;
    /**
     * Holds the password after FormatHelperEn.toEnNumber. Connect sends it, and on success it is
     * stored under "pass".
     */
    private static String pass;
    /**
     * The rel view and progressBar are always passed together to visibility.setVisibility, which
     * shows the busy state while a request is in flight and hides it in the response handlers.
     */
    private static RelativeLayout rel;
    /**
     * Points at the current activity. onCreate assigns it before anything else, because the theme
     * lookups use it.
     */
    private static Context context;
    TextView home,qrLogin,govLogin,loginOnce;
    private EditText usernameView;
    private EditText passwordView;
    /**
     * Keeps the last Firebase token seen. If a task result comes back null, the previous value is
     * written to SharedPref again.
     */
    private String register_id;
    View divider1,divider2;

    TextView verifyNumber;
    LinearLayout email_login_form,verificationLayout;
    ScrollView loginLayout;
    /**
     * The running one-minute countdown for the code step. setTimer cancels it before starting a
     * new one.
     */
    CountDownTimer timerC;
    /**
     * Copied from the launching intent's extras. getProfile forwards them to newHome when they are
     * non-null.
     */
    String link,param;
    /**
     * The five single-character fields of the verification code. Their watchers move focus between
     * them, and ConnectVerify joins them in order 1 to 5.
     */
    EditText txtVerifyCode1, txtVerifyCode2, txtVerifyCode3, txtVerifyCode4, txtVerifyCode5;
    Button btnResend, btnVerify;
    TextView timer;
    /**
     * A horizontal bar that setTimer drains from 100 to 0 over the countdown.
     */
    ProgressBar progressBarH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The theme must be set before setContentView so the inflated layout uses it. Any stored
        // value other than the five named ones falls back to AppThemeRed.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);

        setContentView(R.layout.activity_login);

        showConnection = new show_connection(this);

        rel = findViewById(R.id.rel);
        context = this;
        progressBar = findViewById(R.id.progressBar);
        btnResend = findViewById(R.id.btnReSend);
        progressBarH = findViewById(R.id.progress_horizontal);
        progressBar.setVisibility(View.INVISIBLE);

        // Wipes the stored session and profile values, and sets startpage to "l". Data from an
        // earlier user is therefore gone before this login starts.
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

        usernameView = (EditText) findViewById(R.id.name);
        loginLayout = findViewById(R.id.login_form);

        verifyNumber = findViewById(R.id.verifyCode);

        email_login_form = findViewById(R.id.email_login_form);
        verificationLayout = findViewById(R.id.verificationLayout);

        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);


        home = (TextView) findViewById(R.id.home);
        // The home shortcut is shown only when the stored software is "kiosk". In every other case
        // it keeps the visibility set in the layout.
        if(SharedPref.getDefaults("software", context).equals("kiosk")){
            home.setVisibility(View.VISIBLE);
        }

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, newHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        passwordView = (EditText) findViewById(R.id.password);

        timer = findViewById(R.id.timer);

        // This filter is shared by the username and password fields. Android calls it for each
        // insertion, and it returns either the text to keep or "" to drop the insertion.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Only the last character of the inserted text is checked against the
            // allowed-character string. A paste is therefore accepted or rejected as a whole,
            // based on its final character.
            if (source != null && source.length() != 0 && !"0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ !@#$%^&*()_+\\\\\\\\-=\\\\\\\\[\\\\\\\\]{};\\\\\\':\\\\\"\\\\\\\\|,.<>\\\\\\\\/?~÷×]+$/ . _".contains(source.subSequence(source.length() - 1, source.length()))) {
                show_toast.show(this,"کاربر گرامی!","لطفا صفحه کلید خود را انگلیسی نمایید.", Toast.LENGTH_LONG);
                // Returning an empty string discards the insertion entirely, so the field keeps
                // its old text and only the warning toast appears.
                return "";
            }
            else
                return source;
        };

        // The password field uses the same filter, so both fields reject the same keyboard input.
        usernameView.setFilters(new InputFilter[]{filter});
        passwordView.setFilters(new InputFilter[]{filter});

        passwordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            // The hardware Enter key, or the IME Done or Search action, submits the form.
            // Returning true consumes the event so the keyboard does not handle it again.
            if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_SEARCH) {
                attemptLogin();
                return true;
            }
            return false;
        });
        govLogin = findViewById(R.id.govLogin);
        govLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shared dialog and this activity into ConnectGov. ConnectGov uses them
                // for retries and for the token and login helpers.
                ConnectGov(showConnection,Login.this);
            }
        });
        qrLogin = findViewById(R.id.qrLogin);
        qrLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, qrGenerator.class);
                // The activity finishes before the QR screen starts, so Back from that screen does
                // not return here.
                finish();
                startActivity(intent);
            }
        });
        TextView register = (TextView) findViewById(R.id.register);
        // Only the exact stored value "f" hides the register option. Any other value shows it.
        if (SharedPref.getDefaults("hasRegister", context).equals("f")) {
            register.setVisibility(View.GONE);
        }else {
            register.setVisibility(View.VISIBLE);
        }

        /*OTP*/
        loginOnce = findViewById(R.id.loginOnce);
        // Opens the one-time login screen and closes this one. Whatever is typed in the username
        // field is carried over as the "user" extra.
        loginOnce.setOnClickListener(v -> {
            Intent i = new Intent(Login.this, LoginOnce.class);
            if(!usernameView.getText().toString().equals(""))
                i.putExtra("user",usernameView.getText().toString());
            finish();
            startActivity(i);
        });

        TextView forget = (TextView) findViewById(R.id.forget);
        // Register receives the typed username, if there is one, along with the fixed type
        // "mobile".
        register.setOnClickListener(v -> {

            Intent i = new Intent(Login.this, Register.class);
            if(!usernameView.getText().toString().equals(""))
                i.putExtra("user",usernameView.getText().toString());
            i.putExtra("type","mobile");
            finish();
            startActivity(i);

        });

        // Forgot-password opens without any extras.
        forget.setOnClickListener(v -> {
            Intent intent = new Intent(Login.this, ForgetPassword.class);

            finish();
            startActivity(intent);
        });
        final ImageView showpass = (ImageView) findViewById(R.id.showpass);
        showpass.setOnClickListener(v -> {
            // Checks whether the field currently uses the shared PasswordTransformationMethod
            // instance. If so, it switches to showing the text; otherwise it masks the text again,
            // and the eye icon changes to match.
            if (passwordView.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                showpass.setImageResource(R.drawable.ic_visibility_off);
                //Show Password
                passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showpass.setImageResource(R.drawable.ic_visibility);
                //Hide Password
                passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        // The sign-in button and the keyboard action both go through attemptLogin, so validation
        // happens in one place.
        Button mSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mSignInButton.setOnClickListener(v -> attemptLogin());

        // The extras may carry a deep link, its parameter and a notification page. Any of them can
        // be absent.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.get("link")!=null)
                link = bundle.getString("link");

            if(bundle.getString("param")!=null)
                param = bundle.getString("param");

            //show_notif
            String page_value = bundle.getString("page_value");
            // A page_value extra is passed to show_notif.show straight away, without waiting for
            // login.
            if(page_value != null)
                show_notif.show(this,page_value, null);
        }
        // Counts how many of the forget and QR options are visible, and decides which dividers to
        // show. Gov login is not counted.
        int showCount = 0;

        if (SharedPref.getDefaults("hasGov", context).equals("f")) {
            govLogin.setVisibility(View.GONE);
        }else
            govLogin.setVisibility(View.VISIBLE);

        if (SharedPref.getDefaults("hasForget", context).equals("f")) {
            forget.setVisibility(View.GONE);
        }else {
            showCount++;
            forget.setVisibility(View.VISIBLE);
        }

        if (SharedPref.getDefaults("hasQr", context).equals("f")) {
            qrLogin.setVisibility(View.GONE);
        }else {
            qrLogin.setVisibility(View.VISIBLE);
            showCount++;
        }

        // divider1 sits between forget and QR, so it shows only when both are visible. For
        // example, forget visible and QR hidden gives showCount 1, which hides it.
        if (showCount == 2)
            divider1.setVisibility(View.VISIBLE);
        else
            divider1.setVisibility(View.GONE);

        // When OTP is off, its link and divider2 are both hidden. When it is on, divider2
        // separates it from forget or QR, and shows only if at least one of them is visible.
        if (SharedPref.getDefaults("hasOtp", context).equals("f")) {
            divider2.setVisibility(View.GONE);
            loginOnce.setVisibility(View.GONE);
        }else {
            if(showCount > 0)
                divider2.setVisibility(View.VISIBLE);
            else
                divider2.setVisibility(View.GONE);

            loginOnce.setVisibility(View.VISIBLE);
        }


        // Fetches the Firebase instance token asynchronously and stores it as register_id. The
        // login requests read that stored value when they are built.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {
                        // A successful task with a null result leaves register_id unchanged, and
                        // the unchanged value is still written to SharedPref.
                        if(task.getResult()!=null){
                            register_id = task.getResult().getToken();
                        }
                        SharedPref.setDefaults("register_id",register_id,Login.this);

                        // Load runs only while SharedPref reports first-time, and only after the
                        // token is stored, so it sends the new register_id.
                        if(SharedPref.isFirsttime(Login.this)) {
                            Load(Login.this);
                        }

                    }
                });

        // Subscribes the device to the "quatalix" topic. The completion listener only evaluates
        // the result and does nothing with it.
        FirebaseMessaging.getInstance().subscribeToTopic("quatalix")
                .addOnCompleteListener(task -> task.isSuccessful());

        btnVerify = findViewById(R.id.btnVerify);
        txtVerifyCode1 = findViewById(R.id.txtVerifyCode1);
        txtVerifyCode2 = findViewById(R.id.txtVerifyCode2);
        txtVerifyCode3 = findViewById(R.id.txtVerifyCode3);
        txtVerifyCode4 = findViewById(R.id.txtVerifyCode4);
        txtVerifyCode5 = findViewById(R.id.txtVerifyCode5);

        // The first code field also controls the verify button. The button is enabled with the
        // active background when the field has text, and greyed out when it is empty.
        txtVerifyCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    btnVerify.setEnabled(true);
                    btnVerify.setBackgroundResource(R.drawable.box_button);
                } else {
                    btnVerify.setEnabled(false);
                    btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                }
                // One character typed moves focus to the next field, so the code can be typed
                // without tapping each box.
                if (s.length() == 1) {
                    txtVerifyCode1.clearFocus();
                    txtVerifyCode2.requestFocus();
                }

            }
        });

        // Fields 2 to 4 follow the same pattern. A single character advances focus, and emptying
        // the field moves back one field with the cursor at the end of its text.
        txtVerifyCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode3.requestFocus();
                } else if (s.length() == 0) {
                    // Moving back with the caret at the end means the next backspace deletes the
                    // previous digit.
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode1.requestFocus();
                    txtVerifyCode1.setSelection(txtVerifyCode1.getText().length());
                }
            }
        });

        // The watcher on field 3 works the same way, between fields 2 and 4.
        txtVerifyCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode4.requestFocus();
                } else if (s.length() == 0) {
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode2.requestFocus();
                    txtVerifyCode2.setSelection(txtVerifyCode2.getText().length());
                }
            }
        });

        // The watcher on field 4 works the same way, between fields 3 and 5.
        txtVerifyCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode5.requestFocus();
                } else if (s.length() == 0) {
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode3.requestFocus();
                    txtVerifyCode3.setSelection(txtVerifyCode3.getText().length());
                }
            }
        });

        // The last field submits instead of advancing. Typing its character calls ConnectVerify at
        // once, without checking that fields 1 to 4 are filled.
        txtVerifyCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This automatic submit runs every time field 5 becomes one character long,
                // including when the user re-enters it after a failed attempt.
                if (s.length() == 1) {
                    ConnectVerify();
                } else if (s.length() == 0) {
                    txtVerifyCode5.clearFocus();
                    txtVerifyCode4.requestFocus();
                    txtVerifyCode4.setSelection(txtVerifyCode4.getText().length());
                }
            }
        });

        btnVerify.setOnClickListener(view -> {
            // The manual verify button submits only if all five fields are non-empty. Otherwise it
            // shows a toast and sends nothing.
            if (!txtVerifyCode1.getText().toString().equals("") && !txtVerifyCode2.getText().toString().equals("") && !txtVerifyCode3.getText().toString().equals("") && !txtVerifyCode4.getText().toString().equals("") && !txtVerifyCode5.getText().toString().equals("")) {
                ConnectVerify();
            } else {
                show_toast.show(context, "کاربر گرامی!", "لطفا کد تایید را درست وارد کنید.", Toast.LENGTH_LONG);
            }
        });

    }

    /**
     * Sends the five-digit code for the number stored in user. If the status is accepted, it saves
     * the login and goes on to the version check and getProfile, like Connect does.
     */
    public void ConnectVerify() {

        // Hides the soft keyboard. If no view has focus, requireNonNull throws, and the catch
        // block swallows that so the request still goes out.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(Objects.requireNonNull(this.getCurrentFocus())
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {}

        if (hasConnection.isConnected(context)) {

            visibility.setVisibility(rel, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            // The digits are joined in field order; for example, fields holding 1, 2, 3, 4 and 5
            // give the code "12345". The result then passes through FormatHelperEn.toEnNumber.
            params.put("code", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()));
            // The number here is the one ReConnect put into user, not necessarily the name that
            // was typed.
            params.put("mobile", user);
            params.put("hardware", Devices.getDeviceName());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            params.put("ip", "");
            params.put("register_id", SharedPref.getDefaults("register_id", context));
            JSONObject parameters = new JSONObject(params);

            // Appends the current time in milliseconds, so each request has a different URL.
            JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/vreify?t=" + System.currentTimeMillis(), parameters, response -> {

                // The progress state is cleared first, so every path below, including a JSON
                // error, ends with the form usable again.
                visibility.setVisibility(rel, progressBar, false);
                try {
                    final int status = response.getInt("status");
                    Log.e("res", response.toString());
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Statuses -2 and -3 go to setToken, and nothing is stored. Every other status
                    // goes to StatusHandler.Status, and only a true result continues.
                    if (status == -2 || status == -3) {
                        //update token
                        new setToken().Connect(context, 198);
                    } else if (StatusHandler.Status(context, rel, status, true, message)) {
                        // After the code step, the stored "pass" is the verification code just
                        // entered, not the typed password.
                        SharedPref.setDefaults("username", user, context);
                        SharedPref.setDefaults("pass", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()), context);
                        SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);

                        String current = response.getString("current");
                        String obsolete = response.getString("obsolete");

                        // The version check runs only when both current and obsolete are non-empty
                        // and are not the literal text "null". For example, current "5" with
                        // obsolete "null" skips it and goes straight to getProfile.
                        if (!current.equals("") && !obsolete.equals("") && !current.equals("null") && !obsolete.equals("null")) {
                            //CheckVersion
                            Version v = new Version();
                            v.CheckVersion(context, response.getInt("current"), response.getInt("obsolete"), response.getString("updateUrl"));

                            // After CheckVersion, a STATUS of "USELESS" stops the flow here, so no
                            // profile is fetched and newHome never opens.
                            if (!v.STATUS.equals("USELESS")) {
                                getProfile();
                            }
                        } else {
                            getProfile();
                        }
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field anywhere in the response ends up here. Values
                    // stored before the failing read stay stored.
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                }
            }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {
                // Every request in this class sends the stored token in a "token" header. The
                // value is read when Volley asks for the headers, not when the request is built.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            // The request is queued on the app-wide queue under its own tag.
            MyApplication.getInstance(context).addToRequestQueue(versionRequest, "53");

        } else
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), Toast.LENGTH_LONG);
    }

    /**
     * Reads the form into the static user, pass and device fields, and validates it before calling
     * Connect.
     */
    private void attemptLogin() {

        user = usernameView.getText().toString();
        // The password passes through FormatHelperEn.toEnNumber before it is checked or sent.
        pass = FormatHelperEn.toEnNumber(passwordView.getText().toString());
        device = Devices.getDeviceName();


        // The username is checked first. If both fields are empty, only the username error is
        // shown, and Connect never runs with an empty field.
        if (TextUtils.isEmpty(user)) {
            usernameView.setError(getString(R.string.error_field_required));
        } else if (TextUtils.isEmpty(pass)) {
            passwordView.setError(getString(R.string.error_field_required));
        } else {
            Connect();
        }

    }

    /**
     * Registers the device with the server. onCreate calls it only while SharedPref reports
     * first-time, and the response decides whether that flag stays set.
     */
    public void Load(Context context){
        final Map<String, String> params = new HashMap<>();
        params.put("register_id", SharedPref.getDefaults("register_id", context));
        params.put("hardware", "mobile");
        params.put("model", Devices.getDeviceName());
        // Sends the platform's ANDROID_ID as hardware_id, next to the model name and app version.
        params.put("hardware_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("os", "android");
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("software", SharedPref.getDefaults("software", context));
        params.put("software_ver", SharedPref.getDefaults("version", context));
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/system/load?t=" + System.currentTimeMillis(), parameters, response -> {
            try {
                final int status = response.getInt("status");
                // Statuses -2 and -3 start a token update, but the first-time flag below is still
                // written for them.
                if(status == -2 || status == -3){
                    //update token
                    new setToken().Connect(context, 199);
                }
                // The status is compared here as text. Only "8" clears the first-time flag, and
                // any other status, including -2, leaves it true.
                SharedPref.setFirsttime(context, !response.getString("status").equals("8"));
            } catch (JSONException e) {
                // If the response cannot be parsed, the device stays marked first-time. A failed
                // network call leaves the flag untouched, because the error listener is empty.
                SharedPref.setFirsttime(context, true);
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

        // Access the RequestQueue through your singleton class.
        MyApplication.getInstance(context).addToRequestQueue(versionRequest,"48");
    }

    /**
     * Posts the username and password login. Depending on the response, it stops, asks for the
     * two-level code via ReConnect, or fetches the profile.
     */
    public void Connect() {
        // Marks this as a password login rather than a one-time login before anything is sent. The
        // mark is set even when the device is offline.
        SharedPref.setDefaults("isOnce","f",context);
        if (hasConnection.isConnected(Login.this)) {

            // If the offline dialog is still open from an earlier failed attempt, it is closed
            // before retrying.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            visibility.setVisibility(rel, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            // The body uses the static user, device and pass fields, so attemptLogin must have run
            // first.
            params.put("username", user);
            params.put("hardware", device);
            params.put("password", pass);
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", Login.this));
            params.put("software_ver", SharedPref.getDefaults("version", Login.this));
            params.put("register_id", SharedPref.getDefaults("register_id", Login.this));

            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login" + "?t=" + System.currentTimeMillis(), parameters, response -> {

                try {

                    final int status = response.getInt("status");
                    Log.e("result", String.valueOf(response));
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Token statuses go to setToken. Every other status goes to
                    // StatusHandler.Status, and a false result only clears the progress bar.
                    if (status == -2 || status == -3) {
                        //update token
                        new setToken().Connect(Login.this, 200);
                    }else if(StatusHandler.Status(context,rel, status,true, message)) {
                        // The username, password and cas_id are saved before the version check, so
                        // they stay stored even if the flow stops later.
                        SharedPref.setDefaults("username", user, Login.this);
                        SharedPref.setDefaults("pass", pass, Login.this);
                        SharedPref.setDefaults("cas_id", response.getString("cas_id"), Login.this);

                        String current = response.getString("current");
                        String obsolete = response.getString("obsolete");

                        // This uses the same version-check rule as ConnectVerify: both strings
                        // must be present, non-empty and not the literal "null".
                        if (current != null && obsolete != null && !current.equals("") && !obsolete.equals("") && !current.equals("null") && !obsolete.equals("null")) {
                            //CheckVersion
                            Version v = new Version();
                            v.CheckVersion(context, response.getInt("current"), response.getInt("obsolete"), response.getString("updateUrl"));


                            // With "two_levels" authentication, the mobile number from the
                            // response goes to ReConnect whatever the version check found. The
                            // progress bar is left visible until ReConnect's own response clears
                            // it.
                            if (response.getString("authentication").equals("two_levels")) {
                                ReConnect(response.getString("mobile"));
                            } else {
                                // Without two-level authentication, a "USELESS" version status
                                // stops the flow before getProfile.
                                if (!v.STATUS.equals("USELESS")) {
                                    getProfile();
                                }
                            }

                        } else {

                            // When no version data is present, the response is still checked for
                            // "two_levels" to choose between the code step and the profile.
                            if (response.getString("authentication").equals("two_levels")) {
                                ReConnect(response.getString("mobile"));
                            } else {
                                getProfile();
                            }

                        }
                    }else {
                        // A status that StatusHandler rejects only clears the busy state. Any
                        // message is handled by StatusHandler itself.
                        visibility.setVisibility(rel, progressBar, false);
                    }
                } catch (JSONException e) {
                    // If the login response cannot be parsed, the busy state is cleared and a
                    // generic error toast is shown.
                    Log.e("e", String.valueOf(e));
                    visibility.setVisibility(rel, progressBar, false);
                    show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);
                }
            }, error -> {

                // Network and server errors go through the same path: the busy state is cleared
                // and a generic error toast appears.
                Log.e("e", String.valueOf(error));
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), Toast.LENGTH_LONG);

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(versionRequest, "49");

        } else {

            // When offline, the connection dialog is shown, and its check button closes it and
            // calls Connect again with the same static credentials.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect();
            });

        }

    }

    /**
     * Sends the first Back press through onBackPressed and consumes it. Repeated key events from
     * holding Back fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving the code step returns to the login form. From the form itself, Back opens newHome as
     * a new task and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The code-step panel is checked here, so Back from the code entry shows the login layout
        // again rather than leaving straight away.
        if (verificationLayout.getVisibility() ==  View.VISIBLE){
            verificationLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }else{

            Intent intent = new Intent(context,newHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
            finish();

        }

    }

    ///////////////////////////////////// getProfile ///////////////////////////////////////////////
    public void getProfile() {

        // Fetches the profile for the stored cas_id, copies its fields into SharedPref, and then
        // replaces this screen with newHome.
        if (hasConnection.isConnected(context)) {

            visibility.setVisibility(rel, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            // cas_id was stored by Connect or ConnectVerify just before this call.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject parameters = new JSONObject(params);
            Log.e("p", parameters.toString());
            JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), parameters, response -> {
                visibility.setVisibility(rel, progressBar, false);

                try {
                    Log.e("profile_res", response.toString());
                    final int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The same token-status handling applies here: -2 or -3 go to setToken, and
                    // anything else must pass StatusHandler.Status before any field is saved.
                    if (status == -2 || status == -3) {
                        //update token
                        new setToken().Connect(context, 201);
                    }else if(StatusHandler.Status(context,rel, status,true, message)) {

                        // The device value comes from the static field that attemptLogin filled,
                        // not from the response.
                        SharedPref.setDefaults("device", device, context);
                        SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                        SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                        SharedPref.setDefaults("city", response.getString("city"), context);
                        SharedPref.setDefaults("email", response.getString("email"), context);
                        SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                        SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                        SharedPref.setDefaults("gender", response.getString("gender"), context);
                        // The server's "price" field is stored under the key "userCash".
                        SharedPref.setDefaults("userCash",response.getString("price"),context);

                        SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                        SharedPref.setDefaults("groups_alias", response.getString("groups_alias"), context);
                        SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                        SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);
                        SharedPref.setDefaults("successor_id", response.getString("successor_id"), context);

                        SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                        SharedPref.setDefaults("charts_title", response.getString("charts_title"), context);
                        SharedPref.setDefaults("users_id", response.getString("users_id"), context);
                        SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);
                        SharedPref.setDefaults("tel", response.getString("tel"), context);
                        SharedPref.setDefaults("zipcode", response.getString("zipcode"), context);
                        SharedPref.setDefaults("fax", response.getString("fax"), context);
                        SharedPref.setDefaults("user_type", response.getString("type"), context);
                        SharedPref.setDefaults("level", response.getString("level"), context);

                        // supervisor and geographic_coordinates are read from the nested
                        // "facilities" object. If that object is missing, a JSONException is
                        // thrown, and the fields saved above it stay stored.
                        JSONObject facilities = response.getJSONObject("facilities");
                        SharedPref.setDefaults("supervisor", facilities.getString("supervisor"), context);
                        SharedPref.setDefaults("geographic_coordinates", facilities.getString("geographic_coordinates"), context);


                        // The remaining fields follow the same pattern, each copied into
                        // SharedPref. A missing key stops the copying at that point.
                        SharedPref.setDefaults("rating", response.getString("rating"), context);
                        SharedPref.setDefaults("address", response.getString("address"), context);
                        SharedPref.setDefaults("name", response.getString("name"), context);
                        SharedPref.setDefaults("family", response.getString("family"), context);
                        SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                        SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);

                        SharedPref.setDefaults("alias", response.getString("alias"), context);

                        // newHome is opened as a new task. The link and param from this screen's
                        // own intent are forwarded, so a deep link survives the login.
                        Intent intent = new Intent(context, newHome.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (link!=null){
                            intent.putExtra("link",link);
                        }
                        if (param!=null){
                            intent.putExtra("param",param);
                        }

                        ((Activity) context).finish();
                        // The login activity is finished before newHome starts, so Back from home
                        // does not return to the login form.
                        startActivity(intent);
                    }
                    else
                        visibility.setVisibility(rel, progressBar, false);
                } catch (JSONException e) {
                    // Unlike the other failure paths, a parse error here does not call
                    // visibility.setVisibility again. The progress bar stays as it was set at the
                    // start of the response.
                    show_toast.show(context,"کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                }
            }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context,"کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token",Login.this));
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(versionRequest, "50");
        } else {
            // When offline, the busy state is cleared and the connection dialog is shown. Its
            // retry button runs Connect, which repeats the whole password login, not just the
            // profile fetch.
            visibility.setVisibility(rel, progressBar, false);
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect();
            });
        }
    }

    /**
     * Asks the server for a login token for the gov option. On success, it stores that token as
     * cas_id_temp and opens it in an external browser.
     */
    public void ConnectGov(show_connection sh, Context c) {

        if (hasConnection.isConnected(c)) {

            // The dismiss check uses the static showConnection, not the sh argument. The two are
            // the same object only when called from the gov button.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            visibility.setVisibility(rel, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            // No user credentials are sent, only the device and app details and register_id.
            params.put("register_id", SharedPref.getDefaults("register_id", c));
            params.put("hardware", "mobile");
            params.put("os", "android");
            params.put("ip", "");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", c));
            params.put("software_ver", SharedPref.getDefaults("version", c));

            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());

            // The response is handled in this order: status 2 first starts setLogin, then the same
            // status is also checked against the token statuses and StatusHandler.
            JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/qrcode/generator" + "?t=" + System.currentTimeMillis(), parameters, response -> {

                visibility.setVisibility(rel, progressBar, false);
                try {

                    final int status = response.getInt("status");
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 passes the dialog to setLogin and calls its Connect, and the checks
                    // below still run for this same response.
                    if (status == 2) {
                        setLogin.showConnection = sh;
                        new setLogin().Connect(c, 0);
                    }

                    // setToken receives the dialog before Connect is called, like setLogin does
                    // for status 2.
                    if (status == -2 || status == -3) {
                        //update token
                        setToken.showConnection = sh;
                        new setToken().Connect(context, 202);
                    }else if(StatusHandler.Status(c,rel, status,false, message)) {
                        // StatusHandler.Status is called with false here, where the other requests
                        // pass true.
                        try {

                            // The token is kept as cas_id_temp, not cas_id, so the stored login
                            // cas_id is not overwritten at this point.
                            SharedPref.setDefaults("cas_id_temp", response.getString("cas_id"), c);

                            // Opens the external login address with the returned cas_id as its
                            // token parameter. GoTo.ShowBrowsersExceptMyApp offers the browsers
                            // other than this app.
                            GoTo.ShowBrowsersExceptMyApp(c, "https://sso.city-portal.example/execute/login/myiran1?token="+response.getString("cas_id"));
                        } catch (Exception e) {
                            // Any failure while storing the value or opening the browser is
                            // rethrown unchecked. The JSONException handler below does not catch
                            // it.
                            throw new RuntimeException(e);
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(c, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                }
            }, error -> {

                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(c, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(c).addToRequestQueue(versionRequest, "7");

        } else {

            // When offline, the connection dialog's check button calls ConnectGov again with the
            // same sh and c.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                ConnectGov(sh, c);
            });

        }

    }

    /**
     * Starts the second login step for the given mobile number. If the server replies with any
     * status other than 26, 1, -2 or -3, the code-entry panel replaces the form and the countdown
     * starts.
     */
    public void ReConnect(String mobile) {
        // Overwriting user means ConnectVerify and the stored "username" later use this mobile
        // number rather than the name that was typed.
        Login.user = mobile;
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(Objects.requireNonNull(this.getCurrentFocus())
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {}

        // When offline, only a disconnect toast is shown. There is no retry dialog here.
        if (hasConnection.isConnected(context)) {

            visibility.setVisibility(rel, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            // Only the mobile number is sent.
            params.put("mobile", user);

            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/resend?t=" + System.currentTimeMillis(), parameters, response -> {

                visibility.setVisibility(rel, progressBar, false);
                try {
                    final int status = response.getInt("status");
                    Log.e("res", response.toString());

                    // Status 26 shows the server's message and leaves the form as it is.
                    if (status == 26) {
                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), Toast.LENGTH_LONG);
                    } else if (status == -2 || status == -3) {
                        //update token
                        setToken.search_mobile = mobile;
                        // Before the token update starts, setToken receives the mobile number
                        // through its search_mobile field.
                        new setToken().Connect(context, 203);
                    } else {
                        // Status 1 does nothing in this branch. Every other status, apart from 26,
                        // -2 and -3 handled above, switches to the code panel.
                        if (status != 1) {

                            // Shows the number the code applies to, which is the value just put
                            // into user.
                            verifyNumber.setText(user);

                            email_login_form.setVisibility(View.GONE);
                            verificationLayout.setVisibility(View.VISIBLE);

                            // The verify button starts disabled and grey. Typing into field 1
                            // re-enables it.
                            btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                            btnVerify.setEnabled(false);
                            timer.setVisibility(View.VISIBLE);
                            // setTimer cancels any countdown still running, so repeated ReConnect
                            // calls never leave two timers running.
                            setTimer();
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                }
            }, error -> {
                visibility.setVisibility(rel, progressBar, false);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token",Login.this));
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(versionRequest, "54");

        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs a one-minute countdown that updates the timer text and the bar. When it ends, the
     * resend button is shown and verify is disabled, provided the code panel is still visible.
     */
    private void setTimer() {

        // Cancelling the old timer first stops a leftover timer from calling onFinish and hiding
        // the new countdown.
        if (timerC != null) {
            timerC.cancel();
        }

        // The countdown runs for 60000 ms in total, with a tick every 1000 ms.
        timerC = new CountDownTimer(60000, 1000) {
            // 60000 = 1min
            public void onTick(long millisUntilFinished) {

                // The zoom animation is loaded and attached again on every tick, so the timer text
                // pulses once per second.
                Animation zoomInOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_out);
                timer.setAnimation(zoomInOutAnimation);

                // The remaining milliseconds are shown as whole seconds after "00:" and passed
                // through FormatHelper.toPersianNumber. For example, 45000 ms remaining gives
                // "00:45".
                timer.setText(FormatHelper.toPersianNumber("00:"+String.valueOf(millisUntilFinished / 1000)));

                // The bar shows the share of time left as a percentage. For example, 45000 * 100 /
                // 60000 = 75, and 6000 ms left gives 10.
                progressBarH.setProgress((int) (millisUntilFinished * 100 / 60000));
            }

            // When time runs out, the timer is hidden and the bar is set to zero. The resend
            // button appears only if the user is still on the code step.
            public void onFinish() {
                timer.setVisibility(View.GONE);
                progressBarH.setProgress(0);

                // If the user has already left the code panel, for example with Back, onFinish
                // only clears the timer and the bar.
                if (verificationLayout.getVisibility() == View.VISIBLE) {
                    btnResend.setVisibility(View.VISIBLE);

                    btnVerify.setEnabled(false);
                    btnVerify.setBackgroundResource(R.drawable.box_button_gray);
                }
            }

        }.start();
    }

}
