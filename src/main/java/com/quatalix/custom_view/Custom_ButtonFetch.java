/*
 * Builds a form button as a RelativeLayout holding one styled text view. A tap either hands off to
 * the element's script actions, when any of them is a redirect, or gathers and checks values from
 * other form fields and posts them to the server's form fetch endpoint. getParam finds those
 * fields in the FormBuilder's main layout by their form element id tag, fills the shared params
 * map and then calls fetch. fetch sends only when the number of collected entries equals the
 * number of configured inputs. The server reply can lead to login or token renewal, show a
 * message, open a link, move the FormBuilder to another step, or write returned values back into
 * matching fields. The progress dialog and scroll view come from the FormBuilder and are shared
 * with the rest of the form.
 */
package com.quatalix.custom_view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.JsAction;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.CON1;
import com.quatalix.item.FETCH;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one child text view, added in init. The layout itself is tagged with the element's form
 * element id, and findViewWithTag lookups match on that tag.
 */
public class Custom_ButtonFetch extends RelativeLayout {
    /**
     * A single Picasso target, reused for both the background load and the follow-up icon load.
     * type() sets its mode before each use.
     */
    private final TheTarget target = new TheTarget();
    /**
     * Screen density, used to turn dp sizes into pixels. Rounding adds 0.5 before the int cast, so
     * 25 dp at density 1.5 gives (int)(37.5+0.5) = 38 px.
     */
    private final float scale = getContext().getResources().getDisplayMetrics().density;
    /**
     * Fixed sizes in pixels, derived from dp. pixels5 is the square size TheTarget resizes the
     * left_url icon to.
     */
    private final int pixelsw = (int) (140 * scale + 0.5f);
    private final int pixels5 = (int) (25 * scale + 0.5f);
    AppCompatTextView button;
    private Context context;
    /**
     * Icon URL that TheTarget loads after a background bitmap arrives.
     */
    private String left_url;
    private TASK obj;
    private FormBuilder fb;
    private show_connection showConnection;
    private LockableScrollView scrollView;
    private ProgressDialog progressDialog;
    /**
     * Request parameters filled by getParam and extended by fetch. getParam clears the map at the
     * start of each collection, so values never carry over between taps.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Runs the element's script operations. It is used instead of a fetch when any operation is a
     * redirect.
     */
    JsAction jsAction;

    /**
     * Context-only constructor. It stores nothing and does not call init, so no child view,
     * listener or task is set up.
     */
    public Custom_ButtonFetch(Context context) {
        super(context);
    }

    /**
     * Main constructor. fb may be null, in which case scrollView and progressDialog stay null.
     * init runs last because it reads the stored context, task and FormBuilder.
     */
    public Custom_ButtonFetch(Context context, TASK obj, FormBuilder fb) {

        super(context);
        this.context = context;
        this.obj = obj;
        this.fb = fb;
        if (fb != null) {
            scrollView = fb.getScrollView();
            progressDialog = fb.getProgressDialog();
        }
        // Created before init so that fetch can show or dismiss the no-connection dialog.
        showConnection = new show_connection(context);
        init();

    }


    /**
     * Builds and styles the child text view, sizes it by title length, wires the click handler and
     * applies the disabled state from the task.
     */
    private void init() {
        button = new AppCompatTextView(context);
        // The tag goes on this layout, not on the text view, so lookups by form element id return
        // the RelativeLayout.
        setTag(obj.getForm_element_id());
        button.setText(obj.getTitle());

        // Only a disable value of exactly "t" turns the control off; any other value leaves it
        // enabled.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            button.setCursorVisible(false);
            // When disabled, the text view also loses its key listener and input type, so it
            // cannot take typed input.
            button.setKeyListener(null);
            button.setInputType(InputType.TYPE_NULL);
        } else {
            setFocusable(true);
            setEnabled(true);
            button.setCursorVisible(true);
        }
        // Default look: the theme's primary color for background and border, with white text.
        com.quatalix.item.CSS css = new com.quatalix.item.CSS();
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs set to true, the resolved ARGB color ends up in typedValue.data.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        @ColorInt int colorPrimary = typedValue.data;
        // Masks off the alpha byte and formats six hex digits, so 0xFF3F51B5 becomes "#3F51B5".
        String colorPrime = String.format("#%06X", (0xFFFFFF & colorPrimary));

