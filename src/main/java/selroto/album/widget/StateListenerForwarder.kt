package selroto.album.widget

import androidx.compose.runtime.MutableState
import app.asr.RecordGestureCallback
import app.asr.RecordState

/**
 * Forwards recording callbacks to [delegate]; each state change is first stored in [stateHolder]
 * and passed to the optional [stateListener].
 */
class StateListenerForwarder(
    val delegate: RecordGestureCallback,
    val stateListener: ((RecordState) -> Unit)?,
    val stateHolder: MutableState<RecordState>
) : RecordGestureCallback {
    /**
     * The holder is written first, so the listener and delegate already see the new state if they
     * read it. The other callbacks pass through unchanged.
     */
    override fun onStateChanged(state: RecordState) {
        stateHolder.value = state
        stateListener?.invoke(state)
        delegate.onStateChanged(state)
    }
    override fun onMessage(recordingMode: String) {
        delegate.onMessage(recordingMode)
    }
    override fun onStartRecording() {
        delegate.onStartRecording()
    }
    override fun onStopRecording() {
        delegate.onStopRecording()
    }
    override fun onCancelRecording() {
        delegate.onCancelRecording()
    }
}
