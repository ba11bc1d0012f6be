/*
 * Builds a routing form element: it inflates a layout, applies a style (a built-in default when
 * the TASK has none) and reads route settings from the TASK's first option. It records the TASK in
 * static maps keyed by the form element id. If both location permissions already pass, it waits
 * five seconds and then puts a routingFragment, carrying those settings as arguments, into the
 * layout's inner container. When a permission is later granted, onGuarantee goes through every
 * recorded element and does the same for each one whose view it can find in the Activity.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quatalix.R;
import com.quatalix.activity.fragments.routingFragment;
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

public class Custom_Routing extends FrameLayout implements PermissionCallback
{
    /**
     * Static and shared by every instance, so each constructor call replaces it with the newest
     * context; onGuarantee casts it to Activity, so it must be an Activity.
     */
    static Context context;
    public static LockableScrollView lockableScrollView;
    int type = 4;
    public static Double latSource = 0.0;
    public static Double lngSource = 0.0;
    public static Double latDestination = 0.0;
    public static Double lngDestination = 0.0;
    /**
     * Container taken from the inflated layout; changeFragment uses its id as the target of the
     * fragment replace.
     */
    FrameLayout vi;
    /**
     * Maps each form element id to its TASK across all instances; building a second element with
     * the same id replaces the earlier TASK.
     */
    static HashMap<Integer, TASK> hash = new HashMap<>();
    /**
     * Element ids in the order they were first registered, with no duplicates; onGuarantee walks
     * this list.
     */
    static List<Integer> ids = new ArrayList<>();
    /**
     * The TASK for this element; onGuarantee reuses this field as its loop variable and reassigns
     * it.
     */
    private TASK obj;

    /**
     * Only calls super: no layout is inflated and nothing is registered.
     */
    public Custom_Routing(Context c)
    {
        super(c);
    }

    public Custom_Routing(Context c, TASK text, LockableScrollView scroll, int type)
    {
        super(c);
        context = c;
        this.type = type;
        obj = text;
        // The form element id must be a decimal integer string or parseInt throws; the view id
        // lets onGuarantee find this view through findViewById.
        setId(Integer.parseInt(text.getForm_element_id()));
        setTag(text.getForm_element_id());
        lockableScrollView = scroll;

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without being attached and is then added explicitly on the next
        // lines.
        View view = inflater.inflate(R.layout.routing, this, false);
        vi = view.findViewById(R.id.nav1);
        this.addView(view);
        invalidate();

        // The height is fixed at 600 px regardless of content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600);
        params.setMargins(10, 5, 10, 5);
        setLayoutParams(params);
        setPadding(10, 10, 10, 10);

        // A TASK with no input style gets a default style so that the get(0) below has an entry.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0)
        {
            STYLE_CSS css = new STYLE_CSS();
            css.setType("normal");
            CSS c1 = new CSS();
            c1.setBackground_color("#f8f8f8");
            c1.setColor("#000000");
            c1.setText_align("right");
            c1.setBorder("1px solid #c1c1c1");
            c1.setBorder_radius("10px");
            c1.setFont_size("16px");
            c1.setPadding("5px");
            c1.setMargin("5px");
            css.setCss(c1);
            text.setStyle_input(css);
        }
        set_style style = new set_style();
        style.SetStyle(text.getStyle_input().get(0).getCss(), this, null, c, false);
        // The 10 px padding is set again after styling so it is the value that ends up applied.
        this.setPadding(10, 10, 10, 10);

        if (text.getDisable().equals("t"))
        {
            this.setFocusable(false);
            this.setEnabled(false);
        }
        else
        {
            this.setFocusable(true);
            this.setEnabled(true);
        }

        // The id is listed once, but the map entry is overwritten each time, so the newest TASK
        // wins.
        if (!ids.contains(Integer.parseInt(text.getForm_element_id())))
            ids.add(Integer.parseInt(text.getForm_element_id()));
        hash.put(Integer.parseInt(text.getForm_element_id()), text);


        // The fragment's static context is set before any fragment is created.
        routingFragment.context = c;
        String distance = "";
        // Each route value stays "" unless options is non-null, non-empty and the first option's
        // field is non-null and non-empty.
        if (text.getOptions() != null && text.getOptions().size() > 0 && text.getOptions().get(0).getRouting_space() != null && !text.getOptions().get(0).getRouting_space().equals(""))
            distance = text.getOptions().get(0).getRouting_space();

        String sourceLocation = "";
        if (text.getOptions() != null && text.getOptions().size() > 0 && text.getOptions().get(0).getRouting_origin_latlng() != null && !text.getOptions().get(0).getRouting_origin_latlng().equals(""))
            sourceLocation = text.getOptions().get(0).getRouting_origin_latlng();

        String sourceAddress = "";
        if (text.getOptions() != null && text.getOptions().size() > 0 && text.getOptions().get(0).getRouting_origin_address() != null && !text.getOptions().get(0).getRouting_origin_address().equals(""))
            sourceAddress = text.getOptions().get(0).getRouting_origin_address();

        String destinationLocation = "";
        if (text.getOptions() != null && text.getOptions().size() > 0  && text.getOptions().get(0).getRouting_destination_latlng() != null && !text.getOptions().get(0).getRouting_destination_latlng().equals(""))
            destinationLocation = text.getOptions().get(0).getRouting_destination_latlng();

        String destinationAddress = "";
        if (text.getOptions() != null && text.getOptions().size() > 0 && text.getOptions().get(0).getRouting_destination_address() != null && !text.getOptions().get(0).getRouting_destination_address().equals(""))
            destinationAddress = text.getOptions().get(0).getRouting_destination_address();

        PermissionItem locationPermissionFine = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.",  Integer.parseInt(text.getForm_element_id()));
        PermissionItem locationPermissionCoarse = new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", Integer.parseInt(text.getForm_element_id()));
        // Both the fine and the coarse check must pass, and the coarse check runs only if the fine
        // one did; otherwise nothing is shown until onGuarantee runs.
        if (CheckPermission.permission(context, locationPermissionFine, 26) && CheckPermission.permission(context, locationPermissionCoarse, 26))
        {
            // Effectively final copies so the anonymous Runnable can capture them.
            String finalDistance = distance;
            String finalSourceL = sourceLocation;
            String finalSourceAddress = sourceAddress;
            String finalDestinationL = destinationLocation;
            String finalDestinationAddress = destinationAddress;
            // A no-argument Handler binds to the calling thread's Looper, so this constructor must
            // run on a thread with one; the fragment is shown 5000 ms later.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    changeFragment((Activity) context, new routingFragment(), finalDistance, finalSourceL, finalSourceAddress, finalDestinationL, finalDestinationAddress, text);
                }
            }, 5000);
        }
    }


    /**
     * Packs the route values into a Bundle and replaces the contents of vi with the fragment. The
     * substring "element_" is removed from each value, so "element_12" is passed as "12". The
     * element's id goes under the key "tag".
     */
    public void changeFragment(Activity context, Fragment f, String distance, String sourceLocation, String sourceAddress, String destinationLocation, String destinationAddress, TASK text)
    {
        try
        {
            FragmentManager fm = context.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle1 = new Bundle();
            bundle1.putString("tag", text.getForm_element_id());
            bundle1.putString("sourceLocation", sourceLocation.replace("element_", ""));
            bundle1.putString("sourceAddress", sourceAddress.replace("element_", ""));
            bundle1.putString("destinationLocation", destinationLocation.replace("element_", ""));
            bundle1.putString("destinationAddress", destinationAddress.replace("element_", ""));
            bundle1.putString("distance", distance.replace("element_", ""));
            // lat and lng are added only when non-empty; a null range value would throw here.
            if (!text.getRang_min().equals(""))
                bundle1.putString("lat", text.getRang_min());
            if (!text.getRang_max().equals(""))
                bundle1.putString("lng", text.getRang_max());
            f.setArguments(bundle1);
            ft.replace(vi.getId(), f);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Because the transaction is on the back stack, Back pops the fragment.
            ft.addToBackStack(null);
            // A commit after the Activity has saved its state throws IllegalStateException, which
            // is caught and only logged.
            ft.commit();
        }
        catch (IllegalStateException e)
        {
            Log.e("ABSDIALOGFRAG", "Exception");
        }

    }

    /**
     * Called when a permission is granted. It clears the CheckPermission flag and repeats the
     * permission check for every registered element. It always returns false.
     */
    @Override
    public boolean onGuarantee(String permission, int requestCode)
    {
        CheckPermission.isShow = false;
        String distance = "";
        String sourceLocation = "";
        String sourceAddress = "";
        String destinationLocation = "";
        String destinationAddress = "";

        // The five route variables are declared outside the loop, so their values carry over from
        // one iteration to the next.
        for (int i = 0; i < ids.size(); i++)
        {
            obj = hash.get(ids.get(i));

            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getRouting_space() != null && !obj.getOptions().get(0).getRouting_space().equals(""))
                distance = obj.getOptions().get(0).getRouting_space();

            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getRouting_origin_latlng() != null && !obj.getOptions().get(0).getRouting_origin_latlng().equals(""))
                sourceLocation = obj.getOptions().get(0).getRouting_origin_latlng();

            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getRouting_origin_address() != null && !obj.getOptions().get(0).getRouting_origin_address().equals(""))
                sourceAddress = obj.getOptions().get(0).getRouting_origin_address();

            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getRouting_destination_latlng() != null && !obj.getOptions().get(0).getRouting_destination_latlng().equals(""))
                destinationLocation = obj.getOptions().get(0).getRouting_destination_latlng();

            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getRouting_destination_address() != null && !obj.getOptions().get(0).getRouting_destination_address().equals(""))
                destinationAddress = obj.getOptions().get(0).getRouting_destination_address();

            PermissionItem locationPermissionFine = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", Integer.parseInt(obj.getForm_element_id()));
            PermissionItem locationPermissionCoarse = new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", Integer.parseInt(obj.getForm_element_id()));
            if (CheckPermission.permission(context, locationPermissionFine, 26) && CheckPermission.permission(context, locationPermissionCoarse, 26))
            {
                // Only a view found in the Activity under the element id that is a Custom_Routing
                // gets the fragment; other views and missing ids are skipped.
                View v = ((Activity) context).findViewById(ids.get(i));
                if (v instanceof Custom_Routing)
                    ((Custom_Routing) v).changeFragment((Activity) context, new routingFragment(), distance, sourceLocation, sourceAddress, destinationLocation, destinationAddress, obj);
            }
        }

        return false;
    }

    /**
     * A denied permission changes nothing here, and the method returns false.
     */
    @Override
    public boolean onDeny(String permission, int requestCode)
    {
        return false;
    }

    @Override
    public void onClose()
    {

    }

    @Override
    public void onFinish()
    {

    }
}
