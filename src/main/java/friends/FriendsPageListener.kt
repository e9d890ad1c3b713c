/*
 * Turns player callbacks from the friends feed pager into view-model updates and pager scrolls.
 * Like and share-count changes go to FriendsViewModel and are repeated on the profile and home
 * view models, so the same item is updated in all three. Forward and back callbacks move the pager
 * one page after raising the shared programmatic-scroll flag. At the end of the list, the forward
 * callback loads more pages or shows a no-more-content toast.
 */
package friends

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import analytics.AppLogEventBuilder
import app.home.HomeViewModel
import app.pager.PagerScrollUtils
import app.player.callback.PlayerCallback
import app.state.model.UserInitParam
import app.toast.ToastUtils
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineScope
import profile.UserProfileViewModel

class FriendsPageListener(
    private val pagerState: PagerState,
    private val pagerScroller: PagerScrollUtils,
    private val scope: CoroutineScope,
    private val programmaticScrollFlag: MutableState<Boolean>,
    private val viewModel: FriendsViewModel,
    private val feedItemsState: State<List<SubHomeFeedItem>?>,
    private val uiState: State<FriendsUiState>,
    private val secondaryCallbacks: UserProfileViewModel,
    private val tertiaryCallbacks: HomeViewModel
) : PlayerCallback {
    override fun onPlaybackError(position: Int, itemId: String) {
        viewModel.removeFeedItem(position, itemId)
    }

    override fun onPlaybackStateChanged(param: UserInitParam) {
        viewModel.handleUserAvatarClick(param)
    }

    override fun onPlaybackResult(position: Int, itemId: String, isLiked: Boolean) {
        viewModel.updateLikeStatus(position, itemId, isLiked)
        secondaryCallbacks.updateLikeState(position, itemId, isLiked)
        tertiaryCallbacks.updateLikeState(position, itemId, isLiked)
    }

    override fun onPlaybackStarted() {
        // The last index is size - 1. With 5 items on page 3, 3 < 4, so the pager scrolls to page
        // 4. On page 4 the code falls through to loading more or the toast.
        if (pagerState.currentPage < readFeedItems(feedItemsState).size - 1) {
            // The flag is raised before the scroll is launched, so it is already true while the
            // animation runs.
            setProgrammaticScroll(programmaticScrollFlag, true)
            pagerScroller.safeAnimateScrollToPage(pagerState, pagerState.currentPage + 1, scope)
        } else if (readUiState(uiState).hasMore) {
            // The pager does not move here. A load is requested with source "click" instead.
            viewModel.loadMoreData(source = "click")
        } else {
            ToastUtils.shortToast(
                StringResources.getString(R.string.home_no_more_content_friends)
            )
            // The toast and this event fire together, and only on the last item when hasMore is
            // false.
            AppLogEventBuilder.EventBuilderFactory.create("no_content_toast_show")
                .putString("current_page", "friends")
                .report()
        }
    }

    override fun onProgressUpdate(position: Int, shareCount: Int, itemId: String) {
        viewModel.updateShareCount(position, shareCount, itemId)
        secondaryCallbacks.updateShareCount(position, shareCount, itemId)
        tertiaryCallbacks.updateShareCount(position, shareCount, itemId)
    }

    /**
     * Adds count to viewCount through a copy, here and in the home view model. The profile view
     * model is not updated for view counts.
     */
    override fun onPlaybackWarning(count: Int, storyId: String) {
        viewModel.updateStoryById(
            storyId,
            { it.copy(viewCount = it.viewCount + count) }
        )
        tertiaryCallbacks.updateStoryByStoryId(
            storyId,
            { it.copy(viewCount = it.viewCount + count) }
        )
    }

    override fun isPlaybackReady(): Boolean {
        // Returns true once a scroll to the previous page is launched. Returns false on page 0,
        // where nothing scrolls and a toast is shown.
        return if (pagerState.currentPage > 0) {
            setProgrammaticScroll(programmaticScrollFlag, true)
            pagerScroller.safeAnimateScrollToPage(
                pagerState,
                pagerState.currentPage - 1,
                scope
            )
            true
        } else {
            ToastUtils.shortToast(
                StringResources.getString(R.string.home_no_more_content_friends)
            )
            false
        }
    }
}
