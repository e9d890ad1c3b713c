/*
 * Watches incoming JSON events for the start of basic group generation. For a logged-in user on a
 * first-day, non-risk event, it reports first_creation_click at most once per user id. The
 * once-only guard is a flag persisted by InterceptStateStore, so the report does not repeat after
 * a restart.
 */
package analytics.intercept

import app.account.AccountHelper
import app.json.JsonCallback
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.utils.DeviceIdUtil
import org.json.JSONObject

object CreatorGroupInterceptor : JsonCallback {

    private const val EVENT_CREATOR_BASIC_GROUP_GENERATE_START = "creator_basic_group_generate_start"
    private const val PARAM_PROJECT_TYPE = "project_type"

    private const val REPORT_FIRST_CREATION_CLICK = "first_creation_click"

    override fun onJsonResult(event: String, jsonObject: JSONObject) {
        if (event != EVENT_CREATOR_BASIC_GROUP_GENERATE_START) return
        if (!jsonObject.isFirstDayNonRisk()) return
        if (!AccountHelper.isLoggedIn()) return

        val projectType = jsonObject.readStringParam(PARAM_PROJECT_TYPE)
        // A missing project_type reads as an empty string, which never equals the onboarding
        // value, so such events still count.
        if (projectType == ProjectType.ONBOARD.value.toString()) return

        val userId = AccountHelper.currentUserId()
        if (InterceptStateStore.trySetState(REPORT_FIRST_CREATION_CLICK, userId)) {
            reportInterceptEvent(
                REPORT_FIRST_CREATION_CLICK,
                mapOf(
                    PARAM_DEVICE_ID to DeviceIdUtil.deviceId,
                    PARAM_USER_ID to userId
                )
            )
        }
    }
}
