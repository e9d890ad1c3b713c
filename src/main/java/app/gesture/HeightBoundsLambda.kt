/*
 * Returns at once when isVisible is false or owner is null, leaving every state untouched.
 */
package app.gesture

import androidx.compose.runtime.MutableState

internal fun checkHeightBounds(
    owner: PointerHandlerMarker?,
    minHeight: Float,
    maxHeight: Float,
    heightBounds: List<Float>,
    isVisible: MutableState<Boolean>,
) {
    if (!isVisible.value || owner == null) return
}
