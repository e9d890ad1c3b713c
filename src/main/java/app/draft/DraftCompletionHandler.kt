/*
 * Receives draft-completion states from DialogManager, remembers the one shown and runs its
 * callbacks: enqueue stores it and calls onShow, and dismissRoute clears it and then calls
 * onDismiss.
 */
package app.draft

import app.dialog3.DialogHandler
import app.dialog3.DialogState
import lacp.LogUtils

class DraftCompletionHandler : DialogHandler {
    /**
     * Null when no draft dialog is held; DraftCompletionDialogManager.dismiss reads and clears it.
     */
    var state: DraftCompletionDialogState? = null

    override fun enqueue(dialogState: DialogState) {
        // Dialog states of any other type are ignored.
        if (dialogState is DraftCompletionDialogState) {
            state = dialogState
            LogUtils.debug(TAG, "show draft dialog id=${dialogState.id} projectId=${dialogState.draftCompletionPopUp.projectId}")
            dialogState.onShow()
        }
    }

    override fun getTargetClass(): Class<out DialogState> {
        return DraftCompletionDialogState::class.java
    }

    override fun dismissRoute(dialogId: String) {
        val current = state
        if (current != null && current.id == dialogId) {
            // Cleared before onDismiss so the callback's retry sees no current dialog. A
            // mismatched or repeated id does nothing, so onDismiss runs at most once per stored
            // state.
            state = null
            current.onDismiss()
            LogUtils.debug(TAG, "dismiss draft dialog id=$dialogId")
        }
    }

    companion object {
        private const val TAG = "DraftCompletionHandler"
    }
}
