/*
 * Readies the story text field when it becomes active. It first sets the window to resize for the
 * soft keyboard. If editing is not allowed, it drops focus and hides the keyboard. Otherwise it
 * places the cursor, then chooses focus and keyboard by input mode. The cursor goes either to the
 * start, with the scroll reset to the top, or to the end, through two helpers that replace only
 * the TextFieldValue selection.
 */
package zendario.uplift

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.ui.softinput.setAdjustResize

class VoiceInputFocusLambda(
    private val activity: android.app.Activity?,
    private val inputState: ModifyStoryInteractionPolicy,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val moveToStart: Boolean,
    private val scrollState: ScrollState,
    private val keepFocus: Boolean,
    private val cursorState: MutableState<TextFieldValue>,
    private val typeState: MutableState<SpeechInputType>,
    private val focusRequesterState: MutableState<FocusRequester>
) {
    suspend fun invoke() {
        activity?.setAdjustResize()
        // When the text cannot be edited, the method returns here and leaves the cursor and scroll
        // untouched.
        if (!inputState.canEditText) {
            focusManager.clearFocus()
            keyboardController?.hide()
            return
        }
        if (moveToStart) {
            updateCursorToStart(cursorState)
            scrollState.scrollTo(0)
        } else {
            updateCursorToEnd(cursorState)
        }
        if (typeState.value != SpeechInputType.TYPE_ASR) {
            // Outside voice mode, keepFocus picks between focusing and showing the keyboard after
            // 100 ms, or clearing focus and hiding it.
            if (keepFocus) {
                kotlinx.coroutines.delay(100)
                focusRequesterState.value.requestFocus()
                keyboardController?.show()
            } else {
                focusManager.clearFocus()
                keyboardController?.hide()
            }
        } else {
            // In voice mode the field takes focus without bringing up the keyboard
            kotlinx.coroutines.delay(100)
            // The keyboard is hidden both before and after requestFocus, so it stays closed
            // whatever the focus request does.
            keyboardController?.hide()
            focusRequesterState.value.requestFocus()
            keyboardController?.hide()
        }
    }
}

private fun updateCursorToStart(cursorState: MutableState<TextFieldValue>) {
    // TextRange.Zero is a collapsed selection at offset 0, which puts the caret before the first
    // character.
    cursorState.value = cursorState.value.copy(selection = TextRange.Zero)
}

private fun updateCursorToEnd(cursorState: MutableState<TextFieldValue>) {
    // A collapsed range at the text length puts the caret after the last character; for "abc" that
    // is offset 3.
    cursorState.value = cursorState.value.copy(selection = TextRange(cursorState.value.text.length))
}
