/*
 * Process-wide logger that puts the calling thread id in front of each message. It prefixes the
 * tag with JDPush1- or JDPush2- depending on JDPushManager.isMainProc, then hands the result to a
 * static ILog adaptor that writes to android Log. The first getInstance call reads the enable-log
 * switch from JDPushManager's config, and logging stays off if that read fails. The adaptor is
 * built once, in the constructor, and checks that instance's mLogToLogCat flag on every call.
 * Object messages are printed as they are; String messages with args go through a printf-style
 * pass that falls back to plain concatenation.
 */
package com.jd.push.common.util;

import android.util.Log;

import com.jd.push.JDPushManager;

import java.util.Locale;

/**
 * 全局日志工具
 */
public class LogUtils {


    /**
     * TAG
     */
    public static final String TAG = LogUtils.class.getSimpleName();

    /**
     * 日志前缀格式：线程id + 消息
     */
    public static final String THREAD_ID = "T[%d]: %s";

    public static LogUtils mInstance = null;
    /**
     * Static and shared by every caller, including PushLog; the constructor fills it only while it
     * is still null.
     */
    public static ILog iLog = null;
    // 设置LogCat打印开关
    public boolean mLogToLogCat = true;

    public LogUtils() {
        try {
            mLogToLogCat = JDPushManager.getConfig().isEnableLog();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any failure reading the config, for example a config that is not ready yet, turns
            // LogCat output off.
            mLogToLogCat = false;
        }

        if (iLog == null) {
            iLog = new ILog() {
                @Override
                public int println(int priority, String tag, String msg) {
                    // The flag is read on each call, so changing mLogToLogCat on the instance
                    // later toggles output; -1 signals that nothing was written.
                    if (mLogToLogCat) {
                        return Log.println(priority, tag, msg);
                    } else {
                        return -1;
                    }
                }
            };
        }
    }

    /**
     * Example: a null message on thread 12 gives "T[12]: NULL".
     */
    private String getFormattedMsg(Object message) {
        // 打印调用线程
        String formattedMsg = String.format(
                Locale.CHINESE,
                THREAD_ID,
                Thread.currentThread().getId(),
                (null == message) ? "NULL" : message);
        return formattedMsg;
    }

    public static LogUtils getInstance() {
        if (null == mInstance) {
            synchronized (LogUtils.class) {
                if (null == mInstance) {
                    mInstance = new LogUtils();
                }
            }
        }

        return mInstance;
    }

    private int println(int priority, String tag, String msg) {
        // Example: tag "Net" becomes "JDPush1-Net" in the main process and "JDPush2-Net"
        // otherwise.
        return iLog.println(priority, JDPushManager.isMainProc ? "JDPush1-" + tag : "JDPush2-" + tag, msg);
    }

    public int d(String tag, Object message) {
        String formattedMsg = getFormattedMsg(message);
        return println(Log.DEBUG, tag, formattedMsg);
    }

    public int e(String tag, Object message) {
        String formattedMsg = getFormattedMsg(message);
        return println(Log.ERROR, tag, formattedMsg);
    }

    public ILog getLogAdaptor() {
        return iLog;
    }

    public int i(String tag, Object message) {
        String formattedMsg = getFormattedMsg(message);
        return println(Log.INFO, tag, formattedMsg);
    }

    public int v(String tag, Object message) {
        String formattedMsg = getFormattedMsg(message);
        return println(Log.VERBOSE, tag, formattedMsg);
    }

    public int w(String tag, Object message) {
        String formattedMsg = getFormattedMsg(message);
        return println(Log.WARN, tag, formattedMsg);
    }

    /**
     * A call with only a tag and a String message picks d(String, Object) rather than this varargs
     * form, so its text is never run through String.format.
     */
    public int d(String tag, String msg, Object... args) {
        String formattedMsg = getFormattedMsg(msg, args);
        return println(Log.DEBUG, tag, formattedMsg);
    }

    public int e(String tag, String msg, Object... args) {
        String formattedMsg = getFormattedMsg(msg, args);
        return println(Log.ERROR, tag, formattedMsg);
    }

    public int i(String tag, String msg, Object... args) {
        String formattedMsg = getFormattedMsg(msg, args);
        return println(Log.INFO, tag, formattedMsg);
    }

    public int v(String tag, String msg, Object... args) {
        String formattedMsg = getFormattedMsg(msg, args);
        return println(Log.VERBOSE, tag, formattedMsg);
    }

    public int w(String tag, String msg, Object... args) {
        String formattedMsg = getFormattedMsg(msg, args);
        return println(Log.WARN, tag, formattedMsg);
    }

    private String getFormattedMsg(String msg, Object... args) {
        StringBuilder msgBuilder = new StringBuilder();
        // 打印调用线程
        long threadId = Thread.currentThread().getId();
        // The message is put into the thread prefix first, and the whole result is then used as
        // the format string. Example: thread 7, msg "type:%s", args {3} gives "T[7]: type:%s" and
        // then "T[7]: type:3". A literal % in msg is therefore read as a format specifier in the
        // second pass.
        String formatThreadId = String.format(Locale.CHINESE, THREAD_ID, threadId, msg);
        try {
            // 格式化日志消息
            for (int i = 0; i < args.length; i++) {
                // Nulls are replaced in the args array itself, so an array passed in directly is
                // changed for the caller.
                if (args[i] == null) {
                    args[i] = "NULL";
                }
            }
            msgBuilder = new StringBuilder(String.format(formatThreadId, args));
        } catch (Exception e) {
            // 即便用户的日志输出参数个数和格式不对应，也不影响程序逻辑
            // The message and its thread prefix are kept unformatted, followed by the args.
            msgBuilder.append(formatThreadId).append(",");
            // Example: "T[7]: a %d" with args {"x"} throws a format exception and ends up as
            // "T[7]: a %d,x".
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    args[i] = "NULL";
                }
                msgBuilder.append(args[i]);
                if (i < args.length - 1) {
                    msgBuilder.append(",");
                }
            }
        }
        return msgBuilder.toString();
    }

    // 输出错误日志并附带异常堆栈
    public int e(String tag, String msg, Throwable tr) {
        // The message comes first, then a newline, then the full stack trace of tr.
        String formattedMsg = msg + "\n" + Log.getStackTraceString(tr);
        return println(Log.ERROR, tag, formattedMsg);
    }

    // 使用默认TAG输出错误日志并附带异常堆栈
    public int e(String msg, Throwable tr) {
        String formattedMsg = (msg + "\n" + Log.getStackTraceString(tr));
        // Uses TAG ("LogUtils"), which println turns into, for example, "JDPush2-LogUtils".
        return println(Log.ERROR, TAG, formattedMsg);
    }

}
