/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was in place before. It also has helpers that turn a Throwable into a text report: each
 * entry in infos becomes a key=value line, followed by the full stack trace. init must be called
 * with a Context before the handler is active, and getInstance supplies the single shared object.
 * saveCrashInfo2File also derives a log file name from the current time.
 */
package com.jd.push.common.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 异常捕获处理
 */
public class JdPushCrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    // 系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler mDefaultHandler;

    // CrashHandler实例
    public static JdPushCrashHandler INSTANCE;

    // 程序的Context对象
    public Context mContext;

    // 用来存储设备信息和异常信息
    public Map<String, String> infos = new HashMap<String, String>();

    // 用于格式化日期,作为日志文件名的一部分
    public DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static JdPushCrashHandler getInstance() {
        // Creates the instance on the first call; later calls return that same object.
        if (INSTANCE == null)
            INSTANCE = new JdPushCrashHandler();
        return INSTANCE;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        // Reads the current default before installing this object, so mDefaultHandler keeps
        // whatever handler was in place when init ran.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null Throwable produces no report and reports false to the caller.
        if (ex == null) {
            return false;
        }
        uploadLog(ex);
        return true;
    }

    public String uploadLog(Throwable ex){

        StringBuffer sb = new StringBuffer();
        // Lines come out in HashMap iteration order, not in the order the entries were added.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The top-level trace, which also prints each nested cause down the chain.
        ex.printStackTrace(printWriter);
        // Closing flushes the PrintWriter into the StringWriter, so toString sees the whole trace.
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        return null;
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
    }

    /**
     * 拼装错误信息并生成日志文件名
     *
     * @param ex
     * @return 返回文件名称
     */
    private String saveCrashInfo2File(Throwable ex) {

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Writes the top-level trace first, with each nested cause below it.
        ex.printStackTrace(printWriter);
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // Gives names shaped like crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log; the millisecond
            // suffix keeps two crashes within the same second apart.
            String fileName = "crash" + "-" + time + "-" + timestamp + ".log";
            return fileName;
        } catch (Exception tmp) {
        }
        // Reached only when building the name throws.
        return null;
    }
}
