/*
 * Captures a row's topics, item width, item, view model and bottom spacer height. When invoked
 * with a LazyListScope, it passes all of them, plus that scope, to topic.widget.populateTopicRow,
 * so the row content can be handed around as a plain lambda.
 */
package feed.widget

import androidx.compose.foundation.lazy.LazyListScope
import app.lazylist.TopicCardViewModel
import com.callelor.moment.common.bean.topic.TopicItem

internal class DragCallback(
    private val topics: List<TopicCategoryItem>,
    private val itemWidth: Float,
    private val item: TopicItem,
    private val viewModel: TopicCardViewModel,
    private val bottomSpacerHeight: Float
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        topic.widget.populateTopicRow(
            topics = this.topics,
            itemWidth = this.itemWidth,
            item = this.item,
            viewModel = this.viewModel,
            bottomSpacerHeight = this.bottomSpacerHeight,
            scope = lazyListScope
        )
    }
}
