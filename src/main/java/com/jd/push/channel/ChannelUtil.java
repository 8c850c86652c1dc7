package com.jd.push.channel;

import android.content.Context;

import com.jd.push.common.util.PushMessageUtil;

public class ChannelUtil {

    public static String getChannelName(int channel) {
        // The numbers are the channel ids that PushChannel carries.
        switch (channel) {
            case 5:
                return "小米通道";
            case 7:
                return "自建通道";
            case 8:
                return "VIVO通道";
            case 9:
                return "OPPO通道";
            default:
                // An unknown id still gets a name: 12 gives "通道12".
                return "通道" + channel;
        }
    }

    /**
     * A notification was clicked: broadcast type 6 to MixPushMessageReceiver, which reports the
     * open and hands the message to the app.
     */
    public static void onClickMessage(Context context, int notificationClick, String msg) {
        // notificationClick travels as the broadcast's channel field.
        PushMessageUtil.sendMsgBroadcast(context, 6, notificationClick, msg);
    }
}
