/*
 * Fetches one cartable record from the server, builds a full-screen detail dialog for it, and
 * carries out the follow-up requests made from that dialog: referral lists, free-work targets,
 * pattern texts, user search, payment and related or tagged records. getKartableDetails must run
 * first, because it fills the static context, connection dialog and progress dialog that the other
 * methods read, and it stores the parsed response in fields before calling showKartableDetails.
 * The dialog's tabs, spinners and buttons then call back into getToList, getFreeList, setTo,
 * setFree, getPreList, getAllSelectUsers, send_pay and getRelatedList, which read and write those
 * same fields. Many fields are static, so a later instance overwrites the views and lists an
 * earlier one uses. Each request returns status 2 through setLogin and status -2 or -3 through
 * setToken, after it copies its arguments into their static fields.
 */
package com.quatalix.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.adapter.LazyAdapterKartabl1;
import com.quatalix.adapter.LazyAdapterKartablPAttern;
import com.quatalix.adapter.LazyAdapterKartablSubject;
import com.quatalix.adapter.LazyAdapterKartableDetails;
import com.quatalix.adapter.LazyAdapterSpinnerKartable;
import com.quatalix.adapter.LazyAdapterSpinnerKartableTo;
import com.quatalix.custom_view.Custom_Button;
import com.quatalix.custom_view.Custom_Button_Cartable;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.engin.FormBuilder;
import com.quatalix.item.ButtonItem;
import com.quatalix.item.DETAILS;
import com.quatalix.item.K_ITEMS;
import com.quatalix.item.OBJECT;
import com.quatalix.item.OPTION;
import com.quatalix.item.RECORDS;
import com.quatalix.item.SETTING;
import com.quatalix.item.TASK;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as one controller object per opened record: instance fields hold the parsed record and its
 * dialog views, while the static fields are shared by every instance and by the static getPreList.
 */
public class show_kartable_detail {
    /**
     * Set by each getKartableDetails call and read by every later request, dialog and adapter
     * built here, so it always refers to the context from the most recent call.
     */
    static Context myContext;
    /**
     * Replaced on each getKartableDetails and send_pay call; the response handlers dismiss
     * whichever instance is current when they run.
     */
    static Custom_Progress progressDialog;
    /**
     * Exposed so code outside this class can read or change the selected tab of the current detail
     * dialog.
     */
    public static RadioGroup radioGroupDetails;
    static AutoCompleteTextView freeSpinner;
    /**
     * Created in getKartableDetails and reused by every other request method to report and retry a
     * missing connection; calling those methods before getKartableDetails leaves it unset.
     */
    public static show_connection showConnection;
    static Spinner smsSpinner;
    static Spinner toSpinner;
    /**
     * View passed to getKartableDetails, kept so send_pay can hand the same view to
     * StatusHandler.Status.
     */
    static View Prel;


    static RecyclerView recyclerViewPattern;
    static show_kartable_detail preTextDetail;   // the detail whose pre-text dialog shows (a pattern picked is its description)

    /**
     * Backing lists for the spinners and the pattern or user picker; each is cleared and refilled
     * in place by its request handler, and adapters built on them keep reading the same list.
     */
    static ArrayList<OPTION> spinnerSmsItems = new ArrayList<>();
    static ArrayList<OPTION> spinnerToItems = new ArrayList<>();
    static ArrayList<OPTION> spinnerFreeItems = new ArrayList<>();
    /**
     * Shared by getAllSelectUsers and getPreList, so whichever response arrives last decides what
     * both pickers hold.
     */
    static ArrayList<OPTION> patternList = new ArrayList<>();
    static String spinnerSmsItemSelectedTitle;
    /**
     * Stopped and cleared whenever the detail dialog closes or a referral or free action succeeds,
     * so playback does not outlive the record.
     */
    public static MediaPlayer mediaPlayer;
    LockableScrollView scrollv;
    /**
     * Target values chosen in the free-work drop-down; setFree sends them as they stand, so they
     * stay empty until an item is picked.
     */
    String sender = "";
    String sender_value = "";
    /**
     * Value "payment" opens the payment tab, value "view" opens the description tab read-only; any
     * other value falls through to the button and referral checks in showKartableDetails.
     */
    String action;
    /**
     * Flags sent as the strings "t" or something else; only "t" shows the referral tab or the
     * free-work tab.
     */
    String workflowe_back;
    String workflowe_free;
    String workflowe_free_type;
    String subjectStatus, subjectRequestCode, tracking, subjectDate, detailsTitle, subjectCreatorName, subjectCreatorMobile;
    String payPrice;
    String payPriceFa;
    String payDescription;
    Dialog detailDialog;
    Dialog dialogPattern;
    Dialog dialogUser;
    private static ProgressBar loading_progressBar, progressBar;
    private static ProgressBar loading_progressBarTags, progressBarTags;
    /**
     * Step number of the first insert-form task, set while the action form is built and kept
     * public for other screens to read.
     */
    public static int countStep;

    private static RecyclerView relatedRecycler;
    private static RecyclerView tagsRecycler;
    /**
     * Both adapters are rebuilt on the shared mainitems list, so the related and tags tabs show
     * the same list contents.
     */
    private static LazyAdapterKartabl1 adapterRelated, adapterTags;
    private final List<K_ITEMS> mainitems = new ArrayList<>();
    /**
     * Page counter for getRelatedList; reset to 1 on each tab switch and stepped back when a page
     * comes back empty.
     */
    private static int Page = 1;
    /**
     * Set true after an empty page and false after a page with items.
     */
    private static boolean loading = false;
    FormBuilder formBuilder;

    /**
     * Record identifiers from the view response; cartable_id is sent by referral, free, payment
     * and related-list requests, rec_id only goes to FormBuilder.
     */
    String cartable_id = "";
    String rec_id = "";
    /**
     * Holds the id of the referral option picked in the select spinner; it starts at "-1" until a
     * selection arrives.
     */
    String spinnerReferenceItemSelectedID = "-1";
    /**
     * Empty string means the record has no poll or report form; a non-empty value adds the
     * matching buttons.
     */
    private static String pollsFormNumber = "";
    private static String reportFormNumber = "";
    /**
     * Combined with form_id to build the print address for the record.
     */
    private static String hash_id;
    private static String form_id;

    /**
     * Stays 0 unless the response holds a non-empty value; a positive id shows the pre-text link
     * that opens the pattern picker.
     */
    int cartable_pattern_id = 0;
    /**
     * True when the server reports a non-zero workflow count, which is needed before the action
     * tab is shown.
     */
    boolean isActionViewAllowed = false;
    List<RECORDS> itemsRecords = new ArrayList<>();
    List<DETAILS> itemsDetails = new ArrayList<>();
    List<LinearLayout> itemsLayout = new ArrayList<>();
    List<ButtonItem> itemsButton = new ArrayList<>();
    List<OPTION> itemsSelect = new ArrayList<>();
    List<TASK> itemsObject = new ArrayList<>();

    /**
     * Decides how the referral target is chosen: "select" uses the spinner of itemsSelect, while
     * "select_users", "select_groups" and "select_charts" use the search box and user picker.
     */
    String type_send = "";
    String cartable_workflowe = "";
    /**
     * Current and target workflow ids; setTo sends both, and the target is filled by the referral
     * spinner or the free-work drop-down.
     */
    String cartable_workflowe_id_now = "";
    String cartable_workflowe_id_new = "";
    String cartable_workflowe_category_id;

    /**
     * Description boxes of the action, referral and free-work tabs; setDescription writes into the
     * first, setTo reads the second and setFree the third.
     */
    EditText txtDescription;
    EditText txtDescription10;
    EditText txtDescription11;
    EditText txtSearchUsers;
    TextView ok10;
    TextView ok11;
    FrameLayout frameKartablRecords, frameKartablTo, frameKartablFree, frameKartablAction, frameKartablSubjectDescription, frameKartablPayment;
    FrameLayout frameTagsCartableItems, frameRelatedCartableItems;
    Spinner spinnerReference;
    /**
     * Watcher on the free-work box; each edit sends a new free-list request with the typed text.
     */
    TextWatcher textWatcher;

