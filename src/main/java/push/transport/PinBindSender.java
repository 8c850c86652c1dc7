/*
 * Binds a pin to a channel's device token by sending command 1003 with the pin, token, channel
 * type and app credentials. SocketSender.send queues the exchange on SingleThreadPool's executor,
 * so bindPin returns at once and the callback runs later on that pool. On success the token and
 * pin are stored through PushSPUtil.saveBindDtAndPin; failures and exceptions are only logged and
 * never retried.
 */
package push.transport;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.jdpush_new.entity.MessagePage;

import org.json.JSONObject;

public class PinBindSender {
    public static final String TAG = PinBindSender.class.getSimpleName();

    public static void bindPin(final Context context, final int channelType, String pin, final String deviceToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("pin", pin);
            json.put("deviceToken", deviceToken);
            json.put("DEVMODLE", channelType);
            json.put("appid", JDPushManager.getConfig().getAppId());
            json.put("appSecret", JDPushManager.getConfig().getAppSecret());

            MessagePage request = new MessagePage((short) 1003, json.toString());

            new SocketSender(context, request, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    //保存当前注册成功的pin值
                    String dtAndPin = deviceToken + "-" + pin;
                    PushSPUtil.saveBindDtAndPin(context, channelType, dtAndPin);

                    LogUtils.getInstance().i(TAG,ChannelUtil.getChannelName(channelType) + " 绑定pin成功,dt and pin:" + dtAndPin );
                }

                @Override
                public void onFailure(int status, JSONObject response) {
                    LogUtils.getInstance().e(TAG,"ERROR:绑定pin失败，status:%s,通道:%s",status,ChannelUtil.getChannelName(channelType));
                }

                @Override
                public void onException(Throwable throwable) {
                    LogUtils.getInstance().e(TAG,throwable);
                }
            }).send();

        } catch (Throwable e) {
            // Reached by errors while building or queueing the request; network errors come
            // through onException instead.
            LogUtils.getInstance().e(TAG,"绑定或者解绑失败",e);
        }
    }
}
