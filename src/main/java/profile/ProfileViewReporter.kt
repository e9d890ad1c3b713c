/*
 * Sets up the profile view model with the owner, target user and callbacks. Unless skipReport is
 * set, it then sends an "others_profile_page_view" analytics event built from the init parameters.
 */
package profile

import analytics.AppLogEventBuilder
import analytics.ReportUtils
import app.state.model.UserInitParam

class ProfileViewReporter(private val host: UserProfileViewModel, private val owner: ProfileOwner, private val targetUserId: String, private val onLoad: (param: Any?, packageName: Any?) -> Any?, private val onStart: () -> Any?, private val onStop: () -> Any?, private val onSuccess: (Any?, navController: Any?) -> Any?, private val onTabChange: (navController: Any?) -> Unit, private val onPageChange: (navController: Any?) -> Unit, private val onLoadMore: (route: Any?, title: Any?) -> Any?, private val onItemClick: (Any?) -> Unit, private val skipReport: Boolean, private val fromPage: String, private val initParam: UserInitParam) {

    suspend fun report() {
        host.initialize(owner, targetUserId, onLoad, onStart, onStop, onSuccess, onTabChange, onPageChange, onLoadMore, onItemClick)
        // The return comes after initialize, so skipping the report never skips the view model
        // setup.
        if (skipReport) return
        val event = AppLogEventBuilder.create("others_profile_page_view").apply {
            putString("from_page", fromPage)
            putString("current_page", "profile")
            putString("from_position", "default")
            putString("target_user_id", targetUserId)
            putString("group_id", initParam.groupId)
            putString("author_id", initParam.reqId)
            putString("req_id", initParam.requestId)
            // The flag is passed through ReportUtils.toReportString rather than stored as a
            // boolean.
            putString("is_comment_click", ReportUtils.toReportString(initParam.flag))
        }
        event.send()
    }
}
