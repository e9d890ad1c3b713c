/*
 * Suspend lambda that collects the app-wide AppEvents stream through a TransformedFlow wrapper,
 * passing every item to a StageVoiceCollector built from the password, error and loading states.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.event2.AppEvents
import kotlinx.coroutines.CoroutineScope

class CollectPasswordStateLambda(
    val passwordState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val loadingState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TransformedFlow(AppEvents.events)
            .collect(StageVoiceCollector(passwordState, errorState, loadingState))
    }
}
