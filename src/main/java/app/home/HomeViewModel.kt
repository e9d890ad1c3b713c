package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.conversation.mode.loadInitialData
import app.draft2.MainViewModelProvider
import app.fenbelix.FenbeLixFocusDrainHandle
import app.feed.config.FeedConfig
import app.feed.usecase.GetFeedConfigUseCase
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import app.model2.storyFeedItemOrNull
import app.model2.storyFeedItems
import app.model2.storyPrefetchIndexFor
import app.model2.toFeedCardItem
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.prefetch.StoryPrefetcher
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.user.BaseStory
import java.util.concurrent.CopyOnWriteArrayList
import feature.config.FeatureConfigs
import com.callelor.moment.common.bean.feed.GetFeedResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils
import mers.PermissionType2
import miio.StoryFetcher
import provider.Providers

/**
 * Home feed state. The loading work itself lives in RefreshDataCoroutine, LoadMoreFeed,
 * loadInitialData(requestId) and HomeDataInitializer; each of them takes requestVersion when it
 * starts and drops its result once a newer request has bumped the version.
 */
class HomeViewModel : ViewModel() {

    // 页面加载状态
    internal val mutableUiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = mutableUiState.asStateFlow()

    // 首页 Feed 列表（Story 与互动漫画）
    internal val mutableFeedItems = MutableStateFlow<List<ItemInfo>>(emptyList())
    val feedItems: StateFlow<List<ItemInfo>> = mutableFeedItems.asStateFlow()

    // 需要平滑滚动到的目标位置，滚动完成后由 clearTargetScrollIndex 清除
    internal val mutableTargetScrollIndex = MutableStateFlow<Int?>(null)
    val targetScrollIndex: StateFlow<Int?> = mutableTargetScrollIndex.asStateFlow()

    // 需要立即跳转到的位置（无动画）
    internal val mutableImmediateScrollIndex = MutableStateFlow<Int?>(null)
    val immediateScrollIndex: StateFlow<Int?> = mutableImmediateScrollIndex.asStateFlow()

    // Feed 上报上下文，刷新时按来源更新，重置时清空
    val reportContext = MutableStateFlow<FeedsReportContext?>(null)

    // 互动故事是否自动播放，进入首页时从配置读取
    private val mutableAutoPlayEnabled = MutableStateFlow(false)
    val isAutoPlayEnabled: StateFlow<Boolean> = mutableAutoPlayEnabled.asStateFlow()

    // 播放来源
    val playSourceState = MutableStateFlow(FeedsReportContext("tab"))

    /**
     * Bumped by every new refresh or initial load; running work compares its own copy with it.
     */
    @Volatile
    var requestVersion = 0L
        internal set

    // 当前选中的 Feed 项索引，-1 表示未选中
    var curSelectedIndex = -1

    // 是否已经加载到过数据
    var hasInitialized = false

    // 上次加载 Feed 的时间（elapsedRealtime），0 表示未加载
    var lastFeedLoadTime = 0L

    internal var isLoadingInitial = false

    // Feed 配置拉取器与最近一次拿到的配置
    val feedTracker = GetFeedConfigUseCase()
    var sessionTracker: FeedConfig? = null

    // Story 资源预加载，随 viewModelScope 结束
    val storyPrefetcher = lazy { StoryPrefetcher(viewModelScope) }

    // 作品详情拉取器
    val eventLogger = StoryFetcher()

    val launchViewModel = lazy { MainViewModelProvider.getLaunchViewModel() }

