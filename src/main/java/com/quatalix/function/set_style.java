/*
 * Applies a parsed CSS-like style object to Android views: it builds border and background
 * drawables, sets padding, minimum sizes, visibility and text font, size, color, alignment and
 * weight directly on the views, and writes margins, sizes and gravity into a fresh MEASURE on the
 * style for layout code to read. SetStyle is the entry point and stores the style, view, context
 * and border array in fields that the helpers read, so it must run before getBackgroundImage,
 * setCheckBoxStyle or setSwitchStyle rely on that state. Background images load asynchronously
 * through the inner Picasso target, which places the bitmap into the layer drawable built by
 * setAllBorders when one exists. The other public methods tint specific widgets or set static
 * colors on the date picker classes.
 */
package com.quatalix.function;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Button;
import com.quatalix.custom_view.Custom_Button_Cartable;
import com.quatalix.item.CSS;
import com.quatalix.item.MEASURE;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * Each instance keeps the style, view, borders and drawables of its most recent SetStyle call, so
 * reusing one instance for a second view replaces the state the first view's pending image load
 * will later read.
 */
public class set_style {

    /**
     * Static, so it is shared by every instance; SetStyle overwrites it whenever a style carries a
     * color.
     */
    public static String fontColor = "#000";
    CSS style;
    /**
     * bgColor starts as "#fff" but SetStyle reassigns it from the style, possibly to null, and
     * setTextColor then uses its current value as the pressed-state text color of custom buttons.
     */
    String fontSize = "14", bgColor = "#fff";
    View view;
    Context context;
    /**
     * Corner radii indexed top-left, top-right, bottom-right, bottom-left; only indices 0 to 3 are
     * read, and the border builders expand them into the eight x/y values GradientDrawable
     * expects.
     */
    float[] radius = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
    /**
     * Parsed border shorthand as used here: index 0 is the width with an optional "px" suffix,
     * index 1 the style keyword and index 2 the color string; it outlives SetStyle so
     * setCheckBoxStyle and setSwitchStyle can reuse the color.
     */
    String[] borders;
    /**
     * Assigned only in setAllBorders; TheTarget checks it to decide whether a loaded bitmap goes
     * into a layer or becomes the whole background.
     */
    LayerDrawable layerDrawable;
    /**
     * Held in a field so the Picasso target stays strongly reachable while the image loads, since
     * Picasso keeps only a weak reference to targets.
     */
    TheTarget target;
    /**
     * These color strings keep their values between calls; the empty string means no color has
     * been set yet, which setSwitchStyle and setDatePickerStyle treat as nothing to apply.
     */
    String fontColor3 = "";
    String fontColor2 = "";
    String bgColor2 = "";
    String fontColor1 = "";
    String bgColor1 = "";


