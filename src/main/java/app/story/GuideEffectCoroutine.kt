/*
 * Builds a gesture-guide dialog description for one story card, hands it to GestureGuideRegistry,
 * and updates the view model depending on whether the registry accepts it. run does nothing unless
 * a guide is requested and the type is not NONE. Callbacks attached to the dialog lead back into
 * the companion helpers. These dismiss or reset the guide on the view model, save that the tap
 * guide was seen, and pass taps on to the swipe callbacks. The view model's guideDialogId is
 * written when the registry accepts the dialog and again when the dialog reports being shown.
 */
package app.story

import androidx.compose.runtime.State
import lacp.AppLogger
import app.model2.FeedLayoutParam
import app.model2.GestureType
import app.obtato.StoryGuidePrefs
import feed.widget.GestureGuideDialogState
import feed.widget.GestureGuideRegistry
import kotlinx.coroutines.flow.update

class GuideEffectCoroutine(
    private val showGuideDialog: Boolean,
    private val guideType: GestureType,
    private val storyId: String,
    private val imageCardParams: FeedLayoutParam?,
    private val currentPageName: String,
    private val viewModel: StoryFeedCardViewModel,
    private val onDismissState: State<(() -> Unit)?>,
    private val onSwipeRight: () -> Unit,
    private val onSwipeLeft: () -> Unit,
) {
    fun run() {
        AppLogger.d(TAG, "[GestureGuide] LaunchedEffect triggered - showGuideDialog: $showGuideDialog, guideType: $guideType")
        if (showGuideDialog && guideType != GestureType.NONE) {
            // Dialog tag per guide type
            val guideTag = when (guideType) {
                GestureType.SLIDE -> "gesture_guide_slide"
                GestureType.TAP -> "gesture_guide_tap"
                GestureType.NONE -> "gesture_guide_${storyId}"
            }
            // The time suffix gives a later launch for the same story and type a new id; for
            // example story "42", TAP at time 1000 gives "gesture_42_tap_1000".
            val dialogId =
                "gesture_${storyId}_${guideType.name.lowercase()}_${System.currentTimeMillis()}"
            val newDialog = GestureGuideDialogState(
                id = dialogId,
                scenarioId = guideTag,
                storyId = storyId,
                guideType = guideType,
                storyContentLayoutParams = imageCardParams,
                currentPage = currentPageName,
                onDismiss = { hideGuideFromState(viewModel, onDismissState) },
                onTapRightDetected = { markGuideShownAndRun(viewModel, onSwipeRight) },
                onTapLeftDetected = { invokeAction(onSwipeLeft) },
                onDialogClosed = { logGuideDismissed(guideType, viewModel) },
                onDialogShown = { setDialogId(viewModel, dialogId) },
                onSwipeUpDetected = { cancelGuide(viewModel) }
            )
            AppLogger.d(TAG, "[GestureGuide] Enqueueing dialog with id: ${newDialog.id}, guideType: $guideType")
            // The dialog and its callbacks are handed over here; what happens to it next depends
            // on the registry's answer.
            val result = GestureGuideRegistry.shouldShow(newDialog)
            AppLogger.d(TAG, "[GestureGuide] Enqueue result: $result for dialog: ${newDialog.id}")
            if (result) {
                viewModel.guideDialogId = newDialog.id
                // On acceptance the id is kept so later callbacks and the view model refer to the
                // same dialog, and the request flag in UI state is cleared.
                viewModel.mutableUiState.update { it.copy(showGuideDialog = false) }
            } else {
                // A rejected dialog clears the guide type instead, so no id is stored.
                viewModel.resetGuideType()
            }
        }
    }

    private companion object {
        private const val TAG = "StoryFeedCard"

        fun hideGuideFromState(viewModel: StoryFeedCardViewModel, onDismissState: State<(() -> Unit)?>) {
            viewModel.dismissGuideDialog()
            // The State is read at dismiss time, so the newest callback from composition runs; a
            // null value is skipped.
            onDismissState.value?.invoke()
        }

        fun markGuideShownAndRun(viewModel: StoryFeedCardViewModel, onSwipe: () -> Unit) {
            // The seen flag is saved before the dialog is dismissed and the right-tap action runs.
            StoryGuidePrefs.setStoryTapGuideShown(true)
            AppLogger.d("StoryFeedCardViewModel", "[GestureGuide] TAP guide marked as shown")
            viewModel.dismissGuideDialog()
            onSwipe.invoke()
        }

        fun invokeAction(action: () -> Unit) {
            action.invoke()
        }

        fun logGuideDismissed(guideType: GestureType, viewModel: StoryFeedCardViewModel) {
            AppLogger.d(TAG, "[GestureGuide] Guide dismissed: $guideType")
            viewModel.dismissGuideDialog()
        }

        fun setDialogId(viewModel: StoryFeedCardViewModel, dialogId: String) {
            viewModel.guideDialogId = dialogId
        }

        fun cancelGuide(viewModel: StoryFeedCardViewModel) {
            viewModel.resetGuideType()
        }
    }
}
