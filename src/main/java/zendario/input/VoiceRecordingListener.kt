package zendario.input

import androidx.compose.runtime.MutableState
import app.asr.RecordGestureCallback
import asr.RecordGestureState

class VoiceRecordingListener(
    private val onCancel: () -> Unit,
    private val isRecordingState: MutableState<Boolean>,
    private val onStopRecording: () -> Unit,
    private val onResult: ((RecognizedTextHandler) -> Unit)?,
    private val autoSend: Boolean,
    private val onRecognized: (String, String) -> Unit,
    private val onPressRecording: () -> Unit,
    private val onClickRecording: () -> Unit,
    private val stateHolder: MutableState<RecordGestureState?>,
    private val onCancelRecording: () -> Unit
) : RecordGestureCallback {

    override fun onStartRecording() {
        // Recording state is reset before the callback runs, so the callback sees it as false.
        setRecordingState(isRecordingState, false)
        onCancel.invoke()
    }

    override fun onStopRecording() {
        setRecordingState(isRecordingState, false)
        onStopRecording.invoke()
    }

    override fun onMessage(recordingMode: String) {
        // With no result handler, the message is dropped and the recording state is left as it is.
        val handler = onResult ?: return
        // Recording state is set from autoSend before the handler gets the recognized text.
        setRecordingState(isRecordingState, autoSend)
        handler.invoke(
            RecognizedTextHandler(
                onRecognized = onRecognized,
                text = recordingMode,
                isRecordingState = isRecordingState
            )
        )
    }

    override fun onCancelRecording() {
        onCancelRecording.invoke()
    }

    override fun onStateChanged(state: RecordGestureState) {
        // The holder is updated before the mode callbacks, so they read the new state; other
        // states only update the holder.
        updateStateHolder(stateHolder, state)
        when (state) {
            RecordGestureState.PRESS_RECORDING -> onPressRecording.invoke()
            RecordGestureState.CLICK_RECORDING -> onClickRecording.invoke()
            else -> Unit
        }
    }
}
