/*
 * Builds a password form field from a TASK: a bordered row holding an EditText and reveal,
 * generate and copy icons, then a row of four strength segments, then a label. A TextWatcher
 * scores each edit with getPassValue (0 to 4) and recolors the segments and the label to match.
 * The generate icon fills in an 8-character password and reveals the eye icon, and the copy icon
 * puts the current text on the clipboard. Styling comes from the TASK's first style entry, or from
 * a default CSS when it has none. A disable flag of "t" locks the field.
 */
package com.quatalix.custom_view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.quatalix.R;
import com.quatalix.function.PasswordGenerator;
import com.quatalix.function.set_style;
import com.quatalix.function.show_toast;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

public class Custom_Password extends LinearLayout {
    public Custom_Password(Context context) {
        super(context);
    }

    public Custom_Password(Context context, TASK input) {
        super(context);

        setTag(input.getForm_element_id());
        setOrientation(LinearLayout.VERTICAL);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);
        setLayoutParams(params);
        List<View> views_list=new ArrayList<>();
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout mainlayout=new LinearLayout(context);
        mainlayout.setOrientation(HORIZONTAL);
        mainlayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        mainlayout.setBackgroundResource(R.drawable.box_gray_less);
        mainlayout.setLayoutParams(params2);
        // Zero width with weight 1 lets the EditText take whatever width is left after the
        // fixed-width icons.
        LayoutParams params_editext = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1f);
        params_editext.gravity= Gravity.CENTER;
        AppCompatEditText editText=new AppCompatEditText(context);
        editText.setLayoutParams(params_editext);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Starts masked, so the eye toggle's first comparison finds the password transformation.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setBackground(null);
        mainlayout.setGravity(Gravity.CENTER);
        mainlayout.addView(editText);



        if (input.getDefaultpath()!=null && !input.getDefaultpath().equals("")) {
            editText.setText(input.getDefaultpath());
        }

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        String.format("#%06X", (0xFFFFFF & typedValue.data));
        ImageView ImgLock=new ImageView(context);
        // Converts 40dp to pixels with rounding. For example, density 2.0 gives 40*2.0+0.5 = 80.5,
        // truncated to 80. All three icons and both spacers share this width through params3.
        int width = (int) (40 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams params3=new LayoutParams(width,LayoutParams.MATCH_PARENT);
        params3.gravity=Gravity.CENTER;
        ImgLock.setPadding(20,15,20,15);
        ImgLock.setColorFilter(Color.argb(255, 255, 255, 255));
        ImgLock.setImageResource(R.drawable.ic_lock);
        ImgLock.setContentDescription("تولید رمز");
        ImgLock.setBackgroundColor(typedValue.data);
        ImgLock.setLayoutParams(params3);



        ImageView ImgCopy=new ImageView(context);
        ImgCopy.setImageResource(R.drawable.ic_copy);
        ImgCopy.setContentDescription("کپی");
        ImgCopy.setLayoutParams(params3);
        ImgCopy.setColorFilter(Color.argb(255, 255, 255, 255));
        ImgCopy.setBackgroundResource(R.drawable.box_yellow_half_left);
        ImgCopy.setPadding(20,15,20,15);

        ImageView Imgeye=new ImageView(context);
        Imgeye.setImageResource(R.drawable.ic_visibility);
        Imgeye.setContentDescription("نمایش رمز");
        Imgeye.setLayoutParams(params3);
        Imgeye.setPadding(20,15,20,15);
        Imgeye.setOnClickListener(v->{
            // Compares against the shared singleton. Masked text switches to
            // HideReturnsTransformationMethod, which shows it in plain form with the crossed-eye
            // icon. Any other state goes back to masking.
            if (editText.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                Imgeye.setImageResource(R.drawable.ic_visibility_off);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                Imgeye.setImageResource(R.drawable.ic_visibility);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        // The eye starts hidden. Only the generate click makes it visible, and afterTextChanged
        // hides it again once the text is emptied. Typing alone never shows it.
        Imgeye.setVisibility(GONE);

        mainlayout.addView(Imgeye);
        mainlayout.addView(ImgLock);
        mainlayout.addView(ImgCopy);
        addView(mainlayout);


        LinearLayout mainlayout1=new LinearLayout(context);
        LinearLayout.LayoutParams params_line=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainlayout1.setOrientation(HORIZONTAL);
        mainlayout1.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        mainlayout1.setLayoutParams(params_line);

        // strength bar: four segments followed by two icon-wide spacers
        Space space=new Space(context);
        // The two spacers take the same width as the lock and copy icons, the ones shown while the
        // eye is gone. This keeps the four segments spanning only the width above the text box.
        space.setLayoutParams(params3);
        Space space2=new Space(context);
        space2.setLayoutParams(params3);

        View view=new View(context);
        // One params object is shared by all four segments. A 10px height and equal weight 1 split
        // the row into four equal bars.
        LinearLayout.LayoutParams params_child=new LinearLayout.LayoutParams(0, 10, 1f);
        params_child.setMargins(5,10,5,0);
        view.setBackgroundColor(Color.GRAY);
        view.setLayoutParams(params_child);

        mainlayout1.addView(view);

        View view2=new View(context);
        view2.setBackgroundColor(Color.GRAY);
        view2.setLayoutParams(params_child);
        mainlayout1.addView(view2);


        View view3=new View(context);
        view3.setBackgroundColor(Color.GRAY);
        view3.setLayoutParams(params_child);
        mainlayout1.addView(view3);

        View view4=new View(context);
        view4.setBackgroundColor(Color.GRAY);
        view4.setLayoutParams(params_child);
        mainlayout1.addView(view4);

        mainlayout1.addView(space);
        mainlayout1.addView(space2);
        addView(mainlayout1);

        TextView textView=new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the eye, then still falls through to scoring. A score of 0
                // takes the else branch and greys every segment.
                if (s.toString().isEmpty()){Imgeye.setVisibility(GONE);}
                // The score lights that many segments from the first. For example, "abc12345"
                // earns 1 for length 8, 1 for a digit and 1 for a letter, giving 3 lit segments.
                // "a!1" gets no length point but scores 3 from its three character classes.
                int a=getPassValue(s.toString());
                if (a==1){
                    view.setBackgroundColor(Color.parseColor("#fb0000"));
                    view2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    view3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    view4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    textView.setTextColor(Color.parseColor("#fb0000"));
                    textView.setText("رمز ضعیف");
                }
                else if (a==2){
                    view.setBackgroundColor(Color.parseColor("#FFC107"));
                    view2.setBackgroundColor(Color.parseColor("#FFC107"));
                    view3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    view4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    textView.setTextColor(Color.parseColor("#FFC107"));
                    textView.setText("رمز خوب");
                }
                else if (a==3){
                    view.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    view2.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    view3.setBackgroundColor(Color.parseColor("#FFDFED4F"));
                    view4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    textView.setTextColor(Color.parseColor("#FFDFED4F"));
                    textView.setText("رمز قوی");
                }
                else if (a==4){
                    view.setBackgroundColor(Color.parseColor("#00A859"));
                    view2.setBackgroundColor(Color.parseColor("#00A859"));
                    view3.setBackgroundColor(Color.parseColor("#00A859"));
                    view4.setBackgroundColor(Color.parseColor("#00A859"));
                    textView.setTextColor(Color.parseColor("#00A859"));
                    textView.setText("رمز بسیار قوی!");
                }
                else {
                    textView.setText("");
                    view.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    view2.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    view3.setBackgroundColor(Color.parseColor("#b5b5b5"));
                    view4.setBackgroundColor(Color.parseColor("#b5b5b5"));
                }
            }
        });

        // Runs after the watcher is attached, so a default value also drives the strength bar and
        // label.
        if (input.getDefaultpath()!=null && !input.getDefaultpath().equals("")) {
            editText.setText(input.getDefaultpath());
        }

        ImgLock.setOnClickListener(v->{
            // setText fires the watcher, which rescores the generated text. The transformation is
            // reset so the new password starts masked even if it had been revealed.
            editText.setText(PasswordGenerator.generatePassword(8));
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Imgeye.setVisibility(VISIBLE);

        });

        // Copies whatever the EditText currently holds, including an empty string, then shows a
        // confirmation toast.
        ImgCopy.setOnClickListener(v->{
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("رمز عبور",editText.getText().toString());
            clipboard.setPrimaryClip(clip);
            show_toast.show(context,"کاربر گرامی!","کپی شد.",2);
        });

        // A missing or empty style list gets a default CSS installed on the TASK, so the get(0)
        // lookup below has a style to read.
        if (input.getStyle_input() == null || input.getStyle_input().size()==0){
            STYLE_CSS style_css=new STYLE_CSS();
            style_css.setType("normal");
            CSS css=new CSS();
            css.setBackground_color("#f8fafc");
            css.setColor("#7B7979");
            css.setText_align("right");
            css.setBorder("1px solid #d4d4d8");
            css.setBorder_radius("10px");
            css.setPadding("9px");
            css.setFont_size("16px");
            css.setMargin_left("1px");
            css.setMargin_right("1px");
            css.setMargin_top("5px");
            css.setMargin_bottom("5px");
            style_css.setCss(css);
            input.setStyle_input(style_css);
        }

        set_style set_style=new set_style();
        views_list.add(editText);
        // Only the EditText is styled here. The list argument is null, so the icons and strength
        // bar keep their own look.
        set_style.SetStyle(input.getStyle_input().get(0).getCss(),editText,null,context,true);

        // Any value other than exactly "t" enables the field. Removing the key listener and
        // setting TYPE_NULL stops any keyboard input. ImgCopy and Imgeye are not disabled, so
        // copying still works on a locked field.
        if (input.getDisable().equals("t")){
            setFocusable(false);
            setEnabled(false);
            ImgLock.setEnabled(false);
            editText.setEnabled(false);
            editText.setFocusable(false);
            editText.setFocusable(false);
            editText.setEnabled(false);
            editText.setCursorVisible(false);
            editText.setKeyListener(null);
            editText.setInputType(InputType.TYPE_NULL);
        }
        else {
            setFocusable(true);
            setEnabled(true);
            ImgLock.setEnabled(true);
            editText.setFocusable(true);
            editText.setEnabled(true);
            editText.setCursorVisible(true);
        }




    }
    /**
     * Returns 0 to 4: one point for length of at least 8, plus one point each for the first
     * punctuation character, the first digit and the first ASCII letter. The three flags make sure
     * each class counts once however often it repeats. Spaces and any character at or above 127,
     * such as non-Latin letters, earn nothing. For example, "Pass@1234" scores 1+1+1+1 = 4.
     */
    private int getPassValue(String password) {
        int intLength = 0;               // Length of the password.
        int intOverall = 0;              // Value for the function.
        boolean booLower = false;        // Letter found
        boolean booDigit = false;        // Digit found
        boolean booLo = false;           // Punctuation found
        // Get the length of the password.
        intLength = password.length();
        // ONE POINT FOR AT LEAST 8 CHARACTERS
        if(intLength>=8)
            intOverall ++ ;
        for (int i = 0; i < password.length(); i++) {
            // ONE POINT FOR AT LEAST ONE NON ALPHANUMERIC CHARACTER
            if (((password.charAt(i) > ' ') && (password.charAt(i) < '0')) || ((password.charAt(i) > '9') && (password.charAt(i) < 'A')) || ((password.charAt(i) > 'Z') && (password.charAt(i) < 'a')) || ((password.charAt(i) > 'z') && (password.charAt(i) < 127))) {
                if (booLo == false) {
                    intOverall ++ ;
                    booLo = true;
                }
            }
            // ONE POINT FOR AT LEAST ONE DIGIT
            if ((password.charAt(i) > '/') && (password.charAt(i) < ':')) {
                if (booDigit == false) {
                    intOverall ++ ;
                    booDigit = true;
                }
            }
            // ONE POINT FOR AT LEAST ONE ALPHABETIC CHARACTER
            if (((password.charAt(i) > '@') && (password.charAt(i) < '[')) || ((password.charAt(i) > '`') && (password.charAt(i) < '{')))  {
                if (booLower == false) {
                    intOverall ++ ;
                    booLower = true;
                }
            }
        }
        return (intOverall);
    }

}
