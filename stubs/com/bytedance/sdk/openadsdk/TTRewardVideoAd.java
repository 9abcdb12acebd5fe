package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdViews;

/** Stand-in for the ad SDK's rewarded video (not the real SDK): completes after AdViews.SHOW_MS. */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onVideoError();

        void onSkippedVideo();
    }

    public interface DownloadListener {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        AdViews.playVideo(activity, new AdViews.Video() {
            @Override
            public void started() {
                listener.onAdShow();
            }

            @Override
            public void clicked() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void completed() {
                listener.onVideoComplete();
                // This stub always reports a verified reward of amount 0 with no name and ignores
                // the slot; the real SDK passes the slot's configured reward.
                listener.onRewardVerify(true, 0, "", 0, "");
            }

            @Override
            public void closed(boolean completed) {
                if (!completed) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        });
    }
}
