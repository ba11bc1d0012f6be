/*
 * Builds a colour picker dialog in code: a vertical layout with a ColorPickerView above a row of
 * cancel and ok labels. Every construction replaces the static builder, ok, cancel and
 * colorPickerView. A caller therefore sets the click listeners and reads the picked colour through
 * these fields after constructing, and before another dialog is built. The view holds the colour
 * as hue, saturation and value, which touches change and drawing reads.
 */
package com.quatalix.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

// The colour picker dialog of Custom_Spectrum_Color: new ColorPickerDialogBuilder(context, colour) builds the Dialog
// (builder) holding a ColorPickerView (colorPickerView) and the ok / cancel buttons, whose clicks the caller sets.
public class ColorPickerDialogBuilder {

    public static Dialog builder;
    public static TextView ok;
    public static TextView cancel;
    public static ColorPickerView colorPickerView;

    public ColorPickerDialogBuilder(Context context, int initialColor) {
        // This is 16dp in pixels, used for all padding and, times 16, for the picker's 256dp
        // height.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        builder = new Dialog(context);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        colorPickerView = new ColorPickerView(context);
        root.addView(colorPickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 16 * padding));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancel = new TextView(context);
        cancel.setText("انصراف");
        cancel.setPadding(padding, padding, padding, 0);
        ok = new TextView(context);
        ok.setText("تأیید");
        ok.setPadding(padding, padding, padding, 0);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        builder.setContentView(root);
        // Sets the starting colour only after the view exists, since initialColor writes into
        // colorPickerView.
        initialColor(initialColor);
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        colorPickerView.setColor(color);
        return this;
    }

    // Picks a colour by touch: saturation (left to right) and brightness (top to bottom) in the square, hue on the bar below it
    public static class ColorPickerView extends View {

        /**
         * Hue in degrees from 0 to 360, saturation and value from 0 to 1; the view shows white
         * until setColor is called.
         */
        private final float[] hsv = {0f, 0f, 1f};
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean touchingBar;

        public ColorPickerView(Context context) {
            super(context);
        }

        public void setColor(int color) {
            Color.colorToHSV(color, hsv);
            invalidate();
        }

        public int getSelectedColor() {
            return Color.HSVToColor(hsv);
        }

        // the colours the picker holds: the one picked
        public Integer[] getAllColors() {
            return new Integer[]{getSelectedColor()};
        }

        private float barTop() {
            // The hue bar takes the bottom 36dp of the view.
            return getHeight() - 36 * getResources().getDisplayMetrics().density;
        }

        private float squareBottom() {
            // A 12dp gap separates the saturation/value square from the hue bar.
            return barTop() - 12 * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float width = getWidth();
            float squareBottom = squareBottom();
            int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            paint.setStyle(Paint.Style.FILL);
            // Multiplying a top-to-bottom white-to-black gradient by a left-to-right white-to-hue
            // gradient gives white at the top left, the pure hue at the top right and black along
            // the bottom.
            paint.setShader(new ComposeShader(new LinearGradient(0, 0, 0, squareBottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP),
                    new LinearGradient(0, 0, width, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP), PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(0, 0, width, squareBottom, paint);
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                // Seven stops at 0, 60, …, 360 degrees; 360 % 360 is 0, so the bar starts and ends
                // on the same hue.
                hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
            }
            paint.setShader(new LinearGradient(0, 0, width, 0, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, barTop(), width, getHeight(), paint);
            paint.setShader(null);

            float density = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            // The marker is black on bright colours and white on dark ones, so it stays visible.
            paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
            // The marker position is the inverse of the touch mapping: saturation 0.5 and value
            // 0.75 put it at half the width and a quarter of the square's height.
            canvas.drawCircle(hsv[1] * width, (1f - hsv[2]) * squareBottom, 8 * density, paint);
            paint.setColor(Color.BLACK);
            float hueX = hsv[0] / 360f * width;
            canvas.drawRect(hueX - 3 * density, barTop(), hueX + 3 * density, getHeight(), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // x is the touch's fraction of the width, held in 0..1, so a drag past either edge
            // stops at the end.
            float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The down event fixes whether the whole gesture edits hue or saturation/value; a
                // press in the 12dp gap counts as the bar. Stopping the parent from intercepting
                // keeps a scrolling parent from taking over the drag.
                touchingBar = event.getY() > squareBottom();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (touchingBar) {
                // A touch at a quarter of the width gives hue 90; the cap keeps the hue below 360
                // at the right edge.
                hsv[0] = Math.min(x * 360f, 359.9f);
            } else {
                hsv[1] = x;
                // Value falls from 1 at the top to 0 at the square's bottom; a drag below the
                // square holds it at 0.
                hsv[2] = 1f - Math.max(0f, Math.min(1f, event.getY() / squareBottom()));
            }
            invalidate();
            return true;
        }
    }
}
