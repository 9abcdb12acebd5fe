/*
 * The config of a video ad position; adds nothing to AdConfig.
 */
package com.jh.config;

public class AdVideoConfig extends AdConfig {
}
