/*
 * Sends explicit broadcasts to MixPushMessageReceiver in the app's own package. The action is
 * "<package>.push.msg.receiver.action", and each broadcast carries a type, an int extra and a
 * message string. The two methods differ only in the key of that int extra: a notification-click
 * flag in one, a model value in the other. Any exception is caught and logged, so callers never
 * see a failure.
 */
package com.jd.push.common.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jd.push.lib.MixPushMessageReceiver;

/**
 * 发送消息到客户端工具
 *
 */
public class PushMessageUtil {


    public final static String TAG = PushMessageUtil.class.getSimpleName();


    /**
     * 发送广播到MixPushMessageReceiver，携带通知点击参数
     *
     * @param context
     * @param type  receive msg status
     * @param notificationClick notification click flag
     * @param msg   push msg content or error msg
     */

    @SuppressLint("NewApi")
    public static void sendMsgBroadcast(Context context, int type, int notificationClick, String msg) {
        try {
            // Example: package "com.example.app" gives the action
            // "com.example.app.push.msg.receiver.action".
            String action = CommonUtil.getPackageName(context) + ".push.msg.receiver.action";
            LogUtils.getInstance().d(TAG, "send broadcast [" + action + "] action =" + type + " msg =" + msg);
            Intent intent = new Intent(action);
            // The explicit component means only MixPushMessageReceiver in this app receives the
            // intent, whatever its action.
            intent.setComponent(new ComponentName(context.getApplicationContext(), MixPushMessageReceiver.class));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Lets the broadcast reach the app even while it is in the stopped state; setFlags
                // replaces any earlier flags, and the call is guarded for API 12 and up.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            // The receiver reads these values back under exactly these key strings.
            intent.putExtra("bc_push_app_action_type", type);
            intent.putExtra("bc_app_action_notification_click", notificationClick);
            intent.putExtra("bc_push_app_action_msg", msg);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            // Failures are logged only; no broadcast is sent and nothing is rethrown.
            LogUtils.getInstance().e(TAG, "Receive msg json exception :" + e.getMessage());
        }
    }

    /**
     * 发送广播到MixPushMessageReceiver，携带消息model参数
     *
     * @param context
     * @param type    push msg type
     * @param model   push msg model
     * @param msg     push msg content
     */


    @SuppressLint("NewApi")
    public static void sendMsgToAppBroadcast(Context context, int type, int model, String msg) {
        try {
            String action = CommonUtil.getPackageName(context) + ".push.msg.receiver.action";
            LogUtils.getInstance().d(TAG, "send broadcast [" + action + "] action =" + type + " msg =" + msg);
            Intent intent = new Intent(action);
            intent.setComponent(new ComponentName(context.getApplicationContext(), MixPushMessageReceiver.class));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            intent.putExtra("bc_push_app_action_type", type);
            // The key is spelled "modle"; the receiving side has to read it under that same
            // spelling.
            intent.putExtra("bc_push_app_action_modle", model);
            intent.putExtra("bc_push_app_action_msg", msg);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, "Receive msg json exception :" + e.getMessage());
        }
    }

}
