package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.jd.android.sdk.coreinfo.util.StringUtils;

import java.util.Locale;

/**
 * Basic device facts for the SDKs. It gets the app's context once, at start, through init.
 */
public final class BaseInfo {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context even when an activity is passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * The active network's type in lower case ("wifi", "mobile", "ethernet", ...), or "none" when
     * no network is connected.
     */
    public static String getNetworkType() {
        try {
            // Before init the context is null; the failure is caught and reported as "none".
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A network that is present but not connected also counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    // Locale.ROOT keeps the lower-casing the same on every device language.
                    return String.valueOf(info.getTypeName()).toLowerCase(Locale.ROOT);
            }
        } catch (Throwable t) {
            return "none";
        }
    }

    public static String getDeviceModel() {
        // A null or empty model gives "".
        return StringUtils.valueOrDefault(Build.MODEL, "");
    }
}
