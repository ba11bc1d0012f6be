/*
 * Lists the user's cards fetched from the server, then fills in a per-card value with one
 * follow-up request for each card. onResume calls Connect with an empty serial, so the full list
 * reloads whenever the screen returns; the search button calls Connect with the typed serial
 * instead. Connect replaces objectList, builds a new adapter over it, then calls getMojudi once
 * per index, and each getMojudi reply writes the response's price field into the card at that
 * index. Both requests send cas_id and a token header from SharedPref and share the same status
 * handling: re-login, token renewal, or clearing the session and returning to Splash.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterQomCart;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.item.PLATTE;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class qomcart extends baseActivity {

    /**
     * These view and dialog fields are static, so each new instance of this activity overwrites
     * the ones an older instance set up, and pending responses update whatever the latest instance
     * assigned.
     */
    private static LazyAdapterQomCart adapterPlatte;
    private static RecyclerView recyclerPlatte;
    public static ProgressDialog progressDialog;
    private static show_connection showConnection;

    EditText serial;
    TextView searchbtn, title;
    LinearLayout nodata,add_car;
    LinearLayout lin_search, searchField;

    /**
     * Replaced, not refilled, on every successful Connect; getMojudi indexes into whichever list
     * is current when its reply arrives.
     */
    List<PLATTE> objectList = new ArrayList<>();
    ImageView icon;
    String cash;
    boolean fromWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set theme
        if (SharedPref.getDefaults("theme",this).equals("blue")){
            // setTheme runs before setContentView so the layout is inflated with the chosen style;
            // any stored value not matched by the branches above falls through to the red style.
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme",this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme",this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme",this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme",this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }
        else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_qomcart_charge);

        // Extras are optional; without them fromWallet stays false and cash stays null, and both
        // are passed as is to every adapter built in Connect.
        if (getIntent().getExtras() != null) {
            fromWallet = getIntent().getExtras().getBoolean("fromWallet");
            cash = getIntent().getExtras().getString("cash");
        }

        showConnection = new show_connection(this);

        // Not cancelable, so the dialog stays up until one of the response paths in Connect
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا منتظر بمانید ...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        icon = (ImageView) findViewById(R.id.icon);

        add_car = (LinearLayout) findViewById(R.id.add_car);
        add_car.setOnClickListener(view -> {
            formView fragment = new formView();
            Intent intent = new Intent(qomcart.this, fragment.getClass());
            intent.putExtra("id", "68");
            startActivity(intent);
        });

        // Placeholder and error both use R.drawable.name, so a failed download shows the same
        // image as the catch branch.
        try {
            Picasso.with(qomcart.this).load(GlobalVariables._Images_Host + "upload/icon_new/" + "2b" + ".png").placeholder(R.drawable.name).error(R.drawable.name).into(icon);
        } catch (Exception e) {
            icon.setImageResource(R.drawable.name);
        }

        lin_search  = (LinearLayout) findViewById(R.id.lin_search);
        searchField = (LinearLayout) findViewById(R.id.searchField);
        searchbtn   = (TextView) findViewById(R.id.search);

        serial = (EditText) findViewById(R.id.serial);

        // Toggles the search field and its button together, so they are always shown or hidden as
        // a pair.
        lin_search.setOnClickListener(view -> {
            if (searchField.getVisibility() == View.VISIBLE) {
                searchField.setVisibility(View.GONE);
                searchbtn.setVisibility(View.GONE);

            } else {
                searchField.setVisibility(View.VISIBLE);
                searchbtn.setVisibility(View.VISIBLE);
            }
        });
        // Only a press while the field is visible runs a search; it hides the field and calls
        // Connect with the typed text, which may be empty and then reloads the full list.
        searchbtn.setOnClickListener(view -> {
            if (searchField.getVisibility() == View.VISIBLE) {
                searchField.setVisibility(View.GONE);
                searchbtn.setVisibility(View.GONE);
                Connect(qomcart.this, serial.getText().toString());
            } else {
                searchField.setVisibility(View.VISIBLE);
                searchbtn.setVisibility(View.VISIBLE);
            }
        });
        nodata = (LinearLayout) findViewById(R.id.nodata);
        title = (TextView) findViewById(R.id.title);
        title.setText("فراگرد کارت من");
        recyclerPlatte = (RecyclerView) findViewById(R.id.recyclerPlatte);
    }

    /**
     * Its View parameter makes this an overload rather than an override of the system back
     * handler; the signature fits a layout onClick attribute.
     */
    public void onBackPressed(View view) {
        finish();
    }

    /**
     * Sends the card-list request with serialSearch as filter. When offline it shows the
     * connection dialog instead, and its check button retries with the same serial.
     */
    public void Connect(final Context context, final String serialSearch) {

        if (hasConnection.isConnected(context)) {
            // A connection dialog left open from an earlier offline attempt is closed before the
            // request starts.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            try {
                // Any exception from showing the dialog, such as when the activity window is no
                // longer valid, is only printed so the request still goes out.
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("Serial", serialSearch);

            final JSONObject jsonObject = new JSONObject(params);

            Log.e("params", jsonObject.toString());

            // The appended millisecond timestamp makes each request URL different.
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+"v1/webservice/CitizenProfile_GetQomCardList?t"+"="+ System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("res",String.valueOf(response));
                        try {
                            // setLogin and setToken read the static message field, so the serial
                            // is stored before Connect is called on them.
                            if (response.getInt("status") == 2) {
                                setLogin.message = serialSearch;
                                new setLogin().Connect(context, 26);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {

                                setToken.message = serialSearch;
                                new setToken().Connect(context, 26);

                            } else if (response.getInt("status") == 3) {
                                // Clears the stored user fields and sets isOnce to "f", then opens
                                // Splash and finishes; the casts require context to be an
                                // Activity.
                                SharedPref.setDefaults("cas_id", null, context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("username", "", context);
                                SharedPref.setDefaults("userCash", "", context);
                                SharedPref.setDefaults("save_pic", "", context);
                                SharedPref.setDefaults("isOnce", "f", context);
                                Intent intent = new Intent(context, Splash.class);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                            } else {

                                Gson gson = new Gson();
                                String json = response.getJSONArray("result").toString();

                                final Type listOfTestObject = new TypeToken<List<PLATTE>>() {
                                }.getType();

                                // Empties the previous list, which the previous adapter still
                                // references, before the reference is replaced with the newly
                                // parsed list.
                                objectList.clear();
                                objectList = gson.fromJson(json, listOfTestObject);

                                StaggeredGridLayoutManager casUsedLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                                recyclerPlatte.setLayoutManager(casUsedLayoutManager);
                                // A fresh adapter is created on every load instead of updating the
                                // old one, so recyclerPlatte always shows the list just parsed.
                                adapterPlatte = new LazyAdapterQomCart(context, objectList, fromWallet, cash);
                                recyclerPlatte.setAdapter(adapterPlatte);

                                adapterPlatte.notifyDataSetChanged();

                                progressDialog.dismiss();

                                // The empty-state view appears only for an unfiltered empty
                                // result; for example, serial "" with no cards shows nodata, while
                                // serial "123" with no cards shows an empty list instead.
                                if (objectList.size() == 0 && serialSearch.length() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                    recyclerPlatte.setVisibility(View.GONE);
                                } else {
                                    nodata.setVisibility(View.GONE);
                                    recyclerPlatte.setVisibility(View.VISIBLE);
                                }

                                // For three cards this issues getMojudi for indexes 0, 1 and 2;
                                // replies may arrive in any order because each one updates only
                                // its own index.
                                for (int i = 0; i < objectList.size(); i++) {
                                    getMojudi(context, objectList.get(i).getSerialField(), i);
                                }
                            }
                        } catch (JSONException ignored) {
                            // A missing status or result field ends here with the dialog closed
                            // and the list left as it was.
                            progressDialog.dismiss();
                        }
                    }, error -> progressDialog.dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // The token is read when Volley builds the headers, so a token saved after the
                    // request was created is still used.
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            // Queued under a fixed tag through the application-wide request queue.
            MyApplication.getInstance(context).addToRequestQueue(request_json, "81");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Connect(context, serialSearch);
            });
        }
    }

    /**
     * Requests the value for one card by its serial and writes the reply into objectList at index
     * page. Offline, it only redraws the list.
     */
    public void getMojudi(final Context context, String serialSearch, final int page) {

        if (hasConnection.isConnected(context)) {

            final Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("Serial", serialSearch);

            final JSONObject jsonObject = new JSONObject(params);

            Log.e("params", jsonObject.toString());

            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+"v1/webservice/QRQomCart_GetInventory?t"+"="+ System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("res",String.valueOf(response));
                        try {
                            if (response.getInt("status") == 2) {
                                setLogin.message = serialSearch;
                                // page is stored alongside message, so a retried call can target
                                // the same list index.
                                setLogin.page = page;
                                new setLogin().Connect(context, 27);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {

                                setToken.message = serialSearch;
                                setToken.page = page;
                                new setToken().Connect(context, 27);

                            } else if (response.getInt("status") == 3) {
                                SharedPref.setDefaults("cas_id", null, context);
                                SharedPref.setDefaults("name", "", context);
                                SharedPref.setDefaults("family", "", context);
                                SharedPref.setDefaults("username", "", context);
                                SharedPref.setDefaults("userCash", "", context);
                                SharedPref.setDefaults("save_pic", "", context);
                                SharedPref.setDefaults("isOnce", "f", context);
                                Intent intent = new Intent(context, Splash.class);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                            } else {
                                // A later Connect may have replaced objectList with a shorter list
                                // before this reply arrives, so an index past the end is ignored
                                // rather than throwing.
                                if (page < objectList.size()) {
                                    // Only row page is redrawn, leaving the other cards' pending
                                    // values untouched.
                                    objectList.get(page).setMojudi(response.getString("price"));
                                    adapterPlatte.notifyItemChanged(page);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure or network error the whole list is redrawn
                            // without setting a value for this card.
                            adapterPlatte.notifyDataSetChanged();
                        }
                    }, error -> adapterPlatte.notifyDataSetChanged()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(request_json, "82");

        } else {
            adapterPlatte.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first display too, since onResume follows onCreate, so the initial list load
        // happens here rather than in onCreate.
        Connect(qomcart.this, "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag for touches that no child view consumed, before normal
        // handling.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent receives every touch for the window, so the flag is set even when a
        // child view handles the event.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
