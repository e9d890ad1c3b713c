/*
 * Collects the app-wide event flow, forwarding only item-reported events to a
 * ReportedItemCollector for this view model.
 */
package ommy

import app.event2.AppEvents

class ReportedEventCollectLambda(
    private val viewModel: SingleFeedViewModel,
) {
    suspend operator fun invoke() {
        val appEvents = AppEvents.events
        val itemEvents = ItemFilteringCollector(ReportedItemCollector(viewModel))
        appEvents.collect(
            itemEvents,
        )
    }
}
