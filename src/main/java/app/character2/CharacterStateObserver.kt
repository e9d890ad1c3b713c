/*
 * Wraps AppEvents.events in CharacterRenamedFlow and collects it with a CharacterRenamedCollector
 * bound to the view model.
 */
package app.character2

import app.event2.AppEvents

class CharacterStateObserver(private val viewModel: CharacterListViewModel) {
    suspend fun observe() {
        AppEvents.events
            .let { CharacterRenamedFlow(it) }
            .collect(CharacterRenamedCollector(viewModel))  // 单一类型收集器
    }
}
