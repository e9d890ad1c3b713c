package traverse

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Updates the remembered height and, outside input mode, decides whether the cached flag stays set
internal suspend fun TraverseOverlayEffect(
    density: Dp,
    isInputMode: Boolean,
    inputText: String,
    measuredHeight: MutableState<Dp>,
    cached: MutableState<Boolean>,
) {
    val current = measuredHeight.value
    val shrinking = density < current
    if (cached.value && !isInputMode) {
        // When the text is blank and the overlay shrinks, the cached flag is cleared.
        if (inputText.isBlank() && shrinking) {
            cached.value = false
        } else if (current > 0.dp && density == 0.dp) {
            cached.value = !inputText.isBlank()
        }
    }
    // Stored last so the checks above compare against the previous height.
    measuredHeight.value = density
}
