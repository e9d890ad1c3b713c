/*
 * On disposal, marks the popup closed by setting its state to false.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class PopupCloseAction(
    scope: DisposableEffectScope,
    private val popupState: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        popupState.value = false
    }
}
