/*
 * On disposal, resets the store's keyboard overlap to 0.0; a null store does nothing.
 */
package app.fenbelix

import androidx.compose.runtime.DisposableEffectResult

class KeyboardOverlapResetEffect(
    private val webViewStore: FenbeLixWebViewStore?,
) : DisposableEffectResult {
    override fun dispose() {
        webViewStore?.updateKeyboardOverlap(0.0)
    }
}
