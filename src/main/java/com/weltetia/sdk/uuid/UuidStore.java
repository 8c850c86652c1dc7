/*
 * Process-wide SharedPreferences holder. getPreferences must run first, because putBoolean and
 * getBoolean use the static field it sets and defaults missing keys to false.
 */
package com.weltetia.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;

public final class UuidStore {
    static SharedPreferences preferences;

    static Context context;

    public synchronized static SharedPreferences getPreferences(Context ctx) {
        // Overwritten with the application context on every call, while the preferences object is
        // created only on the first call.
        context = ctx.getApplicationContext();
        if (preferences == null) {
            preferences = ctx.getSharedPreferences("JdAndroidUUID", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putBoolean(String name, boolean enable){
        preferences.edit().putBoolean(name, enable).apply();
    }

    public static boolean getBoolean(String name) {
        return preferences.getBoolean(name,false);
    }

}
