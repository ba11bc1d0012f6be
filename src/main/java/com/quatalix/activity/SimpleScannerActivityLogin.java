/*
 * Signs a user in from a QR code, which is scanned by the camera, taken from the launching intent,
 * or typed into a dialog. onCreate applies the stored theme, builds the scanner view and, if a
 * "code" extra is present, sends it straight away. Scanned and supplied codes go through Connect,
 * which posts the code, the stored cas_id and the stored token to the QR login endpoint. The
 * returned status then picks between setLogin, setToken or the account list. init must run before
 * Listener or Connect, because it fills the static rel, progressBar and showConnection they rely
 * on.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.Result;
import com.quatalix.R;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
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
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleScannerActivityLogin extends AppCompatActivity implements ZXingScannerView.ResultHandler{

    /**
     * Created in onCreate; the camera is started in onResume and stopped in onPause, so it runs
     * only while the screen is in the foreground.
     */
    private ZXingScannerView mScannerView;
    Context context;
    TextView searchCode;
    /**
     * Static, so the layout and progress bar are shared by every instance and reassigned by init
     * on each onCreate.
     */
    static RelativeLayout rel;
    /**
     * Set when the intent carries any "from_bill" extra; it decides where a typed code is sent in
     * the dialog.
     */
    private boolean fromBill = false;

    public void onCreate(Bundle state) {
        super.onCreate(state);

        context = this;
        // The theme must be set before setContentView for its styles to apply; any value not
        // matched here, including an unset one, falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            this.setTheme(R.style.AppThemenormal);
        else  if (SharedPref.getDefaults("theme", context).equals("green"))
            this.setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", context).equals("yellow-blue"))
            this.setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", context).equals("orange"))
            this.setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", context).equals("emerald"))
            this.setTheme(R.style.AppThemeEmerald);
        else
            this.setTheme(R.style.AppThemeRed);

        setContentView(R.layout.activity_simple_scanner);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        context = this;


        // Must come before Connect and Listener, which use the views and the offline dialog
        // assigned here.
        init();

        ImageView icon = ((ImageView) findViewById(R.id.icon));
        icon.setImageResource(R.drawable.ic_qr);
         TextView title = ((TextView) findViewById(R.id.title));
         title.setText("کیو آر");


        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        if ( getIntent().getExtras() != null )
        {

            if ( getIntent().getExtras().get("from_bill") != null )
                fromBill = true;

            // A code passed in skips scanning and is sent at once; onResume still runs afterwards
            // and starts the camera.
            if (getIntent().getExtras().get("code") != null) {
                if ( mScannerView != null )
                    mScannerView.stopCamera();
                Connect(getIntent().getExtras().getString("code"));
            }
        }
        Listener();
    }
    private void init(){
        showConnection = new show_connection(this);

        searchCode = findViewById(R.id.searchCode);
        rel = findViewById(R.id.rel);
        progressBar = findViewById(R.id.progressBar);
        close = findViewById(R.id.close);
    }

    private static show_connection showConnection;
    static ProgressBar progressBar;
    TextView close;
    /**
     * Wires the manual-entry button to the code dialog and the close button to the same back
     * handling as the system back key.
     */
    private void Listener(){
        searchCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume before starting the camera, so decoded results
        // reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Freezes the preview so the same QR is not decoded again while the request for it is
        // running.
        if ( mScannerView != null )
            mScannerView.stopCameraPreview();
        // Strips the path prefix, so "login/temporary/ABC" becomes "ABC"; text without the prefix
        // is sent unchanged.
        String code = rawResult.getText().replace("login/temporary/", "");
        Connect(code);

        // The preview restarts after 2000 ms whatever the request outcome, which allows another
        // scan.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(SimpleScannerActivityLogin.this);
            }
        }, 2000);

    }

    /**
     * A back press first closes an open code dialog and finishes the activity only when no dialog
     * is showing.
     */
    public void onBackPressed(View view) {
        if (d != null && d.isShowing())
            d.dismiss();
        else
            finish();
    }

    @Override
    public void onBackPressed() {
        if (d != null && d.isShowing())
            d.dismiss();
        else
            finish();
    }
    /**
     * Holds only the most recent manual-entry dialog; showSelectDialog replaces it each time.
     */
    Dialog d;

    private void showSelectDialog() {

        // Any dialog still showing is closed before a new one is built, so two cannot stack.
        if (d != null && d.isShowing())
            d.dismiss();
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removes the default window background so only the dialog layout is drawn.
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_pay_code);
        // Must follow setContentView; it stretches the dialog to full width with height fitted to
        // content.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView ok = d.findViewById(R.id.ok);
        TextView cancel = d.findViewById(R.id.cancel);
        EditText code = d.findViewById(R.id.txtCode);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);



        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From a bill, the typed code is handed to payBills and this screen finishes;
                // otherwise the code goes to Move_Intent with mode 2.
                if ( fromBill  ){
                    Intent intent = new Intent(SimpleScannerActivityLogin.this, payBills.class);
                    intent.putExtra("code", code.getText().toString());
                    startActivity(intent);
                    finish();
                }else {
                    Move_Intent move = new Move_Intent(context, code.getText().toString(), "", "", 2, false, null, "", "");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();

            }
        });
        if (d.getWindow() != null)
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        d.show();
    }

    /**
     * Sends a code to the QR login endpoint and reacts to the returned status; when offline, it
     * shows the connection dialog instead.
     */
    public void Connect(final String code){
        if ( hasConnection.isConnected(context) ) {
            // Clears any offline dialog left over from an earlier failed attempt.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // Shows the progress bar over rel; every response branch except status 2, -2 and -3
            // hides it again.
            visibility.setVisibility(rel, SimpleScannerActivityLogin.progressBar, true);
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            JSONObject object = new JSONObject(params);

            Log.e("parameters1", String.valueOf(object));

            // The current time in the "t" query parameter gives each request a distinct URL, even
            // when the same code is sent twice.
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/login/qrcode?t=" + System.currentTimeMillis(), object, response -> {
                try {
                    int status = response.getInt("status");
                    Log.e("stutus", String.valueOf(status));
                    Log.e("result", String.valueOf(response));

                    // The message is optional; if the key is missing, the error is printed and an
                    // empty string is passed on.
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 2 and status -2 or -3 hand the code to setLogin and setToken
                    // respectively, through their static nosaziCode field, which must be set
                    // before Connect is called on them.
                    if ( status == 2 ){
                        setLogin.nosaziCode = code;
                        new setLogin().Connect(context, 154);
                    }else if (status == -2 || status == -3) {
                        setToken.nosaziCode = code;
                        new setToken().Connect(context, 154);
                    }else if ( StatusHandler.Status(this, rel, status, true, message) ) {
                        visibility.setVisibility(rel, SimpleScannerActivityLogin.progressBar, false);

                        startActivity(new Intent(context, accountsList.class));
                        ((Activity) context).finish();

                    } else {
                        visibility.setVisibility(rel, SimpleScannerActivityLogin.progressBar, false);

                    }

                } catch (JSONException e) {
                    visibility.setVisibility(rel, SimpleScannerActivityLogin.progressBar, false);

                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                }

            }, error -> {
                // Network and server errors get the same handling as an unreadable response.
                visibility.setVisibility(rel, SimpleScannerActivityLogin.progressBar, false);

                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The stored token travels as a "token" header, not in the JSON body.
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };


            // Adding request to volley request queue
            MyApplication.getInstance(context).addToRequestQueue(request, "83");
        }else{
            showConnection.show();
            // Each press of the check button closes the dialog and calls Connect again with the
            // same code, which re-tests connectivity.
            showConnection.check.setOnClickListener(view ->
            {
                showConnection.dismiss();
                Connect(code);
            });
        }
    }
}
