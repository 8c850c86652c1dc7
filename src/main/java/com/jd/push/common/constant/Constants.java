package com.jd.push.common.constant;

public final class Constants {
    /**
     * Heartbeats sent and not yet acknowledged.
     */
    public static int JD_PUSH_HEART_TIME = 0;

    /**
     * The long link's built-in server, used when the config names none.
     */
    public static final String PUSH_HOST_LONG_LINK = "longlink.push.example";
    /**
     * Used when the config's long-link port is zero.
     */
    public static final int PUSH_HOST_LONG_LINK_PORT = 2001;
}
