/*
 * Loads a splash ad through the mediation SDK and shows it in rootView as soon as it loads.
 * startRequestAd reads "appIds,pids", where each part may carry a second id after "/" that forms a
 * fallback network request. It then creates the splash ad on the UI thread, attaches
 * splashAdListener and loads with a 3000 argument. Load results are ignored after a timeout or
 * while the Activity is finishing, and both skip and dismiss end in notifyCloseAd.
 */
package com.jh.ttads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTNetworkRequestInfo;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdSplashConfig;
import com.jh.listener.SplashListener;
import com.jh.utils.Logger;

public class TTSplashAdapter extends BaseSplashAdapter {

    // 广告平台id
    public final static int ADPLAT_ID = 729;

    /**
     * Static and rewritten by log() with the configured platId.
     */
    private static String TAG = ADPLAT_ID + "------TTJH Splash ";

    private String appid;
    private String pid;

    /**
     * The fallback ids, set only when the config contains "/"; a fallback request is built only
     * when both are non-empty.
     */
    private String appid2;
    private String pid2;

    private TTSplashAd mTTSplashAd ;

    /**
     * 构造函数
     *
     */
    public TTSplashAdapter(ViewGroup rootView, Context context, AdSplashConfig adSplashConfig,
                           AdPlatConfig adPlatConfig, SplashListener splashListener) {
        super(rootView, context, adSplashConfig, adPlatConfig, splashListener);

    }

    /**
     * 广告开始请求
     **/
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adIdStr = adPlatConfig.adIdVals;
        String []values = adIdStr.split(",");
        if(values.length < 2){
            return false;
        }

        String appIds = values[0];
        String pids = values[1];

        // Examples: "a/b,c/d" gives appid a, appid2 b, pid c, pid2 d. "a/b,c" gives pid c and no
        // pid2, so there is no fallback. "a,c" uses both parts directly.
        if(appIds.contains("/")){
            String[] appValues = appIds.split("/");
            appid = appValues[0];
            appid2 = appValues[1];
        }
        if(pids.contains("/")){
            String[] pidValues = pids.split("/");
            pid = pidValues[0];
            pid2 = pidValues[1];
            // With "a,c/d" there is no app fallback, so both appid and appid2 become "a". Because
            // the two then match, Pangle request info is chosen below.
            if(TextUtils.isEmpty(appid2)){
                appid2 = appIds;
                appid = appid2;
            }
        }

        // When a part has no "/", the whole string becomes the primary id.
        if(TextUtils.isEmpty(appid)){
            appid = appIds;
        }
        if(TextUtils.isEmpty(pid)){
            pid = pids;
        }

        log("appid : " + appid);
        log("pid : " + pid);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        // ctx is cast to Activity here and in every callback, so a non-Activity context cannot be
        // used.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!TTSdkManager.getInstance().isSdkInit()) {
            TTSdkManager.getInstance().initSDK(ctx, appid);
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mTTSplashAd = new TTSplashAd((Activity) ctx, pid);
                mTTSplashAd.setTTAdSplashListener(splashAdListener);
                TTNetworkRequestInfo networkInfo = null;
                // A fallback needs both secondary ids. The same app id selects
                // PangleNetworkRequestInfo and a different one selects GdtNetworkRequestInfo;
                // otherwise null is passed.
                if(!TextUtils.isEmpty(appid2) && !TextUtils.isEmpty(pid2)){
                    log(" 兜底 appid2 : " + appid2 + " pid2 : " + pid2);
                    if (TextUtils.equals(appid, appid2)){
                        networkInfo = new PangleNetworkRequestInfo(appid2,pid2);
                    }else {
                        networkInfo = new GdtNetworkRequestInfo(appid2,pid2);
                    }
                }
                // A load failure and onAdLoadTimeout both become notifyRequestAdFail, and success
                // reports before the ad is shown.
                mTTSplashAd.loadAd(getAdSlot(), networkInfo, new TTSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String msg = "paramInt : " + adError.code + " paramString : " + adError.message;
                        log(" 请求失败 msg : "+msg);
                        notifyRequestAdFail(msg);
                    }
                    @Override
                    public void onSplashAdLoadSuccess() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" 请求成功 ");
                        notifyRequestAdSuccess();
                        if (mTTSplashAd != null) {
                            // The ad is shown straight into rootView on success, with no separate
                            // show step.
                            mTTSplashAd.showAd(rootView);
                        }
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" onAdLoadTimeout ");
                        notifyRequestAdFail(" onAdLoadTimeout ");
                    }
                }, 3000);
            }
        });

        return true;
    }

    /**
     * None of these callbacks check isTimeOut or the Activity state.
     */
    TTSplashAdListener splashAdListener = new TTSplashAdListener() {
        @Override
        public void onAdShow() {
            log(" 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClicked() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdSkip() {
            log(" 点击跳过");
            notifyCloseAd();
        }

        @Override
        public void onAdDismiss() {
            log(" 广告关闭");
            notifyCloseAd();
        }
    };

    /**
     * Asks for a 1080x1920 image size and allows deep links.
     */
    private AdSlot getAdSlot() {
        return new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(1080, 1920)
                .build();
    }

    /**
     * 销毁
     **/
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        // Cleanup runs on the UI thread, where the ad was created.
        if (ctx == null) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ctx == null) {
                    return;
                }
                if (splashAdListener != null) {
                    splashAdListener = null;
                }
                if(mTTSplashAd != null){
                    mTTSplashAd.destroy();
                }
            }
        });

    }

    /**
     * 暂停请求
     **/
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg){
        TAG = adPlatConfig.platId + "------TTJH Splash ";
        Logger.LogDByDebug(TAG + msg);
    }

}
