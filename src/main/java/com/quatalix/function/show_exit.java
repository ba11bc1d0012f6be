/*
 * Shows a cancelable confirmation dialog displaying the caller's message text. The no button
 * dismisses it, while yes is published in the instance field dialog_yes so the caller attaches the
 * confirm action. Each show call on the same object replaces d and dialog_yes, and the dialog is
 * shown without the background check.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

public class show_exit {
    public Dialog d;
    public TextView dialog_yes;


    public void show(Context context, String massageexit) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_exit);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog_yes = d.findViewById(R.id.dialog_yes);
        TextView dialog_no = d.findViewById(R.id.dialog_no);

        TextView message = d.findViewById(R.id.message);

        dialog_no.setOnClickListener(v -> {
            d.dismiss();
        });

        message.setText(massageexit);

        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        d.show();
    }
}
