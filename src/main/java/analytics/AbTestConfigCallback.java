/*
 * Receives the outcomes of an A/B test config pull from the applog SDK and only logs each one
 * under AppLogHelper.TAG: the fetched config as text, the throttle time, or a timeout.
 */
package analytics;

import com.bytedance.applog.IPullAbTestConfigCallback;

import org.json.JSONObject;

import app.dispatch.StringFormatter;
import lacp.AppLogger;

public final class AbTestConfigCallback implements IPullAbTestConfigCallback {

    @Override
    public void onRemoteConfig(JSONObject remoteConfig) {
        String remoteConfigText;
        // A null config is logged as a null text rather than being dereferenced.
        if (remoteConfig != null) {
            remoteConfigText = remoteConfig.toString();
        } else {
            remoteConfigText = null;
        }
        AppLogger.logI(StringFormatter.format("refreshAbConfig_onRemoteConfig:", remoteConfigText), AppLogHelper.TAG);
    }

    @Override
    public void onThrottle(long throttleTime) {
        AppLogger.logI(StringFormatter.format("refreshAbConfig_onThrottle:", throttleTime), AppLogHelper.TAG);
    }

    @Override
    public void onTimeoutError() {
        AppLogger.logI("refreshAbConfig_onTimeoutError", AppLogHelper.TAG);
    }

}
