/*
 * Builds a form button from a TASK element and sends each tap to one of three actions. It runs the
 * element's js through JsAction, or fills other fields from the server through fetch, or validates
 * required fields and asks formFragment to collect and submit the form. When the element has no
 * style, a default style built from the theme's colorPrimary is applied through set_style. fetch
 * posts the gathered inputs with session and device fields and the stored token. It then writes
 * the returned values into views found by tag and may switch FormBuilder's visible step or open a
 * URL. On login or token statuses it hands the request to setLogin or setToken. lastFb is static,
 * so the one-argument constructor takes the FormBuilder of the most recently built button.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.CheckRequiredField;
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
import com.quatalix.item.CON1;
import com.quatalix.item.CSS;
import com.quatalix.item.FETCH;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The button of a server-built form ("button", "button_float"), placed in the step's button bar by FormBuilder.
// A tap runs the button's js (next step, redirect...), or, when it has a fetch list, fills form fields from
// v1/form/fetch, or else checks the required fields and sends the form (formFragment collects the values and
// posts v1/form/add or v1/form/edit_send).
public class Custom_Button extends AppCompatTextView {
    private static FormBuilder lastFb;
    private FormBuilder fb;
    private TASK obj;
    private JsAction jsAction;

    public Custom_Button(Context context) {
        super(context);
        // Only fb is set here; obj stays null and no click listener is set, so getParam cannot run
        // on a button built this way, while fetch and submit take their element as arguments.
        fb = lastFb;
    }

    public Custom_Button(Context context, TASK obj, FormBuilder formBuilder) {
        super(context);
        this.obj = obj;
        fb = lastFb = formBuilder;
        // The element id becomes the view tag, which getParam and fetch look up with
        // findViewWithTag after removing "element_" from the names they hold.
        setTag(obj.getForm_element_id());
        setText(obj.getTitle());
        setGravity(Gravity.CENTER);

        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            // Masking to 24 bits drops the alpha, so a resolved 0xFF1D4ED8 formats as "#1D4ED8".
            String colorPrime = String.format("#%06X", (0xFFFFFF & typedValue.data));
            CSS css = new CSS();
            css.setBackground_color(colorPrime);
            css.setColor("#ffffff");
            css.setBorder("1px solid " + colorPrime);
            css.setText_align("center");
            css.setBorder_radius("5px");
            css.setFont_size("16px");
            css.setPadding("5px");
            css.setMargin("5px");
            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            style_css.setCss(css);
            // The default is stored on obj, so the get(0) below finds a style.
            obj.setStyle_input(style_css);
        }
        new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);

        jsAction = new JsAction(context, obj, fb);
        // The button is disabled only when disable equals "t".
        setEnabled(!obj.getDisable().equals("t"));
        setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            // Order matters: js takes precedence over a fetch list. The form is sent only when the
            // element has neither and CheckRequiredField passes.
            if (obj.getJs() != null && obj.getJs().size() > 0)
                jsAction.setJs(null, false);
            else if (obj.getFetchlist() != null && obj.getFetchlist().size() > 0)
                fetch(context, obj, getParam());
            else if (CheckRequiredField.Check(context, fb))
                formFragment.fragment.getParam(formFragment.isFromStep);
        });
    }

    // The values of the fetch list's inputs: fixed texts ("set_text") or the text of the element they name.
    private Map<String, String> getParam() {
        Map<String, String> params = new HashMap<>();
        // Only the first fetch list entry is read.
        for (FETCH input : obj.getFetchlist().get(0).getInput()) {
            if (input.getType().equals("set_text")) {
                params.put(input.getTitle(), input.getValue());
            } else if (input.getValue() != null) {
                View view = fb.getMainLayout().findViewWithTag(input.getValue().replace("element_", ""));
                // Descends through first children until it reaches a non-group or an empty group,
                // so a wrapped field resolves to its innermost first view.
                while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)
                    view = ((ViewGroup) view).getChildAt(0);
                // Empty fields are left out, which makes fetch's size check fail, so no request is
                // sent.
                if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                    params.put(input.getTitle(), ((TextView) view).getText().toString());
            }
        }
        return params;
    }

    public void fetch(final Context context, final TASK _obj, final Map<String, String> params) {
        show_connection showConnection = new show_connection(context);
        if (hasConnection.isConnected(context)) {
            // The request goes out only when every input produced an entry. If one is missing, or
            // two inputs share a title and collapse into one key, fetch returns without sending
            // anything.
            if (params.size() == _obj.getFetchlist().get(0).getInput().size()) {
                params.put("cas_id", SharedPref.getDefaults("cas_id", context));
                params.put("form_id", _obj.getForm_id());
                params.put("form_element_id", _obj.getForm_element_id());
                params.put("name_send", _obj.getName_send());
                params.put("data_type", _obj.getData_type());
                params.put("data_source", _obj.getData_source());
                params.put("os", "android");
                params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                params.put("software", SharedPref.getDefaults("software", context));
                params.put("software_ver", SharedPref.getDefaults("version", context));
                JSONObject jsobj = new JSONObject(params);
                Log.e("parameters", jsobj.toString());
                fb.getProgressDialog().show();
                // The millisecond timestamp in the query makes each request URL distinct.
                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/fetch?t=" + System.currentTimeMillis(), jsobj, response -> {
                    Log.e("res", String.valueOf(response));
                    try {
                        // Status 2 goes to setLogin and -2 or -3 to setToken, both with code 37,
                        // passing this element and the params through their static fields.
                        if (response.getInt("status") == 2) {
                            setLogin.obj = _obj;
                            setLogin.param = params;
                            new setLogin().Connect(context, 37);
                        } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken.obj = _obj;
                            setToken.param = params;
                            new setToken().Connect(context, 37);
                        } else if (response.getInt("status") == 26) {
                            show_toast.show(context, "کاربر گرامی!", response.getString("msg"), 1);
                        } else {
                            List<CON1> con1List = new Gson().fromJson(response.getJSONArray("result").toString(), new CustomButtonElementValueListType(this).getType());
                            for (CON1 con1 : con1List) {
                                View view = fb.getMainLayout().findViewWithTag(con1.getElement_id().replace("element_", ""));
                                // Descends to the innermost first child. Only a TextView,
                                // including an EditText, receives the value, and any other view is
                                // skipped.
                                while (view instanceof ViewGroup && !(view instanceof EditText) && ((ViewGroup) view).getChildCount() > 0)
                                    view = ((ViewGroup) view).getChildAt(0);
                                if (view instanceof TextView)
                                    ((TextView) view).setText(con1.getValue());
                            }
                            String step = response.getString("step");
                            // A step containing "http" is opened as a link. Any other non-empty
                            // value is parsed as a step number, and an empty one leaves the step
                            // unchanged.
                            if (step.contains("http")) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(step)));
                            } else if (!step.isEmpty()) {
                                // Every step and its button bar are hidden first, which requires
                                // getList_Button to be at least as long as getList_Step. Only the
                                // new step's pair is then shown.
                                for (int i = 0; i < fb.getList_Step().size(); i++) {
                                    fb.getList_Step().get(i).setVisibility(View.GONE);
                                    fb.getList_Button().get(i).setVisibility(View.GONE);
                                }
                                fb.setStep(Integer.parseInt(step));
                                // The new step is appended to the history of steps visited.
                                fb.getGoingSteps().add(fb.getStep());
                                // Setting step titles are read at step minus one, so step 3 reads
                                // title index 2. The title changes only when that index exists,
                                // while the step views are indexed by the step itself.
                                if (fb.getStep() - 1 < fb.getObject().getSetting().getStep().size())
                                    fb.getTitletv().setText(fb.getObject().getSetting().getStep().get(fb.getStep() - 1).getTitle());
                                fb.getList_Step().get(fb.getStep()).setVisibility(View.VISIBLE);
                                fb.getList_Button().get(fb.getStep()).setVisibility(View.VISIBLE);
                            }
                            if (!response.getString("msg").isEmpty())
                                show_toast.show(context, "کاربر گرامی!", response.getString("msg"), 2);
                        }
                    } catch (JSONException e) {
                        Log.e("JSONException", e.toString());
                    }
                    // The dialog closes after any parsed or JSON-failed response; a network error
                    // closes it through the error listener.
                    fb.getProgressDialog().dismiss();
                }, error -> fb.getProgressDialog().dismiss()) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The stored session token goes in a header, not in the JSON body.
                        headers.put("token", SharedPref.getDefaults("token", context));
                        return headers;
                    }
                };
                // The request is tagged with the element id.
                MyApplication.getInstance(context).addToRequestQueue(jr, _obj.getForm_element_id());
            }
        } else {
            showConnection.show();
            // The retry button calls fetch again with the same params map and element.
            showConnection.check.setOnClickListener(vv -> {
                showConnection.dismiss();
                fetch(context, _obj, params);
            });
        }
    }

    // Sends the form again (after a new login or app token): the values formFragment collected are still there.
    public void submit(Context context, boolean isWallet, TASK obj) {
        // Delegates to the static formFragment.fragment, which must still be set when this runs.
        formFragment.fragment.submit(context, isWallet);
    }
}
