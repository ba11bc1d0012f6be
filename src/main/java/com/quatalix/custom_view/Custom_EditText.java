/*
 * Builds one input field of a server-described form: a vertical LinearLayout wrapping an
 * AppCompatEditText, configured from a TASK's type, options, limits, mask, default template and
 * styles. A constructor installs the first filters and checks for the type, then setting() fills
 * the initial text, adds per-type watchers and focus checks, picks direction and gravity,
 * optionally adds an inquiry button, and applies a CSS style through set_style. Because setFilters
 * replaces the whole filter array, later setFilters calls in setting() override filters installed
 * by the constructor. The inquiry button posts the typed value with Volley through GetInquiry and
 * passes returned values to formFragment.setInquiry as element-id/value pairs.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.IPTextWatcher;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.NumberTextWatcher;
import com.quatalix.function.SharedPref;
import com.quatalix.function.ZeroTextWatcher;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-instance state is shared by the constructors, setting(), the listeners and the inquiry
 * callbacks; context and obj stay null when the one-argument constructor is used.
 */
public class Custom_EditText extends LinearLayout {
    private Context context;
    /**
     * The form element description; the constructors and setting() both read it and change it
     * (rang_max, options, style lists).
     */
    private TASK obj;
    /**
     * Shows "typed length / rang_max" in Persian digits; it is attached to the layout only for
     * multiline fields, and only the multiline watcher refreshes it.
     */
    TextView counterTxt;
    AppCompatEditText editText;
    /**
     * Created only by the FormBuilder constructor; GetInquiry dismisses it when online and shows
     * it with a retry button when offline.
     */
    private show_connection showConnection;
    /**
     * Set only by the FormBuilder constructor; GetInquiry uses its progress dialog and hands it to
     * setLogin and setToken, so inquiries depend on that constructor.
     */
    FormBuilder formBuilder;

    /**
     * Leaves context, obj and editText null and never calls setting(), so the layout stays empty;
     * dispatchKeyEvent and the other members read obj and editText, which stay null here.
     */
    public Custom_EditText(Context context) {
        super(context);
    }

    /**
     * Builds a field capped at rang_max characters and rang_max ems wide, then runs setting() and
     * forwards otpUpdate to set_style; e.g. rang_max 6 allows six characters. The language and
     * type filters of the FormBuilder constructor are not installed here, and setting() may still
     * replace this cap.
     */
    public Custom_EditText(Context context, TASK obj, int rang_max, boolean otpUpdate) {
        super(context);
        this.context = context;
        this.obj = obj;
        setOrientation(LinearLayout.VERTICAL);
        editText = new AppCompatEditText(context);
        counterTxt = new TextView(context);
        // The counter gets a fixed height of 45 pixels; it is only added to the layout for
        // multiline fields.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 45);
        params.gravity = Gravity.LEFT;
        counterTxt.setLayoutParams(params);
        // child is initialised by its field declaration before this body runs; setStyle hands this
        // list to set_style, so the style lands on the edit field rather than on this layout.
        child.add(editText);
        // A single filter; a later setFilters call in setting() for types such as postal_code,
        // mobile, email or ip replaces it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(rang_max)});
        editText.setEms(rang_max);
        setting(otpUpdate);
    }

