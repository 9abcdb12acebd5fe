package com.pdragon.common.utils;

import com.pdragon.common.UserApp;

/**
 * The channel ids the app was packed with (manifest meta-data APP_CHANNEL_ID and AD_CHANNEL_ID),
 * read once and again on reload(); -1 where an id is missing.
 */
public class ChannelConfigLoader {
    private static final ChannelConfigLoader instance = new ChannelConfigLoader();
    private int appChannelId = -1;
    private int adChannelId = -1;
    private boolean loaded;

    public static ChannelConfigLoader getInstance() {
        return instance;
    }

    public synchronized void reload() {
        appChannelId = NumberUtils.parseInt(UserApp.curApp().getMetaData("APP_CHANNEL_ID"), -1);
        adChannelId = NumberUtils.parseInt(UserApp.curApp().getMetaData("AD_CHANNEL_ID"), -1);
        loaded = true;
    }

    public synchronized int getAppChannelId() {
        if (!loaded) {
            reload();
        }
        return appChannelId;
    }

    public synchronized int getAdChannelId() {
        if (!loaded) {
            reload();
        }
        return adChannelId;
    }
}
