/*
 * Shows a two-level choice as two stacked spinners. The first lists element_1 of the task's first
 * option. The second lists only those element_2 entries whose related value equals the value
 * picked in the first. When the task has no input style, a default style is built and stored on
 * it, and that CSS feeds both the spinner adapters and set_style.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quatalix.adapter.LazyAdapterspinner;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

public class Custom_Related extends LinearLayout {

    public Custom_Related(Context context) {
        super(context);


    }


    /**
     * Reads options.get(0), so the task must carry at least one option holding element_1 and
     * element_2 lists.
     */
    public Custom_Related(final Context context, TASK object) {
        super(context);

        setTag(object.getForm_element_id());


        Spinner sp1 = new Spinner(context);
        Spinner sp2 = new Spinner(context);


        List<OPTION> Element1 = object.getOptions().get(0).getElement_1();
        // Element2 backs the second spinner; it starts empty and is refilled from mainElement2, a
        // copy of all second-level entries, whenever a first-level item is selected.
        List<OPTION> Element2 = new ArrayList<>();
        List<OPTION> mainElement2 = new ArrayList<>(object.getOptions().get(0).getElement_2());
        // Default look for a task without style: light grey background, black right-aligned 16px
        // text, rounded grey border and margins.
        if (object.getStyle_input() == null || object.getStyle_input().size() == 0) {
            STYLE_CSS stylE_input = new STYLE_CSS();
            stylE_input.setType("normal");
            CSS style = new CSS();
            style.setBackground_color("#f8f8f8");
            style.setColor("#000000");
            style.setText_align("right");
            style.setBorder("1px solid #c1c1c1");
            style.setBorder_radius("10px");
            style.setFont_size("16px");
            style.setPadding("5px");
            style.setMargin_top("20px");
            style.setMargin_left("10px");
            style.setMargin_right("10px");
            style.setMargin_bottom("10px");

            stylE_input.setCss(style);
            object.setStyle_input(stylE_input);

        }
        LazyAdapterspinner adapter1 = new LazyAdapterspinner(context, Element1, object.getStyle_input().get(0).getCss());
        LazyAdapterspinner adapter2 = new LazyAdapterspinner(context, Element2, object.getStyle_input().get(0).getCss());
        sp1.setAdapter(adapter1);
        sp2.setAdapter(adapter2);
        sp1.setSelection(0);
        sp2.setSelection(0);
        setOrientation(VERTICAL);


        addView(sp1);
        addView(sp2);


        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // show only the second-level items related to the selected first-level item
                Element2.clear();
                // For example, picking a first-level item with value "3" keeps only the element_2
                // entries whose related value is "3", and the second spinner returns to its first
                // entry.
                String id1 = Element1.get(position).getValue();
                for (int i = 0; i < mainElement2.size(); i++) {

                    if (mainElement2.get(i).getRelated().equals(id1))
                        Element2.add(mainElement2.get(i));
                }
                adapter2.notifyDataSetChanged();
                sp2.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        set_style setstyle = new set_style();

        setstyle.SetStyle(object.getStyle_input().get(0).getCss(), sp1, null, context, false);
        setstyle.SetStyle(object.getStyle_input().get(0).getCss(), sp2, null, context, false);


        // Only the disabled case touches the spinners; the enabled branch sets the layout alone.
        if (object.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            sp1.setEnabled(false);
            sp2.setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }


    }
}
