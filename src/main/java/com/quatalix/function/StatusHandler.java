package com.quatalix.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.quatalix.R;
import com.quatalix.activity.Splash;

// Reads the "status" of a server reply: true when the caller may go on (8 = success; 200 = the callers' own "OK").
// Otherwise it does what the status asks: 2 log in again, -2/-3 get a new app token, 3 session over (back to Splash),
// 26 show the server's message; any other status shows the message when isShowMessage is set.
public class StatusHandler {

    public static boolean Status(Context context, View view, int status, boolean isShowMessage, String message) {
        switch (status) {
            case 8:
            case 200:
                return true;
            case 2:
                new setLogin().Connect(context, 0);
                break;
            case -2:
            case -3:
                new setToken().Connect(context, 0);
                break;
            case 3:
                SharedPref.setDefaults("cas_id", null, context);
                SharedPref.setDefaults("name", "", context);
                SharedPref.setDefaults("family", "", context);
                SharedPref.setDefaults("username", "", context);
                SharedPref.setDefaults("userCash", "", context);
                SharedPref.setDefaults("save_pic", "", context);
                SharedPref.setDefaults("isOnce", "f", context);
                Intent intent = new Intent(context, Splash.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                break;
            case 26:
                showMessage(context, view, message);
                break;
            default:
                if (isShowMessage)
                    showMessage(context, view, message);
                break;
        }
        return false;
    }

    private static void showMessage(Context context, View view, String message) {
        if (message == null || message.equals(""))
            message = context.getResources().getString(R.string.error);
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
