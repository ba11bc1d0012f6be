/*
 * Shows an about screen. It applies a theme chosen from a stored preference before inflating the
 * layout. It then wires rows to open a form screen with an "id" extra, a questions screen, or the
 * phone dialer. Touch events set hasClick before the normal dispatch runs.
 */
package com.quatalix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.SharedPref;

public class about extends baseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme must be set before setContentView so the inflated views pick up its
        // attributes. Any stored value that matches none of the listed names falls back to the red
        // theme.
        if (SharedPref.getDefaults("theme", about.this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", about.this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", about.this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", about.this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", about.this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.about_us);
        ImageView imageView = findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.group_offer);

        ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.about));
        ((TextView)findViewById(R.id.backtv)).setOnClickListener(v -> {
            finish();
        });

        LinearLayout support = findViewById(R.id.support);
        LinearLayout askShahr = findViewById(R.id.ask_shahr);
        LinearLayout askCall = findViewById(R.id.ask_call);
        LinearLayout askTicket = findViewById(R.id.ask_ticket);
        LinearLayout ask = findViewById(R.id.ask);
        // formView receives a string extra "id". The ask_shahr and ask_ticket rows both send "2",
        // while support sends "1".
        askShahr.setOnClickListener(v -> {
            Intent in = new Intent(about.this, formView.class);
            in.putExtra("id","2");
            startActivity(in);
        });
        support.setOnClickListener(v -> {
            Intent in = new Intent(about.this, formView.class);
            in.putExtra("id","1");
            startActivity(in);
        });
        askCall.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number prefilled but does not place the call.
            // If launching fails, for example because no app handles the intent, the exception is
            // printed and the tap does nothing.
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:00000000000"));
                startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ask.setOnClickListener(v -> {
            Intent in = new Intent(about.this, questions.class);
            startActivity(in);
        });
        askTicket.setOnClickListener(v -> {
            Intent in = new Intent(about.this, formView.class);
            in.putExtra("id","2");
            startActivity(in);
        });
    }

    /**
     * Taking a View parameter means this does not override Activity.onBackPressed(). It matches
     * the signature of a layout click handler.
     */
    public void onBackPressed(View view) {
        finish();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent sees every touch before child views do, whereas onTouchEvent only gets
     * touches that no view consumed. Both methods set hasClick and then defer to super so normal
     * handling continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
