/*
 * Receives the SDK's internal broadcasts and dispatches each one by the integer action code in the
 * bc_push_app_action_type extra, together with a channel code and a message string. Token results
 * are saved with PushSPUtil, reported to RegisterStatusManager and passed to the app callback.
 * Message, click, station and currency events go to the callback from JDPushManager.getCallback().
 * Long-connection state updates both JDPushManager's state callback and the shared
 * ConnectedHolder.connected object.
 */
package com.jd.push.lib;

import app.push.PushRegistrar;
import app.lifecycle.ConnectedHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jd.push.JDPushManager;
import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.jdpush_new.connect.LongConnStateCallback;
import com.weltetia.jdpush_new.entity.Connected;

public final class MixPushMessageReceiver extends BroadcastReceiver {

    public static final String TAG = "JDPush-MixReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before SDK initialization are logged and dropped, so none of the
        // forwarding methods below is reached from here until then.
        if (!JDPushManager.isInitializedSdk()) {
            Log.e(TAG, "未初始化push");
            return;
        }
        // A missing action extra yields -1, which matches no case and falls into default; a
        // missing channel extra defaults to 7, the value onToken treats as the JD channel.
        int action = intent.getIntExtra("bc_push_app_action_type", -1);
        int channel = intent.getIntExtra("bc_push_app_action_modle", 7);
        String msg = intent.getStringExtra("bc_push_app_action_msg");
        LogUtils.getInstance().d(TAG, "Broadcast receive msg, action:" + action + "  msg:" + msg);
        switch (action) {
            case 8:
                // The token is persisted before onToken runs, so it is already stored when the app
                // callback fires.
                PushSPUtil.saveToken(context, channel, msg);
                LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channel) + "上报DT成功，准备调用onToken(),dt : " + msg);
                onToken(context, msg, channel);
                break;
            case 6:
                // Click broadcasts carry their own channel id extra, defaulting to 0, instead of
                // reusing the channel code read above.
                int channelId = intent.getIntExtra("bc_app_action_notification_click", 0);
                onClickMessageInternal(context, msg, channelId);
                break;
            case 7:
                onMessageArrived(context, msg);
                break;
            case 2:
                onPushMessage(context, msg);
                break;
            case 5:
            case 99:
                // Actions 5 and 99 share this path: both hand the channel code and message to
                // PushRegistrar.onDtReceived, bypassing onToken and PushSPUtil.
                PushRegistrar.onDtReceived(context, channel, msg);
                break;

            case 13:
                RegisterStatusManager.getInstance().onJDChannelException(msg);
                break;

            case 9:
                onStationMessage(context, msg);
                break;

            case 11:
                onCurrencyMessage(context, msg);
                break;
            case 10:

                LogUtils.getInstance().e(TAG, "receive long conn state :" + msg);
                //linkUp 标识长连是否建立
                boolean linkUp= TextUtils.equals("1",msg);
                LongConnStateCallback longConnStateCallback=JDPushManager.longConnStateCallback;
                if (longConnStateCallback!=null){
                    longConnStateCallback.onReceiveConnectionState(linkUp);
                }
                //connected=true标识长连建立
                Connected connected=ConnectedHolder.connected;
                // The two flags use different tests: linkUp is true only for "1", while connected
                // is false only for "0". For msg "2" or null, linkUp is false but connected is set
                // true; TextUtils.equals accepts null, so msg needs no null check.
                if (connected!=null) {
                    connected.setConnected(!TextUtils.equals("0",msg));
                }
                break;

            default:
                break;
        }
    }

    /**
     * The open is reported before the app callback runs, so it is recorded even if the callback
     * throws.
     */
    private void onClickMessageInternal(Context context, String content, int channelId) {
        JDPushManager.reportOpenPushMsg(context, content);
        onClickMessage(context, content, channelId);
    }

    public void onMessageArrived(Context context, String msg) {
        JDPushManager.getCallback().onMessageArrived(context, msg);
    }

    public void onPushMessage(Context context, String msg) {
        JDPushManager.getCallback().onPushMessage(context, msg);
    }

    public void onClickMessage(Context context, String content, int channelId) {
        JDPushManager.getCallback().onClickMessage(context, content, channelId);
    }

    public void onStationMessage(Context context, String msg) {
        JDPushManager.getCallback().onStationMessage(context, msg);
    }

    public void onCurrencyMessage(Context context, String msg) {
        JDPushManager.getCallback().onCurrencyMessage(context, msg);
    }

    /**
     * Channel 7 counts as a JD channel success and every other channel code as a ROM channel
     * success; in both cases the app callback then receives the token with its channel code.
     */
    public void onToken(Context context, String token, int channel) {
        if (channel == 7) {
            RegisterStatusManager.getInstance().onJDChannelSuccess(token);
        } else {
            RegisterStatusManager.getInstance().onRomChannelSuccess(token);
        }
        JDPushManager.getCallback().onToken(context, token, channel);
    }
}