    /**
     * Main constructor, used with a FormBuilder and the only one that sets showConnection and
     * formBuilder, which GetInquiry needs. Before calling setting(false) it installs a first
     * filter set, chosen first by options[0].language ("fa" or "en") and otherwise by type:
     * decimal, price or number, or any type except var_set.
     */
    public Custom_EditText(Context context, TASK obj, FormBuilder formBuilder) {
        super(context);
        this.context = context;
        this.obj = obj;
        setOrientation(LinearLayout.VERTICAL);
        editText = new AppCompatEditText(context);
        // Drops the default background so that only the CSS style applied at the end of setting()
        // draws the frame.
        editText.setBackground(null);
        child.add(editText);
        counterTxt = new TextView(context);
        // The counter spans the full width, right-aligned with an RTL layout direction.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        showConnection = new show_connection(context);
        this.formBuilder = formBuilder;
        params.gravity = Gravity.RIGHT;
        counterTxt.setGravity(Gravity.RIGHT);
        counterTxt.setLayoutParams(params);
        counterTxt.setLayoutDirection(LAYOUT_DIRECTION_RTL);

        // The language check comes first, so any field whose first option has language "fa" or
        // "en" gets a keyboard filter plus a rang_max length cap, and the decimal and price
        // branches below are skipped for it.
        if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLanguage() != null && obj.getOptions().get(0).getLanguage().equals("fa")) {

            // rejects the last typed character when it is not on the Persian keyboard
            InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                // Only the last character of the inserted source is tested against the allowed
                // set; returning "" drops the whole insertion and a toast asks the user to switch
                // keyboard, while returning source keeps it.
                if (source != null && source.length() != 0) {
                    if (!"۰۱۲۳۴۵۶۷۸۹ !@#$%^&*()_+\\\\\\\\-=\\\\\\\\[\\\\\\\\]{};\\\\\\':\\\\\"\\\\\\\\|,.<>\\\\\\\\/?~÷×]+$/ . ا ب پ ت ث ج چ ح خ د ذ ر ز ژ س ش ص ض ط ظ ع غ ف ق ک ل م ن و ه ی @ _".contains(source.subSequence(source.length() - 1, source.length()))) {
                        show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را فارسی نمایید.", 1);
                        return "";
                    }
                }

                return source;
            };
            // The character filter runs before the length cap; rang_max must parse as an int here
            // or parseInt throws.
            editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(Integer.parseInt(obj.getRang_max()))});
        } else if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLanguage() != null && obj.getOptions().get(0).getLanguage().equals("en")) {

            // rejects the last typed character when it is not on the English keyboard
            InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                if (source != null && source.length() != 0) {
                    // Same rule as the Persian branch, with ASCII digits, Latin letters and
                    // punctuation as the allowed set.
                    if (!"0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ !@#$%^&*()_+\\\\\\\\-=\\\\\\\\[\\\\\\\\]{};\\\\\\':\\\\\"\\\\\\\\|,.<>\\\\\\\\/?~÷×]+$/ . _".contains(source.subSequence(source.length() - 1, source.length()))) {
                        show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید.", 1);
                        return "";
                    }
                }

                return source;
            };
            editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(Integer.parseInt(obj.getRang_max()))});
        } else if (obj.getType().equals("decimal")) {
            if (obj.getRang_max().equals("11")) {
                // Later code only measures this value's length or parses it as a double, so it
                // need not fit in an int.
                obj.setRang_max("99999999999999999999");
            }

            // Gives options.get(0) an entry so the limit_by reads below and in the decimal watcher
            // have one to read.
            if (obj.getOptions() != null && obj.getOptions().size() == 0) {
                ArrayList<OPTION> options = new ArrayList<>();
                options.add(new OPTION());
                obj.setOptions(options);
            }

            if (obj.getOptions() != null && obj.getOptions().size() > 0 && (obj.getOptions().get(0).getLimit_by() == null || obj.getOptions().get(0).getLimit_by().equals(""))) {
                obj.getOptions().get(0).setLimit_by("20");
            }

            // Cap equals the digit count of rang_max plus the allowed decimals plus one for the
            // point; e.g. rang_max "500" with limit_by "2" gives 3 + 2 + 1 = 6, enough for
            // "500.00", and the widened default gives 20 + 20 + 1 = 41.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(obj.getRang_max().trim().length() + Integer.parseInt(obj.getOptions().get(0).getLimit_by()) + 1)});

        } else if (obj.getType().equals("price") || obj.getType().equals("number")) {
            Log.e("max", String.valueOf(obj.getRang_max().trim().length()));

            // Same widening as the decimal branch; afterwards the length cap below becomes 20
            // characters.
            if (obj.getRang_max().equals("11")) {
                obj.setRang_max("99999999999999999999");
            }

            // The cap is the digit count of rang_max, e.g. "1000" allows four characters; the
            // watcher below then enforces the numeric maximum.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(obj.getRang_max().trim().length())});

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Parses the whole text as a double, skipping empty text and a lone point;
                    // when it exceeds rang_max the last character is removed and the cursor moved
                    // to the end, e.g. with rang_max "1000" typing "1500" leaves "150". For price,
                    // setting() registers a second watcher after this one that clears the field on
                    // the same condition.
                    if (editText.getText() != null && !editText.getText().toString().equals("") && !editText.getText().toString().equals(".") && Double.parseDouble(editText.getText().toString()) > Double.parseDouble(obj.getRang_max())) {
                        editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
                        editText.setSelection(editText.getText().toString().length());
                        show_toast.show(context, "کاربر گرامی!", "حداکثر مقدار مجاز وارد شده برابر " + obj.getRang_max() + " می باشد. ", 1);
                    }
                }
            });
        } else if (!obj.getType().equals("var_set"))
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) Long.parseLong(obj.getRang_max()))});

        setting(false);
    }


    /**
     * Gives the passed view a hardware layer; static and independent of any field state.
     */
    public static void setHardwareAccelerated(View view) {
        view.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Views that setStyle passes to set_style; the constructors add only editText.
     */
    ArrayList<View> child = new ArrayList<>();

    /**
     * Set to false by dispatchKeyEvent when the character before the last is a point.
     */
    boolean isPoint = true;
    /**
     * Set once the inquiry button row is built; the default CSS then uses the border radius "1px
     * 10px 10px 1px" instead of "10px".
     */
    boolean hasCheck = false;

    /**
     * Applies everything that does not depend on which constructor ran. Order matters: the initial
     * text is written first (the last writer wins), then input types, filters and watchers per
     * type, then the mask, the inquiry row, the enabled state, the style and finally the gravity;
     * otpUpdate is only forwarded to setStyle.
     */
    private void setting(boolean otpUpdate) {
        editText.setHintTextColor(context.getResources().getColor(R.color.colorTextHint));

        // Hidden fields stay in the form with their value but take no space.
        if (obj.getType().equals("hidden")) {
            setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        // Earliest text source; later writes in this method (the default template, the var_set
        // value, formView.popupValue) overwrite it, so formView.popupValue wins when several are
        // present.
        if (formFragment.popupTitle != null && obj.getForm_element_id() != null && formFragment.popupValue.get(obj.getForm_element_id()) != null)
            editText.setText(formFragment.popupValue.get(obj.getForm_element_id()));

        // Expands the placeholders in defaultpath with values saved in SharedPref; any exception
        // is swallowed and the text then stays as it was.
        if (obj.getDefaultpath() != null && obj.getDefaultpath().length() > 0) {
            try {
                Calendar calendar1 = Calendar.getInstance();
                PersianCalendar startCal = new PersianCalendar(new Date().getTime());

                // gender "0" selects the first Persian title and any other value the second; the
                // result fills {gender_name}.
                String sex = SharedPref.getDefaults("gender", context).equals("0") ? "خانم" : "آقا";

                Log.e("mobile", SharedPref.getDefaults("mobile", context));

                // Plain text replacement, one placeholder at a time; e.g. "{name_full}" becomes
                // name, a space and family, and "{latlan}" becomes lat, a comma and lng. "{name}"
                // and "{lat}" cannot match inside "{name_full}" or "{latlan}" because the closing
                // brace differs, so the order of those replacements does not change the result.
                String defTxt = obj.getDefaultpath()
                        .replace("{name}", SharedPref.getDefaults("name", context))
                        .replace("{family}", SharedPref.getDefaults("family", context))
                        .replace("{mobile}", SharedPref.getDefaults("mobile", context))
                        .replace("{name_full}", SharedPref.getDefaults("name", context) + " " + SharedPref.getDefaults("family", context))

                        .replace("{email}", SharedPref.getDefaults("email", context))
                        .replace("{username}", SharedPref.getDefaults("username", context))
                        .replace("{tel}", SharedPref.getDefaults("tel", context))
                        .replace("{zipcode}", SharedPref.getDefaults("zipcode", context))
                        .replace("{city}", SharedPref.getDefaults("city", context))
                        .replace("{birthdate}", SharedPref.getDefaults("birthdate", context))
                        .replace("{address}", SharedPref.getDefaults("address", context))

                        .replace("{national_code}", SharedPref.getDefaults("national_code", context))
                        .replace("{alias}", SharedPref.getDefaults("alias", context))
                        .replace("{groups_alias}", SharedPref.getDefaults("groups_alias", context))
                        .replace("{groups_id}", SharedPref.getDefaults("groups_id", context))
                        .replace("{lat}", SharedPref.getDefaults("lat", context))
                        .replace("{latlan}", SharedPref.getDefaults("lat", context) + "," + SharedPref.getDefaults("lng", context))
                        .replace("{fax}", SharedPref.getDefaults("fax", context))
                        .replace("{lan}", SharedPref.getDefaults("lng", context))
                        .replace("{successor_id}", SharedPref.getDefaults("successor_id", context))
                        .replace("{groups_title}", SharedPref.getDefaults("groups_title", context))

                        .replace("{groups_all}", SharedPref.getDefaults("groups_all", context))
                        .replace("{charts_id}", SharedPref.getDefaults("charts_id", context))
                        .replace("{charts_all}", SharedPref.getDefaults("charts_all", context))
                        .replace("{rating}", SharedPref.getDefaults("rating", context))
                        .replace("{id_number}", SharedPref.getDefaults("id_number", context))
                        .replace("{price}", SharedPref.getDefaults("userCash", context))
                        .replace("{users_id}", SharedPref.getDefaults("users_id", context))
                        .replace("{sharing_code}", SharedPref.getDefaults("sharing_code", context))
                        .replace("{pic_personal}", SharedPref.getDefaults("save_pic", context))

                        .replace("{today}", startCal.getPersianYear() + "/" + (startCal.getPersianMonth() + 1) + "/" + startCal.getPersianDay())
                        .replace("{unique}", String.valueOf(gen()))
                        .replace("{gender_name}", sex)
                        .replace("{gender}", SharedPref.getDefaults("gender", context))
                        .replace("{date_sys}", calendar1.get(Calendar.YEAR) + "/" + (calendar1.get(Calendar.MONTH) + 1) + "/" + calendar1.get(Calendar.DAY_OF_MONTH))
                        .replace("{birthdate}", SharedPref.getDefaults("birthdate", context));


                // {today} uses the Persian calendar and {date_sys} the Gregorian one, each adding
                // one to the month value it reads; {unique} inserts gen(), a number from 10000 to
                // 29999.
                editText.setText(defTxt);

            } catch (Exception e) {
            }
        }

        // Initial counter text, e.g. an empty field with rang_max "200" shows 0 / 200 in Persian
        // digits; it is computed before the var_set and popup values below can change the text.
        counterTxt.setText(FormatHelper.toPersianNumber(String.valueOf(editText.getText().toString().length())) + " / " + FormatHelper.toPersianNumber(obj.getRang_max()));

        if (obj.getType().equals("var_set")) {
            // var_set fields show obj.getValue() in place of any template text; further down they
            // are made read-only.
            editText.setText(obj.getValue());
        }

        // The tag is the form element id, so the form can find this wrapper by tag and reach the
        // field through getEditText.
        setTag(obj.getForm_element_id());

        // formView.popupValue is read without the popupTitle guard used for formFragment, and it
        // overrides every earlier text source.
        if (formView.popupValue.get(obj.getForm_element_id()) != null) {
            editText.setText(formView.popupValue.get(obj.getForm_element_id()));
        }

        // The cursor goes to the start both before and after the hint is set.
        editText.setSelection(0);
        editText.setHint(obj.getPlaceholder());
        editText.setSelection(0);


        // Input type and checks per type; types without a case, such as var_set and hidden, keep
        // the defaults. Several cases call setFilters, which drops the filters the constructor
        // installed.
        switch (obj.getType()) {
            case "text":
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;

            case "price": {

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Registered after the constructor's watcher for price; if the value still
                        // exceeds rang_max, this one clears the whole text instead of trimming it.
                        if (!editText.getText().toString().equals("") && !editText.getText().toString().equals(".") && Double.parseDouble(editText.getText().toString()) > Double.parseDouble(obj.getRang_max())) {
                            editText.setText("");
                            show_toast.show(context, "کاربر گرامی!", "مقدار وارد شده بیشتر از مقدار تعیین شده است.", 1);
                        }
                    }
                });

                // The minimum is checked only when focus leaves, so smaller prefixes can be typed;
                // e.g. with rang_min "100", typing "150" passes through "1" and "15" without a
                // warning.
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus && !editText.getText().toString().equals("") && !editText.getText().toString().equals(".") && Double.parseDouble(editText.getText().toString()) < Double.parseDouble(obj.getRang_min())) {
                            editText.setText("");
                            show_toast.show(context, "کاربر گرامی!", "مقدار وارد شده کمتر از" + obj.getRang_min() + "وارد شده است.", 1);
                        }
                    }
                });


                // Digits with an optional decimal point; unlike decimal, no signed flag is set.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            break;

            case "postal_code":
            case "national_code":
                // A 10-character cap replaces the constructor's filters, including any language
                // filter.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                // preZip is expected to hold quoted prefixes in brackets: e.g. ["12","34"] loses
                // its brackets, then its outer quotes, and splits on "," into 12 and 34. The
                // prefixes are only used for postal_code.
                String s = SharedPref.getDefaults("preZip", context).replace("[", "").replace("]", "");
                String[] zips = s.substring(1, s.length() - 1).split("\",\"");
                if (obj.getType().equals("postal_code")) {
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Accepts the first one or two characters while any prefix starts with
                            // them, e.g. with prefixes 12 and 34, typing "3" or "34" passes; the
                            // text goes through FormatHelperEn.toEnNumber before comparing.
                            for (String zip : zips)
                                if (s.length() <= 2 && zip.startsWith(FormatHelperEn.toEnNumber(s.toString())))
                                    return;
                            // Reached only when no prefix matched, so the loop acts at z = 0: a
                            // wrong first digit clears the field and a wrong second digit keeps
                            // only the first, both naming the first prefix in the toast; e.g. "5"
                            // is cleared and "35" becomes "3". Text longer than two characters is
                            // not checked.
                            for (int z = 0; z < zips.length; z++) {
                                if (s.length() == 1 && !FormatHelperEn.toEnNumber(s.toString()).equals(zips[z].substring(0, 1))) {
                                    editText.setText("");

                                    show_toast.show(context, "کاربر گرامی!", "کد پستی باید با " + zips[z] + " شروع شود. ", 1);
                                    break;
                                } else if (s.length() == 2 && !FormatHelperEn.toEnNumber(s.toString()).equals(zips[z])) {
                                    editText.setText(s.toString().substring(0, 1));
                                    show_toast.show(context, "کاربر گرامی!", "کد پستی باید با " + zips[z] + " شروع شود", 1);
                                    editText.setSelection(editText.getText().toString().length());
                                    break;
                                }
                            }
                        }
                    });
                }

                break;
            case "mobile":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Caps the number at 11 digits, replacing the constructor's filters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

                // The watcher is registered from a new thread; the edits it makes are posted to
                // the UI thread through runOnUiThread, and the cast requires context to be an
                // Activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The first digit must be 0 and the first two must be 09: e.g. "5"
                                // is cleared and "08" is cut back to "0"; text longer than two
                                // characters is not checked here.
                                if (s.length() == 1 && !FormatHelperEn.toEnNumber(s.toString()).equals("0")) {

                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            editText.setText("");
                                            show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                        }
                                    });
                                } else if (s.length() == 2 && !FormatHelperEn.toEnNumber(s.toString()).equals("09")) {

                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            editText.setText(s.toString().substring(0, 1));
                                            show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                                            editText.setSelection(editText.getText().toString().length());
                                        }
                                    });
                                }
                            }
                        });
                    }
                }).start();
                break;

            case "email":
                // Only the character filter is installed, so email gets no length cap; the allowed
                // set is ASCII letters, digits, point, space, @ and underscore.
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                    if (source != null && source.length() != 0) {
                        if (!"0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ @ _".contains(source.subSequence(source.length() - 1, source.length()))) {
                            show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید.", 1);
                            return "";
                        }
                    }

                    return source;
                };
                editText.setFilters(new InputFilter[]{filter});
                break;

            case "decimal":
                try {
                    // When focus leaves, clears a value outside rang_min..rang_max, e.g. with 1
                    // and 100, 0.5 or 150 is removed; empty text and a lone point are left as they
                    // are.
                    editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                if (!editText.getText().toString().equals(".") && !editText.getText().toString().equals("") && (Double.parseDouble(editText.getText().toString()) < Double.parseDouble(obj.getRang_min()) || Double.parseDouble(editText.getText().toString()) > Double.parseDouble(obj.getRang_max()))) {
                                    editText.setText("");
                                    show_toast.show(context, "کاربر گرامی!", "مقدار وارد شده در محدوده " + obj.getRang_min() + " تا " + obj.getRang_max() + " نیست.", 1);
                                }
                            }
                        }
                    });

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Splits on the point into the whole part and, after a point, the
                            // fraction; "12." yields only ["12"] because split drops trailing
                            // empty strings, and a lone "." yields an empty array, hence the
                            // length checks below.
                            String[] integer = s.toString().split("\\.");
                            if (!s.toString().contains("."))
                                integer = new String[]{s.toString()};

                            // A whole part above rang_max loses the last typed character, e.g.
                            // rang_max "100" turns "150" into "15"; otherwise a fraction longer
                            // than limit_by loses its last digit, e.g. limit_by "2" turns "3.141"
                            // into "3.14". Both edits go through runOnUiThread, so context must be
                            // an Activity.
                            if (integer.length > 0 && !integer[0].equals("") && Double.parseDouble(integer[0]) > Double.parseDouble(obj.getRang_max())) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        editText.setText(s.toString().substring(0, s.length() - 1));
                                        editText.setSelection(s.length() - 1);
                                        show_toast.show(context, "کاربر گرامی!", "عدد وارده باید حداکثر " + obj.getRang_max() + " باشد.", 1);
                                    }
                                });
                            } else if (integer.length > 1 && !integer[1].equals("") && integer[1].length() > Double.parseDouble(obj.getOptions().get(0).getLimit_by())) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        editText.setText(s.toString().substring(0, s.length() - 1));
                                        editText.setSelection(s.length() - 1);
                                        show_toast.show(context, "کاربر گرامی!", "عدد وارده باید حداکثر " + obj.getOptions().get(0).getLimit_by() + " اعشار داشته باشد.", 1);
                                    }
                                });
                            }

                            // drops a second decimal point
                            if (s.length() > 2 && s.subSequence(0, s.length() - 2).toString().contains(".")) {
                                // Only the last character is dropped, and only when the character
                                // before it is a point and the text before those two characters
                                // already contains a point.
                                if (s.subSequence(s.length() - 2, s.length() - 1).toString().equals("."))
                                    editText.setText(s.toString().substring(0, s.length() - 1));
                            }
                        }
                    });

                    // Allows digits, a decimal point and a sign.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } catch (Exception e) {
                    // Only exceptions thrown while the listeners are being registered are caught
                    // and printed; exceptions thrown later inside the listeners are not caught
                    // here.
                    e.printStackTrace();
                }
                break;


            case "multiline":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                // Shows three lines.
                editText.setLines(3);
                editText.setMaxLines(3);

                // A field whose language is neither en nor fa gets a fresh rang_max cap here; "en"
                // and "fa" fields keep the keyboard filter and cap from the constructor.
                if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLanguage() != null) {
                    if (!obj.getOptions().get(0).getLanguage().equals("en") && !obj.getOptions().get(0).getLanguage().equals("fa")) {
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(obj.getRang_max()))});
                    }
                }

                editText.setSingleLine(false);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the counter in step with each edit, e.g. 12 characters against
                        // rang_max "200" shows 12 / 200 in Persian digits.
                        counterTxt.setText(FormatHelper.toPersianNumber(String.valueOf(editText.getText().length())) + " / " + FormatHelper.toPersianNumber(obj.getRang_max()));
                    }
                });
                break;

            case "number":
            case "ip":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Only number gets a minimum check on focus loss; ip relies on the IPTextWatcher
                // added further down.
                if (obj.getType().equals("number")) {
                    editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // A value below rang_min is cleared when focus leaves; the maximum is
                            // enforced by the constructor's watcher.
                            if (!hasFocus && !editText.getText().toString().equals("") && Double.parseDouble(editText.getText().toString()) < Double.parseDouble(obj.getRang_min())) {
                                editText.setText("");
                                show_toast.show(context, "کاربر گرامی!", "مقدار وارد شده کمتر از " + obj.getRang_min() + " است.", 1);
                            }
                        }
                    });
                }
                break;

            case "web":
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                // The same rule as the email filter without the underscore: an empty source passes
                // straight through, otherwise its last character must be an ASCII letter, a digit,
                // a point, a space or @.
                InputFilter filter2 = (source, start, end, dest, dstart, dend) -> {
                    if (source == null || source.length() == 0) {
                        return source;
                    }
                    if (!"0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ @".contains(source.subSequence(source.length() - 1, source.length()))) {
                        show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید.", 1);
                        return "";
                    }
                    return source;
                };
                editText.setFilters(new InputFilter[]{filter2});
                break;

            default:
        }

        // Runs after the switch, so for national_code it replaces the number input type set there;
        // national_id has no case and gets its input type only here.
        if (obj.getType().equals("national_code") || obj.getType().equals("national_id")) {
            editText.setInputType(8195);
        }

        // Numeric, code and address types are laid out left to right even inside an RTL form.
        if (obj.getType().equals("number") || obj.getType().equals("mobile") || obj.getType().equals("decimal") || obj.getType().equals("ip") || obj.getType().equals("email") || obj.getType().equals("national_code") || obj.getType().equals("postal_code")) {
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);
            editText.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }

        String mask = obj.getMask();

        // ip allows 15 characters: four groups of three digits and three points (4 × 3 + 3).
        if (obj.getType().equals("ip")) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

            // IPTextWatcher is attached from a new thread, as the mobile watcher is.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    editText.addTextChangedListener(new IPTextWatcher(editText));
                }
            }).start();
        } else if (obj.getType().equals("decimal")) {

        }

        // A mask is applied after the type rules: an IP pattern installs the 15-character cap and
        // IPTextWatcher, a mask containing "#,#" adds NumberTextWatcher, one containing "09" seeds
        // "0" and adds ZeroTextWatcher, and any other mask becomes a cap equal to its length, e.g.
        // "9999" allows four characters.
        if (mask != null && mask.length() > 0) {
            if (obj.getType().equals("ip") || mask.equals("999.999.999.999")) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                editText.addTextChangedListener(new IPTextWatcher(editText));
            } else if (mask.contains("#,#")) {
                editText.addTextChangedListener(new NumberTextWatcher(editText, mask));
            } else if (mask.contains("09")) {
                // Seeds "0" only into an empty field, so existing text is kept.
                if (editText.getText().toString().length() == 0)
                    editText.setText("0");
                editText.addTextChangedListener(new ZeroTextWatcher(editText, "0"));
            } else {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mask.length())});
            }
        }

        // Required fields get the star background only when grid_label is "0"; "title" fields are
        // excluded.
        if (obj.getIs_required().equals("t") && !obj.getType().equals("title")) {
            if (obj.getGrid_label().equals("0"))
                setBackgroundResource(R.drawable.onesharp_star);
        }

        // With options[0].inquiry set to "t", the field sits in an RTL row beside a 120-pixel-wide
        // reload button; editText gets weight 1 so it fills the rest of the row.
        if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getInquiry() != null && obj.getOptions().get(0).getInquiry().equals("t")) {
            LinearLayout linearLayout = new LinearLayout(context);
            ViewGroup.LayoutParams linearLayout_params = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(linearLayout_params);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);

            LayoutParams params2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            editText.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(120, LayoutParams.MATCH_PARENT);
            ImageView imageButton = new ImageView(context);
            imageButton.setLayoutParams(params3);
            imageButton.setPadding(30, 30, 30, 30);
            imageButton.setBackgroundResource(R.drawable.box_reno_half);
            imageButton.setImageResource(R.drawable.ic_reload_white);
            imageButton.setContentDescription("استعلام");

            // Builds a one-element JSON array with the inquiry type and the typed value, then
            // calls GetInquiry; for types other than postal_code, national_id, national_code and
            // mobile a click does nothing.
            imageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isError = false;
                    String errorMessage = "";

                    JSONArray jsonArray = new JSONArray();

                    if (obj.getType().equals("postal_code")) {

                        if (editText.getText().toString().equals("")) {
                            show_toast.show(context, "کاربر گرامی", "لطفا کد پستی را وارد نمایید.", 1);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "postal_code");
                                jsonObject.put("postal_code", editText.getText().toString());
                                jsonArray.put(jsonObject);

                                GetInquiry(context, obj, jsonArray.toString());

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    } else if (obj.getType().equals("national_id")) {
                        if (editText.getText().toString().equals("")) {
                            show_toast.show(context, "کاربر گرامی", "لطفا شناسه ملی را وارد نمایید.", 1);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "company");
                                jsonObject.put("code", editText.getText().toString());
                                jsonArray.put(jsonObject);

                                GetInquiry(context, obj, jsonArray.toString());

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    } else if (obj.getType().equals("national_code")) {
                        // The birth date comes from another form element, whose id is
                        // options[0].birth_date without the "element_" prefix (e.g. "element_12"
                        // becomes "12"); both missing values are reported in one toast, one per
                        // line.
                        String getVarBirthday = new formFragment().getInquiry(obj.getOptions().get(0).getBirth_date().replace("element_", ""));
                        if (editText.getText().toString().equals("")) {
                            isError = true;
                            errorMessage += "لطفا کد ملی را وارد نمایید.";
                        }

                        if (getVarBirthday.equals("")) {
                            isError = true;

                            if (errorMessage.equals("")) {
                                errorMessage += "لطفا تاریخ تولد را وارد نمایید";
                            } else {
                                errorMessage += "\nلطفا تاریخ تولد را وارد نمایید";
                            }
                        }

                        if (isError) {
                            show_toast.show(context, "کاربر گرامی", errorMessage, 1);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "national_code");
                                jsonObject.put("national_code", editText.getText().toString());
                                jsonObject.put("birth_date", getVarBirthday);
                                jsonArray.put(jsonObject);

                                GetInquiry(context, obj, jsonArray.toString());

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    } else if (obj.getType().equals("mobile")) {
                        // A mobile inquiry needs the national code held by the element named in
                        // options[0].national_code; the error message is built as in the
                        // national_code branch.
                        String getVarNational = new formFragment().getInquiry(obj.getOptions().get(0).getNational_code().replace("element_", ""));
                        if (editText.getText().toString().equals("")) {
                            isError = true;
                            errorMessage += "لطفا تلفن همراه را وارد نمایید.";
                        }

                        if (getVarNational.equals("")) {
                            isError = true;

                            if (errorMessage.equals("")) {
                                errorMessage += "لطفا کد ملی را وارد نمایید";
                            } else {
                                errorMessage += "\nلطفا کد ملی را وارد نمایید";
                            }
                        }

                        if (isError) {
                            show_toast.show(context, "کاربر گرامی", errorMessage, 1);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "mobile");
                                jsonObject.put("national_code", getVarNational);
                                jsonObject.put("mobile", editText.getText().toString());
                                jsonArray.put(jsonObject);

                                GetInquiry(context, obj, jsonArray.toString());

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            });

            // Set before the style code below, which picks the border radius from it.
            hasCheck = true;
            // editText goes into the row instead of directly into this layout.
            linearLayout.addView(editText);
            linearLayout.addView(imageButton);
            addView(linearLayout);
        } else {
            addView(editText);
        }

        // The counter appears below the field only for multiline.
        if (obj.getType().equals("multiline"))
            addView(counterTxt);

        // disable "t" makes the field read-only: no focus, no cursor, no key listener and
        // TYPE_NULL input; any other value restores focus and cursor.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);

            editText.setFocusable(false);
            editText.setEnabled(false);
            editText.setCursorVisible(false);
            editText.setKeyListener(null);
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            setFocusable(true);
            setEnabled(true);

            editText.setFocusable(true);
            editText.setEnabled(true);
            editText.setCursorVisible(true);
        }

        // var_set fields are display-only and are styled from style_label instead of style_input;
        // missing padding gets 10px, and missing margins get 1px on the sides and 5px top and
        // bottom.
        if (obj.getType().equals("var_set")) {
            editText.setCursorVisible(false);
            editText.setKeyListener(null);

            if (obj.getStyle_label() != null && obj.getStyle_label().size() != 0) {
                CSS css = obj.getStyle_label().get(0).getCss();
                if (css.getPadding(context) == null) {
                    css.setPadding("10px");
                    css.setMargin_left("1px");
                    css.setMargin_right("1px");
                    css.setMargin_top("5px");
                    css.setMargin_bottom("5px");
                }
                // Margin defaults apply only when no margin shorthand is set and margin_top
                // resolves to 0.
                if (css.getMargin(context) == null && css.getMargin_top(context) == 0) {
                    css.setMargin_left("1px");
                    css.setMargin_right("1px");
                    css.setMargin_top("5px");
                    css.setMargin_bottom("5px");
                }

                obj.getStyle_label().get(0).setCss(css);
                setStyle(obj.getStyle_label().get(0), otpUpdate);
            } else {
                // Without a label style, builds a default CSS like the style_input fallback below
                // and stores it as the label style.
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorScheme, typedValue, true);
                // Keeps the low 24 bits of the theme colour, dropping alpha; e.g. 0xFF336699
                // becomes "#336699".
                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

                STYLE_CSS css_style = new STYLE_CSS();
                css_style.setType("normal");
                CSS css = new CSS();

                if (obj.getDisable().equals("t")) {
                    css.setBackground_color("#e9ecef");
                } else {
                    css.setBackground_color(hexColor);
                }
                css.setColor("#7B7979");

                // Left alignment for numeric, contact and code types, right alignment for all
                // others.
                if (obj.getType().equals("web") || obj.getType().equals("price") || obj.getType().equals("number") || obj.getType().equals("email") || obj.getType().equals("mobile") || obj.getType().equals("national_code") || obj.getType().equals("decimal") || obj.getType().equals("ip") || obj.getType().equals("zipcode") || obj.getType().equals("postal_code") || obj.getType().equals("national_id")) {
                    css.setText_align("left");
                } else {
                    css.setText_align("right");
                }

                // Required fields with grid_label "0" get a red border, matching the star
                // background set earlier.
                if (obj.getIs_required().equals("t") && !obj.getType().equals("title") && obj.getGrid_label().equals("0"))
                    css.setBorder("1px solid #fb0000");
                else
                    css.setBorder("1px solid #d4d4d8");

                if (hasCheck)
                    css.setBorder_radius("1px 10px 10px 1px");
                else
                    css.setBorder_radius("10px");

                css.setPadding("10px");
                css.setFont_size("16px");
                css.setMargin_left("1px");
                css.setMargin_right("1px");
                css.setMargin_top("5px");
                css.setMargin_bottom("5px");
                css_style.setCss(css);
                // setStyle_label takes one STYLE_CSS, while the getter returns a list that is read
                // back at index 0.
                obj.setStyle_label(css_style);


                setStyle(obj.getStyle_label().get(0), otpUpdate);
            }
        } else if (obj.getStyle_input() != null && obj.getStyle_input().size() != 0) {
            setStyle(obj.getStyle_input().get(0), otpUpdate);
        } else {

            // Default style: theme colour background (gray when disabled), gray text, 10px
            // padding, a 16px font and the same margins as the var_set default.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorScheme, typedValue, true);
            String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

            STYLE_CSS css_style = new STYLE_CSS();
            css_style.setType("normal");
            CSS css = new CSS();

            if (obj.getDisable().equals("t")) {
                css.setBackground_color("#e9ecef");
            } else {
                css.setBackground_color(hexColor);
            }
            css.setColor("#7B7979");

            if (obj.getType().equals("web") || obj.getType().equals("price") || obj.getType().equals("number") || obj.getType().equals("email") || obj.getType().equals("mobile") || obj.getType().equals("national_code") || obj.getType().equals("decimal") || obj.getType().equals("ip") || obj.getType().equals("zipcode") || obj.getType().equals("postal_code") || obj.getType().equals("national_id")) {
                css.setText_align("left");
            } else {
                css.setText_align("right");
            }

            if (obj.getIs_required().equals("t") && !obj.getType().equals("title") && obj.getGrid_label().equals("0"))
                css.setBorder("1px solid #fb0000");
            else
                css.setBorder("1px solid #d4d4d8");

            if (hasCheck) {
                css.setBorder_radius("1px 10px 10px 1px");
            } else
                css.setBorder_radius("10px");

            css.setPadding("10px");
            css.setFont_size("16px");
            css.setMargin_left("1px");
            css.setMargin_right("1px");
            css.setMargin_top("5px");
            css.setMargin_bottom("5px");
            css_style.setCss(css);
            // Stored on obj, so later reads of style_input return this default.
            obj.setStyle_input(css_style);

            setStyle(obj.getStyle_input().get(0), otpUpdate);
        }

        // Text sits on the left unless the type is var_set or var_text, or the field is text or
        // multiline and its options are missing or its first language is set to something other
        // than "en"; e.g. text with language "fa" or with no options aligns right, text with "en"
        // or a null language aligns left, and number aligns left.
        if (!obj.getType().equals("var_set") && !obj.getType().equals("var_text") && ((!obj.getType().equals("multiline") && !obj.getType().equals("text")) || ((obj.getOptions() == null || obj.getOptions().size() <= 0 || obj.getOptions().get(0).getLanguage() == null || obj.getOptions().get(0).getLanguage().equals("en")) && obj.getOptions() != null && obj.getOptions().size() != 0))) {
            editText.setGravity(Gravity.LEFT);
        } else {
            editText.setGravity(Gravity.RIGHT);
        }

        editText.setSelection(0);
    }

    /**
     * Passes the CSS and the child list (which holds editText) to set_style.SetStyle, so the style
     * applies to the inner field; otpUpdate is forwarded unchanged.
     */
    public void setStyle(STYLE_CSS style, boolean otpUpdate) {
        new set_style().SetStyle(style.getCss(), null, child, context, otpUpdate);
    }

    // the text field itself (the view tagged with the element's id is this layout around it)
    public AppCompatEditText getEditText() {
        return editText;
    }

    /**
     * Seeded with the current time, so two calls in the same millisecond return the same value;
     * the result is 10000 or 20000 plus 0..9999, e.g. nextInt(2) = 1 and nextInt(10000) = 345 give
     * 20345.
     */
    public int gen() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    /**
     * For decimal fields a KEYCODE_DEL press is handled here: it removes the last character
     * wherever the cursor is and returns true, so the default key handling does not delete again;
     * key releases and other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && obj.getType().equals("decimal")) {

            // e.g. "3.5" has a point before its last character, so isPoint becomes false before
            // the text is cut to "3.".
            if (editText.getText().toString().length() > 1 && editText.getText().toString().substring(editText.getText().toString().length() - 2, editText.getText().toString().length() - 1).equals(".")) {
                isPoint = false;
            }

            if (editText.getText().toString().length() > 0)
                editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Sends message (a JSON array string) with cas_id to the inquiry endpoint while the
     * FormBuilder progress dialog shows. Status 2 hands obj, formBuilder and message to setLogin,
     * -2 and -3 hand them to setToken, 26 shows the server message, and any other status fills
     * linked form elements from result[0]. Offline, the connection dialog offers a retry with the
     * same arguments.
     */
    public void GetInquiry(Context context, TASK obj, String message) {
        if (hasConnection.isConnected(context)) {
            // A connection dialog left open by an earlier offline attempt is closed before the
            // request is sent.
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> parameterMap = new HashMap<>();
            parameterMap.put("cas_id", SharedPref.getDefaults("cas_id", context));
            parameterMap.put("data_json", message);

            JSONObject parametersIn = new JSONObject(parameterMap);
            Log.e("parametersIn", parametersIn.toString());
            formBuilder.getProgressDialog().show();

            // The timestamp query parameter makes each request URL different.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/inquiry?t=" + System.currentTimeMillis(), parametersIn, response -> {
                Log.e("resIn", String.valueOf(response));
                try {
                    // For statuses 2, -2 and -3 the progress dialog is left showing here; every
                    // other outcome, including JSON and network errors, dismisses it.
                    if (response.getInt("status") == 2) {
                        setLogin.obj = obj;
                        setLogin.fb = formBuilder;
                        setLogin.message = message;
                        // setLogin reads obj, fb and message from static fields, so they are
                        // assigned before Connect is called; setToken below is used the same way.
                        new setLogin().Connect(context, 166);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = obj;
                        setToken.fb = formBuilder;
                        setToken.message = message;
                        new setToken().Connect(context, 166);
                    } else if (response.getInt("status") == 26) {
                        formBuilder.getProgressDialog().dismiss();
                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                    } else {
                        formBuilder.getProgressDialog().dismiss();

                        formFragment fragment = new formFragment();
                        // Only the first object in result is used; a missing key throws
                        // JSONException and lands in the catch below.
                        JSONObject result = response.getJSONArray("result").getJSONObject(0);


                        show_toast.show(context, "کاربر گرامی!", "با موفقیت اطلاعات بارگزاری شد.", 1);

                        if (obj.getType().equals("national_code")) {
                            // setInquiry receives a flat list of pairs: a target element id
                            // without "element_", followed by its value, e.g. id, gender title,
                            // id, first name, and so on.
                            ArrayList<String> list = new ArrayList<>();
                            list.add(obj.getOptions().get(0).getData_field_gender().replace("element_", ""));
                            // gender "0" maps to the first Persian title and any other value to
                            // the second, as in setting(); liveStatus "t" likewise picks the first
                            // of two texts.
                            if (result.getString("gender").equals("0"))
                                list.add("خانم");
                            else
                                list.add("آقا");

                            list.add(obj.getOptions().get(0).getData_field_first_name().replace("element_", ""));
                            list.add(result.getString("firstName"));

                            list.add(obj.getOptions().get(0).getData_field_last_name().replace("element_", ""));
                            list.add(result.getString("lastName"));

                            list.add(obj.getOptions().get(0).getData_field_father_name().replace("element_", ""));
                            list.add(result.getString("fatherName"));

                            list.add(obj.getOptions().get(0).getData_field_live_status().replace("element_", ""));
                            if (result.getString("liveStatus").equals("t"))
                                list.add("در قید حیات می باشد.");
                            else
                                list.add("در قید حیات نمی باشد.");

                            list.add(obj.getOptions().get(0).getData_field_office_code().replace("element_", ""));
                            list.add(result.getString("officeCode"));

                            list.add(obj.getOptions().get(0).getData_field_office_name().replace("element_", ""));
                            list.add(result.getString("officeName"));

                            list.add(obj.getOptions().get(0).getData_field_shenasname_seri().replace("element_", ""));
                            list.add(result.getString("shenasnameSeri"));

                            list.add(obj.getOptions().get(0).getData_field_shenasname_number().replace("element_", ""));
                            list.add(result.getString("identificationNo"));

                            list.add(obj.getOptions().get(0).getData_field_shenasname_serial().replace("element_", ""));
                            list.add(result.getString("shenasnameSerial"));

                            fragment.setInquiry(list);
                        } else if (obj.getType().equals("mobile")) {

                            // For mobile, only a result status of "true" or "26" adds a second
                            // toast; any other status shows just the success toast above.
                            if (result.getString("status").equals("true")) {
                                show_toast.show(context, "کاربر گرامی", "شماره همراه وارد شده معتبر است.", 2);
                            } else if (result.getString("status").equals("26")) {
                                show_toast.show(context, "کاربر گرامی!", result.getString("message"), 1);
                            }
                        } else if (obj.getType().equals("postal_code")) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(obj.getOptions().get(0).getData_field().replace("element_", ""));
                            // Joins city, locality and address with spaces into one value for the
                            // single target element.
                            list.add(result.getString("city") + " " + result.getString("locality") + " " + result.getString("address"));
                            fragment.setInquiry(list);

                        } else if (obj.getType().equals("national_id")) {
                            ArrayList<String> list = new ArrayList<>();

                            list.add(obj.getOptions().get(0).getData_field_title().replace("element_", ""));
                            list.add(result.getString("title"));

                            list.add(obj.getOptions().get(0).getData_field_registration_no().replace("element_", ""));
                            list.add(result.getString("registrationNo"));

                            list.add(obj.getOptions().get(0).getData_field_registration_date().replace("element_", ""));
                            list.add(result.getString("registrationDate"));

                            list.add(obj.getOptions().get(0).getData_field_tax_number().replace("element_", ""));
                            list.add(result.getString("taxNumber"));

                            list.add(obj.getOptions().get(0).getData_field_address().replace("element_", ""));
                            list.add(result.getString("address"));

                            list.add(obj.getOptions().get(0).getData_field_postal_code().replace("element_", ""));
                            list.add(result.getString("postalCode"));

                            list.add(obj.getOptions().get(0).getData_field_tel().replace("element_", ""));
                            list.add(result.getString("tel"));

                            list.add(obj.getOptions().get(0).getData_field_fax().replace("element_", ""));
                            list.add(result.getString("fax"));

                            list.add(obj.getOptions().get(0).getData_field_mobile().replace("element_", ""));
                            list.add(result.getString("mobile"));

                            list.add(obj.getOptions().get(0).getData_field_email().replace("element_", ""));
                            list.add(result.getString("email"));

                            list.add(obj.getOptions().get(0).getData_field_status().replace("element_", ""));
                            list.add(result.getString("status"));

                            fragment.setInquiry(list);
                        }

                        // Redraws this view after the linked fields are filled.
                        invalidate();
                    }

                } catch (JSONException e) {
                    // Dismisses the dialog and logs; the user sees no message.
                    formBuilder.getProgressDialog().dismiss();
                    Log.e("JSONException", e.toString());
                }
            }, error -> formBuilder.getProgressDialog().dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    // The saved token travels in a header named token, while cas_id goes in the
                    // body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            // The request joins the application's shared queue, tagged with the form element id.
            MyApplication.getInstance(context).addToRequestQueue(jsonRequest, obj.getForm_element_id());
        } else {
            // Offline: the progress dialog is dismissed and the connection dialog shown; its check
            // button closes the dialog and calls GetInquiry again with the same arguments.
            formBuilder.getProgressDialog().dismiss();

            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                GetInquiry(context, obj, message);
            });
        }
    }
}
