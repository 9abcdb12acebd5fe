package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.pdragon.common.net.HostResolver;

import java.util.List;

import standin.AdViews;

/**
 * Stand-in for the mediation SDK's native ad (not the real SDK): a title, a description and the
 * ops stand-in's image at the slot's size; render() makes a plain express view, registerView()
 * tracks the app's own.
 */
public class TTNativeAd {
    private final Context context;
    private final String title;
    private final AdSlot slot;
    private TTNativeAdListener listener;
    private View expressView;

    TTNativeAd(Context context, String slotId, int index, AdSlot slot) {
        this.context = context;
        this.title = "Ad " + index + " of slot " + slotId;
        this.slot = slot;
    }

    public void setTTNativeAdListener(TTNativeAdListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "A stand-in ad: " + title;
    }

    public String getImageUrl() {
        return HostResolver.resolveHost("http://ops.example/ad/image.png?w=" + slot.width + "&h=" + slot.height);
    }

    public void render() {
        expressView = AdViews.adView(context, title, this::shown, this::clicked);
        AdViews.answer(() -> {
            if (listener instanceof TTNativeExpressAdListener) {
                ((TTNativeExpressAdListener) listener).onRenderSuccess(expressView, slot.width, slot.height);
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    /**
     * The callback is dropped here, so it is never called; the real SDK keeps it for the dislike
     * choice.
     */
    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
    }

    /**
     * Only the click views get listeners here; the creative views and binder, which the real SDK
     * uses, are ignored.
     */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, TTViewBinder binder) {
        AdViews.onShow(container, this::shown);
        for (View view : clickViews) {
            view.setOnClickListener(v -> clicked());
        }
    }

    private void shown() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    private void clicked() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public void destroy() {
        listener = null;
    }
}
