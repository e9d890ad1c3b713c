/*
 * Backs a topic card that shows a horizontal row of feed items, a topic's stories and interactive
 * comics, and pages more of them in from a use case. Events come in through event(). LoadItem
 * seeds the row and the paging cursor, and ViewAppeared or setLoading fetch the next page. The row
 * lives in _feedItems, and the like, loading, has-more and message flows are all derived from it
 * or set beside it. The FeedViewActions overrides let a story page opened from the card patch
 * likes, comments or whole items back into the same list, keyed by index and itemId.
 */
package app.lazylist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import lacp.LogUtils
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.storyFeedItemOrNull
import app.model2.toFeedCardItem
import app.state.model.FeedViewActions
import app.state.model.InspirationAggregationInitParam
import app.state.model.MessageStore
import app.topic.usecase.FeedResult
import app.topic.usecase.GetTopicStoriesUseCase
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.bean.user.BaseStory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import topic.widget.TopicCardEffect
import topic.widget.TopicCardEvent

class TopicCardViewModel : ViewModel(), FeedViewActions {
    companion object {
        private const val TAG = "TopicCardViewModel"
        private const val PAGE_SIZE = 20
    }

    private val topicStoriesUseCase by lazy {
        GetTopicStoriesUseCase()
    }

    internal val _uiState = MutableStateFlow(TopicCardUiState())
    val uiStateFlow: StateFlow<TopicCardUiState> = _uiState.asStateFlow()

    /**
     * The single list the card renders. Every mutation goes through update or a whole
     * reassignment, so collectors always see a new list rather than an edited one.
     */
    internal val _feedItems = MutableStateFlow<List<ItemInfo>>(emptyList())
    val feedItemsFlow: StateFlow<List<ItemInfo>> = _feedItems.asStateFlow()
    override val itemState: StateFlow<List<ItemInfo>> get() = feedItemsFlow

