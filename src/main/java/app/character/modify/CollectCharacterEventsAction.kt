/*
 * Suspends while collecting the app-wide event flow, passing only CharacterChangeEvent.Changed
 * events to a CharacterChangeCollector bound to the view model.
 */
package app.character.modify

import app.event2.AppEvents
import app.event2.CharacterChangeEvent
import kotlinx.coroutines.flow.filter

internal class CollectCharacterEventsAction(
    private val viewModel: CharacterModifyViewModel
) {
    suspend operator fun invoke() {
        AppEvents.events
            .filter { it is CharacterChangeEvent.Changed }
            .collect(CharacterChangeCollector(viewModel))
    }
}
