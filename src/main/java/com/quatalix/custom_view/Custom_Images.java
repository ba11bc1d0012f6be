/*
 * Shows the file of a form element's first option as an image and opens a gallery of all options
 * on tap. SVG content is parsed and rendered to a picture drawable. Other files are loaded by
 * Picasso at a fixed size scaled by screen density, with caching turned off. Any failure falls
 * back to a bundled drawable. Styling and enabled state follow the same rules as Custom_Form,
 * including a default style when none is given.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.gallery;
import com.quatalix.function.set_style;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class Custom_Images extends AppCompatImageView {
    public Custom_Images(Context context) {
        super(context);
    }

    public Custom_Images(Context context, TASK obj) {
        super(context);
        setTag(obj.getForm_element_id());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 5, 10, 5);
        setLayoutParams(layoutParams);
        setPadding(10, 10, 10, 10);

        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts 150 dp to pixels with rounding; at density 2.0 this is (int)(300.5) = 300, used
        // as both width and height.
        int pixels = (int) (150 * scale + 0.5f);

        try {
            // Any file string containing "svg" anywhere takes this path; an empty options list
            // throws inside the try and leads to the fallback image.
            if (obj.getOptions().get(0).getFile().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(obj.getOptions().get(0).getFile()));
                ((Activity) context).runOnUiThread(() -> setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                // NO_CACHE and NO_STORE on both policies keep Picasso from reading or writing its
                // memory and disk caches, so the file is fetched again each time.
                Picasso.with(context)
                        .load(obj.getOptions().get(0).getFile())
                        .resize(pixels, pixels)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(this);
            }
        } catch (Exception ex) {
            // Fallback for any parse, render or loading exception raised above.
            setImageResource(R.drawable.name);
            invalidate();
        }

        // The whole options list is handed to the gallery through the static gallery.picItems
        // before the activity starts; any exception shows a toast instead.
        setOnClickListener(v -> {
            try {
                Intent intent = new Intent(context, gallery.class);
                gallery.picItems = obj.getOptions();
                ((Activity) context).startActivity(intent);
            } catch (Exception e) {
                show_toast.show(context, "کاربر گرامی!", "برنامه ای جهت باز کردن این فایل یافت نشد.", 1);
            }
        });

        if (obj.getStyle_input() != null && obj.getStyle_input().size() != 0) {
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        } else {
            // No style was supplied, so a default style is stored on obj and then applied through
            // the same get(0) path.
            STYLE_CSS st = new STYLE_CSS();
            st.setType("normal");
            CSS cs = new CSS();
            cs.setBackground_color("#f8f8f8");
            cs.setColor("#000000");
            cs.setText_align("right");
            cs.setBorder("1px solid #c1c1c1");
            cs.setBorder_radius("10px");
            cs.setFont_size("16px");
            cs.setPadding("5px");
            cs.setMargin("5px");
            st.setCss(cs);
            obj.setStyle_input(st);
            new set_style().SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        }

        // Only the exact value "t" disables the view; a null disable value throws here.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
    }

}
