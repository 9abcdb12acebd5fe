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
 * User-info statistics: posts the base params with the user info on a background thread, at init
 * when the app's version changed (saving the version once the server took it) and on each flush.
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
        executor.execute(() -> {
            if (versionChecker.isVersionChanged() && post()) {
                versionChecker.saveVersion();
            }
        });
    }

    public void flush() {
        executor.execute(this::post);
    }

    private boolean post() {
        if (!enabled || service == null) {
            return false;
        }
        try {
            JSONObject data = baseParamsProvider.getBaseParams();
            JsonUtils.merge(userInfoProvider.getUserInfo(), data);
            service.performRequest(HostResolver.resolveHost(USER_INFO_URL), data.toString(), false, null);
            return true;
        } catch (Exception e) {
            StatLogger.log(TAG, "user info not sent: " + e);
            return false;
        }
    }
}
