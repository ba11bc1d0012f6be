/*
 * Renders one form element as a dropdown of OPTION rows, taken either from the element's own
 * option list or from the server. setting styles the view, wires selection changes to JsAction and
 * picks the source. For fetched lists, getParam first reads the current values of the other form
 * fields named by the element's options. GetOption then posts those values with fixed form and
 * device keys and rebuilds the adapter from the reply. Both sources put a placeholder row with id
 * -1 at position 0. The chosen row's value is kept in fill_value, which getParam on other
 * dropdowns of the same form reads through getFill_value.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterspinner;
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
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Custom_Spinner extends AppCompatSpinner {

    private Context context;
    private TASK obj;
    private FormBuilder fb;
    private ArrayList<OPTION> options = new ArrayList<>();
    /**
     * Scrolled to a field that fails a required check. Without a FormBuilder it is a detached
     * LockableScrollView, so the scroll has no visible effect.
     */
    private LockableScrollView scrollView;
    private show_connection showConnection;
    /**
     * Request body for the option fetch, shared by getParam and GetOption. getParam clears it
     * first so values from an earlier fetch do not carry over.
     */
    private final Map<String, String> params = new HashMap<>();
    private ArrayList<OPTION> paramSpec;   // the dependent params (obj's options until the fetched ones replace them)
    private String fill_value = null;
    JsAction jsAction;
    /**
     * Flag handed to JsAction.setJs along with the selected option. It is true when the selection
     * is the placeholder row or a default chosen in code, and is cleared after each use so it
     * covers a single callback.
     */
    boolean OnStart = false;
    /**
     * Builds a bare view: obj, fb and context stay unset and setting is not run, so getParam and
     * GetOption are not usable on it.
     */
    public Custom_Spinner(Context context) {
        super(context);
    }
    /**
     * obj must be non-null. f may be null, and then getParam sends only the fixed keys, because
     * dependent field values are read from the FormBuilder's layout.
     */
    public Custom_Spinner(Context context, TASK obj, FormBuilder f ) {
        super(context);
        this.obj = obj;
        this.context = context;
        this.fb = f;
        if( f != null) {
            scrollView = f.getScrollView();
        }
        else scrollView = new LockableScrollView(context);
        showConnection = new show_connection(context);
        setting();
    }

    private void setting() {
        // The element id is the tag, which lets getParam on other dropdowns find this view through
        // findViewWithTag.
        setTag(obj.getForm_element_id());
        paramSpec = obj.getOptions();
        OPTION op = new OPTION();
        op.setTitle(obj.getPlaceholder());
        jsAction = new JsAction(context,obj,fb);
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the picked row's value before JsAction runs, so getFill_value reflects
                // the current row.
                setFill_value(options.get(i).getValue());
                // Position 0 is the placeholder row, so picking it is flagged like a start-up
                // selection.
                if (i == 0 ) {
                    OnStart = true;
                }
                jsAction.setJs(options.get(i),OnStart);
                if (OnStart) OnStart = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // When the element brings no input style, a default grey, right-aligned, rounded style is
        // installed, so the get(0) below always has an entry.
        if( ! (obj.getStyle_input() != null) || obj.getStyle_input().size() == 0 ) {
            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            CSS css = new CSS();
            css.setBackground_color("#f8f8f8");
            css.setColor("#7B7979" );
            css.setText_align("right");
            css.setFont_size("16px");
            css.setBorder("1px" + " solid " + "#d4d4d8");
            css.setBorder_radius("10px");
            css.setPadding("5px");
            css.setMargin("5px");
            style_css.setCss(css);
            obj.setStyle_input(style_css);
        }
        setStyle(obj.getStyle_input().get(0));

        // A static list is used for data_type none or type plate_car; anything else is fetched
        // from the server.
        if(obj.getData_type().equals("none") || obj.getType().equals("plate_car")){
            options.clear();
            OPTION option1 = new OPTION();
            option1.setId("-1");
            option1.setTitle("لطفاانتخاب کنید");
            options.add(option1);
            // The element's options follow the placeholder, so the element's option n sits at
            // position n+1.
            options.addAll(obj.getOptions());
            if(options.size() >1)
            Log.e("optionsFirst",options.get(1).getTitle());

            if(options != null && options.size() > 0) {
                LazyAdapterspinner lazyAdapterspinner = new LazyAdapterspinner(context, options, obj.getStyle_input().get(0).getCss());
                setAdapter(lazyAdapterspinner);
                if(options != null && options.size() > 0){
                    // Selects the first option whose defaultpath is 't', raising OnStart so the
                    // resulting callback is flagged. If none is marked, the placeholder row stays
                    // selected.
                    for(int i=0;i<options.size();i++) {
                        if ( options.get(i).getDefaultpath() != null && options.get(i).getDefaultpath().equals("t")) {
                            OnStart = true;
                            setSelection(i);
                            break;
                        }
                    }
                }else {
                    OnStart = true;
                    setSelection(0);
                }
            }


        }else{
            try {
                Log.e("optionsFirst","options.get(0).getTitle()");
                // Collects dependent field values and starts the fetch. An exception here is only
                // logged and leaves the dropdown without an adapter.
                getParam();
            }catch (Exception e){
                Log.e("Exception", e.toString());
            }
        }

        // Only the exact string 't' disables the dropdown; any other value enables it.
        if(obj.getDisable().equals("t")){
            setFocusable(false);
            setEnabled(false);
        }else {
            setFocusable(true);
            setEnabled(true);
        }
    }

    /**
     * Applies one STYLE_CSS entry's CSS to this view through set_style, with no child views.
     */
    public void setStyle(final STYLE_CSS style_css) {
        set_style setCSS = new set_style();
        setCSS.SetStyle(style_css.getCss( ), this, null,context, false);

    }
    public void getParam(){
        params.clear();
        // Without a FormBuilder there are no other fields to read.
        if(fb != null) {
            // a missing required field stops collecting, but the request is still sent
            outer:
            for(int k = 0; k<paramSpec.size();k++) {
                // Each parameter is matched against every form element: the element whose id gives
                // title 'element_' + form_element_id supplies the value, stored under the
                // parameter's value as key. For example, a parameter with title element_12 and
                // value city reads the field tagged 12 and sends its content as city.
                for (int i = 0; i < fb.getData().size(); i++) {
                    TASK txt = fb.getData().get(i);
                    // Elements whose view is not found in the main layout are skipped.
                    View v = fb.getMainLayout().findViewWithTag(txt.getForm_element_id());
                    OPTION paramItem = paramSpec.get(k);
                    if(v != null) {
                        switch (txt.getType()) {
                            case "listbox":
                                Custom_Spinner spinner = (Custom_Spinner) v;
                                if (spinner.getVisibility() == VISIBLE && paramItem.getTitle().equals("element_" + txt.getForm_element_id())) {
                                    int index = spinner.getSelectedItemPosition();
                                    // Parameters with defaultpath 't' are required; for a dropdown
                                    // that means some row must be selected.
                                    if(paramItem.getDefaultpath().equals("t") && index < 0) {
                                        TextView text = (TextView) spinner.getSelectedView();
                                        text.setError(context.getResources().getString(R.string.error_field_required));
                                        spinner.requestFocus();
                                        scrollView.scrollTo(0, spinner.getTop());
                                        break outer;
                                    }
                                    // Sends the other dropdown's stored value, not its position.
                                    params.put(paramItem.getValue(), spinner.getFill_value());
                                }
                                break;
                            case "text":
                            case "number":
                            case "multiline":
                            case "email":
                            case "web":
                            case "national_code":
                            case "mobile":
                            case "ip":
                            case "hidden":
                            case "postal_code":
                            case "decimal":
                            case "price":
                                // Text-like fields are wrapped in a LinearLayout whose first child
                                // is the EditText.
                                EditText editText = (EditText) ((LinearLayout) v).getChildAt(0);
                                if (paramItem.getTitle().equals("element_" + txt.getForm_element_id())) {
                                    // Visible fields are checked and sent. A hidden-type field is
                                    // sent even when invisible; other invisible fields are left
                                    // out.
                                    if(editText.getVisibility()==VISIBLE) {
                                        if(paramItem.getDefaultpath().equals("t") && TextUtils.isEmpty(editText.getText().toString())) {
                                            editText.setError(context.getResources().getString(R.string.error_field_required));
                                            editText.requestFocus();
                                            scrollView.scrollTo(0, editText.getTop());
                                            break outer;
                                        }
                                        params.put(paramItem.getValue(), editText.getText().toString());

                                    }else if(txt.getType().equals("hidden"))
                                        params.put(paramItem.getValue(), editText.getText().toString());
                                }
                                break;
                            case "datepicker_fa":
                                TextView txtDate = (TextView) v;
                                // The date field is a TextView, and its displayed text is sent as
                                // is.
                                if(txtDate.getVisibility()==VISIBLE && paramItem.getTitle().equals("element_" + txt.getForm_element_id())) {
                                    if(paramItem.getDefaultpath().equals("t") && txtDate.getText().toString().isEmpty()) {
                                        txtDate.setError(context.getResources().getString(R.string.error_field_required));
                                        txtDate.requestFocus();
                                        scrollView.scrollTo(0, txtDate.getTop());
                                            break outer;
                                    }
                                    params.put(paramItem.getValue(), txtDate.getText().toString());
                                }
                                break;
                        }
                    }

                }
            }
        }

        // Runs whether or not the loop stopped early on a required field.
        GetOption(context,obj);

    }


    public void GetOption(final Context context1, final TASK obj) {
        // When offline, this shows the connection dialog, whose check button dismisses it and
        // calls this method again.
        if (hasConnection.isConnected( context1)) {
            if(showConnection.isShowing()) showConnection.dismiss();
            // Fixed keys are put after the dependent ones, so a dependent parameter using one of
            // these names is overwritten.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context1));
            params.put("form_id", obj.getForm_id());
            params.put("form_element_id", obj.getForm_element_id());
            params.put("name_send", obj.getName_send());
            params.put("data_type",obj.getData_type());
            params.put("data_source",obj.getData_source());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context1));
            params.put("software_ver", SharedPref.getDefaults("version", context1));
            JSONObject jsonObject = new JSONObject(params);
            Log.e("parameters",jsonObject.toString() );

            // The current time in the query makes each URL distinct. The token header comes from
            // getHeaders below.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/option?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        Log.e("res", String.valueOf(response));
                        try {
                            // Status 2 hands obj and fb to setLogin, and -2 or -3 hands them to
                            // setToken, through their static fields with request code 40. Neither
                            // case loads options.
                            if (response.getInt("status") == 2) {
                                setLogin.obj = obj;
                                setLogin.fb = fb;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context1, 40);
                            }else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.obj = obj;
                                setToken.fb = fb;
                                setToken setToken = new setToken();
                                setToken.Connect(context1, 40);
                            } else {
                                Gson gson = new Gson();
                                String json = response.getJSONArray("result").toString();
                                Type type = new TypeToken<List<OPTION>>() {
                                }.getType();
                                // The list is rebuilt in place. obj and the FormBuilder are
                                // updated while the list holds only the placeholder, and the
                                // parsed result is appended afterward.
                                options.clear();
                                OPTION option = new OPTION();
                                option.setId("-1");
                                option.setTitle("لطفا انتخاب کنید");
                                options.add(option);
                                obj.setOptions(options);
                                if (fb != null) fb.updateData(obj);
                                // Gson maps each element of the result array to an OPTION.
                                options.addAll(gson.fromJson(json, type));
                                LazyAdapterspinner lazyAdapterspinner = new LazyAdapterspinner(context1, options, obj.getStyle_input().get(0).getCss());
                                setAdapter(lazyAdapterspinner);
                                if(options.size()>0){
                                    for(int i=0;i<options.size();i++) {
                                        if (options.get(i).getDefaultpath() != null && options.get(i).getDefaultpath().equals("t")) {
                                            OnStart = true;
                                            setSelection(i);
                                            break;
                                        }
                                    }
                                }else {
                                    OnStart = true;
                                    setSelection(0);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }, error -> {
                        // A failed request shows the connection dialog with the same retry as the
                        // offline case.
                        Log.e("error", String.valueOf(error));
                        showConnection.show();
                        showConnection.check.setOnClickListener(v -> {
                            showConnection.dismiss();
                            GetOption(context1,obj);
                        });
                }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context1));
                    return headers;
                }
            };

            // The element id is passed along with the request to the app's shared queue.
            MyApplication.getInstance(context1).addToRequestQueue(jsonObjectRequest, obj.getForm_element_id());
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                GetOption(context1,obj);

            });
        }
    }

    /**
     * Null until a row has been selected.
     */
    public String getFill_value() {
        return fill_value;
    }
    public void setFill_value(String fill_value) {
        this.fill_value = fill_value;
    }


}
