/*
 * Builds and shows a cancelable dialog that asks the user to turn on GPS, keeping the dialog and
 * its two buttons in public static fields so other code can reach them.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;

public class show_turn_gps {
    public static Dialog d;
    public static TextView dialog_yes,dialog_no;

    public static void show(final Context context) {
        // Each call builds a new dialog and overwrites d without dismissing one already open.
        d = new Dialog(context);
                d.setCancelable(true);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.setContentView(R.layout.dialog_turn_gps);
                d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog_yes=(TextView)d.findViewById(R.id.dialog_yes);
                dialog_no=(TextView)d.findViewById(R.id.dialog_no);

        // Only the "no" button gets a listener here; dialog_yes is left without one.
        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
                // The animation style is set after setContentView and before show so the window
                // opens with it.
                d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            d.show();


    }
}
