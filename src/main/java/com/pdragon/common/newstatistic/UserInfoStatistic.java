package com.pdragon.common.newstatistic;

import android.content.Context;

import com.pdragon.common.net.HostResolver;
import com.pdragon.common.newstatistic.utils.JsonUtils;
import com.pdragon.common.newstatistic.utils.RemoteService;
import com.pdragon.common.newstatistic.utils.StatLogger;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * User-info statistics: builds the base params with the user info when asked, at init when the
 * app's version changed and on each flush, and posts them on a background thread, saving the
 * version once the server took it.
 */
public class UserInfoStatistic {
    private static final String TAG = "DBT-UserInfoStatistic";
    private static final String USER_INFO_URL = "http://ops.example/StatServ/userInfo.do";
    private static final UserInfoStatistic instance = new UserInfoStatistic();

    public interface BaseParamsProvider {
        JSONObject getBaseParams();
    }

    public interface UserInfoProvider {
        JSONObject getUserInfo();
    }

    public interface VersionChecker {
        boolean isVersionChanged();

        void saveVersion();
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean enabled;
    private volatile BaseParamsProvider baseParamsProvider;
    private volatile UserInfoProvider userInfoProvider;
    private volatile RemoteService service;

    public static UserInfoStatistic getInstance() {
        return instance;
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    public void init(Context context, BaseParamsProvider baseParams, UserInfoProvider userInfo,
                     final VersionChecker versionChecker, RemoteService remoteService) {
        baseParamsProvider = baseParams;
        userInfoProvider = userInfo;
        service = remoteService;
        // The data is built here, before a later call can change the trigger or the extras;
        // only the sending runs in the background, in order.
        final JSONObject data = versionChecker.isVersionChanged() ? build() : null;
        executor.execute(() -> {
            if (post(data)) {
                versionChecker.saveVersion();
            }
        });
    }

    public void flush() {
        final JSONObject data = build();
        executor.execute(() -> post(data));
    }

    private JSONObject build() {
        if (!enabled || service == null) {
            return null;
        }
        try {
            JSONObject data = baseParamsProvider.getBaseParams();
            JsonUtils.merge(userInfoProvider.getUserInfo(), data);
            return data;
        } catch (Exception e) {
            StatLogger.log(TAG, "user info not built: " + e);
            return null;
        }
    }

    private boolean post(JSONObject data) {
        if (data == null) {
            return false;
        }
        try {
            service.performRequest(HostResolver.resolveHost(USER_INFO_URL), data.toString(), false, null);
            return true;
        } catch (Exception e) {
            StatLogger.log(TAG, "user info not sent: " + e);
            return false;
        }
    }
}
