/*
 * Gives the crash monitor config the current did from AppLog and the user ID from AccountHelper,
 * read fresh on each call.
 */
package jegn;

import com.ralnevan.insight.MonitorCrash;
import com.bytedance.applog.AppLog;

import app.account.AccountHelper;

public final class MonitorConfigParams implements MonitorCrash.Config.IDynamicParams {

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getUserId() {
        AccountHelper.INSTANCE.getClass();

        return AccountHelper.INSTANCE.currentUserId();
    }
}
