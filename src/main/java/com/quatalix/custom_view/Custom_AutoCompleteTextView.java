/*
 * Builds a form field where the user types into a comma-separated autocomplete box, picks
 * suggestions from a dropdown and sees each pick as a chip in a RecyclerView below the box.
 * Suggestions come from the task's fixed option list when its data type is "none". For other data
 * types they come from a POST to the form option endpoint, which the text watcher starts as the
 * user types. A click on a dropdown row copies the option from LazyAdapterAutoComplete.selectedOp
 * into optionsSelected, which the chip adapter renders. A data observer then mirrors the picks
 * into two hidden TextViews as comma-joined values and titles. The selected flag links the click
 * handler to the watcher, so the text reset after a pick does not start another request.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterAuto;
import com.quatalix.adapter.LazyAdapterAutoComplete;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.DecimalDigitsInputFilter;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vertical right-to-left container whose children, from top to bottom, are the hidden values view,
 * the text box, the chip list and the hidden titles view.
 */
public class Custom_AutoCompleteTextView extends LinearLayout {

    AppCompatMultiAutoCompleteTextView autoCompleteTextView;

    RecyclerView recyclerView;

    FormBuilder formBuilder;
    LazyAdapterAuto adapterAuto;
    LazyAdapterAutoComplete adapter;
    /**
     * Current suggestion source: server results, or for data type "none" the task's own option
     * list itself, since the constructor reassigns the reference rather than copying it.
     */
    private List<OPTION> options = new ArrayList<>();
    /**
     * The user's picks; they are passed to adapterAuto, which is notified after each change.
     */
    private List<OPTION> optionsSelected = new ArrayList<>();
    private show_connection showConnection;
    /**
     * Upper bound on picks: the task size, else the number of fixed options, else
     * Integer.MAX_VALUE; both picking and further requests stop at this count.
     */
    private int maxSelection;
    /**
     * Set to empty in the constructor and never changed in this class; GetOption leaves out
     * options whose title occurs in it.
     */
    private String selectionText;
    /**
     * Number of finished comma-separated entries in the typed text; requests stop once it reaches
     * maxSelection.
     */
    private int selectionCount;
    /**
     * Set by the item click so that the next text change, caused by clearing the box, skips one
     * request; the watcher resets it.
     */
    private boolean selected = false;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String fill_value = null;

