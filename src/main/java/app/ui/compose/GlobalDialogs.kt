/*
 * Shows the first queued global dialog, if any, through CommonDialog. Either button converts that
 * dialog's optional action and dispatches the result on the current navigator, then dismisses the
 * dialog by its id through GlobalDialogManager.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import app.dialog.DialogData
import app.dialog.GlobalDialogManager
import app.navigation2.DialogActionConverter
import app.navigation2.LocalAppNavigator
import compose.widget.CommonDialog

@Composable
fun GlobalDialogs(dialogList: List<DialogData>) {
    if (dialogList.isNotEmpty()) {
        // Only the head of the list is rendered. Later entries appear only after this one is gone
        // from the list passed in.
        val data = dialogList.first()
        val navigator = LocalAppNavigator.current

        CommonDialog(
            title = data.title,
            text = data.desc,
            cancelText = data.cancelText,
            cancelColor = data.cancelTextColor,
            confirmText = data.confirmText,
            confirmColor = data.confirmTextColor,
            false,
            false,
            onCancel = {
                data.cancelAction?.let { action ->
                    DialogActionConverter.convert(action)?.let(navigator::dispatch)
                }
                GlobalDialogManager.dismiss(data.id)
            },
            onConfirm = {
                data.confirmAction?.let { action ->
                    DialogActionConverter.convert(action)?.let(navigator::dispatch)
                }
                GlobalDialogManager.dismiss(data.id)
            }
        )
    }
}
