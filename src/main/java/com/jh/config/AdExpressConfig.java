/*
 * The config of a feed ad position; adds nothing to AdConfig.
 */
package com.jh.config;

public class AdExpressConfig extends AdConfig {
}
