/*
 * A text field that, when tapped, starts the MapFragmentSvg activity to pick a location. The
 * constructor sets the hint and default text, styles the field from the task or a built-in
 * default, and sets its enabled state. The click listener first checks that GPS or network
 * location is on, and shows a dialog offering the location settings screen if neither is. It then
 * checks both location permissions and starts the activity with extras taken from the task's
 * options and range fields. vCustom records the tapped field, and onGuarantee clicks it again, so
 * a granted permission resumes the same flow.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatalix.R;
import com.quatalix.activity.fragments.MapFragmentSvg;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.set_style;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_turn_gps;
import com.quatalix.item.CSS;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

public class Custom_Location_Map extends AppCompatTextView implements PermissionCallback {

    static Context context;
    /**
     * Set on every click, so it always names the field tapped last.
     */
    static Custom_Location_Map vCustom;
    public static Double lat = 0.0, lng = 0.0;
    public static String renCode = "";

    public Custom_Location_Map(Context context) {
        super(context);
    }

    public Custom_Location_Map(final Context context, final TASK obj) {
        super(context);
        Custom_Location_Map.context = context;

        // Only the tag carries the element id; unlike the framed map view, no view id is set.
        setTag(obj.getForm_element_id());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);
        setLayoutParams(params);
        setHint(obj.getPlaceholder());
        setText(obj.getDefaultpath());
        listener(obj);

        STYLE_CSS css;

        // With no style given, a default style is written back onto the task, so the get(0) below
        // finds an entry.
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

        // A disabled field also loses its key listener and input type, so no keyboard or cursor
        // appears.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            setCursorVisible(false);
            setKeyListener(null);
            setInputType(InputType.TYPE_NULL);
        } else {
            setFocusable(true);
            setEnabled(true);
            setCursorVisible(true);
        }
    }

    @Override
    public boolean onGuarantee(String per, int id) {
        // Replays the click on the field stored by the listener, which re-runs the provider and
        // permission checks.
        vCustom.performClick();
        return false;
    }

    @Override
    public boolean onDeny(String per, int id) {
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onFinish() {

    }

    private void listener(TASK obj) {
        setOnClickListener(view -> {
            try {
                vCustom = Custom_Location_Map.this;

                MapFragmentSvg.customLocation = Custom_Location_Map.this;

                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = false;
                boolean network_enabled = false;

                // Each provider check has its own try, so an exception from one counts that
                // provider as off without skipping the other check.
                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The dialog's yes button only opens the location settings; the map does not open
                // on this tap.
                if (!gps_enabled && !network_enabled) {
                    show_turn_gps.show(context);

                    show_turn_gps.dialog_yes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((Activity) context).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                } else {

                    // Both checks use request code 25, and the coarse check runs only if the fine
                    // check returns true.
                    if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 25), 25)
                            && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 25), 25)) {

                        Intent intent = new Intent(context, MapFragmentSvg.class);

                        if (obj.getOptions() != null && obj.getOptions().size() > 0) {
                            if (obj.getOptions().get(0).getLocation_address_field() != null) {
                                // The "element_" prefix is stripped, so "element_7" is sent as
                                // "7".
                                intent.putExtra("source", obj.getOptions().get(0).getLocation_address_field().replace("element_", ""));
                            }

                            if (obj.getOptions().get(0).getLocation_address_type() != null) {
                                intent.putExtra("addressType", obj.getOptions().get(0).getLocation_address_type());
                            }
                        }
                        // rang_min is skipped when it is empty or "0", but rang_max is skipped
                        // only when empty. For example, min "0" and max "51.3" send only lng.
                        if (!obj.getRang_min().equals("") && !obj.getRang_min().equals("0"))
                            intent.putExtra("lat", obj.getRang_min());
                        // Only the task type "codesharsazi" adds the "ren" extra with value "t".
                        if (obj.getType().equals("codesharsazi"))
                            intent.putExtra("ren", "t");
                        if (!obj.getRang_max().equals(""))
                            intent.putExtra("lng", obj.getRang_max());

                        // The type code 7 is passed through a static field on MapFragmentSvg, not
                        // as an intent extra.
                        MapFragmentSvg.type = 7;

                        ((Activity) context).startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Any exception in the handler, such as a failed cast of context to Activity or a
                // failed activity start, shows this toast.
                show_toast.show(context, "کاربر گرامی!", "برنامه ای جهت باز کردن این فایل یافت نشد.", 1);
            }
        });
    }


}
