/*
 * One listener for every ad kind. Each callback appends a short event name to events and prints it
 * with the kind's name in front, so Host.play can wait for the first report and return them all in
 * order. The feed success also keeps the ad list, which Host.play uses to reach the ad's view.
 */
package com.tallara.yjcw.tg;

import com.jh.listener.ExpressListener;
import com.jh.listener.SplashListener;
import com.jh.listener.VideoListener;
import com.jh.ttads.NativeAdInfo;

import java.util.ArrayList;
import java.util.List;

/** The host's listener for every ad kind: prints and keeps what a platform reports. */
public class PrintingListener implements SplashListener, VideoListener, ExpressListener {
    public final List<String> events = new ArrayList<>();
    /**
     * Null until a feed success arrives, and replaced on each later one.
     */
    public List<NativeAdInfo> ads;
    private final String name;

    public PrintingListener(String name) {
        this.name = name;
    }

    private void on(String event) {
        events.add(event);
        System.out.println(name + ": " + event);
    }

    @Override
    public void onReceiveAdSuccess() {
        on("success");
    }

    @Override
    public void onReceiveAdSuccess(List<NativeAdInfo> ads) {
        this.ads = ads;
        // Recorded with the count, e.g. one ad gives "success 1".
        on("success " + ads.size());
    }

    @Override
    public void onReceiveAdFailed(String error) {
        on("fail " + error);
    }

    @Override
    public void onShowAd() {
        on("show");
    }

    @Override
    public void onClickAd() {
        on("click");
    }

    @Override
    public void onCloseAd() {
        on("close");
    }

    @Override
    public void onVideoStarted() {
        on("started");
    }

    @Override
    public void onVideoCompleted() {
        on("completed");
    }

    @Override
    public void onVideoRewarded(String reward) {
        // The reward text is not kept; only "rewarded" is recorded.
        on("rewarded");
    }

    @Override
    public void onCloseVideoAd() {
        on("close video");
    }
}
