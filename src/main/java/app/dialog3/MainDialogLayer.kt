/*
 * Renders the home screen's overlay layer: it collects state flows from the home view model and
 * several global managers, and shows each dialog, banner or prompt only while its state is
 * non-null. Each close callback clears or resets the state that feeds it, so the overlay
 * disappears on the next recomposition. Creator-recovery entries come from the view model's dialog
 * queue and are matched against the navigator's back stack, and a launched effect prunes that
 * queue whenever either changes.
 */
package app.dialog3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import kotlinx.coroutines.flow.update
import app.navigation2.AppNavigator
import app.navigation2.GlobalZenroBexKey
import app.navigation2.NavigationEvent
import app.navigation2.LocalAppNavigator
import app.navigation2.ContentItem
import app.navigation2.TypeChecks
import app.compose.wrappers.isCreatorRecoverable
import app.compose.wrappers.CreatorRecoverDialog
import app.obtato.StoryReporter
import app.dialog.GlobalDialogManager
import app.popup.DailyRewardDialog
import app.compose3.GlobalLoadingDialog
import app.comic.actions.PublishStoryShareDialogState
import app.comic.actions.PublishStoryShareDialog
import app.rating.RatingPromptBaseOverlay
import app.rating.RatingPromptManager
import app.intro.content.WeChatAutoShareBanner
import app.home.version.ForceUpdateDialog
import app.home.version.OptionalUpdateDialog
import app.home.version.VendorStoreNavigator
import app.home.version.UpdateManager
import app.ui.compose.GlobalDialogs

