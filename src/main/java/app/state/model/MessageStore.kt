/*
 * Keeps the latest message as readable state and also emits each message as a one-off event, so
 * collectors can read the current text or react once per showMessage call.
 */
package app.state.model

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class MessageStore {
    private val _messageState = MutableStateFlow<String?>(null)
    val messageState: StateFlow<String?> = _messageState.asStateFlow()
    /**
     * With no replay, events sent while nobody collects are lost; the one extra buffer slot lets
     * tryEmit pass a message to a busy collector without suspending.
     */
    private val _messageEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messageEvents: SharedFlow<String> = _messageEvents.asSharedFlow()

    /**
     * Only the state is reset; events already emitted are unaffected.
     */
    fun clearMessage() {
        _messageState.value = null
    }

    fun showMessage(message: String) {
        _messageState.value = message
        _messageEvents.tryEmit(message)
    }
}
