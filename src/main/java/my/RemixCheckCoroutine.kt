/*
 * Runs three pieces of screen-level async work against view models passed in: a remix precheck
 * submission, the follow-up to a main-screen route change, and loading a profile's first page of
 * roles. None of the work is kept in this class; each routine reads and writes state held on its
 * view model, such as the submitting flag, the editor uiState, the snackbar controller's
 * project-id sets and the profile uiStateFlow. The submit and role paths check after their network
 * await that the editor object or profile id is still the one the call started with, and drop
 * stale results otherwise.
 */
package my

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import app.compose5.TopBannerDialogHandler2
import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryTab
import com.callelor.moment.home.page.zendario.rolelibrary.SuccessResult
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFriendsDialogController
import com.callelor.moment.home.page.main.viewmodel.MainViewModel
import app.feedback.FeedbackTrigger
import app.home.HomeViewModel
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils
import app.navigation2.GlobalZenroBexKey
import app.navigation2.LoginKey
import navkey.NavigationKeyHolder
import app.compose.stability.NavigationStackTracker
import app.event3.NotificationPermissionGuideManager
import notification.NotificationTrackingEvent
import zendario.ui.NotificationGuideState
import precheck.PrecheckStoryResult
import profile.UserProfileViewModel
import app.clipboard.PromoLinkManager
import app.profile.ContentState
import app.profile.EmptyContent
import app.profile.EndState
import app.profile.ErrorState
import rolepaging.LoadingMoreState
import rolepaging.LoadingState
import app.profile.ProfileRolePagingState
import app.toast.ToastUtils2

/**
 * Stateless holder; every method receives the view model it acts on as a parameter.
 */
class RemixCheckCoroutine {
    /**
     * 调用预检查接口，并根据返回结果处理失败、充值或继续提交。
     * 无论结果如何（包括异常），结束时都会重置提交状态。
     */
    suspend fun submitPrecheck(
        viewModel: RemixViewModel,
        data: FenbeLixRemixEditorState,
        tracking: RemixTrackingContext?,
        accepted: Boolean
    ) {
        // Because of the try/finally, isSubmitting is cleared even if building the request or the
        // precheck call throws or the coroutine is cancelled.
        try {
            val request = buildFenbeLixRemixRequest(data = data)
            // Tracking is optional: with a null tracking context the result is still handled and
            // only the reports are skipped.
            val result = viewModel.precheckUseCase.precheckStory(request = request)
            tracking?.let { context ->
                viewModel.tracker.reportPrecheckResult(
                    context = context,
                    data = data,
                    result = result
                )
            }
            when (result) {
                is PrecheckStoryResult.Accepted -> {
                    tracking?.let { context ->
                        viewModel.tracker.reportBasicGroupGenerateStart(
                            context = context,
                            data = data,
                            projectId = result.data?.projectId
                        )
                    }
                    // The generate-start report is sent before the submission is handed on, and
                    // accepted is passed through unchanged.
                    viewModel.handleAcceptedSubmission(data = data, result = result, accepted = accepted)
                }

                is PrecheckStoryResult.Failed -> viewModel.failSubmission(data = data, message = result.message)
                is PrecheckStoryResult.RechargeRequired -> {
                    // 仅当当前 editor 仍是提交时的同一对象时才切换到充值阶段。
                    val latest = viewModel.uiState.value
                    // This is an identity check rather than equality, so an editor replaced by an
                    // equal-valued copy after submit still blocks the switch to recharge.
                    if (latest.editor === data) {
                        viewModel.uiState.value = latest.copy(editor = data.copy(phase = RemixPhase.RECHARGE))
                    }
                }
            }
        } finally {
            viewModel.isSubmitting = false
        }
    }

