/*
 * On disposal, invokes the callback currently held in the state with false.
 */
package app.fenbelix

import androidx.compose.runtime.DisposableEffectResult

class PopupDismissEffect(
    private val callbackState: androidx.compose.runtime.State<(Boolean) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        callbackState.value.invoke(false)
    }
}
