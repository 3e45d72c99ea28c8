/*
 * Loads and shows ads through the TTAdSdk library and reports each outcome to the Cocos2d-x
 * JavaScript side. initial must run first: it stores the Activity and Context that every later
 * call uses and initializes the SDK. showAd records the requested type, code id and user in static
 * fields, then posts to the main looper, where it picks the splash, reward or full-screen loader.
 * Each loader builds an AdSlot, creates a new TTAdNative, and on load attaches listeners that call
 * the global JavaScript function showAdCallback on the GL thread with "Success" or "Fail".
 */
package com.prilefen.wifis.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdUtil {
    /**
     * Set only by initial; every loader and the splash teardown read these, so initial must run
     * before showAd.
     */
    private static Activity mActivity;
    private static Context mContext;
    /**
     * Most recent splash view, read by the skip and time-over handlers to take it off screen.
     */
    private static View splashView;

    /**
     * appId and appName are read only when initialAd builds the SDK config, so changes made later
     * take effect only after another initialAd call.
     */
    public static String appId = "YOUR_APP_ID";
    public static String appName = "联络电玩";
    /**
     * adId, adType and userId are overwritten by each showAd call, and the posted Runnable reads
     * these fields rather than the call's arguments, so two showAd calls made before the first
     * Runnable runs both act on the second call's values.
     */
    public static String adId = "YOUR_AD_ID";
    public static String adType = "";
    public static String userId = "";

    /**
     * Stores the activity and context and then initializes the SDK.
     */
    public static void initial(Activity activity, Context context){
        mActivity = activity;
        mContext= context;
        initialAd();
    }

    /**
     * Each call re-runs TTAdSdk.init with the current appId and appName.
     */
    public static void initialAd(){
        System.out.println("穿山甲 - 初始化");

        TTAdSdk.init(mContext,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //不使用TextureView控件播放视频
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //打开调试日志
                        .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());
    }

    /**
     * The type must equal "Splash", "Reward" or "Full" exactly, case-sensitive; any other value
     * does nothing and sends no showAdCallback, and a null type throws NullPointerException inside
     * the posted Runnable on the main thread.
     */
    public static void showAd(String type, String codeId, String user) {
        adType = type;
        adId = codeId;
        userId = user;
        //在主线程执行
        Handler mainHandler = new Handler(AppActivity.getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("穿山甲 - 加载广告，广告类型："+adType);
                if (adType.equals("Splash")) {
                    showSplashAd(adId, userId);
                } else if (adType.equals("Reward")) {
                    showRewardAd(adId, userId);
                } else if (adType.equals("Full")) {
                    showFullAd(adId, userId);
                }
            }
        });
    }

    /**
     * The splash view is added on top of the current content view, then hidden and removed.
     * Skip and time-over both report Success. Load errors and timeouts report Fail.
     */
    public static void showSplashAd(String codeId, String user){
        System.out.println("穿山甲 - 显示开屏广告,广告Id:"+codeId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();

        // A new TTAdNative is created from mContext for each request.
        TTAdNative mTTAdNative=  TTAdSdk.getAdManager().createAdNative(mContext);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                System.out.println("穿山甲 - 显示开屏广告,错误代码:"+code+" 消息:"+message);

                // evalString is queued on the GL thread, where the Cocos2d-x JavaScript engine
                // runs; the script side must define a global showAdCallback that takes the outcome
                // string.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                    }
                });
            }

            @Override
            @MainThread
            public void onTimeout() {
                System.out.println("穿山甲 - 显示开屏广告,超时");

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                    }
                });
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                splashView =  ad.getSplashView();
                // addContentView puts the view in the same android.R.id.content container that the
                // skip and time-over handlers later remove it from.
                mActivity.addContentView(splashView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT));

                // Clicks and impressions only log; just skip and time-over reach JavaScript.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        System.out.println("穿山甲 - 显示开屏广告,点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        System.out.println("穿山甲 - 显示开屏广告,显示");
                    }

                    @Override
                    public void onAdSkip() {
                        System.out.println("穿山甲 - 显示开屏广告,跳过");
                        if(splashView!=null){
                            // Hidden and taken out of the view tree, so shown splashes do not pile up.
                            splashView.setVisibility(View.GONE);
                            ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(splashView);
                        }

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Success\");");
                            }
                        });
                    }

                    @Override
                    public void onAdTimeOver() {
                        System.out.println("穿山甲 - 显示开屏广告,完毕");
                        // Same teardown as onAdSkip, so both ways out of the splash leave no view
                        // behind.
                        if(splashView!=null){
                            splashView.setVisibility(View.GONE);
                            ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(splashView);
                        }

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Success\");");
                            }
                        });

                    }
                });
            }
        }, 5);
    }

    public static void showRewardAd(String codeId, String userId){
        System.out.println("穿山甲 - 显示奖励广告,广告Id:"+codeId);
        // The user id from showAd is attached to this slot, while the reward name and amount are
        // fixed here rather than taken from the caller.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)	//奖励的数量
                .setUserID(userId)//用户id
                .setOrientation(1) //期望视频的播放方向
                .setMediaExtra("media_extra") //用户扩展字段
                .build();

        TTAdNative mTTAdNative=  TTAdSdk.getAdManager().createAdNative(mContext);
        // Maps load errors to Fail; once loaded, the ad plays at once in mActivity, so nothing is
        // preloaded for a later call.
        TTAdNative.RewardVideoAdListener listener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                System.out.println("穿山甲 - 加载错误,代码:"+code+" 消息:"+message);

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                    }
                });
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                // Only logs; playback starts from onRewardVideoAdLoad, not from caching.
                System.out.println("穿山甲 - 视频广告加载后的视频文件资源缓存到本地的回调");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The interaction listener is attached before showRewardVideoAd so events from
                // playback reach it.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //广告展示，记录日志
                        System.out.println("穿山甲 - 显示广告");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //广告被点击，记录日志
                        System.out.println("穿山甲 - 点击广告条");

                    }

                    @Override
                    public void onAdClose() {
                        //广告关闭回调，记录日志
                        System.out.println("穿山甲 - 关闭广告");

                        // Close reports Fail whether or not onVideoComplete already reported
                        // Success; if the SDK calls both for one ad, the script side receives
                        // Success followed by Fail and must decide which one counts.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                            }
                        });
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        System.out.println("穿山甲 - 奖励认证");
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完成的回调
                        System.out.println("穿山甲 - 视频完毕");

                        // The only path in this listener that reports Success.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Success\");");
                            }
                        });

                    }

                    @Override
                    public void onVideoError() {
                        //视频播放错误回调，记录日志
                        System.out.println("穿山甲 - 视频错误");
                        // Playback errors report Fail, like load errors.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                            }
                        });
                    }

                    @Override
                    public void onSkippedVideo() {
                        //视频播放提前跳过回调，记录日志
                        System.out.println("穿山甲 - 跳过视频");
                        // Skipping before the end reports Fail, so an early skip does not count as
                        // a completed view.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                            }
                        });
                    }
                });

                //展示广告，并传入广告展示的Activity
                ad.showRewardVideoAd(mActivity);
            }

        };
        // Results arrive later through the listener; this method returns right after starting the
        // load.
        mTTAdNative.loadRewardVideoAd(adSlot,listener);
    }

    public static void showFullAd(String codeId, String userId){
        System.out.println("穿山甲 - 显示全屏广告,广告Id:"+codeId);
        // The full-screen slot sets only code id, deep link, image size and orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) //期望视频的播放方向
                .build();

        TTAdNative mTTAdNative=  TTAdSdk.getAdManager().createAdNative(mContext);
        // Uses the same outcome mapping as the reward listener: completion reports Success, while
        // close, skip and load error report Fail.
        TTAdNative.FullScreenVideoAdListener listener = new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //广告展示，记录日志
                        System.out.println("穿山甲 - 显示广告");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //广告被点击，记录日志
                        System.out.println("穿山甲 - 点击广告条");

                    }

                    @Override
                    public void onAdClose() {
                        //广告关闭回调，记录日志
                        System.out.println("穿山甲 - 关闭广告");

                        // As with the reward ad, close reports Fail even after a completed video.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                            }
                        });
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完成的回调
                        System.out.println("穿山甲 - 视频完毕");

                        // The only path in this listener that reports Success.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Success\");");
                            }
                        });

                    }

                    @Override
                    public void onSkippedVideo() {
                        //视频播放提前跳过回调，记录日志
                        System.out.println("穿山甲 - 跳过视频");
                        // An early skip reports Fail.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                            }
                        });
                    }
                });

                //展示广告，并传入广告展示的Activity
                ad.showFullScreenVideoAd(mActivity);
            }

            @Override
            public void onError(int code, String message) {
                System.out.println("穿山甲 - 加载错误,代码:"+code+" 消息:"+message);
                // Load failures report Fail, and no ad is shown.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("showAdCallback(\"Fail\");");
                    }
                });
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onFullScreenVideoCached() {
                // Only logs; the ad is shown from onFullScreenVideoAdLoad.
                System.out.println("穿山甲 - 视频广告加载后的视频文件资源缓存到本地的回调");
            }

        };
        // Starts the asynchronous load; the outcome arrives through the listener above.
        mTTAdNative.loadFullScreenVideoAd(adSlot,listener);
    }
}
