package app.lazylist

import app.event2.AppEvents

class CollectFlowLambda(
    private val collector: TopicCardViewModel
) {

    suspend fun invoke() {
        // Events that pass FilteredFlow go to the view model through ViewModelCollectorImpl.
        FilteredFlow(AppEvents.events)
            .collect(
                ViewModelCollectorImpl(vm = collector)
            )
    }
}
