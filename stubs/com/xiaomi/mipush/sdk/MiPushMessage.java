/*
 * Stand-in for a message of the Xiaomi device push service (the service can't be had here).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final int notifyId;
    private final String content;

    public MiPushMessage(int notifyId, String content) {
        this.notifyId = notifyId;
        this.content = content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "notifyId={" + notifyId + "}, content={" + content + "}";
    }
}
