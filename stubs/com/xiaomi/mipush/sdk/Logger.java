/*
 * Stand-in for the Xiaomi device push service's logger (the service can't be had here).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
        logger.setTag("MiPush");
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
