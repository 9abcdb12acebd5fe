package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context) {
        super(context);
    }
}
