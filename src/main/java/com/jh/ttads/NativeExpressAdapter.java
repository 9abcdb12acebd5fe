/*
 * Requests one template-style native ad through the mediation SDK and passes the rendered view to
 * the base express adapter as a NativeAdInfo. startRequestAd reads appid and pid and starts the
 * SDK through TTSdkManager if it is not yet running. It then loads at once if the mediation config
 * is present, or registers mSettingConfigCallback to load when the config arrives.
 * nativeAdLoadCallback takes the first ad, attaches expressAdListener and starts rendering. Only
 * onRenderSuccess builds the view and reports success. Load results that arrive after isTimeOut is
 * set are ignored, and requestTimeOut ends the request with finish().
 */
package com.jh.ttads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.jh.config.AdExpressConfig;
import com.jh.config.AdPlatConfig;
import com.jh.listener.ExpressListener;
import com.jh.utils.Logger;
import com.pdragon.ad.FeedAdsType;
import com.pdragon.common.UserApp;
import com.pdragon.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeExpressAdapter extends BaseExpressAdapter {
    /**
     * log rebuilds this static tag from the current plat id on every call.
     */
    private static String TAG = NativeExpressAdapter.ADPLAT_ID + "------TTJH Express ";
    public final static int ADPLAT_ID = 731;

    public NativeExpressAdapter(Context context, AdExpressConfig ad,
            AdPlatConfig adPlat, ExpressListener listener) {
        super(context, ad, adPlat, listener);
    }

    /**
     * Fixed 10000 ms request timeout; setReqOutTime forwards this value and getCostomSkipOutTime
     * returns it.
     */
    private int ReqOutTime = 10 * 1000;

    @Override
    public void setReqOutTime(int reqOutTime) {
        log(" setReqOutTime ReqOutTime : " +ReqOutTime);
        super.setReqOutTime(ReqOutTime);
    }

    @Override
    public int getCostomSkipOutTime() {
        log(" getCostomSkipOutTime ReqOutTime : " + ReqOutTime);
        return ReqOutTime;
    }

    /**
     * The first ad of the latest load. initView reads its express view, so it must be set before
     * rendering succeeds.
     */
    private TTNativeAd mTTNativeAd;
    /**
     * Created again on every loadAd with the stored pid.
     */
    private TTUnifiedNativeAd mTTUnifiedNativeAd;

    /**
     * Kept as fields because loadAd may run later from the config callback, which only has these
     * stored values.
     */
    private String appid, pid;

    @Override
    public boolean startRequestAd(int layoutType) {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);

        // "a1,p2" gives appid a1 and pid p2. A value with fewer than two parts, or an empty part
        // as in ",p2", makes the request return false.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        appid = adIds[0];
        pid = adIds[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The SDK is started on the first request, using the appid from this platform's config.
        if (!TTSdkManager.getInstance().isSdkInit()) {
            TTSdkManager.getInstance().initSDK(ctx, appid);
        }
        // Without a loaded config, loading waits for mSettingConfigCallback. In both cases true is
        // returned, which only means the request was started.
        if (TTMediationAdSdk.configLoadSuccess()) {
            //配置存在，开始请求广告
            loadAd();
        } else {
            //不存在的话请求配置
            log("load ad 当前config配置不存在，正在请求config配置....");
            //注册配置信息请求结果回调
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }

        return true;
    }

    /**
     * Calls loadAd once the SDK reports its config loaded, using the appid and pid that the most
     * recent startRequestAd stored.
     */
    private TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            //配置拉取成功回调，开始加载广告
            loadAd();
        }
    };

    private void loadAd() {
        mTTUnifiedNativeAd = new TTUnifiedNativeAd(ctx, pid);
        mTTUnifiedNativeAd.loadAd(getAdSlot(), nativeAdLoadCallback);
    }

    TTNativeAdLoadCallback nativeAdLoadCallback = new TTNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<TTNativeAd> list) {
            // Results after a timeout are dropped, so an abandoned request reports neither success
            // nor failure.
            if (isTimeOut) {
                return;
            }
            // Only the first ad is used, matching setAdCount(1). An empty list or a null first
            // entry counts as a failure.
            if (list == null || list.size() == 0 || list.get(0) == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + list.size());
            mTTNativeAd = list.get(0);
            // The express listener is attached before render(), so render results reach
            // onRenderSuccess or onRenderFail.
            mTTNativeAd.setTTNativeAdListener(expressAdListener);
            mTTNativeAd.render();//调用render方法开始进行模版渲染
            // ctx is cast to Activity, and the dislike callbacks only log.
            mTTNativeAd.setDislikeCallback((Activity) ctx, new TTDislikeCallback() {//监听广告的关闭动作
                @Override
                public void onSelected(int i, String s) {
                    log(" onSelected ");
                }

                @Override
                public void onCancel() {
                    log(" onCancel ");
                }

                @Override
                public void onRefuse() {
                    log(" onRefuse ");
                }

            });

        }

        @Override
        public void onAdLoadedFial(AdError adError) {
            //请求失败的回调
            if (isTimeOut) {
                return;
            }
            // For example, code 5 with message "x" is reported as "paramInt : 5 paramString : x".
            String msg = "paramInt : " + adError.code + " paramString : " + adError.message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };

    //模版渲染结果回调
    TTNativeExpressAdListener expressAdListener = new TTNativeExpressAdListener() {
        @Override
        public void onAdClick() {
            //广告点击
            log(" 广告点击 : ");
            notifyClickAd();
        }

        @Override
        public void onAdShow() {
            //广告展示
            log(" 广告展示 : ");
            notifyShowAd();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            //渲染失败
            log(" onRenderFail s : " + msg + "  i : " + code);
            notifyRequestAdFail("paramInt : " + code + " paramString : " + msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            //渲染成功
            log(" onRenderSuccess v : " + width + "  v1 : " + height);
            // Success is reported only after rendering, through initView.
            initView();

        }
    };

    private void initView() {
        // The rendered express view is centred at wrap-content size inside a TTNativeAdView, which
        // becomes the parent view passed on.
        TTNativeAdView contentView = new TTNativeAdView(ctx);
        View expressView = mTTNativeAd.getExpressView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentView.addView(expressView, layoutParams);

        // Content handed over through NativeAdInfo.setContent: a label, the wrapper view and
        // FeedAdsType.DATA_VIEW as the type.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ration_name", "M头条模板");
        params.put("parent_view", contentView);
        params.put("type", FeedAdsType.DATA_VIEW);

        List<NativeAdInfo> adInfoList = new ArrayList<NativeAdInfo>();

        // These interaction callbacks only log.
        NativeAdInfo adInfo = new NativeAdInfo(new NativeAdInfo.NativeAdInteractionListener() {


            @Override
            public void onShowNativeAd(View view) {
                log("DAUNativeAdsInfoListener onShowNativeAd : ");
            }

            @Override
            public void onClickNativeAd(View view) {
                log("DAUNativeAdsInfoListener onClickNativeAd : ");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("DAUNativeAdsInfoListener onRemoveNativeAd : ");
            }
        });

        adInfo.setContent(params);
        adInfoList.add(adInfo);
        // Success is reported with a list that holds a single entry.
        notifyRequestAdSuccess(adInfoList);
    }

    //广告槽的配置项
    private AdSlot getAdSlot() {
        TTVideoOption ttVideoOption = TTSdkManager.getTTVideoOption2();

        // Width is the screen width / 1.48 and height is the screen height / 5.36, both floored in
        // px. For example, 1080 x 1920 gives 729 x 358.
        double widthRatio = 1.48;
        double heightRatio = 5.36;

        //单位是pixel 像素
        float expressViewWidth = (float) Math.floor(CommonUtil.getScreenWidth(UserApp.curApp()) / widthRatio);
        float expressViewHeight = (float) Math.floor(CommonUtil.getScreenHeight(UserApp.curApp()) / heightRatio);

        // Converted to dp because setImageAdSize takes dp.
        float widthDp = CommonUtil.px2dip(UserApp.curApp(), expressViewWidth);
        float heightDp = CommonUtil.px2dip(UserApp.curApp(), expressViewHeight);

        // Limits the aspect ratio. For example, 243 x 119 dp has a ratio of about 2.04, so width
        // becomes 119 * 1.78 = 211.82, and the int cast passes 211.
        if ((widthDp / heightDp) > 1.8) {
            widthDp = heightDp * 1.78f;
        }

        // Style type 1 asks for template ads. Sizes are cut down to whole dp by the int cast.
        return new AdSlot.Builder()
                .setTTVideoOption(ttVideoOption)
                //1：代表按照模板标准样式下发广告
                .setAdStyleType(1)
                .setSupportDeepLink(true)
                .setImageAdSize((int) widthDp, (int) heightDp)// dp
                .setAdCount(1) // 只返回一条广告
                .build();
    }

    @Override
    public void onFinishClearCache() {
        // Drops this adapter's reference to the load callback and the config callback.
        if (nativeAdLoadCallback != null) {
            nativeAdLoadCallback = null;
        }
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the request through finish(). Once isTimeOut is set, late load callbacks
        // are ignored.
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId+"------TTJH Express ";
        Logger.LogDByDebug(TAG + msg);
    }
}
