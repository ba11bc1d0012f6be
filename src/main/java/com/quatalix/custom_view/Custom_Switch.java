/*
 * Shows a boolean form element as a right-to-left row holding a switch and a label, styled through
 * set_style. Its starting state comes from defaultpath, and each change is passed to JsAction with
 * a flag that marks the change made by applying that default.
 */
package com.quatalix.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;

import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.JsAction;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class Custom_Switch extends LinearLayout {
    boolean OnStart = false;
    /**
     * Both children are handed to set_style, so the style reaches the switch and the label as well
     * as the row.
     */
    List<View> childView = new ArrayList<>();
    public Custom_Switch(Context context) {
        super(context);
    }
    public Custom_Switch(Context context, TASK txt,FormBuilder builder) {
        super(context);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        setOrientation(HORIZONTAL);
        setTag(txt.getForm_element_id());
        TextView textView = new TextView( context);
        SwitchCompat switchCompat = new SwitchCompat(context);
        JsAction jsAction = new JsAction(context,txt,builder);
        switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
            // OnStart is true only for the change caused by the default below, and is cleared
            // after this call.
            jsAction.setJs(null,OnStart);
            if (OnStart) OnStart = false;
        });
        // An empty defaultpath leaves the switch unchecked with no flag raised. Otherwise the
        // switch is checked only for 't'.
        if (txt.getDefaultpath().length() > 0){
            OnStart = true;
            switchCompat.setChecked(txt.getDefaultpath().equals("t"));
        }
        switchCompat.setEnabled(!txt.getDisable().equals("t"));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label only turns the switch on; it never turns it off.
                if (switchCompat.isEnabled())
                    switchCompat.setChecked(true);
            }
        });
        childView.add(switchCompat);
        childView.add(textView);
        addView(switchCompat);
        addView(textView);

        if(!( txt.getStyle_input() != null) || txt.getStyle_input().size() == 0){
            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            CSS css = new CSS();
            css.setColor("#7B7979");
            css.setFont_family("iran_sans_web_fa_num.ttf");
            css.setText_align("right");
            // The border colour is the theme's colorPrimary with alpha dropped. For example,
            // 0xFF3F51B5 masked with 0xFFFFFF formats as #3F51B5.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            @ColorInt int color = typedValue.data;
            css.setBorder("0px solid " + String.format("#%06X", (0xFFFFFF & color)));
            css.setPadding("5px");
            css.setFont_size("16px");
            css.setMargin("5px");
            style_css.setCss(css);
            txt.setStyle_input(style_css);
        }
        set_style setcss = new set_style();
        setcss.SetStyle(txt.getStyle_input().get(0).getCss( ), this, childView, context, false);
        setcss.setSwitchStyle(switchCompat,txt.getStyle_input().get(0).getCss( ));
        // Only 't' disables; the switch's key listener and input type are also cleared.
        if(txt.getDisable().equals("t")){
            setFocusable(false);
            setEnabled(false);
            switchCompat.setCursorVisible(false); // disables cursor
            switchCompat.setKeyListener(null); //removes the keyboard and cursor.
            switchCompat.setInputType(InputType.TYPE_NULL);
        }else {
            setFocusable(true);
            setEnabled(true);
            switchCompat.setCursorVisible(true);
        }
    }
}
