package app.dialog3

/**
 * Shows the dialogs of one state class. DialogManager hands a dialog to the first registered
 * handler whose [canEnqueue] accepts it, and calls [dismissRoute] with the dialog's id when it
 * closes.
 */
interface DialogHandler {
    /** The DialogState class this handler shows; subclasses of it are accepted as well. */
    fun getTargetClass(): Class<*>

    fun enqueue(dialogState: DialogState)

    fun dismissRoute(dialogId: String)

    fun canEnqueue(dialogState: DialogState): Boolean = DialogTypeMatchers.isOfType(this, dialogState)
}
