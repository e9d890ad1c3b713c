/*
 * Starts or cancels the on-this-day media sync in response to account results, sign-out, app
 * foregrounding, permission events and the user's settings, forwarding each to
 * OnThisDayMediaSyncManager with a matching SyncTrigger. initialize registers the account listener
 * and launches two collectors on the application scope, one of them after a 2000 ms delay on the
 * IO dispatcher.
 */
package app.onthisday.sync

import app.account.AccountHelper
import app.account.ResultListener
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import app.event2.AppEvents
import app.usersettings2.UserSettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import ko.AppLifecycleListener
import lacp.AppLogger

object OnThisDayMediaSyncInitTask : AppLifecycleListener, ResultListener {
    private const val TAG = "OnThisDayMediaSyncInitTask"

    override fun initialize() {
        // Registering here is what routes later account results to onResult and onDismiss.
        AccountHelper.addResultListener(this)

        BaseApplication.appScope.launch {
            TrackedFlow(AppEvents.events).collect(PermissionResultCollector())
        }

        BaseApplication.appScope.launch(Dispatchers.IO) {
            delay(2000)
            // The on-this-day switch starts or cancels the sync; repeated flag values are dropped.
            FilteredFlow(UserSettingsManager.userSettingsDataFlow).distinctUntilChanged().collect(SyncEnabledCollector.INSTANCE)
        }
    }

    override fun onResult(userId: String, fromCache: Boolean) {
        // Only a result not served from cache counts as a fresh sign-in; cached results change
        // nothing.
        if (fromCache) return

        // The running task is cancelled before the sign-in sync starts.
        OnThisDayMediaSyncManager.cancelRunningTask("user sign in")
        OnThisDayMediaSyncManager.startSync(SyncTrigger.SIGN_IN)
    }

    override fun onDismiss() {
        OnThisDayMediaSyncManager.cancelRunningTask("user sign out")
    }

    override fun onAppBackground() {
        // No-op
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
        // No-op
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        // Until the privacy agreement is accepted, coming to the foreground starts no sync.
        if (!ConfigHelper.isPrivacyAgreement()) return
        AppLogger.logD("onAppForeground: isFirstStart=$isFirstStart", TAG)
        OnThisDayMediaSyncManager.startSync(SyncTrigger.APP_FOREGROUND)
    }

    override fun onPrivacyAgreed() { /* no-op */ }
}
