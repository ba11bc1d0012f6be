/*
 * Prepares a detail screen. It lifts StrictMode's thread restrictions, applies the theme stored
 * under "theme" and inflates activity_detail. It reads the stored username and keeps references to
 * the progress bar, the content container, a WebView and a banner image in fields. The progress
 * bar starts hidden and the content shown. Touches set the inherited hasClick flag, and the
 * View-taking onBackPressed closes the screen.
 */
package com.quatalix.activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quatalix.R;
import com.quatalix.function.SharedPref;

public class lastDetail extends baseActivity {

    ProgressBar progressBar;
    LinearLayout PrelLayout, contentlinear;
    ImageView banner;
    WebView fullWeb;
    String user = null;
    Integer ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // permitAll removes every thread-policy check, so disk or network work on the main thread
        // raises no StrictMode penalty; it is set before super.onCreate so it covers the whole
        // setup.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);

        // The theme must precede setContentView; unknown stored values select the red theme.
        if (SharedPref.getDefaults("theme", lastDetail.this).equals("blue")) { setTheme(R.style.AppThemenormal); } else
        if (SharedPref.getDefaults("theme", lastDetail.this).equals("green")) { setTheme(R.style.AppThemeGreen); } else
        if (SharedPref.getDefaults("theme", lastDetail.this).equals("yellow-blue")) { setTheme(R.style.AppThemeYellowBlue); } else
        if (SharedPref.getDefaults("theme", lastDetail.this).equals("orange")) { setTheme(R.style.AppThemeOrange); } else
        if (SharedPref.getDefaults("theme", lastDetail.this).equals("emerald")) { setTheme(R.style.AppThemeEmerald); } else
        { setTheme(R.style.AppThemeRed); }

        setContentView(R.layout.activity_detail);

        user = SharedPref.getDefaults("username", lastDetail.this);
        PrelLayout = (LinearLayout) findViewById(R.id.vrel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // INVISIBLE keeps the bar's space in the layout, so the content does not shift when it is
        // shown.
        progressBar.setVisibility(View.INVISIBLE);

        fullWeb = (WebView) findViewById(R.id.fullWeb);

        contentlinear = (LinearLayout) findViewById(R.id.contentlinear);
        contentlinear.setVisibility(View.VISIBLE);

        banner = (ImageView) findViewById(R.id.banner);
    }

    public void onBackPressed(View v) {
        finish();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick=true;

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dispatch sees every touch first, so any touch on the screen sets hasClick.
        hasClick=true;
        return super.dispatchTouchEvent(event);
    }

}
