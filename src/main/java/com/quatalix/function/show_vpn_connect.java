/*
 * Wraps a dialog that the user cannot cancel, shown when a VPN connection is found, with a check
 * button that recreates the activity and an exit button that ends the app. The dialog is built
 * once in the constructor; show and dismiss post to the UI thread, so they can be called from any
 * thread. They do nothing while the activity is finishing or the app is in the background.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

public class show_vpn_connect {
    private Dialog d;
    public TextView check;
    private final Context context;

    public show_vpn_connect(final Context context) {
        this.context = context;
        init();
    }

    private void init() {
        d = new Dialog(context);
        TextView exit;
        // Neither back nor an outside tap closes it, so the user has to press check or exit.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_vpn_connect);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        check = d.findViewById(R.id.check);
        exit = d.findViewById(R.id.exit);

        // Recreating the activity runs its startup again, which lets the VPN check run a second
        // time.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).recreate();
            }
        });

        // finish ends the activity and System.exit(0) then ends the whole process.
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
            // Skips showing on a finishing activity, which could throw a BadTokenException; any
            // exception inside is swallowed.
            if (!((Activity) context).isFinishing()) {
                try {
                    if (!IsInBackground.isBackground()) {
                        d.show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Like show, it is posted to the UI thread, so the dialog may still be visible for a moment
     * after this returns.
     */
    public void dismiss() {
        ((Activity) context).runOnUiThread(() -> {
            if (!((Activity) context).isFinishing()) {
                try {
                    if (!IsInBackground.isBackground()) {
                        d.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Reports false rather than throwing if the call fails.
     */
    public boolean isShowing() {
        try {
            return d.isShowing();
        } catch (Exception e) {
            return false;
        }
    }
}
