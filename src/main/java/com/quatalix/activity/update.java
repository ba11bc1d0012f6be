/*
 * Applies the saved color theme and shows a screen with two actions: one closes it, the other
 * opens the address stored under "updateUrl" through GoTo.ShowBrowsersExceptMyApp. Every touch
 * also sets the inherited hasClick flag.
 */
package com.quatalix.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.GoTo;
import com.quatalix.function.SharedPref;

public class update extends baseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The theme must be set before setContentView so the layout inflates with it; any stored
        // value other than the five listed ones falls through to the red theme.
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

        setContentView(R.layout.activity_update);
        final TextView update = findViewById(R.id.update);
        final TextView exit = findViewById(R.id.exit);
        final String url = SharedPref.getDefaults("updateUrl", this);

        exit.setOnClickListener(v -> finish());
        update.setOnClickListener(v -> GoTo.ShowBrowsersExceptMyApp(update.this, url));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * Runs for every touch before child views see it, so the flag is set even when a button
     * consumes the event, which then passes on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }


}
