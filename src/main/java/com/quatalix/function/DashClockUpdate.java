/*
 * DashClock extension that refreshes update state through the shared UpdateUtils instance, then
 * publishes its extension data.
 */
package com.quatalix.function;

import com.google.android.apps.dashclock.api.DashClockExtension;

public class DashClockUpdate extends DashClockExtension {

    @Override
    protected void onUpdateData(int reason) {
        // Asks DashClock to also call onUpdateData when the screen turns on.
        setUpdateWhenScreenOn(true);
        UpdateUtils mUtils = UpdateUtils.getInstance(getApplicationContext());
        mUtils.update(false);

        // Publish the extension data update.
        publishUpdate(mUtils.getExtensionData());
    }
}
