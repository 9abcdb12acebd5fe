package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import standin.AdViews;

/**
 * Stand-in for the mediation SDK's rewarded video (not the real SDK): loads, then caches; a
 * shown video completes after AdViews.SHOW_MS and grants the slot's reward.
 */
public class TTRewardAd {
    private final String slotId;
    private AdSlot slot;
    private boolean ready;

    public TTRewardAd(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void loadRewardAd(AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        slot = adSlot;
        ready = false;
        if (AdViews.blank(slotId)) {
            AdViews.answer(() -> callback.onRewardVideoLoadFail(new AdError(40004, "slot id is empty")));
            return;
        }
        AdViews.answer(() -> {
            callback.onRewardVideoAdLoad();
            AdViews.answer(() -> {
                ready = true;
                callback.onRewardVideoCached();
            });
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        ready = false;
        // onVideoError is never called here, though the real SDK reports playback failures through
        // it.
        AdViews.playVideo(activity, new AdViews.Video() {
            @Override
            public void started() {
                listener.onRewardedAdShow();
            }

            @Override
            public void clicked() {
                listener.onRewardClick();
            }

            @Override
            public void completed() {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem(slot.rewardName, slot.rewardAmount));
            }

            @Override
            public void closed(boolean completed) {
                if (!completed) {
                    listener.onSkippedVideo();
                }
                listener.onRewardedAdClosed();
            }
        });
    }

    public void destroy() {
        ready = false;
    }
}