    /**
     * Started eagerly so it already holds the stories of the current list before anyone collects
     * it. Comic items contribute nothing here.
     */
    override val likeState: StateFlow<List<BaseStory>> = _feedItems
        .map { items -> items.mapNotNull { it.storyFeedItemOrNull()?.story } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    internal val _isLoading = MutableStateFlow(false)
    override val storyState: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Gates paging in setLoading. The init collector sets it to true whenever the UI state holds a
     * topic, and each successful page sets it from the server's hasMore.
     */
    internal val _hasMore = MutableStateFlow(false)
    override val feedState: StateFlow<Boolean> = _hasMore.asStateFlow()

    internal val messageStore = MessageStore()

    override val commentState = messageStore.messageState

    val messageEvents = messageStore.messageEvents

    /**
     * Cursor for the next page request. It is seeded by LoadItem and replaced by every successful
     * page.
     */
    internal var nextCursor: String? = null

    var itemClickListener: ((ItemInfo) -> Unit)? = null

    /**
     * The one-slot buffer lets tryEmit succeed from non-suspending code. An effect is dropped if
     * no collector is active, or if the slot is still full when a collector is active.
     */
    private val _effects = MutableSharedFlow<TopicCardEffect>(extraBufferCapacity = 1)
    val effectFlow: SharedFlow<TopicCardEffect> = _effects.asSharedFlow()

    fun event(event: TopicCardEvent) {
        when (event) {
            is TopicCardEvent.LoadItem -> {
                // The topic's own top items fill the row; paging continues from its cursor.
                val topicItem = event.topicItem
                // The topic is stored first so the init collector flips _hasMore on and later page
                // requests use this topic's id.
                _uiState.update { it.copy(topicItem = topicItem) }
                // distinctBy keeps the first item for each source, so duplicate top items collapse
                // to one card.
                _feedItems.value = topicItem.topItems.orEmpty()
                    .mapNotNull { it.toFeedCardItem() }
                    .distinctBy { it.source }
                nextCursor = topicItem.topItemsNextCursor
            }
            // A topic delivered without top items loads its first page once the card shows.
            TopicCardEvent.ViewAppeared -> if (_feedItems.value.isEmpty()) setLoading(false)
            is TopicCardEvent.StoryClicked -> {
                itemClickListener?.invoke(event.feedItem)
                // Captured now, so the extras built later for the aggregation page use the topic
                // shown at tap time.
                val topicItem = uiStateFlow.value.topicItem
                // pageType carries the tapped story's position, where the story list opens.
                _effects.tryEmit(
                    TopicCardEffect.NavigateToAggregation(
                        InspirationAggregationInitParam(
                            source = "topic",
                            innerPageName = "topic_inner",
                            pageType = _feedItems.value.indexOf(event.feedItem).coerceAtLeast(0),
                            extrasProvider = { action -> handleFeedItemClick(topicItem, action) },
                            viewModel = this,
                        )
                    )
                )
            }
        }
    }

    init {
        // StateFlow emits only on a changed value. A page that set _hasMore to false therefore
        // stays false until a different topic arrives through LoadItem.
        viewModelScope.launch {
            uiStateFlow.collect { state ->
                _hasMore.value = state.topicItem != null
            }
        }
        viewModelScope.launch { CollectFlowLambda(this@TopicCardViewModel).invoke() }
    }

    /**
     * The early return makes calls idempotent while a request is in flight and once paging has
     * ended. The flag only decides whether a failure is shown: false shows the error message, true
     * keeps it silent.
     */
    override fun setLoading(isLoading:  Boolean) {
        if (!_hasMore.value || _isLoading.value) return
        // Set before launching, so a second call arriving before the request returns is rejected
        // by the check above.
        _isLoading.value = true
        messageStore.clearMessage()
        viewModelScope.launch {
            when (val result = topicStoriesUseCase.execute(
                        type = "topic",
                        limit = PAGE_SIZE,
                        id = uiStateFlow.value.topicItem?.topicId ?: "",
                        cursor = nextCursor
                    )) {
                is FeedResult.FeedSuccess -> {
                    val pageResult = result.data
                    nextCursor = pageResult.nextCursor

                    val newItems = pageResult.items.mapNotNull { item ->
                        item.toFeedCardItem(pageResult.reqId, pageResult.isRec)
                    }

                    // New items are appended after the current ones, and distinctBy keeps the
                    // earlier copy. A story already on the card keeps its position and state
                    // instead of being replaced by the page's copy.
                    _feedItems.update { current ->
                        (current + newItems).distinctBy { it.source }
                    }
                    _hasMore.value = pageResult.hasMore
                    _isLoading.value = false
                    messageStore.clearMessage()
                    LogUtils.d("$TAG", "加载更多成功: +${newItems.size} 个内容, 总计 ${_feedItems.value.size}")
                }

                is FeedResult.FeedError -> {
                    // Cursor and hasMore stay untouched on failure, so the next call retries the
                    // same page.
                    _isLoading.value = false
                    if (!isLoading)
                    messageStore.showMessage(result.message)
                }
            }
        }
    }

    /**
     * Only the item matching both index and itemId changes, and only when its liked flag actually
     * differs. For example, 5 likes unliked plus isLiked=true gives 6 likes, and repeating the
     * call leaves 6. Unliking at 0 likes stays at 0.
     */
    override fun setFollowState(index: Int, itemId: String, isLiked: Boolean) {
        _feedItems.update { items ->
            items.map { item ->
                if (item.index == index && item.itemId == itemId) {
                    when (item) {
                        is StoryFeedCardItem -> {
                            val story = item.storyFeedItem.story
                            if (story.liked != isLiked) {
                                item.copy(
                                    storyFeedItem = item.storyFeedItem.copy(
                                        story = story.copy(
                                            liked = isLiked,
                                            likes = if (isLiked) story.likes + 1 else (story.likes - 1).coerceAtLeast(0)
                                        )
                                    )
                                )
                            } else {
                                item
                            }
                        }
                        is InteractiveComicFeedItem -> {
                            val comic = item.interactiveComic
                            if (comic.liked != isLiked) {
                                item.copy(
                                    interactiveComic = comic.copy(
                                        liked = isLiked,
                                        likes = if (isLiked) comic.likes + 1 else (comic.likes - 1).coerceAtLeast(0)
                                    )
                                )
                            } else {
                                item
                            }
                        }
                    }
                } else {
                    item
                }
            }
        }
    }
    override fun removeItem(index: Int) {

    }

    /**
     * Removes every item matching both index and itemId. A non-matching pair leaves the list
     * unchanged, apart from a new list instance being emitted.
     */
    override fun reportItem(index: Int, itemId: String) {
        _feedItems.update { items ->
            items.filterNot { item ->
                item.index == index && item.itemId == itemId
            }
        }
    }

    /**
     * The count replaces the stored comment total outright rather than adjusting it. This makes
     * the call safe to repeat with the same value.
     */
    override fun updateComment(index: Int, count: Int, itemId: String) {
        _feedItems.update { items ->
            items.map { item ->
                if (item.index == index && item.itemId == itemId) {
                    when (item) {
                        is StoryFeedCardItem -> {
                            val storyFeedItem = item.storyFeedItem
                            item.copy(
                                storyFeedItem = storyFeedItem.copy(
                                    story = storyFeedItem.story.copy(
                                        comments = count
                                    )
                                )
                            )
                        }
                        is InteractiveComicFeedItem -> {
                            val comic = item.interactiveComic
                            item.copy(
                                interactiveComic = comic.copy(
                                    comments = count
                                )
                            )
                        }
                    }
                } else {
                    item
                }
            }
        }
    }

    override fun showStory(story: BaseStory) {
        reportItem(1, story.storyId)
    }

    /**
     * Matches on itemId alone, ignoring index, and replaces the whole story. Every story card with
     * that id takes the new like, comment and other fields.
     */
    override fun openStory(story: BaseStory) {
        _feedItems.update { items ->
            items.map { item ->
                if (item is StoryFeedCardItem && item.itemId == story.storyId) {
                item.copy(storyFeedItem = item.storyFeedItem.copy(story = story))
                } else {
                    item
                }
            }
        }
    }

    /**
     * A story is handled by id through openStory. A comic replaces any comic card with the same
     * contentId, and other item types leave the list alone.
     */
    override fun applyAction(newItem: ItemInfo) {
        when (newItem) {
            is StoryFeedCardItem -> {
                openStory(newItem.storyFeedItem.story)
                return
            }

            is InteractiveComicFeedItem -> {
                _feedItems.update { items ->
                    items.map { item ->
                        if (item is InteractiveComicFeedItem && item.interactiveComic.contentId == newItem.interactiveComic.contentId) newItem
                        else item
                    }
                }
            }
        }
    }
}

/**
 * Builds the extra parameters the aggregation page asks for per action. Only "group_play" adds a
 * topic_id, which falls back to an empty string when no topic was loaded. Any other action yields
 * an empty map.
 */
fun TopicCardViewModel.handleFeedItemClick(item: TopicItem?, action: String): Map<String, String> {
    val params = mutableMapOf<String, String>()
    when (action) {
        "group_play" -> {
            params["topic_id"] = item?.topicId ?: ""
        }
    }
    // Returned as a read-only copy, so the caller cannot change the builder map.
    return params.toMap()
}
