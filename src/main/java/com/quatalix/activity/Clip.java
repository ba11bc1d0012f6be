/*
 * Shows clips from the static picItems list one at a time, with a still preview loaded by Glide
 * and a VideoView for playback. The shared index position is moved by the previous and next
 * buttons, with wrap-around, and read by the play and download handlers. Play swaps the preview
 * for the video, and pause or completion resets the play icon. Download creates a timestamped file
 * under the public Downloads folder and then copies the clip's source into it on a background
 * thread. That thread reports back to the UI thread to hide both progress indicators.
 */
package com.quatalix.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;
import com.quatalix.item.OPTION;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class Clip extends baseActivity{

    /**
     * Static and shared by every instance of this screen, so whatever it holds when the screen
     * starts is what gets shown; an empty list leaves the preview blank and makes play do nothing.
     */
    public static List<OPTION> picItems = new ArrayList<>();
    /**
     * Index into picItems, kept in range by the wrap-around in the previous and next handlers.
     */
    public int position = 0;
    public static VideoView videoView;
    ImageView imageView,next,play,previous,close,download;
    ProgressBar progress;
    Custom_Progress custom_progress;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be applied before setContentView inflates the layout; any stored value
        // other than the five listed falls through to the red theme.
        if(SharedPref.getDefaults("theme",this).equals("blue")){
            setTheme(R.style.AppThemenormal);
        } else  if(SharedPref.getDefaults("theme",this).equals("green")){
            setTheme(R.style.AppThemeGreen);
        } else  if(SharedPref.getDefaults("theme",this).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        } else  if(SharedPref.getDefaults("theme",this).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        } else  if(SharedPref.getDefaults("theme",this).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        } else{
            setTheme(R.style.AppThemeRed);
        }

        setContentView(R.layout.activity_clip);

        next = (ImageView) findViewById(R.id.next);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        custom_progress = new Custom_Progress(Clip.this);
        previous = (ImageView) findViewById(R.id.previous);
        videoView = (VideoView) findViewById(R.id.videoView);

        imageView = (ImageView) findViewById(R.id.icon);
        download = (ImageView) findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.setVisibility(View.VISIBLE);
                custom_progress.show();
                String pathDownload = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString();

                String folderName = "/quatalix";
                File folder = new File(pathDownload + folderName);
                if (!folder.exists()) {
                    folder.mkdir();
                    folder.mkdirs();
                }

                // The millisecond timestamp gives each download its own name, of the form
                // clip<millis>.mp4, so repeated downloads of the same clip do not overwrite each
                // other.
                String pathFile = pathDownload + folderName + "/clip" + System.currentTimeMillis() + ".mp4";
                final File file = new File(pathFile);
                if (!file.exists()) {
                    try {
                        // If the empty file cannot be created, both progress indicators are hidden
                        // before returning so they do not stay on screen.
                        file.createNewFile();
                    } catch (IOException e) {
                        progress.setVisibility(View.GONE);
                        custom_progress.dismiss();
                        return;
                    }
                }

                // The copy runs off the main thread because Android rejects network access there;
                // position is read when the thread runs, and downloadFile posts its UI changes
                // back with runOnUiThread.
                new Thread(() -> downloadFile(picItems.get(position).getFile(), file)).start();
            }
        });
        title = (TextView) findViewById(R.id.title);

        RequestOptions option = new RequestOptions();

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setImageResource(R.drawable.ic_play);
                // Wraps backwards: with three clips, pressing previous at index 0 moves to index
                // 2.
                if (position > 0) {
                    position--;
                } else {
                    position = picItems.size() - 1;
                }
                // Playback is stopped and the still preview is shown again, so the view matches
                // the play icon that was just reset.
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                // The clip's file source is loaded as an image, with a second request for the same
                // source serving as its thumbnail.
                Glide.with(Clip.this)
                        .load(picItems.get(position).getFile())
                        .apply(option)
                        .thumbnail(Glide.with(Clip.this).load(picItems.get(position).getFile()))
                        .into(imageView);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setImageResource(R.drawable.ic_play);
                // Wraps forwards: with three clips, pressing next at index 2 moves back to 0.
                if (position < picItems.size() - 1) {
                    position++;
                } else {
                    position = 0;
                }
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                Glide.with(Clip.this)
                        .load(picItems.get(position).getFile())
                        .apply(option)
                        .thumbnail(Glide.with(Clip.this).load(picItems.get(position).getFile()))
                        .into(imageView);
            }
        });

        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This guard keeps get(position) from running on an empty list during startup.
        if (picItems.size() > 0) {

            Glide.with(Clip.this)
                    .load(picItems.get(position).getFile())
                    .apply(option)
                    .thumbnail(Glide.with(Clip.this).load(picItems.get(position).getFile()))
                    .into(imageView);

            title.setText(picItems.get(position).getTitle());
        }

        play = (ImageView) findViewById(R.id.play);
        // Toggles playback: when the video is idle it loads the current clip's URI, shows the
        // VideoView and starts it; when it is playing it pauses and shows the play icon.
        play.setOnClickListener(v -> {
            if (picItems.size() > 0) {
                if (!videoView.isPlaying()) {
                    play.setImageResource(R.drawable.ic_stop);
                    videoView.setVideoURI(Uri.parse(picItems.get(position).getFile()));
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.start();
                } else {
                    videoView.pause();
                    play.setImageResource(R.drawable.ic_play);
                }
            }
        });

        // Resets the icon when a clip ends, so the next tap takes the start branch of the play
        // handler.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play.setImageResource(R.drawable.ic_play);
            }
        });
    }

    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks the inherited hasClick flag for touches that no child view consumed.
        hasClick=true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before child views do, so hasClick is set even when
        // a button handles the event.
        hasClick=true;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs on a worker thread and streams the response body into destinationFile in 8192-byte
     * chunks until read returns -1; every path ends by hiding the progress indicators on the UI
     * thread.
     */
    private void downloadFile(String sourceURI, File destinationFile){
        try{
            // Open a connection to that URL.
            URL url = new URL(sourceURI);
            int len;

            URLConnection connection = url.openConnection();

            len = connection.getContentLength();

            DataInputStream in = new DataInputStream(url.openStream());

            // Output stream to write file
            DataOutputStream out = new DataOutputStream(new FileOutputStream(destinationFile));
            byte[] buffer = new byte[8192];
            int read;
            // The finally block closes both streams even when reading or writing throws, and the
            // exception still reaches the outer catch blocks.
            try {
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } finally {
                in.close();
                out.close();
            }

            // UI changes must run on the main thread, so the success path posts the hiding of both
            // indicators and the success toast there.
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                custom_progress.dismiss();
                show_toast.show(this, "کاربر گرامی!", "بارگزاری با موفقیت انجام شد.", 2);
            });

        } catch (FileNotFoundException e){
            // A bad URL, a missing destination or an HTTP error can each surface as this
            // exception; the indicators are hidden without showing a message.
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                custom_progress.dismiss();
            });
        } catch (IOException e) {
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                custom_progress.dismiss();
            });
        }
    }
}
