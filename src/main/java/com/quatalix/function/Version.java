/*
 * Compares the installed app's version code with two server-supplied thresholds and reacts in one
 * of three ways, recording the outcome in STATUS. Below the obsolete threshold it saves the
 * thresholds and URL in SharedPref, opens the update screen and closes the caller. Below the
 * current threshold it saves the URL and current value and posts a notification that opens the
 * update URL. getVersionCode supplies the installed version that drives the choice.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.quatalix.R;
import com.quatalix.activity.update;

public class Version {
    /**
     * Keeps "notUpdate" when the installed version is above current, because no branch of
     * CheckVersion matches that case; otherwise the last call sets it to USELESS, UPDATE or OK.
     */
    public String STATUS = "notUpdate";
    public void CheckVersion(Context context,int current,int obsolete,String updateUrl){

        int ver = getVersionCode(context);
        // For example, with installed 5, obsolete 4 and current 7, this test fails and the next
        // one matches, so STATUS becomes UPDATE; with installed 3, the update screen is forced.
        if( ver < obsolete){
            STATUS = "USELESS";

            Intent intent = new Intent(context, update.class);
            // The values are written before the activity starts, so they are already stored when
            // the next screen runs.
            SharedPref.setDefaultsInt("current",current,context);
            SharedPref.setDefaultsInt("obsolete",obsolete,context);
            SharedPref.setDefaults("updateUrl",updateUrl,context);
            // The cast on the next line requires the context to be an Activity; any other context
            // throws ClassCastException after the update screen has been started.
            context.startActivity(intent);
            ((Activity)context).finish();

        }else if( ver < current){
            SharedPref.setDefaults("updateUrl",updateUrl,context);
            SharedPref.setDefaultsInt("current",current,context);
            STATUS = "UPDATE";

            PendingIntent pIntent;
            // Tapping the notification opens this URL with whatever app handles ACTION_VIEW for
            // it.
            Uri myUri =Uri. parse(updateUrl);

            Intent intent =  new Intent(Intent.ACTION_VIEW,myUri);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "my_channel_01";// The id of the channel.
                CharSequence name = "my";// The user-visible name of the channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);

                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated checks reuse one
                // PendingIntent and refresh its intent data.
                pIntent=PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Notification notification = new Notification.Builder(context)
                        .setContentTitle("نسخه جدید")
                        .setContentText("لطفا به روز رسانی کنید")
                        .setSmallIcon(R.drawable.name)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true).setChannelId(CHANNEL_ID).setSound(alarmSound).build();
                NotificationManager mNotificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Register the notification channel.
                if(mNotificationManager!=null){
                    // On API 26 and above a notification naming a channel is not shown unless that
                    // channel has been created first.
                    mNotificationManager.createNotificationChannel(mChannel);
                }
                if(mNotificationManager!=null) {

                    // The fixed id 1 makes each new update notification replace the previous one.
                    mNotificationManager.notify(1, notification);
                }



            }else{

                pIntent=PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                Uri alarmSound =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Notification noti = new Notification.Builder(context)
                        .setContentTitle("نسخه جدید")
                        .setContentText("لطفا به روز رسانی کنید")
                        .setSmallIcon(R.drawable.name)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setSound(alarmSound).build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if(notificationManager!=null) {
                    notificationManager.notify(1, noti);
                }

            }

        }else if( ver == current){
            // An installed version above current matches no branch, so STATUS keeps its earlier
            // value.
            STATUS = "OK";
        }
    }



    public static int getVersionCode(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Returned unchanged if the package lookup fails, so 0 is below any positive threshold and
        // forces the update screen.
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
