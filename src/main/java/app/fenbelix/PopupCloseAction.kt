package app.fenbelix

import androidx.compose.runtime.MutableState
import app.effect.EffectScope
import app.effect.LifecycleEffectResult

class PopupCloseAction(
    scope: EffectScope,
    private val popupState: MutableState<Boolean>,
) : LifecycleEffectResult {
    /**
     * Clears the popup request flag when the lifecycle effect is disposed.
     */
    override fun dispose() {
        setRequestFlag(popupState, false)
    }
}
