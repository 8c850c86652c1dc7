/*
 * Keeps each push channel's device token (dt) registered with the server and keeps the user pin
 * bound to it, using values stored through PushSPUtil. onDtReceived takes a new token and
 * registerDt re-reads the stored one; both call registerDtIfChanged to decide whether
 * saveDtToServer must run. When no registration is needed, registerDt calls syncBindPin, which
 * compares a stored "token-pin" record with current values and binds or unbinds. resumeChannels
 * and onDtReceived queue their work on SingleThreadPool, so those tasks run one after another.
 */
package app.push;

import push.transport.DtRegistrar;
import push.transport.DtUnregistrar;
import push.transport.PinBindSender;
import push.transport.PinUnbindSender;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.push.JDPushManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NotificationUtil;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Locale;

/**
 * DT上传逻辑
 */
public class PushRegistrar {

    public static final String TAG = PushRegistrar.class.getSimpleName();

    /**
     * Does nothing unless the SDK is initialized and push is enabled in its config; otherwise it
     * queues one task that calls onResume on every channel JDPushManager returns.
     */
    public static void resumeChannels(Context context) {
        if (JDPushManager.isInitializedSdk() && JDPushManager.getConfig().isEnablePush()) {
            SingleThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no network the channels are left untouched; any exception inside
                        // the task is logged and dropped rather than reaching the pool.
                        if (BaseInfo.getNetworkType().equals("none")) {
                            Log.e(TAG, "当前无网络，onResume不触发检查长连接和注册dt");
                            return;
                        }
                        for (PushChannel channel : JDPushManager.getChannels()) {
                            channel.onResume(context);
                        }
                    } catch (Throwable tr) {
                        LogUtils.getInstance().e(TAG, "push on resume error", tr);
                    }
                }
            });
        }
    }

    /**
     * The bind record holds "token-pin" for the last pair sent, or "-" when none. A matching
     * record means nothing to do, an empty pin unbinds the previously bound user, and any other
     * pin is bound to the current token.
     */
    public static void syncBindPin(final Context context, final int channel) {
        try {
            String token = PushSPUtil.getToken(context, channel);
            String pin = PushSPUtil.getPin(context);

            if (isBindDtAndPinEqual(context, channel, token, pin)) {
                return;
            }
            //如果pin是空的
            //看以前是否绑定过用户
            //如果绑定过则解绑
            if (TextUtils.isEmpty(pin)) {
                String boundDtAndPin = PushSPUtil.getBindDtAndPin(context, channel);
                if (TextUtils.equals("-", boundDtAndPin)) {
                    LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channel) + " 以前未绑定pin，无需解绑");
                } else {
                    // Only a record for the current token is unbound: for token "abc" and record
                    // "abc-u1" the old pin is "u1", taken after the token and its dash. A record
                    // for a different token is left as is.
                    if (boundDtAndPin.startsWith(token + "-")) {
                        String oldPin = boundDtAndPin.substring(token.length() + 1);
                        LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channel) + " 解绑pin：" + oldPin);
                        unbindPin(context, channel, oldPin, token);
                    }
                }
            } else {
                bindPin(context, channel, pin, token);
            }
        } catch (Throwable tr) {
            // Any failure, including a missing stored record, is logged and swallowed so callers
            // never see an exception.
            LogUtils.getInstance().e(TAG, "", tr);
        }
    }

    /**
     * An empty token leaves the record unchanged. Otherwise the record is reset to "-" before
     * sending, so isBindDtAndPinEqual stops matching until the record is written again.
     */
    public static void bindPin(final Context context, final int channel, final String pin, final String dt) {
        if (TextUtils.isEmpty(dt)) {
            LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channel) + ">DT为空，无法绑定pin");
            return;
        }
        PushSPUtil.saveBindDtAndPin(context, channel, "-");
        PinBindSender.bindPin(context, channel, pin, dt);
    }

    public static void unbindPin(final Context context, final int channel, final String oldPin, final String oldDt) {
        PushSPUtil.saveBindDtAndPin(context, channel, "-");
        PinUnbindSender.unbindPin(context, channel, oldPin, oldDt);
    }

    /**
     * Passes the stored token to registerDtIfChanged, so it is compared with itself there;
     * registration then happens only when the validity period has run out or the config
     * fingerprint differs.
     */
    public static void registerDt(final Context context, final int channel) {
        String dt = PushSPUtil.getToken(context, channel);
        if (TextUtils.isEmpty(dt)) {
            LogUtils.getInstance().e(TAG, "当前没有" + ChannelUtil.getChannelName(channel) + "的dt");
        } else {
            // no change, dt registered, check sync bind pin
            if (registerDtIfChanged(context, channel, dt))
                saveDtToServer(context, channel, dt);
            else {
                LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channel) + "的DT已成功注册过");
                syncBindPin(context, channel);
            }
        }
    }

    /**
     * Returns true when the server must be told about dt; the notification check only logs. The
     * period from config is in days: 7 gives 7 × 86,400,000 = 604,800,000 ms, and an older last
     * registration forces a re-register.
     */
    public static boolean registerDtIfChanged(final Context context, final int channel, String dt) {
        if (!NotificationUtil.isNotificationOpen(context)) {
            LogUtils.getInstance().e(TAG, "-------当前未打开通知权限-------");
        }
        long lastDtTime = PushSPUtil.getLastRegisterDtTime(context, channel);
        double pastMillis = System.currentTimeMillis() - lastDtTime;
        double deadline = JDPushManager.getConfig().getRegisterDtValidityPeriod() * 24 * 60 * 60 * 1000;
        //判断上次注册dt的时间是否已经超过有效期，超过则强制注册一次
        if (pastMillis > deadline) {
            PushSPUtil.saveToken(context, channel, dt);
            LogUtils.getInstance()
                    .i(TAG, String.format(Locale.getDefault(), "%s 距离上次注册DT时间超过%.3f天", ChannelUtil.getChannelName(channel), JDPushManager.getConfig().getRegisterDtValidityPeriod()));
            return true;
        } else {
            // Same token: register only if the fingerprint changed. Different token: a non-empty
            // old one is unregistered and the new one stored before returning true.
            String registeredDt = PushSPUtil.getToken(context, channel);
            if (TextUtils.equals(dt, registeredDt)) {
                //如果 dt没有改变 并且 配置没有发生变化，不进行注册
                if (!isRegisteredDtConfigSame(context, channel, dt)) {
                    //否则（dt或配置被修改）向服务器注册一次
                    return true;
                }
            } else {
                //否则（dt或配置被修改）向服务器注册一次
                LogUtils.getInstance().e(TAG, ChannelUtil.getChannelName(channel) + "dt发生变化");
                if (!TextUtils.isEmpty(registeredDt)) {
                    LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channel) + "旧dt不为空，解绑旧dt:" + registeredDt);
                    unregisterDt(context, channel, registeredDt);
                }
                PushSPUtil.saveToken(context, channel, dt);
                return true;
            }
            return false;
        }
    }

    public static void saveDtToServer(Context context, final int channel, String dt) {
        // Clearing the stored fingerprint first makes every isRegisteredDtConfigSame check fail
        // until it is written again, so the next registerDtIfChanged call asks for registration.
        PushSPUtil.saveRegisteredDtConfig(context, channel, "");
        new DtRegistrar(context, channel, dt).register();
    }

    public static void unregisterDt(final Context context, final int channel, String token) {
        if (!TextUtils.isEmpty(token)) {
            LogUtils.getInstance().e(TAG, "反注册dt,channelId:" + channel);
            DtUnregistrar.unregisterDt(context, token);
        } else {
            Log.e(TAG, "反注册DT失败:token是空的,channelId:" + channel);
        }
    }

    public static boolean isRegisteredDtConfigSame(final Context context, final int channel, String dt) {
        int notifySwitch = NotificationUtil.isNotificationOpen(context) ? 1 : 0;
        String appVersionName = CommonUtil.getAppVersionName(context);
        String deviceVersion = CommonUtil.getDeviceVersion();
        // The fingerprint joins token, Android SDK version, push SDK version, app version,
        // notification flag (1 or 0) and device version with dashes; a fixed locale keeps %d
        // digits the same everywhere. Changing any part, such as turning notifications off, makes
        // it differ.
        String dtConfig = String.format(Locale.CHINA, "%s-%s-%s-%s-%d-%s", dt, CommonUtil.getAndroidSdkVersion(),
                CommonUtil.getPushSdkVersion(), appVersionName, notifySwitch, deviceVersion);
        String preConfig = PushSPUtil.getRegisteredDtConfig(context, channel);
        String channelName = ChannelUtil.getChannelName(channel);
        LogUtils.getInstance().d(TAG, channelName + "已上报成功的dt参数=" + preConfig);
        LogUtils.getInstance().d(TAG, channelName + "　　　当前的dt参数=" + dtConfig);
        return preConfig.equals(dtConfig);
    }

    /**
     * 判断当前 token 和 pin 是否与已保存的绑定记录一致
     */
    public static boolean isBindDtAndPinEqual(final Context context, final int channel, String dt, String pin) {
        String bindDtPairPin = PushSPUtil.getBindDtAndPin(context, channel);
        // With an empty token and empty pin the key is "-", which equals the reset marker, so
        // syncBindPin returns early in that case.
        if (TextUtils.equals(String.format("%s-%s", dt, pin), bindDtPairPin)) {
            return true;
        }
        return false;
    }

    public static void onDtReceived(final Context context, final int channel, final String dt) {
        if (TextUtils.isEmpty(dt)) {
            Log.e(TAG, ChannelUtil.getChannelName(channel) + " 接收到的dt是空的，不执行注册");
            return;
        }
        // Channel 7 is the one PushServiceChannel creates; its token is also kept in
        // CommonUtil.jdChannelDt.
        JDPushManager.getChannel(channel).setDeviceToken(dt);
        if (channel == 7) {
            CommonUtil.jdChannelDt = dt;
        }
        SingleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // When no registration is needed, the app is told instead through a broadcast
                // carrying message type 8, the channel and the token.
                if (PushRegistrar.registerDtIfChanged(context, channel, dt)) {
                    PushRegistrar.saveDtToServer(context, channel, dt);
                } else {
                    LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channel) + "的DT已成功注册过");
                    PushMessageUtil.sendMsgToAppBroadcast(context, 8, channel, dt);
                }
            }
        });
    }
}
