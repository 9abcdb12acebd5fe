/*
 * Base of rewarded-video platforms. It adds notify methods for the playback events and passes them
 * to the same listener that BaseAdPlat was given, here typed as VideoListener.
 */
package com.jh.ttads;

import android.content.Context;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdVideoConfig;
import com.jh.listener.VideoListener;

/** A rewarded-video platform. */
public abstract class BaseVideoAdapter extends BaseAdPlat {
    private final VideoListener videoListener;

    public BaseVideoAdapter(Context ctx, AdVideoConfig adConfig, AdPlatConfig adPlatConfig, VideoListener listener) {
        super(ctx, adConfig, adPlatConfig, listener);
        // Kept in a field of its own because the base holds the listener only as an
        // AdStatusCallback.
        videoListener = listener;
    }

    /**
     * Unlike the request results in BaseAdPlat, the playback events are passed on even after a
     * timeout.
     */
    public void notifyVideoStarted() {
        videoListener.onVideoStarted();
    }

    public void notifyVideoCompleted() {
        videoListener.onVideoCompleted();
    }

    public void notifyVideoRewarded(String reward) {
        videoListener.onVideoRewarded(reward);
    }

    public void notifyCloseVideoAd() {
        videoListener.onCloseVideoAd();
    }
}
