/*
 * Wraps the arguments of requestImagePicker in a no-argument callable, so a click handler can
 * start the image picker with the values captured at construction.
 */
package zendario.input

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ImagePickerLaunchAction(
    private val allowAttachments: Boolean,
    private val onDismiss: () -> Unit,
    private val attachmentMode: SelectionState,
    private val onImagePicked: () -> Unit,
    private val maxCount: Int,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val pickerVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // All arguments are fixed vals, so a changed maxCount or attachmentMode needs a new
        // instance; the pickerVisible state object itself is passed, not its current value.
        requestImagePicker(
            allowAttachments = allowAttachments,
            onDismiss = onDismiss,
            attachmentMode = attachmentMode,
            onImagePicked = onImagePicked,
            maxCount = maxCount,
            focusManager = focusManager,
            keyboardController = keyboardController,
            pickerVisible = pickerVisible
        )
    }
}
