/*
 * Forwards error and debug messages to android.util.Log under the given tag.
 */
package com.quatalix.function;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
