/*
 * Builds one form row for a TASK: an optional Custom_Label caption and an input widget chosen by
 * the task's type, placed side by side or stacked on a 12-column weight grid. Setting runs once
 * from the two- and three-argument constructors. It decides whether a label is wanted, calls
 * AddInput to create the widget, and passes both to doGridLable and doGridInput. Those turn grid
 * strings such as "col-6" or "col-md-4" into LinearLayout weights and record the column counts in
 * w_lable and w_input. The counts and the "true", "false" or "zero" results then pick horizontal
 * or vertical orientation, after which style and enabled state are applied; doGridGroup applies
 * the same grid rules to another Group_View from outside.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.Devices;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.JsAction;
import com.quatalix.function.Log;
import com.quatalix.function.set_style;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The row is a LinearLayout whose weight sum is set to 12, so a child's weight is its share of the
 * row in twelfths.
 */
public class Group_View extends LinearLayout {

    /**
     * Widget made by the last AddInput call and exposed through getInput; Setting resets it to
     * null first, so it stays null for group and group_end and when AddInput is skipped because
     * grid_input is "0" for a non-hidden type.
     */
    private View input = null;
    /**
     * Set only by the two- and three-argument constructors; with the one-argument constructor it
     * stays null, and doGridGroup would then pass null to Devices.getDeviceType.
     */
    private Context context;
    private  TASK obj;
    /**
     * Column counts out of 12 from the doGridLable and doGridInput calls; they stay 0 when nothing
     * was sized, and style-based sizing also stores 0, so only grid-class sizes count toward the
     * 12-column fit test in Setting.
     */
    private int  w_input, w_lable ;
    /**
     * Null when the two-argument constructor is used; AddInput dereferences it for the signature,
     * location_internal and routing types, so those need the three-argument constructor, while
     * other widgets simply receive the null.
     */
    FormBuilder formBuilder;


    /**
     * Builds an empty row: no task is stored and Setting never runs, so nothing is added and the
     * other methods that read obj or context would see null.
     */
    public Group_View (Context context) {
        super(context);
    }



    /**
     * Builds the row at once with no form builder, so widgets that need the form's scroll view
     * cannot be made through this path.
     */
    public Group_View(Context context, TASK objs) {
        super(context);
        this.context = context;
        this.obj = objs;
       Setting();

    }

    /**
     * The form builder is stored before Setting runs, because AddInput hands it to the widgets it
     * creates.
     */
    public Group_View(Context context, TASK objs, FormBuilder formBuilder) {
        super(context);
        this.context = context;
        this.obj = objs;
        this.formBuilder = formBuilder;

        Setting();

    }