    /**
     * Loads a record and opens its dialog: head_or_body_position 2 calls the view endpoint with
     * device details and parses the action form, buttons and select options, while any other value
     * calls the payment endpoint, and only 1 also reads the price fields.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getKartableDetails(Context c, String id, K_ITEMS item, View v, boolean hasAttachment
            , int head_or_body_position) {
        // Static state is replaced before anything else, so later calls on any instance use this
        // context and this connection dialog.
        myContext = c;
        showConnection = new show_connection(c);
        Prel = v;
        // When offline, the connection dialog's check button dismisses it and repeats this call
        // with the same arguments.
        if (hasConnection.isConnected(c)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            progressDialog = new Custom_Progress(c);
            progressDialog.setCancelable(true);

            // Header values are first taken from the list item so they exist even before the
            // response; a successful response overwrites them.
            if (item != null) {
                subjectStatus = item.getStatus_title();
                subjectRequestCode = item.getNumber();
                tracking = item.getTracking_code();
                subjectDate = item.getCreation_date();
                detailsTitle = item.getForm_title();
                subjectCreatorName = item.getCreation_name();
                subjectCreatorMobile = item.getCreation_mobile();
            }

            // Publishes the opened id on the activity so it knows which record is shown.
            newKartableActivity.details_id = id;

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", c));
            params.put("id", String.valueOf(id));

            String url;
            // Only the view call carries os, os_ver, software and software_ver; the payment call
            // sends just cas_id and id.
            if (head_or_body_position == 2) {
                params.put("os", "android");
                params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                params.put("software", SharedPref.getDefaults("software", c));
                params.put("software_ver", SharedPref.getDefaults("version", c));
                url = GlobalVariables._Servername + "v1/cartable/view";
            } else {
                url = GlobalVariables._Servername + "v1/cartable/payment";
            }
            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            progressDialog.show();
            // The current time is appended as query parameter t so each request URL differs from
            // the previous one.
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameter,
                    res -> {

                try {
                    // A missing status field throws JSONException and lands in the catch below,
                    // which shows the generic error toast.
                    int status = res.getInt("status");
                    Log.e("res", res.toString());
                    String message = "";
                    // message is optional; when it is absent the exception is logged and an empty
                    // message goes to StatusHandler.
                    try {
                        message = res.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 2 copies the view, item, id and position into setLogin's static
                    // fields before its Connect runs with code 48.
                    if (status == 2) {
                        progressDialog.dismiss();
                        setLogin.v = v;
                        setLogin.item = item;
                        setLogin.id = id;
                        setLogin.position = head_or_body_position;
                        new setLogin().Connect(c, 48);
                    } else if (status == -2 || status == -3) {
                        progressDialog.dismiss();
                        setToken.v = v;
                        setToken.item = item;
                        setToken.id = id;
                        setToken.position = head_or_body_position;
                        new setToken().Connect(c, 48);
                    } else if (StatusHandler.Status(c, v, status, false, message)) {
                        progressDialog.dismiss();
                        // Lists left from an earlier load are emptied first; the null checks
                        // matter because Gson assigns new lists below and may assign null.
                        if (itemsButton != null)
                            itemsButton.clear();
                        if (itemsSelect != null)
                            itemsSelect.clear();
                        if (itemsObject != null)
                            itemsObject.clear();
                        if (itemsRecords != null)
                            itemsRecords.clear();
                        // Each getString here throws if the key is missing, so a response without
                        // any of these fields ends in the error toast and no dialog.
                        subjectStatus = res.getString("status_title");
                        subjectRequestCode = res.getString("number");
                        tracking = res.getString("tracking_code");
                        subjectDate = res.getString("creation_date");
                        pollsFormNumber = res.getString("polls");
                        reportFormNumber = res.getString("report");
                        detailsTitle = res.getString("table_title");
                        JSONObject creator = res.getJSONObject("creator");
                        subjectCreatorName = creator.getString("name");
                        hash_id = res.getString("table_id_hash");
                        // Strips the prefix to get the form id used in print addresses and
                        // related-list requests, e.g. "form_view_12" becomes "12".
                        form_id = res.getString("table_alias").replace("form_view_", "");
                        subjectCreatorMobile = creator.getString("mobile");

                        //آبجکت را میسازیم.


                        Gson gson_records = new Gson();

                        Gson gson_details = new Gson();

                        String workflowe = res.getJSONArray("workflowe").toString();
                        String form_view = res.getJSONArray("form_view").toString();

                        // Buttons, insert form and select options exist only for the view call; in
                        // the payment call these lists stay as cleared above.
                        if (head_or_body_position == 2) {

                            Type type_object = new TypeToken<List<TASK>>() {
                            }.getType();
                            Gson gson_object = new Gson();

                            Type type_button = new TypeToken<List<ButtonItem>>() {
                            }.getType();
                            Gson gson_button = new Gson();

                            Type type_select = new TypeToken<List<OPTION>>() {
                            }.getType();
                            Gson gson_select = new Gson();

                            String form_insert = res.getJSONArray("form_insert").toString();
                            String btn = res.getJSONArray("btn").toString();
                            String select = res.getJSONArray("select").toString();

                            itemsObject = gson_object.fromJson(form_insert, type_object);
                            itemsButton = gson_button.fromJson(btn, type_button);
                            itemsSelect = gson_select.fromJson(select, type_select);
                            // Adds a polls button, carrying the poll form number as id and marked
                            // not required, to the action buttons when the record has a poll form.
                            if (!pollsFormNumber.equals("")) {
                                ButtonItem buttonItem = new ButtonItem();
                                buttonItem.setTitle("نظر سنجی");
                                buttonItem.setType("polls");
                                buttonItem.setId(pollsFormNumber);
                                buttonItem.setRequired("f");
                                buttonItem.setCartable_id(id);
                                itemsButton.add(buttonItem);
                            }

                            // Same as above for the report form, using type "report".
                            if (!reportFormNumber.equals("")) {
                                ButtonItem buttonItem = new ButtonItem();
                                buttonItem.setTitle("ثبت شکایت");
                                buttonItem.setType("report");
                                buttonItem.setId(reportFormNumber);
                                buttonItem.setRequired("f");
                                buttonItem.setCartable_id(id);
                                itemsButton.add(buttonItem);
                            }


                        }


                        Type type_workflowe = new TypeToken<List<RECORDS>>() {
                        }.getType();

                        Type type_form_view = new TypeToken<List<DETAILS>>() {
                        }.getType();

                        // Price, Persian price text and description are read only for position 1;
                        // the payment tab shows whatever these fields hold.
                        if (head_or_body_position == 1) {
                            payPrice = res.getString("price");
                            payPriceFa = res.getString("price_fa");
                            payDescription = res.getString("description");
                        }
                        cartable_workflowe_id_now = res.getString("cartable_workflowe_id_now");
                        newKartableActivity.cartable_workflowe_id_now = res.getString("cartable_workflowe_id_now");

                        // An empty string leaves cartable_pattern_id at its previous value, which
                        // is 0 for a fresh instance; a number enables the pre-text picker.
                        if (!res.getString("cartable_pattern_id").equals("")) {
                            cartable_pattern_id = res.getInt("cartable_pattern_id");
                        }

                        cartable_workflowe = res.getString("cartable_workflowe");
                        newKartableActivity.cartable_workflowe = res.getString("cartable_workflowe");
                        int cartable_workflowe_count = 0;
                        // Same empty-string guard for the workflow count, which defaults to 0 and
                        // so hides the action tab.
                        if (!res.getString("cartable_workflowe_count").equals("")) {
                            cartable_workflowe_count = res.getInt("cartable_workflowe_count");
                        }

                        type_send = res.getString("type_send");
                        cartable_workflowe_category_id = res.getString("cartable_workflowe_category_id");

                        // E.g. a count of 3 allows the action tab; a count of 0 or an empty field
                        // blocks it.
                        isActionViewAllowed = cartable_workflowe_count != 0;
                        cartable_id = res.getString("cartable_id");
                        rec_id = res.getString("rec_id");

                        action = res.getString("action");

                        workflowe_back = res.getString("workflowe_back");
                        workflowe_free = res.getString("workflowe_free");
                        workflowe_free_type = res.getString("workflowe_free_type");

                        itemsRecords = gson_records.fromJson(workflowe, type_workflowe);
                        itemsDetails = gson_details.fromJson(form_view, type_form_view);

                        // The list item's icon is preferred; a null item falls back to the icons
                        // string in the response.
                        if (item!=null)
                            showKartableDetails(item.getIcons());
                        else
                            showKartableDetails(res.getString("icons"));

                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException jsonException) {
                    progressDialog.dismiss();
                    show_toast.show(c, "کاربر گرامی!", c.getResources()
                            .getString(R.string.error), 1);
                }
            }, volleyError -> {
                progressDialog.dismiss();
                show_toast.show(c, "کاربر گرامی!", c.getResources()
                        .getString(R.string.error), 1);
            }) {
                // Every request in this class sends the stored token as a header named token.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", c));
                    return header;
                }
            };

            // The string is the request tag given to the shared queue.
            MyApplication.getInstance(c).addToRequestQueue(jr, "137");

        } else {
            // Retry path: the check button dismisses the dialog and calls this method again with
            // the same arguments.
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                boughtTicketList.preventTwoClick(v2);
                showConnection.dismiss();
                getKartableDetails(c, id, item, v, hasAttachment, head_or_body_position);
            });
        }

    }

    /**
     * Builds the detail dialog from the fields set by getKartableDetails: header, icon, action
     * form, button rows, tab switching, referral and free-work controls, payment tab, form data,
     * footer buttons and records list.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showKartableDetails(String icons) {

        // Only one detail dialog per instance: an earlier one is closed before the new one is
        // built.
        if (detailDialog != null)
            detailDialog.dismiss();

        detailDialog = new Dialog(myContext);
        detailDialog.setCancelable(true);
        detailDialog.setCanceledOnTouchOutside(true);
        // The window feature must be requested before setContentView, which follows below.
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (detailDialog.getWindow() != null)
            detailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (detailDialog.getWindow() != null)
            detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout must be set before any findViewById call on the dialog, or those calls find
        // nothing.
        detailDialog.setContentView(R.layout.kartable_details);

        Window window = detailDialog.getWindow();
        assert window != null;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        scrollv = detailDialog.findViewById(R.id.scrollv);


        // Both spinner pairs start hidden; getRelatedList shows them while a page loads.
        progressBar = detailDialog.findViewById(R.id.progressBar);
        loading_progressBar = detailDialog.findViewById(R.id.loading);
        loading_progressBar.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        progressBarTags = detailDialog.findViewById(R.id.progressBarTags);
        loading_progressBarTags = detailDialog.findViewById(R.id.loadingTags);
        loading_progressBarTags.setVisibility(View.INVISIBLE);
        progressBarTags.setVisibility(View.INVISIBLE);

        relatedRecycler = detailDialog.findViewById(R.id.relatedRecycler);
        tagsRecycler = detailDialog.findViewById(R.id.tagsRecycler);

        // Related and tags lists start with adapters on mainitems, so they show whatever that
        // shared list holds until getRelatedList replaces the adapters.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        relatedRecycler.setLayoutManager(staggeredGridLayoutManager);
        adapterRelated = new LazyAdapterKartabl1(myContext, mainitems);
        relatedRecycler.setAdapter(adapterRelated);
        adapterRelated.notifyDataSetChanged();


        StaggeredGridLayoutManager staggeredGridLayoutManager2 = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        tagsRecycler.setLayoutManager(staggeredGridLayoutManager2);
        adapterTags = new LazyAdapterKartabl1(myContext, mainitems);
        tagsRecycler.setAdapter(adapterTags);
        adapterTags.notifyDataSetChanged();


        // Closing stops playback, sets the activity's refresh flag and dismisses the dialog.
        ImageView close = detailDialog.findViewById(R.id.imgClose);
        close.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
            newKartableActivity.refresh = true;
            detailDialog.dismiss();
        });

        TextView title = detailDialog.findViewById(R.id.title);

        title.setText(detailsTitle);

        radioGroupDetails = detailDialog.findViewById(R.id.radioGroupDetails);

        RadioButton radioDetails1 = detailDialog.findViewById(R.id.radioDetails1);
        RadioButton radioDetails2 = detailDialog.findViewById(R.id.radioDetails2);
        RadioButton radioDetails3 = detailDialog.findViewById(R.id.radioDetails3);
        RadioButton radioDetails4 = detailDialog.findViewById(R.id.radioDetails4);
        RadioButton radioDetails5 = detailDialog.findViewById(R.id.radioDetails5);
        RadioButton radioDetails6 = detailDialog.findViewById(R.id.radioDetails6);
        RadioButton radioDetails7 = detailDialog.findViewById(R.id.radioDetails7);
        RadioButton radioDetails8 = detailDialog.findViewById(R.id.radioDetails8);

        // An empty StateListDrawable removes the radio circle, so the tabs show only their text
        // and background.
        radioDetails1.setButtonDrawable(new StateListDrawable());
        radioDetails2.setButtonDrawable(new StateListDrawable());
        radioDetails3.setButtonDrawable(new StateListDrawable());
        radioDetails4.setButtonDrawable(new StateListDrawable());
        radioDetails5.setButtonDrawable(new StateListDrawable());
        radioDetails6.setButtonDrawable(new StateListDrawable());
        radioDetails7.setButtonDrawable(new StateListDrawable());
        radioDetails8.setButtonDrawable(new StateListDrawable());


        ImageView iconDetails = detailDialog.findViewById(R.id.iconDetails);
        // A null or empty icon string leaves the image view as the layout defines it.
        if (icons != null && !icons.equals("")) {
            try {
                // Strings containing "svg" are passed through svg.setSvg before parsing and
                // rendered to a picture on the UI thread; other strings are loaded as an image
                // address by Picasso with a fallback drawable.
                if (icons.contains("svg")) {
                    SVG svg2 = SVG.getFromString(svg.setSvg(icons));
                    ((Activity) myContext)
                            .runOnUiThread(() -> {
                                SVG svg1 = svg2;
                                PictureDrawable pictureDrawable = new PictureDrawable(svg1.renderToPicture());
                                iconDetails.setImageDrawable(pictureDrawable);
                            });
                } else {
                    Picasso.with(myContext)
                            .load(icons)
                            .error(R.drawable.name)
                            .into(iconDetails);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        frameKartablAction = detailDialog.findViewById(R.id.frameKartableAction);
        frameKartablSubjectDescription = detailDialog.findViewById(R.id.frameKartableSubjectDescription);
        frameKartablPayment = detailDialog.findViewById(R.id.frameKartablePayment);
        frameKartablRecords = detailDialog.findViewById(R.id.frameKartableRecords);
        frameKartablTo = detailDialog.findViewById(R.id.frameKartableTo);
        frameKartablFree = detailDialog.findViewById(R.id.frameKartableFree);

        frameRelatedCartableItems = detailDialog.findViewById(R.id.frameRelatedCartableItems);
        frameTagsCartableItems = detailDialog.findViewById(R.id.frameTagsCartableItems);

        TextView preText = detailDialog.findViewById(R.id.preText);
        TextView preDescriptionText = detailDialog.findViewById(R.id.preDescriptionText);
        LinearLayout layoutSms = detailDialog.findViewById(R.id.layoutSms);

        smsSpinner = detailDialog.findViewById(R.id.spinnerSms);
        toSpinner = detailDialog.findViewById(R.id.spinnerTo);
        freeSpinner = detailDialog.findViewById(R.id.spinnerFree);

        // Only afterTextChanged acts; the other two callbacks are required by the interface and
        // stay empty.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, so typing "abc" sends three requests, with "a", "ab" and
                // "abc".
                getFreeList(myContext, s.toString());
            }
        };
        freeSpinner.addTextChangedListener(textWatcher);


        ok10 = detailDialog.findViewById(R.id.ok10);
        ok11 = detailDialog.findViewById(R.id.ok11);
        // The confirm buttons of the referral and free-work tabs send their requests with the
        // current dialog.
        ok10.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            setTo(detailDialog, myContext);
        });

        ok11.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            setFree(detailDialog, myContext);
        });

        LinearLayout layoutReference = detailDialog.findViewById(R.id.layoutReference);
        LinearLayout layoutReferenceAuto = detailDialog.findViewById(R.id.layoutReferenceAuto);
        spinnerReference = detailDialog.findViewById(R.id.spinnerReference);
        ImageView searchUsers = detailDialog.findViewById(R.id.searchUsers);

        txtSearchUsers = detailDialog.findViewById(R.id.txtSearchUsers);
        txtDescription = detailDialog.findViewById(R.id.description);
        txtDescription10 = detailDialog.findViewById(R.id.description10);
        txtDescription11 = detailDialog.findViewById(R.id.description11);


        TextView status = detailDialog.findViewById(R.id.status);
        TextView number = detailDialog.findViewById(R.id.requestNumber);
        TextView c_tracking_code = detailDialog.findViewById(R.id.trackingCode);
        TextView payTiTle = detailDialog.findViewById(R.id.payTitle);
        TextView payCost = detailDialog.findViewById(R.id.payCost);
        TextView payCostText = detailDialog.findViewById(R.id.payCostText);
        TextView pay = detailDialog.findViewById(R.id.pay);
        TextView payCancel = detailDialog.findViewById(R.id.payCancel);
        TextView payPrint = detailDialog.findViewById(R.id.payPrint);
        TextView creatorName = detailDialog.findViewById(R.id.creatorName);
        TextView creatorMobile = detailDialog.findViewById(R.id.creatorMobile);


        // Tapping the creator's mobile opens the dialer only when the text is non-empty and some
        // app can handle the dial intent.
        creatorMobile.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);

            if (!creatorMobile.getText().toString().equals("")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + creatorMobile.getText().toString()));
                if (intent.resolveActivity(myContext.getPackageManager()) != null) {
                    ((Activity) myContext).startActivity(intent);
                }
            }
        });

        TextView date = detailDialog.findViewById(R.id.date);
        LinearLayout container = detailDialog.findViewById(R.id.linear_2);
        // The button container is emptied before rows are added, so each build starts from no
        // buttons.
        container.removeAllViews();

        set();

        // Copies the task list so FormBuilder works on its own list instead of the field.
        ArrayList<TASK> filter2 = new ArrayList<>(itemsObject);

        // The action form is built only when the server sent insert-form tasks; otherwise
        // formBuilder keeps its earlier value, which is null for a fresh instance.
        if (itemsObject.size() > 0) {
            Log.e("itemsObject", itemsObject.size() + "");


            LinearLayout linearlayout = detailDialog.findViewById(R.id.relative_6);
            linearlayout.removeAllViews();
            OBJECT object = new OBJECT();
            SETTING setting = new SETTING();
            object.setData(filter2);
            // The step count is taken from the first task only, which is why the list must not be
            // empty here.
            setting.setCount_step(object.getData().get(0).getStep());
            countStep = object.getData().get(0).getStep();
            object.setSetting(setting);
            // The same FormBuilder goes to the activity and to every button below, so they all act
            // on one form.
            newKartableActivity.formBuilder = formBuilder =
                    new FormBuilder(myContext,
                            object,
                            linearlayout,
                            progressDialog,
                            scrollv,
                            null,
                            cartable_id,
                            null,
                            rec_id,
                            true,
                            true);

        }

        // Lays out the action buttons three per row; a row is added to the container when it holds
        // its third button or when the last button is placed.
        LinearLayout linearlayout = null;
        for (int i = 0; i < itemsButton.size(); i++) {

            int pos = i;
            // Index 0, 3, 6 and so on starts a new row, so 5 buttons give rows [0,1,2] and [3,4].
            if (pos % 3 == 0) {
                linearlayout = new LinearLayout(myContext);
                linearlayout.setPadding(15, 15, 15, 15);
                linearlayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
                linearlayout.setBackgroundResource(R.drawable.box_button_back);
            }

            assert linearlayout != null;
            linearlayout.addView(
                    new Custom_Button_Cartable(
                            myContext,
                            itemsButton.get(i),
                            formBuilder, detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null));
            linearlayout.setBackgroundResource(R.drawable.box_button_back);
            linearlayout.invalidate();
            linearlayout.requestLayout();

            // E.g. with 5 buttons, index 2 closes the first row and index 4, the last, closes the
            // second.
            if (pos % 3 == 2 || i == (itemsButton.size()) - 1) {
                container.addView(linearlayout);
                container.invalidate();
                container.requestLayout();
            }
        }
        // A button with no item and no address, offered as the extra entry for a row that has
        // space.
        Custom_Button_Cartable _recycler = new Custom_Button_Cartable(myContext,
                null,
                formBuilder,
                detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null);

        // Fills a short last row: with 5 buttons the second row has 2 children and gets this
        // button, with 3 or 6 the rows are full and it is skipped; with no buttons the row is null
        // and nothing is added.
        if (linearlayout != null && linearlayout.getChildCount() < 3) {
            linearlayout.addView(_recycler);
            linearlayout.setBackgroundResource(R.drawable.box_button_back);
            linearlayout.invalidate();
            linearlayout.requestLayout();
        }


        // Each tab shows exactly one frame and hides the others; radioDetails4 has no branch, so
        // checking it leaves the frames as they were.
        radioGroupDetails.setOnCheckedChangeListener((radioGroup, i) -> {
            Log.e("checkedId", String.valueOf(i));
            if (i == R.id.radioDetails1) {
                frameKartablAction.setVisibility(View.VISIBLE);
                frameKartablSubjectDescription.setVisibility(View.GONE);
                frameKartablPayment.setVisibility(View.GONE);
                frameKartablRecords.setVisibility(View.GONE);
                frameKartablTo.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.GONE);
                frameRelatedCartableItems.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.GONE);
            } else if (i == R.id.radioDetails2) {
                frameKartablAction.setVisibility(View.GONE);
                frameKartablSubjectDescription.setVisibility(View.VISIBLE);
                frameKartablRecords.setVisibility(View.GONE);
                frameKartablPayment.setVisibility(View.GONE);
                frameKartablTo.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.GONE);
                frameRelatedCartableItems.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.GONE);
            } else if (i == R.id.radioDetails3) {
                frameKartablAction.setVisibility(View.GONE);
                frameKartablSubjectDescription.setVisibility(View.GONE);
                frameKartablTo.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.GONE);
                frameKartablPayment.setVisibility(View.GONE);
                frameKartablRecords.setVisibility(View.VISIBLE);
                frameRelatedCartableItems.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.GONE);
            } else if (i == R.id.radioDetails5) {
                frameKartablAction.setVisibility(View.GONE);
                frameKartablSubjectDescription.setVisibility(View.GONE);
                frameKartablRecords.setVisibility(View.GONE);
                frameKartablTo.setVisibility(View.VISIBLE);
                frameKartablPayment.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.GONE);
                frameRelatedCartableItems.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.GONE);
            } else if (i == R.id.radioDetails6) {
                frameKartablAction.setVisibility(View.GONE);
                frameKartablSubjectDescription.setVisibility(View.GONE);
                frameKartablRecords.setVisibility(View.GONE);
                frameKartablPayment.setVisibility(View.GONE);
                frameKartablTo.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.VISIBLE);
                frameRelatedCartableItems.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.GONE);
            } else if (i == R.id.radioDetails7) {
                frameKartablAction.setVisibility(View.GONE);
                frameKartablSubjectDescription.setVisibility(View.GONE);
                frameKartablRecords.setVisibility(View.GONE);
                frameKartablPayment.setVisibility(View.VISIBLE);
                frameKartablTo.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.GONE);
                frameRelatedCartableItems.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.GONE);
            } else if (i == R.id.radioDetails8) {

                // The related tab resets paging, wires its own close button and loads page 1 of
                // related records of type "con".
                Page = 1;
                frameKartablAction.setVisibility(View.GONE);
                frameKartablSubjectDescription.setVisibility(View.GONE);
                frameKartablRecords.setVisibility(View.GONE);
                frameKartablPayment.setVisibility(View.GONE);
                frameKartablTo.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.GONE);
                frameRelatedCartableItems.setVisibility(View.VISIBLE);
                TextView close22 = detailDialog.findViewById(R.id.close22);
                close22.setOnClickListener(v -> {
                    boughtTicketList.preventTwoClick(v);

                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer = null;
                    }
                    newKartableActivity.refresh = true;
                    detailDialog.dismiss();
                });
                // Empty search filters and type "completed" ask for the first page of records
                // related to this one.
                getRelatedList("", "", "", "",
                        "", Page, "completed", form_id, myContext, "",
                        "", "con");

            } else if (i == R.id.radioDetails9) {

                // The tags tab does the same as the related tab but requests rel_type "tags" and
                // shows the tags frame.
                frameKartablAction.setVisibility(View.GONE);
                frameKartablSubjectDescription.setVisibility(View.GONE);
                frameKartablRecords.setVisibility(View.GONE);
                frameKartablPayment.setVisibility(View.GONE);
                frameKartablTo.setVisibility(View.GONE);
                frameKartablFree.setVisibility(View.GONE);
                frameTagsCartableItems.setVisibility(View.VISIBLE);
                frameRelatedCartableItems.setVisibility(View.GONE);

                Page = 1;
                TextView close33 = detailDialog.findViewById(R.id.close33);
                close33.setOnClickListener(v -> {
                    boughtTicketList.preventTwoClick(v);

                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer = null;
                    }
                    newKartableActivity.refresh = true;
                    detailDialog.dismiss();
                });
                getRelatedList("", "", "", "",
                        "", Page, "completed", form_id, myContext, "",
                        "", "tags");
            }

        });


        // The referral tab appears only for "t" and then loads its target list straight away.
        if (workflowe_back.equals("t")) {
            radioDetails5.setVisibility(View.VISIBLE);
            getToList(myContext);
        } else
            radioDetails5.setVisibility(View.GONE);

        // The free-work tab appears only for "t"; its list loads as the user types.
        if (workflowe_free.equals("t")) {
            radioDetails6.setVisibility(View.VISIBLE);
        } else
            radioDetails6.setVisibility(View.GONE);


        // Payment mode hides the action, referral and free tabs and opens the payment tab; this
        // check comes first, so a payment record never reaches the action branch.
        if (action.equals("payment")) {
            // The numeric price is formatted only when present; the Persian text and description
            // are set as received.
            if (payPrice != null && !payPrice.equals(""))
                payCost.setText(LazyAdapterNotificationNew.fmt(Double.parseDouble(payPrice)) + " ریال ");
            payCostText.setText(payPriceFa + " ریال ");
            payTiTle.setText(payDescription);
            radioDetails7.setVisibility(View.VISIBLE);
            radioDetails1.setVisibility(View.GONE);
            radioDetails4.setVisibility(View.GONE);
            radioDetails5.setVisibility(View.GONE);
            radioDetails6.setVisibility(View.GONE);
            radioGroupDetails.check(R.id.radioDetails7);

            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boughtTicketList.preventTwoClick(v);
                    send_pay(detailDialog);
                }
            });
            payPrint.setOnClickListener(v -> {
                boughtTicketList.preventTwoClick(v);

                // The print button opens the record's print page in a browser, built from form_id
                // and hash_id.
                String url = "https://portal.example/form/print/"
                        + form_id +
                        "/" +
                        hash_id;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                myContext.startActivity(intent);
            });
            payCancel.setOnClickListener(v -> {
                boughtTicketList.preventTwoClick(v);
                if (detailDialog != null)
                    detailDialog.dismiss();
            });
        } else if (action.equals("view")) {
            // Read-only view: the action tab is hidden and the description tab opens.
            radioDetails1.setVisibility(View.GONE);
            radioGroupDetails.check(R.id.radioDetails2);
            radioDetails7.setVisibility(View.GONE);
        } else if (itemsButton.size() == 0) {
            // No buttons to act with, so the view falls back to the description tab.
            radioDetails1.setVisibility(View.GONE);
            radioGroupDetails.check(R.id.radioDetails2);
            radioDetails7.setVisibility(View.GONE);
        } else if (!isActionViewAllowed) {
            // The server reported no workflow steps, so the action tab is hidden as well.
            radioDetails1.setVisibility(View.GONE);
            radioDetails7.setVisibility(View.GONE);
            radioGroupDetails.check(R.id.radioDetails2);
        } else {
            // Otherwise the action tab opens; a pattern id above 0 also shows the pre-text link,
            // which opens the pattern picker.
            if (cartable_pattern_id > 0) {
                preDescriptionText.setText("شرح ارجاع");
                preText.setVisibility(View.VISIBLE);
                preText.setOnClickListener(v -> {
                    boughtTicketList.preventTwoClick(v);
                    showPreTextDialogSearch();
                });
            }
            radioGroupDetails.check(R.id.radioDetails1);
            // "select" fills the referral spinner from itemsSelect at once, while the user, group
            // and chart types wait for a search tap.
            if (type_send.equals("select")) {

                layoutReferenceAuto.setVisibility(View.GONE);
                layoutReference.setVisibility(View.VISIBLE);
                getAllSelect();
            } else if (type_send.equals("select_users") ||
                    type_send.equals("select_groups") ||
                    type_send.equals("select_charts")) {

                // Marks on the activity that the target comes from a search, not a spinner id.
                newKartableActivity.sender = "select_type";
                layoutReference.setVisibility(View.GONE);
                layoutReferenceAuto.setVisibility(View.VISIBLE);

                searchUsers.setOnClickListener(v -> {
                    boughtTicketList.preventTwoClick(v);
                    getAllSelectUsers(txtSearchUsers.getText().toString(), type_send);
                });
            }
        }

        status.setText(("وضعیت: " + subjectStatus));
        number.setText(subjectRequestCode);
        // The tracking code is shown with Persian digits.
        c_tracking_code.setText(FormatHelper.toPersianNumber(tracking));
        creatorName.setText(subjectCreatorName);
        creatorMobile.setText(subjectCreatorMobile);
        date.setText(subjectDate);

        //اطلاعات فرم
        LinearLayout linearSubject = detailDialog.findViewById(R.id.linearSubject);
        // For each form section a title label is added, then a non-scrolling list of its data, so
        // the section scrolls with the dialog.
        linearSubject.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < itemsDetails.size(); i++) {
            //عنوان
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The large right margin and padding offset the title from the section list below it.
            params.setMargins(0, 10, 60, 0);
            TextView tv_item = new TextView(myContext);
            tv_item.setText(itemsDetails.get(i).getTitle());
            tv_item.setTypeface(ResourcesCompat.getFont(myContext, R.font.iransansweb_fanum), Typeface.NORMAL);
            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 13);
            tv_item.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
            tv_item.setBackgroundResource(R.drawable.box_half);
            tv_item.setLayoutParams(params);
            tv_item.setPadding(20, 10, 50, 10);
            tv_item.setGravity(Gravity.CENTER);
            linearSubject.addView(tv_item);
            linearSubject.invalidate();

            LinearLayout.LayoutParams params_recycleView = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params_recycleView.setMargins(30, 0, 30, 10);
            RecyclerView recyclerView = new RecyclerView(myContext);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                    (1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // Each section gets its own adapter over that section's data list.
            LazyAdapterKartablSubject subjectAdapter = new LazyAdapterKartablSubject(myContext,
                    itemsDetails.get(i).getData());
            recyclerView.setBackgroundResource(R.drawable.box_full_blue);
            recyclerView.setAdapter(subjectAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(false);
            recyclerView.setPadding(5, 5, 5, 5);
            recyclerView.setLayoutParams(params_recycleView);
            subjectAdapter.notifyDataSetChanged();
            linearSubject.addView(recyclerView);
            linearSubject.invalidate();
            recyclerView.invalidate();
        }

        // Builds a left-to-right row under the form data: a print button, a plain button and, when
        // forms exist, poll and report buttons.
        LinearLayout linearlayoutPrint = new LinearLayout(myContext);
        linearlayoutPrint.setOrientation(LinearLayout.HORIZONTAL);
        linearlayoutPrint.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        linearlayoutPrint.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Same print address as the payment tab, given to a button instead of an intent.
        String url = "https://portal.example/form/print/"
                + form_id +
                "/" +
                hash_id;
        Custom_Button_Cartable _cartableRecycler_print = new
                Custom_Button_Cartable(myContext,
                null,
                formBuilder,
                detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, url);


        // This plain button gets a gray background and the text colours from setTextColor.
        Custom_Button_Cartable _cartableRecycler = new
                Custom_Button_Cartable(myContext,
                null,
                formBuilder,
                detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null);
        _cartableRecycler.setBackgroundResource(R.drawable.box_button_state_gray);

        setTextColor(_cartableRecycler, Color.parseColor("#FFFFFF"), "#0284c7");


        linearlayoutPrint.addView(_cartableRecycler_print);
        linearlayoutPrint.addView(_cartableRecycler);

        // Poll and report buttons here are built only when their form numbers are non-empty,
        // mirroring the buttons added to itemsButton.
        Custom_Button_Cartable _poll = null;
        if (!pollsFormNumber.equals("")) {
            ButtonItem buttonItem = new ButtonItem();
            buttonItem.setTitle("نظر سنجی");
            buttonItem.setType("polls");
            buttonItem.setId(pollsFormNumber);
            buttonItem.setRequired("f");
            buttonItem.setCartable_id(cartable_id);
            _poll = new
                    Custom_Button_Cartable(myContext,
                    buttonItem,
                    formBuilder,
                    detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null);
            linearlayoutPrint.addView(_poll);
        }

        Custom_Button_Cartable _report = null;
        if (!reportFormNumber.equals("")) {
            ButtonItem buttonItem = new ButtonItem();
            buttonItem.setTitle("ثبت شکایت");
            buttonItem.setType("report");
            buttonItem.setId(reportFormNumber);
            buttonItem.setRequired("f");
            buttonItem.setCartable_id(cartable_id);
            _report = new
                    Custom_Button_Cartable(myContext,
                    buttonItem,
                    formBuilder,
                    detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null);
            linearlayoutPrint.addView(_report);
        }

        linearlayoutPrint.setPadding(30, 30, 30, 30);

        linearlayoutPrint.setBackgroundResource(R.drawable.box_button_back);
        linearSubject.addView(linearlayoutPrint);
        linearSubject.invalidate();

        // A second pair of poll and report buttons is made for the footer, since a view can sit in
        // only one parent.
        Custom_Button_Cartable _poll_report = null;
        if (!pollsFormNumber.equals("")) {
            ButtonItem buttonItem = new ButtonItem();
            buttonItem.setTitle("نظر سنجی");
            buttonItem.setType("polls");
            buttonItem.setId(pollsFormNumber);
            buttonItem.setRequired("f");
            buttonItem.setCartable_id(cartable_id);
            _poll_report = new
                    Custom_Button_Cartable(myContext,
                    buttonItem,
                    formBuilder,
                    detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null);
            setTextColor(_poll_report, Color.parseColor("#FFFFFF"), "#0284c7");
        }

        Custom_Button_Cartable _report_footer = null;
        if (!reportFormNumber.equals("")) {
            ButtonItem buttonItem = new ButtonItem();
            buttonItem.setTitle("ثبت شکایت");
            buttonItem.setType("report");
            buttonItem.setId(reportFormNumber);
            buttonItem.setRequired("f");
            buttonItem.setCartable_id(cartable_id);
            _report_footer = new
                    Custom_Button_Cartable(myContext,
                    buttonItem,
                    formBuilder,
                    detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null);
            setTextColor(_report_footer, Color.parseColor("#FFFFFF"), "#0284c7");
        }

        // The footer row holds a plain button plus the poll and report buttons when their forms
        // exist.
        LinearLayout linearRecyclerView = detailDialog.findViewById(R.id.relative_5);

        Custom_Button_Cartable _cartable_recycler_footer = new
                Custom_Button_Cartable(myContext,
                null,
                formBuilder,
                detailDialog, txtDescription, smsSpinner, layoutSms, txtSearchUsers, null);
        _cartable_recycler_footer.setBackgroundResource(R.drawable.box_button_state_gray);
        setTextColor(_cartable_recycler_footer, Color.parseColor("#FFFFFF"), "#0284c7");
        LinearLayout liner = new LinearLayout(myContext);
        liner.setPadding(20, 20, 20, 20);
        liner.setBackgroundResource(R.drawable.box_button_back);
        liner.setGravity(Gravity.LEFT);
        liner.addView(_cartable_recycler_footer);
        // The same non-empty checks as above keep a null button out of the row.
        if (!pollsFormNumber.equals("")) {
            liner.addView(_poll_report);
        }
        if (!reportFormNumber.equals("")) {
            liner.addView(_report_footer);
        }
        linearRecyclerView.addView(liner);
        linearRecyclerView.invalidate();


        // The records tab lists workflow records, and the adapter also gets the form sections.
        RecyclerView recordsList = detailDialog.findViewById(R.id.recordsList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                (1, StaggeredGridLayoutManager.VERTICAL);
        recordsList.setLayoutManager(layoutManager);
        LazyAdapterKartableDetails detailsAdapter = new LazyAdapterKartableDetails(
                itemsRecords,
                itemsDetails,
                myContext);
        recordsList.setAdapter(detailsAdapter);
        detailsAdapter.notifyDataSetChanged();

        if (detailDialog.getWindow() != null) {
            detailDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }

        //if no other screen open , we want to displays
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        // Reads this process's importance; anything other than foreground counts as background,
        // and the dialog is then built but not shown.
        ActivityManager.getMyMemoryState(myProcess);
        boolean isInBackground = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

        //checks if the app is in background or not
        if (!isInBackground)
            detailDialog.show();
    }

    /**
     * Builds a horizontal layout with a top margin and left gravity but does not attach it to any
     * view.
     */
    private void set() {
        LinearLayout layout = new LinearLayout(myContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 10, 0, 0);
        params.gravity = Gravity.LEFT;
        layout.setLayoutParams(params);


    }

