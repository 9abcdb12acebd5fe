package com.bytedance.msdk.api.nativeAd;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class TTViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder decriptionTextId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public TTViewBinder build() {
            return new TTViewBinder();
        }
    }
}
