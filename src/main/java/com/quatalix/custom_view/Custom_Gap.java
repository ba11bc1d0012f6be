/*
 * Draws a full-width divider image view, 2 pixels high, for a form element, tagged with the
 * element id and given 30-pixel side and 20-pixel vertical margins. The element's own style is
 * applied only when one exists, with no default fallback.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.quatalix.function.set_style;
import com.quatalix.item.TASK;

public class Custom_Gap extends AppCompatImageView {
    public Custom_Gap(Context context) {
        super(context);
    }

    public Custom_Gap(Context context, TASK obj) {
        super(context);

        setTag(obj.getForm_element_id());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        layoutParams.setMargins(30, 20, 30, 20);
        setLayoutParams(layoutParams);

        if (obj.getStyle_input() != null && obj.getStyle_input().size() > 0) {
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        }
    }
}
