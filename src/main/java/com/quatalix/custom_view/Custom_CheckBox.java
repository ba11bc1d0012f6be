/*
 * Builds a vertical, right-to-left grid of checkbox-and-label cells for one form element described
 * by a TASK, and keeps each option's selection as "t" or "f" in that option's content. The
 * constructor either lays out the TASK's own options (data type "none") or calls GetOption, which
 * posts the form and element ids to the server and builds the same grid when the reply arrives.
 * Both paths share the column rule and the padding of the last row with empty cells. Both also use
 * set_style, which styles this view and its child views with the TASK's first style entry; the
 * constructor fills in a default entry when the TASK has none.
 */
package com.quatalix.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("AppCompatCustomView")
public class Custom_CheckBox extends LinearLayout {

    /**
     * Checkboxes and labels built by GetOption, passed to set_style once the remote options are
     * laid out.
     */
    List<View> childView = new ArrayList<>();
    /**
     * Options fetched by GetOption; the same list is handed to the TASK, so checkbox listeners
     * writing through it also update the TASK's options.
     */
    private List<OPTION> _option = new ArrayList<>();
    /**
     * Supplies the progress dialog shown during the fetch and is handed to the login and token
     * handlers.
     */
    private FormBuilder fb;
    /**
     * Dialog shown while offline; its check button retries the fetch.
     */
    private show_connection showConnection;

    /**
     * Creates an empty container with no tag, options or style.
     */
    public Custom_CheckBox(Context context) {
        super(context);
    }

