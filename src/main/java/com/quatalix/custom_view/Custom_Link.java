/*
 * Builds a link-styled text view for a form element whose title takes {placeholders} from stored
 * profile values. The label style is forced to the colour #0ea5e9, with missing padding and
 * margins filled or a default left-aligned style created, then applied through set_style. A tap
 * decodes the element's base64 value and writes it out through FileHelper as a PDF or an image,
 * depending on which marker the value contains.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatalix.function.FileHelper;
import com.quatalix.function.SharedPref;
import com.quatalix.function.set_style;
import com.quatalix.function.show_toast;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

public class Custom_Link extends AppCompatTextView {
    TASK obj;
    Context context;
    boolean setpadding = true;

    public Custom_Link(@NonNull Context context) {
        super(context);
    }

    public Custom_Link(@NonNull Context context2, TASK textContent) {
        super(context2);
        // Unlike Custom_Label, the tag is always the bare element id.
        setTag(textContent.getForm_element_id());
        obj = textContent;
        context = context2;
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        try {
            // Each {key} in the title is replaced by the SharedPref value under that key; any
            // exception leaves the text empty.
            setText(textContent.getTitle().replace("{name}",SharedPref.getDefaults("name",context2))
                    .replace("{family}",SharedPref.getDefaults("family",context2))
                    .replace("{mobile}",SharedPref.getDefaults("mobile",context2))
                    .replace("{email}",SharedPref.getDefaults("email",context2))
                    .replace("{username}",SharedPref.getDefaults("username",context2))
                    .replace("{national_code}",SharedPref.getDefaults("national_code",context2))
                    .replace("{alias}",SharedPref.getDefaults("alias",context2))
                    .replace("{birthdate}",SharedPref.getDefaults("birthdate",context2)));
        }
        catch (Exception e)
        {setText("");}

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (textContent.getType().equals("var_text")) {
            // "var_text" elements get a fixed 200 px width.
            lp = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);

        }
        lp.setMargins(10, 5, 10, 5);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
        // Replaces the earlier RIGHT|CENTER_VERTICAL gravity with vertical centring only.
        setGravity(Gravity.CENTER_VERTICAL);
            if (textContent.getStyle_label() != null && textContent.getStyle_label().size() != 0) {
                CSS css = textContent.getStyle_label().get(0).getCss();
                // The link colour overwrites whatever colour the TASK's style had, changing that
                // shared CSS object too.
                css.setColor("#0ea5e9");
                // Missing padding gets 10px plus default margins; missing margin gets 1px sides
                // and 5px top and bottom.
                if (css.getPadding(context2) == null) {
                    css.setPadding("10px");
                    css.setMargin_left("1px");
                    css.setMargin_right("1px");
                    css.setMargin_top("5px");
                    css.setMargin_bottom("5px");
                }
                if (css.getMargin(context2) == null) {
                    css.setMargin_left("1px");
                    css.setMargin_right("1px");
                    css.setMargin_top("5px");
                    css.setMargin_bottom("5px");
                }
                textContent.getStyle_label().get(0).setCss(css);
            } else {
                // Without a label style, a default left-aligned 15px style in the link colour is
                // stored on the TASK so the styling call below finds it.
                STYLE_CSS temCss = new STYLE_CSS();
                temCss.setType("normal");
                CSS newCss = new CSS();
                newCss.setColor("#0ea5e9");
                newCss.setText_align("left");
                newCss.setMargin("5px");
                newCss.setFont_style("normal");
                newCss.setFont_family("iran_sans_web_fa_num.ttf");
                newCss.setFont_size("15px");
                temCss.setCss(newCss);
                textContent.setStyle_label(temCss);
            }
            new set_style().SetStyle(textContent.getStyle_label().get(0).getCss(),
                    this, null, context2, false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty value makes the tap do nothing.
                if (textContent.getValue() != null && !textContent.getValue().equals("")) {
                    // "pdf" is checked before "image", so a value containing both is saved as a
                    // PDF; the data-URL prefix is removed before decoding.
                    if (textContent.getValue().contains("pdf")) {
                        boolean isDonne = FileHelper.convertBase64ToPdf(textContent.getValue().replace("data:application/pdf;base64,", ""));
                        // The saved-to-downloads toast appears only when the conversion reports
                        // success.
                        if (isDonne) {
                            show_toast.show(context2,"کاربر گرامی!","با موفقیت در پوشه دانلود ذخیره شد.", 2);
                        }
                    } else if (textContent.getValue().contains("image")) {
                        // Removes every occurrence of "image" from the value before passing it on,
                        // and shows no toast.
                        FileHelper.convertBase64ToImage(textContent.getValue().replace("image",""));
                    }
                }
            }
        });
        // With disable "t", focus, key input and cursor are turned off; otherwise the view is
        // re-enabled.
        if (textContent.getDisable().equals("t"))
        {
            setFocusable(false);
            setEnabled(false);
            setCursorVisible(false);
            setKeyListener(null);
            setInputType(InputType.TYPE_NULL);
        }
        else{
            setFocusable(true);
            setEnabled(true);
            setCursorVisible(true);
        }
    }

}
