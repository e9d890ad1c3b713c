/*
 * Decides whether to show the character traverse guide bubble on a story card. When it does, it
 * marks the guide as shown in TraverseGuideState, sets the flag in the view model's UI state, and
 * reports an entry-show event. Showing requires both constructor flags, the view model's
 * pending-login flag, the guide not already flagged in UI state, and
 * shouldShowCharacterTraverseGuide agreeing.
 */
package app.story

import app.model2.StoryFeedConfig
import app.obtato.StoryReporter
import kotlinx.coroutines.flow.update
import traverse.TraverseGuideState
import traverse.shouldShowCharacterTraverseGuide

class TraverseGuideEffect (
    val showGuide: Boolean,
    val canShowGuide: Boolean,
    val viewModel: StoryFeedCardViewModel,
    val currentPage: String,
    val trackingContext: StoryFeedConfig,
    val playId: String?
) {
    fun run() {
        if (!showGuide || !canShowGuide ) return
        val fromPage = trackingContext.sourcePageName
        val hasExistingAi = viewModel.pendingLoginFlag && !viewModel.uiState.value.showOcTraverseGuide &&
            shouldShowCharacterTraverseGuide(
                hasCreatedTraverse = viewModel.characterTraverseData?.hasCreatedTraverse,
                showAiBody = !viewModel.uiState.value.characterTraverseFullBodyUrl.isNullOrBlank(),
                guideShown = TraverseGuideState.isShown()
            )

        if (!hasExistingAi) return

        // After this, TraverseGuideState.isShown() feeds the guideShown argument on later runs.
        TraverseGuideState.markShown()
        viewModel.mutableUiState.update { it.copy(showOcTraverseGuide = true) }


        // Reporting happens only when traverse data exists, and the traversed story id falls back
        // to the card's own story id when it is null or blank.
        viewModel.characterTraverseData?.let { traverseData ->
            StoryReporter.reportTraverseEntryShow(
                storyFeedItem = viewModel.storyFeedItem,
                currentPage = currentPage,
                fromPage = fromPage,
                playId = playId,
                traverseMode = with(viewModel) { traverseData.toTraverseMode(true) },
                hasOc = true,
                traversedStoryId = traverseData.traversedStoryId?.takeIf { it.isNotBlank() }
                    ?: viewModel.storyFeedItem.story.storyId,
                entryType = "oc_guide_bubble"
            )
        }
    }
}
