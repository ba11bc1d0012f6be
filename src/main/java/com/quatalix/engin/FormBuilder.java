/*
 * Builds an Android form screen from an OBJECT (a TASK list plus a SETTING) and handles media
 * picked or captured for its attachment fields. The constructor resets shared static state, stores
 * the views it was given, and calls init. init creates one field column, one button bar and one
 * TASK list per step number, then passes each TASK to gridForm. gridForm packs fields into
 * horizontal rows with weight 12, nests them in group containers, and puts buttons into the step's
 * button bar. onActivityResult turns a pick or capture into an ATTACH row in the shared adapter
 * and starts UploadFile.UploadImage, compressing the video first when the picked name contains
 * "mp4". Before a result arrives, callers set the adapter, request code, choose-pic flag and file
 * kind through the setters.
 */
package com.quatalix.engin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jaiselrahman.filepicker.model.MediaFile;
import com.jaiselrahman.filepicker.utils.Utils;
import com.jaiselrahman.filepicker.utils.VideoCompress;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.Custom_Take_Pic;
import com.quatalix.custom_view.Custom_WebView;
import com.quatalix.custom_view.Group_View;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.BooVariable;
import com.quatalix.function.FileUtils;
import com.quatalix.function.JsAction;
import com.quatalix.function.Log;
import com.quatalix.function.UploadFile;
import com.quatalix.function.set_style;
import com.quatalix.item.ATTACH;
import com.quatalix.item.CSS;
import com.quatalix.item.OBJECT;
import com.quatalix.item.OPTION;
import com.quatalix.item.SETTING;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The static fields are shared by every instance and outlive any one form. The constructor resets
 * only some of them (formJS, WitchList, relatedKey, posAttach, requestcode, isChoosePic), so the
 * attachment adapter and the three date and related maps keep their values from one form to the
 * next.
 */
public class FormBuilder {
    /**
     * Scripts keyed by step number as a string. init looks up String.valueOf(Step) and runs that
     * entry with setJs(null, true) when the first step is shown.
     */
    public static HashMap<String, JsAction> formJS = new HashMap<>();
    public static Custom_WebView lastWeb;
    public static String lastWebViewText;
    public static TextView lastTitleTv;
    public static String lastForm_element_id;
    public static OBJECT lastObject;
    public static String lastForm_id;
    public static List<LinearLayout> lastList_Step = new ArrayList<>();
    public static List<LinearLayout> lastList_Button = new ArrayList<>();
    public static List<List<TASK>> lastList_Text = new ArrayList<>();

    public static int lastStep;

    public static Custom_Progress lastProgress;
    public static LinearLayout lastMainLayout;
    public static boolean isUploading = false;
    /**
     * One slot per attachment position. onActivityResult writes 2 when the adapter's getListFile()
     * is 1 and 1 otherwise. ensureWitchListSize grows it past the initial 10, and each constructor
     * replaces it with a fresh zeroed array.
     */
    public static int[] WitchList = new int[10];
    public static ArrayList<Integer> lastGoingSteps;
    public static ArrayList<TASK> lastData = new ArrayList<>();
    public static HashMap<String, String> relatedKey = new HashMap<>();
    /**
     * Static, so the adapter and the position of its current item are shared by all FormBuilder
     * instances; posAttach is moved to the last item each time an attachment is appended.
     */
    private static LazyAdapterFile adapterAttach;
    private static ATTACH attach;
    private static int posAttach = 0;
    /**
     * related maps whatever setRelatedHash received as obj to its key, while relatedMinDate and
     * relatedMaxDate are keyed by key. The constructor never clears any of the three.
     */
    private static HashMap<String, String> related = new HashMap<>();
    private static HashMap<String, String> relatedMinDate = new HashMap<>();
    private static HashMap<String, String> relatedMaxDate = new HashMap<>();
    /**
     * When this is 3 and a pic is chosen, onActivityResult refreshes the item at posAttach instead
     * of appending a new one.
     */
    private static int requestcode;
    public static TASK imageObj;
    /**
     * One-shot flag: onActivityResult sets it back to false as soon as it reads true.
     */
    private static boolean isChoosePic = false;
    /**
     * Group nesting state. group_lin_list is a stack of open group containers and
     * current_layout_group is its top, or null when no group is open. isGroupAgain is 0 before any
     * group, 1 after a "group" opens, and 2 after a "group_end".
     */
    List<LinearLayout> group_lin_list;
    int isGroupAgain = 0;
    LinearLayout current_layout_group;
    private final Context context;
    private final String kartable_form_id;
    private final String kartable_rec_id;
    private final BooVariable tracking_code = new BooVariable();
    private final LockableScrollView scrollView;
    private String id;
    private String dataSource = "";
    private OBJECT object;
    private TextView titletv;
    private LinearLayout mainLayout;
    private ArrayList<TASK> data = new ArrayList<>();
    private Custom_Progress progressDialog;
    private int witchFile = 0;
    private String form_id = null;
    private String form_element_id = null;
    /**
     * Step currently shown, starting at 1. Index 0 also exists in the per-step lists, so a TASK's
     * step number is used directly as an index.
     */
    private int Step = 1;
    private int Group_Pading = 0;
    /**
     * Steps the user has gone through, seeded with the start step: [1], or [count_step] in repair
     * mode.
     */
    private ArrayList<Integer> goingSteps;
    /**
     * These three lists are filled in parallel by init, one entry per step 0..count_step, so index
     * n in each refers to the same step.
     */
    private List<LinearLayout> List_Step = new ArrayList<>();
    private List<LinearLayout> List_Button = new ArrayList<>();
    private List<List<TASK>> List_Text = new ArrayList<>();
    /**
     * When listfile_obj is set, onActivityResult first runs a JsAction with it and
     * listfile_option. Neither is cleared afterwards, so the action runs on every later result
     * too.
     */
    private OPTION listfile_option;
    private TASK listfile_obj;
    /**
     * Timestamps of the video compression, used only to write the elapsed seconds in onSuccess.
     */
    private long startTime;
    private long endTime;

