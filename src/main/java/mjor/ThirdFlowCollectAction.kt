/*
 * Pipes AppEvents.events through TransformedEventFlow into ClosingEventCollector, which clears
 * selected photos on chat entry or exit.
 */
package mjor

import app.event2.AppEvents

class ThirdFlowCollectAction(
    private val viewModel: FenviBexViewModel
) {
    suspend operator fun invoke() {
        AppEvents.events
            .let(::TransformedEventFlow)
            .collect(ClosingEventCollector(viewModel))
    }
}
