/*
 * When the effect leaves composition, calls whichever callback the state holds at that moment with
 * false.
 */
package app.fenbelix

import androidx.compose.runtime.DisposableEffectResult

class CallbackDismissEffect(
    private val callbackState: androidx.compose.runtime.State<(Boolean) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        callbackState.value.invoke(false)
    }
}
