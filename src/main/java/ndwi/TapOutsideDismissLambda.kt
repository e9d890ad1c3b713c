/*
 * Watches the first pointer down of each gesture, at the initial pass and whether or not it was
 * consumed, and dismisses the feedback snackbar when a popup is active and the tap falls outside
 * it.
 */
package ndwi

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.layout.LayoutCoordinates
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import app.feedback.FeedbackTrigger

suspend fun AwaitPointerEventScope.TapOutsideDismissLambda(
    homeViewModel: HomeMainViewModel,
    activePopupState: State<*>,
    popupPositionState: State<LayoutCoordinates?>,
    popupBoundsState: State<Rect?>
) {
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // With no active popup or no known position, the tap is ignored.
    if (activePopupState.value != null) {
        val popupPosition = popupPositionState.value
        if (popupPosition != null) {
            // The down position is mapped through the popup's coordinates into window space before
            // the bounds test.
            val localPosition = popupPosition.localToWindow(down.position)
            val popupBounds = popupBoundsState.value
            // Missing bounds count as outside, so any such tap dismisses the snackbar as a
            // passive interaction.
            if (popupBounds == null || !popupBounds.contains(localPosition)) {
                homeViewModel.feedbackSnackbarController.dismiss(FeedbackTrigger.PASSIVE_INTERACTION)
            }
        }
    }
}
