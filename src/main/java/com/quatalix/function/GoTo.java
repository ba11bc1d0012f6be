/*
 * Starts outside apps from a Context. It either shares plain text through the system chooser or
 * opens a URL in a browser while leaving this app's own activities out of the choice. Both methods
 * build intents and call startActivity at once, returning nothing.
 */
package com.quatalix.function;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoTo {
    public static void shareText(Context ctx, String text) {

        // ctx should be an Activity, since starting an activity from another kind of context needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        ctx.startActivity(Intent.createChooser(sendIntent, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc"));
    }

    public static void ShowBrowsersExceptMyApp(Context ctx, String url){
        List<Intent> targetShareIntents=new ArrayList<>();
        Intent shareIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent chooserIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));

        // Flags 0 returns each activity able to view the URL, including this app's own.
        List<ResolveInfo> resInfos = ctx.getPackageManager().queryIntentActivities(shareIntent, 0);
        if(!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                Log.e("packageName", packageName);
                // The match is a substring test on the lowercased package name, so every package
                // containing com.quatalix is dropped.
                if (!packageName.toLowerCase().contains("com.quatalix")) {//exclude your application from the list
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
            if (targetShareIntents.size() != 0) {
                // The first intent becomes the chooser's main target and the rest go into
                // EXTRA_INITIAL_INTENTS. remove(0) keeps it from being listed twice: with three
                // browsers, one is the target and two are extras.
                Intent chooserIntent1 = Intent.createChooser(targetShareIntents.remove(0), "\u0645\u0631\u0648\u0631\u06af\u0631 \u062e\u0648\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f : ");
                chooserIntent1.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                ctx.startActivity(chooserIntent1);
            } else {
                // Reached when every handler was this app's own; nothing is shown to the user.
                Log.e("Error", "No Apps can perform your task");
            }
        }
        else {
            // Reached when no app can view the URL at all, so a toast is shown through show_toast.
            show_toast.show(ctx, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", "\u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u06cc \u0628\u0631\u0627\u06cc \u0627\u062c\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0627\u0645\u06a9\u0627\u0646 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.", 1);
        }
    }
}