    /**
     * Needs obj set beforehand, since almost every step reads it. It adds at most two children,
     * label then input, except for switches, where the input comes first. A missing location, grid
     * or disable value makes the string comparisons throw NullPointerException.
     */
    private void Setting(){

       input =null;
       String w_l ,w_i;

        LinearLayout.LayoutParams g_paramWrapWrap;
        // With a weight sum of 12, a child with width 0 and weight 4 takes one third of the row's
        // width in horizontal mode.
        this.setWeightSum(12);

        // Right-to-left direction lays the first child at the right edge, so in a horizontal row
        // the label ends up to the right of its input.
        this.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        View view = null;
        Custom_Label label = null;




        // A task without a type is treated as a column container, which AddInput builds as
        // Custom_Column; the switch statement there could not handle a null type.
        if (obj.getType() == null) {
            obj.setType("column");
        }

        // These types get no leading caption; switch is listed because its label is added after
        // the input further down, and the rest get w_l "true" so the label never blocks a
        // horizontal row.
        if (!obj.getType().equals("link") && !obj.getType().equals("listtable") && !obj.getType().equals("switch") && !obj.getType().equals("input") &&



            !obj.getType().equals("hidden") && !obj.getType().equals("step") && !obj.getType().equals("space") && !obj.getType().equals("button") &&
            !obj.getType().equals("form_external") && !obj.getType().equals("button_float") && !obj.getType().equals("button_fetch") && !obj.getType().equals("group") && !obj.getType().equals("group_end")) {

            // Rows placed as view parameters carry no label; w_l "true" leaves the orientation
            // choice to the input alone.
            if (!obj.getLocation().equals("view_param")) {
                // A label grid of "0" means no label widget is created at all, not just hidden.
                if (!obj.getGrid_label().equals("0")) {
                    label = new Custom_Label(this.context, obj, false);

                    // Sizes the label and records its column count in w_lable, which the fit test
                    // below reads.
                    w_l = doGridLable(label, obj);

                    // "zero" only comes back for "0", which is already filtered above, so in
                    // practice the label is added here even when sizing returned "false".
                    if (!w_l.equals("zero")) {
                        addView(label);
                    }
                } else {
                    // No label means it cannot force stacking, hence "true" with w_lable left at
                    // 0.
                    w_l = "true";
                }
            } else {
                label = null;
                w_l = "true";
            }
        }

        else{
            w_l = "true";
        }






        // A grid of "0" drops the input for every type but hidden, and AddInput is skipped, so
        // group and group_end rows with this grid register no script either.
        if (obj.getGrid_input().equals("0") && !obj.getType().equals("hidden") ) {
            w_i = "true";

        }
        else{

            // AddInput also stores the widget in the input field, where getInput can reach it.
            view = AddInput();

            // A button widget is created but neither sized nor added to this row; it is only
            // reachable through getInput. A null view, as for group and group_end, also lands in
            // the else branch.
            if (view != null && !obj.getType().equals("button")) {


                // Sizes the input and records its column count in w_input.
                w_i = doGridInput(view, obj);

                // Hidden fields are added whatever doGridInput returns; since grid "0" for other
                // types is filtered above, in practice every sized view is added, even on "false".
                if (!w_i.equals("zero") || obj.getType().equals("hidden")) {
                    addView(view);
                }
            }

            else{
                // Group markers, missing widgets and buttons count as fitting, so they never force
                // a vertical layout.
                w_i = "true";
            }
        }


        // a switch gets its label after the input
        if ((!obj.getType().equals("link")) && (obj.getType().equals("switch")) && !obj.getType().equals("input") &&
        !obj.getType().equals("hidden") && !obj.getType().equals("step") && !obj.getType().equals("space") && !obj.getType().equals("button") &&
        !obj.getType().equals("button_float") && !obj.getType().equals("button_fetch") && !obj.getType().equals("group") && !obj.getType().equals("group_end")) {

            // Only switches reach here; their label follows the same view_param and "0" rules as
            // other labels, but being added second it sits left of the switch under right-to-left
            // direction.
            if (!obj.getLocation().equals("view_param")) {

                if (!obj.getGrid_label().equals("0")) {
                    label = new Custom_Label(this.context, obj, false);

                    w_l = doGridLable(label, obj);

                    if (!w_l.equals("zero")) {
                        addView(label);
                    }
                }
            }

        }

        // Horizontal only when neither side returned "false" and the columns fit. Example: label
        // "col-4" and input "col-8" give 4 + 8 = 12, so the row is horizontal; "col-6" with
        // "col-8" gives 14 and the row stacks.
        if ((w_l.equals("true")) && (w_i.equals("true")) && (getW_input() + getW_lable()) <=12) {

            this.setOrientation(LinearLayout.HORIZONTAL);

        } else {

            // Stacked rows replace the grid params set earlier: in a vertical layout weights share
            // height, so a child left with width 0 would get no width at all.
            this.setOrientation(LinearLayout.VERTICAL);
            if (label != null) {
                // The label wraps its text and aligns right; its column count becomes a height
                // weight, which only shares spare height.
                g_paramWrapWrap = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, (float) w_lable);
                g_paramWrapWrap.gravity = Gravity.RIGHT;
                // Fixed 2, 5, 2, 5 pixel margins here override any style margins set during label
                // sizing.
                g_paramWrapWrap.setMargins(2, 5, 2, 5);
                label.setGravity(Gravity.RIGHT);
                label.setLayoutParams(g_paramWrapWrap);

            }


            // The input spans the full width; w_input likewise only weighs spare height now.
            if (view != null) {
                g_paramWrapWrap = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, (float) w_input);
                g_paramWrapWrap.setMargins(2, 5, 2, 5);
                view.setLayoutParams(g_paramWrapWrap);//It's Working when we want the height of the view to be wrapped and width to be match parent

            }

        }


        // Row style is applied only when the row has at least one child and the first style entry
        // carries CSS; later entries are ignored.
        if (getChildCount() > 0
                && obj.getStyle() != null
                && obj.getStyle().size() > 0
                && obj.getStyle().get(0).getCss() != null
        ) {
           set_style style_se = new set_style();
           style_se.SetStyle(obj.getStyle().get(0).getCss(), this, null, this.context, false);
        }

        // Only the exact value "t" disables the row. setEnabled on a ViewGroup does not pass the
        // state down to its children, so each widget keeps its own enabled state.
        if (obj.getDisable().equals("t")) {
            this.setFocusable(false);
            this.setEnabled(false);

        } else {
            this.setFocusable(true);
            this.setEnabled(true);
        }

    }


    /**
     * Sizes another row, obj, from the task's grid string and returns "true" when it got a column
     * weight, "false" when it was made full width, and "zero" for "0" on non-hidden tasks. The
     * device type comes from Devices.getDeviceType on this row's context, unlike label and input
     * sizing, which read GlobalVariables._DviceType.
     */
    public String doGridGroup(Group_View obj,TASK text) {

        // Every "sm" becomes "lg" before matching. Traced through the branches below, "col-sm-6"
        // therefore ends up full width with "false" on every device: the large branch on tv,
        // desktop and portrait, the default otherwise.
        text.setGrid(text.getGrid().replace("sm","lg"));


        if (text.getGrid() == null) {
            return "true";
        } else if (text.getGrid() != null) {

            // "0" reports "zero" without touching the group's params; what to do with it is left
            // to the caller.
            if (text.getGrid().equals("0") && !text.getType().equals("hidden")) {

                return "zero";
            }

            else if (text.getType().equals("hidden")){
                // Hidden groups take all 12 columns as their weight, whatever digits the grid
                // holds.
                obj.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        12

                ));

                if (text.getStyle_input()!=null && text.getStyle_input().size()>0 && text.getStyle_input().get(0).getCss().measure!=null) {
                    obj.setGravity(text.getStyle_input().get(0).getCss().measure.getGravity());
                }
                obj.isHardwareAccelerated();

                return "true";

            }

            else{

                // The plain pattern needs digits right after "col-", so "col-md-4" fails it
                // because "m" follows. Checks run plain first, then xl, lg, md and sm, and each
                // prefix applies only on certain device types. At most two digits are read:
                // "col-123" yields 12.
                Pattern p = Pattern.compile("(col-)([0-9]{1,2})");
                Pattern p2 = Pattern.compile("(col-sm-)([0-9]{1,2})");
                Pattern p3 = Pattern.compile("(col-md-)([0-9]{1,2})");
                Pattern p4 = Pattern.compile("(col-lg-)([0-9]{1,2})");
                Pattern p5 = Pattern.compile("(col-xl-)([0-9]{1,2})");
                final Matcher m = p.matcher(text.getGrid());
                final Matcher m2 = p2.matcher(text.getGrid());
                final Matcher m3 = p3.matcher(text.getGrid());
                final Matcher m4 = p4.matcher(text.getGrid());
                final Matcher m5 = p5.matcher(text.getGrid());

                // Compared below as plain strings; a value none of the branches accept falls
                // through to the full-width default.
                String device_type = Devices.getDeviceType(this.context);

                // Example: "col-5" gives width 0, wrap height and weight 5 on any device type.
                if (m.find()) {

                    int number = Integer.parseInt(m.group(2));

                    obj.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            number

                    ));

                    if (text.getStyle_input()!=null && text.getStyle_input().size()>0 && text.getStyle_input().get(0).getCss().measure!=null) {
                        obj.setGravity(text.getStyle_input().get(0).getCss().measure.getGravity());
                    }
                    obj.isHardwareAccelerated();

                    return "true";

                }


                else if (m5.find() && (device_type.equals("tv") || device_type.equals("desktop"))) {

                    // Extra-large classes give a weight only on tv and desktop.
                    int number = Integer.parseInt(m5.group(2));

                    obj.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            number

                    ));

                    if (text.getStyle_input()!=null && text.getStyle_input().size()>0 && text.getStyle_input().get(0).getCss().measure!=null) {
                        obj.setGravity(text.getStyle_input().get(0).getCss().measure.getGravity());
                    }

                    return "true";

                }


                else if (m4.find() && (device_type.equals("tv") || device_type.equals("desktop") || device_type.equals("portrait"))) {

                    // Large classes give no weight; the group is stretched to full width and
                    // reports "false".
                    obj.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ));

                    if (text.getStyle_input()!=null && text.getStyle_input().size()>0 && text.getStyle_input().get(0).getCss().measure!=null) {
                        obj.setGravity(text.getStyle_input().get(0).getCss().measure.getGravity());
                    }

                    return "false";
                }

                else if (m3.find() &&(device_type.equals("tv") || device_type.equals("desktop") || device_type.equals("tablet"))) {

                    // Medium classes apply on tv, desktop and tablet; on a portrait device
                    // "col-md-4" falls to the full-width default.
                    int number = Integer.parseInt(m3.group(2));

                    obj.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            number

                    ));

                    if (text.getStyle_input()!=null && text.getStyle_input().size()>0 && text.getStyle_input().get(0).getCss().measure!=null) {
                        obj.setGravity(text.getStyle_input().get(0).getCss().measure.getGravity());
                    }

                    return "true";

                }

                else if (m2.find() && !device_type.equals("portrait")) {

                    // Small classes take all 12 columns regardless of their digits.
                    obj.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            12

                    ));

                    if (text.getStyle_input()!=null && text.getStyle_input().size()>0 && text.getStyle_input().get(0).getCss().measure!=null) {
                        obj.setGravity(text.getStyle_input().get(0).getCss().measure.getGravity());
                    }

                    obj.isHardwareAccelerated();

                    return "true";


                }

                else {

                    // No class fits the device: full width, wrapped height, and "false".
                    obj.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ));

                    if (text.getStyle_input()!=null && text.getStyle_input().size()>0 && text.getStyle_input().get(0).getCss().measure!=null) {
                        obj.setGravity(text.getStyle_input().get(0).getCss().measure.getGravity());
                    }

                    return "false";


                }
            }


        }

        return "true";

    }


    /**
     * Sizes the label from grid_label and records its columns in w_lable. Returns "true" for a
     * column weight or a style-based size, and "zero" for "0". Returns "false" when the class does
     * not suit the device and the style gives no size; the label's params and w_lable are then
     * left as they were, 0 on a fresh row.
     */
    private  String doGridLable(Custom_Label text, TASK strings) {
        // Same "sm" to "lg" rewrite as in doGridGroup; here "col-sm-6" returns "false" on tv,
        // desktop and portrait, and on other devices depends on the label style.
        strings.setGrid_label(strings.getGrid_label().replace("sm","lg"));

        if (strings.getGrid_label() == null) {

            this.setW_lable(0);
            return "true";
        } else if (strings.getGrid_label() != null) {

            if (strings.getGrid_label().equals("0")) {
                this.setW_lable(0);
                return "zero";
            } else {

                // find searches anywhere in the string, so the grid value may hold other text
                // around the class; matching order is plain, xl, lg, md, sm.
                Pattern p = Pattern.compile("(col-)([0-9]{1,2})");
                Pattern p2 = Pattern.compile("(col-sm-)([0-9]{1,2})");
                Pattern p3 = Pattern.compile("(col-md-)([0-9]{1,2})");
                Pattern p4 = Pattern.compile("(col-lg-)([0-9]{1,2})");
                Pattern p5 = Pattern.compile("(col-xl-)([0-9]{1,2})");

                final Matcher m = p.matcher(strings.getGrid_label());
                final Matcher m2 = p2.matcher(strings.getGrid_label());
                final Matcher m3 = p3.matcher(strings.getGrid_label());
                final Matcher m4 = p4.matcher(strings.getGrid_label());
                final Matcher m5 = p5.matcher(strings.getGrid_label());

                // Example: "col-4" gives width 0, wrap height, weight 4 and w_lable 4.
                if (m.find()) {

                    int number = Integer.parseInt(m.group(2));


                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float)(number * 1.0));

                    // Margins come from the first label style's measure when present, otherwise 2,
                    // 5, 2, 5 pixels for left, top, right and bottom.
                    if (strings.getStyle_label()!=null && strings.getStyle_label().size()>0 && strings.getStyle_label().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_label().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_lable(number);
                    return "true";

                } else if (m5.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop"))) {

                    int number = Integer.parseInt(m5.group(2));

                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float)(number * 1.0));

                    if (strings.getStyle_label()!=null && strings.getStyle_label().size()>0 && strings.getStyle_label().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_label().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_lable(number);
                    return "true";


                } else if (m4.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop") || GlobalVariables._DviceType.equals("portrait"))) {

                    // A large class on tv, desktop or portrait leaves the label's params and
                    // w_lable untouched and forces a stacked row.
                    return "false";
                } else if (m3.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop") || GlobalVariables._DviceType.equals("tablet"))) {

                    int number = Integer.parseInt(m3.group(2));

                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float)(number * 1.0));

                    if (strings.getStyle_label()!=null && strings.getStyle_label().size()>0 && strings.getStyle_label().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_label().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_lable(number);
                    return "true";
                } else if (m2.find() && !GlobalVariables._DviceType.equals("portrait")) {

                    // Small classes take all 12 columns and set w_lable to 12, so any input with a
                    // nonzero column count stacks the row.
                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float)(12 * 1.0));
                    if (strings.getStyle_label()!=null && strings.getStyle_label().size()>0 && strings.getStyle_label().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_label().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_label().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_lable(12);
                    return "true";
                } else {


                    // With no grid class fitting the device, size can still come from the label
                    // style when it gives a weight, height or width; otherwise the result is
                    // "false".
                    if (strings.getStyle_label()!=null && strings.getStyle_label().size()>0 && strings.getStyle_label().get(0).getCss().measure!=null && (strings.getStyle_label().get(0).getCss().measure.getWeight()!=null || strings.getStyle_label().get(0).getCss().measure.getHeight()!=null || strings.getStyle_label().get(0).getCss().measure.getWidth()!=null) ) {

                        // Defaults, used for whichever of weight, height and width the style
                        // leaves null: weight 1, wrapped height, full width.
                        float w =1;
                        int h = LinearLayout.LayoutParams.WRAP_CONTENT, W =LinearLayout.LayoutParams.MATCH_PARENT;

                        if (strings.getStyle_label().get(0).getCss().measure.getWeight()!=null){
                            // parseFloat throws NumberFormatException on a non-numeric weight, and
                            // parseInt does the same for height and width.
                            w =Float.parseFloat(strings.getStyle_label().get(0).getCss().measure.getWeight());
                        }

                        if (strings.getStyle_label().get(0).getCss().measure.getHeight()!=null){
                            h =Integer.parseInt(strings.getStyle_label().get(0).getCss().measure.getHeight());
                        }

                        if (strings.getStyle_label().get(0).getCss().measure.getWidth()!=null){
                            W =Integer.parseInt(strings.getStyle_label().get(0).getCss().measure.getWidth());
                        }


                        LinearLayout.LayoutParams label_params;

                        // Any width but 0 wins, including the default MATCH_PARENT, so the weight
                        // only applies when the style sets width "0". Example: weight "3" with
                        // width "0" gives width 0 and weight 3; weight "3" alone gives full width
                        // and the weight is dropped.
                        if (W!=0){
                            label_params = new LinearLayout.LayoutParams(W, h);
                        }

                        else{
                            // A weight of 0 or 1 counts as none, so the label spans the width at
                            // height h; the weighted label always wraps its height and ignores h.
                            if (w!=0 && w!=1){
                                label_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, w);
                            }
                            else {
                                label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                            }
                        }

                        if (strings.getStyle_label()!=null && strings.getStyle_label().size()>0 && strings.getStyle_label().get(0).getCss().measure!=null) {
                            label_params.setMargins(
                                    strings.getStyle_label().get(0).getCss().measure.getMargin_left(),
                                    strings.getStyle_label().get(0).getCss().measure.getMargin_top(),
                                    strings.getStyle_label().get(0).getCss().measure.getMargin_right(),
                                    strings.getStyle_label().get(0).getCss().measure.getMargin_bottom());
                        }
                        else{
                            label_params.setMargins(2,5,2,5);
                        }


                        text.setLayoutParams(label_params);
                        // A column count of 0 means style-sized labels never count against the
                        // 12-column limit.
                        this.setW_lable(0);
                        return "true";

                    }


                    else {
                        // Neither a usable class nor a style size: the label keeps its own params
                        // and the row stacks.
                        return "false";

                    }

                }
            }

        }

        return "true";

    }

    /**
     * Same scheme as doGridLable but for the input, using its own style list and w_input. Hidden
     * fields get all 12 columns even with grid "0", and space widgets get a one-pixel height.
     */
    private  String doGridInput(View text, TASK strings) {


        strings.setGrid_input(strings.getGrid_input().replace("sm","lg"));

        if (strings.getGrid_input() == null) {
            this.setW_input(0);

            return "true";
        } else if (strings.getGrid_input() != null) {

            // Default height for every branch below; only the space type changes it.
            int height_space1 = LinearLayout.LayoutParams.WRAP_CONTENT;

            if (strings.getType().equals("space")){
                height_space1 = 1;
            }

            // "zero" is never returned for hidden fields, which is why Setting always adds them.
            if (strings.getGrid_input().equals("0") && !strings.getType().equals("hidden")) {
                this.setW_input(0);

                return "zero";
            }


            else if(strings.getType().equals("hidden")){
                // Hidden inputs fill the row; since hidden types get no leading label, the fit
                // test sees 0 + 12 and keeps the row horizontal.
                text.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (float)(12 * 1.0)
                ));

                this.setW_input(12);
                return "true";
            }

            else {

                Pattern p = Pattern.compile("(col-)([0-9]{1,2})");
                Pattern p2 = Pattern.compile("(col-sm-)([0-9]{1,2})");
                Pattern p3 = Pattern.compile("(col-md-)([0-9]{1,2})");
                Pattern p4 = Pattern.compile("(col-lg-)([0-9]{1,2})");
                Pattern p5 = Pattern.compile("(col-xl-)([0-9]{1,2})");

                final Matcher m = p.matcher(strings.getGrid_input());
                final Matcher m2 = p2.matcher(strings.getGrid_input());
                final Matcher m3 = p3.matcher(strings.getGrid_input());
                final Matcher m4 = p4.matcher(strings.getGrid_input());
                final Matcher m5 = p5.matcher(strings.getGrid_input());

                // Example: "col-8" gives width 0, weight 8 and w_input 8.
                if (m.find()) {

                    int number = Integer.parseInt(m.group(2));

                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0,    height_space1  , (float)(number * 1.0));

                    if (strings.getStyle_input()!=null && strings.getStyle_input().size()>0 && strings.getStyle_input().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_input().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_input(number);

                    return "true";

                }

                else if (m5.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop"))) {

                    int number = Integer.parseInt(m5.group(2));

                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0,   height_space1 , (float)(number * 1.0));

                    if (strings.getStyle_input()!=null && strings.getStyle_input().size()>0 && strings.getStyle_input().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_input().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_input(number);

                    return "true";


                }

                else if (m4.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop") || GlobalVariables._DviceType.equals("portrait"))) {

                    // As with labels, a large class on tv, desktop or portrait leaves the input's
                    // params and w_input untouched and stacks the row.
                    return "false";
                }

                else if (m3.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop") || GlobalVariables._DviceType.equals("tablet"))) {

                    int number = Integer.parseInt(m3.group(2));

                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0, height_space1, (float)(number * 1.0));

                    if (strings.getStyle_input()!=null && strings.getStyle_input().size()>0 && strings.getStyle_input().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_input().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_input(number);

                    return "true";
                }

                else if (m2.find() && GlobalVariables._DviceType!=null && !GlobalVariables._DviceType.equals("portrait")) {

                    // Small classes take all 12 columns and set w_input to 12.
                    LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(0, height_space1 , (float)(12 * 1.0));
                    if (strings.getStyle_input()!=null && strings.getStyle_input().size()>0 && strings.getStyle_input().get(0).getCss().measure!=null) {
                        label_params.setMargins(
                                strings.getStyle_input().get(0).getCss().measure.getMargin_left(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_top(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_right(),
                                strings.getStyle_input().get(0).getCss().measure.getMargin_bottom());
                    }
                    else{
                        label_params.setMargins(2,5,2,5);
                    }

                    text.setLayoutParams(label_params);
                    this.setW_input(12);

                    return "true";

                }

                else {


                    // Style-based sizing as for labels, read from the first input style's measure.
                    if (strings.getStyle_input()!=null && strings.getStyle_input().size()>0 && strings.getStyle_input().get(0).getCss().measure!=null && (strings.getStyle_input().get(0).getCss().measure.getWeight()!=null || strings.getStyle_input().get(0).getCss().measure.getHeight()!=null || strings.getStyle_input().get(0).getCss().measure.getWidth()!=null) ) {
                        float w =1;
                        // Height defaults to height_space1, so a space widget keeps its one-pixel
                        // height unless the style sets one.
                        int h = height_space1, W =LinearLayout.LayoutParams.MATCH_PARENT;

                        if (strings.getStyle_input().get(0).getCss().measure.getWeight()!=null){
                            w =Float.parseFloat(strings.getStyle_input().get(0).getCss().measure.getWeight());
                        }


                        if (strings.getStyle_input().get(0).getCss().measure.getHeight()!=null){
                            h =Integer.parseInt(strings.getStyle_input().get(0).getCss().measure.getHeight());
                        }

                        if (strings.getStyle_input().get(0).getCss().measure.getWidth()!=null){
                            W =Integer.parseInt(strings.getStyle_input().get(0).getCss().measure.getWidth());
                        }


                        LinearLayout.LayoutParams label_params;

                        // Same width rule as for labels: only width "0" lets the weight apply;
                        // unlike the label, the weighted input keeps h as its height.
                        if (W!=0){
                            label_params = new LinearLayout.LayoutParams(W , h);
                        }

                        else{
                            if (w!=0 && w!=1){
                                label_params = new LinearLayout.LayoutParams(0, h , w);
                            }
                            else {
                                label_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , h );
                            }
                        }

                        if (strings.getStyle_input()!=null && strings.getStyle_input().size()>0 && strings.getStyle_input().get(0).getCss().measure!=null) {
                            label_params.setMargins(
                                    strings.getStyle_input().get(0).getCss().measure.getMargin_left(),
                                    strings.getStyle_input().get(0).getCss().measure.getMargin_top(),
                                    strings.getStyle_input().get(0).getCss().measure.getMargin_right(),
                                    strings.getStyle_input().get(0).getCss().measure.getMargin_bottom());
                        }
                        else{
                            label_params.setMargins(2,5,2,5);
                        }



                        text.setLayoutParams(label_params);
                        // Style-sized inputs count as 0 columns, so they never push the row past
                        // 12.
                        this.setW_input(0);

                        return "true";
                    }

                    else{
                        // No grid class or style size: the widget keeps its own params and the row
                        // stacks.
                        return "false";
                    }

                }


            }

        }

        this.setW_input(0);

        return "true";
    }


    /**
     * May return a button widget that Setting never added to this row, or null for group markers
     * and skipped inputs.
     */
    public View getInput() {
        return input;
    }

    /**
     * Maps obj's type to a new widget, stores it in input and returns it; sizing and adding are
     * left to Setting. Unknown types fall back to a label showing the value, while group and
     * group_end create nothing and return input unchanged, which Setting has already reset to
     * null.
     */
    private  View AddInput() {


        switch (obj.getType()) {
            case "file":
            case "multifile":
                input = new Custom_File(this.context, obj,formBuilder);
                break;

            case "cast":
                input = new Custom_Emoji(this.context, obj);
                break;

            case "like":
                input = new Custom_Like(this.context, obj);
                break;

            case "space":
                input = new Custom_Space(context,obj);
                break;

            case "input":
                input = new Custom_Label(this.context, obj, true);
                ((Custom_Label) input).setText(obj.getValue());
                // The "input" type keeps its value in a label that is never shown; a later caller
                // can still read it through getInput.
                input.setVisibility(View.GONE);
                break;
            case "var_int":
            case "var_text":
                input = new Custom_Label(this.context, obj, true);
                ((Custom_Label) input).setText(obj.getValue());

                break;

            case "list_text_num":
                input = new Custom_Label(this.context, obj, true);

                if (obj.getList_text() != null) {
                    ((Custom_Label) input).setText(obj.getList_text());
                } else {
                    ((Custom_Label) input).setText(obj.getValue());
                }

                // Commas, spaces and the fixed word literal are stripped; if what remains is an
                // optional minus and digits it is parsed, otherwise the amount counts as 0.
                // Example: "-1,500" becomes "-1500" and parses to -1500; "12.5" fails the check
                // and counts as 0. A digit run beyond the long range makes parseLong throw
                // NumberFormatException.
                long number = FormatHelperEn.toEnNumber(((Custom_Label) input).getText().toString().replace(",", "").replace("ریال", "").replace(" ", "")).matches("-?[0-9]+") ? Long.parseLong(((Custom_Label) input).getText().toString().replace(",", "").replace("ریال", "").replace(" ", "")) : 0;


                // Zero and positive amounts share the pay color; only negatives turn red.
                if (number >= 0) {
                    ((Custom_Label) input).setTextColor(context.getResources().getColor(R.color.payButtonColor));
                } else {
                    ((Custom_Label) input).setTextColor(context.getResources().getColor(R.color.colorRed));
                }

                // In view-parameter rows the text is set but hidden; list_text below does the
                // same.
                if (obj.getLocation().equals("view_param")) {
                    input.setVisibility(View.GONE);

                }
                break;

            case "list_text":
                input = new Custom_Label(this.context, obj, true);

                if (obj.getList_text() != null) {
                    ((Custom_Label) input).setText(obj.getList_text());
                } else {
                    ((Custom_Label) input).setText(obj.getValue());
                }
                if (obj.getLocation().equals("view_param")) {
                    input.setVisibility(View.GONE);

                }
                break;
            case "title":
                input = new Custom_Label(this.context, obj, true);
                break;

            case "signature":
                // formBuilder is dereferenced here, as for location_internal and routing, so these
                // types need a row built with the three-argument constructor.
                input = new Custom_Signture(context, obj, formBuilder.getScrollView());
                break;
            case "text":
            case "number":
            case "mobile":
            case "email":
            case "national_id":
            case "price":
            case "web":
            case "postal_code":
            case "national_code":
            case "ip":
            case "multiline":
            case "decimal":
            case "hidden":
            case "var_set":
                input = new Custom_EditText(context, obj,formBuilder);
                break;

            case "timepicker":
                input = new Custom_TimePicker(context, obj,formBuilder);
                break;

            case "datepicker_en":
            case "datepicker_ar":
            case "datepicker_fa":
                input = new Custom_DatePicker(context, obj,formBuilder);
                break;

            case "listbox":
                input = new Custom_Spinner(context, obj,formBuilder);
                break;

            case "listfile":
                input = new Custom_ListFile(context, obj,formBuilder);
                break;

            case "button_fetch":
                input = new Custom_ButtonFetch(context, obj,formBuilder);
                break;

            case "listbox_popup":
                input = new Custom_SpinnerPopUp(context, obj,formBuilder);
                break;

            case "password":
                input = new Custom_Password(context, obj);
                break;

            case "autocomplete":
                input = new Custom_AutoCompleteTextView(context, obj,formBuilder);
                break;

            case "radiobutton":
                input = new Custom_Radiogroup(context, obj,formBuilder);
                break;

            case "radiobutton_text":
                input = new Custom_Radiogroup_text(context, obj,formBuilder);
                break;

            case "radiobutton_icon":
                input = new Custom_Radiogroup_icon(context, obj,formBuilder);
                break;
            case "radiobutton_image":
                input = new Custom_Radiogroup_image(context, obj,formBuilder);
                break;
            case "picture":
                input = new Custom_Take_Pic(context, obj,formBuilder);
                break;
            case "switch":
                input = new Custom_Switch(context, obj, this.formBuilder);
                break;

            case "checkbox":
                input = new Custom_CheckBox(context, obj, formBuilder);
                break;

            case "paragraph":
                input = new Custom_WebView(context, obj, formBuilder);
                break;

            case "related":
                input = new Custom_Related(context, obj);
                break;

            case "images":
                input = new Custom_Images(context, obj);
                break;

            case "video":
                input = new Custom_video(context, obj, false);
                break;

            case "location_internal":
                input = new Custom_Location_In(context, obj, formBuilder.getScrollView(), 4);
                break;

            case "spectrum":
                input = new Custom_Spectrum(context, obj);
                break;

            case "color":
                input = new Custom_Spectrum_Color(context, obj);
                break;

            case "location_external":
                input = new Custom_Location(context, obj);
                break;

            case "listtable":
                input = new Custom_Listtable(context, obj, formBuilder);
                break;

            case "prioritize":
                input = new Custom_Priorities(context, obj, formBuilder);
                break;

            case "routing":
                input = new Custom_Routing(context, obj, formBuilder.getScrollView(), 4);
                break;

            case "voice":
                input = new Custom_Voice(context, obj,formBuilder);
                break;

            case "matrix":
                input = new Custom_Matrix(context, obj);
                break;

            case "link":
                input = new Custom_Link(context, obj);
                break;

            case "rating":
                input = new Custom_RatingBar(context, obj);
                break;

            case "tags":
                input = new Custom_Tags(context, obj);
                break;

            case "codesharsazi":
                input = new Custom_Location_Reno(context, obj, formBuilder);
                break;

            case "plate_car":
                input = new Custom_Platte_Car(context, obj,formBuilder);
                break;

            case "plate":
                input = new Custom_Platte(context, obj);
                break;
            case "plate_motor":
                input = new Custom_Platte_Motor(context, obj);
                break;
            case "form_internal":
                input = new Custom_Form(context, obj);
                break;

            case "form_external":
                input = new Custom_ButtonPopup(context, obj, formBuilder);
                break;

            case "button":
            case "button_float":
                input = new Custom_Button(context, obj,formBuilder);
                break;


            // group and group_end create no widget; when the task has scripts, a JsAction is
            // stored in the static FormBuilder.formJS under the step number as a string, visible
            // to every FormBuilder in the process.
            case "group":

            case "group_end":
                if (obj.getJs() != null && obj.getJs().size() > 0) {
                    Log.e("js1","js1");
                    FormBuilder.formJS.put(String.valueOf(obj.getStep()), new JsAction(context, obj,formBuilder));
                }
                break;

            case "column":
                input = new Custom_Column(context, obj,formBuilder);
                break;

            case "gap":
                input = new Custom_Gap(context, obj);
                break;
            // Any other type shows its value as a plain label.
            default:
                input = new Custom_Label(this.context, obj, true);
                ((Custom_Label) input).setText(obj.getValue());
                break;
        }

        return input;
    }

    public void setW_lable(int w_lable) {
        this.w_lable = w_lable;
    }

    /**
     * Read by Setting right after sizing to test whether label and input fit in 12 columns.
     */
    public int getW_input() {
        return w_input;
    }

    public int getW_lable() {
        return w_lable;
    }

    public void setW_input(int w_input) {
        this.w_input = w_input;
    }
}
