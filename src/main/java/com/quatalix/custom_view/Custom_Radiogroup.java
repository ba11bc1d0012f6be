/*
 * Builds a radio-button group for one form element described by a TASK, laying each option out as
 * a row holding a Custom_RadioButton and a title TextView, with rows packed side by side into
 * horizontal lines. When the element's data_type is "none" the options come straight from the
 * TASK. Otherwise GetOption POSTs to the server's form option endpoint and builds the same layout
 * inside the Volley response callback. Both paths share the options list, the childView list and
 * the OnStart flag with the checked-change listener. One second after building, the first option
 * whose defaultpath is "t" is checked with OnStart raised, so JsAction sees that first dispatch as
 * a start-up selection.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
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

public class Custom_Radiogroup extends MultiRowsRadioGroup {

    private static long delay = 10000;
    FormBuilder formBuilder;
    private show_connection showConnection;
    /**
     * True only between the delayed default check and the listener's dispatch for that option; the
     * listener passes it to JsAction.setJs and then clears it, so later user taps pass false.
     */
    boolean OnStart = false;
    /**
     * Shared by the constructor, the checked-change listener, both delayed default runnables and
     * the GetOption response. GetOption refills this same instance in place, so the listener,
     * created before the response arrives, sees the fetched options.
     */
    private ArrayList<OPTION> options = new ArrayList<>();
    /**
     * Collects every button and label created, so set_style can style them together with the group
     * itself.
     */
    List<View> childView = new ArrayList<>();

    public Custom_Radiogroup(Context context) {
        super(context);
    }

    public Custom_Radiogroup(Context context, TASK obj, FormBuilder fb) {


        super(context);
        this.setTag(obj.getForm_element_id());
        setOrientation(LinearLayout.VERTICAL);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);

        showConnection = new show_connection(context);
        formBuilder = fb;

        // With no input style supplied, a default "normal" style is built: right-aligned text,
        // 16px font, 5px margin and a 0px border in the theme's primary colour. It is stored on
        // obj so the buttons and set_style below read it as they would a supplied style.
        if (null == obj.getStyle_input() || obj.getStyle_input().size() == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            // Masking with 0xFFFFFF drops the alpha byte before formatting; e.g. data 0xFF3F51B5
            // gives "#3F51B5".
            String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));


            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            CSS css = new CSS();
            css.setText_align("right");
            css.setBorder("0px solid " + hexColor);
            css.setFont_size("16px");
            css.setMargin("5px");

            style_css.setCss(css);

            obj.setStyle_input(style_css);
        }

        // Inline options: the field now points at the TASK's own list, so "t"/"f" content written
        // by the listener lands on obj's options too.
        if (obj.getData_type().equals("none")) {
            options = obj.getOptions();

            LinearLayout ll = null;

            for (int i = 0; i < obj.getOptions().size(); i++) {

                LinearLayout rowlayout = new LinearLayout(context);
                rowlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

                lp.setMargins(10, 0, 10, 0);
                rowlayout.setLayoutParams(lp);

                rowlayout.setGravity(Gravity.RIGHT);

                TextView tv = new TextView(context);
                Typeface myTypeface = ResourcesCompat.getFont(context, R.font.iransansweb_fanum);
                tv.setTypeface(myTypeface, Typeface.NORMAL);
                tv.setText(obj.getOptions().get(i).getTitle());
                tv.setLayoutParams(new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT));

                Custom_RadioButton button = new Custom_RadioButton(context, obj.getOptions().get(i), obj.getStyle_input().get(0));

                rowlayout.addView(button);
                rowlayout.addView(tv);
                childView.add(button);
                childView.add(tv);

                button.setEnabled(!obj.getDisable().equals("t"));
                // Tapping anywhere on the row, label included, checks the button, but only while
                // the button is enabled.
                rowlayout.setOnClickListener(view -> {
                    if (button.isEnabled())
                        button.setChecked(true);
                });

                // Options per line: empty size or "auto" gives 15; otherwise size is parsed, 0
                // becomes 1, and anything above 4 is forced back to 15. E.g. "3" gives 3, "0"
                // gives 1, "7" gives 15. A non-numeric size other than "auto" makes parseInt
                // throw.
                int col_row = 15;
                if (!obj.getSize().isEmpty() && !obj.getSize().equals("auto")) {
                    col_row = Integer.parseInt(obj.getSize());
                    if (col_row == 0)
                        col_row = 1;
                }

                // Short-circuiting keeps parseInt from running on "" or "auto".
                if (obj.getSize().equals("") || obj.getSize().equals("auto") || Integer.parseInt(obj.getSize()) > 4) {
                    col_row = 15;
                }

                // Line packing: the first option opens a line, and each index that is a multiple
                // of col_row adds the finished line to the group and opens a new one. With col_row
                // 3 and 7 options, lines hold options 0–2, 3–5 and 6.
                if (i == 0) {

                    ll = new LinearLayout(context);
                    LayoutParams lparams1 = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                    ll.setLayoutParams(lparams1);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.addView(rowlayout);
                } else {
                    if (i % col_row == 0) {
                        this.addView(ll);

                        ll = new LinearLayout(context);
                        LayoutParams lparams1 = new LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        ll.setLayoutParams(lparams1);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.addView(rowlayout);


                    } else {
                        ll.addView(rowlayout);
                    }
                }

                // On the last option the final line is padded with empty layouts up to col_row
                // children and then added; e.g. 7 options at 3 per line add 2 blanks. With no
                // options the loop never runs and nothing is added.
                if (i == obj.getOptions().size() - 1) {
                    int k = col_row - ll.getChildCount();

                    for (int j = 0; j < k; j++) {
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LayoutParams lparams = new LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                        lp.setMargins(10, 0, 10, 0);
                        linearLayout.setLayoutParams(lparams);
                        ll.addView(linearLayout);

                    }


                    this.addView(ll);
                }
            }

        } else {

            // Any other data_type fetches the options from the server; the group stays empty until
            // the response is handled.
            GetOption(context, obj);
        }

        JsAction action;
        // One JsAction serves every option of this element; the listener below passes it the
        // option that was just checked.
        action = new JsAction(context, obj, fb);


        // Marks each option's content "t" when its title equals the checked button's title and "f"
        // otherwise, so options sharing a title are all marked "t". JsAction fires only for the
        // option whose id, parsed as an int, equals the checked button's view id, so option ids
        // must be numeric strings.
        setOnCheckedChangeListener((radioGroup1, i) -> {

            Custom_RadioButton radioButton = radioGroup1.findViewById(i);

            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).getTitle().equals(radioButton.getTitle())) {
                    options.get(j).setContent("t");
                } else {
                    options.get(j).setContent("f");
                }
                if (radioButton.getId() == Integer.parseInt(options.get(j).getId())) {
                    action.setJs(options.get(j), OnStart);
                    if (OnStart)
                        OnStart = false;
                }
            }
        });


        // The default selection runs 1000 ms later on a Handler and reads the options field, not
        // obj's list. The loop stops at the first option flagged "t", and check() triggers the
        // listener above with OnStart already true.
        if (null != obj.getOptions() && obj.getOptions().size() > 0) {
            Handler mhandler = new Handler();
            Runnable r = () -> {
                for (int j = 0; j < options.size(); j++) {
                    if (options.get(j).getDefaultpath() != null) {
                        if (options.get(j).getDefaultpath().equals("t")) {
                            OnStart = true;
                            check(Integer.parseInt(options.get(j).getId()));
                            break;
                        }
                    }
                }
            };
            mhandler.postDelayed(r, 1000);
        }


        // Styling runs after all rows exist so it reaches every entry in childView; this runs
        // before any fetched options exist, and the fetch path styles its own children again.
        new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, childView, context, false);
        // A disabled element ("t") also makes the group unfocusable, on top of each button having
        // been disabled individually.
        if (obj.getDisable().equals("t")) {
            this.setFocusable(false);
            this.setEnabled(false);
        } else {
            this.setFocusable(true);
            this.setEnabled(true);
        }

    }

    /**
     * When connected, closes any open connection dialog, shows the form's progress dialog and
     * queues a POST for this element's options. When offline, shows the connection dialog, whose
     * check button closes it and calls this method again, so retries repeat until a connection is
     * found.
     */
    public void GetOption(Context context, TASK obj) {

        if (hasConnection.isConnected(context)) {

            if (showConnection.isShowing()) {

                showConnection.dismiss();
            }

            // Request body: element and form identifiers, the data source and type, an empty query
            // "q", and client platform details read from SharedPref.
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            jsonParams.put("form_id", obj.getForm_id());
            jsonParams.put("form_element_id", obj.getForm_element_id());
            jsonParams.put("name_send", obj.getName_send());
            jsonParams.put("q", "");
            jsonParams.put("data_type", obj.getData_type());
            jsonParams.put("data_source", obj.getData_source());
            jsonParams.put("os", "android");
            jsonParams.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            jsonParams.put("software", SharedPref.getDefaults("software", context));
            jsonParams.put("software_ver", SharedPref.getDefaults("version", context));

            JSONObject params = new JSONObject(jsonParams);
            // A BadTokenException from showing the dialog is swallowed, so the request is still
            // sent without a visible progress dialog.
            try {
                formBuilder.getProgressDialog().show();
            } catch (WindowManager.BadTokenException g) {

            }
            // The millisecond timestamp in the query makes every request URL distinct.
            JsonObjectRequest movie_request = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                    GlobalVariables._Servername + "v1/form/option?t=" + System.currentTimeMillis(),
                    params,
                    response -> {
                        try {
                            // Status 2 hands obj and formBuilder to setLogin through its static
                            // fields before calling Connect; statuses -2 and -3 go to setToken
                            // instead; every other status is treated as success.
                            if (response.getInt("status") == 2) {
                                setLogin.obj = obj;
                                setLogin.fb = formBuilder;
                                setLogin setLogin = new setLogin();
                                setLogin.Connect(context, 169);

                            } else if (response.getInt("status") != -2 && response.getInt("status") != -3) {
                                Gson gson = new Gson();

                                Type type = new TypeToken<List<OPTION>>() {
                                }.getType();
                                ArrayList<OPTION> submit_option;
                                // Gson reads the "result" array into OPTION objects through a
                                // TypeToken for List<OPTION>.
                                submit_option = gson.fromJson(response.getJSONArray("result").toString(), type);

                                // Clearing and refilling keeps the list instance the listener
                                // already holds; obj receives the same list and formBuilder is
                                // told that the element changed.
                                options.clear();
                                options.addAll(submit_option);
                                obj.setOptions(options);
                                formBuilder.updateData(obj);

                                LinearLayout ll = null;

                                for (int i = 0; i < options.size(); i++) {

                                    LinearLayout rowlayout = new LinearLayout(context);
                                    rowlayout.setOrientation(LinearLayout.HORIZONTAL);
                                    // Unlike the inline path, rows and lines here wrap their
                                    // content and carry no layout weight.
                                    LayoutParams lp = new LayoutParams(
                                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                                    lp.setMargins(10, 0, 10, 0);
                                    rowlayout.setLayoutParams(lp);

                                    rowlayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


                                    TextView tv = new TextView(context);
                                    Typeface myTypeface = ResourcesCompat.getFont(context, R.font.iransansweb_fanum);

                                    tv.setTypeface(myTypeface, Typeface.NORMAL);
                                    tv.setText(options.get(i).getTitle());
                                    tv.setLayoutParams(new RadioGroup.LayoutParams(
                                            RadioGroup.LayoutParams.WRAP_CONTENT,
                                            RadioGroup.LayoutParams.WRAP_CONTENT));


                                    // Each option's id is copied from its value before the button
                                    // is created, so the parseInt comparisons in the listener and
                                    // the default runnable match this button.
                                    options.get(i).setId(options.get(i).getValue());
                                    Custom_RadioButton button = new Custom_RadioButton(context, options.get(i),
                                            obj.getStyle_input().get(0));


                                    rowlayout.addView(button);

                                    rowlayout.addView(tv);
                                    childView.add(button);
                                    childView.add(tv);

                                    button.setEnabled(!obj.getDisable().equals("t"));
                                    rowlayout.setOnClickListener(view -> {
                                        if (button.isEnabled())
                                            button.setChecked(true);
                                    });

                                    // Same rule as the inline path except that empty, "auto" or
                                    // sizes above 4 give 3 per line instead of 15; e.g. "auto"
                                    // gives 3, "2" gives 2, "0" gives 1.
                                    int col_row = 15;
                                    if (!obj.getSize().isEmpty() && !obj.getSize().equals("auto")) {
                                        col_row = Integer.parseInt(obj.getSize());
                                        if (col_row == 0)
                                            col_row = 1;
                                    }

                                    if (obj.getSize().equals("") || obj.getSize().equals("auto") || Integer.parseInt(obj.getSize()) > 4) {
                                        col_row = 3;
                                    }
                                    if (i == 0) {

                                        ll = new LinearLayout(context);
                                        LayoutParams lparams1 = new LayoutParams(
                                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                        ll.setLayoutParams(lparams1);
                                        ll.setOrientation(LinearLayout.HORIZONTAL);
                                        ll.addView(rowlayout);
                                    } else {
                                        if (i % col_row == 0) {
                                            // Inside the lambda, this is still the enclosing
                                            // Custom_Radiogroup, since lambdas do not introduce
                                            // their own this.
                                            this.addView(ll);

                                            ll = new LinearLayout(context);
                                            LayoutParams lparams1 = new LayoutParams(
                                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                            ll.setLayoutParams(lparams1);
                                            ll.setOrientation(LinearLayout.HORIZONTAL);
                                            ll.addView(rowlayout);


                                        } else {
                                            ll.addView(rowlayout);
                                        }
                                    }

                                    if (i == options.size() - 1) {
                                        int k = col_row - ll.getChildCount();

                                        for (int j = 0; j < k; j++) {
                                            LinearLayout linearLayout = new LinearLayout(context);
                                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                            LayoutParams lparams = new LayoutParams(
                                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                                            linearLayout.setLayoutParams(lparams);
                                            ll.addView(linearLayout);

                                        }


                                        this.addView(ll);
                                    }
                                }
                                // Styles the group again now that the fetched buttons and labels
                                // are in childView.
                                new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, childView, context, false);

                                // Same delayed default selection as the constructor, now over the
                                // fetched options.
                                Handler mhandler = new Handler();
                                Runnable r = () -> {
                                    for (int j = 0; j < options.size(); j++) {
                                        if (options.get(j).getDefaultpath() != null) {
                                            if (options.get(j).getDefaultpath().equals("t")) {
                                                OnStart = true;
                                                check(Integer.parseInt(options.get(j).getId()));
                                                break;
                                            }
                                        }
                                    }
                                };
                                mhandler.postDelayed(r, 1000);

                                // The progress dialog is dismissed here on success, and in the
                                // JSON-error and network-error callbacks.
                                formBuilder.getProgressDialog().dismiss();

                            } else {
                                setToken setToken = new setToken();
                                setToken.obj = obj;
                                setToken.fb = formBuilder;
                                setToken.Connect(context, 169);
                            }
                        } catch (JSONException e) {
                            formBuilder.getProgressDialog().dismiss();

                        }
                    },
                    volleyError -> {

                        // A network error only closes the progress dialog; no retry is scheduled.
                        formBuilder.getProgressDialog().dismiss();

                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };

            // Queues the request through the application's shared queue, passing the element id
            // along with it.
            MyApplication.getInstance(context).addToRequestQueue(movie_request, obj.getForm_element_id());


        } else {
            // Offline: the dialog's check button becomes the retry trigger for this same request.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                GetOption(context, obj);
            });
        }
    }

}
