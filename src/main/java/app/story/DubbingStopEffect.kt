/*
 * Cleanup for a story card: on dispose it hides that story's comment panel in the view model that
 * matches its feed source, then cancels entry navigation on the card view model.
 */
package app.story

import androidx.compose.runtime.DisposableEffectResult
import app.home.HomeViewModel
import app.model2.FeedSource
import friends.FriendsViewModel

/**
 * 在组件销毁时隐藏评论面板并取消导航
 */
class DubbingStopEffect(
    private val storyId: String,
    private val feedSource: FeedSource,
    private val friendsViewModel: FriendsViewModel,
    private val homeFeedViewModel: HomeViewModel,
    private val storyFeedCardViewModel: StoryFeedCardViewModel
) : DisposableEffectResult {

    override fun dispose() {
        if (storyId.isNotBlank()) {
            // FRIENDS goes to the friends view model; every other source goes to the home view
            // model.
            when (feedSource) {
                FeedSource.FRIENDS -> friendsViewModel.updateCommentPanelVisibility(storyId, isVisible = false)
                else -> homeFeedViewModel.updateCommentPanelVisibility(storyId, show = false)
            }
        }
        // This runs even when the story id is blank.
        storyFeedCardViewModel.cancelEntryNavigation()
    }
}
