package topic.widget

import androidx.compose.foundation.lazy.LazyListState
import app.model2.ItemInfo
import lacp.LogUtils

/** Logs where a topic card's story row came to rest: the visible range out of the shown items. */
internal fun TopicCardHorizontalScroll(listState: LazyListState, items: List<ItemInfo>) {
    val visible = listState.layoutInfo.visibleItemsInfo
    val first = visible.firstOrNull()?.index ?: return
    val last = visible.last().index
    LogUtils.d("TopicCard", "row settled: items $first..$last of ${items.size}, end=${!listState.canScrollForward}")
}