@Composable
fun MainDialogLayer(
    viewModel: HomeMainViewModel,
    contentItem: ContentItem?
) {
    val appNavigator: AppNavigator = LocalAppNavigator.current
    val context = LocalContext.current
    val globalDialogList by GlobalDialogManager.globalDialogList.collectAsState()
    val showForceUpdateDialog by UpdateManager.showForceUpdateDialog.collectAsState()
    val showOptionalUpdateDialog by UpdateManager.showOptionalUpdateDialog.collectAsState()
    val wechatAutoShareBannerState by viewModel.weChatBanner.collectAsState()
    val mPushMessage by viewModel.pendingPushMessage.collectAsState()
    val ratingPromptState by RatingPromptManager.globalPromptState.collectAsState()

    val currentDialog by DialogManager.currentDialog.collectAsState()

    // 使用 collectAsState 订阅弹框列表
    val dialogList by viewModel.dialogQueueFlow.collectAsState()

    // 收集当前导航栈中的创作页导航键
    val backStack = appNavigator.backStackManager.backStack
    // Used both for the membership test below and as a LaunchedEffect key; as a set compared by
    // equality, it restarts the effect only when the set of creator keys changes.
    val currentCreatorKeys = backStack.filterIsInstance<GlobalZenroBexKey>().toSet()

    // 创建入口：过滤（当前AI有效+路由匹配），取最新一条
    val creatorRecoverEntry =
        // 空列表快速返回
        if (dialogList.isEmpty()) null
        else {
            // Emptiness is checked on the collected dialogList, but the entries themselves are
            // read from the queue's current items value at composition time.
            val rawList = viewModel.dialogQueue.itemsFlow.value
            // Searching from the end picks the newest match: with queued entries [A, B, C] where A
            // and C are on the back stack and recoverable, C is shown.
            rawList.asReversed().firstOrNull { entry ->
                entry.navKey in currentCreatorKeys &&
                        // 对有效的 AiPageState 进行可恢复性判断
                        entry.viewModel.enterRemixModeState.value.isCreatorRecoverable()
            }
        }

    // 列表或导航栈变化时同步弹框队列
    LaunchedEffect(dialogList, currentCreatorKeys) {
        // Passes the same snapshot of list and keys that triggered this run, so pruning works on
        // the values this composition saw.
        viewModel.pruneDialogQueue(dialogList, currentCreatorKeys)
    }
    GlobalDialogs(dialogList = globalDialogList)
    GlobalDialogObserver()

    // No dismiss callback is given, so the force-update dialog stays as long as UpdateManager
    // keeps the state non-null.
    if (showForceUpdateDialog != null) {
        ForceUpdateDialog(
            upgradeData = showForceUpdateDialog!!,
            onUpdateClick = {
                VendorStoreNavigator.goToAppStore(context)
            })
    }
    if (showOptionalUpdateDialog != null) {
        // Both buttons dismiss through UpdateManager; the update button opens the store first.
        OptionalUpdateDialog(
            data = showOptionalUpdateDialog!!,
            onUpdateClick = {
                VendorStoreNavigator.goToAppStore(context)
                UpdateManager.dismissOptionalUpdateDialog()
            },
            onCancelClick = {
                UpdateManager.dismissOptionalUpdateDialog()
            })
    }

    GlobalLoadingDialog.GlobalLoadingHandler()


    // 渲染 Dialog 并监听跳转
    if (creatorRecoverEntry != null && TypeChecks.isRenderable(contentItem)) {
        // Shown only when a recoverable entry exists and the current content item passes the
        // renderable check.
        CreatorRecoverDialog(
            creatorRecoverEntry,
            { appNavigator.backStackManager.moveToTop(creatorRecoverEntry.navKey) },
            {
                // The entry is dropped from the view model's queue and its key is then removed
                // from the back stack; afterwards the key is no longer in currentCreatorKeys, and
                // the effect above re-runs pruning.
                viewModel.discardCreatorRecover(creatorRecoverEntry.navKey)
                appNavigator.backStackManager.remove(creatorRecoverEntry.navKey)
            }
        )
    }

    // wechat auto share banner
    if (wechatAutoShareBannerState != null) {
        // Cancelling sets the banner state to null, which removes the banner on the next
        // recomposition.
        WeChatAutoShareBanner(
            imageKey = wechatAutoShareBannerState!!.coverUrl,
            projectId = wechatAutoShareBannerState!!.projectId,
            enterCreatorId = wechatAutoShareBannerState!!.creatorId,
            groupType = wechatAutoShareBannerState!!.groupType,
            onCancel = {
                viewModel.weChatBannerMutable.value = null
            },
            onAutoShare = wechatAutoShareBannerState!!.onShareToWeChat,
        )
    }

    //Daily reward
    if (mPushMessage != null) {
        // Closing sets the pending push message to null, hiding the dialog; the message is passed
        // with a 5 000 ms delay.
        DailyRewardDialog(
            pushMessage = mPushMessage!!,
            delayMillis = 5_000L,
            onClose = {
                viewModel.pendingPushMessageMutable.update { null }
            })
    }

    // ================== Rating Prompt Dialog ==================
    if (ratingPromptState != null && contentItem == ratingPromptState?.hostKey) {
        val state = ratingPromptState!!
        // 弹窗展示时上报曝光
        LaunchedEffect(state) {
            // Keyed on the state, so the exposure is reported once per distinct prompt state
            // rather than on every recomposition.
            StoryReporter.reportRatingPromptShow(state.groupId, state.authorId, state.currentPage)
        }
        // onDismiss resets without reporting; the other exits report a close reason first.
        RatingPromptBaseOverlay(
            onDismiss = {
                RatingPromptManager.resetGlobalPromptState()
            },
            onCloseClick = {
                StoryReporter.reportRatingPromptClick(state.groupId, state.authorId, state.currentPage, "close")
                RatingPromptManager.resetGlobalPromptState()
            },
            onFeedbackClick = {
                StoryReporter.reportRatingPromptClick(state.groupId, state.authorId, state.currentPage, "go_feedback")
                RatingPromptManager.resetGlobalPromptState()
                appNavigator.dispatch(NavigationEvent.NavigateToFeedback("rating"))
            },
            onRatingClick = {
                StoryReporter.reportRatingPromptClick(state.groupId, state.authorId, state.currentPage, "five_star_review")
                RatingPromptManager.resetGlobalPromptState()
                VendorStoreNavigator.openVendorStore(context)
            }
        )
    }

    // 新作品发布分享弹窗
    val publishStoryShareDialog = currentDialog as? PublishStoryShareDialogState
    // Only a current dialog of this state type is rendered here; any other current dialog is
    // ignored by this layer. Dismissal goes through DialogManager by the dialog's id.
    if (publishStoryShareDialog != null) {
        PublishStoryShareDialog(shareDialogState = publishStoryShareDialog) {
            DialogManager.dismissDialog(publishStoryShareDialog.id)
        }
    }
}
