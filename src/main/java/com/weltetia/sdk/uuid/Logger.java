/*
 * Static debug logger for the uuid package. It writes to Android's log under the tag "UUID" only
 * while the shared enabled flag is on, and exceptions are logged as full stack-trace text.
 */
package com.weltetia.sdk.uuid;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {
    /**
     * Global switch, off by default, that setEnabled or direct assignment changes for every
     * caller.
     */
    public static boolean enabled;
    private static final String tag = UUID.class.getSimpleName();

    public static void d(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String message, Object... args) {
        if (enabled) {
            // The message is only formatted when logging is on, so disabled calls avoid
            // String.format.
            Log.d(tag, String.format(message, args));
        }
    }

    public static void e(Throwable t) {
        if (enabled) {
            Log.e(tag, stackTraceToString(t));
        }
    }
    private static String stackTraceToString(Throwable t) {
        // A null throwable is logged as an empty message.
        if (t == null) {
            return "";
        }

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            return sw.getBuffer().toString();
        } catch (Throwable throwable) {
            return "[Logger]: " + throwable.getMessage();
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}
