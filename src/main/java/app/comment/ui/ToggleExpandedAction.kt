package app.comment.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.`as`

class ToggleExpandedAction(
    private val state: MutableState<Boolean>,
    private val constraintRef: `as`,
) : () -> Unit {
    /**
     * Each call flips the flag. aay is set to true whichever way it flips.
     */
    override fun invoke() {
        state.value = !state.value
        constraintRef.aay = true
    }
}
