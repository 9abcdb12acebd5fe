/*
 * Requests one native express ad through the bytedance mediation SDK and shows it as a full-screen
 * overlay interstitial. startRequestAd reads the app and placement ids, then starts the SDK. It
 * loads the ad at once, or waits for the mediation config callback if the config has not been
 * fetched yet. The load callback renders the first ad it gets back, and only a successful render
 * marks the ad loaded and reports success. startShowAd then builds the overlay on the UI thread,
 * and the overlay's close button removes it and reports the close.
 */
package com.jh.ttads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.pdargon.game.R;
import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.jh.listener.AdStatusCallback;
import com.jh.utils.Logger;

import java.util.List;

public class TTExpressInterstitialAd extends BaseAdPlat {

    public static final int ADPLAT_ID = 731;

    private TTUnifiedNativeAd mTTUnifiedNativeAd;
    private TTNativeAdView mTTNativeAdView;
    private TTNativeAd mTTNativeAd;
    /**
     * log rebuilds this tag from adPlatConfig.platId on every call, so this first value only holds
     * until the first log.
     */
    private String TAG = ADPLAT_ID + "------TTJH Express Inters ";
    /**
     * Set true only in onRenderSuccess. A new load, a load failure and onFinishClearCache set it
     * back to false, and isLoaded returns it.
     */
    private boolean isLoadSuccess = false;
    /**
     * Set in initView. The close button sets it to null after it removes the overlay.
     */
    private RelativeLayout rootLayout = null;
    /**
     * Start time of the current load, used in onAdLoaded to log how long the load took.
     */
    private long mTime;

    public TTExpressInterstitialAd(Context context, AdConfig adConfig, AdPlatConfig adPlatConfig, AdStatusCallback adListener) {
        super(context, adConfig, adPlatConfig, adListener);
    }

    /**
     * Filled in by startRequestAd. loadAd reads pid, so it only works after the ids have been read
     * without error.
     */
    private String appid;
    private String pid;

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        appid = ids[0];
        pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The SDK is started once with the first app id read. Later requests reuse it.
        if (!TTSdkManager.getInstance().isSdkInit()) {
            TTSdkManager.getInstance().initSDK(ctx, appid);
        }

        // If the mediation config has not been fetched yet, the load waits for
        // mSettingConfigCallback.
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            log("load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
        return true;
    }

