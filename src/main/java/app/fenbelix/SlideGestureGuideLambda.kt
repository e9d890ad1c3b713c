/*
 * Dismisses any fullscreen swipe guide, then, only when reporting is enabled, builds a slide
 * gesture dialog state with a timestamped id and offers it to GestureGuideRegistry. If the
 * registry accepts it, the swipe guide target state records that id and the guide-shown flag is
 * cleared. The dialog's callbacks dismiss the guide again and clear the target only while it still
 * holds this id.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.FeedLayoutParam
import app.model2.GestureType
import app.model2.InteractiveComicFeedItem
import feed.widget.GestureGuideDialogState
import feed.widget.GestureGuideRegistry
import kotlinx.coroutines.CoroutineScope

/**
 * Dismisses the fullscreen swipe guide and, when enabled, registers the slide gesture guide for the card.
 */
suspend fun CoroutineScope.slideGestureGuide(
    reportEnabled: Boolean,
    feedItem: InteractiveComicFeedItem,
    contentKey: String,
    swipeGuideVisible: MutableState<String?>,
    storyState: MutableState<FeedLayoutParam>,
    dismissAction: State<(() -> Unit)?>,
    guideShownState: MutableState<Boolean>
) {
    // lambda: slide gesture guide registration, report-enabled branch
    val comic = feedItem.interactiveComic
    if (reportEnabled) {
        dismissFullscreenSwipeGuide(swipeGuideVisible)
        // For content "42" this gives "gesture_42_slide_<millis>", so repeated calls for the same
        // card differ only by timestamp.
        val gestureId = "gesture_${comic.contentId}_${"SLIDE".lowercase()}_${System.currentTimeMillis()}"
        GestureGuideRegistry.shouldShow(
            GestureGuideDialogState(
                guideId = gestureId,
                guideKey = "gesture_guide_slide",
                contentId = comic.contentId,
                gestureType = GestureType.SLIDE,
                layoutParam = readLayoutParam(storyState),
                dialogCornerRadiusDp = contentKey,
                onDismiss = {
                    dismissFullscreenSwipeGuide(swipeGuideVisible)
                    dismissAction.value?.invoke()
                },
                onStateChange = {
                    // Clears the target only if it still points at this guide
                    if (getSwipeGuideTarget(swipeGuideVisible) == gestureId) {
                        setSwipeGuideTarget(swipeGuideVisible, null)
                    }
                }
            )
        ).also { shown ->
            if (shown) {
                // A later accepted guide overwrites this id, so an older guide's onStateChange
                // then leaves the newer target untouched.
                setSwipeGuideTarget(swipeGuideVisible, gestureId)
                setGuideShown(guideShownState, false)
            }
        }
    } else {
        // The disabled branch still dismisses the fullscreen guide but registers nothing.
        dismissFullscreenSwipeGuide(swipeGuideVisible)
    }
}
