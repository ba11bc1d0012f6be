/*
 * Shows a form element's title as a styled label, filling user placeholders such as {name} or
 * {email} with SharedPref values. setting applies the text, padding, style and enabled state from
 * the TASK. It runs from the two-argument constructor and from setObj, so the one-argument
 * constructor leaves the view unconfigured until setObj is called.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.text.InputType;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatalix.function.SharedPref;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

public class Custom_TextView extends AppCompatTextView {
    private TASK obj;
    private final Context context;

    public Custom_TextView(Context context) {
        super(context);
        this.context=context;
    }

    public Custom_TextView(Context context, TASK n) {
        super(context);
        this.context=context;
        obj=n;
        setting();
    }

    public void setObj(TASK n) {
        obj=n;
        setting();
    }

    private void setting(){
        setTag(obj.getForm_element_id());
        // Any failure during substitution, for example a null title, is caught and printed and
        // leaves the text as it was.
        try {
            setText(obj.getTitle()
                    .replace("{name}",
                            SharedPref.getDefaults("name",context))
                    .replace("{family}",SharedPref.getDefaults("family",context))
                    .replace("{mobile}",SharedPref.getDefaults("mobile",context))
                    .replace("{email}",SharedPref.getDefaults("email",context))
                    .replace("{username}",SharedPref.getDefaults("username",context))
                    .replace("{national_code}",SharedPref.getDefaults("national_code",context))
                    .replace("{alias}",SharedPref.getDefaults("alias",context))
                    .replace("{birthdate}",SharedPref.getDefaults("birthdate",context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setPadding(10, 0, 10, 0);
        // When there is no style list, a default is installed with black, right-aligned text, a
        // 5px margin and a 16px font.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            STYLE_CSS css = new STYLE_CSS();
            css.setType("normal");
            CSS css1 = new CSS();
            css1.setColor("#000000");
            css1.setText_align("right");
            css1.setMargin("5px");
            css1.setFont_size("16px");
            css.setCss(css1);
            obj.setStyle_input(css);
        }
        // Only the css of the first style entry is applied.
        new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        // getDisable must be non-null; "t" turns the view off and removes its key listener and
        // input type.
        if (obj.getDisable().equals("t")) {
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
