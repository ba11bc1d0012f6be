/*
 * Android screen that renders a form described by JSON passed in the launching intent. It sets
 * right-to-left layout and a theme from a stored "theme" preference, then inflates the layout. It
 * reads the form JSON, a parameter JSON, eight optional strings, a serialized model and a link
 * from the extras. It hands these, with the screen's views, to a SearchBuilder and initializes it
 * with this activity. Each touch reaching the window sets the shared baseActivity.hasClick flag.
 */
package com.quatalix.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.engin.SearchBuilder;
import com.quatalix.function.SharedPref;
import com.quatalix.item.MODEL;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;

import java.util.Objects;

import org.json.JSONArray;

public class formList extends baseActivity  implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener {
    /**
     * Class-level value, replaced on every onCreate from the "model" extra, so a later launch of
     * this screen overwrites it for all readers.
     */
    public static MODEL model;
    public static String link;
    /**
     * Form definition parsed from the "form" extra; stays null when the extra is missing or is not
     * a valid JSON array, and null is then passed to the builder.
     */
    private JSONArray array = null;
    private JSONArray param = null;
    public static String url_back;
    /**
     * Raw values of the "param1" to "param8" extras; each is null when its key is absent.
     */
    String param1;
    String param2;
    String param3;
    String param4;
    String param5;
    String param6;
    String param7;
    String param8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The theme is applied before setContentView so the inflated views use it; any stored
        // value not listed here, such as "purple", falls through to AppThemeRed.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            this.setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this).equals("green")) {
            this.setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this).equals("yellow-blue")) {
            this.setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this).equals("orange")) {
            this.setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", this).equals("emerald")) {
            this.setTheme(R.style.AppThemeEmerald);
        } else {
            this.setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_form_list);


        // Static values are reset on each creation so a link from an earlier launch does not carry
        // over when the new intent has none.
        link = "";
        url_back = "";

        Bundle bundle = getIntent().getExtras();
        // Throws NullPointerException when the activity is started without extras; the getExtras
        // calls below rely on this check.
        Objects.requireNonNull(bundle);
        String id = bundle.getString("id");
        // A parse failure is swallowed, leaving this.param null.
        try {
            String param = getIntent().getExtras().getString("param");
            this.param = new JSONArray(param);
        } catch (Exception ignored) {
        }

        try {
            final String lparam1 = getIntent().getExtras().getString("param1");
            this.param1 = lparam1;
        } catch (Exception ignored) {
        }

        try {
            final String l2param = getIntent().getExtras().getString("param2");
            this.param2 = l2param;
        } catch (Exception ignored) {
        }
        try {
            final String lparam3 = getIntent().getExtras().getString("param3");
            this.param3 = lparam3;
        } catch (Exception ignored) {
        }

        try {
            final String l4param = getIntent().getExtras().getString("param4");
            this.param4 = l4param;
        } catch (Exception ignored) {
        }
        try {
            final String lparam5 = getIntent().getExtras().getString("param5");
            this.param5 = lparam5;
        } catch (Exception ignored) {
        }

        try {
            final String l6param = getIntent().getExtras().getString("param6");
            this.param6 = l6param;
        } catch (Exception ignored) {
        }
        try {
            final String lparam7 = getIntent().getExtras().getString("param7");
            this.param7 = lparam7;
        } catch (Exception ignored) {
        }

        try {
            final String l8param = getIntent().getExtras().getString("param8");
            this.param8 = l8param;
        } catch (Exception ignored) {
        }
        try {
            String form = getIntent().getExtras().getString("form");
            this.array = new JSONArray(form);
        } catch (Exception ignored) {
        }

        // getSerializable returns null when "model" is absent, so model becomes null rather than
        // throwing.
        model = (MODEL) getIntent().getExtras().getSerializable("model");
        LinearLayout mainLayout = findViewById(R.id.main_layout);
        Custom_Progress Cpd = new Custom_Progress(this);
        Cpd.setCancelable(true);

        ImageView icon = findViewById(R.id.icon);
        TextView title = findViewById(R.id.title);
        LockableScrollView scrollView = findViewById(R.id.scrollview);
        LinearLayout param_field = findViewById(R.id.paramField);
        // link is only replaced when a "link" extra exists; otherwise it keeps the empty string
        // set above.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("link") != null)
            link = getIntent().getExtras().getString("link");

        // The same param array is passed in two argument positions.
        new SearchBuilder(this, id, mainLayout, icon, title, scrollView, null, array, param, null, null, param_field,
                null, param, link, param1, param2, param3, param4, param5, param6, param7, param8).init(this);
        // Forces a new layout pass and a redraw of mainLayout after the builder has run.
        mainLayout.requestLayout();
        mainLayout.invalidate();
    }

    /**
     * Takes a View, so it can serve as a layout click handler; it only closes this screen.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only reached for touches that no child view consumed.
        baseActivity.hasClick = true;
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch delivered to the window, before any view handles it, so the flag is
        // set even when a child consumes the event.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }
}
