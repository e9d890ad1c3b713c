/*
 * Packs several unrelated UI side effects into one suspend function object: each call casts the
 * five untyped arguments to the types its branch expects, then reads or writes Compose state,
 * pager positions and view-model fields. The ten branches fill a chat reply, track the friends
 * pager and load more items, apply a pending home-feed jump, sync comment-panel state, reset story
 * UI when the story changes, report a story click, choose the launch destination, seed the avatar
 * preview, build recommendation rows with analytics, and keep a selected user id valid. The object
 * keeps no state of its own beyond its arguments. Any caseIndex outside 0 to 8 runs the last
 * branch, and a caller must put each argument in the slot its branch casts, or the cast throws
 * ClassCastException.
 */
package app.globalchat

import analytics.Analytics
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import app.account.AccountHelper
import app.avatarcrop.AvatarPreviewUiState
import app.avatarcrop.AvatarPreviewViewModel
import app.comment.ui.isCommentPanelOpen
import app.comment.ui.setCommentPanelVisible
import app.comment.ui.setIntState
import app.home.HomeFeedController
import app.home.homeFeedItemsValue
import app.home.immediateScrollIndexValue
import app.home.updateFlagState
import app.fenbelix.currentStoryKey
import app.fenbelix.setCurrentStoryKey
import app.fenbelix.setLoadingFlag
import app.landing.prefs.LandingPrefs
import app.launch.LaunchViewModel
import lacp.AppLogger
import lacp.LogUtils
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.navigation2.LaunchKey
import app.obtato.StoryReporter
import com.callelor.moment.common.utils.helper.ConfigHelper
import friends.FriendsViewModel
import friends.feedItemsValue
import friends.pageStateValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import moment.comment.CommentViewModel
import profile.ProfileType
import share.RecommendUser
import share.RecommendViewModel

