/*
 * Builds a text view for one form element described by a TASK, acting as the element's label or,
 * when isInput is true, as its input view. The full constructor fills {placeholders} in the title
 * from stored profile values and adds a help icon with a balloon when a user guide exists. It then
 * completes or creates the style before handing it to set_style, marks required fields with a red
 * asterisk, and applies the disabled flag. onDraw starts loading the icon once, rendering SVG text
 * directly or fetching other icons through Picasso into TheTarget; both read the obj and context
 * fields the constructor stores.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.SharedPref;
import com.quatalix.function.set_style;
import com.quatalix.function.show_notif;
import com.quatalix.item.CSS;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class Custom_Label extends AppCompatTextView {
    Context context;
    /**
     * Picasso target for the icon; being non-null marks that loading has started, so later draws
     * do not reload, and the field reference keeps the target from being collected while Picasso,
     * which holds targets weakly, is still loading.
     */
    TheTarget target;
    TASK obj;
    boolean setpadding = true;

    public Custom_Label(@NonNull Context context) {
        super(context);
    }

    /**
     * The tag is the bare element id for an input view and the id plus "_lbl" for a label, so both
     * views of one element can be found by tag; for example id "f7" gives "f7" and "f7_lbl".
     */
    public Custom_Label(@NonNull Context context2, TASK textContent, boolean isInput) {
        super(context2);
        if (isInput)
            setTag(textContent.getForm_element_id());
        else
            setTag(textContent.getForm_element_id() + "_lbl");
        obj = textContent;
        context = context2;
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // s lives outside the try because the required-asterisk span later needs its length; if
        // substitution throws, s stays "" and no placeholder text survives.
        String s = "";
        try {
            // Each {key} is replaced by the SharedPref value stored under the same key, so a title
            // "Dear {name}" becomes "Dear " followed by the stored name.
            s =textContent.getTitle().replace("{name}",SharedPref.getDefaults("name",context))
                    .replace("{family}",SharedPref.getDefaults("family",context))
                    .replace("{mobile}",SharedPref.getDefaults("mobile",context))
                    .replace("{email}",SharedPref.getDefaults("email",context))
                    .replace("{username}",SharedPref.getDefaults("username",context))
                    .replace("{national_code}",SharedPref.getDefaults("national_code",context))
                    .replace("{alias}",SharedPref.getDefaults("alias",context))
                    .replace("{birthdate}",SharedPref.getDefaults("birthdate",context));
            setText( s);
        } catch (Exception e) {
            // Any exception while building the text, such as a null title, leaves the view empty
            // instead of failing construction.
            setText("");
        }


        if (!textContent.getUser_guide().isEmpty()){
            // The balloon colour follows the stored theme: "blue" selects firstLight and any other
            // value selects GFirstLight.
            int color = (SharedPref.getDefaults("theme",context2).equals("blue")?R.color.firstLight:R.color.GFirstLight);
            setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_help, 0, 0, 0);
            setCompoundDrawablePadding(20);
            setOnClickListener(v->{
                // The balloon is built anew on every click, sized by setWidthRatio(1.0f) and
                // filled with the user guide text.
                Balloon balloon = new Balloon.Builder(context2)
                        .setWidthRatio(1.0f)
                        .setHeight(Integer.MIN_VALUE)
                        .setText(textContent.getUser_guide())
                        .setTextColorResource(R.color.white)
                        .setTextSize(15f)
                        .setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR)
                        .setArrowSize(10)
                        .setArrowPosition(0.1f)
                        .setPadding(5)
                        .setCornerRadius(8f)
                        .setWidth(200)
                        .setMarginLeft(30)
                        .setMarginRight(30)
                        .setBackgroundColorResource(color)
                        .setBalloonAnimation(BalloonAnimation.FADE)
                        .build();

                // Shows the balloon above this view, shifted 200 px horizontally.
                balloon.showAlignTop(this, 200, 0);
            });
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A "var_text" element gets a fixed width of 200 px instead of filling its parent.
        if (textContent.getType().equals("var_text")) {
            lp = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        lp.setMargins(10, 5, 10, 5);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
        // Replaces the RIGHT|CENTER_VERTICAL gravity set earlier, keeping only vertical centring.
        setGravity(Gravity.CENTER_VERTICAL);
      if (isInput) {
            // An existing style is patched in place: missing padding gets 10px padding plus 1px
            // side and 5px top/bottom margins, and missing margin gets the same margins. It is
            // written back so later readers of this TASK see the filled values.
            if (textContent.getStyle_input() != null && textContent.getStyle_input().size() != 0)
            {
                CSS css =textContent.getStyle_input().get(0).getCss();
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
                textContent.getStyle_input().get(0).setCss(css);
            }
            else
            {
                // Without an input style, a default is created (grey #8B8B8B, right-aligned, 5px
                // margin, 15px) and stored on the TASK so the check below finds it.
                STYLE_CSS temCss = new STYLE_CSS();
                temCss.setType("normal");
                CSS newCss = new CSS();
                newCss.setColor("#8B8B8B");
                newCss.setText_align("right");
                newCss.setMargin("5px");
                newCss.setFont_size("15px");
                newCss.setFont_family("iran_sans_web_fa_num.ttf");
                temCss.setCss(newCss);
                textContent.setStyle_input(temCss);
            }
            set_style set_Style = new set_style();
            if (textContent.getStyle_input() != null && textContent.getStyle_input().size() > 0)
                set_Style.SetStyle(textContent.getStyle_input().get(0).getCss(),
                this, null, context2, false);
        } else {
            // Same padding and margin completion as the input branch, applied to the first label
            // style.
            if (textContent.getStyle_label() != null && textContent.getStyle_label().size() != 0) {
                CSS css = textContent.getStyle_label().get(0).getCss();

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
                // The default label style matches the input default and also sets the font style
                // to normal.
                STYLE_CSS temCss = new STYLE_CSS();
                temCss.setType("normal");
                CSS newCss = new CSS();
                newCss.setColor("#8B8B8B");
                newCss.setText_align("right");
                newCss.setMargin("5px");
                newCss.setFont_style("normal");
                newCss.setFont_family("iran_sans_web_fa_num.ttf");
                newCss.setFont_size("15px");
                temCss.setCss(newCss);
                textContent.setStyle_label(temCss);
            }
            // Entry 0 is read without a guard, relying on the branch above to have set a label
            // style.
            new set_style().SetStyle(textContent.getStyle_label().get(0).getCss(),
                this, null, context2, false);
        }
        // Required elements, except "title", get " * " appended (three characters). For s = "Age",
        // text spans 0 to 3 take the label colour and 3 to 6 red.
        if (textContent.getIs_required().equals("t") && !textContent.getType().equals("title")) {
            Spannable spannable = new SpannableString(s + " * ");
            if (textContent.getStyle_label() != null && textContent.getStyle_label().size() > 0) {
                // The label colour must be a string Color.parseColor accepts, such as the default
                // "#8B8B8B".
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(textContent.getStyle_label().get(0).getCss().getColor())), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.RED), s.length(), s.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else
            {
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Applied outside the if so the asterisk is red in both branches.
            spannable.setSpan(new ForegroundColorSpan(Color.RED), s.length(), s.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Replaces the plain text set earlier with the coloured version.
            setText(spannable);
        }
        if (textContent.getType().equals("column"))
        {
            // "column" elements get tighter padding and 12 sp text.
            setPadding(5,5,10,5);
            setTextSize(12);
        }
        if (textContent.getDisable().equals("t"))
        {
            // With disable "t", focus, key input, cursor and input type are all switched off; any
            // other value re-enables focus, cursor and the view.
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

    /**
     * The icon is loaded on the first draw and only once, guarded by target; "step" elements and
     * empty icon strings get no icon.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (target == null && obj.getIcons() != null && !obj.getIcons().equals("") && !obj.getType().equals("step")) {
            target = new TheTarget();
            try {
                // An icon string containing "svg" is passed through svg.setSvg, parsed and
                // rendered locally to a 90x90 picture; otherwise it is treated as an address for
                // Picasso.
                if (obj.getIcons().contains("svg")) {
                   SVG svg1 = SVG.getFromString(com.quatalix.function.svg.setSvg(obj.getIcons()));
                    Drawable PictureDrawable = new PictureDrawable(svg1.renderToPicture(90,90));
                    PictureDrawable.invalidateSelf();
                    boolean withHelp =false;

                    // When a guide exists, this listener replaces the constructor's balloon
                    // listener, showing the guide as a notification only while the app is not in
                    // the background.
                    if (!obj.getUser_guide().isEmpty() && obj.getIcons()!=null && !obj.getIcons().equals("") ){
                        withHelp =true;
                        setCompoundDrawablePadding(20);
                        setOnClickListener(v->{
                            if (!IsInBackground.isBackground())
                                show_notif.show(context,obj.getUser_guide(),"راهنما");
                        });
                    }
                     // The icon sits at the end position; with a guide, the help icon is placed at
                     // the start.
                     if (!withHelp)
                         setCompoundDrawablesWithIntrinsicBounds(null,null,PictureDrawable,null);
                    else
                     setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_help),null,PictureDrawable,null);
                    } else {
                    // Resized to 60x60 with memory and network caching disabled, so each new label
                    // fetches the icon again.
                    Picasso.with(context).load(obj.getIcons())
                            .resize(60, 60)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(target);
                }
            } catch (Exception e) {
                // Any failure falls back to a fixed background drawable; context must be an
                // Activity here.
                setBackground(((Activity) context).getDrawable(R.drawable.name));
                this.invalidate();
            }
        }
    }

    /**
     * Receives the Picasso bitmap and applies the same help-listener and drawable layout as the
     * SVG branch in onDraw.
     */
    private class TheTarget implements Target  {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            boolean withHelp =false;
            if (!obj.getUser_guide().isEmpty() && obj.getIcons()!=null && !obj.getIcons().equals("")){
                withHelp =true;
                setCompoundDrawablePadding(20);
                setOnClickListener(v->{

                    if (!IsInBackground.isBackground())
                        show_notif.show(context,obj.getUser_guide(),"راهنما");
                });
            }
            if (!withHelp )
                setCompoundDrawablesWithIntrinsicBounds(null,null,new BitmapDrawable(getResources(), bitmap),null);
            else
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_help),null,new BitmapDrawable(getResources(), bitmap),null);
           invalidate();
            // Restores right alignment along with vertical centring once the icon is shown.
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        /**
         * Failure is ignored; because target is already set, onDraw will not retry.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        /**
         * Keeps Object identity equality, so each target is distinct.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

}