    /**
     * The view is tagged with the element id, and a disabled TASK ("t") disables every checkbox
     * and this view.
     */
    public Custom_CheckBox(Context context, TASK text, FormBuilder fb) {
        super(context);
        setTag(text.getForm_element_id());
        setOrientation(VERTICAL);
        this.fb = fb;
        showConnection = new show_connection(context);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        LinearLayout linearLayoutCell = new LinearLayout(context);
        linearLayoutCell.setOrientation(HORIZONTAL);

        // Views handed to set_style below; stays empty when options come from the server.
        List<View> _child = new ArrayList<>();
        if (text.getData_type().equals("none")) {
            for (int i = 0; i < text.getOptions().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(HORIZONTAL);
                // Weight 1 makes every cell in a row share the row width equally.
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
                linearLayout.setGravity(Gravity.CENTER);
                CheckBox checkBox = new CheckBox(context);
                // The label is a separate TextView, so the checkbox itself shows no text.
                checkBox.setText("");

                TextView textView = new TextView(context);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.iransansweb_fanum), Typeface.NORMAL);
                textView.setText(text.getOptions().get(i).getTitle());
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Copy of the index that the listener can capture.
                final int z = i;
                // Checking or unchecking stores "t" or "f" in the option's content, which is where
                // the selection is kept.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked)
                        text.getOptions().get(z).setContent("t");
                    else
                        text.getOptions().get(z).setContent("f");
                });

                // The listener is attached first, so this also writes "t" into the option's
                // content.
                if (text.getOptions().get(i).getDefaultpath().equals("t")) {
                    checkBox.setChecked(true);
                }
                textView.setPadding(10, 5, 10, 5);
                final float scale = getContext().getResources().getDisplayMetrics().density;
                // Converts 25 dp to pixels with rounding, e.g. density 2.0 gives 50.5, truncated
                // to 50.
                int pixels = (int) (25 * scale + 0.5f);
                checkBox.setLayoutParams(new LayoutParams(pixels, pixels));
                checkBox.setGravity(Gravity.CENTER);

                linearLayout.addView(checkBox);
                linearLayout.addView(textView);
                _child.add(checkBox);
                _child.add(textView);
                // A "t" disable flag disables every checkbox.
                checkBox.setEnabled(!text.getDisable().equals("t"));
                // Tapping anywhere in the cell toggles the checkbox, but only while it is enabled.
                linearLayout.setOnClickListener(view -> {
                    if (checkBox.isEnabled())
                        checkBox.setChecked(!checkBox.isChecked());
                });
                // No size gives one column, "auto" gives three, and any other size is parsed as
                // the column count.
                int columnCount = 1;
                if (!text.getSize().equals("") && text.getSize().equals("auto"))
                    columnCount = 3;
                else if (!text.getSize().equals(""))
                    columnCount = Integer.parseInt(text.getSize());
                // Capped at the option count, e.g. "auto" with two options gives two columns.
                if (text.getOptions().size() < columnCount)
                    columnCount = text.getOptions().size();
                // A new row starts at the first option and at every multiple of columnCount; the
                // filled row is added before it is replaced. With five options and size "3",
                // options 0–2 form row one and 3–4 row two.
                if (i == 0) {
                    linearLayoutCell = new LinearLayout(context);
                    linearLayoutCell.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayoutCell.setOrientation(HORIZONTAL);
                    linearLayoutCell.addView(linearLayout);
                } else if (i % columnCount != 0) {
                    linearLayoutCell.addView(linearLayout);
                } else {
                    addView(linearLayoutCell);
                    linearLayoutCell = new LinearLayout(context);
                    linearLayoutCell.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayoutCell.setOrientation(HORIZONTAL);
                    linearLayoutCell.addView(linearLayout);
                }
                // After the last option, empty weighted cells fill the row, so its cells match the
                // width of full rows. In the five-option example, one filler is added.
                if (i == text.getOptions().size() - 1) {
                    int remain = columnCount - (linearLayoutCell.getChildCount());
                    for (int t = 0; t < remain; t++) {
                        LinearLayout linearLayoutF = new LinearLayout(context);
                        linearLayoutF.setOrientation(HORIZONTAL);
                        linearLayoutF.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
                        linearLayoutCell.addView(linearLayoutF);
                    }
                    addView(linearLayoutCell);
                }
            }
        } else {
            // Options come from the server; the grid is built asynchronously in the response.
            GetOption(context, text);
        }
        STYLE_CSS _css;
        // Without a style entry, a default one is stored on the TASK, so get(0) below and in
        // GetOption finds one.
        if (text.getStyle_input() == null || text.getStyle_input().size() == 0) {
            final TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorOnPrimary, value, true);
            // Masks off alpha and formats the theme color as six hex digits for the border.
            String COLOR = String.format("#%06X", (0xFFFFFF & value.data));
            _css = new STYLE_CSS();
            _css.setType("normal");
            CSS c = new CSS();
            c.setFont_size("16px");
            c.setText_align("right");
            c.setColor("#7B7979");
            c.setBorder("0px solid " + COLOR);
            c.setPadding("5px");
            c.setMargin("5px");
            _css.setCss(c);
            text.setStyle_input(_css);
        }
        new set_style().SetStyle(text.getStyle_input().get(0).getCss(), this, _child, context, false);
        // Focus and enabled state follow the disable flag.
        if (text.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
    }

    /**
     * Fetches this element's options and builds the checkbox grid from them. When offline, it
     * shows the connection dialog instead, and that dialog's check button calls this method again.
     */
    public void GetOption(Context context, TASK _input) {
        if (hasConnection.isConnected(context)) {
            // A successful retry closes the dialog left open from an earlier offline attempt.
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("form_id", _input.getForm_id());
            params.put("form_element_id", _input.getForm_element_id());
            // Sends an empty query string.
            params.put("q", "");

            JSONObject postData = new JSONObject(params);
            try {
                // The dialog can fail to show with a bad window token; the request is still sent.
                fb.getProgressDialog().show();
            } catch (WindowManager.BadTokenException b) {
            }
            // The timestamp makes every request URL distinct.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/option?t=" + System.currentTimeMillis(), postData,
                    response -> {
                        try {
                            // Status 2 hands the element and builder to setLogin; -2 or -3 hands
                            // them to setToken; both use the code 164.
                            if (response.getInt("status") == 2) {
                                setLogin.obj = _input;
                                setLogin.fb = fb;
                                new setLogin().Connect(context, 164);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.obj = _input;
                                setToken.fb = fb;
                                new setToken().Connect(context, 164);
                            } else {
                                // The "result" array is parsed into OPTION objects.
                                List<OPTION> temp = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());
                                _option.clear();
                                _option.addAll(temp);
                                // The cast holds because _option is created as an ArrayList.
                                _input.setOptions((ArrayList<OPTION>) _option);

                                List<View> _child = new ArrayList<>();

                                LinearLayout linearLayoutCell = null;
                                for (int i = 0; i < _option.size(); i++) {
                                    LinearLayout linearLayout = new LinearLayout(context);
                                    linearLayout.setOrientation(HORIZONTAL);
                                    linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
                                    linearLayout.setGravity(Gravity.CENTER);
                                    CheckBox checkBox = new CheckBox(context);
                                    checkBox.setText("");

                                    TextView textView = new TextView(context);
                                    textView.setTypeface(ResourcesCompat.getFont(context, R.font.iransansweb_fanum), Typeface.NORMAL);
                                    textView.setText(_option.get(i).getTitle());
                                    textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                                    final int z = i;
                                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                        if (isChecked)
                                            _option.get(z).setContent("t");
                                        else
                                            _option.get(z).setContent("f");
                                    });

                                    // Null-tolerant comparison, so an option without a default
                                    // path stays unchecked.
                                    if ("t".equals(_option.get(i).getDefaultpath())) {
                                        checkBox.setChecked(true);
                                    }
                                    textView.setPadding(10, 5, 10, 5);
                                    final float scale = getContext().getResources().getDisplayMetrics().density;
                                    int pixels = (int) (25 * scale + 0.5f);
                                    checkBox.setLayoutParams(new LayoutParams(pixels, pixels));
                                    checkBox.setGravity(Gravity.CENTER);

                                    linearLayout.addView(checkBox);
                                    linearLayout.addView(textView);
                                    childView.add(checkBox);
                                    childView.add(textView);
                                    checkBox.setEnabled(!_input.getDisable().equals("t"));
                                    linearLayout.setOnClickListener(view -> {
                                        if (checkBox.isEnabled())
                                            checkBox.setChecked(!checkBox.isChecked());
                                    });
                                    // Same column rule as the constructor: no size gives 1, "auto"
                                    // gives 3, otherwise the parsed size, capped at the option
                                    // count.
                                    int columnCount = 1;
                                    if (!_input.getSize().equals("") && _input.getSize().equals("auto"))
                                        columnCount = 3;
                                    else if (!_input.getSize().equals(""))
                                        columnCount = Integer.parseInt(_input.getSize());
                                    if (_option.size() < columnCount)
                                        columnCount = _option.size();
                                    if (i == 0) {
                                        linearLayoutCell = new LinearLayout(context);
                                        linearLayoutCell.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                        linearLayoutCell.setOrientation(HORIZONTAL);
                                        linearLayoutCell.addView(linearLayout);
                                    } else if (i % columnCount != 0) {
                                        linearLayoutCell.addView(linearLayout);
                                    } else {
                                        addView(linearLayoutCell);
                                        linearLayoutCell = new LinearLayout(context);
                                        linearLayoutCell.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                        linearLayoutCell.setOrientation(HORIZONTAL);
                                        linearLayoutCell.addView(linearLayout);
                                    }
                                    if (i == _option.size() - 1) {
                                        int remain = columnCount - (linearLayoutCell.getChildCount());
                                        for (int t = 0; t < remain; t++) {
                                            LinearLayout linearLayoutF = new LinearLayout(context);
                                            linearLayoutF.setOrientation(HORIZONTAL);
                                            linearLayoutF.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
                                            linearLayoutCell.addView(linearLayoutF);
                                        }
                                        addView(linearLayoutCell);
                                    }
                                }
                                // The constructor has already stored a default style when the TASK
                                // had none, so get(0) finds an entry here.
                                new set_style().SetStyle(_input.getStyle_input().get(0).getCss(), this, childView, context, false);
                                fb.getProgressDialog().dismiss();
                            }
                        } catch (JSONException e) {
                            // A malformed reply closes the progress dialog without building any
                            // options.
                            fb.getProgressDialog().dismiss();
                        }
                    }, error -> fb.getProgressDialog().dismiss()) {
                // The saved token travels as a request header, not in the body.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Queued under the element id as its tag.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, _input.getForm_element_id());
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                GetOption(context, _input);
            });
        }
    }
}
