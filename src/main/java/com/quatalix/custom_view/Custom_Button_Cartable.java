/*
 * Builds one styled button and wires its click according to an optional ButtonItem. Without an
 * item it is a close or print button on a dialog. With one it opens a form, opens a link or
 * submits a workflow step. A workflow click runs check(), then getParam(), then jsonaList(), then
 * addKartable(): required fields are validated, every answered element on the FormBuilder's layout
 * becomes a JSON entry, and the lot is posted with Volley. Selections, retries and results pass
 * through static fields on newKartableActivity, show_kartable_detail, setToken and setLogin, so
 * several screens share this state.
 */
package com.quatalix.custom_view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.adapter.LazyAdapterTags;
import com.quatalix.adapter.RecyAdapter;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.CheckRequiredField;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GoTo;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_kartable_detail;
import com.quatalix.function.show_toast;
import com.quatalix.item.ATTACH;
import com.quatalix.item.ButtonItem;
import com.quatalix.item.ITEM;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.williamww.silkysignature.views.SignaturePad;
import com.xw.repo.BubbleSeekBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text view drawn as a button. Its look comes from the theme's primary colour and the box_button
 * drawable. Its click behaviour is chosen once in init(), which the constructor calls after every
 * field is assigned.
 */
public class Custom_Button_Cartable extends AppCompatTextView {
    /**
     * The action to perform. When null, init() makes a close or print button. When set, its type
     * picks the click handler, and its id becomes the view tag, the cartable_workflowe_key_id
     * parameter and the request queue tag.
     */
    private final ButtonItem obj;
    /**
     * Supplies the form data, the main layout that answers are read from, and the progress dialog.
     * When null, no answers are collected and required-field validation is skipped.
     */
    private final FormBuilder fb;
    /**
     * The dialog this button sits in. The form and network paths check it for null before
     * dismissing, but the close and print handlers call dismiss on it directly, so those buttons
     * need a non-null dialog.
     */
    private final Dialog d;
    /**
     * Static, so every new instance overwrites it and all instances, including the token header
     * lookup, use the context of the most recently built button.
     */
    private static Context context;
    /**
     * Taken from fb when a form exists, otherwise a fresh LockableScrollView, so it is never null
     * after construction.
     */
    private final LockableScrollView scrollView;
    /**
     * Collected form answers, serialised into the "item" request parameter. It starts as an empty
     * array, and getParam replaces it before each collection so repeated submissions do not pile
     * up entries.
     */
    private JSONArray jsonElements = new JSONArray();
    /**
     * Shown by getParam just before a request starts and dismissed by both the success and error
     * listeners in addKartable.
     */
    private final ProgressDialog progressDialog;
    /**
     * Dialog shown when there is no network. Its check button retries the same submission.
     */
    private final show_connection showConnection;
    /**
     * Static like context, so the newest button's description field is the one validated, sent and
     * handed to setToken or setLogin.
     */
    private static TextView txtDescription;
    /**
     * Holds the SMS message choices. Position 0 is treated as "nothing chosen" by the workflow
     * click.
     */
    Spinner smsSpinner;
    /**
     * Container for the SMS choices. It is made visible only when a workflow button has a message
     * pattern and the list still has to be loaded.
     */
    LinearLayout layoutSms;
    /**
     * Recipient search field. It is validated only while it is actually shown on screen.
     */
    EditText txtSearchUsers;

    /**
     * Keeps references to the dialog's shared views so later clicks can read and mark them. url
     * matters only when obj is null, where it picks a print button over a close button.
     */
    public Custom_Button_Cartable(Context context, final ButtonItem obj, final FormBuilder fb, final Dialog d, TextView description, Spinner spinner_sms_operation, LinearLayout adding_layout, EditText edtSearchUsers, String url) {
        super(context);
        Custom_Button_Cartable.context = context;
        this.obj = obj;
        this.fb = fb;
        this.txtSearchUsers = edtSearchUsers;
        this.d = d;
        this.layoutSms = adding_layout;
        this.smsSpinner = spinner_sms_operation;
        txtDescription = description;
        // With no form to borrow from, a standalone scroll view and Custom_Progress are created.
        // Either way progressDialog is non-null for getParam and addKartable.
        if (obj == null || fb == null) {
            scrollView= new LockableScrollView(context);
            progressDialog = new Custom_Progress(Custom_Button_Cartable.context);
        }else {
            scrollView = fb.getScrollView();
            progressDialog = fb.getProgressDialog();
        }
        showConnection = new show_connection(Custom_Button_Cartable.context);
        // Runs last so that obj, fb, d and the shared views are all set before click handlers
        // capture them.
        init(url);
    }

