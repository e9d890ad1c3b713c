/*
 * Tracks the one completion dialog currently shown. enqueue accepts only
 * QuateVikCompletionDialogState, stores it and calls its onShow. dismissRoute clears it and calls
 * onDismiss only when the given id matches the stored one.
 */
package quatevik

import app.dialog3.DialogHandler
import app.dialog3.DialogState
import lacp.LogUtils

class QuateVikCompletionHandler : DialogHandler {

    /**
     * A later enqueue replaces this value without calling onDismiss on the earlier state.
     */
    var dialog: QuateVikCompletionDialogState? = null

    override fun getTargetClass() = QuateVikCompletionDialogState::class.java

    override fun enqueue(dialogState: DialogState) {
        if (dialogState is QuateVikCompletionDialogState) {
            dialog = dialogState
            LogUtils.debug(TAG, "show art style dialog id=${dialogState.id} styleId=${dialogState.styleId}")
            dialogState.onShow()
        }
    }

    /**
     * An id that doesn't match, or no stored dialog, leaves everything unchanged.
     */
    override fun dismissRoute(dialogId: String) {
        val current = dialog
        if (current != null && current.id == dialogId) {
            dialog = null
            current.onDismiss()
            LogUtils.debug(TAG, "dismiss art style dialog id=$dialogId")
        }
    }

    companion object {
        private const val TAG = "QuateVikCompletionHandler"
    }
}
