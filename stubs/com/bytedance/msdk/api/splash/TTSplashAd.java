package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTNetworkRequestInfo;

import standin.AdViews;

/**
 * Stand-in for the mediation SDK's splash ad (not the real SDK): loads from its slot id, or the
 * fallback network's when its own is empty; shows a plain view that dismisses itself after
 * AdViews.SHOW_MS.
 */
public class TTSplashAd {
    private final Activity activity;
    private final String slotId;
    private TTSplashAdListener listener;
    private View adView;

    public TTSplashAd(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot slot, TTNetworkRequestInfo fallback, final TTSplashAdLoadCallback callback, int timeOutMs) {
        // Whether the load times out depends only on comparing the fixed LATENCY_MS with
        // timeOutMs, not on a real network wait.
        String id = AdViews.blank(slotId) && fallback != null ? fallback.adUnitId : slotId;
        if (AdViews.blank(id)) {
            AdViews.answer(() -> callback.onSplashAdLoadFail(new AdError(40004, "slot id is empty")));
        } else if (AdViews.LATENCY_MS > timeOutMs) {
            AdViews.later(callback::onAdLoadTimeout, timeOutMs);
        } else {
            AdViews.answer(callback::onSplashAdLoadSuccess);
        }
    }

    public void showAd(ViewGroup container) {
        // onAdSkip is never called, because this view has no skip button, unlike the real splash.
        final View view = AdViews.adView(activity, "Splash ad",
                () -> listener.onAdShow(), () -> listener.onAdClicked());
        adView = view;
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        AdViews.later(() -> {
            if (view.getParent() != null && listener != null) {
                AdViews.remove(view);
                listener.onAdDismiss();
            }
        }, AdViews.SHOW_MS);
    }

    public void destroy() {
        listener = null;
        AdViews.remove(adView);
    }
}
