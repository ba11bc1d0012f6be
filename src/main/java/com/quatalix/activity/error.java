/*
 * Shows an error screen styled by the stored theme preference, and uploads any crash log passed in
 * the launching Intent's "logs" extra to the server. The log goes out as a multipart POST with
 * device and app metadata. The response and any error are only written to Logcat. Both the exit
 * button and Back start Splash and then end the process with System.exit(0).
 */
package com.quatalix.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quatalix.R;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.VolleyMultipartRequest;

import java.util.HashMap;
import java.util.Map;

public class error extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it; any stored
        // value that matches none of these names gets the red theme.
        if (SharedPref.getDefaults("theme", error.this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", error.this).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", error.this).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", error.this).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", error.this).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_error);
        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.error);
        TextView title = findViewById(R.id.title);
        title.setText("بروز خطا");
        TextView txt = findViewById(R.id.txt);
        TextView exit = findViewById(R.id.exit);
        // One font is loaded once and applied to all three text views.
        Typeface tfChildren = ResourcesCompat.getFont(this, R.font.iransansweb_fanum);
        title.setTypeface(tfChildren, Typeface.NORMAL);
        txt.setTypeface(tfChildren, Typeface.NORMAL);
        exit.setTypeface(tfChildren, Typeface.NORMAL);
        // Splash is started before finish() and System.exit(0), so the restart is requested before
        // the process is killed.
        exit.setOnClickListener(v -> {
            startActivity(new Intent(error.this, Splash.class));
            finish();
            System.exit(0);
        });

        // The upload runs only when extras exist and contain "logs"; otherwise the screen is just
        // displayed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("logs") != null) {
                SendCrash(bundle.getString("logs"));
            }
        }
    }


    /**
     * This overload takes a View so it can act as a click handler, and it routes to the system
     * back behavior below.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    /**
     * Back behaves like the exit button but skips finish() before exiting the process.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(error.this, Splash.class));
        System.exit(0);
    }

    public void SendCrash(String text) {
        sendC(text);
    }

    public void sendC(String data) {
        // The current time in milliseconds goes in the t query parameter, so each upload URL
        // differs.
        VolleyMultipartRequest multiPartRequest = new VolleyMultipartRequest(null, Request.Method.POST,
                GlobalVariables._Servername + "v1/system/logs?t=" + java.lang.System.currentTimeMillis(),
                response -> Log.e("resultLogs", "" + new String(response.data)),
                error -> Log.e("errorLog", "" + error.getMessage())
        ) {
            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // The log text goes as a file part named "logs" with filename file.text, encoded
                // with the platform default charset.
                params.put("logs", new VolleyMultipartRequest.DataPart("file.text", data.getBytes()));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // These form fields describe the sender; os_ver is the SDK integer, so API level
                // 33 is sent as "33".
                Map<String, String> params = new HashMap<>();
                params.put("type", "faragard");
                params.put("hardware", "mobile");
                params.put("model", Devices.getDeviceName());
                params.put("hardware_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                params.put("os", "android");
                params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                params.put("software", SharedPref.getDefaults("software", error.this));
                params.put("software_ver", SharedPref.getDefaults("version", error.this));

                return params;
            }
        };
        // A 20000 ms timeout with 0 retries means exactly one attempt is made.
        multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        MyApplication.getInstance(this).addToRequestQueue(multiPartRequest, "36");
    }


}
