/*
 * Shows a paged list of K_ITEMS fetched from the server in a vertical RecyclerView, with a hidden
 * no-records message. The constructor builds the list and adapter, then calls connect. connect
 * posts the list type, form id, device data and empty search fields through the shared Volley
 * queue while a progress dialog shows. The response hands off to setLogin or setToken for session
 * status codes. Otherwise, once StatusHandler accepts the status, it appends the parsed items to
 * objList, the list given to the adapter, and calls notifyDataSetChanged.
 */
package com.quatalix.engin;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterKartabl1;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.RecycelerViewForEmbeddingInScrollView;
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
import com.quatalix.item.K_ITEMS;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public  class KartableBuilder extends  RelativeLayout {

    LazyAdapterKartabl1 adapter;
    /**
     * Grows as pages arrive; this is the list handed to the adapter at construction.
     */
    List<K_ITEMS> objList = new ArrayList<>();
    /**
     * Page number sent with each request; lowered by one whenever a page comes back empty.
     */
    int Page = 1;
    /**
     * Set true when a page comes back empty and false when items arrive.
     */
    boolean loading=false;

    /**
     * Dialog shown when offline; its check button retries connect.
     */
    public show_connection showConnection;
    ProgressDialog progressDialog;
    /**
     * Fixed no-records message, created hidden and shown only when page 1 returns no items.
     */
    TextView nodata;


/**
 * list and form are sent with every request as type and form_id, and passed on to the session
 * hand-offs.
 */
public KartableBuilder(Context context, String list , String form) {

    super(context);
    showConnection = new show_connection(context);
    RecycelerViewForEmbeddingInScrollView listView = new RecycelerViewForEmbeddingInScrollView(context);


    LinearLayout.LayoutParams param_frames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    listView.setLayoutManager(staggeredGridLayoutManager);
    DividerItemDecoration dividerVertical = new DividerItemDecoration(context, staggeredGridLayoutManager.getOrientation());
    dividerVertical.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.my_divider)));
    listView.addItemDecoration(dividerVertical);
    setLayoutDirection(LAYOUT_DIRECTION_RTL);
    setLayoutParams(param_frames);
    listView.setLayoutParams(param_frames);
    LazyAdapterKartabl1 lazyAdapterBox = new LazyAdapterKartabl1(context, objList);
    adapter = lazyAdapterBox;
    listView.setAdapter(lazyAdapterBox);
    addView(listView);

    progressDialog = new Custom_Progress(context);
    progressDialog.setCancelable(true);

    // connect only queues the request and Volley replies later, so objList is still empty when the
    // check below runs and the message is created hidden.
    connect(context,list,form);
    if(objList.size()==0){
        nodata = new TextView(context);
        Typeface tfd = ResourcesCompat.getFont(context, R.font.iransansweb_fanum);
        nodata.setTypeface(tfd, Typeface.NORMAL);
        nodata.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nodata.setText("سابقه ای وجود ندارد");
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        nodata.setGravity(Gravity.CENTER);
        nodata.setLayoutParams(parm);
        nodata.setVisibility(View.GONE);
        addView(nodata);
    }
}

    /**
     * Online: dismisses any open no-connection dialog, shows the progress dialog and queues the
     * request with tag "147". Offline: shows the no-connection dialog, whose check button calls
     * connect again with the same arguments.
     */
    public void connect(Context context,String list,String form) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressDialog.show();

            JSONObject parameters = null;
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("page", Page + "");
            params.put("type", list);
            params.put("form_id", form);
            // Every search field is sent as an empty string.
            params.put("search_form", "");
            params.put("search_title", "");
            params.put("search_national_code", "");
            params.put("search_mobile", "");
            params.put("search_id", "");
            params.put("search_creation_date", "");
            params.put("os", "android");
            params.put("os_ver",Build.VERSION.SDK_INT+"");
            params.put("software",SharedPref.getDefaults("software",context));
            params.put("software_ver",SharedPref.getDefaults("version",context));

            parameters = new JSONObject(params);

            Log.e("parameters", "" + parameters);
            JsonObjectRequest stringRequest = new JsonObjectRequest
                    (Request.Method.POST, GlobalVariables._Servername + "v1/cartable/list?t=" + System.currentTimeMillis(),parameters, response -> {
                        progressDialog.dismiss();
                        Log.e("listres",response.toString());
                        String msg ="";
                        try {
                            // A missing message field is tolerated and leaves msg empty.
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Status 2 hands off to setLogin, and -2 or -3 to setToken, each with
                            // the same type, form_id and code 42. No items are added on these
                            // paths.
                            if (response.getInt("status") == 2) {
                                setLogin.type = list;setLogin.form_id = form;
                                new setLogin().Connect(context, 42);
                            }else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken setToken = new setToken();
                                setToken.type = list;setToken.form_id = form;
                                setToken.Connect(context, 42);
                            } else if (StatusHandler.Status(context, this,response.getInt("status"),false,msg)) {
                                Gson gson = new Gson();
                                String jrr = response.getJSONArray("result").toString();
                                Type type1 = new TypeToken<List<K_ITEMS>>() {
                                }.getType();
                                List<K_ITEMS> objt = gson.fromJson( jrr , type1 );
                                ArrayList<K_ITEMS> contractsList = new ArrayList<>(objt);

                                if (contractsList.size()>0) {

                                    loading=false;
                                    //add loaded objList into the existing one
                                    objList.addAll(contractsList);
                                    //need to call this method so the adapter knows about the new items added
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // An empty page at Page 1 means there are no records, so the
                                    // message is shown. On any empty page Page drops by one, e.g.
                                    // 3 becomes 2.
                                    if (Page == 1) {
                                        nodata.setVisibility(VISIBLE);
                                    }
                                    Page=Page-1;
                                    loading=true;
                                }

                            }
                        } catch (JSONException e) {
                            // A missing status or result field, or any other JSON error, ends in
                            // the generic error toast.
                            progressDialog.dismiss();
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error),1);
                        }
                    }, error -> {
                        progressDialog.dismiss();
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error),1);
                    }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(stringRequest, "147");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                connect(context,list,form);
            });

        }
    }
}
