/*
 * Runs the scripted rules (JS entries) attached to one form element against the live views a
 * FormBuilder has built, and carries out the operations those rules list. setJs walks the
 * element's entries. For a list table it attaches a row-tap listener. For other entries it passes
 * the entry index through finalM to Compare, which tests the entry's condition against a chosen
 * OPTION or a named field's text and calls click when the condition holds. click performs each
 * operation in turn: filling, showing, hiding or pressing fields, jumping between steps, or
 * opening another screen. A step jump made from a step screen first has getParam gather that
 * step's answers into the shared static jsonElements array; submit then posts the array with
 * Volley and advances the form once the server accepts it.
 */
package com.quatalix.function;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.adapter.RecyAdapter;
import com.quatalix.custom_view.Custom_AutoCompleteTextView;
import com.quatalix.custom_view.Custom_Button;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.custom_view.Custom_Listtable;
import com.quatalix.custom_view.Custom_Location_Reno;
import com.quatalix.custom_view.Custom_Password;
import com.quatalix.custom_view.Custom_Spinner;
import com.quatalix.custom_view.Custom_SpinnerPopUp;
import com.quatalix.custom_view.RecycelerViewForEmbeddingInScrollView;
import com.quatalix.custom_view.RecyclerItemClickListener;
import com.quatalix.engin.FormBuilder;
import com.quatalix.item.ATTACH;
import com.quatalix.item.JS;
import com.quatalix.item.OPERATION;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.williamww.silkysignature.views.SignaturePad;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one TASK and touches views only through fb's main layout, data list
 * and step lists. The fields finalM, option, redirectParam2 and param carry state between setJs,
 * Compare, click and the network callback. Calls on one instance therefore see each other's
 * leftovers.
 */
public class JsAction {
    private final Context context;
    /**
     * Supplies the form's element list (getData), the root view for tag lookups, and the step and
     * button layouts. A view is found by the tag equal to its element's form_element_id.
     */
    private FormBuilder fb;
    /**
     * Index into obj.getJs() of the entry that Compare and click work on. setJs sets it just
     * before each Compare call, so a direct call to Compare uses the index left by the last setJs
     * loop, or 0 on a new instance.
     */
    private int finalM;
    /**
     * The OPTION given to the latest setJs call. click's exit and step cases and the submit
     * response handler read this field, not Compare's parameter.
     */
    private OPTION option;
    /**
     * The element whose JS entries are run. Its step number also decides which step's fields
     * getParam collects.
     */
    private final TASK obj;
    /**
     * The request built by the latest submit. It is kept in a field so its retry policy can be set
     * after it is queued.
     */
    private JsonObjectRequest jsObjRequest;
    private String redirectParam1 = "";
    /**
     * Text copied from a field by a var_text1 operation. A later redirect operation on this same
     * instance puts it into the target path or into every keyed query parameter.
     */
    private String redirectParam2 = "";
    /**
     * Query parameters built by redirect. They are rebuilt only when the redirect target contains
     * a '?' part.
     */
    private JSONArray param;
    /**
     * A list table whose first child must be a RecyclerView. Only click_listtable entries use it,
     * and the three-argument constructor leaves it null.
     */
    private Custom_Listtable lv;
    /**
     * Answers gathered by getParam and read by submit. The field is static, so every JsAction
     * shares one array, and each getParam run replaces it.
     */
    private static JSONArray jsonElements = new JSONArray();
    /**
     * The only constructor that sets lv, so use it for elements whose JS entries include
     * click_listtable.
     */
    public JsAction(Context context, TASK text, Custom_Listtable l, FormBuilder f) {
        this.context = context;
        this.fb = f;
        this.obj = text;
        this.lv = l;
    }

    /**
     * Leaves lv null. setJs needs lv only for click_listtable entries, so this constructor suits
     * elements without them.
     */
    public JsAction(Context context, TASK text, FormBuilder f) {
        this.context = context;
        this.fb = f;
        this.obj = text;
    }