        css.setBackground_color(colorPrime);
        css.setColor("#ffffff");
        css.setBorder("1px solid " + colorPrime);
        // A default normal style is installed only when the task has no input style; a task's own
        // style is kept as it is. The css object built above is applied only through this branch.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            STYLE_CSS style_css = new STYLE_CSS();
            style_css.setType("normal");
            css.setText_align("center");
            css.setBorder_radius("5px");
            css.setFont_size("16px");
            css.setPadding("5px");
            css.setMargin("5px");
            style_css.setCss(css);
            obj.setStyle_input(style_css);
        }

        // Built once the style is settled. It holds the task and FormBuilder for the redirect path
        // in the click handler.
        jsAction = new JsAction(context, obj, fb);


        final float density = getContext().getResources().getDisplayMetrics().density;
        // Only the css of the first style entry is applied to the text view.
        new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), button, null, context, false);

        // Height is fixed at 45 dp. Width steps by title length: up to 10 characters gives 100 dp,
        // 11 to 20 gives 160 dp, and over 20 gives 460 dp. At density 2, a 15-character title gets
        // (int)(160*2+0.5) = 320 px.
        final int height = (int) (45 * density + 0.5f);
        int pixelwbtn = (int) (100 * density + 0.5f);
        if (obj.getTitle().length() > 10)
            pixelwbtn = (int) (160 * density + 0.5f);
        if (obj.getTitle().length() > 20)
            pixelwbtn = (int) (460 * density + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixelwbtn, height);
        int left = 0;
        // Anchors to the parent's left edge with a 50 px left margin and 10, 20 and 10 px for top,
        // right and bottom. These margins and the padding are raw pixels, not dp.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        left = 50;
        params.setMargins(left, 10, 20, 10);
        button.setPadding(50, 10, 50, 10);
        button.setLayoutParams(params);
        setVisibility(VISIBLE);
        // Click flow: a redirect operation in any script entry hands the whole tap to jsAction;
        // otherwise the form values are gathered and posted.
        button.setOnClickListener(v -> {
            // Called first on every tap, before any branching.
            boughtTicketList.preventTwoClick(v);
            boolean redirect = false;
            // Scans every operation of every script entry; one redirect is enough. A script list
            // with no redirect still ends in a fetch.
            if (obj.getJs() != null && obj.getJs().size() > 0) {
                for (int i = 0; i < obj.getJs().size(); i++) {
                    for (int j = 0; j < obj.getJs().get(i).getOperation().size(); j++)
                        if (obj.getJs().get(i).getOperation().get(j).getType().equals("redirect"))
                            redirect = true;
                }
                if (redirect)
                    jsAction.setJs(null, false);
                else {
                    getParam();
                    fetch(context, obj, this.params);
                }
            } else {
                getParam();
                fetch(context, obj, this.params);
            }

        });
        // The text view is the only child added, so the layout's visible size comes from its
        // layout params.
        addView(button);


        // The enable and focus state is set again after the child view is attached, using the same
        // disable flag.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            button.setCursorVisible(false);
            button.setKeyListener(null);
            button.setInputType(InputType.TYPE_NULL);
        } else {
            setFocusable(true);
            setEnabled(true);
            button.setCursorVisible(true);
        }
    }

    /**
     * Rebuilds params from the first fetch list entry. Each input either supplies a literal value
     * or names a form field as "element_<id>". When a check on a required field fails, the field
     * is marked with an error and focused, the progress dialog is dismissed, the form scrolls to
     * it, and the method returns before fetch is reached.
     */
    private void getParam() {
        params.clear();
        if (obj.getFetchlist() != null && obj.getFetchlist().size() > 0) {
            // Inputs are read from fetch list entry 0 only; later entries are ignored.
            for (int j = 0; j < obj.getFetchlist().get(0).getInput().size(); j++) {
                // A set_text input adds its own title and value unchanged, without reading any
                // field.
                if (obj.getFetchlist().get(0).getInput().get(j).getType().equals("set_text")) {
                    params.put(obj.getFetchlist().get(0).getInput().get(j).getTitle(), obj.getFetchlist().get(0).getInput().get(j).getValue());
                } else {
                    // Every form element is tested against this input. Only the element whose view
                    // exists in the main layout and whose id matches the input's value is read.
                    for (int i = 0; i < fb.getData().size(); i++) {
                        TASK obj2 = fb.getData().get(i);
                        View vw2 = fb.getMainLayout().findViewWithTag(obj2.getForm_element_id());
                        FETCH obj3 = obj.getFetchlist().get(0).getInput().get(j);
                        // For example, an input with value "element_12" matches only the element
                        // whose form element id is 12 and whose tagged view is present.
                        if (vw2 != null && obj3.getValue() != null && obj3.getValue().equals("element_" + obj2.getForm_element_id())) {
                            // The view shape depends on the field type. Most types are a
                            // LinearLayout whose first child is the EditText; web fields are the
                            // EditText itself, and datepicker fields are a TextView.
                            switch (obj2.getType()) {
                                case "hidden":
                                case "text":
                                case "multiline":
                                case "ip":
                                    EditText et4 = (EditText) ((LinearLayout) vw2).getChildAt(0);
                                    // Required check: an empty field fails only while visible. A
                                    // hidden or gone empty field falls through to the else branch
                                    // and is added as an empty string.
                                    if (obj3.getRequire().equals("t")) {
                                        if (et4.getText().toString().trim().length() == 0 && et4.getVisibility() == View.VISIBLE) {
                                            et4.setError(context.getResources().getString(R.string.error_field_required));
                                            et4.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et4.getTop());
                                            return;
                                        } else if (et4.getText().toString().trim().length() > 0 && et4.getVisibility() == View.VISIBLE && et4.getText().toString().trim().length() < Long.parseLong(obj2.getRang_min())) {
                                            et4.setError(obj2.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                            et4.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et4.getTop());
                                            return;
                                        } else {
                                            et4.setError(null);
                                            et4.clearFocus();
                                            params.put(obj3.getTitle(), et4.getText().toString());
                                        }
                                    } else if (!TextUtils.isEmpty(et4.getText().toString())) {
                                        if (obj2.getType().equals("hidden"))
                                            params.put(obj3.getTitle(), et4.getText().toString());
                                        else
                                            params.put(obj3.getValue(), et4.getText().toString());
                                    }
                                    break;
                                case "web":
                                    EditText et3 = (EditText) vw2;
                                    if (obj3.getRequire().equals("t")) {
                                        if (TextUtils.isEmpty(et3.getText().toString()) && et3.getVisibility() == View.VISIBLE) {
                                            et3.setError(context.getResources().getString(R.string.error_field_required));
                                            et3.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et3.getTop());
                                            return;
                                        } else if (et3.getText().toString().trim().length() > 0 && et3.getVisibility() == View.VISIBLE && (et3.getText().toString().trim().length() < Long.parseLong(obj2.getRang_min()) || !Patterns.WEB_URL.matcher(et3.getText().toString()).matches())) {
                                            et3.setError(obj2.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                            et3.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et3.getTop());
                                            return;
                                        } else {
                                            et3.setError(null);
                                            et3.clearFocus();
                                            params.put(obj3.getTitle(), et3.getText().toString());
                                        }
                                    } else {
                                        // An optional web value is keyed by the input's value
                                        // string, while the required path keys it by the title.
                                        if (!TextUtils.isEmpty(et3.getText().toString()))
                                            params.put(obj3.getValue(), et3.getText().toString());

                                    }
                                    break;
                                case "mobile":
                                    EditText et = (EditText) ((LinearLayout) vw2).getChildAt(0);
                                    if (obj3.getRequire().equals("t")) {
                                        if (TextUtils.isEmpty(et.getText().toString()) && et.getVisibility() == View.VISIBLE) {
                                            et.setError(context.getResources().getString(R.string.error_field_required));
                                            et.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et.getTop());
                                            return;
                                        } else if (et.getText().toString().trim().length() > 0 && et.getVisibility() == View.VISIBLE && (et.getText().toString().trim().length() < Long.parseLong(obj2.getRang_min()) || !FormatHelperEn.toEnNumber(et.getText().toString()).startsWith("0") || et.getText().toString().length() != 11)) {
                                            et.setError(obj2.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                            et.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et.getTop());
                                            return;
                                        } else {
                                            et.setError(null);
                                            et.clearFocus();
                                            params.put(obj3.getTitle(), et.getText().toString());

                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(et.getText().toString()))
                                            params.put(obj3.getTitle(), et.getText().toString());

                                    }
                                    break;
                                case "email":
                                    EditText et2 = (EditText) ((LinearLayout) vw2).getChildAt(0);
                                    if (obj3.getRequire().equals("t")) {
                                        if (TextUtils.isEmpty(et2.getText().toString()) && et2.getVisibility() == View.VISIBLE) {
                                            et2.setError(context.getResources().getString(R.string.error_field_required));
                                            et2.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et2.getTop());
                                            return;
                                        } else if (et2.getText().toString().trim().length() > 0 && et2.getVisibility() == View.VISIBLE && (et2.getText().toString().trim().length() < Long.parseLong(obj2.getRang_min()) || !et2.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"))) {
                                            et2.setError(obj2.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                            et2.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et2.getTop());
                                            return;
                                        } else {
                                            et2.setError(null);
                                            et2.clearFocus();
                                            params.put(obj3.getTitle(), et2.getText().toString());
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(et2.getText().toString()))
                                            params.put(obj3.getTitle(), et2.getText().toString());

                                    }
                                    break;

                                case "national_code":
                                    EditText et5;
                                    LinearLayout ll7 = (LinearLayout) vw2;
                                    // When the element's first option has inquiry "t", the
                                    // EditText sits one level deeper, inside an inner
                                    // LinearLayout.
                                    if (obj2.getOptions() != null && obj2.getOptions().size() > 0 && obj2.getOptions().get(0).getInquiry() != null && obj2.getOptions().get(0).getInquiry().equals("t")) {
                                        LinearLayout ll2 = (LinearLayout) ll7.getChildAt(0);
                                        et5 = (EditText) ll2.getChildAt(0);
                                    } else
                                        et5 = (EditText) ll7.getChildAt(0);
                                    if (obj3.getRequire().equals("t")) {
                                        if (TextUtils.isEmpty(et5.getText().toString()) && et5.getVisibility() == View.VISIBLE) {
                                            et5.setError(context.getResources().getString(R.string.error_field_required));
                                            et5.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et5.getTop());
                                            return;
                                        } else if (et5.getText().toString().trim().length() > 0 && et5.getVisibility() == View.VISIBLE && (et5.getText().toString().trim().length() < Long.parseLong(obj2.getRang_min()) || !validateMelliCode(et5.getText().toString()))) {
                                            et5.setError(obj2.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                            et5.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et5.getTop());
                                            return;
                                        } else {
                                            et5.setError(null);
                                            et5.clearFocus();
                                            params.put(obj3.getTitle(), et5.getText().toString());
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(et5.getText().toString()))
                                            params.put(obj3.getTitle(), et5.getText().toString());
                                    }
                                    break;
                                case "postal_code":
                                    EditText et6;
                                    LinearLayout ll6 = (LinearLayout) vw2;
                                    if (obj2.getOptions() != null && obj2.getOptions().size() > 0 && obj2.getOptions().get(0).getInquiry() != null && obj2.getOptions().get(0).getInquiry().equals("t")) {
                                        LinearLayout ll2 = (LinearLayout) ll6.getChildAt(0);
                                        et6 = (EditText) ll2.getChildAt(0);
                                    } else
                                        et6 = (EditText) ll6.getChildAt(0);
                                    if (obj3.getRequire().equals("t")) {
                                        if (TextUtils.isEmpty(et6.getText().toString()) && et6.getVisibility() == View.VISIBLE) {
                                            et6.setError(context.getResources().getString(R.string.error_field_required));
                                            et6.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et6.getTop());
                                            return;
                                        } else if (et6.getText().toString().trim().length() > 0 && et6.getVisibility() == View.VISIBLE && (et6.getText().toString().trim().length() < Long.parseLong(obj2.getRang_min()) || et6.getText().toString().length() != 10)) {
                                            et6.setError(obj2.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                            et6.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et6.getTop());
                                            return;
                                        } else {
                                            et6.setError(null);
                                            et6.clearFocus();
                                            params.put(obj3.getTitle(), et6.getText().toString());
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(et6.getText().toString()))
                                            params.put(obj3.getTitle(), et6.getText().toString());
                                    }

                                    break;
                                case "number":
                                case "price":
                                case "decimal":
                                    EditText et7 = (EditText) ((LinearLayout) vw2).getChildAt(0);
                                    if (obj3.getRequire().equals("t")) {
                                        if (et7.getText().toString().trim().length() == 0 && et7.getVisibility() == View.VISIBLE) {
                                            et7.setError(context.getResources().getString(R.string.error_field_required));
                                            et7.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et7.getTop());
                                            return;
                                        } else if (et7.getText().toString().trim().length() > 0 && et7.getVisibility() == View.VISIBLE && (Double.parseDouble(et7.getText().toString()) < Double.parseDouble(obj2.getRang_min()) || Double.parseDouble(et7.getText().toString()) > Double.parseDouble(obj2.getRang_max()))) {
                                            et7.setError(obj2.getTitle() + " " + context.getResources().getString(R.string.invalid));
                                            et7.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, et7.getTop());
                                            return;
                                        } else {
                                            et7.setError(null);
                                            et7.clearFocus();
                                            params.put(obj3.getTitle(), et7.getText().toString());
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(et7.getText().toString()))
                                            params.put(obj3.getTitle(), et7.getText().toString());
                                    }
                                    break;
                                // Label values are always added, with no required or format check,
                                // after any error marker is cleared.
                                case "var_text":
                                case "var_int":
                                    Custom_Label vt = (Custom_Label) vw2;
                                    vt.setError(null);
                                    vt.clearFocus();
                                    params.put(obj3.getTitle(), vt.getText().toString());
                                    break;
                                // Date fields are checked only for presence; no range or format
                                // test is applied.
                                case "datepicker_fa":
                                    TextView tv5 = (TextView) vw2;
                                    if (obj3.getRequire().equals("t")) {
                                        if (tv5.getText().toString().trim().length() == 0 && tv5.getVisibility() == View.VISIBLE) {
                                            tv5.setError(context.getResources().getString(R.string.error_field_required));
                                            tv5.requestFocus();
                                            progressDialog.dismiss();
                                            scrollView.scrollTo(0, tv5.getTop());
                                            return;
                                        } else {
                                            tv5.setError(null);
                                            tv5.clearFocus();
                                            params.put(obj3.getTitle(), tv5.getText().toString());
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(tv5.getText().toString()))
                                            params.put(obj3.getTitle(), tv5.getText().toString());
                                    }
                                    break;
                                // This type uses the element's own is_required flag rather than
                                // the input's require flag. It adds the text in every other case,
                                // including when the text is empty.
                                case "codesharsazi":
                                    LinearLayout linearLayout5 = (LinearLayout) vw2;
                                    TextView tv6 = (TextView) linearLayout5.getChildAt(0);
                                    if (TextUtils.isEmpty(tv6.getText().toString()) && tv6.getVisibility() == View.VISIBLE && obj2.getIs_required().equals("t")) {
                                        tv6.setError(context.getResources().getString(R.string.error_field_required));
                                        tv6.requestFocus();
                                        progressDialog.dismiss();
                                        scrollView.scrollTo(0, tv6.getTop());
                                        return;
                                    } else {
                                        tv6.setError(null);
                                        tv6.clearFocus();
                                        params.put(obj3.getTitle(), tv6.getText().toString());
                                    }
                                    break;

                            }

                        }
                    }
                }
            }
        }
        // Reached only when no check failed; sends whatever was collected.
        fetch(context, obj, params);
    }

    /**
     * Posts params to the form fetch endpoint when online. When offline, it shows the connection
     * dialog, whose check button retries with the same arguments. A request is built only when
     * params holds exactly as many entries as fetch list entry 0 has inputs. So an optional field
     * left empty means nothing is sent and the progress dialog is not shown.
     */
    public void fetch(final Context context, final TASK _obj, final Map<String, String> params) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            if (params.size() == _obj.getFetchlist().get(0).getInput().size()) {
                // Metadata keys are added only after the size check, so they never count toward
                // it. Any collected entry with one of these names is overwritten.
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
                progressDialog.show();
                // The current time in milliseconds is appended as query parameter t, so every
                // request URL differs.
                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/fetch?t=" + System.currentTimeMillis(), jsobj, response -> {
                    Log.e("res", String.valueOf(response));
                    try {
                        // Status 2 stores this task and params in setLogin's static fields and
                        // starts its Connect with code 38. Status -2 or -3 does the same through
                        // setToken.
                        if (response.getInt("status") == 2) {
                            setLogin.obj = _obj;
                            setLogin.param = params;
                            new setLogin().Connect(context, 38);
                        } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                            setToken.obj = _obj;
                            setToken.param = params;
                            new setToken().Connect(context, 38);
                        } else if (response.getInt("status") == 26) {
                            // Status 26 shows the server's msg and msg_color joined by a colon in
                            // a toast.
                            show_toast.show(context, "کاربر گرامی!", response.getString("msg") + ":" + response.getString("msg_color"), 5);
                        } else {

                            // Any other status counts as success. Gson converts the result array
                            // into CON1 items, each naming a target element and a value.
                            List<CON1> con1List = new Gson().fromJson(response.getJSONArray("result").toString(), new CustomButtonFetchElementValueListType(this).getType());

                            // A step value containing http is opened as a link through
                            // ACTION_VIEW, but only if some installed app can handle it. Any other
                            // non-empty step is read as an integer step number.
                            if (!response.getString("step").isEmpty()) {
                                if (response.getString("step").contains("http")) {
                                    String url = response.getString("step");
                                    Uri webpage = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(intent);
                                    } else
                                        show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                                } else {
                                    // Switches the form to the new step. Every step and button
                                    // container is hidden and the step is appended to the visited
                                    // steps; then the container at index step is shown.
                                    fb.setStep(response.getInt("step"));
                                    for (int i = 0; i < fb.getList_Step().size(); i++) {
                                        fb.getList_Step().get(i).setVisibility(View.GONE);
                                    }
                                    for (int i = 0; i < fb.getList_Button().size(); i++) {
                                        fb.getList_Button().get(i).setVisibility(View.GONE);
                                    }
                                    fb.getGoingSteps().add(fb.getStep());

                                    // Titles are looked up at index step minus 1, while containers
                                    // are shown at index step. For step 3, the title comes from
                                    // settings entry 2 and list entry 3 is made visible. A step
                                    // beyond the configured titles gets a generated label with its
                                    // number.
                                    if (fb.getStep() - 1 < fb.getObject().getSetting().getStep().size())
                                        fb.getTitletv().setText(fb.getObject().getSetting().getStep().get(fb.getStep() - 1).getTitle());
                                    else
                                        fb.getTitletv().setText(" مرحله " + fb.getStep());
                                    fb.getList_Step().get(fb.getStep()).setVisibility(View.VISIBLE);
                                    fb.getList_Button().get(fb.getStep()).setVisibility(View.VISIBLE);
                                    // If the new step's button container has no children, it gets
                                    // a transparent background.
                                    if (fb.getList_Button().get(fb.getStep()).getChildCount() == 0) {
                                        fb.getList_Button().get(fb.getStep()).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                                        fb.getList_Button().get(fb.getStep()).invalidate();
                                    }
                                }
                            }
                            String msg = response.getString("msg");
                            // Each returned item is checked against every form element, and a
                            // match on "element_<id>" writes the value into that field. So a
                            // result naming element_12 fills the field tagged 12.
                            for (int i = 0; i < con1List.size(); i++)
                                for (int j = 0; j < fb.getData().size(); j++) {
                                    TASK obj = fb.getData().get(j);
                                    View vw2 = fb.getMainLayout().findViewWithTag(obj.getForm_element_id());
                                    CON1 obj3 = con1List.get(i);
                                    if (vw2 != null)
                                        switch (obj.getType()) {
                                            case "hidden":
                                            case "text":
                                            case "mobile":
                                            case "email":
                                            case "number":
                                            case "multiline":
                                            case "web":
                                            case "price":
                                            case "postal_code":
                                            case "national_code":
                                            case "decimal":
                                            case "ip":
                                                EditText et1;
                                                LinearLayout ll5 = (LinearLayout) vw2;
                                                // Same nested-layout rule as in getParam: inquiry
                                                // fields keep their EditText inside an inner
                                                // LinearLayout.
                                                if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getInquiry() != null && obj.getOptions().get(0).getInquiry().equals("t")) {
                                                    LinearLayout ll2 = (LinearLayout) ll5.getChildAt(0);
                                                    et1 = (EditText) ll2.getChildAt(0);
                                                } else
                                                    et1 = (EditText) ll5.getChildAt(0);
                                                if (obj3.getElement_id().equals("element_" + obj.getForm_element_id())) {
                                                    et1.setText(obj3.getValue());
                                                }
                                                break;
                                            // Title elements are plain TextViews and receive the
                                            // returned text directly.
                                            case "title":
                                                TextView tv7 = (TextView) vw2;
                                                if (obj3.getElement_id().equals("element_" + obj.getForm_element_id())) {
                                                    tv7.setText(obj3.getValue());
                                                }
                                                break;

                                        }
                                }

                        }
                        // Dismissed after the reply is handled. A JSONException raised earlier
                        // skips this call along with the rest of the handling.
                        progressDialog.dismiss();

                    } catch (JSONException e) {
                    }
                }, error -> progressDialog.dismiss()) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("token", SharedPref.getDefaults("token", context));
                        return headers;
                    }
                };
                // The request is tagged with the form element id when queued.
                MyApplication.getInstance(context).addToRequestQueue(jr, _obj.getForm_element_id());

            }
        } else {
            // Offline: the dialog's check button closes it and calls fetch again with the same
            // task and map, which rechecks the connection.
            showConnection.show();
            showConnection.check.setOnClickListener(vv -> {
                showConnection.dismiss();
                fetch(context, _obj, params);
            });
        }
    }

    /**
     * Checks a 10-character code by a weighted check digit. The first nine digits are weighted 10
     * down to 2 and the sum is taken modulo 11. The last digit must equal that remainder when it
     * is below 2, or 11 minus it otherwise. For "1234567891" the weighted sum is 210 and 210 mod
     * 11 is 1; the last digit is 1, so it passes.
     */
    public static boolean validateMelliCode(String melli) {
        String[] illegalMelliCode = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999",};

        // A blank or whitespace-only string fails before the length test.
        if (melli.trim().isEmpty())
            return false;


        // Length is counted on the untrimmed string.
        if (melli.length() != 10)
            return false;

        // Codes of one repeated digit are rejected, even though some, such as "0000000000", would
        // pass the check-digit test.
        if (Arrays.asList(illegalMelliCode).contains(melli))
            return false;

        int mod;
        int sum = 0;

        //weighted sum of the first nine digits of the national code
        for (int i = 0; i < 9; i++) {
            // Character.getNumericValue returns -1 for characters with no numeric value and 10 or
            // more for Latin letters. So non-digit input still yields a sum rather than an
            // exception.
            sum = sum + (Character.getNumericValue(melli.charAt(i)) * (10 - i));
        }

        //assigning 10th digit in main national code in the variable mod
        mod = Character.getNumericValue(melli.charAt(9));

        sum = sum % 11;

        // A remainder of 0 or 1 requires the check digit to equal the remainder; a remainder of 5
        // requires 11 - 5 = 6.
        if (sum < 2 && mod == sum || sum >= 2 && mod == 11 - sum)
            return true;

        return false;
    }

    /**
     * Picasso target that sets a loaded bitmap as either a button's background or its right-hand
     * compound icon, depending on the mode set by type().
     */
    class TheTarget implements Target {
        AppCompatButton button;
        private String type;

        /**
         * Sets the mode and destination button and returns this target, so it can be passed
         * straight to Picasso's into().
         */
        Target type(String type, AppCompatButton button) {
            this.type = type;
            this.button = button;
            return this;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            // After a background loads, the same target is switched to notbg and loads left_url,
            // resized to a pixels5 square. That bitmap then lands as the right compound drawable.
            if (type.equals("isbg")) {
                button.setBackgroundDrawable(bitmapDrawable);
                Picasso.with(context).load(left_url).resize(pixels5, pixels5).into(target.type("notbg", button));
            } else
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, bitmapDrawable, null);
            button.invalidate();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
