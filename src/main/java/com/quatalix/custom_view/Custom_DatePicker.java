/*
 * Provides a form field that shows a date as text and, when tapped, opens a Persian, Hijri or
 * Gregorian picker dialog chosen by the TASK's type ("datepicker_fa", "datepicker_ar" or
 * "datepicker_en"). The constructor fills the first text from the task's default template and
 * SharedPref values, adds default styles when the task has none, and links a start/end pair of
 * fields through the FormBuilder. On each click the listener works out the dialog's minimum and
 * maximum from three sources: the task's fixed range strings, its date option (today, tomorrow or
 * yesterday onward or backward) and the date stored for the linked field. It keeps the later
 * candidate for the minimum and the earlier one for the maximum. A chosen date is written back as
 * zero-padded year/month/day text and recorded in the FormBuilder under this element's id. Several
 * static fields of the picker library classes (colours, context, start year, min and max dates)
 * are set here, so they are shared by every picker in the process.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.Log;
import com.quatalix.function.SharedPref;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.CivilDate;
import com.ratintech.behkha.persiandatepicker.DateConverter;
import com.ratintech.behkha.persiandatepicker.IslamicDate;
import com.ratintech.behkha.persiandatepicker.PersianDatePray;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialogEn;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;
import net.alhazmy13.hijridatepicker.date.hijri.UmmalquraCalendar;

/**
 * The text is set by the constructor's template and by the picker callbacks; the click listener
 * added by the TASK constructor is what opens the dialogs.
 */
