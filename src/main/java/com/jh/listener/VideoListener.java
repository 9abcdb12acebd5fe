/*
 * Adds the rewarded-video playback callbacks to the common status ones.
 */
package com.jh.listener;

public interface VideoListener extends AdStatusCallback {
    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onCloseVideoAd();
}
