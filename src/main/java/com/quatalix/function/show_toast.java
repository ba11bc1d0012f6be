/*
 * Shows a custom toast-style dialog with a title, a message and a horizontal progress bar that
 * counts down until the dialog closes itself. Only one toast exists at a time: show dismisses the
 * previous dialog, stores the new one in static fields, and starts a thread that schedules the
 * countdown on the UI thread. The countdown reads the shared duration and progress bar, so each
 * new call replaces the timer of the one before it. The caller can set notLogin just before show
 * to get a longer toast with login and close buttons.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.activity.Login;

public class show_toast {
    /**
     * Shared by every call, so a timer from an earlier toast would dismiss whichever dialog this
     * field holds when it finishes.
     */
    public static Dialog d;
    public static TextView title;
    static TextView message;
    /**
     * One-shot flag read by the next show call, which resets it to false whatever its value was.
     */
    public static boolean notLogin = false;
    /**
     * Written by show and read by the countdown: 15000 ms for a login toast, 2000 ms otherwise.
     */
    private static long duration = 2000;
    static ProgressBar progressH;
    static Thread thread;
    static CountDownTimer timerC;

    public static void show(final Context context, String sTitle, String sMessage, int color) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(context);
        d.setCancelable(false);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.toast_dialog);
        LinearLayout loginLayout = (LinearLayout) d.findViewById(R.id.loginLayout);
        TextView login = (TextView) d.findViewById(R.id.login);
        TextView close = (TextView) d.findViewById(R.id.close);
        if (notLogin) {
            duration = 15000;
            loginLayout.setVisibility(View.VISIBLE);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Login.class);
                    d.dismiss();
                    ((Activity) context).startActivity(intent);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
        } else {
            duration = 2000;
        }
        notLogin = false;
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        title = (TextView) d.findViewById(R.id.title);
        title.setText(sTitle);
        message = (TextView) d.findViewById(R.id.message);
        // With color 5 the message is "text:colour", for example "Saved:#00FF00": the bar shows
        // "Saved" and separated[1] is parsed as the bar tint.
        final String[] separated = sMessage.split(":");
        if (color == 5) {
            message.setText(separated[0]);
        } else {
            message.setText(sMessage);
        }
        progressH = (ProgressBar) d.findViewById(R.id.progress_horizontal);
        // Context.getDrawable(int) and Drawable.setTint need API 21, so on older devices the
        // layout's default progress drawable is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (color == 1) {
                Drawable drawable = context.getDrawable(R.drawable.progress_color_red);
                progressH.setProgressDrawable(drawable);
            } else if (color == 2) {
                Drawable drawable = context.getDrawable(R.drawable.progress_color);
                progressH.setProgressDrawable(drawable);
            } else if (color == 3) {
                Drawable drawable = context.getDrawable(R.drawable.progress_color_blue);
                progressH.setProgressDrawable(drawable);
            } else if (color == 4) {
                Drawable drawable = context.getDrawable(R.drawable.progress_color_yellow);
                progressH.setProgressDrawable(drawable);
            } else if (color == 5) {
                Drawable drawable = context.getDrawable(R.drawable.progress_color_white);
                drawable.setTint(Color.parseColor(separated[1]));
                progressH.setProgressDrawable(drawable);
            }
        }
        // The dialog is not shown while the app is in the background, but the timer below still
        // starts; onFinish checks isShowing before dismissing.
        if (!IsInBackground.isBackground()) {
            try {
                d.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("toastError", "error");
            }
        }

        // Replaces the previous scheduling thread; the older timer itself is cancelled in
        // setTimer.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                setTimer(context);
            }
        });
        thread.start();
    }

    private static void setTimer(final Context context) {
        // Cancels the previous countdown so it cannot dismiss the new dialog early.
        if (timerC != null) {
            timerC.cancel();
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created inside runOnUiThread, so its callbacks run on the main thread, where
                // views may be touched; the cast requires context to be an Activity.
                timerC = new CountDownTimer(duration, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Maps the remaining time to the range 100 down to 0, for example 1000 ms
                        // left of 2000 gives 1000*100/2000 = 50.
                        progressH.setProgress((int) (millisUntilFinished * 100 / duration));
                    }

                    // Runs once the full duration has passed; the dialog may already be gone after
                    // a tap on login or close.
                    public void onFinish() {
                        if (d != null && d.isShowing()) {
                            try {
                                d.dismiss();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                };
                timerC.start();
            }
        });


    }
}
