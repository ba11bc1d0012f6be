package com.quatalix.function;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.webkit.WebView;

import com.quatalix.R;

import java.util.HashMap;
import java.util.Map;

// Started by the home-screen widget (MyWidget) with startForegroundService: it shows its notification, as Android
// requires of such a service, and ends.
public class MyService extends Service {

    private static final String CHANNEL_ID = "quatalix_service";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle(getString(R.string.app_name))
                .setContentText("به روز رسانی")
                .setSmallIcon(R.drawable.name)
                .build();
        startForeground(1, notification);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Shows the page at url in web with the user's session (run again by setLogin/setToken, code 132, after a new login).
    public void connect(Context context, WebView web, String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", SharedPref.getDefaults("token", context));
        headers.put("cas_id", SharedPref.getDefaults("cas_id", context));
        web.loadUrl(url, headers);
    }
}
