/*
 * Records a form element's voice answer into a cache file and hands it to UploadFile.UploadVoice.
 * A first tap asks CheckPermission for RECORD_AUDIO. If access is already granted, record() starts
 * MediaRecorder and the chronometer; if it is granted later, onGuarantee starts it through the
 * static waiting button. A tap while recording stops the chronometer, shows mainLin's first and
 * third child rows, hides the second, and calls sendToServer, which stops and releases the
 * recorder before uploading. isR, elapsed and mPlayer are static, so every instance shares one
 * recording state.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.Log;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.UploadFile;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.TASK;

import java.io.File;
import java.io.IOException;

// The record button of a voice form element (Custom_Voice): a tap starts recording from the microphone (after the
// RECORD_AUDIO permission), a second tap (or 130 s) stops it, shows Custom_Voice's play/delete views and uploads the
// recording (UploadFile.UploadVoice → v1/form/upload_file), whose file name Custom_Voice keeps as the value.
public class Custom_AudioButton extends AppCompatImageView implements PermissionCallback {
    /**
     * Reset to 0 each time a recording starts.
     */
    public static int elapsed;
    public static boolean isR;
    public static MediaPlayer mPlayer;
    /**
     * Holds the button that last asked for the permission; onGuarantee records through this field,
     * not through the instance it is called on.
     */
    private static Custom_AudioButton waiting;
    Chronometer chronometer;
    LinearLayout mainLin;
    private final Context context;
    private final FormBuilder fb;
    private final TASK obj;
    private final Custom_Voice customVoice;
    private MediaRecorder mRecorder;
    private String mFileName;

    public Custom_AudioButton(Context context, String type, Chronometer chronometer, FormBuilder fb, TASK obj, LinearLayout mainLin, Custom_Voice customVoice) {
        super(context);
        this.context = context;
        this.chronometer = chronometer;
        this.fb = fb;
        this.obj = obj;
        this.mainLin = mainLin;
        this.customVoice = customVoice;
        // There is one file per form element in the cache dir, so recording again for the same
        // element overwrites the previous take.
        mFileName = new File(context.getCacheDir(), "voice_" + obj.getForm_element_id() + ".mp4").getAbsolutePath();
        setContentDescription("ضبط صدا");
        setImageResource(R.drawable.ic_record);
        setOnClickListener(v -> {
            // Both checks are needed because isR is static: it may be true while this button's own
            // recorder is null, and then the tap starts a new recording instead.
            if (isR && mRecorder != null) {
                chronometer.stop();
                setImageResource(R.drawable.ic_record);
                ((LinearLayout) mainLin.getChildAt(0)).setVisibility(VISIBLE);
                ((LinearLayout) mainLin.getChildAt(1)).setVisibility(GONE);
                ((LinearLayout) mainLin.getChildAt(2)).setVisibility(VISIBLE);
                sendToServer();
                isR = false;
            } else {
                // CheckPermission's static fields carry this element's context across the
                // permission request.
                CheckPermission.type1 = type;
                CheckPermission.chronometer1 = chronometer;
                CheckPermission.fb = fb;
                CheckPermission.obj = obj;
                waiting = this;
                // When permission() returns true, recording starts here at once; a later grant
                // comes back through onGuarantee.
                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.RECORD_AUDIO, "میکروفون", R.drawable.permission_ic_micro_phone, "برای ضبط صدا، به این دسترسی نیاز دارید.", Integer.parseInt(obj.getForm_element_id())), 16))
                    record(new CustomAudioButtonRecordTickListener(this));
            }
        });
    }

    private void record(Chronometer.OnChronometerTickListener listener) {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFileName);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e("record", e.toString());
            return;
        }
        isR = true;
        elapsed = 0;
        setImageResource(R.drawable.ic_stop);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(listener);
        chronometer.start();
    }

    public String getmFileName() {
        return mFileName;
    }

    public void sendToServer() {
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example on an immediate stop. The error is logged, and the recorder is still
            // released and the file uploaded.
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("record", e.toString());
        }
        mRecorder.release();
        mRecorder = null;
        fb.getProgressDialog().show();
        UploadFile.UploadVoice(context, obj.getForm_id(), new File(mFileName), mainLin, obj, fb, mainLin, customVoice);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onClose() {
    }

    // The permission was granted from CheckPermission's dialog: start the recording the user asked for.
    @Override
    public boolean onGuarantee(String permission, int requestCode) {
        if (waiting != null)
            waiting.record(new CustomAudioButtonGuaranteeRecordTickListener(waiting));
        return true;
    }

    @Override
    public boolean onDeny(String permission, int requestCode) {
        return false;
    }
}
