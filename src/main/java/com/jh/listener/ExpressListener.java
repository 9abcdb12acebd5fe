/*
 * Adds the feed success callback, which hands over the loaded ads.
 */
package com.jh.listener;

import com.jh.ttads.NativeAdInfo;

import java.util.List;

public interface ExpressListener extends AdStatusCallback {
    void onReceiveAdSuccess(List<NativeAdInfo> ads);
}
