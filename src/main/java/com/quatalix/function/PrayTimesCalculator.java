package com.quatalix.function;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

// Prayer times of a day at a place, by the standard astronomical method (sun position from the Julian date, times
// when the sun reaches each angle, one refinement pass from default guesses) with the angles of the Institute of
// Geophysics, University of Tehran: Fajr 17.7°, Isha 14°, Maghrib 4.5° below the horizon, Asr at shadow = 1 × height,
// midnight halfway from sunset to Fajr. Times are in the device's time zone; one the sun never reaches is left out.
public class PrayTimesCalculator {
    private static final double FAJR_ANGLE = 17.7;
    private static final double ISHA_ANGLE = 14;
    private static final double MAGHRIB_ANGLE = 4.5;

    private double latitude;
    private double julianDate;

    public Map<PrayTime, Clock> calculate(Date date, CoordinatePray coordinate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        latitude = coordinate.getLatitude();
        julianDate = julian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
                - coordinate.getLongitude() / (15 * 24);
        double riseSetAngle = 0.833 + 0.0347 * Math.sqrt(coordinate.getElevation());
        double shift = calendar.getTimeZone().getOffset(date.getTime()) / 3600000.0 - coordinate.getLongitude() / 15;

        Map<PrayTime, Clock> times = new EnumMap<>(PrayTime.class);
        double fajr = sunAngleTime(FAJR_ANGLE, 5, true) + shift;
        double sunset = sunAngleTime(riseSetAngle, 18, false) + shift;
        put(times, PrayTime.FAJR, fajr);
        put(times, PrayTime.SUNRISE, sunAngleTime(riseSetAngle, 6, true) + shift);
        put(times, PrayTime.DHUHR, midDay(12) + shift);
        put(times, PrayTime.ASR, asrTime(13) + shift);
        put(times, PrayTime.SUNSET, sunset);
        put(times, PrayTime.MAGHRIB, sunAngleTime(MAGHRIB_ANGLE, 18, false) + shift);
        put(times, PrayTime.ISHA, sunAngleTime(ISHA_ANGLE, 18, false) + shift);
        put(times, PrayTime.MIDNIGHT, sunset + fixHour(fajr - sunset) / 2);
        return times;
    }

    private static void put(Map<PrayTime, Clock> times, PrayTime prayTime, double hours) {
        if (!Double.isNaN(hours)) {
            int minutes = (int) Math.round(fixHour(hours) * 60) % (24 * 60);
            times.put(prayTime, new Clock(minutes / 60, minutes % 60));
        }
    }

    private static double julian(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    // {declination (degrees), equation of time (hours)} at the given hour of the day
    private double[] sunPosition(double hour) {
        double d = julianDate + hour / 24 - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        return new double[]{Math.toDegrees(Math.asin(sin(e) * sin(l))), q / 15 - fixHour(ra)};
    }

    private double midDay(double hour) {
        return fixHour(12 - sunPosition(hour)[1]);
    }

    // the hour the sun is the given angle below the horizon, before (ccw) or after noon
    private double sunAngleTime(double angle, double hour, boolean ccw) {
        double declination = sunPosition(hour)[0];
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(declination) * sin(latitude))
                / (cos(declination) * cos(latitude)))) / 15;
        return midDay(hour) + (ccw ? -t : t);
    }

    private double asrTime(double hour) {
        double declination = sunPosition(hour)[0];
        double angle = -Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return sunAngleTime(angle, hour, false);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double a) {
        return a - 360 * Math.floor(a / 360);
    }

    private static double fixHour(double h) {
        return h - 24 * Math.floor(h / 24);
    }
}
