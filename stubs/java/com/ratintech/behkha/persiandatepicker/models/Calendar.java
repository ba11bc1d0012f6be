// Stand-in for com.ratintech.behkha.persiandatepicker.models.Calendar (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry): the Persian months from a start date, given as
// "weekday day monthName year" (PersianCalendar.getPersianLongDate()), to the end of the next Persian year, each with
// its days, their weekdays and the fixed official holidays of the Persian calendar.
package com.ratintech.behkha.persiandatepicker.models;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.CivilDate;
import com.ratintech.behkha.persiandatepicker.DateConverter;
import com.ratintech.behkha.persiandatepicker.PersianDatePray;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Calendar {

    private static final List<String> MONTH_NAMES = Arrays.asList(PersianCalendar.MONTH_NAMES);
    // DayOfWeek.MONDAY (1) .. SUNDAY (7)
    private static final String[] WEEKDAY_NAMES = {"دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه", "یکشنبه"};
    // month * 100 + day -> official holiday fixed in the Persian calendar
    private static final int[] HOLIDAY_DAYS = {101, 102, 103, 104, 112, 113, 314, 315, 1122, 1229};
    private static final String[] HOLIDAY_TITLES = {"عید نوروز", "عید نوروز", "عید نوروز", "عید نوروز",
            "روز جمهوری اسلامی", "روز طبیعت", "رحلت امام خمینی", "قیام ۱۵ خرداد", "پیروزی انقلاب اسلامی",
            "ملی شدن صنعت نفت"};

    private final ArrayList<YearMonth> yearMonths = new ArrayList<>();

    public Calendar(String persianLongDate) {
        String[] parts = persianLongDate.trim().split("\\s+");
        int day = Integer.parseInt(parts[1]);
        int month = MONTH_NAMES.indexOf(parts[2]) + 1;
        int year = Integer.parseInt(parts[3]);
        LocalDate today = LocalDate.now();
        int lastYear = today.getYear() - 621;
        if (today.isBefore(civil(lastYear, 1, 1))) lastYear--;
        lastYear++;
        for (; year <= lastYear; year++, month = 1) {
            for (; month <= 12; month++, day = 1) {
                YearMonth yearMonth = new YearMonth(year, month, MONTH_NAMES.get(month - 1));
                LocalDate first = civil(year, month, 1);
                int length = (int) ((month == 12 ? civil(year + 1, 1, 1) : civil(year, month + 1, 1)).toEpochDay() - first.toEpochDay());
                for (; day <= length; day++) {
                    int holiday = Arrays.binarySearch(HOLIDAY_DAYS, month * 100 + day);
                    yearMonth.getDays().add(new Day(day, WEEKDAY_NAMES[first.plusDays(day - 1).getDayOfWeek().getValue() - 1],
                            holiday < 0 ? new ArrayList<>() : Collections.singletonList(new Event(HOLIDAY_TITLES[holiday], 1))));
                }
                yearMonths.add(yearMonth);
            }
        }
    }

    private static LocalDate civil(int year, int month, int day) {
        CivilDate civil = DateConverter.persianToCivil(new PersianDatePray(year, month, day));
        return LocalDate.of(civil.getYear(), civil.getMonth(), civil.getDayOfMonth());
    }

    public ArrayList<YearMonth> getYearMonths() {
        return yearMonths;
    }
}
