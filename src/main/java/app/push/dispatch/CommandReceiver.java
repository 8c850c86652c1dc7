/*
 * Parses inbound push-channel commands and sends each to a handler. A login reply opens or closes
 * the connection. A heartbeat ack lowers the shared counter of unanswered heartbeats. The three
 * message commands (2005, 2009, 2007) are parsed into a PushMsg, broadcast to the app when the raw
 * text contains its package name, and then answered through JDPushEventHandler.sendJDMessage with
 * 2006, 2010 or 2008. These are the codes that MessageDispatcher.buildMessage turns into received,
 * click and report pages. Constants.JD_PUSH_HEART_TIME is shared with MessagePageBuilder, which
 * raises it for each heartbeat it builds.
 */
package app.push.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.constant.Command;
import com.jd.push.common.constant.Constants;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.socket.ConnectionManager;
import app.push.socket.PushSocketManager;

/**
 * 指令解析
 */

public class CommandReceiver {

    public static final String TAG = CommandReceiver.class.getSimpleName();

    /**
     * Lazily created shared instance, set on the first getInstance call and reused afterwards.
     */
    public static CommandReceiver instance;

    public LogUtils logger = LogUtils.getInstance();

    public static CommandReceiver getInstance() {
        if (instance == null) {
            instance = new CommandReceiver();
        }
        return instance;
    }

    /**
     * Entry point for each received command, where msg is the raw JSON body. Commands that
     * Command.isValidRecCommand rejects are only logged, and valid codes with no case here fall to
     * default and are ignored.
     */
    public void onCommand(Context context, short command, String msg) {
        if (Command.isValidRecCommand(command)) {
            switch (command) {
                /**登录*/
                case 2002:
                    handleLoginResult(context, msg);
                    break;
                /**推送消息，解析后转发给应用*/
                case 2005:
                    handlePushMessage(context, msg, command);
                    break;
                /**通知消息，转发给应用端*/
                case 2009:
                    handleNotification(context, msg, command);
                    break;
                // Delivery message: handleMessageDelivery parses it, broadcasts it and answers
                // with 2008.
                case 2007:
                    handleMessageDelivery(context, msg, command);
                    break;
                // The heartbeat ack handler takes no arguments, so msg is not passed on.
                case 2004:
                    handleHeartbeatAck();
                    break;
                default:
                    break;
            }
        } else {//无效的指令
            logger.e(TAG, "ERROR:无效指令,command:%s,msg:%s", command, msg);
        }
    }

    //心跳回执
    public final void handleHeartbeatAck() {
        logger.i(TAG, "收到心跳回执");
        // Undoes the increment made by MessagePageBuilder.buildHeartbeatPage, so the counter
        // tracks heartbeats sent without an ack; MessageDispatcher.dispatch reconnects once it
        // reaches 2. Example: heartbeat built (0→1), ack received here (1→0).
        --Constants.JD_PUSH_HEART_TIME;
        ConnectionManager.getInstance().resetHeartbeatTimer();
    }

