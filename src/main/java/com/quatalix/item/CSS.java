/*
 * Gson fills the raw strings, and every getter parses them afresh on each call through a few
 * private helpers. number takes the leading number of a value, and px scales it by a density and
 * rounds. box expands one to four shorthand values, border splits a border value, and size sorts
 * lengths into px or percent. Unset or blank values give null from the array getters and 0 from
 * the int and float ones.
 */
package com.quatalix.item;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;

// One CSS rule of a form element, a list row or a button (STYLE_CSS.css). Values come as CSS text
// ("5px", "10px 5px", "1px solid #d4d4d8", "bold 14px iransansweb"); the getters that take a Context
// give lengths in device pixels (a CSS px is taken as one dp), the others give them for the system density.
public class CSS {
    /**
     * Each field keeps the JSON text unchanged, or null when its key is absent.
     */
    @SerializedName("background_color") private String background_color;
    @SerializedName("background_image") private String background_image;
    @SerializedName("background_repeat") private String background_repeat;
    @SerializedName("color") private String color;
    @SerializedName("font") private String font;
    @SerializedName("font_family") private String font_family;
    @SerializedName("font_size") private String font_size;
    @SerializedName("font_style") private String font_style;
    @SerializedName("font_weight") private String font_weight;
    @SerializedName("text_align") private String text_align;
    @SerializedName("text_shadow") private String text_shadow;
    @SerializedName("display") private String display;
    @SerializedName("margin") private String margin;
    @SerializedName("margin_top") private String margin_top;
    @SerializedName("margin_right") private String margin_right;
    @SerializedName("margin_bottom") private String margin_bottom;
    @SerializedName("margin_left") private String margin_left;
    @SerializedName("padding") private String padding;
    @SerializedName("padding_top") private String padding_top;
    @SerializedName("padding_right") private String padding_right;
    @SerializedName("padding_bottom") private String padding_bottom;
    @SerializedName("padding_left") private String padding_left;
    @SerializedName("border") private String border;
    @SerializedName("border_top") private String border_top;
    @SerializedName("border_right") private String border_right;
    @SerializedName("border_bottom") private String border_bottom;
    @SerializedName("border_left") private String border_left;
    @SerializedName("border_radius") private String border_radius;
    @SerializedName("border_top_left_radius") private String border_top_left_radius;
    @SerializedName("border_top_right_radius") private String border_top_right_radius;
    @SerializedName("border_bottom_right_radius") private String border_bottom_right_radius;
    @SerializedName("border_bottom_left_radius") private String border_bottom_left_radius;
    @SerializedName("width") private String width;
    @SerializedName("height") private String height;
    @SerializedName("min_width") private String min_width;
    @SerializedName("min_height") private String min_height;
    @SerializedName("max_width") private String max_width;
    @SerializedName("max_height") private String max_height;

    // Set by set_style.SetStyle: the sizes, margins and gravity the parent layout applies.
    public MEASURE measure;

    public String getBackground_color() { return background_color; }

    public void setBackground_color(String background_color) { this.background_color = background_color; }

    // [0] the CSS function ("url"), [1] its argument (an image URL, svg text, or a plain name such as "charge").
    public String[] getBackground_image() {
        // A blank value gives null. For url("a.png") open is 3 and the quotes are stripped, giving
        // {"url", "a.png"}; a value with no "(" such as none gives {"", "none"}.
        if (empty(background_image)) return null;
        String value = background_image.trim();
        int open = value.indexOf('(');
        if (open < 0) return new String[]{"", value};
        int close = value.lastIndexOf(')');
        // With no closing ")" the argument runs to the end of the value.
        String arg = value.substring(open + 1, close > open ? close : value.length()).trim();
        return new String[]{value.substring(0, open).trim(), arg.replace("\"", "").replace("'", "")};
    }

    public String getBackground_repeat() { return background_repeat; }

    public String getColor() { return color; }

    public void setColor(String color) { this.color = color; }

    public String getDisplay() { return display; }

    public String getText_align() { return text_align; }

    public void setText_align(String text_align) { this.text_align = text_align; }

    public String getFont_family() { return font_family; }

    public void setFont_family(String font_family) { this.font_family = font_family; }

    public String getFont_style() { return font_style; }

    public void setFont_style(String font_style) { this.font_style = font_style; }

    // In dp, without the unit.
    public String getFont_size() { return empty(font_size) ? null : String.valueOf(number(font_size)); }

    public void setFont_size(String font_size) { this.font_size = font_size; }

    /**
     * Unset gives 0; "bold" gives 700, "600" gives 600, and an unknown word gives 0.
     */
    public int getFont_weight() { return empty(font_weight) ? 0 : weight(font_weight.trim()); }

