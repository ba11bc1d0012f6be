/*
 * Shows a dialog that hosts MapFragmentPopup in its nav_host_fragment container and hands the
 * fragment location options, coordinates and a type. show copies its arguments into static fields
 * and shows the dialog unless the app is in the background. It then calls changeFragment, which
 * reads those statics rather than parameters to build the fragment's Bundle, so the statics must
 * be set first. The ok button clicks MapFragmentPopup.set, which requires the fragment to have
 * created that view.
 */
package com.quatalix.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragmentPopup;
import com.quatalix.item.OPTION;

import java.util.ArrayList;
import java.util.Objects;

public class show_map_popup {
    public static Dialog d;
    public static TextView ok;
    public static FrameLayout nav_host;
    /**
     * These are static copies of show's arguments, read later by changeFragment.
     */
    static String lat1;
    static String lng1;
    static ArrayList<OPTION> options1;
    static Context context1;
    static String type1;


    public static void show(final Context context, ArrayList<OPTION> options, String lat, String lng, String type) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_map_popup);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        TextView cancel = d.findViewById(R.id.okbtn);
        options1 = options;
        lat1 = lat;
        lng1 = lng;
        context1 = context;

        type1 = type;
        ok = d.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragmentPopup.set.performClick();

            }
        });
        nav_host = d.findViewById(R.id.nav_host_fragment);

        if (!IsInBackground.isBackground()) {
            if (!d.isShowing()) {
                d.show();

            }

        }
        // The fragment is attached even when the dialog was not shown; the context must be an
        // Activity or this cast throws.
        changeFragment((Activity) context1, new MapFragmentPopup(), R.id.nav_host_fragment);
    }

    /**
     * Builds the argument Bundle from the static fields, sets the fragment's static context and
     * type, and replaces the container with the fragment on the back stack. An
     * IllegalStateException from the transaction is logged and the fragment is not shown. A null
     * lat1, lng1 or type1 throws NullPointerException, which this catch does not handle.
     */
    public static void changeFragment(Activity activity, Fragment targetFragment, int id) {
        FragmentManager fm;
        try {


            fm = activity.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();


            Bundle bundle2 = new Bundle();
            // Only the first option is read; its address field loses the "element_" prefix, so
            // "element_12" becomes "12".
            if (options1 != null && options1.size() > 0) {
                if (options1.get(0).getLocation_address_field() != null)
                    bundle2.putString("source",
                            options1.get(0).getLocation_address_field().replace("element_", ""));
                if (options1.get(0).getLocation_address_type() != null)
                    bundle2.putString("addressType",
                            options1.get(0).getLocation_address_type());

            }
            // lat is left out when it is empty or "0", while lng is left out only when empty, so a
            // "0" longitude is still passed.
            if (!lat1.equals("") && !lat1.equals("0"))
                bundle2.putString("lat",
                        lat1);
            if (type1.equals("codesharsazi"))
                bundle2.putString("ren",
                        "t");
            if (!lng1.equals("")) {

                bundle2.putString("lng",
                        lng1);
            }

            // These statics are set before commit so the fragment can read them when it starts; 7
            // is passed as given.
            MapFragmentPopup.context = context1;
            MapFragmentPopup.type = 7;
            targetFragment.setArguments(bundle2);
            transaction.replace(id, targetFragment);

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The transaction is added to the back stack without a name, so back pops this
            // fragment.
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }
    }
}
