/*
 * For first-day, non-risk, logged-in users, each traverse entry click reports first_traverse_click
 * once per user. It also reports once-only 10s, 20s and 30s milestones whenever the click carries
 * a play_duration_ms above those marks. Unlike the player interceptor, these milestones need no
 * earlier flag.
 */
package analytics.intercept

import app.account.AccountHelper
import app.json.JsonCallback
import com.callelor.moment.common.utils.DeviceIdUtil
import org.json.JSONObject

object TraverseClickInterceptor : JsonCallback {

    private const val EVENT_TRAVERSE_ENTRY_CLICK = "traverse_entry_click"
    private const val PARAM_PLAY_DURATION_MS = "play_duration_ms"

    private const val REPORT_FIRST_TRAVERSE_CLICK = "first_traverse_click"
    private const val REPORT_FIRST_TRAVERSE_CLICK_10S = "first_traverse_click_10s"
    private const val REPORT_FIRST_TRAVERSE_CLICK_20S = "first_traverse_click_20s"
    private const val REPORT_FIRST_TRAVERSE_CLICK_30S = "first_traverse_click_30s"

    override fun onJsonResult(event: String, jsonObject: JSONObject) {
        if (event != EVENT_TRAVERSE_ENTRY_CLICK) return
        if (!jsonObject.isFirstDayNonRisk()) return
        if (!AccountHelper.isLoggedIn()) return

        val userId = AccountHelper.currentUserId()
        // The base report is attempted on every qualifying click; once its flag is stored the call
        // does nothing.
        reportOnce(REPORT_FIRST_TRAVERSE_CLICK, userId)

        val playDurationMs = jsonObject.readLongParam(PARAM_PLAY_DURATION_MS)
        // Each threshold is strict and checked on its own: 31_000 ms fires all three milestone
        // reports at once if none was sent before, while 10_000 fires none.
        if (playDurationMs > 10_000L) {
            reportOnce(REPORT_FIRST_TRAVERSE_CLICK_10S, userId)
        }
        if (playDurationMs > 20_000L) {
            reportOnce(REPORT_FIRST_TRAVERSE_CLICK_20S, userId)
        }
        if (playDurationMs > 30_000L) {
            reportOnce(REPORT_FIRST_TRAVERSE_CLICK_30S, userId)
        }
    }

    fun reportOnce(eventName: String, userId: String) {
        if (InterceptStateStore.trySetState(eventName, userId)) {
            reportInterceptEvent(
                eventName = eventName,
                params = mapOf(
                    PARAM_DEVICE_ID to DeviceIdUtil.deviceId,
                    PARAM_USER_ID to userId
                )
            )
        }
    }
}
