/*
 * Shows the signed-in user's cars (plates) and each car's wallet balance. Each time the screen
 * resumes, Connect posts the stored cas_id to the car-list service. A successful reply is parsed
 * with Gson into objectList and bound to a LazyAdapterPlatte, together with the fromWallet flag
 * and cash value from the launching intent. Connect then calls getMojudi once per car, and each
 * balance reply is written into the list entry at the same index, redrawing that row. In both
 * requests, status 2 goes to setLogin, -2 or -3 goes to setToken, and 3 signs the user out to
 * Splash.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.quatalix.adapter.LazyAdapterPlatte;
import com.quatalix.custom_view.Custom_Progress;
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

public class platte_charge extends baseActivity {
    ImageView icon;

    RecyclerView recyclerPlatte;
    /**
     * A row's position in this list is the page index handed to getMojudi, so each balance reply
     * finds its row by position.
     */
    List<PLATTE> objectList=new ArrayList<>();
    LinearLayout nodata;
    TextView title;
    public ProgressDialog progressDialog;
    /**
     * Read from the intent extras and passed unchanged to the adapter; null when the intent
     * carries no extras.
     */
    String cash;
    private show_connection showConnection;
    LazyAdapterPlatte adapterPlatte;
    LinearLayout add_car;
    /**
     * Stays false unless the intent sets it, because Bundle.getBoolean returns false for a missing
     * key.
     */
    boolean fromWallet=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the layout inflates with it; any
        // stored value not matched here falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            this.setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", this).equals("green"))
            this.setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", this).equals("yellow-blue"))
            this.setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", this).equals("orange"))
            this.setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", this).equals("emerald"))
            this.setTheme(R.style.AppThemeEmerald);
        else
            this.setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_platte_charge);

        // Extras are read only when present; otherwise fromWallet keeps false and cash stays null.
        if (getIntent().getExtras()!=null){
            fromWallet=getIntent().getExtras().getBoolean("fromWallet");
            cash=getIntent().getExtras().getString("cash");
        }


        showConnection = new show_connection(this);
        progressDialog = new Custom_Progress(this);
        // Not cancelable, so the dialog stays up until a response or error handler dismisses it.
        progressDialog.setCancelable(false);

        icon=(ImageView) findViewById(R.id.icon);
        add_car=(LinearLayout) findViewById(R.id.add_car);
        // Opens formView with id "35"; when the user comes back, onResume reloads the list.
        add_car.setOnClickListener(v -> {
            Intent intent = new Intent(platte_charge.this, formView.class);
            intent.putExtra("id", "35");
            startActivity(intent);
        });

        // The placeholder, the error image and the catch fallback all use the same drawable, so
        // the icon is never left empty.
        try {
            Picasso.with(this).load(GlobalVariables._Icon_Host + "upload/icon_new/80b.png")
                    .placeholder(R.drawable.name)
                    .error(R.drawable.name)
                    .into(icon);
        }catch (Exception e){
            icon.setImageResource(R.drawable.name);
        }


        nodata=(LinearLayout) findViewById(R.id.nodata);
        title=(TextView) findViewById(R.id.title);
        title.setText("خودروهای من");

        // The layout manager and adapter are attached only after the first successful list reply.
        recyclerPlatte=(RecyclerView) findViewById(R.id.recyclerPlatte);


    }

    /**
     * Takes a View, so it is a click handler rather than the Activity back-key override; it only
     * closes this screen.
     */
    public void onBackPressed(View v) {
        finish();
    }

    public void Connect(final Context context) {

        // When offline, the connection dialog is shown instead, and its check button dismisses it
        // and calls Connect again.
        if (hasConnection.isConnected(context)) {

            if (showConnection.isShowing())
                showConnection.dismiss();

            // Any exception from showing the dialog is only printed, so the request is still sent.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> gsonparams = new HashMap<String, String>();
            gsonparams.put("cas_id", SharedPref.getDefaults("cas_id", context));

            final JSONObject params = new JSONObject(gsonparams);

            Log.e("params", params.toString());

            // Appending the current time in milliseconds as t gives every request a distinct URL.
            final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/webservice/CitizenProfile_GetCarByUserName?t=" + System.currentTimeMillis()
                    , params, response -> {

                Log.e("res", String.valueOf(response));

                try {
                    // The status is checked first: 2 hands off to setLogin and -2 or -3 to
                    // setToken, both with code 21, before any result is read.
                    if (response.getInt("status") == 2) {
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 21);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken setToken = new setToken();
                        setToken.Connect(context, 21);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent i = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).finish();
                    } else {
                        // Any other status is treated as success, and the "result" array is parsed
                        // into PLATTE objects.
                        Gson gson = new Gson();
                        String myJson_category = response.getJSONArray("result").toString();

                        Type listType = new TypeToken<List<PLATTE>>() {
                        }.getType();
                        // The old list is emptied and then replaced by the new list object Gson
                        // returns, so later index lookups use the fresh data.
                        objectList.clear();
                        objectList = gson.fromJson(myJson_category, listType);

                        // One vertical span, so the grid behaves as a plain vertical list.
                        StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredGridLayoutManager
                                (1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerPlatte.setLayoutManager(gaggeredGridLayoutManager);
                        // A new adapter is built on every load and receives the freshly parsed
                        // list.
                        adapterPlatte = new LazyAdapterPlatte(context, objectList, fromWallet ,cash);
                        recyclerPlatte.setAdapter(adapterPlatte);
                        adapterPlatte.notifyDataSetChanged();

                        progressDialog.dismiss();

                        // An empty result hides the list and shows the nodata view instead.
                        if (objectList.size() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                            recyclerPlatte.setVisibility(View.GONE);
                        } else {
                            nodata.setVisibility(View.GONE);
                            recyclerPlatte.setVisibility(View.VISIBLE);
                        }

                        // Fetch the wallet balance of every car
                        for (int i=0 ;i<objectList.size() ; i++){
                            // One balance request is sent per car and the requests run
                            // independently; with three cars, the pages are 0, 1 and 2, and each
                            // reply updates its own row whatever order the replies arrive in.
                            getMojudi(context , objectList.get(i).getPelakField() , i);
                        }

                    }

                } catch (JSONException e) {
                    // A reply without a readable status or result array only hides the progress
                    // dialog and leaves the current list as it was.
                    progressDialog.dismiss();
                }

            }, error -> {
                // On a network error the dialog is hidden and the previous list stays on screen.
                progressDialog.dismiss();
            }) {

                // The token is read from preferences when the request is sent, so a refreshed
                // token is picked up.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("token", SharedPref.getDefaults("token", context));
                    return p;
                }
            };

            // Queued under tag "74".
            MyApplication.getInstance(context).addToRequestQueue(strReq, "74");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                Connect(context);
            });
        }

    }

    /**
     * Fetches the balance of one plate and stores it on the list row at index page. adapterPlatte
     * is used without a null check, and it has already been set whenever Connect calls this
     * method.
     */
    public void getMojudi(Context context , String platteNo , int page) {

        if (hasConnection.isConnected(context)) {

            Map<String, String> gsonparams = new HashMap<String, String>();
            gsonparams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            gsonparams.put("plateNo", platteNo);

            final JSONObject params = new JSONObject(gsonparams);

            Log.e("params", params.toString());

            final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/webservice/eWalletCarV2_GetBalance?t=" + System.currentTimeMillis()
                    , params, response -> {

                try {
                    if (response.getInt("status") == 2) {
                        // These two assignments go to static fields of the setLogin class, because
                        // the local variable with the same name is declared only on the next line;
                        // they record which plate and row were being loaded before the hand-off
                        // with code 22.
                        setLogin.platte=platteNo;
                        setLogin.page=page;
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 22);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        // As above, the plate and row go into static fields of setToken before the
                        // hand-off with code 22.
                        setToken.platte=platteNo;
                        setToken.page=page;
                        setToken setToken = new setToken();
                        setToken.Connect(context, 22);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent i = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).finish();
                    } else {

                        // Redraw the car whose balance has arrived
                        if (page<objectList.size()) {
                            // The price string is stored as the row's balance, and
                            // notifyItemChanged redraws only that row. The bounds check skips
                            // replies whose index is no longer inside the current list.
                            objectList.get(page).setMojudi(response.getString("price"));
                            adapterPlatte.notifyItemChanged(page);
                        }


                    }

                } catch (JSONException e) {
                    // If the reply has no status or price, the whole list is redrawn without a
                    // balance for this car.
                    e.printStackTrace();
                    adapterPlatte.notifyDataSetChanged();
                }

            }, error -> {

                // A failed balance request also just redraws the list as it is.
                adapterPlatte.notifyDataSetChanged();

            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("token", SharedPref.getDefaults("token", context));
                    return p;
                }

            };

            // Queued under tag "75".
            MyApplication.getInstance(context).addToRequestQueue(strReq, "75");
        } else {
            // Offline, no request is sent and the list is only redrawn.
            adapterPlatte.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The car list and balances are reloaded each time the screen returns to the foreground,
        // for example after adding a car.
        Connect(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here; they set the shared hasClick flag on
        // baseActivity.
        baseActivity.hasClick = true;
        return  super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through dispatch before any view handles it, so this sets hasClick
        // for all touches on the screen.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }


}
