/*
 * Shows a star-rating screen styled by the stored theme preference. The toolbar's navigation
 * button reads the rating and logs it doubled, or shows a toast when no star has been given. Every
 * touch on the screen sets the shared hasClick flag in baseActivity.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quatalix.R;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;

public class ratting extends baseActivity {
    RelativeLayout rel;
    RatingBar ratingBar;
    EditText command;
    String chat_id = null;
    String cas_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // The theme must be set before setContentView so the layout inflates with it; any stored
        // value other than the five listed falls back to the red theme.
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
        else setTheme(R.style.AppThemeRed);
        setContentView(R.layout.madad_ratting);

        // With no extras, chat_id keeps its initial null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chat_id = extras.getString("chat_id");
            Log.e("chat_id", chat_id);
        }
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        command = (EditText) findViewById(R.id.command);
        rel = (RelativeLayout) findViewById(R.id.rel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("نظر سنجی");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ok);
        toolbar.setNavigationOnClickListener(view -> {
            // getRating returns 0 when no star is selected; otherwise the value is logged doubled,
            // so 3.5 stars is logged as "7.0".
            if (ratingBar.getRating() != 0) {
                Log.e("rat", String.valueOf(ratingBar.getRating() * 2));
            } else
                show_toast.show(this, "کاربر گرامی!", "با ستاره دادن به ما از ما حمایت کنید.", 3);
        });


        cas_id = SharedPref.getDefaults("cas_id", this);


        ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
    }


    /**
     * Because it takes a View, this is a click handler rather than an override of the system back
     * callback; it only closes this screen.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Only touches that no child view consumed reach here, so dispatchTouchEvent below is what
     * sets the flag for most touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent sees every touch before child views do, so hasClick is set even when a
     * child handles the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
