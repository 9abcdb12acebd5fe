/*
 * Splash callbacks are only the common status ones of AdStatusCallback.
 */
package com.jh.listener;

public interface SplashListener extends AdStatusCallback {
}
