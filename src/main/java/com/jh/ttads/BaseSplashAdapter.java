/*
 * Base of splash platforms; besides what BaseAdPlat keeps, it holds the host container the ad is
 * shown in.
 */
package com.jh.ttads;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.AdPlatConfig;
import com.jh.config.AdSplashConfig;
import com.jh.listener.SplashListener;

/** A splash platform: shows its ad in rootView. */
public abstract class BaseSplashAdapter extends BaseAdPlat {
    /**
     * Public and not final, so the container can be swapped after construction.
     */
    public ViewGroup rootView;

    public BaseSplashAdapter(ViewGroup rootView, Context ctx, AdSplashConfig adConfig, AdPlatConfig adPlatConfig,
                             SplashListener listener) {
        super(ctx, adConfig, adPlatConfig, listener);
        this.rootView = rootView;
    }
}
