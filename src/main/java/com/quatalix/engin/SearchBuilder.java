/*
 * Builds a right-to-left list screen from server JSON. It has a collapsible search header, a
 * search form fetched by id, rows of action buttons and a paged ListBuilder, all placed into the
 * container given to the constructor. init calls getOption, which posts the list request; the
 * first successful response clears that container, re-adds this view, the button rows and the
 * list, and calls getSearch when the response names a search form. Submitting that form makes
 * getField collect each field's current value into a JSON array, reset paging and call getOption
 * again with that array. Scrolling the shared scroll view to its end raises Page and requests more
 * rows, guarded by the loading flag; several view and dialog fields are static, so the most
 * recently built instance's values are the ones every instance sees.
 */
package com.quatalix.engin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.activity.Splash;
import com.quatalix.activity.formList;
import com.quatalix.activity.profileInquiry;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.adapter.RecyAdapter;
import com.quatalix.custom_view.Custom_AutoCompleteTextView;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.custom_view.Custom_Password;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.Custom_Spinner;
import com.quatalix.custom_view.Custom_SpinnerPopUp;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.custom_view.RecycelerViewForEmbeddingInScrollView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_fast_register;
import com.quatalix.function.show_fast_register_email;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.ATTACH;
import com.quatalix.item.BUTTON;
import com.quatalix.item.CSS;
import com.quatalix.item.OBJECT;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.squareup.picasso.Picasso;
import com.williamww.silkysignature.views.SignaturePad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBuilder extends LinearLayout {

    /**
     * Set to true by the scroll listener just before a next-page request. It goes back to false
     * only when a later page brings back at least one row, or when getField starts a new search,
     * so a page that comes back empty leaves it true and no further page is requested.
     */
    boolean loading = false;
    /**
     * One-based page number sent as "page" with every list request. The scroll listener adds one
     * per request, and getField resets it to 1 before a new search.
     */
    int Page = 1;
    /**
     * Rows collected across all pages so far, where each row is a list of TASK cells decoded from
     * the "result" array. The first-page render replaces it and hands it to ListBuilder; later
     * pages append to it and pass it again through setObjtList.
     */
    List<List<TASK>> List = new ArrayList<>();
    /**
     * Search form fields filled by getSearch, kept in server order. getField walks this list and
     * finds each field's view inside searchField by the field's form_element_id tag, so the two
     * must stay in step.
     */
    private final List<TASK> searchList = new ArrayList<>();
    /**
     * Sent to the server under the key "plateNo" by getOption and getParam. It is a different
     * value from param33, which travels inside the "item" array under the key "param3".
     */
    private String param3 = null;
    /**
     * Holds the fields built by getParam. The constructor hides it and getParam hides it again
     * after filling it.
     */
    LinearLayout paramField;
    /**
     * The list's RecyclerView, taken as child index 1 of the ListBuilder on the first-page render.
     * The scroll listener asks it whether it can still scroll down before loading another page.
     */
    RecyclerView recycle = null;
    /**
     * Static, so each new instance overwrites the icon and the divider for all instances; line is
     * the divider shown under the search header once getSearch finds fields.
     */
    static ImageView icon, line;
    static TextView titletv;
    /**
     * searchField holds the search inputs, VrelLayout is the outer container that the first-page
     * render empties and refills, and lin_search is the tappable search header row; all three are
     * static and replaced by each new constructor call.
     */
    static LinearLayout searchField, VrelLayout, lin_search;
    /**
     * Scroll view that hosts the list; a first-page or next-page response with "pageing" equal to
     * "t" installs the listener that drives paging on it.
     */
    static LockableScrollView scrollv;
    /**
     * Set when the first page is rendered; next-page responses update its rows through
     * setObjtList, so it must exist before a next page arrives.
     */
    ListBuilder rel_list;

    /**
     * Offline dialog shared by all request methods; its check button dismisses it and repeats the
     * request that failed to start.
     */
    private static show_connection showConnection;

    /**
     * Non-cancelable progress dialog shown while list, parameter and delete requests run.
     */
    private static ProgressDialog progressd;
    /**
     * List id sent as "id" to the list endpoint, passed to ListBuilder and used to build
     * formList.url_back; static, so the last constructed instance's id is the one every request
     * sends.
     */
    private static String Id;
    /**
     * Target passed to the registration and login dialogs and to profileInquiry; a response
     * rewrites it in place when it lacks "http".
     */
    String link;
    /**
     * param collects the objects sent under "item"; getOption appends one object to it for each
     * non-null param1 to param8.
     */
    JSONArray paramss, param;
    /**
     * Form elements given to the constructor; on each list request, every entry that has both
     * "form_element_id" and "value" is sent as a separate key "element_<id>".
     */
    JSONArray array;
    /**
     * Optional values sent as "Title", "Serial" and "serial_cart"; a null value leaves its key out
     * of the request.
     */
    String Title, Serial, newSerial;
    /**
     * Optional values; each non-null one is appended to param as a one-key object named after its
     * position (param33 uses the key "param3").
     */
    String param1, param2, param33, param4, param5, param6, param7, param8;

    /**
     * Makes only an empty LinearLayout: no header, dialogs, container or request state are set,
     * and the other methods read those fields.
     */
    public SearchBuilder(Context context) {
        super(context);
    }

    /**
     * Stores the request inputs and the host views, creates the dialogs, and builds the hidden
     * search header, search form container and divider. It does not add them as children; init
     * does that after starting the first request.
     */
    public SearchBuilder(Context context, final String id, LinearLayout rel, ImageView icon, TextView titletv,
                         LockableScrollView scroll, String param3,
                         JSONArray array, JSONArray param, String title, String Serial, LinearLayout paramLinearLayout,
                         String newSerial, JSONArray paramss, String link, String p1, String p2, String p3, String p4,
                         String p5, String p6, String p7, String p8) {
        super(context);

        // Assigned to a static field, so constructing another SearchBuilder changes the id every
        // existing instance sends.
        Id = id;

        this.param3 = param3;
        this.param = param;
        // scrollv, icon and titletv are static even though they are set through this, so the last
        // instance constructed wins.
        this.scrollv = scroll;
        this.paramss = paramss;
        this.link = link;

        param1 = p1;
        param2 = p2;
        param33 = p3;
        param4 = p4;
        param5 = p5;
        param6 = p6;
        param7 = p7;
        param8 = p8;

        VrelLayout = rel;
        this.icon = icon;
        this.titletv = titletv;
        this.array = array;
        this.Serial = Serial;
        this.newSerial = newSerial;
        this.Title = title;
        paramField = paramLinearLayout;
        // Stays hidden; getParam fills it and keeps it hidden.
        paramField.setVisibility(View.GONE);

        // Both dialogs are rebuilt for this context and replace the static ones. The progress
        // dialog cannot be cancelled, so it stays on screen until one of the response paths
        // dismisses it.
        showConnection = new show_connection(context);
        progressd = new Custom_Progress(context);
        progressd.setCancelable(false);

        setOrientation(LinearLayout.VERTICAL);
        // Lays the children out right to left; the button rows built later switch back to left to
        // right on their own.
        setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_RTL);

        searchField = new LinearLayout(context);
        searchField.setOrientation(LinearLayout.VERTICAL);

        // Converts 20dp and 5dp to whole pixels for the current density, truncating. For example,
        // at density 2.0 this gives 40px and 10px, and at 1.5 it gives 30px and 7px (7.5
        // truncated).
        int px20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());

        int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics());

        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(R.drawable.ic_search_24);
        searchIcon.setColorFilter(getResources().getColor(R.color.colorTextGray));

        // The search icon is a 20dp square with a 5dp gap above it and on its right.
        LinearLayout.LayoutParams imageIcon = new LinearLayout.LayoutParams(px20, px20);
        imageIcon.setMargins(0, px5, px5, 0);
        searchIcon.setLayoutParams(imageIcon);

        // Header label in the app font at 15dp, gray like the icon, so the header reads as one
        // tappable row.
        TextView searchtitle = new TextView(context);
        searchtitle.setText("جستجو");
        searchtitle.setTypeface(ResourcesCompat.getFont(context, R.font.iransansweb_fanum), Typeface.NORMAL);
        searchtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        searchtitle.setTextColor(getResources().getColor(R.color.colorTextGray));
        searchtitle.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams paramstitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        searchtitle.setLayoutParams(paramstitle);

        lin_search = new LinearLayout(context);
        // The padding here is in raw pixels, not dp, so it looks smaller on denser screens.
        lin_search.setPadding(15, 15, 15, 15);
        lin_search.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lin_searchparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lin_search.setLayoutParams(lin_searchparams);
        lin_search.addView(searchtitle);
        lin_search.addView(searchIcon);
        // The header row spans the width and holds the label and then the icon; tapping it toggles
        // the search form (see the listener below).
        lin_search.setGravity(Gravity.LEFT);

        line = new ImageView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));

        // Divider two raw pixels tall with 10px above and below.
        LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lineparams.setMargins(0, 10, 0, 10);
        line.setLayoutParams(lineparams);

        // paramsField is shared by searchField and paramField, so both get the same 20px side
        // margins and 5px top margin; this view itself gets 5px on each side.
        LinearLayout.LayoutParams paramsField = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsField.setMargins(20, 5, 20, 0);
        params.setMargins(5, 5, 5, 5);

        searchField.setLayoutParams(paramsField);
        paramField.setLayoutParams(paramsField);
        setLayoutParams(params);

        // The header, form and divider start hidden; getSearch shows the header and divider only
        // when the server returns at least one search field, and the form itself opens only on a
        // tap.
        lin_search.setVisibility(View.GONE);
        searchField.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        // Each tap flips the form between shown and hidden; the submit button in getSearch also
        // hides it when it starts a search.
        lin_search.setOnClickListener(v -> {
            if (searchField.getVisibility() == View.VISIBLE) {
                searchField.setVisibility(View.GONE);
            } else {
                searchField.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts the first list request with no "form" key and then attaches the header, form and
     * divider. Volley delivers responses on the main thread after this method returns, so these
     * three views are already children when the first response puts this view back into
     * VrelLayout.
     */
    public void init(final Context c) {
        getOption(c, null);
        addView(lin_search);
        addView(searchField);
        addView(line);
    }

    /**
     * Posts the list request for the current Page and handles the reply. The argument array holds
     * search filters and is sent as "form"; this.array holds the constructor's elements and is
     * sent as separate "element_<id>" keys. The reply is either a first-page render when isfirst
     * is true or an append of rows when it is false. The same array is passed to the scroll
     * listener and to the offline retry, so later pages keep the same filters.
     */
    public void getOption(final Context c, final JSONArray array) {
        // When there is no connection, the else branch at the end hides the progress dialog and
        // shows the offline dialog; nothing is sent.
        if (hasConnection.isConnected(c)) {

            if (showConnection.isShowing())
                showConnection.dismiss();

            // The progress dialog is dismissed on a transport error, on status 1, and two seconds
            // after a page has been handled.
            progressd.show();

            // The list endpoint path is appended to the server base from GlobalVariables.
            String url = GlobalVariables._Servername + "v1/list";

            // Device, app and account details from shared preferences go with every request,
            // together with the list id and the page number.
            Map params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", c));
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", c));
            params.put("software_ver", SharedPref.getDefaults("version", c));
            params.put("id", Id);
            // On the first request this is "1"; each scroll-triggered request sends the next
            // number.
            params.put("page", String.valueOf(Page));
            if (Title != null) {
                params.put("Title", Title);
            }
            if (Serial != null)
                params.put("Serial", Serial);
            if (newSerial != null)
                params.put("serial_cart", newSerial);
            if (param3 != null)
                params.put("plateNo", param3);
            // Search filters produced by getField, serialized as one JSON string; init passes
            // null, so the first request has no "form" key.
            if (array != null)
                params.put("form", array.toString());

            // Each non-null paramN becomes its own one-key object appended to param, which is
            // created if null. For example, with only p1 = "a" and p3 = "b" set and param starting
            // null, "item" becomes [{"param1":"a"},{"param3":"b"}].
            if (param1 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param1", param1);
                    param.put(obj);
                } catch (JSONException e) {
                    // Any JSONException while building the item is rethrown unchecked instead of
                    // being sent on.
                    throw new RuntimeException(e);
                }

            }

            if (param2 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param2", param2);
                    param.put(obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            // param33 goes out under the key "param3"; the field named param3 is sent separately
            // as "plateNo".
            if (param33 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param3", param33);
                    param.put(obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            if (param4 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param4", param4);
                    param.put(obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            if (param5 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param5", param5);
                    param.put(obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            if (param6 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param6", param6);
                    param.put(obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            if (param7 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param7", param7);
                    param.put(obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            if (param8 != null) {
                try {
                    if (param == null)
                        param = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("param8", param8);
                    param.put(obj);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            // Sent only when there is a param array, either given to the constructor or created
            // above.
            if (param != null)
                params.put("item", param.toString());
            // This reads the constructor's array, not the search filters passed in. For example,
            // an entry {"form_element_id":"17","value":"x"} adds the key "element_17" with "x". An
            // entry missing either key throws, is ignored, and only that entry is skipped.
            if (this.array != null) {
                for (int i = 0; i < this.array.length(); i++) {
                    try {
                        params.put("element_" + this.array.getJSONObject(i).getString("form_element_id"), this.array.getJSONObject(i).getString("value"));
                    } catch (JSONException ignore) {
                    }
                }
            }

            // The body is the map as a JSON object and is logged before sending.
            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());

            // The millisecond timestamp query makes each request URL different. The body is POSTed
            // and the reply is read as a JSON object.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    // The reply's "status" picks the path: 2 hands over to setLogin, -2 or -3 to
                    // setToken, 1 shows a message, 3 signs out, and any other value renders the
                    // list.
                    if (response.getInt("status") == 2) {
                        // The search filters are stored on setLogin before Connect is called with
                        // the code 43.
                        setLogin.jsonElements = array;
                        setLogin lo = new setLogin();
                        lo.Connect(c, 43);
                    } else {
                        // Same handover as status 2 but through setToken, with the filters stored
                        // on it first.
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken lo = new setToken();
                            setToken.jsonElements = array;
                            lo.Connect(c, 43);
                        } else {
                            // Closes the progress dialog and shows a fixed message with toast type
                            // 1.
                            if (response.getInt("status") == 1) {

                                progressd.dismiss();
                                show_toast.show(c, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",
                                        "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a.", 1);
                            } else {
                                // Clears the stored account values and sets "isOnce" to "f", then
                                // starts Splash and finishes the current screen. This path casts
                                // the context to Activity, so it needs an Activity context.
                                if (response.getInt("status") == 3) {
                                    SharedPref.setDefaults("cas_id", null, c);
                                    SharedPref.setDefaults("name", "", c);
                                    SharedPref.setDefaults("family", "", c);
                                    SharedPref.setDefaults("username", "", c);
                                    SharedPref.setDefaults("userCash", "", c);
                                    SharedPref.setDefaults("save_pic", "", c);
                                    SharedPref.setDefaults("isOnce", "f", c);
                                    Intent i = new Intent(c, Splash.class);
                                    ((Activity) c).startActivity(i);
                                    ((Activity) c).finish();
                                } else {
                                    // "view_authentication" decides between the "users" path,
                                    // which checks login and level, and the direct render below.
                                    String auth = response.getString("view_authentication");
                                    // A link without "http" gets the portal base address put in
                                    // front of it. Because the field itself is rewritten, later
                                    // replies find "http" in it and do not prefix it again.
                                    if (!link.contains("http")) {
                                        link = "https://my.portal.example/" + link;
                                    }
                                    // In the "users" path an empty "users_level" shows
                                    // show_not_login with true; otherwise the stored login state
                                    // and level are checked before rendering.
                                    if (auth.equals("users")) {
                                        if (!response.getString("users_level").equals("")) {
                                            // With no stored cas_id, level "1" opens the email
                                            // fast-register dialog, "2" the fast-register dialog
                                            // and "3" show_not_login with the current param. Any
                                            // other level does nothing, and the list is not
                                            // rendered.
                                            if (SharedPref.getDefaults("cas_id", c) == null || SharedPref.getDefaults("cas_id", c).equals("")) {
                                                if (Integer.parseInt(response.getString("users_level")) == 1) {
                                                    if (param != null)
                                                        show_fast_register_email.show(c, link, param.toString(), 2);
                                                    else
                                                        show_fast_register_email.show(c, link, null, 2);
                                                } else {
                                                    if (Integer.parseInt(response.getString("users_level")) == 2) {
                                                        if (param != null)
                                                            show_fast_register.show(c, link, param.toString(), 2);
                                                        else
                                                            show_fast_register.show(c, link, null, 2);
                                                    } else {
                                                        if (Integer.parseInt(response.getString("users_level")) == 3) {
                                                            new show_not_login(c, link, false, param);
                                                        }
                                                    }
                                                }
                                            } else {

                                                // Both branches start profileInquiry, with the link
                                                // as the "type" extra, when the stored level is
                                                // below 3 and the reply's level is 3 or more. For
                                                // example, stored "2" and reply "3" opens
                                                // profileInquiry; stored "3" and reply "3" goes on
                                                // to render.
                                                if (SharedPref.getDefaults("cas_id", c) == null || SharedPref.getDefaults("cas_id", c).equals("")) {
                                                    if (SharedPref.getDefaults("level", c) != null && !SharedPref.getDefaults("level", c).equals("") &&
                                                            Integer.parseInt(SharedPref.getDefaults("level", c)) < 3 && Integer.parseInt(response.getString("users_level")) >= 3) {
                                                        Intent in = new Intent(c, profileInquiry.class);
                                                        in.putExtra("type", link);
                                                        c.startActivity(in);
                                                    }
                                                } else {
                                                    if (SharedPref.getDefaults("level", c) != null && !SharedPref.getDefaults("level", c).equals("") &&
                                                            Integer.parseInt(SharedPref.getDefaults("level", c)) < 3 && Integer.parseInt(response.getString("users_level")) >= 3) {
                                                        Intent in = new Intent(c, profileInquiry.class);
                                                        in.putExtra("type", link);
                                                        c.startActivity(in);
                                                    } else {
                                                        // isfirst is true on the first reply and after a
                                                        // search submit, and then the whole screen is
                                                        // rebuilt. Otherwise only the new rows are appended.
                                                        if (isfirst) {

                                                            if (titletv != null) {
                                                                // Newlines in the title become spaces so it fits on
                                                                // one line.
                                                                titletv.setText(response.getString("title").replace("\n", " "));
                                                            }

                                                            if (icon != null) {
                                                                try {
                                                                    // An "icons" value containing "svg" is parsed as SVG
                                                                    // markup after passing through svg.setSvg and
                                                                    // rendered to a PictureDrawable on the UI thread.
                                                                    // Any other value is loaded with Picasso as an image
                                                                    // address. Any exception falls back to the default
                                                                    // drawable.
                                                                    if (response.getString("icons").contains("svg")) {
                                                                        SVG svgImage = com.caverock.androidsvg.SVG.getFromString(svg.setSvg(response.getString("icons")));
                                                                        ((Activity) c).runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                                                                    } else {
                                                                        Picasso.with(c).load(response.getString("icons")).placeholder(R.drawable.name).error(R.drawable.name).into(icon);
                                                                    }
                                                                } catch (Exception e) {
                                                                    icon.setImageResource(R.drawable.name);
                                                                }
                                                            }

                                                            // The container is emptied and this view is added
                                                            // back first, so from top to bottom the order is the
                                                            // search header and form, then the button rows, then
                                                            // the list.
                                                            VrelLayout.removeAllViews();

                                                            // A "search" value other than "0" is taken as the id
                                                            // of a search form and fetched with getSearch; "0"
                                                            // skips the search form.
                                                            String code = response.getString("search");

                                                            if (code != null && !code.equals("0")) {
                                                                getSearch(c, code);
                                                            }

                                                            // A new list object replaces the old rows, so the
                                                            // rows of an earlier search do not carry over into
                                                            // this result.
                                                            List.clear();
                                                            List = new ArrayList<>();
                                                            VrelLayout.addView(this);
                                                            Gson gson = new Gson();
                                                            String jString = response.getJSONArray("result").toString();
                                                            // The wrapper's getType result tells Gson to decode
                                                            // "result" as a list of rows, each a list of TASK.
                                                            java.lang.reflect.Type productListType = new SearchBuilderUsersFirstPageRowsType(this).getType();
                                                            List.addAll(gson.fromJson(jString, productListType));
                                                            // The "button" array is decoded the same way into
                                                            // BUTTON objects.
                                                            List<BUTTON> bullist = new ArrayList<>();
                                                            java.lang.reflect.Type productListType2 = new SearchBuilderUsersButtonListType(this).getType();
                                                            bullist.addAll(gson.fromJson(response.getJSONArray("button").toString(), productListType2));

                                                            // Buttons go three to a row. A new row starts at
                                                            // every index divisible by 3 and is added to the
                                                            // container at index 2 of the row or at the last
                                                            // button. For example, with 5 buttons, indices 0 to
                                                            // 2 form one row added at i = 2, and indices 3 and 4
                                                            // form a second row added at i = 4.
                                                            if (bullist.size() > 0) {
                                                                LinearLayout root = null;
                                                                for (int i = 0; i < bullist.size(); i++) {
                                                                    if (i % 3 == 0) {
                                                                        root = new LinearLayout(c);
                                                                        root.setPadding(15, 15, 15, 15);
                                                                        root.setOrientation(LinearLayout.HORIZONTAL);
                                                                        // Each button row is laid out left to right, unlike
                                                                        // the right-to-left screen around it.
                                                                        root.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);
                                                                    }
                                                                    TextView btn = new TextView(c);
                                                                    btn.setText(bullist.get(i).getTitle());
                                                                    int finalI = i;
                                                                    btn.setOnClickListener(v -> {
                                                                        if (bullist.get(finalI).getLink().contains("form/delete")) {
                                                                            String vlink = bullist.get(finalI).getLink().replace("https://", "").replace("http://", "");
                                                                            String[] paramlink = vlink.split("/");
                                                                            if (paramlink.length > 5)
                                                                                delete(c, paramlink[3], paramlink[4], paramlink[5], bullist.get(finalI).getUr_back());
                                                                        } else {
                                                                            new Move_Intent(c, bullist.get(finalI).getLink(), "", "", 1, false, null, null, null);
                                                                        }
                                                                    });
                                                                    set_style stl = new set_style();

                                                                    // Only the background and text colors come from the
                                                                    // server; the rest of the style is fixed here. The
                                                                    // border is drawn in the background color, and the
                                                                    // font size is set twice, so 14px is the size that
                                                                    // takes effect.
                                                                    STYLE_CSS vst = new STYLE_CSS();
                                                                    CSS vcsc = new CSS();
                                                                    vcsc.setBackground_color(bullist.get(i).getStyle().getCss().getBackground_color());
                                                                    vcsc.setBorder("1px solid " + bullist.get(i).getStyle().getCss().getBackground_color());
                                                                    vcsc.setColor(bullist.get(i).getStyle().getCss().getColor());
                                                                    vst.setType("normal");
                                                                    vcsc.setText_align("center");
                                                                    vcsc.setFont_size("16px");
                                                                    vcsc.setBorder_radius("5px");
                                                                    vcsc.setFont_size("14px");
                                                                    vcsc.setPadding("60px 5px 5px 60px");
                                                                    vcsc.setMargin("25px 5px 5px 25px");
                                                                    vst.setCss(vcsc);
                                                                    // The button model's style is replaced with the
                                                                    // rebuilt one before it is applied to the TextView.
                                                                    bullist.get(i).setStyle(vst);

                                                                    // set_style applies the rebuilt CSS to the button
                                                                    // view.
                                                                    stl.SetStyle(bullist.get(i).getStyle().getCss(), btn, null, c, false);

                                                                    root.addView(btn);
                                                                    root.invalidate();
                                                                    root.requestLayout();
                                                                    // The row is attached when it holds its third button
                                                                    // or when it holds the last button.
                                                                    if (i % 3 == 2 || i == bullist.size() - 1) {

                                                                        VrelLayout.addView(root);
                                                                        VrelLayout.invalidate();
                                                                        VrelLayout.requestLayout();
                                                                    }
                                                                    // The size is 45dp by 80dp, rounded to the nearest
                                                                    // pixel, with the width kept at least 120 pixels. At
                                                                    // density 1.0 the width comes to 80px and is raised
                                                                    // to 120, with a height of 45px; at density 2.0 it
                                                                    // is 160px by 90px.
                                                                    final float scale = getContext().getResources().getDisplayMetrics().density;
                                                                    int height = (int) ((45) * scale + 0.5f);
                                                                    int width = (int) ((80) * scale + 0.5f);
                                                                    if (width < 120)
                                                                        width = 120;
                                                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
                                                                    // The margins and padding are raw pixels.
                                                                    params1.setMargins(50, 10, 10, 50);
                                                                    btn.setLayoutParams(params1);
                                                                    btn.setPadding(5, 10, 5, 10);
                                                                }

                                                            }

                                                            // Only the first entry of "style" is used; an empty
                                                            // array leaves csc null for ListBuilder.
                                                            List<STYLE_CSS> style = new Gson().fromJson(response.getJSONArray("style").toString(), new SearchBuilderUsersStyleListType(this).getType());
                                                            CSS csc = null;
                                                            if (style != null) {
                                                                if (style.size() > 0)
                                                                    csc = style.get(0).getCss();
                                                            }

                                                            // The list view gets the rows, "view_url", "view",
                                                            // "nodata_title", the style, the icon value, the
                                                            // title text already shown and the list id.
                                                            rel_list = new ListBuilder(c, List, response.getString("view_url"), response.getString("view"),
                                                                    response.getString("nodata_title"), csc,
                                                                    response.getString("icons"), titletv.getText().toString(), Id);
                                                            // This expects ListBuilder's RecyclerView at child
                                                            // index 1; the scroll listener uses it.
                                                            recycle = (RecyclerView) rel_list.getChildAt(1);

                                                            VrelLayout.addView(rel_list);

                                                            Log.e("pageing", response.getString("pageing"));
                                                        } else {
                                                            // For a later page, the new rows are appended to the
                                                            // same list and handed to the existing ListBuilder.
                                                            // loading is cleared only when this page had rows,
                                                            // so an empty page stops further requests.
                                                            Gson gson = new Gson();
                                                            String jString = response.getJSONArray("result").toString();
                                                            java.lang.reflect.Type productListType = new SearchBuilderUsersNextPageRowsType(this).getType();
                                                            List.addAll(gson.fromJson(jString, productListType));
                                                            if (response.getJSONArray("result").length() > 0)
                                                                loading = false;

                                                            rel_list.setObjtList(List);

                                                        }

                                                        // From here on, replies only append until a search
                                                        // submit sets isfirst back to true.
                                                        isfirst = false;

                                                        // Every reply with "pageing" equal to "t" installs
                                                        // the listener again, replacing the previous one. It
                                                        // requests the next page when nothing is loading,
                                                        // the list cannot scroll further, the user is
                                                        // scrolling down, and scrollY has reached the last
                                                        // child's height minus the viewport height. For
                                                        // example, with 3000px of content in a 1000px
                                                        // viewport, it fires at scrollY 2000 or more. The
                                                        // call reuses this request's array, so the filters
                                                        // stay the same.
                                                        if (response.getString("pageing").equals("t")) {
                                                            scrollv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                                                                if (!loading && v.getChildAt(v.getChildCount() - 1) != null) {
                                                                    if (!recycle.canScrollVertically(1) &&
                                                                            scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())
                                                                            && scrollY > oldScrollY) {
                                                                        loading = true;
                                                                        Page = Page + 1;
                                                                        getOption(c, array);
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        // The progress dialog is closed two seconds after
                                                        // the reply has been handled, through a Handler on
                                                        // the current thread.
                                                        new Handler().postDelayed(() -> progressd.dismiss(), 2000);
                                                    }
                                                }

                                            }
                                        } else {
                                            // An empty users level calls show_not_login with true
                                            // and no param.
                                            new show_not_login(c, link, true, null);
                                        }
                                    } else {

                                        // Without "users" authentication, this renders the same
                                        // screen with no login or level checks. It also sets
                                        // formList.url_back, and button taps go through
                                        // SearchBuilderButtonLinkListener.
                                        if (isfirst) {

                                            if (titletv != null) {
                                                titletv.setText(response.getString("title").replace("\n", " "));
                                            }

                                            if (icon != null) {
                                                try {
                                                    if (response.getString("icons").contains("svg")) {
                                                        SVG svgImage = com.caverock.androidsvg.SVG.getFromString(svg.setSvg(response.getString("icons")));
                                                        ((Activity) c).runOnUiThread(() -> icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                                                    } else {
                                                        Picasso.with(c).load(response.getString("icons")).placeholder(R.drawable.name).error(R.drawable.name).into(icon);
                                                    }
                                                } catch (Exception e) {
                                                    icon.setImageResource(R.drawable.name);
                                                }
                                            }

                                            // Same order as above: this view first, then the
                                            // button rows, then the list.
                                            VrelLayout.removeAllViews();

                                            String code = response.getString("search");

                                            if (code != null && !code.equals("0")) {
                                                getSearch(c, code);
                                            }

                                            List.clear();
                                            List = new ArrayList<>();
                                            VrelLayout.addView(this);
                                            Gson gson = new Gson();
                                            String jString = response.getJSONArray("result").toString();
                                            // This wrapper supplies the row-list type for Gson on
                                            // this path.
                                            java.lang.reflect.Type productListType = new SearchBuilderFirstPageRowsType(this).getType();
                                            List.addAll(gson.fromJson(jString, productListType));
                                            List<BUTTON> bullist = new ArrayList<>();
                                            java.lang.reflect.Type productListType2 = new SearchBuilderButtonListType(this).getType();
                                            bullist.addAll(gson.fromJson(response.getJSONArray("button").toString(), productListType2));

                                            if (bullist.size() > 0) {
                                                LinearLayout root = null;
                                                for (int i = 0; i < bullist.size(); i++) {
                                                    // Three buttons per row, as in the users path above.
                                                    if (i % 3 == 0) {
                                                        root = new LinearLayout(c);
                                                        root.setPadding(15, 15, 15, 15);
                                                        root.setOrientation(LinearLayout.HORIZONTAL);
                                                        root.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);
                                                    }
                                                    TextView btn = new TextView(c);
                                                    btn.setText(bullist.get(i).getTitle());
                                                    // The listener gets this builder, the context, the
                                                    // whole button list and the index, so a tap can act
                                                    // on its own button.
                                                    btn.setOnClickListener(new SearchBuilderButtonLinkListener(this, c, bullist, i));
                                                    set_style stl = new set_style();

                                                    // Only the server's background and text colors are
                                                    // kept; 14px is the font size that takes effect
                                                    // because it is set last.
                                                    STYLE_CSS vst = new STYLE_CSS();
                                                    CSS vcsc = new CSS();
                                                    vcsc.setBackground_color(bullist.get(i).getStyle().getCss().getBackground_color());
                                                    vcsc.setBorder("1px solid " + bullist.get(i).getStyle().getCss().getBackground_color());
                                                    vcsc.setColor(bullist.get(i).getStyle().getCss().getColor());
                                                    vst.setType("normal");
                                                    vcsc.setText_align("center");
                                                    vcsc.setFont_size("16px");
                                                    vcsc.setBorder_radius("5px");
                                                    vcsc.setFont_size("14px");
                                                    vcsc.setPadding("60px 5px 5px 60px");
                                                    vcsc.setMargin("25px 5px 5px 25px");
                                                    vst.setCss(vcsc);
                                                    bullist.get(i).setStyle(vst);

                                                    stl.SetStyle(bullist.get(i).getStyle().getCss(), btn, null, c, false);

                                                    root.addView(btn);
                                                    root.invalidate();
                                                    root.requestLayout();
                                                    if (i % 3 == 2 || i == bullist.size() - 1) {

                                                        VrelLayout.addView(root);
                                                        VrelLayout.invalidate();
                                                        VrelLayout.requestLayout();
                                                    }
                                                    // 45dp high and 80dp wide, rounded, with the width
                                                    // kept at 120 pixels or more.
                                                    final float scale = getContext().getResources().getDisplayMetrics().density;
                                                    int height = (int) ((45) * scale + 0.5f);
                                                    int width = (int) ((80) * scale + 0.5f);
                                                    if (width < 120)
                                                        width = 120;
                                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
                                                    params1.setMargins(50, 10, 10, 50);
                                                    btn.setLayoutParams(params1);
                                                    btn.setPadding(5, 10, 5, 10);
                                                }

                                            }

                                            // The first style entry, if there is one, is passed to
                                            // ListBuilder.
                                            List<STYLE_CSS> style = new Gson().fromJson(response.getJSONArray("style").toString(), new SearchBuilderStyleListType(this).getType());
                                            CSS csc = null;
                                            if (style != null) {
                                                if (style.size() > 0)
                                                    csc = style.get(0).getCss();
                                            }

                                            // Sets the static return address on formList to the
                                            // portal list address for this Id before the list is
                                            // built.
                                            formList.url_back = "https://my.portal.example/list/" + Id;

                                            rel_list = new ListBuilder(c, List, response.getString("view_url"), response.getString("view"),
                                                    response.getString("nodata_title"), csc,
                                                    response.getString("icons"), titletv.getText().toString(), Id);
                                            // The RecyclerView at child index 1 of the
                                            // ListBuilder, used by the scroll listener.
                                            recycle = (RecyclerView) rel_list.getChildAt(1);

                                            VrelLayout.addView(rel_list);

                                            Log.e("pageing", response.getString("pageing"));
                                        } else {
                                            // Later page: the rows are appended, and loading is
                                            // cleared only if rows arrived.
                                            Gson gson = new Gson();
                                            String jString = response.getJSONArray("result").toString();
                                            java.lang.reflect.Type productListType = new SearchBuilderNextPageRowsType(this).getType();
                                            List.addAll(gson.fromJson(jString, productListType));
                                            if (response.getJSONArray("result").length() > 0)
                                                loading = false;

                                            rel_list.setObjtList(List);

                                        }

                                        isfirst = false;

                                        // The listener is reinstalled on each paged reply and
                                        // fires when the list sits at the bottom of the scroll
                                        // view and the user scrolls down.
                                        if (response.getString("pageing").equals("t")) {
                                            scrollv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                                                if (!loading && v.getChildAt(v.getChildCount() - 1) != null) {
                                                    if (!recycle.canScrollVertically(1) &&
                                                            scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())
                                                            && scrollY > oldScrollY) {
                                                        loading = true;
                                                        Page = Page + 1;
                                                        getOption(c, array);
                                                    }
                                                }
                                            });
                                        }

                                        // The progress dialog closes two seconds after the reply
                                        // has been handled.
                                        new Handler().postDelayed(() -> progressd.dismiss(), 2000);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong type in the reply is only logged.
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                // A transport or HTTP error closes the progress dialog and logs the error.
                progressd.dismiss();
                Log.e("error", error.toString());
            }) {
                // Each request carries the stored token as the "token" header.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", c));
                    return params;
                }
            };

            // The request goes onto the app-wide Volley queue with the tag "148".
            MyApplication.getInstance(c).addToRequestQueue(jsObjRequest, "148");
        } else {
            // Offline: the progress dialog is hidden and the offline dialog is shown; its button
            // retries getOption with the same filters.
            progressd.dismiss();
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getOption(c, array);
            });
        }
    }

    /**
     * Fetches the search form with the given id from the form view endpoint. It rebuilds
     * searchField with one input per field and adds a submit button. The header and divider become
     * visible only when there is at least one field.
     */
    public void getSearch(final Context c, final String id) {
        if (hasConnection.isConnected(c)) {

            if (showConnection.isShowing())
                showConnection.dismiss();

            // Account, device and app details plus the form id; unlike the list request, there is
            // no page or item data.
            Map param = new HashMap<String, String>();
            param.put("cas_id", SharedPref.getDefaults("cas_id", c));
            String url = GlobalVariables._Servername + "v1/form/view";

            param.put("id", id);
            param.put("os", "android");
            param.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            param.put("software", SharedPref.getDefaults("software", c));
            param.put("software_ver", SharedPref.getDefaults("version", c));

            JSONObject parameters = new JSONObject(param);
            Log.e("params", parameters.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    // Status 2 stores the form id on setLogin and calls Connect with the code 44;
                    // status -2 or -3 does the same through setToken.
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        setLogin lo = new setLogin();
                        lo.Connect(c, 44);
                    } else {
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken lo = new setToken();
                            setToken.id = id;
                            lo.Connect(c, 44);
                        } else {
                            // The result decodes into OBJECT items, and only the first item's data
                            // becomes the field list.
                            Gson gson = new Gson();
                            java.lang.reflect.Type productListType = new SearchBuilderSearchFormListType(this).getType();

                            List<OBJECT> objt = gson.fromJson(response.getJSONArray("result").toString(), productListType);

                            // The old inputs and fields are cleared before refilling, so fetching
                            // again replaces the form instead of adding to it.
                            searchField.removeAllViews();
                            searchList.clear();
                            searchList.addAll(objt.get(0).getData());

                            // With no fields, the header and divider stay hidden and no submit
                            // button is added.
                            if (searchList.size() > 0) {

                                lin_search.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                // Griding gets false here, unlike getParam; each field is passed
                                // to gridObj with searchField, and the flag is true for the last
                                // field.
                                Griding grid = new Griding(c, false);

                                for (TASK objects : searchList) {
                                    grid.gridObj(objects, searchList.indexOf(objects) == searchList.size() - 1, searchField);
                                }

                                searchField.requestLayout();
                                searchField.invalidate();

                                // Submit button with the app font, blue background and white text,
                                // aligned left inside the form.
                                TextView submit = new TextView(c);
                                submit.setText("     جستجو     ");
                                submit.setTypeface(ResourcesCompat.getFont(c, R.font.iransansweb_fanum), Typeface.NORMAL);
                                submit.setPadding(10, 10, 10, 10);
                                submit.setGravity(Gravity.CENTER);
                                submit.setBackground(c.getResources().getDrawable(R.drawable.box_button_blue));
                                submit.setTextColor(c.getResources().getColor(R.color.white));

                                LinearLayout.LayoutParams paramsSubmit = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT);
                                paramsSubmit.setMargins(10, 10, 10, 10);

                                paramsSubmit.gravity = Gravity.LEFT;

                                submit.setLayoutParams(paramsSubmit);

                                searchField.addView(submit);

                                // Submitting hides the form, sets isfirst so the reply rebuilds
                                // the whole screen, and runs getField. getField sends the
                                // collected filters through getOption.
                                submit.setOnClickListener(v -> {
                                    if (searchField.getVisibility() == View.VISIBLE) {
                                        searchField.setVisibility(View.GONE);
                                        isfirst = true;
                                        getField(c);
                                    } else {
                                        searchField.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply missing "status" or "result" is only printed, and the form stays as
                    // it was.
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", c));
                    return params;
                }

            };
            // Queued with the tag "149"; a transport error is ignored.
            MyApplication.getInstance(c).addToRequestQueue(jsObjRequest, "149");
        } else {

            // Offline: this shows the offline dialog, and its button retries getSearch with the
            // same id. No progress dialog is involved here.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getSearch(c, id);
            });
        }
    }

    /**
     * Fetches extra parameter fields for the given id and builds them into paramField with
     * Griding, using true as the flag. It applies the first returned style to paramField and keeps
     * the container hidden. Title, Serial, plateNo and the optional array go in the body the same
     * way as in getOption.
     */
    public void getParam(final Context c, final String id, final JSONArray array) {
        if (hasConnection.isConnected(c)) {

            if (showConnection.isShowing())
                showConnection.dismiss();

            progressd.show();

            Map params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", c));
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", c));
            params.put("software_ver", SharedPref.getDefaults("version", c));
            params.put("id", id);
            if (this.Title != null)
                params.put("Title", this.Title);
            if (this.Serial != null)
                params.put("Serial", this.Serial);
            if (this.param3 != null)
                params.put("plateNo", this.param3);
            if (array != null)
                params.put("form", array.toString());

            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/list/param" + "?t=" + System.currentTimeMillis(), parameters, response -> {
                Log.e("res", String.valueOf(response));
                try {
                    // Status 2 stores both the array and the id on setLogin and calls Connect with
                    // the code 45; -2 or -3 does the same through setToken.
                    if (response.getInt("status") == 2) {
                        setLogin.jsonElements = array;
                        setLogin.id = id;
                        setLogin lo = new setLogin();
                        lo.Connect(c, 45);
                    } else {
                        if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken lo = new setToken();
                            setToken.jsonElements = array;
                            setToken.id = id;
                            lo.Connect(c, 45);
                        } else {
                            Gson gson = new Gson();
                            // paramField is rebuilt only when "result" has entries; an empty
                            // result leaves the old fields in place. Either way the progress
                            // dialog is closed in this branch.
                            if (response.getJSONArray("result").length() > 0) {

                                String jString = response.getJSONArray("result").toString();
                                java.lang.reflect.Type productListType = new SearchBuilderParamFieldListType(this).getType();

                                paramField.removeAllViews();

                                List<TASK> objt = gson.fromJson(jString, productListType);

                                Griding gr = new Griding(c, true);

                                for (TASK objects : objt) {
                                    // Each field goes to gridObj with paramField; the flag marks
                                    // the last one.
                                    gr.gridObj(objects, objt.indexOf(objects) == objt.size() - 1, paramField);

                                }

                                // The first style entry, if there is one, is applied to the
                                // paramField container itself.
                                List<STYLE_CSS> style = new Gson().fromJson(response.getJSONArray("style").toString(), new SearchBuilderParamStyleListType(this).getType());
                                CSS csc;
                                if (style != null) {
                                    if (style.size() > 0) {
                                        csc = style.get(0).getCss();
                                        set_style stl = new set_style();
                                        stl.SetStyle(csc, paramField, null, c, false);
                                    }
                                }

                                paramField.requestLayout();
                                paramField.invalidate();
                                // The fields are built but the container is kept hidden.
                                paramField.setVisibility(View.GONE);
                                VrelLayout.requestLayout();
                                VrelLayout.invalidate();

                            }

                            progressd.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> {
                progressd.dismiss();
                Log.e("error", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", c));
                    return params;
                }
            };

            // Queued with the tag "150".
            MyApplication.getInstance(c).addToRequestQueue(jsObjRequest, "150");
        } else {
            // Offline: the progress dialog is hidden, and the offline dialog's button retries with
            // the same id and array.
            progressd.dismiss();
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                getParam(c, id, array);
            });
        }
    }

    /**
     * Chooses between a full rebuild and an append in getOption's reply. It is set to false after
     * each handled page and back to true by the search submit.
     */
    boolean isfirst = true;

    /**
     * Reads the current value of each search field from its view and builds a filter array. Each
     * field yields an object with "form_element_id" and "value" (some types add "rating", "type",
     * "title" or "value1"), and it is added only when its value is not the text "null". The
     * listfile, checkbox and matrix types add one object per chosen option directly. Afterwards
     * paging is reset and getOption runs with the array.
     */
    private void getField(final Context c) {
        JSONArray jsonElements = new JSONArray();
        for (int i = 0; i < searchList.size(); i++) {
            JSONObject element = new JSONObject();
            TASK objects = searchList.get(i);
            // Each input is tagged with its form_element_id by the code that builds it, so a field
            // with no matching view is skipped.
            View v = searchField.findViewWithTag(objects.getForm_element_id());

            if (v != null) {
                try {
                    element.put("form_element_id", objects.getForm_element_id());
                    // A field whose grid_input is "0" gets no value key. The value check at the
                    // end then throws, the catch logs it, and the field is left out.
                    if (!objects.getGrid_input().equals("0")) {
                        // Text-like types all use Custom_EditText; the inner EditText's text is
                        // the value, and empty text becomes "null".
                        if (objects.getType().equals("hidden") || objects.getType().equals("text") || objects.getType().equals("mobile") ||
                                objects.getType().equals("email") || objects.getType().equals("number") ||
                                objects.getType().equals("multiline") || objects.getType().equals("web") || objects.getType().equals("price") ||
                                objects.getType().equals("national_code") || objects.getType().equals("postal_code") || objects.getType().equals("decimal") ||
                                objects.getType().equals("ip")) {
                            EditText eval = ((Custom_EditText) v).getEditText();
                            if (eval.getText().length() != 0)
                                element.put("value", eval.getText().toString());
                            else element.put("value", "null");
                        } else {
                            // The plate layout holds three EditTexts at children 0, 2 and 6 and a
                            // spinner at 4. Child 6 goes to "value", the spinner's fill value to
                            // "value1", child 2 to "value2" and child 0 to "value3", and an empty
                            // box sends "null".
                            if (objects.getType().equals("plate_car")) {
                                LinearLayout sevalPlate = (LinearLayout) v;
                                EditText value7 = (EditText) sevalPlate.getChildAt(0);
                                EditText value2 = (EditText) sevalPlate.getChildAt(2);
                                Custom_Spinner value1p = (Custom_Spinner) sevalPlate.getChildAt(4);
                                EditText value3 = (EditText) sevalPlate.getChildAt(6);

                                if (value3.getText().length() == 0)
                                    element.put("value", "null");
                                else
                                    element.put("value", value3.getText().toString());
                                element.put("value1", value1p.getFill_value());
                                if (value2.getText().length() == 0)
                                    element.put("value2", "null");
                                else
                                    element.put("value2", value2.getText().toString());

                                if (value7.getText().length() == 0)
                                    element.put("value3", "null");
                                else
                                    element.put("value3", value7.getText().toString());
                            } else {
                                // The option order comes from the adapter's current item order.
                                // For example, items whose values are 3, 1, 2 give "3,1,2", with
                                // titles joined the same way. The last item gets no trailing
                                // comma, and an item without a title sets the value to "null".
                                if (objects.getType().equals("prioritize")) {
                                    RelativeLayout prioritize = (RelativeLayout) v;
                                    RecyclerView children = (RecyclerView) prioritize.getChildAt(0);
                                    element.put("type", "prioritize");
                                    element.put("rating", objects.getRating());
                                    String value = "";
                                    String title = "";
                                    for (int j = 0; j < objects.getOptions().size(); j++) {
                                        RecyAdapter adapter = (RecyAdapter) children.getAdapter();
                                        OPTION tv = null;
                                        if (adapter != null) {
                                            tv = adapter.getITem(j);
                                        }
                                        if (tv != null) {
                                            if (tv.getTitle() != null) {
                                                if (j < objects.getOptions().size() - 1) {
                                                    value = value + tv.getValue() + ",";
                                                    title = title + tv.getTitle() + ",";
                                                } else {
                                                    value = value + tv.getValue();
                                                    title = title + tv.getTitle();
                                                }
                                            } else value = "null";
                                        }
                                    }
                                    element.put("value", value);
                                    element.put("title", title);

                                } else {
                                    // The value comes from the field's rang_max: "t" and "f" pass
                                    // through, and anything else becomes "null", which drops the
                                    // field.
                                    if (objects.getType().equals("like")) {
                                        LinearLayout likelay = (LinearLayout) v;
                                        ImageView tv = (ImageView) likelay.getChildAt(0);
                                        ImageView tv2 = (ImageView) likelay.getChildAt(1);
                                        if (objects.getRang_max().equals("t")) {
                                            element.put("value", "t");
                                        } else {
                                            if (objects.getRang_max().equals("f")) {
                                                element.put("value", "f");
                                            } else {
                                                element.put("value", "null");
                                            }
                                        }
                                        element.put("rating", objects.getRating());
                                        element.put("type", "like");

                                    } else {
                                        // The five slots each hold an image at index 0 and a text
                                        // at index 1. The value is the image tag of the first slot
                                        // whose text is visible, and "null" when none is.
                                        if (objects.getType().equals("cast")) {
                                            LinearLayout stteam = (LinearLayout) v;
                                            LinearLayout st1 = (LinearLayout) stteam.getChildAt(0);
                                            TextView show1 = (TextView) st1.getChildAt(1);
                                            ImageView im1 = (ImageView) st1.getChildAt(0);
                                            LinearLayout st2 = (LinearLayout) stteam.getChildAt(1);
                                            TextView show2 = (TextView) st2.getChildAt(1);
                                            ImageView im2 = (ImageView) st2.getChildAt(0);
                                            LinearLayout st3 = (LinearLayout) stteam.getChildAt(2);
                                            TextView show3 = (TextView) st3.getChildAt(1);
                                            ImageView im3 = (ImageView) st3.getChildAt(0);
                                            LinearLayout st4 = (LinearLayout) stteam.getChildAt(3);
                                            TextView show4 = (TextView) st4.getChildAt(1);
                                            ImageView im4 = (ImageView) st4.getChildAt(0);
                                            LinearLayout st5 = (LinearLayout) stteam.getChildAt(4);
                                            TextView show5 = (TextView) st5.getChildAt(1);
                                            ImageView im5 = (ImageView) st5.getChildAt(0);

                                            String sel = show1.getVisibility() == View.VISIBLE ? (String) im1.getTag() :
                                                    show2.getVisibility() == View.VISIBLE ? (String) im2.getTag() :
                                                            show3.getVisibility() == View.VISIBLE ? (String) im3.getTag() :
                                                                    show4.getVisibility() == View.VISIBLE ? (String) im4.getTag() :
                                                                            show5.getVisibility() == View.VISIBLE ? (String) im5.getTag() : "null";
                                            element.put("value", sel);
                                            element.put("rating", objects.getRating());
                                            element.put("type", "cast");
                                        } else {
                                            // The password text is the first child inside the
                                            // first child of Custom_Password; empty text sends
                                            // "null".
                                            if (objects.getType().equals("password")) {
                                                Custom_Password pass = (Custom_Password) v;
                                                LinearLayout password = (LinearLayout) pass.getChildAt(0);
                                                TextView tv = (TextView) password.getChildAt(0);
                                                if (!tv.getText().toString().equals(""))
                                                    element.put("value", tv.getText().toString());
                                                else element.put("value", "null");
                                                element.put("rating", objects.getRating());
                                                element.put("type", "password");
                                            } else {
                                                // Child 0 holds comma-separated values and child 3
                                                // the matching titles, paired by index. For example,
                                                // "5,9" and "A,B" give value "5,9" and title "A,B".
                                                // Empty text splits into one empty string, which
                                                // gives "null" for both.
                                                if (objects.getType().equals("autocomplete")) {
                                                    Custom_AutoCompleteTextView auto = (Custom_AutoCompleteTextView) v;
                                                    TextView value = (TextView) auto.getChildAt(0);
                                                    TextView title = (TextView) auto.getChildAt(3);
                                                    String[] val = value.getText().toString().split(",");
                                                    String[] TITLE = title.getText().toString().split(",");
                                                    for (int i1 = 0; i1 < val.length; i1++) {
                                                        if (val[i1] == null || val[i1].equals("")) {
                                                            element.put("value", "null");
                                                            element.put("title", "null");
                                                        } else {
                                                            element.put("value", (i1 > 0 ? element.getString("value") + "," : "") + val[i1].replace(",", ""));
                                                            element.put("title", (i1 > 0 ? element.getString("title") + "," : "") + TITLE[i1].replace(",", ""));
                                                        }
                                                        element.put("rating", objects.getRating());
                                                        element.put("type", "autocomplete");
                                                    }
                                                } else {
                                                    // A Spinner reports -1 when nothing is selected.
                                                    // Otherwise the value is the spinner's fill value
                                                    // and the title is the selected item's text.
                                                    if (objects.getType().equals("listbox")) {
                                                        Custom_Spinner sp = (Custom_Spinner) v;
                                                        if (sp.getSelectedItemPosition() >= 0) {
                                                            element.put("value", sp.getFill_value());
                                                            element.put("title", sp.getSelectedItem().toString());
                                                        } else {
                                                            element.put("value", "null");
                                                            element.put("title", "null");
                                                        }
                                                        element.put("rating", objects.getRating());
                                                        element.put("type", "listbox");
                                                    } else {
                                                        // Empty popup text means nothing was chosen;
                                                        // otherwise its fill value and fill title are sent.
                                                        if (objects.getType().equals("listbox_popup")) {
                                                            Custom_SpinnerPopUp ps = (Custom_SpinnerPopUp) v;
                                                            if (ps.getText().toString().length() > 0) {
                                                                element.put("value", ps.getFill_value());
                                                                element.put("title", ps.getFill_title());
                                                            } else {
                                                                element.put("value", "null");
                                                                element.put("title", "null");
                                                            }
                                                            element.put("rating", objects.getRating());
                                                            element.put("type", "listbox_popup");
                                                        } else {
                                                            // Each spinner's selected title is looked up in the
                                                            // first option's element_1 or element_2 list, and
                                                            // the first match gives "value" or "value1". If the
                                                            // first spinner's title has no match, no "value" is
                                                            // set and the field is dropped at the end.
                                                            if (objects.getType().equals("related")) {
                                                                LinearLayout l = (LinearLayout) v;
                                                                Spinner sp1 = (Spinner) l.getChildAt(0);
                                                                Spinner sp2 = (Spinner) l.getChildAt(1);
                                                                if (sp1.getSelectedItemPosition() >= 0) {
                                                                    String Stitle = ((OPTION) sp1.getSelectedItem()).getTitle();
                                                                    for (int i1 = 0; i1 < objects.getOptions().get(0).getElement_1().size(); i1++) {
                                                                        if (objects.getOptions().get(0).getElement_1().get(i1).getTitle().equals(Stitle)) {
                                                                            element.put("value", objects.getOptions().get(0).getElement_1().get(i1).getValue());
                                                                            break;
                                                                        }
                                                                    }
                                                                } else {
                                                                    element.put("value", "null");
                                                                }
                                                                if (sp2.getSelectedItemPosition() >= 0) {
                                                                    String Stitle2 = ((OPTION) sp2.getSelectedItem()).getTitle();
                                                                    for (int i1 = 0; i1 < objects.getOptions().get(0).getElement_2().size(); i1++) {
                                                                        if (objects.getOptions().get(0).getElement_2().get(i1).getTitle().equals(Stitle2)) {
                                                                            element.put("value1", objects.getOptions().get(0).getElement_2().get(i1).getValue());
                                                                            break;
                                                                        }
                                                                    }
                                                                } else {
                                                                    element.put("value1", "null");
                                                                }
                                                            } else {
                                                                if (objects.getType().equals("location_external")) {
                                                                    TextView locationExternal = (TextView) v;
                                                                    // stored as "value1,value"
                                                                    String[] location = locationExternal.getText().toString().split(",");
                                                                    // For example, the text "a,b" sends "value" = "b"
                                                                    // and "value1" = "a"; empty text sends "null" for
                                                                    // both.
                                                                    if (!locationExternal.getText().toString().isEmpty()) {
                                                                        element.put("value", location[1]);
                                                                        element.put("value1", location[0]);
                                                                    } else {
                                                                        element.put("value", "null");
                                                                        element.put("value1", "null");
                                                                    }
                                                                } else {
                                                                    // The field's text is sent as it is, or "null" when
                                                                    // empty.
                                                                    if (objects.getType().equals("codesharsazi")) {
                                                                        TextView codeField = (TextView) v;
                                                                        if (!codeField.getText().toString().isEmpty())
                                                                            element.put("value", codeField.getText().toString());
                                                                        else
                                                                            element.put("value", "null");
                                                                    } else {
                                                                        // The shown date text is sent unchanged; empty sends
                                                                        // "null".
                                                                        if (objects.getType().equals("datepicker_fa")) {
                                                                            TextView date = (TextView) v;
                                                                            if (!date.getText().toString().isEmpty())
                                                                                element.put("value", date.getText().toString());
                                                                            else
                                                                                element.put("value", "null");
                                                                        } else {
                                                                            // The shown time text is sent unchanged; empty sends
                                                                            // "null".
                                                                            if (objects.getType().equals("timepicker")) {
                                                                                TextView time = (TextView) v;
                                                                                if (!time.getText().toString().isEmpty())
                                                                                    element.put("value", time.getText().toString());
                                                                                else
                                                                                    element.put("value", "null");
                                                                            } else {
                                                                                // Only whether the pad has strokes is sent: "ok"
                                                                                // when it has, otherwise "null". The drawing itself
                                                                                // is not part of this value.
                                                                                if (objects.getType().equals("signature")) {
                                                                                    LinearLayout l = (LinearLayout) v;
                                                                                    SignaturePad sign = (SignaturePad) l.getChildAt(0);
                                                                                    if (!sign.isEmpty())
                                                                                        element.put("value", "ok");
                                                                                    else
                                                                                        element.put("value", "null");
                                                                                } else {
                                                                                    // Each option with a stored filename adds its own
                                                                                    // object with "option_id" and the filename. The
                                                                                    // outer element gets no value, so it is dropped at
                                                                                    // the end and only these per-option objects are
                                                                                    // sent.
                                                                                    if (objects.getType().equals("listfile")) {
                                                                                        RecycelerViewForEmbeddingInScrollView files = (RecycelerViewForEmbeddingInScrollView) v;
                                                                                        for (int i2 = 0; i2 < objects.getOptions().size(); i2++) {
                                                                                            JSONObject crossFileOption = new JSONObject();
                                                                                            crossFileOption.put("form_element_id", objects.getForm_element_id());
                                                                                            LazyAdapterFile adapter = (LazyAdapterFile) files.getAdapter();
                                                                                            ATTACH file = null;
                                                                                            if (adapter != null)
                                                                                                file = adapter.getItem(i2);
                                                                                            if (file != null) {
                                                                                                if (file.getFilename() != null) {
                                                                                                    crossFileOption.put("option_id", objects.getOptions().get(i2).getId());
                                                                                                    crossFileOption.put("value", file.getFilename());
                                                                                                    jsonElements.put(crossFileOption);
                                                                                                } else {
                                                                                                    crossFileOption.put("value", "null");
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        // The file list is the layout's last child, and only
                                                                                        // its first item's filename is sent.
                                                                                        if (objects.getType().equals("file")) {
                                                                                            LinearLayout FileLayout = (LinearLayout) v;
                                                                                            RecycelerViewForEmbeddingInScrollView files = (RecycelerViewForEmbeddingInScrollView) FileLayout
                                                                                                    .getChildAt(FileLayout.getChildCount() - 1);
                                                                                            LazyAdapterFile adapter = (LazyAdapterFile) files.getAdapter();
                                                                                            ATTACH file = null;
                                                                                            if (adapter != null)
                                                                                                file = adapter.getItem(0);
                                                                                            if (file != null) {
                                                                                                if (file.getFilename() != null) {
                                                                                                    element.put("form_element_id", objects.getForm_element_id());
                                                                                                    element.put("value", file.getFilename());
                                                                                                } else {
                                                                                                    element.put("value", "null");
                                                                                                }
                                                                                            }
                                                                                        } else {
                                                                                            // Each filename is inserted at the front, followed
                                                                                            // by a comma, so the order is reversed and a comma
                                                                                            // trails. For example, files a and b give "b,a,". A
                                                                                            // missing adapter throws, the catch below logs it,
                                                                                            // and the field is skipped.
                                                                                            if (objects.getType().equals("multifile")) {
                                                                                                LinearLayout mFiles = (LinearLayout) v;
                                                                                                RecycelerViewForEmbeddingInScrollView files = (RecycelerViewForEmbeddingInScrollView) mFiles
                                                                                                        .getChildAt(mFiles.getChildCount() - 1);
                                                                                                StringBuilder val = new StringBuilder();
                                                                                                LazyAdapterFile adapterFile = (LazyAdapterFile) files.getAdapter();
                                                                                                Objects.requireNonNull(adapterFile);
                                                                                                for (int j = 0; j < adapterFile.getCount(); j++) {
                                                                                                    ATTACH file = adapterFile.getItem(j);
                                                                                                    if (file.getFilename() != null) {
                                                                                                        val.insert(0, file.getFilename() + ",");
                                                                                                    }
                                                                                                }
                                                                                                if (val.length() > 0) {
                                                                                                    element.put("form_element_id", objects.getForm_element_id());
                                                                                                    element.put("value", val.toString());
                                                                                                } else {
                                                                                                    element.put("value", "null");
                                                                                                }
                                                                                            } else {
                                                                                                // A recording is known through the layout's tag,
                                                                                                // whose text is sent; with no tag, "null" is sent.
                                                                                                if (objects.getType().equals("voice")) {
                                                                                                    LinearLayout l = (LinearLayout) v;
                                                                                                    if (l.getTag() != null)
                                                                                                        element.put("value", l.getTag().toString());
                                                                                                    else
                                                                                                        element.put("value", "null");
                                                                                                } else {
                                                                                                    // Stars are doubled before sending, so 3.5 stars
                                                                                                    // sends "7.0"; zero stars sends "null" and drops the
                                                                                                    // field.
                                                                                                    if (objects.getType().equals("rating")) {
                                                                                                        RatingBar rating = (RatingBar) v;

                                                                                                        if (rating.getRating() > 0)
                                                                                                            element.put("value", String.valueOf(rating.getRating() * 2));
                                                                                                        else
                                                                                                            element.put("value", "null");
                                                                                                    } else {
                                                                                                        // Only a checked switch is sent, as "t"; unchecked
                                                                                                        // gives "null" and is dropped.
                                                                                                        if (objects.getType().equals("switch")) {
                                                                                                            LinearLayout s = (LinearLayout) v;
                                                                                                            SwitchCompat sw = (SwitchCompat) s.getChildAt(0);
                                                                                                            if (sw.isChecked())
                                                                                                                element.put("value", "t");
                                                                                                            else
                                                                                                                element.put("value", "null");
                                                                                                        } else {
                                                                                                            // Any type containing "radiobutton" matches. The
                                                                                                            // value comes from the options' content, not the
                                                                                                            // views. Each option whose content is set and not
                                                                                                            // "f" overwrites the value, so the last one wins.
                                                                                                            if (objects.getType().contains("radiobutton")) {
                                                                                                                for (int i3 = 0; i3 < objects.getOptions().size(); i3++) {
                                                                                                                    try {
                                                                                                                        if (objects.getOptions().get(i3).getContent() != null
                                                                                                                                && !objects.getOptions().get(i3).getContent().equals("f"))
                                                                                                                            element.put("value", String.valueOf(objects.getOptions().get(i3).getValue()));
                                                                                                                    } catch (Exception ignore) {
                                                                                                                    }
                                                                                                                }
                                                                                                            } else {
                                                                                                                // Each option whose content is set and not "f" adds
                                                                                                                // its own object with its id and value. The outer
                                                                                                                // element gets no value, so it is dropped at the
                                                                                                                // end.
                                                                                                                if (objects.getType().equals("checkbox")) {
                                                                                                                    for (int i3 = 0; i3 < objects.getOptions().size(); i3++) {
                                                                                                                        JSONObject jsonObject = new JSONObject();
                                                                                                                        jsonObject.put("form_element_id", objects.getForm_element_id());
                                                                                                                        if (objects.getOptions().get(i3).getContent() != null
                                                                                                                                && !objects.getOptions().get(i3).getContent().equals("f")) {
                                                                                                                            jsonObject.put("option_id", objects.getOptions().get(i3).getId());
                                                                                                                            jsonObject.put("value", objects.getOptions().get(i3).getValue());
                                                                                                                            jsonElements.put(jsonObject);
                                                                                                                        } else {
                                                                                                                            jsonObject.put("value", "null");
                                                                                                                        }
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    // Cells are read as each column's contentlist entry
                                                                                                                    // at the row's index. In checkbox mode, a set cell
                                                                                                                    // adds row id, column id and the column's value, so
                                                                                                                    // 2 rows by 3 columns can add up to 6 objects.
                                                                                                                    // Otherwise a cell that is not "f" adds form_id, the
                                                                                                                    // row id and the cell text, and any error in a cell
                                                                                                                    // skips only that cell.
                                                                                                                    if (objects.getType().equals("matrix")) {
                                                                                                                        if (objects.getOptions() != null && objects.getOptions().size() > 0
                                                                                                                                && objects.getOptions().get(0).getModel().equals("checkbox")) {
                                                                                                                            for (int i3 = 0; i3 < objects.getRow().size(); i3++) {

                                                                                                                                for (int i4 = 0; i4 < objects.getColumn().size(); i4++) {

                                                                                                                                    String s = objects.getColumn().get(i4).getContentlist().get(i3);
                                                                                                                                    JSONObject jsonObject = new JSONObject();
                                                                                                                                    jsonObject.put("form_element_id",
                                                                                                                                            objects.getForm_element_id());
                                                                                                                                    jsonObject.put("option_id",
                                                                                                                                            objects.getRow().get(i3).getId());
                                                                                                                                    jsonObject.put("option_id_1",
                                                                                                                                            objects.getColumn().get(i4).getId());
                                                                                                                                    if (s == null || s.equals("f")) {
                                                                                                                                        jsonObject.put("value", "null");
                                                                                                                                    } else {
                                                                                                                                        jsonObject.put(
                                                                                                                                                "value",
                                                                                                                                                objects
                                                                                                                                                        .getColumn()
                                                                                                                                                        .get(i4)
                                                                                                                                                        .getValue());
                                                                                                                                        jsonElements.put(jsonObject);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        } else {

                                                                                                                            for (int i3 = 0;
                                                                                                                                 i3 < objects.getRow().size();
                                                                                                                                 i3++) {
                                                                                                                                for (int i4 = 0;
                                                                                                                                     i4 < objects.getColumn().size();
                                                                                                                                     i4++) {
                                                                                                                                    try {
                                                                                                                                        String s = objects.getColumn()
                                                                                                                                                .get(i4)
                                                                                                                                                .getContentlist().get(i3);
                                                                                                                                        if (!s.equals("f")) {
                                                                                                                                            JSONObject opt = new JSONObject();
                                                                                                                                            opt.put("form_id", objects.getForm_id());
                                                                                                                                            opt.put("option_id",
                                                                                                                                                    objects.getRow()
                                                                                                                                                            .get(i3)
                                                                                                                                                            .getId());
                                                                                                                                            opt.put("value", s);
                                                                                                                                            jsonElements.put(opt);
                                                                                                                                        }
                                                                                                                                    } catch (Exception e) {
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
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }


                        // The "null" text marks an empty field; a field with no value key at all
                        // throws here and is skipped by the catch.
                        if (!element.getString("value").equals("null")) {
                            jsonElements.put(element);
                        }
                    }
                } catch (Exception e) {
                    Log.e("JSONException", e.toString());
                }
            }
        }

        // Paging restarts at page 1, with no rows and nothing in flight. isfirst was already set
        // by the submit button, so the reply rebuilds the whole screen with these filters.
        Page = 1;
        List.clear();

        loading = false;

        getOption(c, jsonElements);
    }

    /**
     * Deletes the record named by form_id, field and value through the delete endpoint. On status
     * 8 it opens back_url through Move_Intent; status 2 or -2/-3 hands over to setLogin or
     * setToken with the code 127. It is reached from button links containing "form/delete".
     */
    public void delete(final Context c, final String form_id, final String field, final String value, final String back_url) {
        if (hasConnection.isConnected(c)) {

            if (showConnection.isShowing())
                showConnection.dismiss();

            progressd.show();

            // The body has only the account id and the three record fields, with no device or app
            // details.
            Map params = new HashMap<String, String>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", c));
            params.put("form_id", form_id);
            params.put("field", field);
            params.put("value", value);

            JSONObject parameters = new JSONObject(params);

            Log.e("param", parameters.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/delete_record" + "?t=" + System.currentTimeMillis(), parameters, response -> {

                // The progress dialog closes before the reply is read, so every status path leaves
                // it closed.
                progressd.dismiss();

                try {
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    // A missing "message" key is printed and does not change the result.
                    try {
                        response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (status == 2) {

                        new setLogin().Connect(c, 127);
                    } else {
                        if (status == -2 || status == -3) {
                            new setToken().Connect(c, 127);
                        } else {
                            // Only status 8 navigates; any other status does nothing further.
                            if (status == 8) {
                                new Move_Intent(c, back_url, "", "", 1, false, null, null, null);
                            }
                        }

                    }
                } catch (JSONException ignore) {
                    // A reply without an integer "status" shows a message with the stored error
                    // text.
                    show_toast.show(c, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!", getResources().getString(R.string.error), 1);
                }
            }, error -> progressd.dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", c));
                    return params;
                }

            };

            // Queued with the tag "123".
            MyApplication.getInstance(c).addToRequestQueue(jsObjRequest, "123");
        } else {
            // A new offline dialog is made only when none is showing, so repeated taps do not
            // stack dialogs; its button retries delete with the same arguments.
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(c);
                showConnection.show();
                showConnection.check.setOnClickListener(v -> {

                    showConnection.dismiss();
                    delete(c, form_id, field, value, back_url);
                });
            }
        }
    }
}
