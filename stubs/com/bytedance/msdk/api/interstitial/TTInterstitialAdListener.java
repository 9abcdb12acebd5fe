package com.bytedance.msdk.api.interstitial;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public interface TTInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialClosed();

    void onInterstitialAdClick();

    void onAdOpened();

    void onAdLeftApplication();
}
