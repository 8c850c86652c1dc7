/*
 * Stand-in for the Xiaomi device push service (the service can't be had here). registerPush makes
 * the registration id on the device and answers the app's receiver with a "register" command
 * result, as the service does: code 0 with the id, or a non-zero code without app id or key.
 */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final long ERROR_INVALID_APP = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Logger.log("register: no app id or key");
            result = new MiPushCommandMessage("register", ERROR_INVALID_APP, Collections.<String>emptyList());
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String regId = UUID.nameUUIDFromBytes((appId + context.getPackageName() + androidId)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            Logger.log("register: " + regId);
            result = new MiPushCommandMessage("register", 0L, Collections.singletonList(regId));
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
