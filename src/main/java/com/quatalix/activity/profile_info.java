/*
 * Loads the signed-in user's profile from the server into a form and sends the edited form back.
 * onCreate picks a theme, wires the views, shows the fields for the stored user type, locks or
 * unlocks them by the stored level, and then calls getInfo. getInfo posts to the profile view
 * endpoint and fills the form from the JSON reply. The edit button checks the email and national
 * code, then calls edit, which posts the form and on success copies the values into SharedPref.
 * Both requests send the stored token as a header; on status 2 they call setLogin, and on -2 or -3
 * they call setToken.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.custom_view.Custom_Progress;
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
import com.quatalix.item.OPTION;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing DatePickerDialogFa.OnDateSetListener lets the activity be passed to
 * DatePickerDialogFa.newInstance; the date actually lands through the lambda set after the dialog
 * is shown.
 */
public class profile_info extends baseActivity implements DatePickerDialogFa.OnDateSetListener {

    /**
     * Set in onCreate and read by the input filter, the request callbacks and getHeaders. Because
     * it and the views below are static, each new instance's onCreate overwrites them, so getInfo
     * and edit always act on the most recently created screen.
     */
    private static Context context;
    private static EditText username;
    private static EditText fname;
    private static EditText lname;
    private static EditText mobile;
    private static EditText address;
    private static EditText email;
    private static EditText birthDate;
    private TextView rate_txt;
    private static RelativeLayout PrelLayout;
    private static ProgressDialog progressBar;
    private static show_connection showConnection;
    private static ImageView profileImg;
    ImageView calendar;
    EditText fatherName;
    LinearLayout fatherLayout;
    Spinner sexSpinner;
    LinearLayout sexLayout;

    LinearLayout linNationalId;
    LinearLayout linOrganizationTitle;
    LinearLayout linTax;
    LinearLayout linTel;
    LinearLayout linFax;
    LinearLayout linCode;

    EditText nationalId;
    EditText organizationTitle;
    EditText tel;
    EditText fax;
    EditText tax;
    TextView title;

    LinearLayout emailLayout;
    LinearLayout usernameLayout;

    LinearLayout fnameLayout;
    LinearLayout lnameLayout;

    ImageView imageView79;
    ImageView imageView89;
    ImageView imageView80;
    ImageView imageView82;
    ImageView imageView83;
    ImageView imageView84;
    ImageView imageView85;

    TextView textCode;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    /**
     * Read only by the username filter, which calls contains on a single character, so this string
     * works as a set of allowed characters; its order and repeats have no effect.
     */
    String blockCharacterSet = "0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ !@#$%^&*()_+\\\\\\\\-=\\\\\\\\[\\\\\\\\]{};\\\\\\':\\\\\"\\\\\\\\|,.<>\\\\\\\\/?~÷×]+$/ . _";

    /**
     * National code field: getInfo fills it from "national_code" and disables it when the account
     * type is "real", and the edit button validates it before edit sends it.
     */
    private static TextView code;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // setTheme has to run before setContentView so the inflated layout uses the chosen style;
        // any stored value other than the five listed falls through to the red theme.
        if(SharedPref.getDefaults("theme",this).equals("blue")){
            setTheme(R.style.AppThemenormal);
        }else if(SharedPref.getDefaults("theme",context).equals("green")){
            setTheme(R.style.AppThemeGreen);
        }else if(SharedPref.getDefaults("theme",context).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        }else if(SharedPref.getDefaults("theme",context).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        }else if(SharedPref.getDefaults("theme",context).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        }else {
            setTheme(R.style.AppThemeRed);
        }
        // Every findViewById below depends on this layout, so the order must stay the same.
        setContentView(R.layout.profile);

