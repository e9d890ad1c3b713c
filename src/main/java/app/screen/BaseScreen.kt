/*
 * Remembers one StabilityMarker across recompositions and runs content with it as the receiver.
 */
package app.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun BaseScreen(content: @Composable StabilityMarker.() -> Unit) {
    val context = remember { StabilityMarker() }
    content(context)
}
