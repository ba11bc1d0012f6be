/*
 * Gets a fresh access token from the server and then repeats one of many app calls that needed it.
 * A caller first puts the arguments for the wanted call into the public static fields, then calls
 * Connect with a numeric mode. Connect1 posts device and app details to the token endpoint; on
 * status 8 it saves the returned cas_id under "token" in shared preferences, and a large switch on
 * the mode builds the target object and calls one method with values read from those fields. No
 * connectivity, a request error or a malformed reply sends the user to the Login screen instead.
 * The fields are static and are read only when the reply arrives, so any caller that sets them
 * before then changes what the repeated call receives.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.activity.Change;
import com.quatalix.activity.Detail;
import com.quatalix.activity.Expert;
import com.quatalix.activity.ForgetPassword;
import com.quatalix.activity.GOV_Login;
import com.quatalix.activity.Login;
import com.quatalix.activity.LoginOnce;
import com.quatalix.activity.MyWidget;
import com.quatalix.activity.Mycontent;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.activity.OsmActivity;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.activity.PayPlatte;
import com.quatalix.activity.Register;
import com.quatalix.activity.RenovationActivity;
import com.quatalix.activity.ReportActivity;
import com.quatalix.activity.SimpleScannerActivityLogin;
import com.quatalix.activity.Splash;
import com.quatalix.activity.TicketBuy;
import com.quatalix.activity.TicketEventView;
import com.quatalix.activity.TicketPersonnelView;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.ticket;
import com.quatalix.activity.accountsList;
import com.quatalix.activity.addAnswer;
import com.quatalix.activity.addLog;
import com.quatalix.activity.addRequest;
import com.quatalix.activity.answer_detail;
import com.quatalix.activity.archiveList;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.activity.camera;
import com.quatalix.activity.chat;
import com.quatalix.activity.enterWithScan;
import com.quatalix.activity.equipment;
import com.quatalix.activity.favourite;
import com.quatalix.activity.formTab;
import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.activity.fragments.SearchFragment;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.activity.myRequest;
import com.quatalix.activity.newHome;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.activity.news;
import com.quatalix.activity.notif;
import com.quatalix.activity.notificationActivity;
import com.quatalix.activity.parkingList;
import com.quatalix.activity.platte_charge;
import com.quatalix.activity.platte_charge_services;
import com.quatalix.activity.platte_charge_taxi;
import com.quatalix.activity.proceed;
import com.quatalix.activity.profile_info;
import com.quatalix.activity.qomcart;
import com.quatalix.activity.qrGenerator;
import com.quatalix.activity.questions;
import com.quatalix.activity.registerInquiry;
import com.quatalix.activity.report;
import com.quatalix.activity.search;
import com.quatalix.activity.searchLogs;
import com.quatalix.activity.searchcontent;
import com.quatalix.activity.servicelist;
import com.quatalix.activity.setProfile;
import com.quatalix.activity.svgActivity;
import com.quatalix.activity.userlist;
import com.quatalix.activity.userresult;
import com.quatalix.activity.walletList;
import com.quatalix.activity.widgets;
import com.quatalix.adapter.LazyAdapterAccount;
import com.quatalix.adapter.LazyAdapterComments;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.adapter.LazyAdapterListBuilder;
import com.quatalix.adapter.LazyAdapterModelFav;
import com.quatalix.adapter.LazyAdapterModelLast;
import com.quatalix.adapter.LazyAdapterModelSearchLast;
import com.quatalix.adapter.LazyAdapterNotification;
import com.quatalix.adapter.LazyAdapterPlatte;
import com.quatalix.adapter.LazyAdapterQomCart;
import com.quatalix.adapter.LazyAdapterSans;
import com.quatalix.custom_view.Custom_AutoCompleteTextView;
import com.quatalix.custom_view.Custom_Button;
import com.quatalix.custom_view.Custom_ButtonFetch;
import com.quatalix.custom_view.Custom_Button_Cartable;
import com.quatalix.custom_view.Custom_CheckBox;
import com.quatalix.custom_view.Custom_Column;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.custom_view.Custom_Listtable;
import com.quatalix.custom_view.Custom_Location_Reno;
import com.quatalix.custom_view.Custom_Priorities;
import com.quatalix.custom_view.Custom_Radiogroup;
import com.quatalix.custom_view.Custom_Radiogroup_icon;
import com.quatalix.custom_view.Custom_Radiogroup_image;
import com.quatalix.custom_view.Custom_Radiogroup_text;
import com.quatalix.custom_view.Custom_Signture;
import com.quatalix.custom_view.Custom_Spinner;
import com.quatalix.custom_view.Custom_SpinnerPopUp;
import com.quatalix.custom_view.Custom_Voice;
import com.quatalix.engin.FormBuilder;
import com.quatalix.engin.KartableBuilder;
import com.quatalix.engin.SearchBuilder;
import com.quatalix.engin.ViewBuilder;
import com.quatalix.item.ACCOUNT;
import com.quatalix.item.ATTACH;
import com.quatalix.item.ButtonItem;
import com.quatalix.item.COMMENT_LIST;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderView;
import com.quatalix.item.HolderViewComments;
import com.quatalix.item.HolderViewSans;
import com.quatalix.item.K_ITEMS;
import com.quatalix.item.MODEL;
import com.quatalix.item.NOTIFICATION;
import com.quatalix.item.PLATTE;
import com.quatalix.item.SANS;
import com.quatalix.item.TASK;
import com.quatalix.item.VIEW_PARAM;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

/**
 * Holds no instance state, because every field is static: all instances share the same values, so
 * any new instance can start a refresh. Each field is an argument slot for one or more modes of
 * the switch in Connect1. The same slot (id, message, page, position, type, type_value) carries
 * different data depending on which mode reads it. A caller must therefore fill exactly the fields
 * the chosen case reads before calling Connect; fields left unset hold null, 0 or false.
 */
public class setToken {

    /**
     * Attachment handed to UploadFile.UploadImage in mode 51, together with adapterAttach,
     * form_id, form_element_id, object, imgUri, preName, postfix and page.
     */
    public static ATTACH attach;
    /**
     * Audio file sent by UploadFile.UploadVoice in mode 175, along with form_id, adding_layout,
     * obj, fb, linVoice and customVoice.
     */
    public static File file;
    /**
     * Read by mode 28 as the fifth argument of RenovationActivity.setPaymentMethod.
     */
    public static String billID;
    /**
     * isHome and pos start at 0 and are read as the last two constructor arguments of
     * LazyAdapterModelLast in modes 81 and 163. Unless a caller changes them, those adapters
     * receive 0 for both.
     */
    public static int isHome=0;
    public static int pos=0;
    /**
     * Style object passed as the fifth constructor argument of the LazyAdapterListBuilder built in
     * mode 32.
     */
    public static CSS style;

    /**
     * Starts false. Mode 47 passes it both to the show_auto_pay_platte constructor and to its
     * Connect call. It also fills a boolean argument in modes 34, 36, 96, 101, 128 and 129, so
     * what true means depends on the mode that reads it.
     */
    public static boolean fromWallet=false;

    /**
     * JSON array read by SearchBuilder in modes 43 (getOption) and 45 (getParam) and by the static
     * OsmActivityMap.widgetList in mode 177.
     */
    public static JSONArray jsonElements;

