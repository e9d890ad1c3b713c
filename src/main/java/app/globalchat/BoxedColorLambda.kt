/*
 * Wraps a fixed color and a callback as a suspend effect body, so each run passes that color to
 * the callback and ignores the scope.
 */
package app.globalchat

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * Effect body that reports [colorValue] to [callback].
 */
internal class BoxedColorLambda(
    private val callback: (Color) -> Unit,
    private val colorValue: Color,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(colorValue)
    }
}
