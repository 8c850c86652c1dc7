package com.jd.push.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jd.push.JDPushManager;
import com.jd.push.oppo.broadcast.OppoCommonUtils;
import com.weltetia.sdk.uuid.UUID;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * App, device and SDK facts that the push requests carry.
 */
public class CommonUtil {

    /**
     * The own long-link channel's device token.
     */
    public static String jdChannelDt;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing name, or any failure looking it up, gives "" and never null.
            return versionName == null ? "" : versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getDeviceVersion() {
        // Joined by an underscore: a ROM name "MIUI" with version "V12" gives "MIUI_V12".
        return RomUtil.getName() + "_" + RomUtil.getVersion();
    }

    public static int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPushSdkVersion() {
        return "6.2.0-poc";
    }

    /**
     * The device-id SDK's id, falling back to the kept random id when none is valid.
     */
    public static String getUuid(Context context) {
        return UUID.readDeviceUUIDBySync(context, true);
    }

    public static String getAppID(Context context) {
        // Reads the config init stored, so it needs init to have run first.
        return JDPushManager.getConfig().getAppId();
    }

    public static String getAppSecret(Context context) {
        return JDPushManager.getConfig().getAppSecret();
    }

    public static String getMiuiAppId(Context context) {
        return getMetaData(context, "MIUI_APPID");
    }

    public static String getMiuiAppKey(Context context) {
        return getMetaData(context, "MIUI_APPKEY");
    }

    /**
     * The own channel's token is made on the device from the app id, package and device id, so the
     * first login can send it before the server has registered it.
     */
    public static String getJdChannelDt(Context context) {
        // Built once and then kept for the life of the process.
        if (TextUtils.isEmpty(jdChannelDt)) {
            try {
                // The same app id, package and device id always give the same token, so the token
                // stays the same across restarts.
                String seed = getAppID(context) + "-" + getPackageName(context) + "-" + getUuid(context);
                // When the config is missing this throws; the failure is only logged and the token
                // stays null.
                byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
                // signum 1 keeps the number positive; %032x pads with zeros, so a digest starting
                // with a zero byte still gives 32 hex digits.
                jdChannelDt = String.format("%032x", new BigInteger(1, digest));
            } catch (Throwable t) {
                LogUtils.getInstance().e("CommonUtil", "make jd channel dt failed", t);
            }
        }
        return jdChannelDt;
    }

    /**
     * A manifest meta-data value as text, or "" when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        Object value = OppoCommonUtils.getMetaData(context, key);
        // A number in the meta-data comes back as text, so 8080 gives "8080".
        return value == null ? "" : value.toString();
    }
}