    /**
     * Styles the view itself when it is non-null, then either every child in childs or, if there
     * are none, the view as a TextView; flat_ suppresses shorthand borders and the EditText
     * branch. Returns the same view it was given.
     */
    public View SetStyle(CSS style, View view, List<View> childs, Context context, boolean flat_) {
        this.style = style;
        this.view = view;
        this.context = context;

        // A new MEASURE on every call discards sizes, margins and gravity recorded by an earlier
        // call on the same style.
        this.style.measure = new MEASURE();
        // A shorthand radius array replaces the field entirely; otherwise each corner is filled
        // from its own getter into the existing array.
        float[] borderRadius = style.getBorder_radius(context);
        if (borderRadius != null) {
            radius = borderRadius;
        } else {
            radius[0] = style.getBorder_top_left_radius(context);
            radius[1] = style.getBorder_top_right_radius(context);
            radius[2] = style.getBorder_bottom_right_radius(context);
            radius[3] = style.getBorder_bottom_left_radius(context);
        }
        // With a null view only the children are styled, and nothing on the view or its measure is
        // touched except the radius values above.
        if (view != null) {
            // Precedence is shorthand border, then per-side borders, then plain background color,
            // then background image; the image is also loaded from inside setAllBorders.
            this.borders = style.getBorder(context);
            if (this.borders != null) {
                setBorder(this.borders, flat_);
            } else {
                String[] border_right = style.getBorder_right(context);
                String[] border_left = style.getBorder_left(context);
                String[] border_top = style.getBorder_top(context);
                String[] border_bottom = style.getBorder_bottom(context);
                // A single non-null side is enough to take the layered path; setAllBorders gives
                // the missing sides a zero-width stroke.
                if ((border_bottom != null) || (border_left != null) || (border_right != null) || (border_top != null))
                    setAllBorders(border_left, border_top, border_right, border_bottom);
                else {
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // IllegalArgumentException for anything it cannot read.
                        setBackgroundColor(Color.parseColor(bgColor));
                    } else {
                        if (style.getBackground_image() != null) getBackgroundImage();
                    }
                }
            }

            // The shorthand margin array is ordered left, top, right, bottom.
            int[] margins = style.getMargin(context);
            if (margins != null) {
                int marginLeft = margins[0];
                int marginTop = margins[1];
                int marginRight = margins[2];
                int marginBottom = margins[3];
                setMargin(marginLeft, marginTop, marginRight, marginBottom);
            } else {
                int marginLeft = style.getMargin_left(context);
                int marginTop = style.getMargin_top(context);
                int marginRight = style.getMargin_right(context);
                int marginBottom = style.getMargin_bottom(context);
                setMargin(marginLeft, marginTop, marginRight, marginBottom);
            }
            // Padding shorthand uses the same left, top, right, bottom order; the per-side getters
            // take no context.
            int[] paddings = style.getPadding(context);
            if (paddings != null) {
                int paddingLeft = paddings[0];
                int paddingTop = paddings[1];
                int paddingRight = paddings[2];
                int paddingBottom = paddings[3];
                // view is non-null in this block, so setPadding always targets it here.
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom, null);
            } else {
                int paddingLeft = style.getPadding_left();
                int paddingTop = style.getPadding_top();
                int paddingRight = style.getPadding_right();
                int paddingBottom = style.getPadding_bottom();
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom, null);

            }
            // Both height elements must parse as integers, otherwise Integer.parseInt throws
            // NumberFormatException and the rest of SetStyle is skipped.
            String[] height = style.getHeight(context);
            String[] width = style.getWidth(context);
            if (height != null) {
                int intHeight = Integer.parseInt(height[0]);
                int intHeightWeight = Integer.parseInt(height[1]);
                setHeight(intHeight, intHeightWeight);
            }
            // The width weight is parsed as a float, so {"0", "1.5"} records width "0" and weight
            // "1.5".
            if (width != null) {
                int intWidth = Integer.parseInt(width[0]);
                float weightWidth = Float.parseFloat(width[1]);
                setWidth(intWidth, weightWidth);
            }
            String[] minHeight = style.getMin_height(context);
            if (minHeight != null) {
                // Minimum height is applied only when the second element is "0"; any other value
                // in that slot leaves the minimum unset.
                if (minHeight[1].equals("0")) {
                    int intMinHeight = Integer.parseInt(minHeight[0]);
                    setMinHeight(intMinHeight);
                }
            }
            String[] minWidth = style.getMin_width(context);
            if (minWidth != null) {

                if (minWidth[1].equals("0")) {
                    int intMinWidth = Integer.parseInt(minWidth[0]);
                    setMinWidth(intMinWidth);
                }
            }
            // Maximum sizes are passed through as raw strings, with no parsing here.
            String[] maxWidth = style.getMax_width(context);
            if (maxWidth != null) {
                setMaxWidth(maxWidth[0], maxWidth[1]);
            }
            String[] maxHeight = style.getMax_height(context);
            if (maxHeight != null) {
                setMaxHeight(maxHeight[0], maxHeight[1]);
            }
        }

        // When children are supplied, the view itself receives no text styling even if it is a
        // TextView, because the single-view branch is an else-if.
        if (childs != null && childs.size() > 0) {
            for (View item : childs) {
                // Re-read for each child, so every iteration sees the same style's border.
                this.borders = style.getBorder(context);
                // A check box with a non-empty border color gets a tinted checkbtn drawable as its
                // background instead of its normal button mark.
                if (item instanceof CheckBox && this.borders != null && this.borders[2] != null && !this.borders[2].equals("")) {
                    CheckBox checkBox = (CheckBox) item;
                    // mutate gives this check box its own drawable state, so the color filter does
                    // not spread to other users of R.drawable.checkbtn.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.checkbtn).mutate();
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(this.borders[2]), PorterDuff.Mode.MULTIPLY));
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // An empty StateListDrawable draws nothing, which hides the default button
                    // mark and leaves the tinted background as the visible box.
                    checkBox.setButtonDrawable(stateListDrawable);
                    checkBox.setBackgroundDrawable(drawable);

                } else if (item instanceof EditText && this.borders != null && this.borders[2] != null && !flat_) {
                    // The cast requires every EditText reaching here to be an AppCompatEditText; a
                    // plain EditText throws ClassCastException.
                    final AppCompatEditText simp = (AppCompatEditText) item;
                    Drawable drawable = simp.getBackground();
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(this.borders[2]), PorterDuff.Mode.MULTIPLY));
                        simp.setBackgroundDrawable(drawable);
                    }

                    // Always true at this point, so the child always gets a drawable border built
                    // from the same array as the parent.
                    if (this.borders != null) {
                        setChildBorder(simp, this.borders, flat_);
                    }
                    // setPadding prefers this.view whenever it is non-null, so the edit text
                    // itself is padded only when SetStyle was called with a null view.
                    int[] paddings = style.getPadding(context);
                    if (paddings != null) {
                        int paddingLeft = paddings[0];
                        int paddingTop = paddings[1];
                        int paddingRight = paddings[2];
                        int paddingBottom = paddings[3];
                        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom, simp);
                    }

                    // Font array layout as read here: index 0 is the style keyword, 2 the weight,
                    // 3 the size and 4 the family name.
                    String[] font = style.getFont(context);
                    if (font != null) {
                        if (font[0] != null && !font[0].equals("") && font[4] != null) {
                            setFontStyle(item, font[0], font[4]);

                        }
                        // A weight of "0" or "" means no weight, so the span step is skipped.
                        if (font[2] != null && !font[2].equals("0") && !font[2].equals("")) {
                            setFontWeight(item, Integer.parseInt(font[2]));
                        }
                        if (font[3] != null) {
                            fontSize = font[3];
                            setFontSize(item, font[3]);
                        }

                    }
                    String[] textShadow = style.getText_shadow();
                    if (textShadow != null) {
                        // setTextShadow receives textShadow[0] for the radius and both offsets,
                        // and textShadow[3] as the shadow color.
                        setTextShadow(item, Float.parseFloat(textShadow[0]), Float.parseFloat(textShadow[0]), Float.parseFloat(textShadow[0]), Color.parseColor(textShadow[3]));
                    }
                    // Runs after the font array, so a separate font_family overrides the family
                    // set from font[4]; a missing style defaults to "normal" and that default is
                    // written back into the style object.
                    if (style.getFont_family() != null) {
                        if (style.getFont_style() == null) style.setFont_style("normal");
                        setFontStyle(item, style.getFont_style(), style.getFont_family());
                    }
                    // Updates the shared static fontColor before using it.
                    if (style.getColor() != null) {
                        fontColor = style.getColor();
                        setTextColor(item, Color.parseColor(fontColor), bgColor);
                    }
                    // setTextAlign moves the text inside the view, setAlign records the same
                    // choice in the measure for the parent layout.
                    setTextAlign(item);
                    setAlign(item);
                } else if (item instanceof AppCompatRadioButton && this.borders != null && this.borders[2] != null) {
                    AppCompatRadioButton radioButton = (AppCompatRadioButton) item;
                    Drawable drawable = radioButton.getBackground();
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(this.borders[2]), PorterDuff.Mode.MULTIPLY));
                    radioButton.setBackgroundDrawable(drawable);

                } else if (item instanceof TextView) {
                    String[] font = style.getFont(context);
                    if (font != null) {
                        if (font[0] != null && !font[0].equals("") && font[4] != null) {
                            setFontStyle(item, font[0], font[4]);

                        }
                        if (font[2] != null && !font[2].equals("0") && !font[2].equals("")) {
                            setFontWeight(item, Integer.parseInt(font[2]));
                        }
                        // Remembered in the fontSize field as well as applied.
                        if (font[3] != null) {
                            fontSize = font[3];
                            setFontSize(item, font[3]);
                        }

                    }

                    String[] textShadow = style.getText_shadow();
                    if (textShadow != null) {
                        setTextShadow(item, Float.parseFloat(textShadow[0]), Float.parseFloat(textShadow[0]), Float.parseFloat(textShadow[0]), Color.parseColor(textShadow[3]));
                    }

                    int font_weight;
                    if (style.getFont_family() != null) {
                        if (style.getFont_style() == null) style.setFont_style("normal");
                        setFontStyle(item, style.getFont_style(), style.getFont_family());
                    }
                    setTextAlign(item);
                    setAlign(item);
                    // Comes after the font array, so a separate font_size wins over font[3].
                    if (style.getFont_size() != null) {
                        fontSize = style.getFont_size();
                        setFontSize(item, fontSize);
                    }
                    // Text color is set before the weight span; the span paints its own color
                    // while drawing, so it decides the color of spanned text.
                    if (style.getColor() != null) {

                        fontColor = style.getColor();
                        setTextColor(item, Color.parseColor(fontColor), bgColor);
                    }
                    // Weight is applied last so its span wraps the text as it stands after all
                    // other steps.
                    font_weight = style.getFont_weight();
                    if (style.getFont_weight() != 0) {
                        setFontWeight(item, font_weight);
                    }
                    // Visibility is applied per child; values other than "none" and "block" leave
                    // it as is.
                    String display = style.getDisplay();
                    if (display != null) {
                        setDisplay(item, display);
                    }

                }

            }

        } else if (view != null && view instanceof TextView) {
            String[] font = style.getFont(context);
            if (font != null) {
                if (font[0] != null && !font[0].equals("") && font[4] != null) {
                    setFontStyle(view, font[0], font[4]);

                }
                if (font[2] != null && !font[2].equals("0") && !font[2].equals("")) {
                    setFontWeight(view, Integer.parseInt(font[2]));
                }
                // font[3] is passed without a null check here; setFontSize ignores a null size.
                fontSize = font[3];
                setFontSize(view, font[3]);
            }
            String[] textShadow = style.getText_shadow();
            if (textShadow != null) {
                setTextShadow(view, Float.parseFloat(textShadow[0]), Float.parseFloat(textShadow[0]), Float.parseFloat(textShadow[0]), Color.parseColor(textShadow[3]));
            }
            int font_weight;
            if (style.getFont_family() != null) {
                if (style.getFont_style() == null) style.setFont_style("normal");
                setFontStyle(view, style.getFont_style(), style.getFont_family());
            }
            setTextAlign(view);
            setAlign(view);
            if (style.getFont_size() != null) {
                fontSize = style.getFont_size();
                setFontSize(view, fontSize);
            }
            if (style.getColor() != null) {
                fontColor = style.getColor();
                setTextColor(view, Color.parseColor(fontColor), bgColor);
            }
            font_weight = style.getFont_weight();
            if (style.getFont_weight() != 0) {
                setFontWeight(view, font_weight);
            }
        }
        // Runs for the view in both paths, after any children were styled.
        String display = style.getDisplay();
        if (display != null && view != null) {
            setDisplay(view, display);
        }


        return view;
    }

    /**
     * "none" hides the view and removes it from layout, "block" shows it; other values change
     * nothing.
     */
    private void setDisplay(View view, String display) {
        if (display.equals("none")) view.setVisibility(View.GONE);
        else if (display.equals("block")) view.setVisibility(View.VISIBLE);
    }

    private void setMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // MEASURE.setMargins is given the values in the order left, right, top, bottom, as
        // strings, unlike this method's own parameter order.
        this.style.measure.setMargins(String.valueOf(marginLeft), String.valueOf(marginRight), String.valueOf(marginTop), String.valueOf(marginBottom));
    }

    /**
     * The fourth-style parameter is used only when view is null; a non-null view always takes the
     * padding.
     */
    private void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, EditText spinner) {

        if (view != null) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else if (spinner != null) {
            spinner.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * The three floats go to setShadowLayer as radius, dx and dy in that order.
     */
    private void setTextShadow(View view, float textShadow2, float textShadow1, float textShadow3, int color) {
        TextView v = (TextView) view;
        v.setShadowLayer(textShadow2, textShadow1, textShadow3, color);
    }

    /**
     * Looks the family up as a font resource of this package by name; if the lookup or load
     * throws, the bundled iransansweb_fanum font is used instead.
     */
    private void setFontStyle(View view, String fontStyle, String fontFamily) {
        Typeface iransans = null;
        try {
            // getIdentifier returns 0 when no font resource has that name.
            int fontId = context.getResources().getIdentifier(fontFamily, "font", context.getPackageName());
            iransans = ResourcesCompat.getFont(context, fontId);
        } catch (Exception e) {
            iransans = ResourcesCompat.getFont(context, R.font.iransansweb_fanum);
        }


        // Keywords other than "normal", "bold" and "italic" leave the typeface unchanged; a null
        // keyword throws, which is why callers default it to "normal".
        switch (fontStyle) {
            case "normal":
                ((TextView) view).setTypeface(iransans, Typeface.NORMAL);
                break;
            case "bold":
                ((TextView) view).setTypeface(iransans, Typeface.BOLD);
                break;
            case "italic":
                ((TextView) view).setTypeface(iransans, Typeface.ITALIC);
                break;
        }
    }

    /**
     * Sizes are set in dp units, so they follow screen density but not the system font-scale
     * setting; a value such as "14px" makes Float.parseFloat throw.
     */
    private void setFontSize(View view, String fontSize) {
        if (fontSize != null) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(fontSize));

        }

    }

    /**
     * Case-insensitive, so "Center" works; unsupported values such as "justify" leave gravity
     * unchanged.
     */
    private void setTextAlign(View view) {

        if (style.getText_align() != null) {
            TextView tv = (TextView) view;
            switch (style.getText_align().toLowerCase()) {
                case "left":
                    tv.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    tv.setGravity(Gravity.RIGHT);
                    break;
                case "center":
                    tv.setGravity(Gravity.CENTER);
                    break;
            }
        }

    }

    /**
     * Same mapping as setTextAlign, but the gravity is stored in the measure for the layout that
     * places this view rather than on the text.
     */
    private void setAlign(View view) {

        if (style.getText_align() != null) {
            TextView tv = (TextView) view;
            switch (style.getText_align().toLowerCase()) {
                case "left":
                    this.style.measure.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    this.style.measure.setGravity(Gravity.RIGHT);
                    break;
                case "center":
                    this.style.measure.setGravity(Gravity.CENTER);
                    break;
            }
        }

    }

    /**
     * Custom buttons get a state list in which pressed, focused and selected text uses bgColor and
     * the default state uses textColor; if building it throws, for example because bgColor cannot
     * be parsed, the plain color is used.
     */
    public void setTextColor(View view, int textColor, String bgColor) {

        if (view instanceof Custom_Button || view instanceof Custom_Button_Cartable) {

            try {
                // ColorStateList picks the first matching entry, so the empty default state must
                // stay last or it would match every state.
                int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{android.R.attr.state_selected}, new int[]{} // default
                };
                // The colors line up index by index with the states above.
                int[] colors = new int[]{Color.parseColor(bgColor), Color.parseColor(bgColor),Color.parseColor(bgColor), textColor};
                ColorStateList csl = new ColorStateList(states, colors);
                ((AppCompatTextView) view).setTextColor(csl);
            } catch (Exception e) {
                ((TextView) view).setTextColor(textColor);
            }
        } else {
            ((TextView) view).setTextColor(textColor);
        }
    }

    /**
     * Only the height is stored; the weight argument is not recorded.
     */
    private void setHeight(int intHeight, int intHeightWeight) {
        this.style.measure.setHeight(String.valueOf(intHeight));
    }

    /**
     * Applied directly to the view in pixels, unlike height, which goes to the measure.
     */
    private void setMinHeight(int intMinHeight) {
        this.view.setMinimumHeight(intMinHeight);
    }

    private void setMaxHeight(String maxHeight, String maxHeightWeight) {

        this.style.measure.setMax_height(maxHeight);
        this.style.measure.setMaxHeightWeight(maxHeightWeight);
    }

    /**
     * The float weight becomes text, so 1.5f is stored as "1.5" and 1f as "1.0".
     */
    private void setWidth(int intWidth, float intWidthWeight) {
        this.style.measure.setWidth(String.valueOf(intWidth));
        this.style.measure.setWeight(String.valueOf(intWidthWeight));
    }

    private void setMinWidth(int intMinWidth) {
        this.view.setMinimumWidth(intMinWidth);

    }

    private void setMaxWidth(String maxWidth, String maxWidthWeight) {
        this.style.measure.setMax_width(maxWidth);
        this.style.measure.setMaxWidthWeight(maxWidthWeight);

    }

    /**
     * Replaces the text with a SpannableString of its plain characters, which drops any spans
     * already in it, and wraps the whole length in a ColoredSizeSpan carrying the style color or
     * black.
     */
    private void setFontWeight(View view, int fontWeight) {
        TextView v = (TextView) view;
        SpannableString span = new SpannableString(v.getText().toString());

        // SPAN_INCLUSIVE_EXCLUSIVE grows the span for text inserted at its start but not at its
        // end.
        if (style.getColor() != null)
            span.setSpan(new ColoredSizeSpan(Color.parseColor(style.getColor()), fontWeight), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        else
            span.setSpan(new ColoredSizeSpan(Color.BLACK, fontWeight), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        v.setText(span);
    }

    /**
     * Builds a drawable border on this.view from the shorthand array; when flat_ is true, or the
     * style keyword is not one of the four handled, the background is left as it was.
     */
    private void setBorder(String[] border, boolean flat_) {
        if (!flat_) {

            switch (border[1]) {
                case "solid":
                    // For custom buttons the border becomes a state list: pressed, focused and
                    // selected show only the stroke over a transparent fill, the default state
                    // shows the stroke over the background color.
                    if (view instanceof Custom_Button) {
                        // pressed/focused/selected state: border only, no fill
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        // The width must be a plain integer after removing "px": "2px" gives 2,
                        // while "2dp" or "1.5px" throws NumberFormatException.
                        int borderWidth = Integer.parseInt(border[0].replace("px", ""));
                        // Each corner radius is written twice as its x and y value in top-left,
                        // top-right, bottom-right, bottom-left order, so radius {4, 8, 8, 4}
                        // becomes {4,4, 8,8, 8,8, 4,4}.
                        float[] radiuss = new float[8];
                        radiuss[0] = radius[0];
                        radiuss[1] = radius[0];
                        radiuss[2] = radius[1];
                        radiuss[3] = radius[1];
                        radiuss[6] = radius[3];
                        radiuss[7] = radius[3];
                        radiuss[4] = radius[2];
                        radiuss[5] = radius[2];
                        gd.setCornerRadii(radiuss);
                        gd.setStroke(borderWidth, Color.parseColor(border[2]));
                        bgColor = style.getBackground_color();
                        if (bgColor != null) {
                            try {
                                // Both branches leave this state transparent, so the pressed look
                                // never shows the background color.
                                gd.setColor(Color.TRANSPARENT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else gd.setColor(Color.TRANSPARENT);
                        GradientDrawable gd1 = new GradientDrawable();
                        gd1.setShape(GradientDrawable.RECTANGLE);
                        float[] radiuss1 = new float[8];
                        radiuss1[0] = radius[0];
                        radiuss1[1] = radius[0];
                        radiuss1[2] = radius[1];
                        radiuss1[3] = radius[1];
                        radiuss1[6] = radius[3];
                        radiuss1[7] = radius[3];
                        radiuss1[4] = radius[2];
                        radiuss1[5] = radius[2];
                        gd1.setCornerRadii(radiuss1);
                        gd1.setStroke(borderWidth, Color.parseColor(border[2]));
                        bgColor = style.getBackground_color();
                        if (bgColor != null) {
                            try {
                                gd1.setColor(Color.parseColor(bgColor));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else gd1.setColor(Color.TRANSPARENT);
                        // Pressed, focused and selected are checked before the empty default
                        // state, which must stay last because it matches any state.
                        StateListDrawable drawable = new StateListDrawable();
                        drawable.addState(new int[]{android.R.attr.state_pressed}, gd);
                        drawable.addState(new int[]{android.R.attr.state_focused}, gd);
                        drawable.addState(new int[]{android.R.attr.state_selected}, gd);
                        drawable.addState(new int[]{}, gd1);
                        view.setBackground(drawable);
                    } else {
                        // Non-button views get a single rounded rectangle with a solid stroke and
                        // the background color or transparent fill.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        int borderWidth = Integer.parseInt(border[0].replace("px", ""));

                        float[] radiuss = new float[8];
                        radiuss[0] = radius[0];
                        radiuss[1] = radius[0];
                        radiuss[2] = radius[1];
                        radiuss[3] = radius[1];
                        radiuss[6] = radius[3];
                        radiuss[7] = radius[3];
                        radiuss[4] = radius[2];
                        radiuss[5] = radius[2];

                        gd.setCornerRadii(radiuss);
                        gd.setStroke(borderWidth, Color.parseColor(border[2]));
                        bgColor = style.getBackground_color();
                        if (bgColor != null) {
                            try {
                                gd.setColor(Color.parseColor(bgColor));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else gd.setColor(Color.TRANSPARENT);
                        view.setBackground(gd);
                    }

                    break;
                // Dashed borders use 10px dashes with 10px gaps.
                case "dashed":
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    int borderWidth = Integer.parseInt(border[0].replace("px", ""));
                    float[] radiuss = new float[8];
                    radiuss[0] = radius[0];
                    radiuss[1] = radius[0];
                    radiuss[2] = radius[1];
                    radiuss[3] = radius[1];
                    radiuss[6] = radius[3];
                    radiuss[7] = radius[3];
                    radiuss[4] = radius[2];
                    radiuss[5] = radius[2];
                    gd.setCornerRadii(radiuss);
                    gd.setStroke(borderWidth, Color.parseColor(border[2]), 10, 10);

                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            gd.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else gd.setColor(Color.TRANSPARENT);
                    view.setBackground(gd);
                    break;
                // Dotted borders use 20px dashes with 20px gaps.
                case "dotted":
                    GradientDrawable gd1 = new GradientDrawable();
                    gd1.setShape(GradientDrawable.RECTANGLE);
                    int borderWidth1 = Integer.parseInt(border[0].replace("px", ""));
                    float[] radiuss1 = new float[8];
                    radiuss1[0] = radius[0];
                    radiuss1[1] = radius[0];
                    radiuss1[2] = radius[1];
                    radiuss1[3] = radius[1];
                    radiuss1[6] = radius[3];
                    radiuss1[7] = radius[3];
                    radiuss1[4] = radius[2];
                    radiuss1[5] = radius[2];

                    gd1.setCornerRadii(radiuss1);
                    gd1.setStroke(borderWidth1, Color.parseColor(border[2]), 20, 20);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            gd1.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else gd1.setColor(Color.TRANSPARENT);
                    view.setBackground(gd1);
                    break;
                // The double style comes from the double_ layer resource: two stroked layers with
                // a fixed 2px width around the filled main item, so border[0] is not read here.
                case "double":
                    // mutate keeps these color changes off other drawables loaded from the same
                    // resource.
                    LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.double_).mutate();
                    GradientDrawable r2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.double1);
                    GradientDrawable l2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.double2);
                    GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.mainItem);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    r2.setStroke(2, Color.parseColor(border[2]));
                    l2.setStroke(2, Color.parseColor(border[2]));
                    view.setBackground(layerDrawable);
                    break;
            }
        }
    }

    /**
     * Same drawable construction as setBorder but applied to the given edit text, with no custom
     * button case.
     */
    private void setChildBorder(EditText spinner, String[] border, boolean flat_) {

        if (!flat_) {

            switch (border[1]) {
                case "solid":
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    int borderWidth = Integer.parseInt(border[0].replace("px", ""));
                    float[] radiuss = new float[8];
                    radiuss[0] = radius[0];
                    radiuss[1] = radius[0];
                    radiuss[2] = radius[1];
                    radiuss[3] = radius[1];
                    radiuss[6] = radius[3];
                    radiuss[7] = radius[3];
                    radiuss[4] = radius[2];
                    radiuss[5] = radius[2];

                    gd.setCornerRadii(radiuss);
                    gd.setStroke(borderWidth, Color.parseColor(border[2]));
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            gd.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else gd.setColor(Color.TRANSPARENT);
                    spinner.setBackground(gd);
                    break;
                case "dashed":
                    GradientDrawable gd1 = new GradientDrawable();
                    gd1.setShape(GradientDrawable.RECTANGLE);
                    int borderWidth1 = Integer.parseInt(border[0].replace("px", ""));
                    float[] radiuss1 = new float[8];
                    radiuss1[0] = radius[0];
                    radiuss1[1] = radius[0];
                    radiuss1[2] = radius[1];
                    radiuss1[3] = radius[1];
                    radiuss1[6] = radius[3];
                    radiuss1[7] = radius[3];
                    radiuss1[4] = radius[2];
                    radiuss1[5] = radius[2];
                    gd1.setCornerRadii(radiuss1);
                    gd1.setStroke(borderWidth1, Color.parseColor(border[2]), 10, 10);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            gd1.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else gd1.setColor(Color.TRANSPARENT);
                    spinner.setBackground(gd1);
                    break;
                case "dotted":
                    GradientDrawable gd2 = new GradientDrawable();
                    gd2.setShape(GradientDrawable.RECTANGLE);
                    int borderWidth2 = Integer.parseInt(border[0].replace("px", ""));
                    float[] radiuss2 = new float[8];
                    radiuss2[0] = radius[0];
                    radiuss2[1] = radius[0];
                    radiuss2[2] = radius[1];
                    radiuss2[3] = radius[1];
                    radiuss2[6] = radius[3];
                    radiuss2[7] = radius[3];
                    radiuss2[4] = radius[2];
                    radiuss2[5] = radius[2];
                    gd2.setCornerRadii(radiuss2);
                    gd2.setStroke(borderWidth2, Color.parseColor(border[2]), 20, 20);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            gd2.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else gd2.setColor(Color.TRANSPARENT);
                    spinner.setBackground(gd2);
                    break;
                case "double":
                    // Layers are looked up by the same ids as in setBorder; the stroke width is
                    // fixed at 2px.
                    LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.double_);
                    GradientDrawable r2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.double1);
                    GradientDrawable l2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.double2);
                    GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.mainItem);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    r2.setStroke(2, Color.parseColor(border[2]));
                    l2.setStroke(2, Color.parseColor(border[2]));
                    spinner.setBackground(layerDrawable);
                    break;
            }
        }
    }

    /**
     * Plain fill, used only when no border of any kind was given.
     */
    private void setBackgroundColor(int parseColor) {
        view.setBackgroundColor(parseColor);
    }

    /**
     * Styles each side of the dashed_all layer resource separately; a side whose array is null
     * gets a zero-width stroke, and the main item is filled with the background color or
     * transparent.
     */
    private void setAllBorders(String[] borderLeft, String[] borderTop, String[] borderRight, String[] borderBottom) {
        // Two dp rounded to pixels: at density 2.0 this is 2*2 + 0.5 = 4.5, cast to 4; at density
        // 1.5 it is 3.5, cast to 3.
        int width = (int) ((2 * context.getResources().getDisplayMetrics().density) + 0.5f);
        // Stored in the field so TheTarget can later put a loaded image into this same drawable.
        layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.dashed_all).mutate();
        GradientDrawable r2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.dashedR);
        GradientDrawable l2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.dashedL);
        GradientDrawable t2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.dashedT);
        GradientDrawable b2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.dashedB);
        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.mainItem);
        // Only the stroke differs between the cases; every branch fills the main item the same
        // way.
        if (borderRight != null) {
            switch (borderRight[1]) {
                case "solid": {
                    r2.setStroke(width, Color.parseColor(borderRight[2]));
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dashed": {
                    r2.setStroke(width, Color.parseColor(borderRight[2]), 10, 10);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dotted": {
                    r2.setStroke(width, Color.parseColor(borderRight[2]), 20, 20);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
            }
        } else {
            // A zero width and zero color leaves this side undrawn.
            r2.setStroke(0, 0);
            bgColor = style.getBackground_color();
            if (bgColor != null) {
                try {
                    shape.setColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else shape.setColor(Color.TRANSPARENT);

        }
        // Left side, handled like the right.
        if (borderLeft != null) {
            switch (borderLeft[1]) {
                case "solid": {
                    l2.setStroke(width, Color.parseColor(borderLeft[2]));
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dashed": {
                    l2.setStroke(width, Color.parseColor(borderLeft[2]));
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dotted": {
                    l2.setStroke(width, Color.parseColor(borderLeft[2]), 20, 20);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
            }
        } else {
            l2.setStroke(0, 0);
            bgColor = style.getBackground_color();
            if (bgColor != null) {
                try {
                    shape.setColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else shape.setColor(Color.TRANSPARENT);

        }
        // Top side, handled like the right.
        if (borderTop != null) {
            switch (borderTop[1]) {
                case "solid": {
                    t2.setStroke(width, Color.parseColor(borderTop[2]));
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dashed": {
                    t2.setStroke(width, Color.parseColor(borderTop[2]), 10, 10);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dotted": {
                    t2.setStroke(width, Color.parseColor(borderTop[2]), 20, 20);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
            }
        } else {
            t2.setStroke(0, 0);
            bgColor = style.getBackground_color();
            if (bgColor != null) {
                try {
                    shape.setColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else shape.setColor(Color.TRANSPARENT);

        }
        // Bottom side, handled like the right.
        if (borderBottom != null) {
            switch (borderBottom[1]) {
                case "solid": {
                    b2.setStroke(width, Color.parseColor(borderBottom[2]));
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dashed": {
                    b2.setStroke(width, Color.parseColor(borderBottom[2]), 10, 10);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
                case "dotted": {
                    b2.setStroke(width, Color.parseColor(borderBottom[2]), 20, 20);
                    bgColor = style.getBackground_color();
                    if (bgColor != null) {
                        try {
                            shape.setColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else shape.setColor(Color.TRANSPARENT);
                    break;
                }
            }
        } else {
            b2.setStroke(0, 0);
            bgColor = style.getBackground_color();
            if (bgColor != null) {
                try {
                    shape.setColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else shape.setColor(Color.TRANSPARENT);

        }
        // Starts any background image load before the layers are attached; a Picasso result
        // arrives later and lands in the mainItemBg layer.
        getBackgroundImage();
        view.setBackground(layerDrawable);
        view.invalidate();
    }

    /**
     * Picasso callback that turns a loaded bitmap into the view's background, tiled according to
     * background-repeat.
     */
    private class TheTarget implements Target {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            String repeat = style.getBackground_repeat();
            if (repeat != null) {
                // The checks run in order, so "repeat-x" and "repeat-y" tile one axis, exact
                // "repeat" tiles both, and "no-repeat" matches none and leaves the bitmap untiled.
                if (repeat.contains("repeat-x")) {
                    bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                } else if (repeat.contains("repeat-y")) {
                    bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);

                } else if (repeat.equals("repeat")) {
                    bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                    bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);

                }
            }

            // When setAllBorders built a layer drawable, the bitmap replaces its mainItemBg layer
            // so the borders stay visible; otherwise the bitmap becomes the whole background.
            if (layerDrawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setLayerGravity exists only from API 23, so older devices keep the layer's
                    // default placement.
                    layerDrawable.setLayerGravity(1, Gravity.CENTER);
                }
                layerDrawable.setDrawableByLayerId(R.id.mainItemBg, bitmapDrawable);
                view.setBackground(layerDrawable);

            } else view.setBackground(bitmapDrawable);
            view.invalidate();
        }

        /**
         * Both delegate to Object, so targets compare by identity.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * A failed load leaves the current background unchanged.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    }

    /**
     * Uses element 1 of the background image array: "charge" selects a bundled drawable, a value
     * containing "svg" is rendered as SVG, and anything else is loaded by Picasso as a URL or
     * path.
     */
    public void getBackgroundImage() {
        if (style.getBackground_image() != null) {
            if (style.getBackground_image()[1].equals("charge")) {
                this.view.setBackgroundResource(R.drawable.charge);

            } else
                try {
                    target = new TheTarget();
                    if (style.getBackground_image()[1].contains("svg")) {
                        // The SVG is parsed on the calling thread and the drawable is set through
                        // runOnUiThread, which requires the stored context to be an Activity.
                        final SVG finalSvg = SVG.getFromString(svg.setSvg(style.getBackground_image()[1]));
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setBackground(new PictureDrawable(finalSvg.renderToPicture()));
                            }
                        });

                    } else {
                        // Both memory and network caching are disabled, so every call fetches the
                        // image again.
                        Picasso.with(context).load(style.getBackground_image()[1]).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(target);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * Multiplies the radio button's existing background by the style's background color; without a
     * background color nothing changes.
     */
    public void setRadioButton(AppCompatRadioButton radioButton, CSS cssBody) {
        String bgColor = null;
        if (cssBody.getBackground_color() != null) {
            bgColor = cssBody.getBackground_color();

        }
        if (bgColor == null) return;
        Drawable drawable = radioButton.getBackground();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.MULTIPLY));
        radioButton.setBackgroundDrawable(drawable);
    }

    /**
     * Tints the text view's first compound drawable and the image view's drawable with the border
     * color kept from the last SetStyle; SRC_ATOP replaces their colors while keeping their shape.
     */
    public void setCheckBoxStyle(ImageView imageView, TextView textView) {
        if (this.borders != null && this.borders[2] != null && !this.borders[2].equals("")) {
            Drawable imageViewDrawable = textView.getCompoundDrawables()[0];
            Drawable imageViewDrawable2 = imageView.getDrawable();
            // A missing drawable or unparsable color throws inside this block and is ignored,
            // leaving the drawables as they were.
            try {


                imageViewDrawable.clearColorFilter();
                // clearColorFilter before mutate removes an earlier tint; mutate then keeps the
                // new tint on this drawable only.
                imageViewDrawable.mutate().setColorFilter(new PorterDuffColorFilter(Color.parseColor(this.borders[2]), PorterDuff.Mode.SRC_ATOP));

                imageViewDrawable2.clearColorFilter();
                imageViewDrawable2.mutate().setColorFilter(new PorterDuffColorFilter(Color.parseColor(this.borders[2]), PorterDuff.Mode.SRC_ATOP));

            } catch (Exception e) {

            }
        }

    }

    /**
     * The accent is the border color when one is set, otherwise the last color seen by this
     * instance; with neither it returns without changes.
     */
    public void setSwitchStyle(SwitchCompat mSwitchCompat, CSS css) {

        if (css.getColor() != null) {
            fontColor3 = css.getColor();
        }

        String colorAccent = fontColor3;
        if (this.borders != null && this.borders[2] != null && !this.borders[2].equals("")) {
            colorAccent = this.borders[2];
        }
        // fontColor3 stays "" until some style has supplied a color.
        if (colorAccent.equals("")) return;
        //generate color list
        int[][] states = new int[2][2];
        //off
        states[0] = new int[]{-android.R.attr.state_checked};
        //on
        states[1] = new int[]{android.R.attr.state_checked};
        //thumb colors
        int[] thumbColors = new int[2];
        thumbColors[0] = Color.WHITE;
        thumbColors[1] = Color.parseColor(colorAccent);
        //track colors
        int[] trackColors = new int[2];
        trackColors[0] = Color.LTGRAY;
        // Prefixing "80" makes a half-transparent track, so "#FF5722" becomes "#80FF5722".
        trackColors[1] = Color.parseColor("#80" + colorAccent.replace("#", ""));
        //wrap thumb
        Drawable thumbDrawable = DrawableCompat.wrap(mSwitchCompat.getThumbDrawable());
        // The tint lists pair the unchecked state with index 0 and the checked state with index 1.
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
        //wrap track
        Drawable trackDrawable = DrawableCompat.wrap(mSwitchCompat.getTrackDrawable());
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));


    }

    /**
     * Writes the background color into static fields of the picker classes, so every picker shown
     * afterwards uses it; a blank color, whether missing now or never set, makes it return early.
     */
    public void setDatePickerStyle(CSS css) {
        if (css.getColor() != null) fontColor2 = css.getColor();
        if (css.getBackground_color() != null) bgColor2 = css.getBackground_color();
        if (bgColor2.equals("")) return;
        MonthView.mTodayNumberColor = Color.parseColor(this.bgColor2);
        TextViewWithCircularIndicator.mCircleColor = Color.parseColor(this.bgColor2);
        AmPmCirclesView.mSelectedColor = Color.parseColor(this.bgColor2);
        DatePickerDialogFa.bgcolor = Color.parseColor(this.bgColor2);
        MultiDatePickerDialog.bgcolor = Color.parseColor(this.bgColor2);


    }

    /**
     * Only records the colors on this instance; no view is changed.
     */
    public void setTimePickerStyle(CSS css) {
        if (css.getColor() != null) fontColor1 = css.getColor();
        if (css.getBackground_color() != null) bgColor1 = css.getBackground_color();
    }

    /**
     * Background layers 0 and 1 of the rating bar's progress drawable get the bg style's
     * background color, layer 2 gets the star color; when the star style has no background color
     * the theme's colorPrimary is used.
     */
    public void setRatingBarStyle(CSS star, CSS bg, RatingBar ratingBar, Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        // Keeps only the RGB bits, so a resolved color of 0xFF3F51B5 becomes "#3F51B5".
        String colorAccent = String.format("#%06X", (0xFFFFFF & color));
        String starColor = "";
        // With a null star style starColor stays empty and layer 2 is not tinted.
        if (star != null) {
            if (star.getBackground_color() != null) starColor = star.getBackground_color();
            else starColor = colorAccent;
        }
        String bgColor = "";
        if (bg != null) {
            bgColor = bg.getBackground_color();
        }
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // bg.getBackground_color() may be null, so both null and empty mean no tint.
        if (bgColor != null && !bgColor.equals("")) {
            stars.getDrawable(0).setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_ATOP);
        }

        if (!starColor.equals(""))
            stars.getDrawable(2).setColorFilter(Color.parseColor(starColor), PorterDuff.Mode.SRC_ATOP);


    }

    /**
     * Span that draws its text in a fixed color and, on API 28 and later, in a typeface of the
     * given numeric weight; mSize holds that weight.
     */
    static final class ColoredSizeSpan extends CharacterStyle implements UpdateAppearance {
        private final int mColor;
        private final int mSize;

        public ColoredSizeSpan(int color, int size) {
            mColor = color;
            mSize = size;
        }

        /**
         * Called for each draw pass, so the color and typeface it sets override the TextView's own
         * text color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            try {
                ds.setColor(mColor);
                // Typeface.create with a weight needs API 28; the current typeface's italic flag
                // is kept, so italic bold text stays italic.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface typeface = ds.getTypeface();
                    ds.setTypeface(Typeface.create(typeface, mSize, typeface != null && typeface.isItalic()));
                }
            } catch (Exception e) {
                // If anything above throws, the text is drawn underlined instead.
                ds.setUnderlineText(true);

            }

        }
    }
}