    /**
     * Applies the shared styling, then picks the label and click listener from obj and url, then
     * sets the layout parameters. The url argument is used only in the obj == null branch.
     */
    public void init(String url) {
        // Converts dp to pixels and rounds to nearest. At density 2.0, 100 * 2 + 0.5 = 200.5
        // truncates to 200 px of minimum width, and 5 dp gives 10 px of padding.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int heightInDp = (int) (100 * scale + 0.5f);
        int paddingDp = (int) (5 * scale + 0.5f);
        Typeface tf2 = ResourcesCompat.getFont(context, R.font.iransansweb_fanum_bold);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        set_style s = new set_style();
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's primary colour into typedValue.data as a packed ARGB int.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Masking with 0xFFFFFF drops the alpha byte so the string is always six hex digits. For
        // example 0xFF3F51B5 becomes "#3F51B5".
        String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
        s.setTextColor(this,-1,hexColor);
        setBackgroundResource(R.drawable.box_button);
        setGravity(Gravity.CENTER);
        setTypeface(tf2, Typeface.NORMAL);
        // No ButtonItem, so the button only closes the dialog, or first opens url when one was
        // supplied.
        if (obj == null) {
            if (url != null) {
                setText("چاپ");
                setOnClickListener(view -> {
                    // Guards against a double tap firing the handler twice.
                    boughtTicketList.preventTwoClick(view);
                    // Resets the shared recipient id and SMS choice to their empty markers. "-1"
                    // is the value addKartable checks to leave message_pattern_id out of the next
                    // request.
                    newKartableActivity.senderID = "";
                    newKartableActivity.spinnerSmsItemSelectedID = "-1";
                    // When the app is in the background the click does nothing at all, including
                    // the dismiss.
                    if (!IsInBackground.isBackground()) {
                        // Stops any audio started from the detail screen and clears the shared
                        // reference so it is not stopped twice.
                        if (show_kartable_detail.mediaPlayer != null) {
                            show_kartable_detail.mediaPlayer.stop();
                            show_kartable_detail.mediaPlayer = null;
                        }
                        d.dismiss();
                        Uri webpage = Uri.parse(url);
                        // The dialog is dismissed first, then url is handed to
                        // GoTo.ShowBrowsersExceptMyApp to be opened.
                        GoTo.ShowBrowsersExceptMyApp(context, url);
                    }
                });
            } else {
                // Same cleanup as the print button without opening anything. The media stop and
                // the dismiss again happen only in the foreground.
                setText("بستن");
                setOnClickListener(view -> {
                    boughtTicketList.preventTwoClick(view);
                    newKartableActivity.senderID = "";
                    newKartableActivity.spinnerSmsItemSelectedID = "-1";
                    if (!IsInBackground.isBackground()) {
                        if (show_kartable_detail.mediaPlayer != null) {
                            show_kartable_detail.mediaPlayer.stop();
                            show_kartable_detail.mediaPlayer = null;
                        }
                        d.dismiss();
                    }
                });
            }
        } else {
            // From here on obj is non-null. Its id doubles as the view tag.
            setText(obj.getTitle());
            setTag(obj.getId());
            // Any type not listed below gets no click listener, so that button shows its title and
            // does nothing.
            switch (obj.getType()) {
                case "edit":
                case "report":
                    // Opens formView for this item, passing form_id and cartable_id as extras,
                    // then closes the dialog if there is one.
                    setOnClickListener(v -> {
                        formView fv = new formView();
                        Intent intent = new Intent(context, fv.getClass());
                        intent.putExtra("form_id", obj.getId());
                        intent.putExtra("cartable_id", obj.getCartable_id());
                        context.startActivity(intent);
                        if (d != null) {
                            d.dismiss();
                        }
                    });
                    break;
                // Opens the item's path with ACTION_VIEW.
                case "link":
                    setOnClickListener(view -> {
                        Uri webpage = Uri.parse(obj.getPath());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        // resolveActivity returns null when no installed app can handle the URI.
                        // In that case a toast is shown instead of calling startActivity, which
                        // would throw ActivityNotFoundException.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                        }
                    });
                    break;
                // Behaves exactly like edit and report: it opens formView with the same two
                // extras.
                case "polls":
                    setOnClickListener(v -> {
                        formView fv = new formView();
                        Intent intent = new Intent(context, fv.getClass());
                        intent.putExtra("form_id", obj.getId());
                        intent.putExtra("cartable_id", obj.getCartable_id());
                        context.startActivity(intent);
                        if (d != null) {
                            d.dismiss();
                        }
                    });
                    break;
                // Submits a workflow step. The description is filled in, an SMS choice may be
                // required, and then check() runs validation and sending.
                case "workflowe":
                    setOnClickListener(view -> {
                        boughtTicketList.preventTwoClick(view);
                        // An empty description is replaced by the item's default text, so
                        // getParam's empty-description error only fires when there is no default
                        // either.
                        if (txtDescription.getText().toString().isEmpty()) {
                            txtDescription.setText(obj.getDescriptionDefault());
                        }
                        // A positive message pattern id means this step needs an SMS choice before
                        // it can be sent.
                        if (obj.getMessage_pattern_id() > 0) {
                            // If the spinner has no items yet, the first click only reveals the
                            // SMS layout and asks show_kartable_detail.getPreList to load the list
                            // for this pattern. It passes this button along and does not submit,
                            // so the user has to click again.
                            if (smsSpinner.getAdapter() == null || (smsSpinner.getAdapter() != null && smsSpinner.getAdapter().getCount() == 0)) {
                                layoutSms.setVisibility(View.VISIBLE);
                                show_kartable_detail.getPreList("", context, 2, obj.getMessage_pattern_id(), Custom_Button_Cartable.this);
                            } else {
                                // Position 0 counts as no selection. The error is set on the
                                // selected row view, which is cast to TextView, so the spinner's
                                // row layout must be a TextView.
                                if (smsSpinner.getSelectedItemPosition() == 0) {
                                    ((TextView) smsSpinner.getSelectedView()).setError(context.getString(R.string.error_field_required));

                                } else {
                                    check();
                                }
                            }

                        } else {
                            // With no message pattern there is nothing to select, so validation
                            // and sending start at once.
                            check();
                        }
                    });
                    break;
                default:
            }
        }
        // The margins are given in raw pixels, unlike the dp-scaled padding and minimum width
        // below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(5, 5, 5, 5);
        params.gravity = Gravity.LEFT;
        setLayoutParams(params);
        setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        setMinWidth(heightInDp);
    }

