/*
 * Builds a horizontal row of five clickable mood icons for one form element described by a TASK,
 * each stacked above a hidden text label. The icon set comes from the cast model of the first
 * option. Clicking an icon shows only that icon's label. The row is tagged with the form element
 * id. CSS from the first style input is applied once all children exist, and the element's disable
 * flag then turns the controls off or on.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.TASK;

import java.util.ArrayList;

public class Custom_Emoji extends LinearLayout {

    /**
     * Leaves the row empty: only the TASK constructor sets a tag, layout or children.
     */
    public Custom_Emoji(Context context) {
        super(context);
    }

    /**
     * Builds every child in one pass; obj and its disable flag must be non-null, since both are
     * dereferenced unconditionally.
     */
    public Custom_Emoji(Context context, TASK obj) {
        super(context);

        // Tagging with the form element id lets other code find this row with findViewWithTag.
        setTag(obj.getForm_element_id());

        setOrientation(HORIZONTAL);
        // Forcing LTR fixes the on-screen order of the columns added below, so an RTL locale does
        // not mirror them.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        setLayoutParams(layoutParams);
        setWeightSum(8f);

        // One params object is shared by all five columns, so changing p moves every column; each
        // gets 5 px side margins and is centered.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(5, 0, 5, 0);
        p.gravity = Gravity.CENTER;

        ArrayList<View> style_item = new ArrayList<>();

        LinearLayout l1 = new LinearLayout(context);
        l1.setOrientation(VERTICAL);
        l1.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        l1.setLayoutParams(p);

        LinearLayout l2 = new LinearLayout(context);
        l2.setOrientation(VERTICAL);
        l2.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        l2.setLayoutParams(p);

        LinearLayout l3 = new LinearLayout(context);
        l3.setOrientation(VERTICAL);
        l3.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        l3.setLayoutParams(p);

        LinearLayout l4 = new LinearLayout(context);
        l4.setOrientation(VERTICAL);
        l4.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        l4.setLayoutParams(p);

        LinearLayout l5 = new LinearLayout(context);
        l5.setOrientation(VERTICAL);
        l5.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        l5.setLayoutParams(p);

        // Converts 50 dp to pixels with rounding: density 2.0 gives 100.5, truncated to 100 px;
        // density 1.5 gives 75.5, truncated to 75 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int pixels_ = (int) (50 * scale + 0.5f);

        // Every icon shares this square params instance, so editing it resizes all five icons
        // together.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(pixels_, pixels_);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;

        ImageView icon1 = new ImageView(context);
        icon1.setLayoutParams(layoutParams1);
        ImageView icon2 = new ImageView(context);
        icon2.setLayoutParams(layoutParams1);
        ImageView icon3 = new ImageView(context);
        icon3.setLayoutParams(layoutParams1);
        ImageView icon4 = new ImageView(context);
        icon4.setLayoutParams(layoutParams1);
        ImageView icon5 = new ImageView(context);
        icon5.setLayoutParams(layoutParams1);

        // Only the first option's cast model picks the set, and only "m1" to "m4" are matched; any
        // other value, or no options at all, leaves the icons with no image and no tag.
        if (obj.getOptions() != null && obj.getOptions().size() > 0) {
            if (obj.getOptions().get(0).getCast_model().equals("m1")) {
                icon1.setImageResource(R.drawable.cast_m1_i1);
                // Each icon's tag is its drawable name, so the third icon of model m3 carries
                // "cast_m3_i3" for code reading the chosen icon.
                icon1.setTag("cast_m1_i1");
                icon2.setImageResource(R.drawable.cast_m1_i2);
                icon2.setTag("cast_m1_i2");
                icon3.setImageResource(R.drawable.cast_m1_i3);
                icon3.setTag("cast_m1_i3");
                icon4.setImageResource(R.drawable.cast_m1_i4);
                icon4.setTag("cast_m1_i4");
                icon5.setImageResource(R.drawable.cast_m1_i5);
                icon5.setTag("cast_m1_i5");
            } else if (obj.getOptions().get(0).getCast_model().equals("m2")) {
                icon1.setImageResource(R.drawable.cast_m2_i1);
                icon1.setTag("cast_m2_i1");
                icon2.setImageResource(R.drawable.cast_m2_i2);
                icon2.setTag("cast_m2_i2");
                icon3.setImageResource(R.drawable.cast_m2_i3);
                icon3.setTag("cast_m2_i3");
                icon4.setImageResource(R.drawable.cast_m2_i4);
                icon4.setTag("cast_m2_i4");
                icon5.setImageResource(R.drawable.cast_m2_i5);
                icon5.setTag("cast_m2_i5");
            } else if (obj.getOptions().get(0).getCast_model().equals("m3")) {
                icon1.setImageResource(R.drawable.cast_m3_i1);
                icon1.setTag("cast_m3_i1");
                icon2.setImageResource(R.drawable.cast_m3_i2);
                icon2.setTag("cast_m3_i2");
                icon3.setImageResource(R.drawable.cast_m3_i3);
                icon3.setTag("cast_m3_i3");
                icon4.setImageResource(R.drawable.cast_m3_i4);
                icon4.setTag("cast_m3_i4");
                icon5.setImageResource(R.drawable.cast_m3_i5);
                icon5.setTag("cast_m3_i5");
            } else if (obj.getOptions().get(0).getCast_model().equals("m4")) {
                icon1.setImageResource(R.drawable.cast_m4_i1);
                icon1.setTag("cast_m4_i1");
                icon2.setImageResource(R.drawable.cast_m4_i2);
                icon2.setTag("cast_m4_i2");
                icon3.setImageResource(R.drawable.cast_m4_i3);
                icon3.setTag("cast_m4_i3");
                icon4.setImageResource(R.drawable.cast_m4_i4);
                icon4.setTag("cast_m4_i4");
                icon5.setImageResource(R.drawable.cast_m4_i5);
                icon5.setTag("cast_m4_i5");
            }
        }
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        // Labels start INVISIBLE rather than GONE, so they keep their space and the icons do not
        // shift when one label appears.
        TextView moodText = new TextView(context);
        moodText.setLayoutParams(layoutParams2);
        moodText.setText("عصبانی");
        moodText.setVisibility(INVISIBLE);
        TextView moodText1 = new TextView(context);
        moodText1.setLayoutParams(layoutParams2);
        moodText1.setText("ناراحت");
        moodText1.setVisibility(INVISIBLE);
        TextView moodText2 = new TextView(context);
        moodText2.setLayoutParams(layoutParams2);
        moodText2.setText("بی تفاوت");
        moodText2.setVisibility(INVISIBLE);
        TextView moodText3 = new TextView(context);
        moodText3.setLayoutParams(layoutParams2);
        moodText3.setText("راضی");
        moodText3.setVisibility(INVISIBLE);
        TextView moodText4 = new TextView(context);
        moodText4.setLayoutParams(layoutParams2);
        moodText4.setText("خیلی راضی");
        moodText4.setVisibility(INVISIBLE);
        // The content descriptions reuse the label texts, so accessibility services can announce
        // each mood while its label is hidden.
        icon1.setContentDescription(moodText.getText());
        icon2.setContentDescription(moodText1.getText());
        icon3.setContentDescription(moodText2.getText());
        icon4.setContentDescription(moodText3.getText());
        icon5.setContentDescription(moodText4.getText());

        // Each listener shows its own label and hides the other four, so at most one label is
        // visible; the selection exists only as this visibility.
        icon1.setOnClickListener(view -> {
            moodText.setVisibility(VISIBLE);
            moodText1.setVisibility(INVISIBLE);
            moodText2.setVisibility(INVISIBLE);
            moodText3.setVisibility(INVISIBLE);
            moodText4.setVisibility(INVISIBLE);
        });

        icon2.setOnClickListener(view -> {
            moodText.setVisibility(INVISIBLE);
            moodText1.setVisibility(VISIBLE);
            moodText2.setVisibility(INVISIBLE);
            moodText3.setVisibility(INVISIBLE);
            moodText4.setVisibility(INVISIBLE);
        });

        icon3.setOnClickListener(view -> {
            moodText.setVisibility(INVISIBLE);
            moodText1.setVisibility(INVISIBLE);
            moodText2.setVisibility(VISIBLE);
            moodText3.setVisibility(INVISIBLE);
            moodText4.setVisibility(INVISIBLE);
        });

        icon4.setOnClickListener(view -> {
            moodText.setVisibility(INVISIBLE);
            moodText1.setVisibility(INVISIBLE);
            moodText2.setVisibility(INVISIBLE);
            moodText3.setVisibility(VISIBLE);
            moodText4.setVisibility(INVISIBLE);
        });

        icon5.setOnClickListener(view -> {
            moodText.setVisibility(INVISIBLE);
            moodText1.setVisibility(INVISIBLE);
            moodText2.setVisibility(INVISIBLE);
            moodText3.setVisibility(INVISIBLE);
            moodText4.setVisibility(VISIBLE);
        });

        // Columns are added from l5 down to l1, so under LTR the fifth icon sits leftmost and the
        // first icon rightmost.
        l5.addView(icon5);
        l5.addView(moodText4);

        addView(l5);

        l4.addView(icon4);
        l4.addView(moodText3);

        addView(l4);

        l3.addView(icon3);
        l3.addView(moodText2);
        addView(l3);
        l2.addView(icon2);
        l2.addView(moodText1);
        addView(l2);
        l1.addView(icon1);
        l1.addView(moodText);
        addView(l1);

        // Only the first style entry's CSS is applied, after all children are added so the styling
        // can reach them; style_item is passed still empty.
        if (obj.getStyle_input() != null && obj.getStyle_input().size() > 0) {
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, style_item, context, false);
        }

        // A flag of "t" disables labels, icons and the row. Any other value enables the labels and
        // the row but does not touch the icons, which stay in their default enabled state.
        if (obj.getDisable().equals("t")) {
            moodText4.setEnabled(false);
            moodText1.setEnabled(false);
            moodText2.setEnabled(false);
            moodText3.setEnabled(false);
            moodText.setEnabled(false);
            icon1.setEnabled(false);
            icon2.setEnabled(false);
            icon3.setEnabled(false);
            icon4.setEnabled(false);
            icon5.setEnabled(false);
            // Turning focus off keeps a disabled row out of keyboard and focus navigation.
            setFocusable(false);
            setEnabled(false);
        } else {
            moodText4.setEnabled(true);
            moodText1.setEnabled(true);
            moodText2.setEnabled(true);
            moodText3.setEnabled(true);
            moodText.setEnabled(true);
            setFocusable(true);
            setEnabled(true);
        }
    }

}
