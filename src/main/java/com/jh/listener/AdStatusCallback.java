package com.jh.listener;

/** What an ad platform reports to the mediation framework. */
public interface AdStatusCallback {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
