/*
 * Hooks the log uploader into app lifecycle callbacks. Construction registers two experiment
 * reporters that read appStartContext. Initialize then installs a log proxy and a header provider,
 * starts LogUploader on the logan_v1 storage path and recovers pending uploads. onPrivacyAgreed
 * swaps in an install-sourced start context, and each foreground event launches an upload of
 * yesterday's and today's logs on a shared IO scope.
 */
package com.callelor.moment.common.tasks.logan

import android.app.Activity
import android.os.Bundle
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.network.NetworkHeaders
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import analytics.AppLogHelper
import app.config.ConfigManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ko.AppLifecycleListener
import kqus.StoragePathUtils
import app.account.AccountHelper
import lacp.BuildFlags
import lacp.LogUtils

/**
 * Lifecycle listener for Logan SDK integration.
 */
class LoganLifecycleListener : AppLifecycleListener {
    /**
     * Built on first use, which is the first foreground event. SupervisorJob keeps one failed
     * upload from cancelling the scope or later launches.
     */
    private val scope by lazy { createScope() }
    /**
     * Replaced by onPrivacyAgreed; volatile makes the new value visible to other threads. Read by
     * the experiment reporters.
     */
    @Volatile
    @JvmField
    internal var appStartContext: AppStartContext = AppStartContext()

    /**
     * Runs at construction, before initialize, so both reporters are registered even if initialize
     * never runs.
     */
    init {
        ConfigManager.addListener(ServerExperimentReporter(this))
        AppLogHelper.onAbConfigUpdateListener = AppExperimentReporter(this)
    }

    override fun initialize() {
        LogUtils.setLogProxy(androidx.appcompat.app.an_2())

        // The lambda rebuilds the headers on each call, so user and device ids are read when
        // LogUploader calls it, not at startup.
        LogUploader.setUploadHeaderProvider {
            buildUploadHeaders()
        }

        val app = BaseApplication.getInstance()
        // The header provider is set before start, so anything that start triggers can already
        // fetch headers.
        LogUploader.start(app, StoragePathUtils.getStoragePath("logan_v1", false))
        // Uploads that an earlier run left pending are retried once the uploader is up.
        LogUtils.recoverPending()
    }

    override fun onPrivacyAgreed() {
        // The new instance also resets startTime to the moment of agreement.
        appStartContext = AppStartContext(source = AppStartContext.SOURCE_INSTALL)
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) = Unit

    override fun onAppBackground() = Unit

    /**
     * Every call launches the same upload on the IO scope, whatever isFirstStart is.
     */
    override fun onAppForeground(isFirstStart: Boolean) {
        scope.launch {
            LogUploader.uploadYesterdayAndTodayLogs()
        }
    }

    private fun createScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun buildUploadHeaders(): MutableMap<String, String?> {
        // A mutable copy with nullable values, so the keys below can be added and a null from any
        // helper is stored as null.
        val headers = NetworkHeaders.getLogUploadHeaders().toMutableMap<String, String?>()
        headers["isDebug"] = BuildFlags.isDebug().toString()
        headers["unionId"] = AccountHelper.currentUserId()
        // Falls back to DeviceIdUtil only when getAppLogDid returns null.
        headers["deviceId"] = ConfigHelper.getAppLogDid() ?: DeviceIdUtil.getDeviceId()
        headers["buildVersion"] = ConfigHelper.getJenkinsBuildNum()
        headers["appVersion"] = ConfigHelper.getAppVersionName()

        return headers
    }

    /**
     * Every activity callback here only forwards to the interface default.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }
}