    /**
     * Text view passed to Custom_Button_Cartable in mode 97 and to svgActivity.selectPattern in
     * mode 114.
     */
    public static TextView txtDescription;
    /**
     * Spinner passed with txtSearchUsers to addLog.connect in mode 54 and to the
     * Custom_Button_Cartable constructor in mode 97.
     */
    public static Spinner spinner;
    /**
     * account and accountList are read together by mode 79. The list builds the
     * LazyAdapterAccount, and the single account goes to its delete call together with id and d.
     */
    public static ACCOUNT account;
    public static List<ACCOUNT> accountList;
    public static EditText txtSearchUsers;
    /**
     * Free-form type string read by many modes, among them 3, 20, 28, 42, 49, 63, 80, 92, 104,
     * 117, 128 and 135, and by the model adapters in 81, 94, 96, 163, 181 and 213. Each mode gives
     * it its own meaning.
     */
    public static String type;

    /**
     * Button item that this class reads in mode 97 alone, as the second constructor argument of
     * Custom_Button_Cartable. The other form-element modes use obj instead.
     */
    public static ButtonItem obj1;

    /**
     * stagg, isListFile and attachList, together with form_id, obj and fb, rebuild the
     * LazyAdapterFile in mode 31 so that its delete_file can be called with page.
     */
    public static GridLayoutManager stagg;

    public static int isListFile;

    /**
     * WebView passed to MyService.connect in mode 132 and to show_condition.getNode in mode 134.
     */
    public static WebView web;

    /**
     * TASK describing the form element being served. It is the obj argument of the widget modes 35
     * to 41, 164 to 172 and 182, of JsAction in 131, of the LazyAdapterFile in 31 and of
     * UploadVoice in 175.
     */
    public static TASK obj;

    public static List<VIEW_PARAM> viewParamList;
    /**
     * Kartable item passed to show_kartable_detail.getKartableDetails in mode 48, along with id,
     * v, a literal false and position.
     */
    public static K_ITEMS item;
    /**
     * commentLists and holderViewC serve the LazyAdapterComments built in modes 128 (setLike) and
     * 129 (setReply).
     */
    public static List<COMMENT_LIST> commentLists;
    /**
     * Notification list used to build the LazyAdapterNotification in mode 33 before its delete
     * call with id and page.
     */
    public static List<NOTIFICATION> messages;
    /**
     * General string slot. Modes such as 2, 5, 26, 27, 35, 49, 50, 64, 99, 132, 140, 142, 176 and
     * the inquiry modes 165 to 167 each take it as a different argument.
     */
    public static String message;
    /**
     * Attachment adapter given to UploadFile.UploadImage in mode 51.
     */
    public static LazyAdapterFile adapterAttach;
    /**
     * sans and holderSans build the LazyAdapterSans in mode 130, and that mode passes holderSans
     * again to getSans.
     */
    public static List<SANS> sans;
    public static HolderViewSans holderSans;
    /**
     * lng and lat are held as text. Mode 130 parses them to doubles after replacing null or empty
     * values, while mode 155 passes them unparsed to svgActivity.getAllSelectedMAp.
     */
    public static String lng;
    public static String lat;

    /**
     * Node identifier passed as the third argument of camera.Connect in mode 82.
     */
    public static String node_id;
    /**
     * Image Uri read by the upload modes 51, 52 and 174. object is the matching Bitmap for 51 and
     * 52.
     */
    public static Uri imgUri;
    public static Bitmap object;
    /**
     * preName and postfix are forwarded to UploadFile.UploadImage in mode 51.
     */
    public static String preName;
    public static String postfix;
    /**
     * Row holder passed to setFavourite in modes 81, 94 and 96, so the adapter method knows which
     * row to update.
     */
    public static HolderView holderView;
    /**
     * views and appWidgetManager are forwarded with position to MyWidget.Connect in mode 87.
     */
    public static RemoteViews views;
    public static AppWidgetManager appWidgetManager;

    /**
     * Progress dialog handed to formTab.getParam in mode 7, together with id, showConnection and
     * adding_layout.
     */
    public static ProgressDialog progressDialog;
    /**
     * Passed to newHome.setExit in mode 139.
     */
    public static show_exit showExit;
    public static List<ATTACH> attachList;
    public static RelativeLayout relative;
    /**
     * Voice container layout read by UploadFile.UploadVoice in mode 175.
     */
    public static LinearLayout linVoice;
    public static TASK task;
    public static TextView payCostText;
    public static TextView payCost;
    /**
     * priceField feeds RenovationActivity.setPaymentMethod in mode 28 and walletList.Connect in
     * mode 126. paymentBreakDateField, two lines below, is read by mode 28 alone.
     */
    public static String priceField;
    /**
     * Passed as the twelfth argument of svgActivity.selectPattern in mode 114.
     */
    public static String priceMap;
    public static String paymentBreakDateField;
    /**
     * Code string read by modes 28, 91 (proceed.searchCode), 154
     * (SimpleScannerActivityLogin.Connect) and 177 (OsmActivityMap.widgetList).
     */
    public static String nosaziCode;
    /**
     * drivername and drawable are forwarded with price1, type and v to
     * PayTaxiCashFragment.doPayment in mode 3.
     */
    public static String drivername;
    public static Drawable drawable;

