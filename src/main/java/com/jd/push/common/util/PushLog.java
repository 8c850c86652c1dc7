/*
 * Static shortcuts that write straight to the ILog adaptor held by LogUtils. They skip the
 * thread-id prefix and the JDPush1-/JDPush2- process tag that LogUtils methods add. The tag is
 * "JDPush", or "JDPush-<tag>" when one is given. Output still follows the adaptor's mLogToLogCat
 * switch.
 */
package com.jd.push.common.util;

import android.util.Log;

/**
 * 推送日志调用便捷类 (基于LogUtils)
 */
public class PushLog {


    public static final String TAG = "JDPush";

    public static void d(String message) {
        // The first call creates LogUtils, and with it the adaptor and its log switch.
        LogUtils.getInstance().getLogAdaptor().println(Log.DEBUG, TAG, message);
    }

    public static void e(String message) {
        LogUtils.getInstance().getLogAdaptor().println(Log.ERROR, TAG, message);
    }

    public static void i(String message) {
        LogUtils.getInstance().getLogAdaptor().println(Log.INFO, TAG, message);
    }

    public static void v(String message) {
        LogUtils.getInstance().getLogAdaptor().println(Log.VERBOSE, TAG, message);
    }

    public static void d(String tag, String message) {
        // Example: tag "Net" is written as "JDPush-Net".
        LogUtils.getInstance().getLogAdaptor().println(Log.DEBUG, TAG + "-" + tag, message);
    }

    public static void e(String tag, String message) {
        LogUtils.getInstance().getLogAdaptor().println(Log.ERROR, TAG + "-" + tag, message);
    }

    public static void i(String tag, String message) {
        LogUtils.getInstance().getLogAdaptor().println(Log.INFO, TAG + "-" + tag, message);
    }

    public static void v(String tag, String message) {
        LogUtils.getInstance().getLogAdaptor().println(Log.VERBOSE, TAG + "-" + tag, message);
    }

    public static void e(Throwable throwable) {
        String formatMsg = Log.getStackTraceString(throwable);
        LogUtils.getInstance().getLogAdaptor().println(Log.ERROR, TAG, formatMsg);
    }

    public static void e(String message, Throwable throwable) {
        // Writes the message, then a newline, then the full stack trace under the plain "JDPush"
        // tag.
        String formatMsg = message + "\n" + Log.getStackTraceString(throwable);
        LogUtils.getInstance().getLogAdaptor().println(Log.ERROR, TAG, formatMsg);
    }

    public static void e(String tag, String message, Throwable throwable) {
        String formatMsg = message + "\n" + Log.getStackTraceString(throwable);
        LogUtils.getInstance().getLogAdaptor().println(Log.ERROR, TAG + "-" + tag, formatMsg);
    }
}
