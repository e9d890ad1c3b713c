/*
 * Backs a follow-list screen with one tab per relation type, each tab holding its own paged user
 * list inside a single immutable FollowListUiState. initialize must run first: it picks the tabs,
 * resets every tab cache and loads each first page in parallel, after which handleTabLoadMore
 * pages further and two event collectors patch follow flags and counts in place. Every state write
 * goes through a compareAndSet retry loop on mutableState, so coroutines updating different tabs
 * at the same time do not overwrite each other. Per-tab edits go through updateTabCache.
 */
package follow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.navigation2.NavigatorDispatcher
import app.toast.ToastUtils2
import app.usecase.FollowUserUseCase
import app.usecase.GetFollowListUseCase
import app.util2.StringResources
import laro.CollectionUtils
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.FollowListRequest
import com.callelor.moment.common.bean.user.FollowType
import com.callelor.moment.home.page.draft.BackActionCallback
import org.koin.core.Koin
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import app.event2.AppEvents
import app.event2.FollowEvent
import lacp.AppLogger
import provider.ProviderHolder
import provider.Providers

class FollowListViewModel : ViewModel(), ProviderHolder {
    init {
        // This collector and the next run for the ViewModel's lifetime, because viewModelScope is
        // cancelled only when the ViewModel is cleared; each reacts to only one FollowEvent
        // subtype.
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<FollowEvent.FollowerStatusChanged>().collect { event ->
                handleFollowerStatusChanged(event.targetUserId, event.isFollower)
            }
        }
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<FollowEvent.FollowingStatusChanged>().collect { event ->
                handleFollowingStatusChanged(event.targetUserId, event.isFollowing)
            }
        }
    }
    /**
     * Resolved from the Koin instance returned by provide() on first access, with synchronized
     * initialization.
     */
    internal val dependencyLazy: Lazy<NavigatorDispatcher> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { provide().get<NavigatorDispatcher>() }
    internal val getFollowListUseCase by lazy { GetFollowListUseCase() }
    internal val followUserUseCase by lazy { FollowUserUseCase() }
    /**
     * The only writable source of UI state; every writer reads state.value, builds a copy and
     * retries compareAndSet until no other write slipped in between.
     */
    internal val mutableState = MutableStateFlow(FollowListUiState())
    val state: StateFlow<FollowListUiState> = mutableState.asStateFlow()
    /**
     * Guards initialize against repeated calls, such as a screen being recreated while this
     * ViewModel survives.
     */
    private var initialized = false
    internal var userId: String? = null
    companion object {
        /**
         * Tab order matters: a reason is matched against these lists to choose the initially
         * selected index.
         */
        private val MINE_TAB = listOf(FollowType.FRIEND, FollowType.FOLLOWING, FollowType.FOLLOWER)
        private val OTHER_TAB = listOf(FollowType.FOLLOWING, FollowType.FOLLOWER)

        private const val TAG = "FollowListViewModel"
    }

    fun initialize(relationType: String?, targetUserId: String?, reason: String?, triggerBackAction: BackActionCallback) {
        // The flag is set before validation, so a call with bad parameters also blocks any later
        // call.
        if (initialized) return
        initialized = true

        // Without both values no request can be built, so the screen shows a parameter error and
        // goes back instead.
        if (relationType.isNullOrBlank() || targetUserId.isNullOrBlank()) {
            ToastUtils2.shortToast(StringResources.getString(StringResIds.common_param_error))
            triggerBackAction.invoke()

            return
        }

        userId = targetUserId

        val tabData = if (relationType == "mine") {
            MINE_TAB
        } else {
            OTHER_TAB
        }
        // A negative result is treated as no match. With "mine" and a reason equal to FOLLOWER's
        // relationType the index is 2; with a null or unknown reason it falls back to 0.
        val idIndex = CollectionUtils.findIndexOf(tabData) { tabItem -> tabItem.relationType == reason }
        val selectIndex = if (idIndex >= 0) {
            idIndex
        } else {
            0
        }
        // The tab list, a fresh empty FollowTabData per tab and the selection are written
        // together, so observers never see tabs without cache entries.
        do {
            val current = state.value
            val updated = current.copy(
                tabList = tabData,
                tabDataCache = tabData.associateWith { FollowTabData() },
                selectIndex = if (tabData.isEmpty()) 0 else selectIndex.coerceIn(0, tabData.lastIndex)
            )
        } while (!mutableState.compareAndSet(current, updated))
        val tabList = state.value.tabList
        val uid = userId
        // The launched coroutine ends once all first-page loads have finished; a failure in one
        // tab is handled inside initTab and does not stop the others.
        if (uid != null && tabList.isNotEmpty()) {
            viewModelScope.launch {
                // Load the first page of every tab in parallel
                tabList.map { type ->
                    async {
                        initTab(uid, type)
                    }
                }.awaitAll()
            }
        }
    }

    /**
     * Loads the first page (cursor 0) of one tab, replacing any list it had.
     */
    internal suspend fun initTab(userId: String, followType: FollowType) {

        // Sets the loading flag and clears the error flag before the request, so the tab shows
        // loading instead of an old error; then suspends 50 ms.
        updateTabCache({ it.copy(isLoadingPage = true, isErrorPage = false) }, followType)
        delay(50L)
        val useCase = getFollowListUseCase
        val result = useCase.execute(FollowListRequest(0L, userId, followType.relationType))
        when (result) {
            is GetFollowListUseCase.GetFollowListResult.Success -> {
                updateTabCache({
                    val response = result.data
                    // Duplicate users are dropped by userId, keeping the first occurrence.
                    val users = response.users.distinctBy { user -> user.userId }
                    // Positional copy: the leading boolean arguments are all set to false,
                    // followed by the response's hasNext, total, the deduplicated users and
                    // nextCursor.
                    it.copy(false, false, false, false, false, response.hasNext, response.total, users, response.nextCursor)
                }, followType)
            }

            is GetFollowListUseCase.GetFollowListResult.Failed -> {
                // On failure the tab keeps its previous list and only switches to the error page.
                ToastUtils2.shortToast(result.message)
                updateTabCache({ it.copy(isLoadingPage = false, isErrorPage = true) }, followType)
            }
        }
    }

    /**
     * loadMore true means the user is actively pulling for more, which turns on the loading-more
     * animation.
     */
    fun handleTabLoadMore(followType: FollowType, loadMore: Boolean = false) {
        val tabDataCache = state.value.tabDataCache
        val tabData = tabDataCache[followType]
        if (tabData == null) return
        val isLoadingMore = tabData.isLoadingMore
        // If a request is already running and the user pulls again, only the animation is switched
        // on; no second request starts.
        if (loadMore && isLoadingMore && !tabData.showLoadingMoreAnim) {
            updateTabCache({ it.copy(showLoadingMoreAnim = true) }, followType)
        }
        if (isLoadingMore) return
        // A cursor of 0 or below means no more pages. With nextCursor 20 the request asks for the
        // page starting at 20.
        if (tabData.nextCursor > 0) {
            val currentUserId = userId ?: return
            // isLoadingMore is set before launching, so further calls return early until this
            // request finishes.
            updateTabCache({ it.copy(isLoadingMore = true, showLoadingMoreAnim = loadMore) }, followType)
            viewModelScope.launch {
                val result = getFollowListUseCase.execute(
                    FollowListRequest(tabData.nextCursor, currentUserId, followType.relationType)
                )
                when (result) {
                    is GetFollowListUseCase.GetFollowListResult.Success -> {
                        val response = result.data
                        // New users are appended to the current cached list and deduplicated by
                        // userId, so an item present in both keeps its existing position.
                        updateTabCache({
                            it.copy(
                                isLoadingMore = false,
                                showLoadingMoreAnim = false,
                                hasMore = response.hasNext,
                                totalCount = response.total,
                                userInfoList = (it.userInfoList + response.users).distinctBy { user -> user.userId },
                                nextCursor = response.nextCursor
                            )
                        }, followType)
                    }

                    is GetFollowListUseCase.GetFollowListResult.Failed -> {
                        ToastUtils2.shortToast(result.message)
                        // Both loading flags are cleared and the cursor is kept, so the same page
                        // can be requested again.
                        updateTabCache({ it.copy(isLoadingMore = false, showLoadingMoreAnim = false) }, followType)
                    }
                }
            }
        }
    }

    fun setTabIndex(index: Int) {
        // Skips the retry loop when the index is unchanged.
        if (state.value.selectIndex == index) return

        do {
            val current = state.value
            val updated = current.copy(selectIndex = index)
        } while (!mutableState.compareAndSet(current, updated))
    }

    /**
     * 下拉刷新指定 Tab
     */
    suspend fun refreshFollowList(followType: FollowType) {
        // Pull-to-refresh for a single tab is handled by RefreshFollowListLambda, which receives
        // this ViewModel.
        RefreshFollowListLambda(this, followType)()
    }

    /**
     * 关注/取消关注列表中的用户
     */
    suspend fun toggleFollowStatus(user: BaseUserInfo, followType: FollowType) {
        // Delegates to ToggleFollowLambda with the user, this ViewModel and the tab the action
        // came from.
        ToggleFollowLambda(user, this, followType)()
    }

    private fun handleFollowerStatusChanged(targetUserId: String, isFollower: Boolean) {
        val userId = userId
        // Counts are adjusted only when the listed user is the signed-in account, since only that
        // account's own totals change when someone follows or unfollows it.
        val isCurrentUser = AccountHelper.isCurrentUser(userId)
        state.value.tabList.forEach { currentFollowType ->
            val tabData = state.value.tabDataCache[currentFollowType] ?: return@forEach

            // The target may be in several tabs, such as FRIEND and FOLLOWER, so each tab is
            // checked and updated separately.
            val index = tabData.userInfoList.indexOfFirst { it.userId == targetUserId }
            if (index == -1) return@forEach

            val item = tabData.userInfoList[index]
            // An event that matches the cached flag changes nothing, so the count is not adjusted
            // twice for the same change.
            if (item.isFollower == isFollower) return@forEach

            updateTabCache({ cachedData ->
                val totalCount = cachedData.totalCount
                val userInfoList = cachedData.userInfoList.toMutableList()
                userInfoList[index] = item.copy(isFollower = isFollower)
                // Only the current user's own follower/friend counts change
                val newTotalCount = if (isCurrentUser && (currentFollowType == FollowType.FOLLOWER || currentFollowType == FollowType.FRIEND)) {
                    // Clamped at zero: a total of 0 stays 0 on removal, while 5 becomes 6 on
                    // addition.
                    if (isFollower) totalCount + 1 else maxOf(0, totalCount - 1)
                } else {
                    totalCount
                }
                AppLogger.logD(
                    "handleFollowerStatusChanged: \u66f4\u65b0 ${currentFollowType.relationType} tab, userId=$targetUserId, isFollower=$isFollower, isCurrentUser=$isCurrentUser, totalCount: $totalCount -> $newTotalCount",
                    TAG
                )
                cachedData.copy(totalCount = newTotalCount, userInfoList = userInfoList)
            }, currentFollowType)
        }
    }

    private fun handleFollowingStatusChanged(targetUserId: String, isFollowing: Boolean) {
        val userId = userId
        val isCurrentUser = AccountHelper.isCurrentUser(userId)
        state.value.tabList.forEach { currentFollowType ->
            val tabData = state.value.tabDataCache[currentFollowType] ?: return@forEach

            // Same per-tab lookup as for follower changes, but it patches isFollowing and adjusts
            // the FOLLOWING and FRIEND totals.
            val index = tabData.userInfoList.indexOfFirst { it.userId == targetUserId }
            if (index == -1) return@forEach

            val item = tabData.userInfoList[index]
            if (item.isFollowing == isFollowing) return@forEach

            updateTabCache({ cachedData ->
                val totalCount = cachedData.totalCount
                val userInfoList = cachedData.userInfoList.toMutableList()
                userInfoList[index] = item.copy(isFollowing = isFollowing)
                // Only the current user's own following/friend counts change
                val newTotalCount = if (isCurrentUser && (currentFollowType == FollowType.FOLLOWING || currentFollowType == FollowType.FRIEND)) {
                    if (isFollowing) totalCount + 1 else maxOf(0, totalCount - 1)
                } else {
                    totalCount
                }
                AppLogger.logD(
                    "handleFollowingStatusChanged: \u66f4\u65b0 ${currentFollowType.relationType} tab, userId=$targetUserId, isFollowing=$isFollowing, isCurrentUser=$isCurrentUser, totalCount: $totalCount -> $newTotalCount",
                    TAG
                )
                cachedData.copy(totalCount = newTotalCount, userInfoList = userInfoList)
            }, currentFollowType)
        }
    }

    /**
     * Applies transform to one tab's data and publishes a new state; transform can run more than
     * once if compareAndSet loses a race, so it should not have side effects.
     */
    internal fun updateTabCache(transform: (FollowTabData) -> FollowTabData, followType: FollowType) {
        do {
            val current = state.value
            // The map is copied rather than changed in place, so the previous state value stays
            // intact and the new one differs from it.
            val updatedTabDataCache = current.tabDataCache.toMutableMap()
            // A tab without an entry starts from a default FollowTabData, so this call creates the
            // entry if it is missing.
            val cachedData = updatedTabDataCache[followType] ?: FollowTabData()

            updatedTabDataCache[followType] = transform(cachedData)
            val updated = current.copy(tabDataCache = updatedTabDataCache)
        } while (!mutableState.compareAndSet(current, updated))
    }

    /**
     * Dependencies resolved through ProviderHolder, such as dependencyLazy, come from this default
     * Koin instance.
     */
    override fun provide(): Koin = Providers.defaultProvider()
}
