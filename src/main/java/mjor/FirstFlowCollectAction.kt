/*
 * Pipes AppEvents.events through MappedEventFlow into a PickerEventSink for the view model,
 * suspending while it collects.
 */
package mjor

import app.event2.AppEvents

class FirstFlowCollectAction(
    private val viewModel: FenviBexViewModel
) {
    suspend operator fun invoke() {
        AppEvents.events
            .let(::MappedEventFlow)
            .collect(PickerEventSink(viewModel))
    }
}
