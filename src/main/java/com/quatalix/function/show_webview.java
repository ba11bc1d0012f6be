/*
 * Builds a dialog and shows it at once. It loads the given string as a URL in a WebView under a
 * title, with a button that dismisses it. JavaScript, DOM storage, file access and content access
 * are enabled, while universal access and file-to-file access from file URLs are turned off. The
 * dialog is static, so each new instance replaces the reference to the previous one.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

public class show_webview {
    private static Dialog d;

    public show_webview(final Context context, String html, String title) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_webview);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WebView webView = d.findViewById(R.id.textmessage);
        TextView titleText = d.findViewById(R.id.title);
        titleText.setText(title);
        TextView okButton = d.findViewById(R.id.cancel);
        okButton.setOnClickListener(v -> d.dismiss());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // setAllowFileAccessFromFileURLs exists only from API 16 (Jelly Bean), so it is called
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);

        webView.loadUrl(html);

        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        // The dialog is shown only when IsInBackground.isBackground() returns false.
        if (!IsInBackground.isBackground()) {
            d.show();
        }
    }

    /**
     * Returns the display width as a percentage of 200 pixels, truncated: a 1080-pixel display
     * gives 1080 / 200 * 100 = 540.
     */
    private int getScale(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        return Double.valueOf(Double.valueOf(new Double(width).doubleValue() / new Double(200).doubleValue()).doubleValue() * 100).intValue();
    }
}
