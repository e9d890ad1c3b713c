/*
 * Implements the player callback for the home pager by forwarding each player event to the home
 * view model. Most events are also passed, with the same arguments, to the profile and friends
 * view models. Two events move the pager one page forward or back through PagerScrollUtils,
 * setting programmaticScrollState to true first. When no page is left, the forward path loads more
 * data or shows a no-more-content toast. The backward path shows the toast and returns false.
 */
package app.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.ItemInfo
import app.pager.PagerScrollUtils
import app.player.callback.PlayerCallback
import app.state.model.UserInitParam
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import friends.FriendsViewModel
import kotlinx.coroutines.CoroutineScope
import profile.UserProfileViewModel

class HomePlaybackCallback(
    private val pagerState: PagerState,
    private val pagerScroller: PagerScrollUtils,
    private val scope: CoroutineScope,
    private val programmaticScrollState: MutableState<Boolean>,
    private val viewModel: HomeViewModel,
    private val feedItemsState: State<List<ItemInfo>>,
    private val paginationState: State<HomeUiState>,
    private val storyCallbacks: UserProfileViewModel,
    private val analytics: FriendsViewModel,
) : PlayerCallback {
    override fun onPlaybackError(
        targetIndex: Int,
        itemId: String,
    ) {
        viewModel.removeItem(targetIndex, itemId)
        analytics.removeFeedItem(targetIndex, itemId)
    }

    override fun onPlaybackStateChanged(param: UserInitParam) {
        viewModel.handleUserAvatarClick(param)
    }

    override fun onPlaybackResult(
        index: Int,
        itemId: String,
        isLiked: Boolean,
    ) {
        // One like flag goes to three places; the profile view model receives it through
        // setFollowState.
        viewModel.updateLikeState(index, itemId, isLiked)
        storyCallbacks.setFollowState(index, itemId, isLiked)
        analytics.updateLikeStatus(index, itemId, isLiked)
    }

    override fun onPlaybackStarted() {
        // Forward example: with 5 items and currentPage 3, 3 < 4, so the pager scrolls to page 4.
        // On page 4 the check fails and pagination decides what happens.
        if (pagerState.currentPage < feedItemsState.value.size - 1) {
            // The flag is raised before the animated scroll starts, so readers of it can treat the
            // coming page change as code-driven.
            programmaticScrollState.value = true
            pagerScroller.safeAnimateScrollToPage(
                pagerState = pagerState,
                targetPage = pagerState.currentPage + 1,
                scope = scope,
            )
        } else if (paginationState.value.manualHasNext) {
            // More items are requested only while manualHasNext is true, tagged with source
            // "click"; otherwise the user only gets the toast.
            viewModel.loadMoreData(source = "click")
        } else {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_no_more_content))
        }
    }

    override fun onProgressUpdate(
        type: Int,
        shareCount: Int,
        itemId: String,
    ) {
        viewModel.updateShareCount(type, shareCount, itemId)
        // The profile view model receives these share values through updateComment.
        storyCallbacks.updateComment(type, shareCount, itemId)
        analytics.updateShareCount(type, shareCount, itemId)
    }

    override fun onPlaybackWarning(
        dynamicStatus: Int,
        storyId: String,
    ) {
        // Stories are found by id, not by position; the value becomes the story's dynamicStatus.
        viewModel.updateStoryByStoryId(storyId) { item ->
            item.copy(story = item.story.copy(dynamicStatus = dynamicStatus))
        }
        analytics.updateStoryById(storyId) { item ->
            item.copy(story = item.story.copy(dynamicStatus = dynamicStatus))
        }
    }

    override fun isPlaybackReady(): Boolean {
        // Returns true only when a previous page exists and a scroll was started. On page 0 it
        // shows the toast and returns false.
        if (pagerState.currentPage > 0) {
            programmaticScrollState.value = true
            // 滚动到上一页
            pagerScroller.safeAnimateScrollToPage(
                pagerState = pagerState,
                targetPage = pagerState.currentPage - 1,
                scope = scope,
            )
            return true
        } else {
            // 已经在第一页
            ToastUtils2.shortToast(StringResources.getString(R.string.home_no_more_content))
            return false
        }
    }
}
