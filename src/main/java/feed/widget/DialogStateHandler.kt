/*
 * Handles dialog states of the swipe-guide type: enqueue records the state and runs its shown
 * callback, and dismissRoute runs its closed callback and clears it only when the id matches.
 */
package feed.widget

import app.dialog3.DialogHandler
import app.dialog3.DialogState

class DialogStateHandler : DialogHandler {

    var currentDialog: FenbeLixSwipeGuideDialogState? = null

    override fun enqueue(dialogState: DialogState) {
        if (dialogState is FenbeLixSwipeGuideDialogState) {
            currentDialog = dialogState
            dialogState.onDialogShown?.invoke()
        }
    }

    override fun getTargetClass(): Class<*> = FenbeLixSwipeGuideDialogState::class.java

    override fun dismissRoute(dialogId: String) {
        if (currentDialog?.id == dialogId) {
            currentDialog?.onDialogClosed?.invoke()
            currentDialog = null
        }
    }
}
