/*
 * Builds a questionnaire matrix field from the first option of a task: a header strip of column
 * titles, then one strip per row holding the row title and one button per column. The option's
 * model picks the kind of button. "checkbox" gives independent checkboxes. Any other model gives
 * one radio group per row, where choosing a column makes that row's choice. Each change is written
 * into the column's content list at the row's index, so the task object holds the answers. The
 * buttons are gathered in a list that the style helper receives with either the task's style or a
 * built-in default.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything is built in the constructor. There is no later rebuild, so changing the task's rows
 * or columns after construction is not reflected on screen.
 */
public class Custom_Matrix extends LinearLayout {

    /**
     * Collects every checkbox or radio button in creation order, row by row, so the style helper
     * can style the answer controls.
     */
    List<View> childView = new ArrayList<>();

    public Custom_Matrix(Context context, TASK obj) {
        super(context);

        // The form element id is used as the view's tag.
        setTag(obj.getForm_element_id());
        obj.setRow(obj.getOptions().get(0).getRow());          // the cells' state is read back as the field's own
        obj.setColumn(obj.getOptions().get(0).getColumn());    // rows and columns when the form is sent

        LinearLayout grouplabels = new LinearLayout(context);


        // Orientation "v" makes the header a horizontal strip across the top, with the rows
        // stacked under it. Any other value transposes the grid: the header becomes a vertical
        // strip and the rows become side-by-side columns.
        if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
            grouplabels.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            grouplabels.setOrientation(LinearLayout.VERTICAL);
        }
        // Header children are laid out right to left, so the first column title sits at the right
        // edge. This matches the right-to-left row strips below.
        grouplabels.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // This same params object is later also set on the matrix itself.
        LayoutParams paramss = null;
        if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
            this.setOrientation(LinearLayout.VERTICAL);
            paramss = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            this.setOrientation(LinearLayout.HORIZONTAL);
            paramss = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        grouplabels.setLayoutParams(paramss);


        TextView label = new TextView(context);
        LayoutParams labelLay = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        labelLay.setMargins(5, 5, 5, 0);
        labelLay.gravity = Gravity.CENTER;
        label.setLayoutParams(labelLay);

        // A blank weighted label is added only when there are rows. It fills the slot where each
        // row strip places its title, so the column titles shift over the button area.
        if (obj.getOptions().get(0).getRow().size() > 0) {
            LayoutParams labelLay2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            labelLay2.setMargins(5, 5, 5, 0);

            label.setLayoutParams(labelLay2);

            label.setText("");

            grouplabels.addView(label);
        }

