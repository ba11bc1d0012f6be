/*
 * Builds a single-column, drag-reorderable list of options for one form element described by a
 * TASK. When the task's data type is "none", the list is built at once from the task's own
 * options. Otherwise GetOption posts the element's ids to the server, turns the result array into
 * OPTION objects, stores them back on the task, and builds the same list. Status codes 2, -2 and
 * -3 in the response go to setLogin or setToken instead. The FormBuilder's progress dialog runs
 * during the request. The static fields are shared by every instance and are reset by each full
 * constructor call.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.RecyAdapter;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.OnRecyclerItemClickListener;
import com.quatalix.function.RecyItemTouchHelperCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Custom_Priorities extends RelativeLayout {
    /**
     * Static, so the task held here is the one passed to the most recently built instance, not
     * necessarily this one.
     */
    static TASK obj;
    private show_connection showConnection;
    /**
     * Static flag that each full constructor call resets to true.
     */
    static boolean isSelect = true;
    /**
     * Filled only by a server response; it is cleared before the new items are added, so a
     * repeated load replaces the list instead of appending to it.
     */
    private ArrayList<OPTION> options = new ArrayList<>();
    /**
     * Static and reset to 0 by each full constructor call.
     */
    private static int focusedItem;
    private FormBuilder formBuilder;
    RecyclerView recyclerView;
    RecyAdapter adapter;
    STYLE_CSS style_css;

    /**
     * Builds an empty layout: recyclerView, adapter, showConnection and formBuilder stay null, so
     * GetOption can only run on an instance made by the three-argument constructor.
     */
    public Custom_Priorities(Context context) {
        super(context);
    }

    public Custom_Priorities(final Context context, final TASK mtext, FormBuilder fb) {
        super(context);
        this.obj = mtext;
        isSelect = true;
        focusedItem = 0;
        formBuilder = fb;

        showConnection = new show_connection(context);

        this.setTag(mtext.getForm_element_id());

        // The form id must be a decimal integer string, for example "12" gives view id 12; any
        // other text makes parseInt throw NumberFormatException and the view is not built.
        this.setId(Integer.parseInt(mtext.getForm_id()));

        LinearLayout.LayoutParams linear_param_main = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linear_param_main.setMargins(5, 5, 5, 5);
        recyclerView = new RecyclerView(context);

        // options are already known, otherwise they are loaded from the server
        if (obj.getData_type().equals("none")) {
            adapter = new RecyAdapter(R.layout.item_gridview, obj.getOptions(), true, context, mtext);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // grid view param set

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            GridLayoutManager manager = null;

            // A span count of 1 lays the items out as one vertical column.
            manager = new GridLayoutManager(context, 1);

            recyclerView.setLayoutManager(manager);
            recyclerView.setLayoutManager(manager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutParams(params);
            recyclerView.setPadding(5, 5, 5, 0);

            // The callback is given the adapter and the form builder, so moves made by dragging
            // act on this adapter's data.
            RecyItemTouchHelperCallback callback = new RecyItemTouchHelperCallback(this.adapter, false, false,fb);

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

            itemTouchHelper.attachToRecyclerView(recyclerView);

            // A tap only reads the item's text, while a long press starts a drag through the
            // helper, so reordering needs a long press.
            recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    RecyAdapter.ViewHolder holder = (RecyAdapter.ViewHolder) vh;
                    String txt = holder.mTextView.getText().toString();
                }

                @Override
                public void onLongClick(RecyclerView.ViewHolder vh) {
                    itemTouchHelper.startDrag(vh);
                }

            });


            addView(recyclerView);

        } else {
            // In this branch the RecyclerView is created but is only added to the layout once the
            // server response arrives.
            GetOption(context, mtext);
        }


        // Right-to-left direction mirrors the child placement and needs API 17 or later.
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);// android api >= 17

        // params
        setLayoutParams(linear_param_main);
        setPadding(10, 20, 10, 10);
    }

    /**
     * When offline it shows the connection dialog and returns without sending anything. Pressing
     * its check button dismisses the dialog and calls this method again, so the user can retry any
     * number of times.
     */
    public void GetOption(final Context context, final TASK obj) {
        boolean isConnected = hasConnection.isConnected(context);

        if (isConnected) {
            if (showConnection.isShowing())
                showConnection.dismiss();
        } else {

            showConnection.show();

            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();

                GetOption(context, obj);
            });

            return;
        }

        // Request body: the cas_id saved in shared preferences, the form and element ids from the
        // task, and an empty search string q.
        Map<String, String> map = new HashMap<>();
        map.put("cas_id", SharedPref.getDefaults("cas_id", context));
        map.put("form_id", obj.getForm_id());
        map.put("form_element_id", obj.getForm_element_id());
        map.put("q", "");

        JSONObject jsonObject = new JSONObject(map);
        // show() can throw BadTokenException when the window is no longer valid; catching it lets
        // the request still be sent.
        try {
            formBuilder.getProgressDialog().show();
        } catch (WindowManager.BadTokenException ex) {

        }


        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                GlobalVariables._Servername + "v1/form/option?t=" + System.currentTimeMillis(),
                jsonObject,
                (JSONObject response) -> {
                    try {
                        JSONObject jObj = response;
                        // Status 2 hands the task and form builder to setLogin, and -2 or -3 hand
                        // them to setToken, both with code 168. Neither branch builds the list or
                        // dismisses the dialog here, and any other status is treated as success.
                        if (jObj.getInt("status") == 2) {
                            setLogin.obj = obj;
                            setLogin.fb = formBuilder;
                            new setLogin().Connect(context, 168);
                        } else if (jObj.getInt("status") == -2 || jObj.getInt("status") == -3) {
                            setToken.obj = obj;
                            setToken.fb = formBuilder;
                            new setToken().Connect(context, 168);
                        } else {
                            JSONArray jsonArray = jObj.getJSONArray("result");
                            Gson gson = new Gson();


                            // The anonymous TypeToken subclass keeps the generic type List<OPTION>
                            // so Gson can map each array element to an OPTION.
                            Type type = new TypeToken<List<OPTION>>() {
                            }.getType();
                            List<OPTION> list = gson.fromJson(jsonArray.toString(), type);
                            options.clear();
                            options.addAll(list);
                            // The task now holds the same list object that the adapter below
                            // displays.
                            obj.setOptions(options);

                            // Repeats the constructor's list setup, this time with the downloaded
                            // options.
                            adapter = new RecyAdapter(R.layout.item_gridview, options, true, context, obj);

                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // grid view param set

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 5, 5, 5);
                            GridLayoutManager manager = null;

                            manager = new GridLayoutManager(context, 1);

                            recyclerView.setLayoutManager(manager);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setLayoutParams(params);
                            recyclerView.setPadding(5, 5, 5, 0);

                            RecyItemTouchHelperCallback callback = new RecyItemTouchHelperCallback(this.adapter, false, false,formBuilder);

                            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

                            itemTouchHelper.attachToRecyclerView(recyclerView);

                            recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                                @Override
                                public void onItemClick(RecyclerView.ViewHolder vh) {
                                    RecyAdapter.ViewHolder holder = (RecyAdapter.ViewHolder) vh;
                                    String txt = holder.mTextView.getText().toString();
                                }

                                @Override
                                public void onLongClick(RecyclerView.ViewHolder vh) {
                                    itemTouchHelper.startDrag(vh);
                                }

                            });


                            addView(recyclerView);
                            formBuilder.getProgressDialog().dismiss();
                        }
                    } catch (JSONException e) {
                        formBuilder.getProgressDialog().dismiss();
                    }
                },
                (VolleyError error) -> {
                    formBuilder.getProgressDialog().dismiss();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                // The token is read from shared preferences each time the request is built, so a
                // token refreshed since then is the one sent.
                headers.put("token", SharedPref.getDefaults("token", context));

                return headers;
            }
        };

        // The request is queued under the element id as its tag.
        MyApplication.getInstance(context).addToRequestQueue(postRequest, obj.getForm_element_id());

    }
}
