/*
 * Static show builds a cancelable delete dialog filling the screen, whose cancel button dismisses
 * it. The ok button and the message view are published in static fields, so the caller sets the
 * message text and the confirm action after show returns. It also stores the Utils instance for
 * the context in the static utils field. The dialog is shown whether or not the app is in the
 * background.
 */
package com.quatalix.function;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;

@SuppressLint("StaticFieldLeak")
public class show_delete_alarm {
    public static Dialog d;
    public static Utils utils;
    public static TextView cancel_btn, ok_btn, message_text;

    public static void show(Context context) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.getWindow();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.delete_dialog);
        // Unlike the other dialogs, both width and height use MATCH_PARENT.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ok_btn = d.findViewById(R.id.okbtn);
        cancel_btn = d.findViewById(R.id.cancelbtn);


        message_text = d.findViewById(R.id.message);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        utils = Utils.getInstance(context);

        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        d.show();
    }
}
