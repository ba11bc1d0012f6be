// Stand-in for me.weyye.hipermission.HiPermission (HiPermission 1.0.x, not served by any registry), in the maker's
// fork's form: it takes the app's own com.quatalix.item.PermissionItem list and com.quatalix.function.PermissionCallback.
// checkMutiPermission checks each permission with checkSelfPermission; when all are granted it calls onFinish. Else it
// shows a dialog (title, message, the missing permissions with their icons tinted in filterColor, its views themed
// with style); closing it calls onClose, continuing asks Android for the missing permissions (through a headless
// Fragment of the Activity, which receives the answer) and calls onGuarantee or onDeny for each, then onFinish when all
// were granted. The callback's boolean answers are not used.
package me.weyye.hipermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quatalix.function.PermissionCallback;
import com.quatalix.item.PermissionItem;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    private final Context context;
    private String title;
    private String msg;
    private List<PermissionItem> permissions = new ArrayList<>();
    private Integer filterColor;
    private int style;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        return this;
    }

    public HiPermission filterColor(int color) {
        filterColor = color;
        return this;
    }

    public HiPermission style(int style) {
        this.style = style;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<PermissionItem> missing = new ArrayList<>();
        for (PermissionItem item : permissions) {
            if (ContextCompat.checkSelfPermission(context, item.Permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }

        Context themed = style != 0 ? new ContextThemeWrapper(context, style) : context;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(themed);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);
        TextView message = new TextView(themed);
        message.setText(msg);
        content.addView(message);
        for (PermissionItem item : missing) {
            LinearLayout row = new LinearLayout(themed);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, padding / 2, 0, 0);
            ImageView icon = new ImageView(themed);
            if (item.PermissionIconRes != 0) {
                icon.setImageResource(item.PermissionIconRes);
            }
            if (filterColor != null) {
                icon.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
            }
            row.addView(icon, new LinearLayout.LayoutParams(2 * padding, 2 * padding));
            TextView name = new TextView(themed);
            name.setText(item.PermissionName);
            name.setPadding(padding / 2, 0, padding / 2, 0);
            row.addView(name);
            content.addView(row);
        }

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton("ادامه", (dialog, which) -> request(missing, callback))
                .setNegativeButton("بستن", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> callback.onClose())
                .show();
    }

    private void request(List<PermissionItem> missing, PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.items = missing;
        fragment.all = permissions;
        fragment.callback = callback;
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "HiPermission").commitAllowingStateLoss();
    }

    // asks for the permissions when added to the Activity and reports Android's answer
    public static class RequestFragment extends Fragment {
        List<PermissionItem> items;
        List<PermissionItem> all;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // re-created by Android without a request to answer
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = items.get(i).Permission;
            }
            requestPermissions(names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean allGranted = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                int position = all.indexOf(items.get(i));
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], position);
                } else {
                    allGranted = false;
                    callback.onDeny(permissions[i], position);
                }
            }
            if (allGranted) {
                callback.onFinish();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
