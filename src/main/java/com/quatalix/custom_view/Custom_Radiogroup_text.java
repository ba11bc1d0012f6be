/*
 * Shows a form question as a grid of text radio buttons: vertical rows of horizontal
 * LinearLayouts, each row holding a fixed number of buttons. Options come either from the task
 * itself (data type "none") or from a POST to the form option endpoint. A server reply refills the
 * shared options list, is written back to the task and the FormBuilder, and is laid out the same
 * way. One checked-change listener keeps each option's content flag ("t"/"f") and each button's
 * colours in step with the selection, and runs the option's JsAction. checkDefault selects the
 * default option and raises OnStart, which the listener passes to that first JS call.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.JsAction;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Custom_Radiogroup_text extends MultiRowsRadioGroup {

    /**
     * Task behind this question; the checked-change listener reads its size again after
     * construction.
     */
    TASK obj;
    Context context;
    /**
     * Options in the same order as the buttons in the grid; the listener finds each option's
     * button by its index, so this list must match the layout.
     */
    private ArrayList<OPTION> options = new ArrayList<>();
    private show_connection showConnection;
    /**
     * Raised by checkDefault just before it checks the default option, passed to jsAction.setJs
     * for the matching option and then cleared, so only that first call carries it.
     */
    boolean OnStart=false;
    /**
     * Buttons built by GetOption, handed to set_style once the server reply has been laid out.
     */
    List<View> childView = new ArrayList<>();
    private FormBuilder formBuilder;

    public Custom_Radiogroup_text(Context context) {
        super(context);
    }


    /**
     * Default path of the task as a whole, not of any single option.
     */
    public String getDefaultPath() {
        return obj.getDefaultpath();
    }


    /**
     * Builds the grid at once for local options or starts the request for remote ones, then
     * installs the listener, schedules the default check and applies style and disable state.
     */
    public Custom_Radiogroup_text(Context context, TASK object, FormBuilder _formBuilder) {
        super(context);
        obj = object;
        this.context = context;
        showConnection = new show_connection(context);
        this.formBuilder = _formBuilder;


        setTag(obj.getForm_element_id());
        setOrientation(VERTICAL);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        setGravity(Gravity.CENTER);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        setLayoutParams(layoutParams);
        // Buttons of the local layout, passed to set_style below; the remote path uses the
        // childView field because its buttons appear only when the reply arrives.
        List<View> childView2 = new ArrayList<>();

        // Only data type "none" uses the options stored in the task; any other type fetches them
        // from the server.
        if (obj.getData_type().equals("none")) {
            options = object.getOptions();
            if (object.getOptions() != null) {
                LinearLayout tempChildLayout = null;
                for (int i1 = 0; i1 < object.getOptions().size(); i1++) {

                    Custom_RadioButton_Text rb = new Custom_RadioButton_Text(context, object.getOptions().get(i1), obj);
                    // Buttons are disabled only when the task's disable flag is exactly "t".
                    rb.setEnabled(!object.getDisable().equals("t"));

                    // Width 0 with weight 1 gives each button an equal share of its row.
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    layoutParams1.setMargins(10, 0, 10, 0);
                    rb.setLayoutParams(layoutParams1);

                    // Buttons per row: a null size gives 1, an empty or "auto" size gives 2, and a
                    // positive number gives that number, while zero or a negative number stays 1.
                    // The listener recomputes the same count to locate buttons.
                    int size_row = 1;
                    if (object.getSize() != null && (object.getSize().equals("") || object.getSize().equals("auto")))
                        size_row = 2;
                    else if (object.getSize() != null && !object.getSize().equals("") && Integer.parseInt(object.getSize()) > 0)
                        size_row = Integer.parseInt(object.getSize());


                    // Option 0 opens the first row, an index that is a multiple of size_row closes
                    // the current row and opens a new one, and any other index joins the current
                    // row. For example, 5 options with size "auto" give rows [0,1], [2,3] and [4].
                    if (i1 == 0) {
                        tempChildLayout = new LinearLayout(context);
                        RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        tempChildLayout.setLayoutParams(layoutParams2);
                        tempChildLayout.setOrientation(LinearLayout.HORIZONTAL);
                        tempChildLayout.setGravity(Gravity.CENTER);
                        tempChildLayout.addView(rb);
                        childView2.add(rb);


                    } else {
                        if (i1 % size_row != 0) {

                            tempChildLayout.addView(rb);
                            childView2.add(rb);
                        } else {

                            // A finished row is added to the group only here, when the next row
                            // starts; the last row is added after padding below.
                            addView(tempChildLayout);
                            tempChildLayout = new LinearLayout(context);
                            RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams2.setMargins(10, 10, 10, 10);
                            tempChildLayout.setLayoutParams(layoutParams2);
                            tempChildLayout.setOrientation(LinearLayout.HORIZONTAL);
                            tempChildLayout.setGravity(Gravity.CENTER);
                            tempChildLayout.addView(rb);
                            childView2.add(rb);


                        }
                    }
                    // With size_row 2 and 5 options the last row holds one button, so one empty
                    // weighted cell is added; a full last row gets none.
                    if (i1 == object.getOptions().size() - 1) {
                        // fill the last row with empty cells so its buttons keep the same width
                        int last_row = size_row - tempChildLayout.getChildCount();
                        for (int k = 0; k < last_row; k++) {
                            LinearLayout ll = new LinearLayout(context);
                            ll.setOrientation(LinearLayout.HORIZONTAL);
                            ll.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                            tempChildLayout.addView(ll);
                        }
                        addView(tempChildLayout);
                    }
                }

            }
        } else {
            GetOption(context, object);
        }

        JsAction jsAction = new JsAction(context, object, formBuilder);

        // Runs on every check change; -1 means the check was cleared, and then nothing is updated.
        // Options are matched to the checked button by title, so two options with the same title
        // would both be marked checked.
        setOnCheckedChangeListener((radioGroup, i) -> {
            if (i != -1) {
                Custom_RadioButton_Text mChechtedButton = radioGroup.findViewById(i);

                // Every option is visited, so the previous selection is reset to content "f" and
                // the normal look as well as the new one being set.
                for (int k = 0; k < options.size(); k++) {
                    if (options.get(k).getTitle().equals(mChechtedButton.getTitle())) {
                        options.get(k).setContent("t");

                        // The button of option k sits in row k / size_row, column k % size_row;
                        // with size_row 2, option 3 is in row 1, column 1. This relies on the grid
                        // being built in options order with no other children before it.
                        int size_row = 2;
                        if (obj.getSize() == null)
                            size_row = 1;
                        else if (!obj.getSize().equals("") && !obj.getSize().equals("auto"))
                            size_row = Math.max(1, Integer.parseInt(obj.getSize()));
                        Custom_RadioButton_Text rb = (Custom_RadioButton_Text) ((LinearLayout) this.getChildAt(k / size_row)).getChildAt(k % size_row);
                        rb.setBackgroundResource(R.drawable.box_radio_text_press);
                        rb.setTextColor(Color.WHITE);
                    } else {
                        options.get(k).setContent("f");
                        int size_row = 2;
                        if (obj.getSize() == null)
                            size_row = 1;
                        else if (!obj.getSize().equals("") && !obj.getSize().equals("auto"))
                            size_row = Math.max(1, Integer.parseInt(obj.getSize()));
                        Custom_RadioButton_Text rb = (Custom_RadioButton_Text) ((LinearLayout) this.getChildAt(k / size_row)).getChildAt(k % size_row);
                        rb.setBackgroundResource(R.drawable.box_radio_normal);

                        // Unchecked text takes the theme's colorPrimary attribute.
                        TypedValue typedValue = new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                        int color = typedValue.data;

                        rb.setTextColor(color);
                    }
                    // The JS action runs only for the option whose id, parsed as an int, equals
                    // the checked button's view id.
                    if (mChechtedButton.getId() == Integer.parseInt(options.get(k).getId())) {
                        jsAction.setJs(options.get(k), OnStart);
                        if (OnStart)
                            OnStart = false;
                    }
                }
            }
        });
        // The default check waits one second on the constructing thread's looper; GetOption also
        // calls checkDefault itself once its reply is laid out.
        if (object.getOptions() != null && object.getOptions().size() > 0) {
            new Handler().postDelayed(() -> {
                if (object.getOptions() != null)
                    checkDefault();
            }, 1000);
        }

        // Only the first style entry's CSS is applied, to the group and to the local buttons.
        if (object.getStyle_input() != null && object.getStyle_input().size() > 0) {
            set_style setRadioGroup = new set_style();
            setRadioGroup.SetStyle(object.getStyle_input().get(0).getCss(), this, childView2, context, false);
        }
        // The group follows the same disable flag as its buttons.
        if (object.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
    }

    // checks the option marked default ("t"), unless a stored request is being completed
    private void checkDefault() {
        // Only the first option with default path "t" is used; while formView.completing is set,
        // OnStart is still raised but no button is checked.
        for (int k = 0; k < options.size(); k++) {
            if (options.get(k).getDefaultpath() != null && options.get(k).getDefaultpath().equals("t")) {
                OnStart = true;
                if (!formView.completing)
                    check(Integer.parseInt(options.get(k).getId()));
                break;
            }
        }
    }

    /**
     * Fetches this question's options and lays them out when the reply arrives; without a
     * connection it shows the connection dialog, whose check button dismisses it and calls this
     * method again.
     */
    public void GetOption(final Context context, final TASK object) {
        if (hasConnection.isConnected(context)) {
            // A connection dialog left open from an earlier attempt is closed before the request
            // starts.
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> parameter = new HashMap<>();
            parameter.put("cas_id", SharedPref.getDefaults("cas_id", context));
            parameter.put("form_id", object.getForm_id());
            parameter.put("form_element_id", object.getForm_element_id());
            parameter.put("q", "");
            JSONObject jsonBody = new JSONObject(parameter);


            // The current time in the query makes every request URL distinct.
            String method = "v1/form/option?t=" + System.currentTimeMillis();

            String url = GlobalVariables._Servername + method;
            try {
                // BadTokenException is ignored, so a progress dialog that cannot be attached does
                // not stop the request.
                formBuilder.getProgressDialog().show();
            } catch (WindowManager.BadTokenException e) {
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    // Status 2 hands the task and FormBuilder to setLogin through its static
                    // fields, and -2 or -3 does the same with setToken, each with code 172; any
                    // other status counts as success and its result array is read.
                    if (response.getInt("status") == 2) {
                        setLogin.obj = object;
                        setLogin.fb = formBuilder;

                        setLogin mSetLogin = new setLogin();
                        mSetLogin.Connect(context, 172);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = object;
                        setToken.fb = formBuilder;

                        setToken mSetToken = new setToken();
                        mSetToken.Connect(context, 172);
                    } else {

                        JSONArray jsonArray = response.getJSONArray("result");
                        Type listType = new TypeToken<List<OPTION>>() {
                        }.getType();
                        // Gson maps the result array onto OPTION objects; the list is stored in
                        // the task and passed to formBuilder.updateData before any button is
                        // built.
                        List<OPTION> all = new Gson().fromJson(jsonArray.toString(), listType);
                        options.clear();
                        options.addAll(all);
                        object.setOptions(options);
                        formBuilder.updateData(object);

                        if (options != null) {
                            LinearLayout tempChildLayout = null;
                            for (int i1 = 0; i1 < options.size(); i1++) {
                                // Each option's id is taken from its value before its button is
                                // made; the listener and checkDefault later parse this id as an
                                // int.
                                options.get(i1).setId(options.get(i1).getValue());
                                Custom_RadioButton_Text rb = new Custom_RadioButton_Text(context, options.get(i1), object);
                                rb.setEnabled(!object.getDisable().equals("t"));

                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                layoutParams1.setMargins(10, 0, 10, 0);

                                rb.setLayoutParams(layoutParams1);

                                // Same buttons-per-row rule as the local build, so the listener's
                                // row and column lookup also fits this grid.
                                int size_row = 1;
                                if (object.getSize() != null && (object.getSize().equals("") || object.getSize().equals("auto")))
                                    size_row = 2;
                                else if (object.getSize() != null && !object.getSize().equals("") && Integer.parseInt(object.getSize()) > 0)
                                    size_row = Integer.parseInt(object.getSize());


                                if (i1 == 0) {
                                    tempChildLayout = new LinearLayout(context);
                                    RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams2.setMargins(10, 10, 10, 10);
                                    tempChildLayout.setLayoutParams(layoutParams1);
                                    tempChildLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    tempChildLayout.setGravity(Gravity.CENTER);
                                    tempChildLayout.addView(rb);
                                    childView.add(rb);


                                } else {
                                    if (i1 % size_row != 0) {

                                        tempChildLayout.addView(rb);
                                        childView.add(rb);
                                    } else {

                                        // As in the local build, a row is added to the group only
                                        // when the next one starts or after the last option.
                                        addView(tempChildLayout);
                                        tempChildLayout = new LinearLayout(context);
                                        RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams2.setMargins(10, 10, 10, 10);
                                        tempChildLayout.setLayoutParams(layoutParams2);
                                        tempChildLayout.setOrientation(LinearLayout.HORIZONTAL);
                                        tempChildLayout.setGravity(Gravity.CENTER);
                                        tempChildLayout.addView(rb);
                                        childView.add(rb);


                                    }
                                }
                                // Pads the last row with weighted empty cells, as in the local
                                // build; 3 options with size_row 2 get one filler.
                                if (i1 == options.size() - 1) {
                                    // fill the last row with empty cells so its buttons keep the same width
                                    int last_row = size_row - tempChildLayout.getChildCount();
                                    for (int k = 0; k < last_row; k++) {
                                        LinearLayout ll = new LinearLayout(context);
                                        ll.setOrientation(LinearLayout.HORIZONTAL);
                                        RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                                        layoutParams2.gravity = Gravity.CENTER;
                                        ll.setLayoutParams(layoutParams2);
                                        tempChildLayout.addView(ll);
                                    }
                                    addView(tempChildLayout);
                                }


                            }
                            // childView collects the buttons from every reply this instance
                            // handles, and all of them are styled here.
                            if (object.getStyle_input() != null && object.getStyle_input().size() > 0) {
                                set_style setRadioGroup = new set_style();
                                setRadioGroup.SetStyle(object.getStyle_input().get(0).getCss(), this, childView, context, false);
                            }
                            // The default is checked as soon as the fetched buttons exist.
                            checkDefault();
                        }
                        formBuilder.getProgressDialog().dismiss();
                    }
                } catch (JSONException e) {
                    // A malformed reply and a network error both only close the progress dialog,
                    // leaving the group as it was.
                    formBuilder.getProgressDialog().dismiss();
                }
            }, error -> {
                formBuilder.getProgressDialog().dismiss();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Each request sends the stored token in a "token" header.
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request joins the app's shared Volley queue, tagged with the form element id.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, object.getForm_element_id());


        } else {
            // No connection: nothing is requested until the user taps the dialog's check button.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                GetOption(context, object);

            });

        }
    }
}
