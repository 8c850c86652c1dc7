/*
 * Wraps a Context so that building the object registers a notification channel with the given id
 * and name at default importance. On releases before API 26 the constructor only stores the two
 * strings.
 */
package com.jd.push.oppo.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class OppoNotificationUtils extends ContextWrapper {

    public OppoNotificationUtils(Context context, String channelName, String channelId) {
        super(context);
        this.channelName = channelName;
        this.channelId = channelId;
        setChannel();
    }

    /**
     * Field initializers run before the constructor body, so this null cannot wipe out the manager
     * cached by setChannel.
     */
    private NotificationManager notificationManager = null;
    private String channelName;
    private String channelId;
    private Notification.Builder builder = null;

    /**
     * Looks up the system NotificationManager on first use and caches it for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setChannel() {
        // NotificationChannel exists only from API 26, so the runtime check guards its use on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("通道描述");
            getNotificationManager().createNotificationChannel(channel);
        }
    }
}
