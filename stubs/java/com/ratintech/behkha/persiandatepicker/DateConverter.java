// Stand-in for com.ratintech.behkha.persiandatepicker.DateConverter (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry). Persian (Jalali) to Gregorian: Borkowski's arithmetic
// algorithm (the day in March of 1 Farvardin from the table of the 33-year cycle break years), then java.time day
// counting. Gregorian to Hijri: java.time.chrono.HijrahDate (the JDK's Umm al-Qura calendar, 1300-1600 AH), moved by
// the caller's day offset.
package com.ratintech.behkha.persiandatepicker;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

public class DateConverter {

    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097,
            2192, 2262, 2324, 2394, 2456, 3178};

    // Gregorian date of 1 Farvardin of Persian year jy
    private static LocalDate nowruz(int jy) {
        int gy = jy + 621, leapJ = -14, jp = BREAKS[0], jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            jump = BREAKS[i] - jp;
            if (jy < BREAKS[i]) break;
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = BREAKS[i];
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) leapJ++;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        return LocalDate.of(gy, 3, 20 + leapJ - leapG);
    }

    public static CivilDate persianToCivil(PersianDatePray persian) {
        int month = persian.month - 1;
        LocalDate date = nowruz(persian.year).plusDays((month < 6 ? month * 31 : 186 + (month - 6) * 30) + persian.dayOfMonth - 1);
        return new CivilDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    public static IslamicDate civilToIslamic(CivilDate civil, int dayOffset) {
        HijrahDate hijri = HijrahDate.from(LocalDate.of(civil.getYear(), civil.getMonth(), civil.getDayOfMonth()).plusDays(dayOffset));
        return new IslamicDate(hijri.get(ChronoField.YEAR), hijri.get(ChronoField.MONTH_OF_YEAR), hijri.get(ChronoField.DAY_OF_MONTH));
    }

    public static IslamicDate persianToIslamic(PersianDatePray persian) {
        return civilToIslamic(persianToCivil(persian), 0);
    }
}
