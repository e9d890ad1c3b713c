/*
 * Tracks the top banner dialog that was most recently enqueued and dismisses it by id. Enqueue
 * only stores the state, and dismissal clears it before invoking the state's callback, so a stored
 * banner triggers its callback at most once.
 */
package app.compose5

import app.dialog3.DialogHandler
import app.dialog3.DialogState
import app.dialog3.DialogTypeMatchers
import lacp.LogUtils

class TopBannerDialogHandler : DialogHandler {
    override fun getTargetClass(): Class<*> = TopBannerDialogState::class.java
    /**
     * Holds at most one banner; a new enqueue replaces the previous one without dismissing it.
     */
    private var currentState: TopBannerDialogState? = null

    override fun canEnqueue(dialogState: DialogState): Boolean = DialogTypeMatchers.isOfType(this, dialogState)

    override fun enqueue(dialogState: DialogState) {
        // Non-banner states are ignored without storing anything.
        if (dialogState is TopBannerDialogState) {
            LogUtils.debug("TopBannerDialogHandler", "[PushMsg] TopBannerDialogHandler.show dialog: ${dialogState.id}, title: ${dialogState.data.title}")
            currentState = dialogState
        }
    }

    /**
     * Route dismissals reach the callback with the type "manual".
     */
    override fun dismissRoute(dialogId: String) = dismiss(dialogId, "manual")

    fun dismiss(dialogId: String, dismissType: String) {
        LogUtils.debug("TopBannerDialogHandler", "[PushMsg] TopBannerDialogHandler.dismiss called for dialogId: $dialogId, dismissType: $dismissType, currentState: ${currentState?.id}")
        // A stale id, such as one for a banner already replaced or dismissed, only logs.
        if (currentState?.id == dialogId) {
            LogUtils.debug("TopBannerDialogHandler", "[PushMsg] TopBannerDialogHandler dismissing dialog: $dialogId with type: $dismissType")
            // Cleared before the callback runs, so a re-entrant dismiss with the same id takes the
            // mismatch branch instead of invoking onDismiss twice.
            val state = currentState
            currentState = null
            state?.onDismiss?.invoke(dismissType)
            LogUtils.debug("TopBannerDialogHandler", "[PushMsg] TopBannerDialogHandler dialog dismissed and currentState cleared: $dialogId")
        } else {
            LogUtils.debug("TopBannerDialogHandler", "[PushMsg] TopBannerDialogHandler dialog not found or id mismatch: $dialogId")
        }
    }
}
