/*
 * Connects record gesture callbacks to Compose state and the caller's lambdas. Each gesture state
 * is stored in the shared stateHolder and forwarded to the press or click handler. Start and stop
 * both reset the shared isRecordingState to false. A recognized message builds a
 * RecognizedTextHandler from onRecognized, the recording mode and isRecordingState, and passes it
 * to the optional onResult.
 */
package zendario.input

import androidx.compose.runtime.MutableState
import app.asr.RecordGestureCallback
import app.asr.RecordState

class VoiceRecordingListener(
    private val onCancel: () -> Unit,
    private val isRecordingState: MutableState<Boolean>,
    private val onStopRecording: () -> Unit,
    private val onResult: ((RecognizedTextHandler) -> Unit)?,
    private val autoSend: Boolean,
    private val onRecognized: (String, String) -> Unit,
    private val onPressRecording: () -> Unit,
    private val onClickRecording: () -> Unit,
    private val stateHolder: MutableState<RecordState?>,
    private val onCancelRecording: () -> Unit
) : RecordGestureCallback {

    override fun onStartRecording() {
        isRecordingState.value = false
        onCancel.invoke()
    }

    override fun onStopRecording() {
        isRecordingState.value = false
        onStopRecording.invoke()
    }

    override fun onMessage(recordingMode: String) {
        // Without onResult, the message is dropped and isRecordingState is left as it was.
        val handler = onResult ?: return
        // isRecordingState takes the autoSend value before the handler is built, and the handler
        // receives this same state object.
        isRecordingState.value = autoSend
        handler.invoke(
            RecognizedTextHandler(onRecognized, recordingMode, isRecordingState)
        )
    }

    override fun onCancelRecording() {
        onCancelRecording.invoke()
    }

    override fun onStateChanged(state: RecordState) {
        stateHolder.value = state
        // States other than the two recording modes are still stored in stateHolder but trigger no
        // callback.
        when (state) {
            RecordState.PRESS_RECORDING -> onPressRecording.invoke()
            RecordState.CLICK_RECORDING -> onClickRecording.invoke()
            else -> Unit
        }
    }
}
