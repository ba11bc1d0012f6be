/*
 * Lets a user sign in by scanning a QR code. On creation the screen asks the server for a login
 * session id, draws it as a QR image and then polls the server every three seconds with that id. A
 * poll answer of "8" stores the id and fetches the user's profile, whose fields go into shared
 * preferences before the home screen opens; "3" clears the stored identity and restarts at the
 * splash screen. The static layout, progress bar and session id, together with the one timer
 * field, are shared by these steps, and the timer must be cancelled when the screen goes away so
 * polling stops. Token and login refreshes are handed to setToken and setLogin, and a connection
 * dialog offers a retry while the device is offline.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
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
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows the QR image and drives the generate, poll and profile requests; an instance
 * exists only between onCreate and onDestroy, and the Volley callbacks below assume its views are
 * still attached.
 */
public class GOV_Login extends AppCompatActivity {

    private show_connection showConnection;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * each request passes it to visibility.setVisibility together with progressBar.
     */
    private static RelativeLayout rel;
    ImageView qr;
    private Context context;
    /**
     * Session id returned by the generator request; CheckConnecting sends it on every poll, so it
     * must be set before setTimer runs, which the generator callback does in that order.
     */
    private static String cas_id;
    TextView login;
    /**
     * Polling timer; null until the first successful QR generation, and cancelled in onDestroy, on
     * a status "8" poll, or before setTimer replaces it.
     */
    CountDownTimer timerC;
    /**
     * Static like rel and set anew on each onCreate, so it always points to the progress bar of
     * the most recently created instance.
     */
    private static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before setContentView inflates the layout, because views take
        // their styles from the theme at inflation time.
        super.onCreate(savedInstanceState);

        context = this;
        // Maps the stored "theme" preference to a style: "blue", "green", "yellow-blue", "orange"
        // and "emerald" each have their own style, and any other value falls through to the red
        // theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        // Reuses the generic QR layout; the icon and title are then overridden for this login
        // screen.
        setContentView(R.layout.activity_qr_generator);

        ((ImageView)findViewById(R.id.icon)).setImageResource(R.drawable.ic_qr);
        ((TextView)findViewById(R.id.title)).setText("ورود از طریق پنجره واحد وزارت کشور");

        // One dialog instance serves all three request methods; its check button is re-bound to
        // whichever request last found the device offline.
        showConnection = new show_connection(GOV_Login.this);

        progressBar = findViewById(R.id.progressBar);
        // Starts hidden; Connect makes it visible while the generator request runs.
        progressBar.setVisibility(View.INVISIBLE);
        rel = findViewById(R.id.rel);
        login = findViewById(R.id.login);
        qr = findViewById(R.id.qr);

