/*
 * Asks whether to leave the style-generation queue and warns that this generation record will be
 * lost. The cancel button keeps queuing and calls onCancel, while the warn-styled exit button
 * calls onConfirm.
 */
package quatevik.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import compose.widget.CommonHorizontalDialog
import compose.widget.StandardDialogButton

@Composable
fun CancelQuateVikQueueDialog(onCancel: () -> Unit, onConfirm: () -> Unit) {
    CommonHorizontalDialog(
        title = "是否退出排队？",
        message = AnnotatedString("退出排队后本次画风生成记录将丢失，无法恢复"),
        cancelText = "继续排队",
        cancelButton = StandardDialogButton.cancel().copy(
            testTag = "custom_style_queue_continue_button"
        ),
        confirmText = "退出",
        confirmButton = StandardDialogButton.warn().copy(
            testTag = "custom_style_queue_exit_button"
        ),
        onCancel = onCancel,
        onConfirm = onConfirm
    )
}
