/*
 * Shows a swipe-up guide dialog for a feed card and keeps its id in guideIdState, so that later
 * runs and the dialog's own callbacks can dismiss or forget it. Each run first dismisses any guide
 * already up, and when guides are disabled it stops there.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import app.dialog3.DialogManager
import app.model2.InteractiveComicFeedItem
import feed.widget.FenbeLixSwipeGuideDialogState
import feed.widget.GlobalChatGroupHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Closes the card's swipe guide, if one is up, and forgets its id.
 */
internal fun dismissFenbeLixSwipeGuide(guideIdState: MutableState<String?>) {
    guideIdState.value?.let { DialogManager.dismissDialog(it) }
    // The id is cleared even when it is already null, so a second call dismisses nothing.
    guideIdState.value = null
}

class SwipeGuideCoroutine(
    val swipeGuideEnabled: Boolean,
    val feedItem: InteractiveComicFeedItem,
    val guideX: Dp,
    val guideY: Dp,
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
            dismissFenbeLixSwipeGuide(guideIdState)
            // The action is read from the State at swipe time, so the latest action runs, and it
            // runs after the guide is dismissed.
            onDismissAction.value?.invoke()
        }

        fun clearGuideIfMatches(
            guideIdState: MutableState<String?>,
            guideId: String,
        ) {
            // A late close of an older guide leaves a newer guide's id in place.
            if (guideIdState.value == guideId) {
                guideIdState.value = null
            }
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        val item = feedItem.interactiveComic
        if (!swipeGuideEnabled) {
            dismissFenbeLixSwipeGuide(guideIdState)
            return
        }
        dismissFenbeLixSwipeGuide(guideIdState)
        // The timestamp makes each guide's id distinct; for example, content 42 gives
        // interactive_story_swipe_42_ followed by the current milliseconds.
        val guideId = "interactive_story_swipe_${item.contentId}_${System.currentTimeMillis()}"
        val dialogState = FenbeLixSwipeGuideDialogState(
            id = guideId,
            scenarioId = "interactive_story_swipe_guide",
            itemId = item.contentId,
            bottomHotZoneHeight = guideX,
            gestureStartBottomOffset = guideY,
            currentPage = contentSource,
            onSwipeUpDetected = {
                dismissGuideAndRunAction(
                    onDismissAction = onDismissAction,
                    guideIdState = guideIdState,
                )
            },
            onDialogClosed = {
                clearGuideIfMatches(
                    guideIdState = guideIdState,
                    guideId = guideId,
                )
            },
        )
        // The id is stored and guideShownState is set to false only when showDialog returns true;
        // otherwise the state stays null from the dismissal above.
        if (GlobalChatGroupHelper.showDialog(dialogState)) {
            guideIdState.value = guideId
            guideShownState.value = false
        }
    }
}
