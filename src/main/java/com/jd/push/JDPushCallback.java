package com.jd.push;

import android.content.Context;

/**
 * What the app is told by the push SDK; the app hands its own in at {@link JDPushManager#init}.
 */
public interface JDPushCallback {
    /**
     * A channel's device token was registered with the push server.
     */
    void onToken(Context context, String token, int channel);

    /**
     * A vendor's notification arrived.
     */
    void onMessageArrived(Context context, String msg);

    /**
     * A pass-through message arrived.
     */
    void onPushMessage(Context context, String msg);

    /**
     * channelId is the id of the channel whose notification was clicked, as in ChannelUtil.
     */
    void onClickMessage(Context context, String content, int channelId);

    /**
     * A station message is the one the long link brings as command 2007.
     */
    void onStationMessage(Context context, String msg);

    void onCurrencyMessage(Context context, String msg);
}
