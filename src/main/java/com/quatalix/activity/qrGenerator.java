/*
 * Drives a QR-code login screen: it asks the server for a temporary login id, draws that id as a
 * QR image, then polls the server every three seconds until the id is confirmed. Connect starts
 * the flow. On success, textToImage renders the image, setTimer1 starts the polling and
 * setTimerCounter starts a visible 60-second countdown. Each poll goes through CheckConnecting. A
 * status of 8 leads to getProfile, which copies the profile into SharedPref and opens newHome,
 * while status 3 clears the stored user and returns to Splash. The static cas_id, isLogin and
 * hasFinish flags are shared by the network callbacks and both timers. When the countdown ends,
 * polling stops and the dimmed code can be reloaded by tapping reloadLayout.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.quatalix.R;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class qrGenerator extends baseActivity {
    ImageView qr;
    CountDownTimer timerC;
    CountDownTimer timerCounter;
    TextView login;
    private static RelativeLayout rel;
    private Context context;
    TextView timers;
    private show_connection showConnection;
    static RelativeLayout reloadLayout;
    /**
     * Set true by getProfile once the profile is saved, so polling ticks that are still queued
     * stop sending check requests; onCreate resets it to false.
     */
    static boolean isLogin;
    /**
     * Id of the QR session currently shown, taken from the generator response; each poll sends it,
     * and it is copied into SharedPref only when a poll reports status 8.
     */
    private static String cas_id;
    /**
     * Tells the polling timer's onFinish not to restart itself; the countdown sets it just before
     * stopping polling, and onFinish clears it again after reading it.
     */
    private static boolean hasFinish;
    private static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme is chosen from the stored "theme" value after super.onCreate but before
        // setContentView, so the layout is inflated with it; any value not matched below falls
        // through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            this.setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            this.setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            this.setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            this.setTheme(R.style.AppThemeEmerald);
        else
            this.setTheme(R.style.AppThemeRed);

        setContentView(R.layout.activity_qr_generator);
        ImageView im = findViewById(R.id.icon);
        im.setImageResource(R.drawable.ic_qr);
        TextView tv = findViewById(R.id.title);
        tv.setText("ورود با qr");
        // Each new screen starts logged out, so the polling ticks begin sending check requests
        // again.
        isLogin = false;
        showConnection = new show_connection(this);
        progressBar =findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        timers = findViewById(R.id.timers);
        reloadLayout = findViewById(R.id.reloadLayout);
        // Shown only after the countdown expires; tapping it undims the old code and requests a
        // fresh id, which replaces the image and restarts both timers.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadLayout.setVisibility(View.GONE);
                qr.setAlpha(1.0f);
                Connect(showConnection, context);
            }
        });
        rel = findViewById(R.id.rel);
        login = findViewById(R.id.login);
        qr = findViewById(R.id.qr);
        // Leaves the QR flow for the regular login screen; finish runs first, so this screen is
        // not kept on the back stack.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(qrGenerator.this, Login.class);
                finish();
                startActivity(i);
            }
        });
        context = this;
        Connect(showConnection, this);
    }

    /**
     * Back does not close the app here; it always opens Login and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Login.class);
        startActivity(i);
        finish();
    }

    /**
     * Same action as the back key, taking a View so it can be bound as a click handler from a
     * layout.
     */
    public void onBackPressed(View v) {
        Intent i = new Intent(this, Login.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled here because otherwise they would keep firing network requests
        // and touching this screen's views after it is destroyed.
        if (timerC != null)
            timerC.cancel();
        if (timerCounter != null)
            timerCounter.cancel();
        super.onDestroy();
    }

    /**
     * Requests a new temporary login id when the device reports a connection. Without one, it
     * shows the connection dialog, whose check button calls Connect again. The request is posted
     * with the stored token header, and the loading state is switched on before sending and off in
     * both the success and error callbacks.
     */
    public void Connect(show_connection showConnection, Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            visibility.setVisibility(rel, progressBar, true);
            // The body describes the device: stored register_id, software and version, the SDK
            // level as a string (for example "33"), and an empty ip.
            Map param = new HashMap();
            {
                param.put("register_id", SharedPref.getDefaults("register_id", this.context));
                param.put("hardware", "mobile");
                param.put("os", "android");
                param.put("ip", "");
                param.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                param.put("software", SharedPref.getDefaults("software", this.context));
                param.put("software_ver", SharedPref.getDefaults("version", this.context));
            }
            JSONObject jo = new JSONObject(param);
            Log.e("param", jo.toString());
            // The t query value is the current time in milliseconds, so no two generator URLs are
            // the same.
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/qrcode/generator?t=" + System.currentTimeMillis(), jo, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject res) {
                    visibility.setVisibility(rel, progressBar, false);
                    try {
                        int status = res.getInt("status");
                        String message = "";
                        try {
                            message = res.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An expired-token status starts a token refresh, but handling continues
                        // below, so StatusHandler still sees the same status.
                        if ((status == -2) || (status == -3)) {
                            setToken.showConnection = showConnection;
                            new setToken().Connect(qrGenerator.this.context, 189);
                        }
                        // Only when StatusHandler accepts the status is the code drawn. The QR
                        // text is "login/temporary/" followed by cas_id, at 400 by 400 pixels, and
                        // both timers are then restarted.
                        if (StatusHandler.Status(context, rel, status, false, message)) {
                            try {
                                Bitmap bit_map = textToImage("login/temporary/" + res.getString("cas_id"), 400, 400);
                                cas_id = res.getString("cas_id");
                                qr.setImageBitmap(bit_map);
                                setTimer1();
                                setTimerCounter();
                                timers.setVisibility(View.VISIBLE);
                            } catch (WriterException e) {
                                // Encoding failures are rethrown unchecked, so they are not caught
                                // by the JSONException handler below.
                                throw new RuntimeException(e);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing status field, or a missing cas_id after a successful status,
                        // ends here with a generic error toast.
                        show_toast.show(qrGenerator.this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    visibility.setVisibility(rel, progressBar, false);
                    show_toast.show(qrGenerator.this.context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> Header = new HashMap();
                    Header.put("token", SharedPref.getDefaults("token", context));
                    return Header;
                }
            };
            // The request is queued under tag "7" on the app-wide Volley queue.
            MyApplication.getInstance(context).addToRequestQueue(jr, "7");
        } else {
            // Offline case: the dialog's check button dismisses it and retries the whole generator
            // request.
            this.showConnection.show();
            this.showConnection.check.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    qrGenerator.this.showConnection.dismiss();
                    Connect(showConnection, context);
                }
            });
        }
    }

    /**
     * Sends one poll for the current cas_id. It is called on every tick of the polling timer and
     * again from the connection dialog when the device was offline. It does not show the loading
     * state, so polling stays invisible to the user.
     */
    public void CheckConnecting(show_connection showConnection, Context context) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) showConnection.dismiss();
            Map param = new HashMap();
            {
                // Uses the static cas_id from the last successful generator response, not the
                // stored preference.
                param.put("cas_id", cas_id);
            }
            JSONObject jo = new JSONObject(param);
            Log.e("params", jo.toString());
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/qrcode/check?t=" + System.currentTimeMillis(), jo, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject res) {
                    Log.e("res", String.valueOf(res));
                    try {
                        // Status is read as a string for -2, -3 and 8 but as an int for 3, so each
                        // value is matched with the type used in its own comparison.
                        if (res.getString("status").equals("-2") || res.getString("status").equals("-3")) {
                            setToken.showConnection = showConnection;
                            new setToken().Connect(qrGenerator.this.context, 191);
                        } else if (res.getInt("status") == 3) {
                            // session is no longer valid: clear the stored user and restart from the splash screen
                            SharedPref.setDefaults("cas_id", null, qrGenerator.this.context);
                            SharedPref.setDefaults("name", "", qrGenerator.this.context);
                            SharedPref.setDefaults("family", "", qrGenerator.this.context);
                            SharedPref.setDefaults("username", "", qrGenerator.this.context);
                            SharedPref.setDefaults("userCash", "", qrGenerator.this.context);
                            SharedPref.setDefaults("save_pic", "", qrGenerator.this.context);
                            SharedPref.setDefaults("isOnce", "f", qrGenerator.this.context);
                            Intent i = new Intent(qrGenerator.this.context, Splash.class);
                            ((Activity) qrGenerator.this.context).startActivity(i);
                            ((Activity) qrGenerator.this.context).finish();
                        }
                        // Status 8 means the id was confirmed. It is checked outside the else-if
                        // chain, so it is tested after any of the branches above; cas_id is then
                        // stored for getProfile to read.
                        if (res.getString("status").equals("8")) {
                            SharedPref.setDefaults("cas_id", cas_id, qrGenerator.this.context);
                            getProfile(context);
                        }
                    } catch (JSONException e) {
                        // Parse failures and network errors only clear the loading state with no
                        // toast; with isLogin still false, the next tick three seconds later polls
                        // again.
                        visibility.setVisibility(rel, progressBar, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    visibility.setVisibility(rel, progressBar, false);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> Header = new HashMap();
                    Header.put("token", SharedPref.getDefaults("token", qrGenerator.this.context));
                    return Header;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jr, "8");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showConnection.dismiss();
                    CheckConnecting(showConnection, context);
                }
            });
        }
    }

    /**
     * Loads the profile for the confirmed cas_id and copies it into SharedPref before moving to
     * newHome. Offline, it clears the loading state and retries itself from the connection dialog.
     */
    public void getProfile(final Context context) {
        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            Map param = new HashMap();
            {
                // Reads cas_id back from SharedPref, where CheckConnecting stored it just before
                // calling this method.
                param.put("cas_id", SharedPref.getDefaults("cas_id", context));
            }
            JSONObject jo = new JSONObject(param);
            Log.e("p", jo.toString());
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(), jo, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject res) {
                    visibility.setVisibility(rel, progressBar, false);
                    try {
                        Log.e("profile_res", res.toString());
                        int status = res.getInt("status");
                        String message = "";
                        try {
                            message = res.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Here the token refresh is started with code 192, and handling then
                        // continues into StatusHandler with the same status.
                        if ((status == -2) || (status == -3)) {
                            new setToken().Connect(context, 192);
                        }
                        // Every field below is read with getString, so a single missing key throws
                        // JSONException. That skips the rest of the copy, shows the error toast
                        // and leaves this screen open, with the fields written so far already
                        // saved.
                        if (StatusHandler.Status(context, rel, status, true, message)) {
                            SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                            SharedPref.setDefaults("mobile", res.getString("mobile"), context);
                            SharedPref.setDefaults("save_pic", res.getString("pic_personal"), context);
                            SharedPref.setDefaults("city", res.getString("city"), context);
                            SharedPref.setDefaults("email", res.getString("email"), context);
                            SharedPref.setDefaults("level", res.getString("level"), context);
                            SharedPref.setDefaults("sharing_code", res.getString("sharing_code"), context);
                            SharedPref.setDefaults("gender_name", res.getString("gender_name"), context);
                            SharedPref.setDefaults("gender", res.getString("gender"), context);
                            SharedPref.setDefaults("userCash", res.getString("price"), context);
                            SharedPref.setDefaults("groups_title", res.getString("groups_title"), context);
                            SharedPref.setDefaults("groups_alias", res.getString("groups_alias"), context);
                            SharedPref.setDefaults("groups_all", res.getString("groups_all"), context);
                            SharedPref.setDefaults("charts_all", res.getString("charts_all"), context);
                            SharedPref.setDefaults("successor_id", res.getString("successor_id"), context);
                            SharedPref.setDefaults("charts_id", res.getString("charts_id"), context);
                            SharedPref.setDefaults("charts_title", res.getString("charts_title"), context);
                            SharedPref.setDefaults("users_id", res.getString("users_id"), context);
                            SharedPref.setDefaults("groups_id", res.getString("groups_id"), context);
                            SharedPref.setDefaults("tel", res.getString("tel"), context);
                            SharedPref.setDefaults("zipcode", res.getString("zipcode"), context);
                            SharedPref.setDefaults("fax", res.getString("fax"), context);
                            SharedPref.setDefaults("rating", res.getString("rating"), context);
                            SharedPref.setDefaults("address", res.getString("address"), context);
                            SharedPref.setDefaults("name", res.getString("name"), context);
                            SharedPref.setDefaults("family", res.getString("family"), context);
                            SharedPref.setDefaults("national_code", res.getString("national_code"), context);
                            SharedPref.setDefaults("birthdate", res.getString("birthdate"), context);
                            SharedPref.setDefaults("alias", res.getString("alias"), context);
                            // supervisor and geographic_coordinates come from the nested
                            // "facilities" object rather than the top level.
                            JSONObject jo = res.getJSONObject("facilities");
                            SharedPref.setDefaults("supervisor", jo.getString("supervisor"), context);
                            SharedPref.setDefaults("geographic_coordinates", jo.getString("geographic_coordinates"), context);
                            // Polling is stopped and isLogin is set before leaving, so no further
                            // check request starts. The countdown timer is left running until
                            // onDestroy cancels it.
                            if (timerC != null)
                                timerC.cancel();
                            timerC = null;
                            isLogin = true;
                            Intent i = new Intent(context, newHome.class);
                            finish();
                            startActivity(i);
                        } else {
                            visibility.setVisibility(rel, progressBar, false);
                        }
                    } catch (JSONException e) {
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    visibility.setVisibility(rel, progressBar, false);
                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> Header = new HashMap();
                    Header.put("token", SharedPref.getDefaults("token", context));
                    return Header;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jr, "50");
        } else {
            visibility.setVisibility(rel, progressBar, false);
            showConnection.show();
            showConnection.check.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showConnection.dismiss();
                    getProfile(context);
                }
            });
        }
    }

    /**
     * Encodes text as a QR BitMatrix and copies it pixel by pixel into a bitmap of the matrix
     * size. An IllegalArgumentException from the encoder makes the method return null, and
     * setImageBitmap then clears the image.
     */
    private Bitmap textToImage(String text, int width, int height) throws WriterException, NullPointerException {
        BitMatrix bitMatrix;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            final BitMatrix bitMatrix1 = writer.encode(text, BarcodeFormat.QR_CODE, width, height, null);
            bitMatrix = bitMatrix1;
        } catch (IllegalArgumentException Illegalargumentexception) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // One int per module in row-major order, so the module at (x, y) lands at index y * width
        // + x; for example, (3, 2) in a 400-wide matrix is index 803.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                // opaque black for set modules, transparent white otherwise
                pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0x00FFFFFF;
            }
        }
        // ARGB_4444 keeps an alpha channel, so the transparent background pixels stay see-through.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Starts the poll loop. Any earlier loop is cancelled first, so a reload never runs two loops
     * at once.
     */
    private void setTimer1() {
        if (timerC != null)
            timerC.cancel();
        // 18,000,000 ms with a 3,000 ms interval allows up to 6,000 polls over five hours; in
        // practice the 60-second countdown stops it after about 20.
        timerC = new CountDownTimer(18000000, 3000) {
            @Override
            public void onTick(long l) {
                // Ticks can still fire after getProfile has succeeded, so this flag gates each
                // one.
                if (!isLogin) {
                    CheckConnecting(showConnection, context);
                }
            }

            @Override
            public void onFinish() {
                // When the five-hour span ends on its own, hasFinish is false and the loop
                // restarts. When the countdown calls this method, hasFinish is true and the loop
                // stays stopped.
                if (!hasFinish) {
                    timerC.start();
                }
                hasFinish = false;
            }
        };
        timerC.start();
    }

    /**
     * Both touch hooks mark hasClick on every touch and then pass the event on unchanged.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        hasClick = true;
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs the visible 60-second countdown beside the code. Any earlier countdown is cancelled
     * first, and the zoom animation is reapplied on each one-second tick.
     */
    private void setTimerCounter() {

        if (timerCounter != null)
            timerCounter.cancel();
        timerCounter = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Animation MyAnim = AnimationUtils.loadAnimation(context, R.anim.zoom_in_out);
                timers.setAnimation(MyAnim);
                // Shows the remaining whole seconds after "00:" in Persian digits; for example,
                // 59,400 ms left becomes 59 and is displayed as "00:59".
                timers.setText(FormatHelper.toPersianNumber("00:" + String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timers.setVisibility(View.GONE);
                // hasFinish must be set before the polling timer's onFinish is called directly on
                // the next lines, so that call does not restart polling.
                hasFinish = true;
                if (timerC != null) {
                    timerC.cancel();
                    timerC.onFinish();
                }
                // The expired code is dimmed to 20% opacity, and the reload layout is shown over
                // it to request a new one.
                qr.setAlpha(0.2f);
                reloadLayout.setVisibility(View.VISIBLE);
            }
        };
        timerCounter.start();
    }

}
