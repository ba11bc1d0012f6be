/*
 * Displays a map-based form field for one TASK element by hosting a MapFragmentSvg inside this
 * FrameLayout. The full constructor sizes and styles the view, falling back to a default CSS when
 * the task has none. It then sets the enabled state and records the task in static registries.
 * Next it writes context and type into MapFragmentSvg's static fields and calls changeFragment.
 * changeFragment packs the address source, address type and optional lat/lng into a Bundle and
 * replaces the fragment into a container whose id equals this view's id. Static fields are shared
 * by every instance, so the last constructed view wins.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quatalix.activity.fragments.MapFragmentSvg;
import com.quatalix.function.Log;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Custom_Location_In_Map extends FrameLayout {

    static Context context;
    private TASK obj;
    public static LockableScrollView lockableScrollView;
    public static Double lat = 0.0, lng = 0.0;
    static HashMap<Integer, TASK> hash = new HashMap<>();
    static List<Integer> ids = new ArrayList<>();
    /**
     * Stays 4 only when the Context-only constructor is used, which does no styling and attaches
     * no fragment.
     */
    int type = 4;

    public Custom_Location_In_Map(Context context) {
        super(context);
    }

    public Custom_Location_In_Map(final Context context, final TASK obj, LockableScrollView lockableScrollView, int type) {
        super(context);

        Custom_Location_In_Map.context = context;
        this.type = type;
        this.obj = obj;
        // The element id must be numeric, or parseInt throws; changeFragment reuses the same
        // number as the fragment container id.
        setId(Integer.parseInt(obj.getForm_element_id()));
        setTag(obj.getForm_element_id());

        Custom_Location_In_Map.lockableScrollView = lockableScrollView;
        lockableScrollView.setScrollingEnabled(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600);
        params.setMargins(10, 5, 10, 5);
        setLayoutParams(params);
        setPadding(10, 10, 10, 10);

        STYLE_CSS css;

        // A default style is installed so that get(0) in the next SetStyle call always has an
        // entry.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            css = new STYLE_CSS();
            css.setType("normal");
            CSS cs = new CSS();

            cs.setBackground_color("#f8f8f8");
            cs.setColor("#000000");
            cs.setText_align("right");
            cs.setBorder("1px solid #c1c1c1");
            cs.setBorder_radius("10px");
            cs.setFont_size("16px");
            cs.setPadding("5px");
            cs.setMargin("5px");

            css.setCss(cs);
            obj.setStyle_input(css);
        }

        new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        setPadding(10, 10, 10, 10);

        // Only the exact value "t" disables the field; any other value enables it.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }

        // Building the same element twice adds a duplicate to ids, while hash simply overwrites
        // the earlier task.
        ids.add(Integer.parseInt(obj.getForm_element_id()));
        hash.put(Integer.parseInt(obj.getForm_element_id()), obj);

        MapFragmentSvg.context = context;
        MapFragmentSvg.type = type;

        String source = "";
        // source stays empty unless the first option has a non-empty address field.
        if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLocation_address_field() != null && !obj.getOptions().get(0).getLocation_address_field().equals("")) {
            source = obj.getOptions().get(0).getLocation_address_field();
        }

        String addressType = "";
        if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLocation_address_type() != null && !obj.getOptions().get(0).getLocation_address_type().equals("")) {
            addressType = obj.getOptions().get(0).getLocation_address_type();
        }

        changeFragment((Activity) context, new MapFragmentSvg(), source, addressType, obj);
    }

    public void changeFragment(Activity activity, Fragment fragment, String source, String addressType, TASK obj) {
        // Clears earlier children before the new fragment is placed in this container.
        removeAllViews();
        try {
            FragmentManager manager = activity.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle bundle = new Bundle();
            // The prefix is stripped, so "element_12" is passed as "12".
            bundle.putString("source", source.replace("element_", ""));
            bundle.putString("addressType", addressType);

            // rang_min is sent as latitude and rang_max as longitude; an empty value, or "11" for
            // longitude, is omitted from the bundle.
            if (!obj.getRang_min().equals(""))
                bundle.putString("lat", obj.getRang_min());
            if (!obj.getRang_max().equals("") && !obj.getRang_max().equals("11"))
                bundle.putString("lng", obj.getRang_max());

            fragment.setArguments(bundle);
            transaction.replace(Integer.parseInt(obj.getForm_element_id()), fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }


}
