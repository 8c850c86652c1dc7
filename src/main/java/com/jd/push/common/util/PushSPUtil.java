/*
 * Wraps one private SharedPreferences file, "jspush_data". It offers static typed get/put helpers,
 * builds per-type keys by appending an int type to a prefix, and has an instance get/put pair that
 * picks the typed accessor from the runtime type of the default or value. The static put helpers
 * write with apply(), which is asynchronous; saveToken and the instance put use commit(), which is
 * synchronous. Register times are written through the instance put as Long and read back with a
 * Long default, so the value round-trips.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储工具
 */
public class PushSPUtil {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    public static volatile PushSPUtil pushSPUtil;
    /**
     * Prefix keys get the type appended, e.g. KEY_REGISTERED_DT with type 2 gives
     * "registered_dt_2".
     */
    public static final String KEY_REGISTERED_DT = "registered_dt_";
    public static final String KEY_REPORT_DT_SUCCESS = "report_dt_success";
    public static final String KEY_REGISTERED_DT_CONFIG = "registered_dt_config_";
    /**
     * This one has no trailing underscore, so type 3 gives "last_report_dt_time3".
     */
    public static final String KEY_LAST_REPORT_DT_TIME = "last_report_dt_time";
    public static final String KEY_BIND_DT_AND_PIN = "bind_dt_and_pin_";
    public static final String KEY_BIND_JD_DT_AND_CLIENT_ID = "bind_dt_and_client_id";
    public static final String KEY_PIN = "push_pin";
    public static final String NOTIFICATION_FLAG = "notification_flag";

    public static final String FILE_NAME = "jspush_data";

    /**
     * 推送intentService的存储键
     */
    public interface Constants {
        String JSP_INTENT_SERVICE = "jsp_intentService";
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context);
        // apply() updates the in-memory copy at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Throws ClassCastException if the key was stored as another type, as every typed getter
        // here does.
        return preferences.getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().putFloat(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.contains(key);
    }

    public static void remove(Context context, String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        preferences.edit().remove(key).apply();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存某个类型的配置的注册id
     * @param context
     * @param type 对应的enmu的type
     * @param registerId
     */
    public static void saveRegisteredDtConfig(Context context,int type,String registerId){
        putString(context, KEY_REGISTERED_DT_CONFIG+type, registerId);
    }

    public static String getRegisteredDtConfig(Context context,int type){
        // Returns "" when no id has been saved for that type.
        return getString(context,KEY_REGISTERED_DT_CONFIG+type,"");
    }

    public static String getRegisteredDt(Context context,int type){
        return getString(context,KEY_REGISTERED_DT+type,"");
    }

    /**
     * 保存当前的呢称
     */
    public static void savePin(Context context, String pin) {
        putString(context, KEY_PIN, pin);
    }

    /**
     * 获取当前呢称
     */
    public static String getPin(Context context) {
        return getString(context,KEY_PIN,"");
    }

    public static void saveRegisterDtTime(Context context,int type,long time) {
        // The long autoboxes to Long, so the instance put takes its putLong branch and commits.
        PushSPUtil.getInstance().put(context, KEY_LAST_REPORT_DT_TIME+type, time);
    }

    /**
     * 检验类型的上次设备注册的时间
     * @param context
     * @param type
     * @return
     */
    public static Long getLastRegisterDtTime(Context context,int type) {
        // The Long default sends get down the getLong branch, so the cast holds for values stored
        // by saveRegisterDtTime.
        return (Long) PushSPUtil.getInstance().get(context, KEY_LAST_REPORT_DT_TIME+type, 0L);
    }

    /**
     * 保存pin和设备注册的绑定关系
     * @param context
     * @param type
     * @param bindDt
     */
    public static void saveBindDtAndPin(Context context,int type,String bindDt){
        putString(context,KEY_BIND_DT_AND_PIN+type,bindDt);
    }

    public static String getBindDtAndPin(Context context,int type){
        // The default is "-", not "", so an absent binding can be told apart from an empty stored
        // one.
        return getString(context,KEY_BIND_DT_AND_PIN+type,"-");
    }


    /**
     * 获取第三方类型的token
     * @param context
     * @param type
     * @return
     */

    public static String getToken(Context context, int type) {
        // Example: type 5 reads the key "rom_deviceToken5".
        return getString(context, "rom_deviceToken" + type, "");
    }

    /**
     * 保存第三方类型的token
     * @param context
     * @param type
     * @param deviceToken
     */
    public static void saveToken(Context context, int type, String deviceToken) {
        SharedPreferences settings = getSharedPreferences(context);
        // commit() blocks until the token is written, unlike the apply() used by putString.
        settings.edit().putString("rom_deviceToken" + type, deviceToken).commit();
    }

    /**
     * Double-checked locking, so only the first callers synchronize.
     */
    public static PushSPUtil getInstance() {
        if (pushSPUtil == null) {
            synchronized (PushSPUtil.class) {
                if (pushSPUtil == null) {
                    pushSPUtil = new PushSPUtil();
                }
            }
        }
        return pushSPUtil;
    }

    public Object get(Context context, String key, Object defaultValue) {
        return get(context, FILE_NAME, key, defaultValue);
    }

    public String getPushService(Context context) {
        //理论上只有一种类型的值，直接返回即可
        if(get(context, Constants.JSP_INTENT_SERVICE, "") instanceof  String) {
            return (String) get(context, Constants.JSP_INTENT_SERVICE, "");
        } else {
            return "";
        }

    }

    public void put(Context context, String key, Object data) {
        put(context, FILE_NAME, key, data);
    }

    public void putPushService(Context context, String intentService) {
        put(context, Constants.JSP_INTENT_SERVICE, intentService);
    }


    public Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // Dispatch follows the default's type. Example: default 0 reads with getInt, while default
        // 0L reads with getLong. Reading a key stored as long with an Integer default throws
        // ClassCastException.
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        // A null default, or one of any other type, returns "" without reading the file.
        return "";
    }

    public void put(Context context, String fileName, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {

            // Any other type is stored as its toString() text; a null value throws
            // NullPointerException here.
            editor.putString(key, value.toString());
        }
        // commit() writes synchronously, so the caller waits for disk I/O.
        editor.commit();
    }

}
