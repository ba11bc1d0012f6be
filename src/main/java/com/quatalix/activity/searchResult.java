/*
 * Shows a list of search hits handed in by the previous screen and opens the report screen for the
 * tapped one. onCreate applies the theme saved under "theme", inflates the layout, loads the
 * header icon from the "pic" extra, then binds the "titles" extra to the list. Tapping a row
 * forwards the icon, that row's id and both full arrays to report. Both touch overrides set
 * baseActivity.hasClick on every touch.
 */
package com.quatalix.activity;

import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdaptSearchList;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.SharedPref;
import com.quatalix.function.svg;
import com.squareup.picasso.Picasso;

public class searchResult extends baseActivity {
    TextView titletv;
    ImageView icon;
    ListView reqlist;
    RelativeLayout VrelLayout;
    String cas_id;
    String[] titles, ids;
    String pic;
    String UrlList;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the views inflate with it; any saved
        // value other than the five named ones falls through to the red theme.
        if (SharedPref.getDefaults("theme", searchResult.this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", searchResult.this).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", searchResult.this).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", searchResult.this).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", searchResult.this).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.madad_activity_my_request);
        reqlist = findViewById(R.id.reqlist);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        VrelLayout = findViewById(R.id.vrel);
        cas_id = SharedPref.getDefaults("cas_id", this);
        titletv = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);
        titletv.setText(getString(R.string.SearchResult));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                pic = bundle.getString("pic");
                // A "pic" value containing "svg" is treated as SVG markup and rendered locally;
                // anything else goes to Picasso as a load source. A missing "pic" makes contains
                // throw, which the catch turns into the default icon.
                if (bundle.getString("pic").contains("svg")) {
                    SVG svgImage = SVG.getFromString(svg.setSvg(bundle.getString("pic")));
                    // onCreate already runs on the UI thread, so this runnable executes at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture()));
                        }
                    });
                } else
                    Picasso.with(searchResult.this).load(bundle.getString("pic")).placeholder(R.drawable.name).error(R.drawable.name).into(icon);
            } catch (Exception e) {
                // Any failure in parsing or loading leaves the default drawable as the icon.
                icon.setImageResource(R.drawable.name);
            }
        }

        UrlList = GlobalVariables._Servername + GlobalVariables._Request;

        if (bundle != null) {
            titles = bundle.getStringArray("titles");
            ids = bundle.getStringArray("ids");
            LazyAdaptSearchList list1 = new LazyAdaptSearchList(searchResult.this, titles);
            reqlist.setAdapter(list1);
            // The row position indexes ids, so ids must be at least as long as titles: with three
            // titles, tapping the third row sends ids[2].
            reqlist.setOnItemClickListener((parent, itemView, position, rowId) -> {
                Intent Intent = new Intent(searchResult.this, report.class);
                Intent.putExtra("pic", pic);
                Intent.putExtra("id", ids[position]);
                Intent.putExtra("ids", ids);
                Intent.putExtra("titles", titles);
                startActivity(Intent);
            });
        }
    }

    /**
     * Overload taking a View, separate from the system back callback; it simply closes this
     * screen.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        baseActivity.hasClick = true;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before child views, so the flag is set even when the
        // list consumes the touch; onTouchEvent alone is reached only by touches no child handled.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
