// Stand-in for the ad network SDK's ad request: the code id and the reward it names.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This and the other setters that only return this drop their value in this stub, whereas
         * the SDK's builder keeps them on the slot.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
