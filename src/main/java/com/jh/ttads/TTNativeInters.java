/*
 * Runs one interstitial ad slot through a mediation ad SDK, drawing its own overlay instead of an
 * SDK-made view. startRequestAd reads the app and slot ids and starts loadAd, either at once or
 * once the SDK config has arrived. The load callback keeps the first native ad and downloads its
 * main image with Volley; the slot only counts as loaded once that bitmap is in mImgBitmap and
 * isLoadSuccess is set. startShowAd then builds the overlay with initIntersView, adds it to the
 * activity, and binds the views to the ad so that shows and clicks come back through
 * nativeAdListener.
 */
package com.jh.ttads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdConfig;
import com.jh.listener.AdStatusCallback;
import com.jh.utils.Logger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.tallara.yjcw.tg.R;

import java.util.ArrayList;
import java.util.List;

public class TTNativeInters extends BaseAdPlat {
    /**
     * No log call sees this value, because log rebuilds the tag from the config's platId before
     * every use.
     */
    private String TAG = ADPLAT_ID + "------TTJH Native Inters ";
    public final static int ADPLAT_ID = 732;


    private String appid;
    private String pid;

    private TTUnifiedNativeAd mTTUnifiedNativeAd;
    private TTNativeAdView mTTNativeAdView;
    /**
     * Set only when both the ad and its image have arrived; isLoaded reports it, startShowAd needs
     * it, and a new load, a close or onFinishClearCache clears it.
     */
    private boolean isLoadSuccess = false;
    /**
     * Target on-screen size in pixels of the ad image, worked out by getPictureParams.
     */
    class PictureSize {
        public int width, height;
    }

    private PictureSize picSize;
    /**
     * Image downloaded in the load callback, later drawn by initIntersView.
     */
    private Bitmap mImgBitmap = null;
    /**
     * Start time of the current load, used only to log how long the request took.
     */
    private long mTime;

    /**
     * Full-screen overlay built anew on each show and removed again by the close button.
     */
    private RelativeLayout intersRootView = null;
    private ImageView picView = null;

    private VolleySingleton singleton;
    public TTNativeInters(Context ctx, AdConfig adConfig, AdPlatConfig adPlatConfig, AdStatusCallback adListener) {
        super(ctx, adConfig, adPlatConfig, adListener);
    }

    /**
     * Returns false without loading when the ids are unusable; true only means a load was started
     * or is waiting for the SDK config.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        // adIdVals holds "appid,pid"; a value without a comma gives one part and fails this check,
        // while extra parts after the second are ignored.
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

        // The SDK is set up once with the app id before any ad is asked for.
        if (!TTSdkManager.getInstance().isSdkInit())
        {
            TTSdkManager.getInstance().initSDK(ctx,appid);
        }

        // Ads can only be loaded after the SDK config has arrived; otherwise the load is put off
        // until configLoad fires, and onFinishClearCache unregisters this callback.
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else{
            log("load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }

        return true;
    }

    private TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };

    /**
     * Each call resets the loaded flag and makes a new unified ad object for the slot id, so an
     * earlier ad object is replaced rather than reused.
     */
    private void loadAd() {
        isLoadSuccess = false;
        mTime = System.currentTimeMillis();

        log(" loadAd : ");
        mTTUnifiedNativeAd = new TTUnifiedNativeAd(ctx,pid);
        mTTUnifiedNativeAd.loadAd(getAdSlot(), loadCallback);

        // The Volley queue fetched here is the one the load callback uses to download the ad
        // image.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
    }

    /**
     * Asks for a single ad with deep link support, the shared video options and an image size of
     * 1080 by 1960.
     */
    private AdSlot getAdSlot()
    {

        TTVideoOption ttVideoOption = TTSdkManager.getTTVideoOption();
        return new AdSlot.Builder()
                .setTTVideoOption(ttVideoOption)
                .setAdStyleType(2)
                .setSupportDeepLink(true) //支持深度链接
                .setImageAdSize(1080,1960)
                .setAdCount(1)
                .build();
    }

