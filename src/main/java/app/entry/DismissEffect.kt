package app.entry

import app.event2.AppEvents
import app.event2.WindowEvent
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Calls [onDismiss] each time the Home key is pressed, so an open menu is closed when the app goes
 * to the background. Suspends for as long as the calling effect runs.
 */
suspend fun DismissEffect(onDismiss: () -> Unit) {
    AppEvents.events.filterIsInstance<WindowEvent.HomeKeyPressed>().collect {
        onDismiss()
    }
}
