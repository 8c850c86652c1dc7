/*
 * Detects which vendor ROM the device runs and whether that vendor's push channel can be used. The
 * first check call probes system properties through getprop in a fixed order, then Build.DISPLAY,
 * Build.BRAND and finally Build.MANUFACTURER. It caches the result in sName and sVersion, and
 * every is* method, getName, getVersion and the device codes read that cache. The V2 methods
 * instead match substrings of Build.MANUFACTURER and Build.BRAND and keep the first match in
 * channelName, after which every V2 method only compares against it. The V3 methods choose between
 * the two paths by ForegroundObserver.background.
 */
package com.jd.push.common.util;

import app.lifecycle.ForegroundObserver;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class RomUtil {

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_QIKU = "QIKU";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_ONEPLUS = "ONEPLUS";
    public static final String ROM_SHARK = "BLOCKSHARK";

    public static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    public static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    public static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    public static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    public static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    public static final String TAG = "Rom";
    /**
     * Detected ROM name, null until check first runs; check assigns it only while it is null, so
     * it fixes the answer of every is* method for the life of the process.
     */
    public static String sName;
    /**
     * Version of the detected ROM; depending on the check branch it holds a property value,
     * Build.DISPLAY, Build.BRAND or "unknown", and the V2 methods overwrite it with a reflected
     * property value.
     */
    public static String sVersion;
    public static int device = 0;

    /**
     * 判断是否是360手机
     */
    public static boolean is360() {
        // No property branch of check produces ROM_QIKU or "360", so this is true only when the
        // manufacturer fallback upper-cases Build.MANUFACTURER to one of them.
        return check(ROM_QIKU) || check("360");
    }

    public static boolean isMIUI() {
        return check(ROM_MIUI);
    }

    public static boolean isEMUI() {
        return check(ROM_EMUI);
    }

    public static boolean isFlyme() {
        return check(ROM_FLYME);
    }

    public static boolean isOPPOOs() {
        return check(ROM_OPPO);
    }

    /**
     * 是否是SMARTISAN手机、锤子手机
     */
    public static boolean isSmartisan() {
        return check(ROM_SMARTISAN);
    }

    public static boolean isVIVO() {
        return check(ROM_VIVO);
    }

    /**
     * 判断是否是黑鲨手机
     */
    public static boolean isShark() {
        return check(ROM_SHARK);
    }

    /**
     * 判断是否是一加手机
     */
    public static boolean isOnePlus() {
        return check(ROM_ONEPLUS);
    }

    /**
     * 获取版本号 如miui6 emui4.1
     */
    public static String getVersion() {
        if (sVersion == null) {
            // check is called only to fill sName and sVersion; its boolean result is discarded.
            check("");
        }
        return sVersion;
    }

    /**
     * 获取 rom name
     */
    public static String getName() {
        if (sName == null) {
            check("");
        }
        return sName;
    }

    /**
     * 是否支持通知
     */
    public static boolean isSupportRomPush() {
        // ORs the same per-vendor conditions as the isSupport*Push methods below; because sName
        // holds a single value, at most one vendor test can be true, and only EMUI (API 23+), OPPO
        // and ONEPLUS (API 25+) and VIVO (API 28+) add an SDK minimum.
        int version = Build.VERSION.SDK_INT;
        // emui版本的判断
        boolean emuiPush = RomUtil.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // miui版本的判断
        boolean miuiPush = RomUtil.isMIUI();
        // 小米黑鲨
        boolean sharkPush = RomUtil.isShark();
        // flyme版本的判断
        boolean flymePush = RomUtil.isFlyme();
        // Oppo版本的判断
        boolean oppoPushType = RomUtil.isOPPOOs() && version >= Build.VERSION_CODES.N_MR1;
        // OnePlus版本的判断
        boolean oneplusPushType = RomUtil.isOnePlus() && version >= Build.VERSION_CODES.N_MR1;
        // VIVO版本的判断
        boolean vivoPush = RomUtil.isVIVO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        return emuiPush || miuiPush || flymePush || vivoPush || oppoPushType || sharkPush || oneplusPushType;
    }

    /**
     * 是否支持MIUI system push
     */
    public static boolean isSupportMIUIPush() {
        boolean miuiPushType = RomUtil.isMIUI();
        //黑鲨手机
        boolean sharkPushType = RomUtil.isShark();
        return miuiPushType || sharkPushType;
    }

    /**
     * 是否支持EMUI push service
     */
    public static boolean isSupportEMUIPush() {
        return RomUtil.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否支持Oppo push
     */
    public static boolean isSupportOppoPush() {
        // ONEPLUS uses the OPPO channel with the same API 25 minimum.
        boolean oppoPush = isOPPOOs() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
        boolean oneplusPush = isOnePlus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
        return oppoPush || oneplusPush;
    }

    /**
     * 是否支持Flyme push
     */
    public static boolean isSupportFlymePush() {
        return RomUtil.isFlyme();
    }

    /**
     * 是否支持VIVO pushClient
     */
    public static boolean isSupportVIVOPush() {
        return RomUtil.isVIVO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Check the ROM for the name
     */
    public static boolean check(String rom) {
        // After the first call every check is a string comparison against the cached name, so
        // property changes made later are not seen.
        if (sName != null) {
            return sName.equals(rom);
        }

        // Each branch assigns sVersion before testing it, so the first non-empty property in the
        // order MIUI, EMUI, OPPO, VIVO, SMARTISAN wins and its value stays as the version; a null
        // or empty getprop result falls through to the next key.
        if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
            sName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_EMUI))) {
            sName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN;
        } else if ((sVersion = Build.DISPLAY).toUpperCase(Locale.ENGLISH).contains(ROM_FLYME)) {
            sName = ROM_FLYME;
        } else if ((sVersion = Build.BRAND).toUpperCase(Locale.ENGLISH).contains(ROM_ONEPLUS)) {
            sName = ROM_ONEPLUS;
        } else if (sVersion.toUpperCase(Locale.ENGLISH).contains(ROM_SHARK)) {
            sName = ROM_SHARK;
        } else {
            // No branch matched, so getName reports the upper-cased manufacturer and getVersion
            // reports "unknown".
            sVersion = "unknown";
            // 获取厂商
            sName = Build.MANUFACTURER.toUpperCase(Locale.ENGLISH);
        }

        return sName.equals(rom);
    }

    /**
     * Runs the getprop shell command and returns the first line of its output, or null when there
     * is no output or the process cannot be started or read; check treats null and empty alike.
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            p.destroy();
            return line;
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The value 0 means not yet computed, and detectDevice never returns 0, so the cache is filled
     * on the first call.
     */
    public static int getDevice() {
        if (device == 0) {
            device = detectDevice();
        }
        return device;
    }

    /**
     * Tests the cached name in a fixed order; MIUI and BLOCKSHARK share 5, OPPO and ONEPLUS share
     * 9, and any other ROM gets 7, so the result is never 0.
     */
    public static int detectDevice() {
        if (RomUtil.isEMUI()) {
            return 3;
        } else if (RomUtil.isMIUI()) {
            return 5;
        } else if (RomUtil.isFlyme()) {
            return 4;
        } else if (RomUtil.isOPPOOs()) {
            return 9;
        } else if (RomUtil.isVIVO()) {
            return 8;
        } else if (RomUtil.isShark()) {
            return 5;
        } else if (RomUtil.isOnePlus()) {
            return 9;
        }
        return 7;
    }

    /**
     * 获取手机所属厂商的一方通道标识
     */
    public static int getDeviceCategory() {
        // Same test order as detectDevice, but BLOCKSHARK and ONEPLUS get their own codes and
        // unmatched ROMs get 99; the result is not cached here.
        if (RomUtil.isEMUI()) {
            return 3; //华为EMUI
        } else if (RomUtil.isMIUI()) {
            return 2; //小米MIUI
        } else if (RomUtil.isFlyme()) {
            return 4; //魅族Flyme
        } else if (RomUtil.isOPPOOs()) {
            return 6; //OPPO OS
        }else if (RomUtil.isVIVO()) {
            return 5; //VIVO OS
        }else if (RomUtil.isShark()) {
            return 2001; //小米黑鲨
        }else if (RomUtil.isOnePlus()) {
            return 6001; //OPPO OnePlus
        }
        return 99; //其他通道设备
    }


    /**
     * Shared by all V2 methods: once the first matching one sets it, every other V2 method returns
     * false without reading Build. A failed test leaves it null, so the test repeats on the next
     * call.
     */
    public static String channelName = null;
    /**
     * 判断当前是否是支持EMUI的通道（华为 荣耀）
     * @return  TRUE:匹配上
     */
    public static boolean isSupportEMUIPushV2(){
        if(!TextUtils.isEmpty(channelName)){
            return channelName.equals(ROM_EMUI);
        }
        // Below API 23 the result is false and channelName stays unset, so a later V2 call for
        // another vendor can still claim it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Matching is by lower-cased substring, and either field matching is enough.
        boolean manufacturerMatch = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("honor");
        boolean brandMatch = Build.BRAND.toLowerCase(Locale.ENGLISH).contains("huawei") || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("honor");
        if(!manufacturerMatch && !brandMatch){
            return false;
        }
        // sName is left untouched; only sVersion is overwritten, with "" if the reflected read
        // fails.
        channelName = ROM_EMUI;
        //properties:ro.build.version.emui=EmotionUI_3.1
        sVersion = getSystemProperty(KEY_VERSION_EMUI);
        LogUtils.getInstance().i(TAG, "EMUI version=" + sVersion);
        return true;
    }

    public static boolean isSupportEMUIPushV3() {
        // In the background this uses the property-based check; with an activity started it uses
        // the manufacturer/brand check, which also caches channelName.
        if (ForegroundObserver.background) {
            return isSupportEMUIPush();
        } else {
            return isSupportEMUIPushV2();
        }
    }


    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) by reflection with a default
     * of ""; any Throwable, such as a missing class or method, is logged and also yields "".
     */
    public static String getSystemProperty(String propName){
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method hideMethod = cls.getMethod("get", String.class, String.class);
            return (String) hideMethod.invoke(cls, propName, "");
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, "error during get rom version", e);
        }
        return "";
    }



    /**
     * The brand also accepts "redmi"; unlike the EMUI, OPPO and VIVO variants there is no SDK
     * gate.
     */
    public static boolean isSupportMIUIPushV2() {
        if(!TextUtils.isEmpty(channelName)){
            return channelName.equals(ROM_MIUI);
        }
        boolean manufacturerMatch = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("blackshark");
        boolean brandMatch = Build.BRAND.toLowerCase(Locale.ENGLISH).contains("xiaomi") || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("redmi") || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("blackshark");
        if(!manufacturerMatch && !brandMatch) return false;
        channelName = ROM_MIUI;
        sVersion = getSystemProperty(KEY_VERSION_MIUI);
        LogUtils.getInstance().i(TAG, "MIUI version=" + sVersion);
        return true;
    }

    public static boolean isSupportMIUIPushV3() {
        if (ForegroundObserver.background) {
            return isSupportMIUIPush();
        } else {
            return isSupportMIUIPushV2();
        }
    }

    /**
     * Unlike the other V2 checks, this one has no SDK gate and does not update sVersion.
     */
    public static boolean isSupportFlymePushV2(){
        if(!TextUtils.isEmpty(channelName)){
            return channelName.equals(ROM_FLYME);
        }
        boolean manufacturerMatch = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("meizu") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("flyme");
        boolean brandMatch = Build.BRAND.toLowerCase(Locale.ENGLISH).contains("meizu") || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("flyme");
        if(!manufacturerMatch && !brandMatch) return false;
        channelName = ROM_FLYME;
        return true;
    }
    public static boolean isSupportFlymePushV3(){
        if (ForegroundObserver.background) {
            return isSupportFlymePush();
        }else{
            return isSupportFlymePushV2();
        }
    }
    public static boolean isSupportOppoPushV2(){
        if(!TextUtils.isEmpty(channelName)){
            return channelName.equals(ROM_OPPO);
        }
        // All three substrings below, including "oneplus", claim ROM_OPPO here, while check gives
        // ONEPLUS its own name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false;
        boolean manufacturerMatch = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("oppo") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("realme") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("oneplus");
        boolean brandMatch = Build.BRAND.toLowerCase(Locale.ENGLISH).contains("oppo") || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("realme") || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("oneplus");
        if(!manufacturerMatch && !brandMatch) return false;
        channelName = ROM_OPPO;
        sVersion = getSystemProperty(KEY_VERSION_OPPO);
        LogUtils.getInstance().i(TAG, "OPPO version=" + sVersion);
        return true;
    }
    public static boolean isSupportOppoPushV3(){
        if(ForegroundObserver.background){
            return isSupportOppoPush();
        }else {
            return isSupportOppoPushV2();
        }
    }
    public static boolean isSupportVIVOPushV2(){
        if(!TextUtils.isEmpty(channelName)){
            return channelName.equals(ROM_VIVO);
        }
        // This gate is API 23 while isSupportVIVOPush needs API 28, so on API 23 to 27 the V3
        // answer depends on the foreground state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        boolean manufacturerMatch = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("vivo");
        boolean brandMatch = Build.BRAND.toLowerCase(Locale.ENGLISH).contains("vivo");
        if(!manufacturerMatch && !brandMatch) return false;
        channelName = ROM_VIVO;
        //properties:ro.vivo.os.version=4.1
        sVersion = getSystemProperty(KEY_VERSION_VIVO);
        LogUtils.getInstance().i(TAG, "vivo version=" + sVersion);
        return true;
    }
    public static boolean isSupportVIVOPushV3(){
        if(ForegroundObserver.background){
            return isSupportVIVOPush();
        }else {
            return isSupportVIVOPushV2();
        }
    }
}
