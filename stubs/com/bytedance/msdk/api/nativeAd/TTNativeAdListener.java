package com.bytedance.msdk.api.nativeAd;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public interface TTNativeAdListener {
    void onAdShow();

    void onAdClick();
}
