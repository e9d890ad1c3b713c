package com.callelor.moment.common.tasks.logan

import android.app.Activity
import android.os.Bundle
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.network.NetworkHeaders
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import fvv.ErrorReporting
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
     * Created on first use; SupervisorJob keeps one failed upload from cancelling later ones.
     */
    private val scope by lazy { createScope() }
    /**
     * Replaced by onInstall; volatile makes the new value visible to other threads.
     */
    @Volatile
    private var appStartContext: AppStartContext = AppStartContext()

    init {
        // Each reporter holds a reference to this listener.
        ConfigManager.addListener(ServerExperimentReporter(this))
        AppLogHelper.setOnAbConfigUpdateListener(AppExperimentReporter(this))
    }

    override fun initialize() {
        LogUtils.setLogProxy(androidx.appcompat.app.an_2(26))

        // Given as a lambda, so header values are read each time the provider is invoked, not once
        // here.
        LogUploader.setUploadHeaderProvider {
            buildUploadHeaders()
        }

        val app = BaseApplication.getInstance()
        // The header provider is set before start so it is already in place when start runs.
        LogUploader.start(app, StoragePathUtils.getStoragePath("logan_v1", false))
    }

    override fun onInstall() {
        appStartContext = AppStartContext(source = AppStartContext.SOURCE_INSTALL)
    }

    override fun onForegroundChanged(isForeground: Boolean, isFirst: Boolean) = Unit

    override fun onAppExit() = Unit

    /**
     * Every call launches the same upload on the IO scope, whatever immediate is.
     */
    override fun scheduleUpload(immediate: Boolean) {
        scope.launch {
            LogUploader.uploadYesterdayAndTodayLogs()
        }
    }

    private fun createScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun buildUploadHeaders(): MutableMap<String, String?> {
        val headers = NetworkHeaders.getLogUploadHeaders().toMutableMap()
        headers["isDebug"] = BuildFlags.isDebug().toString()
        // May be null; the map allows null values.
        headers["unionId"] = AccountHelper.getCurrentUserId()
        // Falls back to the local device id only when the app-log id is null.
        headers["deviceId"] = ConfigHelper.getAppLogDid() ?: DeviceIdUtil.getDeviceId()
        headers["buildVersion"] = ConfigHelper.getJenkinsBuildNum()
        headers["appVersion"] = ConfigHelper.getAppVersionName()

        return headers
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ErrorReporting.onActivityCreated(activity);
    }

    override fun onActivityDestroyed(activity: Activity) {
        ErrorReporting.onActivityDestroyed(activity);
    }

    override fun onActivityPaused(activity: Activity) {
        ErrorReporting.onActivityPaused(activity);
    }

    override fun onActivityResumed(activity: Activity) {
        ErrorReporting.onActivityResumed(activity);
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        ErrorReporting.onActivitySaveInstanceState(activity, outState);
    }

    override fun onActivityStarted(activity: Activity) {
        ErrorReporting.onActivityStarted(activity);
    }

    override fun onActivityStopped(activity: Activity) {
        ErrorReporting.onActivityStopped(activity);
    }
}
