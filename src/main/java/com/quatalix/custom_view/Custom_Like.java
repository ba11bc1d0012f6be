/*
 * Builds a horizontal row of like and dislike icons for a form element. Tapping one stores "t" or
 * "f" in the TASK's rang_max field and swaps both images so only the chosen one is highlighted
 * (green like or red dislike). Style and the disabled flag come from the same TASK.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.TASK;

public class Custom_Like extends LinearLayout {
    public Custom_Like(Context context) {
        super(context);
    }

    public Custom_Like(Context context2, TASK textContent) {
        super(context2);
        setTag(textContent.getForm_element_id());
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);
        setLayoutParams(lp);
        setWeightSum(8);

        // One 70x70 px layout, with 40 px side margins, is shared by both icons.
        LinearLayout.LayoutParams lpImag = new LinearLayout.LayoutParams(70,70);
        lpImag.setMargins(40,10,40,10);
        ImageView like = new ImageView(context2);
        like.setImageResource(R.drawable.ic_like);
        like.setContentDescription("می‌پسندم");
        like.setLayoutParams(lpImag);
        ImageView dislike = new ImageView(context2);
        dislike.setImageResource(R.drawable.ic_dislike);
        dislike.setContentDescription("نمی‌پسندم");
        dislike.setLayoutParams(lpImag);
        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like records "t" and resets dislike to its plain image.
                textContent.setRang_max("t");
                dislike.setImageResource(R.drawable.ic_dislike);
                like.setImageResource(R.drawable.ic_like_green);
            }
        });
        // Added like first; under the RTL direction set above, like appears on the right.
        addView(like);
        addView(dislike);
        dislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dislike records "f" and resets like to its plain image.
                textContent.setRang_max("f");
                dislike.setImageResource(R.drawable.ic_dislike_red);
                like.setImageResource(R.drawable.ic_like);
            }
        });
        if (textContent.getStyle_input() != null && textContent.getStyle_input().size() > 0)
            new set_style().SetStyle(textContent.getStyle_input().get(0).getCss(), this, null, context2, false);
        if (textContent.getDisable().equals("t"))
        {
            setFocusable(false);
            setEnabled(false);
            // The children are disabled too, since disabling a layout does not stop clicks on its
            // child views.
            like.setEnabled(false);
            dislike.setEnabled(false);
        }
        else{
            setFocusable(true);
            setEnabled(true);
        }
    }
}
