package com.bytedance.msdk.api;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
