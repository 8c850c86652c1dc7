package com.jd.push.common.util;

/**
 * Where LogUtils writes its lines.
 */
public interface ILog {
    /**
     * Returns what was written, as Android's Log.println does.
     */
    int println(int priority, String tag, String msg);
}
