/*
 * show builds a dialog from dialog_add_comment with no title, a transparent background, full
 * screen width and content height. It leaves the dialog and its views in static fields, which is
 * how the caller reaches them once show returns.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quatalix.R;

// The "add a comment" dialog (name, email, comment); the caller wires setComment and cancelComment.
public class add_comment {
    /**
     * Each show call overwrites these fields, so they point at the latest dialog only.
     */
    public static Dialog d;
    public static EditText name;
    public static EditText email;
    public static EditText comment;
    public static View setComment;
    public static View cancelComment;

    public static void show(Context context) {
        d = new Dialog(context);
        // Back presses and outside taps can't close it, so it closes only when code calls
        // d.dismiss.
        d.setCancelable(false);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_add_comment);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        name = d.findViewById(R.id.name);
        email = d.findViewById(R.id.email);
        comment = d.findViewById(R.id.comment);
        setComment = d.findViewById(R.id.setComment);
        cancelComment = d.findViewById(R.id.cancelComment);

        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        d.show();
    }
}
