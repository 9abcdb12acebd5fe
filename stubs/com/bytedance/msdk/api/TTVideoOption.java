package com.bytedance.msdk.api;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class TTVideoOption {
    public static class Builder {
        private final TTVideoOption option = new TTVideoOption();

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            return this;
        }

        public TTVideoOption build() {
            return option;
        }
    }
}
