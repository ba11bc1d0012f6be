/*
 * Shows a full-screen dialog that steps through a TASK's options as thumbnails and plays the
 * chosen option's file in a VideoView. show() looks up every view and attaches every listener. The
 * static position selects the option to load; the previous and next buttons change it, wrapping at
 * the ends, and it keeps its value between calls. Once a video is prepared, MyAsync reads the
 * playback position on a background thread and puts a percentage into the progress bar until the
 * dialog closes or progress reaches 100. The dialog and most views are static, so each show() call
 * replaces the ones set by an earlier call.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterSlider;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Objects;

public class show_video {
    private static Dialog d;
    /**
     * Index of the option whose file is shown. Because it is static it keeps its value across
     * dialogs, and show() resets it to 0 when it is past the end of the list.
     */
    public static int position = 0;
    public static VideoView videoView;
    public static ImageView play, imageView, forward, replay, nextV, previousV;
    private ImageView previous, next;
    private TextView cancel;
    private static RecyclerView recyclerView;
    private static LazyAdapterSlider adapter;
    private static RelativeLayout layout;
    ProgressBar progressBar;
    /**
     * Set to true on a progress update and set back to false one second later by delayToSetTime(),
     * or right away by a 10-second seek.
     */
    boolean isWorked = false;
    /**
     * Video length in milliseconds, read when the player is prepared. MyAsync runs only while it
     * is above zero and divides by it.
     */
    int duration = 0;
    int current = 0;

    /**
     * Builds and wires the dialog for one task. Its listeners read the task's option list each
     * time they fire, so they always use the current position.
     */
    public void show(final Context context, final TASK text) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_video);
        d.getWindow().setLayout
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView = (VideoView) d.findViewById(R.id.video);
        play = (ImageView) d.findViewById(R.id.play);
        imageView = (ImageView) d.findViewById(R.id.icon);
        recyclerView = (RecyclerView) d.findViewById(R.id.videoRecycler);
        recyclerView.setVisibility(View.GONE);
        layout = (RelativeLayout) d.findViewById(R.id.rel);
        final RequestOptions requestOptions = new RequestOptions();
        progressBar = (ProgressBar) d.findViewById(R.id.hProgress);
        next = (ImageView) d.findViewById(R.id.next);
        previous = (ImageView) d.findViewById(R.id.back);
        previousV = (ImageView) d.findViewById(R.id.prevV);
        nextV = (ImageView) d.findViewById(R.id.nextV);
        forward = (ImageView) d.findViewById(R.id.forward_10);
        replay = (ImageView) d.findViewById(R.id.back_10);
        cancel = (TextView) d.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                play.setImageResource(R.drawable.ic_play);
                // Steps back and wraps to the last option: with 3 options, position 0 becomes 2.
                // The video is then hidden and the thumbnail for the new option is loaded.
                if (position > 0) {
                    position--;
                } else {
                    position = text.getOptions().size() - 1;
                }
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(text.getOptions().get(position)
                        .getFile()).apply(requestOptions).thumbnail(Glide.with(context)
                        .load(text.getOptions().get(position).getFile())).into(imageView);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setImageResource(R.drawable.ic_play);
                // Steps forward and wraps to the first option: with 3 options, position 2 becomes
                // 0.
                if (position < text.getOptions().size() - 1) {
                    position++;
                } else {
                    position = 0;
                }
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(text.getOptions().get(position)
                        .getFile()).apply(requestOptions).thumbnail(Glide.with(context)
                        .load(text.getOptions().get(position).getFile())).into(imageView);
            }
        });
        // The extra arrows reuse the previous and next handlers by simulating a click on them.
        previousV.setOnClickListener(v -> previous.performClick());
        replay.setOnClickListener(v -> {
            videoView.pause();
            // Seeks back 10 seconds only when more than 10 seconds have played. Otherwise the
            // position is left alone and playback restarts from where it was.
            if (videoView.getCurrentPosition() - 10000 > 0) {
                videoView.seekTo(videoView.getCurrentPosition() - 10000);
                isWorked = false;
            }
            imageView.setImageResource(R.drawable.ic_play);
            videoView.start();
            imageView.setImageResource(R.drawable.ic_stop);
        });
        forward.setOnClickListener(v -> {
            videoView.pause();
            // Seeks forward only when the jump would land before the end of the video.
            if (videoView.getCurrentPosition() + 10000 < videoView.getDuration()) {
                videoView.seekTo(videoView.getCurrentPosition() + 10000);
                isWorked = false;
            }
            imageView.setImageResource(R.drawable.ic_play);
            videoView.start();
            imageView.setImageResource(R.drawable.ic_stop);
        });
        nextV.setOnClickListener(v -> next.performClick());
        MediaController mediaController = new MediaController(context);
        videoView.setMediaController(mediaController);
        // A position left over from a task with more options is reset, so get(position) below
        // stays inside the list.
        if (position >= text.getOptions().size()) {
            position = 0;
        }
        if (text.getOptions().size() > 0) {
            videoView.setVideoURI(Uri.parse(text.getOptions().get(position).getFile()));
        }
        // When the video is prepared, the length is stored before MyAsync starts, because its loop
        // exits at once while duration is 0.
        videoView.setOnPreparedListener(mp -> {
            mp.setVolume(100, 100);
            duration = videoView.getDuration();
            new MyAsync().execute();
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> play.setImageResource(R.drawable.ic_play));
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        videoView.setOnErrorListener((mp, what, extra) -> {
            show_toast.show(context, "کاربر گرامی!", "پخش این ویدئو امکان پذیر نمی باشد.", 1);
            return true;
        });
        play = (ImageView) d.findViewById(R.id.play);
        if (text.getOptions().size() > 0) {
            Glide.with(context).load(text.getOptions().get(position)
                    .getFile()).apply(requestOptions).thumbnail(Glide.with(context)
                    .load(text.getOptions().get(position).getFile())).into(imageView);
        }
        play.setOnClickListener(v -> {
            if (text.getOptions().size() > 0) {
                if (!videoView.isPlaying()) {
                    play.setImageResource(R.drawable.ic_stop);
                    // After previous or next the video is hidden, so the URI for the new position
                    // is set before the video is shown again.
                    if (videoView.getVisibility() != View.VISIBLE) {
                        videoView.setVideoURI(Uri.parse(text.getOptions().get(position).getFile()));
                    }
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.start();
                } else {
                    videoView.pause();
                    play.setImageResource(R.drawable.ic_play);
                }
            }
        });
        // Tapping the video toggles between pause and resume and shows the play button only while
        // paused.
        videoView.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                play.setVisibility(View.VISIBLE);
            } else {
                videoView.resume();
                play.setVisibility(View.GONE);
            }
        });
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        List<OPTION> list = text.getOptions();
        // The first option is marked as selected before the slider adapter is built. The dialog is
        // shown only when the list has options and IsInBackground.isBackground() returns false.
        if (list.size() > 0) {
            list.get(0).setSelect(true);
            adapter = new LazyAdapterSlider(list, context, layout, text.getForm_id(), false);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (!IsInBackground.isBackground()) {
                if (!d.isShowing()) {
                    d.show();
                }
            }
        }
    }


    /**
     * Sets isWorked back to false one second after this call, on the thread that calls it.
     */
    public void delayToSetTime() {
        new Handler().postDelayed(() -> isWorked = false, 1000);
    }

    /**
     * Background loop that reports playback progress as a percentage of the video's duration.
     */
    private class MyAsync extends AsyncTask<Void, Integer, Void> {
        /**
         * Keeps the dialog that was open when the task was created, so a later show() that
         * replaces d does not change which dialog this loop watches.
         */
        private final Dialog dialog = d;

        @Override
        protected Void doInBackground(Void... Void) {
            // Runs while that dialog is showing. Exceptions inside an iteration are printed and
            // the loop continues.
            while (dialog.isShowing() && duration > 0) {
                try {
                    current = videoView.getCurrentPosition();
                    System.out.println("duration - " + duration + " current- " + current);
                    try {
                        // Integer percentage: 50000 ms played of 200000 ms gives 50000 * 100 /
                        // 200000 = 25. The loop stops once the bar shows 100 or more.
                        publishProgress(current * 100 / duration);
                        if (progressBar.getProgress() >= 100) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (progressBar.getProgress() > 100) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            System.out.println(values[0]);
            progressBar.setProgress(values[0]);
            if (!isWorked) {
                isWorked = true;
                delayToSetTime();
            }
        }
    }

    /**
     * Reads the content length, allocates a buffer of exactly that size, fills it with readFully,
     * then writes it to the file at `directory`. Any IOException is caught and ignored.
     */
    private static void downloadFile(String fileUrl, File directory) {
        try {
            URL url = new URL(fileUrl);
            int length = url.openConnection().getContentLength();
            DataInputStream dis = new DataInputStream(url.openStream());

            byte[] fileData = new byte[length];
            dis.readFully(fileData);
            dis.close();
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(directory));
            fos.write(fileData);
            fos.flush();
            fos.close();
        } catch (IOException mue) {
        }
    }

}