    /**
     * platte is the plain string used by modes 20 and 22. platte1, further down, is the PLATTE
     * object used by mode 47.
     */
    public static String platte;
    /**
     * Price string read by modes 3, 20, 28 and 34. In mode 34 it is the last constructor argument
     * of LazyAdapterQomCart rather than a method argument.
     */
    public static String price1;
    public static SANS sans1;
    /**
     * The most widely read slot, an identifier argument for a large share of the modes. Mode 32
     * passes it twice to the LazyAdapterListBuilder constructor and once more to Connect.
     */
    public static String id;
    /**
     * Icon string given to the LazyAdapterListBuilder in mode 32.
     */
    public static String icons;
    /**
     * Key/value map forwarded by modes 32, 37, 38, 46 and 97 to the Connect, fetch or addKartable
     * call of the target.
     */
    public static Map<String, String> param;
    /**
     * Second string slot next to type, read by modes such as 80, 81, 82, 94, 96, 102, 104, 107,
     * 115, 117, 128 and 134.
     */
    public static String type_value;
    /**
     * Layout container passed to the targets of modes 7, 46, 75, 88, 89, 97, 143 and 175.
     */
    public static LinearLayout adding_layout;
    /**
     * Flag passed to the model adapters in modes 81, 94, 96, 163 and 213. Mode 181 passes it for
     * both boolean constructor arguments.
     */
    public static boolean isMore;
    /**
     * Dialog passed to show_kartable_detail in modes 4, 95 and 173, to accountsList.delete in 66
     * and LazyAdapterAccount.delete in 79, and twice in mode 97.
     */
    public static Dialog d;
    /**
     * Never read or written in this class. The status inside the response callback is a local
     * variable that hides this field.
     */
    public static String status;
    /**
     * Integer slot, 0 until set. Several modes use it as a page number, while modes 31, 33 and 34
     * pass it to a delete call.
     */
    public static int page;
    /**
     * The search_* strings are the filter arguments for newKartableActivity.connect in mode 14 and
     * for ReportActivity in modes 109 to 111. search_title is also reused as a plain title or
     * query in many other modes, such as 77, 102, 105, 126, 142 and 149.
     */
    public static String search_title;
    public static String search_tracking;
    public static String search_id;
    public static String search_form;
    public static String search_personnel_chart;
    public static String search_personnel_group;
    public static String search_personnel_user;
    public static String search_time_answer_con;
    public static String search_creation_date;
    public static String search_nationalCode;
    public static String search_mobile;
    /**
     * param1 travels with the search fields in modes 14 and 109 to 111. param2 to param6 are
     * constructor arguments of LazyAdapterModelLast in modes 81 and 163.
     */
    public static String param1;
    public static String param2;
    public static String param3;
    public static String param4;
    public static String param5;
    public static String param6;
    /**
     * Form identifier read by modes 7, 14, 31, 42, 51, 52, 109 to 111 and 175.
     */
    public static String form_id;
    /**
     * Integer position slot, read by modes such as 48, 81, 87, 103, 116, 119, 122, 130, 137, 145,
     * 155 and 158.
     */
    public static int position;
    /**
     * View string, the third constructor argument of LazyAdapterListBuilder in mode 32.
     */
    public static String view;
    public static PLATTE platte1;
    /**
     * Element identifier read by UploadImage in mode 51 and by the comment and sans adapters in
     * modes 128, 129 and 130.
     */
    public static String form_element_id;
    /**
     * Integer read by modes 50, 67, 68, 80, 151 and 152.
     */
    public static int idSet;
    public static RadioGroup group;
    /**
     * switchCompat and adapterPlatte, with platte1 and fromWallet, build the show_auto_pay_platte
     * in mode 47.
     */
    public static SwitchCompat switchCompat;
    public static LazyAdapterPlatte adapterPlatte;
    /**
     * PLATTE list used to construct LazyAdapterQomCart in mode 34.
     */
    public static List<PLATTE> ITEMS;
    /**
     * Nested TASK lists passed as the second constructor argument of LazyAdapterListBuilder in
     * mode 32.
     */
    public static List<List<TASK>> objList;
    public static HolderViewComments holderViewC;
    /**
     * polygonV, mapV and mapViewV are the map arguments of svgActivity.selectPattern in mode 114.
     */
    public static Polygon polygonV;
    public static MapView mapV;
    public static MapView mapViewV;
    /**
     * FormBuilder passed to most form-widget constructors (40, 41, 164 to 172), to LazyAdapterFile
     * in 31, Custom_Button_Cartable in 97, JsAction in 131 and UploadVoice in 175.
     */
    public static FormBuilder fb;
    public static JsAction js;
    /**
     * Signature view passed to UploadFile.UploadSign in mode 52.
     */
    public static Custom_Signture custom_signture;
    /**
     * View passed to doPayment in mode 3, getKartableDetails in mode 48 and getPreList in mode 50.
     */
    public static View v;
    /**
     * Connection helper passed to the targets of modes 1, 7, 65, 66, 86, 92, 135, 150, 190, 191,
     * 202 and 204.
     */
    public static show_connection showConnection;
    /**
     * Voice widget passed to UploadFile.UploadVoice in mode 175.
     */
    public static Custom_Voice customVoice;
    /**
     * Model list used to build the adapters in modes 81, 94, 96, 163, 181 and 213.
     */
    public static List<MODEL> picList;

    /**
     * Public entry point that forwards straight to Connect1 with the same mode. If the fields for
     * the mode were never set, the repeated call gets null, 0 or false for those arguments.
     */
    public void Connect(Context context, int mode) {
        Connect1(context,mode);
    }

