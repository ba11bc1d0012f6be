/*
 * Builds a radio button whose look comes from an image, not from text, out of one OPTION record
 * and an optional STYLE_CSS. The visible text is blanked, and the option title is kept in the
 * title field. The numeric view id is parsed from the option's id, or else from its option_id, and
 * the button starts checked when the default path is "t". The option value picks the background
 * drawable. The CSS, or a default one built from the theme's primary color, goes through
 * set_style. The button ends as a fixed 25dp square in a LinearLayout.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;

public class Custom_RadioButton extends AppCompatRadioButton {

    private String title=null;

    public Custom_RadioButton(Context context) {
        super(context);
    }

    public Custom_RadioButton(Context context, OPTION option, STYLE_CSS style) {
        super(context);

        Drawable dodrow =null;
        this.setText("");

        // Integer.parseInt throws NumberFormatException on non-numeric ids, so both id and
        // option_id must be digits once split, e.g. "7" gives 7 and "opt_12" gives 12, while
        // "a_b_3" fails on "b".
        if(option.getId()!=null)
            this.setId(Integer.parseInt( option.getId()));
        else if(option.getOption_id()!=null) {
            String[] parts = option.getOption_id().split("_");
            this.setId( Integer.parseInt(parts.length > 1 ? parts[1] : parts[0]));
        }

        setTitle(option.getTitle());
        // An empty StateListDrawable has no states and draws nothing, so the standard radio circle
        // is hidden and only the background drawable shows.
        StateListDrawable st = new StateListDrawable();
        this.setButtonDrawable(st);
        if (option.getDefaultpath()!=null)
        if (option.getDefaultpath().equals("t"))
        this.setChecked(true);

        // Any value not matched here, such as "six", falls to the default drawable; a null value
        // leaves dodrow null and so clears the background below.
        if(option.getValue()!=null)
        switch (option.getValue()) {
            case "one":
                dodrow = getResources().getDrawable(R.drawable.one);
                break;
            case "two":
                dodrow = getResources().getDrawable(R.drawable.two);
                break;
            case "three":
                dodrow = getResources().getDrawable(R.drawable.three);
                break;
            case "four":
                dodrow = getResources().getDrawable(R.drawable.four);
                break;
            case "five":
                dodrow = getResources().getDrawable(R.drawable.five);
                break;
            case ":blush:":
                dodrow = getResources().getDrawable(R.drawable.khobbtn);
                break;
            case ":smile:":
                dodrow = getResources().getDrawable(R.drawable.alybtn);
                break;
            case ":confused:":
                dodrow = getResources().getDrawable(R.drawable.mediumbtn);
                break;
            case ":pensive:":
                dodrow = getResources().getDrawable(R.drawable.sadbtn);
                break;
            default:
                dodrow = getResources().getDrawable(R.drawable.rbbtn);
                break;
        }

        // The default CSS borrows the theme's colorPrimary with the alpha byte masked off, e.g.
        // 0xFF3F51B5 formats as "#3F51B5", so the border string stays six hex digits.
        if (style == null || style.getCss()==null) {
            style = new STYLE_CSS();
            style.setType("normal");
            CSS css = new CSS();
            css.setFont_size("16px");
            css.setText_align("right");
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color = typedValue.data;
            String hexColor = String.format("#%06X", (0xFFFFFF & color));
            css.setBorder("0px solid " + hexColor);
            css.setMargin("5px");
            style.setCss(css);
        }



        new set_style().SetStyle(style.getCss(), this,null, context, false);

        // Runs after styling so that the option's drawable is the final background, replacing
        // whatever background was set before.
        setBackgroundDrawable(dodrow);

        // Converts 25dp to pixels, rounding to nearest, e.g. density 2.0 gives 50.5, truncated to
        // 50.
        int pixels_normal = (int) (25 * getContext().getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout.LayoutParams params_normal = new LinearLayout.LayoutParams(pixels_normal, pixels_normal);

        this.setLayoutParams(params_normal);
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
