package com.jd.push.channel;

import android.content.Context;

import com.jd.push.common.util.PushMessageUtil;

import app.push.PushRegistrar;

/**
 * One push channel: the SDK's own long link or a vendor's push service, known by its id.
 */
public abstract class PushChannel {
    public final int channelId;
    /**
     * Not synchronized, unlike the retry count below.
     */
    public String deviceToken;
    public int retryRegisterDtTimes = 0;

    public PushChannel(int channelId) {
        this.channelId = channelId;
    }

    public abstract void init(Context context);

    public abstract void setBadgeNum(Context context, int num);

    public abstract void clearBadge(Context context);

    public abstract void unRegister(Context context);

    public abstract String getChannelVersion();

    public abstract void clearNotifications(Context context);

    /**
     * The app came back to the foreground: check this channel's token again.
     */
    public void onResume(Context context) {
        // Goes through PushRegistrar with this channel's id, so each channel checks its own token.
        PushRegistrar.registerDt(context, channelId);
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * The channel's service gave it a token: broadcast type 5, which hands it to PushRegistrar.
     */
    public void onGetDeviceToken(Context context, String token) {
        // Sent with this channel's id, so the receiver knows which channel the token belongs to.
        PushMessageUtil.sendMsgToAppBroadcast(context, 5, channelId, token);
    }

    public synchronized int getRetryRegisterDtTimes() {
        return retryRegisterDtTimes;
    }

    public synchronized void setRetryRegisterDtTimes(int times) {
        retryRegisterDtTimes = times;
    }

    /**
     * Returns the new count: from 0 it returns 1.
     */
    public synchronized int incRetryRegisterDtTimes() {
        return ++retryRegisterDtTimes;
    }
}
