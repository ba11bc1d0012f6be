/*
 * Builds a signature form element: a 200 dp drawing pad with a clear button below it. Scrolling of
 * the surrounding LockableScrollView is turned off while the user draws and turned back on when a
 * signature is completed. At that point the signature bitmap is stored as Base64 PNG text in
 * fileName and passed, together with this view, to UploadFile.UploadSign. Clearing the pad resets
 * fileName to "".
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quatalix.R;
import com.quatalix.function.UploadFile;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.williamww.silkysignature.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Custom_Signture extends LinearLayout
{
    /**
     * Holds Base64 PNG text after a signature and "" after clearing; it is public and has a
     * setter, so any code holding this view can replace it.
     */
    public String fileName;
    public Custom_Signture(Context c)
    {
        super(c);
    }

    public Custom_Signture(Context c, TASK text, LockableScrollView scroll)
    {
        super(c);

        this.setTag(text.getForm_element_id());
        fileName = "";
        final SignaturePad sign = new SignaturePad(c, null);
        float dpi = getContext().getResources().getDisplayMetrics().density;
        // Converts 200 dp to pixels, and the +0.5 rounds; at density 2.0, 200*2+0.5 = 400.5
        // truncates to 400 px.
        int pixel = (int) (200 * dpi + 0.5f);
        sign.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pixel, 1.0f));
        sign.setFocusable(true);
        sign.setContentDescription(text.getText());
        sign.setOnSignedListener(new SignaturePad.OnSignedListener()
        {
            @Override
            public void onStartSigning()
            {
                // The scroll view is locked so drag strokes on the pad are not taken as scrolling;
                // onSigned unlocks it.
                scroll.setScrollingEnabled(false);
            }

            @Override
            public void onSigned()
            {
                scroll.setScrollingEnabled(true);
                Bitmap bitmap = sign.getSignatureBitmap();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT
                // output includes line breaks.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                fileName = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // The upload receives the form id, the bitmap and this view.
                UploadFile.UploadSign(c, text.getForm_id(), null, bitmap, Custom_Signture.this);
            }

            @Override
            public void onClear()
            {
                fileName = "";
            }
        });


        //----------------- button -----------------
        TextView button = new TextView(c);
        LinearLayout horizontal = new LinearLayout(c);
        horizontal.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        button.setText("پاک کردن امضا");
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 10, 0, 10);
        Typeface typeface = ResourcesCompat.getFont(c, R.font.iransansweb_fanum);
        button.setTypeface(typeface, Typeface.NORMAL);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        button.setOnClickListener(v -> sign.clear());

        this.setOrientation(LinearLayout.VERTICAL);
        // The pad and the button are passed to SetStyle along with this layout.
        List<View> list = new ArrayList<>();
        list.add(sign);
        list.add(button);

        this.addView(sign);
        horizontal.addView(button);
        this.addView(horizontal);

        // When no input style is given, a default with a 300px height is used, so get(0) below has
        // an entry.
        if (text.getStyle_input() == null || text.getStyle_input().size() == 0)
        {
            STYLE_CSS css = new STYLE_CSS();
            css.setType("normal");
            CSS c1 = new CSS();
            c1.setBackground_color("#f8f8f8");
            c1.setColor("#000000");
            c1.setText_align("center");
            c1.setBorder("1px solid #c1c1c1");
            c1.setBorder_radius("10px");
            c1.setFont_size("16px");
            c1.setPadding("5px");
            c1.setMargin("5px");
            c1.setHeight("300px");
            css.setCss(c1);
            text.setStyle_input(css);
        }
        set_style style = new set_style();
        style.SetStyle(text.getStyle_input().get(0).getCss(), this, list, c, false);

        // When disabled, the pad and the clear button are disabled too; the enabled branch leaves
        // both as they were created.
        if (text.getDisable().equals("t"))
        {
            this.setFocusable(false);
            this.setEnabled(false);
            sign.setEnabled(false);
            button.setEnabled(false);
        }
        else
        {
            this.setFocusable(true);
            this.setEnabled(true);
        }
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return this.fileName;
    }


}
