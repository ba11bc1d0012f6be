/*
 * Shows a screen with two tabs that switch between a registration panel and a list panel, and puts
 * the current Persian long date on it. It also wires the enter and exit buttons to show_present.
 * The theme is chosen from the saved preference before the layout is inflated. Both buttons pass
 * this screen's progress bar and root layout to show_present through its static fields, then
 * create it with 1 for enter and 2 for exit.
 */
package com.quatalix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quatalix.R;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_present;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class present extends baseActivity {

    LinearLayout linList, linSet;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme name picks the style, and any value not matched below falls back to the
        // red theme. setTheme must run before setContentView so the inflated views take the chosen
        // style.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.madad_activity_present);

        linList = findViewById(R.id.linList);
        linSet = findViewById(R.id.linSet);

        TextView date = findViewById(R.id.date);
        // The date is read once when the screen is created and does not change while it stays
        // open.
        PersianCalendar now = new PersianCalendar();
        String longTime = now.getPersianLongDate();
        date.setText(longTime);

        RelativeLayout rel = findViewById(R.id.rel);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabTextColors(Color.parseColor("#D2D2D2"), Color.parseColor("#575757"));
        ///  tabs
        TabLayout.Tab one = tabLayout.newTab();
        one.setTag("set");
        one.setText("ثبت");
        tabLayout.addTab(one);

        TabLayout.Tab tow = tabLayout.newTab();
        tow.setTag("list");
        tow.setText("لیست");
        tabLayout.addTab(tow);

        // Position 0 is the tab tagged "set" and shows linSet. Any other position, which here can
        // only be the "list" tab, shows linList instead, so exactly one panel is visible after a
        // selection.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    linSet.setVisibility(View.VISIBLE);
                    linList.setVisibility(View.GONE);
                } else {
                    linSet.setVisibility(View.GONE);
                    linList.setVisibility(View.VISIBLE);
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {

            }

            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ImageView enter = findViewById(R.id.enter);
        enter.setOnClickListener(v -> {
             // The static fields are filled before the constructor call so the new show_present
             // gets this screen's progress bar and layout. The exit handler below does the same
             // with argument 2.
             show_present.progressBar =progressBar;
            show_present.rel =rel;
            new show_present(this, 1);
        });

        ImageView exit = findViewById(R.id.exit);
        exit.setOnClickListener(v -> {
            show_present.rel =rel ;
            show_present.progressBar =progressBar;
            new show_present(this, 2);
        });
    }

    /**
     * Takes a View so it has the shape of a click handler. It does not override the system back
     * key.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before any child view does, so the inherited
        // hasClick flag is set even when a view consumes the event and onTouchEvent never runs.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
