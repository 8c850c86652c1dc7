/*
 * Stand-in for the vivo device push service (the service can't be had here). initialize needs the
 * app id and api key in the manifest's meta-data; turnOnPush then makes the registration id on the
 * device and answers state 0, or a non-zero state before initialize.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.push.util.VivoPushException;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class PushClient {
    public static final int STATE_NOT_INITIALIZED = 101;
    private static PushClient instance;

    private final Context context;
    private String appId;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object id = metaData == null ? null : metaData.get("com.vivo.push.app_id");
            Object key = metaData == null ? null : metaData.get("com.vivo.push.api_key");
            if (id == null || key == null || TextUtils.isEmpty(key.toString())) {
                throw new VivoPushException("com.vivo.push.app_id or com.vivo.push.api_key missing in the manifest");
            }
            appId = id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new VivoPushException(e.toString());
        }
    }

    public boolean isSupport() {
        return (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT).contains("vivo");
    }

    public void turnOnPush(IPushActionListener listener) {
        if (appId == null) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The vivo service sends the registration id down from its servers. Here it is built on
        // the device as a name-based UUID of the app id, package name and Android ID. It is
        // therefore the same on every call for one device and keeps its dashes, and getRegId gives
        // null until turnOnPush succeeds.
        regId = UUID.nameUUIDFromBytes((appId + context.getPackageName() + androidId)
                .getBytes(StandardCharsets.UTF_8)).toString();
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