    // The "font" shorthand: [0] style, [1] variant, [2] weight, [3] size in dp, [4] first family.
    public String[] getFont(Context context) {
        if (empty(font)) return null;
        // Defaults are normal style and variant and an empty weight; size and family stay null
        // until a size token is found.
        String[] result = new String[]{"normal", "normal", "", null, null};
        String[] tokens = font.trim().split("\\s+");
        int i = 0;
        for (; i < tokens.length; i++) {
            String t = tokens[i];
            // The size is the first token that starts with a digit but isn't all digits. So "600"
            // counts as a weight, and "14px/20px" counts as a size with the line height after "/"
            // dropped.
            if (Character.isDigit(t.charAt(0)) && !t.matches("\\d+")) {
                String size = t.contains("/") ? t.substring(0, t.indexOf('/')) : t;
                result[3] = String.valueOf(number(size));
                // break skips the loop's own i++, so this step moves i past the size token before
                // the family is read.
                i++;
                break;
            }
            if (t.equals("italic") || t.equals("oblique")) result[0] = t;
            else if (t.equals("small-caps")) result[1] = t;
            else if (!t.equals("normal")) result[2] = String.valueOf(weight(t));
        }
        // If no size token was found, the loop used up every token and the family stays null.
        if (i < tokens.length) {
            StringBuilder family = new StringBuilder();
            for (; i < tokens.length; i++) family.append(family.length() > 0 ? " " : "").append(tokens[i]);
            // Family tokens are joined with spaces and cut at the first comma, so "Iran Sans",
            // serif gives Iran Sans. For bold 14px iransansweb the result is {normal, normal, 700,
            // 14.0, iransansweb}; the size reads "14.0" because number returns a float.
            result[4] = family.toString().split(",")[0].replace("\"", "").replace("'", "").trim();
        }
        return result;
    }

    // [0] horizontal offset, [1] vertical offset, [2] blur (numbers, no unit), [3] colour.
    public String[] getText_shadow() {
        // Null for unset or "none". 2px 2px 4px #333 gives {"2.0", "2.0", "4.0", "#333"}; missing
        // numbers stay "0" and the colour stays black.
        if (empty(text_shadow) || text_shadow.trim().equals("none")) return null;
        String[] result = new String[]{"0", "0", "0", "#000000"};
        int n = 0;
        for (String t : text_shadow.trim().split("\\s+")) {
            // Tokens starting with a digit, "-" or "." count as lengths, and only the first three
            // are kept. Any other token becomes the colour, the last one winning.
            if (Character.isDigit(t.charAt(0)) || t.startsWith("-") || t.startsWith(".")) {
                if (n < 3) result[n++] = String.valueOf(number(t));
            } else result[3] = t;
        }
        return result;
    }

    public void setMargin(String margin) { this.margin = margin; }

    public void setMargin_top(String margin_top) { this.margin_top = margin_top; }

    public void setMargin_right(String margin_right) { this.margin_right = margin_right; }

    public void setMargin_bottom(String margin_bottom) { this.margin_bottom = margin_bottom; }

    public void setMargin_left(String margin_left) { this.margin_left = margin_left; }

    // {left, top, right, bottom} in px, or null when "margin" is not set.
    public int[] getMargin(Context context) { return box(margin, density(context)); }

    /**
     * Single sides are 0 when unset; "8px" at density 2 gives 16.
     */
    public int getMargin_top(Context context) { return px(margin_top, density(context)); }

    public int getMargin_right(Context context) { return px(margin_right, density(context)); }

    public int getMargin_bottom(Context context) { return px(margin_bottom, density(context)); }

    public int getMargin_left(Context context) { return px(margin_left, density(context)); }

    public void setPadding(String padding) { this.padding = padding; }

    // {left, top, right, bottom} in px, or null when "padding" is not set.
    public int[] getPadding(Context context) { return box(padding, density(context)); }

    public int getPadding_top() { return px(padding_top, density(null)); }

    public int getPadding_right() { return px(padding_right, density(null)); }

    public int getPadding_bottom() { return px(padding_bottom, density(null)); }

    public int getPadding_left() { return px(padding_left, density(null)); }

    public void setBorder(String border) { this.border = border; }

    // [0] width in px, [1] style (solid, dashed, dotted, double...), [2] colour; null when not set or "none".
    public String[] getBorder(Context context) { return border(border, density(context)); }

    public String[] getBorder_top(Context context) { return border(border_top, density(context)); }

    public String[] getBorder_right(Context context) { return border(border_right, density(context)); }

    public String[] getBorder_bottom(Context context) { return border(border_bottom, density(context)); }

    public String[] getBorder_left(Context context) { return border(border_left, density(context)); }

    public void setBorder_radius(String border_radius) { this.border_radius = border_radius; }

    // {top-left, top-right, bottom-right, bottom-left} in px, or null when "border_radius" is not set.
    public float[] getBorder_radius(Context context) {
        if (empty(border_radius)) return null;
        float d = density(context);
        String[] v = border_radius.trim().split("\\s+");
        // Values follow CSS order, clockwise from top-left, and missing ones are copied as CSS
        // does. One value fills all four, two give {a, b, a, b}, and three give {a, b, c, b}. At
        // density 2, "4px 8px" gives {8, 16, 8, 16}.
        float a = number(v[0]) * d;
        float b = v.length > 1 ? number(v[1]) * d : a;
        float c = v.length > 2 ? number(v[2]) * d : a;
        float e = v.length > 3 ? number(v[3]) * d : b;
        return new float[]{a, b, c, e};
    }

