package com.bytedance.msdk.api.nativeAd;

import android.view.View;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public interface TTNativeExpressAdListener extends TTNativeAdListener {
    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
}
