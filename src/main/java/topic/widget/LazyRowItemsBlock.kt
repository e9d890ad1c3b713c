/*
 * Content block for a LazyRow that always emits exactly four placeholder tiles of the same fixed
 * width.
 */
package topic.widget

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.unit.Dp
import app.dispatch.StringFormatter

internal class LazyRowItemsBlock(private val itemWidth: Dp) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        with(lazyListScope) {
            // Each key comes from StringFormatter, called with an index from 0 to 3 and a fixed
            // prefix argument.
            items(count = 4, key = { index -> StringFormatter.format(index, "topic_story_skeleton_") }) {
                LazyItemBoxContent(itemWidth)
            }
        }
    }
}
