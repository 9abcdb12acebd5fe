package com.bytedance.msdk.adapter.pangle;

import com.bytedance.msdk.api.TTNetworkRequestInfo;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class PangleNetworkRequestInfo extends TTNetworkRequestInfo {
    public PangleNetworkRequestInfo(String appId, String adUnitId) {
        super(appId, adUnitId);
    }
}
