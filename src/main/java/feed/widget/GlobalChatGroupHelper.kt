/*
 * Registers one shared handler with DialogManager on the first showDialog call, then passes each
 * state to DialogManager.enqueueDialog and returns its result.
 */
package feed.widget

import app.dialog3.DialogManager

object GlobalChatGroupHelper {

    private val handler = DialogStateHandler()
    private var isRegistered = false

    fun showDialog(state: FenbeLixSwipeGuideDialogState): Boolean {
        if (!isRegistered) {
            DialogManager.registerHandler(handler)
            isRegistered = true
        }
        return DialogManager.enqueueDialog(state)
    }
}
