// Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart 3.1.0, not served by any registry):
// colour palettes for data sets (colours of this stand-in's own choosing) and two colour helpers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 240, 150), Color.rgb(255, 245, 145), Color.rgb(255, 210, 145), Color.rgb(145, 230, 255), Color.rgb(255, 145, 160)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 125), Color.rgb(250, 150, 20), Color.rgb(250, 210, 140), Color.rgb(105, 165, 130), Color.rgb(50, 140, 135)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 50, 55), Color.rgb(195, 145, 40), Color.rgb(245, 200, 0), Color.rgb(105, 150, 55), Color.rgb(40, 95, 130)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 235, 230), Color.rgb(150, 215, 210), Color.rgb(135, 190, 190), Color.rgb(120, 170, 170), Color.rgb(40, 115, 125)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(65, 95, 135), Color.rgb(90, 110, 120), Color.rgb(115, 120, 115), Color.rgb(215, 190, 160), Color.rgb(175, 150, 130)};

    // Android's holo blue
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }

    public static int colorWithAlpha(int color, int alpha) {
        return (color & 0xffffff) | ((alpha & 0xff) << 24);
    }
}