        showConnection = new show_connection(this);

        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.profile));
        context = this;
        username = findViewById(R.id.username);
        // only the characters in blockCharacterSet are accepted for the username
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Only the last character of the inserted text is tested against blockCharacterSet.
            // When it is missing from the set, the whole insertion is refused.
            if (source != null && source.length() != 0 && !blockCharacterSet.contains(source.subSequence(source.length() - 1, source.length()))) {
                show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید." , 1);
                // Returning an empty string drops the typed or pasted text; returning source keeps
                // it unchanged.
                return "";
            }
            return source;
        };
        username.setFilters(new InputFilter[]{filter});


        fname = findViewById(R.id.fname);
        lname = findViewById(R.id.lname);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        email = findViewById(R.id.email);
        birthDate = findViewById(R.id.birthDate);
        rate_txt = findViewById(R.id.ratetxt);
        fatherName = findViewById(R.id.fatherName);
        fatherLayout = findViewById(R.id.fatherLayout);
        sexLayout = findViewById(R.id.sexLayout);
        linCode = findViewById(R.id.linCode);
        textCode = findViewById(R.id.textCode);
        imageView79 = findViewById(R.id.imageView79);
        imageView89 = findViewById(R.id.imageView89);
        imageView80 = findViewById(R.id.imageView80);
        imageView82 = findViewById(R.id.imageView82);
        imageView83 = findViewById(R.id.imageView83);
        imageView84 = findViewById(R.id.imageView84);
        imageView85 = findViewById(R.id.imageView85);
        fnameLayout = findViewById(R.id.fnameLayout);
        lnameLayout = findViewById(R.id.lnameLayout);
        usernameLayout = findViewById(R.id.usernameLayout);
        emailLayout = findViewById(R.id.emailLayout);

        sexSpinner = findViewById(R.id.sexSpinner);

        // The order of this list is a rule: index 0 has id "0" and index 1 has id "1". getInfo
        // maps gender "0" or "1" straight to spinner positions 0 or 1, and edit reads the id back
        // by spinner position.
        OPTION item = new OPTION();
        item.setTitle("خانم");
        item.setId("0");
        sexList.add(item);
        item = new OPTION();
        item.setTitle("آقا");
        item.setId("1");
        sexList.add(item);

        // The adapter gets the same sexList instance that edit later indexes with
        // getSelectedItemPosition, so the spinner positions and the list entries always match.
        LazyAdapterspinner adapter = new LazyAdapterspinner(context , sexList , null) ;
        sexSpinner.setAdapter(adapter);


        linNationalId = findViewById(R.id.linNationalId);
        linOrganizationTitle = findViewById(R.id.linTitle);
        linTax = findViewById(R.id.linTax);
        linTel = findViewById(R.id.linTel);
        linFax = findViewById(R.id.linFax);

        nationalId = findViewById(R.id.nationalId);
        organizationTitle = findViewById(R.id.organizationTitle);
        tel = findViewById(R.id.tel);
        fax = findViewById(R.id.fax);
        tax = findViewById(R.id.tax);

        code = findViewById(R.id.code);


        // A "real" account shows the personal rows and hides every organization row and field.
        // "legal" does the opposite. Any other value leaves the visibility set in the layout.
        if(SharedPref.getDefaults("user_type", this).equals("real")){

            imageView79.setVisibility(View.VISIBLE);
            imageView89.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            fatherLayout.setVisibility(View.VISIBLE);

            imageView80.setVisibility(View.GONE);
            imageView82.setVisibility(View.GONE);
            imageView83.setVisibility(View.GONE);
            imageView84.setVisibility(View.GONE);
            imageView85.setVisibility(View.GONE);

            linNationalId.setVisibility(View.GONE);
            linOrganizationTitle.setVisibility(View.GONE);
            linFax.setVisibility(View.GONE);
            linTax.setVisibility(View.GONE);
            linTel.setVisibility(View.GONE);

            fax.setVisibility(View.GONE);
            tel.setVisibility(View.GONE);
            tax.setVisibility(View.GONE);
            nationalId.setVisibility(View.GONE);
            organizationTitle.setVisibility(View.GONE);

        }else if(SharedPref.getDefaults("user_type", this).equals("legal")){

            // Legal accounts show the organization rows; getInfo fills them from fax, tel,
            // organization, tax_number and id_number.
            imageView79.setVisibility(View.GONE);
            imageView89.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            fatherLayout.setVisibility(View.GONE);

            imageView80.setVisibility(View.VISIBLE);
            imageView82.setVisibility(View.VISIBLE);
            imageView83.setVisibility(View.VISIBLE);
            imageView84.setVisibility(View.VISIBLE);
            imageView85.setVisibility(View.VISIBLE);

            linFax.setVisibility(View.VISIBLE);
            linTel.setVisibility(View.VISIBLE);
            linTax.setVisibility(View.VISIBLE);
            linOrganizationTitle.setVisibility(View.VISIBLE);
            linNationalId.setVisibility(View.VISIBLE);

            nationalId.setVisibility(View.VISIBLE);
            organizationTitle.setVisibility(View.VISIBLE);
            fax.setVisibility(View.VISIBLE);
            tel.setVisibility(View.VISIBLE);
            tax.setVisibility(View.VISIBLE);

        }



        calendar = findViewById(R.id.calendar);
        // Each tap builds a new dialog that opens on today's Persian date.
        calendar.setOnClickListener(v -> {
            PersianCalendar now = new PersianCalendar();
            DatePickerDialogFa datePickerDialogFa = DatePickerDialogFa.newInstance(profile_info.this, now.getPersianYear()
                    , now.getPersianMonth(), now.getPersianDay());
            // These are static colors on the picker classes, so setting them changes every picker
            // shown afterward, not only this one; they must be set before show.
            com.mohamadamin.persianmaterialdatetimepicker.date.MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
            TextViewWithCircularIndicator.mCircleColor = getResources().getColor(R.color.colorBack);
            AmPmCirclesView.mSelectedColor = getResources().getColor(R.color.colorBack);
            DatePickerDialogFa.bgcolor = getResources().getColor(R.color.colorBack);
            MultiDatePickerDialog.bgcolor = getResources().getColor(R.color.colorBack);
            datePickerDialogFa.show(getFragmentManager().beginTransaction(), "date");
            // This listener replaces the activity passed to newInstance, which is why onDateSet
            // stays empty.
            datePickerDialogFa.setOnDateSetListener((view1, year, month, day) -> {
                // The picker's month is zero-based, so it is shifted by one: picking the third
                // month of 1370 on day 5 gives "1370/3/5" in Persian digits. edit turns those
                // digits back into Latin ones before sending.
                birthDate.setText(FormatHelper.toPersianNumber(year + "/" + (month + 1) + "/" + day));
            });
        });

        TextView edit = findViewById(R.id.edit);
        // Shared by getInfo and edit. Because it is cancelable, the user can close it while a
        // request is still running.
        progressBar = new Custom_Progress(profile_info.this);
        progressBar.setCancelable(true);
        profileImg = findViewById(R.id.icon);
        PrelLayout = findViewById(R.id.PrelLayout);
        edit.setOnClickListener(v ->
        {
            // A blank or whitespace-only email is allowed. Only non-blank text that fails
            // emailPattern blocks the save.
            if (email.getText().toString().length() > 0 && email.getText().toString().trim().length() > 0 && !email.getText().toString().matches(emailPattern)) {
                email.setError("ایمیل نامعتبر است.");
            } else if (code.getText().toString().trim().length() > 0 &&
                    (code.getText().toString().trim().length() < 10 || !validateMelliCode(code.getText().toString()))) {
                // A non-blank code is refused when its trimmed length is under 10 or when
                // validateMelliCode rejects it. For example, "12345" fails on length and
                // "1234567891" passes both checks, so edit is called.
                code.setError("کد ملی نامعتبر است.");
            } else {
                // Reached only when neither field has an error; the checks run in order, so an
                // email error hides any code error until the email is fixed.
                edit();
            }
        });
        // Levels "1" and "2" make the name, gender and organization fields editable at full
        // opacity. Any other level shows them at half opacity and disables them.
        if (SharedPref.getDefaults("level", context).equals("1") || SharedPref.getDefaults("level", context).equals("2")) {
            fatherLayout.setAlpha((float) 1);
            fatherName.setEnabled(true);
            fatherName.setTextColor(Color.BLACK);
            fatherName.setFocusable(true);

            sexLayout.setAlpha((float) 1);
            sexSpinner.setEnabled(true);
            sexSpinner.setFocusable(true);

            fnameLayout.setAlpha((float) 1);
            fname.setEnabled(true);
            fname.setTextColor(Color.BLACK);
            fname.setFocusable(true);

            lnameLayout.setAlpha((float) 1);
            lname.setEnabled(true);
            lname.setTextColor(Color.BLACK);
            lname.setFocusable(true);

            linNationalId.setAlpha((float) 1);
            nationalId.setEnabled(true);
            nationalId.setTextColor(Color.BLACK);
            nationalId.setFocusable(true);

            linOrganizationTitle.setAlpha((float) 1);
            organizationTitle.setEnabled(true);
            organizationTitle.setTextColor(Color.BLACK);
            organizationTitle.setFocusable(true);

            linTax.setAlpha((float) 1);
            tax.setEnabled(true);
            tax.setTextColor(Color.BLACK);
            tax.setFocusable(true);

            linTel.setAlpha((float) 1);
            tel.setEnabled(true);
            tel.setTextColor(Color.BLACK);
            tel.setFocusable(true);

            linFax.setAlpha((float) 1);
            fax.setEnabled(true);
            fax.setTextColor(Color.BLACK);
            fax.setFocusable(true);



        } else {
            // This branch does not reset the text color, so disabled fields keep whatever color
            // the layout gives them.
            fatherLayout.setAlpha((float) .5);
            fatherName.setEnabled(false);
            fatherName.setFocusable(false);

            sexLayout.setAlpha((float) .5);
            sexSpinner.setEnabled(false);
            sexSpinner.setFocusable(false);

            fnameLayout.setAlpha((float) .5);
            fname.setEnabled(false);
            fname.setFocusable(false);

            lnameLayout.setAlpha((float) .5);
            lname.setEnabled(false);
            lname.setFocusable(false);

            linNationalId.setAlpha((float) .5);
            nationalId.setEnabled(false);
            nationalId.setFocusable(false);

            linOrganizationTitle.setAlpha((float) .5);
            organizationTitle.setEnabled(false);
            organizationTitle.setFocusable(false);

            linTax.setAlpha((float) .5);
            tax.setEnabled(false);
            tax.setFocusable(false);

            linTel.setAlpha((float) .5);
            tel.setEnabled(false);
            tel.setFocusable(false);

            linFax.setAlpha((float) .5);
            fax.setEnabled(false);
            fax.setFocusable(false);


        }
        // Called last so that every view and the sexList entries exist before the reply fills
        // them.
        getInfo();
    }

    /**
     * Fetches the profile and fills the form. When there is no connection it shows the connection
     * dialog instead, and that dialog's button retries this same method, so the check repeats
     * until a connection exists.
     */
    public void getInfo() {
        if (hasConnection.isConnected(context)) {

            // Closes the dialog left open by an earlier offline attempt before the request starts.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.show();
            Map<String, String> params = new HashMap<>();
            // The same device and software fields go with edit. Values come from SharedPref at
            // call time.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            JSONObject jsonobj = new JSONObject(params);
            Log.e("parameters", jsonobj + "");

            // The current time in milliseconds is added as the query parameter t, so every request
            // URL is different.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + "v1/profile/view?t=" + System.currentTimeMillis(), jsonobj,
                    response -> {
                        String Message = "";
                        String name = "";

                        // Dismissed before parsing, so the dialog closes even when the reply
                        // cannot be parsed.
                        progressBar.dismiss();
                        try {
                            // A reply without an integer "status" throws JSONException and ends in
                            // the error toast below.
                            int status = response.getInt("status");
                            Log.e("profile_info", response.toString());
                            // "message" is optional; when it is missing, Message stays empty and
                            // is passed on to StatusHandler that way.
                            try {
                                Message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 calls setLogin and status -2 or -3 calls setToken, each
                            // with 24; edit passes 25 in the same places. The form is not filled
                            // in these cases.
                            if (status == 2) {
                                setLogin mTask = new setLogin();
                                mTask.Connect(context, 24);
                            }else if(status == -2 || status == -3){
                                setToken mTask = new setToken();
                                mTask.Connect(context, 24);
                            }
                            else if (StatusHandler.Status(profile_info.this, PrelLayout, status, false, Message)) {


                                // The form is filled only when StatusHandler.Status returns true
                                // for the status.
                                if(response.getString("type").equals("real")){
                                    name="حقیقی";
                                    textCode.setTextColor(getResources().getColor(R.color.colorGrayer));

                                    // Real accounts get a grayed, disabled national code field, so
                                    // the edit button's code check only sees what the server sent.
                                    linCode.setAlpha((float) .5);
                                    code.setEnabled(false);
                                    code.setFocusable(false);

                                }else if(response.getString("type").equals("legal")){
                                    fax.setText(response.getString("fax"));
                                    tel.setText(response.getString("tel"));
                                    organizationTitle.setText(response.getString("organization"));
                                    tax.setText(response.getString("tax_number"));
                                    nationalId.setText(response.getString("id_number"));

                                    // getJSONObject throws when "facilities" is absent. The
                                    // organization fields above are already filled by then, and
                                    // the outer catch shows the error toast.
                                    JSONObject mahal = response.getJSONObject("facilities");
                                    SharedPref.setDefaults("supervisor", mahal.getString("supervisor"), context);
                                    SharedPref.setDefaults("geographic_coordinates", mahal.getString("geographic_coordinates"), context);
                                    SharedPref.setDefaults("id_number", response.getString("id_number"), context);

                                    name="حقوقی";
                                }

                                // When type is neither "real" nor "legal", name stays empty and
                                // the title ends with a space.
                                title.setText("ویرایش حساب کاربری "+name);
                                username.setText(response.getString("username"));
                                mobile.setText(response.getString("mobile"));
                                email.setText(response.getString("email"));

                                // A verified email ("t") is locked at half opacity; any other
                                // value unlocks it and sets it black.
                                if(response.getString("email_verification").equals("t")){
                                    emailLayout.setAlpha((float) .5);
                                    email.setEnabled(false);
                                    email.setFocusable(false);
                                }else {
                                    emailLayout.setAlpha((float) 1);
                                    email.setEnabled(true);
                                    email.setFocusable(true);
                                    email.setTextColor(Color.BLACK);
                                }

                                address.setText(response.getString("address"));
                                birthDate.setText(response.getString("birthdate"));
                                code.setText(response.getString("national_code"));
                                fatherName.setText(response.getString("father_name"));

                                // Gender values other than "0" and "1" leave the spinner on its
                                // current item, which is index 0 right after onCreate.
                                if(response.getString("gender").equals("1")){
                                    sexSpinner.setSelection(1);
                                }else if(response.getString("gender").equals("0")){
                                    sexSpinner.setSelection(0);
                                }


                                fname.setText(response.getString("name"));
                                lname.setText(response.getString("family"));
                                // The picture has its own try, so a bad image or SVG only prints a
                                // stack trace and never triggers the error toast.
                                try {
                                    // Any URL or text containing "svg" is passed through
                                    // svg.setSvg, parsed with SVG.getFromString and drawn as a
                                    // PictureDrawable. runOnUiThread runs it right away when
                                    // already on the UI thread.
                                    if (response.getString("pic_personal").contains("svg")) {
                                        SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(response.getString("pic_personal")));
                                        runOnUiThread(() -> profileImg.setImageDrawable(new PictureDrawable(svg.renderToPicture())));

                                    } else {
                                        // NO_CACHE skips Picasso's memory cache lookup, so a newly
                                        // uploaded picture at the same URL is loaded again;
                                        // ic_accounts shows while loading and on failure.
                                        Picasso.with(context).load(response.getString("pic_personal")).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_accounts).error(R.drawable.ic_accounts).into(profileImg);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }


                        } catch (JSONException e) {
                            // Reached for any missing or badly typed field outside the picture
                            // block; fields set before the failure stay filled.
                            Log.e("JSONException", e.toString());
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error) , 1);
                        }
                    }, error -> show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error) , 1)) {
                // Called by Volley when the request is sent, so it sends whatever token is stored
                // at that moment, including one refreshed by setToken.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued on the shared application request queue under the tag "79"; edit uses "80".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "79");

        } else {
            // The retry listener is set again on each offline attempt, so one tap dismisses the
            // dialog and runs getInfo again.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getInfo();
            });
        }
    }

    /**
     * Sends the whole form. It is called only from the edit button after its checks pass, or from
     * its own offline retry, which skips those checks.
     */
    public void edit() {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.show();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("name", fname.getText().toString());
            params.put("father_name", fatherName.getText().toString());
            // Looks up the selected spinner position in sexList to send "0" or "1"; this relies on
            // the list order built in onCreate.
            params.put("gender", sexList.get(sexSpinner.getSelectedItemPosition()).getId());
            params.put("mobile", mobile.getText().toString());
            params.put("address", address.getText().toString());
            params.put("family", lname.getText().toString());
            // Converted to Latin digits because the picker and getInfo may have put Persian digits
            // in the field.
            params.put("birthdate", FormatHelperEn.toEnNumber(birthDate.getText().toString()));
            // Sent as typed, while the copy stored in SharedPref on success is converted to Latin
            // digits.
            params.put("national_code", code.getText().toString());
            params.put("email", email.getText().toString());
            params.put("username", username.getText().toString());
            params.put("software_ver", SharedPref.getDefaults("version", context));
            JSONObject jsonobj = new JSONObject(params);
            Log.e("parameters", jsonobj.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + "v1/profile/edit?t=" + System.currentTimeMillis(), jsonobj,
                    response -> {
                        // As in getInfo, the dialog closes before the status is read.
                        progressBar.dismiss();
                        try {
                            int status = response.getInt("status");
                            String Message = "";
                            try {
                                Message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same status handling as getInfo, but with 25 in place of 24.
                            if (status == 2) {
                                setLogin mTask = new setLogin();
                                mTask.Connect(context, 25);
                            }else if(status == -2 || status == -3){
                                setToken mTask = new setToken();
                                mTask.Connect(context, 25);
                            }
                            else if (StatusHandler.Status(context, PrelLayout, status, false, Message)) {
                                // Inside the lambda, this is the activity itself, so these writes
                                // use the activity as their Context. The values come from the
                                // fields as they are now, not from the server reply.
                                SharedPref.setDefaults("address", address.getText().toString(), this);
                                SharedPref.setDefaults("name", fname.getText().toString(), this);
                                SharedPref.setDefaults("family", lname.getText().toString(), this);
                                SharedPref.setDefaults("email", FormatHelperEn.toEnNumber(email.getText().toString()), this);
                                SharedPref.setDefaults("username", username.getText().toString(), this);
                                SharedPref.setDefaults("national_code", FormatHelperEn.toEnNumber(code.getText().toString()), this);
                                SharedPref.setDefaults("birthdate", FormatHelperEn.toEnNumber(birthDate.getText().toString()), this);
                                SharedPref.setDefaults("mobile", FormatHelperEn.toEnNumber(mobile.getText().toString()), this);

                                show_toast.show(context, "کاربر گرامی!", "ویرایش با موفقیت انجام شد.", 2);
                                // ProfileInfoFinishRunnable gets the activity and runs 4100 ms
                                // later, after the success toast has been shown.
                                new Handler().postDelayed(new ProfileInfoFinishRunnable(this), 4100L);

                            }


                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1)) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The request goes through the shared queue using the activity rather than the static
            // context; tag "80" tells it apart from getInfo's "79".
            MyApplication.getInstance(this).addToRequestQueue(jsonObjReq, "80");
        } else {
            // Same offline retry loop as getInfo, but the retry calls edit directly without the
            // button's checks.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                edit();
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String pic1 = SharedPref.getDefaults("save_pic", this);

        // A missing key gives null and shows the default ic_user image; a stored value goes
        // through the same SVG-or-Picasso choice as getInfo.
        if (pic1 != null) {
            try {
                if (pic1.contains("svg")) {
                    SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(pic1));
                    runOnUiThread(() -> profileImg.setImageDrawable(new PictureDrawable(svg.renderToPicture())));
                } else {
                    Picasso.with(profile_info.this).load(pic1).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(profileImg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Uses ic_user, while getInfo's placeholder is ic_accounts, so the default image can
            // differ depending on which path ran last.
            profileImg.setImageResource(R.drawable.ic_user);
        }
    }

    /**
     * Because it takes a View, this overloads Activity.onBackPressed() rather than overriding it,
     * so it works as a click handler. The system back button does not call it.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Starts empty when the instance is created; onCreate adds the two gender entries before
     * building the spinner adapter.
     */
    ArrayList<OPTION> sexList = new ArrayList<>();




    // checks the control digit of a 10-digit national code
    public static boolean validateMelliCode(String melliCode) {
        // Codes made of ten identical digits are rejected outright, even though their check digit
        // would match.
        String[] invalidCodes = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};
        boolean result = false;
        // The blank check trims, but the length check does not, so surrounding spaces make the
        // length wrong and the code fails.
        if (melliCode.trim().isEmpty()) {
            result = false;
        } else if (melliCode.length() != 10) {
            result = false;
        } else if (Arrays.asList(invalidCodes).contains(melliCode)) {
            result = false;
        } else {
            int sum = 0;
            // Weights the first nine digits from 10 down to 2. For "1234567891":
            // 1·10+2·9+3·8+4·7+5·6+6·5+7·4+8·3+9·2 = 210.
            for (int i = 0; i < 9; i++) {
                sum += Character.getNumericValue(melliCode.charAt(i)) * (10 - i);
            }
            int divideRest = sum % 11;
            int control;
            // A remainder under 2 is its own control digit; otherwise the control is 11 minus it.
            // For example, 210 % 11 = 1 gives control 1, and "0000000019" gives sum 2, remainder
            // 2, control 9.
            if (divideRest < 2) {
                control = divideRest;
            } else {
                control = 11 - divideRest;
            }
            // Valid only when the tenth digit equals the control, so "1234567891" passes and
            // "1234567890" fails.
            result = Character.getNumericValue(melliCode.charAt(9)) == control;

        }
        return result;
    }

    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