    // Fetches a fresh token, then repeats the call selected by mode with the values stored in the static fields.
    private void Connect1(final Context context, final int mode) {
        // Initialize a new JsonObjectRequest instance
        if (hasConnection.isConnected(context)) {

            // Builds the request body. Fixed app credentials come first, then device and app
            // details read from shared preferences; the map keys become the JSON field names of
            // the POST body.
            Map<String, String> params = new HashMap<String, String>();
            String key = "app_android";
            String key1 = "YOUR_API_PASSWORD";
            String key2 = "android";
            // The running device's Android API level, sent as text under "os_ver"; on API level
            // 33, for example, the value is "33".
            String key3 = String.valueOf(android.os.Build.VERSION.SDK_INT);
            // software and version come from shared preferences, so they carry whatever was last
            // stored under those keys, or null if nothing was.
            String key4 = SharedPref.getDefaults("software", context);
            String key5 = SharedPref.getDefaults("version", context);


            params.put("username", key);
            // The device value is read from preferences just before it is put under "hardware",
            // and register_id below is read the same way.
            String device = SharedPref.getDefaults("device", context);
            params.put("hardware", device);
            params.put("password", key1);
            params.put("os", key2);
            params.put("os_ver", key3);
            params.put("software", key4);
            params.put("software_ver", key5);
            String key6 = SharedPref.getDefaults("register_id", context);
            params.put("register_id", key6);

            JSONObject parameters = new JSONObject(params);
            Log.e("parameters1", String.valueOf(parameters));

            // Posts to the token path under GlobalVariables._Servername. The current time in
            // milliseconds is appended as t, so each request URL differs from the one before. The
            // first lambda handles the JSON reply, and the second handles any failure of the
            // request itself.
            JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/token/get?t=" + System.currentTimeMillis(), parameters, response -> {
                try {
                    // getInt throws JSONException when status is missing or not numeric, and the
                    // catch below then sends the user to Login.
                    int status = response.getInt("status");
                    Log.e("newToken", response.toString());

                    // Only status 8 is handled. Any other value leaves the saved token unchanged,
                    // runs no mode and shows nothing to the user.
                    switch (status) {
                        case 8:
                            // The new cas_id is saved under "token" before the mode switch runs,
                            // so anything that reads that key afterwards, including the repeated
                            // call, sees the fresh value. A missing cas_id throws JSONException,
                            // and then no mode runs.
                            SharedPref.setDefaults("token", response.getString("cas_id"), context);
                            // Each case either creates a new object of the target type or calls a
                            // static method, passing arguments read from the static fields now,
                            // not when Connect was called. Modes 13 and 188 and values outside 1
                            // to 213 have no case, so for them the token is stored and nothing
                            // else happens.
                            switch (mode) {
                                case 1:
                                    // Modes 1, 92, 135 and 136 all go to Change. Modes 1, 92 and
                                    // 135 read showConnection, mode 92 also reads type and id, and
                                    // mode 136 needs only the context.
                                    Change change = new Change();
                                    change.Connect(showConnection, context);
                                    break;
                                case 2:
                                    // Modes 2 and 3 drive PayTaxiCashFragment. Mode 2 passes
                                    // message to sendQr, and mode 3 needs drivername, drawable,
                                    // price1, type and v all set.
                                    PayTaxiCashFragment payTaxiCashFragment = new PayTaxiCashFragment();
                                    payTaxiCashFragment.sendQr(message);
                                    break;
                                case 3:
                                    PayTaxiCashFragment payTaxiCashFragment1 = new PayTaxiCashFragment();
                                    payTaxiCashFragment1.doPayment(drivername, drawable, price1, type, v);
                                    break;
                                case 4:
                                    // Modes 4, 48, 49, 50, 95, 98, 99 and 173 all target
                                    // show_kartable_detail. Mode 50 calls the static getPreList
                                    // rather than making an instance.
                                    show_kartable_detail showKartableDetail = new show_kartable_detail();
                                    showKartableDetail.setTo(d, context);
                                    break;
                                case 5:
                                    SearchFragment searchFragment = new SearchFragment();
                                    searchFragment.searchWidget(message);
                                    break;
                                case 6:
                                    // Detail is reached by mode 6 (getNode with id) and mode 137
                                    // (commentList with position).
                                    Detail detail = new Detail();
                                    detail.getNode(id);
                                    break;
                                case 7:
                                    // Modes 7 to 9 target formTab with id. Mode 7 also needs
                                    // showConnection, adding_layout and progressDialog.
                                    formTab formTab = new formTab();
                                    formTab.getParam(context, id, showConnection, adding_layout, progressDialog);
                                    break;
                                case 8:
                                    formTab formTab1 = new formTab();
                                    formTab1.getform(context, id);
                                    break;
                                case 9:
                                    formTab formTab2 = new formTab();
                                    formTab2.getTab(context, id);
                                    break;
                                case 10:
                                    formView formView = new formView();
                                    formView.Connect(context, id);
                                    break;
                                case 11:
                                    // Modes 11, 12, 138, 139 and 141 make a newHome instance; mode
                                    // 140 calls the static getMost with message.
                                    newHome home = new newHome();
                                    home.getCategory(id);
                                    break;
                                case 12:
                                    newHome home2 = new newHome();
                                    home2.setWalletCash();
                                    break;
                                case 14:
                                    newKartableActivity k2 = new newKartableActivity();
                                    // Mode 14 passes eleven values in this fixed order. Five of
                                    // the first five are strings, so swapping any of search_form,
                                    // search_tracking, search_title, search_id or
                                    // search_creation_date would still compile but send the wrong
                                    // filter.
                                    k2.connect(search_form
                                            , search_tracking
                                            , search_title
                                            , search_id
                                            , search_creation_date
                                            , page
                                            , param1
                                            , form_id
                                            , context
                                            , search_mobile
                                            , search_nationalCode);
                                    break;
                                case 15:
                                    newKartableActivity k3 = new newKartableActivity();
                                    k3.getServices();
                                    break;
                                case 16:
                                    // Modes 16 and 17 refresh notif, while modes 18 and 19 go to
                                    // notificationActivity; only 19 reads id.
                                    notif n1 = new notif();
                                    n1.notifications();
                                    break;
                                case 17:
                                    notif n2 = new notif();
                                    n2.updateNotifications();
                                    break;
                                case 18:
                                    notificationActivity n3 = new notificationActivity();
                                    n3.connectmenu(context);
                                    break;
                                case 19:
                                    notificationActivity n4 = new notificationActivity();
                                    n4.connectView(context, id);
                                    break;
                                case 20:
                                    // Payment-related modes are 20 to 23 and 90. Mode 20 needs
                                    // type, price1 and platte, and mode 22 needs platte and page.
                                    PayPlatte payPlatte = new PayPlatte();
                                    payPlatte.setPaymentMethod(context, type, price1, platte);
                                    break;
                                case 21:
                                    platte_charge p1 = new platte_charge();
                                    p1.Connect(context);
                                    break;
                                case 22:
                                    platte_charge p2 = new platte_charge();
                                    p2.getMojudi(context, platte, page);
                                    break;
                                case 23:
                                    platte_charge_services ps1 = new platte_charge_services();
                                    ps1.Connect(context);
                                    break;
                                case 24:
                                    // Modes 24 and 25 call profile_info with no arguments from
                                    // this class.
                                    profile_info ps2 = new profile_info();
                                    ps2.getInfo();
                                    break;
                                case 25:
                                    profile_info ps3 = new profile_info();
                                    ps3.edit();
                                    break;
                                case 26:
                                    // Modes 26 and 27 mirror 21 and 22 for qomcart, using message
                                    // where platte_charge uses platte.
                                    qomcart q1 = new qomcart();
                                    q1.Connect(context, message);
                                    break;
                                case 27:
                                    qomcart q2 = new qomcart();
                                    q2.getMojudi(context, message, page);
                                    break;
                                case 28:
                                    RenovationActivity r = new RenovationActivity();
                                    // Mode 28 needs seven fields set, in this order: type, price1,
                                    // priceField, id, billID, nosaziCode and
                                    // paymentBreakDateField.
                                    r.setPaymentMethod(type, price1, priceField, id, billID, nosaziCode, paymentBreakDateField);
                                    break;
                                case 29:
                                    RenovationActivity r2 = new RenovationActivity();
                                    r2.calculateFitches();
                                    break;
                                case 30:
                                    servicelist s2 = new servicelist();
                                    s2.Connect();
                                    break;
                                case 31:
                                    // Modes 31 to 34 rebuild an adapter from the stored list
                                    // fields only to call one method on it. The adapter built here
                                    // is not attached to any view.
                                    LazyAdapterFile l = new LazyAdapterFile(context,attachList,isListFile,stagg,form_id,obj,fb);
                                    l.delete_file(page);
                                    break;
                                case 32:
                                    // id is both the fourth and the eighth constructor argument,
                                    // and it is passed again to Connect with param.
                                    LazyAdapterListBuilder l1 = new LazyAdapterListBuilder(context,objList,view,id,style,icons,search_title,id);
                                    l1.Connect(id,param);
                                    break;
                                case 33:
                                    LazyAdapterNotification l2 = new LazyAdapterNotification(context,messages);
                                    l2.delete(id,page);
                                    break;
                                case 34:
                                    LazyAdapterQomCart l3 = new LazyAdapterQomCart(context,ITEMS,fromWallet,price1);
                                    l3.Delete(page);
                                    break;
                                case 35:
                                    // Modes 35 to 41 and 164 to 172 each build a form widget from
                                    // context, adding obj and fb where the constructor takes them,
                                    // then ask it to load options or an inquiry for obj. All of
                                    // them need obj set.
                                    Custom_AutoCompleteTextView autoCompleteTextView1 = new Custom_AutoCompleteTextView(context);
                                    autoCompleteTextView1.GetOption(context,obj,message);
                                    break;
                                case 36:
                                    Custom_Button customButton1 = new Custom_Button(context);
                                    customButton1.submit(context,fromWallet,obj);
                                    break;
                                case 37:
                                    Custom_Button customButton2 = new Custom_Button(context);
                                    customButton2.fetch(context,obj,param);
                                    break;
                                case 38:
                                    Custom_ButtonFetch customButtonFetch2 = new Custom_ButtonFetch(context);
                                    customButtonFetch2.fetch(context,obj,param);
                                    break;
                                case 39:
                                    Custom_Listtable customListtable = new Custom_Listtable(context);
                                    customListtable.GetOption(context,obj);
                                    break;
                                case 40:
                                    Custom_Spinner customSpinner1 = new Custom_Spinner(context,obj,fb);
                                    customSpinner1.GetOption(context,obj);
                                    break;
                                case 41:
                                    Custom_SpinnerPopUp customSpinnerPopUp = new Custom_SpinnerPopUp(context,obj,fb);
                                    customSpinnerPopUp.GetOption(context,obj);
                                    break;
                                case 42:
                                    // Mode 42 passes type and form_id both to the KartableBuilder
                                    // constructor and to its connect call.
                                    KartableBuilder k1 = new KartableBuilder(context,type,form_id);
                                    k1.connect(context,type,form_id);
                                    break;
                                case 43:
                                    // Modes 43 to 45 use SearchBuilder. Mode 43 reads
                                    // jsonElements, 44 reads id, and 45 reads both.
                                    SearchBuilder k4 = new SearchBuilder(context);
                                    k4.getOption(context,jsonElements);
                                    break;
                                case 44:
                                    SearchBuilder k5 = new SearchBuilder(context);
                                    k5.getSearch(context,id);
                                    break;
                                case 45:
                                    SearchBuilder k6 = new SearchBuilder(context);
                                    k6.getParam(context,id,jsonElements);
                                    break;
                                case 46:
                                    // Mode 46 sends id and param to ViewBuilder.Connect, which
                                    // also receives adding_layout.
                                    ViewBuilder viewBuilder = new ViewBuilder();
                                    viewBuilder.Connect(id,param,adding_layout);
                                    break;
                                case 47:
                                    // fromWallet is read twice in mode 47, as a constructor
                                    // argument and as the argument of Connect.
                                    show_auto_pay_platte show = new show_auto_pay_platte(context,fromWallet,platte1,switchCompat,adapterPlatte);
                                    show.Connect(fromWallet);
                                    break;
                                case 48:
                                    show_kartable_detail k7 = new show_kartable_detail();
                                    k7.getKartableDetails(context,id,item,v,false,position);
                                    break;
                                case 49:
                                    show_kartable_detail k8 = new show_kartable_detail();
                                    k8.getAllSelectUsers(message,type);
                                    break;
                                case 50:
                                    // Static call, so no show_kartable_detail instance is made. It
                                    // reads message, page, idSet and v.
                                    show_kartable_detail.getPreList(message,context,page,idSet,v);
                                    break;
                                case 51:
                                    // Mode 51 passes null for the last two UploadImage parameters.
                                    // Mode 52 uploads a signature using form_id, imgUri, object
                                    // and custom_signture.
                                    UploadFile.UploadImage(context,form_id,form_element_id,object,attach,adapterAttach,page,imgUri,preName,postfix,null,null);
                                    break;
                                case 52:
                                    UploadFile.UploadSign(context,form_id,imgUri,object,custom_signture);
                                    break;
                                case 53:
                                    // Modes 53 to 58 target addAnswer, addLog, addRequest and
                                    // answer_detail. Only mode 54 reads fields here: spinner and
                                    // txtSearchUsers.
                                    addAnswer addAnswer1 = new addAnswer();
                                    addAnswer1.priority(context);
                                    break;
                                case 54:
                                    addLog addLog = new addLog();
                                    addLog.connect(spinner,txtSearchUsers,context);
                                    break;
                                case 55:
                                    addRequest a = new addRequest();
                                    a.equipment(context);
                                    break;
                                case 56:
                                    addRequest a1 = new addRequest();
                                    a1.type(context);
                                    break;
                                case 57:
                                    addRequest a2 = new addRequest();
                                    a2.priority(context);
                                    break;
                                case 58:
                                    answer_detail a3 = new answer_detail();
                                    a3.getAnswer(context);
                                    break;
                                case 59:
                                    // Modes 59 to 64 go to Mycontent (id), myRequest, report (63
                                    // reads type) and search (message).
                                    Mycontent m = new Mycontent();
                                    m.connectMenu(id);
                                    break;
                                case 60:
                                    myRequest m1 = new myRequest();
                                    m1.connect();
                                    break;
                                case 61:
                                    report r3 = new report();
                                    r3.getreport();
                                    break;
                                case 62:
                                    report r4 = new report();
                                    r4.getreq();
                                    break;
                                case 63:
                                    report r5 = new report();
                                    r5.getweb(type);
                                    break;
                                case 64:
                                    search s = new search();
                                    s.connect(message);
                                    break;
                                case 65:
                                    // Mode 65 lists accounts. In mode 66 the context fills both
                                    // the first and the last argument of delete, with d and
                                    // showConnection between them.
                                    accountsList a4 = new accountsList();
                                    a4.Connect(showConnection,context);
                                    break;
                                case 66:
                                    accountsList a5 = new accountsList();
                                    a5.delete(context,d,showConnection,context);
                                    break;
                                case 67:
                                    // Modes 67 and 68 make the same calls as modes 151 and 152,
                                    // with idSet and context as arguments.
                                    questions b = new questions();
                                    b.getCategory(idSet,context);
                                    break;
                                case 68:
                                    questions b1 = new questions();
                                    b1.getNode(idSet,context);
                                    break;
                                case 69:
                                    // Modes 69 to 72 call chat methods that take no arguments from
                                    // this class.
                                    chat c = new chat();
                                    c.getChatId();
                                    break;
                                case 70:
                                    chat c1 = new chat();
                                    c1.getAllChat();
                                    break;
                                case 71:
                                    chat c2 = new chat();
                                    c2.sendChat();
                                    break;
                                case 72:
                                    chat c3 = new chat();
                                    c3.end();
                                    break;
                                case 73:
                                    // Modes 73 and 74 pass only the context to equipment and
                                    // Expert.
                                    equipment e = new equipment();
                                    e.connect(context);
                                    break;
                                case 74:
                                    Expert e1 = new Expert();
                                    e1.connect(context);
                                    break;
                                case 75:
                                    // Modes 75 and 76 use OsmActivity with id, and 75 also passes
                                    // adding_layout. OsmActivityMap is reached through modes 88,
                                    // 89, 143 to 149 and 176 to 179.
                                    OsmActivity o = new OsmActivity();
                                    o.getList(id,adding_layout);
                                    break;
                                case 76:
                                    OsmActivity o1 = new OsmActivity();
                                    o1.getNodes(id);
                                    break;
                                case 77:
                                    // Mode 77 searches with search_title, and mode 78 reloads
                                    // searchLogs with no arguments.
                                    searchcontent s1 = new searchcontent();
                                    s1.getSearch(search_title);
                                    break;
                                case 78:
                                    searchLogs s2l = new searchLogs();
                                    s2l.connect();
                                    break;
                                case 79:
                                    // The adapter is built from accountList, then asked to delete
                                    // with id, account and d.
                                    LazyAdapterAccount l4 = new LazyAdapterAccount(context,accountList);
                                    l4.delete(context,id,account,d);
                                    break;
                                case 80:
                                    // Mode 80 needs idSet for the show_present constructor, and
                                    // type and type_value for Connect.
                                    show_present show_present = new show_present(context,idSet);
                                    show_present.Connect(type,type_value);
                                    break;
                                case 81:
                                    // Modes 81 and 163 build LazyAdapterModelLast with the same
                                    // twelve arguments, null being the fifth. Mode 81 then calls
                                    // setFavourite and mode 163 calls setClickCount.
                                    LazyAdapterModelLast l5 = new LazyAdapterModelLast(context,picList,type,isMore,null,param2,param3,param4,param5,param6,isHome,pos);
                                    l5.setFavourite(id,type_value,position,holderView);
                                    break;
                                case 82:
                                    // Modes 82 to 85 target camera. Only 82 reads fields:
                                    // search_title, type_value, node_id and message.
                                    camera c4 = new camera();
                                    c4.Connect(search_title,type_value,node_id,message,context);
                                    break;
                                case 83:
                                    camera c5 = new camera();
                                    c5.getCategory(context);
                                    break;
                                case 84:
                                    camera c6 = new camera();
                                    c6.getNodes(context);
                                    break;
                                case 85:
                                    camera c7 = new camera();
                                    c7.getPlaces(context);
                                    break;
                                case 86:
                                    // Mode 86 reads showConnection. Mode 87, below, updates the
                                    // home-screen widget through views and appWidgetManager.
                                    favourite f = new favourite();
                                    f.Connect(context,showConnection);
                                    break;
                                case 87:
                                    MyWidget m2 = new MyWidget();
                                    m2.Connect(context,position,views,appWidgetManager);
                                    break;
                                case 88:
                                    OsmActivityMap o3 = new OsmActivityMap();
                                    o3.getAll(id,adding_layout);
                                    break;
                                case 89:
                                    OsmActivityMap o4 = new OsmActivityMap();
                                    o4.getNodes(id,adding_layout);
                                    break;
                                case 90:
                                    // Mode 90 passes only the context, and mode 91 passes
                                    // nosaziCode.
                                    platte_charge_taxi ps4 = new platte_charge_taxi();
                                    ps4.Connect(context);
                                    break;
                                case 91:
                                    proceed pr = new proceed();
                                    pr.searchCode(nosaziCode);
                                    break;
                                case 92:
                                    Change c8 = new Change();
                                    c8.setChange(showConnection,context,type,id);
                                    break;
                                case 93:
                                    // setProfile is reached through modes 93, 183 and 184, none of
                                    // which read fields here.
                                    setProfile s3 = new setProfile();
                                    s3.edit();
                                    break;
                                case 94:
                                    // LazyAdapterModelFav takes four constructor arguments here,
                                    // as in mode 213, and then calls setFavourite with the same
                                    // four values as mode 81.
                                    LazyAdapterModelFav l6 = new LazyAdapterModelFav(context,picList,type,isMore);
                                    l6.setFavourite(id,type_value,position,holderView);
                                    break;
                                case 95:
                                    show_kartable_detail k10 = new show_kartable_detail();
                                    k10.setFree(d, context);
                                    break;
                                case 96:
                                    // Same call as mode 94, but LazyAdapterModelSearchLast also
                                    // takes fromWallet as its fifth constructor argument.
                                    LazyAdapterModelSearchLast k11 = new LazyAdapterModelSearchLast(context,picList,type,isMore,fromWallet);
                                    k11.setFavourite(id,type_value,position,holderView);
                                    break;
                                case 97:
                                    // null is the last constructor argument, and d is handed both
                                    // to the constructor and to addKartable.
                                    Custom_Button_Cartable c9 = new Custom_Button_Cartable(context,obj1,fb,d,txtDescription,spinner,adding_layout,txtSearchUsers,null);
                                    c9.addKartable(param,d);
                                    break;
                                case 98:
                                    // Mode 98 needs only the context, while mode 99 also passes
                                    // message to getFreeList.
                                    show_kartable_detail k12 = new show_kartable_detail();
                                    k12.getToList(context);
                                    break;
                                case 99:
                                    show_kartable_detail k13 = new show_kartable_detail();
                                    k13.getFreeList(context,message);
                                    break;
                                case 100:
                                    // Mode 100 loads with id, and mode 101 submits with
                                    // fromWallet.
                                    formFragment f1 = new formFragment();
                                    f1.Connect(context,id);
                                    break;
                                case 101:
                                    formFragment f2 = new formFragment();
                                    f2.submit(context,fromWallet);
                                    break;
                                case 102:
                                    // Modes 102 and 103 use archiveList. Mode 104 reads
                                    // type_value, search_title and type in that order, which
                                    // differs from the search_title, type_value order of 102 and
                                    // 107.
                                    archiveList a6 = new archiveList();
                                    a6.Connect(search_title,type_value,context);
                                    break;
                                case 103:
                                    archiveList a7 = new archiveList();
                                    a7.getCategory(context,position);
                                    break;
                                case 104:
                                    boughtTicketList b2 = new boughtTicketList();
                                    b2.getTicketHistory(context,type_value,search_title,type);
                                    break;
                                case 105:
                                    // Modes 105 and 106 use enterWithScan with search_title and id
                                    // respectively, and mode 107 loads news.
                                    enterWithScan e2 = new enterWithScan();
                                    e2.Connect(search_title);
                                    break;
                                case 106:
                                    enterWithScan e3 = new enterWithScan();
                                    e3.Accept(id);
                                    break;
                                case 107:
                                    news n = new news();
                                    n.Connect(search_title,type_value,context);
                                    break;
                                case 108:
                                    parkingList parking = new parkingList();
                                    parking.getHistory(context,"");
                                    break;
                                case 109:
                                    ReportActivity r6 = new ReportActivity();
                                    // Modes 109, 110 and 111 pass the same fourteen values in the
                                    // same order and differ only in the ReportActivity method
                                    // called. Here context comes thirteenth and page last, unlike
                                    // mode 14.
                                    r6.connect(search_form
                                            ,search_id
                                            ,search_mobile
                                            ,search_title
                                            ,search_creation_date
                                            ,search_nationalCode
                                            ,param1
                                            ,form_id
                                            ,search_personnel_chart
                                            ,search_personnel_group
                                            ,search_personnel_user
                                            ,search_time_answer_con
                                            ,context
                                            ,page);
                                    break;
                                case 110:
                                    ReportActivity r7 = new ReportActivity();
                                    r7.connectChart1(search_form
                                            ,search_id
                                            ,search_mobile
                                            ,search_title
                                            ,search_creation_date
                                            ,search_nationalCode
                                            ,param1
                                            ,form_id
                                            ,search_personnel_chart
                                            ,search_personnel_group
                                            ,search_personnel_user
                                            ,search_time_answer_con
                                            ,context
                                            ,page);
                                    break;
                                case 111:
                                    ReportActivity r8 = new ReportActivity();
                                    r8.connectChart2(search_form
                                            ,search_id
                                            ,search_mobile
                                            ,search_title
                                            ,search_creation_date
                                            ,search_nationalCode
                                            ,param1
                                            ,form_id
                                            ,search_personnel_chart
                                            ,search_personnel_group
                                            ,search_personnel_user
                                            ,search_time_answer_con
                                            ,context
                                            ,page);
                                    break;
                                case 112:
                                    ReportActivity r9 = new ReportActivity();
                                    // Modes 112 and 180 call ReportActivity methods with no
                                    // arguments from this class.
                                    r9.getCategory();
                                    break;
                                case 113:
                                    // svgActivity is reached through modes 113, 114 and 155. Mode
                                    // 155 passes lat and lng as strings.
                                    svgActivity s4 = new svgActivity();
                                    s4.getAllPattern(context,id);
                                    break;
                                case 114:
                                    svgActivity s6 = new svgActivity();
                                    // Mode 114 passes thirteen values, so every one of these
                                    // fields must be set before Connect.
                                    s6.selectPattern(context,search_form,search_title,search_id,id,txtDescription,position,page,polygonV,mapV,mapViewV,priceMap,sans1);
                                    break;
                                case 115:
                                    // ticket is reached through modes 115, 116, 156 and 157. Mode
                                    // 115 needs search_title, type_value and id.
                                    ticket t1 = new ticket();
                                    t1.Connect(search_title,type_value,id,context);
                                    break;
                                case 116:
                                    ticket t2 = new ticket();
                                    t2.getCategory(context,position);
                                    break;
                                case 117:
                                    // TicketBuy is reached through modes 117, 119, 120 and 158,
                                    // and TicketEventView through modes 118 and 159.
                                    TicketBuy t3 = new TicketBuy();
                                    t3.checkDateMethod(type,type_value);
                                    break;
                                case 118:
                                    TicketEventView t5 = new TicketEventView();
                                    t5.getNode(id);
                                    break;
                                case 119:
                                    TicketBuy t6 = new TicketBuy();
                                    t6.checkDiscount(context,id,position);
                                    break;
                                case 120:
                                    TicketBuy t7 = new TicketBuy();
                                    t7.send_wallet();
                                    break;
                                case 121:
                                    // Modes 121 to 123 target TicketView. Mode 121 reads id,
                                    // message and search_title.
                                    TicketView t8 = new TicketView();
                                    t8.addComments(id,message,search_title);
                                    break;
                                case 122:
                                    TicketView t4 = new TicketView();
                                    t4.commentList(position);
                                    break;
                                case 123:
                                    // The cases of a switch share one scope, so t4 declared in
                                    // case 122 is only reassigned here. Moving or removing that
                                    // declaration would stop this case from compiling; h, m4, ss,
                                    // r12, qr, lo, l11, g, f3 and s12 rely on the same rule.
                                    t4 = new TicketView();
                                    t4.getNode(id);
                                    break;
                                case 124:
                                    // Modes 124 to 127 and 162 reach the user list, user result,
                                    // wallet list and widgets screens. Mode 126 reads
                                    // search_creation_date, priceField and search_title.
                                    userlist u3 = new userlist();
                                    u3.getUserList();
                                    break;
                                case 125:
                                    userresult u4 = new userresult();
                                    u4.userlist();
                                    break;
                                case 126:
                                    walletList w = new walletList();
                                    w.Connect(context,search_creation_date,priceField,search_title);
                                    break;
                                case 127:
                                    widgets w1 = new widgets();
                                    w1.getCategory(id);
                                    break;
                                case 128:
                                    // Modes 128 and 129 rebuild LazyAdapterComments with
                                    // form_element_id and fromWallet. Mode 128 likes with type and
                                    // type_value, and mode 129 replies with message.
                                    LazyAdapterComments l7 = new LazyAdapterComments(context,commentLists,form_element_id,fromWallet);
                                    l7.setLike(id,position,type,type_value,holderViewC);
                                    break;
                                case 129:
                                    LazyAdapterComments l8 = new LazyAdapterComments(context,commentLists,form_element_id,fromWallet);
                                    l8.setReply(id,message,holderViewC);
                                    break;
                                case 130:
                                    LazyAdapterSans s7;
                                    // A null or empty coordinate becomes "0.0" before parsing; for
                                    // example, lat null and lng "51.4" give 0.0 and 51.4. The
                                    // replacement is written back to the static fields, so later
                                    // modes such as 155 also see "0.0". Any other non-numeric text
                                    // makes parseDouble throw NumberFormatException, which the
                                    // JSONException handler below does not catch.
                                    if (lat == null || lat.equals(""))
                                        lat = "0.0";
                                    if (lng == null || lng.equals(""))
                                        lng = "0.0";
                                    s7 = new LazyAdapterSans(context,sans,form_element_id,Double.parseDouble(lat),Double.parseDouble(lng),search_title,message);
                                    s7.getSans(id,holderSans,position);
                                    break;
                                case 131:
                                    // Modes 131 to 134 reach JsAction, MyService, show_archive and
                                    // show_condition. Mode 134 passes type_value both to the
                                    // constructor and to getNode.
                                    JsAction jsAction = new JsAction(context,obj,fb);
                                    jsAction.submit(context,obj);
                                    break;
                                case 132:
                                    MyService m3 = new MyService();
                                    m3.connect(context,web,message);
                                    break;
                                case 133:
                                    show_archive s8 = new show_archive();
                                    s8.getMyArchive();
                                    break;
                                case 134:
                                    show_condition s9 = new show_condition(context,type_value);
                                    s9.getNode(id,context,web,type_value);
                                    break;
                                case 135:
                                    Change c10 = new Change();
                                    c10.setChangeAll(showConnection,context,type);
                                    break;
                                case 136:
                                    Change c11 = new Change();
                                    c11.getProfile(context);
                                    break;
                                case 137:
                                    Detail d1 = new Detail();
                                    d1.commentList(position);
                                    break;
                                case 138:
                                    // Modes 139 and 141 reuse this h variable with a fresh newHome
                                    // each time.
                                    newHome h = new newHome();
                                    h.setCartableCountCount();
                                    break;
                                case 139:
                                    h = new newHome();
                                    h.setExit(showExit);
                                    break;
                                case 140:
                                    newHome.getMost(message);
                                    break;
                                case 141:
                                    h = new newHome();
                                    h.getService();
                                    break;
                                case 142:
                                    // Mode 176 further down calls getApartment on OsmActivityMap
                                    // with the same first five arguments as this call, plus
                                    // position.
                                    NewOsmActivity osm = new NewOsmActivity();
                                    osm.getApartment(message,search_title,null,null,null);
                                    break;
                                case 143:
                                    // Modes 143 to 146 call static OsmActivityMap methods, while
                                    // modes 147 to 149 make an instance held in m4.
                                    OsmActivityMap.getCategoryNodes(id,adding_layout);
                                    break;
                                case 144:
                                    OsmActivityMap.getDetails(context,id);
                                    break;
                                case 145:
                                    OsmActivityMap.getMapsCat(context,id,position);
                                    break;
                                case 146:
                                    OsmActivityMap.getMapsCatSub(context,id);
                                    break;
                                case 147:
                                    OsmActivityMap m4 = new OsmActivityMap();
                                    m4.getCategory(context);
                                    break;
                                case 148:
                                    m4 = new OsmActivityMap();
                                    m4.setCartableCount();
                                    break;
                                case 149:
                                    m4 = new OsmActivityMap();
                                    m4.getPlaces(search_title);
                                    break;
                                case 150:
                                    // Mode 150 makes the same call as mode 190, and modes 151 and
                                    // 152 repeat modes 67 and 68.
                                    qrGenerator q3 = new qrGenerator();
                                    q3.Connect(showConnection,context);
                                    break;
                                case 151:
                                    questions q4 = new questions();
                                    q4.getCategory(idSet,context);
                                    break;
                                case 152:
                                    questions q5 = new questions();
                                    q5.getNode(idSet,context);
                                    break;
                                case 153:
                                    // Mode 153 edits the inquiry with no arguments, and mode 154
                                    // passes nosaziCode to the scanner login.
                                    registerInquiry r10 = new registerInquiry();
                                    r10.edit();
                                    break;
                                case 154:
                                    SimpleScannerActivityLogin s10 = new SimpleScannerActivityLogin();
                                    s10.Connect(nosaziCode);
                                    break;
                                case 155:
                                    svgActivity s11 = new svgActivity();
                                    s11.getAllSelectedMAp(context,id,lat,lng,position);
                                    break;
                                case 156:
                                    ticket t9 = new ticket();
                                    t9.getTabs();
                                    break;
                                case 157:
                                    ticket t10 = new ticket();
                                    t10.getLimit(context);
                                    break;
                                case 158:
                                    TicketBuy t11 = new TicketBuy();
                                    t11.checkNumber(position);
                                    break;
                                case 159:
                                    TicketEventView t12 = new TicketEventView();
                                    t12.getNodeInfo(id);
                                    break;
                                case 160:
                                    TicketPersonnelView t13 = new TicketPersonnelView();
                                    t13.getNode(id);
                                    break;
                                case 161:
                                    TicketPersonnelView t14 = new TicketPersonnelView();
                                    t14.getNodeInfo(id);
                                    break;
                                case 162:
                                    widgets w2 = new widgets();
                                    w2.widgetList(id);
                                    break;
                                case 163:
                                    LazyAdapterModelLast l9 = new LazyAdapterModelLast(context,picList,type,isMore,null,param2,param3,param4,param5,param6,isHome,pos);
                                    l9.setClickCount(id,position);
                                    break;
                                case 164:
                                    Custom_CheckBox c12 = new Custom_CheckBox(context,obj,fb);
                                    c12.GetOption(context,obj);
                                    break;
                                case 165:
                                    Custom_Column c13 = new Custom_Column(context,obj,fb);
                                    c13.GetInquiry(context,obj,message);
                                    break;
                                case 166:
                                    Custom_EditText c14 = new Custom_EditText(context,obj,fb);
                                    c14.GetInquiry(context,obj,message);
                                    break;
                                case 167:
                                    Custom_Location_Reno c15 = new Custom_Location_Reno(context,obj,fb);
                                    c15.GetInquiry(context,obj,message);
                                    break;
                                case 168:
                                    Custom_Priorities c16 = new Custom_Priorities(context,obj,fb);
                                    c16.GetOption(context,obj);
                                    break;
                                case 169:
                                    Custom_Radiogroup c17 = new Custom_Radiogroup(context,obj,fb);
                                    c17.GetOption(context,obj);
                                    break;
                                case 170:
                                    Custom_Radiogroup_icon c18 = new Custom_Radiogroup_icon(context,obj,fb);
                                    c18.GetOption(context,obj);
                                    break;
                                case 171:
                                    Custom_Radiogroup_image c19 = new Custom_Radiogroup_image(context,obj,fb);
                                    c19.GetOption(context,obj);
                                    break;
                                case 172:
                                    Custom_Radiogroup_text c20 = new Custom_Radiogroup_text(context,obj,fb);
                                    c20.GetOption(context,obj);
                                    break;
                                case 173:
                                    // Mode 173 sends a payment through show_kartable_detail, with
                                    // d as the only argument.
                                    show_kartable_detail k14 = new show_kartable_detail();
                                    k14.send_pay(d);
                                    break;
                                case 174:
                                    // Mode 174 reads only imgUri, unlike modes 51 and 52, which
                                    // also need object.
                                    UploadFile.UploadProfilePic(context,imgUri);
                                    break;
                                case 175:
                                    UploadFile.UploadVoice(context,form_id,file,adding_layout,obj,fb,linVoice,customVoice);
                                    break;
                                case 176:
                                    OsmActivityMap o5 = new OsmActivityMap();
                                    o5.getApartment(message,search_title,null,null,null,position);
                                    break;
                                case 177:
                                    // Static call that reads id, nosaziCode, position and
                                    // jsonElements.
                                    OsmActivityMap.widgetList(context,id,nosaziCode,position,jsonElements);
                                    break;
                                case 178:
                                    OsmActivityMap.getProperty();
                                    break;
                                case 179:
                                    OsmActivityMap.getBusiness();
                                    break;
                                case 180:
                                    ReportActivity r11 = new ReportActivity();
                                    r11.getStatus();
                                    break;
                                case 181:
                                    // Mode 181 only constructs a LazyAdapterModelSearchLast and
                                    // calls no method on it, passing isMore for both boolean
                                    // arguments; whatever this mode does comes from the
                                    // constructor alone.
                                    new LazyAdapterModelSearchLast(context,picList,type,isMore,isMore);
                                    break;
                                case 182:
                                    Custom_Listtable c21 = new Custom_Listtable(context);
                                    // Mode 182 removes the option of obj that is identified by id.
                                    c21.deleteOption(context,obj,id);
                                    break;
                                case 183:
                                    setProfile ss = new setProfile();
                                    ss.Connect1();
                                    break;
                                case 184:
                                    ss = new setProfile();
                                    ss.getProfile();
                                    break;
                                case 185:
                                    // Modes 185 to 189 and 193 to 212 repeat steps of the
                                    // Register, LoginOnce, Login, GOV_Login, ForgetPassword and
                                    // Splash screens on fresh instances. Among them only 202, 203
                                    // and 204 read fields here: showConnection and search_mobile.
                                    Register r12 = new Register();
                                    r12.Load(context);
                                    break;
                                case 186:
                                    r12 = new Register();
                                    r12.Connect();
                                    break;
                                case 187:
                                    r12 = new Register();
                                    r12.ConnectVerify();
                                    break;
                                case 189:
                                    r12 = new Register();
                                    r12.ReConnect();
                                    break;
                                case 190:
                                    // Modes 190 to 192 target qrGenerator. Modes 190 and 191 read
                                    // showConnection, and mode 192 needs only the context.
                                    qrGenerator qr = new qrGenerator();
                                    qr.Connect(showConnection,context);
                                    break;
                                case 191:
                                    qr = new qrGenerator();
                                    qr.CheckConnecting(showConnection,context);
                                    break;
                                case 192:
                                    qr = new qrGenerator();
                                    qr.getProfile(context);
                                    break;
                                case 193:
                                    LoginOnce lo = new LoginOnce();
                                    lo.Load(context);
                                    break;
                                case 194:
                                    lo = new LoginOnce();
                                    lo.Connect();
                                    break;
                                case 195:
                                    lo = new LoginOnce();
                                    lo.ConnectVerify();
                                    break;
                                case 196:
                                    lo = new LoginOnce();
                                    lo.ReConnect();
                                    break;
                                case 197:
                                    lo = new LoginOnce();
                                    lo.getProfile();
                                    break;
                                case 198:
                                    Login l11 = new Login();
                                    l11.ConnectVerify();
                                    break;
                                case 199:
                                    l11 = new Login();
                                    l11.Load(context);
                                    break;
                                case 200:
                                    l11 = new Login();
                                    l11.Connect();
                                    break;
                                case 201:
                                    l11 = new Login();
                                    l11.getProfile();
                                    break;
                                case 202:
                                    l11 = new Login();
                                    l11.ConnectGov(showConnection,context);
                                    break;
                                case 203:
                                    l11 = new Login();
                                    l11.ReConnect(search_mobile);
                                    break;
                                case 204:
                                    GOV_Login g = new GOV_Login();
                                    g.CheckConnecting(showConnection,context);
                                    break;
                                case 205:
                                    g = new GOV_Login();
                                    g.getProfile(context);
                                    break;
                                case 206:
                                    ForgetPassword f3 = new ForgetPassword();
                                    f3.forgetPass();
                                    break;
                                case 207:
                                    f3 = new ForgetPassword();
                                    f3.ConnectVerify();
                                    break;
                                case 208:
                                    f3 = new ForgetPassword();
                                    f3.ReConnect();
                                    break;
                                case 209:
                                    Splash s12 = new Splash();
                                    s12.login();
                                    break;
                                case 210:
                                    s12 = new Splash();
                                    s12.getProfile();
                                    break;
                                case 211:
                                    s12 = new Splash();
                                    s12.ConnectVerify();
                                    break;
                                case 212:
                                    s12 = new Splash();
                                    s12.Load(context);
                                    break;
                                case 213:
                                    // Mode 213 mirrors 163 for the favourites adapter, recording a
                                    // click on id at position.
                                    LazyAdapterModelFav la = new LazyAdapterModelFav(context,picList,type,isMore);
                                    la.setClickCount(id,position);
                                    break;
                            }
                            // Leaves the status switch once the chosen mode has run; nothing else
                            // happens for this reply.
                            break;
                    }
                } catch (JSONException e) {
                    // Reached when status or cas_id is missing or has the wrong type, or when a
                    // JSONException escapes the repeated call. CLEAR_TOP brings an existing Login
                    // to the top and finishes the activities above it in that task.
                    Intent intent = new Intent(context, Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Starting an activity from a context that is not an Activity, such as the
                    // application context, requires FLAG_ACTIVITY_NEW_TASK, so the flag is added
                    // only in that case.
                    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }, error -> {

                // Any request failure reported by Volley, such as a timeout, no response or an
                // error status, takes the same path to Login. The mode is not repeated and the
                // stored token stays as it was.
                Intent intent = new Intent(context, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest1, "156");
        } else {

            // When hasConnection reports no connection, no request is sent and the user goes
            // straight to Login with the same flags as the failure paths.
            Intent intent = new Intent(context, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
