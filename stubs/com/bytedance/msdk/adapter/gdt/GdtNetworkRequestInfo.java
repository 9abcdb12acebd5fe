package com.bytedance.msdk.adapter.gdt;

import com.bytedance.msdk.api.TTNetworkRequestInfo;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class GdtNetworkRequestInfo extends TTNetworkRequestInfo {
    public GdtNetworkRequestInfo(String appId, String adUnitId) {
        super(appId, adUnitId);
    }
}
