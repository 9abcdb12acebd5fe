package com.jh.ttads;

import android.view.View;

import java.util.HashMap;

/**
 * One feed ad for the host: its content ("ration_name", "parent_view", "type") and the calls the
 * host makes when it shows, clicks or removes the ad's view.
 */
public class NativeAdInfo {
    public interface NativeAdInteractionListener {
        void onShowNativeAd(View view);

        void onClickNativeAd(View view);

        void onRemoveNativeAd(View view);
    }

    private final NativeAdInteractionListener listener;
    private HashMap<String, Object> content;

    public NativeAdInfo(NativeAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void onShowNativeAd(View view) {
        listener.onShowNativeAd(view);
    }

    public void onClickNativeAd(View view) {
        listener.onClickNativeAd(view);
    }

    public void onRemoveNativeAd(View view) {
        listener.onRemoveNativeAd(view);
    }
}
