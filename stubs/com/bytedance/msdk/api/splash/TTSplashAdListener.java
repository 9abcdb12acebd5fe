package com.bytedance.msdk.api.splash;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public interface TTSplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdDismiss();
}
