/*
 * Shows a non-cancelable rating dialog without any button handlers. The yes and no buttons and the
 * rating bar are public static fields for a caller to wire after show() returns. Back presses and
 * outside touches cannot close the dialog, so it stays until some caller dismisses d.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quatalix.R;

public class show_rating {

    public static Dialog d;
    static public TextView dialog_yes, dialog_no;
    static public RatingBar ratingBar;

    public static void show(Context ctx) {
        d = new Dialog(ctx);
        d.setCancelable(false);
        d.getWindow();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.ratting_dialog);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_yes = d.findViewById(R.id.dialog_yes);
        dialog_no = d.findViewById(R.id.dialog_no);
        ratingBar = d.findViewById(R.id.rating);

        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        d.show();
    }
}
