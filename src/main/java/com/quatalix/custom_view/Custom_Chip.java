/*
 * Builds a vertical container holding a gray-boxed Spinner above a ChipGroup, tagged with the form
 * element id. Neither the spinner nor the chip group receives items here. Both are styled with the
 * TASK's first style entry when one exists. A disable flag of "t" disables the container and both
 * children.
 */
package com.quatalix.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.chip.ChipGroup;
import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class Custom_Chip extends LinearLayout {
    public Custom_Chip(Context context) {
        super(context);
    }

    public Custom_Chip(Context context, TASK text) {
        super(context);
        setTag(text.getForm_element_id());
        Spinner spinner = new Spinner(context);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 0);
        spinner.setLayoutParams(layoutParams);
        spinner.setBackgroundResource(R.drawable.box_gray);
        spinner.setPadding(50, 5, 20, 5);
        spinner.setSelection(0);

        setOrientation(LinearLayout.VERTICAL);
        addView(spinner);

        List<View> td = new ArrayList<>();
        td.add(spinner);

        ChipGroup chipGroup = new ChipGroup(context);
        addView(chipGroup);

        td.add(chipGroup);


        // Unlike the checkbox view, no default style is created, so without an entry the views
        // keep their own look.
        if (text.getStyle_input() != null && text.getStyle_input().size() > 0)
            new set_style().SetStyle(text.getStyle_input().get(0).getCss(), this, td, context, false);
        // Only the disabled case touches the children; otherwise they keep their default enabled
        // state.
        if (text.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            spinner.setEnabled(false);
            chipGroup.setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
    }

}
