/*
 * On the first shouldShow call, registers one shared ShareDialogStateHolder with DialogManager. It
 * then enqueues each state and returns the manager's result.
 */
package app.comic.actions

import app.dialog3.DialogManager

  object PublishStoryShareDialogRegistrar {
      private val handler: ShareDialogStateHolder = ShareDialogStateHolder()
      private var isRegistered = false


    fun shouldShow(state: PublishStoryShareDialogState): Boolean {
        if ( !isRegistered ) {
            DialogManager.registerHandler(handler)
            isRegistered = true
        }
        return DialogManager.enqueueDialog(state)
    }


}
