/*
 * Builds one form input: a vertical LinearLayout around a single AppCompatEditText whose filters,
 * input type, length limit, masks, value checks, default text and inquiry button all come from a
 * TASK. The constructor first installs a language filter or a length filter. It then calls
 * setting(), which may replace those filters through setFilters depending on type and mask, adds
 * the text watchers and focus checks, lays out the views, and stores a default style back onto the
 * TASK. Decimal fields get an automatic decimal point from a watcher in setting(), coordinated
 * with dispatchKeyEvent through the shared isPoint flag. GetInquiry posts the entered value to the
 * server through Volley and hands the returned data to formFragment.setInquiry so other form
 * fields can be filled.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.DecimalDigitsInputFilter;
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
 * The view's tag is set to the task's form element id in setting(), which lets callers find a
 * column by that id.
 */
public class Custom_Column extends LinearLayout {


    /**
     * Offline dialog shown by GetInquiry; its check button retries the same inquiry with the same
     * payload.
     */
    private show_connection showConnection;
    private Context context;
    /**
     * Describes the field; listeners read it when events fire, and the constructor and setting()
     * write rang_max, options and style_input back onto it.
     */
    private TASK obj;
    /**
     * Supplies the progress dialog that GetInquiry shows before posting and dismisses on a network
     * error, on status 26, on a normal result, or when offline.
     */
    FormBuilder formBuilder;
    /**
     * Shows "typed length / rang_max" in Persian digits; it is added to the layout only for
     * multiline fields.
     */
    TextView counterTxt;
    Toast toast;
    /**
     * The only input view, and the single entry in child, so setStyle styles this view alone.
     */
    AppCompatEditText editText;
    /**
     * Set to false by dispatchKeyEvent when a backspace removes the digit right after the point;
     * the decimal watcher then skips one automatic insertion of the point and sets the flag back
     * to true.
     */
    boolean isPoint=true;
    /**
     * Views handed to set_style by setStyle; the constructor puts only editText in it.
     */
    ArrayList<View> child = new ArrayList<>();

    /**
     * Leaves context, obj and editText unset, and every other method reads them, so only the
     * three-argument constructor yields a usable input.
     */
    public Custom_Column(Context context) {
        super(context);
    }

