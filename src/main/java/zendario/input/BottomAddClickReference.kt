/*
 * Wraps a bottom-add click as a callable object: each field is captured when the object is built
 * and passed, in declaration order, to handleBottomAddClick on every invoke.
 */
package zendario.input

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class BottomAddClickReference(
    val bottomAddEnabled: Boolean,
    val voiceSwitchEnabled: Boolean,
    val keyboardSwitchEnabled: Boolean,
    val callback: InputBarCallback,
    val submitEnabled: Boolean,
    val asrButtonEnabled: Boolean,
    val onSubmitClick: () -> Unit,
    val attachmentMode: AiInputAttachmentMode,
    val onExit: () -> Unit,
    val changed: Int,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController,
    val state: MutableState<*>,
) : () -> Unit {
    /**
     * Boolean and Int fields are fixed at construction, so a new instance is needed before new
     * values reach handleBottomAddClick.
     */
    override fun invoke() {
        handleBottomAddClick(
            bottomAddEnabled,
            voiceSwitchEnabled,
            keyboardSwitchEnabled,
            callback,
            submitEnabled,
            asrButtonEnabled,
            onSubmitClick,
            attachmentMode,
            onExit,
            changed,
            focusManager,
            keyboardController,
            state,
        )
    }
}