    /**
     * Unset gives 0; these return the rounded int from px as a float.
     */
    public float getBorder_top_left_radius(Context context) { return px(border_top_left_radius, density(context)); }

    public float getBorder_top_right_radius(Context context) { return px(border_top_right_radius, density(context)); }

    public float getBorder_bottom_right_radius(Context context) { return px(border_bottom_right_radius, density(context)); }

    public float getBorder_bottom_left_radius(Context context) { return px(border_bottom_left_radius, density(context)); }

    public void setHeight(String height) { this.height = height; }

    // Sizes: [0] px, [1] percentage ("0" when given in px); null when not set or not a length (auto).
    public String[] getHeight(Context context) { return size(height, density(context)); }

    public String[] getWidth(Context context) { return size(width, density(context)); }

    public String[] getMin_height(Context context) { return size(min_height, density(context)); }

    public String[] getMin_width(Context context) { return size(min_width, density(context)); }

    public String[] getMax_height(Context context) { return size(max_height, density(context)); }

    public String[] getMax_width(Context context) { return size(max_width, density(context)); }

    private static boolean empty(String value) {
        // Whitespace-only counts as empty, so "  " behaves like an unset value.
        return value == null || value.trim().equals("");
    }

    private static float density(Context context) {
        // density is pixels per dp, for example 2.0 on an xhdpi screen; with a null context the
        // system's display metrics are used.
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
    }

    // The number at the start of a CSS length ("12px", "1.5em", "50%"); 0 for "auto" and other words.
    private static float number(String value) {
        // The pattern takes an optional minus, digits and an optional fraction at the very start.
        // So "-1.5em" gives -1.5, ".5px" gives 0.5 and "12px" gives 12, while "auto" matches
        // nothing and gives 0. The pattern is compiled on each call.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^-?\\d*\\.?\\d+").matcher(value.trim());
        return m.find() ? Float.parseFloat(m.group()) : 0;
    }

    private static int px(String value, float density) {
        // Rounds to the nearest pixel: "1.5px" at density 1.5 is 2.25, which rounds to 2; unset
        // gives 0.
        return empty(value) ? 0 : Math.round(number(value) * density);
    }

    private static int weight(String value) {
        switch (value) {
            case "normal": return 400;
            case "bold": case "bolder": return 700;
            case "lighter": return 300;
            // Any string of digits is taken as the weight itself, so "600" gives 600; other words
            // give 0.
            default: return value.matches("\\d+") ? Integer.parseInt(value) : 0;
        }
    }

    // CSS box shorthand (1 to 4 values: top right bottom left) as {left, top, right, bottom}.
    private static int[] box(String value, float density) {
        if (empty(value)) return null;
        // Tokens are split on runs of whitespace, so extra spaces between values do no harm.
        String[] v = value.trim().split("\\s+");
        int top = px(v[0], density);
        int right = v.length > 1 ? px(v[1], density) : top;
        int bottom = v.length > 2 ? px(v[2], density) : top;
        // Missing sides follow CSS: bottom copies top and left copies right. "10px 5px" at density
        // 2 gives top 20, right 10, bottom 20, left 10, returned as {10, 20, 10, 20}, the left,
        // top, right, bottom order of View.setPadding.
        int left = v.length > 3 ? px(v[3], density) : right;
        return new int[]{left, top, right, bottom};
    }

    private static String[] border(String value, float density) {
        if (empty(value)) return null;
        // With no width token the width is 3 dp in px, which is 6 at density 2; style defaults to
        // solid and colour to black.
        String[] result = new String[]{String.valueOf(Math.round(3 * density)), "solid", "#000000"};
        for (String t : value.trim().split("\\s+")) {
            // Each token is sorted by its form: a number is the width, a known style word is the
            // style, and anything else is the colour, with later tokens overwriting earlier ones.
            // "1px solid #d4d4d8" at density 2 gives {"2", "solid", "#d4d4d8"}.
            if (Character.isDigit(t.charAt(0)) || t.startsWith(".")) result[0] = String.valueOf(px(t, density));
            else if (t.matches("none|hidden|dotted|dashed|solid|double|groove|ridge|inset|outset")) result[1] = t;
            else result[2] = t;
        }
        // none or hidden gives null, the same as an unset border.
        return result[1].equals("none") || result[1].equals("hidden") ? null : result;
    }

    private static String[] size(String value, float density) {
        // The value must start with a digit, so "auto" or any other word gives null.
        if (empty(value) || !Character.isDigit(value.trim().charAt(0))) return null;
        // "50%" gives {"0", "50"}, and "33.3%" gives {"0", "33"} after rounding.
        if (value.contains("%")) return new String[]{"0", String.valueOf(Math.round(number(value)))};
        // "120px" at density 2 gives {"240", "0"}.
        return new String[]{String.valueOf(px(value, density)), "0"};
    }
}
