/*
 * Holds the topic detail screen's state and loads the topic header plus its works page by page.
 * initTopicDetail stores the opening parameters and starts a refresh through setLoading, which
 * fetches the topic detail and then a page of items by cursor into _stories; fetchMore continues
 * from the saved cursor. The FeedViewActions overrides edit _stories in place, matched by index
 * and item id or by content id, and the derived flows stories, storyList and likeState follow it.
 * Navigation requests go out through uiAction and error text through the message store.
 */
package topic.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.raltaren.ImageCreationJumper
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.storyFeedItemOrNull
import app.model2.toFeedCardItem
import app.state.model.FeedViewActions
import app.state.model.MessageStore
import app.state.model.TopicInitParam
import app.topic.usecase.DetailResult
import app.topic.usecase.FeedResult
import app.topic.usecase.GetTopicDetailUseCase
import app.topic.usecase.GetTopicStoriesUseCase
import com.callelor.moment.common.bean.user.BaseStory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.event2.AppEvents
import app.event2.ItemEvent
import androidx.compose.runtime.mutableStateOf
import app.globalchat.GlobalChatCollector

/**
 * Topic Detail ViewModel
 *
 * 负责话题详情页的状态管理和业务逻辑：
 * - 管理话题详情数据加载
 * - 处理话题关联的故事列表
 * - 处理跳转等操作
 */
class TopicDetailViewModel : ViewModel(), FeedViewActions {

    var currentTopicId: String? = null
    var groupPlayParams: TopicInitParam? = null
    var eventCallback: Function1<Any?, Unit>? = null
    /**
     * Written only by removeItem in this class.
     */
    internal var currentIndex = -1
    private val getTopicDetailUseCase by lazy {
        GetTopicDetailUseCase()
    }
    private val getTopicStoriesUseCase by lazy {
        GetTopicStoriesUseCase()
    }
    internal val processOperateJumpUseCase by lazy {
        ImageCreationJumper()
    }

    private val _uiState = MutableStateFlow(TopicDetailUiState())
    val uiState: StateFlow<TopicDetailUiState> = _uiState.asStateFlow()

    private val _stories = MutableStateFlow<List<ItemInfo>>(emptyList())
    val stories: StateFlow<List<ItemInfo>> = _stories.asStateFlow()

