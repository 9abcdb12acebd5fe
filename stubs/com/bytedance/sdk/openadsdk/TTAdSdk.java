package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ad SDK's entry (not the real SDK): init once, then make ad loaders. */
public class TTAdSdk {
    private static volatile String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static boolean isInitSuccess() {
        return appId != null;
    }

    public static TTAdNative createAdNative(Context context) {
        if (appId == null) {
            throw new IllegalStateException("TTAdSdk.init was not called");
        }
        return new TTAdNative(context);
    }
}
