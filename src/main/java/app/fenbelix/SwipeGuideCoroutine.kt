package app.fenbelix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.InteractiveComicFeedItem
import feed.widget.DialogRegistrar
import feed.widget.FenbeLixSwipeGuideDialogState
import kotlinx.coroutines.CoroutineScope

class SwipeGuideCoroutine(
    val swipeGuideEnabled: Boolean,
    val feedItem: InteractiveComicFeedItem,
    val guideX: Float,
    val guideY: Float,
    val contentSource: String,
    val guideIdState: MutableState<String?>,
    val onDismissAction: State<(() -> Unit)?>,
    val guideShownState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    companion object {
        fun dismissGuideAndRunAction(
            onDismissAction: State<(() -> Unit)?>,
            guideIdState: MutableState<String?>,
        ) {
            // The guide is dismissed before the caller's action runs; a null action just
            // dismisses.
            dismissFenbeLixSwipeGuide(guideIdState)
            onDismissAction.value?.invoke()
        }

        fun clearGuideIfMatches(
            guideIdState: MutableState<String?>,
            guideId: String,
        ) {
            // Clears only while the stored id is still this dialog's, so a stale callback leaves a
            // newer guide's id in place.
            if (guideIdState.currentGuideId() == guideId) {
                guideIdState.setGuideId(null)
            }
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        val item = feedItem.interactiveComic
        if (!swipeGuideEnabled) {
            dismissFenbeLixSwipeGuide(guideIdState)
            return
        }
        // Any existing guide is dismissed before a new one is built, in both the enabled and
        // disabled paths.
        dismissFenbeLixSwipeGuide(guideIdState)
        // The timestamp makes each attempt's id distinct, so a clear from an older dialog cannot
        // match a newer guide.
        val guideId = "interactive_story_swipe_${item.contentId}_${System.currentTimeMillis()}"
        val dialogState = FenbeLixSwipeGuideDialogState(
            dialogId = guideId,
            scenarioId = "interactive_story_swipe_guide",
            itemId = item.contentId,
            guideX = guideX,
            guideY = guideY,
            contentSource = contentSource,
            stateReader = {
                dismissGuideAndRunAction(
                    onDismissAction = onDismissAction,
                    guideIdState = guideIdState,
                )
            },
            stringReader = {
                clearGuideIfMatches(
                    guideIdState = guideIdState,
                    guideId = guideId,
                )
            },
        )
        // The guide id is recorded only when the registrar accepts the dialog; a rejected dialog
        // leaves the state cleared.
        if (DialogRegistrar.showDialog(dialogState)) {
            guideIdState.setGuideId(guideId)
            guideShownState.setSwipeGuideShown(false)
        }
    }
}
