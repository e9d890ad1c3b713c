/*
 * Forwards keyboard overlap progress to a card and skips small changes; a null card does nothing.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState

suspend fun progressUpdateAction(card: FenbeLixWebViewStore?, value: Double, progressState: MutableState<Double?>) = if (card == null) {
    Unit
} else {
    val previous = progressState.value
    // Applies when there is no previous value, when the value returns to 0.0, or when it moved by
    // at least 1.0. For example, previous 10.0 with value 10.5 is skipped, and 11.0 applies.
    if (previous == null || (value == 0.0 && previous != 0.0) || kotlin.math.abs(value - previous) >= 1.0) {
        progressState.value = value
        card.updateKeyboardOverlap(value)
    }
    Unit
}
