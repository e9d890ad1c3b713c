/*
 * Shows whichever dialog DialogManager.currentDialog currently holds, picking the UI by the
 * state's runtime type, and sends each close or confirm back to the manager that owns that kind of
 * dialog. collectAsState recomposes this function on every new value. Notification and recommend
 * dialogs close through DialogManager.dismissDialog, draft dialogs through
 * DraftCompletionDialogManager, style dialogs through QuateVikCompletionManager, and banners
 * through TopBannerDialogHandler2 along with a dismiss type. Every close passes the state's own
 * id, so the owning manager must recognise that id for the dialog to go away.
 */
package app.dialog3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import app.compose5.TopBannerDialog
import app.compose5.TopBannerDialogHandler2
import app.compose5.TopBannerDialogState
import app.draft.DraftCompletionDialog
import app.draft.DraftCompletionDialogManager
import app.draft.DraftCompletionDialogState
import app.event3.NotificationPermissionDialog
import app.event3.NotificationPermissionDialogState
import quatevik.QuateVikCompletionDialog
import quatevik.QuateVikCompletionManager
import quatevik.QuateVikCompletionDialogState
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFriendsDialogState
import share.RecommendFriendsDialog

/**
 * ============================================================
 *                    全局弹窗观察者
 * ============================================================
 * 说明：
 * - 这是一个“只负责显示”的弹窗入口
 * - 新增弹窗类型时，只需要：
 *   1. 新增一个具体弹窗 UI
 *   2. 在这里多加一个 when 分支
 */
@Composable
fun GlobalDialogObserver() {

    // 收集当前发出的全局弹窗对象
    val dialog = DialogManager.currentDialog.collectAsState().value

    // Used as a statement with no else branch, so a null value or a state type with no branch here
    // composes nothing.
    when (dialog) {

        /**
         * 通知权限弹窗
         */
        is NotificationPermissionDialogState -> {

            // onConfirm is passed straight from the state, so confirming runs only the caller's
            // callback and does not close the dialog here; only onDismiss closes it by id.
            NotificationPermissionDialog(
                title = dialog.title,
                description = dialog.description,
                confirmText = dialog.confirmText,
                showLikeImage = dialog.isLikeStyle,
                onDismiss = { dismissNotificationPermissionDialog(dialog) },
                onConfirm = dialog.onConfirm,
                scenario = dialog.scenario
            )
        }

        /**
         * 顶部横幅弹窗
         */
        is TopBannerDialogState -> {
            // The banner's onDismiss reports a dismiss-type string, which is forwarded unchanged
            // together with the banner id; index takes the state's originalData.
            TopBannerDialog(
                index = dialog.originalData,
                data = dialog.data,
                delay = dialog.autoHideDelay,
                onDismiss = {
                    dismissTopBanner(dialog, it)   // ← dismissType : String
                }


            )
        }

        /**
         * 草稿完成弹窗
         */
        is DraftCompletionDialogState -> {
            // This code closes the dialog only through onDismiss.
            DraftCompletionDialog(
                draftCompletionPopUp = dialog.draftCompletionPopUp,
                onShow = dialog.onShow,
                onDismiss = {
                    dismissDraftCompletionDialog(dialog)
                }
            )
        }

        /**
         * 画风完成弹窗
         */
        is QuateVikCompletionDialogState -> {

            //key 来标识"真正的弹窗生命周期"。只有当弹窗的唯一 id 发生变化时，才认为这是一个全新的弹窗，需要重新记录埋点。
            LaunchedEffect(dialog.id) {
                // The logged value is styleId, not the id that keys the effect, so two dialogs
                // with the same style but different ids each log a show.
                DevelopmentFlowLogger.logQuateVikDialogShow(dialog.styleId)
            }

            // Confirm goes through onQuateVikConfirm, which logs, runs the business callback and
            // then closes, while dismiss only closes.
            QuateVikCompletionDialog(
                creationResult = dialog.draftDisplayStatus,
                styleName = dialog.title,
                coverImageUrl = dialog.coverImageUrl,
                styleId = dialog.styleId,
                onDismiss = {
                    dismissQuateVikDialog(dialog)
                },
                onConfirm = {
                    onQuateVikConfirm(dialog)
                }
            )
        }

        /**
         * 推荐弹窗
         */
        is RecommendFriendsDialogState -> {
            // onUserActionClick comes straight from the state, so per-user actions leave the
            // dialog open. The height is fixed at 520.dp.
            RecommendFriendsDialog(
                heightDp = 520.dp,
                users = dialog.users,
                onUserActionClick = dialog.onUserActionClick,
                onDismiss = {
                    dismissRecommendDialog(dialog)
                },
                onConfirm = {
                    dismissRecommendPrompt(dialog)
                },
                title = dialog.title,
                description = dialog.description,
            )
        }
    }
}



/**
 * 关闭画风完成弹窗
 */
private fun dismissQuateVikDialog(dialog: QuateVikCompletionDialogState) {
    // Closed through QuateVikCompletionManager, not DialogManager, using the state's id.
    QuateVikCompletionManager.dismiss(dialog.id)
}

/**
 * 关闭推荐弹窗
 */
private fun dismissRecommendDialog(dialog: RecommendFriendsDialogState) {
    // Removes the dialog from DialogManager by id, which clears currentDialog for this entry.
    DialogManager.dismissDialog(dialog.id)
}

/**
 * 点击画风完成弹窗确认
 */
private fun onQuateVikConfirm(dialog: QuateVikCompletionDialogState) {
    // The click is logged first, then the callback runs, then the dialog closes. If onConfirm
    // throws, the dismiss below is never reached and the dialog stays open.
    DevelopmentFlowLogger.logQuateVikDialogConfirmClick(dialog.styleId)

    // 执行业务回调
    dialog.onConfirm()

    // 关闭弹窗
    QuateVikCompletionManager.dismiss(dialog.id)
}

/**
 * 关闭草稿完成弹窗
 */
private fun dismissDraftCompletionDialog(dialog: DraftCompletionDialogState) {
    // Uses the draft manager's own id-based dismiss rather than DialogManager.
    DraftCompletionDialogManager.dismiss(dialog.id)

}

/**
 * 关闭顶部横幅弹窗
 */
private fun dismissTopBanner(
    dialog: TopBannerDialogState,
    dismissType: String,
) {
    // Named arguments pass the banner id and the type string reported by TopBannerDialog through
    // unchanged.
    TopBannerDialogHandler2.dismissTopBanner(
        bannerId = dialog.id,
        dismissType = dismissType,
    )
}

/**
 * 关闭通知弹窗
 */
private fun dismissNotificationPermissionDialog(dialog: NotificationPermissionDialogState) {
    // Closed by id through DialogManager, the same path the recommend dialog uses.
    DialogManager.dismissDialog(dialog.id)
}

/**
 * 关闭推荐弹窗
 */
private fun dismissRecommendPrompt(dialog: RecommendFriendsDialogState) {
    // This makes the same call as dismissRecommendDialog, so confirming and dismissing both just
    // close the dialog by id.
    DialogManager.dismissDialog(dialog.id)
}
