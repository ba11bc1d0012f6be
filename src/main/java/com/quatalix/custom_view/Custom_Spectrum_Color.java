/*
 * Builds a colour-picker field for one TASK: a 25 by 25 dp swatch inside a bordered box, followed
 * by a text view showing the hex value. The start colour comes from the TASK default, or black if
 * that default is empty or too short. Tapping the row while the swatch is enabled opens
 * ColorPickerDialogBuilder; its OK button sends the picked colour to changeBackgroundColor. That
 * method retints the swatch, rewrites the text and stores the hex string as the swatch's tag. The
 * last colour other than black is kept in currentBackgroundColor and seeds the next dialog.
 */
package com.quatalix.custom_view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

@SuppressLint("ViewConstructor")
public class Custom_Spectrum_Color extends LinearLayout {

    /**
     * Holds the last colour set other than black; setColor opens the dialog with it.
     */
    private int currentBackgroundColor = Color.WHITE;

    public Custom_Spectrum_Color(Context context, TASK Input) {
        super(context);
        setTag(Input.getForm_element_id());
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        setLayoutParams(params);
        TextView textView = new TextView(context);
        LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params5.gravity = Gravity.CENTER;
        int widthInDp = 25;
        // Converts dp to pixels, rounding to the nearest whole value: at density 2.0, 25 dp gives
        // (int) 50.5, which is 50 pixels.
        int widthInPixels = (int) (widthInDp * getContext().getResources().getDisplayMetrics()
                .density + 0.5f);
        int heightInDp = 25;
        int heightInPixels = (int) (heightInDp * getContext().getResources().getDisplayMetrics()
                .density + 0.5f);
        LayoutParams params6 = new LinearLayout.LayoutParams(widthInPixels, heightInPixels);
        params6.setMargins(10, 1, 10, 1);
        params6.gravity = Gravity.CENTER;
        final View view = new View(context);
        LinearLayout colorPickerLinear = new LinearLayout(context);
        int tinyMargin = 3;
        colorPickerLinear.setPadding(tinyMargin, tinyMargin, tinyMargin, tinyMargin);

        final String backcolor;
        // Only defaults longer than six characters are used, such as "#RRGGBB"; anything shorter
        // falls back to black. Color.parseColor throws if a longer default is not a valid colour.
        if (Input.getDefaultpath() != null && !Input.getDefaultpath().equals("") && Input.getDefaultpath().length() > 6) {
            backcolor = Input.getDefaultpath();
        } else {
            backcolor = "#000000";
        }
        textView.setText(backcolor);
        LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER_VERTICAL;


        textView.setGravity(Gravity.CENTER_VERTICAL);
        int paddinglfat = 20;
        textView.setPadding(paddinglfat, 0, 0, 0);
        textView.setLayoutParams(params4);
        colorPickerLinear.setBackgroundResource(R.drawable.box_spectrum_border);
        this.invalidate();
        view.setBackgroundResource(R.drawable.box_spectrum);
        Drawable background = context.getResources().getDrawable(R.drawable.box_spectrum);
        // MULTIPLY tints the shared spectrum drawable with the start colour.
        background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(backcolor), PorterDuff.Mode.MULTIPLY));
        view.setBackground(background);
        this.invalidate();

        colorPickerLinear.setLayoutParams(params6);
        view.setLayoutParams(params5);
        // The listener is on the whole row, but it checks the swatch's enabled state, so a
        // disabled field never opens the dialog.
        setOnClickListener(v -> {
            if (view.isEnabled()) {
                setColor(context);
            }
        });
        CSS css = new CSS();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        String htmlColor = String.format("#%06X", (0xFFFFFF & color));
        css.setBackground_color(htmlColor);
        css.setColor(htmlColor);


        css.setBorder("1px solid " + htmlColor);

        css.setBorder_radius("10px");
        css.setPadding("3px");
        css.setFont_size("16px");
        css.setMargin_left("1px");
        css.setMargin_right("1px");
        css.setMargin_top("5px");
        css.setMargin_bottom("5px");
        // With no style given, a default one is built and stored on the TASK, so the line after
        // this block always has a first style to read.
        if (Input.getStyle_input() == null || Input.getStyle_input().size() == 0) {
            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            css = new CSS();
            css.setBackground_color("#f8fafc");
            css.setColor("#7B7979");
            // A red border marks a field that is required, not a title, and has grid_label "0";
            // all other fields get a neutral gray border.
            if (Input.getIs_required().equals("t") && !Input.getType().equals("title") && Input.getGrid_label().equals("0")) {
                css.setBorder("1px solid #fb0000");
            } else {
                css.setBorder("1px solid #d4d4d8");
            }

            css.setBorder_radius("10px");
            css.setPadding("10px");
            css.setFont_size("16px");
            css.setMargin_left("1px");
            css.setMargin_right("1px");
            css.setMargin_top("5px");
            css.setMargin_bottom("5px");
            style_css.setCss(css);
            Input.setStyle_input(style_css);
        }
        setPadding(1, 1, 1, 1);
        new set_style().SetStyle(Input.getStyle_input().get(0).getCss(), this, null, context, false);
        // The order of these adds is required, because changeBackgroundColor reads child 0 (the
        // box holding the swatch) and child 1 (the text view).
        colorPickerLinear.addView(view);
        this.addView(colorPickerLinear);
        this.addView(textView);
        changeBackgroundColor(Color.parseColor(backcolor), backcolor, context);
        // Disabling only the swatch is what blocks the dialog, through the isEnabled check in the
        // row's click listener.
        if (Input.getDisable().equals("t")) {
            view.setFocusable(false);
            view.setEnabled(false);
            view.setClickable(false);
        } else {
            view.setFocusable(true);
            view.setEnabled(true);
            view.setClickable(true);
        }
    }

    private void setColor(final Context context) {

        Log.e("color", String.valueOf(currentBackgroundColor));
        // The constructor must run first, because it fills the static builder, ok, cancel and
        // colorPickerView fields used below.
        ColorPickerDialogBuilder colorPickerDialog = new ColorPickerDialogBuilder(context, currentBackgroundColor);
        Dialog builder = ColorPickerDialogBuilder.builder;
        ColorPickerDialogBuilder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int MY_COLOR = ColorPickerDialogBuilder.colorPickerView.getSelectedColor();
                Integer[] all = ColorPickerDialogBuilder.colorPickerView.getAllColors();
                StringBuilder sb = null;
                String color = "";
                if (all != null) {
                    for (Integer color1 : all) {
                        if (color1 != null) {
                            if (sb == null)
                                sb = new StringBuilder("Color List:");
                            sb.append("\r\n#" + Integer.toHexString(color1).toUpperCase());
                            color = String.valueOf(Integer.toHexString(color1));
                        }
                    }
                }
                // The picked colour is formatted as lowercase "#rrggbb" without its alpha byte;
                // pure black gives "#000000", so currentBackgroundColor keeps the previous colour.
                changeBackgroundColor(MY_COLOR, String.format("#%06x", 0xFFFFFF & MY_COLOR), context);
                ColorPickerDialogBuilder.builder.dismiss();
            }
        });
        ColorPickerDialogBuilder.cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder.builder.dismiss();
            }
        });
        colorPickerDialog.initialColor(currentBackgroundColor);
        // The dialog is only shown while the app is not in the background.
        if (!IsInBackground.isBackground()) {
            builder.show();
        }
    }

    private void changeBackgroundColor(int currentBackgroundColor, String backColorsave, Context context) {
        // Black is never stored, so the next dialog opens with the previous colour other than
        // black, or white.
        if (!backColorsave.equals("#000000")) {
            this.currentBackgroundColor = currentBackgroundColor;
        }
        LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
        View view = linearLayout.getChildAt(0);

        TextView txt = (TextView) this.getChildAt(1);

        // Drops the first two hex digits, the alpha byte, of the ARGB value: 0xFF3366CC becomes
        // "ff3366cc", which becomes "#3366cc". The text is then coloured with its own value.
        txt.setText("#" + Integer.toHexString(currentBackgroundColor).substring(2, Integer.toHexString(currentBackgroundColor).length()));
        txt.setTextColor(Color.parseColor(txt.getText().toString()));

        // The swatch's tag holds the chosen colour string as passed in.
        view.setTag(backColorsave);
        Drawable background = context.getResources().getDrawable(R.drawable.box_spectrum);
        background.setColorFilter(new PorterDuffColorFilter(currentBackgroundColor, PorterDuff.Mode.MULTIPLY));
        view.setBackground(background);
    }
}
