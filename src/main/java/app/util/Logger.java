package app.util;

import android.util.Log;

/**
 * Writes the app's messages to the system log, under the app tag or under the caller's own tag.
 */
public class Logger {

    private static final String tag = "SCT";

    public static void debug(String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(tag, message);
    }

    public static void error(String message) {
        Log.e(tag, message);
    }

    public static void debugWithTag(String tag, String message) {
        Log.d(tag, message);
    }

    public static void errorWithTag(String tag, String message) {
        Log.e(tag, message);
    }
}
