/*
 * Constructing an instance builds and shows a cancelable delete-confirmation dialog. Cancel
 * dismisses it, while the ok button is published in the static field ok for the caller to attach
 * the delete action. Because d and ok are static, each new instance replaces the previous
 * references. The dialog is shown only when the app is not in the background.
 */
package com.quatalix.function;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

@SuppressLint("StaticFieldLeak")
public class show_delete {
    public static Dialog d;
    public static TextView ok;

    public show_delete(Context context) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_delete);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView cancel = d.findViewById(R.id.cancel);
        ok = d.findViewById(R.id.ok);
        cancel.setOnClickListener(v -> d.dismiss());
        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        if (!IsInBackground.isBackground())
            d.show();
    }
}
