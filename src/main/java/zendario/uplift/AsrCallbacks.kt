/*
 * Connects a record-gesture widget to a speech-recognition session held by the handler, which
 * every callback casts to CreatorScreenSession. onStartRecording starts recognition and
 * onStopRecording cancels it. onMessage ends a press by applying any mode change, keyboard switch
 * and pending submit, then stops recognition and splices the transcript into the text field at the
 * cursor. onStateChanged copies recognizer state into Compose state.
 */
package zendario.uplift

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import asr.AsrHandler
import asr.AsrState
import app.asr.RecordGestureCallback
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.R
import globalchat.CreatorScreenSession
import globalchat.handleAsrCancel
import globalchat.handleAsrStart
import globalchat.handleAsrStop
import app.toast.ToastUtils2
import app.util2.StringResources

class AsrCallbacks(
    val asrStateHolder: MutableState<AsrState>,
    val asrController: AsrHandler,
    val getRecordingMode: () -> String,
    val onModeChanged: (String) -> Unit,
    val onTextChanged: (String) -> Unit,
    val onSubmit: () -> Unit,
    val pendingSubmit: MutableState<Boolean>,
    val switchToKeyboard: MutableState<Boolean>,
    val onAsrFinished: Function2<*, *, *>,
    val modeState: MutableState<Boolean>,
    val textFieldValueState: MutableState<TextFieldValue>,
    val asrActive: MutableState<Boolean>,
    val maxLength: Int,
    val minLength: Int,
    val onAsrStopped: () -> Unit
) : RecordGestureCallback {
    override fun onStartRecording() {
        val session = asrController as CreatorScreenSession
        handleAsrStart(session.asrController, session.asrUiState)
    }

    override fun onMessage(recordingMode: String) {
        // An empty mode string falls back to "asr_press", and onModeChanged fires only when that
        // differs from the current mode.
        val mode = recordingMode.ifEmpty { "asr_press" }
        if (mode != getRecordingMode()) {
            onModeChanged(mode)
        }
        // The flag is captured before it is cleared below, so the transcript callback can still
        // tell whether this press was meant to submit.
        val shouldSubmit = pendingSubmit.value
        if (switchToKeyboard.value) {
            switchToKeyboard.value = false
            switchToKeyboardMode(onAsrFinished, getRecordingMode, onModeChanged, modeState)
        }
        // The pending submit sends the field text as it stands, before any transcript from this
        // press is inserted by the handleAsrStop callback.
        if (pendingSubmit.value) {
            pendingSubmit.value = false
            onTextChanged(textFieldValueState.value.text)
            onSubmit()
        }
        asrActive.value = false
        val session = asrController as CreatorScreenSession
        handleAsrStop(session.asrController, session.asrUiState, { transcriptionResult ->
            if (!transcriptionResult.isNullOrBlank()) {
                // The transcript is inserted at selection.start, and any selected text stays in
                // place after it. For example, "abcd" with the cursor at 2 and result "XY" gives
                // "abXYcd" with the cursor at 4.
                val cursorPosition = textFieldValueState.value.selection.start
                val textBeforeCursor = textFieldValueState.value.text.substring(0, cursorPosition)
                val textAfterCursor = textFieldValueState.value.text.substring(cursorPosition)
                var updatedText = textBeforeCursor + transcriptionResult + textAfterCursor
                var newCursor = cursorPosition + transcriptionResult.length
                // Over the limit, the text is cut to maxLength and the cursor is clamped. With
                // maxLength 5, "abXYcd" becomes "abXYc" and the cursor is min(5, 4) = 4.
                if (updatedText.length > maxLength) {
                    ToastUtils2.shortToast(
                        BaseApplication.getInstance().getString(R.string.home_story_text_upper_limit)
                    )
                    updatedText = updatedText.take(maxLength)
                    newCursor = minOf(maxLength, newCursor)
                }
                // Text that is too short only triggers a warning, and only when a submit was
                // pending; the text is still written below.
                if (updatedText.length < minLength && shouldSubmit) {
                    ToastUtils2.shortToast(
                        BaseApplication.getInstance()
                            .getString(R.string.home_story_text_lower_limit, minLength)
                    )
                }
                textFieldValueState.value = textFieldValueState.value.copy(
                    text = updatedText,
                    selection = TextRange(newCursor)
                )
                onTextChanged(updatedText)
                onAsrStopped()
            } else {
                // A null or blank result leaves the field untouched and skips onAsrStopped.
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_ai_text_not_recognized)
                )
            }
        })
    }

    override fun onCancelRecording() {
    }

    override fun onStopRecording() {
        val session = asrController as CreatorScreenSession
        handleAsrCancel(session.asrController, session.asrUiState)
    }

    override fun onStateChanged(state: AsrState) {
        asrStateHolder.value = state
    }

}
