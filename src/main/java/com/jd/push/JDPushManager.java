/*
 * Holds the SDK's process-wide static state (config, app callback, application context and channel
 * list), which init fills and the getters hand to the rest of the SDK. isInitializedSdk is true
 * only once init has stored both a config and a callback. Code that reads getConfig, such as
 * CommonUtil.getAppID, dereferences it and so needs init to have run first. reportOpenPushMsg
 * turns a clicked message's JSON into an UploadOpenMessage and sends it, logging instead of
 * throwing on bad text.
 */
package com.jd.push;

import android.app.Application;
import android.content.Context;

import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.ProcessUtil;
import com.jd.push.common.util.RomUtil;
import com.jd.push.miui.MiuiChannel;
import com.jd.push.oppo.OppoChannel;
import com.jd.push.vivo.VivoChannel;
import com.weltetia.jdpush_new.connect.LongConnStateCallback;
import com.weltetia.sdk.baseinfo.BaseInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ConnectedHolder;
import app.lifecycle.ForegroundObserver;
import app.push.channel.PushServiceChannel;
import com.weltetia.jdpush_new.entity.Connected;
import push.transport.UploadOpenMessage;

/**
 * The push SDK's entry: init joins its parts and starts the channels.
 */
public class JDPushManager {
    public static final String TAG = "JDPushManager";

    public static long initTime;
    public static boolean isMainProc = true;
    public static LongConnStateCallback longConnStateCallback;

    private static JDPushConfig config;
    private static JDPushCallback callback;
    private static Context context;
    /**
     * Cleared and rebuilt by each init; getChannel searches it by channelId.
     */
    private static final List<PushChannel> channels = new ArrayList<>();

    /**
     * Keeps the config, the app's callback and context, then builds the channels: the vendor
     * channel this device supports first, then always the own long link.
     */
    public static synchronized void init(Application application, JDPushConfig config, JDPushCallback callback) {
        JDPushManager.config = config;
        JDPushManager.callback = callback;
        context = application.getApplicationContext();
        BaseInfo.init(application);
        isMainProc = ProcessUtil.isMainProcess();
        // Created only on the first init, so a later init keeps the existing connection state
        // object.
        if (ConnectedHolder.connected == null) {
            ConnectedHolder.connected = new Connected();
        }
        application.registerActivityLifecycleCallbacks(new ForegroundObserver());

        // Cleared first so a repeated init does not keep the previous call's channels.
        channels.clear();
        // At most one vendor channel is added: the checks run in this order and the first
        // supported one wins.
        if (RomUtil.isSupportMIUIPushV3()) {
            channels.add(new MiuiChannel());
        } else if (RomUtil.isSupportOppoPushV3()) {
            channels.add(new OppoChannel());
        } else if (RomUtil.isSupportVIVOPushV3()) {
            channels.add(new VivoChannel());
        }
        // Added on every device, so the list always holds one or two channels.
        channels.add(new PushServiceChannel());
        // With push disabled the channels are still listed, so getChannel finds them, but none is
        // initialized.
        if (config.isEnablePush()) {
            for (PushChannel channel : channels) {
                channel.init(context);
            }
        }
        // Stamped after channel init, so it marks when setup finished.
        initTime = System.currentTimeMillis();
    }

    public static JDPushConfig getConfig() {
        return config;
    }

    public static JDPushCallback getCallback() {
        return callback;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitializedSdk() {
        return config != null && callback != null;
    }

    public static List<PushChannel> getChannels() {
        return channels;
    }

    /**
     * Null when no listed channel has this id, e.g. any vendor id on a device where no vendor
     * channel was added.
     */
    public static PushChannel getChannel(int id) {
        for (PushChannel channel : channels) {
            if (channel.channelId == id) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Reports that the user opened a message (1007), with the ids the message carries.
     */
    public static void reportOpenPushMsg(Context context, String content) {
        try {
            JSONObject json = new JSONObject(content);
            // Missing keys fall back: deviceTokenSrc to 7, msgType to 0 and the string ids to
            // empty text; content that is not a JSON object throws and is logged below.
            new UploadOpenMessage(context, json.optInt("deviceTokenSrc", 7), json.optString("flowId"),
                    json.optString("msgId"), json.optString("echo"), json.optInt("msgType")).send();
        } catch (Throwable t) {
            LogUtils.getInstance().e(TAG, "上报打开消息失败:" + content, t);
        }
    }
}
