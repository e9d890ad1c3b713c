/*
 * Drives the main bottom tab bar: it holds five tab descriptors, decides when a timed creator-tab
 * guide bubble appears or hides, and handles tab taps. On init it combines the top navigation key
 * with two flows from the home main view model and passes each triple to
 * onCreatorBubbleRouteChanged. It also registers itself as an account result listener and removes
 * itself in onCleared. A tap first hides the bubble. It then either refreshes or reloads the
 * reselected tab's page, or updates other tabs' view models and emits a navigation event. Most
 * taps end with a click analytics event. Bubble state lives in creatorGuideShown and ongoingJob.
 */
package app.home.bottombar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AppLogEventBuilder
import app.account.AccountHelper
import app.account.ResultListener
import org.koin.core.Koin
import app.content.type.CustomEntranceInfoFactory
import app.draft2.MainViewModelProvider
import lacp.AppLogger
import lacp.LogUtils
import app.navigation2.SelroToKey
import app.navigation2.BraraFenKey
import app.navigation2.ContentItem
import app.navigation2.GlobalZenroBexKey
import app.navigation2.TypeChecks
import app.navigation2.HomeKey
import app.navigation2.FriendsKey
import app.navigation2.MeKey
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.TopicKey
import app.navigation4.NavItem
import analytics.PageTracker
import padx.NavigationStateHelper
import kqus.BoolItem
import reporting.ErrorReporting
import app.lazylist.TopicFirstPageLoader
import androidx.navigation3.runtime.NavKey
import app.util2.StringResources
import com.callelor.moment.common.bean.push.MainRedDotCount
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import provider.ProviderHolder
import provider.Providers

