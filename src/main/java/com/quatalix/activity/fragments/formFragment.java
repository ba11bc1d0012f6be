package com.quatalix.activity.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.activity.profileInquiry;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.adapter.LazyAdapterTags;
import com.quatalix.adapter.RecyAdapter;
import com.quatalix.custom_view.Custom_AutoCompleteTextView;
import com.quatalix.custom_view.Custom_DatePicker;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.custom_view.Custom_Listtable;
import com.quatalix.custom_view.Custom_Password;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.Custom_Signture;
import com.quatalix.custom_view.Custom_Spinner;
import com.quatalix.custom_view.Custom_SpinnerPopUp;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.custom_view.RecycelerViewForEmbeddingInScrollView;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.EasyCountDownTextview;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_fast_register;
import com.quatalix.function.show_fast_register_email;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.ATTACH;
import com.quatalix.item.ITEM;
import com.quatalix.item.OBJECT;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.squareup.picasso.Picasso;
import com.williamww.silkysignature.views.SignaturePad;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting one form screen; the public statics expose the running instance and the loaded
 * form's state to any caller that holds only the class.
 */
public class formFragment extends Fragment implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener, PermissionCallback {

    /**
     * Offline prompt, recreated in every onCreateView; Connect and submit both show it when there
     * is no network and wire its check button to retry the same call.
     */
    private static show_connection showConnection;
    /**
     * Points at the most recently created instance, because onCreateView assigns this on each
     * creation; a newer fragment therefore replaces an older one here.
     */
    public static formFragment fragment;
    /**
     * isFromStep is true when the loaded form's form_save setting is "step", and the exit button
     * passes it on to getParam. isPopUp is only read in this class: when false, Connect records
     * the loaded form as the base for getPopUpValues; when true, submit marks the listtables in
     * FormBuilder.lastData for refresh.
     */
    public static boolean isFromStep, isPopUp;
    /**
     * calendarS is the form's opening moment, calendarE its closing moment and calendarD the
     * deadline from the duration setting. setTimer treats a null calendar as a limit that is not
     * watched, so every schedule branch in Connect nulls the ones it does not count toward.
     */
    public static Calendar calendarS, calendarE, nowCalendar, calendarD;
    /**
     * Raw output_save setting of the loaded form. An empty string makes Connect remember the form
     * and its layout in lastObject and lastMainLayout, which setResume swaps back in when tables
     * must be refreshed.
     */
    public static String output_save = "";
    /**
     * Form definition kept while output_save is empty; setResume restores it into object only when
     * it is non-null.
     */
    public static OBJECT lastObject;
    /**
     * Layout paired with lastObject, taken from mainLayout after the form has been built.
     */
    public static LinearLayout lastMainLayout;
    public static String setLast = "f";
    /**
     * Both popup fields are copied from formView in onCreateView, after popupTitle is first
     * cleared to null.
     */
    public static HashMap<String, String> popupValue;
    public static String[] popupTitle;
    /**
     * Form and layout of the last load made while isPopUp was false. getPopUpValues reads values
     * from these, so a popup form can query fields of the form beneath it even after object and
     * mainLayout point at the popup.
     */
    public static OBJECT nonPopupObject;
    public static LinearLayout popupLayout;
    /**
     * Maps a datepicker's form_element_id to its displayed text. setResume fills it each time the
     * table refresh flag is set, overwriting any earlier entry with the same id.
     */
    public static HashMap<String, String> relatedDate = new HashMap<>();
    public static String lastKartable_id, lastKartable_rec_id;
    /**
     * Sent as the "plate" request parameter when non-null; no method in this class assigns it.
     */
    private static String plate;
    /**
     * Schedule settings as received. Dates are split on "-" into year, month and day; times are
     * split on ":" into hour, minute and second; duration is split on ":" into hours and minutes
     * (plus seconds), or is a lone minute count. An empty duration or "00:00" means the form has
     * no time limit; for example, "01:30" yields 1*3600 + 30*60 = 5400 seconds. A form_save of
     * "step" switches getParam to the current step only.
     */
    public static String form_save = "", date_start = "", date_end = "", time_start = "", time_end = "", duration = "";
    /**
     * Builder of the visible form; it is null until Connect or setTimer creates one, and the exit
     * button and getParam treat null as a form with nothing to collect.
     */
    public FormBuilder formBuilder;
    /**
     * Moment at which Connect began working out the schedule; the end check inside setTimer
     * compares against this stored moment, not against the tick's own time.
     */
    Calendar calendarNow;
    /**
     * Duration in seconds from the most recent parse, written by Connect and by setTimer when the
     * start arrives.
     */
    int tempD = 0;
    /**
     * Root of the inflated layout; when the static mainLayout or easyLayout reference is null, the
     * code looks the view up again through this root.
     */
    private static View tempRoot;
    /**
     * Scroll container handed to each FormBuilder together with mainLayout.
     */
    static LockableScrollView scrollView;
    /**
     * Set once the end has passed or the exit button closes the screen, and never reset; while
     * true, Connect's open-window branch does not build the form.
     */
    private boolean isFinish = false;
    /**
     * Countdown view; startTimer is given whichever deadline is being counted toward: the start,
     * the end, or the duration deadline.
     */
    EasyCountDownTextview easy;
    /**
     * Definition of the form currently shown; setInquiry, getInquiry, setRelatedLocation and
     * setResume look elements up in it by form_element_id.
     */
    @SuppressLint("StaticFieldLeak")
    static OBJECT object;
    /**
     * Container the form is built into. Element views are looked up inside it by tag, and it is
     * hidden in favour of endLayout once time is up.
     */
    @SuppressLint("StaticFieldLeak")
    static LinearLayout mainLayout;

    /**
     * endLayout replaces mainLayout once the form is over; easyLayout holds the countdown and is
     * made visible whenever a deadline is being counted.
     */
    LinearLayout endLayout, easyLayout;
    Button exitBtn;
    /**
     * Taken from formView.context and cast to Activity wherever the screen is finished or work is
     * posted to the UI thread, so it must be an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    static Context context;
    private String style;

    @SuppressLint("StaticFieldLeak")
    static Custom_Progress progressDialog;

    /**
     * Record ids for the loaded form, cleared in onCreateView and filled from formView in Connect.
     * submit sends kartable_id as cartable_id and kartable_rec_id as rec_id, before any builder
     * values replace them.
     */
    @SuppressLint("StaticFieldLeak")
    public static String kartable_rec_id = null, kartable_id, kartable_cartable_id = null, token = null, numbers = null;
    /**
     * Form id of the record being edited or completed; it is handed to each FormBuilder, and
     * submit later reads it back through getKartable_form_id.
     */
    static String kartable_form_id = null;
    private static String kartable_key_id = null;
    /**
     * Last submit request, held in a field so its retry policy can be set after it has been
     * queued.
     */
    private JsonObjectRequest jsObjRequest;
    /**
     * Entries to post as the "form" parameter. getParam replaces it with a fresh array on each
     * call, so a second submit does not resend the first call's entries.
     */
    private JSONArray jsonElements = new JSONArray();
    /**
     * Timer for the deadline checks. Each call to setTimer adds a repeating task to it; setTimer
     * swaps in a new Timer once the start is reached; and onDestroy cancels and nulls it, which is
     * why most callers test it for null first.
     */
    public Timer timer = new Timer();


