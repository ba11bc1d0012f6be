/*
 * Shows a cancelable notice dialog whose body is HTML in a WebView. A style block comes first,
 * forcing right-to-left text and a font from the app's font resources. A non-null Title replaces
 * the layout's own heading text. The single OK button dismisses the dialog.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

public class show_notif {
    /**
     * Private and replaced on every call, so only the OK handler reaches the current dialog.
     */
    private static Dialog d;

    public static void show(Context ctx, String message, String Title) {

        d = new Dialog(ctx);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.massage_notif);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView ok = d.findViewById(R.id.okbtn);
        WebView msg = d.findViewById(R.id.message);
        TextView t = d.findViewById(R.id.t);
        if (Title != null)
            t.setText(Title);

        // The caller's message is appended raw after the style block, so any markup in it renders
        // as HTML. The empty base URL and the UTF-8 encoding apply to the whole combined string.
        msg.loadDataWithBaseURL("", "<style>" +
              "@font-face {" +
              "font-family: IRANSansWeb;" +
              "font-style: normal;" +
              "font-weight: normal;" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf');" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('embedded-opentype');" +
              "/* IE6-8 */" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff2');" +
              "/* FF39+," +
              "Chrome36+, Opera24+*/" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff');" +
              "/* FF3.6+, IE9, Chrome6+, Saf5.1+*/" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('truetype');" +
              "}" +
              "* {" +
              "direction: rtl !important;" +
              "font-family: 'IRANSansWeb' !important;" +
              "font-size: 14px;" +
              "line-height: 2;" +
              "}" +
              "</style>" +
              message,
              "text/html", "UTF-8", "");

        ok.setOnClickListener(view -> d.dismiss());

        // Display is skipped while the app is in the background, and nothing here shows it later.
        if (!IsInBackground.isBackground() && !d.isShowing())
            d.show();
    }
}
