package com.quatalix.function;

import android.app.ActivityManager;

public class IsInBackground {

    // true when no screen of the app is in the foreground
    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        return myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