    suspend fun checkPendingDeepLink(
        viewModel: MainViewModel,
        homeViewModel: HomeViewModel,
        launchStateHolder: State<Any?>,
        context: Context,
        loginPending: Boolean
    ) {
        // Each read of launchState goes through the delegate and returns the State's value at that
        // moment.
        val launchState by launchStateHolder
        // 先同步页面栈，再处理后续导航相关判断。
        NavigationStackTracker.syncStack()
        TopBannerDialogHandler2.onPageChanged(launchState = launchState)
        viewModel.feedbackSnackbarController.dismiss(FeedbackTrigger.ROUTE_CHANGED)
        // The loading indicator simply mirrors whether a login is pending.
        viewModel.loadingMutable.value = loginPending
        // 页面跳转时释放已关闭的 key，但跳过仍在已发布或已展示集合中的 key。
        if( launchState !is GlobalZenroBexKey &&  launchState != null ){
            val controller = viewModel.feedbackSnackbarController
            // The ids are snapshotted before the clear. Ids that are skipped below are dropped
            // from the dismissed set without being released. Example: dismissed {a, b} with shown
            // {b} launches dismissOne only for a, and the set still ends empty.
            val dismissedToRelease = controller.dismissedProjectIds.toList()
            controller.dismissedProjectIds.clear()
            dismissedToRelease.forEach { projectId ->
                if (projectId !in controller.publishedProjectIds  && projectId !in controller.shownProjectIds) {
                    // Each release runs in the controller's own scope, so this function neither
                    // waits for it nor sees its failures.
                    controller.scope.launch {
                        controller.dismissOne(projectId)
                    }
                }
            }
        }
        // The string "null" is only used in the log line when no key is current.
        val currentKey = NavigationKeyHolder.currentKey()?.routeName() ?: "null"
        LogUtils.debug("DeepLinkHelper", "checkPendingDeepLink: currentKey=$currentKey")
        homeViewModel.checkPendingDeepLink()
        // 当前页面为 LoginKey 时不检查推荐好友弹窗
        if (launchState !is LoginKey) {
            LogUtils.debug("RecommendFriendsDialog", "checkPendingLogin")
            RecommendFriendsDialogController.tryProcessPendingLogin()
            PromoLinkManager.checkClipboard()

        }
        // Null or GlobalZenroBexKey pages never get the notification guide.
        if ((launchState == null || launchState is GlobalZenroBexKey)) return

        // 不需要展示通知引导时直接返回
        if (!NotificationGuideState.getShouldShowNotificationGuide().value) return


        // If this coroutine is cancelled during the half-second wait, the guide is not shown and
        // the guide flag stays set for a later route change.
        delay(500)
        val from = NotificationTrackingEvent.BACKGROUND_GENERATE

        NotificationPermissionGuideManager.showGuide(context, from)
        // The flag is hidden only after showGuide returns, which stops the next route change from
        // showing the guide again.
        NotificationGuideState.hideNotificationGuide()

    }

    suspend fun loadRoles(viewModel: UserProfileViewModel, profileId: String, refreshing: Boolean, profileState: ProfileRolePagingState) {
        // If the load is cancelled during this short wait, no request is made.
        delay(50)
        val result = viewModel.roleRepository.getRoles(
            tab = RoleLibraryTab.Profile,
            profileId = profileId,
            pageSize = 20
        )
        // If the coroutine was cancelled while getRoles ran, this throws, so a cancelled load
        // never writes to the state.
        coroutineContext.ensureActive()
        // The result is dropped unless viewModel.profileType still equals the profileId this load
        // was started for.
        if (viewModel.profileType != profileId) return
        when (result) {
            is SuccessResult -> viewModel.uiStateFlow.update { state ->
                val roles = result.value.items
                    .distinctBy { item -> item.characterId }
                // A blank cursor counts as no cursor. For example, hasNext = true with cursor " "
                // gives nextCursor null and EndState, so paging stops.
                val nextCursor = result.value.nextCursor?.takeIf { value -> value.isNotBlank() }
                state.copy(
                    rolePaging = state.rolePaging.copy(
                        roles = roles,
                        contentState = when {
                            roles.isNotEmpty() -> ContentState()
                            else -> EmptyContent
                        },
                        appendState = when {
                            result.value.hasNext && nextCursor != null -> LoadingState
                            else -> EndState
                        },
                        nextCursor = nextCursor
                    )
                )
            }
            is FailedResult -> {
                /**
                 * 刷新失败且页面已在内容态时只提示 toast；
                 * 刷新时已有角色则保留角色和分页状态，否则进入错误态。
                 */
                if (refreshing && profileState.contentState is ContentState) {
                    ToastUtils2.shortToast(result.message)
                }
                viewModel.uiStateFlow.update { state ->
                    val shouldKeepRoles = refreshing && state.rolePaging.roles.isNotEmpty()
                    state.copy(
                        rolePaging = state.rolePaging.copy(
                            contentState = when {
                                shouldKeepRoles -> ContentState()
                                else -> ErrorState(result.message)
                            },
                            appendState = when {
                                // A pending load-more becomes LoadingState again so that appending
                                // can be retried; any other append state is copied from
                                // profileState.
                                shouldKeepRoles -> if (profileState.appendState == LoadingMoreState) LoadingState else profileState.appendState
                                else -> EndState
                            },
                            nextCursor = if (shouldKeepRoles) profileState.nextCursor else null
                        )
                    )
                }
            }
        }
    }
}