    /**
     * Resets the shared state first, stores the references, then builds through init. object must
     * be non-null. layout is checked for null only before clearing; init adds views to it without
     * a check, so callers pass a real layout.
     */
    public FormBuilder(Context context,
                       OBJECT object,
                       LinearLayout layout,
                       Custom_Progress progressDialog,
                       LockableScrollView scrollView,
                       TextView titletv,
                       String id,
                       String kartable_form_id,
                       String kartable_rec_id,
                       boolean repair,
                       boolean clear) {

        setStep(1);
        setGroup_Pading(0);
        // Double-brace initialisation: an anonymous ArrayList subclass whose initializer adds 1,
        // giving [1].
        setGoingSteps(new ArrayList<Integer>() {{
            add(1);
        }});
        List_Step.clear();
        WitchList = new int[10];
        List_Button.clear();
        List_Text.clear();
        isChoosePic = false;
        relatedKey.clear();
        posAttach = 0;
        requestcode = 0;
        formJS.clear();
        // Without clear, the new step views are appended after whatever the layout already holds.
        if (clear && layout != null) {
            layout.removeAllViews();
        }
        // The list cleared here is the instance's initial empty list; the next line replaces it
        // with the object's own TASK list, which init then iterates.
        data.clear();
        data = object.getData();
        this.context = context;
        this.object = object;
        this.titletv = titletv;
        this.mainLayout = layout;
        this.progressDialog = progressDialog;
        this.scrollView = scrollView;
        this.id = id;
        this.form_id = id;
        this.kartable_form_id = kartable_form_id;
        this.kartable_rec_id = kartable_rec_id;
        this.current_layout_group = null;

        // Repair opens the form at its last step. Example: count_step 4 gives Step 4 and
        // goingSteps [4]. getSetting() must be non-null here, unlike in init, which allows null.
        if (repair) {
            setStep(object.getSetting().getCount_step());
            setGoingSteps(new ArrayList<Integer>() {{
                add(object.getSetting().getCount_step());
            }});
        }
        init(data, object.getSetting());
    }