    /**
     * Searches owners of the given type: pref "select_users" sends type "users", and a pref with
     * no underscore throws at split.
     */
    public void getAllSelectUsers(String title_search, String pref) {

        if (hasConnection.isConnected(myContext)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // The title is the search text; an empty string sends an empty filter.
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", myContext));
            params.put("type", pref.split("_")[1]);
            params.put("title", title_search);

            String url;
            url = GlobalVariables._Servername + "v1/cartable/select_owner";
            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameter,
                    res -> {
                Log.e("listres", res.toString());
                try {
                    int status = res.getInt("status");
                    // Status 2 and statuses -2 or -3 put pref and the search text into the login
                    // or token helper before Connect with code 49.
                    if (status == 2) {
                        setLogin.type = pref;
                        setLogin.message = title_search;
                        new setLogin().Connect(myContext, 49);
                    } else if (status == -2 || status == -3) {
                        setToken.type = pref;
                        setToken.message = title_search;
                        new setToken().Connect(myContext, 49);
                    } else if (status == 8) {
                        // Status 8 is success: the results replace patternList in place, and the
                        // activity records the type part of pref as senderValue.
                        Gson gson = new Gson();
                        String result = res.getJSONArray("result").toString();
                        Type type_select = new TypeToken<List<OPTION>>() {
                        }.getType();
                        patternList.clear();
                        patternList.addAll(gson.fromJson(result, type_select));
                        // E.g. pref "select_groups" stores "groups".
                        newKartableActivity.senderValue = pref.split("_")[1];
                        dialogUser = new Dialog(myContext);
                        dialogUser.setCancelable(false);
                        dialogUser.setCanceledOnTouchOutside(true);
                        dialogUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (dialogUser.getWindow() != null)
                            dialogUser.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogUser.setContentView(R.layout.search_users_result_dialog);
                        Window window = dialogUser.getWindow();
                        assert window != null;
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        //if no other screen open , we want to displays
                        if (!IsInBackground.isBackground())
                            dialogUser.show();


                        RecyclerView usersRecycle = dialogUser.findViewById(R.id.usersRecycle);

                        TextView usersText1 = dialogUser.findViewById(R.id.usersText1);
                        // The list heading follows type_send, not pref, so the two should match.
                        if (type_send.equals("select_users")) {
                            usersText1.setText("کاربران");
                        } else if (type_send.equals("select_groups")) {
                            usersText1.setText("گروه کاربری");
                        } else if (type_send.equals("select_charts")) {
                            usersText1.setText("چارت سازمانی");
                        }


                        usersRecycle.setLayoutManager(
                                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        TextView cancel = dialogUser.findViewById(R.id.cancel);

                        // The adapter gets this instance and the dialog, so picking an entry can
                        // reach this instance and close the picker.
                        LazyAdapterKartablPAttern _recycler = new LazyAdapterKartablPAttern(
                                patternList,
                                true,
                                this,
                                dialogUser);
                        usersRecycle.setAdapter(_recycler);

                        cancel.setOnClickListener(v -> dialogUser.dismiss());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, volleyError -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", myContext));
                    return header;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jr, "138");

        } else {
            // Offline retry dismisses the connection dialog and calls getAllSelect.
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                showConnection.dismiss();
                getAllSelect();
            });
        }
    }

    /**
     * Fills the referral spinner from itemsSelect; each selection stores the option id here and as
     * the activity's sender.
     */
    private void getAllSelect() {
        LazyAdapterSpinnerKartable _recycler = new LazyAdapterSpinnerKartable(myContext, itemsSelect, 1);
        spinnerReference.setAdapter(_recycler);
        spinnerReference.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The index comes from the spinner itself, which matches itemsSelect because the
                // adapter was built on that list.
                spinnerReferenceItemSelectedID = itemsSelect.get(spinnerReference.getSelectedItemPosition()).getId();
                newKartableActivity.sender = itemsSelect.get(spinnerReference.getSelectedItemPosition()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens the pattern picker and loads page 1 of patterns at once; the search icon repeats the
     * request with the typed text.
     */
    private void showPreTextDialogSearch() {
        Log.e("showPreTextDialogSearch", "showPreTextDialogSearch");
        // Set before any request, so the static getPreList can give the adapter this instance and
        // a picked pattern becomes its description.
        preTextDetail = this;
        dialogPattern = new Dialog(myContext);
        dialogPattern.setCancelable(true);
        dialogPattern.setCanceledOnTouchOutside(true);
        dialogPattern.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogPattern.getWindow() != null)
            dialogPattern.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPattern.setContentView(R.layout.pretext_dialog);
        recyclerViewPattern = dialogPattern.findViewById(R.id.preRecycle);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager
                (1, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewPattern.setLayoutManager(staggeredGridLayoutManager);
        TextView cancel = dialogPattern.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> dialogPattern.dismiss());
        EditText editText = dialogPattern.findViewById(R.id.searchPreText);
        ImageView searchView = dialogPattern.findViewById(R.id.searchView);
        searchView.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            getPreList(editText.getText().toString(),
                    myContext,
                    1,
                    cartable_pattern_id, null);
        });

        // First load with an empty filter and a null view, so no click follows a selection.
        getPreList("", myContext,
                1,
                cartable_pattern_id, null);


        //if no other screen open , we want to displays
        if (!IsInBackground.isBackground())
            dialogPattern.show();

    }

