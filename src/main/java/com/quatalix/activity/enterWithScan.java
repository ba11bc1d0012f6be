/*
 * Runs a ticket check-in screen: a camera barcode scanner, or a code typed into a dialog, supplies
 * a search string that Connect posts to the server, and the first returned ticket fills a details
 * panel. From that panel the confirm button calls Accept with the ticket id to record it. Two
 * containers take turns on screen: VrelLayout around the scanner and linticket for the ticket
 * panel, and back navigation returns from the panel to the scanner. A reply with status 2 hands
 * the search string or id to setLogin, and status -2 or -3 hands it to setToken. The camera runs
 * between onResume and onPause, and is restarted after each reply so another code can be read.
 */
package com.quatalix.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.quatalix.function.visibility;
import com.quatalix.item.CARD;
import com.quatalix.item.PermissionItem;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are held in static fields and assigned in onCreate, so every method and callback here
 * reads the views of the most recently created instance of this screen.
 */
public class enterWithScan extends baseActivity implements ZXingScannerView.ResultHandler, PermissionCallback {
    static RelativeLayout VrelLayout;
    static TextView row, row1, number1, seat1;
    TextView close;
    TextView searchCode;
    Dialog d;
    private static Context context;
    private ZXingScannerView mScannerView;
    static ProgressBar progressBar;
    ScrollView linticket;
    static TextView date, title, title1, number, sit, time, name, mobile;
    static Button ok;
    /**
     * The confirm button's original text, kept so it can be restored after a ticket that was
     * already recorded replaced it.
     */
    CharSequence okLabel;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Window window = getWindow();
        // Forces right-to-left layout on the whole window, whatever the device locale is.
        window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        context = this;
        // The stored "theme" value picks the style, and setTheme has to run before setContentView
        // so the inflated layout uses it. "blue", "green", "yellow-blue", "orange" and "emerald"
        // each map to their own style, and any other stored value falls through to the red theme.
        String font = SharedPref.getDefaults("theme", this);
        if (font.equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_enter_scan);
        // Writes "h" under the "startpage" preference key each time this screen is created.
        SharedPref.setDefaults("startpage", "h", this);
        VrelLayout = findViewById(R.id.rel);
        row = findViewById(R.id.row);
        row1 = findViewById(R.id.row1);
        number1 = findViewById(R.id.number1);
        seat1 = findViewById(R.id.seat1);
        progressBar = findViewById(R.id.progressBar);
        context = this;
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        // The scanner view is created in code and added to content_frame. The camera does not
        // start here; it starts in onResume.
        mScannerView = new ZXingScannerView(context);   // Programmatically initialize the scanner view
        contentFrame.addView(mScannerView);
        searchCode = findViewById(R.id.searchCode);
        close = findViewById(R.id.close);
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
        linticket = findViewById(R.id.srcview);
        date  =findViewById(R.id.date);
        title = findViewById(R.id.title);
        title1 = findViewById(R.id.title1);
        number = findViewById(R.id.number);
        time = findViewById(R.id.time);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        sit = findViewById(R.id.seat);
        ok = findViewById(R.id.ok);
        // Read before any ticket is shown, so this is the layout's own label for the button.
        okLabel = ok.getText();
        ImageView icon=findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ticket_w);
        TextView txttitle = findViewById(R.id.title);
        txttitle.setText("اسکن بلیط");
        // Optional extras can change the header. A non-empty "title" replaces the fixed label, and
        // "pic" sets the icon.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("title") != null && !getIntent().getExtras().get("title").equals("")) {
                txttitle.setText(getIntent().getExtras().get("title").toString());
            }
            if (getIntent().getExtras().get("pic") != null) {
                try {
                    String v = getIntent().getExtras().getString("pic");
                    // A "pic" value that contains "svg" is treated as SVG markup: it goes through
                    // svg.setSvg and is rendered to a picture. Any other value is loaded by
                    // Picasso as an image address, with the ticket drawable as placeholder and
                    // error image.
                    if (v.contains("svg")) {
                        final SVG svgImage = SVG.getFromString(svg.setSvg(v));
                        runOnUiThread(() -> {
                            icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture()));
                        });
                    } else {
                        Picasso.with(context).load(getIntent().getExtras().get("pic").toString()).placeholder(R.drawable.ticket_w).error(R.drawable.ticket_w).into(icon);
                    }
                } catch (Exception e) {
                    // If parsing or loading throws, the icon falls back to the name1 drawable
                    // instead.
                    icon.setImageResource(R.drawable.name1);
                }
            }
        }
    }

    /**
     * Shows the manual code-entry dialog. An earlier dialog that is still showing is dismissed
     * first, so only one is on screen at a time.
     */
    private void showSelectDialog() {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_pay_code);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ok = d.findViewById(R.id.ok);
        TextView cancel = d.findViewById(R.id.cancel);
        EditText code = d.findViewById(R.id.txtCode);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard's search action submits the code but leaves the dialog open, while the OK
        // button closes the dialog and then submits. In both cases the text is sent as typed, even
        // when it is empty.
        code.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Connect(code.getText().toString());
                VrelLayout.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                Connect(code.getText().toString());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        if (d.getWindow() != null) {
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        d.show();
    }

    /**
     * Does the same as the system back handler below, for callers that pass a View. If the ticket
     * panel is open, it returns to the scanner instead of closing the screen.
     */
    public void onBackPressed(View view) {
        if (linticket.getVisibility() == View.VISIBLE) {
            linticket.setVisibility(View.GONE);
            VrelLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is set again on every resume before the camera starts, so decoded
        // codes reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground.
        mScannerView.stopCamera();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open ticket panel and shows the scanner again. Only a
        // back press while the scanner is showing finishes the activity.
        if (linticket.getVisibility() == View.VISIBLE) {
            linticket.setVisibility(View.GONE);
            VrelLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Looks up a ticket by the scanned or typed string. The reply either fills and shows the
     * ticket panel, or goes to the login, token or status handlers.
     */
    public void Connect(final String search) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With no focused view this line throws. The exception is caught, so the request still
            // goes ahead.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasConnection.isConnected(context)) {
            // Passes true to the visibility helper before sending, and false again in both the
            // success and the error callbacks.
            visibility.setVisibility(VrelLayout, progressBar, true);
            // The request body holds the stored username, the stored "device" value sent as
            // hardware, the stored cas_id, and the search text.
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("username", SharedPref.getDefaults("username", context));
            stringMap.put("hardware", SharedPref.getDefaults("device", context));
            stringMap.put("cas_id", SharedPref.getDefaults("cas_id", context));
            stringMap.put("search", search);
            JSONObject parameters = new JSONObject(stringMap);
            Log.e("params", parameters.toString());
            // Appending the current time in milliseconds as "t" makes each request URL different,
            // which usually keeps caches from answering.
            JsonObjectRequest request_json = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + GlobalVariables._SearchU + "?t=" + System.currentTimeMillis(), parameters, response -> {
                visibility.setVisibility(VrelLayout, progressBar, false);
                try {
                    // The scanner is restarted on every reply so it can read the next code,
                    // whatever the reply says.
                    if (mScannerView != null) {
                        mScannerView.stopCamera();
                        mScannerView.setResultHandler(this);
                        mScannerView.startCamera();
                    }
                    int pr = response.getInt("status");
                    Log.e("res", response.toString());
                    String messages = "";
                    // "message" is optional. Without it the empty string goes to StatusHandler.
                    try {
                        messages = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The search text is stored in a static field before the login or token flow
                    // starts. Code 105 marks this as a search, while Accept uses 106 together with
                    // the ticket id.
                    if (pr == 2) {
                        setLogin.search_title=search;
                        new setLogin().Connect(context, 105);
                    } else if (pr == -2 || pr == -3) {
                        setToken.search_title=search;
                        new setToken().Connect(context, 105);
                    } else {
                        // The ticket list is parsed only when StatusHandler.Status returns true. A
                        // reply without a "result" array throws JSONException here and shows the
                        // error toast.
                        if (StatusHandler.Status(context, VrelLayout, pr, true, messages)) {
                            final List<CARD> myRow = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<CARD>>() {
                            }.getType());
                            // Only the first ticket is used. An empty list leaves the scanner on
                            // screen and the panel hidden.
                            if (myRow.size() > 0) {
                                // These defaults fill the fields for any type that none of the
                                // branches below matches. For example, type_value goes into number
                                // and the ticket number goes into sit.
                                date.setText(myRow.get(0).getCreation_date());
                                number.setText(myRow.get(0).getType_value());
                                time.setText(myRow.get(0).getCreation_time());
                                name.setText(myRow.get(0).getCreator().getName() + myRow.get(0).getCreator().getFamily());
                                title1.setText(myRow.get(0).getTitle());
                                mobile.setText(myRow.get(0).getCreator().getMobile());
                                sit.setText(myRow.get(0).getNumber());
                                // The six row and seat views are made visible again before the
                                // type branches run. They are shared static views, so a GONE set
                                // for an earlier ticket would otherwise carry over to this one.
                                row.setVisibility(View.VISIBLE);
                                row1.setVisibility(View.VISIBLE);
                                seat1.setVisibility(View.VISIBLE);
                                number1.setVisibility(View.VISIBLE);
                                sit.setVisibility(View.VISIBLE);
                                number.setVisibility(View.VISIBLE);
                                // Each ticket type reuses the same views with different meanings.
                                // "date" shows the start and end dates in the seat and number
                                // slots, with new labels, and hides the row.
                                if(myRow.get(0).getType().equals("date")){
                                    sit.setText(FormatHelper.toPersianNumber(myRow.get(0).getStart_date()));
                                    number.setText(FormatHelper.toPersianNumber(myRow.get(0).getEnd_date()));
                                    row.setVisibility(View.GONE);
                                    row1.setVisibility(View.GONE);
                                    seat1.setText("تاریخ ورود: ");
                                    number1.setText("تاریخ خروج: ");
                                }
                                else if(myRow.get(0).getType().equals("download")){
                                    seat1.setVisibility(View.GONE);
                                    number1.setVisibility(View.GONE);
                                    sit.setVisibility(View.GONE);
                                    number.setVisibility(View.GONE);
                                    row1.setText("لینک:");
                                    row.setText(myRow.get(0).getLink());
                                }
                                else if(myRow.get(0).getType().equals("position")){
                                    row.setVisibility(View.GONE);
                                    row1.setVisibility(View.GONE);
                                    sit.setText(FormatHelper.toPersianNumber(myRow.get(0).getNumber()));
                                    number1.setText("ردیف: ");
                                    number.setText(FormatHelper.toPersianNumber(myRow.get(0).getRow()));
                                }
                                else if(myRow.get(0).getType().equals("pattern")){
                                    sit.setText(FormatHelper.toPersianNumber(myRow.get(0).getNumber()));
                                    row.setText(FormatHelper.toPersianNumber(myRow.get(0).getRow()));
                                    number.setText(FormatHelper.toPersianNumber(myRow.get(0).getType_value()));
                                }
                                else if(myRow.get(0).getType().equals("number")){
                                    number.setVisibility(View.GONE);
                                    number1.setVisibility(View.GONE);
                                    seat1.setVisibility(View.GONE);
                                    row1.setText("تعداد:");
                                    sit.setVisibility(View.GONE);
                                    row.setText(FormatHelper.toPersianNumber(myRow.get(0).getCount()));
                                }else if(myRow.get(0).getType().equals("priority")){
                                    number.setVisibility(View.GONE);
                                    number1.setVisibility(View.GONE);
                                    seat1.setVisibility(View.GONE);
                                    row1.setText("تعداد:");
                                    sit.setVisibility(View.GONE);
                                    row.setText(FormatHelper.toPersianNumber(myRow.get(0).getCount()));
                                }
                                else if(myRow.get(0).getType().equals("map")){
                                    row.setVisibility(View.GONE);
                                    row1.setVisibility(View.GONE);
                                    sit.setText(FormatHelper.toPersianNumber(myRow.get(0).getNumber()));
                                    number.setText(FormatHelper.toPersianNumber(myRow.get(0).getPattern_sub_id()));
                                }
                                // A presence status of "t" means the ticket is already recorded,
                                // so the button is made unclickable and shows a fixed notice. Any
                                // other value restores okLabel and attaches a listener that
                                // accepts this ticket's id.
                                if (myRow.get(0).getPresence_status().equals("t")) {
                                    ok.setClickable(false);
                                    ok.setText("این بلیط قبلا ثبت شده است");
                                } else {
                                    ok.setClickable(true);
                                    ok.setText(okLabel);
                                    ok.setOnClickListener(view -> {
                                        try {
                                            Accept(myRow.get(0).getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                                // INVISIBLE keeps the scanner container's space in the layout,
                                // whereas the back handlers bring it back with VISIBLE.
                                linticket.setVisibility(View.VISIBLE);
                                VrelLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی", getString(R.string.error), 1);
                }
            }, error -> {
                // On a network or server error the scanner is re-armed as well, the progress state
                // is cleared and the generic error toast is shown.
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                }
                visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(context, "کاربر گرامی", getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("token", SharedPref.getDefaults("token", context));
                    return maps;
                }
            };
            // The request is queued under the tag "204", and Accept uses "205".
            MyApplication.getInstance(this).addToRequestQueue(request_json, "204");
        } else {
            show_toast.show(context, "کاربر گرامی", getString(R.string.disconnect), 1);
        }
    }

    /**
     * Records the ticket with this id as present. Any reply, success or failure, first closes the
     * panel and shows the scanner again.
     */
    public void Accept(final String id) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasConnection.isConnected(this)) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("username", SharedPref.getDefaults("username", this));
            stringMap.put("hardware", SharedPref.getDefaults("device", this));
            stringMap.put("cas_id", SharedPref.getDefaults("cas_id", this));
            // The body matches the one Connect sends, except that the ticket id takes the place of
            // the search text.
            stringMap.put("id", id);
            JSONObject parameters = new JSONObject(stringMap);
            JsonObjectRequest request_json = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Accept + "?t=" + System.currentTimeMillis(), parameters, response -> {
                linticket.setVisibility(View.GONE);
                VrelLayout.setVisibility(View.VISIBLE);
                try {
                    Log.e("res", response.toString());
                    int pr = response.getInt("status");
                    String messages = "";
                    try {
                        messages = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 and status -2 or -3 pass the id to setLogin or setToken with code
                    // 106, the same way Connect passes its search text.
                    if (pr == 2) {
                        setLogin.id = id;
                        new setLogin().Connect(context, 106);
                    } else if (pr == -2 || pr == -3) {
                        setToken.id=id;
                        new setToken().Connect(context, 106);
                    } else {
                        // A confirmation snackbar and a camera restart happen only when
                        // StatusHandler.Status accepts the status.
                        if (StatusHandler.Status(context, VrelLayout, pr, true, messages)) {
                            Snackbar.make(VrelLayout, "تیکت با موفقیت ثبت شد", Snackbar.LENGTH_LONG).show();
                            VrelLayout.setVisibility(View.VISIBLE);
                            if (mScannerView != null) {
                                mScannerView.stopCamera();
                                mScannerView.setResultHandler(this);
                                mScannerView.startCamera();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply still brings the scanner back before the error toast.
                    VrelLayout.setVisibility(View.VISIBLE);
                    show_toast.show(context, "کاربر گرامی", getString(R.string.error), 1);
                }
            }, error -> {
                linticket.setVisibility(View.GONE);
                VrelLayout.setVisibility(View.VISIBLE);
                show_toast.show(context, "کاربر گرامی", getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("token", SharedPref.getDefaults("token", context));
                    return maps;
                }
            };
            MyApplication.getInstance(this).addToRequestQueue(request_json, "205");
        } else {
            show_toast.show(context, "کاربر گرامی", getString(R.string.disconnect), 1);
        }
    }

    /**
     * Called only from onGuarantee with permission request id 19. It restarts the camera if
     * CheckPermission.permission returns true for the camera item.
     */
    private void setCamera() {
        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera, "برای ورود از طریق اسکن کیو آر کد، به این دسترسی نیاز است.", 35), 19)) {
            try {
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                }
            } catch (Exception e) {
                // Camera start failures are logged and the screen stays as it is.
                Log.e("Exception", e.toString());
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onGuarantee(String permission_name, int id) {
        if (id == 19) {
            setCamera();
        }
        return false;
    }

    @Override
    public boolean onDeny(String permission_name, int id) {
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void handleResult(Result rawResult) {
        VrelLayout.setVisibility(View.VISIBLE);
        Connect(rawResult.getText());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity's own handler sets the inherited hasClick flag
        // before the default handling runs.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before any view does, so hasClick is also set for
        // touches that child views consume.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
