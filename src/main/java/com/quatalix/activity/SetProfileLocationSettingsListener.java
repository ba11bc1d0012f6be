/*
 * Opens the system location-source settings screen when the attached view is clicked, starting it
 * from the static setProfile.context cast to an Activity.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SetProfileLocationSettingsListener implements View.OnClickListener {

    final setProfile profile;

    SetProfileLocationSettingsListener(setProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        ((Activity) setProfile.context).startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
