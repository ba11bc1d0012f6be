// Stand-in for com.ratintech.behkha.persiandatepicker.DateConverter (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry). Persian (Jalali) to Gregorian: through the stand-in of
// the maker's other date library (com.mohamadamin...date.DateConverter). Gregorian to Hijri:
// java.time.chrono.HijrahDate (the JDK's Umm al-Qura calendar, 1300-1600 AH), moved by the caller's day offset.
package com.ratintech.behkha.persiandatepicker;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

public class DateConverter {

    public static CivilDate persianToCivil(PersianDatePray persian) {
        int[] civil = com.mohamadamin.persianmaterialdatetimepicker.date.DateConverter.jalaliToGregorian(persian.year, persian.month, persian.dayOfMonth);
        return new CivilDate(civil[0], civil[1], civil[2]);
    }

    public static IslamicDate civilToIslamic(CivilDate civil, int dayOffset) {
        HijrahDate hijri = HijrahDate.from(LocalDate.of(civil.getYear(), civil.getMonth(), civil.getDayOfMonth()).plusDays(dayOffset));
        return new IslamicDate(hijri.get(ChronoField.YEAR), hijri.get(ChronoField.MONTH_OF_YEAR), hijri.get(ChronoField.DAY_OF_MONTH));
    }

    public static IslamicDate persianToIslamic(PersianDatePray persian) {
        return civilToIslamic(persianToCivil(persian), 0);
    }
}
