/*
 * Renews the app's server session from stored credentials, then re-runs one pending operation
 * chosen by an integer code. Connect reads the stored isOnce flag to pick a login request.
 * Connect1 posts username and password to v1/login; ConnectVerify posts them as code and mobile to
 * v1/login/vreify and may also run a version check. On status 8, either one stores the returned
 * cas_id and calls getProfile, which fetches the profile, caches its fields in SharedPref and
 * dispatches on the code. The dispatched call takes its arguments from the public static fields,
 * so callers must fill the fields their code reads before calling Connect; offline, failed or
 * malformed replies open the Login screen.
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.activity.Change;
import com.quatalix.activity.Detail;
import com.quatalix.activity.Expert;
import com.quatalix.activity.Login;
import com.quatalix.activity.MyWidget;
import com.quatalix.activity.Mycontent;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.activity.OsmActivity;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.activity.PayPlatte;
import com.quatalix.activity.RenovationActivity;
import com.quatalix.activity.ReportActivity;
import com.quatalix.activity.SimpleScannerActivityLogin;
import com.quatalix.activity.TicketBuy;
import com.quatalix.activity.TicketEventView;
import com.quatalix.activity.TicketPersonnelView;
import com.quatalix.activity.TicketView;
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
import com.quatalix.activity.ticket;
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

//set login number of function from service or class
public class setLogin {
    /**
     * Arguments for the dispatch in getProfile. type and id go to many codes: id, for example, to
     * 6, 10, 19 and 44. The search_ fields, param1 and form_id travel together to the kartable and
     * report calls of codes 14 and 109 to 111. paymentBreakDateField is read only by code 28,
     * type_value by codes such as 80, 81, 102 and 134, and platte by 20 and 22.
     */
    public static String type, id, search_form, search_tracking, search_id, search_title, search_mobile,search_nationalCode, search_creation_date,paymentBreakDateField,
            search_personnel_chart, search_personnel_group,
            search_personnel_user, search_time_answer_con, param1,preName,postfix,
            platte, view, icons, type_value;
    /**
     * page goes to codes 14, 22, 27, 31, 33, 34, 50, 51, 109 to 111 and 114. idSet goes to 50, 67,
     * 68, 80, 151 and 152. pos goes only to the LazyAdapterModelLast constructor in codes 81 and
     * 163.
     */
    public static int page,idSet,pos;
    /**
     * Passed to codes 1, 7, 65, 66, 86, 92, 135 and 150. There is only one copy, so each call sees
     * whatever value is stored when the profile reply arrives.
     */
    public static show_connection showConnection;
    public static RadioGroup group;
    /**
     * WebView handed to codes 132 and 134.
     */
    public static WebView web;
    /**
     * Read by codes 4, 66, 79, 95, 173 and 97. Code 97 passes it twice: once to the
     * Custom_Button_Cartable constructor and again to addKartable.
     */
    public static Dialog d;
    /**
     * Used only by code 47, together with platte1, switchCompat and fromWallet.
     */
    public static LazyAdapterPlatte adapterPlatte;
    /**
     * Bitmap that codes 51 and 52 pass to the UploadFile methods, next to imgUri; code 174 passes
     * imgUri alone.
     */
    public static Bitmap object;
    public static Uri imgUri;
    /**
     * Used only by code 175, with file, adding_layout, obj, fb and customVoice.
     */
    public static LinearLayout linVoice;
    /**
     * Layout handed to codes 7, 46, 75, 88, 89, 97, 143 and 175.
     */
    public static LinearLayout adding_layout;
    /**
     * Text argument for many codes, among them 2, 5, 26, 27, 64, 99, 121, 129, 132 and 140.
     * ConnectVerify declares a local of the same name, so a login never changes this field.
     */
    public static String message;
    /**
     * Used only by code 52.
     */
    public static Custom_Signture custom_signture;
    /**
     * attach, adapterAttach, preName and postfix are read only by code 51.
     */
    public static ATTACH attach;
    /**
     * attachList, isListFile and stagg go to the LazyAdapterFile constructor in code 31.
     */
    public static List<ATTACH> attachList;
    /**
     * Passed to codes 43, 45 and 177.
     */
    public static JSONArray jsonElements;
    public static LazyAdapterFile adapterAttach;
    /**
     * spinner and txtSearchUsers go to codes 54 and 97.
     */
    public static Spinner spinner;
    public static EditText txtSearchUsers;
    /**
     * Passed by the adapter codes 81, 94, 96, 163, 181 and 213.
     */
    public static List<MODEL> picList;
    /**
     * Passed to codes 97 and 114.
     */
    public static TextView txtDescription;
    /**
     * Used only by code 7.
     */
    public static ProgressDialog progressDialog;
    /**
     * position is the row or index argument for many codes, such as 48, 87, 103, 119, 130 and 158.
     * isListFile goes to 31 and isHome to 81 and 163.
     */
    public static int isListFile, isHome, position;
    public static GridLayoutManager stagg;
    /**
     * Request parameters forwarded by codes 32, 37, 38, 46 and 97.
     */
    public static Map<String, String> param;
    /**
     * Form element for the widget codes 35 to 41, 164 to 172 and 182, and for codes 31, 131 and
     * 175.
     */
    public static TASK obj;
    /**
     * mapV, mapViewV and polygonV are read only by code 114.
     */
    public static MapView mapV, mapViewV;
    public static Polygon polygonV;
    /**
     * Used only by code 82.
     */
    public static String node_id;
    public static Dialog dialog;
    /**
     * param2 to param6 fill the LazyAdapterModelLast constructor in codes 81 and 163.
     */
    public static String param2, param3, param4, param5, param6;
    /**
     * Passed by codes 81, 94, 96, 163, 181 and 213.
     */
    public static boolean isMore;
    /**
     * Passed by codes 28, 91, 154 and 177.
     */
    public static String nosaziCode;
    /**
     * Used only by code 34.
     */
    public static List<PLATTE> ITEMS;
    /**
     * Used only by code 47.
     */
    public static PLATTE platte1;
    /**
     * drawable and drivername are read only by code 3, together with price1, type and v.
     */
    public static Drawable drawable;
    public static String drivername;
    /**
     * form_id goes to codes 14, 31, 42, 51, 52, 109 to 111 and 175. form_element_id goes to 51 and
     * 128 to 130.
     */
    public static String form_id, form_element_id;
    /**
     * sans is read by code 130 and sans1 by code 114.
     */
    public static List<SANS> sans;
    public static SANS sans1;
    /**
     * Button item for code 97.
     */
    public static ButtonItem obj1;
    /**
     * Used only by code 114.
     */
    public static String priceMap;
    /**
     * Used only by code 48.
     */
    public static K_ITEMS item;
    public static TASK task;
    /**
     * Flag passed by codes 34, 36, 96, 101, 128, 129 and 47. Code 47 passes it to both the
     * constructor and Connect.
     */
    public static boolean fromWallet;
    /**
     * views and appWidgetManager are read only by code 87.
     */
    public static RemoteViews views;
    public static AppWidgetManager appWidgetManager;
    public static JsAction js;
    /**
     * Passed by codes 81, 94 and 96.
     */
    public static HolderView holderView;
    /**
     * Passed by codes 128 and 129.
     */
    public static HolderViewComments holderViewC;
    /**
     * Used only by code 33.
     */
    public static List<NOTIFICATION> messages;
    /**
     * Passed by codes 3, 48 and 50.
     */
    public static View v;
    /**
     * objList, view, style and icons are read only by code 32.
     */
    public static List<List<TASK>> objList;
    public static String subject, billID;
    /**
     * Used only by code 130.
     */
    public static HolderViewSans holderSans;
    /**
     * Form builder handed to codes 31, 40, 41, 97, 131, 164 to 172 and 175.
     */
    public static FormBuilder fb;
    /**
     * Used only by code 175.
     */
    public static File file;
    public static SwitchCompat switchCompat;
    /**
     * priceField goes to codes 28 and 126. price1 goes to codes 3, 20, 28 and 34.
     */
    public static String priceField, price1;
    /**
     * payCost and payCostText are shared UI fields; the dispatch in this class does not read them.
     */
    public static TextView payCost, payCostText;
    /**
     * Coordinate strings. Code 130 replaces null or empty values with "0.0" and writes that back
     * before parsing. Code 155 passes them as stored.
     */
    public static String lat, lng;
    public static CSS style;
    /**
     * accountList and account are read only by code 79.
     */
    public static List<ACCOUNT> accountList;
    public static ACCOUNT account;
    public static String status;
    /**
     * Passed by codes 128 and 129.
     */
    public static List<COMMENT_LIST> commentLists;
    public static List<VIEW_PARAM> viewParamList;
    /**
     * Used only by code 175.
     */
    public static Custom_Voice customVoice;
    /**
     * Used only by code 139.
     */
    public static show_exit showExit;
    public static RelativeLayout relative;

    /**
     * Entry point. The stored isOnce value picks the login path. "f" leads to Connect1; any other
     * stored value leads to ConnectVerify. A successful Connect1 stores "f" and a successful
     * ConnectVerify stores "t", so once one path succeeds, later calls keep using it. The type
     * code reaches getProfile unchanged, and the RequiresApi annotation limits callers to API 23
     * and up.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void Connect(Context context, int type) {
        String once = SharedPref.getDefaults("isOnce", context);
        if (once.equals("f")) {
            Connect1(context, type);
        } else {
            ConnectVerify(context, type);
        }
    }

    /**
     * Password login. It posts the stored username and password with device and app details. On
     * status 8 it stores cas_id and hands type_ on to getProfile. Every failure branch opens Login
     * instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void Connect1(Context context, int type_) {
        // Without a network it sends nothing and goes straight to the Login screen in the else
        // branch.
        if (hasConnection.isConnected(context)) {
            // The current time in milliseconds makes each URL unique, which keeps an HTTP cache
            // from answering with an earlier reply.
            String url = GlobalVariables._Servername + "v1/login?t=" + System.currentTimeMillis();
            // Credentials are read from SharedPref when the call is made, so whatever was saved
            // last is what gets sent.
            String password = SharedPref.getDefaults("pass", context);
            String username = SharedPref.getDefaults("username", context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            params.put("hardware", Devices.getDeviceName());
            params.put("password", password);
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            params.put("register_id", SharedPref.getDefaults("register_id", context));
            // The parameter map becomes the JSON request body, one string field per entry.
            JSONObject jsonbody = new JSONObject(params);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonbody,
                    response -> {
                        try {
                            // A missing or non-integer status throws JSONException, which lands in
                            // the catch below.
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // Only status 8 continues. Any other status ends here with no retry
                            // and no Login screen, so the pending operation is dropped.
                            if (status == 8) {
                                // isOnce is stored before cas_id is read. If cas_id is missing,
                                // the flag stays "f" while the catch opens Login.
                                SharedPref.setDefaults("isOnce", "f", context);
                                SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);
                                // Moves on to the profile step, which depends on the cas_id just
                                // stored.
                                getProfile(context, type_);
                            }
                        } catch (JSONException e) {
                            // Any missing or mistyped field in the reply leads here, and the user
                            // is sent to log in by hand.
                            Log.e("JSONException", e.toString());

                            Intent intent = new Intent(context, Login.class);
                            // CLEAR_TOP closes any activities above an existing Login in the task,
                            // so the user lands on that Login.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Android refuses to start an activity from a non-Activity context
                            // unless FLAG_ACTIVITY_NEW_TASK is set. Service or application
                            // contexts therefore get the flag here.
                            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    },
                    error -> {
                        // Volley calls this for network failures and non-2xx HTTP replies. Both
                        // lead to the Login screen.
                        Log.e("VolleyError", error.toString());
                        Intent intent = new Intent(context, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }) {
                // The token is read from SharedPref when Volley builds the headers, not when the
                // request object is created. All three requests in this class send it the same
                // way.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued on the app-wide Volley queue under the tag "154"; ConnectVerify uses "155"
            // and getProfile "156".
            MyApplication.getInstance(context).addToRequestQueue(request, "154");
        } else {
            Intent intent = new Intent(context, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * One-time-code login. The stored password goes out as code and the stored username as mobile.
     * On status 8 it can run a version check before the profile step.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void ConnectVerify(Context context, int type_) {
        if (hasConnection.isConnected(context)) {
            String password = SharedPref.getDefaults("pass", context);
            String username = SharedPref.getDefaults("username", context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", password);
            params.put("mobile", username);
            params.put("hardware", Devices.getDeviceName());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            // The ip field is always sent, with an empty value.
            params.put("ip", "");
            params.put("register_id", SharedPref.getDefaults("register_id", context));
            JSONObject jsonbody = new JSONObject(params);
            // The timestamp query makes each URL unique, as in Connect1.
            String url = GlobalVariables._Servername + "v1/login/vreify?t=" + System.currentTimeMillis();

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonbody,
                    response -> {
                        try {
                            // A missing status throws here, before anything is stored, and the
                            // catch opens Login.
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // Reading message is wrapped in its own try, so a reply without it
                            // still goes on to the status check.
                            try {
                                String message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (status == 8) {
                                // Storing "t" keeps later Connect calls on this verify path.
                                SharedPref.setDefaults("isOnce", "t", context);
                                SharedPref.setDefaults("username", SharedPref.getDefaults("username", context), context);
                                SharedPref.setDefaults("cas_id", response.getString("cas_id"), context);
                                // getString throws if either key is missing, which ends in the
                                // Login screen. A JSON null comes back as the text "null", which
                                // is why the next test checks for that string.
                                String current = response.getString("current");
                                String obsolete = response.getString("obsolete");
                                // When either version value is empty or null, the version check is
                                // skipped and the profile step runs directly.
                                if (current.equals("") || obsolete.equals("") || current.equals("null") || obsolete.equals("null")) {
                                    getProfile(context, type_);
                                } else {
                                    Version version = new Version();
                                    // getInt also accepts numeric strings. For example, current
                                    // "12" and obsolete "10" reach CheckVersion as 12 and 10,
                                    // while a non-numeric value throws and opens Login.
                                    version.CheckVersion(context, response.getInt("current"), response.getInt("obsolete"), response.getString("updateUrl"));
                                    // Only the status "USELESS" stops the flow. In that case
                                    // neither the profile fetch nor the pending operation runs;
                                    // any other status continues to getProfile.
                                    if (!version.STATUS.equals("USELESS")) {
                                        getProfile(context, type_);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("JSONException", e.toString());
                            Intent intent = new Intent(context, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    },
                    error -> {
                        // Request failures go to the Login screen, as in Connect1.
                        Log.e("JSONException", error.toString());
                        Intent intent = new Intent(context, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(request, "155");
        } else {
            // Offline calls open Login without sending anything.
            Intent intent = new Intent(context, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Posts the cas_id stored by the login step, so it must run only after Connect1 or
     * ConnectVerify has saved one. On status 8 it caches the profile and then runs the operation
     * selected by type_.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getProfile(Context context, int type_) {
        if (hasConnection.isConnected(context)) {
            // The profile path comes from GlobalVariables, and the timestamp keeps each URL
            // unique.
            String url = GlobalVariables._Servername + GlobalVariables._profile_view + "?t=" + System.currentTimeMillis();
            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            JSONObject jsonbody = new JSONObject(params);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonbody,
                    response -> {
                        try {
                            // Status 8 is the only value that caches the profile and re-runs the
                            // pending call. Other values do nothing.
                            int status = response.getInt("status");
                            if (status == 8) {
                                // Writes happen one key at a time. If a key is missing, getString
                                // throws, the keys written before it stay stored, and the
                                // remaining writes and the dispatch are skipped while Login opens.
                                SharedPref.setDefaults("name", response.getString("name"), context);
                                SharedPref.setDefaults("family", response.getString("family"), context);
                                SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                                SharedPref.setDefaults("mobile", response.getString("mobile"), context);
                                // The birthdate is stored under two keys, "date_of_brith" here and
                                // "birthdate" further down.
                                SharedPref.setDefaults("date_of_brith", response.getString("birthdate"), context);
                                // The pic_personal value is saved under the key "save_pic".
                                SharedPref.setDefaults("save_pic", response.getString("pic_personal"), context);
                                SharedPref.setDefaults("email", response.getString("email"), context);
                                SharedPref.setDefaults("sharing_code", response.getString("sharing_code"), context);
                                SharedPref.setDefaults("gender_name", response.getString("gender_name"), context);
                                SharedPref.setDefaults("gender", response.getString("gender"), context);
                                SharedPref.setDefaults("price", response.getString("price"), context);
                                SharedPref.setDefaults("groups_title", response.getString("groups_title"), context);
                                SharedPref.setDefaults("groups_all", response.getString("groups_all"), context);
                                SharedPref.setDefaults("charts_all", response.getString("charts_all"), context);
                                SharedPref.setDefaults("charts_id", response.getString("charts_id"), context);
                                SharedPref.setDefaults("users_id", response.getString("users_id"), context);
                                SharedPref.setDefaults("groups_id", response.getString("groups_id"), context);
                                SharedPref.setDefaults("address", response.getString("address"), context);
                                SharedPref.setDefaults("name", response.getString("name"), context);
                                SharedPref.setDefaults("family", response.getString("family"), context);
                                // supervisor and geographic_coordinates come from a nested
                                // facilities object. If it is missing, a JSONException leads to
                                // the Login screen.
                                JSONObject facilities = response.getJSONObject("facilities");
                                SharedPref.setDefaults("supervisor", facilities.getString("supervisor"), context);
                                SharedPref.setDefaults("geographic_coordinates", facilities.getString("geographic_coordinates"), context);
                                SharedPref.setDefaults("national_code", response.getString("national_code"), context);
                                SharedPref.setDefaults("birthdate", response.getString("birthdate"), context);
                                // alias is the last value cached before the pending call is
                                // chosen.
                                SharedPref.setDefaults("alias", response.getString("alias"), context);

                                // re-run the call that needed a fresh login, chosen by its number
                                switch (type_) {
                                    // Codes run from 1 to 182, skipping 13, plus 213. Any other
                                    // value ends after caching with nothing re-run. Most cases
                                    // build a new object and call it. Codes 50, 51, 52, 140, 143
                                    // to 146, 174, 175 and 177 to 179 call static methods instead.
                                    case 1:
                                        new Change().Connect(showConnection, context);
                                        break;
                                    // Codes 2 and 5 forward the shared message text, to sendQr and
                                    // searchWidget respectively.
                                    case 2:
                                        new PayTaxiCashFragment().sendQr(message);
                                        break;
                                    // Reads five fields at once, so the caller must set
                                    // drivername, drawable, price1, type and v before Connect.
                                    case 3:
                                        new PayTaxiCashFragment().doPayment(drivername, drawable, price1, type, v);
                                        break;
                                    case 4:
                                        new show_kartable_detail().setTo(d, context);
                                        break;
                                    case 5:
                                        new SearchFragment().searchWidget(message);
                                        break;
                                    // Codes 6 to 11 need only id and, for some, context; code 7
                                    // also reads showConnection, adding_layout and progressDialog.
                                    case 6:
                                        new Detail().getNode(id);
                                        break;
                                    case 7:
                                        new formTab().getParam(context, id, showConnection, adding_layout, progressDialog);
                                        break;
                                    case 8:
                                        new formTab().getform(context, id);
                                        break;
                                    case 9:
                                        new formTab().getTab(context, id);
                                        break;
                                    case 10:
                                        new formView().Connect(context, id);
                                        break;
                                    case 11:
                                        new newHome().getCategory(id);
                                        break;
                                    case 12:
                                        new newHome().setWalletCash();
                                        break;
                                    // Passes eleven values in a fixed order: search_form,
                                    // search_tracking, search_title, search_id,
                                    // search_creation_date, page, param1, form_id, context,
                                    // search_mobile, search_nationalCode.
                                    case 14:
                                        new newKartableActivity().connect(search_form, search_tracking, search_title, search_id,
                                                search_creation_date, page, param1, form_id, context, search_mobile, search_nationalCode);
                                        break;
                                    case 15:
                                        new newKartableActivity().getServices();
                                        break;
                                    case 16:
                                        new notif().notifications();
                                        break;
                                    case 17:
                                        new notif().updateNotifications();
                                        break;
                                    case 18:
                                        new notificationActivity().connectmenu(context);
                                        break;
                                    case 19:
                                        new notificationActivity().connectView(context, id);
                                        break;
                                    case 20:
                                        new PayPlatte().setPaymentMethod(context, type, price1, platte);
                                        break;
                                    case 21:
                                        new platte_charge().Connect(context);
                                        break;
                                    case 22:
                                        new platte_charge().getMojudi(context, platte, page);
                                        break;
                                    case 23:
                                        new platte_charge_services().Connect(context);
                                        break;
                                    case 24:
                                        new profile_info().getInfo();
                                        break;
                                    case 25:
                                        new profile_info().edit();
                                        break;
                                    case 26:
                                        new qomcart().Connect(context, message);
                                        break;
                                    case 27:
                                        new qomcart().getMojudi(context, message, page);
                                        break;
                                    case 28:
                                        new RenovationActivity().setPaymentMethod(type, price1, priceField, id, billID, nosaziCode, paymentBreakDateField);
                                        break;
                                    case 29:
                                        new RenovationActivity().calculateFitches();
                                        break;
                                    case 30:
                                        new servicelist().Connect();
                                        break;
                                    // page is the argument given to delete_file. The adapter
                                    // constructor gets attachList, isListFile, stagg, form_id, obj
                                    // and fb.
                                    case 31:
                                        new LazyAdapterFile(context, attachList, isListFile, stagg, form_id, obj, fb).delete_file(page);
                                        break;
                                    // id appears twice in the constructor and again as Connect's
                                    // first argument, next to param.
                                    case 32:
                                        new LazyAdapterListBuilder(context, objList, view, id, style, icons, search_title, id).Connect(id, param);
                                        break;
                                    case 33:
                                        new LazyAdapterNotification(context, messages).delete(id, page);
                                        break;
                                    case 34:
                                        new LazyAdapterQomCart(context, ITEMS, fromWallet, price1).Delete(page);
                                        break;
                                    case 35:
                                        new Custom_AutoCompleteTextView(context).GetOption(context, obj, message);
                                        break;
                                    case 36:
                                        new Custom_Button(context).submit(context, fromWallet, obj);
                                        break;
                                    case 37:
                                        new Custom_Button(context).fetch(context, obj, param);
                                        break;
                                    case 38:
                                        new Custom_ButtonFetch(context).fetch(context, obj, param);
                                        break;
                                    // Codes 35 to 41 rebuild a form widget around obj and fetch or
                                    // submit for it. Codes 36 and 37 use Custom_Button, and 40 and
                                    // 41 also take fb.
                                    case 39:
                                        new Custom_Listtable(context).GetOption(context, obj);
                                        break;
                                    case 40:
                                        new Custom_Spinner(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 41:
                                        new Custom_SpinnerPopUp(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 42:
                                        new KartableBuilder(context, type, form_id).connect(context, type, form_id);
                                        break;
                                    case 43:
                                        new SearchBuilder(context).getOption(context, jsonElements);
                                        break;
                                    case 44:
                                        new SearchBuilder(context).getSearch(context, id);
                                        break;
                                    case 45:
                                        new SearchBuilder(context).getParam(context, id, jsonElements);
                                        break;
                                    case 46:
                                        new ViewBuilder().Connect(id, param, adding_layout);
                                        break;
                                    case 47:
                                        new show_auto_pay_platte(context, fromWallet, platte1, switchCompat, adapterPlatte).Connect(fromWallet);
                                        break;
                                    case 48:
                                        new show_kartable_detail().getKartableDetails(context, id, item, v, false, position);
                                        break;
                                    case 49:
                                        new show_kartable_detail().getAllSelectUsers(message, type);
                                        break;
                                    // Static call that reads message, page, idSet and v.
                                    case 50:
                                        show_kartable_detail.getPreList(message, context, page, idSet, v);
                                        break;
                                    // Upload of a bitmap with its attach and adapter. The last two
                                    // arguments are always null.
                                    case 51:
                                        UploadFile.UploadImage(context, form_id, form_element_id, object, attach, adapterAttach, page, imgUri, preName, postfix, null, null);
                                        break;
                                    // Sends the signature bitmap and URI for form_id together with
                                    // the signature view.
                                    case 52:
                                        UploadFile.UploadSign(context, form_id, imgUri, object, custom_signture);
                                        break;
                                    case 53:
                                        new addAnswer().priority(context);
                                        break;
                                    case 54:
                                        new addLog().connect(spinner, txtSearchUsers, context);
                                        break;
                                    case 55:
                                        new addRequest().equipment(context);
                                        break;
                                    case 56:
                                        new addRequest().type(context);
                                        break;
                                    case 57:
                                        new addRequest().priority(context);
                                        break;
                                    case 58:
                                        new answer_detail().getAnswer(context);
                                        break;
                                    case 59:
                                        new Mycontent().connectMenu(id);
                                        break;
                                    case 60:
                                        new myRequest().connect();
                                        break;
                                    case 61:
                                        new report().getreport();
                                        break;
                                    case 62:
                                        new report().getreq();
                                        break;
                                    case 63:
                                        new report().getweb(type);
                                        break;
                                    case 64:
                                        new search().connect(message);
                                        break;
                                    case 65:
                                        new accountsList().Connect(showConnection, context);
                                        break;
                                    // context is passed twice, as the first and fourth arguments.
                                    case 66:
                                        new accountsList().delete(context, d, showConnection, context);
                                        break;
                                    // Codes 67 and 151 make the same call, as do 68 and 152.
                                    case 67:
                                        new questions().getCategory(idSet, context);
                                        break;
                                    case 68:
                                        new questions().getNode(idSet, context);
                                        break;
                                    case 69:
                                        new chat().getChatId();
                                        break;
                                    case 70:
                                        new chat().getAllChat();
                                        break;
                                    case 71:
                                        new chat().sendChat();
                                        break;
                                    case 72:
                                        new chat().end();
                                        break;
                                    case 73:
                                        new equipment().connect(context);
                                        break;
                                    case 74:
                                        new Expert().connect(context);
                                        break;
                                    case 75:
                                        new OsmActivity().getList(id, adding_layout);
                                        break;
                                    case 76:
                                        new OsmActivity().getNodes(id);
                                        break;
                                    case 77:
                                        new searchcontent().getSearch(search_title);
                                        break;
                                    case 78:
                                        new searchLogs().connect();
                                        break;
                                    case 79:
                                        new LazyAdapterAccount(context, accountList).delete(context, id, account, d);
                                        break;
                                    case 80:
                                        new show_present(context, idSet).Connect(type, type_value);
                                        break;
                                    // The fifth constructor argument is always null. Codes 81 and
                                    // 163 share this constructor call and differ only in the
                                    // method they call.
                                    case 81:
                                        new LazyAdapterModelLast(context, picList, type, isMore, null, param2, param3, param4, param5, param6, isHome, pos).setFavourite(id, type_value, position, holderView);
                                        break;
                                    // Reads search_title, type_value, node_id and message.
                                    case 82:
                                        new camera().Connect(search_title, type_value, node_id, message, context);
                                        break;
                                    case 83:
                                        new camera().getCategory(context);
                                        break;
                                    case 84:
                                        new camera().getNodes(context);
                                        break;
                                    case 85:
                                        new camera().getPlaces(context);
                                        break;
                                    case 86:
                                        new favourite().Connect(context, showConnection);
                                        break;
                                    // Widget refresh that uses position, views and
                                    // appWidgetManager.
                                    case 87:
                                        new MyWidget().Connect(context, position, views, appWidgetManager);
                                        break;
                                    case 88:
                                        new OsmActivityMap().getAll(id, adding_layout);
                                        break;
                                    case 89:
                                        new OsmActivityMap().getNodes(id, adding_layout);
                                        break;
                                    case 90:
                                        new platte_charge_taxi().Connect(context);
                                        break;
                                    case 91:
                                        new proceed().searchCode(nosaziCode);
                                        break;
                                    case 92:
                                        new Change().setChange(showConnection, context, type, id);
                                        break;
                                    case 93:
                                        new setProfile().edit();
                                        break;
                                    case 94:
                                        new LazyAdapterModelFav(context, picList, type, isMore).setFavourite(id, type_value, position, holderView);
                                        break;
                                    case 95:
                                        new show_kartable_detail().setFree(d, context);
                                        break;
                                    case 96:
                                        new LazyAdapterModelSearchLast(context, picList, type, isMore, fromWallet).setFavourite(id, type_value, position, holderView);
                                        break;
                                    case 97:
                                        new Custom_Button_Cartable(context, obj1, fb, d, txtDescription, spinner, adding_layout, txtSearchUsers, null).addKartable(param, d);
                                        break;
                                    case 98:
                                        new show_kartable_detail().getToList(context);
                                        break;
                                    case 99:
                                        new show_kartable_detail().getFreeList(context, message);
                                        break;
                                    case 100:
                                        new formFragment().Connect(context, id);
                                        break;
                                    case 101:
                                        new formFragment().submit(context, fromWallet);
                                        break;
                                    case 102:
                                        new archiveList().Connect(search_title, type_value, context);
                                        break;
                                    case 103:
                                        new archiveList().getCategory(context, position);
                                        break;
                                    case 104:
                                        new boughtTicketList().getTicketHistory(context, type_value, search_title, type);
                                        break;
                                    case 105:
                                        new enterWithScan().Connect(search_title);
                                        break;
                                    case 106:
                                        new enterWithScan().Accept(id);
                                        break;
                                    case 107:
                                        new news().Connect(search_title, type_value, context);
                                        break;
                                    case 108:
                                        new parkingList().getHistory(context, "");
                                        break;
                                    // Codes 109, 110 and 111 pass the same fourteen values to
                                    // different methods. Their order differs from code 14, with
                                    // context and page last.
                                    case 109:
                                        new ReportActivity().connect(search_form, search_id, search_mobile, search_title, search_creation_date,
                                                search_nationalCode, param1, form_id, search_personnel_chart, search_personnel_group,
                                                search_personnel_user, search_time_answer_con, context, page);
                                        break;
                                    case 110:
                                        new ReportActivity().connectChart1(search_form, search_id, search_mobile, search_title, search_creation_date,
                                                search_nationalCode, param1, form_id, search_personnel_chart, search_personnel_group,
                                                search_personnel_user, search_time_answer_con, context, page);
                                        break;
                                    case 111:
                                        new ReportActivity().connectChart2(search_form, search_id, search_mobile, search_title, search_creation_date,
                                                search_nationalCode, param1, form_id, search_personnel_chart, search_personnel_group,
                                                search_personnel_user, search_time_answer_con, context, page);
                                        break;
                                    case 112:
                                        new ReportActivity().getCategory();
                                        break;
                                    case 113:
                                        new svgActivity().getAllPattern(context, id);
                                        break;
                                    // Reads more fields than any other code: search_form,
                                    // search_title, search_id, id, txtDescription, position, page,
                                    // polygonV, mapV, mapViewV, priceMap and sans1.
                                    case 114:
                                        new svgActivity().selectPattern(context, search_form, search_title, search_id, id, txtDescription, position, page, polygonV, mapV, mapViewV, priceMap, sans1);
                                        break;
                                    case 115:
                                        new ticket().Connect(search_title, type_value, id, context);
                                        break;
                                    case 116:
                                        new ticket().getCategory(context, position);
                                        break;
                                    case 117:
                                        new TicketBuy().checkDateMethod(type, type_value);
                                        break;
                                    case 118:
                                        new TicketEventView().getNode(id);
                                        break;
                                    case 119:
                                        new TicketBuy().checkDiscount(context, id, position);
                                        break;
                                    case 120:
                                        new TicketBuy().send_wallet();
                                        break;
                                    case 121:
                                        new TicketView().addComments(id, message, search_title);
                                        break;
                                    case 122:
                                        new TicketView().commentList(position);
                                        break;
                                    case 123:
                                        new TicketView().getNode(id);
                                        break;
                                    case 124:
                                        new userlist().getUserList();
                                        break;
                                    case 125:
                                        new userresult().userlist();
                                        break;
                                    case 126:
                                        new walletList().Connect(context, search_creation_date, priceField, search_title);
                                        break;
                                    case 127:
                                        new widgets().getCategory(id);
                                        break;
                                    // Codes 128 and 129 rebuild the comment adapter from
                                    // commentLists, form_element_id and fromWallet. 128 likes the
                                    // comment with id and 129 replies to it with message.
                                    case 128:
                                        new LazyAdapterComments(context, commentLists, form_element_id, fromWallet).setLike(id, position, type, type_value, holderViewC);
                                        break;
                                    case 129:
                                        new LazyAdapterComments(context, commentLists, form_element_id, fromWallet).setReply(id, message, holderViewC);
                                        break;
                                    case 130:
                                        // A null or empty lat becomes "0.0", and the value is
                                        // written back to the static field. For example, null
                                        // turns into 0.0 for this call and stays "0.0" for later
                                        // reads.
                                        if (lat == null || lat.equals("")) {
                                            lat = "0.0";
                                        }
                                        if (lng == null || lng.equals("")) {
                                            lng = "0.0";
                                        }
                                        // The coordinates are parsed into doubles for the adapter;
                                        // for example, "35.6" becomes 35.6.
                                        new LazyAdapterSans(context, sans, form_element_id, Double.parseDouble(lat), Double.parseDouble(lng), search_title, message).getSans(id, holderSans, position);
                                        break;
                                    case 131:
                                        new JsAction(context, obj, fb).submit(context, obj);
                                        break;
                                    // Codes 132 and 134 are the ones that use the shared WebView.
                                    case 132:
                                        new MyService().connect(context, web, message);
                                        break;
                                    case 133:
                                        new show_archive().getMyArchive();
                                        break;
                                    case 134:
                                        new show_condition(context, type_value).getNode(id, context, web, type_value);
                                        break;
                                    case 135:
                                        new Change().setChangeAll(showConnection, context, type);
                                        break;
                                    case 136:
                                        new Change().getProfile(context);
                                        break;
                                    case 137:
                                        new Detail().commentList(position);
                                        break;
                                    case 138:
                                        new newHome().setCartableCountCount();
                                        break;
                                    case 139:
                                        new newHome().setExit(showExit);
                                        break;
                                    // Codes 140 and 143 to 146 call static methods and create no
                                    // object.
                                    case 140:
                                        newHome.getMost(message);
                                        break;
                                    case 141:
                                        new newHome().getService();
                                        break;
                                    case 142:
                                        new NewOsmActivity().getApartment(message, search_title, null, null, null);
                                        break;
                                    case 143:
                                        OsmActivityMap.getCategoryNodes(id, adding_layout);
                                        break;
                                    case 144:
                                        OsmActivityMap.getDetails(context, id);
                                        break;
                                    case 145:
                                        OsmActivityMap.getMapsCat(context, id, position);
                                        break;
                                    case 146:
                                        OsmActivityMap.getMapsCatSub(context, id);
                                        break;
                                    case 147:
                                        new OsmActivityMap().getCategory(context);
                                        break;
                                    case 148:
                                        new OsmActivityMap().setCartableCount();
                                        break;
                                    case 149:
                                        new OsmActivityMap().getPlaces(search_title);
                                        break;
                                    case 150:
                                        new qrGenerator().Connect(showConnection, context);
                                        break;
                                    case 151:
                                        new questions().getCategory(idSet, context);
                                        break;
                                    case 152:
                                        new questions().getNode(idSet, context);
                                        break;
                                    case 153:
                                        new registerInquiry().edit();
                                        break;
                                    case 154:
                                        new SimpleScannerActivityLogin().Connect(nosaziCode);
                                        break;
                                    // Unlike code 130, this passes lat and lng as strings with no
                                    // "0.0" defaults.
                                    case 155:
                                        new svgActivity().getAllSelectedMAp(context, id, lat, lng, position);
                                        break;
                                    case 156:
                                        new ticket().getTabs();
                                        break;
                                    case 157:
                                        new ticket().getLimit(context);
                                        break;
                                    case 158:
                                        new TicketBuy().checkNumber(position);
                                        break;
                                    case 159:
                                        new TicketEventView().getNodeInfo(id);
                                        break;
                                    case 160:
                                        new TicketPersonnelView().getNode(id);
                                        break;
                                    case 161:
                                        new TicketPersonnelView().getNodeInfo(id);
                                        break;
                                    case 162:
                                        new widgets().widgetList(id);
                                        break;
                                    case 163:
                                        new LazyAdapterModelLast(context, picList, type, isMore, null, param2, param3, param4, param5, param6, isHome, pos).setClickCount(id, position);
                                        break;
                                    case 164:
                                        new Custom_CheckBox(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 165:
                                        new Custom_Column(context, obj, fb).GetInquiry(context, obj, message);
                                        break;
                                    case 166:
                                        new Custom_EditText(context, obj, fb).GetInquiry(context, obj, message);
                                        break;
                                    case 167:
                                        new Custom_Location_Reno(context, obj, fb).GetInquiry(context, obj, message);
                                        break;
                                    case 168:
                                        new Custom_Priorities(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 169:
                                        new Custom_Radiogroup(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 170:
                                        new Custom_Radiogroup_icon(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 171:
                                        new Custom_Radiogroup_image(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 172:
                                        new Custom_Radiogroup_text(context, obj, fb).GetOption(context, obj);
                                        break;
                                    case 173:
                                        new show_kartable_detail().send_pay(d);
                                        break;
                                    // Codes 174 and 175 are static uploads. 174 sends only imgUri,
                                    // and 175 sends the voice file with its layout, form and voice
                                    // views.
                                    case 174:
                                        UploadFile.UploadProfilePic(context, imgUri);
                                        break;
                                    case 175:
                                        UploadFile.UploadVoice(context, form_id, file, adding_layout, obj, fb, linVoice, customVoice);
                                        break;
                                    case 176:
                                        new OsmActivityMap().getApartment(message, search_title, null, null, null, position);
                                        break;
                                    case 177:
                                        OsmActivityMap.widgetList(context, id, nosaziCode, position, jsonElements);
                                        break;
                                    case 178:
                                        OsmActivityMap.getProperty();
                                        break;
                                    case 179:
                                        OsmActivityMap.getBusiness();
                                        break;
                                    case 180:
                                        new ReportActivity().getStatus();
                                        break;
                                    case 181:
                                        new LazyAdapterModelSearchLast(context, picList, type, isMore, isMore).setClickCount(id, position);
                                        break;
                                    case 182:
                                        new Custom_Listtable(context).deleteOption(context, obj, id);
                                        break;
                                    // 213 is the only code above 182 handled by the switch.
                                    case 213:
                                        new LazyAdapterModelFav(context, picList, type, isMore).setClickCount(id, position);
                                        break;
                                }

                            }
                        } catch (JSONException e) {
                            // Reached when the profile reply lacks status or any cached key. Keys
                            // written earlier remain in SharedPref.
                            Intent intent = new Intent(context, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    },
                    error -> {
                        // Any Volley failure of the profile request opens Login, and the pending
                        // operation is not re-run.
                        Intent intent = new Intent(context, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Tag "156" marks the profile request on the shared queue.
            MyApplication.getInstance(context).addToRequestQueue(request, "156");
        } else {
            // Offline, the profile step opens Login and the pending call never runs.
            Intent intent = new Intent(context, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }
}
