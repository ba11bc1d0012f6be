/*
 * Runs an advanced identity check in two stages: the user first confirms a mobile number by
 * requesting a code and typing it into five single-character boxes, then submits a national code
 * and a Persian-calendar birth date. Connect and ReConnect post the number and open the
 * verification panel with a 60-second countdown, ConnectVerify posts the typed code, and edit
 * posts the national code. A successful verify calls getProfile(2) and a successful inquiry calls
 * getProfile(3). getProfile saves the returned profile into SharedPref and then, using the launch
 * extras type and level, moves on to a ticket screen or the home screen, or just hides the mobile
 * step. Every request sends the stored token as a header, and server statuses -2 and -3 are handed
 * to setToken.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.CheckRequiredField;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller. Its context, progress dialog, connection dialog, birth date view and
 * PrelLayout are static fields, set in onCreate and read later by the Volley callbacks and the
 * date picker lambdas.
 */
public class profileInquiry extends AppCompatActivity implements
        DatePickerDialogFa.OnDateSetListener {

    LinearLayout legalLayout;
    ImageView calendar;
    /**
     * Holds the chosen birth date in Persian digits. edit() converts it back to Latin digits
     * before sending, and the edit button will not submit while it is empty.
     */
    private static TextView birthDate;
    LinearLayout nationalCodeLayout, birthDateLayout, level2, level3, verificationLayout;
    /**
     * Passed to StatusHandler.Status with every server status that edit and getProfile handle.
     */
    private static RelativeLayout PrelLayout;
    /**
     * Shown before each request and dismissed first in every response and error callback. It is
     * cancelable, so the user can close it while a request is still pending.
     */
    private static ProgressDialog progressBar;
    /**
     * Offline dialog. In edit() its check button retries the request; in getProfile it only closes
     * the dialog.
     */
    private static show_connection showConnection;
    /**
     * Assigned at the very start of onCreate, because the theme block and every toast, preference
     * read and callback use it.
     */
    private static Context context;
    TextView inquiry, verifyNumber;
    /**
     * mobile keeps the number being verified. ConnectVerify and ReConnect read it again, so it
     * must still hold that text while the code is being typed. code is the national code field.
     */
    private EditText mobile, code, nationalId;
    ProgressBar progressBarH;
    TextView timer, title;
    /**
     * Five single-character boxes. Their contents are joined in order, box 1 to box 5, to form the
     * verification code.
     */
    EditText txtVerifyCode1, txtVerifyCode2, txtVerifyCode3, txtVerifyCode4, txtVerifyCode5;
    /**
     * The running countdown, kept so that setTimer can cancel it before starting a new one.
     */
    CountDownTimer timerC;
    /**
     * Launch extra that decides where getProfile goes next: "1" continues into the ticket flow,
     * and any other value is passed to newHome as its link.
     */
    String type = "1";
    /**
     * Target level from the launch extras, 0 when the extra is absent. A value of 2 means that
     * verifying the mobile number finishes the whole flow.
     */
    private int wantedLevel = 0;
    Button btnResend,btnVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the theme block below, which reads the theme preference through
        // context.
        context = this;

        // Picks the theme from the saved theme preference. It has to be applied before
        // setContentView so the inflated views, and the colorPrimary attribute the date picker
        // reads later, use that theme. Any unmatched value falls back to the red theme.
        if (SharedPref.getDefaults("theme", profileInquiry.this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }
        else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else
            setTheme(R.style.AppThemeRed);

        setContentView(R.layout.activity_register_inquiry);

        showConnection = new show_connection(profileInquiry.this);

        title = findViewById(R.id.title);
        title.setText("احراز هویت پیشرفته");

        context = profileInquiry.this;
        birthDate = findViewById(R.id.birthDate);
        nationalId = findViewById(R.id.nationalId);
        nationalCodeLayout = findViewById(R.id.nationalCodeLayout);
        birthDateLayout = findViewById(R.id.birthDateLayout);
        level2 = findViewById(R.id.level2);
        level3 = findViewById(R.id.level3);
        mobile = findViewById(R.id.mobile);
        // Forces the mobile number to start with 09. A first character other than zero clears the
        // field, and a second character that makes the prefix anything but 09 cuts the text back
        // to its first character. Digits go through toEnNumber before the comparison, so a
        // Persian-keyboard zero also counts as 0.
        new Thread(new Runnable() {
            public void run() {
                mobile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence cc, int start, int before, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence cc, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(final Editable ss) {
                        // Example: typing 8 first gives length 1 and a value other than 0, so the
                        // field is cleared and a toast is shown. The cleared text runs through
                        // this watcher again with length 0 and matches neither branch.
                        if (ss.length() == 1 && !FormatHelperEn.toEnNumber(ss.toString()).equals("0")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    mobile.setText("");
                                    show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);

                                }
                            });
                        } else if (ss.length() == 2 && !FormatHelperEn.toEnNumber(ss.toString()).equals("09")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    // Example: typing 07 keeps only the 0. The new text has length
                                    // 1 and equals 0, so the watcher fires no branch again. The
                                    // cursor is then placed after the kept character.
                                    mobile.setText(ss.toString().substring(0, 1));
                                    show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                    mobile.setSelection(mobile.getText().toString().length());
                                }
                            });

                        }
                    }
                });
            }
        }).start();
        txtVerifyCode1 = findViewById(R.id.txtVerifyCode1);
        txtVerifyCode2 = findViewById(R.id.txtVerifyCode2);
        txtVerifyCode3 = findViewById(R.id.txtVerifyCode3);
        txtVerifyCode4 = findViewById(R.id.txtVerifyCode4);
        txtVerifyCode5 = findViewById(R.id.txtVerifyCode5);
        // Once the first box has any text, it enables the verify button and gives it the active
        // background. Like the later boxes, it moves focus forward when it holds one character. It
        // has no backward step, because it is the first box.
        txtVerifyCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cc, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cc, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable ss) {
                if (ss.length() > 0) {
                    btnVerify.setEnabled(true);
                    btnVerify.setBackgroundResource(R.drawable.box_button);
                }
                if (ss.length() == 1) {
                    txtVerifyCode1.clearFocus();
                    txtVerifyCode2.requestFocus();
                }

            }
        });
        // Boxes 2 to 4 follow one pattern. One character moves focus to the next box. Emptying the
        // box moves focus back to the previous box with the cursor at its end, so repeated
        // backspaces walk left through the code.
        txtVerifyCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cc, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cc, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable ss) {
                if (ss.length() == 1) {
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode3.requestFocus();

                } else if (ss.length() == 0) {
                    txtVerifyCode2.clearFocus();
                    txtVerifyCode1.requestFocus();
                    txtVerifyCode1.setSelection(txtVerifyCode1.getText().length());

                }

            }
        });
        // Same forward and backward focus rule, here between boxes 2 and 4.
        txtVerifyCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cc, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cc, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable ss) {
                if (ss.length() == 1) {
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode4.requestFocus();

                } else if (ss.length() == 0) {
                    txtVerifyCode3.clearFocus();
                    txtVerifyCode2.requestFocus();
                    txtVerifyCode2.setSelection(txtVerifyCode2.getText().length());

                }

            }
        });
        // Same rule again, between boxes 3 and 5.
        txtVerifyCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cc, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cc, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable ss) {
                if (ss.length() == 1) {
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode5.requestFocus();

                } else if (ss.length() == 0) {
                    txtVerifyCode4.clearFocus();
                    txtVerifyCode3.requestFocus();
                    txtVerifyCode3.setSelection(txtVerifyCode3.getText().length());

                }

            }
        });
        // The last box submits as soon as it gets a character, so the user does not have to press
        // verify. Emptying it steps back to box 4.
        txtVerifyCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cc, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cc, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable ss) {
                if (ss.length() == 1) {

                    // Sends the five joined boxes through ConnectVerify straight away.
                    ConnectVerify();

                } else if (ss.length() == 0) {
                    txtVerifyCode5.clearFocus();
                    txtVerifyCode4.requestFocus();
                    txtVerifyCode4.setSelection(txtVerifyCode4.getText().length());

                }

            }
        });

        progressBarH = findViewById(R.id.progress_horizontal);
        verificationLayout = findViewById(R.id.verificationLayout);
        timer = findViewById(R.id.timer);


        // Resend asks for a new code, hides itself, and re-enables verify. setTimer's onFinish
        // shows the button again when the next countdown ends. btnVerify is only assigned two
        // lines below; this works because the lambda reads the field when clicked, not when it is
        // created.
        btnResend = findViewById(R.id.btnReSend);
        btnResend.setOnClickListener(v -> {
            ReConnect();
            btnResend.setVisibility(View.GONE);
            btnVerify.setEnabled(true);
            btnVerify.setBackgroundResource(R.drawable.box_button);
        });
        btnVerify = findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(v -> {
                // The code is sent only when all five boxes are non-empty. Otherwise a toast asks
                // for the complete code.
                if (!txtVerifyCode1.getText().toString().equals("") && !txtVerifyCode2.getText().toString().equals("") && !txtVerifyCode3.getText().toString().equals("") && !txtVerifyCode4.getText().toString().equals("") && !txtVerifyCode5.getText().toString().equals(""))
                    ConnectVerify();
                else {

                    show_toast.show(context, "کاربر گرامی!", "لطفا کد را به صورت کامل وارد کنید", 1);

                }

        });

        // Reads the optional type and level extras. level arrives as a string and is parsed to an
        // int; type keeps its default "1" when absent.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("type") != null)
                type = getIntent().getExtras().getString("type");
            if (getIntent().getExtras().get("level") != null)
                wantedLevel = Integer.parseInt(getIntent().getExtras().getString("level"));
        }
        // A saved level of 1 shows the mobile step. If only level 2 is wanted, the level3 section
        // is hidden as well. Any other saved level hides both the mobile panel and the code panel,
        // leaving only the national code inquiry.
        if (SharedPref.getDefaults("level", profileInquiry.this).equals("1")) {
            level2.setVisibility(View.VISIBLE);
            if (wantedLevel == 2) {
                level3.setVisibility(View.GONE);

            }
        } else {
            level2.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.GONE);
        }
        // Tapping anywhere on the birth date row acts like tapping the calendar icon. calendar is
        // assigned further down, but it is only read at click time.
        birthDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.performClick();
            }
        });
        legalLayout = findViewById(R.id.legalLayout);
        inquiry = findViewById(R.id.inquiry);
        // This only rejects an empty mobile field. The prefix rule is enforced by the watcher, and
        // the server judges everything else.
        inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mobile.getText().toString())) {
                    mobile.setError(getString(R.string.error_field_required));
                } else {
                    Connect();
                }

            }
        });
        verifyNumber = findViewById(R.id.verifyCode);
        code = findViewById(R.id.code);


        calendar = findViewById(R.id.calendar);
        // Opens a Persian date picker set to today's Persian date. Before show, it paints the
        // picker's today marker, selection circle and background with the current theme's primary
        // colour through the library's static fields.
        calendar.setOnClickListener(view -> {
            final PersianCalendar now = new PersianCalendar();
            DatePickerDialogFa.context = profileInquiry.this;
            DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                    profileInquiry.this,
                    now.getPersianYear(),
                    now.getPersianMonth(),
                    now.getPersianDay()
                    );


            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color = typedValue.data;
            // The mask drops the alpha byte. For example, a primary colour of 0xFF3F51B5 becomes
            // #3F51B5, which parseColor turns back into the same opaque colour.
            String colorStr = String.format("#%06X", 0xFFFFFF & color);

            MonthView.mTodayNumberColor = Color.parseColor(colorStr);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = Color.parseColor(colorStr);
            TextViewWithCircularIndicator.mCircleColor = Color.parseColor(colorStr);
            AmPmCirclesView.mSelectedColor = Color.parseColor(colorStr);
            DatePickerDialogFa.bgcolor = Color.parseColor(colorStr);
            MultiDatePickerDialog.bgcolor = Color.parseColor(colorStr);
            datePickerDialog.show(getFragmentManager().beginTransaction(), "date");
            // Writes the picked date as year/MM/DD in Persian digits. monthOfYear is shifted up by
            // one, and months and days below ten get a leading zero. Example: year 1370, month
            // index 2 and day 5 become 1370/03/05. Month index 8 is still padded, because it
            // becomes 9.
            datePickerDialog.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> {
                if (monthOfYear < 9) {
                    if (dayOfMonth < 10)
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth));
                    else
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth));

                } else {
                    if (dayOfMonth < 10)
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth));
                    else
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));
                }
            });
        });
        PrelLayout = findViewById(R.id.PrelLayout);
        TextView edit = findViewById(R.id.edit);

        progressBar = new Custom_Progress(profileInquiry.this);
        progressBar.setCancelable(true);

        // Checks run in order, and the first one that fails marks its own field and stops. First,
        // when the saved level is 1, the mobile field must be non-empty and the level2 panel
        // hidden, which Connect's success path does. Then the national code must be present and
        // pass validateMelliCode, and the birth date must be set. Only then is edit() called.
        edit.setOnClickListener(v -> {
            if (SharedPref.getDefaults("level", context).equals("1") && (mobile.getText().toString().equals("") || level2.getVisibility() == View.VISIBLE)) {
                show_toast.show(context, "کاربر گرامی!", "شماره تلفن همراه احراز نشده است.", 1);
            } else if (TextUtils.isEmpty(code.getText().toString())) {
                code.setError(getString(R.string.error_field_required));
                code.requestFocus();
            } else if (code.getText().toString().trim().length() > 0 && !CheckRequiredField.validateMelliCode(code.getText().toString())) {
                code.setError(getString(R.string.invalid));
                code.requestFocus();
            } else if (TextUtils.isEmpty(birthDate.getText().toString())) {
                birthDate.setError(getString(R.string.error_field_required));
            } else

                edit();
        });
    }


    /**
     * Posts the national code and birth date for inquiry. Server status 2 goes to setLogin, and -2
     * or -3 goes to setToken. Any status that StatusHandler.Status accepts loads the profile
     * through getProfile(3), which then continues to the ticket or home screen. A JSON error or a
     * network error shows the generic error toast.
     */
    public void edit() {
        if (hasConnection.isConnected(context)) {
            // Closes a connection dialog left open by an earlier offline attempt before the
            // request starts.
            if (showConnection.isShowing())
                showConnection.dismiss();

            progressBar.show();
            Map<String, String> params = new HashMap<>();
            // The date is shown in Persian digits but sent in Latin digits, since toEnNumber
            // converts it first.
            params.put("birthdate", FormatHelperEn.toEnNumber(birthDate.getText().toString()));
            params.put("national_code", code.getText().toString());
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject jsonBody = new JSONObject(params);
            Log.e("parameters", jsonBody.toString());

            // The t query value is the current time in milliseconds, so every request URL is
            // different.
            JsonObjectRequest strR = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/profile/inquiry_national_code?t=" + System.currentTimeMillis(), jsonBody, response -> {
                progressBar.dismiss();
                Log.e("info", response.toString());
                try {
                    int status = response.getInt("status");
                    String msg = "";
                    // message is optional. When it is missing, msg stays empty and the status is
                    // still handled.
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (status == 2)
                        new setLogin().Connect(context, 153);
                    else if(status == -2 || status == -3)
                        new setToken().Connect(context, 153);
                    else if (StatusHandler.Status(context, PrelLayout, status, false, msg)) {
                        // The argument 3 selects getProfile's post-inquiry path.
                        getProfile(3);
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(strR, "104");

        } else {
            // Offline, the dialog's check button closes the dialog and calls edit() again, so the
            // user can retry until a connection exists.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                edit();
            });
        }
    }

    /**
     * Fetches the profile for the stored cas_id and copies its fields into SharedPref. The status
     * argument is the caller's stage, not a server value: 2 after mobile verification (from
     * ConnectVerify) and 3 after the national code inquiry (from edit). The server's own status is
     * read into rr.
     */
    public void getProfile(int status) {
        if (hasConnection.isConnected(context)) {


            progressBar.show();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject jsonBody = new JSONObject(params);
            Log.e("p", jsonBody.toString());

            JsonObjectRequest jsonR = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), jsonBody, res -> {
                progressBar.dismiss();
                try {

                    Log.e("profile_res", res.toString());
                    int rr = res.getInt("status");
                    String msg = "";
                    try {
                        msg = res.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only -2 and -3 are caught here before StatusHandler. Unlike edit, a server
                    // status of 2 is not sent to setLogin.
                    if(rr == -2 || rr == -3)
                        new setToken().Connect(context, 201);
                    else if (StatusHandler.Status(context, PrelLayout, rr, true, msg)) {

                        // Each getString throws JSONException when its key is missing, which jumps
                        // to the error toast; keys already written stay saved. facilities must be
                        // an object that holds supervisor and geographic_coordinates.
                        SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                        SharedPref.setDefaults("mobile", res.getString("mobile"), context);
                        SharedPref.setDefaults("save_pic", res.getString("pic_personal"), context);
                        SharedPref.setDefaults("city", res.getString("city"), context);
                        SharedPref.setDefaults("email", res.getString("email"), context);
                        SharedPref.setDefaults("sharing_code", res.getString("sharing_code"), context);
                        SharedPref.setDefaults("gender_name", res.getString("gender_name"), context);
                        SharedPref.setDefaults("gender", res.getString("gender"), context);
                        SharedPref.setDefaults("userCash", res.getString("price"), context);
                        SharedPref.setDefaults("groups_title", res.getString("groups_title"), context);
                        SharedPref.setDefaults("groups_alias", res.getString("groups_alias"), context);
                        SharedPref.setDefaults("groups_all", res.getString("groups_all"), context);
                        SharedPref.setDefaults("charts_all", res.getString("charts_all"), context);
                        SharedPref.setDefaults("successor_id", res.getString("successor_id"), context);
                        SharedPref.setDefaults("charts_id", res.getString("charts_id"), context);
                        SharedPref.setDefaults("charts_title", res.getString("charts_title"), context);
                        SharedPref.setDefaults("users_id", res.getString("users_id"), context);
                        JSONObject jsonObject = res.getJSONObject("facilities");
                        SharedPref.setDefaults("supervisor", jsonObject.getString("supervisor"), context);
                        SharedPref.setDefaults("geographic_coordinates", jsonObject.getString("geographic_coordinates"), context);
                        SharedPref.setDefaults("groups_id", res.getString("groups_id"), context);
                        SharedPref.setDefaults("tel", res.getString("tel"), context);
                        SharedPref.setDefaults("zipcode", res.getString("zipcode"), context);
                        SharedPref.setDefaults("fax", res.getString("fax"), context);
                        SharedPref.setDefaults("user_type", res.getString("type"), context);
                        // The stored level changes what onCreate and the edit button's checks see
                        // the next time they run.
                        SharedPref.setDefaults("level", res.getString("level"), context);
                        SharedPref.setDefaults("rating", res.getString("rating"), context);
                        SharedPref.setDefaults("address", res.getString("address"), context);
                        SharedPref.setDefaults("name", res.getString("name"), context);
                        SharedPref.setDefaults("family", res.getString("family"), context);
                        SharedPref.setDefaults("national_code", res.getString("national_code"), context);
                        SharedPref.setDefaults("birthdate", res.getString("birthdate"), context);
                        SharedPref.setDefaults("alias", res.getString("alias"), context);


                        // Stage 2, mobile verified. If wantedLevel is 2, the flow is complete and
                        // the user leaves this screen. Otherwise the mobile panels are hidden and
                        // the user stays to finish the national code step.
                        if (status == 2) {
                            if (wantedLevel == 2) {
                                // type "1" continues a ticket purchase using the ticket data that
                                // TicketView keeps in static fields. That data must already be
                                // filled in when this runs.
                                if (type.equals("1")) {

                                    // pattern, position and map tickets open svgActivity with
                                    // their coordinates, location and icon. lat and lng are sent
                                    // as strings.
                                    if (TicketView.type.equals("pattern") || TicketView.type.equals("position") || TicketView.type.equals("map")) {

                                        Intent intent = new Intent(context, svgActivity.class);
                                        intent.putExtra("ticketId", TicketView.ID);
                                        intent.putExtra("price", TicketView.type_value);
                                        intent.putExtra("lat", String.valueOf(TicketView.lat));
                                        intent.putExtra("lng", String.valueOf(TicketView.lng));
                                        intent.putExtra("locationId", TicketView.locationId);
                                        intent.putExtra("type", TicketView.type);
                                        intent.putExtra("icon", TicketView.iconLink);
                                        intent.putExtra("title", TicketView.title1.getText().toString());
                                        intent.putExtra("locationTitle", TicketView.locationAddress.getText().toString());
                                        startActivity(intent);
                                        ((Activity) context).finish();

                                    } else {


                                        // Every other ticket type opens TicketBuy, with number
                                        // renamed to numberWithout. TicketView.sansExtras is
                                        // merged in after the single extras, so a key present in
                                        // both ends up with the sansExtras value.
                                        Intent intent = new Intent(context, TicketBuy.class);
                                        intent.putExtra("ticketId", TicketView.ID);
                                        if (TicketView.type.equals("number")) {
                                            intent.putExtra("type", "numberWithout");
                                        } else {
                                            intent.putExtra("type", TicketView.type);
                                        }

                                        intent.putExtra("price", TicketView.type_value);
                                        intent.putExtra("count_limit", TicketView.countLimit);
                                        intent.putExtra("title", TicketView.title1.getText().toString());
                                        intent.putExtra("locationTitle", TicketView.locationAddress.getText().toString());
                                        intent.putExtras(TicketView.sansExtras);
                                        startActivity(intent);
                                        ((Activity) context).finish();

                                    }


                                } else {
                                    // Any other type reopens home. The type is passed through
                                    // newHome's static link and mobileEmailLogin fields, which are
                                    // set before the activity starts.
                                    Intent intent = new Intent(context, newHome.class);
                                    newHome.mobileEmailLogin = true;
                                    newHome.link = type;
                                    ((Activity) context).finish();
                                    context.startActivity(intent);
                                }
                            } else {
                                // Mobile step done but a higher level wanted: hiding the mobile
                                // and code panels leaves only the national code inquiry in view.
                                level2.setVisibility(View.GONE);
                                verificationLayout.setVisibility(View.GONE);
                            }


                        } else if (status == 3) {
                            if (type.equals("1")) {
                                SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                                SharedPref.setDefaults("mobile", res.getString("mobile"), context);
                                SharedPref.setDefaults("save_pic", res.getString("pic_personal"), context);
                                SharedPref.setDefaults("city", res.getString("city"), context);
                                SharedPref.setDefaults("email", res.getString("email"), context);
                                SharedPref.setDefaults("sharing_code", res.getString("sharing_code"), context);
                                SharedPref.setDefaults("gender_name", res.getString("gender_name"), context);
                                SharedPref.setDefaults("gender", res.getString("gender"), context);
                                SharedPref.setDefaults("userCash", res.getString("price"), context);
                                SharedPref.setDefaults("groups_title", res.getString("groups_title"), context);
                                SharedPref.setDefaults("groups_alias", res.getString("groups_alias"), context);
                                SharedPref.setDefaults("groups_all", res.getString("groups_all"), context);
                                SharedPref.setDefaults("charts_all", res.getString("charts_all"), context);
                                SharedPref.setDefaults("successor_id", res.getString("successor_id"), context);
                                SharedPref.setDefaults("charts_id", res.getString("charts_id"), context);
                                SharedPref.setDefaults("charts_title", res.getString("charts_title"), context);
                                SharedPref.setDefaults("users_id", res.getString("users_id"), context);
                                SharedPref.setDefaults("groups_id", res.getString("groups_id"), context);
                                SharedPref.setDefaults("tel", res.getString("tel"), context);
                                SharedPref.setDefaults("zipcode", res.getString("zipcode"), context);
                                SharedPref.setDefaults("fax", res.getString("fax"), context);
                                SharedPref.setDefaults("user_type", res.getString("type"), context);
                                SharedPref.setDefaults("level", res.getString("level"), context);
                                SharedPref.setDefaults("rating", res.getString("rating"), context);
                                SharedPref.setDefaults("address", res.getString("address"), context);
                                SharedPref.setDefaults("name", res.getString("name"), context);
                                SharedPref.setDefaults("family", res.getString("family"), context);
                                SharedPref.setDefaults("national_code", res.getString("national_code"), context);
                                SharedPref.setDefaults("birthdate", res.getString("birthdate"), context);
                                SharedPref.setDefaults("alias", res.getString("alias"), context);


                                if (TicketView.type.equals("pattern") || TicketView.type.equals("position") || TicketView.type.equals("map")) {

                                    Intent intent = new Intent(context, svgActivity.class);
                                    intent.putExtra("ticketId", TicketView.ID);
                                    intent.putExtra("price", TicketView.type_value);
                                    intent.putExtra("lat", String.valueOf(TicketView.lat));
                                    intent.putExtra("lng", String.valueOf(TicketView.lng));
                                    intent.putExtra("locationId", TicketView.locationId);
                                    intent.putExtra("type", TicketView.type);
                                    intent.putExtra("icon", TicketView.iconLink);
                                    intent.putExtra("title", TicketView.title1.getText().toString());
                                    intent.putExtra("locationTitle", TicketView.locationAddress.getText().toString());
                                    startActivity(intent);
                                    ((Activity) context).finish();

                                } else {


                                    Intent intent = new Intent(context, TicketBuy.class);
                                    intent.putExtra("ticketId", TicketView.ID);
                                    if (TicketView.type.equals("number")) {
                                        intent.putExtra("type", "numberWithout");
                                    } else {
                                        intent.putExtra("type", TicketView.type);
                                    }

                                    intent.putExtra("price", TicketView.type_value);
                                    intent.putExtra("count_limit", TicketView.countLimit);
                                    intent.putExtra("title", TicketView.title1.getText().toString());
                                    intent.putExtra("locationTitle", TicketView.locationAddress.getText().toString());
                                    intent.putExtras(TicketView.sansExtras);
                                    startActivity(intent);
                                    ((Activity) context).finish();

                                }


                            } else {
                                Intent intent = new Intent(context, newHome.class);
                                newHome.mobileEmailLogin = true;
                                newHome.link = type;
                                ((Activity) context).finish();
                                context.startActivity(intent);
                            }
                        }
                    }else
                        progressBar.dismiss();
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonR, "50");

        } else {
            // Offline here, the dialog's check button only closes the dialog; unlike edit, it does
            // not retry.
            progressBar.dismiss();
            showConnection.show();
            showConnection.check.setOnClickListener(v -> showConnection.dismiss());
        }
    }


    /**
     * Takes a View, so it can be bound as a click handler. It closes the screen and, because its
     * signature differs, does not override the system back handling.
     */
    public void onBackPressed(View v) {
        finish();
    }


    /**
     * Required by DatePickerDialogFa.OnDateSetListener. The picked date is handled by the lambda
     * set on the dialog in the calendar click handler.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Requests a code for the entered mobile number. Server status 26 shows the server's message,
     * and -2 or -3 refreshes the token. Any other status except 1 opens the verification panel,
     * starts the 60-second countdown and focuses the first box. Status 1 only dismisses the
     * spinner. Offline, it shows a disconnect toast with no retry.
     */
    public void Connect() {
        try {

            // Hide the soft keyboard
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The exception that follows is
            // swallowed by the catch, so the request still goes out.
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception ignored) {

        }
        if (hasConnection.isConnected(context)) {
            progressBar.show();

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("mobile", mobile.getText().toString());

            JSONObject jsonBody = new JSONObject(params);
            Log.e("parameters", jsonBody.toString());
            JsonObjectRequest strR = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/profile/mobile?t=" + System.currentTimeMillis(), jsonBody, res -> {
                progressBar.dismiss();
                try {
                    int rr = res.getInt("status");
                    Log.e("res", res.toString());
                    // 26 shows the server's message and leaves the verification panel closed.
                    if (rr == 26) {
                        show_toast.show(context, "کاربر گرامی!", res.getString("message"), 1);
                    } else if (rr == -2 || rr == -3) {
                        new setToken().Connect(context, 194);
                    } else if (rr != 1) {
                        // Shows the number in the panel so the user can see which number is being
                        // verified.
                        verifyNumber.setText(mobile.getText().toString());
                        level2.setVisibility(View.GONE);
                        verificationLayout.setVisibility(View.VISIBLE);
                        timer.setVisibility(View.VISIBLE);
                        setTimer();
                        // Focus goes to the first box so the code can be typed at once; the box
                        // watchers then carry focus along.
                        txtVerifyCode1.requestFocus();
                    }

                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(strR, "52");

        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);

        }


    }

    /**
     * Sends the typed code along with the mobile number and cas_id. Status 8 means success: the
     * code is saved as pass, isOnce is set to t, and getProfile(2) finishes the mobile stage. -2
     * and -3 refresh the token, and 26 shows the server's message. Any other status only dismisses
     * the spinner.
     */
    public void ConnectVerify() {
        try {

            // Hide the soft keyboard
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception ignored) {

        }
        if (hasConnection.isConnected(context)) {
            progressBar.show();

            Map<String, String> params = new HashMap<>();
            // Example: boxes holding 1, 2, 3, 4 and 5 give 12345. toEnNumber then normalises the
            // digits before they are sent.
            String all_number = txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString();
            all_number = FormatHelperEn.toEnNumber(all_number);
            params.put("code", all_number);
            params.put("mobile", mobile.getText().toString());
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject jsonBody = new JSONObject(params);
            JsonObjectRequest strR = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/profile/mobile_verify?t=" + System.currentTimeMillis(), jsonBody, res -> {
                progressBar.dismiss();
                try {
                    int rr = res.getInt("status");
                    Log.e("res", res.toString());
                    String msg = "";
                    try {
                        msg = res.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rr == -2 || rr == -3)
                        new setToken().Connect(context, 195);
                    else if (rr == 26) {
                        show_toast.show(context, "کاربر گرامی!", res.getString("message"), 1);
                    }
                    // This is a separate if after the chain above. Since 8 equals none of the
                    // earlier values, only this branch runs for it.
                    if (rr == 8) {
                        SharedPref.setDefaults("isOnce", "t", context);
                        // Saves the verified code as pass, rebuilt from the five boxes and
                        // normalised with toEnNumber.
                        SharedPref.setDefaults("pass", FormatHelperEn.toEnNumber(txtVerifyCode1.getText().toString() + txtVerifyCode2.getText().toString() + txtVerifyCode3.getText().toString() + txtVerifyCode4.getText().toString() + txtVerifyCode5.getText().toString()), context);
                        getProfile(2);
                    }

                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(strR, "53");

        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);

        }


    }

    /**
     * Cancels any previous countdown first, so two timers never update the same views, then starts
     * a 60-second countdown that ticks every second.
     */
    private void setTimer() {

        if (timerC != null) {
            timerC.cancel();
        }
        timerC = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                Animation startAnimationIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in_out);
                timer.setAnimation(startAnimationIn);
                timer.setText(FormatHelper.toPersianNumber("00:" + String.valueOf(millisUntilFinished / 1000)));
                // Each tick replays the zoom animation, shows the seconds left and sets the bar to
                // the remaining percentage. Example: at 45000 ms left, the text reads 00:45 and
                // the progress is 45000*100/60000 = 75.
                progressBarH.setProgress((int) (millisUntilFinished * 100 / 60000));

            }

            // At zero, the countdown text is hidden and the bar is emptied. Resend appears only if
            // the verification panel is still showing, so a user who has already moved past it
            // never sees the button.
            public void onFinish() {
                timer.setVisibility(View.GONE);
                progressBarH.setProgress(0);
                if (verificationLayout.getVisibility() == View.VISIBLE)
                    btnResend.setVisibility(View.VISIBLE);

            }
        }.start();

    }


    /**
     * Asks for the code to be sent again, posting only the mobile number to the login resend
     * endpoint. Results are handled as in Connect, except that focus is not moved to the first
     * box.
     */
    public void ReConnect() {
        try {

            // Hide the soft keyboard
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception ignored) {

        }
        if (hasConnection.isConnected(context)) {
            progressBar.show();


            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile.getText().toString());

            JSONObject jsonBody = new JSONObject(params);

            JsonObjectRequest strR = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/resend?t=" + System.currentTimeMillis(), jsonBody, res -> {
                progressBar.dismiss();
                try {
                    int rr = res.getInt("status");
                    Log.e("res", res.toString());
                    if (rr == 26) {
                        show_toast.show(context, "کاربر گرامی!", res.getString("message"), 1);
                    }
                    else if (rr == -2 || rr == -3)
                        new setToken().Connect(context, 196);
                    else if (rr != 1) {
                        // Re-shows the panel and restarts the countdown, so each resend gets its
                        // own 60 seconds and hides resend until that countdown ends.
                        verifyNumber.setText(mobile.getText().toString());
                        level2.setVisibility(View.GONE);
                        verificationLayout.setVisibility(View.VISIBLE);
                        timer.setVisibility(View.VISIBLE);
                        setTimer();
                    }

                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(strR, "54");

        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);

        }


    }

}
