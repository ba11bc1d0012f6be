package com.quatalix.function;

// The times of day that PrayTimesCalculator computes.
public enum PrayTime {
    FAJR, SUNRISE, DHUHR, ASR, SUNSET, MAGHRIB, ISHA, MIDNIGHT
}
