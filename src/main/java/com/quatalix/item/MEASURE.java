/*
 * Holds one item's layout measurements, mostly as raw strings: width, height, minimum and maximum
 * sizes, weights, margins and an integer gravity. Most getters return the stored string unchanged.
 * The margin getters remove "px" and turn the rest into an int pixel count, and give 0 when the
 * value is null or empty. The minimum height getter instead splits its string into a pixel part
 * and a percentage part. The single margin string is stored apart from the four side margins and
 * is never parsed.
 */
package com.quatalix.item;

public class MEASURE {
    private String width;
    private String height;
    private String min_width;
    private String min_height;
    private String max_width;
    private String max_height;
    private String weight;
    private int gravity;
    private String margin_left;
    private String margin_top;
    private String margin_right;
    private String margin_bottom;
    private String margin;
    private String maxHeightWeight;
    private String maxWidthWeight;

    /**
     * Because "px" is removed before parsing, "8px" and "8" both give 8. A value that is still not
     * an integer after that, such as "1.5px" or "2%", makes parseInt throw NumberFormatException.
     */
    public int getMargin_top() {
        return (margin_top != null && !margin_top.equals("")) ? Integer.parseInt(margin_top.replace("px", "")) : 0;
    }

    public int getMargin_left() {
        return (margin_left != null && !margin_left.equals("")) ? Integer.parseInt(margin_left.replace("px", "")) : 0;
    }

    /**
     * Unlike the other sides, a value without "px" gives 0 instead of being parsed, so "8" gives 0
     * while "8px" gives 8.
     */
    public int getMargin_right() {
        if (margin_right != null && !margin_right.equals("")) {
            if (margin_right.contains("px")) {
                return Integer.valueOf(margin_right.replace("px", ""));
            }
        }
        return 0;
    }

    public int getMargin_bottom() {
        return (margin_bottom != null && !margin_bottom.equals("")) ? Integer.parseInt(margin_bottom.replace("px", "")) : 0;
    }

    public void setMargin_top(String margin_top) {
        this.margin_top = margin_top;
    }

    public void setMargin_right(String margin_right) {
        this.margin_right = margin_right;
    }

    public void setMargin_left(String margin_left) {
        this.margin_left = margin_left;
    }

    public void setMargin_bottom(String margin_bottom) {
        this.margin_bottom = margin_bottom;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    /**
     * The parameters come in the order left, right, top, bottom, so callers must pass them in
     * exactly that order.
     */
    public void setMargins(String left, String right, String top, String bottom) {
        this.margin_left = left;
        this.margin_right = right;
        this.margin_top = top;
        this.margin_bottom = bottom;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getMax_width() {
        return max_width;
    }

    public void setMax_width(String max_width) {
        this.max_width = max_width;
    }

    public String getMin_width() {
        return min_width;
    }

    public void setMin_width(String min_width) {
        this.min_width = min_width;
    }

    public String getMax_height() {
        return max_height;
    }

    public void setMax_height(String max_height) {
        this.max_height = max_height;
    }

    // Index 0 holds the pixel value, index 1 the percentage.
    public String[] getMin_height() {
        // Both elements stay null when the value is null, empty or has neither unit, so callers
        // must check both for null.
        String[] values = new String[2];
        if (min_height != null && !min_height.equals("")) {
            // "%" is checked first, so "50%" gives {"0", "50"} and "20px" gives {"20", "0"}.
            if (min_height.contains("%")) {
                values[0] = "0";
                values[1] = min_height.replace("%", "");
            } else if (min_height.contains("px")) {
                values[0] = min_height.replace("px", "");
                values[1] = "0";
            }
        }
        return values;
    }

    public void setMin_height(String min_height) {
        this.min_height = min_height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public String getMargin() {
        return margin;
    }

    public void setMaxHeightWeight(String maxHeightWeight) {
        this.maxHeightWeight = maxHeightWeight;
    }

    public void setMaxWidthWeight(String maxWidthWeight) {
        this.maxWidthWeight = maxWidthWeight;
    }

    public String getMaxHeightWeight() {
        return maxHeightWeight;
    }

    public String getMaxWidthWeight() {
        return maxWidthWeight;
    }

    /**
     * Gravity is a plain int, so it reads 0 until it is set.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
