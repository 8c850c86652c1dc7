/*
 * Plugs the vendor PushClient SDK into the PushChannel framework. init initializes the client,
 * then schedules openPush on SingleThreadPool two seconds later. openPush turns push on and, when
 * the reported state is zero, reads the registration id and hands a non-empty one to
 * onGetDeviceToken. A VivoPushException during setup and any non-zero state code go to
 * RegisterStatusManager. The unregister, notification-clearing and badge methods do nothing.
 */
package com.jd.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.SingleThreadPool;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import java.util.concurrent.TimeUnit;

public class VivoChannel extends PushChannel {
    public static final String TAG = VivoChannel.class.getSimpleName();

    public VivoChannel() {
        super(8);
    }

    @Override
    public void init(final Context context) {
        try {
            LogUtils.getInstance().e(TAG, "VIVO初始化sdk。。。");
            // If initialize throws VivoPushException, control jumps to the catch, so openPush is
            // never scheduled.
            PushClient.getInstance(context.getApplicationContext()).initialize();
            // openPush runs on the pool thread after the delay. A Throwable raised there is only
            // logged and is not reported to RegisterStatusManager.
            SingleThreadPool.getInstance().schedule(new Runnable() {
                public void run() {
                    try {
                        openPush(context);
                    } catch (Throwable e) {
                        LogUtils.getInstance().e(TAG, "vivo通道初始化失败，出现异常", e);
                    }
                }
            }, 2, TimeUnit.SECONDS);
            // The support flag is only logged and does not cancel the scheduled openPush.
            boolean support = PushClient.getInstance(context).isSupport();
            LogUtils.getInstance().e(TAG, "is support : " + support  );
        } catch (VivoPushException e) {
            LogUtils.getInstance().e(TAG, "VIVO通道初始化错误" + e);
            RegisterStatusManager.getInstance().onRomChannelException(e);
        }
    }

    public void openPush(final Context context) {
        LogUtils.getInstance().e(TAG, "openPush invoked ");
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            public void onStateChanged(int state) {
                LogUtils.getInstance().e(TAG, "openPush invoked result : " + state);
                // Zero means success. Any other state is passed on as its decimal string, so 101
                // becomes "101".
                if (state != 0) {
                    LogUtils.getInstance().e(TAG, "打开push异常，返回码：" + state);
                    RegisterStatusManager.getInstance().onRomChannelErrorCode(state + "");
                } else {
                    LogUtils.getInstance().e(TAG, "打开push成功");
                    PushClient client = PushClient.getInstance(context);
                    String regId = client.getRegId();
                    LogUtils.getInstance().e(TAG, "vivo regId : " + regId);
                    // A null or empty id is dropped without notice, and no token is reported.
                    if (!TextUtils.isEmpty(regId)) {
                        onGetDeviceToken(context, regId);
                    }
                }
            }
        });
    }

    @Override
    public void unRegister(Context context) {

    }

    @Override
    public void clearNotifications(Context context) {

    }

    @Override
    public void clearBadge(Context context) {

    }

    @Override
    public void setBadgeNum(Context context, int num) {

    }

    @Override
    public String getChannelVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
