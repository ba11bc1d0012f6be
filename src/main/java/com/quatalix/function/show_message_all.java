/*
 * Shows a cancelable, title-less dialog as wide as the screen, with the message in its title view.
 * Both buttons dismiss it. The dialog and title view are kept in static fields, and each call
 * replaces them.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quatalix.R;

public class show_message_all {

    public static Dialog d;
    static public TextView title;

    public static void show(Context ctx, String message) {
        d = new Dialog(ctx);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.message_dialog);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        title = d.findViewById(R.id.title);
        title.setText(message);
        TextView yes = d.findViewById(R.id.dialog_yes);
        TextView no = d.findViewById(R.id.dialog_no);

        // The handlers read the static d when clicked, so they dismiss whichever dialog the latest
        // show() created.
        yes.setOnClickListener(view -> d.dismiss());

        no.setOnClickListener(view -> d.dismiss());

        d.show();
    }
}