public class Custom_DatePicker extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Static, so a single value is shared by every instance. Each TASK constructor resets it to
     * empty. A click on a Persian field sets it to "persian", and a click on a Gregorian or Hijri
     * field sets it back to empty, so the most recent click across all pickers decides what it
     * holds.
     */
    public static String value = "";

    /**
     * Bare constructor: the view gets no tag, hint, style, click listener or date limits; only the
     * TASK constructor wires up the picker.
     */
    public Custom_DatePicker(Context context) {
        super(context);
    }

    /**
     * The context is cast to DatePickerDialogFa.OnDateSetListener below for every type, so a
     * context that does not implement it fails with ClassCastException even for Hijri or Gregorian
     * fields. Clicks also cast it to Activity, and Hijri clicks cast it to
     * HijriDatePickerDialog.OnDateSetListener. obj is changed in place when it lacks an input or
     * option style.
     */
    public Custom_DatePicker(Context context, TASK obj, FormBuilder fb) {
        super(context);
        // The element id becomes the view tag, and the same id is the key under which picked dates
        // are handed to fb.
        setTag(obj.getForm_element_id());
        setHint(obj.getPlaceholder());
        // One "now" calendar per supported calendar system; only the one that matches the type is
        // read below to build the {today} string.
        PersianCalendar persianCalender = new PersianCalendar();
        UmmalquraCalendar gg = new UmmalquraCalendar();
        Calendar now = Calendar.getInstance();
        value = "";
        String defData = "";
        String toDayDate = "";
        // datepicker_fa takes the stored birthdate unchanged, because the other branches show it
        // is kept as a Persian year/month/day string. Today's date uses the month index plus one
        // with two-digit padding, e.g. month index 0 and day 7 give ".../01/07".
        if (obj.getType().equals("datepicker_fa")) {
            defData = SharedPref.getDefaults("birthdate", context);
            toDayDate = persianCalender.getPersianYear() + "/" + String.format(Locale.getDefault(), "%02d", persianCalender.getPersianMonth()+1) + "/" + String.format(Locale.getDefault(), "%02d", persianCalender.getPersianDay());
        } else if (obj.getType().equals("datepicker_ar")) {
            defData="";
            // The stored birthdate is split on "/" and read as a Persian year, month and day, so
            // it must have three numeric parts or split indexing or parseInt throws. An empty
            // birthdate leaves defData empty.
            if (!SharedPref.getDefaults("birthdate", context).equals("")) {
                String[] birthdate = SharedPref.getDefaults("birthdate", context).split("/");
                PersianDatePray persian = new PersianDatePray(Integer.parseInt(birthdate[0]),Integer.parseInt(birthdate[1]), Integer.parseInt(birthdate[2]));
                // The converted Hijri date is written unpadded, e.g. month 3 and day 5 become
                // ".../3/5", unlike the zero-padded {today} string.
                IslamicDate ID = DateConverter.persianToIslamic(persian);
                defData = String.valueOf(ID.getYear()) + "/" + String.valueOf(ID.getMonth()) + "/" + String.valueOf(ID.getDayOfMonth());
            }
            // UmmalquraCalendar is read through the java.util.Calendar field constants with a
            // zero-based MONTH, hence the +1.
            toDayDate = gg.get(Calendar.YEAR) + "/" + String.format(Locale.getDefault(), "%02d", gg.get(Calendar.MONTH) + 1) + "/" + String.format(Locale.getDefault(), "%02d", gg.get(Calendar.DAY_OF_MONTH));
        } else if (obj.getType().equals("datepicker_en")) {
            defData="";
            // Same as the Hijri branch, but the Persian birthdate is converted to the civil
            // (Gregorian) calendar with DateConverter.persianToCivil, again without padding.
            if (!SharedPref.getDefaults("birthdate", context).equals("")) {
                String[] today = SharedPref.getDefaults("birthdate", context).split("/");
                PersianDatePray persian = new PersianDatePray(Integer.parseInt(today[0]),Integer.parseInt(today[1]), Integer.parseInt(today[2]));
                CivilDate ID = DateConverter.persianToCivil(persian);
                defData = String.valueOf(ID.getYear()) + "/" + String.valueOf(ID.getMonth()) + "/" + String.valueOf(ID.getDayOfMonth());
            }
            // Gregorian today from java.util.Calendar, whose MONTH field is zero-based: MONTH 2
            // and DAY_OF_MONTH 5 yield ".../03/05".
            toDayDate = now.get(Calendar.YEAR) + "/" + String.format(Locale.getDefault(), "%02d", now.get(Calendar.MONTH) + 1) + "/" + String.format(Locale.getDefault(), "%02d", now.get(Calendar.DAY_OF_MONTH));
        }
        // Fills the default template: each {placeholder} is replaced by the matching SharedPref
        // value, {today} by the calendar-specific today string and {birthdate} by defData. A type
        // other than the three known ones leaves toDayDate and defData empty, so those two
        // placeholders become nothing. The replacements run in sequence, so a SharedPref value
        // that itself contains a later placeholder token is replaced as well.
        setText(obj.getDefaultpath().replace("{name}", SharedPref.getDefaults("name", context)).replace("{zipcode}", SharedPref.getDefaults("zipcode", context)).replace("{city}", SharedPref.getDefaults("city", context)).replace("{today}", toDayDate).replace("{address}", SharedPref.getDefaults("address", context)).replace("{national_code}", SharedPref.getDefaults("national_code", context)).replace("{alias}", SharedPref.getDefaults("alias", context)).replace("{birthdate}", defData));
        // Left-to-right layout and text direction keep the slash-separated year/month/day in that
        // order when the app runs in a right-to-left locale.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setTextDirection(View.TEXT_DIRECTION_LTR);
        // pc holds the moment of construction. It gives the Persian dialog its opening date, and
        // the max branches of the click handler only log it.
        PersianCalendar pc = new PersianCalendar();
        // These assignments write static fields of the picker library classes, so the colour
        // applies to every such dialog in the process, not only to this field's.
        MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack) ;
        com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack) ;
        TextViewWithCircularIndicator.mCircleColor = context.getResources().getColor(R.color.colorBack) ;
        AmPmCirclesView.mSelectedColor = context.getResources().getColor(R.color.colorBack) ;
        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa.bgcolor =  context.getResources().getColor(R.color.colorBack) ;
        com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog.bgcolor =  context.getResources().getColor(R.color.colorBack) ;


        MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack) ;
        com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = context.getResources().getColor(R.color.colorBack) ;
        TextViewWithCircularIndicator.mCircleColor = context.getResources().getColor(R.color.colorBack) ;
        AmPmCirclesView.mSelectedColor = context.getResources().getColor(R.color.colorBack) ;
        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa.bgcolor =  context.getResources().getColor(R.color.colorBack) ;
        com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog.bgcolor =  context.getResources().getColor(R.color.colorBack) ;

        // The Persian dialog is created once per field and reused on every click, opening on the
        // Persian date at construction. Each click sets its minimum and maximum again before
        // showing it. The listener given here is the context itself, cast to the Persian listener
        // interface.
        DatePickerDialogFa fa = DatePickerDialogFa.newInstance((DatePickerDialogFa.OnDateSetListener) context, pc.getPersianYear(), pc.getPersianMonth(), pc.getPersianDay());
        // The dialog class gets a static context, and its static minD is reset to null, so a
        // minimum left by another field is cleared when this field is built. The click handler
        // sets minD again for Persian fields.
        DatePickerDialogFa.context = context;
        DatePickerDialogFa.minD = null;
        // Default input style when the task has none. Disabled fields ("t") take the theme's
        // colorScheme colour as background, and enabled ones take a light grey. Both get grey
        // text, left alignment, a thin border, rounded corners, 16px text and 5px padding and
        // margin. The STYLE_CSS is stored back into obj, so later readers of obj see it.
        if (obj.getStyle_input() == null || obj.getStyle_input().size() == 0) {
            STYLE_CSS styleCss = new STYLE_CSS();
            styleCss.setType("normal");
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorScheme, value, true);
            // Masking drops the alpha byte and leaves a 24-bit RGB value that %06X prints as six
            // hex digits, e.g. data 0xFF3F51B5 becomes "#3F51B5". Without the mask the string
            // would carry eight digits.
            @ColorInt int colorPrimary = value.data & 0x00FFFFFF;
            String cp = String.format("#%06X",colorPrimary );
            CSS css = new CSS();
            if (obj.getDisable().equals("t")) {
                css.setBackground_color(cp);
            } else {
                css.setBackground_color("#f8fafc");
            }
            css.setColor("#7B7979");
            css.setText_align("left");
            css.setBorder("1px solid #d4d4d8");
            css.setBorder_radius("5px");
            css.setFont_size("16px");
            css.setPadding("5px");
            css.setMargin("5px");
            styleCss.setCss(css);
            obj.setStyle_input(styleCss);

        }
        // Default picker style when none is given: the theme's colorPrimary as background and
        // white text. It is handed to setDatePickerStyle below.
        if (obj.getStyle_options() == null || obj.getStyle_options().size() == 0) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
            @ColorInt int colorPrimary = value.data & 0x00FFFFFF;
            String cp = String.format("#%06X",colorPrimary );
            STYLE_CSS styleCss = new STYLE_CSS();
            styleCss.setType("normal");
            CSS css = new CSS();
            css.setBackground_color(cp);
            css.setColor("#ffffff");
            styleCss.setCss(css);
            obj.setStyle_options(styleCss);
        }
        set_style sss =new set_style();

        // Only the first entry of the input style list is applied, to this view.
        sss.SetStyle(obj.getStyle_input().get(0).getCss(),this,null,context,false);
        // Links a start/end pair. The first option must name both a date_start and a date_end, and
        // the date_end string must contain this element's id. Then each id, with the "element_"
        // prefix removed, is registered in fb as related to the other. The order of the two calls
        // gives both directions, so either field can find its partner later through getRelated.
        if (obj.getOptions()!=null && obj.getOptions().size()>0){
            if (!obj.getOptions().get(0).getDate_start().equals("") &&  !obj.getOptions().get(0).getDate_end().equals("")){
                if (obj.getOptions().get(0).getDate_end().contains(obj.getForm_element_id())){
                    fb.setRelatedHash(obj.getOptions().get(0).getDate_end().replace("element_",""),obj.getOptions().get(0).getDate_start().replace("element_",""));
                    fb.setRelatedHash(obj.getOptions().get(0).getDate_start().replace("element_",""),obj.getOptions().get(0).getDate_end().replace("element_",""));
                }
            }
        }
        // Only the first option style is passed on to the picker styling.
        sss.setDatePickerStyle(obj.getStyle_options().get(0).getCss());
        // Every click rebuilds the limits from scratch, because the partner field's stored date
        // can change between openings.
        setOnClickListener(v -> {
            // The clicked view goes to boughtTicketList.preventTwoClick before any dialog work
            // starts.
            boughtTicketList.preventTwoClick(v);
            if (obj.getType().equals("datepicker_fa")) {
                // Persian path. First the minimum is chosen, by fixed range, todayToAfter,
                // tomorrowToAfter, partner date or fixed floor. The maximum is then chosen in the
                // mirrored order. Finally the reused dialog is shown and the result listener is
                // attached.
                value = "persian";

                // rang_min values "", "0" and "1000" count as no fixed minimum and fall through to
                // the option-based branches. Otherwise the minimum starts from the range string
                // and is raised to the partner's stored date when that is later.
                if (!obj.getRang_min().equals("") && !obj.getRang_min().equals("0") && !obj.getRang_min().equals("1000")) {
                    String d= "";
                    // d stays empty when there is no related element or when fb holds no minimum
                    // for it. "".split("/") gives one empty element, which is why every comparison
                    // below checks datesRel[0] before parsing.
                    if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMinDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                        d= fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                    }
                    String[] datesRel = d.split("/");
                    Log.e("datesRel",d);
                    // Missing parts of rang_min fall back to day 1, month 1 and year 1403. A range
                    // year is taken only when it is above 1300, e.g. "900/3/4" keeps year 1403
                    // with month 3 and day 4.
                    int dayFa = 1;
                    int monthFa = 1;
                    int yearFa = 1403;
                    String[] datesFa = (obj.getRang_min()).split("/");
                    if (datesFa.length > 2) {
                        dayFa = Integer.parseInt(datesFa[2]);
                    }
                    if (datesFa.length > 1) {
                        monthFa = Integer.parseInt(datesFa[1]);
                    }
                    if (datesFa.length > 0) {
                        if (Integer.parseInt(datesFa[0]) > 1300) {
                            yearFa = Integer.parseInt(datesFa[0]);
                        }
                    }
                    // Keeps the later of the range date and the partner date, comparing year, then
                    // month, then day. Example: range Y/05/10 with partner Y/07/03 has equal years
                    // and a larger partner month, so the minimum becomes Y/07/03. With partner
                    // Y/05/02 the months match and the smaller day is ignored, leaving Y/05/10. A
                    // partner in an earlier year changes nothing. When the partner year or month
                    // wins, the following parts are read without length checks, so the partner
                    // string must have three parts.
                    if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) > yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        monthFa = Integer.parseInt(datesRel[1]);
                        dayFa = Integer.parseInt(datesRel[2]);
                    } else if (datesRel.length > 0  && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) > monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                dayFa = Integer.parseInt(datesRel[2]);
                            }
                        }
                    }
                    // The single-date dialog's start year is parsed straight from the range
                    // string, while the multi-date dialog's gets the clamped yearFa. Both are
                    // statics shared with other pickers.
                    DatePickerDialogFa.DEFAULT_START_YEAR =Integer.parseInt(datesFa[0]);
                    com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog.DEFAULT_START_YEAR=yearFa;
                    Log.e("minYear",String.valueOf(DatePickerDialogFa.DEFAULT_START_YEAR));
                    PersianCalendar min = new PersianCalendar();
                    min.setPersianDate(1300, 1, 1);
                    // In this code PersianCalendar months are read with +1 and written with -1, so
                    // monthFa goes back to a zero-based index here. The static setNewFormat flag
                    // is cleared before each setPersianDate call in this listener.
                    PersianCalendar minm = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    minm.setPersianDate(yearFa,monthFa-1,dayFa);
                    // The limit goes both to this dialog instance and to the static
                    // DatePickerDialogFa.minD.
                    fa.setMinDate(minm);
                    DatePickerDialogFa.minD = minm;
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && !obj.getOptions().get(0).getDate_option().equals("") && obj.getOptions().get(0).getDate_option()!=null && obj.getOptions().get(0).getDate_option().equals("todayToAfter")) {
                    String d= "";
                    if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMinDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                        d= fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                    }
                    String[] datesRel = d.split("/");
                    Log.e("datesRel",d);
                    // b is today in Persian. Its month is turned one-based so it compares directly
                    // with the partner's "Y/M/D" parts.
                    PersianCalendar b = new PersianCalendar();
                    int dayFa = b.getPersianDay();
                    int monthFa = b.getPersianMonth()+1;
                    int yearFa = b.getPersianYear();
                    if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0])>yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        monthFa = Integer.parseInt(datesRel[1]);
                        dayFa = Integer.parseInt(datesRel[2]);
                    } else if (datesRel.length > 0  && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) > monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                dayFa = Integer.parseInt(datesRel[2]);
                            }
                        }
                    }
                    // In this branch the single-date start year is the current Persian year, not
                    // the clamped one.
                    DatePickerDialogFa.DEFAULT_START_YEAR = b.getPersianYear();
                    com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog.DEFAULT_START_YEAR = yearFa;
                    Log.e("minYear",String.valueOf(DatePickerDialogFa.DEFAULT_START_YEAR));
                    PersianCalendar min = new PersianCalendar();
                    min.setPersianDate(1300, 1, 1);
                    PersianCalendar minm = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    minm.setPersianDate(yearFa, monthFa - 1, dayFa);
                    fa.setMinDate(minm);
                    DatePickerDialogFa.minD = minm;
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && !obj.getOptions().get(0).getDate_option().equals("") && obj.getOptions().get(0).getDate_option().equals("tomorrowToAfter")) {
                    String d= "";
                    if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMinDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                        d= fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                    }
                    String[] datesRel = d.split("/");
                    Log.e("datesRel",d);
                    PersianCalendar b = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    // The day after today is built by adding 1 to the Persian day and writing the
                    // date back before the fields are read again.
                    b.setPersianDate(b.getPersianYear(), b.getPersianMonth(), b.getPersianDay() + 1);
                    Log.e("persianTomorrow", String.valueOf(b.getPersianLongDate()));
                    int dayFa = b.getPersianDay();
                    int monthFa = b.getPersianMonth()+1;
                    int yearFa = b.getPersianYear();
                    if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0])>yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        monthFa = Integer.parseInt(datesRel[1]);
                        dayFa = Integer.parseInt(datesRel[2]);
                    } else if (datesRel.length > 0  && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) > monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                dayFa = Integer.parseInt(datesRel[2]);
                            }
                        }
                    }
                    DatePickerDialogFa.DEFAULT_START_YEAR = b.getPersianYear();
                    com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog.DEFAULT_START_YEAR = yearFa;
                    Log.e("minYear",String.valueOf(DatePickerDialogFa.DEFAULT_START_YEAR));
                    PersianCalendar min = new PersianCalendar();
                    min.setPersianDate(1300, 1, 1);
                    PersianCalendar minm = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    minm.setPersianDate(yearFa, monthFa - 1, dayFa);
                    fa.setMinDate(minm);
                    DatePickerDialogFa.minD = minm;
                }
                else if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMinDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                    String[] datesRel = fb.getMinDate(fb.getRelated(obj.getForm_element_id())).split("/");
                    PersianCalendar min = new PersianCalendar();
                    min.setPersianDate(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1])-1, Integer.parseInt(datesRel[2]));
                    PersianCalendar.setNewFormat= false;
                    PersianCalendar min2 = new PersianCalendar();
                    min2.setPersianDate(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1])-1, Integer.parseInt(datesRel[2]));
                    fa.setMinDate(min2);
                    DatePickerDialogFa.minD = min2;
                }else{

                    PersianCalendar min = new PersianCalendar();
                    min.setPersianDate(1300, 1, 1);
                    PersianCalendar minm = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat = false;
                    minm.setPersianDate(1300, 1, 1);
                    fa.setMinDate(minm);
                    DatePickerDialogFa.minD = minm;
                    Log.e("min3",minm.getPersianLongDate());
                }

                // rang_max values "", "11" and "1000" mean no fixed maximum. Here the range string
                // is parsed without length checks, so it must hold year/month/day. The result is
                // then lowered to the partner's maximum date when that is earlier.
                if (!obj.getRang_max().equals("") && !obj.getRang_max().equals("11") && !obj.getRang_max().equals("1000")) {
                    Log.e("rang_max",obj.getRang_max());
                    String max = "";
                    // max stays empty when there is no related element or when fb holds no maximum
                    // for it. The empty-element checks below then skip the comparison.
                    if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                        max= fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                    }
                    Log.e("max_",max);
                    String[] datesRel = max.split("/");
                    String[] datesFa = (obj.getRang_max()).split("/");
                    int dayFa = Integer.parseInt(datesFa[2]);
                    int monthFa = Integer.parseInt(datesFa[1]);
                    int yearFa = Integer.parseInt(datesFa[0]);
                    // Mirror of the minimum rule: keeps the earlier date. Example: range Y/12/29
                    // and partner Y/08/15 give Y/08/15. A partner in a later year leaves the range
                    // untouched. The same year and month with a larger partner day keeps the range
                    // day.
                    if (datesRel.length > 0 && !datesRel[0].equals("") &&(Integer.parseInt(datesRel[0]) < yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        monthFa = Integer.parseInt(datesRel[1]);
                        dayFa = Integer.parseInt(datesRel[2]);
                    } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        if (datesRel.length > 1 && !datesRel[1].equals("") &&(Integer.parseInt(datesRel[1]) < monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                            Log.e("thisDart","true1");
                            monthFa = Integer.parseInt(datesRel[1]);
                            if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                dayFa = Integer.parseInt(datesRel[2]);
                            }
                        }
                    }
                    PersianCalendar max2 = new PersianCalendar();
                    max2.setPersianDate(1300, 1, 1);
                    new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat= false;
                    max2.setPersianDate(yearFa, monthFa-1, dayFa);
                    // As with the minimum, the limit goes to the dialog instance and to the static
                    // maxD.
                    fa.setMaxDate(max2);
                    DatePickerDialogFa.maxD = max2;
                    Log.e("max", pc.getPersianLongDate());
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && obj.getOptions().get(0).getDate_option().equals("todayToBefore")) {
                    Log.e("rang_max",obj.getRang_max());
                    String max = "";
                    if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                        max= fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                    }
                    Log.e("max_",max);
                    String[] datesRel = max.split("/");
                    PersianCalendar b = new PersianCalendar();
                    int dayFa = b.getPersianDay();
                    int monthFa = b.getPersianMonth()+1;
                    int yearFa = b.getPersianYear();
                    if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) < yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        monthFa = Integer.parseInt(datesRel[1]);
                        dayFa = Integer.parseInt(datesRel[2]);
                    } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        if (datesRel.length > 1  && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) < monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                            Log.e("thisDart","true1");
                            monthFa = Integer.parseInt(datesRel[1]);
                            if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                dayFa = Integer.parseInt(datesRel[2]);
                            }
                        }
                    }
                    PersianCalendar max2 = new PersianCalendar();
                    max2.setPersianDate(1300, 1, 1);
                    new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat= false;
                    max2.setPersianDate(yearFa, monthFa-1, dayFa);
                    fa.setMaxDate(max2);
                    DatePickerDialogFa.maxD = max2;
                    Log.e("max", pc.getPersianLongDate());
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && obj.getOptions().get(0).getDate_option().equals("yesterdayToBefore")) {
                    Log.e("rang_max",obj.getRang_max());
                    String max = "";
                    if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                        max= fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                    }
                    Log.e("max_",max);
                    String[] datesRel = max.split("/");
                    PersianCalendar b = new PersianCalendar();
                    PersianCalendar.setNewFormat = false;
                    // Subtracting 1 from the Persian day and writing the date back gives yesterday
                    // before the fields are read.
                    b.setPersianDate(b.getPersianYear(), b.getPersianMonth(), b.getPersianDay() - 1);
                    Log.e("persianTomorrow", String.valueOf(b.getPersianLongDate()));
                    int dayFa = b.getPersianDay();
                    int monthFa = b.getPersianMonth()+1;
                    int yearFa = b.getPersianYear();
                    if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0])<yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        monthFa = Integer.parseInt(datesRel[1]);
                        dayFa = Integer.parseInt(datesRel[2]);
                    } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                        yearFa = Integer.parseInt(datesRel[0]);
                        if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) < monthFa)) {
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                            Log.e("thisDart","true1");
                            monthFa = Integer.parseInt(datesRel[1]);
                            if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                dayFa = Integer.parseInt(datesRel[2]);
                            }
                        }
                    }
                    PersianCalendar max2 = new PersianCalendar();
                    max2.setPersianDate(1300, 1, 1);
                    new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat= false;
                    max2.setPersianDate(yearFa, monthFa-1, dayFa);
                    fa.setMaxDate(max2);
                    DatePickerDialogFa.maxD = max2;
                    Log.e("max", pc.getPersianLongDate());
                }
                else if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                    String[] datesRel = fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).split("/");
                    PersianCalendar min = new PersianCalendar();
                    min.setPersianDate(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1])-1, Integer.parseInt(datesRel[2]));
                    PersianCalendar max = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat= false;
                    max.setPersianDate(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1])-1, Integer.parseInt(datesRel[2]));
                    fa.setMaxDate(max);
                    DatePickerDialogFa.maxD = max;
                    Log.e("max2",min.getPersianLongDate());
                }
                else {
                    PersianCalendar max = new PersianCalendar();
                    max.setPersianDate(1450,11,29);
                    PersianCalendar max2 = new PersianCalendar(new Date().getTime());
                    PersianCalendar.setNewFormat= false;
                    max2.setPersianDate(1450,11,29);
                    fa.setMaxDate(max2);
                    DatePickerDialogFa.maxD = max2;
                    Log.e("max3",max2.getPersianLongDate());
                }
                // Shown through the framework FragmentManager of the hosting Activity with tag
                // "date", so the context must be an Activity here.
                fa.show(((Activity) context).getFragmentManager().beginTransaction(), "date");

                // The result listener is attached on each click. It first records the raw pick in
                // fb and then shows a padded form. The recorded string always puts 0 before the
                // month and leaves the day unpadded, e.g. month index 10 and day 5 give "Y/011/5".
                // Integer.parseInt reads "011" as 11, so the clamping comparisons still work on
                // it.
                fa.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> {
                    // With a related field and a non-empty date_end option, the pick is stored
                    // with setMaxHash, otherwise with setMinHash. Both are keyed by this element's
                    // id.
                    if(fb.getRelated(obj.getForm_element_id())!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_end()!=null && !obj.getOptions().get(0).getDate_end().equals("") ){
                        fb.setMaxHash(year+"/0"+(monthOfYear+1)+"/"+dayOfMonth,obj.getForm_element_id());
                    }else{
                        fb.setMinHash(year+"/0"+(monthOfYear+1)+"/"+dayOfMonth,obj.getForm_element_id());
                    }
                    // Adds a leading zero to one-digit months and days, e.g. month index 2 and day
                    // 9 give "Y/03/09", while month index 10 and day 21 give "Y/11/21".
                    if ((monthOfYear+1)<10){
                        if (dayOfMonth<10){
                            setText(year + "/0" + (monthOfYear+1) + "/0" + dayOfMonth);
                        }else {
                            setText(year + "/0" + (monthOfYear+1) + "/" + dayOfMonth);
                        }
                    }else {
                        if (dayOfMonth<10){
                            setText(year + "/" + (monthOfYear+1) + "/0" + dayOfMonth);
                        }else {
                            setText(year + "/" + (monthOfYear+1) + "/" + dayOfMonth);
                        }
                    }
                });
            } else if (obj.getType().equals("datepicker_en")) {
                // Gregorian path. A new dialog is built on every click, opening on today's date,
                // and the result callback is passed straight to newInstance.
                value = "";
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialogEn.context = context;
                DatePickerDialogEn en = DatePickerDialogEn.newInstance(
                        ( view1, year, monthOfYear, dayOfMonth) -> {
                            // Records the pick in fb with the same max/min choice and the same
                            // unpadded string as the Persian listener.
                            if(fb.getRelated(obj.getForm_element_id())!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_end()!=null && !obj.getOptions().get(0).getDate_end().equals("") ){
                                fb.setMaxHash(year+"/0"+(monthOfYear+1)+"/"+dayOfMonth,obj.getForm_element_id());
                            }else{
                                fb.setMinHash(year+"/0"+(monthOfYear+1)+"/"+dayOfMonth,obj.getForm_element_id());
                            }
                            // monthOfYear < 9 is the same test as monthOfYear + 1 < 10 in the
                            // other branches.
                            if (monthOfYear<9){
                                if (dayOfMonth<10){
                                    setText(year + "/0" + (monthOfYear+1) + "/0" + dayOfMonth);
                                }else {
                                    setText(year + "/0" + (monthOfYear+1) + "/" + dayOfMonth);
                                }
                            }else {
                                if (dayOfMonth<10){
                                    setText(year + "/" + (monthOfYear+1) + "/0" + dayOfMonth);
                                }else {
                                    setText(year + "/" + (monthOfYear+1) + "/" + dayOfMonth);
                                }
                            }

                        },
                        calendar.get(Calendar.YEAR)
                        ,calendar.get(Calendar.MONTH)
                        ,calendar.get(Calendar.DATE));
                // Light theme, no vibration, stays open across pause, starts on the day view and
                // uses the VERSION_2 layout. The accent colour is colorPrimary with its alpha
                // removed, as in the style defaults.
                en.setThemeDark(false);
                en.vibrate(false);
                en.dismissOnPause(false);
                en.showYearPickerFirst(false);
                en.setVersion(DatePickerDialogEn.Version.VERSION_2);
                // This TypedValue shadows the static field value inside the lambda, so the ""
                // assigned above is left as it is.
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
                @ColorInt int colorPrimary = value.data & 0x00FFFFFF;
                String cp = String.format("#%06X",colorPrimary );
                en.setAccentColor(Color.parseColor(cp));
                // Minimum from rang_min with the same three sentinel values as the Persian path.
                if (!obj.getRang_min().equals("") && !obj.getRang_min().equals("0") && !obj.getRang_min().equals("1000") ) {
                    if (obj.getType().equals("datepicker_en")){
                        Log.e("rang_min",obj.getRang_min());
                        String date = "";
                        if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMinDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                            date= fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = date.split("/");
                        String[] datesFa = (obj.getRang_min()).split("/");
                        // Missing day or month parts default to 1, and a missing year defaults to
                        // the current Gregorian year. Unlike the Persian path, any year is
                        // accepted.
                        int dayFa = datesFa.length > 2 ? Integer.parseInt(datesFa[2]) : 1;
                        int monthFa = datesFa.length > 1 ? Integer.parseInt(datesFa[1]) : 1;
                        int yearFa = datesFa.length > 0 ? Integer.parseInt(datesFa[0]) : calendar.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") &&(Integer.parseInt(datesRel[0]) > yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0  && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") &&(Integer.parseInt(datesRel[1]) > monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        // Calendar.getInstance() keeps the current time of day; only the year,
                        // zero-based month and day are replaced.
                        Calendar minDate = Calendar.getInstance();
                        minDate.set(yearFa, monthFa - 1, dayFa);
                        en.setMinDate(minDate);
                    }
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && obj.getOptions().get(0).getDate_option().equals("todayToAfter")) {
                    if (obj.getType().equals("datepicker_en")){
                        Log.e("rang_min",obj.getRang_min());
                        String date = "";
                        if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMinDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                            date= fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = date.split("/");
                        Calendar b = Calendar.getInstance();
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH)+1;
                        // Today's parts are taken with MONTH turned one-based so they compare
                        // directly with the partner's "Y/M/D" string.
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") &&(Integer.parseInt(datesRel[0]) > yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0  && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") &&(Integer.parseInt(datesRel[1]) > monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        Calendar minDate = Calendar.getInstance();
                        minDate.set(yearFa, monthFa - 1, dayFa);
                        en.setMinDate(minDate);
                    }
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && obj.getOptions().get(0).getDate_option().equals("tomorrowToAfter")) {
                    if (obj.getType().equals("datepicker_en")) {
                        Log.e("rang_min", obj.getRang_min());
                        String date = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMinDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            date = fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = date.split("/");
                        Calendar b = Calendar.getInstance();
                        // add rolls over month and year boundaries, e.g. the last day of December
                        // plus one becomes the first of January of the next year.
                        b.add(Calendar.DATE, 1);
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH) + 1;
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) > yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0  && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) > monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        Calendar minDate = Calendar.getInstance();
                        minDate.set(yearFa, monthFa - 1, dayFa);
                        en.setMinDate(minDate);
                    }
                }
                else  if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMinDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                    String[] datesRel = fb.getMinDate(fb.getRelated(obj.getForm_element_id())).split("/");
                    Calendar min = Calendar.getInstance();
                    min.set(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1])-1, Integer.parseInt(datesRel[2]));
                    en.setMinDate(min);
                }

                // Maximum from rang_max with the sentinels "", "11" and "1000" excluded. The range
                // must have three parts, and the partner's maximum wins when it is earlier.
                if (!obj.getRang_max().equals("") &&!obj.getRang_max().equals("11") && !obj.getRang_max().equals("1000") ) {
                    if (obj.getType().equals("datepicker_en")){
                        String max = "";
                        if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                            max= fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = max.split("/");
                        String[] datesFa = (obj.getRang_max()).split("/");
                        int dayFa = Integer.parseInt(datesFa[2]);
                        int monthFa = Integer.parseInt(datesFa[1]);
                        int yearFa = Integer.parseInt(datesFa[0]);
                        if (datesRel.length > 0 && !datesRel[0].equals("")&&(Integer.parseInt(datesRel[0]) < yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") &&(Integer.parseInt(datesRel[1]) < monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        Calendar maxDate = Calendar.getInstance();
                        maxDate.set(yearFa, monthFa - 1, dayFa);
                        en.setMaxDate(maxDate);
                    }
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && obj.getOptions().get(0).getDate_option().equals("todayToBefore")) {
                    if (obj.getType().equals("datepicker_en")){
                        String max = "";
                        if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                            max= fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = max.split("/");
                        Calendar b = Calendar.getInstance();
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH)+1;
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("")&&(Integer.parseInt(datesRel[0]) < yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") &&(Integer.parseInt(datesRel[1]) < monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        Calendar maxDate = Calendar.getInstance();
                        maxDate.set(yearFa, monthFa - 1, dayFa);
                        en.setMaxDate(maxDate);
                    }
                }else if (obj.getOptions()!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_option()!=null && obj.getOptions().get(0).getDate_option().equals("yesterdayToBefore")) {
                    if (obj.getType().equals("datepicker_en")) {
                        String max = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            max = fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = max.split("/");
                        Calendar b = Calendar.getInstance();
                        // Calendar is lenient by default, so day 0 rolls back to the last day of
                        // the previous month, e.g. on the 1st of March it becomes the 28th or 29th
                        // of February.
                        b.set(b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH) - 1);
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH) + 1;
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) < yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) < monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        Calendar maxDate = Calendar.getInstance();
                        maxDate.set(yearFa, monthFa - 1, dayFa);
                        en.setMaxDate(maxDate);
                    }
                }
                else  if(fb.getRelated(obj.getForm_element_id())!=null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id()))!=null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")){
                    String[] datesRel = fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).split("/");
                    Calendar min = Calendar.getInstance();
                    min.set(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1])-1, Integer.parseInt(datesRel[2]));
                    en.setMaxDate(min);
                }
                // Cancelling only writes a debug log; the text and the dates stored in fb are left
                // unchanged.
                en.setOnCancelListener(dialog -> {
                    Log.d("DatePickerDialog", "Dialog was cancelled");
                });
                // Shown through the hosting Activity's framework FragmentManager with its own tag.
                en.show(((Activity) context).getFragmentManager(), "Datepickerdialog1");
            }
            else if (obj.getType().equals("datepicker_ar")) {
                // Hijri path. A new dialog is built on every click, opening on today's Umm al-Qura
                // date. newInstance takes the context cast to the Hijri listener, and
                // setOnDateSetListener then installs the handler that updates this field.
                value = "";
                UmmalquraCalendar hijriToday = new UmmalquraCalendar();
                HijriDatePickerDialog.context = context;
                HijriDatePickerDialog dialog = HijriDatePickerDialog.newInstance((HijriDatePickerDialog.OnDateSetListener) context, hijriToday.get(Calendar.YEAR), hijriToday.get(Calendar.MONTH), hijriToday.get(Calendar.DAY_OF_MONTH));
                dialog.setOnDateSetListener(new HijriDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(HijriDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        // The same fb recording rule and unpadded string as the other two
                        // listeners, keyed by this element's id.
                        if(fb.getRelated(obj.getForm_element_id())!=null && obj.getOptions().size()>0 && obj.getOptions().get(0).getDate_end()!=null && !obj.getOptions().get(0).getDate_end().equals("") ){
                            fb.setMaxHash(year+"/0"+(monthOfYear+1)+"/"+dayOfMonth,obj.getForm_element_id());
                        }else{
                            fb.setMinHash(year+"/0"+(monthOfYear+1)+"/"+dayOfMonth,obj.getForm_element_id());
                        }

                            // Same two-digit padding of month and day as in the Persian listener.
                            if ((monthOfYear+1)<10){
                                if (dayOfMonth<10){
                                    setText(year + "/0" + (monthOfYear+1) + "/0" + dayOfMonth);
                                }else {
                                    setText(year + "/0" + (monthOfYear+1) + "/" + dayOfMonth);
                                }
                            }else {
                                if (dayOfMonth<10){
                                    setText(year + "/" + (monthOfYear+1) + "/0" + dayOfMonth);
                                }else {
                                    setText(year + "/" + (monthOfYear+1) + "/" + dayOfMonth);
                                }
                            }
                    }
                });
                // Minimum from rang_min. All three parts are parsed without defaults, so the range
                // must be a full Hijri year/month/day. Both log lines print rang_min.
                if (!obj.getRang_min().equals("") && !obj.getRang_min().equals("0") && !obj.getRang_min().equals("1000")) {
                    if (obj.getType().equals("datepicker_ar")) {
                        Log.e("rang_max", obj.getRang_min());
                        Log.e("rang_min", obj.getRang_min());
                        String date = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMinDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            date = fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = date.split("/");
                        String[] datesFa = (obj.getRang_min()).split("/");
                        int dayFa = Integer.parseInt(datesFa[2]);
                        int monthFa = Integer.parseInt(datesFa[1]);
                        int yearFa = Integer.parseInt(datesFa[0]);
                        // Keeps the later of the range and the partner date, in the same year,
                        // month, day order as the other calendars.
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) > yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) > monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        // UmmalquraCalendar is constructed with a zero-based month, matching the
                        // +1 used when MONTH is read.
                        UmmalquraCalendar minDate = new UmmalquraCalendar(yearFa, monthFa - 1, dayFa);
                        dialog.setMinDate(minDate);
                    }
                } else if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getDate_option() != null && obj.getOptions().get(0).getDate_option().equals("todayToAfter")) {
                    if (obj.getType().equals("datepicker_ar")) {
                        Log.e("rang_max", obj.getRang_min());
                        Log.e("rang_min", obj.getRang_min());
                        String date = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMinDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            date = fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = date.split("/");
                        UmmalquraCalendar b = new UmmalquraCalendar();
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH) + 1;
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) > yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) > monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        UmmalquraCalendar minDate = new UmmalquraCalendar(yearFa, monthFa - 1, dayFa);
                        dialog.setMinDate(minDate);
                    }
                } else if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getDate_option() != null && obj.getOptions().get(0).getDate_option().equals("tomorrowToAfter")) {
                    if (obj.getType().equals("datepicker_ar")) {
                        Log.e("rang_max", obj.getRang_min());
                        Log.e("rang_min", obj.getRang_min());
                        String date = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMinDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            date = fb.getMinDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = date.split("/");
                        UmmalquraCalendar b = new UmmalquraCalendar();
                        // add moves the calendar to the next day before its fields are read.
                        b.add(Calendar.DATE, 1);
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH) + 1;
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) > yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) > monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) > dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        UmmalquraCalendar minDate = new UmmalquraCalendar(yearFa, monthFa - 1, dayFa);
                        dialog.setMinDate(minDate);
                    }
                } else if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMinDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMinDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                    String[] datesRel = fb.getMinDate(fb.getRelated(obj.getForm_element_id())).split("/");
                    UmmalquraCalendar min = new UmmalquraCalendar(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1]) - 1, Integer.parseInt(datesRel[2]));
                    dialog.setMinDate(min);
                }
                // Maximum from rang_max with the same sentinels. All three parts are parsed
                // unchecked, and the partner's maximum wins when it is earlier.
                if (!obj.getRang_max().equals("") && !obj.getRang_max().equals("11") && !obj.getRang_max().equals("1000")) {
                    if (obj.getType().equals("datepicker_ar")) {
                        String max = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            max = fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = max.split("/");
                        String[] datesFa = (obj.getRang_max()).split("/");
                        int dayFa = Integer.parseInt(datesFa[2]);
                        int monthFa = Integer.parseInt(datesFa[1]);
                        int yearFa = Integer.parseInt(datesFa[0]);
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) < yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) < monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        UmmalquraCalendar maxDate = new UmmalquraCalendar(yearFa, monthFa - 1, dayFa);
                        dialog.setMaxDate(maxDate);
                    }
                } else if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getDate_option() != null && obj.getOptions().get(0).getDate_option().equals("todayToBefore")) {
                    if (obj.getType().equals("datepicker_ar")) {
                        String max = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            max = fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = max.split("/");
                        UmmalquraCalendar b = new UmmalquraCalendar();
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH) + 1;
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) < yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) < monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        UmmalquraCalendar maxDate = new UmmalquraCalendar(yearFa, monthFa - 1, dayFa);
                        dialog.setMaxDate(maxDate);
                    }
                } else if (obj.getOptions() != null && obj.getOptions().size() > 0 && obj.getOptions().get(0).getDate_option() != null && obj.getOptions().get(0).getDate_option().equals("yesterdayToBefore")) {
                    if (obj.getType().equals("datepicker_ar")) {
                        String max = "";
                        if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                            max = fb.getMaxDate(fb.getRelated(obj.getForm_element_id()));
                        }
                        String[] datesRel = max.split("/");
                        UmmalquraCalendar b = new UmmalquraCalendar();
                        b.set(b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH) - 1);
                        int dayFa = b.get(Calendar.DAY_OF_MONTH);
                        int monthFa = b.get(Calendar.MONTH) + 1;
                        int yearFa = b.get(Calendar.YEAR);
                        if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) < yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            monthFa = Integer.parseInt(datesRel[1]);
                            dayFa = Integer.parseInt(datesRel[2]);
                        } else if (datesRel.length > 0 && !datesRel[0].equals("") && (Integer.parseInt(datesRel[0]) == yearFa)) {
                            yearFa = Integer.parseInt(datesRel[0]);
                            if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) < monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                dayFa = Integer.parseInt(datesRel[2]);
                            } else if (datesRel.length > 1 && !datesRel[1].equals("") && (Integer.parseInt(datesRel[1]) == monthFa)) {
                                monthFa = Integer.parseInt(datesRel[1]);
                                if (datesRel.length > 2 && !datesRel[2].equals("") && (Integer.parseInt(datesRel[2]) < dayFa)) {
                                    dayFa = Integer.parseInt(datesRel[2]);
                                }
                            }
                        }
                        UmmalquraCalendar maxDate = new UmmalquraCalendar(yearFa, monthFa - 1, dayFa);
                        dialog.setMaxDate(maxDate);
                    }
                } else if (fb.getRelated(obj.getForm_element_id()) != null && fb.getMaxDate(fb.getRelated(obj.getForm_element_id())) != null && !fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).equals("")) {
                    String[] datesRel = fb.getMaxDate(fb.getRelated(obj.getForm_element_id())).split("/");
                    UmmalquraCalendar min = new UmmalquraCalendar(Integer.parseInt(datesRel[0]), Integer.parseInt(datesRel[1]) - 1, Integer.parseInt(datesRel[2]));
                    dialog.setMaxDate(min);
                }

                // The dialog's text follows the device's default locale.
                dialog.setLocale(Locale.getDefault());

                // Shown through the hosting Activity's framework FragmentManager, so the context
                // must be an Activity here as well.
                dialog.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
            }

        });


        // Disabled tasks ("t") are made non-focusable and disabled, with no key input and no input
        // type. Taps on a disabled view do not reach the click listener set above, so no picker
        // opens.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            setCursorVisible(false);
            setKeyListener(null);
            setInputType(InputType.TYPE_NULL);
        } else{
            // Enabled tasks get focus and a visible cursor. No key listener or input type is set,
            // so the text still changes only through the picker.
            setFocusable(true);
            setEnabled(true);
            setCursorVisible(true);
        }
    }
}
