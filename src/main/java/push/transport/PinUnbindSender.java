/*
 * Removes a pin binding for a channel's device token by sending command 1005 with the pin, token,
 * channel type and app credentials. The exchange is queued through SocketSender.send on
 * SingleThreadPool's executor, so unbindPin returns before any reply. On success the stored
 * binding becomes the token followed by a dash, in the same token-pin form PinBindSender writes;
 * failures are only logged.
 */
package push.transport;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.jdpush_new.entity.MessagePage;

import org.json.JSONObject;

public class PinUnbindSender {
    public static final String TAG = PinUnbindSender.class.getSimpleName();

    public static void unbindPin(final Context context, final int channelType, String pin, final String deviceToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("pin", pin);
            json.put("deviceToken", deviceToken);
            json.put("DEVMODLE",channelType);
            json.put("appid", JDPushManager.getConfig().getAppId());
            json.put("appSecret", JDPushManager.getConfig().getAppSecret());

            MessagePage request = new MessagePage((short) 1005, json.toString());

            new SocketSender(context, request, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    //解绑pin，需要把pin置空
                    PushSPUtil.saveBindDtAndPin(context,channelType,deviceToken + "-");
                    LogUtils.getInstance().i(TAG,ChannelUtil.getChannelName(channelType) + "解绑pin成功，,dt :" + deviceToken );
                }

                @Override
                public void onFailure(int status, JSONObject response) {
                    LogUtils.getInstance().e(TAG,"ERROR:解绑pin失败，status:%s,%s",status,ChannelUtil.getChannelName(channelType));
                }

                @Override
                public void onException(Throwable throwable) {
                    LogUtils.getInstance().e(TAG,throwable);
                }
            }).send();

        } catch (Throwable e) {
            // Catches errors from building the request; reply and network errors arrive through
            // the callback.
            LogUtils.getInstance().e(TAG,"绑定或者解绑失败",e);
        }
    }
}