    /**
     * Static so it can be called without an instance; it relies on the static showConnection,
     * recyclerViewPattern, smsSpinner and preTextDetail set earlier.
     */
    public static void getPreList(String title_search, Context context,
                                  int page,
                                  int cartable_pattern_id, View v) {
        Log.e("getPreList", "getPreList");
        if (hasConnection.isConnected(context)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }


            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // The pattern id goes as a string, e.g. 7 becomes "7".
            params.put("id", String.valueOf(cartable_pattern_id));
            params.put("title", title_search);

            String url;
            url = GlobalVariables._Servername + "v1/cartable/pattern";
            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameter,
                    res -> {
                Log.e("listres", res.toString());
                try {
                    int status = res.getInt("status");
                    // Before Connect with code 50, the login or token helper gets the search text,
                    // page, pattern id and view.
                    if (status == 2) {
                        setLogin.message = title_search;
                        setLogin.page = page;
                        setLogin.idSet = cartable_pattern_id;
                        setLogin.v = v;
                        new setLogin().Connect(context, 50);
                    } else if (status == -2 || status == -3) {
                        setToken.message = title_search;
                        setToken.page = page;
                        setToken.idSet = cartable_pattern_id;
                        setToken.v = v;
                        new setToken().Connect(context, 50);
                    } else if (status == 8) {

                        // Page 1 fills the pattern picker; any other page fills the SMS spinner
                        // from the same endpoint.
                        if (page == 1) {
                            Gson gson = new Gson();
                            String result = res.getJSONArray("result").toString();
                            Type type_select = new TypeToken<List<OPTION>>() {
                            }.getType();
                            patternList.clear();
                            patternList.addAll(gson.fromJson(result, type_select));
                            // The first entry of the result is dropped before the list is shown.
                            patternList.remove(0);
                            LazyAdapterKartablPAttern _recycler = new LazyAdapterKartablPAttern(
                                    patternList,
                                    false,
                                    preTextDetail, null);
                            recyclerViewPattern.setAdapter(_recycler);

                        } else {
                            // The SMS list replaces spinnerSmsItems in place and gets a new
                            // spinner adapter.
                            Gson gson = new Gson();
                            String result = res.getJSONArray("result").toString();
                            Type type_select = new TypeToken<List<OPTION>>() {
                            }.getType();
                            spinnerSmsItems.clear();
                            spinnerSmsItems.addAll(gson.fromJson(result, type_select));
                            LazyAdapterSpinnerKartable _recycler = new LazyAdapterSpinnerKartable(
                                    myContext,
                                    spinnerSmsItems,
                                    1);
                            smsSpinner.setAdapter(_recycler);
                            smsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Position 0 is ignored, so only a later entry records its
                                    // title and id on the activity.
                                    if (position != 0) {
                                        spinnerSmsItemSelectedTitle = smsSpinner.getSelectedItem().toString();
                                        newKartableActivity.spinnerSmsItemSelectedID = spinnerSmsItems.get(smsSpinner.getSelectedItemPosition()).getId();
                                        // When a view was passed in, it is clicked after a choice
                                        // so its handler runs with the chosen id.
                                        if (v != null) {
                                            v.performClick();
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, volleyError -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", context));
                    return header;
                }
            };

            // Offline retry repeats the call with the same search text, page, id and view.
            MyApplication.getInstance(myContext).addToRequestQueue(jr, "139");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                showConnection.dismiss();
                getPreList(title_search,
                        context,
                        page,
                        cartable_pattern_id, v);
            });
        }
    }

    //لیست ارجاع ها
    public void getToList(Context context) {
        Log.e("getPreList", "getPreList");
        if (hasConnection.isConnected(context)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }


            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            // Asks for the referral targets of the record's workflow category.
            params.put("cartable_workflowe_category_id", cartable_workflowe_category_id);

            String url;
            url = GlobalVariables._Servername + GlobalVariables._kartable_to;
            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameter,
                    res -> {
                        Log.e("listres", res.toString());
                        try {
                            int status = res.getInt("status");
                            // Unlike the other requests, the login and token paths here store no
                            // arguments before Connect with code 98.
                            if (status == 2) {
                                new setLogin().Connect(context, 98);
                            } else if (status == -2 || status == -3) {
                                new setToken().Connect(context, 98);
                            } else if (status == 8) {
                                Gson gson = new Gson();
                                String result = res.getJSONArray("result").toString();
                                Type type_select = new TypeToken<List<OPTION>>() {
                                }.getType();
                                // Success replaces spinnerToItems in place and rebuilds the
                                // referral spinner on it.
                                spinnerToItems.clear();
                                spinnerToItems.addAll(gson.fromJson(result, type_select));
                                LazyAdapterSpinnerKartableTo _recycler =
                                        new LazyAdapterSpinnerKartableTo(context, spinnerToItems);
                                toSpinner.setAdapter(_recycler);
                                toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                                        // The picked target becomes cartable_workflowe_id_new,
                                        // which setTo sends.
                                        cartable_workflowe_id_new = spinnerToItems.get(toSpinner.getSelectedItemPosition()).getId();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, volleyError -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", context));
                    return header;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jr, "140");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                showConnection.dismiss();
                getToList(context);
            });
        }
    }

