/*
 * Turns an outbound command into a MessagePage and sends it through PushSocketManager.
 * buildMessage maps each valid send command to a MessagePageBuilder method, parsing msg as a
 * PushMsg for the three reply commands, and returns null for anything else. dispatch sends any
 * non-null page. For heartbeats, it reconnects instead of sending once the unanswered-heartbeat
 * counter reaches 2.
 */
package app.push.dispatch;

import android.content.Context;

import com.jd.push.common.constant.Command;
import com.jd.push.common.constant.Constants;
import com.jd.push.common.util.LogUtils;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

import app.push.message.MessagePageBuilder;
import app.push.socket.PushSocketManager;

/**
 * 消息分发
 */

public class MessageDispatcher {

    public static final String TAG = MessageDispatcher.class.getSimpleName();

    public LogUtils logger = LogUtils.getInstance();

    public static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * Returns null in three cases: Command.isValidSendCommand rejects the command, a valid command
     * has no branch here, or the builder itself returns null.
     */
    public MessagePage buildMessage(Context context, short command, String msg) {
        MessagePage messagePage = null;

        LogUtils.getInstance().d(TAG, command + "-------packageMessage:" + msg);

        if (Command.isValidSendCommand(command)) {
            if (command == 2001) {//登录消息
                messagePage = MessagePageBuilder.buildLoginPage(context);
            } else if (command == 2003) {//心跳消息
                messagePage = MessagePageBuilder.buildHeartbeatPage();
            } else if (command == 2006) {
                messagePage = MessagePageBuilder.buildReceivedPage(context, PushMsg.parseJson(msg));
            } else if (command == 2008) {
                messagePage = MessagePageBuilder.buildReportPage(context, PushMsg.parseJson(msg));
            } else if (command == 2010) {
                messagePage = MessagePageBuilder.buildClickPage(context, PushMsg.parseJson(msg));
            }
        } else {//无效的指令
            logger.e(TAG, "无效的指令");
        }
        return messagePage;
    }

    /**
     * 消息分发
     */
    public void dispatch(Context context, short command, String msg) {
        // The page is built before the heartbeat check, so for 2003 buildHeartbeatPage has already
        // raised Constants.JD_PUSH_HEART_TIME. Example: the counter is 0 and building makes it 1;
        // since 1 < 2, the heartbeat is sent. With no ack, the next build makes it 2 and connect
        // is called instead.
        MessagePage pack = buildMessage(context, command , msg);
        if (command == 2003) {
            if (Constants.JD_PUSH_HEART_TIME >= 2) {//自己尝试链接
                logger.e(TAG, "JD_PUSH_HEART_TIME...connect");
                PushSocketManager.getInstance().connect(context);
            } else {
                if (pack != null)//发送心跳信息
                    PushSocketManager.getInstance().sendMessage(context, pack);
            }
        } else {
            // A null page, e.g. a login with no app id or token, is dropped without logging.
            if (pack != null)
                PushSocketManager.getInstance().sendMessage(context, pack);
        }
    }
}
