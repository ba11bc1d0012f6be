/*
 * Creates a Chronometer for a form task: it pads it, gives it weighted LinearLayout params,
 * applies the task's first input style if there is one, and enables or disables it by the task's
 * disable flag.
 */
package com.quatalix.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.quatalix.function.set_style;
import com.quatalix.item.TASK;

@SuppressLint("AppCompatCustomView")
public class Custom_Chronometer extends Chronometer {

    public Custom_Chronometer(Context context, TASK text) {
        super(context);
        setPadding(10, 0, 10, 0);
        // 200 raw pixels wide, full parent height and weight 1, so it shares leftover row space
        // with weighted siblings.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(10, 5, 10, 5);
        setLayoutParams(layoutParams);
        // Only the first style entry's CSS is applied, and only when the list is non-empty.
        if (text.getStyle_input() != null && text.getStyle_input().size() > 0)
            new set_style().SetStyle(text.getStyle_input().get(0).getCss(), this, null, context, false);
        // Only the exact string "t" disables the view.
        if (text.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            setCursorVisible(false);
            setKeyListener(null);
            setInputType(InputType.TYPE_NULL);
        } else {
            setFocusable(true);
            setEnabled(true);
            setCursorVisible(true);
        }
    }
}