    /**
     * Dispatches each JS entry of obj by its type. The merge flag selects which triggers run:
     * false runs change and click entries, true runs ready and load entries, as when a newly shown
     * step calls setJs(null, true). Example: for entries [load, change] with merge false, only the
     * change entry reaches Compare. Entry types not listed here do nothing, and an empty or null
     * entry list does nothing at all.
     */
    public void setJs(OPTION option1, boolean merge) {
        this.option = option1;
        if (obj.getJs() != null && obj.getJs().size() > 0) {
            for (int m = 0; m < obj.getJs().size(); m++) {
                // finalM must be set before Compare runs, because Compare reaches the entry only
                // through it. jsIndex is a separate final copy because the tap listener runs
                // later, after the loop has moved finalM on.
                finalM = m;
                final int jsIndex = m;
                switch (obj.getJs().get(m).getType()) {
                    case "click_listtable":
                        // The list table's first child is cast to the RecyclerView that receives
                        // the row-tap listener.
                        RecyclerView recyclerShiftRequests = (RecyclerView) lv.getChildAt(0);
                        recyclerShiftRequests.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerShiftRequests, new RecyclerItemClickListener.OnItemClickListener() {
                            // For each operation of the captured entry, the operation string is an
                            // index into the tapped row's item list and the name is the target
                            // field, written element_<id>. Example: operation "2" with name
                            // "element_15" copies the row's item at index 2 into field 15.
                            @Override public void onItemClick(View view, int position) {
                                for (int ii = 0; ii < obj.getJs().get(jsIndex).getOperation().size(); ii++) {
                                    OPERATION operation = obj.getJs().get(jsIndex).getOperation().get(ii);
                                    // Integer.parseInt throws NumberFormatException when the
                                    // operation string is not a whole number.
                                    String value = lv.getItem(position).get(Integer.parseInt(operation.getOperation())).getValue();
                                    String name  = operation.getName();
                                    // Scans every form element for the one whose id matches the
                                    // name. Only elements whose view is currently present in the
                                    // main layout are considered.
                                    for (int i = 0; i < fb.getData().size(); i++) {
                                        TASK obj1 = fb.getData().get(i);
                                        View v = fb.getMainLayout().findViewWithTag(obj1.getForm_element_id());
                                        if (v != null) {
                                            if (name.equals("element_" + obj1.getForm_element_id())) {

                                                // Text-like types all render as a LinearLayout that
                                                // holds the EditText. When the element's first
                                                // option has inquiry "t", the EditText sits one
                                                // level deeper, inside a nested LinearLayout.
                                                if (obj1.getType().equals("hidden") || obj1.getType().equals("text") || obj1.getType().equals("mobile")|| obj1.getType().equals("email")|| obj1.getType().equals("number")|| obj1.getType().equals("multiline")|| obj1.getType().equals("web")|| obj1.getType().equals("price")|| obj1.getType().equals("postal_code")|| obj1.getType().equals("national_code")|| obj1.getType().equals("decimal")|| obj1.getType().equals("ip")) {
                                                    LinearLayout l = (LinearLayout) v;
                                                    EditText e;
                                                    if (obj1.getOptions() != null && obj1.getOptions().size() > 0 && obj1.getOptions().get(0).getInquiry() != null && obj1.getOptions().get(0).getInquiry().equals("t")) {
                                                        LinearLayout linearLayout = (LinearLayout) l.getChildAt(0);
                                                        e = (EditText) linearLayout.getChildAt(0);
                                                    } else {
                                                        e = (EditText) l.getChildAt(0);
                                                    }
                                                    e.setText(value);
                                                    // Stops the scan at the first element that matches
                                                    // and has a text-like type. A matching element of
                                                    // any other type except title is passed over and the
                                                    // scan continues.
                                                    break;
                                                }else if (obj1.getType().equals("title")) {
                                                   TextView t = (TextView) v;
                                                   t.setText(value);
                                                   break;
                                                }

                                            }

                                        }
                                    }
                                }
                            }

                            // Long presses on a row are ignored.
                            @Override public void onLongItemClick(View view, int position) {

                            }
                        }));
                        break;
                    // change and click entries run only when merge is false.
                    case "change":
                    case "click":
                        if (!merge) {
                            Compare(option);
                        }
                        break;
                    // ready and load entries run only when merge is true.
                    case "ready":
                    case "load":
                        if (merge) {
                            Compare(option);
                        }
                        break;
                }

            }
        }
    }

    /**
     * Decides whether the entry at finalM fires, and calls click if it does. With a non-empty con,
     * it compares con with option's value, or, when option is null, with the text of the field
     * named by the entry. With an empty con, an operator turns the check into an emptiness test on
     * the named field: == fires on empty text, != or !== on any text. With neither con nor
     * operator, it fires when option is null, or when option's value equals con.
     */
    public void Compare(OPTION option) {
        if (obj.getJs().get(finalM).getCon() != null && !obj.getJs().get(finalM).getCon().isEmpty()) {
            // With no operator the check is plain equality with the option's value. A null option
            // or a null value never fires.
            if (obj.getJs().get(finalM).getOpr() == null) {
                if (option != null && option.getValue() != null) {
                    if (option.getValue().equals(obj.getJs().get(finalM).getCon())) {
                        click();
                    }
                }
            } else {
                // Without an option, the compared value comes from the named field, looked up by
                // tag after the element_ prefix is stripped. An empty name does nothing.
                if (option == null) {
                    View v;
                    if (!obj.getJs().get(finalM).getName().equals("")) {
                        v = fb.getMainLayout().findViewWithTag(obj.getJs().get(finalM).getName().replace("element_", ""));
                        if (v != null) {
                            // Only Custom_Location_Reno and Custom_EditText views are read, each
                            // through its first child EditText. A view of any other type never
                            // fires.
                            if (v instanceof  Custom_Location_Reno) {
                               Custom_Location_Reno customEditText =(Custom_Location_Reno) v;
                               EditText e = (EditText) customEditText.getChildAt(0);
                                // != and !== fire on a mismatch. Every other operator, ==
                                // included, fires on an exact match. Example: con "5", opr "!="
                                // and field text "7" fire; field text "5" does not.
                                if (obj.getJs().get(finalM).getOpr().equals("!=") || obj.getJs().get(finalM).getOpr().equals("!==")) {
                                    if (!e.getText().toString().equals(obj.getJs().get(finalM).getCon())) {
                                        click();
                                    }
                                } else {
                                    if (e.getText().toString().equals(obj.getJs().get(finalM).getCon())) {
                                        click();
                                    }
                                }
                            } else  if (v instanceof Custom_EditText) {
                                Custom_EditText customEditText = (Custom_EditText) v;
                                EditText e = (EditText) customEditText.getChildAt(0);
                                if (obj.getJs().get(finalM).getOpr().equals("!=") || obj.getJs().get(finalM).getOpr().equals("!==")) {
                                    if (!e.getText().toString().equals(obj.getJs().get(finalM).getCon())) {
                                        click();
                                    }
                                } else {
                                    if (e.getText().toString().equals(obj.getJs().get(finalM).getCon())) {
                                        click();
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // With an option present, only == and != are tested; && binds tighter than ||,
                    // so each operator is paired with its own comparison. Any other operator, such
                    // as !==, never fires on this path. Example: opr "==", con "3" and option
                    // value "3" fire.
                    if (obj.getJs().get(finalM).getOpr().equals("==") && option.getValue().equals(obj.getJs().get(finalM).getCon()) || obj.getJs().get(finalM).getOpr().equals("!=") && !option.getValue().equals(obj.getJs().get(finalM).getCon())) {
                        click();
                    }
                }
            }
        } else {
            // Here con is null or empty, so a non-empty operator means an emptiness test on the
            // named field.
            if (obj.getJs().get(finalM).getOpr() != null && !obj.getJs().get(finalM).getOpr().equals("")) {
                // == fires when the named field's text is empty.
                if (obj.getJs().get(finalM).getOpr().equals("==")) {
                    if (!obj.getJs().get(finalM).getName().equals("")) {
                        View v = fb.getMainLayout().findViewWithTag(obj.getJs().get(finalM).getName().replace("element_", ""));
                        if (v != null) {
                            if (v instanceof Custom_Location_Reno) {
                                Custom_Location_Reno customEditText =(Custom_Location_Reno) v;
                                EditText e = (EditText) customEditText.getChildAt(0);
                                if (e.getText().toString().equals("")) {
                                    click();
                                }
                            } else if (v instanceof Custom_EditText) {
                                Custom_EditText customEditText = (Custom_EditText) v;
                                EditText e = (EditText) customEditText.getChildAt(0);

                                if (e.getText().toString().equals("")) {
                                    click();
                                }
                            }
                        }
                    }
                } else {
                    // != and !== fire when the named field holds any text. Any other operator does
                    // nothing.
                    if (obj.getJs().get(finalM).getOpr().equals("!=") || obj.getJs().get(finalM).getOpr().equals("!==")) {
                        if (!obj.getJs().get(finalM).getName().equals("")) {
                            View v = fb.getMainLayout().findViewWithTag(obj.getJs().get(finalM).getName().replace("element_", ""));

                            if (v != null) {
                                if (v instanceof Custom_Location_Reno) {
                                    Custom_Location_Reno customLocationReno =(Custom_Location_Reno) v;
                                    EditText e = (EditText) customLocationReno.getChildAt(0);

                                    if (!e.getText().toString().equals("")) {
                                        click();
                                    }
                                } else if (v instanceof Custom_EditText) {
                                    Custom_EditText customEditText =(Custom_EditText) v;
                                    EditText e = (EditText) customEditText.getChildAt(0);

                                    if (!e.getText().toString().equals("")) {
                                        click();
                                    }
                                }
                            }
                        }
                    }

                }

            } else {
                // No con and no operator. A non-null option fires only when its value equals con:
                // a null con never matches, and an empty con matches only an empty value. A null
                // option fires unconditionally. An option whose value is null does not fire.
                if (option != null && option.getValue() != null) {
                    if (option.getValue().equals(obj.getJs().get(finalM).getCon())) {
                        click();
                    }
                } else {
                    if (option == null) {
                        click();
                    }
                }
            }
        }

    }

    /**
     * Runs every operation of the entry at finalM in list order, so later operations see the
     * effects of earlier ones. For example, var_text1 placed before redirect supplies the text
     * that redirect sends. Each case reads the operation's name and operation strings in its own
     * way. Unknown types are skipped.
     */
    private void click() {
        for (int i = 0; i < obj.getJs().get(finalM).getOperation().size(); i++) {
            switch (obj.getJs().get(finalM).getOperation().get(i).getType()) {
                case "var_text1":
                    String name = obj.getJs().get(finalM).getOperation().get(i).getName();
                    // In var_text1 the operation string names the source field, found by tag after
                    // stripping element_. The operation's name is kept in redirectParam1.
                    View v = fb.getMainLayout().findViewWithTag(obj.getJs().get(finalM).getOperation().get(i).getOperation().replace("element_", ""));
                    if (v != null) {

                        redirectParam1 = name;
                        LinearLayout l = (LinearLayout) v;
                        EditText e = (EditText) l.getChildAt(0);
                        redirectParam2 = e.getText().toString();
                        // The source field is cleared after its text has been copied.
                        e.setText("");
                    }
                    break;
                case "fun":
                    // Only a name of the form listbox_fetch_<id> has an effect: getParam is called
                    // on the Custom_Spinner of the listbox element with that id.
                    String funName = obj.getJs().get(finalM).getOperation().get(i).getName();
                    for (int ii = 0; ii < fb.getData().size(); ii++) {
                        TASK obj1 = fb.getData().get(ii);
                        View v1 = fb.getMainLayout().findViewWithTag(obj1.getForm_element_id());
                        if (v1 != null) {
                            if (obj1.getType().equals("listbox") && funName.equals("listbox_fetch_"+obj1.getForm_element_id())) {
                                Custom_Spinner spinner =(Custom_Spinner) v1;
                                spinner.getParam();
                            }else if (obj1.getType().equals("")) {
                            }
                        }
                    }
                    break;
                case "exit":
                    // exit needs an option. The option's value is passed to Move_Intent as the
                    // target; with no option the operation is skipped.
                    if (option == null) {
                        break;
                    }
                    String back  = option.getValue();
                    new Move_Intent(context, back, "", "", 2, false, null, null, null);
                    break;
                case "redirect":
                    String sourceString = "";
                    String[] res;
                    // Example: "target?a=x&view_param=1&b" gives sourceString "target" and param
                    // [{"a": redirectParam2}]. view_param is skipped, and the bare b is appended,
                    // ending with "targetb". The text after = is never used; every keyed parameter
                    // receives redirectParam2.
                    String redirect = obj.getJs().get(finalM).getOperation().get(i).getOperation();
                    // split takes a regular expression, hence the escaped '?'. Only the first two
                    // pieces are used.
                    res = redirect.split("\\?");
                    sourceString = res[0];
                    if (res.length > 1) {
                        String args = res[1];
                        // param is reset only on this path. A redirect without '?' therefore
                        // passes on the param an earlier redirect on this instance built, or null.
                        param = new JSONArray();
                        // Each &-separated piece is handled in turn. A key other than view_param
                        // that has '=' becomes a JSON parameter, and a piece without '=' is
                        // appended to the target path.
                        for (String ss_Prm : args.split("&")) {
                            String[] s_Param = ss_Prm.split("=");
                            if (s_Param.length > 1) {
                                String key = s_Param[1];
                            }
                            if (!s_Param[0].equals("view_param")) {
                                if (ss_Prm.contains("=")) {
                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put(s_Param[0], redirectParam2);
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    param.put(jsonObj);
                                } else {
                                    sourceString = sourceString + s_Param[0];
                                }
                            }

                        }
                    } else {
                        // With no query part, the copied field text is appended straight to the
                        // target. Example: "page" and "42" give "page42".
                        sourceString = sourceString + redirectParam2;
                    }

                    new Move_Intent(context, sourceString, "", "", 2, false, param, null, null);
                    break;
                case "hide":
                    // The name is tried as a tag first. If no view has that tag, a name of exactly
                    // three underscore-separated parts uses its middle part as the tag, and the
                    // view tagged <middle>_lbl is hidden too. Example: "a_12_b" hides tags 12 and
                    // 12_lbl, while "element_12" has only two parts and hides nothing.
                    String hideName = obj.getJs().get(finalM).getOperation().get(i).getName();
                    View hideV = fb.getMainLayout().findViewWithTag(hideName);
                    if (hideV == null) {
                        String[] splitName = hideName.split("_");
                        if (splitName.length==3){
                            hideV = fb.getMainLayout().findViewWithTag(splitName[1]);
                            View hideTV = fb.getMainLayout().findViewWithTag(splitName[1] + "_lbl");
                            if (hideTV != null) {
                                hideTV.setVisibility(View.GONE);
                            }
                        }

                    }
                    if (hideV != null) {
                        hideV.setVisibility(View.GONE);
                    }
                    break;
                case "show":
                    // Mirrors hide with VISIBLE. It uses the same direct tag lookup and the same
                    // three-part fallback, which also reveals the _lbl view.
                    String showName = obj.getJs().get(finalM).getOperation().get(i).getName();
                    View showV = fb.getMainLayout().findViewWithTag(showName);
                    if (showV == null) {
                        String[] splitName = showName.split("_");
                        if (splitName.length==3){
                            showV = fb.getMainLayout().findViewWithTag(splitName[1]);
                            View showTV = fb.getMainLayout().findViewWithTag(splitName[1] + "_lbl");
                            if (showTV != null) {
                                showTV.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    if (showV != null) {
                        showV.setVisibility(View.VISIBLE);
                    }
                    break;
                case "click":
                    // Presses the button or button_fetch element whose id equals the operation's
                    // name without its element_ prefix. performClick runs that button's listener
                    // at once, before the remaining operations.
                    for (int ii = 0; ii < fb.getData().size(); ii++) {
                        TASK obj1 = fb.getData().get(ii);
                        View e = fb.getMainLayout().findViewWithTag(obj1.getForm_element_id());
                        String element_id = obj.getJs().get(finalM).getOperation().get(i).getName().replace("element_", "");
                        if (e != null) {
                            if (obj1.getType().equals("button") || obj1.getType().equals("button_fetch")) {
                                if (obj1.getForm_element_id().equals(element_id)) {
                                    Custom_Button button =(Custom_Button) e;
                                    button.performClick();

                                }
                            }
                        }
                    }
                    break;
                case "required":
                    // Finds the first element whose id matches the name. Only an operation string
                    // of "true" marks it required with "t"; any other string leaves it as it was
                    // rather than clearing it. The inner break ends the scan at that first match.
                    String setOptionName = obj.getJs().get(finalM).getOperation().get(i).getName();
                    for (int ii = 0; ii < fb.getData().size(); ii++) {
                        TASK obj1 = fb.getData().get(ii);
                        if (obj1.getForm_element_id().equals(setOptionName.replace("element_", ""))) {
                            if (obj.getJs().get(finalM).getOperation().get(i).getOperation().equals("true"))
                                obj1.setIs_required("t");
                            break;
                        }
                    }
                    break;
                case "step":
                    // Skipped while a stored record is being edited, that is, when a kartable form
                    // id is set and formView.completing is false.
                    if (fb.getKartable_form_id() != null && !formView.completing) {
                        break;
                    }
                    // On a step screen, the current step's answers are gathered and sent first.
                    // getParam, or the submit response, then changes the step.
                    if (formFragment.isFromStep) {
                        getParam(obj);
                    } else {
                        // Otherwise the jump is local: every step layout and button bar is hidden,
                        // and then the target step is shown.
                        for (int ii = 0; ii < fb.getList_Step().size(); ii++) {
                            LinearLayout l = fb.getList_Step().get(ii);
                            l.setVisibility(View.GONE);
                        }
                        for (int ii = 0; ii < fb.getList_Button().size(); ii++) {
                            LinearLayout l = fb.getList_Button().get(ii);
                            l.setVisibility(View.GONE);
                        }
                        // The target step comes from the option's value, or else from the
                        // operation string. If both are empty, the step stays as it is and is
                        // shown again. Example: option value "3" sets step 3, records 3 as
                        // entered, takes the title from settings index 2, and shows list index 3.
                        if (option != null && option.getValue() != null && !option.getValue().equals("")) {
                            fb.setStep(Integer.parseInt(option.getValue()));
                        } else {
                            if (obj.getJs().get(finalM).getOperation().get(i).getOperation() != null && !obj.getJs().get(finalM).getOperation().get(i).getOperation().equals("")) {
                                fb.setStep(Integer.parseInt(obj.getJs().get(finalM).getOperation().get(i).getOperation()));
                            }
                        }
                        // getGoingSteps records every step entered, duplicates included. submit
                        // sends this list, and getParam uses it to decide whether a step's fields
                        // count.
                        fb.getGoingSteps().add(fb.getStep());
                        int index = fb.getStep() - 1;
                        // Settings hold the titles of steps 1 to n at index step-1. Beyond that
                        // range, a fixed prefix plus the step number is shown.
                        if (index < fb.getObject().getSetting().getStep().size()) {
                            fb.getTitletv().setText(fb.getObject().getSetting().getStep().get(index).getTitle());
                        } else {
                            fb.getTitletv().setText(" مرحله " + fb.getStep());
                        }
                        // List_Step and List_Button are indexed by the step number itself, so both
                        // lists need an entry at index getStep().
                        fb.getList_Step().get(fb.getStep()).setVisibility(View.VISIBLE);
                        fb.getList_Button().get(fb.getStep()).setVisibility(View.VISIBLE);
                        // A step whose button bar has no children gets a transparent background.
                        if (fb.getList_Button().get(fb.getStep()).getChildCount() == 0) {
                            fb.getList_Button().get(fb.getStep()).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                            fb.getList_Button().get(fb.getStep()).invalidate();
                        }
                        // Runs the new step's ready and load rules through the JsAction stored in
                        // FormBuilder.formJS under the step number as a string. No rules run when
                        // that key is absent.
                        if (FormBuilder.formJS.get(String.valueOf(fb.getStep())) != null)
                            FormBuilder.formJS.get(String.valueOf(fb.getStep())).setJs(null, true);
                    }
                    break;
                case "set":
                    // Writes the operation string into the named field. A Custom_EditText is
                    // reached through getEditText, and any other view found is cast to EditText
                    // directly. A missing view yields null and is skipped.
                    String setName = obj.getJs().get(finalM).getOperation().get(i).getName();
                    View setV = fb.getMainLayout().findViewWithTag(setName.replace("element_", ""));
                    EditText e = setV instanceof Custom_EditText ? ((Custom_EditText) setV).getEditText() : (EditText) setV;
                    if (e != null) {
                        e.setText(obj.getJs().get(finalM).getOperation().get(i).getOperation());
                    }
                    break;
            }
        }
    }


    /**
     * Collects the answers of the elements in obj's step into jsonElements. It then either submits
     * them or, when nothing was collected, advances one step locally. Each element gets one JSON
     * object with form_id, form_element_id, name_send, a type-specific value, and usually title,
     * type and rating. An unanswered field records the string "null" and is dropped at the end.
     * Checkbox, matrix and listfile elements instead add one object per chosen option straight to
     * jsonElements.
     */
    private void getParam(TASK obj) {
        // obj's own step, not the builder's current step, selects which elements are collected.
        int currentStep = obj.getStep();
        JSONObject jsonObject;
        // Reset here so that only this step's answers are sent. submit reads this shared array.
        jsonElements = new JSONArray();

        for (int i = 0; i < fb.getData().size(); i++) {
            if (fb.getData().get(i).getStep() == currentStep) {
                jsonObject = new JSONObject();
                TASK text = fb.getData().get(i);
                // A step counts only if the user has entered it, unless a stored record is being
                // edited.
                if (fb.getGoingSteps().contains(text.getStep()) || fb.getKartable_form_id() != null) {

                    // Views are looked up with the element id as tag, and an element without a
                    // view is skipped.
                    View v = fb.getMainLayout().findViewWithTag(text.getForm_element_id());
                    if (v != null) {
                        try {
                            jsonObject.put("form_id", text.getForm_id());
                            jsonObject.put("form_element_id", text.getForm_element_id());
                            jsonObject.put("name_send", text.getName_send());
                            // An element with grid_input "0" gets no value. The later
                            // getString("value") then throws, so such an element is never added.
                            if (!text.getGrid_input().equals("0")) {
                                if ((text.getType().equals("hidden") || text.getType().equals("text") || text.getType().equals("mobile") || text.getType().equals("email") || text.getType().equals("number") || text.getType().equals("multiline") || text.getType().equals("web") || text.getType().equals("price") || text.getType().equals("national_code") || text.getType().equals("postal_code") || text.getType().equals("decimal") || text.getType().equals("ip"))) {
                                    LinearLayout l = (LinearLayout) v;
                                    EditText e;
                                    if (text.getOptions() != null && text.getOptions().size() > 0 && text.getOptions().get(0).getInquiry() != null && text.getOptions().get(0).getInquiry().equals("t")) {
                                        LinearLayout linearLayout = (LinearLayout) l.getChildAt(0);
                                        e = (EditText) linearLayout.getChildAt(0);
                                    } else {
                                        e = (EditText) l.getChildAt(0);
                                    }
                                    // Empty text is stored as the string "null", which the final
                                    // filter drops.
                                    if (e.getText().length() != 0)
                                        jsonObject.put("value", e.getText().toString());
                                    else
                                        jsonObject.put("value", "null");
                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "text");

                                } else if (text.getType().equals("plate_car")) {
                                    LinearLayout l = (LinearLayout) v;
                                    // The plate parts are read from children 0, 2, 4 and 6. Child
                                    // 6 goes to value, the letter at child 4 to value1, child 2 to
                                    // value2, and child 0 to value3. Only value decides whether
                                    // the row is kept.
                                    EditText plateFirst = ((Custom_EditText) l.getChildAt(0)).getEditText();
                                    EditText plateSecond = ((Custom_EditText) l.getChildAt(2)).getEditText();
                                    EditText plateLetter = (EditText) l.getChildAt(4);
                                    EditText plateThird = ((Custom_EditText) l.getChildAt(6)).getEditText();
                                    if (plateThird.getText().length() == 0) {
                                        jsonObject.put("value", "null");
                                    } else {
                                        jsonObject.put("value", plateThird.getText().toString());
                                    }
                                    jsonObject.put("value1", plateLetter.getText().toString());
                                    if (plateSecond.getText().length() == 0) {
                                        jsonObject.put("value2", "null");
                                    } else {
                                        jsonObject.put("value2", plateSecond.getText().toString());
                                    }
                                    if (plateFirst.getText().length() == 0) {
                                        jsonObject.put("value3", "null");
                                    } else {
                                        jsonObject.put("value3", plateFirst.getText().toString());
                                    }
                                    jsonObject.put("type", "plate_car");
                                    jsonObject.put("rating", text.getRating());

                                } else if (text.getType().equals("password")) {
                                    // The password text is read from the first child of the first
                                    // child of the Custom_Password view.
                                    Custom_Password customPassword = (Custom_Password) v;
                                    LinearLayout l = (LinearLayout) customPassword.getChildAt(0);
                                    TextView passwordText = (TextView) l.getChildAt(0);
                                    if (!passwordText.getText().toString().equals("")) {
                                        jsonObject.put("value", passwordText.getText().toString());
                                    } else {
                                        jsonObject.put("value", "null");
                                    }
                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "password");

                                } else if (text.getType().equals("listbox")) {
                                    Custom_Spinner customSpinner =(Custom_Spinner) v;
                                    // A selection position of -1 means nothing is chosen.
                                    // getFill_value supplies the value sent, and the selected
                                    // item's text supplies the title.
                                    if (customSpinner.getSelectedItemPosition() >= 0) {
                                        jsonObject.put("value", customSpinner.getFill_value());
                                        jsonObject.put("title", customSpinner.getSelectedItem().toString());
                                    } else {
                                        jsonObject.put("value", "null");
                                        jsonObject.put("title", "null");
                                    }

                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "listbox");

                                } else if (text.getType().equals("listbox_popup")) {
                                    Custom_SpinnerPopUp customSpinnerPopUp = (Custom_SpinnerPopUp)v;
                                    // The popup's own displayed text decides whether anything is
                                    // chosen. The value and title come from its fill fields.
                                    if (customSpinnerPopUp.getText().toString().length() > 0) {
                                        jsonObject.put("value", customSpinnerPopUp.getFill_value());
                                        jsonObject.put("title", customSpinnerPopUp.getFill_title());
                                    } else {
                                        jsonObject.put("value", "null");
                                        jsonObject.put("title", "null");
                                    }

                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "listbox_popup");

                                } else if (text.getType().equals("autocomplete")) {
                                    Custom_AutoCompleteTextView auto = (Custom_AutoCompleteTextView)v;
                                    // Child 0 holds the chosen values and child 3 their titles,
                                    // each comma-separated, and they are joined again pair by
                                    // pair. Example: values "4,9" with titles "A,B" give value
                                    // "4,9" and title "A,B". An empty field splits into one empty
                                    // entry and records "null".
                                    TextView textview_value = (TextView) auto.getChildAt(0);
                                    auto = (Custom_AutoCompleteTextView) v;
                                    TextView textview_tite = (TextView) auto.getChildAt(3);

                                    String valueList = textview_value.getText().toString();
                                    String titleList = textview_tite.getText().toString();
                                    String[] arrayList = valueList.split(",");
                                    String[] titleArray = titleList.split(",");
                                    for (int iii = 0; iii < arrayList.length; iii++) {
                                        if (arrayList[iii] != null && !arrayList[iii].equals("")) {
                                            jsonObject.put("value", (iii > 0 ? jsonObject.getString("value") + "," : "") + arrayList[iii].replace(",", ""));
                                            jsonObject.put("title", (iii > 0 ? jsonObject.getString("title") + "," : "") + titleArray[iii].replace(",", ""));
                                        } else {
                                            jsonObject.put("value", "null");
                                            jsonObject.put("title", "null");

                                        }
                                        jsonObject.put("rating", text.getRating());
                                        jsonObject.put("type", "autocomplete");
                                    }
                                } else if (text.getType().equals("datepicker_fa")) {
                                    TextView textview = (TextView)v;
                                    if (!textview.getText().toString().isEmpty()) {
                                        jsonObject.put("value", textview.getText().toString());
                                    } else {
                                        jsonObject.put("value", "null");
                                    }
                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "datepicker_fa");
                                } else if (text.getType().equals("timepicker")) {
                                    TextView textview = (TextView)v;
                                    if (!textview.getText().toString().isEmpty()) {

                                        jsonObject.put("value", textview.getText().toString());

                                    } else {
                                        jsonObject.put("value", "null");
                                    }
                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "timepicker");
                                } else if (text.getType().equals("rating")) {
                                    RatingBar ratingBar = (RatingBar) ((LinearLayout) v).getChildAt(0);
                                    if (ratingBar.getRating() > 0) {
                                        // The star count is doubled, so 3.5 stars send "7.0". Zero
                                        // stars record "null".
                                        jsonObject.put("value", String.valueOf(ratingBar.getRating() * 2));
                                    } else {
                                        jsonObject.put("value", "null");
                                    }
                                    jsonObject.put("type", "rating");
                                    jsonObject.put("rating", text.getRating());
                                } else if (text.getType().equals("switch")) {
                                    LinearLayout linearLayout = (LinearLayout)v;
                                    SwitchCompat switchCompat =(SwitchCompat) linearLayout.getChildAt(0);
                                    // An unchecked switch records "null" and so is never sent.
                                    if (switchCompat.isChecked()) {
                                        jsonObject.put("value", "t");
                                    } else {
                                        jsonObject.put("value", "null");
                                    }

                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "switch");
                                } else if (text.getType().equals("codesharsazi")) {
                                    TextView textview = (TextView) ((LinearLayout) v).getChildAt(0);   // the code's box
                                    if (!textview.getText().toString().isEmpty()) {

                                        jsonObject.put("value", textview.getText().toString());

                                    } else {
                                        jsonObject.put("value", "null");
                                    }
                                    jsonObject.put("type", "codesharsazi");
                                    jsonObject.put("rating", text.getRating());

                                } else if (text.getType().equals("multifile")) {
                                    RecycelerViewForEmbeddingInScrollView listView = (RecycelerViewForEmbeddingInScrollView) v;
                                    // File names are inserted at the front, so the order is
                                    // reversed and a trailing comma remains. Example: items a.jpg
                                    // then b.jpg give "b.jpg,a.jpg,". Items without a filename are
                                    // left out, and if none has one the value is "null".
                                    StringBuilder mainValue = new StringBuilder();
                                    LazyAdapterFile adapter = (LazyAdapterFile) listView.getAdapter();
                                    if (adapter.getCount() > 0) {
                                        for (int j = 0; j < adapter.getCount(); j++) {
                                            ATTACH photo = adapter.getItem(j);

                                            if (photo.getFilename() != null) {
                                                mainValue.insert(0, photo.getFilename() + ",");
                                            }


                                        }
                                        if (mainValue.length() > 0) {
                                            jsonObject.put("form_id", text.getForm_id());
                                            jsonObject.put("form_element_id", text.getForm_element_id());
                                            jsonObject.put("name_send", text.getName_send());
                                            jsonObject.put("value", mainValue.toString());

                                            jsonObject.put("type", text.getType());
                                            jsonObject.put("rating", text.getRating());
                                        } else {
                                            jsonObject.put("value", "null");

                                        }
                                    } else {
                                        jsonObject.put("value", "null");

                                    }
                                } else if (text.getType().equals("signature")) {
                                    LinearLayout l = (LinearLayout)v ;
                                    SignaturePad signForm = (SignaturePad) l.getChildAt(0);
                                    if (!signForm.isEmpty()) {
                                        jsonObject.put("value", "ok");
                                    } else {
                                        jsonObject.put("value", "null");
                                    }
                                    jsonObject.put("type", "signature");
                                    jsonObject.put("rating", text.getRating());

                                } else if (text.getType().equals("listfile")) {
                                    RecycelerViewForEmbeddingInScrollView listView = (RecycelerViewForEmbeddingInScrollView) v;
                                    // Option j pairs with adapter item j and with
                                    // FormBuilder.WitchList[j]. A 0 flag with a filename adds an
                                    // object that carries the option id. A 2 flag stops getParam
                                    // entirely, before submit or any step change. Any other case
                                    // adds nothing. jsonObject itself never receives a value here,
                                    // so it is not added.
                                    for (int j = 0; j < text.getOptions().size(); j++) {
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("form_id", text.getForm_id());
                                        jsonObject1.put("form_element_id", text.getForm_element_id());
                                        jsonObject1.put("name_send", text.getName_send());
                                        jsonObject1.put("type", "listfile");
                                        LazyAdapterFile adapter = (LazyAdapterFile) listView.getAdapter();
                                        ATTACH photo = null;
                                        if (adapter != null) {
                                            photo = adapter.getItem(j);
                                        }
                                        if (photo != null) {
                                            if (photo.getFilename() != null && FormBuilder.WitchList[j] == 0) {
                                                jsonObject1.put("option_id", text.getOptions().get(j).getId());
                                                jsonObject1.put("rating", text.getRating());
                                                jsonObject1.put("value", photo.getFilename());
                                                jsonElements.put(jsonObject1);
                                            } else if (FormBuilder.WitchList[j] == 2) {
                                                // a pending upload stops the whole step from being sent
                                                show_toast.show(context,
                                                        "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",
                                                        "\u0641\u0627\u06cc\u0644 \u0641\u06cc\u0644\u0645 \u06cc\u0627 \u062a\u0635\u0648\u06cc\u0631 \u0622\u067e\u0644\u0648\u062f \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",
                                                        1);
                                                return;
                                            } else {
                                                jsonObject1.put("value", "null");
                                            }
                                        }
                                    }

                                } else if (text.getType().equals("file")) {
                                    // Only the last adapter item is sent. A null adapter or null
                                    // item leaves value unset, so the row is dropped.
                                    RecycelerViewForEmbeddingInScrollView listView = (RecycelerViewForEmbeddingInScrollView) v;
                                    LazyAdapterFile adapter = (LazyAdapterFile) listView.getAdapter();
                                    ATTACH photo = null;
                                    if (adapter != null) {
                                        photo = adapter.getItem(adapter.getCount() - 1);   // the last picked (0 is the add tile)
                                    }
                                    if (photo != null) {
                                        if (photo.getFilename() != null) {
                                            jsonObject.put("form_id", text.getForm_id());
                                            jsonObject.put("form_element_id", text.getForm_element_id());
                                            jsonObject.put("name_send", text.getName_send());
                                            jsonObject.put("value", photo.getFilename());

                                            jsonObject.put("type", text.getType());
                                            jsonObject.put("rating", text.getRating());
                                        } else {
                                            jsonObject.put("value", "null");

                                        }
                                    }

                                } else if (text.getType().equals("voice")) {
                                    LinearLayout l = (LinearLayout) v;
                                    // The recorded file name is read from child 4 of the layout
                                    // and sent as is.
                                    TextView textView_filename = (TextView) l.getChildAt(4);
                                    if (textView_filename.getText().toString() != null) {
                                        jsonObject.put("value", textView_filename.getText().toString());
                                    } else {
                                        jsonObject.put("value", "null");

                                    }
                                    jsonObject.put("type", text.getType());
                                    jsonObject.put("rating", text.getRating());

                                } else if (text.getType().contains("radiobutton")) {


                                    // A radiobutton_icon type also contains "radiobutton", so it
                                    // lands in this branch, and both branches choose the same way.
                                    // Every option whose content is non-null and not "f"
                                    // overwrites value and title, so the last such option wins.
                                    // Exceptions raised for a single option are swallowed.
                                    if (text.getType().contains("radiobutton_icon")) {
                                        for (int i2 = 0; i2 < text.getOptions().size(); i2++) {
                                            try {
                                                if (text.getOptions().get(i2).getContent() != null) {
                                                    try {
                                                        if (!text.getOptions().get(i2).getContent().equals("f")) {
                                                            jsonObject.put("value", String.valueOf(text.getOptions().get(i2).getValue()));
                                                            jsonObject.put("title", text.getOptions().get(i2).getTitle());
                                                            jsonObject.put("type", text.getType());
                                                            jsonObject.put("rating", text.getRating());
                                                        }
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            } catch (Exception e2) {
                                            }
                                        }
                                    } else {
                                        for (int i2 = 0; i2 < text.getOptions().size(); i2++) {
                                            try {
                                                if (text.getOptions().get(i2).getContent() != null) {

                                                    if (!text.getOptions().get(i2).getContent().equals("f")) {

                                                        jsonObject.put("value", String.valueOf(text.getOptions().get(i2).getValue()));
                                                        jsonObject.put("title", text.getOptions().get(i2).getTitle());
                                                        jsonObject.put("type", text.getType());
                                                        jsonObject.put("rating", text.getRating());
                                                    }
                                                }
                                            } catch (Exception e1) {
                                            }
                                        }
                                    }

                                } else if (text.getType().equals("checkbox")) {
                                    // Each option whose content is non-null and not "f" becomes
                                    // its own object carrying its option id. jsonObject gets no
                                    // value and is not added.
                                    for (int j = 0; j < text.getOptions().size(); j++) {
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("form_id", text.getForm_id());
                                        jsonObject1.put("form_element_id", text.getForm_element_id());
                                        jsonObject1.put("name_send", text.getName_send());
                                        jsonObject1.put("type", "checkbox");

                                        if (text.getOptions().get(j).getContent() != null) {
                                            if (!text.getOptions().get(j).getContent().equals("f")) {

                                                jsonObject1.put("option_id", text.getOptions().get(j).getId());
                                                jsonObject1.put("value", text.getOptions().get(j).getValue());
                                                jsonObject1.put("title", text.getOptions().get(j).getTitle());
                                                jsonObject1.put("rating", text.getRating());
                                                jsonElements.put(jsonObject1);
                                            }


                                        } else {
                                            jsonObject1.put("value", "null");
                                        }

                                    }
                                } else if (text.getType().equals("matrix")) {
                                    // The first option's model selects the mode. In checkbox mode,
                                    // each marked cell adds one object with the row id as
                                    // option_id, the column id as option_id_1, and the column's
                                    // value. A cell is column x's content list at row j, and it
                                    // counts as marked when non-null and not "f".
                                    if (text.getOptions() != null && text.getOptions().size() > 0 && text.getOptions().get(0).getModel().equals("checkbox")) {
                                        for (int j = 0; j < text.getRow().size(); j++) {
                                            for (int x = 0; x < text.getColumn().size(); x++) {
                                                JSONObject jsonObject1 = new JSONObject();
                                                jsonObject1.put("form_id", text.getForm_id());
                                                jsonObject1.put("form_element_id", text.getForm_element_id());
                                                jsonObject1.put("name_send", text.getName_send());
                                                jsonObject1.put("option_id", text.getRow().get(j).getId());
                                                jsonObject1.put("option_id_1", text.getColumn().get(x).getId());
                                                jsonObject1.put("rating", text.getRating());
                                                jsonObject1.put("type", "matrix_checkbox");

                                                if (text.getColumn().get(x).getContentlist().get(j) != null) {
                                                    if (!text.getColumn().get(x).getContentlist().get(j).equals("f")) {
                                                        jsonObject1.put("value", text.getColumn().get(x).getValue());
                                                        jsonElements.put(jsonObject1);
                                                    }


                                                } else {
                                                    jsonObject1.put("value", "null");
                                                }

                                            }
                                        }

                                    } else {
                                        // In radio mode, the cell content itself is sent as value,
                                        // with only the row id attached. A failure on one cell
                                        // skips just that cell.
                                        for (int j = 0; j < text.getRow().size(); j++) {
                                            for (int x = 0; x < text.getColumn().size(); x++) {
                                                try {
                                                    String content = text.getColumn().get(x).getContentlist().get(j);
                                                    if (!content.equals("f")) {
                                                        JSONObject jsonObject1 = new JSONObject();
                                                        jsonObject1.put("form_id", text.getForm_id());
                                                        jsonObject1.put("form_element_id", text.getForm_element_id());
                                                        jsonObject1.put("name_send", text.getName_send());
                                                        jsonObject1.put("option_id", text.getRow().get(j).getId());
                                                        jsonObject1.put("value", content);
                                                        jsonObject1.put("rating", text.getRating());
                                                        jsonObject1.put("type", "matrix_radiobutton");

                                                        jsonElements.put(jsonObject1);
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }

                                        }
                                    }
                                } else if (text.getType().equals("related")) {
                                    LinearLayout l = (LinearLayout) v;
                                    // The layout holds two spinners. Each selected OPTION's title
                                    // is matched against element_1 or element_2 of the first
                                    // option to find the value sent. If the first title matches
                                    // nothing, value is never set and the row is dropped. An
                                    // unmatched second title only leaves value1 out.
                                    Spinner s1 = (Spinner) l.getChildAt(0);
                                    Spinner s2 = (Spinner) l.getChildAt(1);

                                    if (s1.getSelectedItemPosition() >= 0) {
                                        String s = ((OPTION) s1.getSelectedItem()).getTitle();
                                        for (int i1 = 0; i1 < text.getOptions().get(0).getElement_1().size(); i1++) {
                                            if (text.getOptions().get(0).getElement_1().get(i1).getTitle().equals(s)) {
                                                jsonObject.put("value", text.getOptions().get(0).getElement_1().get(i1).getValue());
                                                break;
                                            }
                                        }
                                    } else {
                                        jsonObject.put("value", "null");
                                    }

                                    if (s2.getSelectedItemPosition() >= 0) {
                                        String s = ((OPTION) s2.getSelectedItem()).getTitle();
                                        for (int i1 = 0; i1 < text.getOptions().get(0).getElement_2().size(); i1++) {
                                            if (text.getOptions().get(0).getElement_2().get(i1).getTitle().equals(s)) {
                                                jsonObject.put("value1", text.getOptions().get(0).getElement_2().get(i1).getValue());
                                                break;
                                            }
                                        }
                                    } else {
                                        jsonObject.put("value1", "null");
                                    }

                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "related");

                                } else if (text.getType().equals("location_external")) {
                                    TextView textview = (TextView)v;
                                    String ltlng = textview.getText().toString();
                                    // The text is split at the comma and the two parts are
                                    // swapped. Example: "35.7,51.4" sends value "51.4" and value1
                                    // "35.7". Empty text records "null" in both.
                                    String[] latlnglist = ltlng.split(",");
                                    if (!textview.getText().toString().isEmpty()) {
                                        jsonObject.put("value", latlnglist[1]);
                                        jsonObject.put("value1", latlnglist[0]);
                                    } else {

                                        jsonObject.put("value", "null");
                                        jsonObject.put("value1", "null");
                                    }
                                    jsonObject.put("type", "location_external");
                                    jsonObject.put("rating", text.getRating());
                                } else if (text.getType().equals("prioritize")) {
                                    RelativeLayout layout_PromizLayout = (RelativeLayout) v;
                                    RecyclerView recyclerView = (RecyclerView) layout_PromizLayout.getChildAt(0);
                                    jsonObject.put("type", "prioritize");
                                    jsonObject.put("rating", text.getRating());
                                    String ides = "", value1 = "";
                                    // Walks the adapter in its current order, so the order sent is
                                    // the order on screen. Example: items (7, "A") then (3, "B")
                                    // give value "7,3" and title "A,B".
                                    for (int i2 = 0; i2 < text.getOptions().size(); i2++) {
                                        RecyAdapter adapter1 = (RecyAdapter) recyclerView.getAdapter();
                                        OPTION option = null;
                                        if (adapter1 != null) {
                                            option = adapter1.getITem(i2);
                                        }

                                        if (option != null) {
                                            if (option.getTitle() != null) {
                                                if (i2 < text.getOptions().size() - 1) {
                                                    ides = ides + option.getValue() + ",";
                                                    value1 = value1 + option.getTitle() + ",";
                                                } else {
                                                    ides = ides + option.getValue();
                                                    value1 = value1 + option.getTitle();

                                                }

                                            } else {
                                                ides = "null";


                                            }
                                        }
                                    }
                                    jsonObject.put("value", ides);
                                    jsonObject.put("title", value1);
                                } else if (text.getType().equals("like")) {
                                    LinearLayout l = (LinearLayout) v;
                                    ImageView iamgeLike = (ImageView) l.getChildAt(0);
                                    ImageView imageView = (ImageView) l.getChildAt(1);
                                    // The state comes from the element's rang_max field, not from
                                    // the two image views. "t" or "f" is sent; anything else
                                    // records "null".
                                    if (text.getRang_max().equals("t")) {
                                        jsonObject.put("value", "t");
                                    } else if (text.getRang_max().equals("f")) {
                                        jsonObject.put("value", "f");
                                    } else {
                                        jsonObject.put("value", "null");
                                    }
                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "like");

                                } else if (text.getType().equals("cast")) {

                                    LinearLayout linearLayout = (LinearLayout) v;
                                    LinearLayout l = (LinearLayout) linearLayout.getChildAt(0);
                                    TextView textview1 = (TextView) l.getChildAt(1);
                                    ImageView image1 = (ImageView) l.getChildAt(0);

                                    l = (LinearLayout) linearLayout.getChildAt(1);
                                    TextView textview2 = (TextView) l.getChildAt(1);
                                    ImageView image2 = (ImageView) l.getChildAt(0);

                                    l = (LinearLayout) linearLayout.getChildAt(2);
                                    TextView textview3 = (TextView) l.getChildAt(1);
                                    ImageView image3 = (ImageView) l.getChildAt(0);

                                    l = (LinearLayout) linearLayout.getChildAt(3);
                                    TextView textview4 = (TextView) l.getChildAt(1);
                                    ImageView image4 = (ImageView) l.getChildAt(0);

                                    l = (LinearLayout) linearLayout.getChildAt(4);
                                    TextView textview5 = (TextView) l.getChildAt(1);
                                    ImageView image5 = (ImageView) l.getChildAt(0);

                                    // Five child rows each hold an image and a text. The first row
                                    // whose text is visible sends its image's tag; for example,
                                    // when only row 3's text is visible, image3's tag is sent.
                                    // With none visible, "null" is recorded.
                                    String value = textview1.getVisibility() == View.VISIBLE ? (String) image1.getTag() : textview2.getVisibility() == View.VISIBLE ? (String) image2.getTag() :
                                            textview3.getVisibility() == View.VISIBLE ? (String) image3.getTag() : textview4.getVisibility() == View.VISIBLE ? (String) image4.getTag() :
                                                    textview5.getVisibility() == View.VISIBLE ? (String) image5.getTag() : "null";

                                    jsonObject.put("value", value);
                                    jsonObject.put("rating", text.getRating());
                                    jsonObject.put("type", "cast");
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading an element, such as a view of an
                            // unexpected class, skips that element only.
                            continue;
                        }
                        try {
                            // Rows whose value is the string "null" are dropped. Rows with no
                            // value at all make getString throw and are dropped too.
                            if (!jsonObject.getString("value").equals("null")) {
                                jsonElements.put(jsonObject);
                            }
                        } catch (Exception e) {

                        }

                    }
                }
            }
        }
        // When there is something to send, submit changes the step only after the server accepts
        // it.
        if (jsonElements.length() > 0) {
            submit(context, obj);

        } else {
            // When nothing was answered, all steps are hidden and the form moves to the next step
            // without a request. Example: step 2 becomes 3, 3 is recorded as entered, and the
            // title comes from settings index 2.
            for (int ii = 0; ii < fb.getList_Step().size(); ii++) {
                LinearLayout l = fb.getList_Step().get(ii);
                l.setVisibility(View.GONE);
            }
            for (int ii = 0; ii < fb.getList_Button().size(); ii++) {
                LinearLayout l1 = fb.getList_Button().get(ii);
                l1.setVisibility(View.GONE);
            }
            Log.e("errorButton1", "hi2");

            fb.setStep(fb.getStep() + 1);
            int index = fb.getStep() - 1;
            fb.getGoingSteps().add(fb.getStep());
            // A title missing from settings falls back to the fixed prefix plus the step number.
            try {
                fb.getTitletv().setText(fb.getObject().getSetting().getStep().get(index).getTitle());
            } catch (Exception err) {
                Log.e("errorButton", err.toString());
                fb.getTitletv().setText(" مرحله " + fb.getStep());
            }

            // Past the last step layout, the hosting Activity is finished. This relies on context
            // being an Activity.
            if (fb.getStep() < fb.getList_Step().size()) {
                Log.e("errorButton1", String.valueOf(fb.getStep()));
                fb.getList_Step().get(fb.getStep()).setVisibility(View.VISIBLE);
                if (fb.getStep() < fb.getList_Button().size())
                    fb.getList_Button().get(fb.getStep()).setVisibility(View.VISIBLE);
            } else {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Posts jsonElements, as last filled by getParam, together with device and session fields.
     * Without a connection, it shows a dialog whose check button calls submit again with the same
     * arguments. On a successful status, the form moves to the step in option's value if an option
     * was given, or else to the next step.
     */
    public void submit(Context context, TASK obj) {
        show_connection dialog = new show_connection(context);
        if (hasConnection.isConnected(context)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // This is the list's toString with the brackets removed, so steps 1, 2 and 3 give "1,
            // 2, 3", spaces included.
            String steps = fb.getGoingSteps().toString().replace("[", "").replace("]", "");
            Map<String, String> params = new HashMap<>();
            // cas_id, software and the software version are read from shared preferences.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("step", steps);
            if (formFragment.kartable_cartable_id != null) {
                params.put("cartable_id", formFragment.kartable_cartable_id);
            }
            // The rec_id stored by an earlier successful response is sent back on later submits.
            if (formFragment.kartable_rec_id != null) {
                params.put("rec_id", formFragment.kartable_rec_id);
            }
            // form carries the JSON array as one string inside the JSON body.
            params.put("form", jsonElements.toString());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            String url;
            // Editing a stored record posts to edit_send and overrides rec_id and cartable_id with
            // the builder's values. Otherwise the request posts to add.
            if (fb.getKartable_form_id() != null && !formView.completing) {
                params.put("rec_id", fb.getKartable_rec_id());
                params.put("cartable_id", fb.getKartable_form_id());
                url = GlobalVariables._Servername + "v1/form/edit_send";
            } else {
                url = GlobalVariables._Servername + "v1/form/add";
            }
            // JSONObject(Map) turns the string params into a flat JSON body.
            final JSONObject json = new JSONObject(params);
            Log.e("parameters", json.toString());
            // A millisecond timestamp makes each request URL distinct.
            String requestUrl = url + "?t=" + System.currentTimeMillis();
            jsObjRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, json, response -> {
                try {
                    String message = "";
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 2 and statuses -2 and -3 hand fb and obj to setLogin or setToken
                    // through static fields and call Connect with code 131. The step does not
                    // change on these paths.
                    switch (response.getInt("status")) {
                        case 2:
                            setLogin.fb = fb;
                            setLogin.obj = obj;
                            new setLogin().Connect(context, 131);
                            break;
                        case -2:
                        case -3:
                            setToken.fb = fb;
                            setToken.obj = obj;
                            new setToken().Connect(context, 131);
                            break;
                        default:
                            // StatusHandler.Status decides success. Only then are the returned
                            // cartable_id and rec_id stored and the step changed.
                            if (StatusHandler.Status(context, fb.getMainLayout(), response.getInt("status"), false, message)) {
                                formFragment.kartable_id = response.getString("cartable_id");
                                formFragment.kartable_rec_id = response.getString("rec_id");
                                for (int ii = 0; ii < fb.getList_Step().size(); ii++) {
                                    LinearLayout l = fb.getList_Step().get(ii);
                                    l.setVisibility(View.GONE);
                                }
                                for (int ii = 0; ii < fb.getList_Button().size(); ii++) {
                                    LinearLayout l = fb.getList_Button().get(ii);
                                    l.setVisibility(View.GONE);
                                }
                                // The option field is read when the response arrives. Example:
                                // option value "4" jumps to step 4; with no option, step 2 becomes
                                // 3.
                                fb.setStep(option != null ? Integer.parseInt(option.getValue()) : fb.getStep() + 1);
                                fb.getGoingSteps().add(fb.getStep());
                                int index = fb.getStep() - 1;
                                if (index < fb.getObject().getSetting().getStep().size()) {
                                    fb.getTitletv().setText(fb.getObject().getSetting().getStep().get(index).getTitle());
                                } else {
                                    fb.getTitletv().setText(" مرحله " + fb.getStep());
                                }
                                fb.getList_Step().get(fb.getStep()).setVisibility(View.VISIBLE);
                                fb.getList_Button().get(fb.getStep()).setVisibility(View.VISIBLE);
                                if (fb.getList_Button().get(fb.getStep()).getChildCount() == 0) {
                                    fb.getList_Button().get(fb.getStep()).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                                    fb.getList_Button().get(fb.getStep()).invalidate();
                                }
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Parse failures and network errors are only logged, and the form stays on its
                    // current step.
                    Log.e("JSONException", e.toString());
                }
            }, error -> Log.e("VolleyError", error.toString())) {
                // The saved token is sent in a token header on each request.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, obj.getForm_element_id());
            // Sets a 60-second timeout, zero retries, and a backoff multiplier of 1.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        } else {
            // Offline: the dialog's check button reruns the whole submit, which checks the
            // connection again.
            dialog.show();
            dialog.check.setOnClickListener(view -> {
                dialog.dismiss();
                submit(context,obj);
            });
        }
    }

}
