/*
 * A progress dialog that shows, dismisses or cancels only while the app process reports foreground
 * importance, and ignores any exception from these calls. show() also needs
 * IsInBackground.isBackground() to be false. The constructor sets a fixed message and makes the
 * dialog cancelable and not indeterminate.
 */
package com.quatalix.custom_view;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;

import com.quatalix.function.IsInBackground;

public class Custom_Progress  extends ProgressDialog {
    public Custom_Progress(Context context) {
        super(context);
        setMessage("\u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f ...");
        setCancelable(true);
        setIndeterminate(false);
    }

    @Override
    public void dismiss() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        // check is true whenever the process is not in the foreground, and then the call does
        // nothing.
        boolean check = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if(!check)
            if (isShowing())
                try {
                    super.dismiss();
                }catch (Exception ex){}
    }

    @Override
    public void cancel() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        boolean check = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Cancelling is also skipped outside the foreground, and exceptions are swallowed.
        if(!check)
            try{super.cancel();}catch (Exception ex){}
    }

    @Override
    public void show() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        boolean check = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if(!check){
            // A second background test, in addition to the importance test above, must also pass
            // before the dialog appears.
            if(!IsInBackground.isBackground())
                try{super.show();}catch (Exception ex){}
        }
    }

}
