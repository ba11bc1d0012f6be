/*
 * Runs a two-step sign-up screen. The user enters a mobile number (or an email when the launching
 * intent asks for it), accepts the terms, and Connect posts it to the register endpoint; most
 * replies swap the form for five one-digit code boxes and start a 60-second countdown.
 * ConnectVerify posts the joined code with the same user value. On success it stores the user,
 * code and register type in SharedPref and in static fields of registerInquiry and setProfile,
 * then opens registerInquiry. The "startpage" preference records which step is showing ("l" or
 * "v"), and every request sends the stored "token" header.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quatalix.R;
import com.quatalix.custom_view.MultiRowsRadioGroup;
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

public class Register extends AppCompatActivity {

    /**
     * Terms checkbox; attemptLogin sends nothing until it is checked.
     */
    CheckBox condition;
    /**
     * Container for the code-entry step; setTimer's onFinish also reads its visibility to decide
     * whether to show the resend button.
     */
    LinearLayout verificationLayout;
    /**
     * verifyNumber echoes the value the code was sent to; timer shows the seconds left in the
     * countdown.
     */
    TextView verifyNumber,timer;
    LinearLayout registerLayout;
    private EditText email;
    TextView txtTitle;
    /**
     * The five code digit boxes, read in order 1 to 5 and concatenated whenever the code is sent
     * or stored.
     */
    static EditText txtVerifyCode1,txtVerifyCode2,txtVerifyCode3,txtVerifyCode4,txtVerifyCode5;
    private RelativeLayout rel;
    TextView txtCondition,home;
    Button btnVerify,btnResend;
    Button btnEdit;
    TextView login;
    /**
     * Filled by attemptLogin from the mobile or email field, then sent as the "mobile" parameter
     * by Connect, ConnectEmail, ConnectVerify and ReConnect; being static it is shared by every
     * instance of this activity.
     */
    private static String user;
    private EditText mobile;
    private ProgressBar progressBar;
    /**
     * Firebase instance token, copied into the "register_id" preference and read back by Load.
     */
    private String register_id;
    private show_connection showConnection;
    /**
     * Either "real" or "legal", set by the radio group; sent as user_type and saved after a
     * successful verification.
     */
    String registerType="real";
    /**
     * Starts as "mobile" and may be replaced by the "type" intent extra; attemptLogin reads the
     * email field for any value other than "mobile".
     */
    String type="mobile";
    MultiRowsRadioGroup radioGroup;
    /**
     * Set to the current activity in onCreate; listeners, the background watcher thread and
     * network callbacks use it for toasts, preferences and runOnUiThread.
     */
    private static Context context;
    /**
     * The running countdown; setTimer cancels it before creating a new one so only one timer ticks
     * at a time.
     */
    CountDownTimer timerC;
    /**
     * Horizontal bar that drains from 100 to 0 over the countdown.
     */
    ProgressBar progressBarH;

    /**
     * Applies the theme, clears stored session and profile keys, wires every listener, decides
     * which step to show, applies intent extras and requests the Firebase token, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the theme lookup because those SharedPref reads use it.
        context=this;
        // The theme must be set before setContentView inflates the layout; any "theme" value not
        // matched here falls through to the red theme.
        if(SharedPref.getDefaults("theme",this).equals("blue"))
                setTheme(R.style.AppThemenormal);
        else if(SharedPref.getDefaults("theme",context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if(SharedPref.getDefaults("theme",context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if(SharedPref.getDefaults("theme",context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if(SharedPref.getDefaults("theme",context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_register);
        showConnection=new show_connection(this);
        rel=findViewById(R.id.rel);
        context=this;
        txtTitle=findViewById(R.id.textView9);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        // On a fresh launch startpage is reset to "l", so the code step further down is only
        // restored when the activity is recreated with saved state. The session and profile keys
        // here and on the next lines are cleared on every creation, including recreation.
        if(savedInstanceState==null){SharedPref.setDefaults("startpage","l",this);}SharedPref.setDefaults("urlmain",null,this);SharedPref.setDefaults("url",null,this);SharedPref.setDefaults("cas_id",null,this);SharedPref.setDefaults("username",null,this);
        SharedPref.setDefaults("device",null,this);SharedPref.setDefaults("name",null,this);SharedPref.setDefaults("family",null,this);
        SharedPref.setDefaults("gender",null,this);SharedPref.setDefaults("groups_name",null,this);SharedPref.setDefaults("date_of_brith",null,this);
        SharedPref.setDefaults("save_pic",null,this);SharedPref.setDefaults("national_code",null,this);
        mobile=findViewById(R.id.mobile);
        // The watcher is attached from a background thread, so its changes to the field are posted
        // back through runOnUiThread.
        Thread tj=new Thread(new Runnable() {
            @Override
            public void run() {
                mobile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        // Enforces a leading "09" after converting the text with
                        // FormatHelperEn.toEnNumber. Example: typing "5" gives length 1 and not
                        // "0", so the field is emptied; typing "0" then "8" gives "08", so the
                        // field is cut back to "0". The setText calls fire this watcher again, but
                        // with length 0 or with "0", neither of which matches a branch, so it does
                        // not loop.
                        if (s.length() == 1 && !FormatHelperEn.toEnNumber(s.toString()).equals("0")) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                public void run() {
                                    mobile.setText("");
                                    show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                }
                            });

                        } else if (s.length() == 2 && !FormatHelperEn.toEnNumber(s.toString()).equals("09")) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                public void run() {
                                    mobile.setText(s.toString().substring(0, 1));
                                    show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                    // setText puts the cursor at the start, so it is moved back to
                                    // the end for the next digit.
                                    mobile.setSelection(mobile.getText().toString().length());
                                }
                            });
                        }
                    }
                });
            }
        });
        tj.start();
        home=findViewById(R.id.home);
        // The home shortcut is shown only when the "software" preference is "kiosk"; tapping it
        // opens newHome without finishing this screen.
        if(SharedPref.getDefaults("software",context).equals("kiosk"))
            home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context, newHome.class);
                startActivity(i);
            }
        });
        email=findViewById(R.id.email);
        verificationLayout=findViewById(R.id.verificationLayout);
        verifyNumber=findViewById(R.id.verifyCode);
        registerLayout=findViewById(R.id.registerLayout);
        btnResend=findViewById(R.id.btnReSend);
        condition=findViewById(R.id.condition);
        txtCondition=findViewById(R.id.txtCondition);
        txtCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new show_condition(Register.this,"قوانین و شرایط استفاده از خدمات محلات من");
            }
        });
        radioGroup=findViewById(R.id.radioGroup);
        // Any other checked id leaves registerType unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.real)
                    registerType="real";
                else if(checkedId==R.id.legal)
                    registerType="legal";
            }
        });
        login=findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for Login finishes this activity so back does not return here.
                Intent i=new Intent(Register.this,Login.class);
                startActivity(i);
                finish();

            }
        });
        txtVerifyCode1=findViewById(R.id.txtVerifyCode1);
        txtVerifyCode2=findViewById(R.id.txtVerifyCode2);
        txtVerifyCode3=findViewById(R.id.txtVerifyCode3);
        txtVerifyCode4=findViewById(R.id.txtVerifyCode4);
        txtVerifyCode5=findViewById(R.id.txtVerifyCode5);
        // The first box enables and restyles the verify button as soon as it holds text; since
        // there is no earlier box, it has no branch for moving backwards.
        txtVerifyCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0)
                {
                    btnVerify.setEnabled(true);
                    btnVerify.setBackgroundResource(R.drawable.box_button);
                }
                if(s.length() == 1)
                {
                    //Move focus to next EditText
                    txtVerifyCode1.clearFocus();
                    txtVerifyCode2.requestFocus();
                }
            }
        });
        // Boxes 2 to 4 move focus forward on one character and back to the previous box when
        // emptied, with the cursor at its end so further backspaces keep clearing there. A box
        // holding more than one character matches neither branch.
        txtVerifyCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1)
                {
                    //Move focus to next EditText
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode3.requestFocus();
                }else if(s.length() == 0)
                {
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode1.requestFocus();
                    txtVerifyCode1.setSelection(txtVerifyCode1.getText().length());
                }
            }
        });
        txtVerifyCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1)
                {
                    //Move focus to next EditText
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode4.requestFocus();
                }else if(s.length() == 0)
                {
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode2.requestFocus();
                    txtVerifyCode2.setSelection(txtVerifyCode2.getText().length());
                }
            }
        });
        txtVerifyCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1)
                {
                    //Move focus to next EditText
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode5.requestFocus();
                }else if(s.length() == 0)
                {
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode3.requestFocus();
                    txtVerifyCode3.setSelection(txtVerifyCode3.getText().length());
                }
            }

        });
        txtVerifyCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Filling the last box calls ConnectVerify at once, with no button press; emptying it
            // returns focus to box 4.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1)
                {
                    ConnectVerify();
                }else if(s.length() == 0)
                {
                    txtVerifyCode5.clearFocus();
                    txtVerifyCode4.requestFocus();
                    txtVerifyCode4.setSelection(txtVerifyCode4.getText().length());
                }
            }
        });
        // "v" is saved after a successful Connect or ReConnect, so a recreated activity reopens on
        // the code step with resend offered in place of a running timer.
        if(SharedPref.getDefaults("startpage",this).equals("v"))
        {
            verificationLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            btnResend.setVisibility(View.VISIBLE);
        }else
        {
            SharedPref.setDefaults("startpage","l",this);
            btnResend.setVisibility(View.GONE);
        }
        progressBarH=findViewById(R.id.progress_horizontal);
        timer=findViewById(R.id.timer);
        // This lambda runs on click, after btnVerify has been assigned below. The resend button
        // hides itself until the next countdown ends, and the verify button is re-enabled.
        btnResend.setOnClickListener(v -> {
            ReConnect();
            btnResend.setVisibility(View.GONE);
            btnVerify.setEnabled(true);
            btnVerify.setBackgroundResource(R.drawable.box_button);
        });
        btnVerify=findViewById(R.id.btnVerify);
        // Sends only when all five boxes hold text; otherwise a toast asks for the code again.
        btnVerify.setOnClickListener(v -> {
            if(!txtVerifyCode1.getText().toString().equals("") && !txtVerifyCode2.getText().toString().equals("") &&
                    !txtVerifyCode3.getText().toString().equals("") &&!txtVerifyCode4.getText().toString().equals("") &&
                    !txtVerifyCode5.getText().toString().equals("")) {
                ConnectVerify();
            }else {
                show_toast.show(context,"کاربر گرامی!","لطفا کد تایید را درست وارد کنید.",1);
            }
        });
        btnEdit=findViewById(R.id.edit);
        // Returns to the form without resetting startpage or cancelling the timer; because the
        // code step is now hidden, the timer's onFinish will not show resend.
        btnEdit.setOnClickListener(v -> {
            verificationLayout.setVisibility(View.GONE);
            btnResend.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);

        });
        Button btnRegister = findViewById(R.id.email_sign_in_button);
        btnRegister.setOnClickListener(v -> attemptLogin());
        // "page_value" is shown as a notification and "user" prefills the mobile field. A "type"
        // of "email" hides the mobile field, shows the email field and changes the title.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("page_value");
            if (title != null) {
                show_notif.show(this,title,null);
            }
            if(extras.get("user")!=null)
                mobile.setText(extras.getString("user"));
            if(extras.get("type")!=null) {
                type = extras.getString("type");
                if(type.equals("email")) {
                    mobile.setVisibility(View.GONE);
                    email.setVisibility(View.VISIBLE);
                    txtTitle.setText("پست الکترونیک");
                }
            }
        }
        // The token is saved even when the task result is null, in which case the previous
        // register_id value is written. Load runs only while SharedPref reports a first launch.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if(task.getResult()!=null)
                    register_id=task.getResult().getToken();
                SharedPref.setDefaults("register_id",register_id,this);
                if(SharedPref.isFirsttime(this)){
                    Load(this);
                }
            }
        });
        // The topic subscription's result is not acted on.
        FirebaseMessaging.getInstance().subscribeToTopic("quatalix")
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                    }
                });
    }

    /**
     * Only emptiness is checked here; the 09 prefix rule lives in the mobile watcher. An empty
     * value shows the required-field toast, an unchecked terms box shows the terms toast, and only
     * when both pass does Connect run.
     */
    private void attemptLogin() {
        if (type.equals("mobile")) {
            user=mobile.getText().toString();
        } else {
            user=email.getText().toString();
        }
        if (TextUtils.isEmpty(user)) {
            show_toast.show(this,"کاربر گرامی", getString(R.string.error_field_required),1);
        } else {
            if (!condition.isChecked()) {
                show_toast.show(this,"کاربر گرامی!","اجازه دسترسی با قوانین و شرایط استفاده از سامانه محلات من داده نشده است. ",1);
            } else {
                Connect();
            }
        }
    }

    /**
     * Reports device details to the load endpoint: the Firebase id, the model from Devices,
     * ANDROID_ID as hardware_id, the SDK level as os_ver, and the software name and version from
     * preferences. The reply decides whether later launches call this again.
     */
    public void Load(Context context){
        Map<String, String> params = new HashMap<String, String>();
        params.put("register_id",SharedPref.getDefaults("register_id",context));
        params.put("hardware","mobile");
        params.put("model", Devices.getDeviceName());
        params.put("hardware_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("os","android");
        params.put("os_ver",String.valueOf(Build.VERSION.SDK_INT));
        params.put("software",SharedPref.getDefaults("software",context));
        params.put("software_ver",SharedPref.getDefaults("version",context));
        JSONObject parameters = new JSONObject(params);
        // Appending the current time as t makes every request URL different.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+"v1/system/load?t="+String.valueOf(System.currentTimeMillis()), parameters,
                response -> {
                    try {
                        // A status of "8" clears the first-time flag so Load stops running; any
                        // other status keeps it set, and so does a reply without a status field.
                        // Network errors leave the flag as it was.
                        SharedPref.setFirsttime(context, !response.getString("status").equals("8"));
                        // Status -2 or -3 hands off to setToken with 185; the other requests pass
                        // 186 to 188 for the same case.
                        if(response.getInt("status")==-2||response.getInt("status")==-3){
                            new setToken().Connect(context,185);
                        }
                    } catch (JSONException e) {
                        SharedPref.setFirsttime(context,true);
                    }
                },
                error -> {
                    // load failures are ignored
                }
        ) {
            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token",SharedPref.getDefaults("token",context));
                return params;
            }
        };
        // The "86" tag is passed to the application request queue together with the request.
        MyApplication.getInstance(context).addToRequestQueue(postRequest,"86");
    }

    /**
     * Sets "isOnce" to "f", hides the keyboard, and posts the registration only when hasConnection
     * reports a network; otherwise it shows the disconnect toast.
     */
    public void Connect() {
        SharedPref.setDefaults("isOnce","f",context);
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus can return null when nothing has focus; the resulting exception
                // is swallowed, so the keyboard step is simply skipped.
                Objects.requireNonNull(imm).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ignored){}
        if (hasConnection.isConnected(context)) {
            // The progress state turned on here is turned off at the start of both the response
            // and the error callbacks.
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type","register");
            params.put("mobile",user);
            params.put("user_type",registerType);
            JSONObject parameters = new JSONObject(params);
            Log.e("parameters",parameters.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+"v1/register/mobile?t="+String.valueOf(System.currentTimeMillis()), parameters,
                    response -> {
                        visibility.setVisibility(rel,progressBar,false);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // Status 26 shows the server's own message and status 1 changes
                            // nothing beyond hiding progress. Every other status, for example 0,
                            // moves to the code step, records "v" and starts the countdown.
                            if (status == 26) {
                                show_toast.show(Register.this, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context,186);
                            } else if(status==1){
                            }else
                            {
                                verifyNumber.setText(user);
                                registerLayout.setVisibility(View.GONE);
                                verificationLayout.setVisibility(View.VISIBLE);
                                // Persisting "v" is what lets onCreate reopen the code step after
                                // recreation.
                                SharedPref.setDefaults("startpage","v",this);
                                timer.setVisibility(View.VISIBLE);
                                setTimer();
                            }
                        } catch (JSONException e) {
                            // A reply without an integer status lands here and shows the generic
                            // error toast.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> {
                        visibility.setVisibility(rel,progressBar,false);
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
            ) {
                @Override
                public Map<String, String> getHeaders()  {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token",SharedPref.getDefaults("token",context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(postRequest,"87");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }
    /**
     * Sends the same body to the same register endpoint as Connect, with user under the "mobile"
     * key and the same "87" tag, and handles replies the same way.
     */
    public void ConnectEmail() {
        SharedPref.setDefaults("isOnce","f",context);
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                Objects.requireNonNull(imm).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ignored){}
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type","register");
            params.put("mobile",user);
            params.put("user_type",registerType);
            JSONObject parameters = new JSONObject(params);
            Log.e("parameters",parameters.toString());
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+"v1/register/mobile?t="+String.valueOf(System.currentTimeMillis()), parameters,
                    response -> {
                        visibility.setVisibility(rel,progressBar,false);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            if (status == 26) {
                                show_toast.show(Register.this, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context,186);
                            } else if(status==1){
                            }else
                            {
                                verifyNumber.setText(user);
                                registerLayout.setVisibility(View.GONE);
                                verificationLayout.setVisibility(View.VISIBLE);
                                // The code step and its startpage marker are set exactly as in
                                // Connect.
                                SharedPref.setDefaults("startpage","v",this);
                                timer.setVisibility(View.VISIBLE);
                                setTimer();
                            }
                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> {
                        visibility.setVisibility(rel,progressBar,false);
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
            ) {
                @Override
                public Map<String, String> getHeaders()  {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token",SharedPref.getDefaults("token",context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(postRequest,"87");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }
    /**
     * Only the first back event is routed to onBackPressed; key repeats from a held button go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back always lands on Login: the default handling finishes this screen, then Login is started
     * and finish is called again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, Login.class);
        startActivity(i);
        finish();
    }

    /**
     * Joins the five boxes in order and sends the code with user. Example: boxes 1, 2, 3, 4, 5
     * give "12345" after FormatHelperEn.toEnNumber. Status -2 or -3 hands off to setToken; any
     * other status goes to StatusHandler.Status, and only a true result continues to the success
     * path.
     */
    public void ConnectVerify() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                Objects.requireNonNull(imm).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ignored){}
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString()+txtVerifyCode2.getText().toString()+txtVerifyCode3.getText().toString()+txtVerifyCode4.getText().toString()+txtVerifyCode5.getText().toString()));
            params.put("mobile",user);
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+"v1/register/verify?t="+String.valueOf(System.currentTimeMillis()), parameters,
                    response -> {
                        visibility.setVisibility(rel,progressBar,false);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // "message" is optional; when it is missing, the stack trace is
                            // printed and an empty string is passed to StatusHandler.
                            String message="";
                            try{
                                message=response.getString("message");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (status == -2 || status == -3) {
                                new setToken().Connect(context,187);
                            } else if(StatusHandler.Status(Register.this,rel,status,true,message)){

                                // The verified code is saved as "pass" and "codeR" and copied into
                                // the static codeR of registerInquiry and setProfile. All of these
                                // are set before the activity change, so the next screen can read
                                // them at start.
                                SharedPref.setDefaults("username",user,context);
                                SharedPref.setDefaults("pass",FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString()+txtVerifyCode2.getText().toString()+txtVerifyCode3.getText().toString()+txtVerifyCode4.getText().toString()+txtVerifyCode5.getText().toString()),context);
                                Intent i=new Intent(context,registerInquiry.class);
                                registerInquiry.codeR=FormatHelperEn.toEnNumber(FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString()+txtVerifyCode2.getText().toString()+txtVerifyCode3.getText().toString()+txtVerifyCode4.getText().toString()+txtVerifyCode5.getText().toString()));
                                SharedPref.setDefaults("registerType",registerType,context);
                                // This value comes from the mobile field rather than from user, so
                                // it is not the email in email mode.
                                SharedPref.setDefaults("mobile",mobile.getText().toString(),context);
                                registerInquiry.registerType=registerType;
                                setProfile.codeR=FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString()+txtVerifyCode2.getText().toString()+txtVerifyCode3.getText().toString()+txtVerifyCode4.getText().toString()+txtVerifyCode5.getText().toString());
                                SharedPref.setDefaults("codeR",FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString()+txtVerifyCode2.getText().toString()+txtVerifyCode3.getText().toString()+txtVerifyCode4.getText().toString()+txtVerifyCode5.getText().toString()),this);
                                ((Activity)context).finish();
                                context.startActivity(i);
                            }

                        } catch (JSONException e) {
                            // A reply without an integer status shows the generic error toast and
                            // leaves the user on the code step.
                            show_toast.show(Register.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> {
                        visibility.setVisibility(rel,progressBar,false);
                        show_toast.show(Register.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
            ) {
                @Override
                public Map<String, String> getHeaders()  {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token",SharedPref.getDefaults("token",context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(postRequest,"88");
        } else {
            show_toast.show(Register.this, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }
    /**
     * Cancels any earlier countdown, then counts down 60000 ms in 1000 ms ticks. Example: at 45000
     * ms left the label reads "00:45" through FormatHelper.toPersianNumber and the bar is
     * 45000*100/60000 = 75. Values under ten seconds are not padded, so 9000 ms shows "00:9".
     */
    private void setTimer(){
        if(timerC!=null){
            timerC.cancel();
        }
        timerC=new CountDownTimer(60000, 1000){
            public void onTick(long millisUntilFinished){
                // The zoom animation is loaded and applied again on every tick, so the label
                // pulses once per second.
                Animation startAnimation = AnimationUtils.loadAnimation(Register.this, R.anim.zoom_in_out);
                timer.setAnimation(startAnimation);
                timer.setText( FormatHelper.toPersianNumber("00:"+String.valueOf(millisUntilFinished/1000)));
                progressBarH.setProgress((int)(millisUntilFinished * 100 / (60000)));
            }
            // When time runs out the label is hidden and the bar emptied; resend appears only if
            // the code step is still on screen.
            public void onFinish(){
                timer.setVisibility(View.GONE);
                progressBarH.setProgress(0);
                if(verificationLayout.getVisibility()==View.VISIBLE)
                    btnResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }
    /**
     * Asks the resend endpoint for a new code for user, sending only the "mobile" key. Its replies
     * are handled like Connect's: 26 shows the server message, -2 or -3 calls setToken with 188,
     * and 1 does nothing. Any other status re-shows the code step, records "v" and restarts the
     * countdown.
     */
    public void ReConnect() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                Objects.requireNonNull(imm).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ignored){}
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel,progressBar,true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile",user);
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+"v1/register/resend?t="+String.valueOf(System.currentTimeMillis()), parameters,
                    response -> {
                        visibility.setVisibility(rel,progressBar,false);
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // Because setTimer cancels the old timer first, repeated resends never
                            // leave two countdowns writing to the label.
                            if (status == 26) {
                                show_toast.show(Register.this, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context,188);
                            } else if (status != 1)
                            {
                                verifyNumber.setText(user);
                                registerLayout.setVisibility(View.GONE);
                                verificationLayout.setVisibility(View.VISIBLE);
                                SharedPref.setDefaults("startpage","v",this);
                                timer.setVisibility(View.VISIBLE);
                                setTimer();
                            }

                        } catch (JSONException e) {
                            show_toast.show(Register.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> {
                        visibility.setVisibility(rel,progressBar,false);
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
            ) {
                @Override
                public Map<String, String> getHeaders()  {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token",SharedPref.getDefaults("token",context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(postRequest,"89");
        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);
        }
    }

}
