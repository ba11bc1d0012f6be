/*
 * Collects identity data for a registration inquiry, either for a real person (national code plus
 * a birth date picked from a Persian calendar) or for a legal entity (national id), based on the
 * stored registerType. The edit button validates the visible fields and then calls edit(), which
 * posts them as JSON with a token header. Response status 2 triggers a re-login and -2 or -3 a
 * token refresh; any other status goes to StatusHandler. On success, the first result object, with
 * codeR added as "code", is saved to preferences and handed to setProfile. Several views, the
 * progress dialog and the Context are static fields assigned in onCreate, so edit() and its
 * callbacks rely on onCreate having run first.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.CheckRequiredField;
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

public class registerInquiry extends AppCompatActivity implements DatePickerDialogFa.OnDateSetListener {
    TextView title;
    ImageView calendar;
    LinearLayout birthDateLayout;
    LinearLayout nationalCodeLayout;
    LinearLayout legalLayout;
    /**
     * Holds "real" or another value from preferences; any value other than "real" takes the
     * legal-entity path in the UI and validation. Being static, it is shared across instances and
     * is cleared to "" after a successful real-person result.
     */
    public static String registerType;
    /**
     * These static fields point at the views and dialog of the most recently created instance; the
     * response callbacks in edit() use them.
     */
    private static ProgressDialog progressBar;
    private static RelativeLayout PrelLayout;
    private static TextView birthDate;
    private EditText nationalId;
    private static show_connection showConnection;
    private static Context context;
    /**
     * Copied into the result object as "code" before it is passed on; refilled from preferences in
     * onCreate whenever it is null or empty.
     */
    public static String codeR;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be set before setContentView; any unknown stored value falls back to the
        // red theme.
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
        else setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_register_inquiry);

        showConnection = new show_connection(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("تکمیل اطلاعات");
        context = this;
        SharedPref.setDefaults("startpage", "in", this);
        birthDate = (TextView) findViewById(R.id.birthDate);
        nationalId = (EditText) findViewById(R.id.nationalId);
        nationalCodeLayout = (LinearLayout) findViewById(R.id.nationalCodeLayout);
        birthDateLayout = (LinearLayout) findViewById(R.id.birthDateLayout);
        // calendar is assigned further down, but a tap can only arrive after onCreate has
        // finished, so by then it refers to the icon.
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.performClick();
            }
        });
        legalLayout = (LinearLayout) findViewById(R.id.legalLayout);
        code = (EditText) findViewById(R.id.code);
        calendar = (ImageView) findViewById(R.id.calendar);
        calendar.setOnClickListener(v -> {
            // A new PersianCalendar holds the current date, so the picker opens on today's Persian
            // year, month and day.
            PersianCalendar persianCalendar = new PersianCalendar();
            DatePickerDialogFa.context = registerInquiry.this;
            DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(registerInquiry.this, persianCalendar.getPersianYear(),
                    persianCalendar.getPersianMonth(),
                    persianCalendar.getPersianDay());
            // These are static color fields on the picker classes, set before showing so the
            // dialog draws with colorBack; because they are static, they stay in effect for any
            // later picker.
            MonthView.mTodayNumberColor = registerInquiry.this.getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = registerInquiry.this.getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = registerInquiry.this.getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = registerInquiry.this.getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = registerInquiry.this.getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = registerInquiry.this.getResources().getColor(R.color.colorBack);

            datePickerDialog.show(registerInquiry.this.getFragmentManager().beginTransaction(), "date");
            // This listener replaces the activity passed to newInstance, which is why onDateSet
            // below is never the one used. monthOfYear is zero-based, so one is added, and month
            // and day are zero-padded to two digits. For example, year 1370, monthOfYear 2, day 5
            // becomes "1370/03/05" before conversion to Persian digits.
            datePickerDialog.setOnDateSetListener((dpd, year, monthOfYear, dayOfMonth) -> {
                if (monthOfYear < 9) {
                    if (dayOfMonth < 10)
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/" + "0" + (monthOfYear + 1) + "/" + "0" + dayOfMonth));
                    else
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/" + "0" + (monthOfYear + 1) + "/" + dayOfMonth));
                } else {
                    if (dayOfMonth < 10)
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/" + (monthOfYear + 1) + "/" + "0" + dayOfMonth));
                    else
                        birthDate.setText(FormatHelper.toPersianNumber(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));
                }
            });

        });

        if (codeR == null || codeR.equals(""))
            codeR = SharedPref.getDefaults("codeR", this);
        PrelLayout = (RelativeLayout) findViewById(R.id.PrelLayout);
        TextView edit = (TextView) findViewById(R.id.edit);

        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);
        // If nothing is stored, registerType defaults to "real".
        registerType = SharedPref.getDefaults("registerType", this);
        if (registerType == null) registerType = "real";
        // A real person needs a non-empty national code that passes validateMelliCode and a chosen
        // birth date. A legal entity needs only a non-empty national id. The request is sent only
        // when every check passes.
        edit.setOnClickListener(v -> {
            if (registerType.equals("real")) {
                if (TextUtils.isEmpty(code.getText().toString())) {
                    code.setError(getString(R.string.error_field_required));
                    code.requestFocus();
                } else if (code.getText().toString().trim().length() > 0 && !CheckRequiredField.validateMelliCode(code.getText().toString())) {
                    code.setError(getString(R.string.invalid));
                    code.requestFocus();
                } else if (TextUtils.isEmpty(birthDate.getText().toString())) {
                    birthDate.setError(getString(R.string.error_field_required));
                } else edit();
            } else {
                if (TextUtils.isEmpty(nationalId.getText().toString())) {
                    nationalId.setError(getString(R.string.error_field_required));
                } else edit();
            }
        });

        // Shows only the inputs for the current registerType.
        if (registerType.equals("real")) {
            nationalCodeLayout.setVisibility(View.VISIBLE);
            birthDateLayout.setVisibility(View.VISIBLE);
            legalLayout.setVisibility(View.GONE);
        } else {
            nationalCodeLayout.setVisibility(View.GONE);
            birthDateLayout.setVisibility(View.GONE);
            legalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When offline, the connection dialog's check button dismisses it and calls edit() again, so a
     * retry repeats this same path until a connection is found.
     */
    public void edit() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.show();
            // The birth date and the national id are shown with Persian digits, so they are
            // converted to English digits before sending; the national code is sent as typed.
            Map<String, String> mapP = new HashMap<>();
            mapP.put("user_type", registerType);
            mapP.put("mobile", SharedPref.getDefaults("mobile", this));
            if (registerType.equals("real")) {
                mapP.put("birthdate", FormatHelperEn.toEnNumber(birthDate.getText().toString()));
                mapP.put("national_code", code.getText().toString());
            } else
                mapP.put("national_id", FormatHelperEn.toEnNumber(nationalId.getText().toString()));
            JSONObject parameters = new JSONObject(mapP);
            Log.e("parameters", parameters.toString());
            // Appending the current time in milliseconds makes every request URL different.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/register/inquiry_user" + "?t=" + System.currentTimeMillis(),
                    parameters, response -> {
                progressBar.dismiss();
                Log.e("info", response + "");
                try {
                    // A missing or non-integer status throws JSONException and ends in the generic
                    // error toast. A missing message only prints a stack trace and leaves msg as
                    // "".
                    int status = response.getInt("status");
                    String msg = "";
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 starts a new login and -2 or -3 a token refresh, both with the same
                    // numeric argument. Any other status is handed to StatusHandler, and the
                    // result is processed only when it returns true.
                    if (status == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 153);
                    } else if (status == -2 || status == -3) {
                        setToken setToken = new setToken();
                        setToken.Connect(context, 153);
                    } else if (StatusHandler.Status(context, PrelLayout, status, false, msg)) {
                        // Only the first element of the result array is used; the stored code is
                        // added to it before it is saved or passed on.
                        JSONObject object = response.getJSONArray("result").getJSONObject(0);
                        object.put("code", codeR);
                        if (registerType.equals("real") && object.get("liveStatus") != null && object.getString("liveStatus").equals("t")) {
                            Log.e("info", response + "");
                            Intent intent = new Intent(this, setProfile.class);
                            // The "rType" extra is read before registerType is reset to "" below,
                            // so setProfile still receives "real".
                            intent.putExtra("rType", registerType);
                            // For a living real person, the static code and type and all three
                            // inputs are cleared before moving on. The legal branch below leaves
                            // them as they are.
                            codeR = "";
                            registerType = "";
                            birthDate.setText("");
                            nationalId.setText("");
                            code.setText("");
                            SharedPref.setDefaults("registerJson", object.toString(), this);
                            intent.putExtra("object", object.toString());
                            startActivity(intent);
                        } else if (registerType.equals("legal") && object.getString("status").equals("t")) {
                            Log.e("info", response + "");
                            Intent intent = new Intent(this, setProfile.class);
                            intent.putExtra("rType", registerType);
                            SharedPref.setDefaults("registerJson", object.toString(), this);
                            intent.putExtra("object", object.toString());
                            startActivity(intent);
                        } else if (object.getString("liveStatus").equals("f"))
                            show_toast.show(context, "کاربر گرامی!", "فرد وارد شده با این اطلاعات در قید حیات نمی باشد.", 1);
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }, error -> {
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                // The token is read from preferences each time headers are built, so a token
                // refreshed in the meantime is the one sent.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request is queued with the tag "104".
            MyApplication.getInstance(this).addToRequestQueue(jsonObjectRequest, "104");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                edit();
            });
        }
    }

    /**
     * Left empty because the date result is handled by the listener set on the dialog after it is
     * shown.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Takes a View, so it is a click handler rather than the system back callback; it only
     * finishes this screen.
     */
    public void onBackPressed(View view) {
        finish();
    }
}
