/*
 * Builds a tracker configuration from the APM init config, starts the AppTracker for that aid, and
 * then subscribes a DeviceIdListener so device ids that arrive later are copied into the AppHolder
 * header. run() copies aid, token and channel, takes the device id from the dynamic params when
 * one is present, and points the register and report URIs at AppHolder.host when a host is set.
 * The tracker is initialised before its instance is fetched and the listener is registered.
 */
package apm.insight.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightInitConfig;
import com.bytedance.apm.insight.IDynamicParams;

import common.AppHolder;
import observers.ObserverRegistry;
import tracking.AppTracker;
import tracking.TrackerConfig;
import tracking.UriConfig;
import urls.UrlConstants;

public class InsightInitTask implements Runnable {
    public final ApmInsight insight;

    public final ApmInsightInitConfig config;

    public final IDynamicParams dynamicParams;

    public final Context context;

    public InsightInitTask(ApmInsight insight, ApmInsightInitConfig miveMexInitConfig, IDynamicParams iDynamicParams, Context context) {
        this.insight = insight;
        this.config = miveMexInitConfig;
        this.dynamicParams = iDynamicParams;
        this.context = context;
    }

    @Override
    public final void run() {
        TrackerConfig trackerConfig = new TrackerConfig(this.config.getAid(), this.config.getToken(), this.config.getChannel());
        // A null params object or empty did leaves trackerConfig.deviceId as the constructor set
        // it.
        if (!(this.dynamicParams == null || TextUtils.isEmpty(this.dynamicParams.getDid()))) {
            trackerConfig.deviceId = this.dynamicParams.getDid();
        }
        // With no host set, uriConfig is not assigned here.
        if (!TextUtils.isEmpty(AppHolder.host)) {
            UriConfig.Builder builder = new UriConfig.Builder();
            builder.registerUri = androidx.camera.camera2.pipe.aeg_2.alw(new StringBuilder().append(UrlConstants.urlPrefix),
                    AppHolder.host, "/apm/device_register");
            // Only one report URI is configured, the session collect path.
            builder.reportUris = new String[]{androidx.camera.camera2.pipe.aeg_2.alw(new StringBuilder().append(UrlConstants.urlPrefix),
                    AppHolder.host, "/monitor/collect/c/session")};
            trackerConfig.uriConfig = builder.build();
        }
        trackerConfig.initCallback = new InsightInitListener(this);
        AppTracker.init(this.context, trackerConfig);
        String aid = this.config.getAid();
        AppTracker tracker = AppTracker.getInstance(aid);
        // The listener is keyed by the tracker config's own app id, or by the empty string when
        // the tracker has no config.
        DeviceIdListener listener = new DeviceIdListener(this.insight, aid);
        // Register for device id updates of this tracker
        ObserverRegistry.get(tracker.config != null ? tracker.config.getAppId() : "").observers.add(listener);
    }
}