    /**
     * Validates the whole form only when the item is marked required ("t") and a form exists. If
     * either is false it goes straight to getParam. Both paths build the request map from the
     * item's sign and default path.
     */
    private void check() {
        if (obj.getRequired().equals("t") && fb != null) {
            // On a failed required-field check nothing is sent. CheckRequiredField is given the
            // context and fb to do its own marking.
            if (CheckRequiredField.Check(context, fb)) {
                Map<String, String> params = newKartableActivity.addKartableParam(obj.getSign(), obj.getDefault_path());
                // The required flag is passed on so getParam knows whether the recipient search
                // field must hold a valid choice.
                getParam(params, obj.getRequired().equals("t"));
            }
        } else {
            Map<String, String> params = newKartableActivity.addKartableParam(obj.getSign(), obj.getDefault_path());
            getParam(params, obj.getRequired().equals("t"));
        }

    }

    /**
     * Runs the final checks in a fixed order and shows only the first error: an empty search
     * field, then an unresolved recipient, then an empty description. Each check stops the
     * submission.
     */
    private void getParam(Map<String, String> params, boolean isRequired) {
        String error = "پر کردن این فیلد الزامی است";
        // Typed text alone is not enough when required. The second test also demands that
        // newKartableActivity.senderID was set, which happens outside this class.
        if (txtSearchUsers.isShown() && txtSearchUsers.getText().toString().isEmpty() && isRequired) {
            txtSearchUsers.setError(error);
        } else if (txtSearchUsers.isShown() && newKartableActivity.senderID.isEmpty() && isRequired) {
            txtSearchUsers.setError("مقدار وارد شده نامعتبر است");
        } else if (txtDescription.getText().toString().isEmpty()) {
            txtDescription.setError(error);
        } else {
            // obj is already non-null here because check() dereferenced it, so this branch is
            // really taken when fb is null. No form answers are gathered, and jsonElements keeps
            // its previous content, "[]" on a fresh button.
            if (obj == null || fb == null) {
                progressDialog.show();
                addKartable(params, d);

            } else {
                progressDialog.show();
                // Replaced before collecting so a second press after an earlier failure does not
                // send duplicate entries.
                jsonElements = new JSONArray();
                jsonaList();
                addKartable(params, d);
            }
        }
    }

