package com.jh.ttads;

import android.content.Context;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTVideoOption;

/** Starts the mediation ad SDK once, and gives the video options its requests use. */
public class TTSdkManager {
    private static final TTSdkManager instance = new TTSdkManager();
    private volatile boolean sdkInit;

    public static TTSdkManager getInstance() {
        return instance;
    }

    public boolean isSdkInit() {
        return sdkInit;
    }

    public synchronized void initSDK(Context ctx, String appid) {
        if (!sdkInit) {
            TTMediationAdSdk.initialize(ctx.getApplicationContext(), appid);
            sdkInit = true;
        }
    }

    /** Videos play muted. */
    public static TTVideoOption getTTVideoOption() {
        return new TTVideoOption.Builder().setMuted(true).setAdmobAppVolume(0f).build();
    }

    /** Videos play with sound. */
    public static TTVideoOption getTTVideoOption2() {
        return new TTVideoOption.Builder().setMuted(false).setAdmobAppVolume(1f).build();
    }
}
