/*
 * Application base. onCreate stores the running instance, turns logging on for debuggable builds,
 * opens the "UserApp" preferences and records whether an earlier run launched. The static helpers
 * reach the app through curApp(), so they work only after onCreate has run. Manifest meta-data is
 * read once and cached. Ids and attribution values are read from and written to the same
 * preferences.
 */
package com.pdragon.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The application base: holds the running instance, the app's settings (manifest meta-data), its
 * shared preferences and the device and channel facts the statistics report.
 */
public class UserApp extends Application {
    private static final String TAG = "DBT-UserApp";
    private static UserApp curApp;
    /**
     * Backs every getSharePref and setSharePref method; null until onCreate runs.
     */
    private SharedPreferences prefs;
    private boolean restored;
    private Bundle metaData;
    private static boolean showLog;

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
        // Logging follows the debuggable flag, so debug builds log and release builds stay silent.
        showLog = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        prefs = getSharedPreferences("UserApp", Context.MODE_PRIVATE);
        // Restored means an earlier run of this install left its mark.
        restored = prefs.getBoolean("launched", false);
        // Written after the read, so the first run sees false and each later run sees true.
        prefs.edit().putBoolean("launched", true).apply();
    }

    public static UserApp curApp() {
        return curApp;
    }

    public boolean isRestored() {
        return restored;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            Log.d(tag, msg);
        }
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    /** A value of the manifest's application meta-data, as text, or null. */
    public synchronized String getMetaData(String key) {
        // Fetched on the first call and cached for the process; the method is synchronized so two
        // first callers do not race.
        if (metaData == null) {
            try {
                metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // Failing to find the app's own package is turned into an unchecked error.
                throw new IllegalStateException(e);
            }
            // An app with no meta-data gets an empty bundle, so its lookups return null instead of
            // failing.
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        // Values that are not text are turned into text, e.g. an integer entry 7 gives "7"; a
        // missing key gives null.
        return metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static long getFirstInstallTime() {
        // Uses curApp(), so it needs onCreate to have run.
        return packageInfo(curApp()).firstInstallTime;
    }

    public String getUmengAppKey() {
        return getMetaData("UMENG_APPKEY");
    }

    public String getUmengChannel() {
        return getMetaData("UMENG_CHANNEL");
    }

    /** The channel the app was packed for. */
    public static String getAppChannelStatic() {
        // Null when the manifest has no UMENG_CHANNEL entry.
        return curApp().getUmengChannel();
    }

    public String getChannelFlag() {
        return getMetaData("CHANNEL_FLAG");
    }

    public String getChannelLocal() {
        return getMetaData("CHANNEL_LOCAL");
    }

    public int getAppChannelId() {
        return com.pdragon.common.utils.ChannelConfigLoader.getInstance().getAppChannelId();
    }

    public int getAdChannelId() {
        return com.pdragon.common.utils.ChannelConfigLoader.getInstance().getAdChannelId();
    }

    /** An id made once for this install; reset makes a new one. */
    public static String getDeviceId(boolean reset) {
        String id = curApp().getSharePrefParamValue("DEVICE_ID", null);
        // A new id is made when none is stored or when reset is asked: a random UUID with its four
        // dashes removed, which leaves 32 hex characters. It is saved so later calls return the
        // same id.
        if (id == null || reset) {
            id = UUID.randomUUID().toString().replace("-", "");
            curApp().setSharePrefParamValue("DEVICE_ID", id);
        }
        return id;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Android 10 and later hide the phone's hardware ids from apps, so these stay empty.
    public static String getIMEI() {
        return "";
    }

    public static String getIMSI() {
        return "";
    }

    public static String getCpuId() {
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        return "";
    }

    // Attribution values, stored by the attribution callback when there is one.
    public static String getAppsflyerId() {
        return curApp().getSharePrefParamValue("AF_ID", "");
    }

    public static String getAppsflyerMedia() {
        return curApp().getSharePrefParamValue("AF_MEDIA", "");
    }

    public static String getAppsflyerCamp() {
        return curApp().getSharePrefParamValue("AF_CAMPAIGN", "");
    }

    public static String getOsLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getOsCountryCode(Context context) {
        return Locale.getDefault().getCountry();
    }

    public String getSharePrefParamValue(String key, String def) {
        // Every value of this class and of its helpers shares the one "UserApp" preferences file,
        // so keys must not clash.
        return prefs.getString(key, def);
    }

    public void setSharePrefParamValue(String key, String value) {
        // apply() writes to disk in the background, but a read right afterwards already sees the
        // new value.
        prefs.edit().putString(key, value).apply();
    }

    public int getSharePrefParamIntValue(String key, int def) {
        // Throws ClassCastException if the key holds a value that is not an int.
        return prefs.getInt(key, def);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
