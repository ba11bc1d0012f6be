package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

// The page of the map dialog (show_map) calls Android.setLocation(value) with the point picked on it:
// the value goes into the field and the dialog closes.
public class WebAppInterface {

    private final TextView txt;
    private final Dialog d;

    public WebAppInterface(Context context, TextView txt, Dialog d) {
        this.txt = txt;
        this.d = d;
    }

    @JavascriptInterface
    public void setLocation(String value) {
        txt.post(() -> {
            txt.setText(value);
            d.dismiss();
        });
    }
}
