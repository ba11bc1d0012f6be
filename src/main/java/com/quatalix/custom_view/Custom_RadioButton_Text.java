/*
 * Builds a radio button from an OPTION and styles it from the TASK's first input style. The
 * constructor sets the label and a numeric id and hides the standard indicator. It checks itself
 * when the option's default path is "t", then passes CSS to set_style. When the task has no usable
 * style, it falls back to built-in CSS tinted with the theme's primary color.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

public class Custom_RadioButton_Text extends AppCompatRadioButton {

    private String title=null;


    public Custom_RadioButton_Text(Context context) {
        super(context);
    }

    public Custom_RadioButton_Text(Context context, OPTION option, TASK obj) {
        super(context);

        this.setText(option.getTitle());

        // The id comes from getId when present. Otherwise it comes from option_id split on "_",
        // taking the second part ("opt_12" gives 12, "7" gives 7). Any non-numeric part throws
        // NumberFormatException. An option_id of exactly "id" keeps the default id.
        if(option.getId()!=null)
            this.setId(Integer.parseInt( option.getId()));
        else if(option.getOption_id()!=null && !option.getOption_id().equals("id")) {
            if (option.getOption_id().split("_").length > 1)
                this.setId( Integer.parseInt( option.getOption_id().split("_")[1]));
            else
                this.setId( Integer.parseInt( option.getOption_id().split("_")[0]));
        }


        setTitle(option.getTitle());

        StateListDrawable st = new StateListDrawable();
        // An empty StateListDrawable leaves no radio circle, so only the styled text box shows.
        this.setButtonDrawable(st);
        if (option.getDefaultpath()!=null)
        if (option.getDefaultpath().equals("t"))
            this.setChecked(true);

        RadioGroup.LayoutParams params_normal = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params_normal.setMargins(5, 5, 5, 5);

        this.setLayoutParams(params_normal);
        STYLE_CSS style = null;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        // Masking drops the alpha byte, so 0xFF3F51B5 becomes "#3F51B5".
        String hexColor = String.format("#%06X", (0xFFFFFF & color));

        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            style = new STYLE_CSS();
            style.setType("normal");
            CSS css = new CSS();
            css.setPadding("5px");
            css.setColor(hexColor);
            css.setFont_size("14px");
            css.setText_align("right");
            css.setBorder_radius("5px");
            css.setBorder("1px solid " + hexColor);
            css.setMargin("5px");
            style.setCss(css);
        } else {

            style = obj.getStyle_input().get(0);
            // This fallback uses a 16px font and sets no padding or text color, unlike the
            // empty-list default above.
            if (style == null || style.getCss()==null) {
                style = new STYLE_CSS();
                style.setType("normal");
                CSS css = new CSS();
                css.setFont_size("16px");
                css.setText_align("right");

                css.setBorder("1px solid " + hexColor);
                css.setMargin("5px");
                css.setBorder_radius("5px");
                style.setCss(css);
            }


        }

        // Both branches guarantee a non-null style with CSS, so getCss cannot return null here.
        new set_style().SetStyle(style.getCss(), this,null, context, false);

        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

    }

    /**
     * Only the field changes, not the shown label, which is set once in the constructor.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
