/*
 * Holds the friends feed screen state: it fetches pages of friend stories and interactive comics
 * through FriendsFeedRepository, converts them into ItemInfo cards and exposes the list, loading
 * flags and scroll targets as StateFlows for the UI to collect. Initial load, pull refresh and
 * load-more all write the same _feedItems flow and share nextPage and the flags in uiState.
 * Refresh and load-more check those flags before starting, while initial load uses its own
 * isInitializing guard. Like, share, follow and live-photo changes copy the matching item inside
 * _feedItems.update instead of refetching. Each successful first-page load stores the first item's
 * key per account and finds where the previously stored key now sits. Account changes cancel
 * running loads and reload for the new user.
 */
package friends

import android.app.Activity
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.account.ResultListener
import app.event2.AppEvents
import app.event2.FollowEvent
import kqus.StringItem
import app.feed.FriendsFeedRepository
import lacp.LogUtils
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import app.model2.storyFeedItems
import app.model2.storyPrefetchIndexFor
import app.model2.toFeedCardItem
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.prefetch.StoryPrefetcher
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.feed.GetFeedResponse
import com.callelor.moment.common.bean.user.BaseStory
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import provider.ProviderHolder
import provider.Providers
import share.feedback.GetShareLinkUseCase
import org.koin.core.Koin

class FriendsViewModel : ViewModel(), ResultListener, ProviderHolder {
    
    // 页面加载状态
    internal val _uiState = MutableStateFlow(FriendsUiState())
    /**
     * isLoading belongs to loadInitialData, isRefresh to refreshData and isLoadingMore to
     * loadMoreData; each is cleared in its launcher's finally block, so a null response or a
     * cancellation still releases it.
     */
    val uiState: StateFlow<FriendsUiState> = _uiState.asStateFlow()
    
    // 朋友 Feed 列表（Story 与互动漫画）
    internal val _feedItems = MutableStateFlow<List<ItemInfo>>(emptyList())
    /**
     * Every mutation below assigns a new list rather than changing the current one in place, so
     * collectors always receive a new value.
     */
    val feedItems: StateFlow<List<ItemInfo>> = _feedItems.asStateFlow()
    
    // 需要平滑滚动到的目标位置，滚动完成后由 clearTargetScrollIndex 清除
    private val _targetScrollIndex = MutableStateFlow<Int?>(null)
    val targetScrollIndex: StateFlow<Int?> = _targetScrollIndex.asStateFlow()
    
    // 需要立即跳转到的位置，跳转完成后由 clearImmediateScrollIndex 清除
    private val _immediateScrollIndex = MutableStateFlow<Int?>(null)
    val immediateScrollIndex: StateFlow<Int?> = _immediateScrollIndex.asStateFlow()
    
