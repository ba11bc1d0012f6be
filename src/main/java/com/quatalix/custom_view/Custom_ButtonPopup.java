/*
 * Builds a form button inside a RelativeLayout from a TASK and the FormBuilder that owns it. A
 * missing input style is filled with a default, the button gets a background image and a small
 * right-side icon through Picasso, and its text takes the theme's colorPrimary when pressed,
 * focused or selected. A click on a task whose data type is "form" copies the builder's current
 * state into FormBuilder's static last* fields. It then starts formView as a "dialog" popup,
 * passing the data source id and title/value arrays. The two image loads are chained: the
 * background callback starts the icon load through the same shared Target.
 */
package com.quatalix.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class Custom_ButtonPopup extends RelativeLayout {

    /**
     * Assigned only by the two-argument constructor; setImage and TheTarget read it for Picasso.
     */
    Context context;
    /**
     * dp values become pixels as dp*scale+0.5 truncated, e.g. density 2.0 gives 140*2+0.5=280.5,
     * so 280 px. These initializers run after super(context), so getContext() is available.
     */
    private final float scale = getContext().getResources().getDisplayMetrics().density;
    private final int pixelsw = (int) (140 * scale + 0.5f);
    private final int pixels5 = (int) (25 * scale + 0.5f);
    /**
     * URL of the icon to load once the background bitmap arrives; setImage stores it before
     * starting the first load.
     */
    private String left_url;

    private FormBuilder fb;

    public Custom_ButtonPopup(Context context) {
        super(context);
    }

    public Custom_ButtonPopup(Context context, TASK text, FormBuilder fb) {
        super(context);
        this.context = context;
        setTag(text.getForm_element_id());
        this.fb = fb;
        AppCompatButton editText = new AppCompatButton(context);
        STYLE_CSS _css;
        // The default style is used only when the task has no input style at all. It is stored on
        // the task and not applied to the button here.
        if (text.getStyle_input() == null || text.getStyle_input().size() == 0) {
            _css = new STYLE_CSS();
            _css.setType("normal");
            CSS c = new CSS();
            c.setBackground_color("#f8f8f8");
            c.setColor("#7B7979");
            c.setText_align("right");
            c.setBorder("1px solid #c1c1c1");
            c.setBorder_radius("5px");
            c.setPadding("5px");
            c.setFont_size("16px");
            c.setMargin_left("1px");
            c.setMargin_right("1px");
            c.setMargin_top("5px");
            c.setMargin_bottom("5px");
            _css.setCss(c);
            text.setStyle_input(_css);
        }
        // Background and icon URLs share the same icons name, e.g. icons "x" gives
        // upload/btn/x.png and upload/btn/circle_x.png under GlobalVariables._Files.
        setImage(GlobalVariables._Files + "upload/btn/" + text.getIcons() + ".png", GlobalVariables._Files + "upload/btn/circle_" + text.getIcons() + ".png", editText);
        editText.invalidate();
        editText.setCompoundDrawablePadding(5);

        // 140dp by 40dp, but the margins are 5 raw pixels, not dp.
        LayoutParams layoutParams = new LayoutParams(pixelsw, (int) (40 * scale + 0.5f));
        layoutParams.setMargins(5, 5, 5, 5);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editText.setLayoutParams(layoutParams);
        int pixels6 = (int) (6 * scale + 0.5f);
        editText.setPadding(pixels6, 0, pixels6, 0);

        editText.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            // Only the "form" data type reacts to a click; any other value does nothing.
            if (text.getData_type().equals("form")) {
                String idv = "id";
                formView fm = new formView();
                Intent formPupop = new Intent(context, fm.getClass());
                formFragment f = new formFragment();
                f.isPopUp = true;

                // Snapshots the current builder's step, data, views and lists into static fields
                // before startActivity, so they are set when the popup activity starts.
                FormBuilder.lastStep = fb.getStep();
                FormBuilder.lastData = fb.getData();
                FormBuilder.lastObject = fb.getObject();
                FormBuilder.lastTitleTv = fb.getTitletv();
                Log.e("form_ii", fb.getForm_id());
                FormBuilder.lastForm_id = fb.getForm_id();
                FormBuilder.lastProgress = fb.getProgressDialog();
                FormBuilder.lastGoingSteps = fb.getGoingSteps();
                FormBuilder.lastList_Button = fb.getList_Button();
                FormBuilder.lastList_Text = fb.getList_Text();
                FormBuilder.lastList_Step = fb.getList_Step();
                FormBuilder.lastMainLayout = fb.getMainLayout();
                formPupop.putExtra(idv, text.getData_source());
                Bundle extra = new Bundle();
                if (text.getOptions() != null && text.getOptions().size() > 0) {
                    // Both arrays are sized by the first option's input list. An entry whose title
                    // or value is null stays null in both arrays, keeping the indexes aligned,
                    // e.g. title "element_3" and value "element_7" become "3" and
                    // getPopUpValues("7").
                    String[] popup_id_title = new String[text.getOptions().get(0).getInput().size()];
                    String[] popup_id_value = new String[text.getOptions().get(0).getInput().size()];
                    for (int y = 0; y < text.getOptions().get(0).getInput().size(); y++) {
                        if (text.getOptions().get(0).getInput().get(y).getTitle() != null && text.getOptions().get(0).getInput().get(y).getValue() != null) {
                            popup_id_title[y] = text.getOptions().get(0).getInput().get(y).getTitle().replace("element_", "");
                            // f is a fresh formFragment with isPopUp set; its getPopUpValues
                            // produces the value passed to the popup.
                            popup_id_value[y] = f.getPopUpValues(text.getOptions().get(0).getInput().get(y).getValue().replace("element_", ""));
                        }
                    }
                    extra.putStringArray("popup_id_title", popup_id_title);
                    extra.putStringArray("popup_id_value", popup_id_value);
                    formPupop.putExtras(extra);
                }

                formPupop.putExtra("style", "dialog");
                context.startActivity(formPupop);
            }
        });
        // Only the exact string "t" disables the button; clearing the key listener and input type
        // also stops any text entry.
        if (text.getDisable().equals("t")) {
            editText.setFocusable(false);
            editText.setEnabled(false);
            editText.setCursorVisible(false);
            editText.setKeyListener(null);
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            editText.setFocusable(true);
            editText.setEnabled(true);
            editText.setCursorVisible(true);
        }
        try {
            // States are matched in order; the empty set last matches every state, so white is the
            // default text color.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            };
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            // Masks off the alpha byte and formats six hex digits, e.g. data 0xFF3F51B5 gives
            // "#3F51B5", which parseColor reads as opaque. Any exception leaves the button's
            // default text color.
            String colorPrimary = String.format("#%06X", (0xFFFFFF & typedValue.data));
            int[] colors = new int[]{
                    Color.parseColor(colorPrimary),
                    Color.parseColor(colorPrimary),
                    Color.parseColor(colorPrimary),
                    Color.WHITE
            };
            ColorStateList myList = new ColorStateList(states, colors);
            editText.setTextColor(myList);
        } catch (Exception ignored) {
        }

        editText.setText(text.getTitle());
        addView(editText);
        // Replaces whatever background the button has at this point; a Picasso background
        // delivered later replaces this one in turn.
        editText.setBackgroundResource(R.drawable.box_button);
        List<View> td = new ArrayList<>();
        td.add(editText);
        invalidate();
    }

    /**
     * Stores the icon URL, then loads the background scaled to pixelsw wide; a height of 0 lets
     * Picasso keep the aspect ratio.
     */
    private void setImage(String url, String l_url, AppCompatButton editText) {
        left_url = l_url;
        Picasso.with(context).load(url).resize(pixelsw, 0).into(target.type("isbg", editText));
    }

    /**
     * A single Target in a field keeps a strong reference, since Picasso holds targets weakly. The
     * same instance is reused for both loads, with type switching its mode.
     */
    private final TheTarget target = new TheTarget();
    class TheTarget implements Target {
        private String type;
        AppCompatButton editText;

        /**
         * Changes the mode and button in place and returns this same instance.
         */
        Target type(String t, AppCompatButton editText) {
            this.type = t;
            this.editText = editText;
            return this;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            // "isbg" sets the bitmap as background and then loads the icon into the same target as
            // "notbg" at 25dp square. Any other type puts the bitmap in the right compound
            // drawable slot.
            if (type.equals("isbg")) {
                editText.setBackgroundDrawable(d);
                Picasso.with(context).load(left_url).resize(pixels5, pixels5).into(target.type("notbg", editText));
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            }
            editText.invalidate();
        }

        /**
         * Failures are ignored, so if the background fails, the icon load is never started.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
