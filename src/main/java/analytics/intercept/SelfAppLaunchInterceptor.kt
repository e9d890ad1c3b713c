/*
 * Reports self_app_launch for each foreground app_launch event. Until the privacy agreement is
 * accepted, the current user id is queued in memory instead. flushPendingLaunches must be called
 * later to send the queue, with user info disabled.
 */
package analytics.intercept

import app.account.AccountHelper
import app.json.JsonCallback
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import lacp.AppLogger
import org.json.JSONObject
import java.util.concurrent.CancellationException

object SelfAppLaunchInterceptor : JsonCallback {

    private const val SOURCE_EVENT_APP_LAUNCH = "app_launch"
    private const val EVENT_SELF_APP_LAUNCH = "self_app_launch"
    private const val PARAM_IS_BACKGROUND = "is_background"

    private val pendingLaunchLock = Any()
    private val pendingLaunchUserIds = mutableListOf<String>()

    // Reports launches that were queued before the privacy agreement was accepted.
    fun flushPendingLaunches() {
        val launches = synchronized(pendingLaunchLock) {
            // Returning from inside synchronized leaves the queue intact, so a flush before
            // agreement simply waits for a later call.
            if (!ConfigHelper.isPrivacyAgreement() || pendingLaunchUserIds.isEmpty()) return
            // Copying and clearing under the lock lets reporting run outside it, and launches
            // queued in the meantime stay for the next flush.
            pendingLaunchUserIds.toList().also { pendingLaunchUserIds.clear() }
        }
        launches.forEach { userId ->
            reportLaunch(userId, withTextuserInfo = false)
        }
    }

    fun reportLaunch(userId: String, withTextuserInfo: Boolean) {
        try {
            reportInterceptEvent(
                eventName = EVENT_SELF_APP_LAUNCH,
                params = mapOf(
                    PARAM_DEVICE_ID to DeviceIdUtil.deviceId,
                    PARAM_USER_ID to userId
                ),
                withTextuserInfo = withTextuserInfo
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it still reaches the caller; other failures are only
            // logged, and that launch is not retried.
            throw e
        } catch (e: Exception) {
            AppLogger.logW("self_app_launch 上报失败: ${e.message}", "SelfAppLaunchInterceptor")
        }
    }

    override fun onJsonResult(event: String, jsonObject: JSONObject) {
        if (event != SOURCE_EVENT_APP_LAUNCH) return
        if (jsonObject.isTrueParam(PARAM_IS_BACKGROUND)) return

        // The agreement check and the enqueue share the flush's lock, so they cannot interleave
        // with a drain of the queue.
        synchronized(pendingLaunchLock) {
            if (!ConfigHelper.isPrivacyAgreement()) {
                pendingLaunchUserIds.add(AccountHelper.currentUserId())
                return
            }
        }
        reportLaunch(AccountHelper.currentUserId(), withTextuserInfo = true)
    }
}
