// Stand-in for a reward video ad: showing it plays it through and grants the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows nothing; it runs the callbacks synchronously and always verifies the slot's reward.
     */
    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
        listener.onAdClose();
    }
}
