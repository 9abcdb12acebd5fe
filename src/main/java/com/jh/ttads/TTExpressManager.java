package com.jh.ttads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Shared state of the ad SDK's template and video requests: the SDK's start, a guard that keeps a
 * device on native ads once a template request died while being sent, and a gate that rests
 * requests after repeated failures.
 */
public class TTExpressManager {
    private static final TTExpressManager instance = new TTExpressManager();
    private static final String KEY_SENDING = "express_sending";
    private static final int MAX_FAIL = 3;
    private static final long FAIL_PAUSE = 10 * 60 * 1000L;

    private Boolean onlyNative;
    private int failCount;
    private long lastFailTime;

    public static TTExpressManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("TTExpressManager", Context.MODE_PRIVATE);
    }

    /**
     * Decides native-only mode once a run: a template request that an earlier run began sending
     * and never finished (the app died in it) leaves this device on native ads only. Otherwise
     * marks that a template request is being sent.
     */
    public synchronized void setOnlyNative(Context ctx) {
        if (onlyNative == null) {
            onlyNative = prefs(ctx).getBoolean(KEY_SENDING, false);
        }
        if (!onlyNative) {
            prefs(ctx).edit().putBoolean(KEY_SENDING, true).commit();
        }
    }

    public synchronized boolean getLoadExpressAd() {
        return onlyNative == null || !onlyNative;
    }

    /** The template request went out. */
    public void setLoadExpressAd(Context ctx) {
        prefs(ctx).edit().putBoolean(KEY_SENDING, false).apply();
    }

    public TTAdNative createAdNative(Context ctx, String appid) {
        if (!TTAdSdk.isInitSuccess()) {
            TTAdSdk.init(ctx.getApplicationContext(), appid);
        }
        return TTAdSdk.createAdNative(ctx);
    }

    /** True while requests rest: after MAX_FAIL failures, each within FAIL_PAUSE ms of the one before, until FAIL_PAUSE ms after the last. */
    public synchronized boolean isFailRequest() {
        return failCount >= MAX_FAIL && SystemClock.elapsedRealtime() - lastFailTime < FAIL_PAUSE;
    }

    public synchronized void setFailCount() {
        long now = SystemClock.elapsedRealtime();
        failCount = now - lastFailTime < FAIL_PAUSE ? failCount + 1 : 1;
        lastFailTime = now;
    }
}
