/*
 * Connects the app to JDSPushService as channel 7. init binds the service with BIND_AUTO_CREATE,
 * the shared serviceConnection stores a Messenger for the returned binder, and that static
 * messenger is both the connection flag and the path for sendKeepAlive. onResume binds again when
 * no messenger is present; unRegister and disconnectService unbind and clear it.
 */
package app.push.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.weltetia.jdpush_new.JDSPushService;

public class PushServiceChannel extends PushChannel {
    public static final String TAG = PushServiceChannel.class.getSimpleName();
    /**
     * Static, so every instance and the static helpers share one connection; null means not bound
     * or disconnected.
     */
    public static Messenger serviceMessenger;

    public PushServiceChannel() {
        super(7);
    }

    public static Messenger setServiceMessenger(Messenger messenger) {
        PushServiceChannel.serviceMessenger = messenger;
        return serviceMessenger;
    }

    /**
     * No-op while unbound; otherwise sends a message with what 9 and an empty bundle, and send
     * failures are ignored.
     */
    public static void sendKeepAlive() {
        if (serviceMessenger != null) {
            Message msg = Message.obtain(null, 9);
            Bundle data = new Bundle();
            msg.setData(data);
            try {
                serviceMessenger.send(msg);
            } catch (Exception e) {
            }
        }
    }

    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.getInstance().i(TAG, "绑定推送服务");
            try {
                // If wrapping the binder fails, the error is logged and the previous messenger
                // stays in place.
                setServiceMessenger(new Messenger(service));
            } catch (Exception e) {
                LogUtils.getInstance().e(TAG, "绑定推送服务失败,e=" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing here makes isServiceConnected false, so the next onResume calls init and
            // binds again.
            setServiceMessenger(null);
        }
    };

    public static void disconnectService(Context context) {
        try {
            // If unbindService throws, the clear below is skipped and the messenger is kept.
            context.unbindService(serviceConnection);
            setServiceMessenger(null);
        } catch (Throwable tr) {
            LogUtils.getInstance().e(TAG, tr.getMessage());
        }
    }

    public static boolean isServiceConnected() {
        return serviceMessenger != null;
    }

    @Override
    public void init(Context context) {
        LogUtils.getInstance().d(TAG, "====自建通道初始化====");
        try {
            //初始化自建推送
            if (serviceMessenger == null) {
                LogUtils.getInstance().e(TAG, "启动推送服务");
                context.bindService(new Intent(context, JDSPushService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                LogUtils.getInstance().e(TAG, "推送服务已经启动，不需要再次启动");
            }
        } catch (Throwable tr) {
            LogUtils.getInstance().e(TAG, tr.toString());
            RegisterStatusManager.getInstance().onJDChannelException(Log.getStackTraceString(tr));
        }
    }

    @Override
    public void onResume(Context context) {
        if (isServiceConnected()) {
            super.onResume(context);
        } else {
            init(context);
        }
    }

    /**
     * Badge and notification-clearing calls do nothing for this channel.
     */
    @Override
    public void setBadgeNum(Context context, int num) {

    }

    @Override
    public void clearBadge(Context context) {

    }

    @Override
    public void unRegister(Context context) {
        try {
            // This releases the static connection for every instance and clears the messenger, so
            // the next init or onResume binds again.
            context.unbindService(serviceConnection);
            setServiceMessenger(null);
            LogUtils.getInstance().e(TAG, "断开与长连接进程的连接");
        } catch (Throwable tr) {
            LogUtils.getInstance().e(TAG, tr.getMessage());
        }
    }

    @Override
    public String getChannelVersion() {
        // Reports the push SDK version as this channel's version.
        return CommonUtil.getPushSdkVersion();
    }

    @Override
    public void clearNotifications(Context context) {

    }
}
