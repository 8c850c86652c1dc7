/*
 * Registers one push channel's device token with the server and acts on the outcome. register
 * builds a JSON request from the token, notification state, app credentials and device details. It
 * sends this as command 1001 through SocketSender.connectAndSend on the calling thread, then
 * routes the reply to saveRegisterResult or scheduleRetry. The retry count lives on the
 * PushChannel for channelType, so every DtRegistrar for that channel shares it, and each retry
 * calls PushRegistrar.registerDt again after 5000 ms.
 */
package push.transport;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.push.PushRegistrar;
import com.jd.push.JDPushManager;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NotificationUtil;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.RomUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DtRegistrar {
    public static final String TAG = DtRegistrar.class.getSimpleName();
    public Context context;
    public int channelType;
    public String deviceToken;
    public int pushEnabled;
    public String appVersion;
    public String deviceRom;
    public String romSdkVersion;


    /**
     * Keeps the application context, since the instance outlives this call in socket callbacks and
     * scheduled retries.
     */
    public DtRegistrar(Context context, int channelType, String deviceToken) {
        this.context = context;
        if (!(context instanceof Application)) {
            this.context = context.getApplicationContext();
        }
        this.channelType = channelType;
        this.deviceToken = deviceToken;
        // Captured once at construction as 1 or 0; the same value is sent and also built into the
        // saved config string.
        this.pushEnabled = NotificationUtil.isNotificationOpen(context) ? 1 : 0;
        this.appVersion = CommonUtil.getAppVersionName(context);
        this.deviceRom = CommonUtil.getDeviceVersion();
        // Reads the version from the configured channel given by channelType.
        this.romSdkVersion = JDPushManager.getChannel(channelType).getChannelVersion();
    }

    public void register() {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("deviceToken", deviceToken);
            requestJson.put("deviceTokenSrc", channelType);
            requestJson.put("pushEnable", pushEnabled);
            requestJson.put("appid", JDPushManager.getConfig().getAppId());
            requestJson.put("appSecret", JDPushManager.getConfig().getAppSecret());
            requestJson.put("osVersion", CommonUtil.getAndroidSdkVersion());
            requestJson.put("appVersion", appVersion);
            requestJson.put("deviceType", 2);
            requestJson.put("pkgName", CommonUtil.getPackageName(context));
            requestJson.put("uuid", CommonUtil.getUuid(context));
            requestJson.put("deviceCategory", RomUtil.getDeviceCategory());
            requestJson.put("sdkVersion", CommonUtil.getPushSdkVersion());
            requestJson.put("romSdkVersion", romSdkVersion);
            requestJson.put("deviceBrand", BaseInfo.getDeviceModel());
            requestJson.put("deviceRom", deviceRom);

            // SocketSender accepts only a reply whose command is one higher, here 1002.
            final MessagePage request = new MessagePage((short) 1001, requestJson.toString());
            // connectAndSend runs the whole exchange on the current thread, so register blocks
            // until the reply arrives or a 30 s socket timeout fires, and the callbacks run on
            // this thread too.
            new SocketSender(context, request, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    saveRegisterResult(response);
                }

                @Override
                public void onFailure(int status, JSONObject response) {
                    LogUtils.getInstance().e(TAG, "注册DT失败" + response);
                    scheduleRetry();
                }

                @Override
                public void onException(Throwable throwable) {
                    LogUtils.getInstance().e(TAG, "注册DT失败 - " + throwable);
                    scheduleRetry();
                }
            }).connectAndSend();
        } catch (Throwable t) {
            // Only failures while building the request land here; they are logged and no retry is
            // scheduled.
            LogUtils.getInstance().e(TAG, "注册DT失败" , t);
        }
    }


    public final void saveRegisterResult(JSONObject response) {
        // Joins token, SDK_INT, push SDK version, app version, push flag and ROM with dashes; for
        // token t, SDK_INT 30, SDK version s, app version v, flag 1 and ROM r it yields
        // t-30-s-v-1-r.
        String dtConfig = String.format(Locale.getDefault(), "%s-%d-%s-%s-%d-%s",
                deviceToken, Build.VERSION.SDK_INT, CommonUtil.getPushSdkVersion(),
                appVersion, pushEnabled, deviceRom);
        LogUtils.getInstance().i(TAG, "save dt config:" + dtConfig);
        //  保存当前注册成功的DT参数
        PushSPUtil.saveRegisteredDtConfig(context, channelType, dtConfig);
        // The config was saved before this block, so it stays saved even if a step below throws
        // and a retry is scheduled.
        try {
            if (response.has("deviceToken")) {
                String newDeviceToken = response.getString("deviceToken");
                // A differing token is only logged; the request's deviceToken is still what gets
                // broadcast and bound.
                if (!TextUtils.equals(deviceToken, newDeviceToken)) {
                    LogUtils.getInstance().e(TAG, "WARNING：注册DT时返回的DT与请求的DT不一致（目前按注册成功处理）");
                }
            } else {
                LogUtils.getInstance().e(TAG, "no deviceToken found in received msg");
            }
            JDPushManager.getChannel(channelType).setRetryRegisterDtTimes(0);
            PushSPUtil.saveRegisterDtTime(context, channelType, System.currentTimeMillis());
            PushMessageUtil.sendMsgToAppBroadcast(context, 8, channelType, deviceToken);
        } catch (Exception e) {
            LogUtils.getInstance().e(DtRegistrar.TAG, "", e);
            scheduleRetry();
        }

        //绑定pin
        final String pin = PushSPUtil.getPin(context);
        // Runs after the try block whatever its outcome, so a stored pin is bound even when a
        // retry was just scheduled.
        if (!TextUtils.isEmpty(pin)) {
            PushRegistrar.bindPin(context, channelType, pin, deviceToken);
        }
    }

    public final void scheduleRetry() {
        final PushChannel channel = JDPushManager.getChannel(channelType);
        // If the returned count exceeds 5, the counter goes back to 0 and retrying stops;
        // otherwise registerDt is queued on SingleThreadPool to run after 5000 ms.
        int retryTimes = channel.incRetryRegisterDtTimes();
        if (retryTimes > 5) {
            LogUtils.getInstance().e("DT", "重试注册DT次数达到上限");
            channel.setRetryRegisterDtTimes(0);
        } else {
            SingleThreadPool.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    // Reads the counter when the task runs, not when it was scheduled.
                    LogUtils.getInstance().e("DT", "第" + channel.getRetryRegisterDtTimes() + "次重试注册DT" + ",model:"
                            + channelType);
                    PushRegistrar.registerDt(context, channelType);
                }
            }, 5000, TimeUnit.MILLISECONDS);
        }
    }
}
