@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.comment.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
class ToggleExpandedAction(
    private val state: MutableState<Boolean>,
    private val constraintRef: ConstraintSetForInlineDsl,
) : () -> Unit {
    /**
     * Each call flips the flag. knownDirty is set to true whichever way it flips.
     */
    override fun invoke() {
        state.value = !state.value
        constraintRef.knownDirty = true
    }
}
