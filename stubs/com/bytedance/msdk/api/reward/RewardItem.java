package com.bytedance.msdk.api.reward;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class RewardItem {
    public final String rewardName;
    public final int amount;

    public RewardItem(String rewardName, int amount) {
        this.rewardName = rewardName;
        this.amount = amount;
    }
}
