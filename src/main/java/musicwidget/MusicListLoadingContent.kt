/*
 * Composes the music list's loading state: a full-size lazy column of ten placeholder rows, plus
 * an image loading card as wide as the window.
 */
package musicwidget

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import feed.widget.ImageLoadingCard

@Composable
fun MusicListLoadingContent() {
    val density = LocalDensity.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        content = loadingListContent,
    )
    // containerSize is in pixels, so it is converted through the current density: 1080px at
    // density 2.75 gives about 392.7dp.
    val screenWidth = LocalWindowInfo.current.containerSize.width
    val screenWidthDp = with(density) { screenWidth.toDp() }
    ImageLoadingCard(screenWidthDp)
}

// Ten placeholder rows, keyed by their index
private val loadingListContent: LazyListScope.() -> Unit = {
    items(
        count = 10,
        key = { index ->
            "music_list_loading_$index"
        },
        itemContent = item
    )
}

/**
 * Every row draws the same placeholder and ignores its index.
 */
private val item: @Composable LazyItemScope.(Int) -> Unit = {
    MusicItemLoadingView()
}