class MainTabViewModel : ViewModel(), ProviderHolder, ResultListener {
    /**
     * Resolved from Koin on first use at tap time, so construction does not touch the dispatcher;
     * SYNCHRONIZED makes concurrent first reads share one instance.
     */
    private val trackerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        provide().get<NavigatorDispatcher>()
    }
    /**
     * Timer that hides the bubble; kept so a newer show or a dismiss can cancel it.
     */
    private var ongoingJob: Job? = null
    /**
     * Tab order is fixed here; labels are resolved once, when the view model is built, and each
     * item carries its own analytics-style tag string.
     */
    val tabItems: List<NavItem> = listOf(
        NavItem(HomeKey(""), HomeDrawableIds.tab_home_icon_normal, HomeDrawableIds.tab_home_icon_selected,
            StringResources.getString(HomeStringIds.home_nav_recommend), "tab_feeds"),
        NavItem(FriendsKey(""), HomeDrawableIds.tab_friends_icon_normal, HomeDrawableIds.tab_friends_icon_selected,
            StringResources.getString(HomeStringIds.home_nav_friends), "tab_friends"),
        NavItem(SelroToKey(""), HomeDrawableIds.tab_creator_icon_normal, HomeDrawableIds.tab_creator_icon_selected,
            StringResources.getString(HomeStringIds.home_nav_create_story), "tab_creator"),
        NavItem(TopicKey(""), HomeDrawableIds.tab_search_icon_normal, HomeDrawableIds.tab_search_icon_selected,
            StringResources.getString(HomeStringIds.home_nav_inspiration), "tab_inspire"),
        NavItem(MeKey(""), HomeDrawableIds.tab_personal_icon_normal, HomeDrawableIds.tab_personal_icon_selected,
            StringResources.getString(HomeStringIds.home_nav_me), "tab_profile")
    )
    /**
     * Private writable source for creatorGuideShownState; only this class flips it.
     */
    private val creatorGuideShown = MutableStateFlow(false)
    val creatorGuideShownState: StateFlow<Boolean> = creatorGuideShown.asStateFlow()

    override fun provide(): Koin = Providers.defaultProvider()

    init {
        // combine emits only after all three flows have emitted once, then on any change;
        // collection stops when viewModelScope is cancelled.
        viewModelScope.launch {
            val mainViewModel = MainViewModelProvider.getHomeMainViewModel()
            combine(NavigationStateHelper.topNavKeyFlow, mainViewModel.syncingMutable, mainViewModel.hasPendingIndicators) { navKey, showGeneratingBubble, hasPendingGeneratingBubble ->
                Triple(navKey, showGeneratingBubble, hasPendingGeneratingBubble)
            }.collect { (navKey, showGeneratingBubble, hasPendingGeneratingBubble) ->
                onCreatorBubbleRouteChanged(navKey, showGeneratingBubble, hasPendingGeneratingBubble)
            }
        }
        // Lets account callbacks reach onDismiss, which hides the bubble.
        AccountHelper.addResultListener(this)
    }

    // Consumes the per-user pending flag, shows the bubble and restarts its job.
    internal fun showCreatorTabGuideBubbleOnce() {
        // Clearing the flag before showing means later route changes never show the bubble again
        // for this user.
        creatorBubblePendingFlag().setValue(false)
        creatorGuideShown.value = true
        // Cancelling the previous timer keeps an older delay from hiding this newer bubble early.
        ongoingJob?.cancel()
        ongoingJob = viewModelScope.launch {
            // The bubble stays up 5_000 ms after the latest show unless dismissed first.
            delay(CREATOR_BUBBLE_SHOW_MS)
            creatorGuideShown.value = false
        }
    }

    // The current user's "show the creator tab bubble" flag, set at registration.
    private fun creatorBubblePendingFlag() = BoolItem("creator_tab_guide_bubble_pending_" + AccountHelper.currentUserId(), false)

    // On a creation route the pending flag is cleared and the bubble hidden; elsewhere the bubble
    // shows once when the flag is pending, the route allows it and no generating bubble is showing
    // or pending.
    private fun onCreatorBubbleRouteChanged(navKey: ContentItem?, showGeneratingBubble: Boolean, hasPendingGeneratingBubble: Boolean) {
        // Reaching any of these three routes clears the flag even if the bubble never appeared, so
        // this user will not see it later.
        if (navKey is SelroToKey || navKey is BraraFenKey || navKey is GlobalZenroBexKey) {
            creatorBubblePendingFlag().setValue(false)
            dismissCreatorBubble()
            return
        }
        // While shown, nothing restarts the timer; a generating bubble appearing now is only
        // logged.
        if (creatorGuideShown.value) {
            if (showGeneratingBubble || hasPendingGeneratingBubble) {
                AppLogger.logD("气泡展示中又出现生成中气泡（理论不应发生）", "CreatorTabBubble")
            }
            return
        }
        // All three checks must pass: an allowed route, no generating bubble shown or pending, and
        // the stored flag still true.
        if (!TypeChecks.shouldShowCreatorTabGuideBubbleOnCurrentRoute(navKey)) return
        if (showGeneratingBubble || hasPendingGeneratingBubble) return
        if (!creatorBubblePendingFlag().getValue()) return
        AppLogger.logD(
            "展示气泡: navKey=${navKey?.let { it::class.simpleName }}, showGen=$showGeneratingBubble, genPending=$hasPendingGeneratingBubble",
            "CreatorTabBubble"
        )
        showCreatorTabGuideBubbleOnce()
    }

    /**
     * Account dismissal hides the bubble through the same path as a tab tap.
     */
    override fun onDismiss() { dismissCreatorBubble() }
    override fun onResult(userId: String, isGuest: Boolean) {}

    /**
     * No-op when hidden; the pending flag was already cleared when the bubble showed, so a
     * dismissed bubble does not return.
     */
    fun dismissCreatorBubble() {
        if (creatorGuideShown.value) {
            ongoingJob?.cancel()
            creatorGuideShown.value = false
        }
    }

    fun onTabSelected(navKey: NavKey, isReselect: Boolean, mainRedDotCount: MainRedDotCount, imageSource: TabImageSource?, hasFriendsUnreadDot: Boolean) {
        // Every tap, reselect or not, hides the bubble first.
        dismissCreatorBubble()
        if (isReselect) {
            // SelroToKey has no branch here, so reselecting the creator tab does nothing beyond
            // hiding the bubble.
            when (navKey) {
                is HomeKey -> {
                    val homeViewModel = MainViewModelProvider.getHomeViewModel()
                    val currentUiState = homeViewModel.mutableUiState
                    val homeFeedItems = homeViewModel.mutableFeedItems
                    when {
                        // 检查是否为错误页面（首页没数据）
                        homeFeedItems.value.isEmpty() && !currentUiState.value.isLoading -> {
                            LogUtils.debug("HomeViewModel", "handleHomeTabReclick: Error page detected, loading initial data")
                            homeViewModel.hasInitialized = false
                            homeViewModel.loadInitialData()
                        }
                        // 正常情况：触发刷新动画
                        else -> {
                            LogUtils.debug("HomeViewModel", "handleHomeTabReclick: Normal page, triggering refresh animation")
                            val state = currentUiState.value
                            // getOrNull gives null when the index is out of range, e.g. index 3
                            // with 2 items, and the log then shows currentKey=null.
                            val currentItem = homeFeedItems.value.getOrNull(homeViewModel.curSelectedIndex)
                            // The animation flag is set only when idle, so repeated reselects
                            // while it is pending only log.
                            if (state.isRefresh || state.isLoading || state.shouldTriggerRefreshAnimation) {
                                AppLogger.logD(
                                    "home_trigger_refresh_animation_skip t=${android.os.SystemClock.elapsedRealtime()} " +
                                        "feedSize=${homeFeedItems.value.size} currentIndex=${homeViewModel.curSelectedIndex} " +
                                        "currentKey=${currentItem?.source} isLoading=${state.isLoading} " +
                                        "isRefresh=${state.isRefresh} pending=${state.shouldTriggerRefreshAnimation}",
                                    "FenbeLixTrace"
                                )
                            } else {
                                AppLogger.logD(
                                    "home_trigger_refresh_animation t=${android.os.SystemClock.elapsedRealtime()} " +
                                        "feedSize=${homeFeedItems.value.size} currentIndex=${homeViewModel.curSelectedIndex} " +
                                        "currentKey=${currentItem?.source} isLoading=${state.isLoading} " +
                                        "isRefresh=${state.isRefresh}",
                                    "FenbeLixTrace"
                                )
                                currentUiState.update {
                                    it.copy(shouldTriggerRefreshAnimation = true)
                                }
                            }
                        }
                    }
                }
                is FriendsKey -> {
                    val friendsViewModel = MainViewModelProvider.getFriendsViewModel()
                    val friendsUiState = friendsViewModel._uiState
                    val friendsFeedItems = friendsViewModel._feedItems
                    when {
                        // 检查是否为错误页面（朋友页没数据）
                        friendsFeedItems.value.isEmpty() && !friendsUiState.value.isLoading -> {
                            LogUtils.debug("FriendsViewModel", "handleFriendsTabReClick: 错误页面，重新加载")
                            friendsViewModel.hasCachedData = false
                            friendsViewModel.loadInitialData()
                        }
                        // 正常情况：触发刷新动画
                        else -> {
                            LogUtils.debug("FriendsViewModel", "handleFriendsTabReClick: 正常页面，触发刷新动画")
                            if (!friendsUiState.value.isRefresh &&
                                !friendsUiState.value.isLoading &&
                                !friendsUiState.value.shouldTriggerRefreshAnimation
                            ) {
                                friendsUiState.update { it.copy(shouldTriggerRefreshAnimation = true) }
                            }
                        }
                    }
                }
                is TopicKey -> {
                    val topicTabViewModel = MainViewModelProvider.getTopicViewModel()
                    // A single snapshot of the state; a loading, refreshing or loading-more state
                    // matches neither branch and nothing happens.
                    val uiState = topicTabViewModel.uiStateFlow.value
                    when {
                        uiState.isErrorPage -> {
                            topicTabViewModel.needFirstPage = false
                            // The loader runs in the topic view model's own scope, not this one.
                            topicTabViewModel.viewModelScope.launch { TopicFirstPageLoader(topicTabViewModel).load() }
                        }
                        !uiState.isLoading && !uiState.isRefreshing && !uiState.isLoadingMore -> {
                            topicTabViewModel.refreshTrigger.value = true
                        }
                    }
                }
                is MeKey -> {
                    val mineProfileViewModel = MainViewModelProvider.getMineProfileViewModel()
                    val homeUiState = mineProfileViewModel._uiState
                    // The snapshot decides the branch, while update at 277 applies to whatever
                    // state is current then.
                    val currentUiState = homeUiState.value
                    when {
                        // 检查是否为错误页面
                        currentUiState.isErrorPage -> {
                            LogUtils.debug("UserProfileViewModel", "handleHomeTabReclick: Error page detected, loading initial data")
                            mineProfileViewModel.loadUserData(true)
                        }
                        // 正常情况：触发刷新动画
                        else -> {
                            LogUtils.debug("UserProfileViewModel", "handleHomeTabReclick: Normal page, triggering refresh animation")
                            if (!currentUiState.isLoadingPage && !currentUiState.isRefreshing && 
                                !currentUiState.shouldTriggerRefreshAnimation) {
                                homeUiState.update { state ->
                                    state.copy(
                                        shouldTriggerRefreshAnimation = true
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Switching to any tab other than friends records the friends tab's background time.
            val isFriendsTab = navKey is FriendsKey
            if (!isFriendsTab) { MainViewModelProvider.getFriendsViewModel().recordBackgroundTime() }
            val isCreatorsTab = navKey is SelroToKey
            // Leaving for another tab schedules a delayed creator page reset; switching to the
            // creator tab resets it at once.
            if (!isCreatorsTab) {
                val creatorViewModel = MainViewModelProvider.getSelroToViewModel()
                creatorViewModel.resetCreatorPageAfterDelay()
            } else { MainViewModelProvider.getSelroToViewModel().resetCreatorPage() }
            // All events carry the source "bottom_tab_click"; the creator event also attaches
            // entrance info for "creation_main".
            val tabEvent = when (navKey) {
                is HomeKey -> NavigationEvent.NavigateToHome("bottom_tab_click")
                is FriendsKey -> NavigationEvent.NavigateToFriends("bottom_tab_click")
                is SelroToKey -> NavigationEvent.NavigateToSelroTo("bottom_tab_click", CustomEntranceInfoFactory.createCustomEntranceInfo("creation_main"))
                is TopicKey -> NavigationEvent.NavigateToTopicTab("bottom_tab_click")
                is MeKey -> NavigationEvent.NavigateToMe("bottom_tab_click")
                else -> null
            }
            // An unrecognised key yields null and emits nothing.
            tabEvent?.let { trackerLazy.value.emit(it) }
        }
        if (isReselect) {
            // Reselects are reported only for the home and me tabs; the others return without
            // analytics.
            if (navKey !is HomeKey && navKey !is MeKey) return
        }
        // An unrecognised key returns here, so no event is sent.
        val clickName = when (navKey) {
            is HomeKey -> "feed"
            is FriendsKey -> "friends"
            is SelroToKey -> "creator_entry"
            is TopicKey -> "topic"
            is MeKey -> "mine"
            else -> null
        } ?: return
        val eventBuilder = ErrorReporting.createEventWithParam(AppLogEventBuilder, "bottom_tab_click", "click_name", clickName)
        // "group_thumbnail" only when the me tab is tapped with a non-null image source.
        eventBuilder.putString("tab_icon_status", if (navKey is MeKey && imageSource != null) "group_thumbnail" else "default")
        // The friends tab reports "1" or "0" from its dot; any other tab reports mineRedDotCount,
        // e.g. a home tap with 3 gives "3".
        eventBuilder.putString("unread_badge_num", if (navKey is FriendsKey) if (hasFriendsUnreadDot) "1" else "0" else mainRedDotCount.mineRedDotCount.toString())
        // Sent for every tab, not only the creator tab.
        eventBuilder.putString("unread_creator_badge_num", mainRedDotCount.draftUnreadNum.toString())
        eventBuilder.send()
    }


    companion object {
        private const val CREATOR_BUBBLE_SHOW_MS = 5_000L

        /**
         * Static so bubble click handlers can log without this view model; the page is read at
         * call time.
         */
        fun trackCreatorBubbleClick(clickName: String) {
            val eventBuilder = AppLogEventBuilder.EventBuilderFactory.create("onboarding_creator_tab_bubble_click")
            eventBuilder.putString("current_page", PageTracker.currentPage())
            eventBuilder.putString("click_name", clickName)
            eventBuilder.send()
        }
    }

    /**
     * Undoes the listener registration made in init.
     */
    override fun onCleared() { AccountHelper.removeResultListener(this) }
}
