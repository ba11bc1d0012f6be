/*
 * Reports device facts from the platform: a display name built from Build fields, and a device
 * type read from the current Configuration.
 */
package com.quatalix.function;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class Devices {

    /**
     * Avoids doubled names: manufacturer "Acme" with model "Acme X1" gives "Acme X1", and with
     * model "X1" it also gives "Acme X1". Case is ignored in the prefix check.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    // "tv", "desktop", "tablet", "portrait" or "landscape": picks the col-/col-sm-/col-md-/col-lg-/col-xl- grid of the forms
    public static String getDeviceType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // uiMode also carries night-mode bits, and the mask keeps only the type.
        int uiMode = configuration.uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION)
            return "tv";
        if (uiMode == Configuration.UI_MODE_TYPE_DESK)
            return "desktop";
        // Size is checked only after the tv and desk modes. Both LARGE and XLARGE count as tablet,
        // so orientation decides only for smaller screens.
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            return "tablet";
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return "landscape";
        return "portrait";
    }
}