    //لیست کارهای آزاد
    public void getFreeList(Context context, String title) {
        // Requests free-work targets matching the typed title; the endpoint depends on
        // workflowe_free_type.
        Log.e("getFreeList", "getPreList");
        if (hasConnection.isConnected(context)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("title", title);

            String url;
            // Defaults to the charts endpoint, so a type other than charts, users or groups uses
            // it too.
            url = GlobalVariables._Servername + GlobalVariables._kartable_free_c;

            if (workflowe_free_type.equals("charts")) {
                url = GlobalVariables._Servername + GlobalVariables._kartable_free_c;
            } else if (workflowe_free_type.equals("users")) {
                url = GlobalVariables._Servername + GlobalVariables._kartable_free_u;
            } else if (workflowe_free_type.equals("groups")) {
                url = GlobalVariables._Servername + GlobalVariables._kartable_free_g;
            }

            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameter,
                    res -> {
                        Log.e("listres", res.toString());
                        try {
                            int status = res.getInt("status");
                            // Status 26 shows the server's message as a toast and changes nothing
                            // else.
                            if (status == 26) {
                                show_toast.show(context, "کاربر گرامی!",
                                        res.getString("message"), 1);
                            } else if (status == 2) {
                                setLogin.message = title;
                                new setLogin().Connect(context, 99);
                            } else if (status == -2 || status == -3) {
                                setToken.message = title;
                                new setToken().Connect(context, 99);
                            } else if (status == 8) {
                                Gson gson = new Gson();
                                String result = res.getJSONArray("result").toString();
                                Type type_select = new TypeToken<List<OPTION>>() {
                                }.getType();
                                // Success refills spinnerFreeItems, sets a new adapter and opens
                                // the drop-down without waiting for the user.
                                spinnerFreeItems.clear();
                                spinnerFreeItems.addAll(gson.fromJson(result, type_select));
                                LazyAdapterAutoComplete _recycler = new LazyAdapterAutoComplete(context, spinnerFreeItems, null);
                                freeSpinner.setAdapter(_recycler);
                                freeSpinner.showDropDown();
                                freeSpinner.setOnItemClickListener((parent, view, position, id) -> {
                                    // A pick stores the target id and the sender pair; setFree
                                    // sends sender and sender_value.
                                    cartable_workflowe_id_new = spinnerFreeItems.get(position).getId();
                                    sender = spinnerFreeItems.get(position).getSender();
                                    sender_value = spinnerFreeItems.get(position).getSender_value();
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, volleyError -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", context));
                    return header;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jr, "141");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                showConnection.dismiss();
                getToList(context);
            });
        }
    }

    //اجرای ارجاع به
    public void setTo(Dialog d, Context context) {
        Log.e("getPreList", "getPreList");
        if (hasConnection.isConnected(context)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // Sends a referral: record id, the text from the referral tab, and the current and
            // chosen workflow ids.
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("cartable_id", cartable_id);
            params.put("description", txtDescription10.getText().toString());
            params.put("cartable_workflowe_id_now", cartable_workflowe_id_now);
            // Holds whatever the last spinner or drop-down pick set, or an empty string if none
            // happened.
            params.put("cartable_workflowe_id_new", cartable_workflowe_id_new);

            String url;
            url = GlobalVariables._Servername + GlobalVariables._kartable_set_to;
            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameter,
                    res -> {
                        Log.e("listres", res.toString());
                        try {
                            int status = res.getInt("status");
                            // Status 26 shows the server message; status 2 or -2 and -3 store the
                            // dialog in the helper before Connect with code 4.
                            if (status == 26) {
                                show_toast.show(context, "کاربر گرامی!",
                                        res.getString("message"), 1);
                            } else if (status == 2) {
                                setLogin.d = d;
                                new setLogin().Connect(context, 4);
                            } else if (status == -2 || status == -3) {
                                setToken.d = d;
                                new setToken().Connect(context, 4);
                            } else if (status == 8) {
                                // Success stops playback and closes the dialog passed in.
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer = null;
                                }
                                d.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, volleyError -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", context));
                    return header;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jr, "142");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                showConnection.dismiss();
                setTo(d, context);
            });
        }
    }

    //اجرای کارهای آزاد
    public void setFree(Dialog d, Context context) {
        Log.e("getPreList", "getPreList");
        if (hasConnection.isConnected(context)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // Sends a free-work action: record id, the free-work text, the workflow value and the
            // picked sender pair.
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("cartable_id", cartable_id);
            params.put("description", txtDescription11.getText().toString());
            params.put("cartable_workflowe", cartable_workflowe);
            params.put("sender", sender);
            params.put("sender_value", sender_value);

            String url;
            url = GlobalVariables._Servername + GlobalVariables._kartable_set_free;
            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameter,
                    res -> {
                        Log.e("listres", res.toString());
                        try {
                            int status = res.getInt("status");
                            if (status == 26) {
                                show_toast.show(context, "کاربر گرامی!",
                                        res.getString("message"), 1);
                            } else if (status == 2) {
                                // The dialog is stored in the helper before Connect with code 95.
                                setLogin.d = d;
                                new setLogin().Connect(context, 95);
                            } else if (status == -2 || status == -3) {
                                setToken.d = d;
                                new setToken().Connect(context, 95);
                            } else if (status == 8) {
                                // Success stops playback and closes the dialog passed in.
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer = null;
                                }
                                d.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, volleyError -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", context));
                    return header;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jr, "143");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                showConnection.dismiss();
                setFree(d, context);
            });
        }
    }

