package com.bytedance.msdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdViews;

/**
 * Stand-in for the mediation ad SDK (not the real SDK): initialize() fetches the mediation config,
 * which arrives on the main thread and is then handed to the registered callbacks.
 */
public class TTMediationAdSdk {
    private static volatile boolean configLoaded;
    private static final List<TTSettingConfigCallback> callbacks = new ArrayList<>();

    public static void initialize(Context context, String appId) {
        AdViews.answer(() -> {
            List<TTSettingConfigCallback> waiting;
            synchronized (callbacks) {
                configLoaded = true;
                waiting = new ArrayList<>(callbacks);
                callbacks.clear();
            }
            for (TTSettingConfigCallback callback : waiting) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }
}
