// Stand-in for a splash ad: a plain coloured placeholder view that shows and runs out once a listener is set.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 200, 0));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    /**
     * Show and then time-over follow at once on the main looper, with none of the countdown the
     * SDK's splash has.
     */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                listener.onAdShow(view, 1);
            }
        });
        main.post(new Runnable() {
            public void run() {
                listener.onAdTimeOver();
            }
        });
    }
}
