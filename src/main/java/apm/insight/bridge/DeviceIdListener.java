/*
 * Reacts to the per-app tracker's id callbacks by posting a DeviceIdSaveTask to the shared
 * AsyncEventManager once the tracker for appId holds a non-empty device id. Both callbacks behave
 * the same, so whichever fires first triggers the save.
 */
package apm.insight.bridge;

import android.text.TextUtils;

import com.bytedance.apm.insight.ApmInsight;

import apm.event.AsyncEventManager;
import tracking.AppTracker;
import tracking.IdObserver;

public class DeviceIdListener implements IdObserver {
    public final ApmInsight insight;

    public final String appId;

    public DeviceIdListener(ApmInsight insight, String str) {
        this.insight = insight;
        this.appId = str;
    }

    @Override
    public final void onIdLoaded(String str, String str2, String str3) {
        // The callback arguments are ignored; the id is re-read from the tracker instance, so an
        // empty id posts nothing.
        if (!TextUtils.isEmpty(AppTracker.getInstance(this.appId).getDeviceId())) {
            AsyncEventManager.instance.post(new DeviceIdSaveTask(this.insight, this.appId));
        }
    }

    @Override
    public final void onRemoteIdGet(boolean z, String str, String str2, String str3, String str4, String str5, String str6) {
        if (!TextUtils.isEmpty(AppTracker.getInstance(this.appId).getDeviceId())) {
            AsyncEventManager.instance.post(new DeviceIdSaveTask(this.insight, this.appId));
        }
    }
}
