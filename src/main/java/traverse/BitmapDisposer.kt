/*
 * Recycles the wrapped glow bitmap on dispose, skipping one that is already recycled.
 */
package traverse

import androidx.compose.runtime.DisposableEffectResult

internal class BitmapDisposer(private val bitmap: TraverseGlowBitmap) : DisposableEffectResult {
    override fun dispose() {
        if (!bitmap.bitmap.isRecycled) {
            bitmap.bitmap.recycle()
        }
    }
}
