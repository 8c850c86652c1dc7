package com.weltetia.sdk.uuid;

import android.content.Context;
import android.content.SharedPreferences;

public final class UuidStore {
    static SharedPreferences preferences;

    static Context context;

    public synchronized static SharedPreferences getPreferences(Context context1) {
        context = context1.getApplicationContext();
        if (preferences == null) {
            preferences = context1.getSharedPreferences("JdAndroidUUID", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putBoolean2(String name, boolean enable){
        preferences.edit().putBoolean(name, enable).apply();
    }

    public static boolean getBoolean(String name) {
        return preferences.getBoolean(name,false);
    }

}
