/*
 * Static factories for the outbound MessagePage types: heartbeat, login, and the received, click
 * and report replies to server messages. Each one sets the command code and a JSON body. Failures
 * return null, which MessageDispatcher.dispatch treats as nothing to send. The heartbeat factory
 * also raises the shared Constants.JD_PUSH_HEART_TIME counter, which CommandReceiver lowers on
 * each ack.
 */
package app.push.message;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.constant.Constants;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NetWorkUtil;
import com.jd.push.common.util.RomUtil;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息分包
 */

public class MessagePageBuilder {

    public static final String TAG = MessagePageBuilder.class.getSimpleName();

    /**
     * 心跳包
     */
    public static MessagePage buildHeartbeatPage() {
        MessagePage pack = new MessagePage();
        pack.setCommand((short) 2003);
        pack.setMsgBody("");
        // Counted when the page is built rather than when it is sent, so every call counts as one
        // unanswered heartbeat even if dispatch then reconnects instead of sending.
        Constants.JD_PUSH_HEART_TIME++;
        return pack;
    }

    /**
     * 登录包
     */
    public static MessagePage buildLoginPage(Context context) {
        MessagePage rsp = new MessagePage();
        rsp.setCommand((short) 2001);
        String deviceToken = CommonUtil.getJdChannelDt(context);
        // Both the app id and the channel device token must be non-empty; otherwise null is
        // returned and no login is sent.
        if (!TextUtils.isEmpty(CommonUtil.getAppID(context)) && !TextUtils.isEmpty(deviceToken)) {
            try {
                JSONObject object = new JSONObject();
                String appId = CommonUtil.getAppID(context);
                String appsecret = CommonUtil.getAppSecret(context);
                // appid is sent as a JSON number, so a stored app id of "123" becomes 123.
                object.put("appid", Integer.valueOf(appId));
                object.put("appSecret", appsecret);
                object.put("deviceToken", deviceToken);
                rsp.setMsgBody(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error also yields null rather than a page with no body.
                rsp = null;
            }
        } else {
            rsp = null;
        }

        return rsp;
    }

    /**
     * 消息接收回执包
     */
    public static MessagePage buildReceivedPage(Context context, PushMsg pmsg) {
        // Receipt for a push message. The catch covers any Exception, so a null pmsg (where
        // getAppId throws) also returns null instead of propagating.
        MessagePage pack = new MessagePage();
        pack.setCommand((short) 2006);
        try {
            JSONObject messageResp = new JSONObject();
            messageResp.put("appid", pmsg.getAppId());
            messageResp.put("msgId", pmsg.getMsgId());
            messageResp.put("echo", pmsg.getEcho());
            messageResp.put("flowId", pmsg.getFlowId());
            // deviceTokenSrc comes from RomUtil.getDevice, not from the value parsed into pmsg.
            messageResp.put("deviceTokenSrc", RomUtil.getDevice());
            messageResp.put("msgType", pmsg.getMsgType());
            messageResp.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            // callbackParam appears only in this reply.
            messageResp.put("callbackParam", pmsg.getCallbackParam());
            pack.setMsgBody(messageResp.toString());
            return pack;
        } catch (Exception ex) {
            LogUtils.getInstance().e(TAG, " exception bibibibi  " + ex.getMessage());
        }

        return null;
    }


    /**
     * Reply to a notification message (2009), with the same fields as the receipt minus
     * callbackParam.
     */
    public static MessagePage buildClickPage(Context context, PushMsg pmsg) {
        MessagePage pack = new MessagePage();
        pack.setCommand((short) 2010);
        try {
            JSONObject message = new JSONObject();
            message.put("appid", pmsg.getAppId());
            message.put("msgId", pmsg.getMsgId());
            message.put("echo", pmsg.getEcho());
            message.put("flowId", pmsg.getFlowId());
            message.put("deviceTokenSrc", RomUtil.getDevice());
            message.put("msgType", pmsg.getMsgType());
            message.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            pack.setMsgBody(message.toString());
            return pack;
        } catch (Exception ex) {
            LogUtils.getInstance().e(TAG, " exception bibibibi  " + ex.getMessage());
        }
        return null;
    }

    /**
     * Reply to a delivery message (2007); the body layout matches buildClickPage, and only the
     * command differs.
     */
    public static MessagePage buildReportPage(Context context, PushMsg pmsg) {
        MessagePage pack = new MessagePage();
        pack.setCommand((short) 2008);
        try {
            JSONObject message = new JSONObject();
            message.put("appid", pmsg.getAppId());
            message.put("msgId", pmsg.getMsgId());
            message.put("echo", pmsg.getEcho());
            message.put("flowId", pmsg.getFlowId());
            message.put("deviceTokenSrc", RomUtil.getDevice());
            message.put("msgType", pmsg.getMsgType());
            message.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            pack.setMsgBody(message.toString());
            return pack;
        } catch (Exception ex) {
            LogUtils.getInstance().e(TAG, " exception bibibibi  " + ex.getMessage());
        }

        return null;
    }
}
