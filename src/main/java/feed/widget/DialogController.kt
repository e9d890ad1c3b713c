/*
 * Holds at most one gesture guide dialog at a time. enqueue stores a GestureGuideDialogState,
 * replacing any earlier one without closing it, and runs its shown callback; any other dialog
 * state is ignored.
 */
package feed.widget

import app.dialog3.DialogHandler
import app.dialog3.DialogState
import app.dialog3.DialogTypeMatchers

class DialogController : DialogHandler {

    var currentDialog: GestureGuideDialogState? = null
        private set

    override fun enqueue(dialogState: DialogState) {
        if (dialogState is GestureGuideDialogState) {
            this.currentDialog = dialogState
            dialogState.onDialogShown?.invoke()
        }
    }

    override fun getTargetClass(): Class<*> = GestureGuideDialogState::class.java

    /**
     * Only a matching id clears the dialog and runs its closed callback; with no dialog or another
     * id nothing changes.
     */
    override fun dismissRoute(dialogId: String) {
        currentDialog?.let {
            if (it.id == dialogId) {
                it.onDialogClosed?.invoke()
                currentDialog = null
            }
        }
    }

    override fun canEnqueue(dialogState: DialogState): Boolean {
        return DialogTypeMatchers.isOfType(this, dialogState)
    }
}
