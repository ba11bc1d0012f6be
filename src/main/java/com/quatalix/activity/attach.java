/*
 * Screen that applies a saved colour theme, sets up a toolbar with a back arrow, and binds the
 * attaches list to a ListView when launched with extras. Every touch sets the inherited hasClick
 * flag.
 */
package com.quatalix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAttach;
import com.quatalix.function.SharedPref;
import com.quatalix.item.ATTACH;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class attach extends baseActivity {

    List<ATTACH> attaches = new ArrayList<>();
    Integer id = null;
    ListView blist;
    RelativeLayout rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so inflated views pick up its style; any
        // stored value other than the five listed falls through to the red theme.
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
        setContentView(R.layout.activity_branch);

        rel = findViewById(R.id.rel);
        blist = findViewById(R.id.blist);
        blist.setClickable(false);
        blist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException if the stored "Color" string is not a
        // valid colour.
        toolbar.setBackgroundColor(Color.parseColor(SharedPref.getDefaults("Color", this)));
        toolbar.setTitle(getString(R.string.attach));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the "id" key is absent.
            id = extras.getInt("id");
            Log.e("attach", attaches.toString());
            // The adapter is built over the attaches list object itself, so the rows come from
            // that list's contents.
            LazyAdapterAttach customAdapter = new LazyAdapterAttach(this, attaches);
            blist.setAdapter(customAdapter);
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The plain back icon is used only when the default locale's language name displays as
        // "English"; every other language gets ic_back_left.
        if (!Locale.getDefault().getDisplayLanguage().equals("English"))
            toolbar.setNavigationIcon(R.drawable.ic_back_left);
        else
            toolbar.setNavigationIcon(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(v -> {

            onBackPressed();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs only for touches that no view consumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before the views do, so hasClick is set even when a
        // child view handles the event.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
