/*
 * Clears a shared dialog flag to false when its owning DisposableEffect leaves composition.
 */
package app.rolesearch.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ResetFollowStateEffect(private val isDialog: MutableState<Boolean>): DisposableEffectResult {
    override fun dispose() {
        isDialog.value = false
    }
}
