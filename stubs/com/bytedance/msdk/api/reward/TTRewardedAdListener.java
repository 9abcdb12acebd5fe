package com.bytedance.msdk.api.reward;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public interface TTRewardedAdListener {
    void onRewardedAdShow();

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(RewardItem rewardItem);

    void onSkippedVideo();
}
