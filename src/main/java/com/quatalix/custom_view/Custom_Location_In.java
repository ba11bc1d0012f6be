/*
 * Embeds a map fragment inside a fixed-height form field for one task element, using the element's
 * numeric id as both this view's id and the fragment container id. The constructor styles the
 * frame, records the task in static tables keyed by that id, and opens a MapFragment right away
 * when CheckPermission.permission returns true for both fine and coarse location. Attach and
 * detach keep the static tables in step with the views on screen. When a permission is granted
 * later, onGuarantee walks every registered element and tries to open a map for each one. setLoc
 * stores a picked point per element id in the shared maps table.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragment;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.Log;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class Custom_Location_In extends FrameLayout implements PermissionCallback {

    /**
     * Static, so every instance shares it; onGuarantee uses the context of whichever view was
     * constructed last.
     */
    private static Context context;
    private TASK obj;
    private String txtLat, txtLng;
    /**
     * Overwritten by each constructor call, so it holds the scroll view of the most recent
     * instance.
     */
    public static LockableScrollView lockableScrollView;
    public static Double lat = 0.0, lng = 0.0;
    /**
     * Keyed by the form element id string; setLoc fills it and keeps one point per element.
     */
    public static HashMap<String, GeoPoint> maps = new HashMap<>();
    /**
     * hash maps element id to its task, and ids keeps those ids without duplicates in the order
     * they were first added, which is the order onGuarantee visits them.
     */
    static HashMap<Integer, TASK> hash = new HashMap<>();
    static List<Integer> ids = new ArrayList<>();
    /**
     * Stays 4 only when the one-argument constructor is used; it reaches the fragment as the
     * string argument "type".
     */
    int type = 4;

    public Custom_Location_In(Context context) {
        super(context);
    }

    public Custom_Location_In(final Context context, final TASK obj, LockableScrollView lockableScrollView, int type) {
        super(context);

        Custom_Location_In.context = context;
        this.type = type;
        this.obj = obj;
        // The element id must parse as an int, or this throws NumberFormatException. The same int
        // is later the container id in transaction.replace, so the fragment is placed inside this
        // frame.
        setId(Integer.parseInt(obj.getForm_element_id()));
        setTag(obj.getForm_element_id());

        Custom_Location_In.lockableScrollView = lockableScrollView;

        // Height is fixed at 600 pixels, with width filling the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600);
        params.setMargins(10, 5, 10, 5);
        setLayoutParams(params);
        setPadding(10, 10, 10, 10);

        STYLE_CSS css;

        // With no style given, a default style is built and written back onto the task, so the
        // get(0) below always finds an entry.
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
        // Padding is applied again after SetStyle, so the final padding is 10 on each side
        // whatever the style set.
        setPadding(10, 10, 10, 10);

        // Only the exact value "t" disables the view; any other value enables it.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }

        // The contains check keeps ids free of duplicates when the same element is built more than
        // once.
        if (!ids.contains(Integer.parseInt(obj.getForm_element_id())))
            ids.add(Integer.parseInt(obj.getForm_element_id()));
        hash.put(Integer.parseInt(obj.getForm_element_id()), obj);

        MapFragment.context = context;

        // Stays empty when there are no options or the address field is null or empty; addressType
        // below follows the same rule.
        String source = "";
        if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLocation_address_field() != null && !obj.getOptions().get(0).getLocation_address_field().equals("")) {
            source = obj.getOptions().get(0).getLocation_address_field();
        }

        String addressType = "";
        if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLocation_address_type() != null && !obj.getOptions().get(0).getLocation_address_type().equals("")) {
            addressType = obj.getOptions().get(0).getLocation_address_type();
        }

        // The coarse check runs only if the fine check returns true, because && short-circuits.
        // The element id goes into each PermissionItem, and context must be an Activity for the
        // cast to succeed.
        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", Integer.parseInt(obj.getForm_element_id())), 23)
                && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", Integer.parseInt(obj.getForm_element_id())), 24)) {
            changeFragment((Activity) context, new MapFragment(), source, addressType, obj);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // obj is null only when the one-argument constructor was used; such a view is never
        // registered.
        if (obj != null) {
            if (!ids.contains(getId()))
                ids.add(getId());
            hash.put(getId(), obj);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The identity check means a detach removes the entry only if it still belongs to this
        // view, not to a newer view that reused the id.
        if (obj != null && hash.get(getId()) == obj) {
            hash.remove(getId());
            ids.remove(Integer.valueOf(getId()));
        }
    }

    public void changeFragment(Activity activity, Fragment fragment, String source, String addressType, TASK obj) {
        removeAllViews();
        try {
            FragmentManager manager = activity.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle bundle = new Bundle();
            // The "element_" prefix is stripped, so "element_42" becomes "42".
            bundle.putString("source", source.replace("element_", ""));
            bundle.putString("addressType", addressType);
            bundle.putString("formId", obj.getForm_element_id());

            // rang_min and rang_max travel as the starting lat and lng, and each is left out when
            // it is empty.
            if (!obj.getRang_min().equals(""))
                bundle.putString("lat", obj.getRang_min());
            if (!obj.getRang_max().equals(""))
                bundle.putString("lng", obj.getRang_max());

            bundle.putString("type", type + "");

            fragment.setArguments(bundle);
            transaction.replace(Integer.parseInt(obj.getForm_element_id()), fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Adding to the back stack lets Back undo the replace. An IllegalStateException from
            // commit, such as one after the activity state is saved, is caught and logged.
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onGuarantee(String per, int id) {
        // Clears the flag before re-running the checks, and the flag is left in this state
        // whatever happens in the loop.
        CheckPermission.isShow = false;
        String source = "";
        String addressType = "";
        // source and addressType are declared outside the loop, so an element without its own
        // value reuses the last value found for an earlier element.
        for (int i = 0; i < ids.size(); i++) {
            TASK obj = hash.get(ids.get(i));
            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLocation_address_field() != null && !obj.getOptions().get(0).getLocation_address_field().equals("")) {
                source = obj.getOptions().get(0).getLocation_address_field();
            }

            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getLocation_address_type() != null && !obj.getOptions().get(0).getLocation_address_type().equals("")) {
                addressType = obj.getOptions().get(0).getLocation_address_type();
            }

            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", Integer.parseInt(obj.getForm_element_id())), 23)
                    && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", Integer.parseInt(obj.getForm_element_id())), 24)) {
                changeFragment((Activity) context, new MapFragment(), source, addressType, obj);
            }
        }
        // Returns false whichever maps were opened.
        return false;
    }

    @Override
    public boolean onDeny(String per, int id) {
        return false;
    }

    @Override
    public void onClose() {

    }

    /**
     * A new point for the same element replaces the earlier one in maps.
     */
    public void setLoc(Double lat, Double lng) {
        GeoPoint geoPoint = new GeoPoint(lat, lng);
        maps.put(obj.getForm_element_id(), geoPoint);
    }

    public String getLat() {
        return txtLat;
    }

    public String getLng() {
        return txtLng;
    }
}