        // Switches to the ordinary login screen; finish() removes this screen from the back stack,
        // and onDestroy then cancels any polling timer.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GOV_Login.this, Login.class);
                finish();
                startActivity(i);
            }
        });

        // Re-assigns the same value set at the top of onCreate; the request callbacks read this
        // field, not a parameter, when they need the activity context.
        context = GOV_Login.this;
        // Starts the flow at once: generate a session id, show it as QR, then begin polling.
        Connect(showConnection, this);
    }

    /**
     * Takes a View so its signature matches a view click handler; it just closes the screen, and
     * onDestroy stops the timer.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Without this cancel the CountDownTimer keeps firing and CheckConnecting keeps sending
        // requests after the screen is gone.
        if (timerC != null)
            timerC.cancel();
        super.onDestroy();
    }

    /**
     * sending data to server*
     */
    public void Connect(show_connection showConnection, Context context) {

        // Offline case: the else branch shows the connection dialog and its check button calls
        // Connect again, so the request is retried only when the user asks.
        if (hasConnection.isConnected(context)) {

            if (this.showConnection.isShowing())
                this.showConnection.dismiss();
            // Shows the progress bar while the request runs; both the success and error callbacks
            // hide it again as their first step.
            visibility.setVisibility(rel, progressBar, true);

            // Device description the generator endpoint receives; register_id, software and
            // version come from preferences written elsewhere.
            Map<String, String> params = new HashMap<>();
            params.put("register_id", SharedPref.getDefaults("register_id", this.context));
            params.put("hardware", "mobile");
            params.put("os", "android");
            params.put("ip", "");
            // SDK level as a string, for example "33" on an Android 13 device.
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", this.context));
            params.put("software_ver", SharedPref.getDefaults("version", this.context));

            final JSONObject jsonObject = new JSONObject(params);
            Log.e("param", jsonObject.toString());
            // The t query parameter is the current time in milliseconds, so each request has a
            // distinct URL and no cached answer can be reused.
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + "v1/login/qrcode/generator?t=" + System.currentTimeMillis(),
                    jsonObject,

                    res -> {
                        visibility.setVisibility(rel, progressBar, false);
                        try {

                            ////get result from server////
                            int stat = res.getInt("status");
                            // The message is optional: when the key is missing the exception is
                            // caught and msg stays empty, so only status is required here.
                            String msg = "";
                            try {
                                msg = res.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 hands off to setLogin, and -2 or -3 hand off to setToken
                            // (both with code 180); every other status goes through StatusHandler,
                            // and only a true result from it leads to drawing the QR code.
                            if (stat == 2) {
                                setLogin.showConnection = showConnection;
                                setLogin login = new setLogin();
                                login.Connect(this.context, 180);
                            } else if (stat == -2 || stat == -3) {
                                setToken.showConnection = showConnection;
                                setToken setToken = new setToken();
                                setToken.Connect(this.context, 180);
                            } else {
                                // The false argument here differs from getProfile, which passes
                                // true; the QR is shown only when StatusHandler returns true for
                                // this status.
                                if (StatusHandler.Status(context, rel, stat, false, msg)) {
                                    try {
                                        // The session id itself is the QR payload, drawn at 400 by
                                        // 400 pixels; textToImage returns null when the encoder
                                        // rejects its input, which leaves the image view empty.
                                        String url = res.getString("cas_id");
                                        Bitmap bitmap = null;
                                        bitmap = textToImage(url, 400, 400);
                                        // Stored before setTimer so that the first poll already
                                        // sends the new id.
                                        cas_id = res.getString("cas_id");
                                        qr.setImageBitmap(bitmap);
                                        // Starts or restarts polling; setTimer cancels any earlier
                                        // timer, so calling Connect again does not leave two
                                        // timers running.
                                        setTimer();
                                    } catch (WriterException e) {
                                        // An encoding failure is rethrown unchecked and is not
                                        // caught by the JSONException handler below.
                                        throw new RuntimeException(e);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // Reached when status is missing or the response is malformed; the
                            // user sees the generic error toast and no QR image.
                            show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                        }
                    },

                    error -> {
                        // Network or HTTP failure: hide the progress bar and show the same generic
                        // error toast as for a malformed response.
                        visibility.setVisibility(rel, progressBar, false);

                        show_toast.show(this.context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);

                    }) {
                // Every request in this class sends the stored token in a "token" header, read at
                // send time, so a token refreshed by setToken is picked up by later requests.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", GOV_Login.this.context));

                    return headers;
                }
            };
            // Queued under tag "7"; the tag lets the shared queue tell this request apart from the
            // others.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "7");
        } else {
            this.showConnection.show();
            // The retry re-enters Connect with the same arguments, so the connection check runs
            // again before any request is sent.
            this.showConnection.check.setOnClickListener(view -> {
                this.showConnection.dismiss();
                this.Connect(showConnection, context);
            });
        }
    }
    /**
     * Poll step called from the timer every three seconds. It posts the current session id and
     * acts on the status string: "-2" or "-3" refresh the token, "3" logs the user out to the
     * splash screen, "8" stops polling and loads the profile, and any other value does nothing, so
     * the next tick simply asks again.
     */
    public void CheckConnecting(show_connection showConnection, Context context) {
        // Unlike Connect this does not show the progress bar, so polling runs in the background
        // without blocking the screen.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            // Reads the static cas_id set by the generator response; a poll before that would send
            // a null value.
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", cas_id);
            final JSONObject jsonObject = new JSONObject(params);
            Log.e("params", jsonObject.toString());
            // Same timestamp query parameter as the generator request, so each poll has its own
            // URL.
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + "v1/login/qrcode/check?t=" + System.currentTimeMillis(),
                    jsonObject,
                    res -> {

                        Log.e("res", String.valueOf(res));
                        try {
                            // Status is compared as a string here, while Connect and getProfile
                            // read it as an int.
                            if (res.getString("status").equals("-2") || res.getString("status").equals("-3")) {
                                setToken.showConnection = showConnection;
                                setToken setToken = new setToken();
                                setToken.Connect(context, 204);
                            } else if (res.getString("status").equals("3")) {
                                // Logout: clears the stored session id and user fields and sets
                                // "isOnce" to "f" before the splash screen starts, so the app
                                // comes back without a signed-in user.
                                SharedPref.setDefaults("cas_id", null, this.context);
                                SharedPref.setDefaults("name", "", this.context);
                                SharedPref.setDefaults("family", "", this.context);
                                SharedPref.setDefaults("username", "", this.context);
                                SharedPref.setDefaults("userCash", "", this.context);
                                SharedPref.setDefaults("save_pic", "", this.context);
                                SharedPref.setDefaults("isOnce", "f", this.context);
                                // Casts the stored context to Activity; this holds because
                                // onCreate sets the field to this activity.
                                Intent intent = new Intent(this.context, Splash.class);
                                ((Activity) this.context).startActivity(intent);
                                ((Activity) this.context).finish();
                            } else if (res.getString("status").equals("8")) {
                                // Polling must stop before the profile request, otherwise later
                                // ticks would poll again while the profile loads.
                                if (timerC != null)
                                    timerC.cancel();
                                // Saves the confirmed session id; getProfile reads it back from
                                // preferences rather than from the static field.
                                SharedPref.setDefaults("cas_id", cas_id, this.context);
                                getProfile(context);
                            }

                        } catch (JSONException e) {
                            // A malformed poll answer only hides the progress bar; the timer keeps
                            // running, so the next tick tries again.
                            visibility.setVisibility(rel, progressBar, false);
                        }


                    }, error -> {
                // Network errors on a poll are silent; the next tick retries.
                visibility.setVisibility(rel, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", GOV_Login.this.context));
                    return headers;
                }
            };
            // Tag "8" marks poll requests in the shared queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "8");
        } else {
            // When offline the dialog appears, but the timer keeps ticking and each tick finds the
            // same state.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                this.CheckConnecting(showConnection, context);
            });
        }
    }

    /**
     * Loads the signed-in user's profile with the cas_id saved in preferences and copies its
     * fields into preferences, then replaces this screen with the home screen. Token errors -2 and
     * -3 go to setToken with code 205, and other statuses go through StatusHandler with true; a
     * false result only hides the progress bar.
     */
    public void getProfile(Context context) {

        if (hasConnection.isConnected(context)) {
            visibility.setVisibility(rel, progressBar, true);
            Map<String, String> params = new HashMap<>();
            // Must be called after cas_id is saved to preferences, as CheckConnecting does on
            // status "8".
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            final JSONObject jsonObject = new JSONObject(params);
            Log.e("p", jsonObject.toString());
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis(),
                    jsonObject,
                    res -> {
                        visibility.setVisibility(rel, progressBar, false);
                        try {

                            Log.e("profile_res", res.toString());
                            ////get result from server////
                            int stat = res.getInt("status");
                            String msg = "";
                            try {
                                msg = res.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unlike Connect, status 2 has no branch of its own here and goes to
                            // StatusHandler.
                            if (stat == -2 || stat == -3) {
                                setToken setToken = new setToken();
                                setToken.Connect(context, 205);
                            } else {
                                // Each getString below throws JSONException on a missing key,
                                // which ends in the error toast; keys written before the missing
                                // one stay in preferences.
                                if (StatusHandler.Status(context, rel, stat, true, msg)) {

                                    // Device name is taken locally, not from the response.
                                    SharedPref.setDefaults("device", Devices.getDeviceName(), context);
                                    SharedPref.setDefaults("mobile", res.getString("mobile"), context);
                                    // The server's "pic_personal" is stored under "save_pic", and
                                    // "price" under "userCash", the same keys the logout branches
                                    // clear.
                                    SharedPref.setDefaults("save_pic", res.getString("pic_personal"), context);
                                    SharedPref.setDefaults("city", res.getString("city"), context);
                                    SharedPref.setDefaults("email", res.getString("email"), context);
                                    SharedPref.setDefaults("sharing_code", res.getString("sharing_code"), context);
                                    SharedPref.setDefaults("gender_name", res.getString("gender_name"), context);
                                    SharedPref.setDefaults("gender", res.getString("gender"), context);
                                    SharedPref.setDefaults("userCash", res.getString("price"), context);
                                    SharedPref.setDefaults("level", res.getString("level"), context);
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

                                    // Supervisor and coordinates come from a nested "facilities"
                                    // object, which must be present or the whole block fails with
                                    // the error toast.
                                    JSONObject f = res.getJSONObject("facilities");

                                    SharedPref.setDefaults("supervisor", f.getString("supervisor"), context);
                                    SharedPref.setDefaults("geographic_coordinates", f.getString("geographic_coordinates"), context);
                                    Intent i = new Intent(context, newHome.class);
                                    // Finishing first takes this screen off the back stack, so
                                    // Back from the home screen does not return to the QR login.
                                    finish();
                                    startActivity(i);

                                } else
                                    visibility.setVisibility(rel, progressBar, false);

                            }

                        } catch (JSONException e) {
                            // The progress bar was already hidden at the start of the callback, so
                            // only the toast is needed here.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);
                        }

                    },

                    error -> {
                        // Network failure on the profile request: the user stays on this screen
                        // with polling already stopped.
                        visibility.setVisibility(rel, progressBar, false);

                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), Toast.LENGTH_LONG);

                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "50");
        } else {
            // The offline branch hides the progress bar; the retry button calls getProfile again,
            // which shows it anew.
            visibility.setVisibility(rel, progressBar, false);
            this.showConnection.show();
            this.showConnection.check.setOnClickListener(view -> {
                this.showConnection.dismiss();
                this.getProfile(context);
            });
        }
    }

    /**
     * Renders text as a black-on-white QR bitmap of the requested size; returns null when the
     * encoder rejects the input with IllegalArgumentException, and lets WriterException reach the
     * caller.
     */
    private Bitmap textToImage(String text, int width, int height) throws WriterException, NullPointerException {
        BitMatrix bitMatrix;
        try {
            // Accessed through DATA_MATRIX, the static constant resolves to QR_CODE, so a QR code
            // is produced; the null hints argument uses the encoder's defaults.
            bitMatrix = new MultiFormatWriter().encode(
                    text,
                    BarcodeFormat.DATA_MATRIX.QR_CODE,
                    width, height, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {
            return null;
        }

        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // One int per module pixel, stored row by row.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row start in the flat array: for a 400-wide matrix, row y=2 starts at 800, so pixel
            // x=5 lands at index 805.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {
                // Set bits become black and clear bits white, giving the usual dark-on-light QR.
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_4444 uses two bytes per pixel; a plain black and white image keeps full fidelity at
        // that depth.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;

    }
    /**
     * Sets up the poll loop. The timer runs 18,000,000 ms (five hours) with a 3,000 ms interval,
     * about 6,000 ticks, and onFinish restarts it, so polling goes on until cancel is called in
     * onDestroy or on a status "8" poll.
     */
    private void setTimer() {

        // Cancelling first ensures only one timer polls at a time when Connect is run more than
        // once.
        if (timerC != null)
            timerC.cancel();
        timerC = new CountDownTimer(18000000, 3000) {

            // Each tick sends one CheckConnecting request and does not wait for the last answer,
            // so slow replies can overlap.
            public void onTick(long millisUntilFinished) {
                CheckConnecting(showConnection, context);
            }

            // Restarting the same timer keeps the polling going after the five-hour span ends.
            public void onFinish() {
                timerC.start();
            }
        };
        timerC.start();
    }
}
