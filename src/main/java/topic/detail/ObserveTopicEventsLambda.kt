package topic.detail

import app.event2.AppEvents

internal class ObserveTopicEventsLambda(
    private val viewModel: TopicDetailViewModel,
) {

    /** Observe reported-item events and keep the visible story list in sync. */
    suspend fun observe() {
        // collect keeps this call suspended while the event flow emits.
        ForwardingFlow(
            AppEvents.events
        ).collect(FeedItemReportedCollector(viewModel))
    }
}
