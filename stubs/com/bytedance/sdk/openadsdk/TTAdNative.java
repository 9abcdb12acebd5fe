package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdViews;

/** Stand-in for the ad SDK's loader (not the real SDK): answers on the main thread. */
public class TTAdNative {
    private final Context context;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Any non-blank code id loads here, and each express load answers exactly adCount ads; the
     * real SDK can fail or return fewer.
     */
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (AdViews.blank(slot.codeId)) {
            AdViews.answer(() -> listener.onError(40006, "code id is empty"));
            return;
        }
        AdViews.answer(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            AdViews.answer(listener::onRewardVideoCached);
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        if (AdViews.blank(slot.codeId)) {
            AdViews.answer(() -> listener.onError(40006, "code id is empty"));
            return;
        }
        AdViews.answer(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 1; i <= slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, "Ad " + i + " of slot " + slot.codeId, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
