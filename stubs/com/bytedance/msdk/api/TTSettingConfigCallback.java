package com.bytedance.msdk.api;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public interface TTSettingConfigCallback {
    void configLoad();
}
