/*
 * The config of a splash ad position; adds nothing to AdConfig.
 */
package com.jh.config;

public class AdSplashConfig extends AdConfig {
}