    /**
     * Leaves every view and adapter field null and adds no children.
     */
    public Custom_AutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * obj must have non-null getDisable, getData_type and getType values, since they are compared
     * directly without null checks.
     */
    public Custom_AutoCompleteTextView(Context context, final TASK obj, FormBuilder formBuilder) {
        super(context);
        this.formBuilder = formBuilder;
        maxSelection = 0;
        selectionText = "";
        selectionCount = 0;
        // Uses the same form element id that GetOption passes as the Volley request tag.
        setTag(obj.getForm_element_id());
        setOrientation(VERTICAL);
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setGravity(Gravity.CENTER_VERTICAL);

        TextView hiddenValues = new TextView(context);
        hiddenValues.setVisibility(GONE);

        TextView hiddenTitles = new TextView(context);
        hiddenTitles.setVisibility(GONE);

        showConnection = new show_connection(context);
        autoCompleteTextView = new AppCompatMultiAutoCompleteTextView(context);
        // Threshold 1 shows suggestions after one character; CommaTokenizer makes completion act
        // only on the text after the last comma.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // A present size must be a decimal integer string or parseInt throws; for example, size
        // "3" caps picks at 3 even when there are ten options.
        if (obj.getSize() != null && !obj.getSize().equals(""))
            maxSelection = Integer.parseInt(obj.getSize());
        else if (obj.getOptions() != null && !obj.getOptions().isEmpty())
            maxSelection = obj.getOptions().size();
        else
            maxSelection = Integer.MAX_VALUE;

        recyclerView = new RecyclerView(context);
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        // Phones lay chips in one horizontally scrolling row; tablets lay them in two vertical
        // columns.
        if (!isTablet(context))
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL);
        else
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);


        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The chip adapter renders optionsSelected and receives the disabled state from the task's
        // "t" flag.
        adapterAuto = new LazyAdapterAuto(context, optionsSelected, obj.getDisable().equals("t"), 1);
        // the hidden values and titles follow the picks, one added or removed
        adapterAuto.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Rebuilds both strings from scratch, so picks A (value 5) and B (value 9) give
                // "5,9," and "A,B,", each ending with a comma.
                hiddenValues.setText("");
                hiddenTitles.setText("");
                for (OPTION option : optionsSelected) {
                    hiddenValues.append(option.getValue() + ",");
                    hiddenTitles.append(option.getTitle() + ",");
                }
            }
        });
        recyclerView.setAdapter(adapterAuto);
        adapterAuto.notifyDataSetChanged();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);

        autoCompleteTextView.setBackground(null);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StyleSpan[] ss = autoCompleteTextView.getText().getSpans(0, s.length(), StyleSpan.class);
                // Digits go through toEnNumber before splitting, and split drops trailing empty
                // pieces: "a,b,c" gives 3 segments and a count of 2, while "a," gives 1 segment
                // and a count of 0.
                String[] segments = FormatHelperEn.toEnNumber(s.toString()).split(",");
                selectionCount = segments.length - 1;

                // clear the field when an object's toString leaked into the text
                if (segments[segments.length - 1].contains("com.quatalix"))
                    autoCompleteTextView.setText("");
                else if (!segments[0].equals("") && segments[0].contains("com.quatalix"))
                    autoCompleteTextView.setText("");

                // Fixed-list fields filter locally through their adapter, so only server-backed
                // types query.
                if (!obj.getData_type().equals("none")) {
                    // The click handler's setText("") lands here, and this branch makes it skip
                    // exactly one request.
                    if (selected)
                        selected = false;
                    else {
                        // The whole text, not just the last token, is sent as q; text that carries
                        // an object string is never sent.
                        if (selectionCount < maxSelection && !s.toString().equals("") && !s.toString().contains("com.")) {
                            GetOption(context, obj, FormatHelperEn.toEnNumber(s.toString()));
                        }
                    }
                }
            }
        });

        // With no input style on the task, builds a default from the theme's activated control
        // color; for example, data 0xFF3F51B5 masks to "#3F51B5", dropping the alpha byte.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, typedValue, true);
            String colorToHex = String.format("#%06X", (0xFFFFFF & typedValue.data));

            STYLE_CSS styleCSS = new STYLE_CSS();
            styleCSS.setType("normal");
            CSS css = new CSS();
            css.setBackground_color(colorToHex);
            css.setColor("#000000");
            css.setText_align("right");
            css.setBorder("1px solid #d4d4d8");
            css.setBorder_radius("10px");
            css.setFont_size("16px");
            css.setPadding("5px");
            css.setMargin("5px");
            styleCSS.setCss(css);
            obj.setStyle_input(styleCSS);
        }
        List<OPTION> allOptions = new ArrayList<>();
        // Here options becomes the task's own list, so deleteOptions later edits that list.
        if (obj.getData_type().equals("none")) {
            options.clear();
            options = obj.getOptions();
            adapter = new LazyAdapterAutoComplete(context, options, obj.getStyle_input().get(0).getCss());
            autoCompleteTextView.setAdapter(adapter);

            for (int index = 0; index < options.size(); index++) {
                if (options.get(index).getDefaultpath().equals("t")) {
                    allOptions.add(options.get(index));
                }
            }
            // Runs later on the UI thread, after this constructor has finished adding the
            // children.
            autoCompleteTextView.post(autoCompleteTextView::showDropDown);
        }

        autoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
            selected = true;
            // position indexes the static selectedOp list filled by LazyAdapterAutoComplete, not
            // the options field; an out-of-range position shows that list's size in a toast.
            if (LazyAdapterAutoComplete.selectedOp != null && LazyAdapterAutoComplete.selectedOp.size() > position) {
                OPTION selected = LazyAdapterAutoComplete.selectedOp.get(position);
                autoCompleteTextView.setText("");
                // At the cap the pick is refused with a toast; below it, a pick whose title is
                // already among the picks is ignored.
                if (optionsSelected.size() < maxSelection) {
                    if (optionsSelected.size() > 0) {
                        boolean repeated = false;
                        for (int index = 0; index < optionsSelected.size(); index++) {
                            if (optionsSelected.get(index).getTitle().equals(selected.getTitle()))
                                repeated = true;
                        }
                        if (!repeated) {
                            // These single-pick texts are replaced right away, because
                            // notifyDataSetChanged runs the observer, which rewrites all picks.
                            hiddenValues.setText(selected.getValue() + ",");
                            hiddenTitles.setText(selected.getTitle() + ",");
                            optionsSelected.add(selected);
                            adapterAuto.notifyDataSetChanged();
                        }
                    } else {
                        optionsSelected.add(selected);
                        hiddenValues.setText(selected.getValue() + ",");
                        hiddenTitles.setText(selected.getTitle() + ",");
                        adapterAuto.notifyDataSetChanged();
                        autoCompleteTextView.setText("");
                    }
                } else
                    show_toast.show(context, "کاربر گرامی!", "حداکثر انتخاب تمام شده است.", 1);
            } else if (LazyAdapterAutoComplete.selectedOp != null)
                show_toast.show(context, "کاربر گرامی!", String.valueOf(LazyAdapterAutoComplete.selectedOp.size()), 3);
        });

        autoCompleteTextView.setHint(obj.getPlaceholder());
        // Setting the default text runs the watcher, so a non-empty default on a server-backed
        // field can start a request at once.
        autoCompleteTextView.setText(obj.getDefaultpath());

        // Types not listed keep the default input type; mobile accepts at most 11 characters,
        // postal and national codes at most 10.
        switch (obj.getType()) {
            case "text":
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "number":
            case "ip":
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "mobile":
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                autoCompleteTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case "email":
                autoCompleteTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case "postal_code":
            case "national_code":
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                autoCompleteTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case "multiline":
                autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                autoCompleteTextView.setLines(9);
                autoCompleteTextView.setMaxLines(9);
                autoCompleteTextView.setSingleLine(false);
                break;
            case "price":
                autoCompleteTextView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case "decimal":
                autoCompleteTextView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                // Needs a non-null rang_max and a first option with a numeric limit_by; for
                // example, rang_max "999" passes 4 as the first argument.
                autoCompleteTextView.setFilters(new InputFilter[]{
                        new DecimalDigitsInputFilter(obj.getRang_max().trim().length() + 1, Integer.parseInt(obj.getOptions().get(0).getLimit_by()))});
                break;
            case "web":
                autoCompleteTextView.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
        }

        autoCompleteTextView.setGravity(Gravity.CENTER_VERTICAL);
        // Add order sets the vertical order; the hidden views take no space because they are GONE.
        this.addView(hiddenValues);
        this.addView(autoCompleteTextView);
        this.addView(recyclerView);
        this.addView(hiddenTitles);

        set_style set_style = new set_style();
        // Applies the first input style's CSS to this whole container, not only to the text box.
        set_style.SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);

        // A disabled field gets no key listener and TYPE_NULL, so no keyboard opens and the text
        // cannot change; the chip adapter already got the same flag.
        if (obj.getDisable().equals("t")) {
            this.setFocusable(false);
            this.setEnabled(false);

            autoCompleteTextView.setCursorVisible(false);
            autoCompleteTextView.setKeyListener(null);
            autoCompleteTextView.setInputType(InputType.TYPE_NULL);

        } else {
            this.setFocusable(true);
            this.setEnabled(true);
            autoCompleteTextView.setCursorVisible(true);
        }

    }

    /**
     * Fetches suggestions for value and swaps them into the dropdown; when offline, it shows the
     * connection dialog, whose check button retries with the same arguments.
     */
    public void GetOption(Context context, TASK obj, String value) {
        if (hasConnection.isConnected(context)) {
            // Closes a dialog left open by an earlier offline attempt.
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("form_id", obj.getForm_id());
            params.put("form_element_id", obj.getForm_element_id());
            params.put("name_send", obj.getName_send());
            params.put("q", value);
            params.put("data_type", obj.getData_type());
            params.put("data_source", obj.getData_source());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));

            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());
            try {
                // BadTokenException is swallowed so that the request still goes out when the
                // dialog's window is gone.
                formBuilder.getProgressDialog().show();
            } catch (WindowManager.BadTokenException e) {
            }
            // The timestamp query makes each URL unique, so Volley never reuses a cached reply.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/form/option?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        Log.e("res", String.valueOf(response));
                        formBuilder.getProgressDialog().dismiss();
                        try {
                            // Status 2 hands obj and the query to setLogin, and -2 or -3 hands
                            // them to setToken, both with code 35; any other status is read as a
                            // result array.
                            if (response.getInt("status") == 2) {
                                setLogin.obj = obj;
                                setLogin.message = value;
                                new setLogin().Connect(context, 35);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.obj = obj;
                                setToken.message = value;
                                new setToken().Connect(context, 35);
                            } else {
                                List<OPTION> op = new Gson().fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                                }.getType());
                                // Cleared in place; this path only runs for types other than
                                // "none", where options is this view's own list.
                                options.clear();
                                options.addAll(op);

                                ArrayList<OPTION> optionArrayList = new ArrayList<>();
                                for (int index = 0; index < options.size(); index++) {
                                    // Titles contained in selectionText are left out of the
                                    // dropdown.
                                    if (!selectionText.contains(options.get(index).getTitle()))
                                        optionArrayList.add(options.get(index));
                                }
                                // A new adapter per reply replaces the whole shown suggestion set
                                // rather than merging with it.
                                adapter = new LazyAdapterAutoComplete(context, optionArrayList, obj.getStyle_input().get(0).getCss());
                                autoCompleteTextView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                autoCompleteTextView.showDropDown();
                            }
                        } catch (JSONException e) {
                            // A reply without a readable status or result only closes the progress
                            // dialog.
                            formBuilder.getProgressDialog().dismiss();
                        }

                    }, error -> formBuilder.getProgressDialog().dismiss()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Tagged with the element id, so a field's Volley requests can be cancelled together
            // by tag.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, obj.getForm_element_id());
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                GetOption(context, obj, value);
            });
        }
    }


    public String getFill_value() {
        return fill_value;
    }

    public void setFill_value(String fill_value) {
        this.fill_value = fill_value;
    }

    /**
     * Removes by equals from options, which for type "none" is the task's own list.
     */
    public void deleteOptions(OPTION mOption) {
        options.remove(mOption);
    }

    /**
     * Masks screenLayout to its size class; 4 is the xlarge value, so both large and xlarge
     * screens count as tablets.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Exposes the chip adapter, whose data is optionsSelected.
     */
    public LazyAdapterAuto getAdapterAuto() {
        return adapterAuto;
    }

}
