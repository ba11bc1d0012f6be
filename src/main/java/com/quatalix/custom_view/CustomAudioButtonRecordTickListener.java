/*
 * Tick callback that caps a recording at 130 seconds. Each tick writes the whole seconds elapsed
 * since the chronometer base to the static Custom_AudioButton.elapsed. When that equals exactly
 * 130, it stops the timer, resets the icon, flips the visibility of the three mainLin children,
 * uploads through sendToServer and resets isR.
 */
package com.quatalix.custom_view;

import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.quatalix.R;

class CustomAudioButtonRecordTickListener implements Chronometer.OnChronometerTickListener {
    final Custom_AudioButton audioButton;

    CustomAudioButtonRecordTickListener(Custom_AudioButton audioButton) {
        this.audioButton = audioButton;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Dividing by 1000 drops the milliseconds: 129500 ms yields 129.
        Custom_AudioButton.elapsed = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
        if (Custom_AudioButton.elapsed == 130) {
            this.audioButton.chronometer.stop();
            this.audioButton.setImageResource(R.drawable.ic_record);
            ((LinearLayout) this.audioButton.mainLin.getChildAt(0)).setVisibility(View.VISIBLE);
            ((LinearLayout) this.audioButton.mainLin.getChildAt(1)).setVisibility(View.GONE);
            ((LinearLayout) this.audioButton.mainLin.getChildAt(2)).setVisibility(View.VISIBLE);
            this.audioButton.sendToServer();
            Custom_AudioButton.isR = false;
        }
    }
}
