/*
 * Applies the saved color theme, inflates activity_wallet_list and draws its main container nearly
 * transparent; any touch also sets the inherited hasClick flag.
 */
package com.quatalix.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.quatalix.R;
import com.quatalix.function.SharedPref;

public class wallet extends baseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen before setContentView so the inflated views use it; unmatched values fall back to
        // red.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", this).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", this).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", this).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", this).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_wallet_list);
        final RelativeLayout VrelLayout = findViewById(R.id.rel);
        // Alpha 0.1f draws the container at one tenth opacity; it stays laid out and still
        // receives touches.
        VrelLayout.setAlpha(0.1f);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
