/*
 * Constructing an instance builds and shows a dialog that offers to go to the login screen.
 * Confirming starts Login, adding link and param extras only when they are non-null. Cancelling
 * closes the dialog and, when back is true, moves to newHome. The dialog and ok button are static,
 * so each new instance replaces them.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.activity.Login;
import com.quatalix.activity.newHome;

import java.util.Objects;

import org.json.JSONArray;

public class show_not_login {
    public static Dialog d;
    public static TextView ok;

    public show_not_login(Context ctx, String link, boolean back, JSONArray param) {
        d = new Dialog(ctx);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_l);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView cancel = d.findViewById(R.id.cancel);
        ok = d.findViewById(R.id.ok);

        // ctx must be an Activity, because both buttons cast it to finish the current screen and
        // start the next one.
        ok.setOnClickListener(v -> {
            Intent login = new Intent(ctx, Login.class);
            if (link != null)
                login.putExtra("link", link);
            // param is passed as its JSON text, not as a JSONArray.
            if (param != null)
                login.putExtra("param", param.toString());
            ((Activity) ctx).finish();
            ((Activity) ctx).startActivity(login);
            d.dismiss();
        });

        cancel.setOnClickListener(v -> {
            d.dismiss();

            if (back) {
                Intent home = new Intent(ctx, newHome.class);
                ((Activity) ctx).finish();
                ((Activity) ctx).startActivity(home);
            }
        });

        if (d.getWindow() != null)
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // Nothing is shown while the app is in the background. A BadTokenException, thrown when
        // the context's window can no longer host a dialog, is swallowed so construction does not
        // crash.
        if (!IsInBackground.isBackground())
            try {
                d.show();
            } catch (WindowManager.BadTokenException ignored) {
            }
    }
}
