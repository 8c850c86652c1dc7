/*
 * Reads device and system properties (build strings, OS version, SDK level, time zone, locale
 * language and country) and caches each one in a static field after the first successful read, so
 * later calls skip the query. A cached String counts as unset while it is empty, so a property
 * that reads as empty is queried again on every call; the int SDK level uses 0 the same way.
 * Elapsed time is read fresh on every call, and the package queries forward to PackageQueryHelper.
 * The fields are unsynchronized static state, so concurrent first calls may both query and both
 * assign.
 */
package com.jd.android.sdk.coreinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jd.android.sdk.coreinfo.device.DeviceIdProvider;
import com.jd.android.sdk.coreinfo.util.PackageQueryHelper;
import com.jd.android.sdk.coreinfo.util.StringUtils;

import java.util.List;
import java.util.TimeZone;

/**
 * 封装Build等系统内置类的使用，结果缓存在静态字段中
 */
/*package*/
final class DeviceBuildInfo {

    /**
     * An empty string means "not read yet". Each getter stores StringUtils.valueOrDefault(field,
     * "") and re-reads while the result is still empty.
     */
    private static String display = "";
    private static String buildType = "";
    private static String buildTags = "";
    private static String fingerprint = "";
    private static String extraId = "";
    private static String release = "";
    /**
     * 0 is the unset marker. A real SDK_INT is a positive API level, so after the first call this
     * holds the device level for good.
     */
    private static int sdkInt = 0;

    /**
     * Holds an id such as "Asia/Shanghai" once read. Because it is static, a later change of the
     * default zone is not seen within the same process.
     */
    private static String timeZoneId = "";

    /**
     * Both are filled from the primary locale of the context's configuration and then kept, so a
     * locale change after the first read is not reflected in this process.
     */
    private static String country = "";
    private static String language = "";

    /*package*/
    static String getDisplay() {
        if (TextUtils.isEmpty(display)) {
            display = StringUtils.valueOrDefault(Build.DISPLAY, "");
        }
        return display;
    }

    /*package*/
    static String getBuildType() {
        if (TextUtils.isEmpty(buildType)) {
            buildType = StringUtils.valueOrDefault(Build.TYPE, "");
        }
        return buildType;
    }

    /*package*/
    static String getBuildTags() {
        if (TextUtils.isEmpty(buildTags)) {
            buildTags = StringUtils.valueOrDefault(Build.TAGS, "");
        }
        return buildTags;
    }

    /*package*/
    static String getFingerprint() {
        if (TextUtils.isEmpty(fingerprint)) {
            fingerprint = StringUtils.valueOrDefault(Build.FINGERPRINT, "");
        }
        return fingerprint;
    }

    /*package*/
    static String getExtraId() {
        if (TextUtils.isEmpty(extraId)) {
            // The id provider's result is cached like the Build strings; an empty or null result
            // leaves TextUtils.isEmpty true, so the provider is asked again on the next call.
            extraId = DeviceIdProvider.getId();
        }
        return extraId;
    }

    /*package*/
    static String getRelease() {
        if (TextUtils.isEmpty(release)) {
            release = StringUtils.valueOrDefault(Build.VERSION.RELEASE, "");
        }
        return release;
    }

    /*package*/
    static int getSdkInt() {
        if (sdkInt == 0) {
            sdkInt = Build.VERSION.SDK_INT;
        }
        return sdkInt;
    }

    /*package*/
    static long getElapsedRealtime() {
        // Milliseconds since boot, including deep sleep. It is not cached because it changes
        // continuously.
        return SystemClock.elapsedRealtime();
    }

    /*package*/
    static String getTimeZoneId() {
        // Any Throwable from the lookup is swallowed, so the previous value is returned, or "" if
        // no read has succeeded yet.
        try {
            if (TextUtils.isEmpty(timeZoneId)) {
                TimeZone timeZone = TimeZone.getDefault();
                if (timeZone != null) {
                    timeZoneId = timeZone.getID();
                }
            }
        } catch (Throwable t) {
            // do nothing
        }
        return timeZoneId;
    }

    static boolean hasPermission(Context context, String permission) {
        PackageQueryHelper.getInstance();
        return PackageQueryHelper.checkPermission(context, permission);
    }

    /**
     * Android从7.0开始，引入LocalList，用来存储多语言Locale
     */
    static String getLanguage(Context context) {
        try {
            if (TextUtils.isEmpty(language) && context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration config = resources.getConfiguration();
                    if (config != null) {
                        // From API 24 the configuration exposes a LocaleList in user preference
                        // order, and index 0 is the primary locale; for [en-US, fr-FR] the result
                        // is "en". Older releases use the single config.locale field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            LocaleList localeList = config.getLocales();
                            if (localeList != null && localeList.size() > 0) {
                                language = localeList.get(0).getLanguage();
                            }
                        } else {
                            language = config.locale.getLanguage();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        // If an Exception is thrown, the cached value is returned, which is "" if nothing was read
        // yet; unlike getTimeZoneId, Errors are not caught here.
        return language;
    }

    static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        PackageQueryHelper.getInstance();
        // The flags are passed through unchanged, and the returned list comes straight from the
        // helper.
        return PackageQueryHelper.getInstalledPackages(context, flags);
    }

    /**
     * Android从7.0开始，引入LocalList，用来存储多语言Locale
     */
    static String getCountry(Context context) {
        try {
            if (TextUtils.isEmpty(country) && context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration config = resources.getConfiguration();
                    if (config != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            LocaleList localeList = config.getLocales();
                            if (localeList != null && localeList.size() > 0) {
                                // This is the region code of the primary locale, e.g. "US" for
                                // en-US. A language-only locale such as "fr" yields "", which is
                                // not cached, so the lookup repeats on each call.
                                country = localeList.get(0).getCountry();
                            }
                        } else {
                            country = config.locale.getCountry();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return country;
    }
}
