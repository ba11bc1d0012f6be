package com.quatalix.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPref {

    // an unset key (or one set to null) reads as ""
    public static String getDefaults(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, "");
    }

    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(key, value).apply();
    }

    public static void setDefaultsInt(String key, int value, Context context) {
        setDefaults(key, String.valueOf(value), context);
    }

    // true only on the first run of the app
    public static boolean isFirst(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean first = preferences.getBoolean("isFirst", true);
        if (first) {
            preferences.edit().putBoolean("isFirst", false).apply();
        }
        return first;
    }

    // true until the device has been registered with v1/system/load
    public static boolean isFirsttime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("isFirsttime", true);
    }

    public static void setFirsttime(Context context, boolean firsttime) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("isFirsttime", firsttime).apply();
    }

    // the bottom navigation items (JSON) read back as "bottomNav"
    public static void setBottom(Context context, String bottomNav) {
        setDefaults("bottomNav", bottomNav, context);
    }
}