    /**
     * Inflates the form layout, clears the static record ids left by any earlier instance, wires
     * the views and the exit button, and starts the load through Connect. The view is returned
     * while the request is still running, so the form fills in later.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_form, container, false);
        tempRoot = view;
        // A VmPolicy builder with nothing enabled detects nothing, so installing it replaces any
        // VM policy already in force, including the check that throws when a file Uri is handed to
        // another app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The host activity's context is read from formView first, because the offline prompt and
        // spinner below are created with it.
        context = formView.context;
        // These statics outlive each instance, so they are cleared before Connect decides which
        // ones to fill; otherwise ids from a previous form would be sent along with this one.
        kartable_form_id = null;
        kartable_id = null;
        kartable_cartable_id = null;
        token = null;
        numbers = null;
        kartable_key_id = null;
        kartable_rec_id = null;
        popupTitle = null;

        fragment = this;
        showConnection = new show_connection(context);
        progressDialog = new Custom_Progress(context);
        // A cancellable spinner lets the user dismiss it with back while a request is pending;
        // dismissing it does not cancel the request.
        progressDialog.setCancelable(true);
        mainLayout = view.findViewById(R.id.main_layout);
        easyLayout = view.findViewById(R.id.easy_layout);
        easy = view.findViewById(R.id.easy);
        // Popup values and titles come from the hosting formView; popupTitle was set to null
        // above, so a null in formView leaves it null.
        popupValue = formView.popupValue;
        popupTitle = formView.popupTitle;
        endLayout = view.findViewById(R.id.endLayout);
        exitBtn = view.findViewById(R.id.exitBtn);
        // Exit closes at once when the form has no duration or was never built. A timed form
        // instead goes through getParam, which collects the answers and posts them, or closes the
        // screen when a step form has nothing to send.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (duration == null || duration.equals("") || duration.equals("00:00") || formBuilder == null)
                {
                    isFinish = true;
                    ((Activity)context).finish();
                }else {
                    getParam(isFromStep);
                }
            }
        });

        scrollView = view.findViewById(R.id.scrollview);
        // The load uses formView.internalId when one is set and formView.id otherwise; the
        // response handler clears internalId, so a later load goes back to formView.id.
        String id = formView.id;
        if (formView.internalId != null) {
            id = formView.internalId;
        }
        kartable_id = null;
        Connect(context, id);
        mainLayout.requestLayout();
        mainLayout.invalidate();     //force redraw the innermost layout
        return view;
    }

    /**
     * Posts the load request for the given form id and handles the reply. With no network it shows
     * the offline prompt instead, whose check button dismisses it and calls Connect again with the
     * same id.
     */
    @SuppressLint("SetTextI18n")
    public void Connect(final Context context, final String id) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            // A failure to show the spinner is printed and ignored, so the request is still sent.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String _Url;
            // Every request carries cas_id read fresh from shared preferences on each call.
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // Editing an existing record applies when formView has a record form id and is not
            // completing. The edit endpoint is then called with that form id and cartable id, and
            // only kartable_form_id and kartable_rec_id are copied into the statics, leaving
            // kartable_id null.
            if (formView.kartable_form_id != null && !formView.completing) {
                _Url = GlobalVariables._Servername + "v1/form/edit";
                kartable_form_id = formView.kartable_form_id;
                kartable_rec_id = formView.kartable_rec_id;
                params.put("id", formView.kartable_form_id);
                params.put("cartable_id", formView.kartable_cartable_id);
            } else {
                // Viewing a form sends the requested id. When a record form id is present
                // (completing a record), the record fields are copied into the statics and sent
                // too; with only a token, just cartable_id and numbers go along.
                _Url = GlobalVariables._Servername + "v1/form/view";
                params.put("id", id);
                if (formView.kartable_form_id != null) {
                    // kartable_id takes the key id here, and submit later sends it as cartable_id.
                    kartable_id = formView.kartable_key_id;
                    kartable_form_id = formView.kartable_form_id;
                    kartable_rec_id = formView.kartable_rec_id;
                    kartable_cartable_id = formView.kartable_cartable_id;
                    kartable_key_id = formView.kartable_key_id;
                    token = formView.token;
                    numbers = formView.numbers;
                    // The completing case sends the full record context exactly as read from
                    // formView: form, cartable, key and rec ids, plus token and numbers.
                    params.put("form_id", formView.kartable_form_id);
                    params.put("cartable_id", formView.kartable_cartable_id);
                    params.put("key_id", formView.kartable_key_id);
                    params.put("rec_id", formView.kartable_rec_id);
                    params.put("token", formView.token);
                    params.put("numbers", formView.numbers);
                } else if (formView.token != null) {
                    params.put("cartable_id", formView.kartable_cartable_id);
                    params.put("numbers", formView.numbers);
                }
            }
            // Optional extra item payload, sent as its JSON text.
            if (formView.param != null) {
                params.put("item", formView.param.toString());
            }
            if (plate != null) {
                params.put("plate", plate);
            }
            // Client description sent with every load; submit sends the same four keys.
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));

            final JSONObject parameters = new JSONObject(params);
            Log.e("params", parameters.toString());
            // The current time in milliseconds is appended as a query value, so every request URL
            // is distinct and a cache keyed on the URL cannot answer it.
            JsonObjectRequest formRequest = new JsonObjectRequest(Request.Method.POST, (_Url + "?t=" + System.currentTimeMillis()), parameters,
                    response -> {
                        Log.e("res", String.valueOf(response));
                        // message is optional; when absent it stays empty and the exception is
                        // only printed.
                        String msg = "";
                        try {
                            msg = response.getString("message");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            // Any parsed status clears internalId, so a retry through setLogin or
                            // setToken, or a later load, falls back to formView.id.
                            int status = response.getInt("status");
                            formView.internalId = null;
                            // Status 2 hands the id to setLogin and calls its Connect with code
                            // 100; statuses -2 and -3 do the same through setToken. No form is
                            // built on these paths.
                            if (status == 2) {
                                setLogin.id = id;
                                new setLogin().Connect(context,100);
                            } else if (status == -2 || status == -3) {
                                setToken.id = id;
                                new setToken().Connect(context, 100);
                            } else {
                                // StatusHandler.Status returns false for a status that should stop
                                // here, and the handler then returns without building anything.
                                if (!StatusHandler.Status(context, mainLayout, status, false, msg)) {
                                    return;
                                }
                                List<OBJECT> list = new ArrayList<>();
                                Gson gson = new Gson();
                                // Gson maps the result array onto a list of OBJECT using the type
                                // from FormFragmentObjectListType, which supplies the generic list
                                // type that a plain class literal cannot express. Only the first
                                // entry is used as the form.
                                String data = response.getJSONArray("result").toString();
                                list = gson.fromJson(data, new FormFragmentObjectListType(this).getType());
                                object = new OBJECT();
                                object = list.get(0);
                                output_save = object.getSetting().getOutput_save();
                                // Only a non-popup load becomes the base form that getPopUpValues
                                // reads; it also resets FormBuilder's static web-view text and
                                // view left by a previous form. A popup load leaves all of these
                                // untouched.
                                if (!isPopUp) {
                                    popupLayout = mainLayout;
                                    nonPopupObject = object;
                                    FormBuilder.lastWebViewText = "";
                                    FormBuilder.lastWeb = null;
                                }

                                // A null output_save leaves lastObject as it was; only an empty
                                // string replaces it.
                                if (output_save != null)
                                    if (output_save.equals("")) {
                                        lastObject = list.get(0);
                                    }
                                form_save = object.getSetting().getForm_save();
                                // isFromStep follows form_save on every load, so a non-step form
                                // clears a value left by an earlier step form.
                                if (form_save != null && form_save.equals("step")) {
                                    isFromStep = true;
                                } else {
                                    isFromStep = false;
                                }
                                // A form whose view_authentication is "users" needs a signed-in
                                // user. With no cas_id, the screen shows a sign-in or registration
                                // prompt chosen by the required level and returns without building
                                // the form.
                                String view_authentication = object.getSetting().getView_authentication();
                                if (view_authentication.equals("users") && (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals(""))) {
                                    if (object.getSetting().getUsers_level() != null) {
                                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                                            // Level gate: a stored level below the form's
                                            // users_level sends the user to profileInquiry with
                                            // the level to reach, then closes this screen. For a
                                            // stored "2" against a form level of "3", the first
                                            // test holds (2 < 3 and 3 >= 3), so level "3" is
                                            // requested. For a stored "1" against "2", the first
                                            // test fails because 2 >= 3 is false, and the second
                                            // requests "2".
                                            if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 3 && Integer.parseInt(object.getSetting().getUsers_level()) >= 3) {
                                                Intent intent = new Intent(context, profileInquiry.class);
                                                // The intent carries the form's portal view address,
                                                // built from id, as "type", plus the level to reach
                                                // as a string.
                                                intent.putExtra("type", "https://portal.example/form/view/" + id);
                                                intent.putExtra("level", "3");
                                                startActivity(intent);
                                                ((Activity) context).finish();
                                                return;
                                            } else if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 2 && Integer.parseInt(object.getSetting().getUsers_level()) >= 2) {
                                                Intent intent = new Intent(context, profileInquiry.class);
                                                intent.putExtra("type", "https://portal.example/form/view/" + id);
                                                intent.putExtra("level", "2");
                                                startActivity(intent);
                                                ((Activity) context).finish();
                                                return;
                                            }
                                        } else {
                                            // For a signed-out user the prompt depends on
                                            // users_level: blank or "3" opens show_not_login, "1"
                                            // opens show_fast_register_email and "2" opens
                                            // show_fast_register. Any other number shows nothing,
                                            // yet the load still stops.
                                            if (object.getSetting().getUsers_level() == null || object.getSetting().getUsers_level().equals("")) {
                                                new show_not_login(context, "https://portal.example/form/view/" + id, true, null);
                                            } else {
                                                if (Integer.parseInt(object.getSetting().getUsers_level()) == 1) {
                                                    show_fast_register_email.show(context, "https://portal.example/form/view/" + id, null, 2);
                                                } else if (Integer.parseInt(object.getSetting().getUsers_level()) == 2) {
                                                    show_fast_register.show(context, "https://portal.example/form/view/" + id, null, 2);

                                                } else if (Integer.parseInt(object.getSetting().getUsers_level()) == 3) {
                                                    new show_not_login(context, "https://portal.example/form/view/" + id, true, null);
                                                }
                                            }
                                            return;
                                        }
                                    } else {
                                        // With no users_level at all, the general sign-in prompt
                                        // is shown.
                                        new show_not_login(context, "https://portal.example/form/view/" + id, true, null);
                                    }
                                    // Both signed-out outcomes end here, so no schedule is parsed
                                    // for a user without cas_id.
                                    return;

                                } else if (view_authentication.equals("users")) {
                                    if (object.getSetting().getUsers_level() != null) {
                                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                                            if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 3 && Integer.parseInt(object.getSetting().getUsers_level()) >= 3) {
                                                Intent intent = new Intent(context, profileInquiry.class);
                                                intent.putExtra("type", "https://portal.example/form/view/" + id);
                                                intent.putExtra("level", "3");
                                                startActivity(intent);
                                                ((Activity) context).finish();
                                                return;
                                            } else if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 2 && Integer.parseInt(object.getSetting().getUsers_level()) >= 2) {
                                                Intent intent = new Intent(context, profileInquiry.class);
                                                intent.putExtra("level", "2");
                                                intent.putExtra("type", "https://portal.example/form/view/" + id);
                                                startActivity(intent);
                                                ((Activity) context).finish();
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    } else {
                                        new show_not_login(context, "https://portal.example/form/view/" + id, true, null);
                                        return;
                                    }
                                    // Schedule parsing: each setting is split only when present
                                    // and non-empty, so an absent value leaves a zero-length array
                                    // that fails the length checks below. An end date of
                                    // "0000-00-00" counts as no end.
                                    date_start = object.getSetting().getDate_start();
                                    String[] startDate = new String[0];
                                    if (date_start != null)
                                        if (!date_start.equals("")) {
                                            startDate = date_start.split("-");
                                        }
                                    date_end = object.getSetting().getDate_end();
                                    String[] endDate = new String[0];
                                    if (date_end != null)
                                        if (!date_end.equals("") && !date_end.equals("0000-00-00")) {
                                            endDate = date_end.split("-");
                                        }
                                    time_start = object.getSetting().getTime_start();
                                    String[] startTime = new String[0];
                                    if (time_start != null)
                                        if (!time_start.equals("")) {
                                            startTime = time_start.split(":");
                                        }
                                    time_end = object.getSetting().getTime_end();
                                    String[] endTime = new String[0];
                                    if (time_end != null)
                                        if (!time_end.equals("")) {
                                            endTime = time_end.split(":");
                                        }
                                    duration = object.getSetting().getDuration();
                                    // dur stays null when there is no limit; every later use sits
                                    // behind the same duration test, so it is not read in that
                                    // case.
                                    String[] dur = null;
                                    if (duration != null)
                                        if (!duration.equals("") && !duration.equals("00:00")) {
                                            dur = duration.split(":");
                                        }
                                    // All calendars start at the present moment, and each branch
                                    // below nulls the ones it does not watch; any calendar left
                                    // non-null is checked by setTimer.
                                    calendarNow = Calendar.getInstance();
                                    calendarS = Calendar.getInstance();
                                    calendarE = Calendar.getInstance();
                                    calendarD = Calendar.getInstance();
                                    nowCalendar = Calendar.getInstance();

                                    // With a start date, the form is either not yet open, open
                                    // with an end ahead, or open with only a duration; without
                                    // one, the else branch treats it as open now.
                                    if (startDate.length == 3) {
                                        calendarS = Calendar.getInstance();
                                        // Calendar months count from 0, hence the minus one.
                                        // Setting only year, month and day keeps the present time
                                        // of day, so a two-part start time such as "08:30" is
                                        // ignored and the start takes the current hour, minute and
                                        // second on that date. A three-part time such as
                                        // "08:30:00" overrides it.
                                        calendarS.set(Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1]) - 1, Integer.parseInt(startDate[2]));
                                        if (startTime.length == 3) {
                                            calendarS.set(Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1]) - 1, Integer.parseInt(startDate[2]), Integer.parseInt(startTime[0]), Integer.parseInt(startTime[1]), Integer.parseInt(startTime[2]));
                                        }

                                        // Not open yet: only the start is watched, the countdown
                                        // runs toward it, and the form is not built here; setTimer
                                        // builds it when the start passes.
                                        if (calendarS.after(calendarNow)) {
                                            calendarD = null;
                                            calendarE = null;
                                            progressDialog.dismiss();
                                            // The countdown starts first, and the timer is only
                                            // scheduled while it still exists; onDestroy nulls it.
                                            easy.startTimer(calendarS);
                                            if (timer != null) {
                                                setTimer();
                                            }
                                            // If either static view reference is null, both are
                                            // fetched again from this fragment's root before use.
                                            if (mainLayout == null || easyLayout == null) {
                                                mainLayout = tempRoot.findViewById(R.id.main_layout);
                                                easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                            }
                                            easyLayout.setVisibility(View.VISIBLE);

                                        } else {
                                            // Already open: the end moment is computed when an end
                                            // date exists; as with the start, a two-part end time
                                            // is ignored.
                                            if (endDate.length == 3) {
                                                if (endTime.length == 3) {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
                                                } else {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]));
                                                }
                                            }
                                            // first is passed to FormBuilder and stays true only
                                            // when no countdown has been made visible above the
                                            // form.
                                            boolean first = true;
                                            // Inside a window whose end is ahead, the countdown
                                            // runs to the end, and the timer watches only
                                            // calendarE, since calendarS and calendarD are nulled.
                                            if (endDate.length == 3 && calendarE.after(calendarNow) && calendarS.before(calendarNow)) {
                                                calendarD = null;
                                                calendarS = null;
                                                progressDialog.dismiss();
                                                easy.startTimer(calendarE);
                                                if (timer != null) {
                                                    setTimer();
                                                }
                                                if (easyLayout == null) {
                                                    easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                                }
                                                easyLayout.setVisibility(View.VISIBLE);
                                                first = false;
                                            }
                                            // calendarE is rebuilt from a fresh Calendar. An end
                                            // earlier than the load moment finishes the form: the
                                            // form area is hidden, the end layout is shown, and
                                            // isFinish keeps the form from being built below.
                                            if (date_end != null)
                                                if (!date_end.equals("") && !date_end.equals("0000-00-00")) {
                                                    calendarE = Calendar.getInstance();
                                                    if (endTime.length == 3) {
                                                        calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
                                                    } else {
                                                        calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]));
                                                    }
                                                    if (calendarE.before(calendarNow)) {
                                                        calendarE = null;
                                                        isFinish = true;
                                                        if (easyLayout == null) {
                                                            easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                                        }
                                                        mainLayout.setVisibility(View.GONE);
                                                        endLayout.setVisibility(View.VISIBLE);
                                                        progressDialog.dismiss();
                                                    } else {
                                                        // An empty duration clears calendarD, so the timer
                                                        // then watches the end alone.
                                                        if (duration != null && duration.equals("") && !duration.equals("00:00")) {
                                                            calendarD = null;
                                                        }
                                                        if (timer != null && first) {   // the open window's branch set it already
                                                            setTimer();
                                                        }
                                                    }
                                                }
                                            // The start has passed, so it is no longer watched.
                                            calendarS = null;
                                            // Duration to seconds: three parts are hours, minutes
                                            // and seconds, two parts are hours and minutes, and
                                            // one part is minutes. For example, "00:10:30" gives 0
                                            // + 600 + 30 = 630, "01:30" gives 5400 and "45" gives
                                            // 2700; the deadline is the load moment plus that many
                                            // seconds.
                                            if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                                if (dur.length == 3) {
                                                    tempD = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60 + Integer.parseInt(dur[2]);
                                                } else if (dur.length == 2) {
                                                    tempD = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60;
                                                } else if (dur.length == 1) {
                                                    tempD = Integer.parseInt(dur[0]) * 60;
                                                }
                                                if (calendarD == null)
                                                    calendarD = Calendar.getInstance();
                                                calendarD.add(Calendar.SECOND, tempD);
                                                if (timer != null) {
                                                    setTimer();
                                                }
                                            }
                                            // Unless the form has ended, a duration countdown is
                                            // started after any end countdown, and the form is
                                            // then built.
                                            if (!isFinish) {
                                                if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                                    easy.startTimer(calendarD);
                                                    if (easyLayout == null) {
                                                        easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                                    }
                                                    easyLayout.setVisibility(View.VISIBLE);
                                                    first = false;
                                                }
                                                if (mainLayout == null) {
                                                    mainLayout = tempRoot.findViewById(R.id.main_layout);
                                                }

                                                // The same builder is stored in formView.formBuilder
                                                // and here; first is false whenever a countdown was
                                                // made visible above the form.
                                                formView.formBuilder = formBuilder = new FormBuilder(context, object, mainLayout, progressDialog, scrollView, formView.titletv, id, kartable_form_id, kartable_rec_id, false, first);
                                            }
                                        }
                                    } else {
                                        // No start date means the form is open from now, so only
                                        // the duration and the end are considered.
                                        calendarS = null;
                                        if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                            int seconds = 0;
                                            if (dur.length == 3) {
                                                seconds = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60 + Integer.parseInt(dur[2]);
                                            } else if (dur.length == 2) {
                                                seconds = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60;
                                            } else if (dur.length == 1) {
                                                seconds = Integer.parseInt(dur[0]) * 60;
                                            }
                                            // Setting only the date keeps the present time of day,
                                            // so the deadline is now plus the duration; for
                                            // "00:45" that is 0 + 45*60 = 2700 seconds after the
                                            // load.
                                            calendarD = Calendar.getInstance();
                                            calendarD.set(calendarD.get(Calendar.YEAR), calendarD.get(Calendar.MONTH), calendarD.get(Calendar.DAY_OF_MONTH));
                                            calendarD.add(Calendar.SECOND, seconds);
                                        }
                                        if (date_end != null)
                                            if (!date_end.equals("") && !date_end.equals("0000-00-00")) {
                                                calendarE = Calendar.getInstance();
                                                if (endTime.length == 3) {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
                                                } else {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]));
                                                }
                                                // An end that has already passed hides the form area
                                                // and shows the end layout. This branch does not set
                                                // isFinish, so the builder below still fills the
                                                // hidden area.
                                                if (calendarE.before(calendarNow)) {
                                                    if (mainLayout == null) {
                                                        mainLayout = tempRoot.findViewById(R.id.main_layout);
                                                    }
                                                    mainLayout.setVisibility(View.GONE);
                                                    endLayout.setVisibility(View.VISIBLE);
                                                    progressDialog.dismiss();
                                                } else {
                                                    setTimer();
                                                }
                                            }
                                        // first ends up false when the duration countdown is
                                        // shown, and true otherwise.
                                        boolean first;
                                        if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                            easy.startTimer(calendarD);
                                            if (timer != null) {
                                                setTimer();
                                            }
                                            if (easyLayout == null) {
                                                easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                            }
                                            easyLayout.setVisibility(View.VISIBLE);
                                            first = false;
                                        } else {
                                            first = true;
                                        }
                                        if (mainLayout == null) {
                                            mainLayout = tempRoot.findViewById(R.id.main_layout);
                                        }

                                        formView.formBuilder = formBuilder = new FormBuilder(context, object, mainLayout, progressDialog, scrollView, formView.titletv, id, kartable_form_id, kartable_rec_id, false, first);
                                    }
                                    if (output_save != null && output_save.equals("")) {
                                        lastMainLayout = mainLayout;
                                    }
                                    // Line breaks in the title are turned into spaces so the title
                                    // shows on one line.
                                    if (formView.titletv != null) {
                                        formView.titletv.setText(object.getSetting().getTitle().replace("\n", " "));
                                    }
                                    // An icon string containing "svg" is passed through
                                    // svg.setSvg, parsed by AndroidSVG and drawn on the UI thread;
                                    // any other string is loaded by Picasso as an image address.
                                    // Any exception here, such as a null icon, falls back to the
                                    // default drawable.
                                    try {
                                        if (object.getSetting().getIcon().contains("svg")) {
                                            SVG iconSvg = SVG.getFromString(svg.setSvg(object.getSetting().getIcon()));
                                            ((Activity) context).runOnUiThread(() -> {
                                                formView.icon.setImageDrawable(new PictureDrawable(iconSvg.renderToPicture()));
                                            });

                                        } else {
                                            Picasso.with(context)
                                                    .load(object.getSetting().getIcon())
                                                    .placeholder(R.drawable.name)               //optional
                                                    .error(R.drawable.name)          //optional
                                                    .into(formView.icon);
                                        }
                                    } catch (Exception e) {
                                        formView.icon.setImageResource(R.drawable.name);
                                    }
                                } else {
                                    // Forms without the "users" requirement skip the sign-in and
                                    // level checks and run the same schedule handling directly.
                                    date_start = object.getSetting().getDate_start();
                                    String[] startDate = new String[0];
                                    if (date_start != null)
                                        if (!date_start.equals("")) {
                                            startDate = date_start.split("-");
                                        }
                                    date_end = object.getSetting().getDate_end();
                                    String[] endDate = new String[0];
                                    if (date_end != null)
                                        if (!date_end.equals("") && !date_end.equals("0000-00-00")) {
                                            endDate = date_end.split("-");
                                        }
                                    time_start = object.getSetting().getTime_start();
                                    String[] startTime = new String[0];
                                    if (time_start != null)
                                        if (!time_start.equals("")) {
                                            startTime = time_start.split(":");
                                        }
                                    time_end = object.getSetting().getTime_end();
                                    String[] endTime = new String[0];
                                    if (time_end != null)
                                        if (!time_end.equals("")) {
                                            endTime = time_end.split(":");
                                        }
                                    duration = object.getSetting().getDuration();
                                    String[] dur = null;
                                    if (duration != null)
                                        if (!duration.equals("") && !duration.equals("00:00")) {
                                            dur = duration.split(":");
                                        }
                                    // calendarNow is taken once here, and every open-or-closed
                                    // decision in this load compares against it.
                                    calendarNow = Calendar.getInstance();
                                    calendarS = Calendar.getInstance();
                                    calendarE = Calendar.getInstance();
                                    calendarD = Calendar.getInstance();
                                    nowCalendar = Calendar.getInstance();

                                    if (startDate.length == 3) {
                                        calendarS = Calendar.getInstance();
                                        // Calendar is lenient by default, so an out-of-range part
                                        // rolls over instead of failing: a month part of "13"
                                        // becomes index 12 after the minus one, which lands in
                                        // January of the following year.
                                        calendarS.set(Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1]) - 1, Integer.parseInt(startDate[2]));
                                        if (startTime.length == 3) {
                                            calendarS.set(Integer.parseInt(startDate[0]), Integer.parseInt(startDate[1]) - 1, Integer.parseInt(startDate[2]), Integer.parseInt(startTime[0]), Integer.parseInt(startTime[1]), Integer.parseInt(startTime[2]));
                                        }

                                        // after compares exact millisecond values, so a start
                                        // equal to the load moment counts as already open.
                                        if (calendarS.after(calendarNow)) {
                                            calendarD = null;
                                            calendarE = null;
                                            // The spinner is dismissed because no builder runs
                                            // now; the countdown is the only content until
                                            // setTimer builds the form.
                                            progressDialog.dismiss();
                                            easy.startTimer(calendarS);
                                            if (timer != null) {
                                                setTimer();
                                            }
                                            if (mainLayout == null || easyLayout == null) {
                                                mainLayout = tempRoot.findViewById(R.id.main_layout);
                                                easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                            }
                                            easyLayout.setVisibility(View.VISIBLE);

                                        } else {
                                            if (endDate.length == 3) {
                                                if (endTime.length == 3) {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
                                                } else {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]));
                                                }
                                            }
                                            boolean first = true;
                                            // The end countdown is used only when the end is ahead
                                            // and the start is behind the load moment; otherwise
                                            // first stays true until a duration countdown sets it
                                            // to false.
                                            if (endDate.length == 3 && calendarE.after(calendarNow) && calendarS.before(calendarNow)) {
                                                calendarD = null;
                                                calendarS = null;
                                                progressDialog.dismiss();
                                                easy.startTimer(calendarE);
                                                if (timer != null) {
                                                    setTimer();
                                                }
                                                if (easyLayout == null) {
                                                    easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                                }
                                                easyLayout.setVisibility(View.VISIBLE);
                                                first = false;
                                            }
                                            if (date_end != null)
                                                if (!date_end.equals("") && !date_end.equals("0000-00-00")) {
                                                    calendarE = Calendar.getInstance();
                                                    if (endTime.length == 3) {
                                                        calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
                                                    } else {
                                                        calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]));
                                                    }
                                                    // isFinish set here stays true for the life of this
                                                    // instance, so a retried load in the same fragment
                                                    // also skips building.
                                                    if (calendarE.before(calendarNow)) {
                                                        calendarE = null;
                                                        isFinish = true;
                                                        if (easyLayout == null) {
                                                            easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                                        }
                                                        mainLayout.setVisibility(View.GONE);
                                                        endLayout.setVisibility(View.VISIBLE);
                                                        progressDialog.dismiss();
                                                    } else {
                                                        if (duration != null && duration.equals("") && !duration.equals("00:00")) {
                                                            calendarD = null;
                                                        }
                                                        if (timer != null && first) {   // the open window's branch set it already
                                                            setTimer();
                                                        }
                                                    }
                                                }
                                            calendarS = null;
                                            // Leading zeros parse as decimal, so "08:05" gives
                                            // 8*3600 + 5*60 = 29100 seconds.
                                            if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                                if (dur.length == 3) {
                                                    tempD = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60 + Integer.parseInt(dur[2]);
                                                } else if (dur.length == 2) {
                                                    tempD = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60;
                                                } else if (dur.length == 1) {
                                                    tempD = Integer.parseInt(dur[0]) * 60;
                                                }
                                                if (calendarD == null)
                                                    calendarD = Calendar.getInstance();
                                                calendarD.add(Calendar.SECOND, tempD);
                                                if (timer != null) {
                                                    setTimer();
                                                }
                                            }
                                            if (!isFinish) {
                                                if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                                    easy.startTimer(calendarD);
                                                    if (easyLayout == null) {
                                                        easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                                    }
                                                    easyLayout.setVisibility(View.VISIBLE);
                                                    first = false;
                                                }
                                                if (mainLayout == null) {
                                                    mainLayout = tempRoot.findViewById(R.id.main_layout);
                                                }

                                                // The builder gets the record ids copied in Connect,
                                                // and submit reads them back through
                                                // getKartable_form_id and getKartable_rec_id.
                                                formView.formBuilder = formBuilder = new FormBuilder(context, object, mainLayout, progressDialog, scrollView, formView.titletv, id, kartable_form_id, kartable_rec_id, false, first);
                                            }
                                        }
                                    } else {
                                        calendarS = null;
                                        if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                            int seconds = 0;
                                            if (dur.length == 3) {
                                                seconds = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60 + Integer.parseInt(dur[2]);
                                            } else if (dur.length == 2) {
                                                seconds = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60;
                                            } else if (dur.length == 1) {
                                                seconds = Integer.parseInt(dur[0]) * 60;
                                            }
                                            // calendarD gets a fresh instance here, replacing the
                                            // one set to the load moment.
                                            calendarD = Calendar.getInstance();
                                            calendarD.set(calendarD.get(Calendar.YEAR), calendarD.get(Calendar.MONTH), calendarD.get(Calendar.DAY_OF_MONTH));
                                            calendarD.add(Calendar.SECOND, seconds);
                                        }
                                        if (date_end != null)
                                            if (!date_end.equals("") && !date_end.equals("0000-00-00")) {
                                                calendarE = Calendar.getInstance();
                                                if (endTime.length == 3) {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
                                                } else {
                                                    calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]));
                                                }
                                                if (calendarE.before(calendarNow)) {
                                                    if (mainLayout == null) {
                                                        mainLayout = tempRoot.findViewById(R.id.main_layout);
                                                    }
                                                    mainLayout.setVisibility(View.GONE);
                                                    endLayout.setVisibility(View.VISIBLE);
                                                    progressDialog.dismiss();
                                                } else {
                                                    setTimer();
                                                }
                                            }
                                        boolean first;
                                        if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                            easy.startTimer(calendarD);
                                            if (timer != null) {
                                                setTimer();
                                            }
                                            if (easyLayout == null) {
                                                easyLayout = tempRoot.findViewById(R.id.easy_layout);
                                            }
                                            easyLayout.setVisibility(View.VISIBLE);
                                            first = false;
                                        } else {
                                            first = true;
                                        }
                                        if (mainLayout == null) {
                                            mainLayout = tempRoot.findViewById(R.id.main_layout);
                                        }

                                        formView.formBuilder = formBuilder = new FormBuilder(context, object, mainLayout, progressDialog, scrollView, formView.titletv, id, kartable_form_id, kartable_rec_id, false, first);
                                    }
                                    // The layout is kept for setResume only when output_save is
                                    // empty, matching the rule for lastObject.
                                    if (output_save != null && output_save.equals("")) {
                                        lastMainLayout = mainLayout;
                                    }
                                    if (formView.titletv != null) {
                                        formView.titletv.setText(object.getSetting().getTitle().replace("\n", " "));
                                    }
                                    try {
                                        if (object.getSetting().getIcon().contains("svg")) {
                                            SVG iconSvg = SVG.getFromString(svg.setSvg(object.getSetting().getIcon()));
                                            ((Activity) context).runOnUiThread(() -> {
                                                formView.icon.setImageDrawable(new PictureDrawable(iconSvg.renderToPicture()));
                                            });

                                        } else {
                                            // Picasso loads the address asynchronously into
                                            // formView.icon, with the default drawable as both
                                            // placeholder and error image; only exceptions thrown
                                            // while starting the load reach the catch below.
                                            Picasso.with(context)
                                                    .load(object.getSetting().getIcon())
                                                    .placeholder(R.drawable.name)               //optional
                                                    .error(R.drawable.name)          //optional
                                                    .into(formView.icon);
                                        }
                                    } catch (Exception e) {
                                        formView.icon.setImageResource(R.drawable.name);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A missing result or field raises JSONException; the spinner closes,
                            // the error is logged and a warning toast is shown, and no form is
                            // built.
                            progressDialog.dismiss();
                            Log.e("catchForm", e.toString());
                            show_toast.show(context, "هشدار!", "خطا در بارگزاری فرم", 1);
                        }
                    }, error -> {
                // A network or server failure gives the same warning toast, again with no form
                // built.
                progressDialog.dismiss();
                Log.e("errorForm", error.toString());
                show_toast.show(context, "هشدار!", "خطا در بارگزاری فرم", 1);
            }) {

                // Every request sends the stored token as a header, read from preferences when
                // Volley asks for headers.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued under tag "1"; submit queues under "2", so the two kinds of request carry
            // different tags.
            MyApplication.getInstance(context).addToRequestQueue(formRequest, 1 + "");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(context, id);
            });
        }
    }


    /**
     * Each resume runs setResume, which acts only while GlobalVariables.refresh_tableList is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        setResume();
    }

    /**
     * When the refresh flag is set, this returns to the remembered base form if there is one,
     * reloads each listtable whose element id appears in the comma-joined refresh_tableList_id,
     * and records each datepicker's text in relatedDate. It then clears the flag and the id list,
     * so the next resume does nothing.
     */
    public void setResume() {
        if (GlobalVariables.refresh_tableList) {
            // lastObject and lastMainLayout replace the current form only when lastObject is set;
            // otherwise the loop runs over object, which must already be loaded.
            if (lastObject != null) {
                object = lastObject;
                mainLayout = lastMainLayout;
            }
            for (int i = 0; i < object.getData().size(); i++) {
                TASK temp = object.getData().get(i);
                // Element views carry their form_element_id as their tag, so an element with no
                // view on screen is skipped.
                @SuppressLint("ResourceType") View in = mainLayout.findViewWithTag(temp.getForm_element_id());
                if (in != null) {
                    Log.e("elementRefresh", temp.getForm_element_id());
                    Log.e("globalRefresh", GlobalVariables.refresh_tableList_id);
                    // The id is tested with contains against the comma-joined list that submit
                    // builds, for example "12,15,".
                    if ((object.getData().get(i)).getType().equals("listtable") && GlobalVariables.refresh_tableList_id.contains(temp.getForm_element_id())) {
                        final Custom_Listtable listtable = (Custom_Listtable) in;
                        listtable.GetOption(context, object.getData().get(i));
                    }else if ((object.getData().get(i)).getType().contains("datepicker")) {
                        Custom_DatePicker calendar = (Custom_DatePicker) in;
                        relatedDate.put(temp.getForm_element_id(), calendar.getText().toString());
                    }
                }

            }

            GlobalVariables.refresh_tableList = false;
            GlobalVariables.refresh_tableList_id = "";
        }
    }

    /**
     * valueList holds pairs: an element id at each even position and its value right after it.
     * size / 2 pairs are read, so a trailing unpaired id is ignored; five entries give two pairs.
     * For each pair every element is scanned: a matching listtable reloads its options, and a
     * matching text-like element gets the value written into its EditText.
     */
    public void setInquiry(ArrayList<String> valueList) {
        View in;
        for (int i = 0; i < (valueList.size() / 2); i++) {
            for (int j = 0; j < object.getData().size(); j++) {
                TASK temp = object.getData().get(j);
                in = mainLayout.findViewWithTag(temp.getForm_element_id());
                if (in != null) {
                    if (temp.getForm_element_id().equals(valueList.get(i * 2))) {
                        if ((object.getData().get(j)).getType().equals("listtable")) {
                            Custom_Listtable listtable = (Custom_Listtable) in;
                            listtable.GetOption(context, object.getData().get(j));
                        } else if ((object.getData().get(j)).getType().equals("hidden") ||
                                (object.getData().get(j)).getType().equals("text") ||
                                (object.getData().get(j)).getType().equals("mobile") ||
                                (object.getData().get(j)).getType().equals("email") ||
                                (object.getData().get(j)).getType().equals("number") ||
                                (object.getData().get(j)).getType().equals("multiline") ||
                                (object.getData().get(j)).getType().equals("web") ||
                                (object.getData().get(j)).getType().equals("price") ||
                                (object.getData().get(j)).getType().equals("national_code") ||
                                (object.getData().get(j)).getType().equals("postal_code") ||
                                (object.getData().get(j)).getType().equals("decimal") ||
                                (object.getData().get(j)).getType().equals("ip")) {
                            final Custom_EditText editText = (Custom_EditText) in;
                            // A Custom_EditText holds its EditText either directly as child 0 or
                            // inside a LinearLayout at child 0, so both shapes are handled.
                            if (editText.getChildAt(0) instanceof EditText) {
                                EditText text = (EditText) editText.getChildAt(0);
                                text.setText(valueList.get((i * 2) + 1));
                            } else {
                                LinearLayout layout = (LinearLayout) editText.getChildAt(0);
                                EditText text = (EditText) layout.getChildAt(0);
                                text.setText(valueList.get((i * 2) + 1));
                            }
                        } else if ((object.getData().get(j)).getType().equals("plate_car")) {
                            final LinearLayout layout = (LinearLayout) in;
                            Custom_EditText mahroof1 = (Custom_EditText) layout.getChildAt(0);
                            Custom_EditText mahroof2 = (Custom_EditText) layout.getChildAt(2);
                            Custom_EditText number = (Custom_EditText) layout.getChildAt(6);
                            EditText text2 = (EditText) mahroof2.getChildAt(0);
                            EditText text3 = (EditText) mahroof1.getChildAt(0);
                            EditText text4 = (EditText) number.getChildAt(0);
                        } else if ((object.getData().get(j)).getType().equals("spectrum")) {
                            final LinearLayout Layout = (LinearLayout) in;
                            if ((object.getData().get(j)).getOptions().get(0).getModel().equals("rangeslider")) {
                                LinearLayout verticalLayout = (LinearLayout) Layout.getChildAt(0);
                                HorizontalScrollView scrollView = (HorizontalScrollView) verticalLayout.getChildAt(1);
                                LinearLayout seekBarLayout = (LinearLayout) scrollView.getChildAt(0);
                                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBarLayout.getChildAt(0);
                            }
                        } else if ((object.getData().get(j)).getType().equals("prioritize")) {
                            final RelativeLayout prioritizeLayout = (RelativeLayout) in;
                            RecyclerView recyclerView = (RecyclerView) prioritizeLayout.getChildAt(0);
                            String contentValueList = "";
                            for (int m = 0; m < object.getData().get(j).getOptions().size(); m++) {
                                RecyAdapter adapter = (RecyAdapter) recyclerView.getAdapter();
                                OPTION item = null;
                                if (adapter != null) {
                                    item = adapter.getITem(m);
                                }
                                if (item != null) {
                                    if (item.getTitle() != null) {
                                        if (m < object.getData().get(j).getOptions().size() - 1) {
                                            contentValueList += item.getValue() + ",";
                                        } else {
                                            contentValueList += item.getValue();
                                        }
                                    } else {
                                        contentValueList = "null";
                                    }
                                }
                            }
                        } else if ((object.getData().get(j)).getType().equals("like")) {
                            final LinearLayout likeLayout = (LinearLayout) in;
                            ImageView like = (ImageView) likeLayout.getChildAt(0);
                            ImageView unlike = (ImageView) likeLayout.getChildAt(1);
                            if (like.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.ic_like_green).getConstantState()) {
                                unlike.getDrawable().getConstantState();
                                getResources().getDrawable(R.drawable.ic_dislike_red).getConstantState();
                            }
                        } else if ((object.getData().get(j)).getType().equals("cast")) {
                            final LinearLayout Layout = (LinearLayout) in;
                            LinearLayout like = (LinearLayout) Layout.getChildAt(0);
                            TextView like1 = (TextView) like.getChildAt(1);
                            ImageView like1Icon = (ImageView) like.getChildAt(0);
                            LinearLayout five = (LinearLayout) Layout.getChildAt(1);
                            TextView five1 = (TextView) five.getChildAt(1);
                            ImageView five1Icon = (ImageView) five.getChildAt(0);
                            LinearLayout three = (LinearLayout) Layout.getChildAt(2);
                            TextView three1 = (TextView) three.getChildAt(1);
                            ImageView three1Icon = (ImageView) three.getChildAt(0);
                            LinearLayout one = (LinearLayout) Layout.getChildAt(3);
                            TextView one1 = (TextView) one.getChildAt(1);
                            ImageView one1Icon = (ImageView) one.getChildAt(0);
                            LinearLayout not = (LinearLayout) Layout.getChildAt(4);
                            TextView not1 = (TextView) not.getChildAt(1);
                            ImageView not1Icon = (ImageView) not.getChildAt(0);

                            String contentCast = "null";
                            if (like1.getVisibility() == View.VISIBLE) {
                                contentCast = (String) like1Icon.getTag();
                            } else if (five1.getVisibility() == View.VISIBLE) {
                                contentCast = (String) five1Icon.getTag();
                            } else if (three1.getVisibility() == View.VISIBLE) {
                                contentCast = (String) three1Icon.getTag();

                            } else if (one1.getVisibility() == View.VISIBLE) {
                                contentCast = (String) one1Icon.getTag();
                            } else if (not1.getVisibility() == View.VISIBLE) {
                                contentCast = (String) not1Icon.getTag();
                            }
                        } else if ((object.getData().get(j)).getType().equals("password")) {
                            final Custom_Password editText = (Custom_Password) in;
                            LinearLayout layout = (LinearLayout) editText.getChildAt(0);
                            TextView text = (TextView) layout.getChildAt(0);
                            String contentPassword = "";
                            if (!text.getText().toString().equals(""))
                                contentPassword = text.getText().toString();
                        } else if ((object.getData().get(j)).getType().equals("autocomplete")) {
                            final Custom_AutoCompleteTextView tempData = (Custom_AutoCompleteTextView) in;
                            TextView textValue = (TextView) tempData.getChildAt(0);
                            String[] values = (textValue.getText().toString()).split(",");
                        } else if ((object.getData().get(j)).getType().equals("listbox")) {
                            Custom_Spinner listBox = (Custom_Spinner) in;
                            listBox.getSelectedItemPosition();
                        } else if ((object.getData().get(j)).getType().equals("listbox_popup")) {
                            Custom_SpinnerPopUp listBox = (Custom_SpinnerPopUp) in;
                            listBox.getText().toString().length();
                        } else if ((object.getData().get(j)).getType().equals("related")) {
                            final LinearLayout layout = (LinearLayout) in;
                            Spinner relatedBox1 = (Spinner) layout.getChildAt(0);
                            Spinner relatedBox2 = (Spinner) layout.getChildAt(1);
                            String content1 = "";
                            String content2 = "";
                            String title1 = "", title2 = "";
                            if (relatedBox1.getSelectedItemPosition() >= 0) {
                                title1 = ((OPTION) relatedBox1.getSelectedItem()).getTitle();
                                for (int k = 0; k < object.getData().get(j).getOptions().get(0).getElement_1().size(); k++) {
                                    if (object.getData().get(j).getOptions().get(0).getElement_1().get(k).getTitle().equals(title1)) {
                                        content1 = object.getData().get(j).getOptions().get(0).getElement_1().get(k).getValue();
                                        break;
                                    }
                                }
                            }
                            if (relatedBox2.getSelectedItemPosition() >= 0) {
                                title2 = ((OPTION) relatedBox2.getSelectedItem()).getTitle();
                                for (int k = 0; k < object.getData().get(j).getOptions().get(0).getElement_2().size(); k++) {
                                    if (object.getData().get(j).getOptions().get(0).getElement_2().get(k).getTitle().equals(title2)) {
                                        content2 = object.getData().get(j).getOptions().get(0).getElement_2().get(k).getValue();
                                        break;
                                    }
                                }
                            }
                        } else if ((object.getData().get(j)).getType().equals("location_external")) {
                            final TextView textView = (TextView) in;
                        } else if ((object.getData().get(j)).getType().equals("codesharsazi")) {
                            final LinearLayout layout = (LinearLayout) in;
                            final TextView size = (TextView) layout.getChildAt(0);
                        } else if ((object.getData().get(j)).getType().equals("datepicker_fa") || (object.getData().get(j)).getType().equals("datepicker_ar") || (object.getData().get(j)).getType().equals("datepicker_en")) {
                            final TextView calendar = (TextView) in;
                        } else if ((object.getData().get(j)).getType().equals("timepicker")) {
                            final TextView timepicker = (TextView) in;
                        } else if ((object.getData().get(j)).getType().equals("signature")) {
                            final Custom_Signture signature = (Custom_Signture) in;
                            final SignaturePad mSignaturePad = (SignaturePad) signature.getChildAt(0);
                            mSignaturePad.getSignatureBitmap();
                            if (!mSignaturePad.isEmpty()) {
                                signature.getFileName().equals("");
                            }
                        } else if ((object.getData().get(j)).getType().equals("tags")) {
                            final LinearLayout layout = (LinearLayout) in;
                            final RecyclerView recyclerView = (RecyclerView) layout.getChildAt(1);
                            LazyAdapterTags adapter = (LazyAdapterTags) recyclerView.getAdapter();
                            String contentTags = "";
                            for (int p = 0; p < adapter.getItemCount(); p++) {
                                ITEM item = null;
                                if (adapter != null) {
                                    item = adapter.getItem(p);
                                }
                                if (item != null) {
                                    if (item.getTitle() != null) {
                                        if (p == adapter.getItemCount() - 1) {
                                            contentTags += item.getTitle();
                                        } else {
                                            contentTags += item.getTitle() + ",";
                                        }
                                    }
                                }

                            }

                        } else if ((object.getData().get(j)).getType().equals("listfile")) {
                            final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                            for (int p = 0; p < object.getData().get(j).getOptions().size(); p++) {
                                LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                                ATTACH item = null;
                                if (adapter != null) {
                                    item = adapter.getItem(p);
                                }
                                if (item != null) {
                                    if (FormBuilder.WitchList[p] == 2) {
                                        show_toast.show(context, "کاربر گرامی!", "تا بارگزاری فایل در حال آپلود، صبر نمایید.", 1);
                                        progressDialog.dismiss();
                                    }
                                }
                            }

                        } else if ((object.getData().get(j)).getType().equals("picture")) {
                            final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                            LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                            ATTACH item = null;
                            if (adapter != null) {
                                item = adapter.getItem(0);
                            }
                            if (item != null) {
                                item.getFilename();
                            }

                        } else if ((object.getData().get(j)).getType().equals("file")) {
                            final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                            LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                            ATTACH item = null;
                            if (adapter != null) {
                                item = adapter.getItem(1);
                            }
                            if (item != null) {
                                item.getFilename();
                            }

                        } else if ((object.getData().get(j)).getType().equals("multifile")) {
                            final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                            StringBuilder attachFiles = new StringBuilder();
                            LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();

                            for (int f = 0; f < adapter.getCount(); f++) {
                                ATTACH item = adapter.getItem(f);
                                if (item.getFilename() != null) {
                                    attachFiles.insert(0, (item.getFilename() + ","));
                                }
                            }
                        } else if ((object.getData().get(j)).getType().equals("voice")) {
                            final LinearLayout layout = (LinearLayout) in;
                            TextView path1 = (TextView) layout.getChildAt(5);
                            path1.getText().toString();
                        } else if ((object.getData().get(j)).getType().equals("rating")) {
                            final LinearLayout layout = (LinearLayout) in;
                            RatingBar ratingBar = (RatingBar) layout.getChildAt(0);
                            ratingBar.getRating();
                        } else if ((object.getData().get(j)).getType().equals("switch")) {
                            final LinearLayout layout = (LinearLayout) in;
                            SwitchCompat switchCompat = (SwitchCompat) layout.getChildAt(0);
                            switchCompat.isChecked();
                        } else if ((object.getData().get(j)).getType().equals("color")) {
                            final LinearLayout layout = (LinearLayout) in;
                            Drawable background = layout.getChildAt(0).getBackground();
                            if (background instanceof ColorDrawable)
                                ((ColorDrawable) background).getColor();
                        } else if ((object.getData().get(j)).getType().contains("radiobutton")) {
                            String contentRadio = "";
                            for (int k = 0; k < object.getData().get(j).getOptions().size(); k++) {
                                try {
                                    if ((object.getData().get(j)).getOptions().get(k).getContent() != null) {
                                        if (!(object.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                            contentRadio += object.getData().get(j).getOptions().get(k).getValue();
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        } else if ((object.getData().get(j)).getType().contains("radiobutton_icon")) {
                            String contentRadioIcon = "";
                            for (int k = 0; k < object.getData().get(j).getOptions().size(); k++) {
                                try {
                                    if ((object.getData().get(j)).getOptions().get(k).getContent() != null) {
                                        if (!(object.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                            contentRadioIcon += object.getData().get(j).getOptions().get(k).getValue() + ",";
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        } else if ((object.getData().get(j)).getType().contains("radiobutton_icon")) {
                            String contentRadioIconTip = "";
                            for (int k = 0; k < object.getData().get(j).getOptions().size(); k++) {
                                try {
                                    if ((object.getData().get(j)).getOptions().get(k).getContent() != null) {
                                        if (!(object.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                            contentRadioIconTip += object.getData().get(j).getOptions().get(k).getValue() + ",";
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        } else if ((object.getData().get(j)).getType().equals("checkbox")) {
                            String contentCheckbox = "";
                            for (int k = 0; k < object.getData().get(j).getOptions().size(); k++) {
                                if ((object.getData().get(j)).getOptions().get(k).getContent() != null) {
                                    if (!(object.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                        contentCheckbox += object.getData().get(j).getOptions().get(k).getValue() + ",";
                                    } else {
                                        contentCheckbox += "";
                                    }
                                }
                            }
                        } else if ((object.getData().get(j)).getType().equals("matrix")) {
                            if ((object.getData().get(j)).getOptions() != null
                                    && (object.getData().get(j)).getOptions().size() > 0
                                    && object.getData().get(j).getOptions().get(0).getModel().equals("checkbox")) {
                                String contentMatrixCheckbox = "";
                                for (int r = 0; r < object.getData().get(j).getOptions().get(0).getRow().size(); r++) {
                                    for (int c = 0; c < object.getData().get(j).getOptions().get(0).getColumn().size(); c++) {
                                        String contentList = object.getData().get(j).getColumn().get(c).getContentlist().get(r);
                                        if (contentList != null) {
                                            if (contentList.equals("f")) {
                                                contentMatrixCheckbox += "";
                                            } else {
                                                contentMatrixCheckbox += object.getData().get(j).getOptions().get(0).getColumn().get(c).getValue() + ",";
                                            }
                                        }
                                    }
                                }
                            } else {
                                String contentTable = "";
                                for (int r = 0; r < object.getData().get(j).getRow().size(); r++) {
                                    for (int c = 0; c < object.getData().get(j).getColumn().size(); c++) {
                                        try {
                                            String contentList = object.getData().get(j).getColumn().get(c).getContentlist().get(r);
                                            if (!contentList.equals("f")) {
                                                contentTable += contentList;
                                            }

                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the text of the element whose id is formId when it is a datepicker or a text-like
     * field. It returns "" when the element is absent, not on screen, or of another type.
     */
    public String getInquiry(String formId) {
        View in;
        for (int j = 0; j < object.getData().size(); j++) {
            TASK temp = object.getData().get(j);
            in = mainLayout.findViewWithTag(formId);
            if (in != null && temp.getForm_element_id().equals(formId)) {
                // A view that is a Custom_DatePicker is read as one, whatever its declared type.
                if ((object.getData().get(j)).getType().contains("datepicker") || in instanceof Custom_DatePicker) {
                    Custom_DatePicker calendar = (Custom_DatePicker) in;
                    return calendar.getText().toString();
                } else if ((object.getData().get(j)).getType().equals("hidden") ||
                        (object.getData().get(j)).getType().equals("text") ||
                        (object.getData().get(j)).getType().equals("mobile") ||
                        (object.getData().get(j)).getType().equals("email") ||
                        (object.getData().get(j)).getType().equals("number") ||
                        (object.getData().get(j)).getType().equals("multiline") ||
                        (object.getData().get(j)).getType().equals("web") ||
                        (object.getData().get(j)).getType().equals("price") ||
                        (object.getData().get(j)).getType().equals("national_code") ||
                        (object.getData().get(j)).getType().equals("national_id") ||
                        (object.getData().get(j)).getType().equals("postal_code") ||
                        (object.getData().get(j)).getType().equals("decimal") ||
                        (object.getData().get(j)).getType().equals("ip")) {
                    // Text-like fields take the same two shapes as in setInquiry: an EditText at
                    // child 0, or one inside a LinearLayout there.
                    final Custom_EditText editText = (Custom_EditText) in;
                    if (editText.getChildAt(0) instanceof EditText) {
                        EditText text = (EditText) editText.getChildAt(0);
                        return text.getText().toString();
                    } else {
                        LinearLayout layout = (LinearLayout) editText.getChildAt(0);
                        EditText text = (EditText) layout.getChildAt(0);
                        return text.getText().toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reads the current value of element title from the base form recorded by the last non-popup
     * load. Each type's value is rebuilt from its view's fixed child layout. It returns "" when no
     * value applies: the element is missing, not on screen, empty, or a listtable, which may be
     * reloaded instead.
     */
    public String getPopUpValues(String title) {
        View in;
        for (int j = 0; j < nonPopupObject.getData().size(); j++) {
            TASK temp = nonPopupObject.getData().get(j);
            in = popupLayout.findViewWithTag(temp.getForm_element_id());
            if (in != null) {
                if (temp.getForm_element_id().equals(title)) {
                    // A listtable is reloaded only when its id equals refresh_tableList_id
                    // exactly; in either case nothing is returned for it and the search continues.
                    if ((nonPopupObject.getData().get(j)).getType().equals("listtable") && temp.getForm_element_id().equals(GlobalVariables.refresh_tableList_id)) {
                        final Custom_Listtable listtable = (Custom_Listtable) in;
                        listtable.GetOption(context, nonPopupObject.getData().get(j));
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("hidden") ||
                            (nonPopupObject.getData().get(j)).getType().equals("text") ||
                            (nonPopupObject.getData().get(j)).getType().equals("mobile") ||
                            (nonPopupObject.getData().get(j)).getType().equals("email") ||
                            (nonPopupObject.getData().get(j)).getType().equals("number") ||
                            (nonPopupObject.getData().get(j)).getType().equals("multiline") ||
                            (nonPopupObject.getData().get(j)).getType().equals("web") ||
                            (nonPopupObject.getData().get(j)).getType().equals("price") ||
                            (nonPopupObject.getData().get(j)).getType().equals("national_code") ||
                            (nonPopupObject.getData().get(j)).getType().equals("national_id") ||
                            (nonPopupObject.getData().get(j)).getType().equals("postal_code") ||
                            (nonPopupObject.getData().get(j)).getType().equals("decimal") ||
                            (nonPopupObject.getData().get(j)).getType().equals("ip")) {
                        final Custom_EditText editText = (Custom_EditText) in;
                        EditText text;
                        // When the first option's inquiry is "t", the field is wrapped in a
                        // LinearLayout and the EditText is that wrapper's child 0; otherwise the
                        // EditText is child 0 itself.
                        if ((nonPopupObject.getData().get(j)).getOptions() != null
                                && (nonPopupObject.getData().get(j)).getOptions().size() > 0
                                && nonPopupObject.getData().get(j).getOptions().get(0).getInquiry() != null
                                && nonPopupObject.getData().get(j).getOptions().get(0).getInquiry().equals("t")) {
                            LinearLayout layout = (LinearLayout) editText.getChildAt(0);
                            text = (EditText) layout.getChildAt(0);
                        } else {
                            text = (EditText) editText.getChildAt(0);
                        }

                        return text.getText().toString();
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("plate_car")) {
                        // Plate children 0 and 2 are Custom_EditText parts and child 6 is the
                        // number part. The text is the number, then child 2, then child 0, joined
                        // by spaces, so parts "67", "345" and "12" at children 0, 2 and 6 give "12
                        // 345 67".
                        final LinearLayout layout = (LinearLayout) in;
                        Custom_EditText mahroof1 = (Custom_EditText) layout.getChildAt(0);
                        Custom_EditText mahroof2 = (Custom_EditText) layout.getChildAt(2);
                        Custom_EditText number = (Custom_EditText) layout.getChildAt(6);
                        EditText text2 = (EditText) mahroof2.getChildAt(0);
                        EditText text3 = (EditText) mahroof1.getChildAt(0);
                        EditText text4 = (EditText) number.getChildAt(0);
                        String plateText = text4.getText().toString() + " " + text2.getText().toString() + " " + text3.getText().toString();
                        return plateText;

                    } else if ((nonPopupObject.getData().get(j)).getType().equals("spectrum")) {
                        final LinearLayout Layout = (LinearLayout) in;
                        // A rangeslider returns the BubbleSeekBar's progress, reached through
                        // child 0, its child 1 scroll view, and that view's child 0; any other
                        // model returns the first option's file field.
                        if ((nonPopupObject.getData().get(j)).getOptions().get(0).getModel().equals("rangeslider")) {
                            LinearLayout verticalLayout = (LinearLayout) Layout.getChildAt(0);
                            HorizontalScrollView scrollView = (HorizontalScrollView) verticalLayout.getChildAt(1);
                            LinearLayout seekBarLayout = (LinearLayout) scrollView.getChildAt(0);
                            BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBarLayout.getChildAt(0);
                            String contentSpectrum = String.valueOf(bubbleSeekBar.getConfigBuilder().getProgress());

                            return contentSpectrum;
                        } else {
                            return nonPopupObject.getData().get(j).getOptions().get(0).getFile();
                        }

                    } else if ((nonPopupObject.getData().get(j)).getType().equals("prioritize")) {
                        final RelativeLayout prioritizeLayout = (RelativeLayout) in;
                        RecyclerView recyclerView = (RecyclerView) prioritizeLayout.getChildAt(0);
                        String contentValueList = "";
                        String contentTitleList = "";

                        // Values are read in the adapter's current order and joined by commas,
                        // with none after the last; a null title sets the result to "null". Titles
                        // are collected alongside, but only the values are returned.
                        for (int m = 0; m < nonPopupObject.getData().get(j).getOptions().size(); m++) {
                            RecyAdapter adapter = (RecyAdapter) recyclerView.getAdapter();
                            OPTION item = null;
                            if (adapter != null) {
                                item = adapter.getITem(m);
                            }

                            if (item != null) {
                                if (item.getTitle() != null) {
                                    if (m < nonPopupObject.getData().get(j).getOptions().size() - 1) {
                                        contentValueList += item.getValue() + ",";
                                        contentTitleList += item.getTitle() + ",";
                                    } else {
                                        contentValueList += item.getValue();
                                        contentTitleList += item.getTitle();
                                    }
                                } else {
                                    contentValueList = "null";
                                    contentTitleList = "null";

                                }
                            }
                        }
                        return contentValueList;
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("like")) {
                        final LinearLayout likeLayout = (LinearLayout) in;
                        ImageView like = (ImageView) likeLayout.getChildAt(0);
                        ImageView unlike = (ImageView) likeLayout.getChildAt(1);
                        // Drawables loaded from the same resource share a ConstantState, so
                        // comparing states tells which icon is showing: the green like gives "t",
                        // the red dislike gives "f", and neither falls through to "".
                        if (like.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.ic_like_green).getConstantState())
                            return "t";
                        if (unlike.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.ic_dislike_red).getConstantState())
                            return "f";
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("cast")) {
                        final LinearLayout Layout = (LinearLayout) in;
                        // There are five rows at children 0 to 4, each with its icon at child 0
                        // and a label at child 1. The first row whose label is visible gives its
                        // icon's tag, and "null" is returned when none is.
                        LinearLayout like = (LinearLayout) Layout.getChildAt(0);
                        TextView like1 = (TextView) like.getChildAt(1);
                        ImageView like1Icon = (ImageView) like.getChildAt(0);
                        LinearLayout five = (LinearLayout) Layout.getChildAt(1);
                        TextView five1 = (TextView) five.getChildAt(1);
                        ImageView five1Icon = (ImageView) five.getChildAt(0);
                        LinearLayout three = (LinearLayout) Layout.getChildAt(2);
                        TextView three1 = (TextView) three.getChildAt(1);
                        ImageView three1Icon = (ImageView) three.getChildAt(0);
                        LinearLayout one = (LinearLayout) Layout.getChildAt(3);
                        TextView one1 = (TextView) one.getChildAt(1);
                        ImageView one1Icon = (ImageView) one.getChildAt(0);
                        LinearLayout not = (LinearLayout) Layout.getChildAt(4);
                        TextView not1 = (TextView) not.getChildAt(1);
                        ImageView not1Icon = (ImageView) not.getChildAt(0);
                        String contentCast = "null";
                        if (like1.getVisibility() == View.VISIBLE)
                            contentCast = (String) like1Icon.getTag();
                        else if (five1.getVisibility() == View.VISIBLE) {
                            contentCast = (String) five1Icon.getTag();
                        } else if (three1.getVisibility() == View.VISIBLE) {

                            contentCast = (String) three1Icon.getTag();
                        } else if (one1.getVisibility() == View.VISIBLE) {
                            contentCast = (String) one1Icon.getTag();
                        } else if (not1.getVisibility() == View.VISIBLE) {
                            contentCast = (String) not1Icon.getTag();
                        }
                        return contentCast;
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("password")) {
                        final Custom_Password editText = (Custom_Password) in;
                        // The password text sits at child 0 of a LinearLayout at child 0; an empty
                        // field falls through to "".
                        LinearLayout layout = (LinearLayout) editText.getChildAt(0);
                        TextView text = (TextView) layout.getChildAt(0);
                        String contentPassword = "";
                        if (!text.getText().toString().equals("")) {
                            contentPassword = text.getText().toString();
                            return contentPassword;
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("autocomplete")) {
                        final Custom_AutoCompleteTextView tempData = (Custom_AutoCompleteTextView) in;
                        TextView textValue = (TextView) tempData.getChildAt(0);
                        String[] values = (textValue.getText().toString()).split(",");
                        String contentValueList = "";

                        // Returns the comma-separated value text held at child 0 as it is.
                        contentValueList = textValue.getText().toString();
                        return contentValueList;
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("listbox")) {
                        Custom_Spinner listBox = (Custom_Spinner) in;
                        String contentValueSelect = "";
                        // A position of 0 or more means an item is selected; the spinner's fill
                        // value is returned rather than its shown label.
                        if (listBox.getSelectedItemPosition() >= 0) {
                            contentValueSelect = listBox.getFill_value();
                            return contentValueSelect;
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("listbox_popup")) {
                        Custom_SpinnerPopUp listBox = (Custom_SpinnerPopUp) in;
                        String contentValueSelect = "";
                        if (listBox.getText().toString().length() > 0) {
                            contentValueSelect = listBox.getFill_value();
                            return contentValueSelect;
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("related")) {
                        final LinearLayout layout = (LinearLayout) in;
                        Spinner relatedBox1 = (Spinner) layout.getChildAt(0);
                        Spinner relatedBox2 = (Spinner) layout.getChildAt(1);
                        String content1 = "";
                        String content2 = "";
                        String title1 = "", title2 = "";
                        // If the first spinner has a selection, its matching element_1 value plus
                        // a trailing comma is returned at once, so the second spinner is read only
                        // when the first has none. A selected title matching no entry returns "".
                        if (relatedBox1.getSelectedItemPosition() >= 0) {
                            title1 = ((OPTION) relatedBox1.getSelectedItem()).getTitle();
                            for (int k = 0; k < nonPopupObject.getData().get(j).getOptions().get(0).getElement_1().size(); k++) {
                                if (nonPopupObject.getData().get(j).getOptions().get(0).getElement_1().get(k).getTitle().equals(title1)) {
                                    content1 = nonPopupObject.getData().get(j).getOptions().get(0).getElement_1().get(k).getValue() + ",";
                                    break;
                                }
                            }
                            return content1;
                        }
                        if (relatedBox2.getSelectedItemPosition() >= 0) {
                            title2 = ((OPTION) relatedBox2.getSelectedItem()).getTitle();
                            for (int k = 0; k < nonPopupObject.getData().get(j).getOptions().get(0).getElement_2().size(); k++) {
                                if (nonPopupObject.getData().get(j).getOptions().get(0).getElement_2().get(k).getTitle().equals(title2)) {
                                    content2 = nonPopupObject.getData().get(j).getOptions().get(0).getElement_2().get(k).getValue() + ",";
                                    break;
                                }
                            }
                            return content2;
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("location_external")) {
                        final TextView textView = (TextView) in;
                        return textView.getText().toString();
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("codesharsazi")) {
                        final LinearLayout layout = (LinearLayout) in;
                        final TextView size = (TextView) layout.getChildAt(0);

                        return size.getText().toString();
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("datepicker_fa") || (nonPopupObject.getData().get(j)).getType().equals("datepicker_ar") || (nonPopupObject.getData().get(j)).getType().equals("datepicker_en")) {
                        final TextView calendar = (TextView) in;
                        return calendar.getText().toString();
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("timepicker")) {
                        final TextView timepicker = (TextView) in;
                        return timepicker.getText().toString();
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("signature")) {
                        // The file name is returned only once the pad has strokes and a file name
                        // is set; otherwise the method continues and ends with "".
                        final Custom_Signture signature = (Custom_Signture) in;
                        final SignaturePad mSignaturePad = (SignaturePad) signature.getChildAt(0);
                        mSignaturePad.getSignatureBitmap();
                        String contentSignature = "null";
                        if (!mSignaturePad.isEmpty()) {
                            if (!signature.getFileName().equals("")) {
                                contentSignature = signature.getFileName();

                                return contentSignature;
                            }
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("tags")) {
                        final LinearLayout layout = (LinearLayout) in;
                        final RecyclerView recyclerView = (RecyclerView) layout.getChildAt(1);
                        String contentTags = "";

                        // Tag titles from the adapter under child 1 are joined with commas, with
                        // none after the last.
                        LazyAdapterTags adapter = (LazyAdapterTags) recyclerView.getAdapter();
                        for (int p = 0; p < adapter.getItemCount(); p++) {
                            ITEM item = null;
                            if (adapter != null) {
                                item = adapter.getItem(p);
                            }
                            if (item != null) {
                                if (item.getTitle() != null) {
                                    if (p == adapter.getItemCount() - 1) {
                                        contentTags += item.getTitle();
                                    } else {
                                        contentTags += item.getTitle() + ",";
                                    }
                                }
                            }
                        }
                        return contentTags;

                    } else if ((nonPopupObject.getData().get(j)).getType().equals("listfile")) {
                        final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                        // Options are walked in order. The first slot whose WitchList entry is 0
                        // and which has a file name gives that name; an entry of 2 instead shows a
                        // toast, closes the spinner and returns "".
                        for (int p = 0; p < nonPopupObject.getData().get(j).getOptions().size(); p++) {
                            LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                            ATTACH item = null;
                            if (adapter != null) {
                                item = adapter.getItem(p);
                            }
                            if (item != null) {
                                if ((item.getFilename() != null) && (FormBuilder.WitchList[p] == 0)) {
                                    return item.getFilename();
                                } else if (FormBuilder.WitchList[p] == 2) {
                                    show_toast.show(context, "کاربر گرامی!", "تا بارگزاری فایل در حال آپلود، صبر نمایید.", 1);
                                    progressDialog.dismiss();
                                    return "";
                                }
                            }
                        }

                    } else if ((nonPopupObject.getData().get(j)).getType().equals("picture")) {
                        final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                        // Only the adapter's item 0 is read for a picture.
                        LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                        ATTACH item = null;
                        if (adapter != null) {
                            item = adapter.getItem(0);
                        }
                        if (item != null) {
                            if (item.getFilename() != null) {
                                return item.getFilename();
                            }
                        }

                    } else if ((nonPopupObject.getData().get(j)).getType().equals("file")) {
                        final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                        // A single file is read from adapter item 1.
                        LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                        ATTACH item = null;
                        if (adapter != null) {
                            item = adapter.getItem(1);
                        }
                        if (item != null) {
                            if (item.getFilename() != null) {
                                return item.getFilename();
                            }
                        }

                    } else if ((nonPopupObject.getData().get(j)).getType().equals("multifile")) {
                        final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) in;
                        StringBuilder attachFiles = new StringBuilder();
                        LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();

                        // Each name is inserted at the front with a comma after it, so files a
                        // then b give "b,a,"; with no names the method continues.
                        for (int f = 0; f < adapter.getCount(); f++) {
                            ATTACH item = adapter.getItem(f);
                            if (item.getFilename() != null) {
                                attachFiles.insert(0, (item.getFilename() + ","));
                            }
                        }
                        if (attachFiles.length() > 0) {
                            return attachFiles.toString();
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("voice")) {
                        final LinearLayout layout = (LinearLayout) in;
                        // The voice path text is read from child 5 and returned as it is, empty
                        // included.
                        TextView path1 = (TextView) layout.getChildAt(5);

                        if (path1.getText().toString() != null) {
                            return path1.getText().toString();
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("rating")) {
                        final LinearLayout layout = (LinearLayout) in;
                        final RatingBar ratingBar = (RatingBar) layout.getChildAt(0);
                        // Stars are doubled, so 3.5 stars return "7.0"; an unrated bar falls
                        // through to "".
                        if (ratingBar.getRating() > 0) {
                            return String.valueOf((ratingBar.getRating() * 2));
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("switch")) {
                        final LinearLayout layout = (LinearLayout) in;
                        SwitchCompat switchCompat = (SwitchCompat) layout.getChildAt(0);
                        if (switchCompat.isChecked()) {
                            return "t";
                        } else {
                            return "f";
                        }
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("color")) {
                        final LinearLayout layout = (LinearLayout) in;
                        // The first child's ColorDrawable colour is an ARGB int, and dropping the
                        // first two hex digits removes the alpha: opaque red 0xFFFF0000 becomes
                        // "ffff0000" and then "#ff0000". A background that is not a ColorDrawable
                        // leaves 0, whose hex "0" is too short, so "#000" is returned.
                        View view = layout.getChildAt(0);
                        int selectedColor = 0;
                        Drawable background = view.getBackground();
                        if (background instanceof ColorDrawable)
                            selectedColor = ((ColorDrawable) background).getColor();
                        if (Integer.toHexString(selectedColor).length() > 2)
                            return "#" + Integer.toHexString(selectedColor).substring(2, Integer.toHexString(selectedColor).length());
                        else
                            return "#000";

                    } else if ((nonPopupObject.getData().get(j)).getType().contains("radiobutton")) {
                        // Values of options whose content is set and not "f" are concatenated with
                        // no separator; a failure on one option is ignored.
                        String contentRadio = "";
                        for (int k = 0; k < nonPopupObject.getData().get(j).getOptions().size(); k++) {
                            try {
                                if ((nonPopupObject.getData().get(j)).getOptions().get(k).getContent() != null) {
                                    if (!(nonPopupObject.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                        contentRadio += nonPopupObject.getData().get(j).getOptions().get(k).getValue();
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                        return contentRadio;
                    } else if ((nonPopupObject.getData().get(j)).getType().contains("radiobutton_icon")) {
                        String contentRadioIcon = "";
                        for (int k = 0; k < nonPopupObject.getData().get(j).getOptions().size(); k++) {
                            try {
                                if ((nonPopupObject.getData().get(j)).getOptions().get(k).getContent() != null) {
                                    if (!(nonPopupObject.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                        contentRadioIcon += nonPopupObject.getData().get(j).getOptions().get(k).getValue() + ",";
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                        return contentRadioIcon;
                    } else if ((nonPopupObject.getData().get(j)).getType().contains("radiobutton_icon")) {
                        String contentRadioIconTip = "";
                        for (int k = 0; k < nonPopupObject.getData().get(j).getOptions().size(); k++) {
                            try {
                                if ((nonPopupObject.getData().get(j)).getOptions().get(k).getContent() != null) {
                                    if (!(nonPopupObject.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                        contentRadioIconTip += nonPopupObject.getData().get(j).getOptions().get(k).getValue() + ",";
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                        return contentRadioIconTip;
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("checkbox")) {
                        // Each checked option adds its value and a comma, so options 2 and 5 give
                        // "2,5,".
                        String contentCheckbox = "";
                        for (int k = 0; k < nonPopupObject.getData().get(j).getOptions().size(); k++) {
                            if ((nonPopupObject.getData().get(j)).getOptions().get(k).getContent() != null) {
                                if (!(nonPopupObject.getData().get(j)).getOptions().get(k).getContent().equals("f")) {
                                    contentCheckbox += nonPopupObject.getData().get(j).getOptions().get(k).getValue() + ",";
                                } else {
                                    contentCheckbox += "";
                                }
                            }
                        }
                        return contentCheckbox;
                    } else if ((nonPopupObject.getData().get(j)).getType().equals("matrix")) {

                        // Checkbox matrices walk the first option's rows and columns and read cell
                        // (r, c) from the element's own column list. Each cell not marked "f" adds
                        // the option column's value and a comma.
                        if ((nonPopupObject.getData().get(j)).getOptions() != null
                                && (nonPopupObject.getData().get(j)).getOptions().size() > 0
                                && nonPopupObject.getData().get(j).getOptions().get(0).getModel().equals("checkbox")) {
                            String contentMatrixCheckbox = "";
                            for (int r = 0; r < nonPopupObject.getData().get(j).getOptions().get(0).getRow().size(); r++) {
                                for (int c = 0; c < nonPopupObject.getData().get(j).getOptions().get(0).getColumn().size(); c++) {
                                    String contentList = nonPopupObject.getData().get(j).getColumn().get(c).getContentlist().get(r);
                                    if (contentList != null) {
                                        if (contentList.equals("f")) {
                                            contentMatrixCheckbox += "";
                                        } else {
                                            contentMatrixCheckbox += nonPopupObject.getData().get(j).getOptions().get(0).getColumn().get(c).getValue() + ",";
                                        }
                                    }
                                }
                            }
                            return contentMatrixCheckbox;
                        } else {
                            // Other matrices concatenate, row by row, each cell content not equal
                            // to "f"; cells missing from a column's list are passed over by the
                            // empty catch.
                            String contentTable = "";
                            for (int r = 0; r < nonPopupObject.getData().get(j).getRow().size(); r++) {
                                for (int c = 0; c < nonPopupObject.getData().get(j).getColumn().size(); c++) {
                                    try {
                                        String contentList = nonPopupObject.getData().get(j).getColumn().get(c).getContentlist().get(r);
                                        if (!contentList.equals("f")) {
                                            contentTable += contentList;
                                        }

                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            return contentTable;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Writes value into each text-typed element whose id contains title, through the
     * AppCompatEditText at child 0 of its Custom_EditText. Matching is by substring, so title
     * "loc" also matches "loc_2"; elements not on screen are skipped.
     */
    public void setRelatedLocation(String title, String value) {
        View in;
        List<View> inList = new ArrayList<>();
        for (int j = 0; j < object.getData().size(); j++) {
            TASK temp = object.getData().get(j);
            if (temp.getForm_element_id().contains(title)) {

                in = mainLayout.findViewWithTag(temp.getForm_element_id());
                if (in != null) {
                    if ((object.getData().get(j)).getType().contains("text")) {
                        inList.add(in);
                        ((AppCompatEditText) ((Custom_EditText) in).getChildAt(0)).setText(value);
                    }
                }
            }

        }
    }

    /**
     * Adds a task to timer that first runs after one second and then every second. Each run
     * measures how far calendarS, calendarD and calendarE are from now and reacts on the UI thread
     * when one is reached. Each call adds another task, and all tasks read the same static
     * calendars.
     */
    public void setTimer() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Calendar timeNow = Calendar.getInstance();

                // -1 marks a calendar that is null and therefore not watched.
                long startRemain = -1, durationRemain = -1, endRemain = -1;
                if (calendarS != null)
                    startRemain = calendarS.getTimeInMillis() - timeNow.getTimeInMillis();
                if (calendarD != null)
                    durationRemain = calendarD.getTimeInMillis() - timeNow.getTimeInMillis();
                if (calendarE != null)
                    endRemain = calendarE.getTimeInMillis() - timeNow.getTimeInMillis();

                // Start reached: the timer is cancelled, which stops every task on it, and
                // replaced, because a cancelled Timer rejects new tasks. calendarS is cleared so
                // no later run repeats this step.
                if (calendarS != null)
                    if (startRemain <= 0) {
                        timer.cancel();
                        timer = new Timer();
                        calendarS = null;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            // This block runs on the main thread because it touches views and
                            // creates the builder, while TimerTask runs on the timer's own thread.
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                // With a duration, the deadline becomes now plus the parsed
                                // seconds; for example, "00:20" adds 1200. calendarD was nulled
                                // when the countdown to the start began, so a fresh instance is
                                // used.
                                if (!duration.equals("") && !duration.equals("00:00")) {
                                    if (calendarD == null)
                                        calendarD = Calendar.getInstance();
                                    String[] dur = duration.split(":");
                                    if (dur.length == 3) {
                                        tempD = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60 + Integer.parseInt(dur[2]);
                                    } else if (dur.length == 2) {
                                        tempD = Integer.parseInt(dur[0]) * 3600 + Integer.parseInt(dur[1]) * 60;
                                    } else if (dur.length == 1) {
                                        tempD = Integer.parseInt(dur[0]) * 60;
                                    }
                                    calendarD.add(Calendar.SECOND, tempD);
                                }
                                // With an end date, calendarE is rebuilt. If it is already before
                                // the load moment, the form ends; otherwise the timer is
                                // rescheduled here only when no duration is watched, since the
                                // duration branch below schedules it.
                                if (!date_end.equals("") && !date_end.equals("0000-00-00")) {
                                    String[] endDate = new String[0];
                                    if (!date_end.equals("")) {
                                        endDate = date_end.split("-");
                                    }
                                    time_end = object.getSetting().getTime_end();
                                    String[] endTime = new String[0];
                                    if (!time_end.equals("")) {
                                        endTime = time_end.split(":");
                                    }
                                    calendarE = Calendar.getInstance();

                                    if (endTime.length == 3) {
                                        calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]), Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
                                    } else {
                                        calendarE.set(Integer.parseInt(endDate[0]), Integer.parseInt(endDate[1]) - 1, Integer.parseInt(endDate[2]));
                                    }
                                    if (calendarE.before(calendarNow)) {
                                        calendarE = null;
                                        isFinish = true;
                                        if (mainLayout == null) {
                                            mainLayout = tempRoot.findViewById(R.id.main_layout);
                                        }
                                        mainLayout.setVisibility(View.GONE);
                                        endLayout.setVisibility(View.VISIBLE);
                                        progressDialog.dismiss();
                                    } else if (calendarD == null) {
                                        setTimer();
                                    }
                                }
                                if (mainLayout == null) {
                                    mainLayout = tempRoot.findViewById(R.id.main_layout);
                                }
                                // Whatever the main layout holds is removed before the form is
                                // built; with a duration, the countdown view is added as its first
                                // child.
                                mainLayout.removeAllViews();
                                boolean first = false;
                                if (duration != null && !duration.equals("") && !duration.equals("00:00")) {
                                    easy.startTimer(calendarD);
                                    if (timer != null) {
                                        setTimer();
                                    }
                                    if (mainLayout == null) {
                                        mainLayout = tempRoot.findViewById(R.id.main_layout);
                                    }
                                    mainLayout.addView(easy);
                                } else {
                                    first = true;
                                }
                                if (mainLayout == null) {
                                    mainLayout = tempRoot.findViewById(R.id.main_layout);
                                }
                                // The builder is created with formView.id and shared with
                                // formView, as in Connect.
                                formBuilder = new FormBuilder(context, object, mainLayout, progressDialog, scrollView, formView.titletv, formView.id, kartable_form_id, kartable_rec_id, false, first);
                                formView.formBuilder = formBuilder;
                            }
                        });
                    }
                // Duration used up: the deadline is cleared, the timer is cancelled and the end
                // layout is shown; cancelling here also stops the end check.
                if (durationRemain != -1) {
                    if (durationRemain <= 0) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                calendarD = null;
                                timer.cancel();
                                if (mainLayout == null) {
                                    mainLayout = tempRoot.findViewById(R.id.main_layout);
                                }
                                mainLayout.setVisibility(View.GONE);
                                endLayout.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                        });

                    }
                }
                // End reached: the same hand-over to the end layout, with the timer cancelled if
                // it still exists.
                if (endRemain != -1) {
                    if (endRemain <= 0) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                calendarE = null;
                                if (timer != null)
                                    timer.cancel();
                                if (mainLayout == null) {
                                    mainLayout = tempRoot.findViewById(R.id.main_layout);
                                }
                                mainLayout.setVisibility(View.GONE);
                                endLayout.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                        });

                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * Builds jsonElements from the builder's elements and submits them. With form_save "step",
     * only elements of the current step are read and an empty result closes the screen; otherwise
     * the whole form is read and submit runs even when nothing was collected. An element is read
     * only if its step is among the builder's going steps or a record is being edited, its view is
     * on screen, and its grid_input is not "0".
     */
    public void getParam(boolean isFromStep) {
        Object temp = null;

        // Without a builder the step defaults to 1.
        int step;
        if (formBuilder != null) {
            step = formBuilder.getStep();
        } else {
            step = 1;
        }
        jsonElements = new JSONArray();

        // form_save comes from the loaded setting; "step" limits collection to the builder's
        // current step.
        if (form_save.equals("step")) {
            for (int i = 0; i < formBuilder.getData().size(); i++) {
                // A fresh object is made per element. The key fields are set first so any entry
                // built for the element is complete, and the object joins jsonElements at the end
                // only if its value is not "null".
                JSONObject jsonParam = new JSONObject();
                if ((formBuilder.getData().get(i)).getStep() == step) {
                    final TASK temp2 = formBuilder.getData().get(i);
                    if ((formBuilder.getGoingSteps().contains(temp2.getStep())) || formBuilder.getKartable_form_id() != null) {
                        temp = formBuilder.getMainLayout().findViewWithTag(temp2.getForm_element_id());
                        if (temp != null) {
                            // any failure while reading an element skips that element
                            try {
                                jsonParam.put("form_id", temp2.getForm_id());
                                jsonParam.put("form_element_id", temp2.getForm_element_id());
                                jsonParam.put("name_send", temp2.getName_send());
                                // Elements with grid_input "0" are skipped; continue inside the
                                // try still moves on to the next element.
                                if (temp2.getGrid_input().equals("0")) {
                                    continue;
                                }
                                // Text-like fields send their text, or "null" when empty, always
                                // with type "text" whatever their declared type.
                                if ((formBuilder.getData().get(i)).getType().equals("hidden") ||
                                        (formBuilder.getData().get(i)).getType().equals("text") ||
                                        (formBuilder.getData().get(i)).getType().equals("mobile") ||
                                        (formBuilder.getData().get(i)).getType().equals("email") ||
                                        (formBuilder.getData().get(i)).getType().equals("number") ||
                                        (formBuilder.getData().get(i)).getType().equals("multiline") ||
                                        (formBuilder.getData().get(i)).getType().equals("web") ||
                                        (formBuilder.getData().get(i)).getType().equals("price") ||
                                        (formBuilder.getData().get(i)).getType().equals("national_code") ||
                                        (formBuilder.getData().get(i)).getType().equals("postal_code") ||
                                        (formBuilder.getData().get(i)).getType().equals("decimal") ||
                                        (formBuilder.getData().get(i)).getType().equals("ip")) {
                                    final EditText editText = ((Custom_EditText) temp).getEditText();
                                    if (editText.getText().length() != 0) {
                                        jsonParam.put("value", editText.getText().toString());

                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "text");
                                } else if ((formBuilder.getData().get(i)).getType().equals("plate_car")) {
                                    // Plate parts: the child 6 number is sent as value, the child
                                    // 4 seri (a plain EditText) as value1, child 2 as value2 and
                                    // child 0 as value3. Only value decides whether the entry is
                                    // sent, and seri is sent even when empty.
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    EditText mahroof1 = ((Custom_EditText) linearLayout.getChildAt(0)).getEditText();
                                    EditText mahroof2 = ((Custom_EditText) linearLayout.getChildAt(2)).getEditText();
                                    EditText seri = (EditText) linearLayout.getChildAt(4);
                                    EditText number = ((Custom_EditText) linearLayout.getChildAt(6)).getEditText();
                                    if (number.getText().length() == 0)
                                        jsonParam.put("value", "null");
                                    else
                                        jsonParam.put("value", number.getText().toString());
                                    jsonParam.put("value1", seri.getText().toString());
                                    if (mahroof2.getText().length() == 0)
                                        jsonParam.put("value2", "null");
                                    else
                                        jsonParam.put("value2", mahroof2.getText().toString());
                                    if (mahroof1.getText().length() == 0)
                                        jsonParam.put("value3", "null");
                                    else
                                        jsonParam.put("value3", mahroof1.getText().toString());

                                    jsonParam.put("type", "plate_car");
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("autocomplete")) {
                                    // Value ids at child 0 and titles at child 3 are split on
                                    // commas and rejoined: "5,9" with "A,B" sends value "5,9" and
                                    // title "A,B". An empty field splits into one empty part and
                                    // sends "null"; fewer titles than values throws, and the
                                    // element is skipped.
                                    final Custom_AutoCompleteTextView tempData = (Custom_AutoCompleteTextView) temp;
                                    TextView textValue = (TextView) tempData.getChildAt(0);
                                    TextView textTitle = (TextView) tempData.getChildAt(3);
                                    String[] values = (textValue.getText().toString()).split(",");
                                    String[] titles = (textTitle.getText().toString()).split(",");

                                    for (int r = 0; r < values.length; r++) {
                                        if (values[r] != null && !values[r].equals("")) {
                                            jsonParam.put("value", (r > 0 ? jsonParam.getString("value") + "," : "") + values[r].replace(",", ""));
                                            jsonParam.put("title", (r > 0 ? jsonParam.getString("title") + "," : "") + titles[r].replace(",", ""));

                                        } else {
                                            jsonParam.put("value", "null");
                                            jsonParam.put("title", "null");

                                        }
                                        jsonParam.put("rating", temp2.getRating());
                                        jsonParam.put("type", "autocomplete");
                                    }


                                } else if ((formBuilder.getData().get(i)).getType().equals("listbox")) {
                                    // In step mode a listbox sends only its fill value, or "null"
                                    // when nothing is selected.
                                    final Custom_Spinner listBox = (Custom_Spinner) temp;
                                    if (listBox.getSelectedItemPosition() >= 0) {
                                        jsonParam.put("value", listBox.getFill_value());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "listbox");

                                } else if ((formBuilder.getData().get(i)).getType().equals("listbox_popup")) {
                                    final Custom_SpinnerPopUp listBox = (Custom_SpinnerPopUp) temp;
                                    if (listBox.getText().toString().length() > 0) {
                                        jsonParam.put("value", listBox.getFill_value());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "listbox_popup");

                                } else if ((formBuilder.getData().get(i)).getType().equals("related")) {
                                    // Two spinners: child 0 picks from element_1 into value, and
                                    // child 1 picks from element_2 into value1. A selected title
                                    // that matches no entry leaves value unset, and an entry
                                    // without a value is dropped at the end.
                                    final LinearLayout layout = (LinearLayout) temp;
                                    Spinner relatedBox1 = (Spinner) layout.getChildAt(0);
                                    Spinner relatedBox2 = (Spinner) layout.getChildAt(1);
                                    String value1 = "";
                                    String value2 = "";
                                    String title1 = "", title2 = "";
                                    if (relatedBox1.getSelectedItemPosition() >= 0) {
                                        title1 = ((OPTION) relatedBox1.getSelectedItem()).getTitle();
                                        for (int k = 0; k < formBuilder.getData().get(i).getOptions().get(0).getElement_1().size(); k++) {
                                            if (formBuilder.getData().get(i).getOptions().get(0).getElement_1().get(k).getTitle().equals(title1)) {
                                                value1 = formBuilder.getData().get(i).getOptions().get(0).getElement_1().get(k).getValue();
                                                jsonParam.put("value", value1);
                                                break;
                                            }
                                        }
                                    } else
                                        jsonParam.put("value", "null");

                                    if (relatedBox2.getSelectedItemPosition() >= 0) {
                                        title2 = ((OPTION) relatedBox2.getSelectedItem()).getTitle();
                                        for (int k = 0; k < formBuilder.getData().get(i).getOptions().get(0).getElement_2().size(); k++) {
                                            if (formBuilder.getData().get(i).getOptions().get(0).getElement_2().get(k).getTitle().equals(title2)) {
                                                value2 = formBuilder.getData().get(i).getOptions().get(0).getElement_2().get(k).getValue();
                                                jsonParam.put("value1", value2);
                                                break;
                                            }
                                        }
                                    } else
                                        jsonParam.put("value1", "null");
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "related");

                                } else if ((formBuilder.getData().get(i)).getType().equals("location_external")) {
                                    // The text holds two comma-separated parts, sent in swapped
                                    // order: "35.7,51.4" sends value "51.4" and value1 "35.7".
                                    // Text without a comma throws, and the element is skipped.
                                    final TextView textView = (TextView) temp;
                                    String[] locationTemp = textView.getText().toString().split(",");
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", locationTemp[1]);
                                        jsonParam.put("value1", locationTemp[0]);
                                    } else {
                                        jsonParam.put("value", "null");
                                        jsonParam.put("value1", "null");
                                    }
                                    jsonParam.put("type", "location_external");
                                    jsonParam.put("rating", temp2.getRating());


                                } else if ((formBuilder.getData().get(i)).getType().equals("codesharsazi")) {
                                    final TextView textView = (TextView) ((LinearLayout) temp).getChildAt(0);   // the code's box
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", textView.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("type", "codesharsazi");
                                    jsonParam.put("rating", temp2.getRating());


                                } else if ((formBuilder.getData().get(i)).getType().equals("datepicker_fa")) {
                                    // Only datepicker_fa is read here; other datepicker types
                                    // match no branch and, having no value, are not sent.
                                    final TextView textView = (TextView) temp;
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", textView.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());
                                    jsonParam.put("type", "datepicker_fa");


                                } else if ((formBuilder.getData().get(i)).getType().equals("timepicker")) {
                                    final TextView textView = (TextView) temp;
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", textView.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "timepicker");

                                } else if ((formBuilder.getData().get(i)).getType().equals("signature")) {
                                    // Only "ok" is sent, to mark that the pad has strokes; the
                                    // drawing itself is not part of this entry.
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    final SignaturePad mSignaturePad = (SignaturePad) linearLayout.getChildAt(0);
                                    if (!mSignaturePad.isEmpty()) {
                                        jsonParam.put("value", "ok");

                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("type", "signature");
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("listfile")) {
                                    // One entry per option slot is added to jsonElements directly,
                                    // with its option id. A slot whose WitchList entry is 2 stops
                                    // the whole collection: a toast shows, the spinner closes, and
                                    // getParam returns before any submit.
                                    final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) temp;
                                    for (int p = 0; p < formBuilder.getData().get(i).getOptions().size(); p++) {
                                        JSONObject JSONObject = new JSONObject();
                                        JSONObject.put("form_id", temp2.getForm_id());
                                        JSONObject.put("form_element_id", temp2.getForm_element_id());
                                        JSONObject.put("name_send", temp2.getName_send());
                                        JSONObject.put("type", "listfile");
                                        LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                                        ATTACH item = null;
                                        if (adapter != null) {
                                            item = adapter.getItem(p);
                                        }
                                        if (item != null) {
                                            if ((item.getFilename() != null) && (FormBuilder.WitchList[p] == 0)) {
                                                JSONObject.put("option_id", formBuilder.getData().get(i).getOptions().get(p).getId());
                                                JSONObject.put("rating", temp2.getRating());
                                                JSONObject.put("value", item.getFilename());
                                                jsonElements.put(JSONObject);
                                            } else if (FormBuilder.WitchList[p] == 2) {
                                                show_toast.show(context, "کاربر گرامی!", "فایل فیلم یا تصویر آپلود نشده است.", 1);
                                                progressDialog.dismiss();
                                                return;
                                            } else
                                                JSONObject.put("value", "null");

                                        }
                                    }
                                } else if ((formBuilder.getData().get(i)).getType().equals("file")) {
                                    // The key fields are set again only when a file name exists;
                                    // otherwise value is "null" and nothing is sent.
                                    final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) temp;
                                    LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                                    ATTACH item = null;
                                    if (adapter != null) {
                                        item = adapter.getItem(adapter.getCount() - 1);   // the last picked (0 is the add tile)
                                    }
                                    if (item != null) {
                                        if (item.getFilename() != null) {
                                            jsonParam.put("form_id", temp2.getForm_id());
                                            jsonParam.put("form_element_id", temp2.getForm_element_id());
                                            jsonParam.put("name_send", temp2.getName_send());
                                            jsonParam.put("value", item.getFilename());
                                            jsonParam.put("type", temp2.getType());
                                            jsonParam.put("rating", temp2.getRating());
                                        } else
                                            jsonParam.put("value", "null");
                                    }

                                } else if ((formBuilder.getData().get(i)).getType().equals("multifile")) {
                                    // Names are inserted at the front, so the list is sent in
                                    // reverse order with a trailing comma, such as "b,a,".
                                    final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) temp;
                                    StringBuilder attachFiles = new StringBuilder();
                                    LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();

                                    for (int f = 0; f < adapter.getCount(); f++) {
                                        ATTACH item = adapter.getItem(f);
                                        if (item.getFilename() != null) {
                                            attachFiles.insert(0, (item.getFilename() + ","));
                                        }
                                    }
                                    if (attachFiles.length() > 0) {
                                        jsonParam.put("form_id", temp2.getForm_id());
                                        jsonParam.put("form_element_id", temp2.getForm_element_id());
                                        jsonParam.put("name_send", temp2.getName_send());
                                        jsonParam.put("value", attachFiles.toString());
                                        jsonParam.put("type", temp2.getType());
                                        jsonParam.put("rating", temp2.getRating());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                } else if ((formBuilder.getData().get(i)).getType().equals("voice")) {
                                    // The voice path is read from child 4 and sent as it is, even
                                    // when empty.
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    TextView path = (TextView) linearLayout.getChildAt(4);
                                    if (path.getText().toString() != null) {
                                        jsonParam.put("value", path.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("type", temp2.getType());
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("rating")) {
                                    // The rating is sent doubled, so 4 stars become "8.0"; zero
                                    // stars sends nothing.
                                    final RatingBar ratingBar = (RatingBar) ((LinearLayout) temp).getChildAt(0);
                                    if (ratingBar.getRating() > 0) {
                                        jsonParam.put("value", String.valueOf((ratingBar.getRating() * 2)));
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("type", "rating");
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("switch")) {
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    final SwitchCompat switchCompat = (SwitchCompat) linearLayout.getChildAt(0);
                                    // An unchecked switch gives "null" and so is not sent at all.
                                    if (switchCompat.isChecked()) {
                                        jsonParam.put("value", "t");
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "switch");

                                } else if ((formBuilder.getData().get(i)).getType().contains("radiobutton")) {
                                    // Each option with content other than "f" overwrites value and
                                    // title, so the last such option is the one sent; with none,
                                    // the element has no value and is dropped.
                                    for (int k = 0; k < formBuilder.getData().get(i).getOptions().size(); k++) {
                                        try {
                                            if ((formBuilder.getData().get(i)).getOptions().get(k).getContent() != null) {
                                                if (!(formBuilder.getData().get(i)).getOptions().get(k).getContent().equals("f")) {
                                                    jsonParam.put("value", String.valueOf(formBuilder.getData().get(i).getOptions().get(k).getValue()));
                                                    jsonParam.put("title", formBuilder.getData().get(i).getOptions().get(k).getTitle());
                                                    jsonParam.put("type", temp2.getType());
                                                    jsonParam.put("rating", temp2.getRating());
                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }

                                    }
                                } else if ((formBuilder.getData().get(i)).getType().equals("prioritize")) {
                                    // Type and rating are set before the loop, so they are present
                                    // whatever the list holds; values and titles follow the
                                    // adapter's order.
                                    final RelativeLayout prioritizeLayout = (RelativeLayout) temp;
                                    RecyclerView recyclerView = (RecyclerView) prioritizeLayout.getChildAt(0);
                                    jsonParam.put("type", "prioritize");
                                    jsonParam.put("rating", temp2.getRating());
                                    String contentValueList = "";
                                    String contentTitleList = "";
                                    for (int m = 0; m < formBuilder.getData().get(i).getOptions().size(); m++) {
                                        RecyAdapter adapter = (RecyAdapter) recyclerView.getAdapter();
                                        OPTION item = null;
                                        if (adapter != null) {
                                            item = adapter.getITem(m);
                                        }
                                        if (item != null) {
                                            if (item.getTitle() != null) {
                                                if (m < formBuilder.getData().get(i).getOptions().size() - 1) {
                                                    contentValueList += item.getValue() + ",";
                                                    contentTitleList += item.getTitle() + ",";
                                                } else {
                                                    contentValueList += item.getValue();
                                                    contentTitleList += item.getTitle();
                                                }
                                            } else {
                                                contentValueList = "null";
                                            }
                                        }
                                    }
                                    jsonParam.put("value", contentValueList);
                                    jsonParam.put("title", contentTitleList);
                                } else if ((formBuilder.getData().get(i)).getType().equals("like")) {
                                    // like is taken from the element's rang_max field ("t" or
                                    // "f"), not from the icons; any other value sends nothing.
                                    final LinearLayout likeLayout = (LinearLayout) temp;
                                    ImageView like = (ImageView) likeLayout.getChildAt(0);
                                    ImageView unlike = (ImageView) likeLayout.getChildAt(1);
                                    if (temp2.getRang_max().equals("t")) {
                                        jsonParam.put("value", "t");
                                    } else if (temp2.getRang_max().equals("f")) {
                                        jsonParam.put("value", "f");
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());
                                    jsonParam.put("type", "like");
                                } else if ((formBuilder.getData().get(i)).getType().equals("cast")) {
                                    final LinearLayout Layout = (LinearLayout) temp;
                                    LinearLayout like = (LinearLayout) Layout.getChildAt(0);
                                    TextView like1 = (TextView) like.getChildAt(1);
                                    ImageView like1Icon = (ImageView) like.getChildAt(0);
                                    LinearLayout five = (LinearLayout) Layout.getChildAt(1);
                                    TextView five1 = (TextView) five.getChildAt(1);
                                    ImageView five1Icon = (ImageView) five.getChildAt(0);
                                    LinearLayout three = (LinearLayout) Layout.getChildAt(2);
                                    TextView three1 = (TextView) three.getChildAt(1);
                                    ImageView three1Icon = (ImageView) three.getChildAt(0);
                                    LinearLayout one = (LinearLayout) Layout.getChildAt(3);
                                    TextView one1 = (TextView) one.getChildAt(1);
                                    ImageView one1Icon = (ImageView) one.getChildAt(0);
                                    LinearLayout not = (LinearLayout) Layout.getChildAt(4);
                                    TextView not1 = (TextView) not.getChildAt(1);
                                    ImageView not1Icon = (ImageView) not.getChildAt(0);
                                    // A cast with no visible label sends the string "null" and is
                                    // therefore dropped.
                                    String contentCast = "null";
                                    if (like1.getVisibility() == View.VISIBLE)
                                        contentCast = (String) like1Icon.getTag();
                                    else if (five1.getVisibility() == View.VISIBLE) {
                                        contentCast = (String) five1Icon.getTag();
                                    } else if (three1.getVisibility() == View.VISIBLE) {
                                        contentCast = (String) three1Icon.getTag();
                                    } else if (one1.getVisibility() == View.VISIBLE) {
                                        contentCast = (String) one1Icon.getTag();
                                    } else if (not1.getVisibility() == View.VISIBLE) {
                                        contentCast = (String) not1Icon.getTag();
                                    }
                                    jsonParam.put("value", contentCast);
                                    jsonParam.put("rating", temp2.getRating());
                                    jsonParam.put("type", "cast");
                                } else if ((formBuilder.getData().get(i)).getType().equals("password")) {
                                    final Custom_Password editText = (Custom_Password) temp;
                                    LinearLayout layout = (LinearLayout) editText.getChildAt(0);
                                    TextView text = (TextView) layout.getChildAt(0);
                                    if (!text.getText().toString().equals("")) {
                                        jsonParam.put("value", text.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());
                                    jsonParam.put("type", "password");
                                } else if ((formBuilder.getData().get(i)).getType().equals("checkbox")) {
                                    // One entry per checked option goes into jsonElements with its
                                    // option_id, value and title.
                                    for (int k = 0; k < formBuilder.getData().get(i).getOptions().size(); k++) {
                                        JSONObject JSONObject = new JSONObject();
                                        JSONObject.put("form_id", temp2.getForm_id());
                                        JSONObject.put("form_element_id", temp2.getForm_element_id());
                                        JSONObject.put("name_send", temp2.getName_send());
                                        JSONObject.put("type", "checkbox");
                                        if ((formBuilder.getData().get(i)).getOptions().get(k).getContent() != null) {
                                            if (!(formBuilder.getData().get(i)).getOptions().get(k).getContent().equals("f")) {
                                                JSONObject.put("option_id", formBuilder.getData().get(i).getOptions().get(k).getId());
                                                JSONObject.put("value", formBuilder.getData().get(i).getOptions().get(k).getValue());
                                                JSONObject.put("title", formBuilder.getData().get(i).getOptions().get(k).getTitle());
                                                JSONObject.put("rating", temp2.getRating());

                                                jsonElements.put(JSONObject);
                                            } else {
                                                JSONObject.put("value", "null");

                                                JSONObject.put("title", "null");

                                            }
                                        }
                                    }
                                } else if ((formBuilder.getData().get(i)).getType().equals("matrix")) {

                                    // Checkbox matrix: each checked cell gives an entry with the
                                    // row id as option_id, the column id as option_id_1, and the
                                    // column's value. With no options, the first-option read
                                    // throws, and the outer catch skips the element.
                                    if (formBuilder.getData().get(i).getOptions().get(0).getModel().equals("checkbox")) {
                                        for (int r = 0; r < formBuilder.getData().get(i).getRow().size(); r++) {
                                            for (int c = 0; c < formBuilder.getData().get(i).getColumn().size(); c++) {

                                                String contentList = formBuilder.getData().get(i).getColumn().get(c).getContentlist().get(r);
                                                JSONObject JSONObject = new JSONObject();
                                                JSONObject.put("form_id", temp2.getForm_id());
                                                JSONObject.put("form_element_id", temp2.getForm_element_id());
                                                JSONObject.put("name_send", temp2.getName_send());
                                                JSONObject.put("option_id", formBuilder.getData().get(i).getRow().get(r).getId());
                                                JSONObject.put("option_id_1", formBuilder.getData().get(i).getColumn().get(c).getId());
                                                JSONObject.put("rating", temp2.getRating());
                                                JSONObject.put("type", "matrix_checkbox");
                                                if (contentList != null && !contentList.equals("f")) {
                                                    JSONObject.put("value", formBuilder.getData().get(i).getColumn().get(c).getValue());
                                                    jsonElements.put(JSONObject);
                                                } else {
                                                    JSONObject.put("value", "null");
                                                }
                                            }
                                        }
                                    } else {
                                        // Other matrices: each cell not equal to "f" sends its
                                        // content with the row id, one entry per such cell, so a
                                        // row can yield several.
                                        for (int r = 0; r < formBuilder.getData().get(i).getRow().size(); r++) {
                                            for (int c = 0; c < formBuilder.getData().get(i).getColumn().size(); c++) {
                                                try {
                                                    String contentList = formBuilder.getData().get(i).getColumn().get(c).getContentlist().get(r);
                                                    if (!contentList.equals("f")) {
                                                        JSONObject JSONObject = new JSONObject();
                                                        JSONObject.put("form_id", temp2.getForm_id());
                                                        JSONObject.put("form_element_id", temp2.getForm_element_id());
                                                        JSONObject.put("name_send", temp2.getName_send());
                                                        JSONObject.put("option_id", formBuilder.getData().get(i).getRow().get(r).getId());
                                                        JSONObject.put("value", contentList);
                                                        JSONObject.put("rating", temp2.getRating());
                                                        JSONObject.put("type", "matrix_radiobutton");
                                                        jsonElements.put(JSONObject);
                                                    }

                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }


                            } catch (Exception ignored) {
                                continue;
                            }
                            // An object without a value key throws from getString and is left out;
                            // this is how the per-option types above keep their holder object out
                            // of the list.
                            try {
                                if (!jsonParam.getString("value").equals("null"))
                                    jsonElements.put(jsonParam);
                            } catch (Exception ignored) {
                            }

                        }
                    }
                }
            }

            // In step mode an empty collection closes the screen without sending a request.
            if (jsonElements.length() > 0) {
                submit(context, isFromStep);
            } else {
                progressDialog.dismiss();
                ((Activity) context).finish();
            }

        } else {

            // Whole-form mode applies when form_save is anything other than "step"; nothing
            // happens at all when there is no builder or no data.
            if (formBuilder != null && formBuilder.getData() != null) {
                for (int i = 0; i < formBuilder.getData().size(); i++) {
                    JSONObject jsonParam = new JSONObject();
                    final TASK temp2 = formBuilder.getData().get(i);
                    // Elements of steps not yet reached are read only when a record is being
                    // edited.
                    if ((formBuilder.getGoingSteps().contains(temp2.getStep())) || formBuilder.getKartable_form_id() != null) {
                        temp = formBuilder.getMainLayout().findViewWithTag(temp2.getForm_element_id());
                        if (temp != null) {
                            // any failure while reading an element skips that element
                            try {
                                // The key fields are set before the grid_input test, so a skipped
                                // element is partly filled but still dropped by continue.
                                jsonParam.put("form_id", temp2.getForm_id());
                                jsonParam.put("form_element_id", temp2.getForm_element_id());
                                jsonParam.put("name_send", temp2.getName_send());
                                if (formBuilder.getData().get(i).getGrid_input().equals("0")) {
                                    continue;
                                }

                                if ((formBuilder.getData().get(i)).getType().equals("hidden") ||
                                        (formBuilder.getData().get(i)).getType().equals("text") ||
                                        (formBuilder.getData().get(i)).getType().equals("mobile") ||
                                        (formBuilder.getData().get(i)).getType().equals("email") ||
                                        (formBuilder.getData().get(i)).getType().equals("number") ||
                                        (formBuilder.getData().get(i)).getType().equals("multiline") ||
                                        (formBuilder.getData().get(i)).getType().equals("web") ||
                                        (formBuilder.getData().get(i)).getType().equals("price") ||
                                        (formBuilder.getData().get(i)).getType().equals("national_code") ||
                                        (formBuilder.getData().get(i)).getType().equals("postal_code") ||
                                        (formBuilder.getData().get(i)).getType().equals("decimal") ||
                                        (formBuilder.getData().get(i)).getType().equals("ip")) {
                                    // getEditText returns the Custom_EditText's inner field, so no
                                    // child-index walk is needed here.
                                    final EditText editText = ((Custom_EditText) temp).getEditText();
                                    if (editText.getText().length() != 0) {
                                        jsonParam.put("value", editText.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "text");
                                } else if ((formBuilder.getData().get(i)).getType().equals("plate_car")) {
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    EditText mahroof1 = ((Custom_EditText) linearLayout.getChildAt(0)).getEditText();
                                    EditText mahroof2 = ((Custom_EditText) linearLayout.getChildAt(2)).getEditText();
                                    EditText seri = (EditText) linearLayout.getChildAt(4);
                                    EditText number = ((Custom_EditText) linearLayout.getChildAt(6)).getEditText();
                                    if (number.getText().length() == 0)
                                        jsonParam.put("value", "null");
                                    else
                                        jsonParam.put("value", number.getText().toString());
                                    jsonParam.put("value1", seri.getText().toString());
                                    if (mahroof2.getText().length() == 0)
                                        jsonParam.put("value2", "null");
                                    else
                                        jsonParam.put("value2", mahroof2.getText().toString());
                                    if (mahroof1.getText().length() == 0)
                                        jsonParam.put("value3", "null");
                                    else
                                        jsonParam.put("value3", mahroof1.getText().toString());

                                    jsonParam.put("type", "plate_car");
                                    jsonParam.put("rating", temp2.getRating());


                                } else if ((formBuilder.getData().get(i)).getType().equals("autocomplete")) {
                                    // Titles come from child 3, and each value part is paired with
                                    // the title at the same index.
                                    final Custom_AutoCompleteTextView tempData = (Custom_AutoCompleteTextView) temp;
                                    TextView textValue = (TextView) tempData.getChildAt(0);
                                    TextView textTitle = (TextView) tempData.getChildAt(3);
                                    String[] values = (textValue.getText().toString()).split(",");
                                    String[] titles = (textTitle.getText().toString()).split(",");

                                    for (int r = 0; r < values.length; r++) {
                                        if (values[r] != null && !values[r].equals("")) {
                                            jsonParam.put("value", (r > 0 ? jsonParam.getString("value") + "," : "") + values[r].replace(",", ""));
                                            jsonParam.put("title", (r > 0 ? jsonParam.getString("title") + "," : "") + titles[r].replace(",", ""));

                                        } else {
                                            jsonParam.put("value", "null");
                                            jsonParam.put("title", "null");

                                        }
                                        jsonParam.put("rating", temp2.getRating());
                                        jsonParam.put("type", "autocomplete");
                                    }


                                } else if ((formBuilder.getData().get(i)).getType().equals("listbox")) {
                                    // Unlike step mode, the listbox here also sends the selected
                                    // item's text as title.
                                    final Custom_Spinner listBox = (Custom_Spinner) temp;
                                    if (listBox.getSelectedItemPosition() >= 0) {
                                        jsonParam.put("value", listBox.getFill_value());

                                        jsonParam.put("title", listBox.getSelectedItem().toString());

                                    } else {
                                        jsonParam.put("value", "null");

                                        jsonParam.put("title", "null");

                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "listbox");
                                } else if ((formBuilder.getData().get(i)).getType().equals("listbox_popup")) {
                                    // Popup lists send the fill title alongside the value.
                                    final Custom_SpinnerPopUp listBox = (Custom_SpinnerPopUp) temp;
                                    if (listBox.getText().toString().length() > 0) {
                                        jsonParam.put("value", listBox.getFill_value());
                                        jsonParam.put("title", listBox.getFill_title());
                                    } else {
                                        jsonParam.put("value", "null");
                                        jsonParam.put("title", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "listbox_popup");
                                } else if ((formBuilder.getData().get(i)).getType().equals("related")) {
                                    final LinearLayout layout = (LinearLayout) temp;
                                    Spinner relatedBox1 = (Spinner) layout.getChildAt(0);
                                    Spinner relatedBox2 = (Spinner) layout.getChildAt(1);
                                    String value1 = "";
                                    String value2 = "";
                                    String title1 = "", title2 = "";
                                    // If the first spinner has no selection, value is "null" and
                                    // the element is dropped even when the second spinner has a
                                    // selection.
                                    if (relatedBox1.getSelectedItemPosition() >= 0) {
                                        title1 = ((OPTION) relatedBox1.getSelectedItem()).getTitle();
                                        for (int k = 0; k < formBuilder.getData().get(i).getOptions().get(0).getElement_1().size(); k++) {
                                            if (formBuilder.getData().get(i).getOptions().get(0).getElement_1().get(k).getTitle().equals(title1)) {
                                                value1 = formBuilder.getData().get(i).getOptions().get(0).getElement_1().get(k).getValue();
                                                jsonParam.put("value", value1);
                                                break;
                                            }
                                        }
                                    } else
                                        jsonParam.put("value", "null");

                                    if (relatedBox2.getSelectedItemPosition() >= 0) {
                                        title2 = ((OPTION) relatedBox2.getSelectedItem()).getTitle();
                                        for (int k = 0; k < formBuilder.getData().get(i).getOptions().get(0).getElement_2().size(); k++) {
                                            if (formBuilder.getData().get(i).getOptions().get(0).getElement_2().get(k).getTitle().equals(title2)) {
                                                value2 = formBuilder.getData().get(i).getOptions().get(0).getElement_2().get(k).getValue();
                                                jsonParam.put("value1", value2);
                                                break;
                                            }
                                        }
                                    } else
                                        jsonParam.put("value1", "null");
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "related");
                                } else if ((formBuilder.getData().get(i)).getType().equals("location_external")) {
                                    final TextView textView = (TextView) temp;
                                    String[] locationTemp = textView.getText().toString().split(",");
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", locationTemp[1]);
                                        jsonParam.put("value1", locationTemp[0]);
                                    } else {
                                        jsonParam.put("value", "null");
                                        jsonParam.put("value1", "null");
                                    }
                                    jsonParam.put("type", "location_external");
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("codesharsazi")) {
                                    final TextView textView = (TextView) ((LinearLayout) temp).getChildAt(0);   // the code's box
                                    // codesharsazi reads the text at child 0 of its layout,
                                    // sending "null" when it is empty.
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", textView.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("type", "codesharsazi");
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("datepicker_fa")) {
                                    final TextView textView = (TextView) temp;
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", textView.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());
                                    jsonParam.put("type", "datepicker_fa");

                                } else if ((formBuilder.getData().get(i)).getType().equals("timepicker")) {
                                    final TextView textView = (TextView) temp;
                                    if (!textView.getText().toString().isEmpty()) {
                                        jsonParam.put("value", textView.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "timepicker");
                                } else if ((formBuilder.getData().get(i)).getType().equals("signature")) {
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    final SignaturePad mSignaturePad = (SignaturePad) linearLayout.getChildAt(0);
                                    if (!mSignaturePad.isEmpty()) {
                                        jsonParam.put("value", "ok");

                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("type", "signature");
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("listfile")) {
                                    // A slot with WitchList entry 2 aborts here too, before submit
                                    // is reached.
                                    final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) temp;
                                    for (int p = 0; p < formBuilder.getData().get(i).getOptions().size(); p++) {
                                        JSONObject JSONObject = new JSONObject();
                                        JSONObject.put("form_id", temp2.getForm_id());
                                        JSONObject.put("form_element_id", temp2.getForm_element_id());
                                        JSONObject.put("name_send", temp2.getName_send());
                                        JSONObject.put("type", "listfile");
                                        LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                                        ATTACH item = null;
                                        if (adapter != null) {
                                            item = adapter.getItem(p);
                                        }
                                        if (item != null) {
                                            if ((item.getFilename() != null) && (FormBuilder.WitchList[p] == 0)) {
                                                JSONObject.put("option_id", formBuilder.getData().get(i).getOptions().get(p).getId());
                                                JSONObject.put("rating", temp2.getRating());
                                                JSONObject.put("value", item.getFilename());
                                                jsonElements.put(JSONObject);
                                            } else if (FormBuilder.WitchList[p] == 2) {
                                                show_toast.show(context, "کاربر گرامی!", "فایل فیلم یا تصویر آپلود نشده است.", 1);
                                                progressDialog.dismiss();
                                                return;
                                            } else
                                                JSONObject.put("value", "null");
                                        }
                                    }

                                } else if ((formBuilder.getData().get(i)).getType().equals("file")) {
                                    final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) temp;
                                    LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();
                                    ATTACH item = null;
                                    if (adapter != null) {
                                        item = adapter.getItem(adapter.getCount() - 1);   // the last picked (0 is the add tile)
                                    }
                                    if (item != null) {
                                        if (item.getFilename() != null) {
                                            jsonParam.put("form_id", temp2.getForm_id());
                                            jsonParam.put("form_element_id", temp2.getForm_element_id());
                                            jsonParam.put("name_send", temp2.getName_send());
                                            jsonParam.put("value", item.getFilename());
                                            jsonParam.put("type", temp2.getType());
                                            jsonParam.put("rating", temp2.getRating());
                                        } else
                                            jsonParam.put("value", "null");
                                    }

                                } else if ((formBuilder.getData().get(i)).getType().equals("multifile")) {
                                    final RecycelerViewForEmbeddingInScrollView recyclerViewTemp = (RecycelerViewForEmbeddingInScrollView) temp;
                                    StringBuilder attachFiles = new StringBuilder();
                                    LazyAdapterFile adapter = (LazyAdapterFile) recyclerViewTemp.getAdapter();

                                    for (int f = 0; f < adapter.getCount(); f++) {
                                        ATTACH item = adapter.getItem(f);
                                        if (item.getFilename() != null) {
                                            attachFiles.insert(0, (item.getFilename() + ","));
                                        }
                                    }
                                    if (attachFiles.length() > 0) {
                                        jsonParam.put("form_id", temp2.getForm_id());
                                        jsonParam.put("form_element_id", temp2.getForm_element_id());
                                        jsonParam.put("name_send", temp2.getName_send());
                                        jsonParam.put("value", attachFiles.toString());
                                        jsonParam.put("type", temp2.getType());
                                        jsonParam.put("rating", temp2.getRating());

                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                } else if ((formBuilder.getData().get(i)).getType().equals("voice")) {
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    TextView path = (TextView) linearLayout.getChildAt(4);
                                    if (path.getText().toString() != null) {
                                        jsonParam.put("value", path.getText().toString());
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("type", temp2.getType());
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("rating")) {
                                    final RatingBar ratingBar = (RatingBar) ((LinearLayout) temp).getChildAt(0);
                                    if (ratingBar.getRating() > 0) {
                                        jsonParam.put("value", String.valueOf((ratingBar.getRating() * 2)));
                                    } else {
                                        jsonParam.put("value", "null");

                                    }
                                    jsonParam.put("type", "rating");
                                    jsonParam.put("rating", temp2.getRating());

                                } else if ((formBuilder.getData().get(i)).getType().equals("switch")) {
                                    final LinearLayout linearLayout = (LinearLayout) temp;
                                    final SwitchCompat switchCompat = (SwitchCompat) linearLayout.getChildAt(0);
                                    if (switchCompat.isChecked()) {
                                        jsonParam.put("value", "t");
                                    } else {
                                        jsonParam.put("value", "null");
                                    }
                                    jsonParam.put("rating", temp2.getRating());

                                    jsonParam.put("type", "switch");
                                } else if ((formBuilder.getData().get(i)).getType().contains("radiobutton")) {
                                    for (int k = 0; k < formBuilder.getData().get(i).getOptions().size(); k++) {
                                        try {
                                            if ((formBuilder.getData().get(i)).getOptions().get(k).getContent() != null) {
                                                if (!(formBuilder.getData().get(i)).getOptions().get(k).getContent().equals("f")) {
                                                    jsonParam.put("value", String.valueOf(formBuilder.getData().get(i).getOptions().get(k).getValue()));
                                                    jsonParam.put("title", formBuilder.getData().get(i).getOptions().get(k).getTitle());
                                                    jsonParam.put("type", temp2.getType());
                                                    jsonParam.put("rating", temp2.getRating());

                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }

                                    }
                                } else if ((formBuilder.getData().get(i)).getType().equals("checkbox")) {
                                    // Checkbox entries are added per checked option, so three
                                    // ticks send three entries, while the holder object is
                                    // dropped.
                                    for (int k = 0; k < formBuilder.getData().get(i).getOptions().size(); k++) {
                                        JSONObject JSONObject = new JSONObject();
                                        JSONObject.put("form_id", temp2.getForm_id());
                                        JSONObject.put("form_element_id", temp2.getForm_element_id());
                                        JSONObject.put("name_send", temp2.getName_send());
                                        JSONObject.put("type", "checkbox");
                                        if ((formBuilder.getData().get(i)).getOptions().get(k).getContent() != null) {
                                            if (!(formBuilder.getData().get(i)).getOptions().get(k).getContent().equals("f")) {
                                                JSONObject.put("option_id", formBuilder.getData().get(i).getOptions().get(k).getId());
                                                JSONObject.put("value", formBuilder.getData().get(i).getOptions().get(k).getValue());
                                                JSONObject.put("title", formBuilder.getData().get(i).getOptions().get(k).getTitle());
                                                JSONObject.put("rating", temp2.getRating());

                                                jsonElements.put(JSONObject);
                                            } else {
                                                JSONObject.put("value", "null");
                                                JSONObject.put("title", "null");

                                            }
                                        }
                                    }
                                } else if ((formBuilder.getData().get(i)).getType().equals("matrix")) {

                                    // This mode checks that options exist before reading the first
                                    // option's model; without options the element is read as a
                                    // radio matrix.
                                    if ((formBuilder.getData().get(i)).getOptions() != null
                                            && (formBuilder.getData().get(i)).getOptions().size() > 0
                                            && formBuilder.getData().get(i).getOptions().get(0).getModel().equals("checkbox")) {
                                        for (int r = 0; r < formBuilder.getData().get(i).getRow().size(); r++) {
                                            for (int c = 0; c < formBuilder.getData().get(i).getColumn().size(); c++) {

                                                String contentList = formBuilder.getData().get(i).getColumn().get(c).getContentlist().get(r);
                                                JSONObject JSONObject = new JSONObject();
                                                JSONObject.put("form_id", temp2.getForm_id());
                                                JSONObject.put("form_element_id", temp2.getForm_element_id());
                                                JSONObject.put("name_send", temp2.getName_send());
                                                JSONObject.put("option_id", formBuilder.getData().get(i).getRow().get(r).getId());
                                                JSONObject.put("option_id_1", formBuilder.getData().get(i).getColumn().get(c).getId());
                                                JSONObject.put("rating", temp2.getRating());
                                                JSONObject.put("type", "matrix_checkbox");
                                                if (contentList != null && !contentList.equals("f")) {
                                                    JSONObject.put("value", formBuilder.getData().get(i).getColumn().get(c).getValue());
                                                    jsonElements.put(JSONObject);
                                                } else {
                                                    JSONObject.put("value", "null");
                                                }
                                            }
                                        }
                                    } else {
                                        // Radio matrix cells equal to "f" send nothing, and a null
                                        // cell throws on equals and is passed over by the empty
                                        // catch.
                                        for (int r = 0; r < formBuilder.getData().get(i).getRow().size(); r++) {
                                            for (int c = 0; c < formBuilder.getData().get(i).getColumn().size(); c++) {
                                                try {
                                                    String contentList = formBuilder.getData().get(i).getColumn().get(c).getContentlist().get(r);
                                                    if (!contentList.equals("f")) {
                                                        JSONObject JSONObject = new JSONObject();
                                                        JSONObject.put("form_id", temp2.getForm_id());
                                                        JSONObject.put("form_element_id", temp2.getForm_element_id());
                                                        JSONObject.put("name_send", temp2.getName_send());
                                                        JSONObject.put("option_id", formBuilder.getData().get(i).getRow().get(r).getId());
                                                        JSONObject.put("value", contentList);
                                                        JSONObject.put("rating", temp2.getRating());

                                                        JSONObject.put("type", "matrix_radiobutton");
                                                        jsonElements.put(JSONObject);
                                                    }

                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }


                            } catch (Exception ignored) {
                                continue;
                            }

                            try {
                                if (!jsonParam.getString("value").equals("null"))
                                    jsonElements.put(jsonParam);
                            } catch (Exception ignored) {
                            }

                        }
                    }


                }
                // submit runs even when jsonElements is empty.
                submit(context, isFromStep);
            }

        }
    }

    /**
     * Posts jsonElements and the visited steps, to edit_send when editing a record or to add
     * otherwise, and handles the reply: session renewal, tracking code, table refresh for a popup,
     * and closing the screen. isWallet is only passed on to setLogin or setToken when the session
     * must be renewed.
     */
    public void submit(final Context context, final boolean isWallet) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // The going steps are printed with the brackets removed, so steps 1 and 2 are sent as
            // "1, 2".
            String step = formBuilder.getGoingSteps().toString().replace("[", "").replace("]", "");
            String _Url;

            Map<String, String> params;
            params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("step", step);
            params.put("form", jsonElements.toString());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            // The record ids copied in Connect go in first; in the edit case below, the builder's
            // values overwrite both keys.
            if (kartable_id != null)
                params.put("cartable_id", kartable_id);
            if (kartable_rec_id != null)
                params.put("rec_id", kartable_rec_id);
            params.put("software_ver", SharedPref.getDefaults("version", context));


            // Editing applies when there is a record form id and the record is not being
            // completed: rec_id and cartable_id come from the builder, and edit_send is used.
            // Otherwise the builder's ids are added when present, and the form goes to add.
            if (formBuilder.getKartable_form_id() != null && !formView.completing) {
                params.put("rec_id", formBuilder.getKartable_rec_id());
                params.put("cartable_id", formBuilder.getKartable_form_id());

                _Url = GlobalVariables._Servername + "v1/form/edit_send";
            } else {
                if (formBuilder.getKartable_rec_id() != null)
                    params.put("rec_id", formBuilder.getKartable_rec_id());
                if (formBuilder.getKartable_form_id() != null)
                    params.put("cartable_id", formBuilder.getKartable_form_id());
                _Url = GlobalVariables._Servername + "v1/form/add";
            }

            final JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());
            jsObjRequest = new JsonObjectRequest(Request.Method.POST, (_Url + "?t=" + System.currentTimeMillis()), parameters, response -> {
                try {
                    String msg = "";
                    try {
                        msg = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 sets setLogin.fromWallet and calls its Connect with 101; statuses
                    // -2 and -3 do the same through setToken.
                    if (response.getInt("status") == 2) {
                        setLogin.fromWallet = isWallet;
                        new setLogin().Connect(context,101);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.fromWallet = isWallet;
                        new setToken().Connect(context,101);
                    } else {
                        // On an accepted status, the builder's tracking code is set from sub when
                        // sub is non-empty, otherwise from tracking_code. A reply missing sub, or
                        // with an empty sub and no tracking_code, throws, and the spinner is
                        // cancelled.
                        if (StatusHandler.Status(context, formBuilder.getMainLayout(), response.getInt("status"), false, msg)) {
                            if (!response.getString("sub").equals("")) {
                                formBuilder.getTracking_code().setBoo(response.getString("sub"));
                            } else {
                                formBuilder.getTracking_code().setBoo(response.getString("tracking_code"));
                            }
                            progressDialog.dismiss();
                            if (isPopUp) {   // the form under the popup reloads its tables when it shows again (setResume)
                                GlobalVariables.refresh_tableList_id = "";
                                for (TASK t : FormBuilder.lastData)
                                    if ("listtable".equals(t.getType()))
                                        GlobalVariables.refresh_tableList_id += t.getForm_element_id() + ",";
                                GlobalVariables.refresh_tableList = !GlobalVariables.refresh_tableList_id.equals("");
                            }
                            // After editing a record, newKartableActivity.hasEdit is raised and
                            // the screen closes. A new entry whose reply carries a message shows
                            // it and stays open; without a message, the screen closes and a toast
                            // follows.
                            if (formBuilder.getKartable_form_id() != null) {
                                newKartableActivity.hasEdit = true;
                                ((Activity) context).finish();
                            } else {
                                if (response.getString("message") != null && !response.getString("message").isEmpty()) {
                                    show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                                } else {
                                    ((Activity) context).finish();
                                    show_toast.show(context, "کاربر گرامی!", "مهلت آزمون به پایان رسید.", 1);
                                }
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    progressDialog.cancel();
                }
            }, error -> {
                // A failed request only cancels the spinner, with no message shown.
                progressDialog.cancel();

            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };
            // Queued under tag "2"; the request gets one attempt with a 60-second timeout, no
            // retries, and a backoff multiplier of 1.0.
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, 2 + "");
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, (float) 1.0));
        } else {


            showConnection.show();
            // Offline: the prompt's check button retries submit with the same flag, reusing
            // jsonElements as collected.
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                submit(context, isWallet);
            });


        }

    }

    public static void addChildFragment() {
    }

    /**
     * Cancels the deadline timer so no further ticks run, and nulls it so the timer checks
     * elsewhere skip scheduling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onGuarantee(String s, int i) {
        return false;
    }

    @Override
    public boolean onDeny(String s, int i) {
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }
}
