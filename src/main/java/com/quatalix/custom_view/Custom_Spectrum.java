/*
 * Builds a numeric rating input for one TASK, choosing between two layouts from the first option's
 * model. When that model is "rangeslider", it shows a BubbleSeekBar with one section per integer
 * from rang_min to rang_max, under a row of three labels. Otherwise it shows a row of tappable
 * numbered cells in Lsp, filled up to the chosen value, with a label row beneath. In the cell
 * layout, a one-element string array holds the current value and is shared by every cell's click
 * listener, and each click writes that value to the first option through setFile.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quatalix.R;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.xw.repo.BubbleSeekBar;

public class Custom_Spectrum extends LinearLayout {

    public Custom_Spectrum(Context context, TASK Input) {
        super(context);
        // The form element id becomes the view's tag, so the whole widget can be found by the
        // element it belongs to.
        setTag(Input.getForm_element_id());
        final LinearLayout Lsp = new LinearLayout(context);
        Lsp.setOrientation(LinearLayout.HORIZONTAL);
        // Forcing left-to-right keeps the lowest number in the leftmost cell even under a
        // right-to-left locale.
        Lsp.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Lsp.setLayoutParams(params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        setLayoutParams(params);

        // This branch needs a non-empty option list whose first model is "rangeslider"; every
        // other case, including a null or empty list, builds the cell layout.
        if (Input.getOptions() != null && Input.getOptions().size() > 0 && Input.getOptions().get(0).getModel().equals("rangeslider")) {
            Integer.parseInt(Input.getRang_max());
            Integer.parseInt(Input.getRang_min());
            LinearLayout.LayoutParams params5;
            LinearLayout vertical = new LinearLayout(context);
            vertical.setOrientation(VERTICAL);
            vertical.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LinearLayout Lrang = new LinearLayout(context);
            Lrang.setOrientation(LinearLayout.HORIZONTAL);
            TextView t1 = new TextView(context);
            t1.setText(Input.getOptions().get(0).getTitle1());
            params5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params5.gravity = Gravity.LEFT;
            t1.setGravity(Gravity.LEFT);
            t1.setLayoutParams(params5);
            TextView t2 = new TextView(context);
            t2.setText(Input.getOptions().get(0).getTitle3());
            params5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params5.gravity = Gravity.CENTER;
            t2.setGravity(Gravity.CENTER);
            t2.setLayoutParams(params5);
            TextView t3 = new TextView(context);
            t3.setText(Input.getOptions().get(0).getTitle2());
            params5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params5.gravity = Gravity.RIGHT;
            t3.setLayoutParams(params5);
            t3.setGravity(Gravity.RIGHT);
            // The order in which the views are added puts title2 first, title3 in the middle and
            // title1 last, whatever gravity each one has.
            Lrang.addView(t3);
            Lrang.addView(t2);
            Lrang.addView(t1);
            Lrang.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            LinearLayout l2 = new LinearLayout(context);
            Integer.parseInt(Input.getRang_max());
            Integer.parseInt(Input.getRang_min());
            params5 = new LinearLayout.LayoutParams(2000, LinearLayout.LayoutParams.WRAP_CONTENT);
            params5.setMargins(5, 5, 5, 5);
            BubbleSeekBar bubbleSeekBar = new BubbleSeekBar(context);

            bubbleSeekBar.getConfigBuilder()
                    .min(Integer.parseInt(Input.getRang_min()))
                    .max(Integer.parseInt(Input.getRang_max()))
                    .progress(1)
                    .showThumbText()
                    .sectionCount(Integer.parseInt(Input.getRang_max()) - Integer.parseInt(Input.getRang_min()))
                    .trackColor(ContextCompat.getColor(this.getContext(), R.color.colorGray))
                    .secondTrackColor(ContextCompat.getColor(this.getContext(), R.color.colorSpectrum))
                    .thumbColor(ContextCompat.getColor(this.getContext(), R.color.colorSpectrum))
                    .showSectionText().sectionTextColor(ContextCompat.getColor(this.getContext(), R.color.colorPrimary)).sectionTextSize(18)
                    .showThumbText()
                    .thumbTextColor(ContextCompat.getColor(this.getContext(), R.color.colorSpectrum))
                    .thumbTextSize(18).bubbleColor(ContextCompat.getColor(this.getContext(), R.color.colorTransparent)).bubbleTextSize(18)
                    .showSectionMark().seekBySection().touchToSeek().sectionTextPosition(BubbleSeekBar.TextPosition.BELOW_SECTION_MARK).build();
            bubbleSeekBar.setLayoutParams(lp);
            // A non-empty default replaces the initial progress of 1; parseFloat throws if the
            // default is not numeric.
            if (Input.getDefaultpath() != null && !Input.getDefaultpath().equals("")) {
                bubbleSeekBar.setProgress(Float.parseFloat(Input.getDefaultpath()));
            }
            l2.addView(bubbleSeekBar);
            l2.setLayoutParams(lp);
            vertical.addView(Lrang);
            vertical.addView(l2);
            this.addView(vertical);

        } else {
            // There are max - min + 1 cells, so both ends are included: min 1 and max 5 give len
            // 5.
            final int len = (Integer.parseInt(Input.getRang_max())) - (Integer.parseInt(Input.getRang_min()) - 1);
            // The loop index starts one below min, so cell i shows the value i + 1; with min 1 and
            // max 5, i runs 0 to 4 and the labels read 1 to 5.
            int j = Integer.parseInt(Input.getRang_min()) - 1;
            // This is an array rather than a plain String so the click lambdas can reassign the
            // selected value; an empty string means nothing is selected.
            final String[] _num = {""};
            if (Input.getDefaultpath() != null && !Input.getDefaultpath().equals("")) {
                _num[0] = Input.getDefaultpath();
            }

            final int finalJ = j;
            // Every cell is added to Lsp in this loop and nothing else, so the listeners can use
            // Lsp.getChildAt(k) as the cell whose value is finalJ + k + 1.
            for (int i = j; i < j + len; i++) {

                final TextView txt = new TextView(context);
                txt.setPadding(5, 20, 5, 20);
                final LayoutParams txtParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                // Negative side margins pull neighbouring cells one pixel into each other, so
                // their borders join into one bar.
                txtParams.setMargins(-1, 0, -1, 0);
                txtParams.gravity = Gravity.CENTER;
                txt.setGravity(Gravity.CENTER);
                // fill in default value
                if (_num[0].equals("") || i + 1 > Integer.parseInt(_num[0])) {

                    // The first and last cells get left- and right-shaped drawables so the bar has
                    // rounded ends; the middle cells use the plain box.
                    if (i == finalJ) {
                        txt.setBackgroundResource(R.drawable.box_gray_left);

                    } else if (i == j + len - 1) {
                        txt.setBackgroundResource(R.drawable.box_gray_right);

                    } else {
                        txt.setBackgroundResource(R.drawable.box_gray_);
                    }
                    txt.setLayoutParams(txtParams);

                } else {
                    if (i == j) {
                        txt.setBackgroundResource(R.drawable.box_purple_half_left);

                    } else if (i == j + len - 1) {
                        txt.setBackgroundResource(R.drawable.box_purple_half_right);

                    } else {
                        txt.setBackgroundResource(R.drawable.box_perpul);
                    }
                    txt.setLayoutParams(txtParams);

                }

                // Labels show the value in Persian digits.
                txt.setText(FormatHelper.toPersianNumber((i + 1) + ""));
                final int fi = i;
                txt.setOnClickListener((View.OnClickListener) v -> {
                    // First pass: cells filled under the previous selection are reset to gray,
                    // using the same end shapes as at build time.
                    for (int j1 = 0; j1 < len; j1++) {
                        TextView c = ((TextView) Lsp.getChildAt(j1));
                        if (!_num[0].equals("") && Integer.parseInt(_num[0]) >= finalJ + j1 + 1) {
                            if (j1 == 0) {
                                c.setBackgroundResource(R.drawable.box_gray_left);

                            } else if (j1 == len - 1) {
                                c.setBackgroundResource(R.drawable.box_gray_right);

                            } else {
                                c.setBackgroundResource(R.drawable.box_gray_);
                            }
                            c.setLayoutParams(txtParams);

                        }

                    }
                    // Second pass: the clicked cell's value becomes the selection, and every cell
                    // at or below it is filled purple. Clicking 4 after 2 grays 1 and 2, then
                    // fills 1 to 4.
                    _num[0] = String.valueOf(fi + 1);
                    for (int j11 = 0; j11 < len; j11++) {
                        TextView c = ((TextView) Lsp.getChildAt(j11));
                        if (!_num[0].equals("")) {
                            if (Integer.parseInt(_num[0]) >= finalJ + j11 + 1) {
                                // This runs once for each filled cell and writes the same value
                                // each time, so the option always ends up holding the clicked
                                // value.
                                Input.getOptions().get(0).setFile(_num[0]);
                                if (j11 == 0) {
                                    c.setBackgroundResource(R.drawable.box_purple_half_left);


                                } else if (j11 == len - 1) {
                                    c.setBackgroundResource(R.drawable.box_purple_half_right);

                                } else {
                                    c.setBackgroundResource(R.drawable.box_perpul);
                                }
                                c.setLayoutParams(txtParams);

                            }
                        }
                    }
                });
                Lsp.addView(txt);
            }

            LinearLayout vartical = new LinearLayout(context);
            vartical.setOrientation(VERTICAL);

            LinearLayout Lrang = new LinearLayout(context);
            LinearLayout l1 = new LinearLayout(context);
            LinearLayout l2 = new LinearLayout(context);
            LinearLayout l3 = new LinearLayout(context);

            l1.setOrientation(LinearLayout.VERTICAL);
            l2.setOrientation(LinearLayout.VERTICAL);
            l3.setOrientation(LinearLayout.VERTICAL);
            View dividerMin = new View(context);
            // The 4 by 40 gray tick is pushed 60 pixels in from the left edge to mark the low end
            // of the scale.
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(4, 40);
            params5.setMargins(60, 0, 0, 0);
            dividerMin.setLayoutParams(params5);
            dividerMin.setBackgroundColor(Color.GRAY);
            TextView minTemperature = new TextView(context);
            if (Input.getOptions() != null && Input.getOptions().size() > 0) {
                minTemperature.setText(Input.getOptions().get(0).getTitle1());
            }
            minTemperature.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            l1.addView(dividerMin);
            l1.addView(minTemperature);

            View dividermid = new View(context);
            dividermid.setLayoutParams(new LinearLayout.LayoutParams(4, 40));
            dividermid.setBackgroundColor(Color.GRAY);
            TextView temperaturemid = new TextView(context);
            if (Input.getOptions() != null && Input.getOptions().size() > 0) {
                temperaturemid.setText(Input.getOptions().get(0).getTitle3());
            }
            temperaturemid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            l2.addView(dividermid);
            l2.addView(temperaturemid);


            View dividerMax = new View(context);
            params5 = new LinearLayout.LayoutParams(4, 40);
            // The high-end tick is inset 60 pixels from the right, mirroring the low-end tick.
            params5.setMargins(0, 0, 60, 0);
            dividerMax.setLayoutParams(params5);
            dividerMax.setBackgroundColor(Color.GRAY);
            TextView temperatureMax = new TextView(context);
            if (Input.getOptions() != null && Input.getOptions().size() > 0) {
                temperatureMax.setText(Input.getOptions().get(0).getTitle2());
            }


            temperatureMax.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            l3.addView(dividerMax);
            l3.addView(temperatureMax);
            // All three label columns share one weight-1 params object, so each takes a third of
            // the width.
            params5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            l1.setGravity(Gravity.LEFT);
            l1.setLayoutParams(params5);
            l2.setGravity(Gravity.CENTER);
            l2.setLayoutParams(params5);
            l3.setGravity(Gravity.RIGHT);
            l3.setLayoutParams(params5);


            // Adding in the order l3, l2, l1 puts title2 on the left and title1 on the right, the
            // same order as in the slider branch.
            Lrang.addView(l3);
            Lrang.addView(l2);
            Lrang.addView(l1);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vartical.setLayoutParams(params);
            // The cells sit above the label row in a vertical stack.
            vartical.addView(Lsp);
            vartical.addView(Lrang);
            this.addView(vartical);
            requestLayout();
            invalidate();
        }
    }
}
