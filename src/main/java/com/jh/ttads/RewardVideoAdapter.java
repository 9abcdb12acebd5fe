/*
 * Loads and shows one rewarded video ad through the ad SDK for the base video adapter.
 * startRequestAd reads "appid,pid" from adPlatConfig.adIdVals, checks the shared manager's failure
 * gate, records mTime and starts loadAd, which creates the ad client and sends the request off the
 * UI thread. rewardVideoAdListener stores the returned ad. Only when the video is cached does it
 * set isloaded, report success and attach the playback listener. startShowAd plays the ad only
 * after that point. onRewardVerify sets isReward to the verification result, and the close handler
 * reads it one second later, so the reward notification always comes before the close notification.
 */
package com.jh.ttads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdVideoConfig;
import com.jh.listener.VideoListener;
import com.jh.utils.Logger;
import com.pdragon.common.BaseActivityHelper;

public class RewardVideoAdapter extends BaseVideoAdapter {
    /**
     * log rebuilds this tag from the current plat id on every call, so this first value is
     * replaced at the first log.
     */
    private String TAG = ADPLAT_ID + "------TTAd Video ";
    //是否请求成功
    private boolean isloaded = false;
    /**
     * onRewardVerify sets this, and onVideoError and each show clear it. The delayed close handler
     * reads it to decide whether to send the reward notification.
     */
    private boolean isReward = false;

    private TTAdNative adNative;

    /**
     * onRewardVideoAdLoad sets this field, but isloaded stays false until onRewardVideoCached
     * runs.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Start time of the request in ms, used only to log how long loading and caching took.
     */
    private long mTime;

    public final static int ADPLAT_ID = 635;
    public final static int ADPLAT_ID2 = 668;
    public final static int ADPLAT_ID3 = 669;

    public RewardVideoAdapter(Context context, AdVideoConfig ad,
                              AdPlatConfig adPlat, VideoListener listener) {
        super(context, ad, adPlat, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);

        // Reset before any checks, so a refused request never leaves an earlier ad reported as
        // loaded.
        isloaded = false;

        // "a1,p2" gives appid a1 and pid p2. "a1," splits to one element because trailing empties
        // are dropped, so it is refused here. ",p2" gives an empty appid, which is refused below.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appid = adIds[0];
        String pid = adIds[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The shared manager can block requests after failures that onError counted. Returning
        // false here skips the network call entirely.
        if (TTExpressManager.getInstance().isFailRequest()) {
            return false;
        }

        mTime = System.currentTimeMillis();
        loadAd(appid, pid);

        // true only means the request was started; success or failure arrives later through
        // rewardVideoAdListener.
        return true;
    }

    private void loadAd(String appid, String pid) {
        log(" loadAd 222");

        // doInBackground creates a fresh client and sends the load off the UI thread. The returned
        // string is only logged.
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... strings) {
                adNative = TTExpressManager.getInstance().createAdNative(ctx, appid);
                adNative.loadRewardVideoAd(getAdSlot(pid), rewardVideoAdListener); //请求广告，调用rewardVideoAd回调
                return "请求结束";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                log(" 请求结束 pathAndName : " + s);
            }
        }.execute();

    }

    //激励视频广告槽的配置项
    private AdSlot getAdSlot(String pid) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        log(" screenWidth ： " + screenWidth);
        log(" screenHeight ： " + screenHeight);

        // The slot asks for the full screen size in px, allows deep links and uses an empty user
        // id. Orientation 2 is passed as it stands.
        return new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, screenHeight) // 单位px
                .setOrientation(2)  //横竖屏可以用
                .setUserID("")
                .build();
    }

    @Override
    public void startShowAd() {
        // ctx is cast to Activity, so showing is skipped once the host activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isReward = false;
                // Nothing is shown until onRewardVideoCached has set isloaded.
                if (mTTRewardVideoAd != null && isloaded) {
                    mTTRewardVideoAd.showRewardVideoAd((Activity) ctx);
                }
            }
        });
    }


    /**
     * Pause, resume and requestTimeOut take no action in this adapter.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Detaches the playback and download listeners from the held ad and drops the load
        // listener reference.
        isloaded = false;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
            mTTRewardVideoAd.setDownloadListener(null);
        }
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener = null;
        }
    }


    TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Error code -2 is not counted; every other code adds to the shared failure tally,
            // which isFailRequest can later use to refuse requests.
            if (code != -2) {
                TTExpressManager.getInstance().setFailCount();
            }
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null ad is reported as a failure. A non-null ad is only stored, because success is
            // reported after caching.
            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            long time = System.currentTimeMillis() - mTime;
            log(" 请求成功  : " + time);
            mTTRewardVideoAd = ad;
        }

        @Override
        public void onRewardVideoCached() {
            // Elapsed time since startRequestAd; for example, mTime 1000 and a current time of
            // 3500 logs 2500.
            long time = System.currentTimeMillis() - mTime;
            log(" 视频缓存成功  : " + time);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (mTTRewardVideoAd == null) {
                log(" mTTRewardVideoAd is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            // isloaded is set before notifying success, so a show started from the success
            // callback finds the ad ready.
            isloaded = true;
            notifyRequestAdSuccess();
            // The playback listener is attached only after caching, and each event is passed to
            // the matching notify method of the base adapter.
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyVideoStarted();
                }

                @Override
                public void onAdVideoBarClick() {
                    log(" 点击广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");
                    // Close handling waits 1000 ms, so a reward verification that sets isReward
                    // within that second still counts. The reward notification is sent before the
                    // close notification.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isReward) {
                                // The reward name passed is always an empty string.
                                notifyVideoRewarded("");

                            }
                            notifyCloseVideoAd();
                        }
                    }, 1000);

                }

                @Override
                public void onVideoComplete() {
                    log(" 播完广告");
                    notifyVideoCompleted();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    log(" 视频奖励");
                    isReward = rewardVerify;
                }

                @Override
                public void onVideoError() {
                    log(" onVideoError");
                    // A playback error withdraws the reward, so the delayed close sends only the
                    // close notification.
                    isReward = false;
                }

                @Override
                public void onSkippedVideo() {
                    log(" onSkippedVideo");
                }
            });

        }
    };

    private void log(String msg) {
        // The tag follows whatever plat id adPlatConfig holds when the message is logged.
        TAG = adPlatConfig.platId+"------TTAd Video ";
        Logger.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {

    }

}
