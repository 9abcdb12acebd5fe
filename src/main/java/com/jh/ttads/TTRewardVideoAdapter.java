/*
 * Loads and shows a rewarded video through the mediation SDK. startRequestAd reads "appid,pid",
 * initialises the SDK through TTSdkManager if it is not yet set up, and loads at once when the
 * mediation config is present. Otherwise it registers mSettingConfigCallback, which loads when the
 * config arrives. Success is reported only once the video is cached, at most once per load.
 * loadSuccess together with isReady gates both isLoaded and startShowAd, and a reward verified
 * during playback is reported when the ad closes.
 */
package com.jh.ttads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdVideoConfig;
import com.jh.listener.VideoListener;
import com.jh.utils.Logger;

public class TTRewardVideoAdapter extends BaseVideoAdapter {

    // 广告平台id 字节跳动
    public final static int ADPLAT_ID = 729;

    /**
     * An instance field that log() overwrites with the configured platId.
     */
    private String TAG = ADPLAT_ID + "------TTJH Video ";

    private String appid;
    private String pid;

    /**
     * True only after a cache callback; a load failure and onFinishClearCache set it back to
     * false.
     */
    private boolean loadSuccess = false;
    /**
     * Set by onRewardVerify and reset at each show, so a reward from an earlier play never carries
     * over.
     */
    private boolean mReward = false;
    /**
     * Reset at the start of each loadAd so each load can report success once.
     */
    private boolean isRequestBack = false;//防止回调多次
    /**
     * Created only when null, so later loads reuse the first instance and the pid it was built
     * with.
     */
    private TTRewardAd mttRewardAd;
    /**
     * Load start time in milliseconds, used only to log how long loading and caching took.
     */
    private long mTime;

    /**
     * Registered only when the config has not loaded yet, and unregistered in onFinishClearCache.
     */
    private TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            //配置加载完成后会自动调用这里，开发者在这里请求广告。
            loadAd();
        }
    };


    /**
     * 构造函数
     *
     */
    public TTRewardVideoAdapter(Context context,AdVideoConfig videoConfig,AdPlatConfig adPlatConfig,VideoListener videoListener) {
        super(context,videoConfig,adPlatConfig,videoListener);

    }

    /**
     * 广告开始请求
     **/
    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : "+adPlatConfig.platId);
        String adIdStr = adPlatConfig.adIdVals;
        String []values = adIdStr.split(",");
        if(values.length < 2){
            return false;
        }
        appid = values[0];
        pid = values[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }
        // The SDK is initialised with the first appid that reaches here; later calls skip init.
        if (!TTSdkManager.getInstance().isSdkInit())
            TTSdkManager.getInstance().initSDK(ctx,appid);
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAd();
        }  else {
            log("load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
        return true;
    }


    private void loadAd(){
        isRequestBack = false;
        mTime = System.currentTimeMillis();
        if(mttRewardAd == null){
            mttRewardAd = new TTRewardAd(ctx, pid);
        }
        mttRewardAd.loadRewardAd(getAdSlot(), new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                if(ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                loadSuccess = false;
                String msg = "paramInt : " + adError.code + " paramString : " + adError.message;
                log(" 请求失败 msg : "+msg);
                notifyRequestAdFail(msg);
            }
            @Override
            public void onRewardVideoAdLoad() {
                log(" 请求成功，待缓存 : "+(System.currentTimeMillis() - mTime));
            }
            @Override
            public void onRewardVideoCached() {
                if(ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                log(" onRewardVideoCached....缓存成功 : "+(System.currentTimeMillis() - mTime));
                // If the cache callback fires more than once for a load, only the first reports
                // success.
                if(isRequestBack){
                    return;
                }
                isRequestBack = true;
                loadSuccess = true;
                notifyRequestAdSuccess();
            }

        });
    }


    /**
     * 创建广告请求参数 AdSlot
     */
    private AdSlot getAdSlot() {
        // The video starts muted, with the app volume at 0.
        TTVideoOption videoOption = new TTVideoOption.Builder()
                .setMuted(true).setAdmobAppVolume(0.0f)
                .build();
        // Requests the orientation the Activity has when the load starts.
        int orientation = ctx.getResources().getConfiguration().orientation;

        // The reward name, amount and user ID are fixed literals, the same for every request.
        return new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(orientation)//设置期望视频播放的方向
                .build();
    }


    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. If the ad is not ready or loading did not succeed,
                // nothing is shown and no callback fires.
                mReward = false;
                if(mttRewardAd != null && mttRewardAd.isReady() && loadSuccess){
                    mttRewardAd.showRewardAd((Activity) ctx, rewardAdListener);
                }
            }
        });
    }

    /**
     * 是否加载成功
     */
    @Override
    public boolean isLoaded() {
        // Uses the same three conditions as startShowAd, so a true result means a show attempt
        // will call showRewardAd.
        if(mttRewardAd != null && mttRewardAd.isReady() && loadSuccess){
            return true;
        }
        return false;
    }

    /**
     * 销毁
     **/
    @Override
    public void onFinishClearCache() {
        // Cleared first so isLoaded returns false from this point on.
        loadSuccess = false;
        if (rewardAdListener != null) {
            rewardAdListener = null;
        }
        // Unregistering stops a config that arrives late from starting a load after cleanup.
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mttRewardAd != null) {
            mttRewardAd.destroy();
        }
    }

    /**
     * 暂停请求
     **/
    @Override
    public void requestTimeOut() {
    }

    /**
     * 后台返回
     */
    @Override
    public void onResume() {
    }

    /**
     * 进入后台
     */
    @Override
    public void onPause() {
    }

    /**
     * Show and click are dropped while the Activity is finishing; close and completion are always
     * forwarded.
     */
    TTRewardedAdListener rewardAdListener = new TTRewardedAdListener() {

        @Override
        public void onRewardedAdShow() {
            log(" 展示广告");
            if(ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            notifyVideoStarted();
        }

        @Override
        public void onRewardClick() {
            log(" 点击广告");
            if(ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            notifyClickAd();
        }

        @Override
        public void onRewardedAdClosed() {
            log(" 关闭广告 mReward : "+mReward);
            // A reward is reported only if onRewardVerify ran before the close, and the close is
            // notified either way, after the reward.
            if(mReward){
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoComplete() {  //视频播放完毕
            log(" 播完广告");
            notifyVideoCompleted();
        }
        @Override
        public void onVideoError() {
            log(" onVideoError");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {  //视频播放完成验证是否有效发放奖励的回调
            log(" 视频奖励");
            mReward = true;
        }

        @Override
        public void onSkippedVideo() {
            log(" onSkippedVideo");
        }
    };


    private void log(String msg){
        TAG = adPlatConfig.platId + "------TTJH Video ";
        Logger.LogDByDebug(TAG + msg);
    }

}
