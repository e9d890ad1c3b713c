/*
 * Feeds the monitoring SDK identity values read fresh on each call: the AB SDK version, did, ssid
 * and user unique ID come from AppLog, and the user ID comes from AccountHelper's current account.
 */
package jegn;

import com.bytedance.apm.insight.IDynamicParams;
import com.bytedance.applog.AppLog;

import app.account.AccountHelper;

public final class AppLogDynamicParams extends IDynamicParams {

    @Override
    public String getAbSdkVersion() {
        return AppLog.getAbSdkVersion();
    }

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getSsid() {
        return AppLog.getSsid();
    }

    @Override
    public String getUserId() {
        AccountHelper.INSTANCE.getClass();

        return AccountHelper.INSTANCE.currentUserId();
    }

    @Override
    public String getUserUniqueID() {
        return AppLog.getUserUniqueID();
    }
}
