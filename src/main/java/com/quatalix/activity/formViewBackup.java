/*
 * Shows a server-defined form, either as a full activity or as a dialog, depending on the launch
 * extras. onCreate reads the extras into mostly static fields, applies a theme, binds the views
 * and calls Connect. Connect posts a JSON request whose success callback parses the result into an
 * OBJECT, fills the title and icon, and hands the shared views to a FormBuilder that renders the
 * form into mainLayout. onActivityResult forwards results to that FormBuilder. onResume re-fetches
 * one list table when GlobalVariables flags it, so both depend on a form having loaded first.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Listtable;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.OBJECT;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class formViewBackup extends baseActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener {

    private static show_connection showConnection;
    private static String id;
    private static String plate;
    public static Context context;
    static TextView titletv;
    static ImageView icon;
    static LinearLayout mainLayout;
    static LockableScrollView scrollView;
    /**
     * When non-null, Connect switches to the edit endpoint and sends the four kartable_* values.
     * Being static, it keeps its value from an earlier launch when a later intent has no extras.
     */
    static String kartable_form_id;
    static String kartable_rec_id;
    private static String kartable_cartable_id;
    private static String kartable_key_id;
    private String style;
    /**
     * Stays null when the "param" extra is missing or malformed, in which case no "item" entry is
     * sent.
     */
    JSONArray param;
    static OBJECT object;
    static Custom_Progress progressDialog;
    public FormBuilder formBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
            style = getIntent().getExtras().getString("style");
            kartable_form_id = getIntent().getExtras().getString("form_id");
            kartable_rec_id = getIntent().getExtras().getString("rec_id");
            kartable_cartable_id = getIntent().getExtras().getString("cartable_id");
            kartable_key_id = getIntent().getExtras().getString("key_id");
            plate = getIntent().getExtras().getString("plate");
            // The JSONArray constructor throws on a missing or invalid string. The exception is
            // swallowed, leaving param null.
            try {
                param = new JSONArray(getIntent().getExtras().getString("param"));
            } catch (Exception ignored) {
            }
        }

        // With no "style" extra, the theme comes from the saved "theme" preference, and any
        // unrecognised value falls to the red theme. A "dialog" style uses the dialog theme, and
        // any other style value leaves the manifest theme.
        if (style == null) {
            style = "activity";
            context = this;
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
        } else if (style.equals("dialog"))
            setTheme(R.style.DialogTheme);

        // super.onCreate runs only after setTheme, so the chosen theme is in place before any view
        // is inflated.
        super.onCreate(savedInstanceState);
        context = this;
        // The builder has no checks enabled, so this replaces any earlier VM policy with one that
        // detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_main_page);

        showConnection = new show_connection(this);
        // Matters in the dialog style: touching outside the window does not close the form.
        setFinishOnTouchOutside(false);
        progressDialog = new Custom_Progress(this);
        progressDialog.setCancelable(true);

        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        mainLayout = findViewById(R.id.main_layout);
        scrollView = findViewById(R.id.scrollview);

        // Runs only after every view and dialog field is assigned, because the request callbacks
        // read them.
        Connect(this, id);

        mainLayout.requestLayout();
        mainLayout.invalidate();
    }


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Offline, it shows the connection dialog, and that dialog's check button calls Connect again
     * with the same id. Online, it builds the request body and queues one POST whose callbacks
     * update the shared views.
     */
    public void Connect(final Context context, final String id) {
        if (hasConnection.isConnected(context)) {
            // Clears the connection dialog left open by a retry from the offline branch.
            if (showConnection.isShowing())
                showConnection.dismiss();
            try {
                // show can throw if the window cannot be attached; the request is still sent.
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url;
            Map<String, String> params = new HashMap();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // A plain launch with only "id" goes to v1/form/view. Any launch carrying form_id goes
            // to v1/form/edit, and there the id value is not sent.
            if (kartable_form_id == null) {
                url = GlobalVariables._Servername + "v1/form/view";
                params.put("id", id);
            } else {
                url = GlobalVariables._Servername + "v1/form/edit";
                params.put("form_id", kartable_form_id);
                params.put("cartable_id", kartable_cartable_id);
                params.put("key_id", kartable_key_id);
                params.put("rec_id", kartable_rec_id);
            }
            if (param != null)
                params.put("item", param.toString());
            if (plate != null)
                params.put("plate", plate);

            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));

            final JSONObject jsonObject = new JSONObject(params);

            com.quatalix.function.Log.e("params", jsonObject.toString());

            // The current time in milliseconds is appended so the URL differs on every call.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        com.quatalix.function.Log.e("res", String.valueOf(response));
                        // Stays empty when the response has no "message", and that empty text is
                        // passed to StatusHandler.
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Status 2 hands the id to setLogin, and -2 or -3 hand it to setToken.
                            // Any other code goes to StatusHandler, and the form is built only
                            // when StatusHandler returns true. A missing "status" throws a
                            // JSONException, which leads to the error toast below.
                            int statusCode = response.getInt("status");
                            if (statusCode == 2) {
                                setLogin.id = id;
                                new setLogin().Connect(context, 10);
                            } else if (statusCode != -2 && statusCode != -3) {
                                if (StatusHandler.Status(context, mainLayout, statusCode, false, message)) {
                                    Gson gson = new Gson();
                                    // Only the first element of the parsed result list is used as
                                    // the form.
                                    List<OBJECT> item = gson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OBJECT>>() {
                                    }.getType());
                                    object = new OBJECT();
                                    object = item.get(0);

                                    if (titletv != null)
                                        titletv.setText(object.getSetting().getTitle().replace("\n", " "));
                                    try {
                                        // An icon string containing "svg" is rendered with
                                        // AndroidSVG after svg.setSvg processes it. Anything else
                                        // is loaded as an image URL by Picasso, and any exception
                                        // falls back to the default drawable.
                                        if (object.getSetting().getIcon().contains("svg")) {
                                            final SVG svgIcon = SVG.getFromString(svg.setSvg(object.getSetting().getIcon()));
                                            runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svgIcon.renderToPicture())));
                                        } else
                                            Picasso.with(context).load(object.getSetting().getIcon())
                                                    .placeholder(R.drawable.name).error(R.drawable.name).into(icon);
                                    } catch (Exception e) {
                                        icon.setImageResource(R.drawable.name);
                                    }
                                    // Receives the shared progress dialog, scroll view and title,
                                    // plus the static id and kartable ids. From this point on,
                                    // formBuilder is non-null.
                                    formBuilder = new FormBuilder(context, object, mainLayout, progressDialog, scrollView,
                                            titletv, formViewBackup.id, kartable_form_id, kartable_rec_id, false, true);
                                }
                            } else {
                                setToken.id = id;
                                new setToken().Connect(context, 10);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON closes the progress dialog and shows a fixed error
                            // toast; the form stays empty.
                            progressDialog.dismiss();
                            com.quatalix.function.Log.e("catchForm", e.toString());
                            show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",
                                    "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0627\u0631\u06af\u0632\u0627\u0631\u06cc \u0641\u0631\u0645", 1);
                        }
                    }, error -> {
                // Network or HTTP failures get the same toast as a parse failure.
                progressDialog.dismiss();
                com.quatalix.function.Log.e("errorForm", error.toString());
                show_toast.show(context, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",
                        "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0627\u0631\u06af\u0632\u0627\u0631\u06cc \u0641\u0631\u0645", 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The token is read from preferences each time headers are built, so a token
                    // refreshed by setToken is picked up on the next call.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued on the application-wide Volley queue under a fixed tag.
            MyApplication.getInstance(context).addToRequestQueue(req, "47");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(context, id);
            });
        }
    }

    /**
     * Required by the date picker listener interface; nothing happens here.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Required by the time picker listener interface; nothing happens here.
     */
    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int seconds) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, and they go to the FormBuilder, which is assigned
        // only after a successful response.
        if (resultCode == RESULT_OK)
            formBuilder.onActivityResult(requestCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen sets the flag and an element id. Here every form element is scanned, and
        // only the listtable whose id matches re-fetches its options. The flag and id are then
        // reset, so the refresh happens once per request.
        if (GlobalVariables.refresh_tableList) {
            for (int i = 0; i < object.getData().size(); i++) {
                TASK item_text = object.getData().get(i);
                View v = mainLayout.findViewWithTag(item_text.getForm_element_id());
                if (v != null)
                    if (item_text.getType().equals("listtable"))
                        if (item_text.getForm_element_id().equals(GlobalVariables.refresh_tableList_id)) {
                            ((Custom_Listtable) v).GetOption(this, item_text);
                        }
            }
            GlobalVariables.refresh_tableList = false;
            GlobalVariables.refresh_tableList_id = "";
        }
    }

    /**
     * Takes a View so it can be used as a click handler; it simply finishes the activity.
     */
    public void onBackPressed(View v) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks that a touch reached the activity. dispatchTouchEvent below also marks touches
        // that child views consume.
        this.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.hasClick = true;
        return super.dispatchTouchEvent(event);
    }

}
