/*
 * Adapts record gesture events to page callbacks: start, stop and cancel each call one function,
 * messages go out wrapped in a BraraFenAction, and state changes are stored before dispatching.
 */
package zendario.input

import androidx.compose.runtime.MutableState
import app.asr.RecordGestureCallback
import app.asr.RecordState
import lmor.BraraFenAction

/**
 * 录音手势回调，把手势状态写回页面状态并分发对应动作。
 */
internal class RecordingEventListener(
    private val cancelCallback: () -> Unit,
    private val sendCallback: () -> Unit,
    private val eventCallback: ((BraraFenAction) -> Unit)?,
    private val transformCallback: (Any?, Any?) -> Unit,
    private val pressCallback: () -> Unit,
    private val clickCallback: () -> Unit,
    private val recordingState: MutableState<RecordState>,
    private val dismissCallback: () -> Unit
) : RecordGestureCallback {
    override fun onStartRecording() {
        cancelCallback()
    }

    override fun onStopRecording() {
        sendCallback()
    }

    override fun onCancelRecording() {
        dismissCallback()
    }

    override fun onMessage(recordingMode: String) {
        // Nothing is sent when eventCallback is null.
        eventCallback?.invoke(BraraFenAction(3, transformCallback, recordingMode))
    }

    override fun onStateChanged(state: RecordState) {
        // The state is stored before the callbacks run, so they see the new value; states other
        // than the two recording modes are only stored.
        recordingState.value = state
        when (state) {
            RecordState.PRESS_RECORDING -> pressCallback()
            RecordState.CLICK_RECORDING -> clickCallback()
            else -> Unit
        }
    }
}
