// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar (the maker's fork of
// PersianMaterialDateTimePicker, not served by any registry): a GregorianCalendar that also reads and sets its date in
// the Persian (Jalali) calendar, months 0-based like Calendar.MONTH. Conversion: Borkowski's arithmetic algorithm
// (the day in March of 1 Farvardin from the table of the 33-year cycle break years), then java.time day counting.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.time.LocalDate;
import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    public static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Calendar.SUNDAY (1) .. Calendar.SATURDAY (7)
    private static final String[] WEEKDAY_NAMES = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097,
            2192, 2262, 2324, 2394, 2456, 3178};

    // Flags the app sets before setPersianDate / models.Calendar; this stand-in has a single format and reads neither.
    public static boolean setNewFormat;
    public static boolean daySet;

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    // Gregorian date of 1 Farvardin of Persian year jy
    static LocalDate nowruz(int jy) {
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

    // {year, month 0-based, day}
    private int[] persian() {
        LocalDate date = LocalDate.of(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH));
        int jy = date.getYear() - 621;
        LocalDate start = nowruz(jy);
        if (date.isBefore(start)) {
            jy--;
            start = nowruz(jy);
        }
        int k = (int) (date.toEpochDay() - start.toEpochDay());
        if (k < 186) return new int[]{jy, k / 31, k % 31 + 1};
        k -= 186;
        return new int[]{jy, 6 + k / 30, k % 30 + 1};
    }

    public int getPersianYear() {
        return persian()[0];
    }

    public int getPersianMonth() {
        return persian()[1];
    }

    public int getPersianDay() {
        return persian()[2];
    }

    // "weekday day monthName year", e.g. "سه‌شنبه 1 فروردین 1403" (what models.Calendar(String) parses)
    public String getPersianLongDate() {
        int[] p = persian();
        return WEEKDAY_NAMES[get(DAY_OF_WEEK) - 1] + " " + p[2] + " " + MONTH_NAMES[p[1]] + " " + p[0];
    }

    // month 0-based; a month or day out of range rolls over into the next/previous ones, like a lenient Calendar
    public void setPersianDate(int year, int month, int day) {
        year += Math.floorDiv(month, 12);
        month = Math.floorMod(month, 12);
        LocalDate date = nowruz(year).plusDays((month < 6 ? month * 31 : 186 + (month - 6) * 30) + day - 1);
        set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }
}
