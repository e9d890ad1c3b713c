/*
 * Holds observable transform values for a card animation. reset restores the start values, a
 * transparent unscaled card with an opaque overlay.
 */
package app.obtato

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.TransformOrigin

internal class MakeSameCardTransformState {
    val scale = mutableFloatStateOf(1f)
    val transformOrigin = mutableStateOf(TransformOrigin.Center)
    val alpha = mutableFloatStateOf(0f)
    val translationY = mutableFloatStateOf(0f)
    val overlayAlpha = mutableFloatStateOf(1f)

    fun reset() {
        scale.floatValue = 1f
        transformOrigin.value = TransformOrigin.Center
        alpha.floatValue = 0f
        translationY.floatValue = 0f
        overlayAlpha.floatValue = 1f
    }
}