    //应用登录验证
    public final void handleLoginResult(Context context, String msg) {
        // A null or empty body is ignored and the connection state stays unchanged; a body that is
        // not JSON only has its stack trace printed.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject object = new JSONObject(msg);
                // optInt returns 0 when "code" is missing or not numeric, so a body such as {} is
                // handled as a successful login.
                int code = object.optInt("code");
                if (code == 0) {
                    LogUtils.getInstance().e(TAG, "自建通道长连接建立成功");
                    // idleTime also defaults to 0 when absent, and it is handed to
                    // ConnectionManager before the connection is marked connected.
                    int idleTime = object.optInt("idleTime");
                    ConnectionManager.getInstance().setIdleTime(idleTime);
                    ConnectionManager.getInstance().setConnected(context, true);

                    // The channel info is broadcast only after the connection has been marked
                    // connected.
                    sendChannelInfo(context);
                } else {
                    // Any non-zero code, e.g. 1, closes the socket through PushSocketManager.
                    logger.e(TAG, "app login fail, close connection");
                    PushSocketManager.getInstance().disconnect(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 转发应用渠道标识信息
     */
    public final void sendChannelInfo(Context context) {
        // Broadcasts the device token from CommonUtil.getJdChannelDt to the app; within this class
        // it is called only after a successful login.
        PushMessageUtil.sendMsgToAppBroadcast(context, 99, 0x07, CommonUtil.getJdChannelDt(context));
    }

    /**
     * 转发push消息
     */
    public final void handlePushMessage(Context context, String msg, short command) {
        // A null or empty body is logged and gets no reply.
        if (!TextUtils.isEmpty(msg)) {
            PushMsg pushMsg = new PushMsg();
            logger.d(TAG, "command:%s, msg:%s", command, msg);
            // broadcastMessage runs only if the body parses as JSON. On a parse error the
            // broadcast is skipped, but the finally block still sends the 2006 reply with the
            // still-empty PushMsg.
            try {
                JSONObject object = new JSONObject(msg);
                // optInt gives 0 for a missing appid, so the app id becomes the string "0";
                // optString gives "" for missing text fields.
                pushMsg.setAppId(String.valueOf(object.optInt("appid")));
                pushMsg.setTitle(object.optString("title"));
                pushMsg.setPayload(object.optString("payload"));
                pushMsg.setPackageName(object.optString("packageName"));
                pushMsg.setEcho(object.optString("echo"));
                pushMsg.setFlowId(object.optString("flowId"));
                pushMsg.setExtras(object.optString("extras"));
                pushMsg.setMsgId(object.optString("msgId"));
                pushMsg.setMsgType(object.optInt("msgType"));
                pushMsg.setDeviceTokenSrc(object.optInt("deviceTokenSrc"));
                // Only this handler copies callbackParam, and MessagePageBuilder.buildReceivedPage
                // puts it back into the 2006 reply.
                pushMsg.setCallbackParam(object.optString("callbackParam"));
                //转发消息
                broadcastMessage(context, msg);
            } catch (JSONException e) {
                logger.e(TAG, e.toString());
            } finally {
                // Runs whether or not parsing succeeded, so every non-empty push message is
                // answered with 2006.
                JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2006, PushMsg.toJson(pushMsg), context);
            }
        } else {
            logger.e(TAG, "解析消息体数据，msg为空");
        }
    }

    /**
     * 转发通知消息
     */
    public final void handleNotification(Context context, String msg, short command) {
        // Parses the same fields as handlePushMessage except callbackParam. The broadcast is done
        // inline here, and the reply code is 2010.
        if (!TextUtils.isEmpty(msg)) {
            PushMsg pushMsg = new PushMsg();
            logger.d(TAG, "command:%s, msg:%s", command, msg);
            try {
                JSONObject object = new JSONObject(msg);
                pushMsg.setAppId(String.valueOf(object.optInt("appid")));
                pushMsg.setTitle(object.optString("title"));
                pushMsg.setPayload(object.optString("payload"));
                pushMsg.setPackageName(object.optString("packageName"));
                pushMsg.setEcho(object.optString("echo"));
                pushMsg.setFlowId(object.optString("flowId"));
                pushMsg.setExtras(object.optString("extras"));
                pushMsg.setMsgId(object.optString("msgId"));
                pushMsg.setMsgType(object.optInt("msgType"));
                pushMsg.setDeviceTokenSrc(object.optInt("deviceTokenSrc"));
                // This is a substring test on the raw JSON text, not a comparison with the
                // packageName field. The package name appearing anywhere in the body is enough to
                // trigger the broadcast.
                if (msg.contains(CommonUtil.getPackageName(context))) {
                    logger.e(TAG, "收到消息，开始发送广播 ----------- ");
                    PushMessageUtil.sendMsgToAppBroadcast(context, 0x0b, 0x07, msg);
                }
            } catch (JSONException e) {
                logger.e(TAG, e.toString());
            } finally {
                // Sent even when the body fails to parse, in which case it carries an empty
                // PushMsg.
                JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2010, PushMsg.toJson(pushMsg), context);
            }
        } else {
            logger.e(TAG, "解析消息体数据，msg为空");
        }
    }

    /**
     * 转发消息
     */
    public final void broadcastMessage(Context context, String msg) {
        LogUtils.getInstance().e("pushDEBUg", "sendmsg --- " + msg);
        // Skipped without logging when the package name is absent from the body; it uses the same
        // substring rule as handleNotification.
        if (msg.contains(CommonUtil.getPackageName(context))) {
            logger.e(TAG, "收到消息，开始发送广播 ----------- ");
            PushMessageUtil.sendMsgToAppBroadcast(context, 0x02, 0x07, msg);
        }
    }

    /**
     * Handles command 2007 and answers with 2008.
     */
    public final void handleMessageDelivery(Context context, String msg, short command) {
        // Unlike the other two handlers, this one creates the PushMsg only after the body parses.
        // A parse failure therefore leaves it null when the finally block serializes it.
        PushMsg pushMsg = null;
        if (!TextUtils.isEmpty(msg)) {
            logger.d(TAG, "command:%s, msg:%s", command, msg);
            try {
                JSONObject object = new JSONObject(msg);
                pushMsg = new PushMsg();
                pushMsg.setAppId(String.valueOf(object.optInt("appid")));
                pushMsg.setTitle(object.optString("title"));
                pushMsg.setPayload(object.optString("payload"));
                pushMsg.setPackageName(object.optString("packageName"));
                pushMsg.setEcho(object.optString("echo"));
                pushMsg.setFlowId(object.optString("flowId"));
                pushMsg.setExtras(object.optString("extras"));
                pushMsg.setMsgId(object.optString("msgId"));
                pushMsg.setMsgType(object.optInt("msgType"));
                pushMsg.setDeviceTokenSrc(object.optInt("deviceTokenSrc"));
                if (msg.contains(CommonUtil.getPackageName(context))) {
                    logger.e(TAG, "收到消息，开始发送广播 ----------- ");
                    PushMessageUtil.sendMsgToAppBroadcast(context, 0x09, 0x07, msg);
                }
            } catch (JSONException e) {
                logger.e(TAG, e.toString());
            } finally {
                // Runs after both success and parse failure; the reply body is whatever
                // PushMsg.toJson makes of pushMsg.
                JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2008, PushMsg.toJson(pushMsg), context);
            }
        } else {
            logger.e(TAG, "解析消息体数据，msg为空");
        }
    }
}
