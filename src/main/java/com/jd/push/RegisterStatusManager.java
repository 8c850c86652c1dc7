/*
 * Stores the latest registration outcome of each channel as a prefixed string in a volatile field,
 * so any thread reads the newest one. Each callback overwrites the previous outcome and logs it:
 * success keeps the token after "success:", failures keep "error:", "error code:" or "exception:"
 * plus the detail. sendRegisterInfoToMainProc uses JDPushManager's stored context, so init must
 * have run.
 */
package com.jd.push;

import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;

/**
 * Keeps the last registration result of the own channel and of the vendor channel.
 */
public class RegisterStatusManager {
    public static final String TAG = "RegisterStatus";
    private static final RegisterStatusManager instance = new RegisterStatusManager();

    public volatile String jdChannelStatus;
    public volatile String romChannelStatus;

    public static RegisterStatusManager getInstance() {
        return instance;
    }

    public void onJDChannelSuccess(String token) {
        jdChannelStatus = "success:" + token;
        LogUtils.getInstance().i(TAG, "自建通道注册成功:" + token);
    }

    public void onJDChannelException(String info) {
        jdChannelStatus = "error:" + info;
        LogUtils.getInstance().e(TAG, "自建通道异常:" + info);
    }

    public void onRomChannelSuccess(String token) {
        romChannelStatus = "success:" + token;
        LogUtils.getInstance().i(TAG, "厂商通道注册成功:" + token);
    }

    public void onRomChannelErrorCode(String code) {
        romChannelStatus = "error code:" + code;
        LogUtils.getInstance().e(TAG, "厂商通道注册失败,code=" + code);
    }

    public void onRomChannelException(Throwable throwable) {
        // The throwable's toString, class name plus message, is what lands in the status.
        romChannelStatus = "exception:" + throwable;
        LogUtils.getInstance().e(TAG, "厂商通道异常", throwable);
    }

    /**
     * The long link's process tells the main process through broadcast type 13.
     */
    public void sendRegisterInfoToMainProc(String info) {
        PushMessageUtil.sendMsgToAppBroadcast(JDPushManager.getContext(), 13, 7, info);
    }
}
