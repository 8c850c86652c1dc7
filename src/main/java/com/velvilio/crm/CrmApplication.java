/*
 * Builds a JDPushConfig from manifest meta-data at app start, then starts the push SDK with itself
 * as both the message callback and the long-link state callback. Every callback only logs what it
 * receives under TAG.
 */
package com.velvilio.crm;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.jd.push.JDPushCallback;
import com.jd.push.JDPushConfig;
import com.jd.push.JDPushManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.CommonUtil;
import com.weltetia.jdpush_new.connect.LongConnStateCallback;

/**
 * The app's start: it starts the push SDK with the settings in the manifest's meta-data.
 */
public class CrmApplication extends Application implements JDPushCallback, LongConnStateCallback {
    public static final String TAG = "CrmApp";

    @Override
    public void onCreate() {
        super.onCreate();
        JDPushConfig config = new JDPushConfig();
        // getMetaData gives "" for a missing key, so an absent host stays empty and the SDK's
        // built-in server is used.
        config.appId = CommonUtil.getMetaData(this, "JDPUSH_APPID");
        config.appSecret = CommonUtil.getMetaData(this, "JDPUSH_APPSECRET");
        config.longConnHost = CommonUtil.getMetaData(this, "JDPUSH_LONG_HOST");
        // A missing or non-numeric port becomes 0, which likewise selects the built-in port.
        config.longConnPort = parsePort(CommonUtil.getMetaData(this, "JDPUSH_LONG_PORT"));
        config.shortConnHost = CommonUtil.getMetaData(this, "JDPUSH_SHORT_HOST");
        config.shortConnPort = parsePort(CommonUtil.getMetaData(this, "JDPUSH_SHORT_PORT"));
        // Anything but "true" (case ignored), including a missing key, leaves TLS off.
        config.useSSL = Boolean.parseBoolean(CommonUtil.getMetaData(this, "JDPUSH_USE_SSL"));
        // Set before init so the state callback is already in place when init starts the channels.
        JDPushManager.longConnStateCallback = this;
        JDPushManager.init(this, config, this);
    }

    /**
     * e.g. "2001" gives 2001, while "" or "abc" throws NumberFormatException and gives 0.
     */
    private static int parsePort(String port) {
        try {
            return Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onToken(Context context, String token, int channel) {
        // getChannelName gives a readable name for ids 5, 7, 8 and 9, and a generic name carrying
        // the id for any other.
        Log.i(TAG, ChannelUtil.getChannelName(channel) + " token: " + token);
    }

    @Override
    public void onMessageArrived(Context context, String msg) {
        Log.i(TAG, "notification arrived: " + msg);
    }

    @Override
    public void onPushMessage(Context context, String msg) {
        Log.i(TAG, "push message: " + msg);
    }

    @Override
    public void onClickMessage(Context context, String content, int channelId) {
        Log.i(TAG, "message clicked: " + content);
    }

    @Override
    public void onStationMessage(Context context, String msg) {
        Log.i(TAG, "station message: " + msg);
    }

    @Override
    public void onCurrencyMessage(Context context, String msg) {
        Log.i(TAG, "notification message: " + msg);
    }

    @Override
    public void onReceiveConnectionState(boolean connected) {
        Log.i(TAG, "long link " + (connected ? "up" : "down"));
    }
}
