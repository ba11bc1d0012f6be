/*
 * A form field, shown as a text view, that opens NewOsmActivity when clicked so a location can be
 * picked. A click checks the fine and coarse location permissions, then builds an Intent whose
 * extras come from the TASK descriptor and from the field's current "lat,lng" text. Before
 * starting the activity it sets the static NewOsmActivity.customLocation and NewOsmActivity.type.
 * If the permission checks fail, the element is kept in the static permissionObj, and onGuarantee
 * later launches the activity using that element.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatalix.R;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.set_style;
import com.quatalix.function.show_toast;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

public class Custom_Location extends androidx.appcompat.widget.AppCompatTextView implements PermissionCallback {

    /**
     * Element descriptor that supplies the tag, hint, text, style, disabled flag and intent
     * extras; onGuarantee may replace it with permissionObj.
     */
    TASK obj;
    /**
     * Static and shared by every instance, so each constructor call overwrites it. Permission
     * checks and startActivity use the context of the most recently built field, which must be an
     * Activity.
     */
    static Context context;
    public static Double lat = 0.0, lng = 0.0;
    public static String renCode = "";
    static Custom_Location vCustom;
    /**
     * Set on click, cleared in onGuarantee after use, and reset to null by the two-argument
     * constructor.
     */
    static TASK permissionObj = null;

    /**
     * Applies no tag, style, text or click listener.
     */
    public Custom_Location(Context context) {
        super(context);
    }

    public Custom_Location(Context context, final TASK obj) {
        super(context);

        permissionObj = null;
        Custom_Location.context = context;

        // Tag is the form element id, so the view can be found by that id.
        setTag(obj.getForm_element_id());
        this.obj = obj;

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(10, 5, 10, 5);

        setLayoutParams(param);
        setHint(obj.getPlaceholder());

        // The click handler later parses this text as "lat,lng".
        setText(obj.getDefaultpath());

        listener(obj);

        // Uses the element's first input style; otherwise it writes a default style back into obj
        // before applying it.
        if (obj.getStyle_input() != null && obj.getStyle_input().size() != 0) {
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        } else {
            STYLE_CSS style = new STYLE_CSS();
            style.setType("normal");
            CSS css = new CSS();
            css.setBackground_color("#f8f8f8");
            css.setColor("#000000");
            css.setText_align("right");
            css.setBorder("1px solid #c1c1c1");
            css.setBorder_radius("10px");
            css.setFont_size("16px");
            css.setPadding("5px");
            css.setMargin("5px");
            style.setCss(css);
            obj.setStyle_input(style);

            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        }

        // "t" disables the field and removes key input; any other value enables it.
        if (obj.getDisable().equals("t")) {
            this.setFocusable(false);
            this.setEnabled(false);
            this.setCursorVisible(false);
            this.setKeyListener(null);
            this.setInputType(InputType.TYPE_NULL);

        } else {
            this.setFocusable(true);
            this.setEnabled(true);
            this.setCursorVisible(true);
        }
    }

    private void listener(final TASK obj) {
        setOnClickListener(view -> {
            try {
                vCustom = (Custom_Location) view;

                // Register this view with the map activity before it starts.
                NewOsmActivity.customLocation = this;
                permissionObj = obj;
                // Both checks must pass. Because of &&, the coarse check runs only when the fine
                // check passes. If either fails, nothing is launched here.
                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 12), 7)
                        && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 13), 7)) {

                    Intent over = new Intent(context, NewOsmActivity.class);

                    // Only the first option is read. The "element_" prefix is removed, so
                    // "element_42" is sent as "42".
                    if (obj.getOptions() != null && obj.getOptions().size() > 0) {
                        if (obj.getOptions().get(0).getLocation_address_field() != null) {
                            over.putExtra("source", obj.getOptions().get(0).getLocation_address_field().replace("element_", ""));
                        }

                        if (obj.getOptions().get(0).getLocation_address_type() != null) {
                            over.putExtra("addressType", obj.getOptions().get(0).getLocation_address_type());
                        }
                    }

                    // rang_min is sent as "lat" unless it is empty or "0". rang_max is sent as
                    // "lng" unless it is empty, so "0" still passes.
                    if (!obj.getRang_min().equals("") && !obj.getRang_min().equals("0")) {
                        over.putExtra("lat", obj.getRang_min());
                    }
                    if (obj.getType().equals("codesharsazi")) {
                        over.putExtra("ren", "t");
                    }
                    if (!obj.getRang_max().equals("")) {
                        over.putExtra("lng", obj.getRang_max());
                    }
                    // Current text overrides the range values. "35.7,51.4" gives lat "35.7" and
                    // lng "51.4". ",51.4" leaves part 0 empty, so lat comes from SharedPref. For
                    // "35.7,", split drops the trailing empty string and length is 1, so lng comes
                    // from SharedPref. "," splits to an empty array, which is why it is skipped
                    // here.
                    if (!getText().toString().equals("") && !getText().toString().equals(",")) {
                        String[] location = getText().toString().split(",");

                        if (!location[0].equals("")) {
                            over.putExtra("lat", location[0]);
                        } else
                            over.putExtra("lat", SharedPref.getDefaults("lat", context));

                        if (location.length > 1 && !location[1].equals("")) {
                            over.putExtra("lng", location[1]);
                        } else
                            over.putExtra("lng", SharedPref.getDefaults("lng", context));
                    }

                    // Set before startActivity so the activity can read it when it starts.
                    NewOsmActivity.type = 7;
                    ((Activity) context).startActivity(over);
                }
            } catch (Exception ex) {
                // Any exception lands here, including a ClassCastException when context is not an
                // Activity.
                show_toast.show(context, "کاربر گرامی!", "برنامه ای جهت باز کردن این فایل یافت نشد.", 1);
            }
        });
    }

    /**
     * Rebuilds the same Intent as a click, but does not read the current text, so lat and lng come
     * only from rang_min and rang_max. Returns false in every path.
     */
    @Override
    public boolean onGuarantee(String permissionID, int permissionItemId) {
        try {
            // use the element that requested the permission, if any
            if (permissionObj != null)
            {
                this.obj = permissionObj;
            }
            // Cleared so a later grant does not reuse a stale element.
            permissionObj = null;

            if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 12), 7)
                    && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.", 13), 7)) {

                Intent over = new Intent(context, NewOsmActivity.class);

                if (obj.getOptions() != null && obj.getOptions().size() > 0) {
                    if (obj.getOptions().get(0).getLocation_address_field() != null) {
                        over.putExtra("source", obj.getOptions().get(0).getLocation_address_field().replace("element_", ""));
                    }

                    if (obj.getOptions().get(0).getLocation_address_type() != null) {
                        over.putExtra("addressType", obj.getOptions().get(0).getLocation_address_type());
                    }
                }

                if (!obj.getRang_min().equals("") && !obj.getRang_min().equals("0")) {
                    over.putExtra("lat", obj.getRang_min());
                }
                if (obj.getType().equals("codesharsazi")) {
                    over.putExtra("ren", "t");
                }
                if (!obj.getRang_max().equals("")) {
                    over.putExtra("lng", obj.getRang_max());
                }

                NewOsmActivity.type = 7;
                ((Activity) context).startActivity(over);
            }
        } catch (Exception ex) {
            show_toast.show(context, "کاربر گرامی!", "برنامه ای جهت باز کردن این فایل یافت نشد.", 1);
        }
        return false;
    }

    @Override
    public boolean onDeny(String permissionID, int permissionItemId) {
        // Denial is ignored and no activity is started.
        return false;
    }

    /**
     * No action is taken when the permission flow finishes or closes.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onClose() {

    }
}