    /**
     * Forwards _stories unchanged; Eagerly starts collecting at construction, so value stays
     * current even before anyone subscribes.
     */
    val storyList: StateFlow<List<ItemInfo>> = StoriesFlowAdapter(_stories).stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyList()
    )

    /**
     * With no replay, an action emitted while nobody collects is lost; the one-slot buffer lets
     * tryEmit succeed without suspending while a collector is busy with an earlier action.
     */
    private val _uiAction = MutableSharedFlow<TopicDetailUiAction>(extraBufferCapacity = 1)
    val uiAction: SharedFlow<TopicDetailUiAction> = _uiAction.asSharedFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Starts true so the first fetchMore may load; afterwards it mirrors the last page's hasMore.
     */
    private val _canLoadMore = MutableStateFlow(true)
    val canLoadMore: StateFlow<Boolean> = _canLoadMore.asStateFlow()

    private val messageHolder = MessageStore()
    val publicMessageState = messageHolder.messageState
    val publicMessageEvents = messageHolder.messageEvents

    var source: String = "topic"

    // 分页游标，刷新时重置
    private var nextCursor: String = ""

    internal val reportedGroupShowIds = mutableSetOf<String>()

    /**
     * The FeedViewActions states map onto this class's flows: feedState is whether more pages
     * remain, storyState whether a load is running, itemState the item list, commentState the
     * current message.
     */
    override val feedState: StateFlow<Boolean> get() = canLoadMore

    override val storyState: StateFlow<Boolean> get() = isLoading

    override val itemState: StateFlow<List<ItemInfo>> get() = stories

    override val commentState: StateFlow<String?> get() = publicMessageState

    /**
     * Story cards only: interactive comic items are dropped, so this list can be shorter than
     * stories.
     */
    override val likeState: StateFlow<List<BaseStory>> = _stories
        .map { items -> items.mapNotNull { it.storyFeedItemOrNull()?.story } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    override fun removeItem(index: Int) {
        currentIndex = index
    }

    override fun reportItem(index: Int, itemId: String) {
        // An item goes only when both its index and its item id match; every item matching the
        // pair is removed.
        _stories.update { list ->
            list.filterNot { it.index == index && it.itemId == itemId }
        }
    }

    override fun applyAction(feedItem: ItemInfo) {
        if (feedItem is StoryFeedCardItem) {
            openStory(feedItem.storyFeedItem.story)
        } else if (feedItem is InteractiveComicFeedItem) {
            // A comic replaces each comic in the list with the same contentId, whatever its index;
            // story cards are handled by openStory instead.
            _stories.update { list ->
                list.map { item ->
                    if (item is InteractiveComicFeedItem && item.interactiveComic.contentId == feedItem.interactiveComic.contentId) {
                        feedItem
                    } else {
                        item
                    }
                }
            }
        }
    }

    override fun showStory(baseStory: BaseStory) {
        reportItem(1, baseStory.storyId)
    }

    init {
        // A reported item leaves the list wherever it was reported.
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<ItemEvent.ItemReported>().collect {
                reportItem(it.itemType, it.itemId)
            }
        }
    }

    override fun updateComment(index: Int, commentCount: Int, itemId: String) {
        // Only the item whose index and item id both match gets the new comment count; the rest
        // stay the same instances.
        updateStoryByIndexAndItemId(index, itemId) { item ->
            when (item) {
                is StoryFeedCardItem -> item.copy(
                    storyFeedItem = item.storyFeedItem.copy(story = item.storyFeedItem.story.copy(comments = commentCount))
                )
                is InteractiveComicFeedItem -> item.copy(
                    interactiveComic = item.interactiveComic.copy(comments = commentCount)
                )
            }
        }
    }

    override fun setFollowState(index: Int, itemId: String, liked: Boolean) {
        _stories.update { list ->
            list.map { item ->
                if (item.index == index && item.itemId == itemId) {
                    when (item) {
                        is StoryFeedCardItem -> {
                            val story = item.storyFeedItem.story
                            // The count changes only when the liked flag actually flips, so
                            // repeating a state never counts twice; for example likes 5 with liked
                            // true gives 6, and unliking at 0 stays 0 because of the floor.
                            if (story.liked != liked) {
                                item.copy(
                                    storyFeedItem = item.storyFeedItem.copy(
                                        story = story.copy(
                                            liked = liked,
                                            likes = if (liked) story.likes + 1 else (story.likes - 1).coerceAtLeast(0)
                                        )
                                    )
                                )
                            } else item
                        }
                        is InteractiveComicFeedItem -> {
                            val comic = item.interactiveComic
                            if (comic.liked != liked) {
                                item.copy(
                                    interactiveComic = comic.copy(
                                        liked = liked,
                                        likes = if (liked) comic.likes + 1 else (comic.likes - 1).coerceAtLeast(0)
                                    )
                                )
                            } else item
                        }
                    }
                } else {
                    item
                }
            }
        }
    }

    override fun openStory(baseStory: BaseStory) {
        _stories.update { list ->
            list.map { item ->
                if (item is StoryFeedCardItem && item.itemId == baseStory.storyId) {
                    item.copy(
                        storyFeedItem = item.storyFeedItem.copy(story = baseStory)
                    )
                } else item
            }
        }
    }

    /** Takes the topic the screen was opened with and loads its first page. */
    fun initTopicDetail(initParam: TopicInitParam) {
        // Both the source and the topic id are read later: source by isInspiration and the jump,
        // the id by every fetch.
        groupPlayParams = initParam
        source = initParam.type
        currentTopicId = initParam.topicItem.topicId
        // The header shows the topic from the opening parameters at once, before the detail
        // request returns.
        _uiState.update { it.copy(topicItem = initParam.topicItem) }
        setLoading(true)
    }

    /** A tapped work opens the topic's story list at that work. */
    fun openWork(item: ItemInfo) {
        // indexOf compares by equality, so the index is the first equal item; an item no longer in
        // the list does nothing.
        val index = _stories.value.indexOf(item)
        if (index < 0) return
        _uiAction.tryEmit(TopicDetailUiAction.NavigateExploreMoments(currentTopicId.orEmpty(), index))
    }

    /** Called when the grid nears its end. */
    fun fetchMore() = setLoading(false)

    /** Reports each newly visible work once (topic detail / inspiration group_show). */
    suspend fun onVisibleItemsChanged(indices: List<Int>, items: Any?) {
        GlobalChatCollector(7, mutableStateOf(items), this).emit(indices)
    }

    /**
     * source is "topic" until initTopicDetail replaces it with the parameter's type.
     */
    fun isInspiration(): Boolean = source == "inspiration"

    /** 根据事件类型构造点击事件参数 */
    fun feedItemClickParams(eventKey: String): Map<String, String> = when (eventKey) {
        "group_play" -> if (isInspiration()) mapOf(
            "from_page" to "inspiration_aggregation",
            "req_id" to (groupPlayParams?.reqId ?: "")
        ) else mapOf("topic_id" to (_uiState.value.topicItem?.topicId ?: ""))
        else -> emptyMap()
    }

    /**
     * Leaves the list unchanged when no item matches both index and item id.
     */
    private fun updateStoryByIndexAndItemId(index: Int, itemId: String, transform: (ItemInfo) -> ItemInfo) {
        _stories.update { list ->
            list.map { item ->
                if (item.index == index && item.itemId == itemId) {
                    transform(item)
                } else {
                    item
                }
            }
        }
    }

    override fun setLoading(isRefresh: Boolean) {
        // Loading more stops once a page has reported no more items; a refresh still loads the
        // first page.
        if (!isRefresh && !_canLoadMore.value) return
        // The load-more flag is set only for a load-more call made while no refresh is shown.
        if (!isRefresh && !_uiState.value.isRefreshing) {
            _uiState.update { it.copy(isLoadingMore = true) }
        }
        // At most one load runs at a time: a call arriving while _isLoading is true returns here
        // without fetching, refreshes included.
        if (!_isLoading.value && !_uiState.value.isRefreshing) {
            _isLoading.update { true }
            messageHolder.clearMessage()
            viewModelScope.launch {
                try {
                    val topicId = currentTopicId.orEmpty()
                    // A refresh clears the cursor and reloads the detail first; a detail error
                    // only shows its message, and the story page is still fetched.
                    if (isRefresh) {
                        nextCursor = ""
                        when (val detail = getTopicDetailUseCase.execute(id = topicId)) {
                            is DetailResult.DetailSuccess -> _uiState.update { it.copy(topicItem = detail.data) }
                            is DetailResult.DetailError -> messageHolder.showMessage(detail.message)
                        }
                    }
                    // An empty cursor asks for the first page; each call requests up to PAGE_SIZE
                    // items.
                    when (val page = getTopicStoriesUseCase.execute(limit = PAGE_SIZE, id = topicId, cursor = nextCursor)) {
                        is FeedResult.FeedSuccess -> {
                            val response = page.data
                            // A missing next cursor becomes empty, which makes the following
                            // request fetch the first page again.
                            nextCursor = response.nextCursor.orEmpty()
                            // Items that toFeedCardItem cannot turn into cards are dropped, so a
                            // page can add fewer items than it returned.
                            val items = response.items.mapNotNull { it.toFeedCardItem(response.reqId, response.isRec) }
                            // A refresh replaces the whole list; load-more appends, e.g. 20 items
                            // plus a page of 15 gives 35.
                            _stories.update { existing ->
                                if (isRefresh) items else existing + items
                            }
                            _canLoadMore.update { response.hasMore }
                        }
                        // The list and cursor stay as they were, so a retry asks for the same page.
                        is FeedResult.FeedError -> messageHolder.showMessage(page.message)
                    }
                } finally {
                    // Runs whether the fetch succeeds, fails or is cancelled, so both flags are
                    // always cleared and the next load can start.
                    _uiState.update { it.copy(isLoadingMore = false) }
                    _isLoading.update { false }
                }
            }
        }
    }

    companion object {
        private const val TAG = "TopicDetailViewModel"
        private const val PAGE_SIZE = 20
    }

    /**
     * Passes every list from the upstream flow to its collector as is, in order.
     */
    class StoriesFlowAdapter(
        private val upstream: Flow<List<ItemInfo>>
    ) : Flow<List<ItemInfo>> {
        override suspend fun collect(collector: FlowCollector<List<ItemInfo>>) {
            upstream.collect { upstreamList ->
                collector.emit(upstreamList)
            }
        }
    }

}
