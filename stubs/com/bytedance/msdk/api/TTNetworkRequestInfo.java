package com.bytedance.msdk.api;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public abstract class TTNetworkRequestInfo {
    public final String appId;
    public final String adUnitId;

    protected TTNetworkRequestInfo(String appId, String adUnitId) {
        this.appId = appId;
        this.adUnitId = adUnitId;
    }
}
