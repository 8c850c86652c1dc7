/*
 * Implements the channel with id 9 on the Heytap push SDK. init stores the context and initializes
 * the SDK. Only if the device supports push does it create a notification helper and start
 * registration with the app key and secret from OppoCommonUtils. The result comes back on
 * registerCallback: code 0 passes the register ID to onGetDeviceToken with the stored context, and
 * any other code goes to RegisterStatusManager as an error code. A Throwable during init is
 * reported as a ROM channel exception instead of propagating.
 */
package com.jd.push.oppo;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushLog;
import com.jd.push.oppo.broadcast.OppoCommonUtils;
import com.jd.push.oppo.broadcast.OppoNotificationUtils;

public class OppoChannel extends PushChannel {

    public static final String TAG = OppoChannel.class.getSimpleName();

    /**
     * Set at the start of init, before registration is requested, so it holds a context when
     * registerCallback.onRegister later passes it to onGetDeviceToken.
     */
    private Context context;

    /**
     * Field initializers, including registerCallback, run as part of this constructor, so the
     * callback object exists before init hands it to HeytapPushManager.register.
     */
    public OppoChannel() {
        super(9);
    }

    @Override
    public void init(Context context) {
        LogUtils.getInstance().e(TAG, "OPPO初始化sdk。。。");
        this.context = context;
        try {
            // HeytapPushManager.init runs before isSupportPush; on a device without support no
            // registration is attempted and nothing is reported to RegisterStatusManager.
            HeytapPushManager.init(context, false);
            if (HeytapPushManager.isSupportPush(context)) {
                LogUtils.getInstance().v(TAG, "oppo support push,register Heytap");
                new OppoNotificationUtils(context, context.getString(R.string.system_default_channel), "system_default_channel");
                String oppoAppKey = OppoCommonUtils.getOppoAppKey(context);
                String oppoAppSecret = OppoCommonUtils.getOppoAppSecret(context);
                LogUtils.getInstance().d(TAG, "app key=" + oppoAppKey);
                // Registration is asynchronous; the outcome arrives in registerCallback.onRegister.
                HeytapPushManager.register(context, oppoAppKey, oppoAppSecret, registerCallback);
            } else {
                LogUtils.getInstance().e(TAG, "oppo not support push");
            }
        } catch (Throwable e) {
            // Catching Throwable also covers Errors such as a missing SDK class, which would
            // otherwise escape init.
            PushLog.e(e);
            RegisterStatusManager.getInstance().onRomChannelException(e);
        }
    }

    //注册回调
    private ICallBackResultService registerCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerID) {
            // A zero response means success and registerID holds the token. On failure registerID
            // is only logged as the message, and just the numeric code is forwarded, as a string.
            if (responseCode == 0) {
                LogUtils.getInstance().e("注册成功", "registerId:" + registerID);
                onGetDeviceToken(context,registerID);
            } else {
                LogUtils.getInstance().e("注册失败", "code=" + responseCode + ",msg=" + registerID);
                RegisterStatusManager.getInstance().onRomChannelErrorCode(responseCode + "");
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            if (responseCode == 0) {
                LogUtils.getInstance().e("注销成功", "code=" + responseCode);
            } else {
                LogUtils.getInstance().e("注销失败", "code=" + responseCode);
            }
        }

        @Override
        public void onGetPushStatus(int responseCode, int status) {
            // Both branches log the same line, so the response code only shows up in the log text.
            if (responseCode == 0) {
                LogUtils.getInstance().e("onGetPushStatus", "code=" + responseCode + " state = " + status);
            } else {
                LogUtils.getInstance().e("onGetPushStatus", "code=" + responseCode + " state = " + status);
            }
        }

        @Override
        public void onSetPushTime(int responseCode, String result) {

        }

        @Override
        public void onGetNotificationStatus(int responseCode, int status) {

        }

        @Override
        public void onError(int responseCode, String message) {
            LogUtils.getInstance().e(TAG, "err code=%d,msg=%s",responseCode,message);
        }
    };


    @Override
    public void clearNotifications(Context context) {
        LogUtils.getInstance().e(TAG, "OPPO通道清除通知");
        HeytapPushManager.clearNotifications();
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
