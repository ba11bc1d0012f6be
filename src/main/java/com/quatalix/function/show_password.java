/*
 * Shows a non-cancelable password dialog and wires only the no button, which dismisses it. The yes
 * button and text field are public static fields. After show() returns, a caller can attach the
 * confirm action and read the entered text through them.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quatalix.R;

import java.io.BufferedReader;

public class show_password {

    public static Dialog d;
    static public TextView dialog_yes;
    static public EditText dialog_text;
    public static BufferedReader reader;

    public static void show(Context ctx) {
        d = new Dialog(ctx);
        // Back presses and outside touches are disabled, so the dialog closes only through a
        // dismiss call such as the no button's.
        d.setCancelable(false);
        d.getWindow();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.pass_dialog);

        dialog_yes = d.findViewById(R.id.dialog_yes);
        TextView dialog_no = d.findViewById(R.id.dialog_no);
        dialog_text = d.findViewById(R.id.commenttxt);

        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();

    }
}
