package com.jh.ttads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.AdConfig;
import com.jh.config.AdPlatConfig;
import com.jh.listener.AdStatusCallback;

/**
 * One ad platform of one ad position, as the mediation framework drives it: handle() starts a
 * request that times out after getCostomSkipOutTime() ms, show() shows a loaded ad, and the
 * platform's results go to the listener through the notify methods.
 */
public abstract class BaseAdPlat {
    public Context ctx;
    public AdConfig adConfig;
    public AdPlatConfig adPlatConfig;
    /** Set when the request timed out or was finished; its results after that are dropped. */
    protected volatile boolean isTimeOut;

    private final AdStatusCallback listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int reqOutTime;
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            requestTimeOut();
            listener.onReceiveAdFailed("request time out");
        }
    };

    public BaseAdPlat(Context ctx, AdConfig adConfig, AdPlatConfig adPlatConfig, AdStatusCallback listener) {
        this.ctx = ctx;
        this.adConfig = adConfig;
        this.adPlatConfig = adPlatConfig;
        this.listener = listener;
    }

    /** Starts a request; false when this platform cannot ask for an ad. */
    public boolean handle() {
        stopTimeOut();
        isTimeOut = false;
        setReqOutTime(adConfig.reqOutTime);
        handler.postDelayed(timeOut, getCostomSkipOutTime());
        boolean started = startRequestAd();
        if (!started) {
            stopTimeOut();
        }
        return started;
    }

    public void show() {
        startShowAd();
    }

    public abstract boolean startRequestAd();

    public void startShowAd() {
    }

    public boolean isLoaded() {
        return false;
    }

    public abstract void onFinishClearCache();

    /** Called when the request timed out, before the failure is reported. */
    public abstract void requestTimeOut();

    public void onPause() {
    }

    public void onResume() {
    }

    /** Whether a changed config needs this platform to load again. */
    public boolean reLoadByConfigChang() {
        return false;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public int getCostomSkipOutTime() {
        return reqOutTime;
    }

    /** Ends the request: its timer stops and later results are dropped. */
    public void finish() {
        stopTimeOut();
        isTimeOut = true;
    }

    protected void stopTimeOut() {
        handler.removeCallbacks(timeOut);
    }

    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        stopTimeOut();
        listener.onReceiveAdSuccess();
    }

    public void notifyRequestAdFail(String error) {
        if (isTimeOut) {
            return;
        }
        stopTimeOut();
        listener.onReceiveAdFailed(error);
    }

    public void notifyShowAd() {
        listener.onShowAd();
    }

    public void notifyClickAd() {
        listener.onClickAd();
    }

    public void notifyCloseAd() {
        listener.onCloseAd();
    }
}
