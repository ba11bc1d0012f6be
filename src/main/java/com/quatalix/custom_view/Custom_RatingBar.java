package com.quatalix.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

/**
 * Vertical container that holds a single rating bar built and styled from a TASK form element; its
 * tag is the element's form id.
 */
public class Custom_RatingBar extends LinearLayout {

    /**
     * Only calls the superclass, so a view made this way holds no rating bar.
     */
    public Custom_RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Custom_RatingBar(Context context, TASK object) {
        super(context);


        setOrientation(VERTICAL);
        setTag(object.getForm_element_id());


        // Star is the fallback theme: it stays in force when the first option's rating model is
        // missing or is not "like", "star" or "heart".
        Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.customRatingBarStar);
        if (object.getOptions() != null && object.getOptions().size() > 0 && object.getOptions().get(0).getRating_model() != null) {
            switch (object.getOptions().get(0).getRating_model()) {
                case "like":
                    contextThemeWrapper = new ContextThemeWrapper(context, R.style.customRatingBarLike);
                    break;
                case "star":
                    contextThemeWrapper = new ContextThemeWrapper(context, R.style.customRatingBarStar);
                    break;
                case "heart":
                    contextThemeWrapper = new ContextThemeWrapper(context, R.style.customRatingBarHeart);
                    break;


            }
        } else {
            contextThemeWrapper = new ContextThemeWrapper(context, R.style.customRatingBarStar);
        }
        // The bar is built with the themed context so that the chosen like, star or heart style
        // takes effect.
        SvgRatingBar ratingBar = new SvgRatingBar(contextThemeWrapper, null, 0);
        ratingBar.setIsIndicator(false);
        // rang_max is halved with integer division and paired with half-star steps: "10" gives 5
        // stars and 10 selectable steps, while "9" gives 4 stars. A non-numeric or null value
        // throws NumberFormatException out of the constructor.
        ratingBar.setNumStars(Integer.parseInt(object.getRang_max()) / 2);
        ratingBar.setStepSize(0.5f);
        // A default value that cannot be parsed is ignored, so the bar keeps its initial rating.
        try {
            ratingBar.setRating(Float.parseFloat(object.getDefaultpath()));
        } catch (Exception e) {
        }


        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingBar.setLayoutParams(layoutParams1);


        // Forced left-to-right so the rating fills from the left even in right-to-left locales.
        ratingBar.setLayoutDirection(LAYOUT_DIRECTION_LTR);


        // With no input style, one is built whose color is the first option's rating color or, if
        // that is empty, the theme's colorOnPrimary.
        if (object.getStyle_input() == null || object.getStyle_input().size() == 0) {
            STYLE_CSS stylE_input = new STYLE_CSS();
            stylE_input.setType("normal");
            CSS style = new CSS();
            style.setText_align("left");

            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorOnPrimary, typedValue, true);
            // The mask drops the alpha byte, so 0xFF1A2B3C becomes "#1A2B3C".
            String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));

            if (object.getOptions() != null && object.getOptions().size() > 0 && object.getOptions().get(0).getRating_color() != null && !object.getOptions().get(0).getRating_color().equals(""))
                style.setBackground_color(object.getOptions().get(0).getRating_color());
            else
                style.setBackground_color(hexColor);
            style.setMargin("5px");
            style.setFont_size("16px");
            stylE_input.setCss(style);

            object.setStyle_input(stylE_input);
        }
        // With no options style, a default with a light gray background is used.
        if (object.getStyle_options() == null || object.getStyle_options().size() == 0) {
            STYLE_CSS style_options = new STYLE_CSS();
            style_options.setType("normal");

            CSS option_style = new CSS();
            option_style.setBackground_color("#c1c1c1");

            style_options.setCss(option_style);
            object.setStyle_options(style_options);

        }
        set_style mSet_style = new set_style();
        // Takes the first entry of each style list, relying on the blocks above to have set one
        // when none was given.
        mSet_style.setRatingBarStyle(object.getStyle_input().get(0).getCss(), object.getStyle_options().get(0).getCss(), ratingBar, context);


        // Only the exact value "t" disables the bar; any other string leaves it enabled and
        // focusable.
        if (object.getDisable().equals("t")) {
            ratingBar.setFocusable(false);
            ratingBar.setEnabled(false);
        } else {
            ratingBar.setFocusable(true);
            ratingBar.setEnabled(true);
        }
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        addView(ratingBar);

    }
}
