// Stand-in for the ad SDK's ad request: keeps the reward that the ad grants.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only the reward name and amount; the other builder setters discard their values, unlike
 * the SDK's.
 */
public class AdSlot {
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
