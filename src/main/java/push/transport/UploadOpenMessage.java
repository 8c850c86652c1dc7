/*
 * Reports to the server that a push message was opened. The constructor builds the command 1007
 * request once, reading the channel's stored token and the current network type, so every retry
 * resends that same body. send queues it through SocketSender.send. Only an IOException reported
 * to onException starts a retry, and retryCount on the instance caps the chain at three retries.
 */
package push.transport;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NetWorkUtil;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.jdpush_new.entity.MessagePage;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadOpenMessage {
    public static final String TAG = UploadOpenMessage.class.getSimpleName();

    public Context context;
    public int channelType;
    public String flowId;
    public String msgId;
    public String echo;
    public int msgType;
    public MessagePage request;

    /**
     * Shared by every resend from this instance, so the limit spans the whole chain.
     */
    public int retryCount = 0;

    public UploadOpenMessage(Context context, int channelType, String flowId, String msgId, String echo, int msgType) {
        this.context = context;
        this.channelType = channelType;
        this.flowId = flowId;
        this.msgId = msgId;
        this.echo = echo;
        this.msgType = msgType;

        this.request = buildRequest();
    }

    public final MessagePage buildRequest() {
        try {
            JSONObject json = new JSONObject();
            json.put("appid", JDPushManager.getConfig().getAppId());
            json.put("appSecret", JDPushManager.getConfig().getAppSecret());
            json.put("msgId", msgId);
            json.put("echo", echo);
            json.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            json.put("flowId", flowId);
            json.put("deviceToken", PushSPUtil.getToken(context, channelType));
            json.put("deviceTokenSrc", channelType);
            json.put("msgType", msgType);
            return new MessagePage((short) 1007, json.toString());
        } catch (Throwable e) {
            // On any build error the request is a MessagePage from the no-arg constructor, so the
            // constructor does not throw from here.
            return new MessagePage();
        }
    }

    public void send() {
        try {
            new SocketSender(context, request, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onFailure(int status, JSONObject response) {

                }

                @Override
                public void onException(Throwable throwable) {
                    // IOExceptions from connecting, writing or reading get here; other errors,
                    // such as a reply with the wrong command, are logged without a retry.
                    if (throwable instanceof IOException) {
                        LogUtils.getInstance().e(TAG, "上报打开消息IO异常", throwable);
                        scheduleRetry();
                    } else {
                        LogUtils.getInstance().e(TAG, throwable);
                    }
                }
            }).send();
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG,e);
        }
    }

    public void scheduleRetry() {
        retryCount++;
        if (retryCount <= 3) {
            // Delays run 1, 3 and 5 minutes for retryCount 1, 2 and 3; a fourth failure only logs
            // that the limit was reached.
            final int delay = retryCount * 2 - 1;
            LogUtils.getInstance().d(TAG, delay + "分钟后重试上报打开消息");
            SingleThreadPool.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    LogUtils.getInstance().d(TAG, "重试上报打开消息");
                    send();
                }
            }, delay, TimeUnit.MINUTES);
        } else {
            LogUtils.getInstance().d(TAG, "重试上报打开消息次数达到上限");
        }
    }
}
