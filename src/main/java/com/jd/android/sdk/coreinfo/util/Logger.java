/*
 * Writes error lines, with their throwable, to the Android log.
 */
package com.jd.android.sdk.coreinfo.util;

import android.util.Log;

public final class Logger {
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
