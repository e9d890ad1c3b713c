/*
 * Draws the overlays registered for one navigation entry key, in stack order, so later overlays
 * draw above earlier ones. Only the last entry sees LocalIsTopmostOverlay as true. Once the layer
 * leaves composition, that key's stack is cleared.
 */
package navigation.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavEntryDecorator

@Composable
fun OverlayLayer(contentKey: Any) {

    // Clear this key's overlay stack when the layer leaves composition
    DisposableEffect(contentKey) {
        onDispose {
            OverlayStackRegistry.clearOverlayStack(contentKey)
        }
    }

    // This creates an empty stack if none exists yet. Reading the snapshot list makes the layer
    // recompose when overlays are added or removed.
    val overlayStack = OverlayStackRegistry.getOverlayStack(contentKey)
    val topmostId = overlayStack.lastOrNull()?.id
    overlayStack.forEach { overlayEntry ->
        key(overlayEntry.id) {
            // For a stack with IDs [3, 7], only entry 7 gets true.
            val isTopmost = topmostId != null && overlayEntry.id == topmostId
            CompositionLocalProvider(
                LocalIsTopmostOverlay provides isTopmost
            ) {
                overlayEntry.content()
            }
        }
    }
}

@Composable
fun rememberOverlayEntryDecorator(): NavEntryDecorator<Any> {
    // remember keeps one decorator instance across recompositions.
    return remember { NavEntryDecorator(decorate = OverlayEntryComposables.entryDecorator) }
}
