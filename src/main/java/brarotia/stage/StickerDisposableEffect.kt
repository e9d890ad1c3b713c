/*
 * Disposal result that passes 1 to onSettled when its effect leaves composition or restarts.
 */
package brarotia.stage

import androidx.compose.runtime.DisposableEffectResult

class StickerDisposableEffect(private val onSettled: (Float) -> Unit) : DisposableEffectResult {
    override fun dispose() {
        onSettled(1f)
    }
}
