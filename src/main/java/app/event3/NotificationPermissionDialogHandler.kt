/*
 * Keeps at most one notification-permission dialog: enqueue overwrites currentDialog with any
 * state of that type and ignores others, and dismissRoute clears it only on a matching id.
 */
package app.event3

import app.dialog3.DialogHandler
import app.dialog3.DialogState

class NotificationPermissionDialogHandler : DialogHandler {

    override fun getTargetClass(): Class<out DialogState> = NotificationPermissionDialogState::class.java

    override fun dismissRoute(dialogId: String) {
        if (currentDialog?.id == dialogId) {
            currentDialog = null
        }
    }

    var currentDialog: NotificationPermissionDialogState? = null

    override fun enqueue(dialogState: DialogState) {
        if (dialogState is NotificationPermissionDialogState) {
            currentDialog = dialogState
        }
    }
}
