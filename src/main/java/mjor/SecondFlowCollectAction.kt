/*
 * Pipes AppEvents.events through RenameEventFlow into a RenameEventSink for the view model,
 * suspending while it collects.
 */
package mjor

import app.event2.AppEvents

class SecondFlowCollectAction(
    private val viewModel: FenviBexViewModel
) {
    suspend operator fun invoke() {
        AppEvents.events
            .let(::RenameEventFlow)
            .collect(RenameEventSink(viewModel))
    }
}