    /**
     * Sends the step to the server when a connection exists. Otherwise it shows the offline
     * dialog, whose check button calls this method again with the same map and dialog. param is
     * filled in place, so a retry just overwrites the same keys.
     */
    public void addKartable(Map<String, String> param, final Dialog d) {
        if (hasConnection.isConnected(context)) {
            // An offline dialog left open by an earlier failed attempt is closed once the network
            // is back.
            if (showConnection.isShowing()) showConnection.dismiss();
            // Adds the item id, stored settings, description, collected answers and device details
            // to whatever addKartableParam already supplied.
            param.put("cartable_workflowe_key_id", String.valueOf(obj.getId()));
            param.put("cas_id", SharedPref.getDefaults("cas_id", context));
            param.put("description", txtDescription.getText().toString());
            // The answers travel as one JSON array string, not as a nested object.
            param.put("item", jsonElements.toString());
            param.put("os", "android");
            param.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            param.put("software", SharedPref.getDefaults("software", context));
            // The SMS choice is sent only when something other than the "-1" reset marker is
            // selected.
            if (!newKartableActivity.spinnerSmsItemSelectedID.equals("-1")) {
                param.put("message_pattern_id", newKartableActivity.spinnerSmsItemSelectedID);
            }
            param.put("software_ver", SharedPref.getDefaults("version", context));
            // The map becomes a flat JSON object. Every value is a string, including item and
            // os_ver.
            JSONObject parameters = new JSONObject(param);
            Log.e("parameters", String.valueOf(parameters));
            // Appending the current milliseconds as t makes every request URL differ, so cached
            // responses are not reused.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/cartable/add" + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                // The progress dialog and the surrounding dialog close before the status is read,
                // so they close even when the server reports a problem. The dialog is left open
                // only while the app is in the background.
                progressDialog.dismiss();
                if (d != null && !IsInBackground.isBackground()) {
                    if (show_kartable_detail.mediaPlayer != null) {
                        show_kartable_detail.mediaPlayer.stop();
                        show_kartable_detail.mediaPlayer = null;
                    }
                    d.dismiss();
                }
                try {
                    int status = response.getInt("status");
                    // Only statuses 26, -2, -3, 2 and 8 are handled. Any other status ends with
                    // just the dialogs dismissed and no message.
                    switch (status) {
                        // Status 26 shows the server's own message text.
                        case 26:
                            show_toast.show(context, "کاربر گرامی!"

                                    , response.getString("message"), 1);
                            break;
                        case -2:
                        case -3:
                            // For -2 and -3 the whole submission state is copied into setToken's
                            // static fields before setToken.Connect(context, 97) runs. The same
                            // map, dialog and views are therefore still available after that call.
                            setToken.param = param;
                            setToken.d = d;
                            setToken.obj1 = Custom_Button_Cartable.this.obj;
                            setToken.fb = fb;
                            setToken.txtDescription = txtDescription;
                            setToken.spinner = smsSpinner;
                            setToken.adding_layout = layoutSms;
                            setToken.txtSearchUsers = txtSearchUsers;
                            setToken obj = new setToken();
                            obj.Connect(context, 97);
                            break;
                        case 2:
                            // Status 2 passes the same state to setLogin instead of setToken and
                            // calls its Connect with the same arguments.
                            setLogin.param = param;
                            setLogin.d = d;
                            setLogin.obj1 = Custom_Button_Cartable.this.obj;
                            setLogin.fb = fb;
                            setLogin.txtDescription = txtDescription;
                            setLogin.spinner = smsSpinner;
                            setLogin.adding_layout = layoutSms;
                            setLogin.txtSearchUsers = txtSearchUsers;
                            setLogin obj2 = new setLogin();
                            obj2.Connect(context, 97);
                            break;
                        case 8:
                            // Success. The global flag records that a cartable was added, a
                            // success toast is shown, and both shared radio groups are switched to
                            // their second option.
                            GlobalVariables.cartable_added = true;
                            show_toast.show(context, "کاربر گرامی!"
                                    , "عملیات با موفقیت انجام شد.", 2);
                            show_kartable_detail.radioGroupDetails.check(R.id.radioDetails2);
                            newKartableActivity.radioGroup.check(R.id.radio2);
                            break;
                    }
                } catch (JSONException e) {
                    show_toast.show(context, "کاربر گرامی!"

                            , getResources().getString(R.string.error), 1);
                }
            }, error -> {
                // Network or HTTP failure. The progress dialog is hidden, but the surrounding
                // dialog stays open, so the user can press again.
                progressDialog.dismiss();
                show_toast.show(context, "کاربر گرامی!"

                        , getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", Custom_Button_Cartable.context));
                    return headers;
                }
            };
            // obj's id is passed along as the request's tag when it is queued.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, obj.getId());
        } else {

            // No connection. The offline dialog appears, and its check button dismisses it and
            // retries. A new listener replaces the old one on every failed attempt.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                boughtTicketList.preventTwoClick(view);
                showConnection.dismiss();
                addKartable(param, d);
            });
        }
    }

    /**
     * Walks every form element and appends one JSON entry per answered element to jsonElements.
     * List-like types (tags, listfile, checkbox, matrix) add one entry per selected option
     * instead. An element is skipped when its view is missing, when it is a grid-only input, or
     * when reading it throws. A single-entry element is appended only when its "value" ends up as
     * something other than the string "null".
     */
    private void jsonaList() {
        for (int i = 0; i < fb.getData().size(); i++) {
            JSONObject jsonObject = new JSONObject();
            @SuppressWarnings("unchecked") final TASK data = fb.getData().get(i);
            // An element is read when its step is one the user went through, or for every element
            // when the form is tied to an existing kartable form id.
            if (fb.getGoingSteps().contains(data.getStep()) || fb.getKartable_form_id() != null) {
                // Views are looked up by the element id used as their tag, so elements with no
                // view on the layout are silently left out.
                final View view = fb.getMainLayout().findViewWithTag(data.getForm_element_id());
                if (view != null) {
                    try {
                        // Every entry starts with the form id, element id and send name. List-like
                        // types build their own objects with these fields and leave this one
                        // without a value.
                        jsonObject.put("form_id", data.getForm_id());
                        jsonObject.put("form_element_id", data.getForm_element_id());
                        jsonObject.put("name_send", data.getName_send());
                        // Elements whose grid_input is "0" are skipped entirely.
                        if (data.getGrid_input().equals("0")) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        // hidden elements are read like plain text inputs
                        if (!data.getType().equals("text") && !data.getType().equals("hidden")) {
                            // These input kinds share the text layout and are all sent with type
                            // "text", so the server cannot tell them apart by type.
                            if (data.getType().equals("mobile") || data.getType().equals("email") || data.getType().equals("number") || data.getType().equals("multiline") || data.getType().equals("web") || data.getType().equals("price") || data.getType().equals("national_code") || data.getType().equals("postal_code") || data.getType().equals("decimal") || data.getType().equals("ip")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                EditText editText;
                                // When the first option has inquiry "t", the EditText sits one
                                // level deeper, inside the first child layout. Otherwise it is the
                                // root's first child.
                                if (data.getOptions() != null && data.getOptions().size() > 0 && data.getOptions().get(0).getInquiry() != null && data.getOptions().get(0).getInquiry().equals("t")) {
                                    LinearLayout mainInputLayout = (LinearLayout) linearLayout.getChildAt(0);
                                    editText = (EditText) mainInputLayout.getChildAt(0);
                                } else {
                                    editText = (EditText) linearLayout.getChildAt(0);
                                }
                                // Empty input becomes the string "null", which makes the final
                                // check leave the element out.
                                if (editText.getText().length() != 0) {
                                    jsonObject.put("value", editText.getText().toString());
                                } else
                                    jsonObject.put("value", "null");
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "text");
                            } else if (data.getType().equals("plate_car")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                EditText editText = (EditText) linearLayout.getChildAt(0);
                                EditText editText_codeMeli = (EditText) linearLayout.getChildAt(2);
                                Custom_Spinner spinner = (Custom_Spinner) linearLayout.getChildAt(4);
                                EditText editText_right_number = (EditText) linearLayout.getChildAt(6);
                                if (editText_right_number.getText().length() == 0) {
                                    jsonObject.put("value", "null");
                                } else
                                    jsonObject.put("value", editText_right_number.getText().toString());
                                jsonObject.put("value1", spinner.getFill_value());
                                if (editText_codeMeli.getText().length() == 0) {
                                    jsonObject.put("value2", "null");
                                } else
                                    jsonObject.put("value2", editText_codeMeli.getText().toString());
                                if (editText.getText().length() == 0) {
                                    jsonObject.put("value3", "null");
                                } else
                                    jsonObject.put("value3", editText.getText().toString());
                                jsonObject.put("type", "plate_car");
                                jsonObject.put("rating", data.getRating());
                            } else if (data.getType().equals("tags")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                RecyclerView dataList = (RecyclerView) linearLayout.getChildAt(1);
                                for (int a = 0; a < data.getOptions().size(); a++) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("form_id", data.getForm_id());
                                    jsonObject1.put("form_element_id", data.getForm_element_id());
                                    jsonObject1.put("type", "tags");
                                    LazyAdapterTags lazyAdapterFile = (LazyAdapterTags) dataList.getAdapter();
                                    ITEM item = lazyAdapterFile != null ? lazyAdapterFile.getItem(a) : null;
                                    if (item != null) {
                                        if (item.getTitle() != null) {
                                            jsonObject1.put("option_id", data.getOptions().get(a).getId());
                                            jsonObject1.put("rating", data.getRating());
                                            jsonObject1.put("value", item.getTitle());
                                            // Appended straight away. The outer jsonObject gets no
                                            // "value", so the final getString throws and only
                                            // these per-tag entries are sent.
                                            jsonElements.put(jsonObject1);
                                        } else
                                            jsonObject1.put("value", "null");
                                    }
                                }
                            } else if (data.getType().equals("spectrum")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                if (data.getOptions().get(0).getModel().equals("rangeslider")) {
                                    // Relies on a fixed nesting: root, first child layout, second
                                    // child scroll view, first child layout, first child seek bar.
                                    // A different layout throws a ClassCastException and the
                                    // element is dropped.
                                    BubbleSeekBar rangeSeekBar = (BubbleSeekBar) ((LinearLayout) ((HorizontalScrollView) ((LinearLayout) linearLayout.getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0);
                                    jsonObject.put("value", String.valueOf(rangeSeekBar.getConfigBuilder().getProgress()));
                                    jsonObject.put("rating", data.getRating());
                                    jsonObject.put("type", "spectrum");
                                } else {
                                    jsonObject.put("value", data.getOptions().get(0).getFile());
                                    jsonObject.put("rating", data.getRating());
                                    jsonObject.put("type", "spectrum");
                                }
                            } else if (data.getType().equals("prioritize")) {
                                RelativeLayout relativeLayout = (RelativeLayout) view;
                                RecyclerView dataList = (RecyclerView) relativeLayout.getChildAt(0);
                                jsonObject.put("type", "prioritize");
                                jsonObject.put("rating", data.getRating());
                                String values = "";
                                String titles = "";
                                for (int a = 0; a < data.getOptions().size(); a++) {
                                    RecyAdapter recyAdapter = (RecyAdapter) dataList.getAdapter();
                                    OPTION item = recyAdapter != null ? recyAdapter.getITem(a) : null;
                                    if (item != null) {

                                        if (item.getTitle() != null) {
                                            if (a < data.getOptions().size() - 1) {
                                                values = values + item.getValue() + ",";
                                                titles = titles + item.getTitle() + ",";
                                            } else {
                                                values = values + item.getValue();
                                                titles = titles + item.getTitle();
                                            }
                                        } else values = "null";
                                    }
                                }

                                jsonObject.put("value", values);
                                jsonObject.put("title", titles);
                            } else if (data.getType().equals("like")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                ImageView like = (ImageView) linearLayout.getChildAt(0);
                                ImageView notLike = (ImageView) linearLayout.getChildAt(1);
                                if (data.getRang_max().equals("t")) {
                                    jsonObject.put("value", "t");
                                } else if (data.getRang_max().equals("f")) {
                                    jsonObject.put("value", "f");

                                } else jsonObject.put("value", "null");
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "like");
                            } else if (data.getType().equals("cast")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                LinearLayout cast = (LinearLayout) (linearLayout.getChildAt(0));
                                TextView castLittle1 = (TextView) cast.getChildAt(1);
                                ImageView castIcon1 = (ImageView) cast.getChildAt(0);

                                LinearLayout stage = (LinearLayout) (linearLayout.getChildAt(1));
                                TextView stageLittle2 = (TextView) stage.getChildAt(1);
                                ImageView stageIcon2 = (ImageView) stage.getChildAt(0);

                                LinearLayout fan = (LinearLayout) (linearLayout.getChildAt(2));
                                TextView fanLittle3 = (TextView) fan.getChildAt(1);
                                ImageView fanIcon3 = (ImageView) fan.getChildAt(0);

                                LinearLayout rain = (LinearLayout) (linearLayout.getChildAt(3));
                                TextView rainLittle4 = (TextView) rain.getChildAt(1);
                                ImageView rainIcon4 = (ImageView) rain.getChildAt(0);

                                LinearLayout snow = (LinearLayout) (linearLayout.getChildAt(4));
                                TextView snowLittle5 = (TextView) snow.getChildAt(1);
                                ImageView snowIcon5 = (ImageView) snow.getChildAt(0);
                                String value = "null";
                                if (castLittle1.getVisibility() == View.VISIBLE) {
                                    value = (String) castIcon1.getTag();
                                } else if (stageLittle2.getVisibility() == View.VISIBLE) {
                                    value = (String) stageIcon2.getTag();
                                } else if (fanLittle3.getVisibility() == View.VISIBLE) {
                                    value = (String) fanIcon3.getTag();
                                } else if (rainLittle4.getVisibility() == View.VISIBLE) {
                                    value = (String) rainIcon4.getTag();
                                } else if (snowLittle5.getVisibility() == View.VISIBLE) {
                                    value = (String) snowIcon5.getTag();
                                }
                                jsonObject.put("value", value);
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "cast");
                            } else if (data.getType().equals("password")) {
                                LinearLayout linearLayout = (LinearLayout) (((Custom_Password) view).getChildAt(0));
                                TextView editText = (TextView) linearLayout.getChildAt(0);
                                if (!editText.getText().toString().equals(""))
                                    jsonObject.put("value", editText.getText().toString());
                                else
                                    jsonObject.put("value", "null");
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "password");
                            } else if (data.getType().equals("autocomplete")) {
                                Custom_AutoCompleteTextView auto = (Custom_AutoCompleteTextView) view;
                                final TextView id_auto = (TextView) auto.getChildAt(0);
                                final TextView title_auto = (TextView) auto.getChildAt(3);
                                // An empty id field splits into one empty string, so value becomes
                                // "null" and the element is left out. If there are fewer titles
                                // than ids, indexing throws and the whole element is dropped.
                                final String[] id_Arr = id_auto.getText().toString().split(",");
                                final String[] title_Arr = title_auto.getText().toString().split(",");
                                for (int j = 0; j < id_Arr.length; j++) {
                                    final String id_str = id_Arr[j];
                                    final String title_str = title_Arr[j];
                                    if (id_str != null && !id_str.equals("")) {
                                        // For j > 0 the earlier value is read back and extended
                                        // with a comma. Commas inside a piece are stripped so they
                                        // cannot add separators.
                                        jsonObject.put("value", (j > 0 ? jsonObject.getString("value") + "," : "") + id_str.replace(",", ""));
                                        jsonObject.put("title", (j > 0 ? jsonObject.getString("title") + "," : "") + title_str.replace(",", ""));
                                    } else {
                                        jsonObject.put("value", "null");
                                        jsonObject.put("title", "null");
                                    }
                                    jsonObject.put("rating", data.getRating());
                                    jsonObject.put("type", "autocomplete");
                                }
                            } else if (data.getType().equals("listbox")) {
                                final Custom_Spinner customSpinner = (Custom_Spinner) view;
                                if (customSpinner.getSelectedItemPosition() >= 0) {
                                    jsonObject.put("value", customSpinner.getFill_value());
                                    jsonObject.put("title", customSpinner.getSelectedItem().toString());
                                } else {
                                    jsonObject.put("value", "null");
                                    jsonObject.put("title", "null");
                                }
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "listbox");
                            } else if (data.getType().equals("listbox_popup")) {
                                Custom_SpinnerPopUp spinnerPopUp = (Custom_SpinnerPopUp) view;
                                if (spinnerPopUp.getText().toString().length() > 0) {
                                    jsonObject.put("value", spinnerPopUp.getFill_value());
                                    jsonObject.put("title", spinnerPopUp.getFill_title());
                                } else {
                                    jsonObject.put("value", "null");
                                    jsonObject.put("title", "null");
                                }
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "listbox_popup");
                            } else if (data.getType().equals("related")) {
                                LinearLayout rLayout = (LinearLayout) view;
                                Spinner spinner = (Spinner) rLayout.getChildAt(0);
                                Spinner spinner1 = (Spinner) rLayout.getChildAt(1);

                                if (spinner.getSelectedItemPosition() >= 0) {
                                    String item = ((OPTION) spinner.getSelectedItem()).getTitle();
                                    // If no title matches, "value" is never set, so getString
                                    // fails at the end and the whole element is omitted.
                                    for (int I = 0; I < data.getOptions().get(0).getElement_1().size(); I++) {
                                        if (data.getOptions().get(0).getElement_1().get(I).getTitle().equals(item)) {
                                            jsonObject.put("value", data.getOptions().get(0).getElement_1().get(I).getValue());
                                            break;
                                        }
                                    }
                                } else jsonObject.put("value", "null");

                                if (spinner1.getSelectedItemPosition() >= 0) {
                                    String item = ((OPTION) spinner1.getSelectedItem()).getTitle();
                                    for (int I = 0; I < data.getOptions().get(0).getElement_2().size(); I++) {
                                        if (data.getOptions().get(0).getElement_2().get(I).getTitle().equals(item)) {
                                            jsonObject.put("value1", data.getOptions().get(0).getElement_2().get(I).getValue());
                                            break;
                                        }
                                    }
                                } else jsonObject.put("value1", "null");
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "related");
                            } else if (data.getType().equals("location_external")) {
                                TextView loc = (TextView) view;
                                String[] latLon = loc.getText().toString().split(",");

                                if (!loc.getText().toString().isEmpty()) {
                                    jsonObject.put("value", latLon[1]);
                                    jsonObject.put("value1", latLon[0]);
                                } else {
                                    jsonObject.put("value", "null");
                                    jsonObject.put("value1", "null");
                                }
                                jsonObject.put("type", "location_external");
                                jsonObject.put("rating", data.getRating());
                            } else if (data.getType().equals("codesharsazi")) {
                                TextView text = (TextView) view;
                                if (!text.getText().toString().isEmpty())
                                    jsonObject.put("value", text.getText().toString());
                                else jsonObject.put("value", "null");
                                jsonObject.put("type", "codesharsazi");
                                jsonObject.put("rating", data.getRating());
                            } else if (data.getType().equals("datepicker_fa")) {
                                TextView tv_Date = (TextView) view;
                                if (!tv_Date.getText().toString().isEmpty()) {
                                    jsonObject.put("value", tv_Date.getText().toString());
                                } else
                                    jsonObject.put("value", "null");

                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "datepicker_fa");
                            } else if (data.getType().equals("timepicker")) {
                                TextView tv_time = (TextView) view;
                                if (!tv_time.getText().toString().isEmpty()) {
                                    jsonObject.put("value", tv_time.getText().toString());
                                } else
                                    jsonObject.put("value", "null");
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "timepicker");
                            } else if (data.getType().equals("signature")) {
                                SignaturePad signature = (SignaturePad) ((LinearLayout) view).getChildAt(0);
                                if (!signature.isEmpty())
                                    jsonObject.put("value", "ok");
                                else jsonObject.put("value", "null");
                                jsonObject.put("type", "signature");
                                jsonObject.put("rating", data.getRating());
                            } else if (data.getType().equals("listfile")) {
                                RecycelerViewForEmbeddingInScrollView dataList = (RecycelerViewForEmbeddingInScrollView) view;
                                for (int a = 0; a < data.getOptions().size(); a++) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("form_id", data.getForm_id());
                                    jsonObject1.put("form_element_id", data.getForm_element_id());
                                    jsonObject1.put("name_send", data.getName_send());
                                    jsonObject1.put("type", "listfile");
                                    LazyAdapterFile lazyAdapterFile = (LazyAdapterFile) dataList.getAdapter();
                                    ATTACH item = lazyAdapterFile != null ? lazyAdapterFile.getItem(a) : null;
                                    if (item != null) {
                                        if (item.getFilename() != null) {
                                            jsonObject1.put("option_id", data.getOptions().get(a).getId());
                                            jsonObject1.put("rating", data.getRating());
                                            jsonObject1.put("value", item.getFilename());
                                            jsonElements.put(jsonObject1);
                                        } else jsonObject1.put("value", "null");
                                    }

                                }
                            } else if (data.getType().equals("file")) {
                                RecycelerViewForEmbeddingInScrollView dataList = (RecycelerViewForEmbeddingInScrollView) view;
                                LazyAdapterFile lazyAdapterFile = (LazyAdapterFile) dataList.getAdapter();
                                ATTACH item = lazyAdapterFile != null ? lazyAdapterFile.getItem(1) : null;
                                if (item != null) {
                                    if (item.getFilename() != null) {
                                        jsonObject.put("form_id", data.getForm_id());
                                        jsonObject.put("form_element_id", data.getForm_element_id());
                                        jsonObject.put("name_send", data.getName_send());
                                        jsonObject.put("value", item.getFilename());
                                        jsonObject.put("type", data.getType());
                                        jsonObject.put("rating", data.getRating());
                                    } else jsonObject.put("value", "null");
                                }
                            } else if (data.getType().equals("multifile")) {
                                LinearLayout rootLayout = (LinearLayout) view;
                                RecycelerViewForEmbeddingInScrollView dataList = (RecycelerViewForEmbeddingInScrollView) rootLayout.getChildAt(rootLayout.getChildCount() - 1);
                                StringBuilder  value = new StringBuilder();
                                String pattern = "";
                                LazyAdapterFile lazyAdapterFile = (LazyAdapterFile) dataList.getAdapter();
                                for (int a = 0; a < lazyAdapterFile.getCount(); a++) {
                                    ATTACH item = lazyAdapterFile.getItem(a);
                                    if (item.getFilename() != null) {
                                        pattern = item.getFilename() + ",";
                                        value.insert(0, pattern);
                                    }
                                }
                                if (value.length() > 0) {
                                    jsonObject.put("form_id", data.getForm_id());
                                    jsonObject.put("form_element_id", data.getForm_element_id());
                                    jsonObject.put("name_send", data.getName_send());
                                    jsonObject.put("value", value.toString());
                                    jsonObject.put("type", data.getType());
                                    jsonObject.put("rating", data.getRating());
                                } else jsonObject.put("value", "null");
                            } else if (data.getType().equals("voice")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                TextView value = (TextView) (linearLayout.getChildAt(4));
                                if (value.getText().toString() != null)
                                    jsonObject.put("value", value.getText().toString());
                                else
                                    jsonObject.put("value", "null");
                                jsonObject.put("type", data.getType());
                                jsonObject.put("rating", data.getRating());
                            } else if (data.getType().equals("rating")) {
                                RatingBar ratingBar = (RatingBar) view;
                                if (ratingBar.getRating() > 0) {
                                    jsonObject.put("value", String.valueOf(ratingBar.getRating()*2));
                                } else {
                                    jsonObject.put("value", "null");
                                }
                                jsonObject.put("type", "rating");
                                jsonObject.put("rating", data.getRating());
                            } else if (data.getType().equals("switch")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                SwitchCompat switchCompat = (SwitchCompat) linearLayout.getChildAt(0);
                                if (switchCompat.isChecked()) {
                                    jsonObject.put("value", "t");
                                } else {
                                    jsonObject.put("value", "null");
                                }
                                jsonObject.put("rating", data.getRating());
                                jsonObject.put("type", "switch");
                            } else if (data.getType().contains("radiobutton")) {
                                for (int a = 0; a < data.getOptions().size(); a++) {
                                    try {
                                        if (data.getOptions().get(a).getContent() != null) {
                                            String value = data.getOptions().get(a).getContent();

                                            if (!value.equals("f")) {
                                                jsonObject.put("value", String.valueOf(data.getOptions().get(a).getValue()));
                                                jsonObject.put("title", data.getOptions().get(a).getTitle());
                                                jsonObject.put("type", data.getType());
                                                jsonObject.put("rating", data.getRating());
                                            }
                                        }
                                    } catch (Exception e0) {

                                    }

                                }
                            } else if (data.getType().equals("checkbox")) {
                                for (int a = 0; a < data.getOptions().size(); a++) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("form_id", data.getForm_id());
                                    jsonObject1.put("form_element_id", data.getForm_element_id());
                                    jsonObject1.put("name_send", data.getName_send());
                                    jsonObject1.put("type", "checkbox");
                                    if (data.getOptions().get(a).getContent() != null && !data.getOptions().get(a).getContent().equals("f")) {
                                        jsonObject1.put("option_id", data.getOptions().get(a).getId());
                                        jsonObject1.put("value", data.getOptions().get(a).getValue());
                                        jsonObject1.put("title", data.getOptions().get(a).getTitle());
                                        jsonObject1.put("rating", data.getRating());
                                        jsonElements.put(jsonObject1);

                                    } else {
                                        jsonObject1.put("value", "null");
                                        jsonObject1.put("title", "null");
                                    }
                                }
                            } else if (!data.getType().equals("matrix")) {
                            } else if (data.getOptions() != null && data.getOptions().size() > 0 && data.getOptions().get(0).getModel().equals("checkbox")) {
                                // Checkbox matrix. Cell (k, m) is column m's content at row k, and
                                // each cell not null and not "f" becomes an entry with the row id,
                                // the column id and the column value. A 2 by 3 grid yields up to 6
                                // entries.
                                for (int k = 0; k < data.getRow().size(); k++) {
                                    for (int m = 0; m < data.getColumn().size(); m++) {
                                        final String result = data.getColumn().get(m).getContentlist().get(k);
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("form_id", data.getForm_id());
                                        jsonObject1.put("form_element_id", data.getForm_element_id());
                                        jsonObject1.put("name_send", data.getName_send());
                                        jsonObject1.put("option_id", data.getRow().get(k).getId());
                                        jsonObject1.put("option_id_1", data.getColumn().get(m).getId());
                                        jsonObject1.put("rating", data.getRating());
                                        jsonObject1.put("type", "matrix_checkbox");
                                        if (result != null && !result.equals("f")) {
                                            jsonObject1.put("value", data.getColumn().get(m).getValue());
                                            jsonElements.put(jsonObject1);
                                        } else {
                                            jsonObject1.put("value", "null");
                                        }
                                    }
                                }
                            } else {
                                // Any other matrix model sends one entry per cell whose content is
                                // not "f". It carries the row id and the cell's own content as the
                                // value, with no column id.
                                for (int k = 0; k < data.getRow().size(); k++) {
                                    for (int m = 0; m < data.getColumn().size(); m++) {
                                        // A failing cell, such as a missing contentlist entry, is
                                        // skipped on its own without dropping the rest of the
                                        // grid.
                                        try {
                                            String result = data.getColumn().get(m).getContentlist().get(k);
                                            if (!result.equals("f")) {
                                                JSONObject jsonObject1 = new JSONObject();
                                                jsonObject1.put("form_id", data.getForm_id());
                                                jsonObject1.put("form_element_id", data.getForm_element_id());
                                                jsonObject1.put("name_send", data.getName_send());
                                                String key = data.getRow().get(k).getId();
                                                try {
                                                    jsonObject1.put("option_id", key);
                                                    jsonObject1.put("value", result);
                                                    jsonObject1.put("rating", data.getRating());
                                                    jsonObject1.put("type", "matrix_radiobutton");
                                                    jsonElements.put(jsonObject1);
                                                } catch (Exception e1) {
                                                }
                                            }
                                        } catch (Exception e5) {
                                        }
                                    }
                                }
                            }
                        } else {
                            // Plain text and hidden elements are read like the other text-like
                            // inputs, using the same inquiry nesting, and are sent with type
                            // "text".
                            LinearLayout linearLayout = (LinearLayout) view;
                            EditText editText;
                            if (data.getOptions() != null && data.getOptions().size() > 0 && (data.getOptions().get(0).getInquiry() != null && data.getOptions().get(0).getInquiry().equals("t"))) {
                                LinearLayout mainInputLayout = (LinearLayout) linearLayout.getChildAt(0);
                                editText = (EditText) mainInputLayout.getChildAt(0);
                            } else {
                                editText = (EditText) linearLayout.getChildAt(0);
                            }
                            if (editText.getText().length() != 0) {
                                jsonObject.put("value", editText.getText().toString());
                            } else
                                jsonObject.put("value", "null");
                            jsonObject.put("rating", data.getRating());
                            jsonObject.put("type", "text");
                        }
                    } catch (Exception e0) {
                        continue;
                    }
                    try {
                        // Single-entry types are appended only with a real value. A missing
                        // "value" key makes getString throw, which is silently caught, so such an
                        // entry is also left out.
                        if (!jsonObject.getString("value").equals("null")) {
                            jsonElements.put(jsonObject);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
