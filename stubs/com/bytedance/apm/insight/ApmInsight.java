/*
 * Stand-in for ByteDance APM Insight, written for this project from its callers (not the vendor's
 * code). There is no APM service here: init starts following the activities (see
 * ActivityLifeObserver), start, in debug mode, logs what would be monitored.
 */
package com.bytedance.apm.insight;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.apm.core.ActivityLifeObserver;

public final class ApmInsight {

    private static final String TAG = "ApmInsight";
    private static final ApmInsight INSTANCE = new ApmInsight();

    private boolean initialized;

    private ApmInsight() {
    }

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(ActivityLifeObserver.getInstance());
            initialized = true;
        }
    }

    public void start(ApmInsightInitConfig initConfig) {
        if (initConfig.isOn("debugMode")) {
            IDynamicParams params = initConfig.getDynamicParams();
            Log.d(TAG, "started aid=" + initConfig.getAid() + " fps=" + initConfig.isOn("fpsMonitor")
                    + " net=" + initConfig.isOn("netMonitor")
                    + " did=" + (params == null ? null : params.getDid()));
        }
    }
}