    //ست کردن توضیحات
    public void setDescription(String Description) {
        // Closes the pattern picker when the app is in the foreground, then puts the picked text
        // into the action description box if it exists.
        if (dialogPattern != null) {
            if (!IsInBackground.isBackground()) {
                dialogPattern.dismiss();
            }
        }
        if (txtDescription != null)
            txtDescription.setText(Description);
    }

    //ست کردن کاربر
    public void setUser(String user) {
        // Closes the user picker in the same way and writes the picked name into the search box.
        if (dialogUser != null) {
            if (!IsInBackground.isBackground()) {
                dialogUser.dismiss();
            }
        }
        if (txtSearchUsers != null)
            txtSearchUsers.setText(user);
    }

    /**
     * Asks the server for a payment address for the current record and workflow and opens it in a
     * browser other than this app.
     */
    public void send_pay(Dialog dialog) {
        if (hasConnection.isConnected(myContext)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            progressDialog = new Custom_Progress(myContext);
            progressDialog.setCancelable(true);


            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", myContext));
            // The record is sent as id here, not as cartable_id.
            params.put("id", cartable_id);
            params.put("cartable_workflowe", cartable_workflowe);
            params.put("cartable_workflowe_id_now", cartable_workflowe_id_now);
            JSONObject parameter = new JSONObject(params);
            android.util.Log.e("parameters", parameter.toString());
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/cartable/payment_config?t=" + System.currentTimeMillis(),
                    parameter,
                    res -> {
                        progressDialog.dismiss();
                        try {

                            int status = res.getInt("status");
                            android.util.Log.e("res", res.toString());
                            String message = "";
                            try {
                                message = res.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 2) {
                                progressDialog.dismiss();
                                setLogin.d = dialog;
                                new setLogin().Connect(myContext, 173);
                            } else if (status == -2 || status == -3) {
                                progressDialog.dismiss();
                                setToken.d = dialog;
                                new setToken().Connect(myContext, 173);
                            } else if (StatusHandler.Status(myContext, Prel, status, true, message)) {
                                String url22 = res.getString("url");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url22));
                                // The dialog closes only once a browser was started; a failure
                                // shows a toast and keeps it open.
                                try {
                                    GoTo.ShowBrowsersExceptMyApp(myContext, url22);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    show_toast.show(myContext, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                                }
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            show_toast.show(myContext, "کاربر گرامی!", myContext.getResources()
                                    .getString(R.string.error), 1);
                        }
                    }, volleyError -> {
                progressDialog.dismiss();
                show_toast.show(myContext, "کاربر گرامی!", myContext.getResources()
                        .getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", myContext));
                    return header;
                }
            };

            MyApplication.getInstance(myContext).addToRequestQueue(jr, "144");

        }
    }

