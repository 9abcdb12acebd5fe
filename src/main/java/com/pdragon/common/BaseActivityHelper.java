package com.pdragon.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class BaseActivityHelper {
    /** A value of the online config, which its fetch keeps in the app's preferences. */
    public static String getOnlineConfigParams(String key) {
        return UserApp.curApp().getSharePrefParamValue(key, "");
    }

    /** The OAID, stored under "OAID" by the device-id service where there is one. */
    public static String getOAID() {
        return UserApp.curApp().getSharePrefParamValue("OAID", null);
    }

    /** The version this install first ran, recorded on the first call. */
    public static String getInstallVersion(Context context) {
        String ver = UserApp.curApp().getSharePrefParamValue("INSTALL_VERSION", null);
        if (ver == null) {
            ver = UserApp.getVersionName(context);
            UserApp.curApp().setSharePrefParamValue("INSTALL_VERSION", ver);
        }
        return ver;
    }

    public static String getAdzConfigAppId() {
        return UserApp.curApp().getMetaData("ADZ_APP_ID");
    }

    /** Days since the first install, counting the install day as day 1. */
    public static int getLauncherDays(Context context) {
        return (int) ((System.currentTimeMillis() - UserApp.getFirstInstallTime()) / 86400000L) + 1;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
