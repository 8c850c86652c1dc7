/*
 * Handles callbacks from the vendor SDK's receiver base class. The skip content of a clicked
 * notification goes to ChannelUtil.onClickMessage with 1. A new registration id goes to
 * PushMessageUtil.sendMsgToAppBroadcast with 5 and 8.
 */
package com.jd.push.vivo.broadcast;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = VivoReceiver.class.getSimpleName();
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // A null message is ignored.
        if(upsNotificationMessage == null) {
            return;
        }
        LogUtils.getInstance().e(TAG, "msgclick getSkipContent = " + upsNotificationMessage.getSkipContent()  );
        ChannelUtil.onClickMessage(context, 1, upsNotificationMessage.getSkipContent());
    }

    @Override
    public void onReceiveRegId(Context context, String dt) {
        LogUtils.getInstance().e(TAG, "vivo,dt = " + dt);
        // A null or empty id is logged but never broadcast, so the app is not told about it.
        if (!TextUtils.isEmpty(dt)) {
            PushMessageUtil.sendMsgToAppBroadcast(context, 5, 8, dt);
        }

    }
}