    /**
     * Creates count_step + 1 step pairs, indices 0 to count_step. Example: count_step 3 gives four
     * field columns, four button bars and four empty TASK lists. Without a setting, count_step
     * stays 1, giving two pairs.
     */
    private void init(ArrayList<TASK> data, SETTING setting) {

        int count_step = 1;

        if (setting != null) {
            count_step = setting.getCount_step();
        }

        int indexOption = 0;
        for (int i = 0; i <= count_step; i++) {
            LinearLayout layoutRow = new LinearLayout(context);
            layoutRow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            layoutRow.setOrientation(LinearLayout.VERTICAL);
            try {
                // Adds a title banner to step i only in kartable mode while the form is not
                // completing, and only if option number indexOption of step i has a value that
                // parses to i; each banner moves indexOption on by one. Example: at i 0 with
                // option 0 valued "0", the banner is added and step 1 is then checked against its
                // option 1. A missing step or option, or a non-numeric value, throws and is
                // caught, so that step just gets no banner.
                if (kartable_form_id != null && setting != null && i == Integer.parseInt(setting.getStep().get(i).getOptions().get(indexOption).getValue()) && !formView.completing) {

                    TextView textView = new TextView(context);
                    textView.setText(setting.getStep().get(i).getOptions().get(indexOption).getTitle());
                    textView.setBackgroundResource(R.drawable.boxaccent1);
                    LinearLayout.LayoutParams layoutParamsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    layoutParamsParams.setMargins(0, 5, 0, 5);
                    textView.setLayoutParams(layoutParamsParams);
                    textView.setPadding(20, 20, 20, 20);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(ResourcesCompat.getFont(context, R.font.iransansweb_fanum), Typeface.NORMAL);
                    layoutRow.addView(textView);

                    indexOption++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Appending the column, bar and list in the same pass keeps List_Step, List_Button and
            // List_Text index-aligned.
            List_Step.add(layoutRow);
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 0);
            buttonLayout.setLayoutParams(layoutParams);
            // Weight sum 3 on the button bar; buttons themselves get fixed 100dp widths in
            // gridForm.
            buttonLayout.setWeightSum(3);
            buttonLayout.setGravity(Gravity.LEFT);
            buttonLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            buttonLayout.setBackgroundResource(R.drawable.box_button_back);
            buttonLayout.setPadding(20, 20, 20, 20);
            List_Button.add(buttonLayout);
            ArrayList<TASK> def = new ArrayList<>();
            List_Text.add(def);
        }

        // Resets the row state shared across gridForm calls: nothing placed, an empty 12-weight
        // row, and no previous grid element.
        sum_weight = 0;
        layout_grid = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 20, 20, 20);
        layout_grid.setLayoutParams(lp);
        layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//rows
        layout_grid.setOrientation(LinearLayout.HORIZONTAL);
        layout_grid.setWeightSum(12);
        objprev = null;
        //region build views

        group_lin_list = new ArrayList<>();
        // Tags each TASK by position. The first gets "zero". The final one gets "last". One
        // followed by a "button" gets "last" when it is itself not button_float or button_fetch
        // and its step equals count_step. Everything else gets "normal". "last" makes gridForm
        // attach a partly filled row at once. A one-element list gets "zero", because that check
        // comes first. indexOf returns the first equal match, so a TASK present twice is tagged by
        // its first position.
        for (TASK objectText : data) {
            if (data.indexOf(objectText) == 0) {
                gridForm(objectText, "zero", count_step);
            } else if (data.indexOf(objectText) == (data.size() - 1)) {
                gridForm(objectText, "last", count_step);
            } else if (data.get(data.indexOf(objectText) + 1).getType().equals("button") &&
                    !objectText.getType().equals("button_float") &&
                    !objectText.getType().equals("button_fetch") &&
                    count_step == objectText.getStep()) {
                gridForm(objectText, "last", count_step);
            } else {
                gridForm(objectText, "normal", count_step);
            }
        }

        //endregion
        for (int i = 0; i <= count_step; i++) {
            mainLayout.addView(List_Step.get(i));
            mainLayout.addView(List_Button.get(i));

            List_Step.get(i).setVisibility(View.GONE);
            List_Button.get(i).setVisibility(View.GONE);
        }

        //region visible
        if (kartable_form_id != null && !formView.completing) {
            for (int i = 0; i <= count_step; i++) {
                OPTION option = null;
                try {
                    if (setting != null)
                        option = setting.getStep().get(i).getOptions().get(i);

                    if (option != null && option.getDisabled().equals("f")) {
                        List_Step.get(Integer.parseInt(option.getValue())).setVisibility(View.VISIBLE);
                        List_Button.get(Integer.parseInt(option.getValue())).setVisibility(View.VISIBLE);
                        Log.e("visible1", "visible1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Otherwise only the current Step is shown (1, or count_step in repair mode), its step
            // script runs, and an empty button bar is made transparent so no blank button strip
            // shows.
            List_Step.get(Step).setVisibility(View.VISIBLE);
            List_Button.get(Step).setVisibility(View.VISIBLE);
            if (formJS.get(String.valueOf(Step)) != null) {
                formJS.get(String.valueOf(Step)).setJs(null, true);
            }
            Log.e("visible2", "visible2");
            if (List_Button.get(Step).getChildCount() == 0) {
                List_Button.get(Step).setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                List_Button.get(Step).invalidate();
            }
        }
        //endregion

        progressDialog.dismiss();
    }

    /**
     * Row state kept between gridForm calls: the row being filled (weight sum 12), the weight
     * placed in it so far, and the last element placed in grid mode, used to spot a change of
     * step.
     */
    private LinearLayout layout_grid;
    private int sum_weight;
    private TASK objprev;
    /**
     * Handles one TASK in three phases: opening a group container, placing the element, and
     * closing a group container. Rows are attached lazily, when the next element overflows or
     * fills the row, when the step changes, or when group_form is "last". The order of calls
     * therefore decides where each row ends up.
     */
    public void gridForm(TASK element, String group_form, int count_step) {

        //region for start_div
        if (element != null) {
            if (element.getType().equals("group")) {
                // A second "group" arriving while one is still open, with no group_end in between,
                // first closes that one. It is attached to the step of the new element and popped,
                // so consecutive groups become siblings rather than nesting.
                if (isGroupAgain == 1) {
                    if (List_Step.size() > element.getStep()) {
                        List_Step.get(element.getStep()).addView(current_layout_group);
                    }
                    group_lin_list.remove(current_layout_group);
                    if (group_lin_list.size() > 0) {
                        // The parent group, if any, becomes current again.
                        current_layout_group = new LinearLayout(context);
                        current_layout_group = group_lin_list.get(group_lin_list.size() - 1);
                    } else {
                        current_layout_group = null;
                    }
                }
                isGroupAgain = 1;
                LinearLayout layout = new LinearLayout(context);
                layout.setTag("element_" + element.getForm_element_id() + "_div");
                layout.setOrientation(LinearLayout.VERTICAL);
                // A "form_group" CSS class gets a fixed bordered, rounded box; any other group
                // uses the CSS of its first style entry, if it has one.
                if (element.getCss_class() != null && element.getCss_class().equals("form_group")) {
                    CSS css = new CSS();
                    css.setBorder("solid 2px #e2e8f0");
                    css.setPadding("10px 7px 3px 7px");
                    css.setBorder_radius("15px");
                    css.setMargin("5px");
                    new set_style().SetStyle(css, layout, null, context, false);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(5, 5, 5, 5);
                    layout.setLayoutParams(layoutParams);
                } else {
                    if (element.getStyle() != null && element.getStyle().size() > 0) {
                        new set_style().SetStyle(element.getStyle().get(0).getCss(), layout, null, context, false);
                    }
                }
                // Pushes the new container and makes it current, so the rows placed next go into
                // it until a group_end or the next group.
                group_lin_list.add(layout);

                current_layout_group = new LinearLayout(context);
                current_layout_group = layout;
            }
        }
        //endregion

        //region for process
        if (element != null && element.getStep() <= count_step) {

            if (current_layout_group != null) {
                current_layout_group.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // doGridGroup answers "true" for row-packed elements and "false" for full-width ones.
            // It is called a second time when the first answer is not "true", and any other answer
            // places nothing.
            Group_View group_view = new Group_View(context, element, this);

            if (!(element.getType().equals("button"))) {
                if (group_view.doGridGroup(group_view, element).equals("true")) {

                    // فرم به صورت گروهی  و با عرض ها مختلع است
                    LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) group_view.getLayoutParams();
                    // && binds tighter than ||, so this reads (objprev non-null and same step) or
                    // first element. A step change goes to the else branch, which attaches the
                    // pending row and starts a new one.
                    if (objprev != null && (element.getStep() == objprev.getStep()) || group_form.equals("zero")) {
                        if (mParam.weight > 0) {

                            // Worked example with weights 6, 4, 4 in one step. 6 gives a sum of 6
                            // and 4 gives 10, both added to the row. The third 4 gives 14, over
                            // 12, so the row [6, 4] is attached and a new row starts with the 4,
                            // sum 4.
                            sum_weight = (int) (sum_weight + mParam.weight);
                            Log.e("sum_weight", String.valueOf(sum_weight));
                            if (sum_weight > 12) {
                                if (layout_grid.getChildCount() > 0) {
                                    if (current_layout_group != null) {
                                        current_layout_group.addView(layout_grid);
                                    } else {
                                        List_Step.get(element.getStep()).addView(layout_grid);
                                    }
                                }
                                layout_grid = new LinearLayout(context);
                                layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                                layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//rows
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(20, 20, 20, 20);
                                layout_grid.setLayoutParams(lp);
                                layout_grid.setWeightSum(12);
                                layout_grid.addView(group_view);
                                sum_weight = (int) mParam.weight;
                                // The new row holding only the overflowing element is attached now
                                // only for "last"; otherwise it waits for the next flush.
                                if (group_form.equals("last")) {
                                    if (current_layout_group != null) {
                                        current_layout_group.addView(layout_grid);
                                    } else {
                                        List_Step.get(element.getStep()).addView(layout_grid);
                                    }
                                }
                            } else if (sum_weight == 12) {
                                layout_grid.addView(group_view);

                                if (layout_grid.getChildCount() > 0) {
                                    if (current_layout_group != null) {
                                        current_layout_group.addView(layout_grid);
                                    } else {
                                        List_Step.get(element.getStep()).addView(layout_grid);
                                    }
                                }
                                layout_grid = new LinearLayout(context);
                                layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                                layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//rows
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(20, 20, 20, 20);
                                layout_grid.setLayoutParams(lp);
                                layout_grid.setWeightSum(12);
                                sum_weight = 0;
                            } else {
                                layout_grid.addView(group_view);

                                // Still under 12: the row stays pending unless this is the last
                                // element.
                                if (group_form.equals("last")) {
                                    if (current_layout_group != null) {
                                        current_layout_group.addView(layout_grid);
                                    } else {
                                        List_Step.get(element.getStep()).addView(layout_grid);
                                    }
                                }
                            }
                        }
                    } else {
                        // Attaches the pending row only if it holds something, so an empty row is
                        // never added.
                        if (layout_grid.getChildCount() > 0) {
                            if (current_layout_group != null) {
                                current_layout_group.addView(layout_grid);
                            } else {
                                List_Step.get(element.getStep()).addView(layout_grid);
                            }
                        }
                        layout_grid = new LinearLayout(context);
                        layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                        layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//rows
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(20, 20, 20, 20);
                        layout_grid.setLayoutParams(lp);
                        layout_grid.setWeightSum(12);
                        layout_grid.addView(group_view);
                        sum_weight = (int) mParam.weight;
                    }
                    // objprev only tracks row-packed elements, so full-width elements do not count
                    // when checking for a step change.
                    objprev = element;
                } else if (group_view.doGridGroup(group_view, element).equals("false")) {
                    // A full-width element first attaches any pending row, then goes alone into
                    // its own row, which is attached at once. The fresh row after it has weight
                    // sum 12 only when the element is button_fetch.
                    if (layout_grid.getChildCount() > 0) {
                        if (current_layout_group != null) {
                            current_layout_group.addView(layout_grid);
                        } else {
                            List_Step.get(element.getStep()).addView(layout_grid);
                        }
                        layout_grid = new LinearLayout(context);
                        layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                        layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//rows
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(20, 20, 20, 20);
                        layout_grid.setLayoutParams(lp);
                        layout_grid.setWeightSum(12);
                    }
                    layout_grid.addView(group_view);

                    if (current_layout_group != null) {
                        current_layout_group.addView(layout_grid);
                    } else {
                        List_Step.get(element.getStep()).addView(layout_grid);
                    }
                    layout_grid = new LinearLayout(context);
                    layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                    layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);//rows
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(20, 20, 20, 20);
                    layout_grid.setLayoutParams(lp);
                    if (element.getType().equals("button_fetch")) {
                        layout_grid.setWeightSum(12);
                    }
                    sum_weight = 0;
                }
            } else {
                // Buttons go to the step's button bar at a fixed 100dp. Example: density 2.0 gives
                // (int)(200 + 0.5) = 200 px. A button without an input view adds nothing.
                float Dpx = context.getResources().getDisplayMetrics().density;
                int lWidth = (int) ((100 * Dpx) + 0.5f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 5, 5, 5);
                if (group_view.getInput() != null) {
                    group_view.getInput().setLayoutParams(lp);
                    List_Button.get(element.getStep()).addView(group_view.getInput());
                }
            }
            // Every built element is recorded under its step, buttons and group markers included.
            List_Text.get(element.getStep()).add(element);
        }
        //endregion

        //region for finish_div
        if (element != null) {

            // Closes the current group: it is attached to the column of its step and popped, and
            // its parent, if any, becomes current. A row still pending at this point is not
            // flushed into the group.
            if (element.getType().equals("group_end")) {
                isGroupAgain = 2;
                if (List_Step.size() > element.getStep()) {
                    if (current_layout_group != null) {
                        List_Step.get(element.getStep()).addView(current_layout_group);

                        group_lin_list.remove(current_layout_group);
                    }
                }
                if (group_lin_list.size() > 0) {
                    current_layout_group = new LinearLayout(context);
                    current_layout_group = group_lin_list.get(group_lin_list.size() - 1);
                } else {
                    current_layout_group = null;
                }
            }
        }
        //endregion
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    }

    /**
     * Runs the listfile script first. It then builds a MediaFile list, from the last captured file
     * or from the picker's "MEDIA_FILES" extra, and turns the first entry into an ATTACH, either
     * new or refreshing posAttach. Finally it starts the upload, compressing first when the name
     * contains "mp4". Nothing happens when the list is null or empty.
     */
    public void onActivityResult(int requestCode, Intent data) {

        Log.e("onActivityResult", "onActivityResult");
        Log.e("reqCode", "reqCode");

        if (listfile_obj != null) {
            JsAction jsAction = new JsAction(context, listfile_obj, this);
            jsAction.setJs(listfile_option, false);
        }

        // One-element array so the scan callback lambda can assign the uri.
        final Uri[] uri = new Uri[1];
        String preN = "file";
        String postfix = "";
        List<MediaFile> results = new ArrayList<>();
        MediaFile mediaFile = new MediaFile();
        if (requestCode == Custom_Take_Pic.CAPTURE_IMAGE_VIDEO) {
            // The captured path is put through toEnNumber before use. Such results are always
            // named "file1" with postfix ".mp4", so preN stays "file".
            final String a = FormatHelperEn.toEnNumber(Custom_Take_Pic.getLastCapturedFile());

            results = new ArrayList<>();
            mediaFile = new MediaFile();
            postfix = ".mp4";
            mediaFile.setName("file1");
            mediaFile.setPath(a);
            mediaFile.setUri(Uri.fromFile(new File(a)));
            results.add(mediaFile);
            uri[0] = mediaFile.getUri();
            MediaFile finalMediaFile = mediaFile;
            List<MediaFile> finalResults = results;
            // The scan completes asynchronously. Its callback may run after this method has
            // already read uri[0] and results, and it adds the same MediaFile to the list a second
            // time.
            MediaScannerConnection.scanFile(context, new String[]{a}, null,
                    (path, uris) -> {
                        finalMediaFile.setName("file1");
                        if (uris != null) {
                            finalMediaFile.setUri(uris);
                        }
                        finalMediaFile.setPath(path);
                        finalMediaFile.setUri(uris);
                        finalResults.add(finalMediaFile);
                        uri[0] = uris;

                    });

        } else {

            // data must be non-null on this path. With picker results, the first one supplies uri
            // and name with an empty postfix. Without them, postfix becomes ".mp4" and results may
            // be null, which ends the method below.
            uri[0] = data.getData();
            results = data.getParcelableArrayListExtra("MEDIA_FILES");
            if (results != null && results.size() > 0) {
                uri[0] = results.get(0).getUri();
                preN = results.get(0).getName();
                postfix = "";
            } else {
                postfix = ".mp4";
            }

        }
        String preNm = preN;

        if (results != null && results.size() > 0) {
            Bitmap bitmap = null;
            try {
                // IOException from MediaStore falls back to the bitmap carried by the MediaFile;
                // other exceptions are not caught here.
                if (uri[0] != null) {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri[0]);
                }
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = results.get(0).getBitmap();
            }
            ATTACH attach1 = new ATTACH();
            Bitmap finalBitmap = bitmap;
            if (isChoosePic) {
                isChoosePic = false;
                // Refreshing an existing row needs adapterAttach; without it attach1 stays a new,
                // unattached ATTACH.
                if (FormBuilder.requestcode == 3) {

                    if (this.adapterAttach != null) {

                        attach1 = this.adapterAttach.getItem(posAttach);

                        attach1.setStatus(false);
                        attach1.setDelete(false);
                        attach1.setIcons(finalBitmap);

                    }
                } else {

                    attach1.setIcons(finalBitmap);
                    attach1.setTitle(preNm);

                    // Icon by file kind: 4 gives the PDF icon and 3 the audio icon. 2, or a ".mp4"
                    // postfix, gives a micro thumbnail read from the MediaStore DATA column of
                    // uri, falling back to the video icon when no thumbnail is made.
                    if (witchFile == 4) {
                        data.getParcelableArrayListExtra("ResultPickFILE");
                        if (results != null && results.size() > 0) {
                            attach1.setIcons(getBitmapFromVectorDrawable(context, R.drawable.ic_pdf));
                        }

                    } else if (witchFile == 3) {
                        if (results != null && results.size() > 0) {
                            attach1.setIcons(getBitmapFromVectorDrawable(context, R.drawable.ic_audio));
                        }
                    } else if (witchFile == 2 || postfix.contains("mp4")) {
                        String[] filePathColumn = {MediaStore.Video.Media.DATA};
                        String imagePath = null;

                        if (results != null && results.size() > 0) {
                            imagePath = results.get(0).getPath();
                            attach1.setFilename(results.get(0).getName());
                        }
                        Cursor cursor = null;
                        if (uri[0] != null) {
                            cursor = context.getContentResolver().query(uri[0], filePathColumn, null, null, null);
                        }

                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            imagePath = cursor.getString(columnIndex);
                            cursor.close();

                            Bitmap thumb = null;
                            thumb = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                            Bitmap photo = null;
                            photo = getBitmapFromVectorDrawable(context, R.drawable.ic_video);
                            attach1.setIcons(thumb);
                            if (thumb == null) {
                                attach1.setIcons(photo);
                            }

                        }
                    }

                    // adapterAttach is used without a null check on this path; the new row becomes
                    // the current position.
                    adapterAttach.addItem(attach1);
                    posAttach = adapterAttach.getCount() - 1;
                }

                // The same icon rule runs again after both branches, so a row refreshed under
                // requestcode 3 also gets its kind-specific icon.
                if (witchFile == 4) {
                    data.getParcelableArrayListExtra("ResultPickFILE");
                    if (results != null && results.size() > 0) {
                        attach1.setIcons(getBitmapFromVectorDrawable(context, R.drawable.ic_pdf));
                    }

                } else if (witchFile == 3) {
                    if (results != null && results.size() > 0) {
                        attach1.setIcons(getBitmapFromVectorDrawable(context, R.drawable.ic_audio));
                    }
                } else if (witchFile == 2 || postfix.contains("mp4")) {
                    String[] filePathColumn = {MediaStore.Video.Media.DATA};
                    String imagePath = null;

                    if (results != null && results.size() > 0) {
                        imagePath = results.get(0).getPath();
                        attach1.setFilename(results.get(0).getName());
                    }
                    Cursor cursor = null;
                    if (uri[0] != null) {
                        cursor = context.getContentResolver().query(uri[0], filePathColumn, null, null, null);
                    }

                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imagePath = cursor.getString(columnIndex);
                        cursor.close();

                        Bitmap thumb = null;
                        thumb = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        Bitmap photo = null;
                        photo = getBitmapFromVectorDrawable(context, R.drawable.ic_video);
                        attach1.setIcons(thumb);
                        if (thumb == null) {
                            attach1.setIcons(photo);
                        }

                    }
                }

            } else {
                // Without the choose-pic flag, the row is titled with the file name of the real
                // path resolved from uri and appended only when an adapter is set.
                if (results != null && results.size() > 0) {
                    if (uri[0] != null) {
                        final String realPath = FileUtils.getRealPath(this.context, uri[0]);
                        File file = new File(realPath);

                        attach1.setIcons(finalBitmap);
                        attach1.setTitle(file.getName());
                        if (adapterAttach != null) {
                            adapterAttach.addItem(attach1);
                            posAttach = adapterAttach.getCount() - 1;
                        }

                    }
                }
            }

            // The choice between compressing and direct upload looks at preN, the picked name, not
            // the postfix. A camera capture has preN "file", so it is uploaded directly even with
            // postfix ".mp4", while a picked "clip.mp4" is compressed first.
            if (adapterAttach != null) {
                adapterAttach.notifyDataSetChanged();
                Log.e("preN", preN);
                if (preN.contains("mp4")) {
                    isUploading = true;
                    // Grows WitchList to fit the position before writing; for example posAttach 12
                    // with length 10 copies it to length 13.
                    ensureWitchListSize(posAttach);
                    if (adapterAttach.getListFile() == 1) {
                        WitchList[posAttach] = 2;
                    } else {
                        WitchList[posAttach] = 1;
                    }
                    // Output name from the current time in the device locale. From Android Q on,
                    // it is written to the app's files directory instead of the external storage
                    // root.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path = this.context.getApplicationContext().getFilesDir() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4";
                    }
                    String finalPath = path;
                    Bitmap finalBitmap1 = bitmap;
                    ATTACH finalAttach = attach1;
                    String finalPostfix = postfix;
                    // The listener runs later, so it reads posAttach, form_id and form_element_id
                    // as they stand when each callback fires. onSuccess uploads the file at
                    // finalPath and onFail only writes a log line.
                    VideoCompress.compressVideoLow(results.get(0).getPath(), path, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                            startTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onSuccess(String outputPath) {
                            endTime = System.currentTimeMillis();
                            Utils.writeFile(context, "End at: " + new SimpleDateFormat("HH:mm:ss", getLocale()).format(new Date()) + "\n");
                            Utils.writeFile(context, "Total: " + ((endTime - startTime) / 1000) + "s" + "\n");
                            Utils.writeFile(context);
                            UploadFile.UploadImage(context, form_id, form_element_id, finalBitmap1, finalAttach, adapterAttach, posAttach, Uri.fromFile(new File(finalPath)), preNm, finalPostfix, imageObj, FormBuilder.this);

                        }

                        @Override
                        public void onFail() {
                            endTime = System.currentTimeMillis();
                            Utils.writeFile(context, "Failed Compress!!!" + new SimpleDateFormat("HH:mm:ss", getLocale()).format(new Date()));
                        }

                        @Override
                        public void onProgress(float percent) {
                            // Shows percent on the current row and its progress ring. Example: 25%
                            // gives an angle of 360 × 25 / 100 = 90.
                            adapterAttach.getItem(posAttach).getPercent().setText(String.valueOf(percent) + "%");
                            adapterAttach.getItem(posAttach).getProgressBar().setTotalTextView(adapterAttach.getItem(posAttach).getPercent());
                            adapterAttach.getItem(posAttach).getProgressBar().setProgress((int) percent, (int) (360 * percent / 100), adapterAttach.getItem(posAttach).getPercent());
                            adapterAttach.notifyDataSetChanged();
                        }
                    });
                } else {

                    // Without compression, the row jumps straight to 50%, a 180-degree ring,
                    // before the upload starts.
                    isUploading = true;

                    if (adapterAttach.getItem(posAttach).getPercent() != null) {
                        adapterAttach.getItem(posAttach).getPercent().setText(String.valueOf(50) + "%");

                    }
                    if (adapterAttach.getItem(posAttach).getProgressBar() != null) {
                        adapterAttach.getItem(posAttach).getProgressBar().setProgress(50, 360 * 50 / 100, adapterAttach.getItem(posAttach).getPercent());

                    }

                    adapterAttach.notifyDataSetChanged();
                    ensureWitchListSize(posAttach);
                    if (adapterAttach.getListFile() == 1) {
                        WitchList[posAttach] = 2;
                    } else {
                        WitchList[posAttach] = 1;
                    }

                    UploadFile.UploadImage(this.context, form_id, form_element_id, bitmap, attach1, adapterAttach, posAttach, uri[0], preN, postfix, imageObj, this);

                }
            } else {
                // With no adapter set, only camera captures are uploaded, at the existing
                // posAttach; picker results stop here.
                if (requestCode == Custom_Take_Pic.CAPTURE_IMAGE_VIDEO) {
                    attach1.setFilename(mediaFile.getName());
                    attach1.setIcons(finalBitmap);
                    UploadFile.UploadImage(this.context, form_id, form_element_id, bitmap, attach1, adapterAttach, posAttach, uri[0], preN, postfix, imageObj, this);
                }
            }

        }

    }

    /**
     * Grows to exactly index + 1 with zero-filled new slots and never shrinks. Because the array
     * is static, the growth is visible to every instance until the next constructor replaces it.
     */
    private static void ensureWitchListSize(int index) {
        if (index >= WitchList.length) {
            WitchList = Arrays.copyOf(WitchList, index + 1);
        }
    }

    /**
     * Renders a drawable resource at its intrinsic size into an ARGB_8888 bitmap, or returns null
     * when the resource gives no drawable. Before Lollipop the drawable is wrapped and mutated
     * first. A drawable without an intrinsic size reports -1, and Bitmap.createBitmap rejects
     * that.
     */
    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && drawable != null) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = null;
        if (bitmap != null) {
            canvas = new Canvas(bitmap);
        }
        if (drawable != null && canvas != null) {
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Consumed by every later onActivityResult call until replaced.
     */
    public void setListfile_option(OPTION option) {
        this.listfile_option = option;
    }

    public void setListfile_obj(TASK object) {
        this.listfile_obj = object;
    }

    public LazyAdapterFile getAdapterAttach() {
        return adapterAttach;
    }

    public ATTACH getAttach() {
        return attach;
    }

    public String getForm_element_id() {
        return form_element_id;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Static, so the request code set through one instance applies to results handled by any
     * instance.
     */
    public void setRequestcode(int requestcode) {
        FormBuilder.requestcode = requestcode;
    }

    public void setForm_element_id(String form_element_id) {
        this.form_element_id = form_element_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    /**
     * These setters write static fields, so building another form replaces the adapter, attach and
     * position for all instances.
     */
    public void setAdapterAttach(LazyAdapterFile adapterAttach) {
        FormBuilder.adapterAttach = adapterAttach;
    }

    public void setAttach(ATTACH attach) {
        FormBuilder.attach = attach;
    }

    public void setPosAttach(int posAttach) {
        FormBuilder.posAttach = posAttach;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * One-shot: onActivityResult clears it after reading true.
     */
    public void setChoosePic(boolean choosePic) {
        isChoosePic = choosePic;
    }

    /**
     * File kind read by onActivityResult: 4 PDF, 3 audio, 2 video; other values fall through to
     * the video check on the postfix.
     */
    public void setWitchFile(int witchFile) {
        this.witchFile = witchFile;
    }

    public String getForm_id() {
        return form_id;
    }

    public String getKartable_rec_id() {
        return kartable_rec_id;
    }

    public BooVariable getTracking_code() {
        return tracking_code;
    }

    public TextView getTitletv() {
        return titletv;
    }

    public void setTitletv(TextView titletv) {
        this.titletv = titletv;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public void setMainLayout(LinearLayout mainLayout) {
        this.mainLayout = mainLayout;
    }

    public OBJECT getObject() {
        return object;
    }

    public void setObject(OBJECT object) {
        this.object = object;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKartable_form_id() {
        return kartable_form_id;
    }

    public Custom_Progress getProgressDialog() {
        return progressDialog;
    }

    public LockableScrollView getScrollView() {
        return scrollView;
    }

    public void setData(ArrayList<TASK> data) {
        this.data = data;
    }

    public ArrayList<TASK> getData() {
        return data;
    }

    /**
     * Copies the options onto every element whose form_element_id matches, not just the first.
     * Each element's id is compared with equals, so an element with a null id throws.
     */
    public void updateData(TASK obText) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getForm_element_id().equals(obText.getForm_element_id())) {
                data.get(i).setOptions(obText.getOptions());
            }
        }
    }

    public void setGroup_Pading(int group_Pading) {
        Group_Pading = group_Pading;
    }

    /**
     * Only changes the field; step views are not shown or hidden here.
     */
    public void setStep(int step) {
        Step = step;
    }

    public int getStep() {
        return Step;
    }

    public void setGoingSteps(ArrayList<Integer> goingSteps) {
        this.goingSteps = goingSteps;
    }

    public ArrayList<Integer> getGoingSteps() {
        return goingSteps;
    }

    public List<List<TASK>> getList_Text() {
        return List_Text;
    }

    public List<LinearLayout> getList_Step() {
        return List_Step;
    }

    public List<LinearLayout> getList_Button() {
        return List_Button;
    }

    public void setProgress(Custom_Progress progress) {
        this.progressDialog = progress;
    }

    /**
     * gridForm and init index these lists by step number, so a replacement must keep the same
     * per-step alignment across all three.
     */
    public void setList_Button(List<LinearLayout> list_Button) {
        List_Button = list_Button;
    }

    public void setList_Step(List<LinearLayout> list_Step) {
        List_Step = list_Step;
    }

    public void setList_Text(List<List<TASK>> list_Text) {
        List_Text = list_Text;
    }

    /**
     * Locale for the timestamps: the first entry of the locale list from Android N on, the older
     * single locale field before that.
     */
    private Locale getLocale() {
        @SuppressWarnings("deprecation") final Configuration config = context.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? config.getLocales().get(0)
                : config.locale;
    }

    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    /**
     * getLocales() exists only from Android N on; getSystemLocaleLegacy is the counterpart for
     * older devices.
     */
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    /**
     * Stores the max date obj under key. Values persist across forms because the map is static and
     * never cleared.
     */
    public void setMaxHash(String obj, String key) {
        relatedMaxDate.put(key, obj);
    }

    public String getMaxDate(String key) {
        return relatedMaxDate.get(key);
    }

    /**
     * Stores the min date obj under key, in the same static, never-cleared way as the max dates.
     */
    public void setMinHash(String obj, String key) {
        relatedMinDate.put(key, obj);
    }

    public String getMinDate(String key) {
        return relatedMinDate.get(key);
    }

    /**
     * Arguments go in swapped: obj is the map key and key is the value. Example:
     * setRelatedHash("a", "b") followed by getRelated("a") returns "b".
     */
    public void setRelatedHash(String obj, String key) {
        related.put(obj, key);
    }

    public String getRelated(String key) {
        return related.get(key);
    }
}
