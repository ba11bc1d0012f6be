/*
 * Builds a radio button that looks and acts as a tab for one BUTTON item, and keeps that item so
 * it can be read back with getButton or swapped with setButton. The two-argument constructor does
 * all the styling: the id and label come from the item, the round indicator is replaced by an
 * empty drawable, and text color, font, padding, background and a fixed 46dp height are set from
 * app resources.
 */
package com.quatalix.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;

import com.quatalix.R;
import com.quatalix.item.BUTTON;

@SuppressLint("AppCompatCustomView")
public class Custom_Tab extends AppCompatRadioButton {
    private BUTTON obj;
    public Custom_Tab(Context context) {
        super(context);
    }
    public Custom_Tab(Context context, BUTTON tx) {
        super(context);
        obj=tx;
        setText("");
        // The item's id must be a decimal string, because parseInt throws on anything else and the
        // tab is never built.
        setId(Integer.parseInt(obj.getId()));
        setText(obj.getTitle());
        setButtonDrawable(new StateListDrawable());
        setTextColor(context.getResources().getColorStateList(R.color.tab_text_style));
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to the nearest pixel: at density 2.0, 10 dp gives 20.5,
        // which truncates to 20 px.
        int padding_16dp= (int)((10 * scale) + 0.5f);
        int padding_10dp= (int)((5 * scale) + 0.5f);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        Typeface tfp = ResourcesCompat.getFont(context, R.font.iransansweb_fanum_light);
        setTypeface(tfp, Typeface.NORMAL);
        setPadding(padding_10dp, padding_16dp, padding_10dp, padding_16dp);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_style));
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) ((46 * scale) + 0.5f));
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER);

    }

    public BUTTON getButton() {
        return obj;
    }

    public void setButton(BUTTON tx) {
        this.obj = tx;
    }
}
