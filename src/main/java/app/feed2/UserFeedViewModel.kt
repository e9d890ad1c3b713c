/*
 * Keeps the feed list for the user feed screen in a MutableStateFlow and exposes it read-only as
 * feedItemsState, while loading, paging and message state are the proxy's own objects. Init starts
 * three long-running coroutines in viewModelScope that fill the list, prefetch for it and apply
 * follow changes. Writers such as StoryPagerCallback edit mutableFeedItems directly through
 * update, and updateCreatorFollowStatus rewrites every item by one creator. The navigator comes
 * lazily from the Koin container that provide returns, and the nested factory builds the model
 * around a given proxy.
 */
package app.feed2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.music2.MusicViewModel
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.navigation2.NavigatorDispatcher
import app.prefetch.StoryPrefetcher
import app.state.model.FeedViewActions
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.page.draft.BackActionCallback
import org.koin.core.Koin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.LogUtils
import provider.ProviderHolder
import provider.Providers

class UserFeedViewModel(val proxy: FeedViewActions) : ViewModel(), ProviderHolder {
    /**
     * Resolved on first access under a lock, so the Koin lookup happens at most once even with
     * concurrent callers.
     */
    val navigator: NavigatorDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { provide().get<NavigatorDispatcher>() }
    val prefetcher = StoryPrefetcher(viewModelScope)
    /**
     * Starts at -1, below any valid page index.
     */
    var currentIndex = -1
    /**
     * Public and mutable so other classes can rewrite items; readers should use feedItemsState.
     */
    val mutableFeedItems = MutableStateFlow<List<ItemInfo>>(emptyList())
    val feedItemsState: StateFlow<List<ItemInfo>> = mutableFeedItems.asStateFlow()
    val isLoading = proxy.storyState
    val hasMore = proxy.feedState
    val message = proxy.commentState
    val musicViewModel by lazy { MusicViewModel() }
    var triggerBackEvent: BackActionCallback? = null

    companion object { private const val TAG = "StoryListViewModel" }

    /**
     * clearAll is passed straight to proxy.setLoading and defaults to true.
     */
    fun loadMoreStories(clearAll: Boolean = true) { AppLogger.logE("UserFeedViewModel 触发加载更多故事", "UserFeedViewModel"); proxy.setLoading(clearAll) }
    /**
     * Stack frame 1 is the caller of triggerBack; getOrNull avoids an exception on a short trace,
     * and with no triggerBackEvent set only the log line runs.
     */
    fun triggerBack() { LogUtils.debug("StoryListViewModel", "handleBackEvent: triggering back, caller=${Throwable().stackTrace.getOrNull(1)}"); triggerBackEvent?.invoke() }
    init { AppLogger.logD("init: hashCode=${hashCode()}, proxy.hashCode=${proxy.hashCode()}", TAG)
        // The proxy's items flow into feedItems, prefetching follows feedItems, and follow events
        // update the creators; the stages run in separate coroutines so they do not wait on each other.
        viewModelScope.launch { FeedLifecycleLambda(1, this@UserFeedViewModel)() }
        viewModelScope.launch { PrefetchObserver(this@UserFeedViewModel)() }
        // FeedCollectLambda also gets the launched coroutine's own scope, so coroutines it starts
        // there are children of this job and end with viewModelScope.
        viewModelScope.launch { FeedCollectLambda(this@UserFeedViewModel)(this) }
    }

    /**
     * A story whose playback failed is dropped from the proxy's list, which the feed follows.
     */
    fun cleanupOrphanedParams(story: BaseStory) = proxy.showStory(story)

    // Story cards start again from zero progress; comic items are left unchanged
    internal fun resetProgressForNewItem(item: ItemInfo): ItemInfo = when (item) {
        is StoryFeedCardItem -> item.copy(storyFeedItem = item.storyFeedItem.copy(progress = 0f))
        is InteractiveComicFeedItem -> item
    }

    /**
     * Marks every story card and comic whose creator has this userId, skipping null creators and
     * items already in the requested state: three items by one user, two not followed, with
     * isFollowing true changes two and logs a count of 2.
     */
    internal fun updateCreatorFollowStatus(userId: String, isFollowing: Boolean) {
        mutableFeedItems.update { list ->
            var count = 0
            // count lives inside the lambda so that a retried update starts again from zero.
            val updated = list.map { item ->
                when (item) {
                    is StoryFeedCardItem -> {
                        val story = item.storyFeedItem.story
                        val creator = story.creator
                        if (creator != null && creator.userId == userId && creator.isFollowing != isFollowing) {
                            count++
                            item.copy(storyFeedItem = item.storyFeedItem.copy(story = story.copy(creator = creator.copy(isFollowing = isFollowing))))
                        } else item
                    }
                    is InteractiveComicFeedItem -> {
                        val creator = item.interactiveComic.creator
                        if (creator != null && creator.userId == userId && creator.isFollowing != isFollowing) {
                            count++
                            item.copy(interactiveComic = item.interactiveComic.copy(creator = creator.copy(isFollowing = isFollowing)))
                        } else item
                    }
                }
            }
            if (count > 0) {
                AppLogger.logI("updateCreatorFollowStatus: 更新了 $count 个作品的关注状态, userId=$userId, isFollowing=$isFollowing", "UserFeedViewModel")
            }
            updated
        }
    }

    /**
     * Builds UserFeedViewModel for its own class or a supertype of it, with an unchecked cast to
     * T; any other requested class throws IllegalArgumentException.
     */
    class ViewModelFactory(val proxy: FeedViewActions) : ViewModelProvider.Factory { override fun <T : ViewModel> create(modelClass: Class<T>): T { if (modelClass.isAssignableFrom(UserFeedViewModel::class.java)) return UserFeedViewModel(proxy) as T; throw IllegalArgumentException("Unknown ViewModel class") } }
    /**
     * Every Koin lookup in this model, including the navigator, goes through the default provider.
     */
    override fun provide(): Koin = Providers.defaultProvider()
}
