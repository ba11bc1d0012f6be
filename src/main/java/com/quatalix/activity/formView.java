/*
 * Hosts a dynamic form screen: onCreate copies the launching Intent's extras into static fields,
 * picks a full-screen or dialog theme and layout, and loads formFragment into the nav host.
 * Connect posts those fields to the form view or edit endpoint, handles login and token status
 * codes, and on success hands the first returned OBJECT to a new FormBuilder. Because most state
 * is static, each onCreate resets it first, and FormBuilder, routingFragment and formFragment read
 * and write it across screens. Back presses either route inside routingFragment or restore
 * FormBuilder's saved popup snapshot and finish; touches restart the inherited timer.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.activity.fragments.routingFragment;
import com.quatalix.custom_view.Custom_Form;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.engin.FormBuilder;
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
import com.quatalix.function.svg;
import com.quatalix.item.OBJECT;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;
import net.alhazmy13.hijridatepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Persian and Hijri date and time picker callbacks with empty bodies, so picker
 * results reach this activity without being acted on here.
 */
public class formView extends baseActivity
        implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener,
        HijriDatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Defaults to an empty string in onCreate and is replaced only when the "url_back" extra is
     * present.
     */
    public static String url_back;

    /**
     * Passed to StatusHandler and FormBuilder as the form's container and returned from
     * onCreateView; nothing in this class assigns it.
     */
    static LinearLayout mainLayout;
    public static FrameLayout nav_host;
    static Custom_Progress progressDialog;
    static LockableScrollView scrollView;
    public static String id;

    public static Context context;
    private static show_connection showConnection;
    public static String style = null;
    /**
     * Created only after a successful Connect response; onActivityResult and the back handlers
     * call it directly.
     */
    public static FormBuilder formBuilder;

    static OBJECT object;
    /**
     * These kartable fields, token and numbers are cleared in onCreate, then filled from extras; a
     * non-null kartable_form_id switches Connect to the edit endpoint.
     */
    public static String kartable_form_id = null;
    public static String kartable_rec_id = null;
    public static String kartable_cartable_id = null;
    public static String kartable_key_id = null;
    public static String token = null;
    public static String numbers = null;
    public static String internalId = null;

    /**
     * Parsed from the "param" extra and sent as the "item" request field; stays null when the
     * extra is missing or not a JSON array.
     */
    public static JSONArray param = null;

    public static String[] popupTitle;
    /**
     * Static and never cleared in onCreate, so entries from earlier launches remain until
     * overwritten.
     */
    public static HashMap<String, String> popupValue = new HashMap<>();

    public static boolean completing = false;

    /**
     * Static fields outlive any one activity, so they are reset before reading the new Intent;
     * otherwise values from the previous form would leak into this request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        internalId = null;
        param = null;
        kartable_form_id = null;
        kartable_key_id = null;
        kartable_cartable_id = null;
        kartable_rec_id = null;
        token = null;
        numbers = null;

        completing = false;
        // Inherited flag, set alongside the touch handlers' updates so a fresh screen starts in
        // the same state as after a touch.
        cancelAdsClick = true;

        url_back = "";
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
            style = getIntent().getExtras().getString("style");
            kartable_form_id = getIntent().getExtras().getString("form_id");

            kartable_rec_id = getIntent().getExtras().getString("rec_id");
            token = getIntent().getExtras().getString("token");
            numbers = getIntent().getExtras().getString("numbers");
            kartable_cartable_id = getIntent().getExtras().getString("cartable_id");
            kartable_key_id = getIntent().getExtras().getString("key_id");

            // Uses get() to test for the key, so an absent "url_back" keeps the empty default
            // instead of becoming null.
            if (getIntent().getExtras().get("url_back") != null)
                url_back = getIntent().getExtras().getString("url_back");

            // Titles and values are paired by index, so "popup_id_value" must be at least as long
            // as "popup_id_title". Each pass also writes the value under id: with titles [a, b]
            // and values [1, 2], the map ends with a→1, b→2 and id→2.
            if (getIntent().getExtras().get("popup_id_title") != null) {
                popupTitle = getIntent().getExtras().getStringArray("popup_id_title");
                for (int i = 0; i < popupTitle.length; i++) {
                    popupValue.put(id, getIntent().getExtras().getStringArray("popup_id_value")[i]);
                    popupValue.put(popupTitle[i], getIntent().getExtras().getStringArray("popup_id_value")[i]);
                }

            }

            // Assigned only when extras exist; without extras plate keeps whatever an earlier
            // launch left in this static field.
            plate = getIntent().getExtras().getString("plate");

            // get() returns an Object, so only a String extra equal to "1" sets completing; an int
            // 1 does not match.
            if (getIntent().getExtras().get("completing") != null) {
                if (getIntent().getExtras().get("completing").equals("1")) {
                    completing = true;
                }
            }

            // Any parse failure, including a missing extra, is swallowed and leaves param null, so
            // Connect simply omits "item".
            try {
                param = new JSONArray(getIntent().getExtras().getString("param"));
            } catch (Exception e) {
            }


        }


        // No style extra means the full-screen layout; "dialog" means the dialog layout. Any other
        // value matches neither branch and no content view is set here.
        if (style == null) {
            style = "activity";
            context = this;
            // Blue maps to the normal theme; green, yellow-blue, orange and emerald have their own
            // themes, and every other stored value falls back to the red theme.
            if (SharedPref.getDefaults("theme", this).equals("blue")) {
                setTheme(R.style.AppThemenormal);
            } else {
                if (SharedPref.getDefaults("theme", context).equals("green")) {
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
            }

            setContentView(R.layout.activity_main_page);
        } else if (style.equals("dialog")) {
            // The dialog style has only two themes: blue, or green for every other stored value.
            if (SharedPref.getDefaults("theme", this).equals("blue")) {
                setTheme(R.style.DialogTheme);
            } else {
                setTheme(R.style.DialogThemeGreen);
            }
            // requestFeature must run before setContentView, or the framework throws; the
            // transparent background lets the dialog layout show as a floating card.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            setContentView(R.layout.activity_main_page_dialog);

            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The dialog layout supplies its own close icon, which just finishes the activity.
            ImageView close = findViewById(R.id.closeDialog);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }


        // setTheme and setContentView above run before super.onCreate so the chosen theme applies
        // to the inflated layout.
        super.onCreate(savedInstanceState);


        context = this;
        // An empty builder enables no VM checks, so this replaces any earlier VM policy with one
        // that detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        showConnection = new show_connection(context);

        // Keeps a dialog-styled window open when the user taps outside it; only the close icon or
        // back closes it.
        setFinishOnTouchOutside(false);

        // Shared by Connect and handed to FormBuilder; cancelable so the user can dismiss it while
        // a request is pending.
        progressDialog = new Custom_Progress(context);
        progressDialog.setCancelable(true);

        titletv = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        nav_host = findViewById(R.id.nav_host_fragment);
        // The form UI lives in formFragment inside nav_host_fragment; changeFragment needs
        // nav_host assigned on the line above.
        changeFragment(true, formView.this, new formFragment(), R.id.nav_host_fragment);
    }

    private static String plate;

    /**
     * Clears any views added straight into nav_host, then swaps in the fragment and pushes it on
     * the back stack. An IllegalStateException, as thrown when committing after state has been
     * saved, is logged and the swap is skipped.
     */
    public static void changeFragment(final boolean purge, final Activity act, final Fragment fragment, final int container) {
        nav_host.removeAllViews();

        try {
            FragmentManager manager = act.getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(container, fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        } catch (IllegalStateException ex) {
            Log.e("ABSDIALOGFRAG", "Exception");
        }


    }

    /**
     * Returns the shared mainLayout to the layout inflater for every tag; a null result lets the
     * inflater build the view itself.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        return mainLayout;
    }


    public static TextView titletv;


    /**
     * Requires onCreate to have run, since it uses showConnection, progressDialog and the static
     * kartable fields. Offline, it shows the connection dialog and retries itself when its check
     * button is pressed.
     */
    public void Connect(final Context context, final String id) {

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "";
            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));

            // Without a kartable form id the request is a view of form id; otherwise it edits an
            // existing record, identified by form, cartable, key and record ids plus token and
            // numbers.
            if (kartable_form_id == null) {
                url = GlobalVariables._Servername + "v1/form/view";
                params.put("id", id);
            } else {
                url = GlobalVariables._Servername + "v1/form/edit";
                params.put("form_id", kartable_form_id);
                params.put("cartable_id", kartable_cartable_id);
                params.put("key_id", kartable_key_id);
                params.put("rec_id", kartable_rec_id);
                params.put("token", token);
                params.put("numbers", numbers);
            }


            if (param != null)
                params.put("item", param.toString());
            if (plate != null)
                params.put("plate", plate);

            // Device and app details are sent with every request; SDK_INT gives the API level, for
            // example 30.
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));

            final JSONObject jsonObject = new JSONObject(params);
            Log.e("params", jsonObject.toString());


            // timestamp keeps the request from being served from cache
            url += "?t=" + System.currentTimeMillis();

            // The final URL looks like server + "v1/form/view?t=" + millis. The auth token goes in
            // a header, read from SharedPref at send time, not in the body.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    Log.e("res", String.valueOf(response));
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        int status = response.getInt("status");
                        // Status 2 starts a new login and -2 or -3 request a new token, each given
                        // this form's id. Any other status goes to StatusHandler, and the form is
                        // built only when it returns true.
                        if (status == 2) {
                            setLogin.id = id;
                            setLogin lg = new setLogin();
                            lg.Connect(context, 10);
                        } else if (status == -2) {
                            setToken.id = id;
                            setToken lg = new setToken();
                            lg.Connect(context, 10);
                        } else if (status == -3) {
                            setToken.id = id;
                            setToken lg = new setToken();
                            lg.Connect(context, 10);
                        } else if (StatusHandler.Status(context, mainLayout, status, false, message)) {
                            Gson gson = new Gson();
                            final JSONArray array = response.getJSONArray("result");
                            // Only the first element of "result" is used; an empty array makes
                            // get(0) throw, which the JSONException catch below does not handle.
                            List<OBJECT> lists = gson.fromJson(array.toString(), new TypeToken<List<OBJECT>>() {
                            }.getType());

                            object = new OBJECT();
                            object = lists.get(0);

                            // titletv is null when the layout has no title view; newlines are
                            // flattened so the title stays on one line.
                            if (titletv != null)
                                titletv.setText(object.getSetting().getTitle().replace("\n", " "));
                            try {
                                // Icons whose string contains "svg" are turned into markup by
                                // svg.setSvg, parsed and rendered on the UI thread; others are
                                // treated as an image URL for Picasso. Any failure falls back to
                                // the default drawable.
                                if (object.getSetting().getIcon().contains("svg")) {
                                    SVG svgImage = SVG.getFromString(svg.setSvg(object.getSetting().getIcon()));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture()));
                                        }
                                    });
                                } else {
                                    Picasso.with(context).load(object.getSetting().getIcon())
                                            .placeholder(R.drawable.name)
                                            .error(R.drawable.name)
                                            .into(icon);
                                }
                            } catch (Exception e) {
                                icon.setImageResource(R.drawable.name);
                            }

                            // The progress dialog is not dismissed here, so FormBuilder is left to
                            // hide it once the form is built.
                            formBuilder = new FormBuilder(context, object, mainLayout, progressDialog, scrollView, titletv, formView.id, kartable_form_id, kartable_rec_id, false, true);


                        }


                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Log.e("catchForm", e.toString());
                        show_toast.show(context, "کاربر گرامی!", "خطا در بارگزاری فرم", Toast.LENGTH_LONG);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Log.e("errorForm", error.toString());
                    show_toast.show(context, "کاربر گرامی!", "خطا در بارگزاری فرم", Toast.LENGTH_LONG);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued through the app-wide request queue under tag "46".
            MyApplication.getInstance(context).addToRequestQueue(jsonRequest, "46");


        } else {

            showConnection.show();
            showConnection.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConnection.dismiss();
                    Connect(context, id);

                }
            });
        }

    }


    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

    }


    /**
     * Only successful results are forwarded to FormBuilder with the request code; canceled results
     * are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data_ac) {
        super.onActivityResult(requestCode, resultCode, data_ac);
        if (resultCode == Activity.RESULT_OK) {
            formBuilder.onActivityResult(requestCode, data_ac);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }


    /**
     * View-click variant of the back handler, for layouts that bind back to a button; it follows
     * the same rules as onBackPressed().
     */
    public void onBackPressed(View view) {


        // While routingFragment has a non-empty tag, back steps within the routing flow and the
        // activity stays open.
        if (routingFragment.witchTag != null && !routingFragment.witchTag.equals("")) {
            routingFragment.setBack();
        } else {

            // Leaving a popup form restores every field FormBuilder saved before opening it and
            // clears the popup's record and cartable ids, so the parent form resumes as it was.
            if (formFragment.isPopUp) {
                formBuilder.setStep(formBuilder.lastStep);
                formBuilder.setObject(formBuilder.lastObject);
                formBuilder.setProgress(formBuilder.lastProgress);
                formBuilder.setGoingSteps(formBuilder.lastGoingSteps);
                formBuilder.setList_Button(formBuilder.lastList_Button);
                formBuilder.setList_Step(formBuilder.lastList_Step);
                formBuilder.setForm_id(formBuilder.lastForm_id);
                formBuilder.setMainLayout(formBuilder.lastMainLayout);
                formBuilder.setData(formBuilder.lastData);
                formBuilder.setTitletv(formBuilder.lastTitleTv);
                formFragment.kartable_rec_id = "";
                formFragment.kartable_cartable_id = "";
                formBuilder.setList_Text(formBuilder.lastList_Text);

                formFragment.isPopUp = false;
            }
            finish();


        }
    }

    /**
     * Hardware back follows the same steps as the view variant, only restoring the snapshot fields
     * in a slightly different order.
     */
    @Override
    public void onBackPressed() {


        if (routingFragment.witchTag != null && !routingFragment.witchTag.equals("")) {
            routingFragment.setBack();
        } else {
            if (formFragment.isPopUp) {

                formBuilder.setStep(formBuilder.lastStep);
                formBuilder.setProgress(formBuilder.lastProgress);
                formBuilder.setObject(formBuilder.lastObject);
                formBuilder.setGoingSteps(formBuilder.lastGoingSteps);
                formBuilder.setList_Button(formBuilder.lastList_Button);
                formBuilder.setList_Step(formBuilder.lastList_Step);
                formBuilder.setForm_id(formBuilder.lastForm_id);
                formBuilder.setData(formBuilder.lastData);
                formBuilder.setTitletv(formBuilder.lastTitleTv);
                formFragment.kartable_rec_id = "";
                formFragment.kartable_cartable_id = "";
                formBuilder.setMainLayout(formBuilder.lastMainLayout);
                formBuilder.setList_Text(formBuilder.lastList_Text);

                formFragment.isPopUp = false;
            }
            finish();


        }
    }

    public static ImageView icon;

    /**
     * Clearing witchTag makes the next back press finish instead of routing; the internal-form
     * flag and inherited timer are reset too.
     */
    @Override
    protected void onStop() {
        super.onStop();
        routingFragment.witchTag = "";
        Custom_Form.isInternal = false;

        cancelTimer();
    }

    /**
     * Only touches no child consumed reach onTouchEvent, so such a touch marks activity and
     * restarts the timer a second time after dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        cancelAdsClick = true;
        setTimer();
        return super.onTouchEvent(event);
    }

    /**
     * Sees every touch before child views, so any interaction marks the screen active and restarts
     * the inherited timer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;
        cancelAdsClick = true;
        setTimer();
        return super.dispatchTouchEvent(event);
    }


}
