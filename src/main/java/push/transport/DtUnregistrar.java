/*
 * Sends a request to unregister a device token as command 1009, carrying the token and the app id
 * and secret from JDPushManager's config. connectAndSend runs it on the calling thread.
 * UnregisterCallback logs only nonzero statuses, and errors while building the JSON are logged
 * here.
 */
package push.transport;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.LogUtils;
import com.weltetia.jdpush_new.entity.MessagePage;

import org.json.JSONObject;

public class DtUnregistrar {
    public static final String TAG = DtUnregistrar.class.getSimpleName();

    public static void unregisterDt(final Context context, String deviceToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("deviceToken", deviceToken);
            json.put("appid", JDPushManager.getConfig().getAppId());
            json.put("appSecret", JDPushManager.getConfig().getAppSecret());

            MessagePage request = new MessagePage((short) 1009, json.toString());

            new SocketSender(context, request, new UnregisterCallback()).connectAndSend();

        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG,"注册DT失败",e);
        }
    }
}
