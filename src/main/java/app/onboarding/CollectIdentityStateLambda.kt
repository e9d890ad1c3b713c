/*
 * Suspend lambda that collects the app-wide AppEvents stream through a MappedFlow wrapper, passing
 * every item to a BoardingVisibilityCollector built from the identity, error and session states.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.event2.AppEvents
import kotlinx.coroutines.CoroutineScope

class CollectIdentityStateLambda(
    val identityState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val sessionState: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MappedFlow(AppEvents.events)
            .collect(BoardingVisibilityCollector(identityState, errorState, sessionState))
    }
}