    //ست کردن رنگ نوشته
    public void setTextColor(View v, int normal, String text) {
        // Custom buttons get a state list, so pressed, focused or selected use the colour string
        // and every other state uses normal; other views must be TextViews and get normal only.
        if (v instanceof Custom_Button || v instanceof Custom_Button_Cartable) {
            try {

                // Order matters: the first set that matches wins and the empty set matches every
                // state, so it must stay last.
                final int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{}  // default
                };

                // E.g. with normal white and "#0284c7", a pressed button shows #0284c7 and an idle
                // one white.
                final int[] colors = new int[]{
                        Color.parseColor(text), // pressed
                        Color.parseColor(text), // focused
                        Color.parseColor(text), // selected
                        normal // default
                };

                final ColorStateList colorStateList = new ColorStateList(states, colors);
                AppCompatTextView myButton = (AppCompatTextView) v;
                myButton.setTextColor(colorStateList);
            } catch (Exception ignored) {
            }
        } else {
            // Any view that is not one of the two button types is cast to TextView, so it must be
            // one.
            TextView myButton = (TextView) v;
            myButton.setTextColor(normal);
        }
    }

    /**
     * Loads one page of records related to the current record, of rel_type "con" or "tags", into
     * the shared mainitems list and the matching tab's list.
     */
    public void getRelatedList(String search_form,
                               String search_tracking_code,
                               String search_title,
                               String search_id,
                               String search_creation_date,

                               int page,
                               String param1,
                               String form_id,
                               Context c,
                               String search_mobile,
                               String search_nationalCode,
                               String rel_type) {

        String url;
        url = GlobalVariables._Servername + "v1/cartable/list";

        if (hasConnection.isConnected(c)) {

            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            // Page 1 shows the centred spinners and later pages the bottom loaders, on both tabs
            // at once.
            if (page == 1) {
                progressBar.setVisibility(View.VISIBLE);
                progressBarTags.setVisibility(View.VISIBLE);
            } else {
                loading_progressBar.setVisibility(View.VISIBLE);
                loading_progressBarTags.setVisibility(View.VISIBLE);
            }

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", c));
            params.put("page", String.valueOf(page));
            params.put("type", param1);
            // Related records are requested for the current record's cartable_id, not for form_id.
            params.put("rel_id", cartable_id);
            params.put("rel_type", rel_type);
            params.put("table_alias", "");
            params.put("search_tracking_code", (search_tracking_code));
            // Form, national code and mobile filters are converted to English digits before
            // sending.
            params.put("search_form", FormatHelperEn.toEnNumber(search_form));
            params.put("search_title", search_title);
            params.put("search_national_code", FormatHelperEn.toEnNumber(search_nationalCode));
            params.put("search_mobile", FormatHelperEn.toEnNumber(search_mobile));
            params.put("search_services", "");
            params.put("search_id", search_id);
            params.put("search_creation_date", search_creation_date);

            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", c));
            params.put("software_ver", SharedPref.getDefaults("version", c));

            JSONObject parameter = new JSONObject(params);
            Log.e("parameters", String.valueOf(parameter));
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,
                    url + "?t=" + System.currentTimeMillis(),
                    parameter,
                    res -> {
                        // Every response hides all four loaders first, whatever its status.
                        loading_progressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        loading_progressBarTags.setVisibility(View.GONE);
                        progressBarTags.setVisibility(View.GONE);

                        Log.e("listres", res.toString());
                        try {
                            try {
                                res.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 or -2 and -3 store every search argument in the helper
                            // before Connect with code 14; rel_type is not among them.
                            if (res.getInt("status") == 2) {
                                setLogin.search_form = search_form;
                                setLogin.search_title = search_title;
                                setLogin.search_id = search_id;
                                setLogin.search_creation_date = search_creation_date;
                                setLogin.page = page;
                                setLogin.param1 = param1;
                                setLogin.form_id = form_id;
                                setLogin.search_tracking = search_tracking_code;
                                setLogin.search_mobile = search_mobile;
                                setLogin.search_nationalCode = search_nationalCode;
                                new setLogin().Connect(c, 14);
                            } else if (res.getInt("status") == -2 || res.getInt("status") == -3) {
                                setToken.search_form = search_form;
                                setToken.search_title = search_title;
                                setToken.search_id = search_id;
                                setToken.search_tracking = search_tracking_code;
                                setToken.search_creation_date = search_creation_date;
                                setToken.page = page;
                                setToken.param1 = param1;
                                setToken.form_id = form_id;
                                setToken.search_mobile = search_mobile;
                                setToken.search_nationalCode = search_nationalCode;
                                new setToken().Connect(c, 14);
                            } else if (res.getString("status").equals("8")) {
                                Gson gson = new Gson();
                                String result = res.getJSONArray("result").toString();
                                Type collectionType = new TypeToken<Collection<K_ITEMS>>() {
                                }.getType();
                                List<K_ITEMS> item = gson.fromJson(result, collectionType);
                                List<K_ITEMS> items = new ArrayList<>(item);
                                // A page with items turns loading off; the list is cleared first
                                // only for page 1 or 0, so later pages are appended.
                                if (items.size() > 0) {
                                    loading = false;
                                    // Both branches write to mainitems, then set a new adapter on
                                    // the tab's own list.
                                    if (rel_type.equals("con")) {
                                        if (page == 1 || page == 0) {
                                            mainitems.clear();
                                            if (adapterRelated != null)
                                                adapterRelated.notifyDataSetChanged();
                                        }
                                        mainitems.addAll(item);
                                        adapterRelated = new LazyAdapterKartabl1(myContext, mainitems);
                                        relatedRecycler.setAdapter(adapterRelated);
                                        adapterRelated.notifyDataSetChanged();
                                    } else {
                                        if (page == 1 || page == 0) {
                                            mainitems.clear();
                                            if (adapterTags != null)
                                                adapterTags.notifyDataSetChanged();
                                        }
                                        mainitems.addAll(item);
                                        adapterTags = new LazyAdapterKartabl1(myContext, mainitems);
                                        tagsRecycler.setAdapter(adapterTags);
                                        adapterTags.notifyDataSetChanged();
                                    }
                                } else {
                                    Log.e("hello2", String.valueOf(items.size()));
                                    // An empty page steps Page back by one, floored at 1: an empty
                                    // page 3 leaves Page 2, an empty page 1 leaves Page 1.
                                    Page = Page - 1;
                                    loading = true;
                                    if (Page == 0)
                                        Page = 1;
                                }
                            }
                        } catch (JSONException ignored) {
                            // On a JSON error a toast is shown and the loaders are hidden again.
                            show_toast.show(c, "کاربر گرامی!",
                                    c.getResources()
                                            .getString(R.string.error), 1);
                            loading_progressBar.setVisibility(View.GONE);
                            loading_progressBarTags.setVisibility(View.GONE);
                            progressBarTags.setVisibility(View.GONE);
                        }
                    }, volleyError -> {
                show_toast.show(c, "کاربر گرامی!",
                        c.getResources()
                                .getString(R.string.error), 1);
                loading_progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                loading_progressBarTags.setVisibility(View.GONE);
                progressBarTags.setVisibility(View.GONE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", SharedPref.getDefaults("token", c));
                    return header;
                }
            };

            MyApplication.getInstance(c).addToRequestQueue(jr, "61");

        } else {
            // Offline: the main loaders are hidden and the retry repeats the request with the same
            // arguments.
            loading_progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showConnection.show();
            showConnection.check.setOnClickListener(v2 -> {
                showConnection.dismiss();
                getRelatedList(search_form, search_tracking_code,
                        search_title, search_id, search_creation_date, page, param1, form_id, c,
                        search_mobile,
                        search_nationalCode, rel_type);
            });
        }
    }
}