    /**
     * Filters set here are provisional: setting(), called last, replaces them for email, decimal,
     * postal_code, national_code, mobile, web, ip and masked fields.
     */
    public Custom_Column(Context context, TASK t, FormBuilder fb) {
        super(context);
        this.context = context;
        this.obj = t;
        setOrientation(VERTICAL);

        editText = new AppCompatEditText(context);
        editText.setBackground(null);

        child.add(editText);
        counterTxt = new TextView(context);
        // The counter row spans the full width and is right-aligned, matching the right-to-left
        // layout of the counter text.
        LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parm.gravity = Gravity.RIGHT;

        showConnection = new show_connection(context);
        this.formBuilder = fb;

        parm.gravity = Gravity.RIGHT;
        counterTxt.setGravity(Gravity.RIGHT);
        counterTxt.setLayoutParams(parm);
        counterTxt.setLayoutDirection(LAYOUT_DIRECTION_RTL);

        // Despite its name, this is the set of characters the Persian filter lets through; Latin
        // letters and Latin digits are not in it.
        final String AVOID_CHARS = "۰۱۲۳۴۵۶۷۸۹ !@#$%^&*()_+\\\\\\\\-=\\\\\\\\[\\\\\\\\]{};\\\\\\':\\\\\"\\\\\\\\|,.<>\\\\\\\\/?~÷×]+$/ . ا ب پ ت ث ج چ ح خ د ذ ر ز ژ س ش ص ض ط ظ ع غ ف ق ک ل م ن و ه ی @ _";
        // Only the last character of each inserted chunk is tested. If it is missing from
        // AVOID_CHARS, a toast asks for the Persian keyboard and returning "" drops the whole
        // insertion. Returning source keeps it as typed. Deletions arrive with an empty source and
        // pass untouched.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source != null && source.length() != 0) {
                if (!AVOID_CHARS.contains(source.subSequence(source.length() - 1, source.length()))) {
                    show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را فارسی نمایید.", 4);
                    return "";

                }
            }
            return source;
        };

        // Characters the English filter accepts: Latin digits and letters, space, the point and
        // punctuation.
        final String AVOID_CHARS_ENGLISH = "0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ !@#$%^&*()_+\\\\\\\\-=\\\\\\\\[\\\\\\\\]{};\\\\\\':\\\\\"\\\\\\\\|,.<>\\\\\\\\/?~÷×]+$/ . _";
        // Works like the Persian filter, but against AVOID_CHARS_ENGLISH, with a toast asking for
        // the English keyboard.
        InputFilter filter_english = (source, start, end, dest, dstart, dend) -> {
            if (source != null && source.length() != 0) {
                if (!AVOID_CHARS_ENGLISH.contains(source.subSequence(source.length() - 1, source.length()))) {
                    show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید.", 4);
                    return "";

                }
            }
            return source;
        };

        // A language option of "fa" or "en" on the first option takes precedence over the type. It
        // adds the matching character filter plus a LengthFilter of rang_max read as a character
        // count, so rang_max "50" caps input at 50 characters. A non-numeric rang_max makes
        // parseInt throw out of the constructor.
        if (t.getOptions() != null && t.getOptions().size() > 0 && t.getOptions().get(0).getLanguage() != null && t.getOptions().get(0).getLanguage().equals("fa")) {
            editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(Integer.parseInt(t.getRang_max()))});
        } else if (t.getOptions() != null && t.getOptions().size() > 0 && t.getOptions().get(0).getLanguage() != null && t.getOptions().get(0).getLanguage().equals("en")) {

            editText.setFilters(new InputFilter[]{filter_english, new InputFilter.LengthFilter(Integer.parseInt(t.getRang_max()))});

        } else {
            // For decimal, the length budget is the digit count of rang_max plus limit_by decimal
            // places plus one for the point. With rang_max "999" and limit_by "2" that is 3+2+1=6
            // characters, enough for "999.99".
            if (t.getType().equals("decimal")) {
                // A rang_max of "11" is replaced by twenty nines, so its digit count becomes 20.
                // With the default limit_by of 20, the budget becomes 20+20+1=41.
                if (t.getRang_max().equals("11")) {
                    t.setRang_max("99999999999999999999");

                }
                // Guarantees a first option exists, so the limit_by default below has somewhere to
                // live and setting() can read it for the DecimalDigitsInputFilter.
                if (t.getOptions() == null || t.getOptions().size() == 0) {
                    ArrayList<OPTION> Option = new ArrayList<>();
                    Option.add(new OPTION());
                    t.setOptions(Option);
                }
                // Twenty decimal places are used when limit_by is missing or empty.
                if (t.getOptions().get(0).getLimit_by() == null || t.getOptions().get(0).getLimit_by().equals("")) {
                    t.getOptions().get(0).setLimit_by("20");

                }
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(t.getRang_max().trim().length() + Integer.parseInt(t.getOptions().get(0).getLimit_by()) + 1)});

            } else if (t.getType().equals("price") || t.getType().equals("number")) {
                Log.e("max", String.valueOf(t.getRang_max().trim().length()));
                // Same "11" replacement as for decimal, which raises the character cap to 20.
                if (t.getRang_max().equals("11")) {
                    t.setRang_max("99999999999999999999");
                }
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(t.getRang_max().trim().length())});

                // Upper-bound check on every edit. If the parsed value exceeds rang_max, the last
                // character is removed and the cursor moved to the end. With rang_max "5000",
                // typing "5001" leaves "500". The setText re-enters this watcher with the shorter
                // value, which then passes.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                        // Empty text and a lone "." are skipped because Double.parseDouble throws
                        // on both.
                        if (editText.getText() != null && !editText.getText().toString().equals("") && !editText.getText().toString().equals(".")) {
                            if (Double.parseDouble(editText.getText().toString()) > Double.parseDouble(t.getRang_max())) {
                                editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
                                editText.setSelection(editText.getText().toString().length());
                                show_toast.show(context, "کاربر گرامی!", "حداکثر مقدار مجاز وارد شده برابر " + t.getRang_max() + " می باشد. ", 1);
                                return;
                            }
                        }

                    }
                });

            } else {
                // Any other type reads rang_max as a character count, parsed as a long and
                // narrowed to int.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) Long.parseLong(t.getRang_max()))});
            }

        }
        // Must run after the filters above, since it may replace them, and it also adds editText
        // to this layout.
        setting(false);
    }

    /**
     * Puts any view on a hardware layer; the method is static and does not depend on this column's
     * state.
     */
    public static void setHardwareAccelerated(View view) {
        view.setLayerType(LAYER_TYPE_HARDWARE, null);

    }

    /**
     * Runs once per instance. A second call would add editText again, and Android rejects adding a
     * view that already has a parent.
     */
    private void setting(boolean isinit) {

        editText.setHintTextColor(context.getResources().getColor(R.color.colorTextHint));


        // A hidden field stays in the hierarchy, keeping its tag and value, but takes no space.
        if (obj.getType().equals("hidden")) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // Prefills the value recorded in formFragment.popupValue under this field's element id,
        // but only while formFragment.popupTitle is set.
        if (formFragment.popupTitle != null && obj.getForm_element_id() != null && formFragment.popupValue.get(obj.getForm_element_id()) != null) {

            editText.setText(formFragment.popupValue.get(obj.getForm_element_id()));
        }
        // defaultpath is a template whose {placeholders} are replaced with stored user values from
        // SharedPref or with computed values. Any exception while building it leaves the text as
        // it was.
        if (obj.getDefaultpath() != null && obj.getDefaultpath().length() > 0) {
            try {

                Calendar calendar2 = Calendar.getInstance();
                PersianCalendar persianCalendar = new PersianCalendar(new Date().getTime());

                // {gender_name} gets the Persian word for a woman when the stored gender is "0"
                // and the word for a man otherwise, while {gender} gets the raw stored value.
                String gender = "آقا";
                if (SharedPref.getDefaults("gender", context).equals("0")) {
                    gender = "خانم";
                }


                Log.e("mobile", SharedPref.getDefaults("mobile", context));
                // Each replace swaps one placeholder; for example, with lat "35.7" and lng "51.4",
                // "{latlan}" becomes "35.7,51.4". {today} is built from the Persian calendar.
                // {date_sys} uses the Gregorian Calendar with MONTH plus one because Calendar
                // months start at 0. {unique} takes a fresh value from gen().
                String date = obj.getDefaultpath().replace("{name}", SharedPref.getDefaults("name", context))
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
                        .replace("{price}", SharedPref.getDefaults("userCash", context))
                        .replace("{users_id}", SharedPref.getDefaults("users_id", context))
                        .replace("{sharing_code}", SharedPref.getDefaults("sharing_code", context))
                        .replace("{pic_personal}", SharedPref.getDefaults("save_pic", context))
                        .replace("{today}", persianCalendar.getPersianYear() + "/" + (persianCalendar.getPersianMonth() + 1) + "/" + persianCalendar.getPersianDay())
                        .replace("{unique}", String.valueOf(gen()))
                        .replace("{gender_name}", gender)
                        .replace("{gender}", SharedPref.getDefaults("gender", context))
                        .replace("{date_sys}", calendar2.get(Calendar.YEAR) + "/" + (calendar2.get(Calendar.MONTH) + 1) + "/" + calendar2.get(Calendar.DAY_OF_MONTH))
                        .replace("{birthdate}", SharedPref.getDefaults("birthdate", context));

                editText.setText(date);
            } catch (Exception ignored) {
            }
        }
        // Written after the prefill so the count matches the current text; for example, 12
        // characters against a rang_max of 200 shows "۱۲ / ۲۰۰". Only multiline fields update it
        // afterwards.
        counterTxt.setText(FormatHelper.toPersianNumber(String.valueOf(editText.getText().toString().length())) + " / " + FormatHelper.toPersianNumber(obj.getRang_max()));

        // A var_set field takes the task's value, overriding any popup or template prefill above.
        if (obj.getType().equals("var_set")) {
            editText.setText(obj.getValue());
        }

        // Read here but applied after the type switch, so mask filters win over type filters.
        String mask = obj.getMask();
        // The element id becomes the view tag, the key callers use to find this column.
        setTag(obj.getForm_element_id());
        editText.setSelection(0);
        editText.setHint(obj.getPlaceholder());
        editText.setSelection(0);

        // Every case that calls setFilters discards the constructor's language and length filters
        // for that type.
        switch (obj.getType()) {

            case "email":

                // Email accepts only Latin digits and letters, the point, space, @ and underscore.
                final String VALID_CHARS = "0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ @ _";
                InputFilter filter_email = (source, start, end, dest, dstart, dend) -> {
                    if (source != null && source.length() != 0) {
                        if (!VALID_CHARS.contains(source.subSequence(source.length() - 1, source.length()))) {
                            show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید.", 4);

                            return "";
                        }
                    }
                    return source;
                };
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                // Replaces all earlier filters, including the length cap, so email has no length
                // limit here.
                editText.setFilters(new InputFilter[]{filter_email});
                break;

            // The lower bound is checked when focus leaves, not per keystroke, because a valid
            // number can pass through smaller values while being typed; with rang_min "10", "15"
            // starts as "1".
            case "decimal":
                try {

                    editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {

                                if (!editText.getText().toString().equals("")) {
                                    if (Double.parseDouble(editText.getText().toString()) < Double.parseDouble(obj.getRang_min())) {
                                        editText.setText("");
                                        // The field is cleared rather than clamped, and the toast
                                        // shows rang_min.
                                        show_toast.show(context, "کاربر گرامی!", " وارد شده است." + obj.getRang_min() + "مقدار وارد شده کمتر از ", 1);
                                    }

                                }

                            }
                        }
                    });

                    // Signed decimal keyboard, so a minus sign can be typed for decimals only.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

                    // Uses the same total length budget as the constructor, with limit_by as the
                    // number of decimal places. A null or non-numeric limit_by, which the
                    // constructor leaves unset when a language option was given, is caught here.
                    // In that case the focus check stays installed but the earlier filters remain.
                    editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(obj.getRang_max().trim().length() + Integer.parseInt(obj.getOptions().get(0).getLimit_by()) + 1, Integer.parseInt(obj.getOptions().get(0).getLimit_by()))});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Only the keyboard is set here; the 15-character limit and the IPTextWatcher are
            // added after the switch.
            case "ip":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "number":
                // Clears the field on focus loss when the value is below rang_min; with rang_min
                // "18", entering "7" and leaving the field empties it and shows a toast.
                if (obj.getType().equals("number")) {
                    editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            if (!hasFocus && !editText.getText().toString().equals("")) {

                                if (Double.parseDouble(editText.getText().toString()) < Double.parseDouble(obj.getRang_min())) {
                                    editText.setText("");
                                    show_toast.show(context, "کاربر گرامی!", "مقدار وارد شده کمتر از " + obj.getRang_min() + " است.", 1);
                                }

                            }


                        }
                    });
                }
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // Shows three lines and keeps the field multi-line; it is the only type whose counter
            // is shown and kept current.
            case "multiline":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setLines(3);
                editText.setMaxLines(3);

                // Adds a plain length cap only when a language is set and is neither "en" nor
                // "fa". For "en" and "fa" the constructor's filter pair remains.
                if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLanguage() != null && !obj.getOptions().get(0).getLanguage().equals("en") && !obj.getOptions().get(0).getLanguage().equals("fa")) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(obj.getRang_max()))});

                }


                editText.setSingleLine(false);
                // Refreshes the counter after every edit with the same "length / rang_max" format
                // as the initial text.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        counterTxt.setText(FormatHelper.toPersianNumber(String.valueOf(editText.getText().length())) + " / " + FormatHelper.toPersianNumber(obj.getRang_max()));

                    }
                });


                break;
            case "text":
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            // Both types take exactly ten numeric characters at most, replacing the constructor's
            // filters.
            case "postal_code":
            case "national_code":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;

            // Eleven numeric characters, with a watcher that enforces the 09 prefix.
            case "mobile":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // toEnNumber lets Persian digits be compared as Latin ones. A first
                        // character other than 0 clears the field, and a second that does not make
                        // "09" cuts the text back to its first character, so "08" becomes "0".
                        // Each setText re-enters the watcher, and both "" and "0" pass.
                        if (s.length() == 1 && !FormatHelperEn.toEnNumber(s.toString()).equals("0")) {

                            editText.setText("");
                            show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                        } else if (s.length() == 2 && !FormatHelperEn.toEnNumber(s.toString()).equals("09")) {
                            editText.setText(s.toString().substring(0, 1));
                            show_toast.show(context, "کاربر گرامی!", "لطفا تلفن همراه را با ۰۹ شروع کنید.", 1);
                            editText.setSelection(editText.getText().toString().length());
                        }
                    }
                });

                break;
            // Web addresses use a character set like email's, without the underscore.
            case "web":
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

                final String VALID_CHARS_WEB = "0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ @";
                InputFilter filter_web = (source, start, end, dest, dstart, dend) -> {
                    if (source != null && source.length() != 0) {
                        if (!VALID_CHARS_WEB.contains(source.subSequence(source.length() - 1, source.length()))) {
                            show_toast.show(context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید.", 4);
                            return "";

                        }
                    }
                    return source;
                };
                editText.setFilters(new InputFilter[]{filter_web});
                break;

            case "price":
                // Unlike the constructor's watcher for price, this one clears the whole field when
                // the value exceeds rang_max; both watchers stay attached.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!editText.getText().toString().equals("") && !editText.getText().toString().equals(".")) {
                            if (Double.parseDouble(editText.getText().toString()) > Double.parseDouble(obj.getRang_max())) {
                                editText.setText("");
                                show_toast.show(context, "کاربر گرامی!", "مقدار وارد شده بیشتر از مقدار تعیین شده است.", 1);
                            }
                        }
                    }
                });
                // Focus-loss lower bound for price. Empty text and a lone "." are skipped so
                // parseDouble is never given them.
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus && !editText.getText().toString().equals("") && !editText.getText().toString().equals(".")) {
                            if (Double.parseDouble(editText.getText().toString()) < Double.parseDouble(obj.getRang_min())) {
                                editText.setText("");
                                show_toast.show(context, "کاربر گرامی!", "مقدار وارد شده کمتر از" + obj.getRang_min() + "وارد شده است.", 1);
                            }
                        }
                    }
                });
                // Decimal keyboard without the sign flag, so prices cannot be entered as negative.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;

            // A title needs no input configuration.
            case "title":

                break;

        }
        // Applied after the switch so every type gets the same text colour and size.
        editText.setTextColor(Color.BLACK);
        editText.setTextSize(12);

        // Digits of numbers and phone numbers read left to right even inside the right-to-left
        // form.
        if (obj.getType().equals("number") || obj.getType().equals("mobile")) {
            editText.setTextDirection(TEXT_DIRECTION_LTR);
            editText.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
        //set mask
        if (obj.getType().equals("ip")) {
            // Fifteen characters fit four three-digit groups and three dots; the IPTextWatcher
            // works on the same editText.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            editText.addTextChangedListener(new IPTextWatcher(editText));
        } else if (obj.getType().equals("decimal")) {

            // Inserts the decimal point once the integer part reaches the digit count of rang_max.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // With rang_max "999", typing "123" becomes "123." and the cursor moves to the
                    // end. The setText re-enters the watcher at length 4, which does not match.
                    // Backspacing "123.4" clears isPoint in dispatchKeyEvent, so the next
                    // backspace reaches "123" without the point coming back, and the flag is
                    // reset.
                    if (s.length() == obj.getRang_max().trim().length()) {
                        if (isPoint) {
                            editText.setText(editText.getText().toString() + ".");
                            editText.setSelection(editText.getText().toString().length());
                        } else {
                            isPoint = true;
                        }

                    }

                }
            });
        }
        // Mask handling runs last, so its setFilters calls replace any filters set by type.
        if (mask != null && mask.length() > 0) {


            // The IP mask behaves like the ip type: a 15-character limit plus the IPTextWatcher.
            if (obj.getType().equals("ip") || mask.equals("999.999.999.999")) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                editText.addTextChangedListener(new IPTextWatcher(editText));
            } else {

                // A mask containing "#,#" gets digit grouping from NumberTextWatcher, which
                // receives the mask itself.
                if (mask.contains("#,#")) {
                    editText.addTextChangedListener(new NumberTextWatcher(editText, mask));
                } else {


                    // A mask containing "09" seeds an empty field with "0" and hands it to
                    // ZeroTextWatcher with "0".
                    if (mask.contains("09")) {
                        if (editText.getText().toString().length() == 0) editText.setText("0");

                        editText.addTextChangedListener(new ZeroTextWatcher(editText, "0"));
                    } else {

                        // Any other mask only limits length to its own length; for example,
                        // "9999-99" allows 7 characters.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mask.length())});
                    }
                }
            }
        }

        // A required non-title field gets the star background only when grid_label is "0".
        if (obj.getIs_required().equals("t")
                && !obj.getType().equals("title")) {
            if (obj.getGrid_label().equals("0")) {
                setBackgroundResource(R.drawable.onesharp_star);
            }
        }


        // The inquiry option puts editText and a reload button in a horizontal row; editText takes
        // the remaining width (width 0, weight 1) and the button is 100 px wide.
        if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getInquiry() != null && obj.getOptions().get(0).getInquiry().equals("t")) {
            LinearLayout lin = new LinearLayout(context);
            ViewGroup.LayoutParams parm2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lin.setLayoutParams(parm2);
            lin.setOrientation(HORIZONTAL);
            lin.setLayoutDirection(LAYOUT_DIRECTION_RTL);


            LinearLayout.LayoutParams editTextparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            editText.setLayoutParams(editTextparam);

            LinearLayout.LayoutParams parm3 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView btn = new ImageView(context);
            btn.setLayoutParams(parm3);
            btn.setBackgroundResource(R.drawable.box_reno_half);
            btn.setImageResource(R.drawable.ic_reload);
            btn.setContentDescription("استعلام");
            // Checks the required inputs, builds a one-element JSON array for the field's type and
            // sends it through GetInquiry. Types other than these four do nothing on click.
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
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
                                // A JSONException is rethrown unchecked, so it is not swallowed.
                                throw new RuntimeException(e);
                            }

                        }

                    } else if (obj.getType().equals("national_id")) {

                        if (editText.getText().toString().equals("")) {
                            show_toast.show(context, "کاربر گرامی", "لطفا کد شرکت را وارد نمایید.", 1);


                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "national_id");
                                jsonObject.put("company", editText.getText().toString());
                                jsonArray.put(jsonObject);
                                GetInquiry(context, obj, jsonArray.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }

                    } else if (obj.getType().equals("national_code")) {

                        // The birth date is read from another form field. The option names it as
                        // "element_<id>", and stripping the prefix gives the id; "element_42"
                        // gives "42".
                        String text = new formFragment().getInquiry(obj.getOptions().get(0).getBirth_date().replace("element_", ""));


                        if (editText.getText().toString().equals("")) {
                            show_toast.show(context, "کاربر گرامی", "لطفا کد ملی را وارد نمایید.", 1);

                        } else if (text.equals("")) {
                            show_toast.show(context, "کاربر گرامی", "لطفا تاریخ تولد را وارد نمایید.", 1);

                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "national_code");
                                jsonObject.put("national_code", editText.getText().toString());
                                jsonObject.put("birth_date", text);
                                jsonArray.put(jsonObject);
                                GetInquiry(context, obj, jsonArray.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }


                        }


                    } else if (obj.getType().equals("mobile")) {

                        // The national code is read from the field named by the national_code
                        // option, with the same prefix stripping.
                        String text = new formFragment().getInquiry(obj.getOptions().get(0).getNational_code().replace("element_", ""));


                        if (editText.getText().toString().equals("")) {
                            show_toast.show(context, "کاربر گرامی", "لطفا تلفن همراه را وارد نمایید.", 1);
                        } else if (text.equals("")) {
                            show_toast.show(context, "کاربر گرامی", "لطفا کد ملی را وارد نمایید.", 1);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "mobile");
                                jsonObject.put("national_code", text);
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
            // editText goes into the row, not directly into this layout, so the button sits beside
            // it.
            lin.addView(editText);
            lin.addView(btn);
            addView(lin);
        } else {
            addView(editText);

        }
        // The counter goes below the input and only for multiline fields.
        if (obj.getType().equals("multiline")) {
            addView(counterTxt);
        }

        // A disabled field loses focus and its key listener, and its input type becomes TYPE_NULL,
        // so neither typing nor the soft keyboard can change it. The enabled branch does not
        // restore a key listener.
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
        // Builds a default style only when the task has none, and stores it back on the task
        // rather than applying it here.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {

            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorScheme, typedValue, true);
            int color = typedValue.data;
            // Masking drops the alpha byte to give #RRGGBB; for example, 0xFF3366CC becomes
            // "#3366CC".
            String hexColor = String.format("#%06X", (0xFFFFFF & color));

            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            CSS cssFormat = new CSS();
            cssFormat.setBackground_color(hexColor);
            cssFormat.setColor("#7B7979");
            // Numeric and Latin-text types are aligned left; all others are aligned right for
            // Persian text.
            if (obj.getType().equals("web") || obj.getType().equals("price") || obj.getType().equals("number") || obj.getType().equals("email") || obj.getType().equals("mobile") || obj.getType().equals("national_code") || obj.getType().equals("decimal") || obj.getType().equals("ip") || obj.getType().equals("zipcode") || obj.getType().equals("postal_code")) {
                cssFormat.setText_align("left");

            } else {
                cssFormat.setText_align("right");

            }
            // The red border follows the same required and grid_label "0" rule as the star
            // background above; otherwise the border is grey.
            if (obj.getIs_required().equals("t")
                    && !obj.getType().equals("title")) {
                if (obj.getGrid_label().equals("0")) {
                    cssFormat.setBorder("1px solid #fb0000");
                } else {
                    cssFormat.setBorder("1px solid #d4d4d8");
                }
            } else {
                cssFormat.setBorder("1px solid #d4d4d8");
            }
            cssFormat.setBorder_radius("10px");
            cssFormat.setPadding("10px");
            cssFormat.setFont_size("16px");

            cssFormat.setMargin_left("1px");
            cssFormat.setMargin_right("1px");
            cssFormat.setMargin_top("5px");
            cssFormat.setMargin_bottom("5px");

            style_css.setCss(cssFormat);

            obj.setStyle_input(style_css);
        }
        // Sets right gravity on editText directly, independent of the text_align value stored in
        // the default CSS.
        editText.setGravity(Gravity.RIGHT);

    }

    /**
     * Passes the CSS of the given style, with null as the second argument, to set_style, which
     * receives child and so applies it to editText.
     */
    public void setStyle(STYLE_CSS style_input, boolean isDefault) {
        set_style setup = new set_style();
        setup.SetStyle(style_input.getCss(), null, child, context, isDefault);

    }

    // Five-digit code for the {unique} placeholder
    public int gen() {
        // Seeded with the current time, so two calls in the same millisecond return the same code.
        // The result spans 10000 to 29999; nextInt(2)=1 and nextInt(10000)=345 give 20345.
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Backspace presses on decimal fields are handled here and consumed by returning true, so
        // the EditText's own deletion does not also run. The last character is removed wherever
        // the cursor is. Other keys and types go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && obj.getType().equals("decimal")
        ) {
            // Deleting the digit right after the point must not add the point again
            if (editText.getText().toString().length() > 1) {
                if (editText.getText().toString().substring(editText.getText().toString().length() - 2, editText.getText().toString().length() - 1).equals(".")) {
                    isPoint = false;
                }
            }


            // An empty field removes nothing, but the key is still consumed.
            if (editText.getText().toString().length() > 0) {
                editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
            }
            return true;

        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Sends data_json (a JSON array as a string) to the inquiry endpoint and routes the reply by
     * status: re-login, token refresh, a server message, or distribution of the result into form
     * fields.
     */
    public void GetInquiry(Context context, TASK obj, String data_json) {
        if (hasConnection.isConnected(context)) {
            // Closes an offline dialog left open by an earlier attempt before the request goes
            // out.
            if (showConnection.isShowing()) {
                showConnection.dismiss();

            }

            // The body carries cas_id from the stored preferences and the payload string as
            // data_json.
            Map<String, String> jsonParam = new HashMap<String, String>();
            jsonParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParam.put("data_json", data_json);

            JSONObject parameters = new JSONObject(jsonParam);
            Log.e("parametersIn", String.valueOf(parameters.toString()));
            formBuilder.getProgressDialog().show();
                // The millisecond query parameter gives each request a distinct URL.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,   GlobalVariables._Servername + "v1/form/inquiry?t=" + System.currentTimeMillis(), parameters, object -> {
                    Log.e("resIn", String.valueOf(object));
                    try {

                        // Status 2 hands the task, payload and form builder to setLogin through
                        // its static fields, then calls Connect with code 165; the progress dialog
                        // stays open on this path.
                        if (object.getInt("status") ==2){

                            {
                                setLogin.obj = obj;
                                setLogin.message = data_json;
                                setLogin.fb = formBuilder;
                                new setLogin().Connect(context, 165);

                            }
                        }else if (object.getInt("status") == -2 || object.getInt("status") ==   -3) {
                                // Statuses -2 and -3 pass the same three values through setToken's
                                // static fields and call Connect with code 165.
                                setToken.obj = obj;
                                setToken.message = data_json;
                                setToken.fb = formBuilder;
                                new setToken().Connect(context, 165);
                            } else{

                                // Status 26 shows the server's message instead of reading a
                                // result.
                                if (object.getInt("status") ==26) {
                                    formBuilder.getProgressDialog().dismiss();
                                    show_toast.show(context, "کاربر گرامی!", object.getString("message"), 1);

                                } else {
                                    formBuilder.getProgressDialog().dismiss();

                                    // Only the first element of result is used.
                                    JSONArray jsonArray = object.getJSONArray("result");

                                    JSONObject obj_inquiry = jsonArray.getJSONObject(0);
                                    formFragment form = new formFragment();

                                    if (obj.getType().equals("national_code")) {
                                        // The list alternates a target field id and its value. An
                                        // option of "element_7" plus the returned gender gives "7"
                                        // followed by that gender, and the same pattern repeats
                                        // for each requested field.
                                        ArrayList<String> Data_field = new ArrayList<String>();

                                        Data_field.add(obj.getOptions().get(0).getData_field_gender().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("gender"));
                                        Data_field.add(obj.getOptions().get(0).getData_field_first_name().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("firstName"));

                                        Data_field.add(obj.getOptions().get(0).getData_field_last_name().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("lastName"));

                                        Data_field.add(obj.getOptions().get(0).getData_field_father_name().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("fatherName"));
                                        
                                        Data_field.add(obj.getOptions().get(0).getData_field_live_status().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("liveStatus"));

                                        Data_field.add(obj.getOptions().get(0).getData_field_office_code().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("officeCode"));
                                        Data_field.add(obj.getOptions().get(0).getData_field_office_name().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("officeName"));
                                        Data_field.add(obj.getOptions().get(0).getData_field_shenasname_seri().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("shenasnameSeri"));
                                        Data_field.add(obj.getOptions().get(0).getData_field_shenasname_number().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("identificationNo"));
                                        Data_field.add(obj.getOptions().get(0).getData_field_shenasname_serial().replace("element_", ""));
                                        Data_field.add(obj_inquiry.getString("shenasnameSerial"));

                                        form.setInquiry(Data_field);
                                    } else if (obj.getType().equals("mobile")) {

                                        // Only a status string of "true" shows the success toast,
                                        // and "26" shows the returned message; any other status
                                        // shows nothing.
                                        if (obj_inquiry.getString("status").equals("true")) {
                                            show_toast.show(context, "کاربر گرامی", "شماره همراه وارد شده معتبر است.", 2);

                                        } else if (obj_inquiry.getString("status").equals("26")) {
                                            show_toast.show(context, "کاربر گرامی!", obj_inquiry.getString("message"), 1);

                                        }

                                    } else if (obj.getType().equals("postal_code")) {
                                        ArrayList<String> Data_field = new ArrayList<String>();

                                        // One pair: the target field id, then the address joined
                                        // from city, locality, street, street2, houseNumber and
                                        // floor, separated by spaces.
                                        Data_field.add(obj.getOptions().get(0).getData_field().replace("element_", ""));
                                        String address = obj_inquiry.getString("city") + " " + obj_inquiry.getString("locality") + " " + obj_inquiry.getString("street") + " " + obj_inquiry.getString("street2") + " " + obj_inquiry.getString("houseNumber") + " " + obj_inquiry.getString("floor");
                                        Data_field.add(address);


                                        form.setInquiry(Data_field);

                                    }

                                    // Requests a redraw of this column after the reply has been
                                    // handled.
                                    invalidate();

                                }
                            }



                    } catch (JSONException e) {
                        // A malformed reply is only logged; if it fails after the dismiss calls
                        // above, the dialog is already closed.
                        Log.e("JSONException", e.toString());
                    }
                }, error -> formBuilder.getProgressDialog().dismiss()) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("token", SharedPref.getDefaults("token", context));
                        return headers;
                    }
                };
                // The request is tagged with the form element id when queued.
                MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, obj.getForm_element_id());

        } else {
            // When offline, the progress dialog is closed and the offline dialog offers a retry.
            formBuilder.getProgressDialog().dismiss();

            showConnection.show();
            showConnection.check.setOnClickListener(view -> {

                showConnection.dismiss();
                // The retry repeats the full call, so a connection check runs again before
                // anything is sent.
                GetInquiry(context, obj, data_json);


            });
        }
    }


}
