/*
 * Runs the single refresh callback set through setRefreshCallback and reports its result, turning
 * a missing callback or a thrown Exception into false.
 */
package app.token

import lacp.AppLogger
import reporting.ErrorReporting

/**
 * Token刷新管理器
 * 提供刷新token的公共方法
 */
object TokenManager {
    private const val TAG = "TokenManager"

    /**
     * Volatile so that a callback set on one thread is visible to request threads.
     */
    @Volatile
    private var refreshCallback: (() -> Boolean)? = null

    /**
     * 刷新token
     * @return 刷新是否成功
     */
    fun refreshToken(): Boolean {
        return try {
            refreshCallback?.invoke() ?: run {
                AppLogger.logE("Token刷新回调未设置", TAG)
                false
            }
        } catch (e: Exception) {
            ErrorReporting.logError("Token刷新异常: ", e.message, TAG)
            false
        }
    }

    fun setRefreshCallback(callback: () -> Boolean) {
        refreshCallback = callback
    }
}
