/*
 * Builds a horizontal, right-to-left input row for a vehicle plate: a two-digit field, a letter
 * field filled from a picker, a three-digit field, a two-digit field and a flag image. The
 * constructor creates the fields and pre-fills them from the TASK's default path. It styles the
 * fields, then wires text watchers that move focus forward as each field fills and back as it
 * empties. Only the first field is focusable at start. dispatchKeyEvent handles delete itself and
 * keeps key events away from the letter field, which gets its text only through show_plate.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatEditText;

import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.set_style;
import com.quatalix.function.show_plate;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import org.json.JSONArray;

public class Custom_Platte_Car extends LinearLayout {
    /**
     * plate_1, plate_3 and plate_4 are wrappers; plate11, plate33 and plate44 are the
     * AppCompatEditText each wrapper holds as its first child. Text, hints, input types and
     * watchers are set on those inner editors.
     */
    Custom_EditText plate_1, plate_3, plate_4;
    EditText plate_2;
    AppCompatEditText plate11, plate33, plate44;
    TASK obj;
    Context context;
    JSONArray alefpas;
    /**
     * Lookup table from a two-digit id to a letter title. Ids 01–34 sit at indices 0–33 and ids
     * 51–76 at indices 34–59, which is why the constructor subtracts 1 or 17 to reach an index.
     */
    String data = "[{\"id\":\"01\",\"title\":\"الف\"},{\"id\":\"02\",\"title\":\"ب\"},{\"id\":\"03\",\"title\":\"پ\"},{\"id\":\"04\",\"title\":\"ت\"},{\"id\":\"05\",\"title\":\"ث\"},{\"id\":\"06\",\"title\":\"ج\"},{\"id\":\"07\",\"title\":\"چ\"},{\"id\":\"08\",\"title\":\"ح\"},{\"id\":\"09\",\"title\":\"خ\"},{\"id\":\"10\",\"title\":\"د\"},{\"id\":\"11\",\"title\":\"ذ\"},{\"id\":\"12\",\"title\":\"ر\"},{\"id\":\"13\",\"title\":\"ز\"},{\"id\":\"14\",\"title\":\"ژ\"},{\"id\":\"15\",\"title\":\"س\"},{\"id\":\"16\",\"title\":\"ش\"},{\"id\":\"17\",\"title\":\"ص\"},{\"id\":\"18\",\"title\":\"ض\"},{\"id\":\"19\",\"title\":\"ط\"},{\"id\":\"20\",\"title\":\"ظ\"},{\"id\":\"21\",\"title\":\"ع\"},{\"id\":\"22\",\"title\":\"غ\"},{\"id\":\"23\",\"title\":\"ف\"},{\"id\":\"24\",\"title\":\"ق\"},{\"id\":\"25\",\"title\":\"ک\"},{\"id\":\"26\",\"title\":\"گ\"},{\"id\":\"27\",\"title\":\"ل\"},{\"id\":\"28\",\"title\":\"م\"},{\"id\":\"29\",\"title\":\"ن\"},{\"id\":\"30\",\"title\":\"و\"},{\"id\":\"31\",\"title\":\"ه\"},{\"id\":\"32\",\"title\":\"ی\"},{\"id\":\"33\",\"title\":\"معلولین\"},{\"id\":\"34\",\"title\":\"تشریفات\"},{\"id\":\"51\",\"title\":\"A\"},{\"id\":\"52\",\"title\":\"B\"},{\"id\":\"53\",\"title\":\"C\"},{\"id\":\"54\",\"title\":\"D\"},{\"id\":\"55\",\"title\":\"E\"},{\"id\":\"56\",\"title\":\"F\"},{\"id\":\"57\",\"title\":\"G\"},{\"id\":\"58\",\"title\":\"H\"},{\"id\":\"59\",\"title\":\"I\"},{\"id\":\"60\",\"title\":\"J\"},{\"id\":\"61\",\"title\":\"K\"},{\"id\":\"62\",\"title\":\"L\"},{\"id\":\"63\",\"title\":\"M\"},{\"id\":\"64\",\"title\":\"N\"},{\"id\":\"65\",\"title\":\"O\"},{\"id\":\"66\",\"title\":\"P\"},{\"id\":\"67\",\"title\":\"Q\"},{\"id\":\"68\",\"title\":\"R\"},{\"id\":\"69\",\"title\":\"S\"},{\"id\":\"70\",\"title\":\"T\"},{\"id\":\"71\",\"title\":\"U\"},{\"id\":\"72\",\"title\":\"V\"},{\"id\":\"73\",\"title\":\"W\"},{\"id\":\"74\",\"title\":\"X\"},{\"id\":\"75\",\"title\":\"Y\"},{\"id\":\"76\",\"title\":\"Z\"}]";

    /**
     * Creates an empty row: no fields are built and every field stays null.
     */
    public Custom_Platte_Car(Context context) {
        super(context);

    }

    /**
     * obj supplies the tag, options, default path and disable flag. fb is not read here. context
     * must be an Activity, because the click and delete handlers cast it to one.
     */
    public Custom_Platte_Car(final Context context, final TASK obj, final FormBuilder fb) {

        super(context);
        setTag(obj.getForm_element_id());
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutDirection(LayoutDirection.RTL);
        this.context = context;
        this.obj = obj;

        this.setBackgroundResource(R.drawable.box_shadow_toast);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Converts dp to pixels with rounding. For example, at density 2.75 the flag is
        // 35*2.75+0.5 = 96.75, giving 96 px; the padding is 28 px and the margin is 14 px.
        float d = getContext().getResources().getDisplayMetrics().density;
        int flag_size = (int) ((35 * d) + 0.5f);
        int padding_s = (int) ((10 * d) + 0.5f);
        int margin_s = (int) ((5 * d) + 0.5f);


        this.setPadding(15, 0, padding_s, 0);

        // Weight 1 with zero width splits the free width equally among the four fields, and the
        // same params object is given to all of them.
        LayoutParams param_1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        param_1.setMargins(margin_s, (int) ((15 * d) + 0.5f), 0, padding_s);
        LayoutParams param_2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_2.setMargins(5, 5, 5, 5);


        plate_1 = new Custom_EditText(context, obj, 2, true);
        plate11 = (AppCompatEditText) plate_1.getChildAt(0);
        plate11.setGravity(Gravity.LEFT);
        plate11.setBackground(null);

        plate_2 = new EditText(context);
        plate_2.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        plate_2.setBackground(null);
        plate_2.setEms(1);

        plate_3 = new Custom_EditText(context, obj, 3, true);
        plate33 = (AppCompatEditText) plate_3.getChildAt(0);
        plate33.setBackground(null);

        plate_4 = new Custom_EditText(context, obj, 2, true);
        plate44 = (AppCompatEditText) plate_4.getChildAt(0);
        plate44.setBackground(null);

        // Only plate_1 accepts focus at first; the watchers below make the later fields focusable
        // one after another as the plate is typed.
        plate_3.setClickable(false);
        plate_3.setFocusable(false);

        plate_4.setClickable(false);
        plate_4.setFocusable(false);

        plate_2.setClickable(false);
        plate_2.setFocusable(false);


        plate11.setHint("_ _ ");
        plate_2.setHint("_");
        // the letter field rejects numeric input
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // The whole inserted chunk must be a number, optionally with a decimal part, to be
            // dropped. For example, "7" or "3.5" returns "" and is rejected, while "7a" passes
            // unchanged.
            if (source != null && source.length() != 0 && source.toString().matches("\\d+(?:\\.\\d+)?")) {
                return "";
            }
            return source;
        };
        plate_2.setFilters(new InputFilter[]{filter});

        plate33.setHint("_ _ _");
        plate44.setHint("_ _");


        // The first option's title is only a fallback: a default path longer than 4 characters
        // overwrites it in the block below.
        if (obj.getOptions() != null && obj.getOptions().size() > 0) {
            plate_2.setText(obj.getOptions().get(0).getTitle());
        }

        try {
            // Any failure here, such as a non-numeric letter id or an index past 59, skips every
            // assignment after it. For example, if the letter lookup throws, none of the three
            // digit fields are filled.
            alefpas = new JSONArray(data);

            // default path layout: [0,2) region, [2,4) letter id, [4,6) first pair, [6,..) middle digits
            if (obj.getDefaultpath().length() > 4) {
                // Worked example: with a default path of "12" "52" "34" "567", letterId is 52,
                // which is over 34, so the index is 35 and title "B" is used. The fields then get
                // 567, 34 and 12.
                int letterId = Integer.parseInt(obj.getDefaultpath().substring(2, 4));
                plate_2.setText(alefpas.getJSONObject(letterId > 34 ? letterId - 17 : letterId - 1).getString("title"));
            }

            // These pre-fills run before any text watcher is attached, so filling the fields here
            // does not trigger the focus jumps or open the picker.
            if (obj.getDefaultpath().length() > 6) {
                plate33.setText(obj.getDefaultpath().substring(6));
            }

            if (obj.getDefaultpath().length() > 6) {
                plate11.setText(obj.getDefaultpath().substring(4, 6));
            }

            if (obj.getDefaultpath().length() > 2) {
                plate44.setText(obj.getDefaultpath().substring(0, 2));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        plate11.setInputType(InputType.TYPE_CLASS_NUMBER);
        plate33.setInputType(InputType.TYPE_CLASS_NUMBER);
        plate44.setInputType(InputType.TYPE_CLASS_NUMBER);


        STYLE_CSS style = new STYLE_CSS();
        style.setType("normal");
        CSS css = new CSS();
        css.setBorder("1px solid #d4d4d8");
        css.setBorder_radius("10px");
        css.setFont_size("16px");
        css.setMargin_left("1px");
        css.setMargin_right("1px");
        css.setText_align("center");
        style.setCss(css);

        // The same style object, with a 1px border, 10px radius, 16px font and centered text, is
        // applied to the three digit wrappers and, through set_style, to the letter field.
        plate_1.setStyle(style, true);
        plate_3.setStyle(style, true);
        plate_4.setStyle(style, true);

        boolean is_field = true;
        new set_style().SetStyle(style.getCss(), plate_2, null, context, is_field);


        // Each space is a gap of margin_s pixels between neighbouring views, and all four spaces
        // share one params object.
        Space sp1 = new Space(context);
        Space sp2 = new Space(context);
        Space sp3 = new Space(context);
        Space sp4 = new Space(context);

        LayoutParams param_3 = new LayoutParams(margin_s, LayoutParams.MATCH_PARENT);

        sp1.setLayoutParams(param_3);
        sp2.setLayoutParams(param_3);
        sp3.setLayoutParams(param_3);
        sp4.setLayoutParams(param_3);

        plate_1.setLayoutParams(param_1);
        plate_2.setLayoutParams(param_1);
        plate_3.setLayoutParams(param_1);
        plate_4.setLayoutParams(param_1);

        plate11.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once two digits are entered, the letter picker opens for plate_2. show_plate.d
                // is dismissed first when present, so the new picker does not stack on an earlier
                // one.
                if (s.length() == 2) {
                    plate_2.clearFocus();
                    if (show_plate.d != null) {
                        show_plate.d.dismiss();
                    }
                    new show_plate().show(context, obj, plate_2);
                }
            }
        });


        // TYPE_NULL keeps the soft keyboard off the letter field; its text is expected to come
        // from show_plate, which receives plate_2.
        plate_2.setInputType(InputType.TYPE_NULL);
        plate_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show_plate.d != null) {
                    show_plate.d.dismiss();
                }
                new show_plate().show(context, obj, plate_2);
                plate_2.clearFocus();
                hideSoftKeyboard((Activity) context);
            }
        });
        plate_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the letter sends focus back to plate_1.
                if (s.length() == 0) {

                    plate_1.requestFocus();
                } else if (s.length() == 1 || s.toString().equals("الف") || s.toString().equals("معلولین") || s.toString().equals("تشریفات")) {


                    plate_3.setClickable(true);

                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    plate_3.setFocusableInTouchMode(true);
                    plate_3.setFocusable(true);
                    plate_3.requestFocus();

                    plate33.setFocusableInTouchMode(true);
                    plate33.setFocusable(true);
                    plate33.requestFocus();
                    plate33.setSelection(plate33.getText().length());
                }


            }


        });
        plate33.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Three digits move focus to plate44. Emptying the field makes it unfocusable
                // again and reopens the letter picker, so deleting steps backward through the
                // plate.
                if (s.length() == 3) {

                    plate33.setFocusable(false);
                    plate_4.setFocusableInTouchMode(true);
                    plate_4.setFocusable(true);
                    plate_4.requestFocus();

                    plate44.setFocusableInTouchMode(true);
                    plate44.setFocusable(true);
                    plate44.requestFocus();
                } else if (s.length() == 0) {

                    plate33.setFocusable(false);
                    plate_2.setFocusableInTouchMode(true);
                    plate_2.setFocusable(true);
                    plate_2.requestFocus();
                    if (show_plate.d != null) {
                        show_plate.d.dismiss();
                    }
                    show_plate plateDialog = new show_plate();
                    plate_2.clearFocus();
                    plateDialog.show(context, obj, plate_2);
                }


            }

        });

        plate44.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {


                // When the last field is emptied, focus returns to plate33 with the cursor at its
                // end, so further deletes continue there.
                if (s.length() == 0) {
                    plate_4.setFocusable(false);
                    plate44.setFocusable(false);

                    plate_3.setFocusableInTouchMode(true);
                    plate_3.setFocusable(true);
                    plate_3.requestFocus();

                    plate33.setFocusableInTouchMode(true);
                    plate33.setFocusable(true);
                    plate33.requestFocus();
                    plate33.setSelection(plate33.getText().length());
                }


            }


        });
        plate_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);


        // A fixed width of flag_size and full height; padding is in raw pixels, not dp.
        ImageView img_flag = new ImageView(context);
        LayoutParams param_2_flag = new LayoutParams(flag_size, ViewGroup.LayoutParams.MATCH_PARENT);
        param_2_flag.setMargins(0, 15, 0, 15);
        img_flag.setPadding(20, 20, 20, 20);
        img_flag.setLayoutParams(param_2_flag);
        img_flag.setImageResource(R.drawable.ic_iran);
        img_flag.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img_flag.setBackgroundResource(R.drawable.box_iran);

        // In this right-to-left horizontal layout the first child added sits rightmost. Reading
        // left to right, the order is flag, plate_1, letter, plate_3, plate_4.
        addView(plate_4);
        addView(sp1);
        addView(plate_3);
        addView(sp2);
        addView(plate_2);
        addView(sp3);
        addView(plate_1);
        addView(sp4);
        addView(img_flag);

        // Only the exact string "t" disables the row; any other value enables it.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }


    }

    private boolean processKeyUp(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                return true;
            case KeyEvent.KEYCODE_DEL:
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
                return true;
            default:
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Delete is handled here instead of by the editors. On key down it removes the last
        // character of the focused digit field, for example "123" becomes "12", and it returns
        // false without calling super, so the editor does not delete a second character.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (plate11.isFocused()) {
                if (plate11.getText().toString().length() >= 1) {
                    plate11.setText(plate11.getText().toString().substring(0, plate11.getText().toString().length() - 1));
                }
            }

            // Deleting on the letter field clears it and focuses child 0, which by the addView
            // order is plate_4, then puts plate11's cursor at its end.
            if (plate_2.isFocused()) {
                plate_2.setText("");
                Custom_EditText cp = (Custom_EditText) this.getChildAt(0);
                cp.requestFocus();
                plate11.setSelection(plate11.getText().length());
            } else if (plate33.isFocused()) {
                if (plate33.getText().toString().length() >= 1) {
                    plate33.setText(plate33.getText().toString().substring(0, plate33.getText().toString().length() - 1));
                } else if (plate33.getText().toString().length() == 0) {
                    if (show_plate.d != null) {
                        show_plate.d.dismiss();
                    }
                    show_plate plateDialog = new show_plate();
                    plate_2.clearFocus();
                    hideSoftKeyboard((Activity) context);
                    closeKeyboard(context);
                    plateDialog.show(context, obj, plate_2);
                }
            } else if (plate44.isFocused()) {
                if (plate44.getText().toString().length() >= 1) {
                    plate44.setText(plate44.getText().toString().substring(0, plate44.getText().toString().length() - 1));
                }
            }

            return false;
        } else {
            // While the letter field has focus, all other keys are dropped here, so no typed input
            // reaches it. Every other field gets normal dispatch.
            if (plate_2.isFocused()) {
                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Toggles the input method with HIDE_IMPLICIT_ONLY when the service is available, and logs
     * each call.
     */
    public static void closeKeyboard(Context context) {
        Log.e("closeK", "closeK");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    /**
     * Hides the keyboard through the decor view's window token, but only when the input method
     * reports it is accepting text.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
