package com.jd.push.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Locale;

/**
 * 网络类型工具
 */
public class NetWorkUtil {

    /**
     * 网络设备, 无法获取网络，断开或禁用
     */
    public static final int NETWORKTYPE_INVALID = 0;
    /**
     * 非快速网络(各种WAP)，2G或者其他 no use
     */
    @Deprecated
    public static final int NETWORKTYPE_WAP = 1;
    /**
     * 快速网络(各种NET)，3G等 no use
     */
    @Deprecated
    public static final int NETWORKTYPE_FASTNET = 2;

    /**
     * 无线网络, Wi-Fi
     */
    public static final int NETWORKTYPE_WIFI = 3;

    /**
     * 以太网
     */
    public static final int NETWORKTYPE_ETHERNET = 4;

    /**
     * mobile net
     */
    public static final int NETWORKTYPE_MOBILE = 5;

    /**
     * 获取当前网络类型
     *
     * @param ctx Context
     * @return int
     */
    @Deprecated
    public static int getNetWorkType(final Context ctx) {
        // Kept when no network is connected or when the type is not mobile, Wi-Fi or Ethernet.
        int ret = NETWORKTYPE_INVALID;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != activeNetworkInfo && activeNetworkInfo.isConnected()) {
                final int type = activeNetworkInfo.getType();
                // Maps platform connection types to this class's codes. WAP and FASTNET are never
                // returned.
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        ret = NETWORKTYPE_MOBILE;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        ret = NETWORKTYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        ret = NETWORKTYPE_ETHERNET;
                        break;
                    default:
                        break;
                }
            }
            LogUtils.getInstance().d("NetWorkUtil", "网络类型:%s", ret);
        } catch (Throwable e) {
            LogUtils.getInstance().e("NetWorkUtil", e.toString());
            // Any failure, such as a missing system service, reports INVALID instead of throwing.
            ret = NETWORKTYPE_INVALID;
        }
        return ret;
    }

    /**
     * 获取网络类型名称（大写）
     * @param context {@link Context}
     * @return 网络类型名称
     */
    public static String getNetworkTypeS(Context context) {
        // The value comes from BaseInfo and is upper-cased by English rules, whatever the locale.
        return BaseInfo.getNetworkType().toUpperCase(Locale.ENGLISH);
    }

    /**
     * 判断网络是否可用
     *
     * @param ctx Context
     * @return boolean
     */
    @Deprecated
    public static boolean isNetworkAvailable(final Context ctx) {
        // Only the exact lowercase value "none" counts as unavailable.
        return !"none".equals(BaseInfo.getNetworkType());
    }

    /**
     * 判断是否是快速网络
     *
     * @param ctx Context
     * @return boolean
     */
    @Deprecated
    public static boolean isFastMobileNetwork(final Context ctx) {
        // Returns true whatever the network is.
        return true;
    }
}
