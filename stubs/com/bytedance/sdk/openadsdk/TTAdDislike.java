package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK (not the real SDK): only what this app calls. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
