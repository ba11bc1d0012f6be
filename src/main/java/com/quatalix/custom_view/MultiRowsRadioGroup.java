/*
 * Keeps a single radio selection across RadioButtons nested at any depth inside layouts placed in
 * this group, such as several rows of buttons. When a ViewGroup is added as a direct child, the
 * hierarchy listener set in init collects its RadioButtons recursively. It gives each button an
 * id, folds any pre-checked button into the group's selection and hooks a listener that routes new
 * selections through check(). Removing the row unhooks those listeners.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class MultiRowsRadioGroup extends RadioGroup {

    public MultiRowsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiRowsRadioGroup(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

            @Override
            public void onChildViewRemoved(View parent, View child) {

                // Only ViewGroups that are direct children are handled here; a RadioButton added
                // directly is left to RadioGroup itself.
                if (parent == MultiRowsRadioGroup.this && child instanceof ViewGroup) {

                    ArrayList<RadioButton> buttons = getRadioButtonFromGroup((ViewGroup) child);

                    for (RadioButton radioButton : buttons) {

                        radioButton.setOnCheckedChangeListener(null);
                    }
                }
            }

            @Override
            public void onChildViewAdded(View parent, View child) {

                if (parent == MultiRowsRadioGroup.this && child instanceof ViewGroup) {

                    ArrayList<RadioButton> buttons = getRadioButtonFromGroup((ViewGroup) child);

                    for (RadioButton radioButton : buttons) {

                        int radioButtonId = radioButton.getId();

                        if (radioButtonId == View.NO_ID) {

                            // A button without an id gets a generated one, since check(View.NO_ID)
                            // would clear the selection instead of selecting the button.
                            radioButtonId = View.generateViewId();
                            radioButton.setId(radioButtonId);
                        }

                        // A button already checked in the layout becomes the group's selection; if
                        // several are, the last one in traversal order wins.
                        if (radioButton.isChecked())
                            check(radioButtonId);

                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if (isChecked) {

                                    // The listener is detached while check() changes checked
                                    // states so that change cannot call back into this method,
                                    // then restored. Unchecking needs no handling because check()
                                    // clears the old button.
                                    radioButton.setOnCheckedChangeListener(null);
                                    check(buttonView.getId());
                                    radioButton.setOnCheckedChangeListener(this);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private ArrayList<RadioButton> getRadioButtonFromGroup(ViewGroup layout) {

        if (layout == null)
            return new ArrayList<>();

        ArrayList<RadioButton> buttons = new ArrayList<>();

        getRadioButtonFromGroup(layout, buttons);

        return buttons;
    }

    /**
     * Collects depth-first in child order without descending past a RadioButton, so a row holding
     * A, then a FrameLayout with B, then C yields A, B, C.
     */
    private void getRadioButtonFromGroup(ViewGroup layout, ArrayList<RadioButton> buttons) {

        int childCount = layout.getChildCount();

        View actual = null;

        for(int i=0;i<childCount;i++) {

            actual = layout.getChildAt(i);
            if (actual instanceof RadioButton)
                buttons.add((RadioButton) actual);
            else if (actual instanceof ViewGroup)
                getRadioButtonFromGroup((ViewGroup) actual, buttons);
        }
    }
}
