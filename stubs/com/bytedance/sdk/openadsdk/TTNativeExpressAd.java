package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.AdViews;

/** Stand-in for the ad SDK's template ad (not the real SDK): render() makes a plain view. */
public class TTNativeExpressAd {
    private final Context context;
    private final String title;
    private final AdSlot slot;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdDismiss();

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }

    TTNativeExpressAd(Context context, String title, AdSlot slot) {
        this.context = context;
        this.title = title;
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        final View[] view = new View[1];
        view[0] = AdViews.adView(context, title, () -> {
            if (listener != null) {
                listener.onAdShow(view[0], 1);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClicked(view[0], 1);
            }
        });
        AdViews.answer(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view[0], slot.expressWidth, slot.expressHeight);
            }
        });
    }

    /**
     * The callback is dropped here, so it is never called; the real SDK keeps it for the dislike
     * choice.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void destroy() {
        listener = null;
    }
}
