/*
 * Base of feed platforms. handle(int) stores the slot and calls the base handle(), which starts
 * the timer and calls the final startRequestAd(); that call hands the stored slot to the subclass.
 * Loaded ads go to the ExpressListener as a list, and a success is dropped once the request timed
 * out or was finished.
 */
package com.jh.ttads;

import android.content.Context;

import com.jh.config.AdExpressConfig;
import com.jh.config.AdPlatConfig;
import com.jh.listener.ExpressListener;

import java.util.List;

/** A feed platform: hands its ads to the host as NativeAdInfo views. */
public abstract class BaseExpressAdapter extends BaseAdPlat {
    private final ExpressListener expressListener;
    private int adPlatNumber;

    public BaseExpressAdapter(Context ctx, AdExpressConfig adConfig, AdPlatConfig adPlatConfig, ExpressListener listener) {
        super(ctx, adConfig, adPlatConfig, listener);
        expressListener = listener;
    }

    /** Starts a request for the feed slot adPlatNumber. */
    public boolean handle(int adPlatNumber) {
        // Must be stored before handle(), because handle() calls startRequestAd(), which reads it.
        this.adPlatNumber = adPlatNumber;
        return handle();
    }

    @Override
    public final boolean startRequestAd() {
        // When a caller uses plain handle(), the slot stored last is used, or 0 if none was ever
        // stored.
        return startRequestAd(adPlatNumber);
    }

    public abstract boolean startRequestAd(int adPlatNumber);

    public void notifyRequestAdSuccess(List<NativeAdInfo> ads) {
        // Same rule as the base's success: after a timeout or finish() the ads are dropped and the
        // listener hears nothing.
        if (isTimeOut) {
            return;
        }
        stopTimeOut();
        expressListener.onReceiveAdSuccess(ads);
    }
}
