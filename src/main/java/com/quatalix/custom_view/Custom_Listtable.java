/*
 * Builds a right-to-left table widget for one form element described by a TASK, and shows its rows
 * in a RecyclerView, where each row is a list of TASK cells. When the element's data type is
 * "none", the rows are copied at once from the first option's fields. For any other type, they
 * come from a POST to the listtable endpoint that starts two seconds after construction. GetOption
 * and deleteOption share the FormBuilder's progress dialog, the connection dialog and the
 * objtList/adapter pair. After each successful load, the adapter is rebuilt around the new list,
 * and in both calls status 2 goes to setLogin while -2 or -3 goes to setToken.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.adapter.LazyAdapterListTable;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.JsAction;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vertical LinearLayout that holds an optional title, an optional two-column header row and the
 * RecyclerView of rows, in that order.
 */
public class Custom_Listtable extends LinearLayout {

    /**
     * Rows shown by the adapter, one inner list per row. A server load replaces this reference
     * rather than filling the old list, so a list taken earlier from getItems does not see the new
     * rows.
     */
    public List<List<TASK>> objtList;
    RecyclerView recyclerView;
    FormBuilder formBuilder;
    private LazyAdapterListTable adapter;
    private show_connection showConnection;

    /**
     * Creates only the empty list. recyclerView, formBuilder, adapter and showConnection stay
     * unset here, so of the methods shown only the list accessors touch nothing else.
     */
    public Custom_Listtable(Context context) {
        super(context);
        objtList = new ArrayList<>();
    }

    /**
     * Both data paths read obj.getOptions().get(0): the "none" branch reads it directly, and the
     * remote branch reads it through GetOption. So the element needs at least one option, even
     * though the checks further down test the size first.
     */
    public Custom_Listtable(Context context, final TASK obj, final FormBuilder formBuilder) {
        super(context);
        objtList = new ArrayList<>();
        objtList.clear();
        this.formBuilder = formBuilder;

        // The form element id is also the Volley request tag in both network calls, so the view
        // and its requests share one key.
        setTag(obj.getForm_element_id());
        setOrientation(LinearLayout.VERTICAL);

        showConnection = new show_connection(context);

        LayoutParams lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lparam.setMargins(5, 5, 5, 5);

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;

        TextView textView = new TextView(context);
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 15, 10, 15);
        textView.setText(obj.getTitle());
        textView.setBackgroundResource(R.drawable.box_grid_top);
        textView.setTextColor(Color.WHITE);
        // The title bar and the column header row further down are added only for the "none" type.
        // Remote tables show just the rows.
        if (obj.getData_type().equals("none")) {
            addView(textView);
        }

        LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param2.gravity = Gravity.CENTER;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);

        linearLayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);

        // The weights split the header row: the title column gets 2 / (2 + 1.5) ≈ 57% of the width
        // and the value column 1.5 / 3.5 ≈ 43%.
        LayoutParams param3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
        param.gravity = Gravity.RIGHT;

        TextView textSearch = new TextView(context);
        textSearch.setLayoutParams(param3);
        textSearch.setGravity(Gravity.RIGHT);
        textSearch.setPadding(10, 15, 10, 15);
        textSearch.setText("عنوان");
        textSearch.setBackgroundResource(R.drawable.box_grid_top1);
        textSearch.setTextColor(Color.WHITE);
        linearLayout.addView(textSearch);

        LayoutParams buttonParamSend = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.5f);
        buttonParamSend.gravity = Gravity.RIGHT;

        TextView listTitle = new TextView(context);
        listTitle.setLayoutParams(buttonParamSend);
        listTitle.setGravity(Gravity.RIGHT);
        listTitle.setPadding(10, 15, 10, 15);
        listTitle.setText("مقدار");
        listTitle.setBackgroundResource(R.drawable.box_grid_top1);
        listTitle.setTextColor(Color.WHITE);
        linearLayout.addView(listTitle);
        if (obj.getData_type().equals("none")) {
            addView(linearLayout);
        }

        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setLayoutParams(lparam);

        // JsAction is given the first option's script only when an option exists. This is the one
        // place the constructor guards against an empty option list.
        if (obj.getOptions().size() > 0) {
            new JsAction(context, obj, this, formBuilder).setJs(obj.getOptions().get(0), true);
        }

        // apply input style
        if (obj.getStyle_input() != null && obj.getStyle_input().size() > 0) {
            // Only the first style entry's CSS is applied, and it is applied to this whole layout
            // rather than to a single child.
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        }

        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Span count 1 with orientation 1 (vertical) gives a plain single-column list.
        StaggeredGridLayoutManager _sGridLayout_hor = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(_sGridLayout_hor);
        // Nested scrolling is off, so the list does not scroll on its own inside the form's
        // scrolling container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutParams(p);
        recyclerView.setLayoutParams(p);

        // The first adapter wraps the list while it is still empty. Row deletion is enabled only
        // when the first option's deleted flag is exactly "t", and the size check keeps get(0)
        // from throwing here.
        adapter = new LazyAdapterListTable(context, objtList, formBuilder, obj.getOptions().size() > 0 && obj.getOptions().get(0).getDeleted().equals("t"), obj);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        addView(recyclerView);

        invalidate();

        // Only the exact string "t" disables the widget. Any other value, including an empty one,
        // leaves it enabled and focusable.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }

        // The remote load runs 2000 ms later on a Handler bound to the constructing thread's
        // looper. GetOption then shows the progress dialog and sends the request.
        if (!obj.getData_type().equals("none")) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetOption(context, obj);
                }

            }, 2000);
        } else {
            // Static rows are appended to the same list object the first adapter holds. The
            // adapter is still rebuilt, with the deleted flag read without a size check.
            objtList.addAll(obj.getOptions().get(0).getFields());

            StaggeredGridLayoutManager _sGridLayout_hor1 = new StaggeredGridLayoutManager(1, 1);
            recyclerView.setLayoutManager(_sGridLayout_hor1);
            setNestedScrollingEnabled(false);
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            adapter = new LazyAdapterListTable(context, objtList, formBuilder, obj.getOptions().get(0).getDeleted().equals("t"), obj);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
            adapter.notifyDataSetChanged();

            recyclerView.invalidate();

            invalidate();
        }

    }

    /**
     * Gathers the element's identifiers, device data and popup-field values into a JSON body and
     * posts it. On success, it swaps in the parsed rows and builds a new adapter. When offline, it
     * shows the connection dialog, whose check button closes the dialog and calls this method
     * again.
     */
    public void GetOption(final Context context, final TASK obj) {
        formFragment formFragment = new formFragment();

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> parameters = new HashMap<>();
            parameters.put("cas_id", SharedPref.getDefaults("cas_id", context));
            parameters.put("form_id", obj.getForm_id());
            parameters.put("form_element_id", obj.getForm_element_id());
            parameters.put("name_send", obj.getName_send());

            parameters.put("data_type", obj.getData_type());
            parameters.put("data_source", obj.getData_source());
            parameters.put("os", "android");
            parameters.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            parameters.put("software", SharedPref.getDefaults("software", context));
            parameters.put("software_ver", SharedPref.getDefaults("version", context));

            // Only inputs with both a title and a value are sent. An input whose value is
            // "element_12" is sent under the key "element_12", with the popup value that
            // formFragment holds for "12".
            for (int i = 0; i < obj.getOptions().get(0).getInput().size(); i++) {
                if (obj.getOptions().get(0).getInput().get(i).getTitle() != null
                        && obj.getOptions().get(0).getInput().get(i).getValue() != null)
                    parameters.put(obj.getOptions().get(0).getInput().get(i).getValue(), formFragment.getPopUpValues(obj.getOptions().get(0).getInput().get(i).getValue().replace("element_", "")));
            }

            JSONObject object = new JSONObject(parameters);
            Log.e("parameters", object.toString());

            formBuilder.getProgressDialog().show();

            // The current time in milliseconds is appended as t, so every request URL differs from
            // the ones before it.
            String url = GlobalVariables._Servername + "v1/form/listtable?t=" + System.currentTimeMillis();

            JsonObjectRequest jr;

            jr = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
                Log.e("res", String.valueOf(response));

                try {
                    // Status 2 goes to setLogin and -2 or -3 to setToken, each given the TASK and
                    // the code 39. Any other status is treated as a result and parsed.
                    if (response.getInt("status") == 2) {
                        setLogin.obj = obj;
                        new setLogin().Connect(context, 39);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = obj;
                        new setToken().Connect(context, 39);
                    } else {

                        formBuilder.getProgressDialog().dismiss();

                        Gson gson = new Gson();
                        // The response is expected to hold result.fields as an array of arrays.
                        // For example, [[{…},{…}],[{…}]] becomes two rows, the first with two
                        // cells and the second with one.
                        String jsonArray = response.getJSONObject("result").getJSONArray("fields").toString();
                        Type type1 = new TypeToken<List<List<TASK>>>() {
                        }.getType();
                        objtList.clear();
                        objtList = gson.fromJson(jsonArray, type1);

                        StaggeredGridLayoutManager _sGridLayout_hor1 = new StaggeredGridLayoutManager(1, 1);
                        recyclerView.setLayoutManager(_sGridLayout_hor1);
                        setNestedScrollingEnabled(false);
                        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                        // A new adapter is required because objtList now points to a new list that
                        // the previous adapter never held.
                        adapter = new LazyAdapterListTable(context, objtList, formBuilder, obj.getOptions().get(0).getDeleted().equals("t"), obj);
                        recyclerView.setAdapter(adapter);
                        recyclerView.invalidate();
                        adapter.notifyDataSetChanged();

                        recyclerView.invalidate();
                        invalidate();
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> formBuilder.getProgressDialog().dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jr, obj.getForm_element_id());
        } else {
            formBuilder.getProgressDialog().dismiss();
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                GetOption(context, obj);
            });
        }
    }

    /**
     * Posts the row id with cas_id and form_id to the listtable_delete endpoint. Unless the server
     * answers with status 26, the table is then reloaded through GetOption, so the rows shown come
     * from the server and not from a local removal.
     */
    public void deleteOption(final Context context, final TASK obj, String id) {
        formFragment formFragment = new formFragment();

        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, String> parameters = new HashMap<>();
            parameters.put("cas_id", SharedPref.getDefaults("cas_id", context));
            parameters.put("form_id", obj.getForm_id());
            parameters.put("id", id);

            JSONObject object = new JSONObject(parameters);
            Log.e("parameters", object.toString());

            formBuilder.getProgressDialog().show();

            String url = GlobalVariables._Servername + "v1/form/listtable_delete?t=" + System.currentTimeMillis();

            JsonObjectRequest jr;

            jr = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
                Log.e("res", String.valueOf(response));

                try {
                    if (response.getInt("status") == 2) {
                        setLogin.obj = obj;
                        // Re-login and token refresh get the code 182 here, instead of 39 as in
                        // GetOption.
                        new setLogin().Connect(context, 182);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = obj;
                        new setToken().Connect(context, 182);
                    } else {
                        // Status 26 closes the dialog and shows the server's message as a toast,
                        // leaving the list unchanged. Any other status counts as success and
                        // triggers a full reload.
                        if (response.getInt("status") == 26) {
                            formBuilder.getProgressDialog().dismiss();
                            show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                        } else {
                            formBuilder.getProgressDialog().dismiss();
                            GetOption(context, obj);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }, error -> formBuilder.getProgressDialog().dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jr, obj.getForm_element_id());
        } else {
            formBuilder.getProgressDialog().dismiss();
            showConnection.show();
            // The retry button reruns GetOption, so the table is reloaded but the deletion is not
            // sent again.
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                GetOption(context, obj);
            });
        }
    }

    /**
     * Returns one row's cells. An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public List<TASK> getItem(int index) {
        return objtList.get(index);
    }

    public List<List<TASK>> getItems() {
        return objtList;
    }

    /**
     * Only the reference changes. The adapter keeps showing the list it was built with until the
     * constructor or GetOption builds a new one.
     */
    public void setList(List<List<TASK>> _objtList) {
        objtList = _objtList;
    }


}
