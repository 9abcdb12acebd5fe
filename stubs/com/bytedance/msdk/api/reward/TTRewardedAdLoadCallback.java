package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public interface TTRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError error);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
