package com.jd.android.sdk.coreinfo.util;

import android.text.TextUtils;

/**
 * Whitespace-only text counts as a value; only null and "" take the default.
 */
public final class StringUtils {
    /**
     * The value itself, or the default when it is null or empty.
     */
    public static String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
