// Stand-in for the ad network's loader: a load fails without an app id or code id, else the ad is ready at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    private static final int ERROR_NO_ID = 40001;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private static String missingId(AdSlot slot) {
        if (TTAdSdk.config == null || TTAdSdk.config.appId == null || TTAdSdk.config.appId.isEmpty()) {
            return "the SDK has no app id";
        }
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            return "the slot has no code id";
        }
        return null;
    }

    /**
     * Answers synchronously with no network request and ignores the timeout, so onTimeout never
     * fires; the SDK loads asynchronously.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        String missing = missingId(slot);
        if (missing != null) {
            listener.onError(ERROR_NO_ID, missing);
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(context));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String missing = missingId(slot);
        if (missing != null) {
            listener.onError(ERROR_NO_ID, missing);
            return;
        }
        // The cached callback follows the load at once here, since nothing is downloaded.
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
        listener.onRewardVideoCached();
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        String missing = missingId(slot);
        if (missing != null) {
            listener.onError(ERROR_NO_ID, missing);
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }
}
