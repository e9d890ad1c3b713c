/*
 * Turns player events for the pager page at position index into changes to the feed list held by
 * UserFeedViewModel, copies those changes to the home and friends view models, and moves the
 * pager. Like, share and status events rebuild the list inside mutableFeedItems.update and call
 * the proxy only when an item actually changed. Error events hand the cleanup to the proxy in
 * viewModelScope and remove the item from the other two feeds. The remaining callbacks step the
 * pager one page back or forward, go back from the "mine" and "profile" pages, or emit a
 * navigation action.
 */
package app.feed2

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.home.HomeViewModel
import app.model2.ItemInfo
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedCardItem
import app.navigation2.toNavigationAction
import app.pager.PagerScrollUtils
import app.player.callback.PlayerCallback
import app.state.model.InspirationAggregationInitParam
import app.state.model.UserInitParam
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.HomeStrings
import friends.FriendsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils

class StoryPagerCallback(
    val pagerController: PagerScrollUtils,
    val pagerState: PagerState,
    val scope: CoroutineScope,
    val autoScrollEnabled: MutableState<Boolean>,
    val feedItems: List<ItemInfo>,
    val hasMoreState: State<Boolean>,
    val viewModel: UserFeedViewModel,
    val homeViewModel: HomeViewModel,
    val friendsViewModel: FriendsViewModel,
    val pageParams: InspirationAggregationInitParam,
    val index: Int
) : PlayerCallback {
    /**
     * A like only changes an item whose liked flag differs, moving the count by one with a floor
     * at zero: liked with 5 likes and isLiked false gives 4; liked with 0 likes stays at 0.
     */
    override fun onPlaybackResult(type: Int, storyId: String, isLiked: Boolean) = with(viewModel) {
        // Type 1 is a story card; every other type is an interactive comic
        if (type == 1) {
            var updatedStory: BaseStory? = null
            // The flag is reset at the top of the lambda because MutableStateFlow.update can run
            // it again when another writer wins the compare-and-set, and a story from a discarded
            // attempt must not be reported.
            mutableFeedItems.update { list -> updatedStory = null; list.map { item ->
                if (item is StoryFeedCardItem) {
                    val current = item.storyFeedItem.story
                    if (item.itemId == storyId && current.liked != isLiked) {
                        val story = current.copy(likes = if (isLiked) current.likes + 1 else maxOf(0, current.likes - 1), liked = isLiked)
                        updatedStory = story
                        item.copy(storyFeedItem = item.storyFeedItem.copy(story = story))
                    } else item
                } else item
            } }
            // Nothing is sent when no card matched or the state was already equal; if several
            // cards share the id, the last changed one is sent.
            updatedStory?.let { proxy.openStory(it) }
        } else {
            var hasChanges = false
            mutableFeedItems.update { list -> hasChanges = false; list.map { item ->
                if (item is InteractiveComicFeedItem && item.itemType == type && item.interactiveComic.contentId == storyId) {
                    val currentLike = item.interactiveComic.liked; val currentLikes = item.interactiveComic.likes
                    if (currentLike != isLiked) { hasChanges = true; item.copy(interactiveComic = item.interactiveComic.copy(likes = if (isLiked) currentLikes + 1 else maxOf(0, currentLikes - 1), liked = isLiked)) } else item
                } else item
            } }
            if (hasChanges) proxy.setFollowState(type, storyId, isLiked)
        }
        // The home and friends feeds are told even when this feed had nothing to change.
        homeViewModel.updateLikeState(type, storyId, isLiked); friendsViewModel.updateLikeStatus(type, storyId, isLiked)
    }

    override fun onPlaybackWarning(newDynamicStatus: Int, storyId: String) = with(viewModel) {
        var updatedStory: BaseStory? = null
        // Same compare-and-set pattern as the like path: only cards whose dynamicStatus differs
        // are copied and reported.
        mutableFeedItems.update { list -> updatedStory = null; list.map { item ->
            if (item is StoryFeedCardItem && item.itemId == storyId && item.storyFeedItem.story.dynamicStatus != newDynamicStatus) {
                val story = item.storyFeedItem.story.copy(dynamicStatus = newDynamicStatus)
                updatedStory = story
                item.copy(storyFeedItem = item.storyFeedItem.copy(story = story))
            } else item
        } }
        updatedStory?.let { proxy.openStory(it) }
        homeViewModel.updateStoryByStoryId(storyId) { it.copy(story = it.story.copy(dynamicStatus = newDynamicStatus)) }; friendsViewModel.updateStoryById(storyId) { it.copy(story = it.story.copy(dynamicStatus = newDynamicStatus)) }
    }

    override fun onPlaybackStateChanged(param: UserInitParam) {
        // On these two page names the event closes the screen through triggerBack and no
        // navigation is emitted.
        if (pageParams.pageName == "mine" || pageParams.pageName == "profile") { viewModel.triggerBack(); return }
        viewModel.navigator.emit(param.toNavigationAction())
    }

    override fun isPlaybackReady(): Boolean {
        // Auto-scroll is switched on before the animated scroll to the previous page; index 3
        // scrolls to page 2 and returns true, while index 0 shows the no-more-content toast and
        // returns false.
        return if (index > 0) { autoScrollEnabled.value = true; pagerController.safeAnimateScrollToPage(pagerState, index - 1, scope); true }
        else { ToastUtils2.shortToast(StringResources.getString(HomeStrings.home_no_more_content)); false }
    }

    /**
     * shareCount is an absolute value written over the old count, not an increment, so repeated
     * events with the same count change nothing.
     */
    override fun onProgressUpdate(type: Int, shareCount: Int, storyId: String) = with(viewModel) {
        if (type == 1) {
            var updatedStory: BaseStory? = null
            mutableFeedItems.update { list -> updatedStory = null; list.map { item ->
                if (item is StoryFeedCardItem && item.itemId == storyId && item.storyFeedItem.story.shares != shareCount) {
                    val story = item.storyFeedItem.story.copy(shares = shareCount)
                    updatedStory = story
                    item.copy(storyFeedItem = item.storyFeedItem.copy(story = story))
                } else item
            } }
            updatedStory?.let { proxy.openStory(it) }
        } else {
            var hasChanges = false
            mutableFeedItems.update { list -> hasChanges = false; list.map { item ->
                if (item is InteractiveComicFeedItem && item.itemType == type && item.interactiveComic.contentId == storyId && item.interactiveComic.shares != shareCount) {
                    hasChanges = true
                    item.copy(interactiveComic = item.interactiveComic.copy(shares = shareCount))
                } else item
            } }
            // The proxy is told through updateComment, with the share count, only when some
            // comic's count changed.
            if (hasChanges) proxy.updateComment(type, shareCount, storyId)
        }
        homeViewModel.updateShareCount(type, shareCount, storyId)
        friendsViewModel.updateShareCount(type, shareCount, storyId)
    }

    override fun onPlaybackError(type: Int, storyId: String) = with(viewModel) {
        if (type == 1) {
            // Reads a snapshot of the list without updating it; cleanup runs only if a card with
            // this id is present.
            val current = mutableFeedItems.value.filterIsInstance<StoryFeedCardItem>().find { it.itemId == storyId }
            current?.storyFeedItem?.story?.let { story -> viewModelScope.launch { cleanupOrphanedParams(story) } }
        } else { viewModelScope.launch { proxy.setFollowState(type, storyId, false) } }
        // The removals in the home and friends feeds run right away, not after the launched
        // coroutines finish.
        homeViewModel.removeItem(type, storyId); friendsViewModel.removeFeedItem(type, storyId)
    }

    override fun onPlaybackStarted() {
        LogUtils.debug("UserFeedScreen", "onNextCard, page=$index, feedItems size=${feedItems.size}")
        // feedItems is the list this callback was built with: with 5 items, index 3 scrolls to
        // page 4, and at index 4 the toast appears only when hasMoreState reports no more pages.
        if (index < feedItems.size - 1) { autoScrollEnabled.value = true; pagerController.safeAnimateScrollToPage(pagerState, index + 1, scope) }
        else { if (!hasMoreState.value) { ToastUtils2.shortToast(StringResources.getString(HomeStrings.home_no_more_content)) } }
    }
}
