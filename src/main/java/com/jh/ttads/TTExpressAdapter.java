/*
 * Requests one template-rendered feed ad from the ad SDK and passes the rendered view to the base
 * express adapter as a single NativeAdInfo. startRequestAd reads "appid,pid" from the platform
 * config and turns some devices away. When TTExpressManager allows it, the request runs on a
 * background task whose results reach expressAdListener. That listener keeps the first ad,
 * attaches interaction callbacks and renders it, and only onRenderSuccess reports success. The
 * loaded ad is kept in a field so onFinishClearCache can destroy it. The load callbacks and the
 * render-success callback drop results once isTimeOut is set or the Activity is finishing.
 */
package com.jh.ttads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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

public class TTExpressAdapter extends BaseExpressAdapter {

    // 广告平台id
    public final static int ADPLAT_ID = 681;

    /**
     * Static, yet log() rewrites it with the config's platId on every call, so this ADPLAT_ID
     * prefix only lasts until the first log line, and the value is shared by all instances.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Express ";

    /**
     * Set only when a load delivers a non-empty list; onFinishClearCache destroys it and clears
     * it.
     */
    private TTNativeExpressAd mTtNativeExpressAd;
    /**
     * Rebuilt by addAdInfo on each render success; it is the view handed out under "parent_view".
     */
    private FrameLayout mExpressContainer;
    /**
     * 构造函数
     *
     */
    public TTExpressAdapter(Context context,AdExpressConfig adExpressConfig,AdPlatConfig adPlatConfig,ExpressListener expressListener) {
        super(context,adExpressConfig,adPlatConfig,expressListener);

    }

