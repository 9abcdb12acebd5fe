package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

import standin.AdViews;

/** Stand-in for the mediation SDK's native ad loader (not the real SDK): answers slot.adCount ads. */
public class TTUnifiedNativeAd {
    private final Context context;
    private final String slotId;
    private boolean destroyed;

    public TTUnifiedNativeAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    /**
     * Answers exactly slot.adCount ads after a fixed delay, whereas the real SDK can return fewer
     * or fail on network errors.
     */
    public void loadAd(final AdSlot slot, final TTNativeAdLoadCallback callback) {
        AdViews.answer(() -> {
            if (destroyed) {
                return;
            }
            if (AdViews.blank(slotId)) {
                callback.onAdLoadedFial(new AdError(40004, "slot id is empty"));
                return;
            }
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 1; i <= slot.adCount; i++) {
                ads.add(new TTNativeAd(context, slotId, i, slot));
            }
            callback.onAdLoaded(ads);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
