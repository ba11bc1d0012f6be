/*
 * Converts between Gregorian CivilDate and PersianDate1. The Gregorian-to-Persian direction goes
 * through PersianCalendar, and the Persian-to-Gregorian direction goes through DateConverter.
 */
package com.quatalix.function;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.CivilDate;
import com.ratintech.behkha.persiandatepicker.DateConverter;
import com.ratintech.behkha.persiandatepicker.PersianDatePray;

// Gregorian <-> Persian dates for PersianDate1, through the date libraries' converters.
public class DateConverter1 {

    public static PersianDate1 civilToPersian(CivilDate civil) {
        PersianCalendar calendar = new PersianCalendar();
        // PersianCalendar, like java.util.Calendar, counts months from 0, hence the -1 here and
        // the +1 on the Persian month read back.
        calendar.set(civil.getYear(), civil.getMonth() - 1, civil.getDayOfMonth());
        return new PersianDate1(calendar.getPersianYear(), calendar.getPersianMonth() + 1, calendar.getPersianDay());
    }

    public static CivilDate persianToCivil(PersianDate1 persian) {
        return DateConverter.persianToCivil(new PersianDatePray(persian.getYear(), persian.getMonth(), persian.getDayOfMonth()));
    }
}
