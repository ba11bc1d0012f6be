/*
 * Applies the stored color theme to each screen and, in kiosk mode, runs a repeating 30-second
 * idle timer. When the timer finds no activity, it sends a logged-out user to the Splash screen or
 * signs a logged-in user out through the server. Touches set hasClick and each timer cycle clears
 * it, so only a cycle with no touch counts as idle. A second repeating timer, timerAds, shows the
 * pending ad from newHome unless an ad click or cancel flag is set. Timers, flags and the last
 * created activity are all static, so the static methods act on whichever activity ran onCreate
 * most recently.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.show_ads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class baseActivity  extends AppCompatActivity {

    /**
     * Both timers are shared by every activity; a non-null value means a cycle is running, and the
     * reset paths null them so a later call skips the forced-finish step.
     */
    static CountDownTimer timer, timerAds;
    /**
     * Duration in milliseconds of each ad cycle; it must be set before setTimerAds is called,
     * because that method reads it when it builds the timer.
     */
    public static long times;
    /**
     * Set only in onCreate, so after going back to an earlier activity this still refers to the
     * one created last, and every static method starts intents and runs UI work on it.
     */
    private static Context context;
    /**
     * hasClick records a touch since the last idle cycle; cancelClick and cancelAdsClick stop the
     * idle or ad action from firing, and hasAdsClick skips one ad cycle.
     */
    public static boolean hasClick = false, hasAdsClick, cancelClick, cancelAdsClick;
    /**
     * Marks that onFinish is being called by hand while a timer is replaced or cancelled, not by a
     * real timeout, so the logged-out branch does not leave the screen.
     */
    static boolean selfFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the theme lookups and setTimer below, which read preferences through this
        // static field.
        context = this;

        // Any stored theme value that matches none of the five names, including an empty one,
        // falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        }else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }else {
            setTheme(R.style.AppThemeRed);
        }
        // The timer starts only when appType is "kiosk", and setTimer then also requires software
        // to be "kiosk", so both preferences must match.
        if (SharedPref.getDefaults("appType", context).equals("kiosk")) {
            setTimer();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so this flag marks
        // user activity for the idle timer.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    public static void setTimer() {
        if (SharedPref.getDefaults("software", context).equals("kiosk")) {
            // onFinish is called before cancel because onFinish ends with start(); cancelling
            // afterwards stops that restart, so the old timer is fully stopped before the new one
            // is built.
            if (timer != null) {
                selfFinish = true;
                timer.onFinish();
                timer.cancel();
                timer = null;
            }

            // Idle is checked every 30 seconds. For example, a touch at 10 s sets hasClick, the
            // check at 30 s clears it, and with no further touch the check at 60 s fires the idle
            // action, 50 s after the touch; overall the delay falls between 30 and 60 seconds.
            timer = new CountDownTimer(30000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("tick1", "tick2");
                }

                @Override
                public void onFinish() {
                    // A touch during the cycle, a cancel request, or leaving kiosk mode only
                    // clears the touch flag and waits another cycle.
                    if (hasClick || cancelClick || !SharedPref.getDefaults("software", context).equals("kiosk")) {
                        hasClick = false;
                    } else {
                        // A null or empty cas_id means no user is logged in.
                        if ((SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals(""))) {   //Login OFF
                            // The user is sent to Splash only when isHome is "f" and this is a
                            // real timeout; selfFinish is cleared afterwards so the next timeout
                            // acts normally. The logged-in branch does not read selfFinish.
                            if (SharedPref.getDefaults("isHome", context).equals("f") && !selfFinish) {
                                Intent i = new Intent(context, Splash.class);
                                ((Activity) context).startActivity(i);
                                ((Activity) context).finish();
                            }
                            selfFinish = false;
                        } else {   //Login ON
                            setExit();
                        }
                    }
                    // Restarts the same timer, which makes the check repeat every 30 seconds until
                    // cancel is called.
                    start();
                }
            }.start();
        }
    }

    public static void setTimerAds() {
        // Same replace sequence as setTimer, but without selfFinish, so the forced onFinish can
        // show an ad unless hasAdsClick or cancelAdsClick is set.
        if (timerAds != null) {
            timerAds.onFinish();
            timerAds.cancel();
            timerAds = null;
        }

        timerAds = new CountDownTimer(times, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (hasAdsClick || cancelAdsClick) {
                    hasAdsClick = false;
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ad at index adsStandBy is shown as a show_ads dialog when its
                            // model is "popup"; any other model is handed to HomeFragment.setAds.
                            if (newHome.ads.get(newHome.adsStandBy).getModel().equals("popup")) {
                                new show_ads(newHome.context, newHome.ads.get(newHome.adsStandBy).getBody(), newHome.ads.get(newHome.adsStandBy).getTitle(), 2);
                            } else {
                                HomeFragment.setAds();
                            }
                        }
                    });
                }
                // Repeats the ad cycle every times milliseconds.
                start();
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // Only the idle timer is stopped here; the ad timer keeps running across screens.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Counts resuming as activity, so the first cycle after returning is not treated as idle.
        hasClick = true;
        if (SharedPref.getDefaults("appType", context).equals("kiosk")) {
            // The timer restarts 3 seconds after resume through a Handler on the current thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTimer();
                }
            }, 3000);
        }
        super.onResume();
    }

    public static void setExit() {
        // Nothing is sent without a connection, and the user stays logged in until a later idle
        // cycle retries.
        if (hasConnection.isConnected(context)) {

            Map<String, String> map = new HashMap<>();
            map.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject par = new JSONObject(map);
            Log.e("param", par.toString());
            // The current-time query value makes each signout URL distinct; the token is added as
            // a header in getHeaders.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/profile/signout?t=" + System.currentTimeMillis(), par,
                    response -> {
                        try {
                            int status = response.getInt("status");
                            try {
                                // The message is read and discarded; a missing message is caught
                                // here so the status still drives the steps below.
                                response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("res", response.toString());

                            // Status 2 hands off to setLogin with code 139, and statuses 3 and 8
                            // both wipe the stored profile and restart at Splash. Any other
                            // status, a JSON error or a network error leaves everything unchanged.
                            if (status == 2) {
                                new setLogin().Connect(context, 139);
                            } else if (status == 3) {
                                // cas_id becomes null so the idle timer treats the user as logged
                                // out; userCash is written twice below and ends as "0".
                                SharedPref.setDefaults("cas_id", null, context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("username", "", context);
                                SharedPref.setDefaults("userCash", "", context);
                                SharedPref.setDefaults("save_pic", "", context);
                                SharedPref.setDefaults("isOnce", "f", context);
                                SharedPref.setDefaults("mobile", "", context);
                                SharedPref.setDefaults("city", "", context);
                                SharedPref.setDefaults("email", "", context);
                                SharedPref.setDefaults("sharing_code", "", context);
                                SharedPref.setDefaults("gender_name", "", context);
                                SharedPref.setDefaults("gender", "", context);
                                SharedPref.setDefaults("userCash", "0", context);
                                SharedPref.setDefaults("groups_title", "", context);
                                SharedPref.setDefaults("groups_alias", "", context);
                                SharedPref.setDefaults("groups_all", "", context);
                                SharedPref.setDefaults("charts_all", "", context);
                                SharedPref.setDefaults("successor_id", "", context);
                                SharedPref.setDefaults("charts_id", "", context);
                                SharedPref.setDefaults("charts_title", "", context);
                                SharedPref.setDefaults("users_id", "", context);
                                SharedPref.setDefaults("groups_id", "", context);
                                SharedPref.setDefaults("tel", "", context);
                                SharedPref.setDefaults("zipcode", "", context);
                                SharedPref.setDefaults("level", "", context);
                                SharedPref.setDefaults("fax", "", context);
                                SharedPref.setDefaults("user_type", "", context);
                                SharedPref.setDefaults("rating", "", context);
                                SharedPref.setDefaults("address", "", context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("national_code", "", context);
                                SharedPref.setDefaults("birthdate", "", context);
                                SharedPref.setDefaults("alias", "", context);
                                Intent i = new Intent(context, Splash.class);
                                ((Activity) context).startActivity(i);
                                ((Activity) context).finish();
                            } else if (status == 8) {
                                SharedPref.setDefaults("cas_id", null, context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("username", "", context);
                                SharedPref.setDefaults("userCash", "", context);
                                SharedPref.setDefaults("save_pic", "", context);
                                SharedPref.setDefaults("isOnce", "f", context);
                                SharedPref.setDefaults("mobile", "", context);
                                SharedPref.setDefaults("city", "", context);
                                SharedPref.setDefaults("email", "", context);
                                SharedPref.setDefaults("sharing_code", "", context);
                                SharedPref.setDefaults("gender_name", "", context);
                                SharedPref.setDefaults("gender", "", context);
                                SharedPref.setDefaults("userCash", "0", context);
                                SharedPref.setDefaults("groups_title", "", context);
                                SharedPref.setDefaults("groups_alias", "", context);
                                SharedPref.setDefaults("groups_all", "", context);
                                SharedPref.setDefaults("charts_all", "", context);
                                SharedPref.setDefaults("successor_id", "", context);
                                SharedPref.setDefaults("charts_id", "", context);
                                SharedPref.setDefaults("charts_title", "", context);
                                SharedPref.setDefaults("users_id", "", context);
                                SharedPref.setDefaults("groups_id", "", context);
                                SharedPref.setDefaults("tel", "", context);
                                SharedPref.setDefaults("zipcode", "", context);
                                SharedPref.setDefaults("level", "", context);
                                SharedPref.setDefaults("fax", "", context);
                                SharedPref.setDefaults("user_type", "", context);
                                SharedPref.setDefaults("rating", "", context);
                                SharedPref.setDefaults("address", "", context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("national_code", "", context);
                                SharedPref.setDefaults("birthdate", "", context);
                                SharedPref.setDefaults("alias", "", context);
                                Intent i = new Intent(context, Splash.class);
                                ((Activity) context).startActivity(i);
                                ((Activity) context).finish();
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request is queued under the tag "60" in the application-wide queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, "60");
        }
    }
    public static void cancelAds() {
        if (timerAds != null) {
            // Same order as setTimerAds: the forced onFinish runs before cancel, so the pending ad
            // is still shown once unless hasAdsClick or cancelAdsClick is set.
            timerAds.onFinish();
            timerAds.cancel();
            timerAds = null;
        }
    }
    public static void cancelTimer() {
        if (timer != null) {
            // Setting selfFinish first keeps the forced onFinish from leaving the screen when
            // logged out; with no touch and a user logged in, setExit still runs.
            selfFinish = true;
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
    }
}
