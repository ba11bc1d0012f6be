/*
 * Shows a non-cancelable comment dialog and publishes its yes and no buttons and its text field in
 * static fields, so the caller wires the handlers and reads the typed text after show returns. No
 * handler is attached here, and back or an outside tap cannot close it, so the caller's handlers
 * must dismiss d.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quatalix.R;

public class show_comment {
    public static Dialog d;
    public static TextView dialog_yes;
    public static TextView dialog_no;
    public static EditText dialog_text;

    public static void show(Context context) {
        d = new Dialog(context);
        d.setCancelable(false);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.comment_dialog);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog_yes = d.findViewById(R.id.dialog_yes);
        dialog_no = d.findViewById(R.id.dialog_no);
        dialog_text=d.findViewById(R.id.commenttxt);

        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Shown without the background check the other dialogs use.
        d.show();
    }
}
