/*
 * Plays an RTSP video stream in a SurfaceView. onCreate applies the stored theme, reads the "link"
 * extra into rtspUrl and registers this activity as the holder's callback. Playback starts only
 * once surfaceCreated reports a drawing surface, and surfaceDestroyed releases the player. Touches
 * mark baseActivity.hasClick.
 */
package com.quatalix.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.quatalix.R;
import com.quatalix.function.Log;
import com.quatalix.function.SharedPref;

public class show_camera extends baseActivity implements SurfaceHolder.Callback  {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    String URL_TO_STREAM1 = "";
    /**
     * Replaced in onCreate by the "link" extra, or by an empty string when the intent carries no
     * extras.
     */
    private String rtspUrl = "rtsp://192.168.200.152:554/tlJwpbo6_channel=1_stream=0.sdp?real_stream";
    int id = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPref.getDefaults("theme",this).equals("blue")){
            setTheme(R.style.AppThemenormal);
        }else if (SharedPref.getDefaults("theme",this).equals("green")){
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme",this).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme",this).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme",this).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        }else{
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.camera_dialog);

        String link = "";

        // When the extras bundle is missing, link stays empty; any exception is printed and the
        // empty link is kept.
        try {
            if (getIntent().getExtras() != null){
                link = getIntent().getExtras().getString("link");
            }
        }catch (Exception ignore){
            ignore.printStackTrace();
        }

        Log.e("stream" , link);
        rtspUrl = link;

        surfaceView=(SurfaceView)findViewById(R.id.surfaceView);
        surfaceHolder=surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Playback waits for this callback because setDisplay needs a holder whose surface already
        // exists.
        playStream(rtspUrl);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer!=null){
            // Releasing frees the player's decoder and connection; setting the field to null makes
            // a later destroy skip the release.
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    /**
     * Creates a new player on each call. setDataSource and setDisplay must run before
     * prepareAsync, which prepares in the background and then invokes onPrepared to start
     * playback.
     */
    private void playStream(String rtspUrl) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(rtspUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(show_camera.this, "Error playing stream", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                }
            });
        } catch (Exception e) {
            // Failures such as an IOException from setDataSource are only printed; the player
            // stays assigned, and surfaceDestroyed still releases it.
            e.printStackTrace();
        }
    }
}
