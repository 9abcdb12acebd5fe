package com.pdragon.common.utils;

import android.content.Context;

import com.pdragon.common.UserApp;

/**
 * The advertising id (gaid). It comes from Google Play services, which this shell does not hold,
 * so it is whatever the services' callback stored under "GAID", or null.
 */
public class AdvertisingIdHelper {
    private static final AdvertisingIdHelper instance = new AdvertisingIdHelper();

    public static AdvertisingIdHelper getInstance(Context context) {
        return instance;
    }

    public String getAdvertisingId() {
        return UserApp.curApp().getSharePrefParamValue("GAID", null);
    }
}
