package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * Stores the custom color in the color state, or transparent when the custom color is not used.
 */
class ApplyColorLambda(
    val useCustomColor: Boolean,
    val customColor: Color,
    val colorState: MutableState<Color>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Transparent stands in for the unused custom color, so the state always holds a real
        // color.
        val color = if (useCustomColor) customColor else Color.Transparent
        colorState.value = color
    }
}
