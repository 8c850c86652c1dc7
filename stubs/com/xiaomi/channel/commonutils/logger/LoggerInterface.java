/*
 * Stand-in for the Xiaomi device push service's logger hook (the service can't be had here).
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content, Throwable t);

    void log(String content);

    void setTag(String tag);
}
