/*
 * Stand-in for SolarEngine (Reyun's attribution and event SDK), written for this project from its
 * callers (not the vendor's code). There is no SolarEngine service here: initialization reports
 * ERR_SERVICE_NOT_AVAILABLE to the init callback and the attribution listener, no distinct id is
 * assigned, and events are dropped (logged at debug level).
 */
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.infos.SECustomEventModel;

public final class SolarEngineManager {

    public static final int ERR_SERVICE_NOT_AVAILABLE = -1;

    private static final String TAG = "SolarEngine";
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private String appKey;
    private DeepLinkCallback deepLinkCallback;
    /** Assigned by the SolarEngine service, which never answers here. */
    private String distinctId;

    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preInit(Context context, String appKey) {
        this.appKey = appKey;
    }

    public synchronized void setDeepLinkCallback(DeepLinkCallback callback) {
        this.deepLinkCallback = callback;
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config,
            OnInitializationCallback callback) {
        synchronized (this) {
            this.appKey = appKey;
        }
        if (callback != null) {
            callback.onInitializationCompleted(ERR_SERVICE_NOT_AVAILABLE);
        }
        if (config != null && config.attributionListener != null) {
            config.attributionListener.onAttributionFail(ERR_SERVICE_NOT_AVAILABLE);
        }
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    public void track(SECustomEventModel event) {
        Log.d(TAG, "no SolarEngine service for app " + appKey + ", event dropped: " + event);
    }
}
