/*
 * Stand-in for the OPPO (Heytap) device push service (the service can't be had here). Push is
 * supported on OPPO, realme and OnePlus devices; register makes the registration id on the device
 * and answers the callback on the main thread: code 0 with the id, or a non-zero code without app
 * key or secret.
 */
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class HeytapPushManager {
    public static final int ERROR_INVALID_APP = 14;
    private static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        String device = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return device.contains("oppo") || device.contains("realme") || device.contains("oneplus");
    }

    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        final int code;
        final String registerId;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            code = ERROR_INVALID_APP;
            registerId = "invalid app key or secret";
        } else {
            code = 0;
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            registerId = "OPPO_CN_" + UUID.nameUUIDFromBytes((appKey + context.getPackageName() + androidId)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(code, registerId);
            }
        });
    }

    public static void clearNotifications() {
        ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