    internal val getShareLinkUseCase by lazy { GetShareLinkUseCase() }
    /**
     * Resolved from the Koin container returned by provide() on first use; SYNCHRONIZED makes
     * concurrent first accesses share one instance.
     */
    private val navigator: NavigatorDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        provide().get<NavigatorDispatcher>()
    }
    
    // historyStartIndex: 上次看到的首个 Feed 项在新列表中的位置，未找到为 -1
    // restorePending: 是否还在等待恢复历史位置
    private val _historyStartIndex = MutableStateFlow(-1)
    /**
     * Written only by updateHistoryStartIndex; it stays -1 when no key was stored, when the list
     * was empty or when the stored key is no longer in the list.
     */
    val historyStartIndex: StateFlow<Int> = _historyStartIndex.asStateFlow()
    
    private val _restorePending = MutableStateFlow(false)
    val restorePending: StateFlow<Boolean> = _restorePending.asStateFlow()
    
    // Feed 上报上下文
    private val _tabState = MutableStateFlow(FeedsReportContext("tab"))
    /**
     * loadInitialData resets playSource to "tab" every time it is called.
     */
    val tabState: StateFlow<FeedsReportContext> = _tabState.asStateFlow()
    
    // Story 资源预加载
    private val preFetchStoryResHelper by lazy {
        // Receives viewModelScope and is constructed only on the first prefetch request.
        StoryPrefetcher(viewModelScope)
    }
    
    /**
     * Page number for the next loadMoreData call. First-page loads set it to 2 and each successful
     * load-more increments it. A null response leaves it unchanged, so the same page is requested
     * again.
     */
    private var nextPage = 1
    /**
     * Set before the initial-load coroutine starts and cleared in its finally block, so calls made
     * while it runs return early.
     */
    private var isInitializing = false
    /**
     * Kept together with refreshJob so onResult can cancel and wait for an in-flight load of the
     * previous account; load-more coroutines are not stored.
     */
    private var initialLoadJob: Job? = null
    private var refreshJob: Job? = null
    
    // 是否已经加载过数据
    internal var hasCachedData = false
    
    // 上次退到后台的时间（elapsedRealtime）
    private var lastBackgroundTime = 0L
    
    // 当前选中的 Feed 项索引
    private var curSelectedIndex = -1
    
    // 上次看到的首个 Feed 项的 key，按账号保存在本地
    private var lastFirstFeedItemKey: String? = null
    
    private var historyRestorePending = false
    
    // 当前打开评论面板的 storyId
    private var commentPanelStoryId: String? = null
    
    companion object {
        private const val TAG = "FriendsViewModel"
        /**
         * Size of each page request; a converted page with fewer items than this turns hasMore
         * off.
         */
        private const val PAGE_SIZE = 20
        /**
         * Suffixed with the current user ID, giving each account its own stored key.
         */
        private const val KEY_PREFIX_LAST_FIRST_STORY = "friends_last_first_story_"
        private const val BACKGROUND_REFRESH_TIME_MINUTES = 60
    }
    
    /**
     * Registers the account listener before reading the stored key; the follow-event collector
     * below runs on viewModelScope until the ViewModel is cleared.
     */
    init {
        // 监听账号变化
        AccountHelper.addResultListener(this)
        
        viewModelScope.launch {
            // Keeps the creator follow flags on listed cards in step with follow changes published
            // through AppEvents.
            AppEvents.events.filterIsInstance<FollowEvent.FollowingStatusChanged>().collect { event ->
                updateCreatorFollowStatus(event.targetUserId, event.isFollowing)
            }
        }
        
        // 读取当前账号上次看到的首个 Feed 项 key
        val key = "$KEY_PREFIX_LAST_FIRST_STORY${AccountHelper.currentUserId()}"
        // An empty stored value becomes null, so updateHistoryStartIndex treats it as having no
        // history.
        lastFirstFeedItemKey = StringItem(key).getValue().takeIf { it.isNotEmpty() }
    }
    
    override fun provide(): Koin = Providers.defaultProvider()
    
    // 退出登录：列表在下次登录后随账号切换刷新
    override fun onDismiss() {
    }
    
    // 登录成功（含切换账号）：按新账号重新加载
    override fun onResult(userId: String?, isGuest: Boolean) {
        // Runs as a coroutine so it can wait for the old jobs to end before clearing state.
        viewModelScope.launch {
            // cancelAndJoin waits until the cancelled job's finally block has reset isLoading or
            // isRefresh, which is what refreshData's guard checks.
            initialLoadJob?.cancelAndJoin()
            refreshJob?.cancelAndJoin()
            // The key is rebuilt from the now-current user ID, so history lookup uses the new
            // account's saved item.
            val key = "$KEY_PREFIX_LAST_FIRST_STORY${AccountHelper.currentUserId()}"
            lastFirstFeedItemKey = StringItem(key).getValue().takeIf { it.isNotEmpty() }
            // Clearing hasCachedData and the list makes a later loadInitialData fetch again
            // instead of skipping.
            hasCachedData = false
            nextPage = 1
            curSelectedIndex = -1
            _feedItems.value = emptyList()
            // Any load or refresh for the previous account was cancelled above, so refreshData
            // starts a new one.
            refreshData()
        }
    }
    
    /**
     * 初始加载
     * 有新作品通知且已有数据时强制刷新；已有数据时跳过；正在初始化时跳过
     */
    fun loadInitialData() {
        _tabState.update { it.copy(playSource = "tab") }
        
        // Both conditions are needed. hasCachedData stays true after every item has been removed,
        // and in that case the list is fetched again.
        if (hasCachedData && _feedItems.value.isNotEmpty()) {
            LogUtils.debug(TAG, "已有数据，跳过初始加载")
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        
        if (isInitializing) {
            LogUtils.debug(TAG, "正在初始化中，跳过加载")
            return
        }
        
        isInitializing = true
        
        // The job is stored so onResult can cancel it; the isInitializing guard above keeps a
        // second one from starting.
        initialLoadJob = viewModelScope.launch {
            try {
                _uiState.update { it.copy(isLoading = true) }
                // On a null response the method returns early. The finally block still clears
                // isLoading and isInitializing, and the list, nextPage and hasMore keep their old
                // values.
                val response = FriendsFeedRepository.fetchFriendsFeed(1, PAGE_SIZE) ?: return@launch
                val newFeedItems = toFeedCardItems(response)
                _feedItems.value = newFeedItems
                // Page 1 was just loaded, so the next load-more asks for page 2.
                nextPage = 2
                hasCachedData = true
                // Looks up the history position in the freshly loaded list and then stores this
                // list's first key for the next load.
                updateHistoryStartIndex(newFeedItems)
                // Prefetch starts from feed index 0, the top of the new list.
                triggerStoryPrefetch(0, newFeedItems)
                // For example, 20 converted items with PAGE_SIZE 20 give hasMore true, and 19 give
                // false.
                _uiState.update { it.copy(hasMore = newFeedItems.size >= PAGE_SIZE) }
            } finally {
                _uiState.update { it.copy(isLoading = false) }
                isInitializing = false
            }
        }
    }
    
    /**
     * 刷新数据
     * @param source 刷新来源
     */
    fun refreshData(source: String = "pull_refresh") {
        LogUtils.debug(
            TAG,
            "refreshData: 开始刷新, source=$source, isLoading=${_uiState.value.isLoading}, isRefresh=${_uiState.value.isRefresh}"
        )
        
        // Refresh is skipped while an initial load or another refresh is running; a load-more in
        // progress does not block it.
        if (!_uiState.value.isLoading && !_uiState.value.isRefresh) {
            refreshJob = viewModelScope.launch {
                try {
                    _uiState.update { it.copy(isRefresh = true) }
                    // source is passed on to the repository. A null response leaves the list and
                    // every flag except isRefresh untouched.
                    val response = FriendsFeedRepository.fetchFriendsFeed(1, PAGE_SIZE, source) ?: return@launch
                    val newFeedItems = toFeedCardItems(response)
                    // The whole list is replaced rather than merged, and nextPage restarts at 2.
                    _feedItems.value = newFeedItems
                    nextPage = 2
                    hasCachedData = true
                    updateHistoryStartIndex(newFeedItems)
                    triggerStoryPrefetch(0, newFeedItems)
                    _uiState.update { it.copy(hasMore = newFeedItems.size >= PAGE_SIZE) }
                } finally {
                    _uiState.update { it.copy(isRefresh = false) }
                }
            }
            return
        }
        LogUtils.debug(TAG, "正在加载中，跳过刷新")
    }
    
    /**
     * 加载更多
     * @param source 加载来源
     */
    fun loadMoreData(showLoading: Boolean = true, source: String? = null) {
        // A page shorter than PAGE_SIZE turned hasMore off, so later calls stop here until a
        // first-page load sets it again.
        if (!_uiState.value.hasMore) {
            LogUtils.debug(TAG, "没有更多数据，跳过加载")
            return
        }
        // Blocked while the initial load runs or a visible load-more is in progress; with
        // showLoading false, this call does not set isLoadingMore.
        if (!_uiState.value.isLoading && !_uiState.value.isLoadingMore) {
            LogUtils.debug(TAG, "loadMoreData: 开始加载更多, source=$source")
            viewModelScope.launch {
                try {
                    if (showLoading) {
                        _uiState.update { it.copy(isLoadingMore = true) }
                    }
                    // Reads nextPage without reserving it; the value is incremented only after the
                    // response arrives.
                    val response = FriendsFeedRepository.fetchFriendsFeed(nextPage, PAGE_SIZE) ?: return@launch
                    val newFeedItems = toFeedCardItems(response)
                    // Merging keeps the existing order and appends only sources that are not
                    // already present.
                    val mergedItems = mergeAndDeduplicate(_feedItems.value, newFeedItems)
                    _feedItems.value = mergedItems
                    nextPage++
                    _uiState.update { it.copy(hasMore = newFeedItems.size >= PAGE_SIZE) }
                    // Prefetch is refreshed for the current selection because new stories were
                    // appended after it; with no selection it is skipped.
                    if (curSelectedIndex >= 0) {
                        triggerStoryPrefetch(curSelectedIndex, mergedItems)
                    }
                } finally {
                    _uiState.update { it.copy(isLoadingMore = false) }
                }
            }
        }
    }
    
    /**
     * 记录退到后台的时间
     */
    fun recordBackgroundTime(time: Long = SystemClock.elapsedRealtime()) {
        // Defaults to elapsedRealtime, which is not affected by wall-clock changes.
        lastBackgroundTime = time
        LogUtils.debug(TAG, "recordBackgroundTime: lastQuitFeedTime=$time")
    }
    
    fun updateShareCount(moment_type: Int, shareCount: Int, itemId: String) {
        // moment_type 1 treats itemId as a story ID; every other value looks it up as an
        // interactive comic contentId.
        if (moment_type == 1) {
            updateStoryShareCount(itemId, shareCount)
        } else {
            updateFeedItemShareCount(itemId, shareCount)
        }
    }
    
    fun updateLikeStatus(moment_type: Int, itemId: String, isLikeed: Boolean) {
        // Uses the same routing by moment_type as updateShareCount.
        if (moment_type == 1) {
            updateStoryLike(itemId, isLikeed)
        } else {
            updateFeedItemLike(itemId, isLikeed)
        }
    }
    
    private fun updateStoryShareCount(storyId: String, shareCount: Int) {
        // The share count is replaced with the given value, not added to it.
        updateStoryById(storyId) { storyItem ->
            storyItem.copy(story = storyItem.story.copy(shares = shareCount))
        }
    }
    
    private fun updateFeedItemShareCount(contentId: String, shareCount: Int) {
        updateFeedItemByContentId(contentId) { feedItem ->
            feedItem.copy(interactiveComic = feedItem.interactiveComic.copy(shares = shareCount))
        }
    }
    
    private fun updateStoryLike(storyId: String, isLiked: Boolean) {
        updateStoryById(storyId) { storyItem ->
            val story = storyItem.story
            // Only a change of liked state moves the count; a repeated like or unlike returns the
            // item unchanged.
            if (story.liked != isLiked) {
                // For example, likes 5 and liking gives 6; unliking when likes is 0 stays at 0
                // through coerceAtLeast.
                val likes = if (isLiked) story.likes + 1 else (story.likes - 1).coerceAtLeast(0)
                storyItem.copy(story = story.copy(likes = likes, liked = isLiked))
            } else {
                storyItem
            }
        }
    }
    
    private fun updateFeedItemLike(contentId: String, isLiked: Boolean) {
        updateFeedItemByContentId(contentId) { feedItem ->
            val comic = feedItem.interactiveComic
            if (comic.liked != isLiked) {
                // Same counting rule as for stories, applied to the comic's likes and liked
                // fields.
                val likes = if (isLiked) comic.likes + 1 else (comic.likes - 1).coerceAtLeast(0)
                feedItem.copy(interactiveComic = comic.copy(likes = likes, liked = isLiked))
            } else {
                feedItem
            }
        }
    }
    
    fun updateStoryLivePhotoStatus(storyId: String, status: Int) {
        // Copies the story only when dynamicStatus differs, otherwise it returns the same item
        // instance.
        updateStoryById(storyId) { storyItem ->
            if (storyItem.story.dynamicStatus != status) {
                storyItem.copy(story = storyItem.story.copy(dynamicStatus = status))
            } else {
                storyItem
            }
        }
    }
    
    /**
     * 用新数据替换列表中对应的 Story，返回是否找到
     */
    private fun handleStoryRefresh(story: BaseStory): Boolean {
        // found becomes true if any list item has this storyId; every matching item receives the
        // new story.
        var found = false
        updateStoryById(story.storyId) { storyFeedItem ->
            found = true
            storyFeedItem.copy(story = story)
        }
        return found
    }
    
    private fun handleFeedItemRefresh(feedItem: ItemInfo) {
        when (feedItem) {
            is StoryFeedCardItem -> handleStoryRefresh(feedItem.storyFeedItem.story)
            is InteractiveComicFeedItem -> updateFeedItemByContentId(feedItem.interactiveComic.contentId) {
                feedItem
            }
        }
    }
    
    /**
     * 更新指定 ID 的 Story
     */
    fun updateStoryById(storyId: String, updateFn: (StoryFeedItem) -> StoryFeedItem) {
        // The mapping runs inside update, so it applies to the current list value. Every item with
        // a matching storyId is updated, and items of other types pass through unchanged.
        _feedItems.update { storyList ->
            storyList.map { item ->
                when (item) {
                    is StoryFeedCardItem -> {
                        if (item.storyFeedItem.story.storyId == storyId) {
                            item.copy(storyFeedItem = updateFn(item.storyFeedItem))
                        } else item
                    }
                    else -> item
                }
            }
        }
    }
    
    /**
     * 更新指定 contentId 的互动漫画 Feed 项
     */
    private fun updateFeedItemByContentId(contentId: String, updateFn: (InteractiveComicFeedItem) -> ItemInfo) {
        // Comic counterpart of updateStoryById. updateFn may return any ItemInfo, so a match can
        // be swapped for an item of another type.
        _feedItems.update { feedItems ->
            feedItems.map { item ->
                when(item) {
                    is InteractiveComicFeedItem -> {
                        if (item.interactiveComic.contentId == contentId) {
                            updateFn(item)
                        } else {
                            item
                        }
                    }
                    else -> item
                }
            }
        }
    }
    
    private fun updateCreatorFollowStatus(userId: String, isFollowing: Boolean) {
        // The when has no else branch, so it must cover every ItemInfo subtype; a new subtype
        // would need a branch here and in dismissPanel.
        _feedItems.update { items ->
            items.map { item ->
                when (item) {
                    is StoryFeedCardItem -> {
                        val storyItem = item.storyFeedItem
                        val creator = storyItem.story.creator
                        // Copies only when the creator exists, matches userId and has a different
                        // follow state, so other items keep their instances.
                        if (creator != null && creator.userId == userId && creator.isFollowing != isFollowing) {
                            item.copy(
                                storyFeedItem = storyItem.copy(
                                    story = storyItem.story.copy(creator = creator.copy(isFollowing = isFollowing))
                                )
                            )
                        } else {
                            item
                        }
                    }
                    is InteractiveComicFeedItem -> {
                        val creator = item.interactiveComic.creator
                        if (creator != null && creator.userId == userId && creator.isFollowing != isFollowing) {
                            item.copy(
                                interactiveComic = item.interactiveComic.copy(
                                    creator = creator.copy(isFollowing = isFollowing)
                                )
                            )
                        } else {
                            item
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 移除某个用户发布的全部 Feed 项，列表为空时加载更多
     *
     * @param userId 创作者 ID
     */
    fun dismissPanel(userId: String) {
        // Drops every item whose creator ID equals userId. Items without a creator yield a null
        // ID, so they never match the non-null userId and are kept.
        _feedItems.update { currentItems ->
            currentItems.filter { item ->
                val creatorId = when (item) {
                    is StoryFeedCardItem -> item.storyFeedItem.story.creator?.userId
                    is InteractiveComicFeedItem -> item.interactiveComic.creator?.userId
                }
                creatorId != userId
            }
        }
        // When nothing is left, loadMoreData fetches nextPage, unless hasMore is false or a load
        // is already running.
        if (_feedItems.value.isEmpty()) {
            loadMoreData()
        }
    }
    
    /**
     * 根据新列表计算历史起始位置，并保存新的首个 Feed 项 key
     *
     * @param newFeedItems 新加载的 Feed 列表
     */
    fun updateHistoryStartIndex(newFeedItems: List<ItemInfo>) {
        // An empty list clears the index and the restore flag and leaves the stored key as it was.
        if (newFeedItems.isEmpty()) {
            _historyStartIndex.value = -1
            _restorePending.value = false
            return
        }

        val lastRecordedKey = lastFirstFeedItemKey
        // For example, if the stored key equals the source of the item at index 3,
        // historyStartIndex becomes 3; if no item matches, indexOfFirst gives -1.
        if (lastRecordedKey != null) {
            // 按 key 匹配；旧版本保存的 key 不含 ":"，按 Story 的 itemId 匹配
            val recordedIndex = newFeedItems.indexOfFirst { feedItem ->
                feedItem.source == lastRecordedKey || (!lastRecordedKey.contains(":") &&
                        feedItem is StoryFeedCardItem && feedItem.itemId == lastRecordedKey)
            }
            _historyStartIndex.value = recordedIndex
            LogUtils.debug(
                TAG,
                "updateHistoryStartIndex: lastFirstFeedItemKey=$lastRecordedKey, historyIndex=$recordedIndex"
            )
        } else {
            _historyStartIndex.value = -1
        }
        
        historyRestorePending = false
        _restorePending.value = false
        
        // The new first item's source is saved only after the lookup, so the next first-page load
        // compares against this list.
        val newFirstFeedItemKey = newFeedItems.first().source
        lastFirstFeedItemKey = newFirstFeedItemKey
        // Built from the user ID current at save time, matching the key read in init and onResult.
        val key = "$KEY_PREFIX_LAST_FIRST_STORY${AccountHelper.currentUserId()}"
        StringItem(key).setValue(newFirstFeedItemKey)
        LogUtils.debug(TAG, "更新首个Feed项key: $newFirstFeedItemKey (已保存到本地)")
    }
    
    /**
     * 按类型和 ID 删除 Feed 项
     * 删除当前选中项且后面还有项时，先滚动到下一项再删除
     */
    fun removeFeedItem(itemType: Int, itemId: String) {

        // This copy is used only to find the index; the list itself is changed in
        // performFeedItemRemoval.
        val currentItems = _feedItems.value.toMutableList()
        val toRemoveIndex = currentItems.indexOfFirst {
            it.itemType == itemType && it.itemId == itemId
        }

        if (toRemoveIndex == -1) {
            LogUtils.warn(TAG, "removeFeedItem: 未找到要删除的Feed项 itemType=$itemType, itemId=$itemId")
            return
        }

        val isCurrentlySelected = toRemoveIndex == curSelectedIndex
        val isLastItem = toRemoveIndex == currentItems.size - 1

        LogUtils.debug(
            TAG,
            "removeFeedItem: itemType=$itemType, itemId=$itemId, index=$toRemoveIndex, curSelectedIndex=$curSelectedIndex, isCurrentlySelected=$isCurrentlySelected, isLastItem=$isLastItem"
        )

        // Only a selected item that has a successor scrolls first. For example, removing selected
        // index 2 of 5 sets targetScrollIndex to 3 and then removes the item. Last or unselected
        // items are removed at once.
        if (isCurrentlySelected && !isLastItem && currentItems.size > 1) {
            val nextIndex = toRemoveIndex + 1
            if (nextIndex < currentItems.size) {
                LogUtils.debug(TAG, "removeFeedItem: 当前Feed项将被删除，先平滑滚动到下一个Feed项")

                _targetScrollIndex.update { nextIndex }

                // Removal is launched on viewModelScope after the scroll target has been
                // published.
                viewModelScope.launch {
                    // performFeedItemRemoval removes by itemType and itemId; the index passed here
                    // is used only to adjust the selection.
                    performFeedItemRemoval(itemType, itemId, toRemoveIndex)
                }
                return
            }
        }

        LogUtils.debug(TAG, "removeFeedItem: 直接删除Feed项")
        performFeedItemRemoval(itemType, itemId, toRemoveIndex)
    }
    
    /**
     * 删除 Feed 项并调整选中索引
     */
    internal fun performFeedItemRemoval(itemType: Int, itemId: String, index: Int) {
        val updatedMoments = _feedItems.value.toMutableList()
        val feedListSizeBeforeRemoval = updatedMoments.size
        // removeAll drops every item with this type and ID, not just the one at index.
        updatedMoments.removeAll {
            it.itemType == itemType && it.itemId == itemId
        }
        _feedItems.update { updatedMoments }

        LogUtils.debug(
            TAG,
            "performFeedItemRemoval: 删除Feed项 itemType=$itemType, itemId=$itemId, 列表大小: $feedListSizeBeforeRemoval -> ${updatedMoments.size}"
        )

        if (updatedMoments.isEmpty()) {
            LogUtils.debug(TAG, "performFeedItemRemoval: 列表为空，重置索引为-1")
            // Setting -1 makes updateCurSelectedIndex skip prefetching.
            updateCurSelectedIndex(-1)
        } else {
            val selectedIndex = curSelectedIndex
            // 删除的是选中项之前的项，选中索引前移
            if (index < selectedIndex) {
                // For example, with selected index 4, removing index 1 gives 3, so the same item
                // stays selected.
                val newIndex = selectedIndex - 1
                LogUtils.debug(TAG, "performFeedItemRemoval: 删除前面的Feed项，索引调整: $selectedIndex -> $newIndex")
                updateCurSelectedIndex(newIndex)
            }
            // 删除的是选中的最后一项，选中新的最后一项
            else if (index == selectedIndex && index >= updatedMoments.size) {
                // For example, with 5 items and selected index 4 removed, the size becomes 4, 4 >=
                // 4 holds, and the selection moves to 3. When a selected middle item is removed,
                // the index is kept and now points at the item that moved up.
                val newIndex = updatedMoments.size - 1
                LogUtils.debug(TAG, "performFeedItemRemoval: 删除最后一个Feed项，索引调整: $curSelectedIndex -> $newIndex")
                updateCurSelectedIndex(newIndex)
            }
        }
        LogUtils.debug(
            TAG,
            "performFeedItemRemoval: 删除完成，最终索引: $curSelectedIndex，剩余Feed项数量: ${updatedMoments.size}"
        )
    }
    
    /**
     * 更新当前选中索引，索引变化时触发 Story 预加载
     */
    fun updateCurSelectedIndex(newIndex: Int) {
        val oldIndex = curSelectedIndex
        curSelectedIndex = newIndex
        LogUtils.debug(TAG, "updateCurSelectedIndex: oldIndex=$oldIndex -> newIndex=$newIndex")
        
        // Prefetch runs only on a real change to a valid index, so repeated calls with the same
        // index only reassign the field.
        if (oldIndex != newIndex && newIndex >= 0) {
            val currentItems = _feedItems.value
            // Both the story list and the converted index come from the same snapshot of
            // _feedItems, so they agree with each other.
            val feedStories = currentItems.storyFeedItems()
            
            // Feed 索引转换为 Story 列表中的预加载索引
            val storiesIndex = currentItems.storyPrefetchIndexFor(newIndex)
            
            preFetchStoryResHelper.onStoriesChanged(
                index = storiesIndex,
                stories = feedStories
            )
        }
    }
    
    /**
     * Shared by first-page loads and load-more. It uses the same mapping as updateCurSelectedIndex
     * but without the change check, so it always notifies the prefetcher.
     */
    private fun triggerStoryPrefetch(index: Int, items: List<ItemInfo>) {
        val feedStories = items.storyFeedItems()
        val storiesIndex = items.storyPrefetchIndexFor(index)
        preFetchStoryResHelper.onStoriesChanged(
            index = storiesIndex,
            stories = feedStories
        )
    }
    
    /**
     * 滚动完成后清除目标滚动位置
     */
    fun clearTargetScrollIndex(completedIndex: Int) {
        LogUtils.debug(TAG, "clearTargetScrollIndex: 清除目标滚动位置, 当前targetIndex=${_targetScrollIndex.value}")
        // Compare-and-clear: with target 3, completing 3 clears it, but if a new target 5 was set
        // in the meantime, completing 3 leaves 5 in place.
        _targetScrollIndex.update { current ->
            if (current == completedIndex) null else current
        }
    }
    
    /**
     * 清除立即跳转位置
     */
    fun clearImmediateScrollIndex(completedIndex: Int) {
        LogUtils.debug(TAG, "clearImmediateScrollIndex: 清除立即跳转位置, 当前immediateIndex=${_immediateScrollIndex.value}")
        // Same compare-and-clear rule as clearTargetScrollIndex.
        _immediateScrollIndex.update { current ->
            if (current == completedIndex) null else current
        }
    }
    
    fun updateCommentPanelVisibility(storyId: String, isVisible: Boolean) {
        // Showing a panel always records the newest storyId, replacing any earlier one.
        if (isVisible) {
            commentPanelStoryId = storyId
            LogUtils.debug(TAG, "updateCommentPanelVisibility: show panel for storyId=$storyId")
            return
        }
        // A hide for a story other than the recorded one is ignored, so a late hide of an old
        // panel does not clear a newer one.
        if (commentPanelStoryId == storyId) {
            commentPanelStoryId = null
            LogUtils.debug(TAG, "updateCommentPanelVisibility: hide panel for storyId=$storyId")
        }
    }
    
    /**
     * 点击头像：点击自己时跳转到自己的页面，否则跳转到用户主页
     */
    fun handleUserAvatarClick(param: UserInitParam, skipSelfCheck: Boolean = false) {
        // skipSelfCheck lets callers open the regular user page even for the current user.
        if (!skipSelfCheck && AccountHelper.isCurrentUser(param.userId)) {
            navigator.emit(NavigationEvent.NavigateToMe(param.source))
            return
        }
        navigator.emit(param.toNavigationAction())
    }
    
    private fun toFeedCardItems(response: GetFeedResponse): List<ItemInfo> {
        // mapNotNull drops items of any itemType other than 1 or 2 and items whose story or comic
        // is null, so a page can convert to fewer items than PAGE_SIZE.
        return response.items.mapNotNull { item ->
            when (item.itemType) {
                // Every card built from one response carries that response's reqId and isRec.
                1 -> item.story?.let { story ->
                    StoryFeedItem.createStoryFeedItem(story, response.reqId, response.isRec).toFeedCardItem()
                }
                2 -> item.interactiveComic?.let { comic ->
                    InteractiveComicFeedItem(comic, response.reqId, response.isRec)
                }
                else -> null
            }
        }
    }
    
    /**
     * 追加新数据并按 key 去重
     */
    private fun mergeAndDeduplicate(existing: List<ItemInfo>, incoming: List<ItemInfo>): List<ItemInfo> {
        // Sources of the existing items are collected first; distinctBy then also removes
        // duplicates within the incoming page, keeping the first item for each source.
        val existingKeys = existing.map { it.source }.toSet()
        val newItems = incoming.filter { it.source !in existingKeys }
        // For example, existing [A, B] and incoming [B, C, C] give newItems [C, C] and the result
        // [A, B, C].
        return (existing + newItems).distinctBy { it.source }
    }
    
    internal suspend fun loadBitmapFromUrl(activity: Activity, url: String?): Bitmap? {
        // A null or blank url returns null without making a request.
        if (url.isNullOrBlank()) {
            LogUtils.warn(TAG, "loadBitmapFromUrl: empty image url")
            return null
        }
        // Any exception from building or running the request is logged and turned into null; a
        // result that is not a SuccessResult also yields null.
        return runCatching {
            val context = activity.applicationContext
            // Software bitmaps, so the share SDK can read the pixels.
            val request = ImageRequest.Builder(context).data(url).allowHardware(false).build()
            (SingletonImageLoader.get(context).execute(request) as? SuccessResult)?.image?.toBitmap()
        }.onFailure { e ->
            LogUtils.warn(TAG, "loadBitmapFromUrl failed: ${e.message}")
        }.getOrNull()
    }

    override fun onCleared() {
        // Undoes the addResultListener call made in init.
        AccountHelper.removeResultListener(this)
    }

}
