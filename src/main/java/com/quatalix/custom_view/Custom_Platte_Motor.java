/*
 * Builds a plate-number input from two numeric fields (five digits and three digits) and a flag
 * image in one horizontal row, inside a relative layout tagged with the task's form element id.
 * Entry starts in the three-digit field. When it reaches three characters, focus moves to the
 * five-digit field. Clearing the five-digit field sends focus back to the three-digit field. A
 * default value is split across both fields in the same order, and the task's disable flag then
 * sets the container's enabled and focusable state.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.LayoutDirection;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quatalix.R;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

public class Custom_Platte_Motor extends RelativeLayout {


    /**
     * Creates an empty container; only the TASK constructor adds the fields and flag.
     */
    public Custom_Platte_Motor(Context context) {
        super(context);

    }

    public Custom_Platte_Motor(final Context context, TASK obj) {
        super(context);
        setTag(obj.getForm_element_id());
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        // Forces left-to-right so the five-digit field, the three-digit field and the flag keep
        // this order in right-to-left locales.
        this.setLayoutDirection(LayoutDirection.LTR);
        line.setBackgroundResource(R.drawable.box_shadow_toast);


        // Converts dp to pixels, with +0.5f rounding to nearest; at density 2.0 this gives
        // height_size 70, margin_s 30, padding_s 20 and margin_left 10.
        float d = getContext().getResources().getDisplayMetrics().density;
        int height_size = (int) ((35 * d) + 0.5f);
        int margin_s = (int) ((15 * d) + 0.5f);
        int padding_s = (int) ((10 * d) + 0.5f);
        int margin_left = (int) ((5 * d) + 0.5f);

        line.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The left padding of 15 is in raw pixels and is not scaled by density.
        line.setPadding(15, 0, padding_s, 0);


        Custom_EditText plate_1 = new Custom_EditText(context, obj, 5, true);
        Custom_EditText plate_2 = new Custom_EditText(context, obj, 3, true);


        // Assumes each Custom_EditText holds its AppCompatEditText as its first child; otherwise
        // the cast throws ClassCastException.
        AppCompatEditText plate11 = (AppCompatEditText) plate_1.getChildAt(0);
        AppCompatEditText plate22 = (AppCompatEditText) plate_2.getChildAt(0);

        plate11.setHint("_ _ _ _ _");
        plate11.setBackground(null);
        plate11.setInputType(InputType.TYPE_CLASS_NUMBER);
        plate22.setInputType(InputType.TYPE_CLASS_NUMBER);
        plate22.setHint("_ _ _");
        plate22.setBackground(null);
        // The five-digit wrapper starts unfocusable so typing begins in the three-digit field; the
        // two watchers below hand focus back and forth.
        plate_1.setFocusable(false);

        plate22.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the text is exactly three characters, for example after typing
                // "123". Both the wrapper and its inner edit text are made focusable again,
                // because the wrapper was switched off above.
                if (s.length() == 3) {

                    plate_2.setFocusable(false);
                    plate_1.setFocusableInTouchMode(true);
                    plate_1.setFocusable(true);
                    plate_1.requestFocus();

                    plate11.setFocusableInTouchMode(true);
                    plate11.setFocusable(true);
                    plate11.requestFocus();


                }
            }

        });

        plate11.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the five-digit field is emptied, for example by deleting its last
                // digit. The cursor is placed after the three-digit text so further backspaces
                // keep deleting there.
                if (s.length() == 0) {

                    plate_1.setFocusable(false);
                    plate_2.setFocusableInTouchMode(true);
                    plate_2.setFocusable(true);
                    plate_2.requestFocus();

                    plate22.setFocusableInTouchMode(true);
                    plate22.setFocusable(true);
                    plate22.requestFocus();
                    plate22.setSelection(plate22.getText().length());
                }
            }

        });


        // Both fields get weight 1, so they split the width left over after the fixed-width flag
        // equally.
        LinearLayoutCompat.LayoutParams param_2 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1);
        param_2.setMargins(margin_left, margin_s, 0, padding_s);
        param_2.gravity = Gravity.CENTER;

        LinearLayoutCompat.LayoutParams param_1 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1);
        // These margins are raw pixels, unlike the density-scaled margins in param_2.
        param_1.setMargins(10, 10, 15, 0);
        param_1.gravity = Gravity.CENTER;
        plate_1.setLayoutParams(param_2);
        plate11.setGravity(Gravity.CENTER);
        plate22.setGravity(Gravity.CENTER);
        plate_2.setLayoutParams(param_1);

        // One shared style object gives both fields the same border, radius, padding and font
        // size.
        STYLE_CSS style = new STYLE_CSS();
        style.setType("normal");
        CSS css = new CSS();
        css.setBorder("1px solid #d4d4d8");
        css.setBorder_radius("10px");
        css.setPadding("5px");
        css.setFont_size("16px");
        css.setMargin_left("1px");
        css.setMargin_right("1px");
        css.setMargin_top("5px");
        css.setMargin_bottom("5px");
        style.setCss(css);
        plate_1.setStyle(style, true);
        plate_2.setStyle(style, true);


        ImageView img_flag = new ImageView(context);
        // The flag is height_size (35dp) wide and stretches to the row's height.
        LinearLayout.LayoutParams param_2_flag = new LinearLayout.LayoutParams(height_size, ViewGroup.LayoutParams.MATCH_PARENT);
        param_2_flag.setMargins(0, 15, 0, 15);
        img_flag.setPadding(20, 20, 20, 20);
        img_flag.setLayoutParams(param_2_flag);
        img_flag.setImageResource(R.drawable.ic_iran);
        img_flag.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img_flag.setBackgroundResource(R.drawable.box_iran);


        line.addView(plate_1);
        line.addView(plate_2);
        line.addView(img_flag);

        this.addView(line);

        // default path: first three digits, then five digits
        if (obj.getDefaultpath() != null && !obj.getDefaultpath().equals("")) {

            // A default of "12345678" fills the three-digit field with "123" and the five-digit
            // field with "45678". A default of "12345" fills only "123", because the second part
            // needs exactly eight characters.
            if (obj.getDefaultpath().length() > 2) {
                plate22.setText(obj.getDefaultpath().substring(0, 3));
            }
            if (obj.getDefaultpath().length() == 8) {
                plate11.setText(obj.getDefaultpath().substring(3, 8));

            }
        }


        // Only the value "t" disables the container; any other value enables it.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }


    }


}
