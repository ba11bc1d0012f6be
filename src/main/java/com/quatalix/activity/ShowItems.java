/*
 * Shows a titled grid of items, three per row, taken from the static widgets list and optionally
 * styled by the static styleC. The static fields are shared by all instances, so setItems must be
 * called before the activity is created, because show() reads them during onCreate. onCreate reads
 * the style, title and icon from the intent extras, picks a theme before inflating the layout,
 * loads the header icon, and then builds the grid.
 */
package com.quatalix.activity;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterNewModel;
import com.quatalix.function.SharedPref;
import com.quatalix.function.set_style;
import com.quatalix.function.svg;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShowItems extends baseActivity {
    public static STYLE_CSS styleC;
    public static List<MODEL> widgets;
    Context context;
    String moreIcons;
    RecyclerView recyclerView;
    private String style = null;
    String title;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            this.style = getIntent().getExtras().getString("style");
            this.title = getIntent().getExtras().getString("title");
            this.moreIcons = getIntent().getExtras().getString("more_icons");
        }
        // Without a "style" extra, the theme comes from the saved "theme" preference, and any
        // unlisted value falls through to the red theme. Any style value other than "dialog" keeps
        // the default theme.
        if (this.style == null) {
            this.style = "activity";
            this.context = this;
            if (SharedPref.getDefaults("theme", this).equals("blue")) {
                setTheme(R.style.AppThemenormal);
            } else if (SharedPref.getDefaults("theme", this.context).equals("green")) {
                setTheme(R.style.AppThemeGreen);
            } else if (SharedPref.getDefaults("theme", this.context).equals("yellow-blue")) {
                setTheme(R.style.AppThemeYellowBlue);
            } else if (SharedPref.getDefaults("theme", this.context).equals("orange")) {
                setTheme(R.style.AppThemeOrange);
            } else if (SharedPref.getDefaults("theme", this.context).equals("emerald")) {
                setTheme(R.style.AppThemeEmerald);
            } else {
                setTheme(R.style.AppThemeRed);
            }
        } else {
            String str = this.style;
            if (str != null && str.equals("dialog")) {
                setTheme(R.style.DialogTheme);
            }
        }
        // setTheme must run before super.onCreate and setContentView, or the chosen theme is not
        // applied to the inflated views.
        super.onCreate(savedInstanceState);
        // A builder with no detections set installs an empty VM policy, which clears any VM-level
        // StrictMode checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.fragment_show_all);
        // Stops the dialog-themed window from closing when the user taps outside it.
        setFinishOnTouchOutside(false);
        TextView title = (TextView) findViewById(R.id.title);
        final ImageView icon = (ImageView) findViewById(R.id.icon);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        this.context = this;
        title.setText(this.title);
        // If moreIcons is null, contains() throws a NullPointerException, which the catch turns
        // into the default icon. Parse or load failures also fall back to it.
        try {
            // A value containing "svg" is treated as SVG markup and rendered to a picture;
            // anything else is passed to Picasso as an image location.
            if (this.moreIcons.contains("svg")) {
                final SVG sv = SVG.getFromString(svg.setSvg(this.moreIcons));
                runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(sv.renderToPicture())));
            } else {
                Picasso.with(this.context).load(this.moreIcons).placeholder(R.drawable.name).error(R.drawable.name).into(icon);
            }
        } catch (Exception ignored) {
            icon.setImageResource(R.drawable.name);
        }
        show();
    }

    public void show() {
        GridLayoutManager lLayout = new GridLayoutManager(this.context, 3);
        this.recyclerView.setLayoutManager(lLayout);
        this.recyclerView.setNestedScrollingEnabled(false);
        LazyAdapterNewModel adapterFoods = new LazyAdapterNewModel(this.context, widgets, "grid", true);
        this.recyclerView.setAdapter(adapterFoods);
        adapterFoods.notifyDataSetChanged();
        this.recyclerView.invalidate();
        // Styling is applied only when both styleC and its CSS are non-null.
        STYLE_CSS style_css = styleC;
        if (style_css != null && style_css.getCss() != null) {
            new set_style().SetStyle(styleC.getCss(), this.recyclerView, null, this.context, false);
        }
    }

    /**
     * Writes the static fields, so calling this on any instance affects the next ShowItems that is
     * created.
     */
    public void setItems(List<MODEL> widgets2, STYLE_CSS css) {
        widgets = widgets2;
        styleC = css;
    }

    /**
     * Takes a View, so this is a click handler rather than an override of the system back
     * callback.
     */
    public void onBackPressed(View v) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch sets the inherited hasClick flag before normal handling continues.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
