/*
 * Constructing an instance shows a cancelable dialog filling the screen, whose WebView renders the
 * caller's map HTML with JavaScript enabled. The dialog title comes from val. A WebAppInterface
 * built from the context, the TextView txt and this dialog is exposed to the page's scripts. The
 * dialog is shown only when the app is not in the background.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

public class show_map {
    private final Dialog d;

    public show_map(Context context, String val, TextView txt, String map) {

        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_map);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WebView webView = d.findViewById(R.id.textmessage);
        TextView title_text = d.findViewById(R.id.title);
        title_text.setText(val);
        TextView cancel = d.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> d.dismiss());
        // A transparent WebView lets the dialog's transparent window background show through.
        webView.setBackgroundColor(0x00000000);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The cache and history are cleared before the page is loaded.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach this object under the name Android.
        webView.addJavascriptInterface(new WebAppInterface(context, txt, d), "Android");
        // The HTML string is loaded directly with an empty base URL, so no network page is fetched
        // for it.
        webView.loadDataWithBaseURL("", map, "text/html", "UTF-8", "");

        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        if (!IsInBackground.isBackground())
            d.show();
    }
}
