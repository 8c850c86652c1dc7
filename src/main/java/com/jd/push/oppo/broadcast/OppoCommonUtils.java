/*
 * Reads values from the app's manifest meta-data. getMetaData returns the raw value stored under
 * any key, or null. The two getters call it with the fixed keys "OPPO_APPKEY" and "OPPO_SECRET"
 * and turn a found value into its string form.
 */
package com.jd.push.oppo.broadcast;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.jd.push.common.util.LogUtils;

public class OppoCommonUtils {

    private static final String TAG = "OppoCommonUtils";
    public static Object getMetaData(Context context, String key) {
        Object value = null;
        // Any Exception or Error from the package lookup is logged and swallowed, so callers get
        // null rather than a throw.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if(applicationInfo != null) {
                 bundle = applicationInfo.metaData;
            }
            if(bundle != null) {
                value = bundle.get(key);
            }
        } catch (Exception | Error e) {
            LogUtils.getInstance().e("", "getApplicationInfo异常了");
        }
        return value;
    }

    public static String getOppoAppKey(Context context) {
        Object value = getMetaData(context, "OPPO_APPKEY");

        // A missing key and a missing meta-data bundle both arrive here as null. A numeric
        // manifest value such as 12345 comes back as the text "12345".
        if(value == null) {
            return null;
        } else {
            Log.e(TAG, value.toString());
            return value.toString();
        }
    }

    public static String getOppoAppSecret(Context context) {
        Object value = getMetaData(context, "OPPO_SECRET");

        if(value == null) {
            return null;
        } else {
            return value.toString();
        }
    }
}
