/*
 * Runs the side effects for one visibility value of a story card. On hide, it closes the comment
 * panel and resets the entry, but only if the card was shown before. On show, it marks the card as
 * shown, may jump to the MakeSamePage mode, and hands the current image card params to
 * onEntryResult. It can also flag the save-preview dialog for a limited number of stories. Every
 * run, visible or not, updates pendingLoginFlag and starts a detail refresh.
 */
package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.model2.FeedSource
import app.model2.StoryFeedItem
import app.obtato.PageMode
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import moment.comment.CommentViewModel

/** 处理 StoryFeedCard 可见性变化时的 LaunchedEffect 副作用。 */
class StoryFeedStateEffect(
    private val visible: Boolean,
    private val autoAdvance: Boolean,
    private val pageData: StoryFeedItem,
    private val progressAnimation: Animatable<Float, AnimationVector1D>,
    private val viewModel: StoryFeedCardViewModel,
    private val cardController: CommentViewModel,
    private val flagState: MutableState<Boolean>,
    private val pageIndexState: MutableFloatState,
    private val pageMode: MutableState<PageMode>
) {

    /** 处理可见性变更、回调当前卡片参数、更新 savePreview 状态并刷新详情。 */
    suspend fun run() {
        if (!visible) {
            // flagState is only ever set to true here. So once a card has been shown, each later
            // hidden run repeats this teardown.
            if (wasVisible(flagState)) {
                cardController.setPanelVisible(false)
                viewModel.cancelEntryNavigation()
                viewModel.resetEntry()
            }
        } else {
            setWasVisible(flagState, true)
            // Example: a story with 3 images and page index 3f meets 3 >= 3. The card then
            // switches to MakeSamePage and the progress bar snaps to full.
            if (autoAdvance && currentPageIndex(pageIndexState) >= pageData.story.images.size) {
                setPageMode(pageMode, PageMode.MakeSamePage); progressAnimation.snapTo(1f)
            }
            val currentItemData = viewModel.uiState.value
            // Runs only if a callback is set, and passes the current uiState's imageCardParams.
            viewModel.onEntryResult?.invoke(currentItemData.imageCardParams)
        }
        viewModel.pendingLoginFlag = visible
        // The save-preview check runs only while visible and only for the HOME, FRIENDS and
        // USER_FEED sources.
        if (visible && viewModel.entrySource in arrayOf(FeedSource.HOME, FeedSource.FRIENDS, FeedSource.USER_FEED)) {
            viewModel.mutableUiState.update { state ->
                val pendingTokens = viewModel.fenbeLixState.value.pendingTokens
                val storyId = viewModel.storyFeedItem.story.storyId
                // 仅在已记录数量不足 5 条时登记当前故事
                val showSavePreview = if (storyId != null && pendingTokens.size < 5) {
                    pendingTokens.add(storyId)
                    pendingTokens.size <= 5
                } else {
                    false
                }
                state.copy(showSavePreviewDialog = showSavePreview)
            }
        }
        // This is launched in viewModelScope rather than the effect's own coroutine, so cancelling
        // the effect does not cancel the refresh.
        viewModel.viewModelScope.launch { viewModel.refreshFeedItemDetail() }
    }
}

private fun wasVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setWasVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

private fun currentPageIndex(state: MutableFloatState): Float = state.floatValue
