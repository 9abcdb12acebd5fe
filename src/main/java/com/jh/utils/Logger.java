package com.jh.utils;

import com.pdragon.common.UserApp;

public class Logger {
    /** Logs when the app shows its debug log. */
    public static void LogDByDebug(String msg) {
        UserApp.LogD("DBT-AD", msg);
    }
}
