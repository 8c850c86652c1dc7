/*
 * Turns MiPush SDK callbacks into the library's internal events. A registration result becomes
 * either a PushMessageUtil broadcast carrying the token or an error code on RegisterStatusManager.
 * Arrived notifications and pass-through messages are rebroadcast the same way, and notification
 * clicks go to ChannelUtil.onClickMessage. Plain received messages and onReceiveRegisterResult are
 * ignored, so registration is handled only in onCommandResult.
 */
package com.jd.push.miui.broadcast;

import android.content.Context;

import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiuiReceiver extends PushMessageReceiver {

    public static final String TAG = MiuiReceiver.class.getSimpleName();

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.getInstance().i(TAG, "小米注册回调，msg:" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The token is the first command argument; with no arguments it stays null, and a
        // successful result still broadcasts that null.
        String token = null;
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        // The "register" and "Registration" commands are handled identically; any other command is
        // only logged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                PushMessageUtil.sendMsgToAppBroadcast(context, 5, 5, token);
            } else {
                // A non-zero result code is passed on as its decimal string, so a code of -1
                // becomes "-1".
                RegisterStatusManager.getInstance().onRomChannelErrorCode(message.getResultCode() + "");
            }
        } else if ("Registration".equals(command)) {
            if (message.getResultCode() == 0L) {
                PushMessageUtil.sendMsgToAppBroadcast(context, 5, 5, token);
            } else {
                RegisterStatusManager.getInstance().onRomChannelErrorCode(message.getResultCode() + "");
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    }

    //通知栏点击事件获取到
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        //msg本身为内容部分
        ChannelUtil.onClickMessage(context, message.getNotifyId(), message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.getInstance().e("MiuiPushArrived","onNotificationMessageArrived:"+message.toString());
        PushMessageUtil.sendMsgToAppBroadcast(context,7,5,message.getContent());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are forwarded as message.toString(), the whole message's string
        // form, whereas arrived notifications forward only getContent().
        LogUtils.getInstance().e("MiuiPushReceiver", "onReceivePassThroughMessage：" + message.toString());
        //PassThrough用户自己处理
        PushMessageUtil.sendMsgToAppBroadcast(context,2,5,message.toString());
    }
}
