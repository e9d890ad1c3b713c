/*
 * Wraps every input that a click on the bottom add button needs, so the click can be passed around
 * as a plain no-argument function. Each invocation hands the stored values, by name and unchanged,
 * to handleBottomAddClick. The flags and callbacks are fixed when the object is built.
 * visibleState is shared MutableState that the handler can read or write, and focusManager and
 * keyboardController act on the live UI.
 */
package zendario.input

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class BottomAddClickReference2(
    private val isRecording: Boolean,
    private val isEnabled: Boolean,
    private val isSending: Boolean,
    private val callback: InputBarCallback,
    private val canAddAttachment: Boolean,
    private val isAttachmentEnabled: Boolean,
    private val onImageClick: () -> Unit,
    private val attachmentMode: InputBarAttachmentMode,
    private val onDocumentClick: () -> Unit,
    private val maxAttachmentCount: Int,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val visibleState: MutableState<Boolean>
) : () -> Unit {
    /**
     * Clicking with different flags needs a new instance, because nothing here changes the
     * captured values.
     */
    override fun invoke() {
        handleBottomAddClick(
            isRecording = isRecording,
            isEnabled = isEnabled,
            isSending = isSending,
            callback = callback,
            canAddAttachment = canAddAttachment,
            isAttachmentEnabled = isAttachmentEnabled,
            onImageClick = onImageClick,
            attachmentMode = attachmentMode,
            onDocumentClick = onDocumentClick,
            maxAttachmentCount = maxAttachmentCount,
            focusManager = focusManager,
            keyboardController = keyboardController,
            visibleState = visibleState
        )
    }
}
