/*
 * On disposal, dismisses the swipe guide through dismissFenbeLixSwipeGuide, using the shared guide
 * state.
 */
package app.fenbelix

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class SwipeGuideDismissEffect(
    private val swipeGuideState: MutableState<String?>,
) : DisposableEffectResult {
    override fun dispose() {
        dismissFenbeLixSwipeGuide(swipeGuideState)
    }
}
