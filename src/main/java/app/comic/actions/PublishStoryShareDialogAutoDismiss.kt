/*
 * Opens the post-publish group share panel. It passes the share actions and the dialog state's
 * story fields to the share view model, marks the dialog open and logs a panel-shown event. After
 * five seconds it sets visibleState to true, the same write the view model's dismiss callback
 * makes through dismissDialog.
 */
package app.comic.actions

import androidx.compose.runtime.MutableState
import analytics.Analytics
import kotlinx.coroutines.delay
import share.ShareViewModel
import share.action.SelectableItem
import com.callelor.moment.common.bean.user.BaseStory

    class PublishStoryShareDialogAutoDismiss(
        private val shareEnqueuer: ShareViewModel,
        private val shareActions: List<SelectableItem>,
        private val dialogState: PublishStoryShareDialogState,
        private val story: BaseStory?,
        private val visibleState: MutableState<Boolean>,
        private val dialogOpenState: MutableState<Boolean>

    ) {

        suspend fun run() {
            // This is handed to the view model as onDismiss, so a dismissal from the panel writes
            // the same visibleState as the timeout.
            val onDismissCallback = {
                dismissDialog(visibleState)
            }

            // The initialization must come before dialogOpenState is set, so the panel opens with
            // its items and story already in place.
            shareEnqueuer.initialize(
                shareItemList = shareActions,
                onDismiss = onDismissCallback,
                groupId = dialogState.shareGroupId,
                authorId = dialogState.authorId,
                shareType = "group",
                shareSource = "publish_complete",
                groupType = dialogState.groupType,
                visibilitySettings = dialogState.visibilitySettings,
                story = story
            )

            dialogOpenState.value = true
            
            // 埋点：分享面板展示
            val shareEvent = Analytics.createEvent("share_panel_show")
            shareEvent.putString("group_id", dialogState.shareGroupId)
            shareEvent.putString("author_id", dialogState.authorId)
            shareEvent.putString("share_type", "group")
            shareEvent.putString("share_source", "publish_complete")
            shareEvent.send()

            // 启动倒计时关闭
            delay(5_000)
            // This skips the write if the callback already set the state during the delay.
            // Cancelling the coroutine during the delay skips this step.
            if (!visibleState.value) {
                visibleState.value = true
            }
        }

        companion object {

            fun dismissDialog(visibleState: MutableState<Boolean>) {
                visibleState.value = true
            }

        }

    }
