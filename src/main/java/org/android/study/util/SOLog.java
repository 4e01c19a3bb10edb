package org.android.study.util;

import android.util.Log;

public class SOLog {
    private static final String TAG = "SOLog";

    /**
     * Formats only when args are given, so a single message containing '%' is logged as-is.
     */
    public static void log(String format, Object... args) {
        // A (Object[]) null argument also skips formatting, so format is logged as it is.
        String message = args == null || args.length == 0 ? format : String.format(format, args);
        Log.d(TAG, message == null ? "null" : message);
    }
}
