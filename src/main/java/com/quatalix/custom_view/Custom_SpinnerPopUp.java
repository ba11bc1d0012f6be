/*
 * Shows a form element as a tappable text field that opens a dialog listing OPTION items with a
 * search box, for picking one value. The constructor builds the dialog, wires search filtering and
 * item clicks, applies a style, and fills the list. The list comes from the element's own options,
 * or, when data_type is not none, from GetOption, which posts form and device keys to the server
 * and rebuilds the list from the reply. A pick sets the shown text and stores the option's value
 * and title for getFill_value and getFill_title. There is no placeholder row; the hint serves as
 * the prompt.
 */
package com.quatalix.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterSpinnerPopup;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Custom_SpinnerPopUp extends AppCompatTextView {
    /**
     * Current list behind the dialog. The search filter reads it, and GetOption swaps in a newly
     * parsed list.
     */
    private ArrayList<OPTION> options = new ArrayList<>();
    private ListView popuplist;
    private show_connection showConnection;
    private String fill_value = null;
    private String fill_title = null;
    /**
     * Must be non-null when data_type is not none, since GetOption shows and dismisses its
     * progress dialog.
     */
    FormBuilder formBuilder;
    public Custom_SpinnerPopUp(Context context) {
        super(context);
    }

    public Custom_SpinnerPopUp(final Context context, final TASK obj, FormBuilder formBuilder) {
        super(context);
        this.formBuilder = formBuilder;
        // The element id tag lets form code find this view with findViewWithTag.
        setTag(obj.getForm_element_id());
        showConnection = new show_connection(context);
        setHint("لطفا انتخاب کنید");
        // One dialog per view, built once and shown again on each click. It closes on back or on a
        // touch outside.
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_popup);
        // The dialog spans the full width, and its height fits the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popuplist = dialog.findViewById(R.id.popuplist);

        ((TextView) dialog.findViewById(R.id.title)).setText(obj.getTitle());
        ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(view -> dialog.dismiss());

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        EditText txtSearch = dialog.findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<OPTION> filterArray = new ArrayList<>();
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getTitle().contains(s.toString())) {
                        filterArray.add(options.get(i));
                    }
                    LazyAdapterSpinnerPopup lazyAdapterSpinnerPopup = new LazyAdapterSpinnerPopup(context, filterArray, obj.getStyle_input().get(0).getCss(), popuplist);
                    popuplist.setAdapter(lazyAdapterSpinnerPopup);
                }
            }
        });
        setOnClickListener(v -> dialog.show());
        popuplist.setOnItemClickListener((parent, v, position, id) -> {
            // Takes the adapter's own item, so a pick from a filtered list still maps to the right
            // OPTION.
            OPTION option = (OPTION) parent.getItemAtPosition(position);
            setText(option.getTitle());
            setFill_value(option.getValue());
            setFill_title(option.getTitle());
            dialog.dismiss();
        });

        // Default style used when none is given: the same as the dropdown's default but with black
        // text.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            CSS css = new CSS();
            css.setBackground_color("#f8f8f8");
            css.setColor("#000000");
            css.setText_align("right");
            css.setFont_size("16px");
            css.setBorder("1px" + " solid " + "#d4d4d8");
            css.setBorder_radius("10px");
            css.setPadding("5px");
            css.setMargin("5px");
            style_css.setCss(css);
            obj.setStyle_input(style_css);
        }
        set_style setcss = new set_style();
        setcss.SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        // Anything but data_type none is fetched; otherwise the element's own options are shown
        // directly.
        if (!obj.getData_type().equals("none")) {
            GetOption(context, obj);
        } else {
            options = obj.getOptions();
            LazyAdapterSpinnerPopup lazyAdapterSpinnerPopup = new LazyAdapterSpinnerPopup(context, options, obj.getStyle_input().get(0).getCss(), popuplist);
            popuplist.setAdapter(lazyAdapterSpinnerPopup);
        }
        // Only 't' disables. The key listener and input type are also cleared so no keyboard
        // appears.
        if(obj.getDisable().equals("t")){
            setFocusable(false);
            setEnabled(false);
            setCursorVisible(false); // disables cursor
            setKeyListener(null); //removes the keyboard and cursor.
            setInputType(InputType.TYPE_NULL); // removes the keyboard
        }else {
            setFocusable(true);
            setEnabled(true);
            setCursorVisible(true);
        }
    }

    /**
     * Sends only the fixed form and device keys, with no dependent field values, and shows the
     * FormBuilder's progress dialog while the request runs.
     */
    public void GetOption(final Context context1, final TASK obj) {
        // When offline, this shows the connection dialog, whose check button dismisses it and
        // retries.
        if (hasConnection.isConnected( context1)) {
            if(showConnection.isShowing()) showConnection.dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context1));
            params.put("form_id", obj.getForm_id());
            params.put("form_element_id", obj.getForm_element_id());
            params.put("name_send", obj.getName_send());
            params.put("data_type", obj.getData_type());
            params.put("data_source", obj.getData_source());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context1));
            params.put("software_ver", SharedPref.getDefaults("version", context1));
            JSONObject jsonObject = new JSONObject(params);
            formBuilder.getProgressDialog().show();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/option?t=" + System.currentTimeMillis(), jsonObject,
                    response -> {
                        try {
                            // Status 2 goes to setLogin and -2 or -3 goes to setToken, with
                            // request code 41 and obj and formBuilder passed through static
                            // fields.
                            if (response.getInt("status") == 2) {
                                setLogin.obj = obj;
                                setLogin.fb = formBuilder;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context1, 41);
                            }else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.obj = obj;
                                setToken.fb = formBuilder;
                                setToken setToken = new setToken();
                                setToken.Connect(context1, 41);
                            } else {
                                Gson gson = new Gson();
                                String json = response.getJSONArray("result").toString();
                                Type type = new TypeToken<List<OPTION>>() {
                                }.getType();
                                options.clear();
                                // Replaces the list with the parsed result, so later searches and
                                // item clicks use the new options.
                                options = gson.fromJson(json, type);
                                obj.setOptions(options);
                                formBuilder.updateData(obj);
                                LazyAdapterSpinnerPopup lazyAdapterSpinnerPopup = new LazyAdapterSpinnerPopup(context1, options, obj.getStyle_input().get(0).getCss(), popuplist);
                                popuplist.setAdapter(lazyAdapterSpinnerPopup);
                                // Only moves the list to the first option whose defaultpath is
                                // 't'. The shown text and fill_value stay unset until the user
                                // picks.
                                if (options.size() > 0) {
                                    for (int i = 0; i < options.size(); i++) {
                                        if (options.get(i).getDefaultpath() != null && options.get(i).getDefaultpath().equals("t")) {
                                            popuplist.setSelection(i);
                                            break;
                                        }
                                    }
                                } else {
                                    popuplist.setSelection(0);
                                }
                                formBuilder.getProgressDialog().dismiss();
                            }
                        } catch (JSONException ignored) {
                            // A reply without a status or result still closes the progress dialog.
                            formBuilder.getProgressDialog().dismiss();
                        }
                    }, error -> {
                // A network error only closes the progress dialog and offers no retry prompt.
                formBuilder.getProgressDialog().dismiss();
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context1));
                    return headers;
                }
            };

            MyApplication.getInstance(context1).addToRequestQueue(jsonObjectRequest, obj.getForm_element_id());
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                GetOption(context1, obj);

            });
        }
    }

    /**
     * Null until an item is picked.
     */
    public String getFill_value() {
        return fill_value;
    }

    public void setFill_value(String fill_value) {
        this.fill_value = fill_value;
    }

    public String getFill_title() {
        return fill_title;
    }

    public void setFill_title(String fill_title) {
        this.fill_title = fill_title;
    }
}
