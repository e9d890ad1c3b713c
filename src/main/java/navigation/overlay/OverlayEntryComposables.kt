package navigation.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.get

/**
 * Composable content for overlay navigation entries.
 */
internal object OverlayEntryComposables {

    /**
     * Entry decorator for overlay destinations: provides the entry's [NavEntryInfo]
     * (its key and whether it carries the [MainTabMetadata] marker) to the subtree, then draws
     * the entry content followed by the [OverlayLayer] for that key.
     */
    val entryDecorator: @Composable (NavEntry<Any>) -> Unit = { entry ->
        val key = entry.contentKey
        // An entry without the main-tab marker counts as not being a main tab.
        val isMainTab = entry.metadata[MainTabMetadata] ?: false
        CompositionLocalProvider(
            LocalNavEntryInfo provides NavEntryInfo(key, isMainTab),
        ) {
            // Fills the available space and places both children at the top-start corner, so the
            // content and the overlay layer share the same origin.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                entry.Content()
                // Drawn after the content, so the Box paints the overlay on top of it; the entry
                // key becomes its session key.
                OverlayLayer(contentKey = key)
            }
        }
    }
}