        // A title label is added only for orientation exactly "v" or "h". Any other value leaves
        // the header with at most the blank label.
        for (int j = 0; j < obj.getOptions().get(0).getColumn().size(); j++) {

            if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {

                label = new TextView(context);
                labelLay = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                labelLay.setMargins(5, 5, 5, 0);
                labelLay.gravity = Gravity.CENTER;
                label.setLayoutParams(labelLay);

                label.setTextColor(Color.WHITE);
                label.setText(obj.getOptions().get(0).getColumn().get(j).getTitle());
                label.setGravity(Gravity.RIGHT);


                // The theme's primary colour is resolved and masked to its low 24 bits. For
                // example, 0xFF3F51B5 formats as "#3F51B5", and parsing that gives a fully opaque
                // colour.
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                final int color = typedValue.data;
                String hexColor = String.format("#%06X", (0xFFFFFF & color));


                grouplabels.addView(label);

                grouplabels.setBackgroundColor(Color.parseColor(hexColor));
                grouplabels.invalidate();
                this.invalidate();


            } else if (obj.getOptions().get(0).getColumn_orientation().equals("h")) {


                label = new TextView(context);
                label.setPadding(10, 5, 10, 0);
                labelLay = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelLay.gravity = Gravity.CENTER;
                label.setLayoutParams(labelLay);
                label.setGravity(Gravity.CENTER);
                label.setText(obj.getOptions().get(0).getColumn().get(j).getTitle());
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);

                grouplabels.addView(label);

                grouplabels.setGravity(Gravity.CENTER);

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                final int color = typedValue.data;
                String hexColor = String.format("#%06X", (0xFFFFFF & color));


                grouplabels.setBackgroundColor(color);
                grouplabels.invalidate();
                this.invalidate();


            }

        }

        this.addView(grouplabels);

        // One strip is built per row. Index i is the position written into each column's content
        // list, so every content list must have at least as many entries as there are rows.
        for (int i = 0; i < obj.getOptions().get(0).getRow().size(); i++) {

            RadioGroup radioGroup = new RadioGroup(context);

            if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                radioGroup.setOrientation(LinearLayout.VERTICAL);
            }

            LayoutParams params = null;
            if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 3);
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }


            radioGroup.setLayoutParams(params);

            radioGroup.setGravity(Gravity.CENTER);


            LinearLayout curLay = new LinearLayout(context);
            if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                curLay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                curLay.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            }


            if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                curLay.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                curLay.setOrientation(LinearLayout.VERTICAL);
            }
            curLay.setPadding(0, 5, 0, 5);

            LinearLayout curLayButtons = new LinearLayout(context);
            if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                curLayButtons.setOrientation(LinearLayout.HORIZONTAL);
                curLayButtons.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                curLayButtons.setOrientation(LinearLayout.VERTICAL);
                curLayButtons.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            curLayButtons.setGravity(Gravity.CENTER);


            // Buttons keep left-to-right order inside a row, while the row strip itself is right
            // to left, which places the row title on the right.
            curLayButtons.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            curLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            radioGroup.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);


            TextView rowTitle = new TextView(context);
            rowTitle.setPadding(5, 5, 5, 0);
            rowTitle.setText(obj.getOptions().get(0).getRow().get(i).getTitle());
            rowTitle.setTextColor(Color.WHITE);
            rowTitle.setLineSpacing(0, 1.2f);

            curLay.setBackgroundColor(Color.parseColor("#d093d6"));


            // row title

            LayoutParams labelRowLay;
            if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                labelRowLay = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                labelRowLay = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }

            labelRowLay.gravity = Gravity.CENTER;

            rowTitle.setLayoutParams(labelRowLay);
            rowTitle.setGravity(Gravity.CENTER);

            // add row title

            curLay.addView(rowTitle);

            curLay.setGravity(Gravity.CENTER);

            // The model is checked on the first option only. Any value other than "checkbox",
            // including an unknown one, falls through to radio buttons.
            if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getModel().equals("checkbox")) {

                Space spaceFirst = new Space(context);
                if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {

                    // In "v" mode, weight-1 spaces before and after each checkbox split the
                    // leftover width evenly, so the checkboxes spread across the row. "h" mode
                    // adds no spaces.
                    spaceFirst.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));

                    curLayButtons.addView(spaceFirst);


                }

                for (int j = 0; j < obj.getOptions().get(0).getColumn().size(); j++) {

                    // The loop counters are copied into finals so the listener below captures this
                    // cell's column and row.
                    final int index = j;
                    final int indexr = i;

                    AppCompatCheckBox rb = new AppCompatCheckBox(context);
                    rb.setText("");

                    // An empty state list removes the platform check mark, so the background image
                    // below is the only visible state.
                    rb.setButtonDrawable(new StateListDrawable());

                    Drawable img = getResources().getDrawable(R.drawable.checkbtn);

                    ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#1e88e5"),
                            PorterDuff.Mode.MULTIPLY);

                    int s = 25;
                    // Converts 25 dp to pixels, rounding to nearest. At density 2.0 this gives
                    // (int)(50 + 0.5) = 50 px. At 1.5 it gives (int)(37.5 + 0.5) = 38 px.
                    int scale = (int) (s * getContext().getResources().getDisplayMetrics().density + 0.5f);

                    img.setColorFilter(filter);

                    rb.setBackgroundDrawable(img);

                    LayoutParams paramRb = new LayoutParams(scale, scale);
                    labelRowLay.gravity = Gravity.CENTER;
                    rb.setLayoutParams(paramRb);
                    rb.setGravity(Gravity.CENTER);

                    curLayButtons.addView(rb);
                    childView.add(rb);

                    // Each checkbox writes "t" or "f" into its own cell and does not touch the
                    // other columns of the row.
                    rb.setOnCheckedChangeListener((compoundButton, b) -> {
                        if (b) {
                            obj.getOptions().get(0).getColumn().get(index).getContentlist().set(indexr, "t");
                        } else {
                            obj.getOptions().get(0).getColumn().get(index).getContentlist().set(indexr, "f");
                        }
                    });


                    // This runs after the listener is attached, so a default of "t" also passes
                    // through the listener and stores "t" in the cell.
                    if (obj.getOptions().get(0).getColumn().get(index).getDefaultpath().equals("t")) {
                        rb.setChecked(true);
                    }

                    Space space = new Space(context);
                    if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                        space.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));


                        curLayButtons.addView(space);

                    }


                }

                curLay.addView(curLayButtons);
            } else {


                Space spaceFirst = new Space(context);
                // A leading weight-1 space, plus one after every button, centres the radio buttons
                // and spaces them evenly inside the group.
                spaceFirst.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
                radioGroup.addView(spaceFirst);


                for (int j = 0; j < obj.getOptions().get(0).getColumn().size(); j++) {


                    RadioButton rb = new AppCompatRadioButton(context);
                    rb.setText("");
                    // The column title is stored as the tag. The group listener uses it to find
                    // which column was chosen, so two columns with the same title would both
                    // receive their value.
                    rb.setTag(obj.getOptions().get(0).getColumn().get(j).getTitle());
                    childView.add(rb);
                    Drawable img = null;


                    rb.setButtonDrawable(new StateListDrawable());

                    // The column's value picks the button image. Four emoji codes and the words
                    // "one" to "five" have their own drawables, and any other value gets the plain
                    // radio image.
                    switch (obj.getOptions().get(0).getColumn().get(j).getValue()) {
                        case ":smile:":
                            img = getResources().getDrawable(R.drawable.alybtn);
                            break;
                        case ":confused:":
                            img = getResources().getDrawable(R.drawable.mediumbtn);
                            break;
                        case ":pensive:":
                            img = getResources().getDrawable(R.drawable.sadbtn);
                            break;
                        case ":blush:":
                            img = getResources().getDrawable(R.drawable.khobbtn);
                            break;
                        case "one":
                            img = getResources().getDrawable(R.drawable.one);
                            break;
                        case "two":
                            img = getResources().getDrawable(R.drawable.two);
                            break;
                        case "three":
                            img = getResources().getDrawable(R.drawable.three);
                            break;
                        case "four":
                            img = getResources().getDrawable(R.drawable.four);
                            break;
                        case "five":
                            img = getResources().getDrawable(R.drawable.five);
                            break;
                        default:
                            img = getResources().getDrawable(R.drawable.rbbtn);
                    }

                    ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#1e88e5"),
                            PorterDuff.Mode.MULTIPLY);

                    int s = 25;
                    int scale = (int) (s * getContext().getResources().getDisplayMetrics().density + 0.5f);

                    img.setColorFilter(filter);

                    rb.setBackgroundDrawable(img);

                    LayoutParams paramRb = new LayoutParams(scale, scale);
                    rb.setLayoutParams(paramRb);
                    rb.setGravity(Gravity.CENTER);

                    radioGroup.addView(rb);


                    Space space = new Space(context);
                    space.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
                    radioGroup.addView(space);


                    // The group listener is attached only after this loop, so checking a default
                    // here does not reach it. The column's value is therefore stored in the cell
                    // by hand.
                    if (obj.getOptions().get(0).getColumn().get(j).getDefaultpath().equals("t")) {
                        rb.setChecked(true);
                        obj.getOptions().get(0).getColumn().get(j).getContentlist().set(i, obj.getOptions().get(0).getColumn().get(j).getValue());
                    }

                }

                final int indexr = i;

                // The group passes the id of the newly checked child. In the row, the matching
                // column stores its value and every other column stores "f". For example, if the
                // second of three columns is picked, the cells at this row become "f", value, "f".
                radioGroup.setOnCheckedChangeListener((radioGroup1, i1) -> {
                    RadioButton rb = radioGroup.findViewById(i1);

                    for (int j = 0; j < obj.getOptions().get(0).getColumn().size(); j++) {
                        if (obj.getOptions().get(0).getColumn().get(j).getTitle().equals(rb.getTag())) {
                            obj.getOptions().get(0).getColumn().get(j).getContentlist().set(indexr, obj.getOptions().get(0).getColumn().get(j).getValue());
                        } else {
                            obj.getOptions().get(0).getColumn().get(j).getContentlist().set(indexr, "f");
                        }
                    }

                });

                curLay.addView(radioGroup);

            }


            this.addView(curLay);

            // With the "monocolor" class, odd rows (1, 3, ...) get a second background colour to
            // make stripes. Otherwise a 2-pixel black divider is drawn across or down the grid.
            if (obj.getCss_class() != null && obj.getCss_class().equals("monocolor")) {
                if (i % 2 == 1) {
                    curLay.setBackgroundColor(Color.parseColor("#f66a81"));
                }
            } else {

                ImageView lyInagelayout = new ImageView(context);

                if (obj.getOptions().get(0).getColumn_orientation().equals("v")) {
                    lyInagelayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
                } else {
                    lyInagelayout.setLayoutParams(new LayoutParams(2, LayoutParams.MATCH_PARENT));
                }

                lyInagelayout.setBackgroundColor(Color.parseColor("#000000"));

                // The divider is added only between rows. With three rows, dividers follow rows 0
                // and 1 but not row 2.
                if (i < obj.getOptions().get(0).getRow().size() - 1) {
                    this.addView(lyInagelayout);
                }

            }
        }


        this.setLayoutParams(paramss);

        STYLE_CSS style = null;

        // The task's own style is used only when its first style entry has CSS. Otherwise a
        // default is built: 16px centred text, a 5px margin, and a zero-width border in the
        // primary colour.
        if (obj.getStyle_input() != null && obj.getStyle_input().size() != 0 && obj.getStyle_input().get(0).getCss() != null) {
            style = obj.getStyle_input().get(0);
        } else {
            style = new STYLE_CSS();
            style.setType("normal");
            CSS css = new CSS();
            css.setFont_size("16px");
            css.setText_align("center");
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            final int color = typedValue.data;
            String hexColor = String.format("#%06X", (0xFFFFFF & color));
            css.setBorder("0px solid " + hexColor);
            css.setMargin("5px");
            style.setCss(css);
        }

        // This runs last, after every button is in the list, so the style covers all of them.
        new set_style().SetStyle(style.getCss(), this, childView, context, false);

    }
}
