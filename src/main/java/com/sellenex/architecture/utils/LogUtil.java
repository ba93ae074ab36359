package com.sellenex.architecture.utils;

import android.util.Log;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class LogUtil {
    private LogUtil() {
    }

    /** Logs an error; a null message (such as a missing exception message) is logged as "null". */
    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