    /**
     * Results that arrive after the timeout are dropped so a late ad cannot report success for a
     * slot that has already failed.
     */
    TTNativeAdLoadCallback loadCallback = new TTNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<TTNativeAd> list) {
            if (isTimeOut) {
                return;
            }
            if (list == null || list.size() == 0 || list.get(0) == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log(" 请求成功  refs.size() : " + list.size());
            // Only the first ad is used even if more come back.
            mTTNativeAd = list.get(0);

            String imgUrl = mTTNativeAd.getImageUrl();
            log(" 请求成功  imgUrl : " +imgUrl);
            // Success is reported from the image response, not here, so the slot is only loaded
            // once a bitmap exists to draw.
            if (!TextUtils.isEmpty(imgUrl)) {
                // Max width and height of 0 keep the image at its decoded size, and RGB_565 uses
                // two bytes per pixel instead of four.
                ImageRequest imageRequest = new ImageRequest(
                        imgUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap img) {
                                // Results are dropped after a timeout or once the activity is
                                // finishing, so nothing is reported for a screen that is going
                                // away.
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }

                                log(" onResponse Img bitmap : " +img);
                                mImgBitmap = img;
                                if (mImgBitmap != null) {
                                    log(" 请求成功 : " + (System.currentTimeMillis() - mTime));
                                    isLoadSuccess = true;
                                    notifyRequestAdSuccess();
                                } else {
                                    notifyRequestAdFail(" 网络图片请求失败");
                                }

                            }
                        },
                        0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                log(" 网络图片请求失败");
                                notifyRequestAdFail(" 网络图片请求失败");
                            }
                        });

                singleton.addToRequestQueue(imageRequest);
            } else {
                notifyRequestAdFail(" imgUrl is empty");
            }
        }

        // Reports the SDK's error code and message to the base class as a failed request.
        @Override
        public void onAdLoadedFial(AdError adError) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoadSuccess = false;
            String msg = "paramInt : " + adError.code + " paramString : " + adError.message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };


    /**
     * Builds the overlay: a dimmed full-screen layer holding the ad view, which has a white panel
     * with the image and title, plus a close button, an "ad" label and the description. The views
     * are then bound to the ad so the SDK can track shows and clicks.
     */
    private void initIntersView(Bitmap bitmap)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);

        float density = dm.density;

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch that reaches the dimmed layer, so it does not reach
        // the screen below.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return true;
            }
        });

        picSize = getPictureParams(ctx,bitmap,false);

        RelativeLayout rl = new RelativeLayout(ctx);
        rl.setBackgroundColor(Color.WHITE);
        rl.setId(10);

        List<View> clickViews = new ArrayList<>();
        mTTNativeAdView = new TTNativeAdView(ctx);

        mTTNativeAdView.setId(4004);
        // For example, at density 3 this gives (int)(30 + 0.5) = 30 pixels of extra width for the
        // ad view.
        int padding = (int) (density * 20 / 2 + 0.5f);
        FrameLayout.LayoutParams nativeAdParams = new FrameLayout.LayoutParams(picSize.width + padding, Math.max(picSize.width, picSize.height));
        mTTNativeAdView.addView(rl,nativeAdParams);

        // Each view in this list is passed to registerView so a tap on it counts as an ad click.
        clickViews.add(mTTNativeAdView);
        clickViews.add(rl);

        RelativeLayout.LayoutParams nativeLayoutParams = new RelativeLayout.LayoutParams(picSize.width + padding, Math.max(picSize.width, picSize.height));
        nativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (intersRootView != null) {
            intersRootView.addView(mTTNativeAdView, nativeLayoutParams);
        }

        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(picSize.width,picSize.height);
        picParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        picView = new ImageView(ctx);
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);

        rl.addView(picView,picParams);

        clickViews.add(picView);

        TextView titleText = new TextView(ctx);
        titleText.setId(11);
        if (mTTNativeAd != null) {
            titleText.setText(mTTNativeAd.getTitle());
        }

        titleText.setTextSize(15);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(Color.BLACK);
        titleText.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // At density 3 this is (int)(60 + 0.5) = 60 pixels, used as the title's top margin and the
        // description's bottom margin.
        int dp20 = (int) (density * 40 / 2 + 0.5f);
        titleLayoutParams.setMargins(0,dp20,0,0);

        rl.addView(titleText, titleLayoutParams);
        clickViews.add(titleText);

        Drawable closeDraw = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int width = closeDraw.getIntrinsicWidth();
        int height = closeDraw.getIntrinsicHeight();

        log(" adPlatConfig.clsbtnPosition : " +adPlatConfig.clsbtnPosition);

        Drawable drawable = closeDraw;
        // Position 1 keeps the default close image, position 2 uses the image made for a button
        // outside the ad, and other values keep the default.
        if (adPlatConfig.clsbtnPosition == 1) {
            drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if(adPlatConfig.clsbtnPosition == 2){
            drawable = ctx.getResources().getDrawable(com.pdargon.game.R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;

        log(" clsbtnSize : " +clsbtnSize);

        // The first value of clsbtnSize is a size in dp; with "30" at density 2 the width is
        // (int)(60 + 0.5) = 60, and the height becomes 96 for position 2 or 60 otherwise. A value
        // of 0 or text that does not parse keeps the drawable's own size.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            //大小
            String sizeStr[] = clsbtnSize.split(",");
            try {
                double parseDouble = Double.parseDouble(sizeStr[0]);
                log(" density : " +density);
                if (parseDouble != 0){
                    width = (int) (parseDouble * density + 0.5);
                    if (adPlatConfig.clsbtnPosition == 2) {
                        height = (int) (width * 1.6);
                    } else {
                        height = width;
                    }
                    log(" width : " + width);
                    log(" height : " + height);
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        RelativeLayout.LayoutParams closelayoutParams = new RelativeLayout.LayoutParams(width, height);
        // Position 2 puts the button above the ad view's top edge; other positions put it inside
        // the top-right corner, and both align it to the ad view's right edge.
        if (adPlatConfig.clsbtnPosition == 2) {
            closelayoutParams.addRule(RelativeLayout.ABOVE, mTTNativeAdView.getId());
        } else {
            //右上角
            closelayoutParams.addRule(RelativeLayout.ALIGN_TOP, mTTNativeAdView.getId());
        }
        closelayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mTTNativeAdView.getId());
        closelayoutParams.setMargins(0, 4, 8, 0);

        Button btn = new Button(ctx);
        btn.setBackgroundDrawable(drawable);
        btn.setId(2);
        // Removes the overlay from the screen, reports the close and clears the loaded flag, so
        // the same ad cannot be shown again without a new load.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intersRootView != null) {
                    ((ViewGroup) intersRootView.getParent()).removeView(intersRootView);
                }
                notifyCloseAd();
                isLoadSuccess = false;
            }
        });

        if (intersRootView != null) {
            intersRootView.addView(btn, closelayoutParams);
        }


        // Label drawn over the ad view's bottom-left corner.
        TextView adText = new TextView(ctx);
        adText.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adText.setTextColor(Color.WHITE);
        adText.setTextSize(9);
        adText.setText("广告");
        RelativeLayout.LayoutParams adLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.addRule(RelativeLayout.ALIGN_BOTTOM, mTTNativeAdView.getId());
        adLayout.addRule(RelativeLayout.ALIGN_LEFT, mTTNativeAdView.getId());
        adLayout.setMargins(4, 0, 0, 4);

        if (intersRootView != null) {
            intersRootView.addView(adText, adLayout);
        }

        TextView descriptionTextView = new TextView(ctx);
        if (mTTNativeAd != null) {
            descriptionTextView.setText(mTTNativeAd.getDescription());
        }
        descriptionTextView.setTextSize(12);
        descriptionTextView.setSingleLine();
        descriptionTextView.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams decAdLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        decAdLayout.addRule(RelativeLayout.ALIGN_BOTTOM, rl.getId());
        decAdLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        decAdLayout.setMargins(0, 0, 0, dp20);

        intersRootView.addView(descriptionTextView, decAdLayout);

        // The binder maps the title, description and image views to the ad fields by view id,
        // under the ad view's id.
        if (mTTNativeAd != null) {
            TTViewBinder viewBinder = new TTViewBinder.Builder(mTTNativeAdView.getId())
                    .titleId(titleText.getId())
                    .decriptionTextId(descriptionTextView.getId())
                    .mainImageId(picView.getId())
                    .build();
            mTTNativeAd.registerView(mTTNativeAdView, clickViews, null, viewBinder);
            mTTNativeAd.setTTNativeAdListener(nativeAdListener);
        }
    }

    /**
     * Fits the image into a square of 90% of the screen's shorter side while keeping its aspect
     * ratio, or fills the whole screen when isSplash is set. For example, on a portrait screen
     * 1000 wide the square is 900; a 500 by 1000 image gets scale min(0.9, 1.8) = 0.9 and comes
     * out at about 450 by 900.
     */
    private PictureSize getPictureParams(Context context, Bitmap bitmap, boolean isSplash) {

        float window_width = BaseActivityHelper.getScreenWidth(context);
        float window_height = BaseActivityHelper.getScreenHeight(context);

        float m_image_width = bitmap.getWidth();
        float m_image_height = bitmap.getHeight();

        log(" m_image_width : " +m_image_width);

        log(" m_image_height : " +m_image_height);
        int new_width = 0, new_height = 0;

        if (isSplash) {
            new_width = (int) window_width;
            new_height = (int) window_height;
        } else {
            float scale_ratio = 0.9f;

            float real_scale = 1.0f;

            float scale_height = 1.0f;
            float scale_width = 1.0f;
            float square_side = 0;
            if (window_width > window_height) {// 横屏
                square_side = window_height * scale_ratio;
            } else {// 竖屏
                square_side = window_width * scale_ratio;
            }
            scale_height = square_side / m_image_height;
            scale_width = square_side / m_image_width;
            // The smaller of the two ratios wins, so the longer side of the image touches the
            // square's edge and the other side fits inside it.
            real_scale = scale_height > scale_width ? scale_width : scale_height;

            new_height = (int) (real_scale * m_image_height);
            new_width = (int) (real_scale * m_image_width);
        }

        PictureSize size = new PictureSize();
        size.width = new_width;
        size.height = new_height;

        log(" size.width : " +size.width);
        log(" size.height : " +size.height);
        return size;
    }

    /**
     * Does nothing if the context is gone or finishing, or if no ad is loaded; the overlay is
     * built and added on the UI thread because it touches views.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing())
        {
            return;
        }
        final Activity activity = (Activity) ctx;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoadSuccess)
                {
                    initIntersView(mImgBitmap);

                    RelativeLayout.LayoutParams rllayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Detaching from any previous parent first keeps addContentView from failing
                    // on a view that already has a parent.
                    ViewGroup vg = (ViewGroup) intersRootView.getParent();
                    if (vg != null)
                    {
                        vg.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, rllayoutParams);

                }
            }
        });
    }

    private TTNativeAd mTTNativeAd;
    @Override
    public boolean isLoaded() {
        return isLoadSuccess;
    }

    /**
     * Clears the loaded flag, drops the config callback so a late config cannot start a load, and
     * destroys both the ad and the loader object.
     */
    @Override
    public void onFinishClearCache() {
        isLoadSuccess = false;
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
        TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);

        if (mTTNativeAd != null){
            mTTNativeAd.destroy();
        }
        if (mTTUnifiedNativeAd != null){
            mTTUnifiedNativeAd.destroy();
        }
    }

    /**
     * Passes SDK show and click events on to the base class callbacks.
     */
    TTNativeAdListener nativeAdListener = new TTNativeAdListener() {
        @Override
        public void onAdShow() {
            log(" 广告展示 : ");
            notifyShowAd();
        }

        @Override
        public void onAdClick() {
            log(" 广告点击 : ");
            notifyClickAd();
        }
    };

    /**
     * Called by the base class when the request takes too long; it sets the timeout flag that the
     * load callbacks check.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * The tag is rebuilt from platId each time so the log shows the plat id from the config, not
     * the fixed value the field started with.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTJH Inters ";
        Logger.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean  reLoadByConfigChang () {
        return true;
    }
}
