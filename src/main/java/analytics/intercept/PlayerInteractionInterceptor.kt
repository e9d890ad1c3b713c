/*
 * Turns player and login events into once-per-user funnel reports for first-day, non-risk,
 * logged-in users. A meaningful story interaction sets the base flag
 * first_nonrisk_login_inter_story. Group-play-end and creation-bar-click events are ignored until
 * that flag is stored, so the order of events decides what can fire. Every report goes through
 * reportOnce, whose persisted flag keeps it from repeating for the same user id.
 */
package analytics.intercept

import app.account.AccountHelper
import app.json.JsonCallback
import com.callelor.moment.common.utils.DeviceIdUtil
import org.json.JSONObject

object PlayerInteractionInterceptor : JsonCallback {

    private const val EVENT_PLAYER_CREATION_BAR_CLICK = "player_creation_bar_click"
    private const val EVENT_GROUP_PLAY_END = "group_play_end"
    private const val EVENT_STORY_INTERACTION_DETAILS = "story_interaction_details"
    private const val EVENT_LOGIN_RESULT = "login_result"

    private const val PARAM_BAR_TYPE = "bar_type"
    private const val PARAM_GROUP_TYPE = "group_type"
    private const val PARAM_PLAY_DURATION_MS = "play_duration_ms"
    private const val PARAM_IS_MEANINGFUL = "is_meaningful"

    private const val INTERACTIVE_STORY_GROUP_TYPE = "4"
    private const val INTERACTION_STORY_BAR_TYPE = "interaction_story"

    private const val REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY = "first_nonrisk_login_inter_story"
    private const val REPORT_FIRST_NON_RISK_LOGIN_SUCCESS = "first_nonrisk_login_success"
    private const val REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_CLICK_BAR = "first_nonrisk_login_inter_story_click_bar"
    private const val REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_10S = "first_nonrisk_login_inter_story_10s"
    private const val REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_20S = "first_nonrisk_login_inter_story_20s"
    private const val REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_30S = "first_nonrisk_login_inter_story_30s"

    override fun onJsonResult(event: String, jsonObject: JSONObject) {
        when (event) {
            EVENT_STORY_INTERACTION_DETAILS -> {
                if (!jsonObject.isFirstDayNonRisk()) return
                if (!AccountHelper.isLoggedIn()) return
                // is_meaningful must read as "1" or "true"; a missing value blocks the report.
                if (!jsonObject.isTrueParam(PARAM_IS_MEANINGFUL)) return

                reportOnce(REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY, AccountHelper.currentUserId())
            }

            EVENT_GROUP_PLAY_END -> {
                if (!jsonObject.isFirstDayNonRisk()) return
                if (!AccountHelper.isLoggedIn()) return

                val groupType = jsonObject.readStringParam(PARAM_GROUP_TYPE)
                // The value is compared as a string, so an integer 4 in the payload also matches
                // after readStringParam turns it into "4".
                if (groupType != INTERACTIVE_STORY_GROUP_TYPE) return

                val userId = AccountHelper.currentUserId()
                // Play time only counts after the base interaction report has been recorded for
                // this user.
                if (!InterceptStateStore.isStateSet(REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY, userId)) return

                val playDurationMs = jsonObject.readLongParam(PARAM_PLAY_DURATION_MS)
                // The thresholds are strict and cumulative: 25_000 ms fires the 10s and 20s
                // reports but not the 30s one, exactly 10_000 fires none, and a missing duration
                // reads as 0.
                if (playDurationMs > 10_000L) {
                    reportOnce(REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_10S, userId)
                }
                if (playDurationMs > 20_000L) {
                    reportOnce(REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_20S, userId)
                }
                if (playDurationMs > 30_000L) {
                    reportOnce(REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_30S, userId)
                }
            }

            EVENT_PLAYER_CREATION_BAR_CLICK -> {
                if (!jsonObject.isFirstDayNonRisk()) return
                if (!AccountHelper.isLoggedIn()) return

                val barType = jsonObject.readStringParam(PARAM_BAR_TYPE)
                // bar_type is trimmed before the comparison, so surrounding spaces do not prevent
                // a match.
                if (barType != INTERACTION_STORY_BAR_TYPE) return

                val userId = AccountHelper.currentUserId()
                if (!InterceptStateStore.isStateSet(REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY, userId)) return

                reportOnce(REPORT_FIRST_NON_RISK_LOGIN_INTER_STORY_CLICK_BAR, userId)
            }

            EVENT_LOGIN_RESULT -> {
                if (!jsonObject.isFirstDayNonRisk()) return
                if (!AccountHelper.isLoggedIn()) return

                // Any login_result payload that passes the first-day, non-risk and logged-in
                // checks counts; no other field is read.
                reportOnce(REPORT_FIRST_NON_RISK_LOGIN_SUCCESS, AccountHelper.currentUserId())
            }
        }
    }

    /**
     * Sends only when trySetState moves the flag from unset to set. Every later call for the same
     * name and user does nothing, even across restarts, because the flag is persisted.
     */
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
