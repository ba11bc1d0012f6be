/*
 * Keeps one ExtensionData object. update rebuilds its fields from the saved latest version code
 * and update link, and getExtensionData returns that same object, so it shows whatever the last
 * update call set.
 */
package com.quatalix.function;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.dashclock.api.ExtensionData;
import com.quatalix.R;

// What the DashClock extension shows: whether a newer version of the app is out (as Version.CheckVersion saved it).
public class UpdateUtils {

    private static UpdateUtils instance;
    private final Context context;
    private final ExtensionData extensionData = new ExtensionData();

    private UpdateUtils(Context context) {
        this.context = context;
    }

    public static synchronized UpdateUtils getInstance(Context context) {
        // Keeps the application context, not the caller's, so the instance can outlive the
        // activity that first asks for it.
        if (instance == null)
            instance = new UpdateUtils(context.getApplicationContext());
        return instance;
    }

    // alwaysVisible: show the extension also when the app is up to date
    public void update(boolean alwaysVisible) {
        String current = SharedPref.getDefaults("current", context);
        String updateUrl = SharedPref.getDefaults("updateUrl", context);
        // An unset "current" reads as "" and means no update; a saved 42 against an installed 41
        // means there is one. A saved value that is not a whole number makes parseInt throw.
        boolean hasUpdate = !current.equals("") && Integer.parseInt(current) > Version.getVersionCode(context);
        extensionData.visible(hasUpdate || alwaysVisible)
                .icon(R.drawable.name)
                .status(hasUpdate ? "نسخه جدید" : "به روز")
                .expandedTitle(hasUpdate ? "نسخه جدید" : "به روز")
                .expandedBody(hasUpdate ? "لطفا به روز رسانی کنید" : "")
                .clickIntent(hasUpdate && !updateUrl.equals("") ? new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)) : null);
    }

    public ExtensionData getExtensionData() {
        return extensionData;
    }
}
