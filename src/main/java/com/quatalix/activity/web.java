/*
 * Shows a web page under a themed header. onCreate picks a theme from the saved "theme"
 * preference, shows the title and icon of the static MODEL object, then loads the static url into
 * a WebView that keeps navigation inside itself. Callers must set object and url before the
 * activity starts. Every touch sets the inherited hasClick flag.
 */
package com.quatalix.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.SharedPref;
import com.quatalix.function.svg;
import com.quatalix.item.MODEL;
import com.squareup.picasso.Picasso;

public class web extends baseActivity {

    /**
     * Set by whoever opens this screen; read only in onCreate for the header title and icon.
     */
    public static MODEL object;
    public static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the inflated layout uses it; any
        // value other than the five listed, e.g. "purple", falls to the red theme.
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

        setContentView(R.layout.activity_web);

        TextView title = findViewById(R.id.title);
        ImageView icon = findViewById(R.id.icon);
        WebView txt = findViewById(R.id.txt);

        TextView Exit = findViewById(R.id.exit);
        Exit.setTypeface(ResourcesCompat.getFont(this, R.font.iransansweb_fanum), Typeface.NORMAL);
        Exit.setOnClickListener(v -> finish());

        if (title != null && object != null)
            title.setText(object.getTitle());

        // A null object only skips the title above, but getIcons below then throws and the catch
        // shows the default icon.
        try {
            // A string containing "svg" anywhere is treated as markup and passed through
            // svg.setSvg before parsing; otherwise Picasso loads it as an image location, showing
            // the default drawable while loading and on failure.
            if (object.getIcons().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(object.getIcons()));

                runOnUiThread(() -> {
                    PictureDrawable pictureDrawable = new PictureDrawable(svgImage.renderToPicture());
                    icon.setImageDrawable(pictureDrawable);
                });
            } else
                Picasso.with(this)
                        .load(object.getIcons())
                        .placeholder(R.drawable.name)
                        .error(R.drawable.name)
                        .into(icon);
        } catch (Exception e) {
            icon.setImageResource(R.drawable.name);
        }

        txt.setBackgroundColor(Color.argb(0, 0, 0, 0));// make the background transparent
        txt.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);// render in software
        if (txt.getSettings() != null) {
            txt.getSettings().setJavaScriptEnabled(true);
            txt.getSettings().setPluginState(WebSettings.PluginState.ON);
            txt.getSettings().setAllowFileAccess(false);
            txt.getSettings().setAllowFileAccessFromFileURLs(false);
            txt.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        txt.loadUrl(url);
        txt.setWebChromeClient(new WebChromeClient() {
        });
        // A WebViewClient whose shouldOverrideUrlLoading returns false makes clicked links load in
        // this WebView instead of being handed to another app.
        txt.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Takes a View so it can be bound as a click handler; closes the screen like the exit label.
     */
    public void onBackPressed(View v) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        hasClick = true;
        return super.onTouchEvent(me);
    }

    /**
     * Sees every touch before child views such as the WebView, so hasClick is set even when the
     * page consumes it; onTouchEvent only gets unhandled touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
