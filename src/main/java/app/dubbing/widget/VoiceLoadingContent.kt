/*
 * Shows a loading state: a full-size lazy list of ten keyed placeholder rows, plus an
 * ImageLoadingCard sized to the window width in dp.
 */
package app.dubbing.widget

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Density
import feed.widget.ImageLoadingCard

@Composable
fun VoiceLoadingContent() {
    val density: Density = LocalDensity.current
    // containerSize is in pixels, and toDp converts it using the current density. For example,
    // 1080px at density 2.75 gives about 392.7dp.
    val screenWidth = with(density) {
        LocalWindowInfo.current.containerSize.width.toDp()
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        content = {
            voiceLoadingItems()
        }
    )
    // This is emitted outside the LazyColumn, as a sibling in whatever layout calls this
    // composable.
    ImageLoadingCard(screenWidth)
}

private fun LazyListScope.voiceLoadingItems() {
    // Ten placeholder rows. Keys like "voice_loading_3" are unique per index and stable across
    // recompositions.
    items(
        count = 10,
        key = { index -> index.voiceLoadingItemKey() },
        itemContent = VoiceLoadingSingletons.loadingItem,
    )
}

private fun Int.voiceLoadingItemKey(): String = "voice_loading_$this"
