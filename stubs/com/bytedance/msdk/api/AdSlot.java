package com.bytedance.msdk.api;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class AdSlot {
    public String rewardName;
    public int rewardAmount;
    public int adCount = 1;
    public int width;
    public int height;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * This stub drops this setting, and the video option, user ID, orientation and style,
         * which the real SDK's builder records.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
