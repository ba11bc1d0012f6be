/*
 * Shows a permission dialog for one PermissionItem through HiPermission and, once the user grants
 * it, passes the grant to the handler picked by the `witch` code. The static isShow flag keeps a
 * second dialog from opening while one is up, and every callback clears it. The other static
 * fields hold objects that some handlers need, so callers must set them before asking with those
 * codes. The return value reads the grant state through ContextCompat when the call returns; any
 * handler work happens in the callback.
 */
package com.quatalix.function;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.widget.Chronometer;

import androidx.core.content.ContextCompat;

import com.quatalix.R;
import com.quatalix.activity.ChangePicture;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.activity.addRequest;
import com.quatalix.activity.enterWithScan;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.activity.fragments.MapFragment;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.activity.fragments.routingFragment;
import com.quatalix.activity.newHome;
import com.quatalix.activity.pay;
import com.quatalix.activity.search;
import com.quatalix.activity.setProfile;
import com.quatalix.activity.setting;
import com.quatalix.activity.taskList;
import com.quatalix.adapter.LazyAdapterKartablSubject;
import com.quatalix.custom_view.Custom_AudioButton;
import com.quatalix.custom_view.Custom_Location;
import com.quatalix.custom_view.Custom_Location_In;
import com.quatalix.custom_view.Custom_Location_Map;
import com.quatalix.custom_view.Custom_Location_Reno;
import com.quatalix.custom_view.Custom_Routing;
import com.quatalix.custom_view.Custom_Take_Pic;
import com.quatalix.custom_view.Custom_Voice;
import com.quatalix.engin.FormBuilder;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.TASK;
import com.quatalix.item.VALUES;

import me.weyye.hipermission.HiPermission;

import java.util.ArrayList;
import java.util.List;

public class CheckPermission {
    /**
     * Passed to Custom_AudioButton for code 16, together with chronometer1, fb and obj.
     */
    public static String type1;
    public static Chronometer chronometer1;
    /**
     * Used by codes 16 (Custom_AudioButton) and 31 (Custom_Voice).
     */
    public static FormBuilder fb;
    public static TASK obj;
    /**
     * Used to build LazyAdapterKartablSubject for code 12; it must be assigned before a request
     * with that code.
     */
    public static List<VALUES> valuesList;
    /**
     * True while a dialog from this class is open; reset by each HiPermission callback.
     */
    public static boolean isShow;

