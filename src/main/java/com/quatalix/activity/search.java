/*
 * Lets the user search by a serial number, typed in or scanned with an embedded camera scanner,
 * and opens searchResult with the matches. onCreate applies the saved theme, binds the views,
 * builds the scanner view and shows the icon passed in the "pic" extra. setCamera checks the
 * camera permission and attaches and starts the scanner. handleResult writes the decoded text into
 * the serial field and clicks the search button, which calls connect to post the query. Most
 * fields are static and are set in onCreate, so connect depends on onCreate having run first.
 */
package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.zxing.Result;
import com.quatalix.R;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.PermissionItem;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class search extends baseActivity implements ZXingScannerView.ResultHandler, PermissionCallback {
    /**
     * Static fields are filled in onCreate and shared by every instance, so the most recently
     * created screen's context, progress dialog and cas_id are the ones that connect uses.
     */
    private static String cas_id, Urlsearch;
    private static ProgressDialog progressBar;
    private static RelativeLayout rel;
    private static Context context;
    ImageView icon;
    RelativeLayout scanner;
    private static ZXingScannerView mScannerView;
    private RelativeLayout scanner_rel;
    Button scanBar, scanQr;
    /**
     * Intent action for an external scanner app, used only by scanBar and scanQR. The on-screen
     * buttons use the embedded scanner instead.
     */
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    TextView searching, titletv;
    EditText serial;
    /**
     * Held so that it can be forwarded unchanged to searchResult.
     */
    static String pic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load theme
        context = search.this;
        // The theme has to be set before setContentView so the layout inflates with it. Any other
        // stored value, including a missing one, falls through to the red theme.
        if (SharedPref.getDefaults("theme", search.this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else
        if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else
        if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }else  {
            setTheme(R.style.AppThemeRed);}
        // xml
        setContentView(R.layout.madad_search);
        rel = findViewById(R.id.rel);
        // sharedpref
        context = search.this;
        cas_id = SharedPref.getDefaults("cas_id", search.this);

        progressBar = new ProgressDialog(search.this);
        progressBar.setCancelable(true);
        scanner_rel = findViewById(R.id.scanner_rel);
        // Created once here but not shown until setCamera adds it to scanner_rel.
        mScannerView = new ZXingScannerView(getApplicationContext());
        mScannerView.setResultHandler(this);


        Urlsearch = GlobalVariables._Servername + GlobalVariables._Search;

        scanner = findViewById(R.id.scanner);
        serial = findViewById(R.id.serial);
        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        searching = findViewById(R.id.searching);
        searching.setOnClickListener(view -> {
            // An empty field shows a toast instead of sending a request. Whitespace-only text is
            // not empty, so it is sent as is.
            if (!serial.getText().toString().isEmpty()) {
                connect(serial.getText().toString());
            } else {
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.serial), 1);
            }
        });
        scanBar = findViewById(R.id.ScanBar);
        scanQr = findViewById(R.id.ScanQr);

        // Both buttons open the same embedded scanner. The choice of button does not change the
        // scan mode here.
        scanBar.setOnClickListener(view -> setCamera());
        scanQr.setOnClickListener(view -> setCamera());

        titletv.setText(getString(R.string.search_));
        Bundle b = getIntent().getExtras();
        if (b != null) {
            pic =b.getString("pic");
            try{
                // Any value containing "svg" is treated as SVG markup and rendered through
                // svg.setSvg. Anything else is loaded by Picasso as an image source. Any exception
                // falls back to the default drawable.
                if (b.getString("pic").contains("svg")) {

                    SVG svg_req = SVG.getFromString(svg.setSvg(b.getString("pic")));
                    search.this.runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svg_req.renderToPicture())));

                } else {
                    Picasso.with(this).load(b.getString("pic"))
                            .placeholder(R.drawable.name)   // optional
                            .error(R.drawable.name)      // optional
                            .into(icon);
                }
            }catch (Exception e){
                icon.setImageResource(R.drawable.name);

            }

        }


    }

    /**
     * Does nothing but show a toast when there is no connection. Otherwise it shows the progress
     * dialog and posts the JSON body {cas_id, search} to the search endpoint. The response status
     * then decides between re-login, token refresh, or reading the result list.
     */
    public void connect(String serial) {


        if (hasConnection.isConnected(context)) {


            progressBar.setMessage("لطفا منتظر بمانید...");

            progressBar.show();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("cas_id", cas_id);
            postParam.put("search", serial);

            JSONObject postparam = new JSONObject(postParam);
            // Appending the current time in milliseconds as t makes every request URL distinct.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Urlsearch + "?t=" + System.currentTimeMillis(), postparam,
                    response -> {
                        try {
                            String message = "";
                            String r = response.getString("status");
                            Log.e("r", r);
                            // The message is optional. If it is missing, the exception is only
                            // logged and message stays "".
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Status 2 stores the serial in setLogin.message and hands off to
                            // setLogin. Status -2 or -3 does the same through setToken. Both pass
                            // 64, and neither dismisses the progress dialog in this branch.
                            if (Integer.parseInt(r) == 2) {
                                setLogin.message = serial;
                                new setLogin().Connect(context, 64);

                            } else if (Integer.parseInt(r) == -2 || Integer.parseInt(r) == -3) {
                                setToken.message = serial;
                                new setToken().Connect(context, 64);
                            } else if (StatusHandler.Status(context, rel, Integer.parseInt(r), true, message)) {
                                JSONArray result = response.getJSONArray("result");
                                if (result.length() > 0) {
                                    // titles and ids are parallel arrays, so searchResult can pair
                                    // them by index. For example, result
                                    // [{title:"A",id:"7"},{title:"B",id:"9"}] gives titles
                                    // ["A","B"] and ids ["7","9"].
                                    String[] titles = new String[result.length()];
                                    String[] ids = new String[result.length()];
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject temp = result.getJSONObject(i);
                                        titles[i] = temp.getString("title");
                                        ids[i] = temp.getString("id");

                                    }
                                    Intent intent = new Intent(context, searchResult.class);
                                    intent.putExtra("titles", titles);
                                    intent.putExtra("ids", ids);
                                    intent.putExtra("pic", pic);
                                    startActivity(intent);
                                } else {
                                    // An empty result list shows a toast and stays on this screen.
                                    show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.nolog), 1);
                                }
                                // The dialog is dismissed after either the new screen starts or
                                // the empty-result toast is shown.
                                progressBar.dismiss();
                            } else {
                                progressBar.dismiss();
                            }

                        } catch (JSONException e) {
                            // A missing status or result key, or a malformed entry, ends here with
                            // a generic error toast.
                            progressBar.dismiss();
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }

                    }, error -> {
                // Volley network or server errors end the same way as parse errors.
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };
            // Queued on the application-wide queue under tag "100".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "100");

        } else {
            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.disconnect), 1);

        }
    }


    /**
     * Hands the scan to an external scanner app in product mode. Its answer comes back in
     * onActivityResult under request code 0. If no app handles the action, a dialog offers to look
     * for one in the store.
     */
    public void scanBar(View v) {
        try {
            //start the scanning activity from the zxing library app
            Intent intent = new Intent(ACTION_SCAN);
            intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException anfe) {
            //on catch, show the download dialog
            showDialog(this, getString(R.string.NoScanner), getString(R.string.Downloadascanner), getString(R.string.ok), getString(R.string.cancel)).show();
        }
    }

    /**
     * Same as scanBar but in QR code mode, sharing request code 0.
     */
    public void scanQR(View v) {
        try {
            Intent intent = new Intent(ACTION_SCAN);
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException anfe) {
            //on catch, show the download dialog
            showDialog(this, getString(R.string.NoScanner), getString(R.string.Downloadascanner), getString(R.string.ok), getString(R.string.cancel)).show();
        }
    }

    /**
     * The positive button opens a store search for the scanner app. If no store app can handle
     * that, the exception is only printed. The negative button just closes the dialog.
     */
    private AlertDialog showDialog(final Activity act, CharSequence title, CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(act);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, (dialogInterface, i) -> {
            Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                act.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        });
        downloadDialog.setNegativeButton(buttonNo, (dialogInterface, i) -> {
        });

        AlertDialog alert = downloadDialog.create();
        // The button colors are set in the show listener because getButton returns the buttons
        // only once the dialog is shown.
        alert.setOnShowListener(dialog -> {
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        });
        return alert;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills the field with the external scanner's text but does not start a search, unlike
        // handleResult.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");

                serial.setText(contents);

            }
        }
    }

    /**
     * Back action wired from a view: stops the camera, detaches and hides the scanner, then
     * finishes.
     */
    public void onBackPressed(View view) {

        try {
            if (mScannerView != null) {
                mScannerView.stopCamera();
                scanner_rel.removeAllViews();
                scanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (mScannerView != null) {
                mScannerView.stopCamera();
                scanner_rel.removeAllViews();
                scanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Runs only when CheckPermission reports the camera permission for position 14. Otherwise
     * onGuarantee calls back here with position 14 once it is granted.
     */
    public void setCamera() {
        // 14 camera
        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای جستجو از طریق اسکن، به این دسترسی نیاز است.", 22), 14)) {
            try {
                if (mScannerView != null) {
                    // The camera is stopped and scanner_rel emptied before the view is added
                    // again, so repeated taps never add the scanner view to a parent it already
                    // has.
                    mScannerView.stopCamera();
                    scanner_rel.removeAllViews();
                    scanner_rel.addView(mScannerView);
                    scanner.setVisibility(View.VISIBLE);
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                }
            } catch (Exception ex) {
                Log.e("Exception", ex.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A child in scanner_rel means the scanner was open when the screen paused, so only then
        // is the camera restarted.
        if (mScannerView != null && scanner_rel != null && scanner_rel.getChildCount() > 0) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScannerView != null) {
            // The camera is always stopped on pause, whether or not the scanner was showing.
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 restarts the scanner, and only when the first result is granted. An
        // empty result array means the request was cancelled.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // already granted
                setCamera();
            }
        }


    }

    @Override
    public boolean onGuarantee(String permission, int position) {
        // do something after guarantee permission
        if (position == 14) {
            setCamera();
        }
        return false;
    }

    @Override
    public boolean onDeny(String permission, int position) {
        return false;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void handleResult(Result result) {
        // The scanner callback touches views, so it runs on the UI thread. The scanner is detached
        // and stopped before the text is set. performClick then runs the search button's listener,
        // which calls connect with the scanned text, or shows a toast if it is empty.
        runOnUiThread(() -> {
            scanner_rel.removeAllViews();
            if (mScannerView != null) {
                mScannerView.stopCamera();
            }
            serial.setText(result.getText());
            searching.performClick();
            scanner.setVisibility(View.GONE);

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hasClick is inherited from baseActivity and set on every touch. dispatchTouchEvent below
        // sets it too, before any child view sees the event.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
