/*
 * Builds a horizontal row for recording a voice note and playing it back: a delete button, a
 * record button, an inflated play button with a circular progress ring, a chronometer and a hidden
 * text view holding the uploaded file name. Playback uses the static MediaPlayer on
 * Custom_AudioButton, so all instances share one player and starting playback releases whatever it
 * held. Play taps first pass permission checks through CheckPermission, which take the element id.
 * When a permission is granted, onGuarantee finds the play button under that code in a static map
 * and clicks it again. setParam switches the row to its recorded state, and setName records the
 * uploaded file name.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.show_toast;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.TASK;

import java.io.IOException;
import java.util.HashMap;

public class Custom_Voice extends LinearLayout implements PermissionCallback {

    /**
     * Static map from form element id to play button, shared by every instance, so a permission
     * callback can reach the right button whichever instance receives it.
     */
    static private HashMap<String, ImageView> hashes = new HashMap<>();
    /**
     * When true, tapping play only shows a toast instead of playing; it starts false.
     */
    boolean isR = false;
    Custom_Chronometer chronometer;
    /**
     * True means the next play tap starts playback; it flips after each tap and again when
     * playback completes.
     */
    boolean mStartPlaying = true;
    ImageView play;
    TextView textView;
    Custom_AudioButton record;
    CircularProgressView progressView;
    public LinearLayout voice_lin = this;
    private FormBuilder fb;
    /**
     * Static, so each new instance overwrites it.
     */
    private static Context context;
    private String fileName;

    public Custom_Voice(Context context, TASK obj, FormBuilder fb) {
        super(context);
        this.fb = fb;
        Custom_Voice.context = context;
        this.fileName = null;
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chronometer = new Custom_Chronometer(context, obj);
        record = new Custom_AudioButton(context, "record", chronometer, fb, obj, this,this);
        LinearLayout delete_layout;
        ImageView delete_voice = new ImageView(context);
        LayoutParams delete_lp = new LayoutParams(55, 55);
        delete_lp.gravity = Gravity.CENTER_VERTICAL;
        delete_voice.setImageResource(R.drawable.ic_trash_white);
        delete_voice.setContentDescription("حذف");
        delete_voice.setPadding(10, 10, 10, 10);
        delete_voice.setBackgroundResource(R.drawable.circle_red);
        delete_voice.setLayoutParams(delete_lp);
        delete_voice.setPadding(10, 10, 10, 10);
        LayoutParams dparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dparams.gravity = Gravity.CENTER_HORIZONTAL;
        LayoutParams lyDParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lyDParams.gravity = Gravity.CENTER_VERTICAL;
        lyDParams.setMargins(40, 0, 40, 0);
        delete_layout = new LinearLayout(context);
        delete_layout.setOrientation(LinearLayout.VERTICAL);
        delete_layout.setLayoutParams(lyDParams);
        delete_layout.addView(delete_voice);
        // Child order matters: setParam treats child 0 as delete_layout, 1 as mic_layout and 2 as
        // play_voice, so these addViews must stay in this order.
        this.addView(delete_layout);
        delete_layout.setVisibility(GONE);
        LinearLayout mic_layout = new LinearLayout(context);
        mic_layout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View play_voice = inflater.inflate(R.layout.item_play, null, false);
        play = play_voice.findViewById(R.id.play);
        // Registered under the element id so onGuarantee can re-click this button after a
        // permission is granted.
        hashes.put(obj.getForm_element_id(), play);
        progressView = play_voice.findViewById(R.id.progressBar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isR) {
                    CheckPermission.fb = fb;
                    CheckPermission.obj = obj;
                    // On Android 13 and later, playback runs when CheckPermission passes for the
                    // microphone and WRITE_EXTERNAL_STORAGE reports not granted. Otherwise, if
                    // RECORD_AUDIO is granted, the all-files-access settings screen for this
                    // package opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The element id is parsed as an integer, so it must be numeric;
                        // onGuarantee looks buttons up by String.valueOf of the code it receives,
                        // matching the keys in hashes.
                        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.RECORD_AUDIO, "میکروفون", R.drawable.permission_ic_micro_phone, "برای ضبط صدا، به این دسترسی نیاز دارید.", Integer.parseInt(obj.getForm_element_id())),31)
                                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            onPlay(mStartPlaying);
                            if (mStartPlaying) {
                                play.setImageResource(R.drawable.ic_stop);
                            } else {
                                chronometer.stop();
                                play.setImageResource(R.drawable.ic_play);
                            }
                            mStartPlaying = !mStartPlaying;
                        }else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The result returns to the hosting activity with request code 2296.
                            intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                            ((Activity) context).startActivityForResult(intent, 2296);
                        }
                    } else {
                        // Below Android 13, read storage, write storage and microphone must all
                        // pass; && short-circuits, so a later permission is checked only after the
                        // earlier ones pass.
                        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "حافظه", R.drawable.permission_ic_storage, "برای ضبط صدا، به این دسترسی نیاز دارید.", Integer.parseInt(obj.getForm_element_id())), 31) && CheckPermission.permission(context, new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "ثبت در حافظه", R.drawable.permission_ic_storage, "برای ذخیره فایل ضبط شده، به این دسترسی نیاز دارید.", Integer.parseInt(obj.getForm_element_id())), 31) &&
                                CheckPermission.permission(context, new PermissionItem(Manifest.permission.RECORD_AUDIO, "میکروفون", R.drawable.permission_ic_micro_phone, "برای ضبط صدا، به این دسترسی نیاز دارید.", Integer.parseInt(obj.getForm_element_id())), 31)) {
                               // Toggles playback: a start shows the stop icon, and a stop halts
                               // the chronometer and restores the play icon.
                               onPlay(mStartPlaying);
                               if (mStartPlaying) {
                                   play.setImageResource(R.drawable.ic_stop);
                               } else {
                                   chronometer.stop();
                                   play.setImageResource(R.drawable.ic_play);
                               }
                               mStartPlaying = !mStartPlaying;
                           }
                    }
                }else{
                    // Shown whenever isR is set, without any permission check.
                    show_toast.show(context,"کاربر گرامی!", "امکان پخش صدا وجود ندارد.", 1);
                }
            }
        });
        LayoutParams play_lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        play_lParams.gravity = Gravity.CENTER_HORIZONTAL;
        play_voice.setLayoutParams(play_lParams);
        LinearLayout.LayoutParams play_text_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        play_text_Params.gravity = Gravity.CENTER_HORIZONTAL;
        TextView text_play = new TextView(context);
        text_play.setText("پخش صدا");
        text_play.setTextSize(13);
        text_play.setLayoutParams(play_text_Params);
        LinearLayout replay_lin = new LinearLayout(context);
        replay_lin.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams record_text_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        record_text_Params.gravity = Gravity.CENTER_HORIZONTAL;
        TextView record_text = new TextView(context);
        record_text.setText("ارسال صدا");
        record_text.setTextSize(13);
        record_text.setLayoutParams(record_text_Params);
        LinearLayout.LayoutParams record_btn_params = new LinearLayout.LayoutParams(130, 130);
        record_btn_params.setMargins(10, 10, 10, 10);
        record.setPadding(30, 30, 30, 30);
        record.setLayoutParams(record_btn_params);
        mic_layout.addView(record);
        this.addView(mic_layout);
        this.addView(play_voice);
        play_voice.setVisibility(GONE);
        // The chronometer becomes child 3 and the name text view child 4.
        LayoutParams c = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        c.gravity = Gravity.CENTER;
        chronometer.setLayoutParams(c);
        this.addView(chronometer);
        textView = new TextView(context);
        textView.setVisibility(GONE);
        this.addView(textView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.setBackgroundResource(R.drawable.onesharp);
        LayoutParams lins = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lins.setMargins(50, 10, 20, 0);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Forces left-to-right order so the children keep the same left-to-right order in
        // right-to-left locales.
        this.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        this.setLayoutParams(lins);
        this.setTag(obj.getForm_element_id());
        delete_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the base makes the chronometer read zero, and the row returns to its
                // recording state: delete hidden, record shown, play hidden.
                chronometer.setBase(SystemClock.elapsedRealtime());
                delete_layout.setVisibility(GONE);
                mic_layout.setVisibility(VISIBLE);
                play_voice.setVisibility(GONE);
            }
        });
    }

    /**
     * Stores and displays the uploaded name, then dismisses the form builder's progress dialog, so
     * that dialog must exist when this is called.
     */
    public void setName(String fileName) {
        this.fileName = fileName;
        textView.setText(fileName);
        fb.getProgressDialog().dismiss();
        show_toast.show(fb.getContext(), "کاربر گرامی!", "با موفقیت ارسال شد.", 2);

    }

    /**
     * Null until setName has been called.
     */
    public String getName() {
        return fileName;
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Releases any player already held in the shared static field before creating a new one, so
     * two instances never play at once. prepare() runs synchronously, and an IOException only
     * restores the play icon.
     */
    private void startPlaying() {
        if (Custom_AudioButton.mPlayer != null) {
            Custom_AudioButton.mPlayer.release();
            Custom_AudioButton.mPlayer = null;
        }
        Custom_AudioButton.mPlayer = new MediaPlayer();
        try {
            Custom_AudioButton.mPlayer.setDataSource(record.getmFileName());
            Custom_AudioButton.mPlayer.prepare();
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Progress is elapsed time over the clip length, e.g. 2500 ms of a 10000 ms
                    // clip gives 25 percent and a 90-degree sweep.
                    double duration = Custom_AudioButton.mPlayer.getDuration();
                    double current = (int) (SystemClock.elapsedRealtime() - chronometer.getBase());
                    double p = (current / duration) * 100;
                    p = (int) p;
                    progressView.setProgressColor(Color.rgb(255, 0, 0));
                    progressView.setProgress((int) p, (int) ((360 * p) / 100), null);
                }
            });
            Custom_AudioButton.mPlayer.start();
            chronometer.start();
            // Flipping the flag here undoes the flip made on the start tap, so the next tap starts
            // playback again.
            Custom_AudioButton.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    chronometer.stop();
                    play.setImageResource(R.drawable.ic_play);
                    mStartPlaying = !mStartPlaying;
                }
            });
        } catch (IOException e) {
            play.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Assumes the shared player is non-null, which holds when this follows a successful
     * startPlaying.
     */
    private void stopPlaying() {
        Custom_AudioButton.mPlayer.release();
        Custom_AudioButton.mPlayer = null;
        chronometer.stop();
    }

    /**
     * Shows the delete button, hides the record button and shows the play button; children 0 and 1
     * must be LinearLayouts for the casts.
     */
    public void setParam() {
        View v = this.getChildAt(0);
        ((LinearLayout) v).setVisibility(VISIBLE);
        v = this.getChildAt(1);
        ((LinearLayout) v).setVisibility(GONE);
        v = this.getChildAt(2);
        v.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Clicking the registered play button re-runs its handler, whose permission check now passes,
     * so playback resumes without a second tap from the user.
     */
    @Override
    public boolean onGuarantee(String permission, int requestCode) {
        if(hashes.get(String.valueOf(requestCode)) != null)
            hashes.get(String.valueOf(requestCode)).performClick();
        return true;
    }

    /**
     * A denial does nothing here.
     */
    @Override
    public boolean onDeny(String permission, int requestCode) {
        return false;
    }
}