    /**
     * Returns true at once when a dialog is already showing, without showing another or running
     * any handler; otherwise it starts the dialog and returns whether the item's permission is
     * currently granted.
     */
    public static boolean permission(Context context, PermissionItem permissionItem, int witch) {
        if (!isShow) {
            isShow = true;

            List<PermissionItem> permissionItems = new ArrayList<>();

            TypedValue value = new TypedValue();
            // Resolves the theme's colorPrimary so the dialog is tinted to match the app theme.
            context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);

            permissionItems.add(permissionItem);


            // The dialog message comes from the item's own PermissionDesc, and the list holds only
            // this one item.
            HiPermission.create(context)
                    .title("کاربر گرامی!")
                    .permissions(permissionItems)
                    .filterColor(value.data)
                    .msg(permissionItems.get(0).PermissionDesc)
                    .style(R.style.PermissionBlueStyle)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {

                            // Clearing the flag on close, finish, deny and grant lets the next
                            // call show a dialog again.
                            isShow = false;
                        }

                        @Override
                        public void onFinish() {
                            isShow = false;
                        }

                        @Override
                        public boolean onDeny(String permission, int position) {
                            isShow = false;

                            return false;
                        }

                        @Override
                        public boolean onGuarantee(String permission, int position) {
                            isShow = false;

                            // Codes 1 to 10 pass `witch` itself to the handler. Most later codes
                            // in the if chain pass the item's PermissionId instead. A code with no
                            // branch, such as 33 or 57, only clears the flag.
                            switch (witch) {
                                case 1:
                                case 2:
                                    new HomeFragment().onGuarantee(permission, witch);
                                    break;
                                case 3:
                                    new FileHelper().onGuarantee(permission, witch);
                                    break;
                                case 4:
                                    new PayTaxiCashFragment().onGuarantee(permission, witch);
                                    break;
                                case 5:
                                case 6:
                                    new addRequest().onGuarantee(permission, witch);
                                    break;
                                case 7:
                                    new Custom_Location(context).onGuarantee(permission, witch);
                                    break;
                                case 8:
                                case 9:
                                case 10:
                                    new newHome().onGuarantee(permission, witch);
                                    break;
                            }


                            if (witch == 11) {
                                // Codes 11, 90 and 91 all reach OsmActivityMap, but only with the
                                // PermissionId.
                                new OsmActivityMap().onGuarantee(permission, permissionItem.PermissionId);
                            } else if (witch == 12) {
                                new LazyAdapterKartablSubject(context, valuesList).onGuarantee(permission, witch);
                            } else if (witch == 13) {
                                new pay().onGuarantee(permission, witch);

                            } else if (witch == 14) {
                                new search().onGuarantee(permission, witch);
                            } else if (witch == 15) {
                                new setProfile().onGuarantee(permission, witch);
                            } else if (witch == 16) {
                                // The last two constructor arguments are null here; the other four
                                // come from the static fields above.
                                new Custom_AudioButton(context, type1, chronometer1, fb, obj, null, null).onGuarantee(permission, witch);
                            } else if (witch == 17) {
                                // Codes 17 and 27 build Move_Intent from its own static fields, so
                                // those must be filled before such a request; the two trailing
                                // arguments are empty strings.
                                new Move_Intent(Move_Intent.context1, Move_Intent.data1, Move_Intent.scheme1, Move_Intent.host1, Move_Intent.witch1, Move_Intent.fromLink1,Move_Intent.param1, "", "");
                            } else if (witch == 18) {
                                // Code 18 only asks GpsTracker for a location; no onGuarantee
                                // handler is called.
                                new GpsTracker(context).getLocation();

                            } else if (witch == 19) {
                                new enterWithScan().onGuarantee(permission, witch);

                            } else if (witch == 20) {
                                new Custom_Take_Pic(context).onGuarantee(permission, witch);

                            }else if (witch == 21||witch==22){
                                // Codes 21 and 22 simulate a tap on the view returned by
                                // MapFragment's getMy. Codes 29 and 30 below do the same through
                                // routingFragment.
                                new MapFragment().getMy().performClick();

                            }else if (witch == 23||witch==24){
                                new Custom_Location_In(context).onGuarantee(permission, permissionItem.PermissionId);

                            }else if (witch == 25){
                                new Custom_Location_Map(context).onGuarantee(permission, permissionItem.PermissionId);

                            }else if (witch == 26){
                                new Custom_Routing(context).onGuarantee(permission, permissionItem.PermissionId);
                            }else if (witch == 27){
                                new Move_Intent(Move_Intent.context1, Move_Intent.data1, Move_Intent.scheme1, Move_Intent.host1, Move_Intent.witch1, Move_Intent.fromLink1,Move_Intent.param1, "", "");

                            }else if (witch == 28){
                                new Custom_Location_Reno(context).onGuarantee(permission, permissionItem.PermissionId);
                            }else if (witch == 29||witch==30){
                                new routingFragment().getMy().performClick();

                            }else if (witch == 31){
                                // Code 31 needs the static obj and fb to be set.
                                new Custom_Voice(context, obj, fb).onGuarantee(permission, permissionItem.PermissionId);
                            }else if (witch == 32){
                                new setting().onGuarantee(permission, permissionItem.PermissionId);

                            }else if (witch == 55){
                                new ChangePicture().onGuarantee(permission, permissionItem.PermissionId);

                            }else if (witch == 56){
                                new taskList().onGuarantee(permission, permissionItem.PermissionId);

                            }else if (witch == 58){
                                new Custom_Take_Pic(context).onGuarantee(permission, permissionItem.PermissionId);

                            }else if (witch == 90||witch==91){
                                new OsmActivityMap().onGuarantee(permission, permissionItem.PermissionId);
                            }
                            return false;
                        }
                    });

            if (permissionItems.size() == 0) {
                return true;
            } else {
                // Checks the single item's Permission string against
                // PackageManager.PERMISSION_GRANTED.
                return ContextCompat.checkSelfPermission(context, permissionItems.get(0).Permission) == PackageManager.PERMISSION_GRANTED;
            }
        }else {
            return  true;
        }
    }
}
