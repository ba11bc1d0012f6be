/*
 * Shows a time as text and, when tapped, opens a Persian time picker dialog, then writes the
 * chosen time back as zero-padded "HH:mm". The constructor fills in default input and option
 * styles when none are configured and may register this element and its partner as related in the
 * shared FormBuilder. Each tap recomputes the dialog's minimum and maximum from the task's range
 * strings and the partner's stored time. Each selection stores an unpadded "H:m" value in the
 * FormBuilder's min or max map under this element's id, where the partner reads it on its next
 * tap.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;

import java.util.Calendar;

public class Custom_TimePicker extends AppCompatTextView {

    /**
     * Form builder shared by the form's fields; it holds the related-element pairs and the min/max
     * times the click handler reads.
     */
    FormBuilder fb;

    /**
     * Only calls super, so no tag, style, dialog or click listener is attached.
     */
    public Custom_TimePicker(Context context) {
        super(context);
    }

    /**
     * Builds a picker for one form element; the context must be an Activity implementing
     * TimePickerDialogFa.OnTimeSetListener, since it is cast to both types.
     */
    public Custom_TimePicker(Context context, TASK obj, FormBuilder fb) {

        super(context);
        this.setTag(obj.getForm_element_id());
        this.setHint(obj.getPlaceholder());
        this.setText(obj.getDefaultpath());
        this.fb = fb;
        // The dialog's initial hour and minute come from the clock at construction, not at tap
        // time, because the dialog is created once here and reused on every tap.
        final Calendar c = Calendar.getInstance();
        final int mHour = c.get(Calendar.HOUR_OF_DAY);
        final int mMinute = c.get(Calendar.MINUTE);
        final TimePickerDialogFa fa = com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, mHour, mMinute, true);
        // This is a static field, so every picker overwrites it and the last one constructed wins.
        TimePickerDialogFa.context = context;
        // With no input style configured, a default one is used: light background, black
        // right-aligned 16px text, a thin grey border with 5px radius, and 5px padding and margin.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            STYLE_CSS style = new STYLE_CSS();
            style.setType("normal");
            CSS css = new CSS();
            css.setBackground_color("#f8fafc");
            css.setColor("#000000");
            css.setText_align("right");
            css.setBorder("1px solid #d4d4d8");
            css.setBorder_radius("5px");
            css.setFont_size("16px");
            css.setPadding("5px");
            css.setMargin("5px");
            style.setCss(css);
            obj.setStyle_input(style);
        }
        if (obj.getStyle_options() == null || obj.getStyle_options().size() == 0) {
            STYLE_CSS style = new STYLE_CSS();
            style.setType("normal");
            CSS css = new CSS();
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            // Masks off the alpha byte of the theme's primary colour and prints six hex digits,
            // e.g. data 0xFF3F51B5 becomes "#3F51B5".
            css.setBackground_color(String.format("#%06X", (0xFFFFFF & typedValue.data)));
            css.setColor("#ffffff");
            style.setCss(css);
            obj.setStyle_options(style);
        }
        if (obj.getOptions() != null && obj.getOptions().size() > 0
                && !obj.getOptions().get(0).getDate_start().equals("")
                && !obj.getOptions().get(0).getDate_end().equals("")) {
            // Pairing is registered only from the element named in date_end, and in both
            // directions with the "element_" prefix stripped, e.g. start "element_12" and end
            // "element_13" give 13→12 and 12→13.
            if (obj.getOptions().get(0).getDate_end().contains(obj.getForm_element_id())) {
                fb.setRelatedHash(obj.getOptions().get(0).getDate_end().replace("element_", ""), obj.getOptions().get(0).getDate_start().replace("element_", ""));
                fb.setRelatedHash(obj.getOptions().get(0).getDate_start().replace("element_", ""), obj.getOptions().get(0).getDate_end().replace("element_", ""));
            }
        }
        final set_style set_style = new set_style();
        // get(0) is safe here because the blocks above guarantee at least one style entry.
        set_style.SetStyle(obj.getStyle_input().get(0).getCss(), this, null, context, false);
        set_style.setTimePickerStyle(obj.getStyle_options().get(0).getCss());
        this.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            FragmentManager fm = ((Activity) context).getFragmentManager();
            // A minimum of "", "0" or "1000" means nothing is configured, so the lower bound comes
            // only from the partner's stored time, which must contain a colon.
            if (obj.getRang_min().equals("") || obj.getRang_min().equals("0") || obj.getRang_min().equals("1000")) {
                if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMinDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                    String[] rangs = fb.getMinDate(fb.getRelated(obj.getForm_element_id())).split(":");
                    fa.setMinTime(Integer.parseInt(rangs[0]), Integer.parseInt(rangs[1]), 0);
                }
            } else {
                // Lower bound: the later of the configured minimum and the related field's time
                String min_date = "";
                String[] max;
                if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMinDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                    min_date = fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                }
                // "".split(":") yields one empty element, which is why each branch below checks
                // max[0] before parsing.
                max = min_date.split(":");
                int a = 0, b = 0;
                String[] limit = obj.getRang_min().split(":");
                a = Integer.parseInt(limit[0]);
                if (limit.length > 1) {
                    b = Integer.parseInt(limit[1]);
                }
                // Example: minimum "08:30" and partner "09:15" give 09:15; partner "08:45" matches
                // the hour and gives 08:45; partner "07:00" leaves 08:30. If the minimum is just
                // "8", a partner of "9:15" gives 9:00, because minutes are copied only when the
                // limit has them.
                if (max.length > 0 && !max[0].equals("") && Integer.parseInt(max[0]) > a) {
                    a = Integer.parseInt(max[0]);
                    if (limit.length > 1) {
                        b = Integer.parseInt(max[1]);
                    }
                } else if (max.length > 0 && !max[0].equals("") && Integer.parseInt(max[0]) == a) {
                    a = Integer.parseInt(max[0]);
                    if (max.length > 1 && !max[1].equals("") && Integer.parseInt(max[1]) > b) {
                        b = Integer.parseInt(max[1]);
                    }
                }
                fa.setMinTime(a, b, 0);
            }
            // A maximum of "", "1000" or "11" means nothing is configured, so only the partner's
            // stored time bounds the dialog.
            if (obj.getRang_max().equals("") || obj.getRang_max().equals("1000") || obj.getRang_max().equals("11")) {
                if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                    String[] rangs = fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).split(":");
                    fa.setMaxTime(Integer.parseInt(rangs[0]), Integer.parseInt(rangs[1]), 0);
                }
            } else {
                // Upper bound: the earlier of the configured maximum and the related field's time
                String max_date = "";
                String[] max;
                if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                    max_date = fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                }
                max = max_date.split(":");
                int a = 0, b = 0;
                String[] limit = obj.getRang_max().split(":");
                a = Integer.parseInt(limit[0]);
                if (limit.length > 1) {
                    b = Integer.parseInt(limit[1]);
                }
                // Example: maximum "18:00" and partner "17:30" give 17:30. Values written by
                // onTimeSet always contain a colon, so max[1] exists for them.
                if (max.length > 0 && !max[0].equals("") && Integer.parseInt(max[0]) < a) {
                    a = Integer.parseInt(max[0]);
                    b = Integer.parseInt(max[1]);
                } else if (max.length > 0 && !max[0].equals("") && Integer.parseInt(max[0]) == a) {
                    a = Integer.parseInt(max[0]);
                    if (max.length > 1 && !max[1].equals("") && Integer.parseInt(max[1]) < b) {
                        b = Integer.parseInt(max[1]);
                    }
                }
                fa.setMaxTime(a, b, 0);
            }
            // Bounds are recomputed on every tap, so the dialog reflects the partner's latest
            // choice.
            fa.show(fm.beginTransaction(), "time");
        });
        fa.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {
                // Pads each part to two digits, e.g. 9 and 5 become "09:05" and 14 and 30 become
                // "14:30".
                if (hourOfDay < 10) {
                    if (minute < 10) {
                        setText("0" + hourOfDay + ":0" + minute);
                    } else {
                        setText("0" + hourOfDay + ":" + minute);
                    }
                } else {
                    if (minute < 10) {
                        setText(hourOfDay + ":0" + minute);
                    } else {
                        setText(hourOfDay + ":" + minute);
                    }
                }
                // The stored value is unpadded ("9:5"). When this element has a partner and a
                // non-empty date_end, it writes the max map; otherwise it writes the min map,
                // which the partner reads as its lower bound through getMinDate.
                if (fb.getRelated(obj.getForm_element_id()) != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getDate_end() != null && !obj.getOptions().get(0).getDate_end().equals("")) {
                    fb.setMaxHash(hourOfDay + ":" + minute, obj.getForm_element_id());
                } else {
                    fb.setMinHash(hourOfDay + ":" + minute, obj.getForm_element_id());
                }
            }
        });
        // Only the value "t" disables the view; a disabled view gets no clicks, so the dialog
        // cannot open.
        if (obj.getDisable().equals("t")) {
            this.setFocusable(false);
            this.setEnabled(false);
            this.setCursorVisible(false);
            this.setKeyListener(null);
            this.setInputType(InputType.TYPE_NULL);
        } else {
            this.setFocusable(true);
            this.setEnabled(true);
            this.setCursorVisible(true);
        }
    }

}
