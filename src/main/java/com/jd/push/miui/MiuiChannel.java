/*
 * Implements the channel with id 5 on the Xiaomi MiPush SDK. init registers with the app id and
 * key read through CommonUtil, then routes the SDK's logging into LogUtils. clearNotifications
 * delegates to MiPushClient, and the reported version is this module's BuildConfig VERSION_NAME.
 */
package com.jd.push.miui;

import android.content.Context;
import android.util.Log;

import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiuiChannel extends PushChannel {

    public static final String TAG = MiuiChannel.class.getSimpleName();

    public MiuiChannel() {
        super(5);
    }

    @Override
    public void init(Context context) {
        LogUtils.getInstance().i(TAG, "小米初始化sdk。。。");
        MiPushClient.registerPush(context, CommonUtil.getMiuiAppId(context), CommonUtil.getMiuiAppKey(context));
        // The logger keeps its own tag, starting as TAG and replaced whenever the SDK calls
        // setTag, and writes every SDK line at debug level.
        Logger.setLogger(context, new LoggerInterface() {
            private String miTag = TAG;

            @Override
            public void log(String content, Throwable t) {
                // With a throwable, its stack trace is appended after a newline so the SDK's error
                // detail lands in the same log entry.
                LogUtils.getInstance().d(miTag, content + "\n" + Log.getStackTraceString(t));
            }

            @Override
            public void log(String content) {
                LogUtils.getInstance().d(miTag, content);
            }

            @Override
            public void setTag(String tag) {
                miTag = tag;
            }
        });
    }

    @Override
    public void clearNotifications(Context context) {
        LogUtils.getInstance().e(TAG, "小米通道清除通知");
        MiPushClient.clearNotification(context);
    }

    @Override
    public String getChannelVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void setBadgeNum(Context context, int num) {
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void clearBadge(Context context) {
    }
}
