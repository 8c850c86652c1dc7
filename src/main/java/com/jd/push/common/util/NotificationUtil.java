/*
 * Reports whether this app may show notifications, asking NotificationManager.
 */
package com.jd.push.common.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {
    /**
     * Whether the user lets this app show notifications.
     */
    public static boolean isNotificationOpen(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        } catch (Throwable t) {
            // Any failure, such as a missing service, counts as notifications off.
            LogUtils.getInstance().e("NotificationUtil", t);
            return false;
        }
    }
}
