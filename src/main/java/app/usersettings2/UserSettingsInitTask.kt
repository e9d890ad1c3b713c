/*
 * Fetches the user settings at two lifecycle points. initialize only references
 * UserSettingsManager so that its singleton exists. A fetch then runs on the first foreground
 * start if privacy was already agreed, or at once when the user agrees later.
 */
package app.usersettings2

import com.callelor.moment.common.utils.helper.ConfigHelper
import ko.AppLifecycleListener
import lacp.AppLogger

/**
 * 用户设置初始化任务
 *
 * 前台启动时获取用户设置
 */
object UserSettingsInitTask : AppLifecycleListener {

    private const val TAG = "UserSettingsInitTask"

    override fun initialize() {
        AppLogger.logD("UserSettingsInitTask 初始化", TAG)
        // 触发 UserSettingsManager 单例的创建
        UserSettingsManager
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        AppLogger.logD("应用前台启动，检查是否获取用户设置 - isFirstStart: $isFirstStart", TAG)
        // 首次启动且已同意隐私协议才获取用户设置
        if (isFirstStart && ConfigHelper.isPrivacyAgreement()) {
            UserSettingsManager.fetchUserSettings()
        }
    }

    /**
     * No first-start check here, so a first start that skipped the fetch because privacy was not
     * yet agreed still gets its settings once the user agrees.
     */
    override fun onPrivacyAgreed() {
        // 获取用户设置
        UserSettingsManager.fetchUserSettings()
    }
}
