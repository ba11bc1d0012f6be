/*
 * Collects the rest of the profile after registration, submits it, then signs the user in and
 * caches the returned profile before opening the home screen. onCreate applies a stored theme and
 * wires up the form widgets. It prefills them from a JSON object taken from the intent extra
 * "object" or the stored "registerJson" value, and shows either the "real" or the "legal" set of
 * rows. The edit button validates the form and calls edit(), which posts to the register endpoint;
 * a passing status leads to Connect1(), which logs in and then calls getProfile() to store the
 * profile in SharedPref and start newHome. Many widgets, the progress dialog, the context and
 * lat/lng are static fields, so any other instance shares them, and code outside the class can
 * write lat/lng directly.
 */
package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.CheckRequiredField;
import com.quatalix.function.DateConverter1;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PasswordGenerator;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.PersianDate1;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_turn_gps;
import com.quatalix.function.svg;
import com.quatalix.item.PermissionItem;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.CivilDate;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own date-picker and permission callback. Of those callbacks only onGuarantee
 * does any work: it re-runs the location click after the request with code 15 is granted.
 */
public class setProfile extends AppCompatActivity implements DatePickerDialogFa.OnDateSetListener, PermissionCallback {

    /**
     * Icons next to the password field: generate fills the field with a new password and copy puts
     * the current one on the clipboard.
     */
    ImageView copy, generate;
    /**
     * Builds the whole screen in a fixed order: theme, layout, field lookups and listeners,
     * register type, JSON prefill, then row visibility. The visibility step depends on
     * registerType having been resolved earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;

        // The theme has to be applied before setContentView so the inflated views use it. Any
        // stored value other than the five named themes falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        }
        else if (SharedPref.getDefaults("theme",context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }
        else if (SharedPref.getDefaults("theme",context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }
        else if (SharedPref.getDefaults("theme",context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }
        else  if (SharedPref.getDefaults("theme",context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }
        else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_set_profile);
        showConnection= new show_connection(this);
        title=(TextView)findViewById(R.id.title);
        title.setText("تکمیل اطلاعات");
        context=this;
        // Resets the shared coordinates each time the screen is created, so onResume leaves the
        // location field empty until lat is set to a non-zero value again.
        lat=0.0;
        lng=0.0;
        username=(EditText)findViewById(R.id.username);
        location=(TextView)findViewById(R.id.location);
        passW=(EditText)findViewById(R.id.passW);
        postalCode=(EditText)findViewById(R.id.postalCode);

        // Builds the list of allowed postal-code prefixes from the stored "preZip" string: strip
        // the brackets, drop the first and last character, and split on the quote-comma-quote
        // separator. For a stored value of ["12","34"], x is "12","34", y is 12","34 and zips is
        // {12, 34}. At least two characters must remain after the brackets are removed, or
        // substring throws.
        String x=SharedPref.getDefaults("preZip", context).replace("[", "").replace("]", "");
        final String y= x.substring(1, x.length() - 1);
        final String [] zips=y.split("\",\"");
        // The watcher is attached from a started thread. Every change it makes to the field is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postalCode.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        // Accepts input of at most two characters that is the start of any allowed
                        // prefix, comparing after FormatHelperEn.toEnNumber converts the digits.
                        // With zips {12, 34}, "3" passes because "34" starts with it. An empty
                        // field always passes when zips has entries, since every string starts
                        // with "". The setText calls below re-enter this watcher and stop here for
                        // the same reason.
                        for (String zip : zips)
                            if (s.length() <= 2 && zip.startsWith(FormatHelperEn.toEnNumber(s.toString())))
                                return;
                        // Reached when no prefix matched or the input is longer than two
                        // characters; longer input fits neither branch and is left alone. Since no
                        // prefix matched, the first entry already differs, so the loop always acts
                        // at i = 0 and the toast always names zips[0].
                        for (int i =0;i<zips.length;i++) {
                            // A single wrong character clears the field. With zips {12, 34},
                            // typing "5" empties it and the toast asks for a code starting with
                            // 12.
                            if (s.length() == 1 && !FormatHelperEn.toEnNumber(s.toString()).equals(zips[i].substring(0,1))){
                                final int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postalCode.setText("");
                                        show_toast.show(context, "کاربر گرامی!", "کد پستی باید با "+zips[finalI]+" شروع شود. ",1);

                                    }
                                });
                                break;
                            }else if (s.length() == 2 && !FormatHelperEn.toEnNumber(s.toString()).equals(zips[i])){
                                final int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postalCode.setText(s.toString().substring(0,1));
                                        show_toast.show(context, "کاربر گرامی!", "کد پستی باید با "+zips[finalI]+" شروع شود", 1);
                                        // Moves the cursor to the end of the shortened text so
                                        // typing continues after the digit that was kept.
                                        postalCode.setSelection(postalCode.getText().toString().length());

                                    }
                                });
                                break;

                            }
                        }
                    }
                });
            }
        }).start();
        // Looks up the remaining form rows and their dividers. The real/legal block at the end of
        // onCreate switches these on and off.
        sex=(EditText)findViewById(R.id.sex);
        line=(ImageView) findViewById(R.id.imageView55);
        imageView70=(ImageView) findViewById(R.id.imageView70);
        imageView71=(ImageView) findViewById(R.id.imageView71);
        imageView72=(ImageView) findViewById(R.id.imageView72);
        imageView73=(ImageView) findViewById(R.id.imageView73);
        linNational=(LinearLayout) findViewById(R.id.linNational);
        birthText=(TextView) findViewById(R.id.birthText);
        linTitle=(LinearLayout) findViewById(R.id.linTitle);
        linFax=(LinearLayout) findViewById(R.id.linFax);
        linTax=(LinearLayout) findViewById(R.id.linTax);
        linTel=(LinearLayout) findViewById(R.id.linTel);
        organizationTitle=(EditText)findViewById(R.id.organizationTitle);
        tel=(EditText)findViewById(R.id.tel);
        fax=(EditText)findViewById(R.id.fax);
        tax=(EditText)findViewById(R.id.taxNumber);
        fatherName=(EditText)findViewById(R.id.fatherName);
        fatherLayout=(LinearLayout)findViewById(R.id.fatherLayout);
        imageView56=(ImageView) findViewById(R.id.imageView56);
        linCode=(LinearLayout) findViewById(R.id.linCode);
        imageView=(ImageView) findViewById(R.id.imageView);
        valuePass1 = findViewById(R.id.valuePass1);
        valuePass2 = findViewById(R.id.valuePass2);
        valuePass3 = findViewById(R.id.valuePass3);
        valuePass4 = findViewById(R.id.valuePass4);
        nationalId=(EditText)findViewById(R.id.nationalId);
        valueText = (TextView) findViewById(R.id.valueText);
        // The register type comes from the intent extra "rType", then the stored "registerType",
        // then "real". The field is static, so when the intent has no rType, a value left by an
        // earlier instance is kept and the stored value is not read.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("rType")!=null) {
            registerType=getIntent().getExtras().getString("rType");
        }
        if (registerType==null)
            registerType=SharedPref.getDefaults("registerType",this);
        if (registerType==null)
            registerType="real";
        // Redraws the four-bar strength meter on every change. A score of n from getPassValue
        // lights the first n bars in the colour for that score and sets the matching label. A
        // score of 0, as for an empty field, greys all bars and clears the label.
        passW.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int pass=getPassValue(s.toString());
                // For example, "abc" scores 1 (letters only) and lights one red bar. "abcdefg1"
                // scores 3 (length, letters, digit) and lights three bars.
                if (pass==1) {
                    valuePass1.setBackgroundColor(Color.parseColor("#fb0000"));
                    valuePass2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#fb0000"));
                    valueText.setText("ضعیف");

                }else if (pass==2){
                    valuePass1.setBackgroundColor(Color.parseColor("#FFC107"));
                    valuePass2.setBackgroundColor(Color.parseColor("#FFC107"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#FFC107"));
                    valueText.setText("خوب");
                }else if (pass==3){
                    valuePass1.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass2.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass3.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valueText.setTextColor(Color.parseColor("#FFDFED4F"));
                    valueText.setText("قوی");
                }else if (pass==4){
                    valuePass1.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass2.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass3.setBackgroundColor(Color.parseColor("#00A859"));
                    valuePass4.setBackgroundColor(Color.parseColor("#00A859"));
                    valueText.setTextColor(Color.parseColor("#00A859"));
                    valueText.setText("خیلی قوی!");
                }else {
                    valueText.setText("");
                    valuePass1.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    valuePass4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                }

            }
        });
        // Falls back to the stored "codeR" value only while the static field is null or empty.
        // edit() sends this value as "code".
        if (codeR==null || codeR.equals(""))
            codeR=SharedPref.getDefaults("codeR",this);
        generate = (ImageView) findViewById(R.id.generate);
        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Produces an eight-character password. Setting it triggers the strength watcher,
                // so the meter updates at once.
                passW.setText(PasswordGenerator.generatePassword(8));
            }
        });
        copy=(ImageView) findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the password as plain text under a label, then confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("رمز عبور",passW.getText().toString());
                clipboard.setPrimaryClip(clip);
                show_toast.show(context,"کاربر گرامی!","کپی شد.",2);
            }
        });
        // Opens the map picker only when a location provider is on and both location permission
        // checks return true. If no provider is on, it shows the enable-location prompt instead.
        // If a permission check returns false, nothing more happens here, and onGuarantee later
        // re-runs this click for request code 15.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean gps_enabled = false;
                boolean network_enabled = false;
                // A provider check that throws is logged and counted as off. If both checks fail
                // this way, the enable-location prompt is shown.
                try {
                    gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch(Exception ex) {ex.printStackTrace();}

                try {
                    network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch(Exception ex) {ex.printStackTrace();}

                if(!gps_enabled && !network_enabled) {
                    // notify user

                    show_turn_gps.show(context);
                    // The yes button of the shown prompt opens the system location settings.
                    show_turn_gps.dialog_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });

                }else{
                    // Both checks use request code 15, and && skips the coarse check unless the
                    // fine one returns true. onGuarantee re-clicks this view for code 15, so the
                    // whole flow runs again once a permission is granted.
                    if (CheckPermission.permission(context,new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION,
                            "موقعیت مکانی",R.drawable.permission_ic_location,"برای دریافت اطلاعات مکانی، به این دسترسی نیاز است.",23),15) && CheckPermission.permission(context,new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION,
                            "مکان",R.drawable.permission_ic_location,"برای استفاده بهتر از نقشه با توجه به داشتن مکان خود، این دسترسی نیاز است.",24),15)) {
                        Intent intent=new Intent(context, NewOsmActivity.class);
                        NewOsmActivity.type=8;
                        startActivity(intent);
                    }
                }
            }
        });
        SharedPref.setDefaults("startpage","p",this);
        fname=(EditText)findViewById(R.id.fname);
        lname=(EditText)findViewById(R.id.lname);
        mobile=(EditText)findViewById(R.id.mobile);
        // Both the mobile and username fields show the stored username and are disabled, so the
        // number used to register cannot be changed here. edit() still reads the mobile field for
        // the request and for its required-field check.
        mobile.setText(SharedPref.getDefaults("username",context));
        username.setText(SharedPref.getDefaults("username",context));
        username.setEnabled(false);
        username.setClickable(false);
        mobile.setEnabled(false);
        address=(EditText)findViewById(R.id.address);
        email=(EditText)findViewById(R.id.email);
        birthDate=(EditText)findViewById(R.id.birthDate);
        code=(TextView)findViewById(R.id.code);

        calendar=(ImageView) findViewById(R.id.calendar);
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on today's Persian date. The colour assignments below write
                // static fields of the picker classes, so they also apply to every later picker in
                // the process.
                PersianCalendar now = new PersianCalendar();

                DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                        setProfile.this,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay()
                );
                MonthView.mTodayNumberColor=getResources().getColor(R.color.colorBack);
                com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor=getResources().getColor(R.color.colorBack);
                TextViewWithCircularIndicator.mCircleColor=getResources().getColor(R.color.colorBack);
                AmPmCirclesView.mSelectedColor=getResources().getColor(R.color.colorBack);
                DatePickerDialogFa.bgcolor=getResources().getColor(R.color.colorBack);
                MultiDatePickerDialog.bgcolor=getResources().getColor(R.color.colorBack);
                datePickerDialog.show(getFragmentManager().beginTransaction(), "date");
                // The picked date is written here as year/month/day with a two-digit month and
                // day, then converted with FormatHelper.toPersianNumber for display.
                datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so values below 9 (months 1 to 9) get a
                        // leading zero. For year 1400, monthOfYear 2 and day 5 the text is
                        // "1400/03/05"; for monthOfYear 10 and day 12 it is "1400/11/12".
                        if (monthOfYear<9){
                            if (dayOfMonth<10)
                                birthDate.setText(FormatHelper.toPersianNumber(year + "/0" + (monthOfYear + 1) + "/0" + dayOfMonth));
                            else
                                birthDate.setText(FormatHelper.toPersianNumber(year + "/0" + (monthOfYear + 1) + "/" + dayOfMonth));
                        }
                        else{
                            if (dayOfMonth<10)
                                birthDate.setText(FormatHelper.toPersianNumber(year + "/" + (monthOfYear + 1) + "/0" + dayOfMonth));
                            else
                                birthDate.setText(FormatHelper.toPersianNumber(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));
                        }

                    }
                });
            }
        });
        // Checks the fields in a fixed order and stops at the first failure, marking it with an
        // error and, for most fields, moving focus there. edit() runs only when every check
        // passes.
        TextView edit=(TextView)findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(fname.getText().toString())) {
                    fname.setError(getString(R.string.error_field_required));
                    fname.requestFocus();
                } else if (TextUtils.isEmpty(lname.getText().toString())) {
                    lname.setError(getString(R.string.error_field_required));
                    lname.requestFocus();
                } else if (TextUtils.isEmpty(code.getText().toString()) && registerType.equals("real")) {
                    code.setError(getString(R.string.error_field_required));
                    code.requestFocus();
                }
                else if (code.getText().toString().trim().length() > 0 && !CheckRequiredField.validateMelliCode(code.getText().toString())) {
                    code.setError(getString(R.string.invalid));
                    code.requestFocus();
                }
                else if (TextUtils.isEmpty(birthDate.getText().toString())) {
                    birthDate.setError(getString(R.string.error_field_required));
                }
                else if (TextUtils.isEmpty(passW.getText().toString())) {
                    passW.setError(getString(R.string.error_field_required));
                    passW.requestFocus();
                }
                else if((email.getText().toString().length()>0 && email.getText().toString().trim().length() > 0 && !email.getText().toString().matches(emailPattern))){
                    email.setError(getString(R.string.invalid));
                    email.requestFocus();
                }
                else if (TextUtils.isEmpty(mobile.getText().toString())) {
                    mobile.setError(getString(R.string.error_field_required));
                }
                else if (getPassValue(passW.getText().toString())<3){
                    show_toast.show(context,"کاربر گرامی!","رمز عبور تعیین شده، قوی نیست.",1);
                }
                else
                    edit();
            }
        });
        // Prefills the form from the intent's "object" JSON, or from the stored "registerJson"
        // when that extra is absent. This block runs only when the intent has extras. "real" maps
        // name, national code, birth date, live status, gender and father name. "legal" maps id,
        // registration date, status, phone, fax, tax number, title, postal code and email.
        if (getIntent().getExtras() != null && (getIntent().getExtras().getString("object")!=null || SharedPref.getDefaults("registerJson",this)!=null)) {
            try {
                if (getIntent().getExtras().getString("object")!=null)
                    jsonObject = new JSONObject(getIntent().getExtras().getString("object"));
                if (jsonObject==null){
                    jsonObject = new JSONObject(SharedPref.getDefaults("registerJson",this));

                }
                // JSONObject.get throws JSONException for a missing key, and the catch rethrows it
                // as a RuntimeException. Every key read on the path taken here therefore has to be
                // present in the JSON.
                if (registerType.equals("real") && jsonObject.get("firstName")!=null)
                    fname.setText(jsonObject.getString("firstName"));
                if (registerType.equals("real") && jsonObject.get("lastName")!=null)
                    lname.setText(jsonObject.getString("lastName"));
                // For "legal", the else branch fills the nationalId field from the "id" key.
                if (registerType.equals("real") && jsonObject.get("nationalId")!=null)
                    code.setText(jsonObject.getString("nationalId"));
                else
                    nationalId.setText(jsonObject.getString("id"));
                if (registerType.equals("real") && jsonObject.get("birthDate")!=null)
                    birthDate.setText(jsonObject.getString("birthDate"));
                else if (jsonObject.get("registrationDate")!=null){
                    // Splits a slash-separated civil date such as "2020/03/21" into 2020, 3 and 21
                    // (parseInt drops the zero) and converts it to a Persian date. The result is
                    // shown without zero padding, unlike dates from the picker.
                    String[] arr=jsonObject.getString("registrationDate").split("/");
                    PersianDate1 persianDate= DateConverter1.civilToPersian(new CivilDate(Integer.parseInt(arr[0]),Integer.parseInt(arr[1]),Integer.parseInt(arr[2])));
                    birthDate.setText(persianDate.getYear()+ "/" + persianDate.getMonth() + "/" + persianDate.getDayOfMonth());
                }
                // For "real" the value comes from "liveStatus", otherwise from "status". edit()
                // sends it as "live_status".
                if (registerType.equals("real") && jsonObject.get("liveStatus")!=null)
                    liveStatus=jsonObject.getString("liveStatus");
                else if (jsonObject.get("status")!=null)
                    liveStatus=jsonObject.getString("status");
                // Gender "1" gets one label and any other value gets the other. edit() maps the
                // label back to "1" or "0" with a substring test, so the two labels must stay
                // distinguishable by that test.
                if (registerType.equals("real") && jsonObject.get("gender")!=null)
                    if(jsonObject .getString("gender").equals("1"))
                        sex.setText("آقا");
                    else
                        sex.setText("خانم");
                if (registerType.equals("legal") && jsonObject.get("tel")!=null)
                    tel.setText(jsonObject.getString("tel"));
                if (registerType.equals("legal") && jsonObject.get("fax")!=null)
                    fax.setText(jsonObject.getString("fax"));
                if (registerType.equals("legal") && jsonObject.get("taxNumber")!=null)
                    tax.setText(jsonObject.getString("taxNumber"));
                if (registerType.equals("legal") && jsonObject.get("title")!=null)
                    organizationTitle.setText(jsonObject.getString("title"));
                if (registerType.equals("legal") && jsonObject.get("postalCode")!=null)
                    postalCode.setText(jsonObject.getString("postalCode"));
                if (registerType.equals("legal") && jsonObject.get("email")!=null) {
                    email.setText(jsonObject.getString("email"));
                }
                // The father-name row and its divider are shown only for "real" when a fatherName
                // key is read. Every other case in this block hides them.
                if (registerType.equals("real") && jsonObject.get("fatherName")!=null){
                    fatherName.setText(jsonObject.getString("fatherName"));
                    fatherLayout.setVisibility(View.VISIBLE);
                    imageView56.setVisibility(View.VISIBLE);
                }
                else{
                    fatherLayout.setVisibility(View.GONE);
                    imageView56.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        // Second attempt when the block above did not set jsonObject, for example when the intent
        // has no extras. It parses the stored "registerJson" and applies the same field mapping,
        // so a change to either mapping has to be copied to the other.
        if (jsonObject==null){
            try {
                jsonObject = new JSONObject(SharedPref.getDefaults("registerJson",this));
                if (jsonObject!=null) {
                    if (registerType.equals("real") && jsonObject.get("firstName")!=null)
                        fname.setText(jsonObject.getString("firstName"));
                    if (registerType.equals("real") && jsonObject.get("lastName")!=null)
                        lname.setText(jsonObject.getString("lastName"));
                    if (registerType.equals("real") && jsonObject.get("nationalId")!=null)
                        code.setText(jsonObject.getString("nationalId"));
                    else
                        nationalId.setText(jsonObject.getString("id"));
                    if (registerType.equals("real") && jsonObject.get("birthDate")!=null)
                        birthDate.setText(jsonObject.getString("birthDate"));
                    else if (jsonObject.get("registrationDate")!=null){
                        String[] arr=jsonObject.getString("registrationDate").split("/");
                        PersianDate1 persianDate= DateConverter1.civilToPersian(new CivilDate(Integer.parseInt(arr[0]),Integer.parseInt(arr[1]),Integer.parseInt(arr[2])));
                        birthDate.setText(persianDate.getYear()+ "/" + persianDate.getMonth() + "/" + persianDate.getDayOfMonth());
                    }
                    if (registerType.equals("real") && jsonObject.get("liveStatus")!=null)
                        liveStatus=jsonObject.getString("liveStatus");
                    else if (jsonObject.get("status")!=null)
                        liveStatus=jsonObject.getString("status");
                    if (registerType.equals("real") && jsonObject.get("gender")!=null)
                        if(jsonObject .getString("gender").equals("1"))
                            sex.setText("آقا");
                        else
                            sex.setText("خانم");
                    if (registerType.equals("legal") && jsonObject.get("tel")!=null)
                        tel.setText(jsonObject.getString("tel"));
                    if (registerType.equals("legal") && jsonObject.get("fax")!=null)
                        fax.setText(jsonObject.getString("fax"));
                    if (registerType.equals("legal") && jsonObject.get("taxNumber")!=null)
                        tax.setText(jsonObject.getString("taxNumber"));
                    if (registerType.equals("legal") && jsonObject.get("title")!=null)
                        organizationTitle.setText(jsonObject.getString("title"));
                    if (registerType.equals("legal") && jsonObject.get("postalCode")!=null)
                        postalCode.setText(jsonObject.getString("postalCode"));
                    if (registerType.equals("legal") && jsonObject.get("email")!=null)
                        email.setText(jsonObject.getString("email"));
                    if (registerType.equals("real") && jsonObject.get("fatherName")!=null){
                        fatherName.setText(jsonObject.getString("fatherName"));
                        fatherLayout.setVisibility(View.VISIBLE);
                        imageView56.setVisibility(View.VISIBLE);
                    }
                    else{
                        fatherLayout.setVisibility(View.GONE);
                        imageView56.setVisibility(View.GONE);
                    }


                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }
        // One cancelable progress dialog is shared by edit(), Connect1() and getProfile(). edit()
        // and Connect1() each show it, and getProfile() dismisses it when its response arrives.
        progressBar = new Custom_Progress(this);
        progressBar.setCancelable(true);

        profileImg=(ImageView)findViewById(R.id.icon);
        PrelLayout=(RelativeLayout)findViewById(R.id.PrelLayout);

        // "real" hides the legal-only rows (national id, phone, title, tax number, fax and their
        // dividers) and labels the date as a birth date. "legal" shows those rows, re-enables the
        // name fields, hides linCode and imageView, and labels the date as a founding date.
        if (registerType.equals("real")) {
            linNational.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            linTel.setVisibility(View.GONE);
            imageView70.setVisibility(View.GONE);
            linTitle.setVisibility(View.GONE);
            imageView71.setVisibility(View.GONE);
            linTax.setVisibility(View.GONE);
            imageView72.setVisibility(View.GONE);
            linFax.setVisibility(View.GONE);
            imageView73.setVisibility(View.GONE);
            birthText.setText("تاریخ تولد: ");
        }
        else{
            fname.setFocusable(true);
            fname.setClickable(true);
            fname.setEnabled(true);
            lname.setFocusable(true);
            lname.setClickable(true);
            lname.setEnabled(true);
            fatherName.setFocusable(true);
            fatherName.setClickable(true);
            fatherName.setEnabled(true);
            linNational.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            linTel.setVisibility(View.VISIBLE);
            imageView70.setVisibility(View.VISIBLE);
            linTitle.setVisibility(View.VISIBLE);
            imageView71.setVisibility(View.VISIBLE);
            linTax.setVisibility(View.VISIBLE);
            imageView72.setVisibility(View.VISIBLE);
            linFax.setVisibility(View.VISIBLE);
            imageView73.setVisibility(View.VISIBLE);
            birthText.setText("تاریخ تاسیس: ");
            imageView.setVisibility(View.GONE);
            linCode.setVisibility(View.GONE);
        }

    }
    /**
     * Sends the form to the v1/register/profile endpoint and continues to Connect1() on a passing
     * status. The time value in the "t" query parameter makes every request URL distinct.
     */
    public void edit(){

        if (!location.getText().toString().equals("")) {
            String p[]=location.getText().toString().split(",");
            if (p!=null && p.length==2){
                String lat=p[0];
                String lang=p[1];
            }
        }
        // When offline, shows the shared connection dialog; its check button dismisses the dialog
        // and calls this method again.
        if (hasConnection.isConnected(context)) {
            //access the server
            if (showConnection.isShowing())
                showConnection.dismiss();
            progressBar.show();

            Map<String, String> params = new HashMap<String, String>();
            params.put("address", address.getText().toString());
            // Digits in the password and birth date are converted with FormatHelperEn.toEnNumber
            // before sending.
            params.put("password", FormatHelperEn.toEnNumber(passW.getText().toString()));
            params.put("birthdate",FormatHelperEn.toEnNumber(birthDate.getText().toString()));
            params.put("mobile", mobile.getText().toString());
            params.put("cas_id",SharedPref.getDefaults("cas_id",context));
            params.put("email", email.getText().toString());
            params.put("software", SharedPref.getDefaults("software",context));
            params.put("os", "android");
            params.put("code",codeR);
            params.put("software_ver", SharedPref.getDefaults("version", context));
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("family", lname.getText().toString());
            params.put("name", fname.getText().toString());
            params.put("live_status",liveStatus);
            if (registerType.equals("real")) {
                params.put("father_name", fatherName.getText().toString());
            }
            params.put("postal_code",postalCode.getText().toString());
            JSONObject parameters = null;
            // Legal accounts with prefill data send the id and title from that JSON plus the tax,
            // phone and fax fields. Every other case sends the national code, blank organisation
            // fields, and a gender of "1" or "0" read from the sex label. Because put replaces the
            // earlier value, the legal branch sends the birth date as typed, without digit
            // conversion.
            if (jsonObject!=null && registerType.equals("legal")){
                try {
                    // getString throws when "id" or "title" is missing, and the catch rethrows it
                    // as a RuntimeException.
                    params.put("id_number", jsonObject.getString("id"));
                    params.put("organization", jsonObject.getString("title"));
                    params.put("birthdate", birthDate.getText().toString());
                    params.put("tax_number", tax.getText().toString());
                    params.put("tel", tel.getText().toString());
                    params.put("fax", fax.getText().toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            else {
                params.put("national_code", code.getText().toString());
                params.put("id_number", "");
                params.put("organization", "");
                params.put("tax_number", "");
                params.put("tel", "");
                params.put("fax", "");
                if (sex.getText().toString().contains("قا"))
                    params.put("gender","1");
                else
                    params.put("gender","0");
            }
            parameters= new JSONObject(params);
            // A second copy of the parameters without the password is the one that gets logged,
            // which keeps the password out of the log.
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("password");
            Log.e("parameters",loggedParameters.toString());


            final JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/register/profile?t=" + System.currentTimeMillis(), parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressBar.dismiss();
                    try {
                        int status = response.getInt("status");
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                        // Status 2 goes to setLogin and -2 or -3 to setToken, each with code 93.
                        // Any other status goes to StatusHandler, and only a true result continues
                        // to Connect1().
                        if (status==2)
                            new setLogin().Connect(context,93);
                        else if (status==-2 || status==-3)
                            new setToken().Connect(context,93);
                        else{
                            if (StatusHandler.Status(context, PrelLayout,status,false,message))
                            {
                                Connect1();
                            }

                        }
                    } catch (JSONException e) {
                        // A response without an integer "status" ends here with only an error
                        // toast.
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);

                }
            }){
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    // Each request on this screen sends the stored "token" value as a header, read
                    // each time Volley asks for the headers.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token",context));
                    return headers;
                }
            };


            // Adding request to request queue
            MyApplication.getInstance(this).addToRequestQueue(request, "104");
        }
        else {
            showConnection.show();
            showConnection.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConnection.dismiss();
                    edit();
                }
            });
        }
    }
    /**
     * Static, so every instance shares this field. Connect1() reads it again after edit()
     * succeeds.
     */
    private static EditText passW;

    /**
     * Shows the shared coordinates as "lat,lng" once lat is non-zero; for example, 35.7 and 51.4
     * become "35.7,51.4". lat and lng are public static, so code outside this class can set them
     * before the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lat!=0){
            location.setText(lat+","+lng);
        }
    }
    /**
     * Reloads the profile picture from the stored "save_pic" value each time the activity
     * restarts. A value containing "svg" is parsed with svg.setSvg and rendered to a
     * PictureDrawable. Any other value is loaded by Picasso without the memory cache. An empty or
     * missing value shows the default icon.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String s= SharedPref.getDefaults("save_pic",this);
        if (s!=null && !s.equals(""))
            try {
                if (s.contains("svg")){

                    final SVG svgImage = SVG.getFromString(svg.setSvg(s));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PictureDrawable pictureDrawable = new PictureDrawable(svgImage.renderToPicture());
                            profileImg.setImageDrawable(pictureDrawable);                                }
                    });
                }
                else
                    Picasso.with(this).load(s).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(profileImg);
            } catch (Exception e) {
                // A failure while parsing or loading is only printed, and the current image is
                // kept.
                e.printStackTrace();
            }
        else
            profileImg.setImageResource(R.drawable.ic_user);

    }

    /**
     * Finishes the activity; the View argument is not used.
     */
    public void onBackPressed(View v){
        finish();

    }

    private ImageView profileImg;
    /**
     * Logs in with the stored username and the password just registered. On a passing status it
     * saves that password and the returned "cas_id", then calls getProfile(), which sends that
     * cas_id. "isOnce" is stored as "f" first, whether or not a connection is available.
     */
    public void Connect1(){

        SharedPref.setDefaults("isOnce","f",context);


        if (hasConnection.isConnected(context)) {
            //access the server
            if (showConnection.isShowing())
                showConnection.dismiss();
            progressBar.show();

            Map<String, String> params = new HashMap<String, String>();
            params.put("username", SharedPref.getDefaults("username",context));
            params.put("hardware", Devices.getDeviceName());
            params.put("password", FormatHelperEn.toEnNumber(passW.getText().toString()));
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software",SharedPref.getDefaults("software",context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            params.put("register_id", SharedPref.getDefaults("register_id", context));

            JSONObject parameters = new JSONObject(params);
            JSONObject loggedParameters = new JSONObject(params);
            loggedParameters.remove("password");
            Log.e("parameters1",String.valueOf(loggedParameters));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login?t=" + System.currentTimeMillis(), parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        int status = response.getInt("status");
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("result",String.valueOf(response));


                        // Status -2 or -3 goes to setToken with code 183. Any other status is
                        // decided by StatusHandler, called here with its fourth argument true.
                        if (status==-2 | status==-3){
                            new setToken().Connect(context,183);
                        }
                        else {

                            if (StatusHandler.Status(context,PrelLayout,status,true,message)) {

                                // The password is stored with its digits converted, the same form
                                // that was sent in the request.
                                SharedPref.setDefaults("pass",FormatHelperEn.toEnNumber(passW.getText().toString()),setProfile.this);
                                SharedPref.setDefaults("cas_id",response.getString("cas_id"),setProfile.this);


                                getProfile();

                            }
                            else {
                                // Only the failure path dismisses the progress dialog here. On
                                // success it stays up until getProfile() receives its response.
                                progressBar.dismiss();

                            }
                        }
                    } catch (JSONException e) {
                        // A response without an integer "status" or without "cas_id" ends here,
                        // with the dialog dismissed and an error toast.
                        progressBar.dismiss();
                        show_toast.show(context,"کاربر گرامی!",getResources().getString(R.string.error),1);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.dismiss();
                    show_toast.show(context,"کاربر گرامی!",getResources().getString(R.string.error),1);
                }
            }){
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token",context));
                    return headers;
                }
            };


            // Adding request to request queue
            MyApplication.getInstance(this).addToRequestQueue(request, "105");
        }
        else {
            showConnection.show();
            showConnection.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConnection.dismiss();
                    Connect1();
                }
            });
        }

    }
    /**
     * Fetches the profile for the stored cas_id. On a passing status it copies the fields into
     * SharedPref and replaces this screen with newHome.
     */
    public void getProfile(){

        if (hasConnection.isConnected(context)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id",context));

            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Dismisses the dialog shown by Connect1() as soon as any response arrives.
                    progressBar.dismiss();

                    try {
                        int status = response.getInt("status");
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (status==-2 | status==-3){
                            new setToken().Connect(context,184);
                        }
                        else {

                            if (StatusHandler.Status(context, PrelLayout,status,true,message)) {
                                SharedPref.setDefaults("device",Devices.getDeviceName(),context);


                                // getString throws for any missing key, which jumps to the error
                                // toast without navigating. Values written before the missing key
                                // stay stored.
                                SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                SharedPref.setDefaults("email", response.getString("email"), context);


                                SharedPref.setDefaults("name", response.getString("name"), context);
                                SharedPref.setDefaults("family", response.getString("family"), context);
                                SharedPref.setDefaults("level", response.getString("level"), context);
                                SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                                SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);
                                SharedPref.setDefaults("alias", response.getString("alias"), context);

                                SharedPref.setDefaults("user_type", response.getString("type"), context);
                                SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                SharedPref.setDefaults("city",response.getString("city"),context);
                                SharedPref.setDefaults("email", response.getString("email"), context);
                                SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                                SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                                SharedPref.setDefaults("gender", response.getString("gender"), context);
                                SharedPref.setDefaults("userCash", response.getString("price"), context);
                                SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                                SharedPref.setDefaults("groups_alias", response.getString("groups_alias"), context);
                                SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                                SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);


                                SharedPref.setDefaults("successor_id", response.getString("successor_id"), context);
                                SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                                SharedPref.setDefaults("charts_title", response.getString("charts_title"), context);
                                SharedPref.setDefaults("users_id", response.getString("users_id"), context);

                                // "supervisor" and "geographic_coordinates" come from the nested
                                // "facilities" object, which must also be present.
                                JSONObject jobject= response.getJSONObject("facilities");
                                SharedPref.setDefaults("supervisor", jobject.getString("supervisor"), context);
                                SharedPref.setDefaults("geographic_coordinates", jobject.getString("geographic_coordinates"), context);

                                SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);


                                SharedPref.setDefaults("tel", response.getString("tel"), context);
                                SharedPref.setDefaults("zipcode", response.getString("zipcode"), context);
                                SharedPref.setDefaults("fax", response.getString("fax"), context);
                                SharedPref.setDefaults("user_type", response.getString("type"), context);
                                SharedPref.setDefaults("rating", response.getString("rating"), context);
                                SharedPref.setDefaults("address", response.getString("address"), context);

                                SharedPref.setDefaults("name", response.getString("name"), context);
                                SharedPref.setDefaults("family", response.getString("family"), context);
                                SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                                SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);
                                SharedPref.setDefaults("alias", response.getString("alias"), context);

                                // context holds this activity, set in onCreate, which is why it
                                // can be cast to Activity. The activity is finished and newHome is
                                // started, leaving newHome on top.
                                Intent intent=new Intent(context,newHome.class);
                                ((Activity) context).finish();
                                context.startActivity(intent);

                            }
                            else {
                                progressBar.dismiss();

                            }
                        }
                    } catch (JSONException e) {
                        show_toast.show(context,"کاربر گرامی!",getResources().getString(R.string.error),1);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.dismiss();
                    show_toast.show(context,"کاربر گرامی!",getResources().getString(R.string.error),1);
                }
            }){
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("token", SharedPref.getDefaults("token",context));
                    return headers;
                }
            };


            // Adding request to request queue
            MyApplication.getInstance(this).addToRequestQueue(request, "106");
        }
        else {
            // Dismisses the progress dialog before showing the connection dialog; the check button
            // then calls getProfile() again.
            progressBar.dismiss();

            showConnection.show();
            showConnection.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConnection.dismiss();
                    getProfile();
                }
            });
        }

    }
    @Override
    public void onClose() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * When request code 15 is granted, clicks the location field again so the provider and
     * permission checks re-run and can reach the map.
     */
    @Override
    public boolean onGuarantee(String action, int requestCode) {
        if (requestCode==15)
            location.performClick();
        return false;
    }

    @Override
    public boolean onDeny(String action, int requestCode) {
        return false;
    }
    TextView title;

    /**
     * Picked dates are written by the listener set on the dialog in onCreate; this callback does
     * nothing.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }
    // one point each for length, symbols, digits and letters
    private  int getPassValue(String s){
        // Classes are counted by ASCII code: digits 48–57, letters 65–90 and 97–122, and symbols
        // the printable codes 33–47, 58–64, 91–96 and 123–126. Spaces, non-ASCII characters and
        // control codes add to the length only. "Ab1!xyz9" scores 4, "abc" scores 1 and "" scores
        // 0.
        int count1=0;
        // Each flag lets its class add a point only once, so repeated digits still give one point
        // and the score never exceeds 4.
        boolean b=false,n=false,l=false;;
        if (s.length()>=8)
            count1++;
        for (int i=0;i<s.length();i++){
            if ((s.charAt(i)>32 && s.charAt(i)<48) || (s.charAt(i)>57 && s.charAt(i)<65) || (s.charAt(i)>90 && s.charAt(i)<97) || (s.charAt(i)>122 && s.charAt(i)<127)){
                if (!b){
                    count1++;
                    b=true;
                }
            }
            if (s.charAt(i)>47 && s.charAt(i)<58){
                if (!n){
                    count1++;
                    n=true;
                }
            }
            if ((s.charAt(i)>64 && s.charAt(i)<91) || (s.charAt(i)>96 && s.charAt(i)<123)){
                if (!l){
                    count1++;
                    l=true;
                }
            }
        }
        return count1;
    }
    TextView valueText;
    /**
     * Resolved in onCreate and read by the prefill code, the validation and edit(). It is static,
     * so its value outlives the instance that set it.
     */
    private static String registerType;
    private static EditText fname, lname,mobile,address,email,birthDate,sex;
    private EditText username;
    private TextView code;
    /**
     * Set from the prefill JSON and sent as "live_status" by edit(). It stays null when no prefill
     * value was read.
     */
    String liveStatus;
    View valuePass1,valuePass2,valuePass3,valuePass4;
    static TextView location    ;

    /**
     * Static reference to the most recently created instance. The listeners and network callbacks
     * use it for toasts, SharedPref and navigation.
     */
    static Context context;
    private static ProgressDialog progressBar;
    private static show_connection showConnection;
    /**
     * A lat of 0 means no location has been chosen. onResume fills the location field only for a
     * non-zero lat.
     */
    public static Double lat = 0.0, lng = 0.0;
    private static RelativeLayout PrelLayout;
    /**
     * Prefill data from the intent or SharedPref. For the legal type, edit() reads "id" and
     * "title" from it again.
     */
    JSONObject jsonObject;
    private static EditText postalCode,fatherName;
    ImageView calendar;
    private ImageView imageView70,imageView71,imageView72,imageView73,line,imageView;
    private static ImageView imageView56;
    LinearLayout linTel,linFax,linTitle,linNational,linTax,linCode;
    private static LinearLayout fatherLayout;
    private static EditText tel,fax,organizationTitle,tax,nationalId;

    TextView birthText;
    /**
     * Sent as "code" by edit(). onCreate fills it from the stored value when it is still empty.
     */
    public static String codeR="";


    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
}
