/*
 * Shows a dialog offering an app update as soon as the object is constructed, with buttons to open
 * a web page, exit the activity or just close the dialog.
 */
package com.quatalix.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.R;

import java.util.Objects;

public class show_update {
    /**
     * Static, so every instance shares it, and a newer instance replaces the dialog the lambdas
     * below dismiss.
     */
    private static Dialog d;

    @SuppressLint("SetTextI18n")
    public show_update(final Context context) {
        d = new Dialog(context);
                TextView update, exit;
                ImageView close;
                d.setCancelable(true);
                d.setCanceledOnTouchOutside(true);
                // requireNonNull throws at once if the dialog has no window instead of failing
                // later on setLayout.
                Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.setContentView(R.layout.dialog_update);
                d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                update = d.findViewById(R.id.update);
                exit = d.findViewById(R.id.exit);
                close = d.findViewById(R.id.close);
                close.setOnClickListener(v -> d.dismiss());
        // Finishes the calling activity, so context must be an Activity.
        exit.setOnClickListener(v -> {
            ((Activity) context).finish();
            d.dismiss();
        });
        // Opens the page with ACTION_VIEW only if some installed app can handle it; otherwise a
        // red toast (color 1) is shown. The dialog is dismissed either way.
        update.setOnClickListener(v -> {
            Uri webpage = Uri.parse("http://portal.example/qapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
            }
            d.dismiss();
        });
        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        d.show();
    }
}
