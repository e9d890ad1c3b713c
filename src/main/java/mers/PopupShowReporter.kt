/*
 * Builds a suspend block that, when launched, logs one popup-show event for whichever publish page
 * the shared state holds. The state is read only when the block runs, not when it is built, so
 * launching it later reports the page current at that moment. Any page other than the two matched
 * ones reports nothing.
 */
package mers

import analytics.AppLogEventBuilder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Popup 展示上报
 */
fun popupShowReporter(
    currentPage: String,
    projectId: String,
    localProjectId: String,
    params: Map<String, Any>,
    enterCreatorId: String,
    groupType: String,
    settingsState: MutableState<PublishPage>
): suspend CoroutineScope.() -> Unit = {
    // 根据 settingsState 中弹窗的类型，上报数据
    when (settingsState.value) {
        PublishPage.VISIBILITY -> {
            // 可见性设置
            AppLogEventBuilder.create("popup_show")
                .putString("popup_type", "story_visibility_settings")
                .putString("current_page", currentPage)
                .putString("project_id", projectId)
                .putString("local_project_id", localProjectId)
                .apply { putAll(params) }
                .report()
        }
        // Unlike the visibility event, this one also carries the entering creator and the group
        // type.
        PublishPage.SHARE_JUMP -> {
            // 微信分享
            AppLogEventBuilder.create("popup_show")
                .putString("popup_type", "pub_wechat_share")
                .putString("current_page", currentPage)
                .putString("project_id", projectId)
                .putString("local_project_id", localProjectId)
                .putString("enter_creator_id", enterCreatorId)
                .putString("group_type", groupType)
                .apply { putAll(params) }
                .report()
        }
        else -> {
            // 不上报
        }
    }
}
