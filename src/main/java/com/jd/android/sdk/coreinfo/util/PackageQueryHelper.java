/*
 * Wraps two package-manager queries in static helpers that log any Throwable through Logger and
 * answer false or a new empty list instead of throwing. A lazily built singleton is also offered,
 * though both queries are static and need no instance.
 */
package com.jd.android.sdk.coreinfo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the package manager about permissions and installed packages; a failing query answers no
 * permission and no packages.
 */
public final class PackageQueryHelper {
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile PackageQueryHelper instance;

    public static PackageQueryHelper getInstance() {
        if (instance == null) {
            synchronized (PackageQueryHelper.class) {
                if (instance == null) {
                    instance = new PackageQueryHelper();
                }
            }
        }
        return instance;
    }

    public static boolean checkPermission(Context context, String permission) {
        try {
            // True only when the calling process or this app holds the permission.
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            Logger.e("PackageQueryHelper", "checkPermission failed", t);
            return false;
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        try {
            return context.getPackageManager().getInstalledPackages(flags);
        } catch (Throwable t) {
            Logger.e("PackageQueryHelper", "getInstalledPackages failed", t);
            // A fresh mutable list, so callers may add to the fallback.
            return new ArrayList<>();
        }
    }
}
