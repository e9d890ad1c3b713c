package app.lazylist

import app.event2.AppEvents

class CollectFlowLambda(
    private val collector: TopicCardViewModel
) {

    suspend fun invoke() {
        // Events that pass FlowCollectAdapter go to the view model through ReportedItemCollector.
        FlowCollectAdapter(AppEvents.events)
            .collect(
                ReportedItemCollector(collector)
            )
    }
}