    val navigator = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Providers.defaultProvider().get<NavigatorDispatcher>()
    }

    /**
     * Registered by the interactive story pages while they are shown (and removed on dispose);
     * the list is replaced only after their focus has been drained.
     */
    internal val focusDrainListeners = CopyOnWriteArrayList<FenbeLixFocusDrainHandle>()

    // 列表加载完成前插入的条目，加载结果到达后放到列表最前面
    internal val pendingInsertItems = mutableListOf<ItemInfo>()

    init {
        viewModelScope.launch { ObserveFeedChanges(this@HomeViewModel).observe() }
        viewModelScope.launch { PrefetchCollectionLauncher(this@HomeViewModel).launch() }
    }

    /**
     * 首次加载；加载进行中时再次调用直接返回
     */
    fun loadInitialData() {
        if (isLoadingInitial) {
            LogUtils.debug(TAG, "loadInitialData: 正在加载，跳过")
            return
        }
        isLoadingInitial = true
        val requestId = ++requestVersion
        viewModelScope.launch {
            loadInitialData(requestId)
            lastFeedLoadTime = android.os.SystemClock.elapsedRealtime()
        }
    }

    /**
     * 刷新：新的请求版本号使之前的刷新、加载结果失效
     */
    fun refreshData(source: String = "pull_refresh") {
        val requestId = ++requestVersion
        viewModelScope.launch {
            with(RefreshDataCoroutine(requestId, this@HomeViewModel, source)) { invoke() }
            lastFeedLoadTime = android.os.SystemClock.elapsedRealtime()
        }
    }

    /**
     * 加载更多；fromRefresh 为静默加载，失败时不显示失败状态。
     * It keeps the current version, so a refresh started afterwards supersedes it.
     */
    fun loadMoreData(fromRefresh: Boolean = false, source: String = SCENE_AUTO) {
        val state = mutableUiState.value
        if (state.isLoadingMore || state.isRefresh) {
            LogUtils.debug(TAG, "loadMoreData: 正在加载中，跳过 source=$source")
            return
        }
        mutableUiState.update { it.copy(isLoadingMore = true, loadMoreFailed = false, loadMoreErrorMsg = null) }
        val requestId = requestVersion
        viewModelScope.launch {
            LoadMoreFeed(requestId, this@HomeViewModel, fromRefresh, source).execute()
        }
    }

    /**
     * Loads the feed config into sessionTracker; called alongside the initial load.
     */
    suspend fun loadFeedConfig() {
        LoadFeedConfigLambda(this)()
    }

    /**
     * A scene started by the user (not the automatic preload) decides manualHasNext.
     */
    fun inManualScene(scene: String): Boolean = scene != SCENE_AUTO

    fun updateAutoPlayState() {
        mutableAutoPlayEnabled.value = FeatureConfigs.isFenbeLixAutoPlayEnabled()
    }

    fun updateFenbeLixGuideState(fenbeLixOnly: Boolean) {
        mutableUiState.update {
            it.copy(fenbeLixOnly = fenbeLixOnly, shouldShowFenbeLixSwipeGuide = fenbeLixOnly)
        }
    }

    fun toFeedCardItems(response: GetFeedResponse): List<ItemInfo> {
        // Unknown item types, or items missing their payload, are dropped.
        return response.items.mapNotNull { item ->
            item.toFeedCardItem(response.reqId, response.isRec)
        }
    }

    /**
     * 追加新数据并按 key 去重，已有条目保持位置
     */
    fun mergeAndDeduplicate(existing: List<ItemInfo>, incoming: List<ItemInfo>): List<ItemInfo> {
        val existingKeys = existing.map { it.source }.toSet()
        val newItems = incoming.filter { it.source !in existingKeys }
        return (existing + newItems).distinctBy { it.source }
    }

    /**
     * Puts the pending items at the head of the list, dropping their older copies. Returns false
     * when nothing was pending. With updateAdapterAfterInsert the pager jumps to the first
     * inserted item; isSuccess marks the feed as loaded once the list holds items.
     */
    fun handlePendingInsertData(
        isSuccess: Boolean = false,
        updateAdapterAfterInsert: Boolean = false,
    ): Boolean {
        val items = synchronized(pendingInsertItems) {
            val taken = pendingInsertItems.toList()
            pendingInsertItems.clear()
            taken
        }
        if (items.isEmpty()) return false
        val keys = items.map { it.source }.toSet()
        mutableFeedItems.update { current -> items + current.filter { it.source !in keys } }
        LogUtils.debug(TAG, "handlePendingInsertData: 插入${items.size}条, isSuccess=$isSuccess")
        if (isSuccess && mutableFeedItems.value.isNotEmpty()) {
            hasInitialized = true
        }
        if (updateAdapterAfterInsert) {
            curSelectedIndex = 0
            mutableImmediateScrollIndex.value = 0
        }
        return true
    }

    /**
     * Releases the interactive story's focus before the list is replaced. True when no
     * interactive story holds focus or the focus was drained within a few frames.
     */
    suspend fun drainFenbeLixFocusBeforeListMutation(source: String): Boolean {
        val current = mutableFeedItems.value.getOrNull(curSelectedIndex)
        val handles = focusDrainListeners.toList()
        if (current !is InteractiveComicFeedItem || handles.isEmpty()) return true
        handles.forEach { it.drainNow() }
        repeat(DRAIN_VERIFY_ATTEMPTS) {
            val pending = handles.map { it.verifyDrained() }.firstOrNull { !it.isDrained }
                ?: return true
            LogUtils.debug(TAG, "drainFenbeLixFocusBeforeListMutation: source=$source, reason=${pending.reason}")
            delay(DRAIN_VERIFY_INTERVAL_MS)
        }
        handles.forEach { it.restore() }
        return false
    }

    fun triggerStoryPrefetch(index: Int, items: List<ItemInfo>) {
        val stories = items.storyFeedItems()
        storyPrefetcher.value.onStoriesChanged(items.storyPrefetchIndexFor(index), stories)
    }

    /**
     * 滚动完成后清除目标滚动位置；期间设置的新目标保留
     */
    fun clearTargetScrollIndex(completedIndex: Int) {
        mutableTargetScrollIndex.update { current ->
            if (current == completedIndex) null else current
        }
    }

    /**
     * 按位置与 id 删除条目；选中项之前的条目被删时选中位置前移
     */
    fun removeItem(index: Int, itemId: String) {
        val items = mutableFeedItems.value
        val target = items.getOrNull(index)?.takeIf { it.itemId == itemId }
            ?: items.firstOrNull { it.itemId == itemId }
            ?: return
        val removedIndex = items.indexOf(target)
        val updated = items - target
        mutableFeedItems.value = updated
        if (removedIndex < curSelectedIndex || curSelectedIndex >= updated.size) {
            curSelectedIndex = (curSelectedIndex - 1).coerceAtLeast(if (updated.isEmpty()) -1 else 0)
        }
        LogUtils.debug(TAG, "removeItem: index=$removedIndex, itemId=$itemId, 剩余${updated.size}")
    }

    /**
     * 按 storyId 更新 Story 条目
     */
    fun updateStoryByStoryId(storyId: String, updateFn: (StoryFeedItem) -> StoryFeedItem) {
        mutableFeedItems.update { items ->
            items.map { item ->
                if (item is StoryFeedCardItem && item.storyFeedItem.story.storyId == storyId) {
                    item.copy(storyFeedItem = updateFn(item.storyFeedItem))
                } else {
                    item
                }
            }
        }
    }

    /**
     * Keeps only the selected item, refetches its story detail and then loads more. The new
     * version drops the results of any load still running.
     */
    fun clearAllExceptCurrentAndLoadMore() {
        val generation = ++requestVersion
        val window = takeFeedWindow(curSelectedIndex, mutableFeedItems.value)
        val current = window.firstOrNull()
        resetSelectionForClear(window)
        mutableUiState.update { it.copy(isLoadingMore = false, loadMoreFailed = false, loadMoreErrorMsg = null) }
        LogUtils.debug(TAG, "clearAllExceptCurrentAndLoadMore: 保留当前项 key=${current?.source}")
        val storyItem = current?.storyFeedItemOrNull()
        if (storyItem == null) {
            loadMoreData(true)
            return
        }
        viewModelScope.launch {
            UpdateStoryDetailLambda(this@HomeViewModel, storyItem.story.storyId, storyItem, generation)()
        }
    }

    /**
     * 用最新的作品详情替换列表中的同一作品
     */
    fun updateOnlyCurrentStory(story: BaseStory) {
        updateStoryByStoryId(story.storyId) { it.copy(story = story) }
    }

    /**
     * 移除失效作品
     */
    fun removeStory(storyId: String) {
        val index = mutableFeedItems.value.indexOfFirst { it is StoryFeedCardItem && it.itemId == storyId }
        if (index >= 0) removeItem(index, storyId)
    }

    /**
     * 关注状态变化时更新列表中该创作者的关注标记
     */
    fun updateCreatorFollowStatus(userId: String, isFollowing: Boolean) {
        mutableFeedItems.update { items ->
            items.map { item ->
                when {
                    item is StoryFeedCardItem && item.storyFeedItem.story.creator?.userId == userId -> {
                        val story = item.storyFeedItem.story
                        item.copy(storyFeedItem = item.storyFeedItem.copy(story = story.copy(creator = story.creator?.copy(isFollowing = isFollowing))))
                    }
                    item is InteractiveComicFeedItem && item.interactiveComic.creator?.userId == userId ->
                        item.copy(interactiveComic = item.interactiveComic.copy(creator = item.interactiveComic.creator?.copy(isFollowing = isFollowing)))
                    else -> item
                }
            }
        }
    }

    /**
     * 取消关注后移除该创作者仅好友可见的作品
     */
    fun removeFriendsOnlyStories(userId: String) {
        mutableFeedItems.value
            .filter { it is StoryFeedCardItem && it.storyFeedItem.story.creator?.userId == userId &&
                it.storyFeedItem.story.visibleType == PermissionType2.FRIENDS_ONLY.value }
            .forEach { removeStory(it.itemId) }
    }

    /**
     * The item at index is used when its id matches, otherwise the first item with that id.
     */
    private fun updateItem(index: Int, itemId: String, updateFn: (ItemInfo) -> ItemInfo) {
        mutableFeedItems.update { items ->
            val position = index.takeIf { items.getOrNull(it)?.itemId == itemId }
                ?: items.indexOfFirst { it.itemId == itemId }
            if (position < 0) items else items.toMutableList().also { it[position] = updateFn(it[position]) }
        }
    }

    fun updateLikeState(index: Int, itemId: String, isLiked: Boolean) {
        updateItem(index, itemId) { item ->
            when (item) {
                is StoryFeedCardItem -> {
                    val story = item.storyFeedItem.story
                    // The count changes only when the liked state flips, and never goes below 0.
                    if (story.liked == isLiked) item else {
                        val likes = if (isLiked) story.likes + 1 else (story.likes - 1).coerceAtLeast(0)
                        item.copy(storyFeedItem = item.storyFeedItem.copy(story = story.copy(likes = likes, liked = isLiked)))
                    }
                }
                is InteractiveComicFeedItem -> {
                    val comic = item.interactiveComic
                    if (comic.liked == isLiked) item else {
                        val likes = if (isLiked) comic.likes + 1 else (comic.likes - 1).coerceAtLeast(0)
                        item.copy(interactiveComic = comic.copy(likes = likes, liked = isLiked))
                    }
                }
            }
        }
    }

    /**
     * Sets the share count of the item with [itemId] (item type [type]: 1 story, 2 interactive comic).
     */
    fun updateShareCount(type: Int, shareCount: Int, itemId: String) {
        updateItem(-1, itemId) { item ->
            when (item) {
                is StoryFeedCardItem -> item.copy(
                    storyFeedItem = item.storyFeedItem.copy(story = item.storyFeedItem.story.copy(shares = shareCount))
                )
                is InteractiveComicFeedItem -> item.copy(
                    interactiveComic = item.interactiveComic.copy(shares = shareCount)
                )
            }
        }
    }

    /**
     * 点击头像：跳转到用户主页
     */
    fun handleUserAvatarClick(param: UserInitParam) {
        navigator.value.emit(param.toNavigationAction())
    }

    /** Story whose comment panel is shown on the home feed, or null. */
    private var commentPanelStoryId: String? = null

    /**
     * Records the story whose comment panel is shown; a hide clears it only for that story, so a
     * late hide of an earlier panel leaves the current one.
     */
    fun updateCommentPanelVisibility(storyId: String, show: Boolean) {
        if (show) {
            commentPanelStoryId = storyId
        } else if (commentPanelStoryId == storyId) {
            commentPanelStoryId = null
        }
        LogUtils.debug(TAG, "updateCommentPanelVisibility: storyId=$storyId, show=$show")
    }

    /**
     * Replaces the list with the kept window; the selection moves to its first item, or to -1
     * when the window is empty.
     */
    fun resetSelectionForClear(window: List<ItemInfo>) {
        mutableFeedItems.value = window
        curSelectedIndex = if (window.isEmpty()) -1 else 0
        mutableImmediateScrollIndex.value = if (window.isEmpty()) null else 0
        mutableTargetScrollIndex.value = null
    }

    companion object {
        /**
         * The part of the feed kept when it is cleared: the item at index, which stays on screen.
         */
        fun takeFeedWindow(index: Int, items: List<ItemInfo>): List<ItemInfo> =
            listOfNotNull(items.getOrNull(index))

        private const val TAG = "HomeViewModel"
        private const val SCENE_AUTO = "auto"
        private const val DRAIN_VERIFY_ATTEMPTS = 5
        private const val DRAIN_VERIFY_INTERVAL_MS = 16L
    }
}

/**
 * 在列表最前面插入条目（如分享回流的作品）。列表加载中时先暂存，由 handlePendingInsertData
 * 在加载结果到达后插入。
 */
fun HomeViewModel.insertFeedItems(items: List<ItemInfo>, source: String) {
    LogUtils.debug("HomeViewModel", "insertFeedItems: source=$source, count=${items.size}")
    synchronized(pendingInsertItems) {
        pendingInsertItems.removeAll { pending -> items.any { it.source == pending.source } }
        pendingInsertItems.addAll(0, items)
    }
    val state = mutableUiState.value
    if (hasInitialized && !state.isRefresh && !state.isLoading) {
        handlePendingInsertData(isSuccess = true, updateAdapterAfterInsert = true)
    }
}
