/*
 * Wraps one MODEL's Custom_Model in a right-to-left row of 12 weight units and sizes a view from
 * the model's grid string. The constructor that takes a model builds the contents at once through
 * Setting. doGridGroup is called separately and gives a view a width weight read from column
 * classes such as col-md-4, filtered by the global device type.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.util.LayoutDirection;
import android.widget.LinearLayout;

import com.quatalix.function.GlobalVariables;
import com.quatalix.item.MODEL;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Group_View_Model extends LinearLayout {
    private Context context;
    private MODEL objModel;
    private boolean hasText;

    public Group_View_Model(Context context) {
        super(context);
    }


    public Group_View_Model(Context context,MODEL model,boolean hasText) {
        super(context);

        this.context = context;
        this.objModel = model;
        this.hasText = hasText;

        Setting();
    }
    private void Setting() {

        // A weight sum of 12 matches the column counts read by doGridGroup, so a weight of 6 takes
        // half the width.
        this.setWeightSum(12);

        this.setLayoutDirection(LayoutDirection.RTL);

        // A null model or a grid of "0" leaves the row empty.
        if (objModel != null && !objModel.getGrid().equals("0")) {

            Custom_Model custom_model = new Custom_Model(context,objModel,hasText);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            custom_model.setLayoutParams(params2);
            this.setPadding(5,5,5,5);
            this.addView(custom_model);
        }
    }

    /**
     * Returns "zero" for grid "0" and "true" when a column class set a weight. It also returns
     * "true", leaving params untouched, when the model or grid is null, and "false" when no class
     * matched and the view is made full width. Example: "col-6 col-md-4" on a tablet uses weight
     * 4, a third of 12. On a device type other than tv, desktop or tablet, md is skipped, sm is
     * absent, and plain col gives 6, half the width.
     */
    public String doGridGroup(Group_View_Model view_model, MODEL objModel) {
        if (objModel != null && objModel.getGrid() != null) {
            if (objModel.getGrid().equals("0"))
                return "zero";
            // The plain pattern needs digits right after col-, so it never matches col-sm-,
            // col-md- and the like; each pattern takes one or two digits, so col-12 gives 12.
            Pattern pattern = Pattern.compile("(col-)([0-9]{1,2})");
            Pattern pattern2 = Pattern.compile("(col-sm-)([0-9]{1,2})");
            Pattern pattern3 = Pattern.compile("(col-md-)([0-9]{1,2})");
            Pattern pattern4 = Pattern.compile("(col-lg-)([0-9]{1,2})");
            Pattern pattern5 = Pattern.compile("(col-xl-)([0-9]{1,2})");

            Matcher matcher = pattern.matcher(objModel.getGrid());
            Matcher matcher2 = pattern2.matcher(objModel.getGrid());
            Matcher matcher3 = pattern3.matcher(objModel.getGrid());
            Matcher matcher4 = pattern4.matcher(objModel.getGrid());
            Matcher matcher5 = pattern5.matcher(objModel.getGrid());
            // Classes are tried from xl down to plain col; find() runs before the device check,
            // but an xl match is used only on tv or desktop.
            if (matcher5.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop"))) {

                String group = matcher5.group(2);
                Objects.requireNonNull(group);
                int group_val = Integer.parseInt(group);
                // Width 0 with a weight lets the parent's weight sum share out the width.
                view_model.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, group_val));
                return "true";
            } else if (matcher4.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop"))) {

                String group = matcher4.group(2);
                Objects.requireNonNull(group);
                int group_val = Integer.parseInt(group);
                view_model.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, group_val));
                return "true";
            } else if (matcher3.find() && (GlobalVariables._DviceType.equals("tv") || GlobalVariables._DviceType.equals("desktop") || GlobalVariables._DviceType.equals("tablet"))) {

                String group = matcher3.group(2);
                Objects.requireNonNull(group);
                int group_val = Integer.parseInt(group);
                view_model.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, group_val));
                return "true";
            } else if (matcher2.find() && !GlobalVariables._DviceType.equals("portrait")) {

                String group = matcher2.group(2);
                Objects.requireNonNull(group);
                int group_val = Integer.parseInt(group);
                view_model.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, group_val));
                return "true";
            } else if (matcher.find()) {

                String group = matcher.group(2);
                Objects.requireNonNull(group);
                int group_val = Integer.parseInt(group);
                view_model.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, group_val));
                return "true";
            } else {

                view_model.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return "false";
            }
        } else
            return "true";
    }

}
