/*
 * Builds a full-width container view for one form element described by a TASK and hosts a nested
 * form fragment inside it. The constructor uses the element id as both view id and tag. It applies
 * the element's own style, or a default one. It sets the enabled state from the disable flag. It
 * then writes the element's data source to formView.internalId before changeFragment swaps a new
 * formFragment into this container by that same id.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.function.Log;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

public class Custom_Form extends FrameLayout {

    private TASK obj;
    Context context;
    public static Double lat = 0.0;
    public static Double lng = 0.0;
    public static boolean isInternal = false;

    public Custom_Form(Context context) {
        super(context);
    }

    public Custom_Form(Context context, TASK obj) {
        super(context);

        this.context = context;
        this.obj = obj;

        // The element id must parse as an integer, or NumberFormatException is thrown;
        // changeFragment targets the container by this same number.
        setId(Integer.parseInt(obj.getForm_element_id()));
        setTag(obj.getForm_element_id());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 5, 10, 5);
        setLayoutParams(layoutParams);
        // Static flag shared by every instance; nothing here resets it, so it stays true once any
        // form container is built.
        isInternal = true;
        if(obj.getStyle_input() != null && obj.getStyle_input().size() != 0){
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context,false);
        } else {
            // No style was supplied, so a default style is built and stored on obj before applying
            // it; the get(0) below reads this default.
            STYLE_CSS st = new STYLE_CSS();
            st.setType("normal");
            CSS cs = new CSS();
            cs.setBackground_color("#f8f8f8");
            cs.setColor("#000000");
            cs.setText_align("right");
            cs.setBorder("1px solid #c1c1c1");
            cs.setBorder_radius("10px");
            cs.setFont_size("16px");
            cs.setPadding("5px");
            cs.setMargin("5px");
            st.setCss(cs);
            obj.setStyle_input(st);
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context,false);
        }

        // Only the exact value "t" disables the view; a null disable value throws here.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
        // Static field, so each new Custom_Form overwrites it with its own data source before the
        // fragment transaction starts.
        formView.internalId = obj.getData_source();
        // The context must be an Activity, or this cast throws ClassCastException.
        changeFragment((Activity) context, new formFragment());

    }

    public void changeFragment(Activity activity, Fragment fragment) {
        // Existing child views are cleared before the fragment is placed into this container.
        removeAllViews();
        try {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.replace(Integer.parseInt(obj.getForm_element_id()), fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }

}
