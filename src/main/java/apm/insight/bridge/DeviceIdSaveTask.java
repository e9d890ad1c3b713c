/*
 * Copies the tracker's device id for appId into the shared AppHolder header, but only when a
 * header exists and has no device_id yet; the ApmInsight argument is not kept.
 */
package apm.insight.bridge;

import android.text.TextUtils;

import com.bytedance.apm.insight.ApmInsight;

import common.AppHolder;
import tracking.AppTracker;

public class DeviceIdSaveTask implements Runnable {
    public final String appId;

    public DeviceIdSaveTask(ApmInsight insight, String str) {
        this.appId = str;
    }

    @Override
    public final void run() {
        try {
            // A non-empty device_id already in the header is never overwritten, so later posts
            // keep the first stored id.
            if (AppHolder.getHeader() == null || !TextUtils.isEmpty(AppHolder.getHeader().optString("device_id"))) {
                return;
            }
            AppHolder.putHeader("device_id", AppTracker.getInstance(this.appId).getDeviceId());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
