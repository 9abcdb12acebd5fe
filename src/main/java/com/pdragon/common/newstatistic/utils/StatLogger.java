/*
 * Writes debug lines through android.util.Log only while logging is on; it stays off until
 * setEnabled(true).
 */
package com.pdragon.common.newstatistic.utils;

import android.util.Log;

public class StatLogger {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