    /**
     * Loads the ad once the mediation config has been fetched.
     */
    private TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            //在config 回调中加载广告
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };

    /**
     * Each call makes a new loader for pid and clears the loaded flag, so isLoaded stays false
     * until this new ad renders.
     */
    private void loadAd() {
        isLoadSuccess = false;
        mTime = System.currentTimeMillis();
        mTTUnifiedNativeAd = new TTUnifiedNativeAd(ctx, pid);
        mTTUnifiedNativeAd.loadAd(getAdSlot(), nativeAdLoadCallback);
    }

    /**
     * The slot asks for exactly one ad, which is why onAdLoaded uses only the first entry of the
     * list.
     */
    private AdSlot getAdSlot() {
        TTVideoOption videoOption = TTSdkManager.getTTVideoOption2();
        return new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setAdStyleType(1)
                .setImageAdSize(640, 320)
                .setAdCount(1)
                .build();
    }


    TTNativeAdLoadCallback nativeAdLoadCallback = new TTNativeAdLoadCallback() {

        @Override
        public void onAdLoadedFial(final AdError adError) {
            // If the activity is gone or finishing, the failure is dropped and nothing is
            // reported.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoadSuccess = false;
            String msg = "paramInt : " + adError.code
                    + " paramString : " + adError.message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdLoaded(List<TTNativeAd> list) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功 : " + (System.currentTimeMillis() - mTime));

            // An empty list or a null first entry is reported as a failed request.
            if (list == null || list.size() == 0 || list.get(0) == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            mTTNativeAd = list.get(0);
            mTTNativeAd.setTTNativeAdListener(nativeExpressAdListener);
            // Success is not reported here. It waits for the render result in
            // nativeExpressAdListener.
            mTTNativeAd.render();
        }
    };

    TTNativeExpressAdListener nativeExpressAdListener = new TTNativeExpressAdListener() {
        @Override
        public void onAdShow() {
            log(" 广告展示 : ");
        }

        @Override
        public void onAdClick() {
            log(" 广告点击 : ");
            notifyClickAd();
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {

            log(" onRenderSuccess v : " + width + "  v1 : " + height);
            isLoadSuccess = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            log(" onRenderFail s : " + msg + "  i : " + code);
            notifyRequestAdFail("paramInt : " + code + " paramString : " + msg);
        }
    };

    /**
     * Needs mTTNativeAd to have rendered and ctx to be an Activity, and must run on the UI thread,
     * which startShowAd ensures. It lays a dimmed full-screen layer over the activity's content,
     * centres the ad's express view, adds the close button, and then reports the show.
     */
    private void initView() {
        log(" initView 请求成功  ");
        rootLayout = new RelativeLayout(ctx);
        ((Activity) ctx).addContentView(rootLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // An alpha of 160 out of 255 darkens the content behind to about 63 percent cover.
        rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Swallow touches so the content underneath the overlay is not reachable
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the layer.
                return true;
            }
        });
        mTTNativeAdView = new TTNativeAdView(ctx);
        // The view needs an id because the close button's layout rules below point to it by that
        // id.
        mTTNativeAdView.setId(5001);
        View expressView = mTTNativeAd.getExpressView();
        mTTNativeAdView.addView(expressView);

        RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,  // 控件宽
                ViewGroup.LayoutParams.WRAP_CONTENT);  // 控件高
        mainParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE); // 中心居中
        rootLayout.addView(mTTNativeAdView, mainParam);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both rules place the button relative to the ad view through its id, so the button moves
        // with the ad.
        lp.addRule(RelativeLayout.ALIGN_RIGHT, mTTNativeAdView.getId());
        lp.addRule(RelativeLayout.ABOVE, mTTNativeAdView.getId());
        Drawable closeDrawable = ctx.getResources().getDrawable(
                R.drawable.ic_ad_close_outview);
        Button closeButton = new Button(ctx);
        closeButton.setBackgroundDrawable(closeDrawable);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After removing the overlay, rootLayout is set to null, so a second click skips
                // the removal but still reports a close.
                if (rootLayout != null) {
                    ViewGroup group = (ViewGroup) rootLayout.getParent();
                    if (group != null) {
                        group.removeView(rootLayout);
                        rootLayout = null;
                    }
                }
                log("onADClosed");
                notifyCloseAd();
            }
        });
        rootLayout.addView(closeButton, lp);

        // The show is reported once the overlay is built, not from onAdShow, which only logs.
        notifyShowAd();

    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // If the activity is gone or finishing, nothing is shown and nothing is reported.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initView();

            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isLoadSuccess;
    }

    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        isLoadSuccess = false;
        if (interstitialAdListener != null) {
            interstitialAdListener = null;
        }
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTUnifiedNativeAd != null) mTTUnifiedNativeAd.destroy();
        if (mTTNativeAd != null) mTTNativeAd.destroy();
        if (nativeAdLoadCallback != null) {
            nativeAdLoadCallback = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timed-out request is handled only through the inherited finish.
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTJH Express Inters ";
        Logger.LogDByDebug(TAG + msg);
    }

    TTInterstitialAdListener interstitialAdListener = new TTInterstitialAdListener() {
        @Override
        public void onInterstitialShow() {
            log(" 展示广告");
            notifyShowAd();
        }

        @Override
        public void onInterstitialClosed() {
            log(" 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdOpened() {
            log(" onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            log(" onAdLeftApplication");
        }
    };

}
