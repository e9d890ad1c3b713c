/*
 * Calls loadInitialData on the home view model from two entry points: once when privacy is agreed,
 * and on each activity creation after agreement. Each path reads the view model from
 * MainViewModelProvider only after isInitialized() returns true. If it is not initialized, the
 * path skips the load without logging. The foreground and background callbacks only log. On a
 * non-first foreground, the view model is looked up and a warning is logged when it is missing.
 */
package app.startup2

import android.app.Activity
import android.os.Bundle
import app.draft2.MainViewModelProvider
import com.callelor.moment.common.utils.helper.ConfigHelper
import ko.AppLifecycleListener
import lacp.LogUtils

object FeedRefreshInitTask : AppLifecycleListener {

    private const val TAG = "FeedRefreshInitTask"

    override fun initialize() {
    }

    override fun onPrivacyAgreed() {
        LogUtils.debug(TAG, "onPrivacyAgreementStateChanged")
        // Null while the provider is not initialized, in which case the ?. call below skips the
        // load.
        val refreshViewModel = if (MainViewModelProvider.isInitialized()) {
            MainViewModelProvider.getHomeViewModel()
        } else { null }
        refreshViewModel?.loadInitialData()
    }

    // 标记是否是首次启动
    override fun onAppForeground(isFirstStart: Boolean) {
        LogUtils.debug(TAG, "onAppForeground: isFirstStart=$isFirstStart")

        // 首次启动不刷新，因为会在 onActivityCreated 里刷新
        if (isFirstStart) {
            LogUtils.debug(TAG, "onAppForeground: 首次启动，跳过自动刷新")
            return
        }

        // 通过 MainViewModelProvider 直接获取已缓存的 ViewModel
        val refreshViewModel = if (MainViewModelProvider.isInitialized()) {
            MainViewModelProvider.getHomeViewModel()
        } else { null }
        if (refreshViewModel == null) {
            LogUtils.warn(TAG, "onAppForeground: HomeViewModel 未设置")
            return
        }
    }

    // APP 整个生命周期回到后台时的回调
    override fun onAppBackground() {
        LogUtils.debug(TAG, "onAppBackground: 应用进入后台")
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
    }

    /**
     * No activity type check is made, so any activity created after agreement, not only the home
     * screen, triggers loadInitialData on the cached view model.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        LogUtils.debug(TAG, "onActivityCreated")

        // Loads on every activity creation, but only after privacy agreement. Until then
        // onPrivacyAgreed triggers the load instead.
        if (ConfigHelper.isPrivacyAgreement()) {
            // Evaluated on every creation, so the load can run again each time a new activity
            // appears.
            val refreshViewModel = if (MainViewModelProvider.isInitialized()) {
                MainViewModelProvider.getHomeViewModel()
            } else { null }
            refreshViewModel?.loadInitialData()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }
}
