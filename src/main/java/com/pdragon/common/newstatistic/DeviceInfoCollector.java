/*
 * Reads the device's manufacturer, brand, model and Android release once, when the single instance
 * is made, and returns that same map on every getDeviceInfo call.
 */
package com.pdragon.common.newstatistic;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** The device's make and system, as the statistics report them. */
public class DeviceInfoCollector {
    private static DeviceInfoCollector instance;
    private final Map<String, Object> deviceInfo = new HashMap<>();

    private DeviceInfoCollector() {
        deviceInfo.put("_mfr", Build.MANUFACTURER);
        deviceInfo.put("_brand", Build.BRAND);
        deviceInfo.put("_dev_model", Build.MODEL);
        deviceInfo.put("_os_ver", Build.VERSION.RELEASE);
    }

    /**
     * Synchronized, so two threads making the first call at once still build only one instance.
     */
    public static synchronized DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        return instance;
    }

    public Map<String, Object> getDeviceInfo() {
        return deviceInfo;
    }
}
