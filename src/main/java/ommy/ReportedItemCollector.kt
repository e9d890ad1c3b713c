/*
 * Leaves the screen when a reported-item event names the item the view model currently shows.
 */
package ommy

import app.event2.ItemEvent
import kotlinx.coroutines.flow.FlowCollector
import lacp.AppLogger

class ReportedItemCollector(
    private val viewModel: SingleFeedViewModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The unchecked cast relies on ReportedEventCollectLambda wrapping this collector in
        // ItemFilteringCollector, so no other value type arrives.
        val itemReported = value as ItemEvent.ItemReported
        val currentItem = viewModel.feedItem.value
        // While no item is loaded, every report is ignored.
        if (currentItem == null) {
            return
        }

        // The item's type is compared with the reported item type.
        val isCurrentItem =
            currentItem.itemType == itemReported.itemType && currentItem.itemId == itemReported.itemId

        if (isCurrentItem) {
            AppLogger.logD(
                "subscribeToFeedItemReportedEvent: 当前内容被举报, itemType=${itemReported.itemType}, itemId=${itemReported.itemId}",
                "SingleFeedViewModel"
            )
            viewModel.handleBackAction()
        }
    }
}