    /**
     * 广告开始请求
     **/
    @Override
    public boolean startRequestAd(int adPlatNumber) {
        log("广告开始");
        String adIdStr = adPlatConfig.adIdVals;
        // adIdVals must read "appid,pid": "123,456" gives appid "123" and pid "456". Pieces after
        // the second are ignored, and fewer than two pieces returns false with no request made.
        String []values = adIdStr.split(",");
        if(values.length < 2){
            return false;
        }
        String appid = values[0];
        String pid = values[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }
        String manufacturer = Build.MANUFACTURER;
        log("manufacturer : "+manufacturer);
        // The comparison is exact and case-sensitive on Build.MANUFACTURER, so only "samsung" and
        // "OnePlus" return false here.
        if(TextUtils.equals(manufacturer,"samsung")
                || TextUtils.equals(manufacturer,"OnePlus")){
            return false;
        }

        TTExpressManager.getInstance().setOnlyNative(ctx);
        if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)){

            // The load is skipped when getLoadExpressAd returns false, yet the method still
            // returns true below, so a skipped load is still reported as started.
            if(TTExpressManager.getInstance().getLoadExpressAd()){
                loadAd(appid,pid);
            }
        }
        return true;
    }

    /**
     * The slot is built and TTAdNative created inside doInBackground, off the main thread, and the
     * ad arrives through expressAdListener. onPostExecute runs once the load call has been issued,
     * not once the ad has arrived.
     */
    private void loadAd(final String appid,final String pid){
        log(" loadAd 111 ");
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... arg0) {

                AdSlot adSlot = getAdSlot(pid);
                TTAdNative adNative = TTExpressManager.getInstance().createAdNative(ctx,appid);
                log("adNative : "+adNative);
                adNative.loadNativeExpressAd(adSlot,expressAdListener);

                return "请求结束";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                log(" 请求结束 pathAndName : " + result);
                TTExpressManager.getInstance().setLoadExpressAd(ctx);
            }

        }.execute();

        log(" loadAd 222 ");
    }


    /**
     * One listener serves every load. Its callbacks cast ctx to Activity, so the adapter needs an
     * Activity context.
     */
    TTAdNative.NativeExpressAdListener expressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            // A failure that arrives after requestTimeOut, or after the Activity starts finishing,
            // is dropped without notifying.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : "+msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null or empty list reports failure.
            if(list == null || list.size() < 1){
                notifyRequestAdFail("请求失败");
                return;
            }
            // Only the first ad is used; getAdSlot asks for one ad with setAdCount(1).
            log(" 请求成功  ads.get(0) : "+list.get(0));
            mTtNativeExpressAd = list.get(0);
            loadAd(list.get(0));
        }
    };

    /**
     * The interaction listener is set before render() so the render outcome, delivered
     * asynchronously through onRenderSuccess or onRenderFail, decides success or failure. The
     * dislike callback only logs.
     */
    private void loadAd(TTNativeExpressAd ttNativeExpressAd){
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                log(" onAdDismiss ");

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                log(" onRenderSuccess width : "+width+" height : "+height);
                // onRenderFail has no such check, so a render failure reports even after the
                // timeout.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                List<NativeAdInfo> views = addAdInfo(view);
                // Success is reported here and not in onNativeExpressAdLoad.
                notifyRequestAdSuccess(views);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                log(" onRenderFail ");
                notifyRequestAdFail("paramInt : " + code + " paramString : " + msg);
            }

            @Override
            public void onAdShow(View view, int i) {
                log(" onAdShow ");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(View view, int i) {
                log(" onAdClicked ");
                notifyClickAd();
            }
        });

        ttNativeExpressAd.render();
        ttNativeExpressAd.setDislikeCallback((Activity)ctx, new TTAdDislike.DislikeInteractionCallback() {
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


    /**
     * Wraps the rendered view, centred and WRAP_CONTENT, in a new FrameLayout and stores it in the
     * content map with the ration name and the DATA_VIEW type. The returned list always holds
     * exactly one entry. Its interaction listener only logs, because show and click are reported
     * by the express ad's own listener.
     */
    private List<NativeAdInfo> addAdInfo(View view){
        List<NativeAdInfo> views = new ArrayList<>();
        NativeAdInfo info = new NativeAdInfo(new NativeAdInfo.NativeAdInteractionListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("addAdInfo onShowNativeAd : ");
            }

            @Override
            public void onClickNativeAd(View view) {
                log("addAdInfo onClickNativeAd : ");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("addAdInfo onRemoveNativeAd : ");
            }
        });

        mExpressContainer = new FrameLayout(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mExpressContainer.addView(view,lp);
        HashMap<String, Object> content = new HashMap<>();
        content.put("ration_name", "头条模板");
        content.put("parent_view", mExpressContainer);
        content.put("type", FeedAdsType.DATA_VIEW);
        info.setContent(content);
        views.add(info);

        log("addAdInfo 头条模板 : ");
        return views;
    }

    private AdSlot getAdSlot(String pid) {
        // The target is the screen width / 1.48 and the height / 5.35, floored in pixels and then
        // converted to dp. For a 1080x1920 screen: 1080/1.48 = 729.7, giving 729, and 1920/5.35 =
        // 358.9, giving 358.
        float expressViewWidth = (float) Math.floor(CommonUtil.getScreenWidth(UserApp.curApp()) / 1.48);
        float expressViewHeight = (float) Math.floor(CommonUtil.getScreenHeight(UserApp.curApp()) / 5.35);
        float expressViewWidthDp = CommonUtil.px2dip(UserApp.curApp(), expressViewWidth);
        float expressViewHeightDp = CommonUtil.px2dip(UserApp.curApp(), expressViewHeight);
        log(" expressViewWidth: " + expressViewWidthDp + "   expressViewHeight: " + expressViewHeightDp);

        // For the example, 729/358 is about 2.04, above 1.8, so the width is cut to height × 1.78.
        // At a density of 3 that is about 119.3 dp high and about 212.4 dp wide.
        if ((expressViewWidthDp / expressViewHeightDp) > 1.8) {
            expressViewWidthDp = expressViewHeightDp * 1.78f;
        }
        // 创建广告请求参数AdSlot
        return new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidthDp, expressViewHeightDp) //期望模板广告view的size,单位dp
                .build();
    }

    /**
     * 销毁
     **/
    @Override
    public void onFinishClearCache() {
        // The field is cleared after destroy so a second call does nothing.
        if(mTtNativeExpressAd != null){
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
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
        // The TAG prefix is rebuilt from the config's platId each time, so the logs show the
        // configured platform rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Express ";
        Logger.LogDByDebug(TAG + msg);
    }

}