// Shared coroutine body for several UI effects; caseIndex selects which effect runs.
class UiEffectLambda(
    val caseIndex: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The slots are not used in a fixed order: several branches read fifthArg before fourthArg or
     * take a callback from secondArg, so each branch's casts are its own argument contract.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val replyTarget = firstArg as GlobalZenroBexUiState
                val text = secondArg as () -> Unit
                val selectedUserId = thirdArg as String
                val updateSelectedUserId = fifthArg as MutableState<String>
                val onValueChange = fourthArg as (String) -> Unit
                // Null or blank reply text yields no update; otherwise the text is cut to
                // textMaxLength characters, e.g. a 300-character reply with textMaxLength 200
                // keeps its first 200.
                val safeReply = replyTarget.replyText?.takeIf { it.isNotBlank() }?.take(replyTarget.textMaxLength)
                if (safeReply == null) return
                GlobalChatConversationInputBar__yYt7F4updateReplyText(
                    selectedUserId = selectedUserId,
                    onValueChange = onValueChange,
                    updateSelectedUserId = updateSelectedUserId,
                    text = safeReply
                )
                // The callback from secondArg runs only after the trimmed reply has been applied,
                // and not at all when there was no reply text.
                text()
            }
            1 -> {
                val friendsVm = secondArg as FriendsViewModel
                val pagerState = firstArg as PagerState
                val homeFeedState = thirdArg as HomeFeedController
                val pageStateState = fifthArg as State<PageState>
                val feedItemsState = fourthArg as State<List<FeedItem>>

                val currentPage = pagerState.currentPage
                val feedItems = feedItemsState.feedItemsValue()
                val feedSize = feedItems.size

                // Pages at or past the feed size are placeholder cards: with 5 items, page 5
                // returns here, so selection, the guide overlay and load-more are all skipped.
                if (currentPage >= feedSize) {
                    LogUtils.d(
                        "FriendsScreen",
                        "pagerState.currentPage变化: currentPage=$currentPage is placeholder card, skip"
                    )
                    return
                }

                LogUtils.d(
                    "FriendsScreen",
                    "pagerState.currentPage变化: currentPage=$currentPage, totalPages=$feedSize"
                )
                // The selected index is updated before the guide check, so it tracks every real
                // page the pager lands on.
                friendsVm.updateCurSelectedIndex(currentPage)

                val shouldShowGuide = friendsVm.mutableHistoryStartIndex.value
                // The guide overlay is shown only when a history start index greater than zero
                // exists, the pager sits exactly on it, and no history restore is pending; this
                // branch only ever sets the overlay to true.
                if (shouldShowGuide > 0 && currentPage == shouldShowGuide && !friendsVm.historyRestorePending) {
                    friendsVm.mutableShowGuideOverlay.value = true
                    LogUtils.d("FriendsViewModel", "checkAndShowGuideOverlay: 显示蒙层")
                }

                // The load-more threshold comes from the session tracker and falls back to 2 when
                // the tracker chain yields null.
                val backgroundRefreshTime = homeFeedState.sessionTracker?.getBackgroundRefreshTime() ?: 2
                // Example: with 10 items and a threshold of 2, pages 8 and 9 call loadMoreData,
                // but only while the page state reports hasMore.
                if (feedSize > 0 && currentPage >= feedSize - backgroundRefreshTime && pageStateState.pageStateValue().hasMore) {
                    LogUtils.d("FriendsScreen", "接近末尾，触发加载更多")
                    friendsVm.loadMoreData()
                }
            }
            2 -> {
                val immediateIndex = firstArg as State<Int?>
                val pagerState = secondArg as PagerState
                val homeFeedState = thirdArg as HomeFeedController
                val isAutoScrollingState = fifthArg as MutableState<Boolean>
                val feedItemsState = fourthArg as State<List<FeedItem>>

                // A null pending index means there is nothing to jump to, so the branch ends
                // without logging.
                val immediateIndexValue = immediateIndex.immediateScrollIndexValue() ?: return
                val currentPage = pagerState.currentPage
                val items = feedItemsState.homeFeedItemsValue()

                LogUtils.d(
                    "HomeScreen",
                    "检测到立即跳转索引: immediateIndex=$immediateIndexValue, 当前列表大小: ${items.size}, currentPagerPage=$currentPage"
                )

                // The pending index is cleared in both outcomes, so an out-of-range index is
                // dropped and not retried if the list grows later.
                if (immediateIndexValue < items.size) {
                    // The flag helper gets true only when the pager must actually move: page 3 to
                    // index 7 passes true, page 7 to index 7 passes false.
                    isAutoScrollingState.updateFlagState(currentPage != immediateIndexValue)
                    pagerState.requestScrollToPage(immediateIndexValue)
                    homeFeedState.clearImmediateScrollIndex(immediateIndexValue)
                } else {
                    LogUtils.w(
                        "HomeScreen",
                        "立即跳转索引超出范围: immediateIndex=$immediateIndexValue, feedItemsSize=${items.size}, 清除immediateScrollIndex"
                    )
                    homeFeedState.clearImmediateScrollIndex(immediateIndexValue)
                }
            }
            3 -> {
                val focusManager = firstArg as FocusManager
                val commentViewModel = secondArg as CommentViewModel
                val isCommentPanelVisible = thirdArg as State<Boolean>
                val replyPinFacePageIndex = fifthArg as MutableState<Int>
                val isPanelOpenState = fourthArg as MutableState<Boolean>

                // An open panel resets the page index to 0 and marks the local flag open; a closed
                // panel whose local flag still reads open clears focus and drops the reply target
                // only if no draft text was typed, so a half-written reply keeps its target.
                if (isCommentPanelVisible.isCommentPanelOpen()) {
                    replyPinFacePageIndex.setIntState(0)
                    isPanelOpenState.setCommentPanelVisible(true)
                } else if (isPanelOpenState.isCommentPanelOpen()) {
                    focusManager.clearFocus()
                    if (commentViewModel.draftText.isBlank()) {
                        commentViewModel.clearReplyTarget()
                    }
                }
            }
            4 -> {
                val onClick = firstArg as State<(Boolean) -> Unit>
                val onShow = secondArg as State<(Boolean) -> Unit>
                val storyId = thirdArg as String
                val currentStoryIdState = fifthArg as MutableState<String?>
                val isLoadingAlertVisibleState = fourthArg as MutableState<Boolean>

                // Story UI is reset only when one known story is replaced by another: a null
                // previous id (first story) or the same id again leaves the loading alert and both
                // callbacks untouched.
                val previousStoryId = currentStoryIdState.currentStoryKey()
                if (previousStoryId != null && previousStoryId != storyId) {
                    isLoadingAlertVisibleState.setLoadingFlag(false)
                    // The callbacks are read from their State at call time, so the latest lambdas
                    // given by the caller run, each receiving false.
                    onClick.value(false)
                    onShow.value(false)
                }
                // The id is stored in every case, so the next run compares against this story.
                currentStoryIdState.setCurrentStoryKey(storyId)
            }
            5 -> {
                val stack = firstArg as StoryFeedItem
                val entryPoint = secondArg as StoryFeedConfig
                val anchor = thirdArg as String
                val callbacks = fourthArg as String
                val sourcePage = fifthArg as String
                // The entry context comes from the feed config, while the fourth report argument
                // is a fixed source label.
                val entryContext = entryPoint.entryContext
                StoryReporter.reportGroupPlayClick(
                    stack,
                    anchor,
                    entryContext,
                    "inspiration_anchor",
                    callbacks,
                    sourcePage
                )
            }
            6 -> {
                val viewModel = firstArg as LaunchViewModel
                val destination = secondArg as LaunchKey
                val onNavigateToLoginScreen = thirdArg as (String, Boolean) -> Unit
                val onNavigateToFeedScreen = fourthArg as (String) -> Unit
                val onNavigateToEntryScreen = fifthArg as (String) -> Unit
                AppLogger.logI("dispatchStartDestination", "LaunchScreen")
                // Both navigation callbacks are stored on the view model before any route is
                // chosen below.
                viewModel.onPrimaryNavigate = onNavigateToFeedScreen
                viewModel.onEntryNavigate = onNavigateToEntryScreen
                AppLogger.logI("dispatchStartDestination", "LaunchViewModel")

                // The flag is read before it is set, so on the first launch entryPoint stays false
                // for the rest of this branch even though the stored flag is now true.
                val entryPoint = ConfigHelper.hasShownHomeLoginScreen()
                if (!entryPoint) {
                    ConfigHelper.setHomeLoginScreenShown()
                }
                // Routing order: a logged-out first launch goes to login with the destination's
                // onboarding flag; otherwise a logged-out user is sent to forced login only when
                // both needForceLogin and useForceLoginLogic hold; every other case picks a
                // landing tab.
                if (!AccountHelper.isLoggedIn() && !entryPoint) {
                    onNavigateToLoginScreen("first_activation", destination.fromOnboarding)
                    AppLogger.logI("dispatchStartDestination case 1", "LaunchViewModel")
                } else {
                    val shouldTraceRoute = viewModel.mutableLoginConfig
                    if (!AccountHelper.isLoggedIn() && shouldTraceRoute.value.needForceLogin && shouldTraceRoute.value.useForceLoginLogic) {
                        onNavigateToLoginScreen("app_start", false)
                        AppLogger.logI("dispatchStartDestination case 2", "LaunchViewModel")
                    } else {
                        if (!AccountHelper.isLoggedIn()) {
                            // A logged-out user who was not forced to log in has
                            // useForceLoginLogic switched off in the config flow, so later readers
                            // of that flow see it disabled.
                            shouldTraceRoute.update { it.copy(useForceLoginLogic = false) }
                        }
                        // The new-user flag is used up once: it is cleared before the jump to the
                        // default tab, so later launches go to the last tab instead.
                        if (LandingPrefs.getIsLandingNewUser().get()) {
                            LandingPrefs.getIsLandingNewUser().set(false)
                            viewModel.navigateToTab(viewModel.defaultLandingTab)
                            AppLogger.logI("dispatchStartDestination case 3", "LaunchViewModel")
                        } else {
                            viewModel.navigateToTab(viewModel.lastLandingTab)
                            AppLogger.logI("dispatchStartDestination case 4", "LaunchViewModel")
                        }
                    }
                }
            }
            7 -> {
                val viewModel = firstArg as AvatarPreviewViewModel
                val profileType = secondArg as ProfileType
                val initialUri = thirdArg as String
                val launchAlbumPicker = fifthArg as (String) -> Unit
                val onPickerResult = fourthArg as (String) -> Unit
                // The preview state is replaced outright from the initial URI and profile type;
                // the previous value is ignored.
                viewModel.uiStateFlow.update {
                    AvatarPreviewUiState(initialUri, profileType)
                }
                // fourthArg supplies the result handler and fifthArg the picker launcher.
                viewModel.onPickerResult = onPickerResult
                viewModel.onLaunchPicker = launchAlbumPicker
            }
            8 -> {
                val viewModel = firstArg as RecommendViewModel
                val title = thirdArg as String?
                val token = fifthArg as String?
                val description = secondArg as String?
                val users = fourthArg as List<RecommendUser>
                // A first-view user is shown as both following and followed whatever the incoming
                // flags say, e.g. isFirstView true with both flags false yields true and true,
                // while isFirstView false keeps the incoming values; actionStateFor then derives
                // the button text and variant from that pair.
                val updatedUsers = users.map { recommendUser ->
                    val afterChangeIsFollowing = recommendUser.isFirstView || recommendUser.isFollowing
                    val isFollower = recommendUser.isFirstView || recommendUser.isFollower
                    val (actionText, buttonVariant) = RecommendViewModel.actionStateFor(afterChangeIsFollowing, isFollower)
                    // isFollowing and isFollower take the computed values, and the incoming
                    // follower value is kept as isOriginalFollower.
                    recommendUser.copy(
                        actionText = actionText,
                        buttonVariant = buttonVariant,
                        isFollowing = afterChangeIsFollowing,
                        isFollower = isFollower,
                        isOriginalFollower = recommendUser.isFollower
                    )
                }
                // One follow_recommend event is sent per user from the mapped list, tagged
                // first_share_open for first-view users and N_share_open otherwise.
                updatedUsers.forEach { recommendUser ->
                    Analytics.create("follow_recommend").apply {
                        putString("other_user_id", recommendUser.userId)
                        putString(
                            "follow_recommend_source",
                            if (recommendUser.isFirstView) "first_share_open" else "N_share_open"
                        )
                        putString("relation_source", recommendUser.relationSource)
                        send()
                    }
                }
                val uiState = viewModel.mutableUiState
                // A null title or description keeps the current value, but a null token becomes an
                // empty string and replaces any previous token.
                uiState.value = uiState.value.copy(
                    users = updatedUsers,
                    title = title ?: uiState.value.title,
                    description = description ?: uiState.value.description,
                    token = token ?: ""
                )
            }
            else -> {
                val onSuccess = firstArg as State<List<String>>
                val hasExecutedAutoSelectState = thirdArg as MutableState<Boolean>
                val onTransparencyChange = secondArg as () -> Unit
                val selectedUserId = fifthArg as MutableState<String?>
                val hasAppearedState = fourthArg as MutableState<Boolean>
                val userList = onSuccess.value
                // A missing selection defaults to the last user in the list; with an empty list it
                // stays null and the branch returns on the next step.
                if (selectedUserId.value == null) {
                    selectedUserId.value = userList.lastOrNull()
                }
                val selectedId = selectedUserId.value ?: return
                val lastUserId = userList.lastOrNull()
                // hasAppeared becomes true when the selected user is in the list but is not its
                // last entry: with list a, b, c, selecting b gives true and selecting c gives
                // false.
                if (userList.contains(selectedId)) {
                    hasAppearedState.value = lastUserId != selectedId
                } else if (!hasExecutedAutoSelectState.value) {
                    hasExecutedAutoSelectState.value = true
                    onTransparencyChange()
                }
            }
        }
    }
}
