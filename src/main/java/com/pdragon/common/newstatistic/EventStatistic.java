/*
 * Batches tracked events and posts each batch as one JSON array through the app's RemoteService,
 * with the URL mapped by HostResolver. init stores the params provider and the service and starts
 * the one daemon sender thread. trackEvent appends to pending from any thread, and the sender
 * works on copies of pending. Events need init's provider first, and the sender needs the provider
 * from setIntervalProvider.
 */
package com.pdragon.common.newstatistic;

import android.content.Context;

import com.pdragon.common.net.HostResolver;
import com.pdragon.common.newstatistic.utils.JsonUtils;
import com.pdragon.common.newstatistic.utils.RemoteService;
import com.pdragon.common.newstatistic.utils.StatLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Event statistics: tracked events wait in a queue, each with the common params of the moment it
 * was tracked, and a background thread sends the queue every getSendInterval() ms. Events leave
 * the queue only when the server took them.
 */
public class EventStatistic {
    private static final String TAG = "DBT-EventStatistic";
    private static final String EVENT_URL = "http://ops.example/StatServ/event.do";
    /**
     * Length of one sleep step; the wait ends at the first whole step at or past the interval, so
     * an interval of 250 ms waits 300.
     */
    private static final int STEP_MS = 100;
    private static final EventStatistic instance = new EventStatistic();

    public interface IntervalProvider {
        int getSendInterval();
    }

    public interface CommonParamsProvider {
        JSONObject getCommonParams();
    }

    private volatile IntervalProvider intervalProvider;
    private volatile CommonParamsProvider paramsProvider;
    private volatile RemoteService service;
    private final List<JSONObject> pending = new ArrayList<>();
    private Thread sender;

    public static EventStatistic getInstance() {
        return instance;
    }

    public void setIntervalProvider(IntervalProvider provider) {
        intervalProvider = provider;
    }

    public synchronized void init(Context context, CommonParamsProvider provider, RemoteService remoteService) {
        paramsProvider = provider;
        service = remoteService;
        // Only the first init starts a thread; later calls just swap the provider and the service.
        if (sender == null) {
            sender = new Thread(this::sendLoop, TAG);
            sender.setDaemon(true);
            sender.start();
        }
    }

    public void trackEvent(String eventName, JSONObject eventParams) {
        try {
            JSONObject event = paramsProvider.getCommonParams();
            // Event params are copied over the common params, so a key in both keeps the event's
            // value; _event and _time then overwrite any such key.
            JsonUtils.merge(eventParams, event);
            event.put("_event", eventName).put("_time", System.currentTimeMillis());
            synchronized (pending) {
                pending.add(event);
            }
        } catch (JSONException e) {
            StatLogger.log(TAG, "event " + eventName + " dropped: " + e);
        }
    }

    private void sendLoop() {
        while (true) {
            try {
                // Waits in steps, so a changed interval counts from the next step on.
                for (int waited = 0; waited < intervalProvider.getSendInterval(); waited += STEP_MS) {
                    Thread.sleep(STEP_MS);
                }
            } catch (InterruptedException e) {
                return;
            }
            send();
        }
    }

    private void send() {
        List<JSONObject> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            // Copying lets the request run without the lock, so trackEvent never waits on it.
            batch = new ArrayList<>(pending);
        }
        try {
            service.performRequest(HostResolver.resolveHost(EVENT_URL), new JSONArray(batch).toString(), false, null);
            synchronized (pending) {
                // Events tracked while sending stand behind the batch and stay.
                pending.subList(0, batch.size()).clear();
            }
        } catch (Exception e) {
            // Any failure, ServiceUnavailableException included, leaves the whole batch at the
            // head of pending, so the next send posts it again with whatever was added since.
            StatLogger.log(TAG, batch.size() + " events kept for the next try: " + e);
        }
    }
}
