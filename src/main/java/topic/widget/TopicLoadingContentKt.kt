/*
 * Shows a non-scrollable loading placeholder: a column of twenty keyed skeleton rows built by
 * TopicLoadingSingletons, with an ImageLoadingCard stacked above it in the same Box and sized to
 * the window's container width.
 */
package topic.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import feed.widget.ImageLoadingCard

@Composable
public fun TopicLoadingContent(modifier: Modifier): Unit {
    val density = LocalDensity.current

    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 16.dp),
            userScrollEnabled = false,
        ) {
            addSkeletonItems()
        }

        // containerSize is in pixels, so it is converted to dp with the current density; for
        // example, 1080 px at density 2.75 gives about 393 dp.
        val containerWidth = with(density) {
            LocalWindowInfo.current.containerSize.width.toDp()
        }
        ImageLoadingCard(containerWidth)
    }
}

/**
 * Keys run from "topic_skeleton_0" to "topic_skeleton_19", one unique key per row.
 */
private fun itemKey(it: Int): String = "topic_skeleton_$it"

private fun LazyListScope.addSkeletonItems(): Unit {
    items(
        count = 20,
        key = { index -> itemKey(index) },
        itemContent = TopicLoadingSingletons.itemLambda,
    )
}
