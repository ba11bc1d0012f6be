/*
 * Builds and immediately shows a cancellable, title-less, full-width confirmation dialog when
 * constructed. Cancel dismisses it and calls baseActivity.setExit(); ok dismisses it and finishes
 * the Activity that was passed in. The dialog and its ok view live in static fields, so each new
 * instance overwrites the ones from the previous instance.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.activity.baseActivity;

import java.util.Objects;

public class show_any_request {

    /**
     * Shared by all instances; holds whichever dialog was built last.
     */
    public static Dialog d;
    public static TextView ok;

    public show_any_request(final Context context) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_any_request);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView cancel = d.findViewById(R.id.cancel);
        ok = d.findViewById(R.id.ok);

        cancel.setOnClickListener(v -> {
            d.dismiss();
            baseActivity.setExit();
        });
        // The click casts the constructor's context to Activity, so a non-Activity context throws
        // ClassCastException here.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                ((Activity) context).finish();
            }
        });

        if (d.getWindow() != null)
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // The dialog is always built, but it is only shown when IsInBackground.isBackground()
        // returns false; otherwise this code never shows it.
        if (!IsInBackground.isBackground())
            d.show();
    }


}
