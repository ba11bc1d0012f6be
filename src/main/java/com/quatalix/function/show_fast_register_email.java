/*
 * Builds and shows a dialog that signs a user in with an email address in two stages. In the first
 * stage the user types an address, and Connect posts it to the server. In the second stage the
 * user types a five-character code into five one-character fields, and ConnectVerify posts it with
 * device details. When verification returns status 8, getProfile loads the profile into shared
 * preferences, closes the dialog and opens a screen chosen from the stored type string. All state
 * sits in static fields filled by show, so show must run before any other method, and each new
 * show call replaces the views and context.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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

/**
 * Every member is static, so only one dialog, its views and its countdown are tracked at a time.
 */
public class show_fast_register_email {
    /**
     * Public and replaced on every show call; getProfile dismisses whichever dialog was shown
     * last.
     */
    public static Dialog d;
    /**
     * The five code fields each hold one character; ConnectVerify joins them in order 1 to 5 into
     * the code it sends.
     */
    static EditText email,txtVerifyCode1,txtVerifyCode2,txtVerifyCode3,txtVerifyCode4,txtVerifyCode5;
    static TextView set,login,txtEmail,verifyCode,timer;  static TextView btnVerify,btnReSend;
    /**
     * timerC is kept so that setTimer can cancel a countdown that is still running before it
     * starts a new one.
     */
    static CountDownTimer timerC; static LinearLayout verificationLayout;
    /**
     * myContext is cast to Activity in several places, so show must be given an Activity.
     */
    static Button edit; static Context myContext;
    public static show_connection showConnection;
    /**
     * type is copied from type1 in show, and getProfile reads it to choose the next screen.
     */
    static String type; static TextView close; static ProgressBar progressBarH;
    /**
     * type1 is stored in type and also sent to Login as "link". param is added to that intent only
     * when it is non-null. When witch is 2, the close button also finishes the host activity.
     */
    public static void show(final Context context, final String type1, final String param, final int witch) {

        myContext = context;
        // A fresh show_connection is made on every call; getProfile uses it when there is no
        // network.
        showConnection = new show_connection(context);
        type = type1;
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null)
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        // setLayout comes after setContentView so that the dialog is full width and only as tall
        // as its content.
        d.setContentView(R.layout.dialog_fast_register_email);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        email = d.findViewById(R.id.email);
        txtVerifyCode1 = d.findViewById(R.id.txtVerifyCode1);
        txtVerifyCode2 = d.findViewById(R.id.txtVerifyCode2);
        txtVerifyCode3 = d.findViewById(R.id.txtVerifyCode3);
        txtVerifyCode4 = d.findViewById(R.id.txtVerifyCode4);
        txtVerifyCode5 = d.findViewById(R.id.txtVerifyCode5);
        // The five watchers form a focus chain. When a field gets one character, focus moves to
        // the next field. When a field becomes empty, focus moves back to the previous field with
        // the cursor at its end.
        txtVerifyCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Field 1 has no earlier field to go back to, so it only moves focus forward.
                if (editable.length() == 1) {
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
            public void afterTextChanged(Editable editable) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Field 5 does not move focus. When it reaches one character and fields 1 to 4 are
                // all non-empty, verification starts without a tap on btnVerify. For example,
                // typing the last character after 1, 2, 3 and 4 calls ConnectVerify at once.
                if (editable.length() == 1) {
                    if (!txtVerifyCode1.getText().toString().equals("") &&
                            !txtVerifyCode2.getText().toString().equals("") &&
                            !txtVerifyCode3.getText().toString().equals("") &&
                            !txtVerifyCode4.getText().toString().equals("")) {
                        ConnectVerify();
                    }
                } else if (editable.length() == 0) {
                    txtVerifyCode5.clearFocus();
                    txtVerifyCode4.requestFocus();
                    txtVerifyCode4.setSelection(txtVerifyCode4.getText().length());
                }
            }
        });
        login = d.findViewById(R.id.login);
        // Switches to the Login activity and finishes the current one. The original type1 goes
        // along as "link", so the flow can continue from the other sign-in path.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Login.class);
                intent.putExtra("link", type1);
                if (param != null)
                    intent.putExtra("param", param);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });
        txtEmail = d.findViewById(R.id.txtEmail);
        verificationLayout = d.findViewById(R.id.verificationLayout);
        // Starting state: the email stage is visible and the verification stage is hidden until
        // Connect gets a suitable status.
        txtEmail.setVisibility(View.VISIBLE);
        email.setVisibility(View.VISIBLE);
        verificationLayout.setVisibility(View.GONE);

        progressBarH = d.findViewById(R.id.progress_horizontal);
        btnVerify = d.findViewById(R.id.btnVerify);
        btnReSend = d.findViewById(R.id.btnReSend);
        verifyCode = d.findViewById(R.id.verifyCode);
        // The resend button is hidden and btnVerify is re-enabled as soon as ReConnect is called,
        // before any response arrives. The countdown can show the button again later.
        btnReSend.setOnClickListener(v -> {
            ReConnect();
            btnReSend.setVisibility(View.GONE);
            btnVerify.setEnabled(true);
            btnVerify.setBackgroundResource(R.drawable.box_button);
        });
        // A manual tap checks all five fields. Unlike the automatic path in field 5's watcher, it
        // shows a warning toast when any field is empty.
        btnVerify.setOnClickListener(v -> {
            if (!txtVerifyCode1.getText().toString().equals("") &&
                    !txtVerifyCode2.getText().toString().equals("") &&
                    !txtVerifyCode3.getText().toString().equals("") &&
                    !txtVerifyCode4.getText().toString().equals("") &&
                    !txtVerifyCode5.getText().toString().equals(""))
                ConnectVerify();
            else
                show_toast.show(context, "کاربر گرامی!", "لطفا کد را به صورت کامل وارد کنید", 1);
        });
        edit = d.findViewById(R.id.edit);
        // Returns to the email stage and clears the email field and the verifyCode label. The five
        // code fields and any running countdown are left as they are.
        edit.setOnClickListener(v -> {
            verificationLayout.setVisibility(View.GONE);
            btnReSend.setVisibility(View.GONE);
            email.setVisibility(View.VISIBLE);
            txtEmail.setVisibility(View.VISIBLE);
            set.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.GONE);
            email.setText("");
            verifyCode.setText("");
        });
        timer = d.findViewById(R.id.timer);
        close = d.findViewById(R.id.close);
        // Dismisses only the dialog, unless witch is 2, in which case the host activity is
        // finished too.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (witch == 2)
                    ((Activity) context).finish();
            }
        });
        // set is assigned after edit's listener is created. That listener reads set only when
        // clicked, so set is already non-null by then.
        set = d.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only while the email field is visible, which means the email stage is
                // showing. An empty value gets one toast, and a value with non-blank text that
                // fails emailPattern gets another. The final else calls Connect for whatever the
                // first two checks let through.
                if (email.getVisibility() == View.VISIBLE) {
                    if (email.getText().toString().equals(""))
                        show_toast.show(context, "کاربر گرامی!", "پست الکترونیک خود را وارد کنید.", 1);
                    else if (email.getText().toString().length() > 0 && email.getText().toString().trim().length() > 0 && !email.getText().toString().matches(emailPattern))
                        show_toast.show(context, "کاربر گرامی!", "پست الکترونیک معتبر نیست.", 1);
                    else {
                        Connect();
                    }
                }
            }
        });
        // The window animation is set before show so that the dialog's entrance uses it.
        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // When the app is in the background, all the views and listeners are wired up but the
        // dialog is not shown.
        if (!IsInBackground.isBackground())
            d.show();

    }

    static String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    /**
     * Hides the keyboard, then posts the address to v1/login/email with the stored token as a
     * header. The response decides whether the dialog moves on to the verification stage.
     */
    public static void Connect() {
        // getCurrentFocus can return null. The catch swallows the resulting exception, so the
        // request is still sent even when the keyboard cannot be hidden.
        try {
            InputMethodManager imm = (InputMethodManager) myContext.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(((Activity) myContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        // With no network, only a disconnect toast is shown and nothing is queued.
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("email", email.getText().toString());
            JSONObject catObject = new JSONObject(params);
            Log.e("parameters", catObject.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/login/email" + "?t=" + System.currentTimeMillis(),
                    catObject,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // Status 26 shows the server's own message. The -2 and -3 case hands
                            // off to setToken. Any status other than 1 switches to the code stage.
                            // Status 1 changes nothing on screen.
                            if (status == 26) {
                                show_toast.show(myContext, "کاربر گرامی!", response.getString("message"), 1);
                            } else if (status == -2 || status == -3) {
                                // -2/-3: renew the token
                                new setToken().Connect(myContext, 194);
                            } else if (status != 1) {
                                // Swaps the stages: hides the email input and set, and shows the
                                // code fields, btnVerify and btnReSend.
                                verificationLayout.setVisibility(View.VISIBLE);
                                txtEmail.setVisibility(View.GONE);
                                email.setVisibility(View.GONE);
                                set.setVisibility(View.GONE);
                                btnVerify.setVisibility(View.VISIBLE);
                                btnReSend.setVisibility(View.VISIBLE);
                                // The label shows the entered address after
                                // FormatHelper.toPersianNumber has converted it.
                                verifyCode.setText(FormatHelper.toPersianNumber(email.getText().toString()));
                                txtVerifyCode1.requestFocus();
                                timer.setVisibility(View.VISIBLE);
                                // Starts the 60-second countdown, cancelling any earlier one.
                                setTimer();
                            }
                        } catch (JSONException e) {
                            // This runs when "status" or "message" is missing or has the wrong
                            // type; the user sees the generic error string.
                            show_toast.show(myContext, "کاربر گرامی!",
                                    myContext.getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                show_toast.show(myContext, "کاربر گرامی!",
                        myContext.getResources().getString(R.string.error), 1);
            })

            {
                // Each call reads the token from shared preferences, so a token renewed by
                // setToken is used by requests queued afterwards.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", myContext));
                    return headers;
                }
            };
            // Queued through the app-wide queue under the tag "52".
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjReq, "52");
        } else {
            show_toast.show(myContext, "کاربر گرامی!",
                    myContext.getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Posts the joined code and the address together with device and app details to the
     * verification endpoint. When status is 8, it saves the credentials and continues to
     * getProfile.
     */
    public static void ConnectVerify() {
        try {
            InputMethodManager imm = (InputMethodManager) myContext.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(((Activity) myContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> params = new HashMap<String, String>();
            // For example, fields "1", "2", "3", "4", "5" give "12345", which then passes through
            // FormatHelperEn.toEnNumber before it is sent.
            params.put("code", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() +
                    txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() +
                    txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()));
            params.put("email", email.getText().toString());
            // The device name, Android SDK level and stored software values describe the client.
            // The ip value is sent as an empty string.
            params.put("hardware", Devices.getDeviceName());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", myContext));
            params.put("software_ver", SharedPref.getDefaults("version", myContext));
            params.put("ip", "");
            params.put("register_id", SharedPref.getDefaults("register_id", myContext));
            JSONObject catObject = new JSONObject(params);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/login/vreify_email" + "?t=" + System.currentTimeMillis(),
                    catObject,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // The message is read inside its own try block, so a missing message
                            // only prints a stack trace and does not reach the outer catch.
                            try {
                                response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Status 26 shows the server message and -2 or -3 calls setToken; any
                            // other status except 8 gets no visible response.
                            if (status == 26) {
                                show_toast.show(myContext, "کاربر گرامی!", response.getString("message"), 1);
                            }
                            else if (status == -2 || status == -3) {
                                new setToken().Connect(myContext, 195);
                            } else if (status == 8) {
                                // The address is saved as "username" and the same converted code
                                // as "pass". If "cas_id" is missing, the JSONException comes after
                                // these three writes, so they stay saved and getProfile is not
                                // called.
                                SharedPref.setDefaults("isOnce", "t", myContext);
                                SharedPref.setDefaults("username", email.getText().toString(), myContext);
                                SharedPref.setDefaults("pass", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() +
                                        txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() +
                                        txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()), myContext);
                                SharedPref.setDefaults("cas_id", response.getString("cas_id"), myContext);
                                // getProfile reads the "cas_id" that was just stored, so it must
                                // be called after that write.
                                getProfile();
                            }
                        } catch (JSONException e) {
                            show_toast.show(myContext, "کاربر گرامی!",
                                    myContext.getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                show_toast.show(myContext, "کاربر گرامی!",
                        myContext.getResources().getString(R.string.error), 1);
            })

            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", myContext));
                    return headers;
                }
            };
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjReq, "53");
        } else {
            show_toast.show(myContext, "کاربر گرامی!",
                    myContext.getResources().getString(R.string.disconnect), 1);
        }
    }

    /**
     * Posts the stored cas_id to the profile endpoint and copies the returned fields into shared
     * preferences. It then closes the dialog and routes to the next activity according to type.
     */
    public static void getProfile() {
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> param = new HashMap<>();
            param.put("cas_id", SharedPref.getDefaults("cas_id", myContext));
            JSONObject catObject = new JSONObject(param);
            Log.e("p", catObject.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), catObject,
                    response -> {
                        try {
                            Log.e("profile_res", response.toString());
                            int status = response.getInt("status");
                            try {
                                response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This is a separate if, not an else-if, so after setToken runs the
                            // status-8 check still happens; with -2 or -3 it is simply false.
                            if (status == -2 || status == -3) {
                                new setToken().Connect(myContext, 197);
                            }
                            if (status == 8) {
                                // The writes run in order. If any key is missing, getString throws
                                // at that point, the keys before it stay written, the dialog stays
                                // open and the error toast appears.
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
                                SharedPref.setDefaults("user_type", response.getString("type"), myContext);
                                // supervisor and geographic_coordinates come from the nested
                                // "facilities" object, not from the top level.
                                JSONObject facilities = response.getJSONObject("facilities");
                                SharedPref.setDefaults("supervisor", facilities.getString("supervisor"), myContext);
                                SharedPref.setDefaults("geographic_coordinates", facilities.getString("geographic_coordinates"), myContext);
                                SharedPref.setDefaults("address", response.getString("address"), myContext);
                                SharedPref.setDefaults("name", response.getString("name"), myContext);
                                SharedPref.setDefaults("family", response.getString("family"), myContext);
                                SharedPref.setDefaults("national_code", response.getString("national_code"), myContext);
                                SharedPref.setDefaults("birthdate", response.getString("birthdate"), myContext);
                                SharedPref.setDefaults("alias", response.getString("alias"), myContext);
                                // The dialog is dismissed before the next activity is started in
                                // every branch.
                                d.dismiss();
                                // Routing: "pattern", "position" or "map" open svgActivity; a type
                                // containing "form/view" or "http" opens newHome; anything else
                                // opens TicketBuy.
                                if (type.equals("pattern") || type.equals("position") || type.equals("map")) {
                                    Intent intent = new Intent(myContext, svgActivity.class);
                                    // The extras are read from TicketView's static fields. title1
                                    // and locationAddress are dereferenced, so TicketView must
                                    // already have filled them in.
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
                                } else if (type.contains("form/view") || (type.contains("http"))) {
                                    Intent intent = new Intent(myContext, newHome.class);
                                    // newHome receives the link both through its static fields and
                                    // as an intent extra.
                                    newHome.mobileEmailLogin = true;
                                    newHome.link = type;
                                    if (type != null)
                                        intent.putExtra("link", type);
                                    ((Activity) myContext).finish();
                                    myContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(myContext, TicketBuy.class);
                                    intent.putExtra("ticketId", TicketView.ID);
                                    // For example, type "number" is sent as "numberWithout"; every
                                    // other value is passed unchanged.
                                    if (type.equals("number"))
                                        intent.putExtra("type", "numberWithout");
                                    else
                                        intent.putExtra("type", type);
                                    intent.putExtra("price", TicketView.type_value);
                                    intent.putExtra("count_limit", TicketView.countLimit);
                                    intent.putExtra("title", TicketView.title1.getText().toString());
                                    intent.putExtra("locationTitle", TicketView.locationAddress.getText().toString());
                                    // sansExtras is merged last, so any of its keys with the same
                                    // name overwrite the extras put above.
                                    intent.putExtras(TicketView.sansExtras);
                                    ((Activity) myContext).startActivity(intent);

                                }
                            }
                        } catch (JSONException e) {
                            // Covers a missing status, a missing profile key and a missing
                            // facilities object.
                            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1);
                        }

                    }, error -> {
                show_toast.show(myContext, "کاربر گرامی!", myContext.getResources().getString(R.string.error), 1);
            })

            {
                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", myContext));

                    return params;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjReq, "54");
        } else {
            // With no network, the connection dialog is shown and its check button calls
            // getProfile again. That repeats until a network is found, and the listener is
            // reattached each time.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getProfile();
            });
        }
    }

    /**
     * Runs 60 seconds with a tick every second, showing the remaining seconds and shrinking the
     * progress bar from 100 toward 0.
     */
    private static void setTimer() {
        if (timerC != null)
            timerC.cancel();
        timerC = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                Animation myAnim = AnimationUtils.loadAnimation(myContext, R.anim.zoom_in_out);
                timer.setAnimation(myAnim);
                // l is the number of milliseconds left. For l = 45000 the text is "00:45", and for
                // l = 5000 it is "00:5" because there is no zero padding. The zoom animation is
                // reloaded on every tick.
                timer.setText(FormatHelper.toPersianNumber("00:" + String.valueOf(l / 1000)));
                // The multiplication is done in long before the cast. For example, 45000 * 100 /
                // 60000 gives 75 percent.
                progressBarH.setProgress((int) (l * 100 / (60000)));
            }

            @Override
            public void onFinish() {
                timer.setVisibility(View.GONE);
                progressBarH.setProgress(0);
                // The resend button appears only if the code stage is still showing, so after edit
                // has returned to the email stage it stays hidden.
                if (verificationLayout.getVisibility() == View.VISIBLE)
                    btnReSend.setVisibility(View.VISIBLE);

            }
        }.start();
    }

    /**
     * Posts type "email" and the current address to v1/login/resend. Statuses are handled like in
     * Connect, except that only the verification layout and timer are shown again.
     */
    public static void ReConnect() {
        try {
            InputMethodManager imm = (InputMethodManager) myContext.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(((Activity) myContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        if (hasConnection.isConnected(myContext)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "email");
            // The address is read from the email field again, so it must still hold the value used
            // by Connect. Edit clears it, but edit also hides the resend button.
            params.put("email", email.getText().toString());
            JSONObject catObject = new JSONObject(params);
            Log.e("emailVeri", catObject.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/login/resend" + "?t=" + System.currentTimeMillis(),
                    catObject,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            if (status == 26) {
                                show_toast.show(myContext, "کاربر گرامی!", response.getString("message"), 1);
                            }
                            else if (status == -2 || status == -3) {
                                new setToken().Connect(myContext, 196);
                            } else if (status != 1) {
                                // Reshows the code stage and restarts the countdown; btnReSend was
                                // already hidden by its click handler.
                                verificationLayout.setVisibility(View.VISIBLE);
                                timer.setVisibility(View.VISIBLE);
                                setTimer();
                            }
                        } catch (JSONException e) {
                            show_toast.show(myContext, "کاربر گرامی!",
                                    myContext.getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                show_toast.show(myContext, "کاربر گرامی!",
                        myContext.getResources().getString(R.string.error), 1);
            })

            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token", myContext));
                    return headers;
                }
            };
            // Queued under the tag "54", the same tag that getProfile uses.
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjReq, "54");
        } else {
            show_toast.show(myContext, "کاربر گرامی!",
                    myContext.getResources().getString(R.string.disconnect), 1);
        }
    }

}
