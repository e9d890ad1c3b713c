/*
 * Feeds crash-reporting dynamic parameters from the shared AlbumUiState: the device id is read
 * live from its dynamicParams on each call, and no user id is ever supplied.
 */
package apm.insight.bridge;

import android.text.TextUtils;

import com.ralnevan.insight.MonitorCrash;

public class CrashDynamicParams implements MonitorCrash.Config.IDynamicParams {
    public final AlbumUiState owner;

    public CrashDynamicParams(AlbumUiState state) {
        this.owner = state;
    }

    @Override
    public final String getDid() {
        // A missing params object and an empty id both yield null, never an empty string.
        if (this.owner.dynamicParams == null || TextUtils.isEmpty(this.owner.dynamicParams.getDid())) {
            return null;
        }
        return this.owner.dynamicParams.getDid();
    }

    @Override
    public final String getUserId() {
        return null;
    }
}
