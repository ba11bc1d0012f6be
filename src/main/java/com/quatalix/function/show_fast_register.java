/*
 * Drives a phone-number sign-in dialog built from static state. show inflates the layout and wires
 * a mobile field that guards its leading digits, plus five one-digit code boxes that pass focus
 * between them, then displays the dialog. Pressing set calls Connect, which posts the number; a
 * qualifying reply switches to the code panel and starts a 60-second countdown through setTimer,
 * and when that countdown ends the resend button appears, which calls ReConnect. A complete code
 * goes to ConnectVerify, and its success stores the login and calls getProfile, which caches the
 * profile fields and opens the next activity chosen by type. Every step reads the static views,
 * myContext and type set by the latest show call, so show must run before any other method.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.Login;
import com.quatalix.activity.TicketBuy;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.newHome;
import com.quatalix.activity.svgActivity;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class show_fast_register {
    /**
     * Dialog from the most recent show call; the close button dismisses it, and getProfile
     * dismisses it after a successful profile load.
     */
    public static Dialog d;
    static Button edit;
    /**
     * These views are looked up inside show and are static, so each later callback works on the
     * views of the latest dialog. The edit handler reads set before set is looked up further down
     * in show; that is fine because the handler can only run after show has finished.
     */
    static TextView timer, btnVerify, verifyCode, btnReSend, close, set, login;
    static EditText mobile;
    /**
     * Each code box holds one digit; ConnectVerify joins boxes 1 to 5 in that order to build the
     * code it sends.
     */
    static EditText txtVerifyCode1;
    static EditText txtVerifyCode2;
    static EditText txtVerifyCode3;
    static EditText txtVerifyCode4;
    static EditText txtVerifyCode5;
    static TextView txtMobile;
    static LinearLayout verificationLayout;
    static ProgressBar progressBarH;
    /**
     * One countdown shared across calls; setTimer cancels the existing instance before it creates
     * a new one.
     */
    static CountDownTimer timerC;
    /**
     * Context passed to show. It is cast to Activity wherever an activity is started or finished
     * or the keyboard is hidden, so callers must pass an Activity.
     */
    static Context myContext;
    /**
     * Created on every show call; getProfile uses it when offline to offer a retry.
     */
    public static show_connection showConnection;
    /**
     * Copy of type2 from show; getProfile compares it with pattern, position, map, number and a
     * form substring to decide which activity to open.
     */
    static String type;

    /**
     * When witch equals 2, the close button also finishes the host activity. When param is not
     * null, it is forwarded to Login along with type2, which goes under the link key.
     */
    public static void show(Context context, String type2, String param, int witch) {
        myContext = context;
        showConnection = new show_connection(context);
        type = type2;
        d = new Dialog(context);
        d.setCancelable(true);
        // Android requires the title feature to be requested before setContentView below;
        // requesting it afterwards throws.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null) {
            // A transparent window background lets the layout draw its own shape without the
            // default dialog frame around it.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.dialog_fast_register);
        // Width fills the screen and height wraps the layout; the window size is set after the
        // content view is attached.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mobile = d.findViewById(R.id.mobile);
        txtVerifyCode1 = d.findViewById(R.id.txtVerifyCode1);
        txtVerifyCode2 = d.findViewById(R.id.txtVerifyCode2);
        txtVerifyCode3 = d.findViewById(R.id.txtVerifyCode3);
        txtVerifyCode4 = d.findViewById(R.id.txtVerifyCode4);
        txtVerifyCode5 = d.findViewById(R.id.txtVerifyCode5);
        // First box: any input enables btnVerify and gives it the active background, and a single
        // digit moves focus to box 2. btnVerify is assigned later in show, but this watcher only
        // fires after show has returned.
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
                }
                if (s.length() == 1) {
                    txtVerifyCode1.clearFocus();
                    txtVerifyCode2.requestFocus();
                }
            }
        });
        txtVerifyCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A digit moves focus on to box 3. Emptying the box, for example with backspace,
                // moves focus back to box 1 and puts the cursor after its digit, so the next
                // backspace deletes that digit.
                if (s.length() == 1) {
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode3.requestFocus();
                } else if (s.length() == 0) {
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

                // Same pattern as box 2: a digit moves forward to box 4, and an empty box moves
                // back to box 2 with the cursor at the end.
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
        txtVerifyCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A digit moves forward to box 5; emptying the box returns focus to box 3 with the
                // cursor after its digit.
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
        txtVerifyCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The last box does not move focus. It submits on its own once boxes 1 to 4 are
                // all non-empty: typing 1, 2, 3, 4, 5 in order calls ConnectVerify as soon as the
                // 5 lands.
                if (s.length() == 1) {
                    if (!(txtVerifyCode1.getText().toString().equals("") || txtVerifyCode2.getText().toString().equals("") || txtVerifyCode3.getText().toString().equals("") || txtVerifyCode4.getText().toString().equals(""))) {
                        ConnectVerify();
                    }
                } else if (s.length() == 0) {
                    txtVerifyCode5.clearFocus();
                    txtVerifyCode4.requestFocus();
                    txtVerifyCode4.setSelection(txtVerifyCode4.getText().length());
                }
            }
        });
        // The watcher is attached from a started thread, and any text corrections it makes are
        // posted back to the UI thread through runOnUiThread on the host activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mobile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Enforces the 09 prefix after converting Persian digits to ASCII. A first
                        // character other than 0 is erased, and a second character that makes
                        // anything but 09 (for example 08) is trimmed back to the leading 0, with
                        // a toast each time. The corrected texts, empty and 0, pass these same
                        // checks when the watcher runs again, so nothing loops. Characters after
                        // the second are not checked.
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
                                    // Moves the cursor to the end, because setText leaves it at
                                    // the start.
                                    mobile.setSelection(mobile.getText().toString().length());
                                }
                            });
                        }
                    }
                });
            }
        }).start();

        login = d.findViewById(R.id.login);
        // Opens Login with type2 under link and the optional param, then finishes the current
        // activity.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Login.class);
                intent.putExtra("link", type2);
                if (param != null) {
                    intent.putExtra("param", param);
                }
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });

        txtMobile = d.findViewById(R.id.txtMobile);
        verificationLayout = d.findViewById(R.id.verificationLayout);
        // Starting state: number entry is shown and the code panel is hidden. The reply handled in
        // Connect reverses this.
        txtMobile.setVisibility(View.VISIBLE);
        mobile.setVisibility(View.VISIBLE);
        verificationLayout.setVisibility(View.GONE);
        progressBarH = d.findViewById(R.id.progress_horizontal);
        btnVerify = d.findViewById(R.id.btnVerify);
        btnReSend = d.findViewById(R.id.btnReSend);
        verifyCode = d.findViewById(R.id.verifyCode);
        // Resend asks ReConnect for a new code, hides itself at once and enables btnVerify. The
        // button appears again when a later countdown finishes.
        btnReSend.setOnClickListener(view -> {
            ReConnect();
            btnReSend.setVisibility(View.GONE);
            btnVerify.setEnabled(true);
            btnVerify.setBackgroundResource(R.drawable.box_button);
        });
        btnVerify.setOnClickListener(view -> {
            // A manual submit needs all five boxes filled. The automatic submit in box 5's watcher
            // checks only boxes 1 to 4, because box 5 has just received its digit.
            if (!(txtVerifyCode1.getText().toString().equals("") || txtVerifyCode2.getText().toString().equals("") || txtVerifyCode3.getText().toString().equals("") || txtVerifyCode4.getText().toString().equals("") || txtVerifyCode5.getText().toString().equals(""))) {
                ConnectVerify();
            } else {
                show_toast.show(context, "کاربر گرامی!", "لطفا کد را به صورت کامل وارد کنید", 1);
            }
        });
        edit = d.findViewById(R.id.edit);
        // Returns to number entry: hides the code panel, resend and verify, shows set, and clears
        // both the number and its echo. The code boxes keep their digits and the countdown keeps
        // running; its onFinish shows resend only while the code panel is visible.
        edit.setOnClickListener(view -> {
            verificationLayout.setVisibility(View.GONE);
            btnReSend.setVisibility(View.GONE);
            mobile.setVisibility(View.VISIBLE);
            txtMobile.setVisibility(View.VISIBLE);
            set.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.GONE);
            mobile.setText("");
            verifyCode.setText("");
        });
        timer = d.findViewById(R.id.timer);
        close = d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // witch 2 means the caller wants the host activity closed together with the
                // dialog.
                if (witch == 2) {
                    ((Activity) context).finish();
                }
            }
        });
        set = d.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the number field is visible. A blank number or one shorter than
                // 11 characters gets a toast; for example 0912345 (7 characters) is rejected,
                // while 11 or more characters go on to Connect.
                if (mobile.getVisibility() == View.VISIBLE) {
                    if (mobile.getText().toString().equals("")) {
                        show_toast.show(context, "کاربر گرامی!", "شماره تلفن همراه را وارد کنید.", 1);
                    } else if (mobile.getText().toString().length() < 11) {
                        show_toast.show(context, "کاربر گرامی!", "شماره تلفن همراه معتبر نیست.", 1);
                    } else {
                        Connect();
                    }
                }
            }
        });
        // Assigns the window's enter and exit animation style before the dialog is shown.
        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // The dialog is shown only when IsInBackground.isBackground() returns false; otherwise
        // show returns with the dialog built but not visible.
        if (!IsInBackground.isBackground()) {
            d.show();
        }
    }

    /**
     * Posts the number to v1/login/mobile, with t set to the current milliseconds so each URL
     * differs. Status 26 shows the server's message, -2 or -3 hands off to setToken with 194, and
     * status 1 changes nothing. Every other status switches to the code panel and starts the
     * countdown.
     */
    public static void Connect() {
        try {
            // Hide the soft keyboard
            InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus returns null when no view has focus. The resulting exception is
                // swallowed by the surrounding catch, so the request below is still sent.
                imm.hideSoftInputFromWindow(((Activity) myContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {
        }
        // When there is no connection, nothing is sent and the disconnect message is shown as a
        // toast.
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> postParam = new HashMap<>();
            postParam.put("mobile", mobile.getText().toString());
            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("parameters", jsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/mobile?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            int code = response.getInt("status");
                            Log.e("res", response.toString());
                            if (code == 26) {
                                show_toast.show(myContext, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (code == -2 || code == -3) {
                                new setToken().Connect(myContext, 194);
                            } else if (code != 1) {
                                // Switches to the code panel: the number is echoed in Persian
                                // digits in verifyCode, focus goes to box 1, and setTimer starts a
                                // fresh 60-second countdown.
                                verificationLayout.setVisibility(View.VISIBLE);
                                txtMobile.setVisibility(View.GONE);
                                mobile.setVisibility(View.GONE);
                                set.setVisibility(View.GONE);
                                btnVerify.setVisibility(View.VISIBLE);
                                btnReSend.setVisibility(View.VISIBLE);
                                txtVerifyCode1.requestFocus();
                                verifyCode.setText(FormatHelper.toPersianNumber(mobile.getText().toString()));
                                timer.setVisibility(View.VISIBLE);
                                setTimer();
                            }
                        } catch (JSONException e) {
                            // A reply without an integer status, or a code-26 reply without a
                            // message, ends here with the generic error toast.
                            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", myContext));
                    return params;
                }
            };
            // Adding the request to the queue along with a unique string tag
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "52");
        } else {
            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Sends the five digits, converted to ASCII, with the number and device details to
     * v1/login/vreify_mobile. Status -2 or -3 goes to setToken with 195, 26 shows the message, and
     * 8 stores the login and calls getProfile; other statuses change nothing visible.
     */
    public static void ConnectVerify() {
        try {
            // Hide the soft keyboard
            InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((Activity) myContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {
        }
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> postParam = new HashMap<>();
            postParam.put("code", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()));
            postParam.put("mobile", mobile.getText().toString());
            postParam.put("hardware", Devices.getDeviceName());
            postParam.put("os", "android");
            // Sends the platform API level as text; for example, API level 33 is sent as 33.
            postParam.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            postParam.put("software", SharedPref.getDefaults("software", myContext));
            postParam.put("software_ver", SharedPref.getDefaults("version", myContext));
            // ip is always sent as an empty string.
            postParam.put("ip", "");
            postParam.put("register_id", SharedPref.getDefaults("register_id", myContext));
            JSONObject jsonObject = new JSONObject(postParam);
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/vreify_mobile?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            int code = response.getInt("status");
                            Log.e("res", response.toString());
                            try {
                                response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (code == -2 || code == -3) {
                                new setToken().Connect(myContext, 195);
                            } else if (code == 26) {
                                show_toast.show(myContext, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (code == 8) {
                                // Saves the number as username and the joined code as pass, plus
                                // cas_id from the reply. getProfile reads cas_id back from
                                // SharedPref, so it must be saved before getProfile is called.
                                SharedPref.setDefaults("isOnce", "t", myContext);
                                SharedPref.setDefaults("username", mobile.getText().toString(), myContext);
                                SharedPref.setDefaults("pass", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()), myContext);
                                SharedPref.setDefaults("cas_id", response.getString("cas_id"), myContext);
                                getProfile();
                            }
                        } catch (JSONException e) {
                            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", myContext));
                    return params;
                }
            };
            // Adding the request to the queue along with a unique string tag
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "53");
        } else {
            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Posts the stored cas_id to the profile endpoint. Unlike the other requests, when offline it
     * shows the connection dialog, whose check button dismisses that dialog and retries
     * getProfile.
     */
    public static void getProfile() {
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", myContext));
            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("p", jsonObject.toString());
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            Log.e("profile_res", response.toString());
                            int code = response.getInt("status");
                            try {
                                response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Token refresh uses 197 here. The status is then checked again
                            // separately, so only status 8 goes on to cache the profile.
                            if (code == -2 || code == -3) {
                                new setToken().Connect(myContext, 197);
                            }
                            // Every field read here must be present: getString throws
                            // JSONException on a missing key, which skips the rest of the block
                            // (including the dismiss and the navigation) and shows the generic
                            // error. Fields already written before the missing one stay saved.
                            if (code == 8) {
                                SharedPref.setDefaults("device", Devices.getDeviceName(), myContext);
                                SharedPref.setDefaults("mobile", response.getString("mobile"), myContext);
                                SharedPref.setDefaults("save_pic", response.getString("pic_personal"), myContext);
                                SharedPref.setDefaults("city", response.getString("city"), myContext);
                                SharedPref.setDefaults("email", response.getString("email"), myContext);
                                SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), myContext);
                                SharedPref.setDefaults("gender_name", response.getString("gender_name"), myContext);
                                SharedPref.setDefaults("gender", response.getString("gender"), myContext);
                                SharedPref.setDefaults("userCash", response.getString("price"), myContext);
                                SharedPref.setDefaults("level", response.getString("level"), myContext);
                                SharedPref.setDefaults("groups_title", response.getString("groups_title"), myContext);
                                SharedPref.setDefaults("groups_all", response.getString("groups_all"), myContext);
                                SharedPref.setDefaults("charts_all", response.getString("charts_all"), myContext);
                                SharedPref.setDefaults("charts_id", response.getString("charts_id"), myContext);
                                SharedPref.setDefaults("users_id", response.getString("users_id"), myContext);
                                SharedPref.setDefaults("groups_id", response.getString("groups_id"), myContext);
                                SharedPref.setDefaults("tel", response.getString("tel"), myContext);
                                SharedPref.setDefaults("zipcode", response.getString("zipcode"), myContext);
                                // supervisor and geographic_coordinates come from the nested
                                // facilities object rather than the top level of the reply.
                                JSONObject facilities = response.getJSONObject("facilities");
                                SharedPref.setDefaults("supervisor", facilities.getString("supervisor"), myContext);
                                SharedPref.setDefaults("geographic_coordinates", facilities.getString("geographic_coordinates"), myContext);
                                SharedPref.setDefaults("user_type", response.getString("type"), myContext);
                                SharedPref.setDefaults("address", response.getString("address"), myContext);
                                SharedPref.setDefaults("name", response.getString("name"), myContext);
                                SharedPref.setDefaults("family", response.getString("family"), myContext);
                                SharedPref.setDefaults("national_code", response.getString("national_code"), myContext);
                                SharedPref.setDefaults("birthdate", response.getString("birthdate"), myContext);
                                SharedPref.setDefaults("alias", response.getString("alias"), myContext);
                                // The dialog is dismissed before the next activity starts, so it
                                // does not remain over the new screen.
                                d.dismiss();
                                // pattern, position and map open svgActivity. The ticket id,
                                // price, coordinates, location, icon and titles are read from
                                // TicketView's static fields and views.
                                if (type.equals("pattern") || type.equals("position") || type.equals("map")) {
                                    Intent intent = new Intent(myContext, svgActivity.class);
                                    intent.putExtra("ticketId", TicketView.ID);
                                    intent.putExtra("price", TicketView.type_value);
                                    intent.putExtra("lat", String.valueOf(TicketView.lat));
                                    intent.putExtra("lng", String.valueOf(TicketView.lng));
                                    intent.putExtra("locationId", TicketView.locationId);
                                    intent.putExtra("type", type);
                                    intent.putExtra("icon", TicketView.iconLink);
                                    intent.putExtra("title", TicketView.title1.getText().toString());
                                    intent.putExtra("locationTitle", TicketView.locationAddress.getText().toString());
                                    ((Activity) myContext).startActivity(intent);
                                } else {
                                    // Any type that contains form opens newHome with
                                    // mobileEmailLogin set and type passed as link, and finishes
                                    // the current activity first. Any other type opens TicketBuy.
                                    if (type.contains("form")) {
                                        Intent intent = new Intent(myContext, newHome.class);
                                        newHome.mobileEmailLogin = true;
                                        if (type != null)
                                            intent.putExtra("link", type);
                                        ((Activity) myContext).finish();
                                        myContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(myContext, TicketBuy.class);
                                        intent.putExtra("ticketId", TicketView.ID);
                                        // number is passed on as numberWithout, and other types
                                        // are forwarded unchanged. TicketView.sansExtras is merged
                                        // in last, so its keys replace any same-named extras set
                                        // above.
                                        if (type.equals("number")) {
                                            intent.putExtra("type", "numberWithout");
                                        } else {
                                            intent.putExtra("type", type);
                                        }
                                        intent.putExtra("price", TicketView.type_value);
                                        intent.putExtra("count_limit", TicketView.countLimit);
                                        intent.putExtra("title", TicketView.title1.getText().toString());
                                        intent.putExtra("locationTitle", TicketView.locationAddress.getText().toString());
                                        intent.putExtras(TicketView.sansExtras);
                                        ((Activity) myContext).startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", myContext));
                    return params;
                }
            };
            // Adding the request to the queue along with a unique string tag
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "54");
        } else {
            // Offline path: retries only when the user presses check, and each retry goes through
            // the same connectivity test.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                getProfile();
            });
        }
    }

    /**
     * Counts down 60 seconds, updating the label, animation and progress bar once per second.
     */
    private static void setTimer() {
        if (timerC != null) {
            // Cancelling first keeps an earlier countdown, for example one started before a
            // resend, from ticking alongside the new one and reaching onFinish.
            timerC.cancel();
        }
        timerC = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The zoom animation is loaded again and set on the label at every tick, so it
                // replays once per second.
                Animation animZoomOutIn = AnimationUtils.loadAnimation(myContext,
                        R.anim.zoom_in_out);
                timer.setAnimation(animZoomOutIn);
                // The label shows 00: followed by the whole seconds left, in Persian digits and
                // without zero padding; for example, 9500 ms shows 00:9. The bar gets 100 * 9500 /
                // 60000 = 15 after integer division.
                timer.setText(FormatHelper.toPersianNumber("00:" + (millisUntilFinished / 1000)));
                progressBarH.setProgress((int) (100 * millisUntilFinished / (60 * 1000)));
            }

            // At the end, the timer is hidden and the bar is emptied. Resend is shown only if the
            // code panel is still open, so returning to number entry with edit keeps the button
            // hidden.
            public void onFinish() {
                timer.setVisibility(View.GONE);
                progressBarH.setProgress(0);
                if (verificationLayout.getVisibility() == View.VISIBLE) {
                    btnReSend.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * Requests a new code for the current number at v1/login/resend. Status handling matches
     * Connect, except that -2 or -3 passes 196 and a success only shows the code panel again and
     * restarts the countdown.
     */
    public static void ReConnect() {
        try {
            // Hide the soft keyboard
            InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((Activity) myContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {
        }
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> postParam = new HashMap<>();
            postParam.put("mobile", mobile.getText().toString());
            JSONObject jsonObject = new JSONObject(postParam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/resend?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            int code = response.getInt("status");
                            Log.e("res", response.toString());
                            if (code == 26) {
                                show_toast.show(myContext, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (code == -2 || code == -3) {
                                new setToken().Connect(myContext, 196);
                            } else if (code != 1) {
                                // Only the code panel and the timer are made visible here; the
                                // number field, set and verify keep whatever state they already
                                // have.
                                verificationLayout.setVisibility(View.VISIBLE);
                                timer.setVisibility(View.VISIBLE);
                                setTimer();
                            }
                        } catch (JSONException e) {
                            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", myContext));
                    return params;
                }
            };
            // Adding the request to the queue along with a unique string tag
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjectRequest, "54");
        } else {
            // When offline, the disconnect toast is shown, no request is queued and no view state
            // changes.
            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.disconnect), 1);
        }
    }
}
