/*
 * Wraps a non-cancelable connection dialog tied to an Activity. The constructor builds it once;
 * show and dismiss can then be called repeatedly from any thread, because both post their work to
 * the UI thread. The public check view is left for the caller to attach a handler, while exit
 * finishes the Activity and ends the process. The context must be an Activity, or the casts throw
 * ClassCastException.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

public class show_connection {

    private final Context context;
    public TextView check;
    private Dialog d;


    public show_connection(Context c) {
        context = c;
        init();
    }

    private void init() {
        d = new Dialog(context);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_connection);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        check = d.findViewById(R.id.check);
        TextView exit = d.findViewById(R.id.exit);
        // finish is requested first, then System.exit terminates the whole process.
        exit.setOnClickListener(v -> {
            ((Activity) context).finish();
            System.exit(0);
            d.dismiss();
        });
        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
    }

    public void show() {
        ((Activity) context).runOnUiThread(() -> {
            // Nothing is shown while the Activity is finishing or the app is in the background,
            // and any exception from show is swallowed.
            if (!((Activity) context).isFinishing()) {
                try {
                    if (!IsInBackground.isBackground())
                        d.show();
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void dismiss() {
        ((Activity) context).runOnUiThread(() -> {
            // A dismiss requested while the app is in the background is skipped, so the dialog
            // stays up.
            if (!((Activity) context).isFinishing()) {
                try {
                    if (!IsInBackground.isBackground())
                        d.dismiss();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Returns false if the query throws.
     */
    public boolean isShowing() {
        try {
            return d.isShowing();
        } catch (Exception ignored) {
        }
        return false;
    }
}
